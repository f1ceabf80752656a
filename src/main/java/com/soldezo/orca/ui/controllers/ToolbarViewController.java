/*
 * Controls an app bar that holds a Toolbar: each bind pushes the stored title and navigation icon
 * onto the views and turns navigation clicks into a posted NavigationClickEvent. Title and icon
 * each come from a resource id, a directly set value or a default, where -1 means no resource id.
 * The menu is built only when onViewCreated has marked it pending, so it is set up on the first
 * bind after the view is created rather than on every bind. When the layout has a view with id
 * title, that view shows the title instead of the toolbar's own title.
 */
package com.soldezo.orca.ui.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.common.base.Objects;
import com.soldezo.androidapp.R;

import app.common.core.ui.choices.MenuItemSpec;
import app.common.core.ui.controllers.ControllerEvent;
import app.common.core.ui.controllers.ControllerLayout;
import app.shared.core.ui.drawables.DefaultIcons;
import app.shared.core.ui.drawables.IconDrawable;

import java.util.List;

@ControllerLayout(R.layout.view_toolbar)
public class ToolbarViewController extends AppBarViewController<AppBarLayout> {
  private static final String TAG = "ToolbarViewController";

  @BindView(R.id.toolbar) Toolbar _toolbar;

  /**
   * An explicit title overrides this resource id, and with neither set the app name is used.
   */
  private int titleResId = -1;
  private CharSequence title;

  /**
   * When both are set, the menu resource wins over menuItems.
   */
  private int menuResId = -1;
  private List<MenuItemSpec> menuItems;
  private Toolbar.OnMenuItemClickListener menuItemClickListener;
  private boolean menuPending = false;

  private int navigationIconResId = -1;
  private Drawable navigationIcon;
  /**
   * When false, resolveNavigationIcon returns null, so the toolbar shows no navigation icon.
   */
  private boolean showNavigationIcon = true;

  /**
   * Null when the layout has no R.id.title view; the title then goes to the toolbar itself.
   */
  private TextView titleView;

  /**
   * When false, every bind sets the app bar elevation to zero.
   */
  private boolean elevationEnabled = true;

  public ToolbarViewController() {
    super(TAG);
  }

  protected ToolbarViewController(String tag) {
    super(tag);
  }

  private void addMenuItem(Context context, Menu menu, MenuItemSpec menuItem) {
    MenuItem item = menu.add(Menu.NONE, menuItem.getId(), Menu.NONE, menuItem.getTitle());
    // A value of -1 means no icon; otherwise the resource string is passed to IconDrawable.
    if (menuItem.getIconResId() != -1) {
      item.setIcon(new IconDrawable(context, context.getString(menuItem.getIconResId())));
    }
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
  }

  /*
   * State observation methods
   */

  private CharSequence resolveTitle(Context context) {
    // Order of precedence: direct title, then title resource, then app name; with title null and
    // titleResId -1 the app name is returned.
    if (title != null) {
      return title;
    }
    if (titleResId != -1) {
      return context.getString(titleResId);
    }
    return context.getString(R.string.app_name);
  }

  private CharSequence getTitleText() {
    // Reads from the same view that setTitleText writes to, so the comparison in onBind matches.
    return titleView != null ? titleView.getText() : _toolbar.getTitle();
  }

  private void setupMenu(Toolbar _toolbar, int menuResId,
      List<MenuItemSpec> menuItems) {
    // Clearing first stops a repeated setup from adding items on top of the previous menu.
    _toolbar.getMenu().clear();
    if (menuResId != -1) {
      _toolbar.inflateMenu(menuResId);
    } else if (menuItems != null) {
      Menu menu = _toolbar.getMenu();
      for (MenuItemSpec menuItem : menuItems) {
        addMenuItem(_toolbar.getContext(), menu, menuItem);
      }
    }
  }

  private Drawable resolveNavigationIcon() {
    if (!showNavigationIcon) {
      return null;
    }

    Context context = _toolbar.getContext();
    // If we have a resource id, resolve it to a string
    String iconString = navigationIconResId != -1 ? context.getString(navigationIconResId) : null;

    // Figure out if we need to create a new drawable for the icon string.
    boolean shouldCreateNewDrawable = false;
    // A new drawable is built only when the cached one is not an IconDrawable or shows a different
    // icon string, so an equal one is reused and onBind's identity check then leaves the toolbar
    // alone.
    if (iconString != null) {
      shouldCreateNewDrawable =
          !(navigationIcon instanceof IconDrawable)
              || !Objects.equal(
                  ((IconDrawable) navigationIcon).getIcon(),
                  iconString);
    }

    Drawable drawable;
    if (shouldCreateNewDrawable) {
      drawable = new IconDrawable(context, iconString);
    } else {
      // With no icon resource, a directly set drawable is kept, otherwise the default navigation
      // icon is used.
      drawable = navigationIcon != null ? navigationIcon : DefaultIcons.navigation(context);
    }

    return drawable;
  }

  private void setTitleText(CharSequence title) {
    if (titleView != null) {
      titleView.setText(title);
    } else {
      _toolbar.setTitle(title);
    }
  }

  private boolean hasMenuSource() {
    return menuResId != -1 || menuItems != null;
  }

  /*
   * Lifecycle methods
   */

  @Override public void onBind(Context context, AppBarLayout view) {
    super.onBind(context, view);

    CharSequence newTitle = resolveTitle(context);
    if (!Objects.equal(getTitleText(), newTitle)) {
      setTitleText(newTitle);
    }

    // Set on every bind and removed in onUnbind, so events are posted only while the controller is
    // bound.
    _toolbar.setNavigationOnClickListener(v -> post(new NavigationClickEvent()));
    Drawable navigationIcon = resolveNavigationIcon();
    // Reference comparison: a reused drawable leaves the toolbar untouched, and a new one is
    // cached so the next bind can reuse it.
    if (navigationIcon != _toolbar.getNavigationIcon()) {
      this.navigationIcon = navigationIcon;
      _toolbar.setNavigationIcon(navigationIcon);
    }

    if (menuPending) {
      setupMenu(_toolbar, menuResId, menuItems);
      // The click listener changes only together with a pending menu setup.
      _toolbar.setOnMenuItemClickListener(menuItemClickListener);
      menuPending = false;
    }

    if (!elevationEnabled) view.setElevation(0);
  }

  @Override public void onUnbind(Context context, AppBarLayout view) {
    _toolbar.setNavigationOnClickListener(null);
    super.onUnbind(context, view);
  }

  @Override public void onViewCreated(Context context, AppBarLayout view) {
    super.onViewCreated(context, view);
    titleView = ButterKnife.findById(view, R.id.title);
    // The menu is marked for setup on the next onBind only if a resource or item list exists.
    menuPending = hasMenuSource();
  }

  /*
   * Bus Events to notify consumers
   */

  public static class NavigationClickEvent extends ControllerEvent {
  }
}
