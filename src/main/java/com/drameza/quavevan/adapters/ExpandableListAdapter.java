/*
 * Base expandable list adapter whose group names come from an ordered list and whose children for
 * each group come from a map keyed by that name. Group positions index the groups list, and the
 * name found there is then looked up in the map, so both collections must describe the same
 * groups. Ids are the plain positions and are reported as stable. Unlike the flat list helpers,
 * the header and load-more builders here always inflate a new view and ignore convertView.
 */
package com.drameza.quavevan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

public abstract class ExpandableListAdapter<T> extends BaseExpandableListAdapter {

    protected HashMap<String, List<T>> listItems;
    protected List<String> groups;

    public ExpandableListAdapter(List<String> groups, HashMap<String, List<T>> listHashMap) {
        this.listItems = listHashMap;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // The count comes from the map size while positions index groups, so each group name needs
        // a map entry and vice versa.
        return listItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups for which ListUtils.isEmpty holds report zero children; the second lookup only
        // runs otherwise.
        if (ListUtils.isEmpty(listItems.get(groups.get(groupPosition)))) {
            return 0;
        }

        return listItems.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return listItems.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    protected View getLoadMoreView(LayoutInflater layoutInflater, View convertView) {
        convertView = layoutInflater.inflate(R.layout.list_load_more_item, null);
        return convertView;
    }

    protected View getHeaderView(LayoutInflater layoutInflater, View convertView, String title) {
        TextView txtHeader;
        convertView = layoutInflater.inflate(R.layout.layout_header, null);
        txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        txtHeader.setText(title);
        return convertView;
    }

    protected void hideSeperatorIfRequired(View convertView, int groupPosition, int childPosition) {
        View view = convertView.findViewById(R.id.viewBottomSeperator);
        // For a group with 3 children, only child position 2 hides its separator; earlier children
        // are set VISIBLE so recycled rows reset.
        if (childPosition == getChildrenCount(groupPosition) - 1)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

}
