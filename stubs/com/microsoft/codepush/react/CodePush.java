// Stand-in for CodePush (not served): no updates are downloaded; the JS bundle is the one in the
// folder the system property soldezo.bundleFolder names, else the one packed in the app's assets.
package com.microsoft.codepush.react;

import java.io.File;

public class CodePush {
  private static final String BUNDLE_NAME = "index.android.bundle";

  public static String getJSBundleFile() {
    String folder = System.getProperty("soldezo.bundleFolder");
    if (folder == null || folder.isEmpty()) {
      return "assets://" + BUNDLE_NAME;
    }
    return new File(folder, BUNDLE_NAME).getPath();
  }
}
