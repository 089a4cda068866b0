/*
 * Adapter for a flat list of widget settings entries, each row showing the entry's name in a
 * reused or newly inflated row view. Counts and item lookups treat an empty list as zero rows.
 */
package com.drameza.quavevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.WidgetSettingsMenuItem;
import com.drameza.quavevan.utils.ListUtils;

import java.util.List;

public class WidgetSettingsListAdapter extends BaseListAdapter {

    private List<WidgetSettingsMenuItem> widgetSettingsItems;
    private Context context;

    /**
     * Private no-argument constructor keeps instances from being built without a context and item
     * list.
     */
    private WidgetSettingsListAdapter() {
        super();
    }

    public WidgetSettingsListAdapter(Context context, List<WidgetSettingsMenuItem> widgetSettingsItems) {
        super();
        this.widgetSettingsItems = widgetSettingsItems;
        this.context = context;
    }

    @Override
    public int getCount() {

        // Returns 0 when ListUtils.isEmpty holds, so the list view draws no rows and does not call
        // getView.
        if(ListUtils.isEmpty(widgetSettingsItems)){
            return 0;
        }
        return widgetSettingsItems.size();
    }

    @Override
    public Object getItem(int position) {
        if(ListUtils.isEmpty(widgetSettingsItems)){
            return null;
        }
        return widgetSettingsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // holder is the data item for this row, not a view holder; a recycled row only has its
        // text replaced, so it must come from the same layout inflated below.
        WidgetSettingsMenuItem holder = widgetSettingsItems.get(position);

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.widget_settings_child_items, null);
        }

        ((TextView) row.findViewById(R.id.widgetSettingsItemText)).setText(holder.getName());

        return row;

    }
}
