package app.common.core.ui;

import android.view.View;

/** Small view helpers. */
public final class ViewUtils {
  private ViewUtils() {}

  /** Shows the view, or hides it without keeping its space. */
  public static void setVisible(View view, boolean visible) {
    // GONE frees the space; INVISIBLE would keep it.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public static boolean isVisible(View view) {
    // False for both INVISIBLE and GONE.
    return view.getVisibility() == View.VISIBLE;
  }

  public static void setEnabled(View view, boolean enabled) {
    view.setEnabled(enabled);
  }
}
