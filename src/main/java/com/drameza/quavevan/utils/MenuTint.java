/*
 * Recolors the icons of every item in a Menu. Each item's own icon is wrapped and tinted. If the
 * item has an action view holding an expand_activities_button view, the ImageView with id image
 * inside it is tinted the same way.
 */
package com.drameza.quavevan.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.drameza.quavevan.R;

public class MenuTint {
    public static void tintAllIcons(Menu menu, @ColorInt int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            tintMenuItemIcon(color, menuItem);
            tintShareIconIfPresent(color, menuItem);
        }
    }

    private static void tintMenuItemIcon(@ColorInt int color, MenuItem menuItem) {
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            menuItem.setIcon(wrapped);
        }
    }

    private static void tintShareIconIfPresent(@ColorInt int color, MenuItem menuItem) {
        //Tint custom menu item
        if (menuItem.getActionView() != null) {
            View shareButton = menuItem.getActionView().findViewById(R.id.expand_activities_button);
            if (shareButton != null) {
                // The view found by R.id.image is cast to ImageView, so any other view type under
                // that id throws ClassCastException.
                ImageView icon = (ImageView) shareButton.findViewById(R.id.image);
                if (icon != null) {
                    Drawable img = icon.getDrawable();
                    Drawable wrapped = DrawableCompat.wrap(img);
                    img.mutate();
                    DrawableCompat.setTint(wrapped, color);
                    icon.setImageDrawable(wrapped);
                }
            }
        }
    }
}
