package app.common.core.ui.header;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldezo.androidapp.R;

import app.common.core.ui.ViewUtils;
import app.common.core.ui.choices.MenuItemSpec;

import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

/**
 * The header of a wizard page (the views under {@code wizard_header_root}): a toolbar with the
 * title, the back arrow and menu items, then an optional icon, subtitle and info text.
 */
public class WizardHeader {
  private final WizardToolbar toolbar;
  private final ImageView icon;
  private final TextView subtitle;
  private final TextView info;

  public WizardHeader(ViewGroup root) {
    toolbar = new WizardToolbar(root.findViewById(R.id.wizard_toolbar));
    icon = root.findViewById(R.id.wizard_icon);
    subtitle = root.findViewById(R.id.wizard_subtitle);
    info = root.findViewById(R.id.wizard_info);
  }

  public WizardToolbar getToolbar() {
    return toolbar;
  }

  /** The header's views, top to bottom. */
  public List<View> getViews() {
    // Fixed-size list; adding or removing items throws.
    return Arrays.asList(toolbar.toolbar, icon, subtitle, info);
  }

  public void setSubtitle(CharSequence text) {
    setText(subtitle, text);
  }

  public void setInfo(CharSequence text) {
    setText(info, text);
  }

  public void setIcon(Drawable drawable) {
    icon.setImageDrawable(drawable);
    // Null hides the icon and drops its space.
    ViewUtils.setVisible(icon, drawable != null);
  }

  private static void setText(TextView view, CharSequence text) {
    view.setText(text);
    // A null or empty text hides the view, so the layout closes up around it.
    ViewUtils.setVisible(view, !TextUtils.isEmpty(text));
  }

  /** The header's toolbar; the filter applies to each title set after it. */
  public static class WizardToolbar {
    private final Toolbar toolbar;
    /**
     * A title already shown is not filtered again when the filter changes.
     */
    private HeaderFilter filter = new HeaderFilter.Default();

    WizardToolbar(Toolbar toolbar) {
      this.toolbar = toolbar;
    }

    public void setTitle(CharSequence title) {
      toolbar.setTitle(filter.filterTitle(title));
    }

    public void setFilter(HeaderFilter filter) {
      this.filter = filter;
    }

    /** The back arrow's click handler. */
    public void setOnNavigationClick(Func1<View, Void> onClick) {
      // The Func1 result is ignored; only the call matters.
      toolbar.setNavigationOnClickListener(onClick::call);
    }

    /** Replaces the menu with these items; a click hands the item's id to the listener. */
    public void setMenuItems(List<MenuItemSpec> items, Func1<Integer, Boolean> onClick) {
      // Clearing first means calling this twice never doubles the items.
      toolbar.getMenu().clear();
      for (MenuItemSpec spec : items) {
        // The id is what the click listener receives back.
        toolbar.getMenu().add(0, spec.getId(), 0, spec.getTitle())
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
      // A null listener also removes the click handler set by an earlier call.
      toolbar.setOnMenuItemClickListener(onClick == null ? null : item -> onClick.call(item.getItemId()));
    }
  }
}
