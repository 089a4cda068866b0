// Stand-in for kennyc BottomSheet (BottomSheetMenuItem): the id, title and icon of one sheet item; not the real library.
package com.kennyc.bottomsheet.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public class BottomSheetMenuItem {
    final int id;
    final String title;
    final Drawable icon;
    final int iconRes;

    public BottomSheetMenuItem(Context context, int id, String title, Drawable icon) { this(id, title, icon, 0); }
    public BottomSheetMenuItem(Context context, int id, String title, int iconRes) { this(id, title, null, iconRes); }
    public BottomSheetMenuItem(Context context, String title, Drawable icon) { this(Menu.NONE, title, icon, 0); }

    private BottomSheetMenuItem(int id, String title, Drawable icon, int iconRes) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.iconRes = iconRes;
    }

    /** Adds this item to a menu (stand-in: the sheet lists menu items). */
    public void addTo(Menu menu) {
        if (iconRes != 0) menu.add(Menu.NONE, id, menu.size(), title).setIcon(iconRes);
        else menu.add(Menu.NONE, id, menu.size(), title).setIcon(icon);
    }
}
