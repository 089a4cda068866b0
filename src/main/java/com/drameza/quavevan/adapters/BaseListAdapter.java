/*
 * Helper rows for list adapters: a load-more row, an add-new row with title, icon and background,
 * a section header row, and a rule that hides the bottom separator on the last row. Each builder
 * reuses convertView when the list passes one back and inflates only when it is null, so a
 * recycled view must come from the same layout the method inflates. Subclasses still implement the
 * BaseAdapter data methods.
 */
package com.drameza.quavevan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

public abstract class BaseListAdapter extends BaseAdapter {

    protected View getLoadMoreView(LayoutInflater layoutInflater, View convertView) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = layoutInflater.inflate(R.layout.list_load_more_item, null);
        }
        return convertView;
    }

    protected View getAddNewItemView(LayoutInflater layoutInflater,  View convertView, int title, int icon){
        // Defaults the background to the primary button active color.
        return getAddNewItemView(layoutInflater, convertView, title, icon, R.color.primary_button_active_color);
    }

    protected View getAddNewItemView(LayoutInflater layoutInflater, View convertView, int title, int icon, int backgroundColor) {
        TextView txtTitle;
        ImageView imgIcon;
        RelativeLayout layoutContainer;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_add_new_item, null);
        }

        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        imgIcon = (ImageView) convertView.findViewById(R.id.imgAddNewItemIcon);
        layoutContainer = (RelativeLayout) convertView.findViewById(R.id.layoutContainer);

        // title and icon are resource ids, not text or drawables, and backgroundColor is a
        // resource passed to setBackgroundResource.
        txtTitle.setText(title);
        imgIcon.setImageResource(icon);
        layoutContainer.setBackgroundResource(backgroundColor);

        return convertView;
    }

    protected View getHeaderView(LayoutInflater layoutInflater, View convertView, int title) {
        TextView txtHeader;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_header, null);
        }
        txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        txtHeader.setText(title);
        return convertView;
    }

    protected void hideSeperatorIfRequired(View convertView, int position) {
        View view = convertView.findViewById(R.id.viewBottomSeperator);
        // Compared with getCount, so in a list of 5 rows only position 4 hides the separator;
        // other rows are set VISIBLE explicitly because a recycled view may still be GONE.
        if (position == getCount() - 1)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }
}
