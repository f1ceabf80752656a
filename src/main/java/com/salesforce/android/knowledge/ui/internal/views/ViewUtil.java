/*
 * Static helpers for these views: a typed findViewById, and tinting that colors a toolbar's
 * navigation icon and each menu item icon.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

class ViewUtil {
    public static <T extends View> T findById(View view, int id) {
        // This is an unchecked cast: a wrong type fails at the caller's assignment, and a missing
        // id returns null.
        return (T) view.findViewById(id);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        // mutate() gives this drawable its own state so the filter doesn't reach others from the
        // same resource. SRC_IN keeps the icon's shape and swaps its color.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintToolbarIcons(Toolbar toolbar, int color) {
        // update navigation icon
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if(navigationIcon != null) {
            tintDrawable(navigationIcon, color);
        }
        // update overflow menu items
        final Menu menu = toolbar.getMenu();
        final int menuItemCount = menu.size();
        // Only top-level menu items are visited; submenu icons are left as they are.
        for(int i = 0; i < menuItemCount; i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if(icon != null) {
                tintDrawable(icon, color);
            }
        }
    }
}
