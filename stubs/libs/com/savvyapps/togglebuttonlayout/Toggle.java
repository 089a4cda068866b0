// Stand-in for ToggleButtonLayout (Toggle): one toggle's id, icon and title; not the real library.
package com.savvyapps.togglebuttonlayout;

import android.graphics.drawable.Drawable;

public class Toggle {
    private final int id;
    private final Drawable icon;
    private final CharSequence title;

    public Toggle(int id, Drawable icon, CharSequence title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() { return id; }
    public Drawable getIcon() { return icon; }
    public CharSequence getTitle() { return title; }
}
