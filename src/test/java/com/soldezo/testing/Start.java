package com.soldezo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (README; not part of the test suite, run by name):
 * <pre>
 *   mvn -B -q test -Dtest=Start
 *   mvn -B -q test -Dtest=Start -Dstart.activity=com.ixsafen.android.sdk.capture.ui.IxsafenActivity
 * </pre>
 * Opens the program as a user opens it: the application, then the launcher activity from the
 * launcher intent, or the activity of the app that {@code start.activity} names. Prints what the
 * screen holds (the view tree with ids and texts), keeps it in target/start/NAME.txt and writes a
 * screenshot to target/start/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String name = System.getProperty("start.activity", "");
    // getLaunchIntentForPackage gives null when the app declares no launcher activity, and the
    // next step then throws NullPointerException.
    Intent intent = name.isEmpty()
        ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        : new Intent().setClassName(context, name);
    // A name not on the class path throws ClassNotFoundException, and a class that is not an
    // Activity throws ClassCastException.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    // Runs what the activity posted while starting.
    shadowOf(Looper.getMainLooper()).idle();

    // The decor view holds the whole window, its decoration included, not just the content.
    View screen = activity.getWindow().getDecorView();
    StringBuilder tree = new StringBuilder();
    describe(screen, "", tree);
    File out = new File("target/start");
    out.mkdirs();
    // Two activities with the same simple name overwrite each other's files.
    String base = type.getSimpleName();
    Files.write(new File(out, base + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));

    // At w360dp-h640dp-xhdpi (density 2) the screen is 720x1280 pixels; a width or height of 0
    // would make createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    // Real pixels are drawn only because of the NATIVE graphics mode on the class.
    screen.draw(new Canvas(bitmap));
    File png = new File(out, base + ".png");
    try (OutputStream stream = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("Started " + type.getName() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")\n"
        + tree + "Screenshot: " + png.getAbsolutePath());
  }

  /** One line per shown view: class, id name, text (or description). */
  private static void describe(View view, String indent, StringBuilder out) {
    // An INVISIBLE or GONE view is left out with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    out.append(indent).append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID) {
      try {
        out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException unnamed) {
        // an id made in code has no name
      }
    }
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
    if (text != null && text.length() > 0) {
      out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
    } else if (view.getContentDescription() != null) {
      out.append(" [").append(view.getContentDescription()).append(']');
    }
    out.append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), indent + "  ", out);
      }
    }
  }
}
