// Stand-in for ToggleButtonLayout (ToggleButtonLayout): a horizontal LinearLayout with one button per item of the menu
// named by its "menu" attribute (app:menu); each button has its item's id, title and icon, and a tap switches it on or
// off on its own and tells the listener. Not the real library.
package com.savvyapps.togglebuttonlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ToggleButtonLayout extends LinearLayout {
    private Function2<Toggle, Boolean, Unit> onToggledListener;

    public ToggleButtonLayout(Context context) { this(context, null); }
    public ToggleButtonLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public ToggleButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) inflateMenu(attrs.getAttributeResourceValue(i, 0));
        }
    }

    private void inflateMenu(int menuRes) {
        if (menuRes == 0) return;
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            addToggle(new Toggle(item.getItemId(), item.getIcon(), item.getTitle()));
        }
    }

    private void addToggle(Toggle toggle) {
        TextView button = new TextView(getContext());
        button.setId(toggle.getId());
        button.setText(toggle.getTitle());
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablesWithIntrinsicBounds(null, toggle.getIcon(), null, null);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTag(toggle);
        button.setOnClickListener(v -> {
            show(v, !v.isSelected());
            if (onToggledListener != null) onToggledListener.invoke(toggle, v.isSelected());
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private static void show(View button, boolean on) {
        button.setSelected(on);
        button.setBackgroundColor(on ? 0x40000000 : 0);
    }

    /** Switches the toggle with this id on or off, without telling the listener. */
    public void setToggled(int toggleId, boolean toggled) {
        View button = findViewById(toggleId);
        if (button != null && button.getTag() instanceof Toggle) show(button, toggled);
    }

    public void setOnToggledListener(Function2<Toggle, Boolean, Unit> listener) { onToggledListener = listener; }
}
