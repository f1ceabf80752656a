#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources).

1. Mirrors src/main/java and stubs/ into target/sources/main as symlinks, less the src/main/java
   paths the pom lists in build.excludes (argument 1, one path prefix per line).
2. Unpacks the AARs that maven-dependency-plugin listed (target/aar-runtime.txt, target/aar-test.txt):
   classes into target/classes (test-only AARs into target/test-classes), resources kept aside.
3. Runs Debian's aapt on the app's res (first, so it wins), then each AAR's res: the app's R, the
   resources apk Robolectric loads, and an R class for each library and own resource package.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "com.soldezo.androidapp"
# Packages of this project that read their own R (only the app's own resources go in them).
OWN_R_PACKAGES = ["com.salesforce.android.knowledge.ui", "com.ixsafen.android.sdk.capture"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def mirror_sources(excludes):
    out = os.path.join(TARGET, "sources", "main")
    shutil.rmtree(out, ignore_errors=True)
    for root_name in ("src/main/java", "stubs"):
        root = os.path.join(BASE, root_name)
        for folder, _, files in os.walk(root):
            for name in files:
                if not name.endswith((".java", ".kt")):
                    continue
                src = os.path.join(folder, name)
                rel = os.path.relpath(src, root)
                if root_name == "src/main/java" and any(rel.startswith(e) for e in excludes):
                    continue
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(src, dst)


def aar_list(name):
    text = open(os.path.join(TARGET, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def patch_resources(res):
    """aapt1 rejects a few things newer AAR resources hold: mend the unpacked copies."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    if os.path.isdir(os.path.join(out, "res")):
        patch_resources(os.path.join(out, "res"))
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/") or entry.endswith("module-info.class"):
                    continue
                if entry.startswith("META-INF/versions") or entry == "META-INF/MANIFEST.MF":
                    continue
                if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                    continue
                dst = os.path.join(classes_dir, entry)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                with z.open(entry) as src, open(dst, "wb") as f:
                    shutil.copyfileobj(src, f)
    return out


def manifest_package(aar_dir):
    text = open(os.path.join(aar_dir, "AndroidManifest.xml")).read()
    return re.search(r'package="([^"]+)"', text).group(1)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    table = {}
    if not os.path.exists(path):
        return table
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_r(gen, package, keys, merged):
    by_type = {}
    for key in keys:
        if key in merged:
            by_type.setdefault(key[0], []).append(key)
    lines = [f"package {package};", "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append(f"  public static final class {rtype} {{")
        for key in sorted(by_type[rtype]):
            jtype, value = merged[key]
            lines.append(f"    public static final {jtype} {key[1]} = {value};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def main():
    excludes = [e.strip() for e in (sys.argv[1] if len(sys.argv) > 1 else "").split() if e.strip()]
    mirror_sources(excludes)

    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    shutil.rmtree(classes, ignore_errors=True)   # kapt must not see a previous build's Dagger classes
    os.makedirs(classes)
    os.makedirs(test_classes, exist_ok=True)
    runtime = aar_list("aar-runtime.txt")
    test_only = [a for a in aar_list("aar-test.txt") if a not in runtime]
    aar_dirs = [unpack(a, classes) for a in runtime]
    for a in test_only:
        unpack(a, test_classes)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    symbols = os.path.join(TARGET, "r-symbols")
    os.makedirs(gen)
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src/main/res")]
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    apk = os.path.join(TARGET, "resources.ap_")
    cmd += ["-A", os.path.join(BASE, "src/main/assets"), "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols, "-F", apk]
    subprocess.run(cmd, check=True)

    merged = read_symbols(os.path.join(symbols, "R.txt"))
    library_keys = set()
    packages = {}
    for d in aar_dirs:
        keys = read_symbols(os.path.join(d, "R.txt"))
        if keys:
            packages.setdefault(manifest_package(d), set()).update(keys)
            library_keys.update(keys)
    for package, keys in packages.items():
        if package != APP_PACKAGE:
            write_r(gen, package, keys, merged)
    own_ids = set()   # ids the app's own layouts declare, also when a library declares the same name
    for folder, _, files in os.walk(os.path.join(BASE, "src/main/res")):
        for name in files:
            if name.endswith(".xml"):
                own_ids.update(re.findall(r'@\+id/(\w+)', open(os.path.join(folder, name), encoding="utf-8").read()))
    own = [k for k in merged if k not in library_keys or (k[0] == "id" and k[1] in own_ids)]
    for package in OWN_R_PACKAGES:
        write_r(gen, package, own, merged)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_merged_manifest={os.path.join(BASE, 'src/main/AndroidManifest.xml')}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
