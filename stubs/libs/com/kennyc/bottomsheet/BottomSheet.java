// Stand-in for kennyc BottomSheet (BottomSheet): a plain dialog listing the menu items as rows (icon and title); a
// tap on a row tells the listener and closes the sheet. Not the real library.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;

public class BottomSheet extends Dialog {
    private static final int DISMISSED = 0, ITEM_SELECTED = 1;
    private MenuItem selected;

    private BottomSheet(Context context, int style, Menu menu, BottomSheetListener listener, Object object) {
        super(context, style);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Math.round(48 * d));
            row.setPadding(Math.round(16 * d), 0, Math.round(16 * d), 0);
            row.setCompoundDrawablePadding(Math.round(32 * d));
            Drawable icon = item.getIcon();
            if (icon != null) icon.setBounds(0, 0, Math.round(24 * d), Math.round(24 * d));
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(v -> {
                selected = item;
                if (listener != null) listener.onSheetItemSelected(this, item, object);
                dismiss();
            });
            list.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        if (listener != null) {
            setOnShowListener(di -> listener.onSheetShown(this, object));
            setOnDismissListener(di -> listener.onSheetDismissed(this, object, selected != null ? ITEM_SELECTED : DISMISSED));
        }
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private final Menu menu;
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
            menu = new PopupMenu(context, new View(context)).getMenu();
        }

        public Builder setSheet(int menuRes) {
            new MenuInflater(context).inflate(menuRes, menu);
            return this;
        }

        public Builder addMenuItem(BottomSheetMenuItem item) {
            item.addTo(menu);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            // Listeners here always receive null as the object, because this stub's builder has no
            // setObject. The library's builder passes on the object set with setObject.
            BottomSheet sheet = new BottomSheet(context, style, menu, listener, null);
            sheet.show();
            return sheet;
        }
    }
}
