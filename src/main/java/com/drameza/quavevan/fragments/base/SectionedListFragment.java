/*
 * Expandable-list fragment whose rows are grouped into sections, with swipe-to-refresh.
 * initializeListView wires the click, long-click and refresh listeners, adds a spacer footer and
 * then calls setupListViewGroups. updateListView asks the subclass to rebuild groupedItems,
 * installs a fresh adapter from getListAdapter and expands the groups. Taps and long presses are
 * resolved to the row's item and passed to the subclass's handle methods, while a tap on a
 * load-more group goes to handleListViewLoadMorePressed.
 */
package com.drameza.quavevan.fragments.base;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.ExpandableListAdapter;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SectionedListFragment<T> extends BaseFragmentWithToolbar implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    protected List<T> primaryItems = new ArrayList<>();
    protected List<T> secondaryItem = new ArrayList<>();

    protected List<String> groups = new ArrayList<>();

    /**
     * updateListView expands groups only when this list is non-empty.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * updateListView calls convertObjectsListToHashMapForListView before reading this map, and its
     * key count sets how many groups get expanded.
     */
    protected HashMap<String , List<T>> groupedItems = new HashMap<>();
    protected ExpandableListView expListView;
    SwipeRefreshLayout refreshLayout;
    protected abstract void setupListViewGroups();
    protected abstract void convertObjectsListToHashMapForListView();
    protected abstract ExpandableListAdapter getListAdapter();
    protected abstract boolean handleListViewItemPressed(T object, int groupPosition, int childPosition);
    protected abstract boolean handleListViewItemLongPressed(T object, int groupPosition, int childPosition);
    protected abstract void handleListViewLoadMorePressed();
    protected abstract int getFooterHeightInDp();


    public void initializeListView(View view) {
        expListView = (ExpandableListView) view.findViewById(R.id.listRefreshable);
        // A null indicator removes the default expand arrow from group rows.
        expListView.setGroupIndicator(null);
        expListView.setOnGroupClickListener(this);
        expListView.setOnChildClickListener(this);
        expListView.setOnItemLongClickListener(this);

        View footerView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getFooterHeightInDp()));
        footerView.setLayoutParams(params);
        expListView.addFooterView(footerView, null, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        // Runs last, so expListView and refreshLayout are already assigned when the subclass sets
        // up its groups.
        setupListViewGroups();
    }


    public void setRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }


    /**
     * Unlike the list base class, this sets refreshing without first checking isRefreshing.
     */
    public void setRefreshStart() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Replaces BaseFragment's empty hook, so background loading shows the swipe spinner.
     */
    @Override
    protected void showBackgroundLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void hideBackgroundLoading() {
        refreshLayout.setRefreshing(false);
    }

    protected void updateListView() {
        convertObjectsListToHashMapForListView();
        final int index = expListView.getLastVisiblePosition();
        // A new adapter is created and set on every update rather than reusing the current one.
        expListView.setAdapter(getListAdapter());
        ((ExpandableListAdapter) expListView.getExpandableListAdapter()).notifyDataSetChanged();
        if(items.size() > 0) {
            expandListViewGroups();
        }
    }

    private void expandListViewGroups(){
        // Expands positions 0 to size-1; with three keys in groupedItems, groups 0, 1 and 2 are
        // expanded.
        for(int i=0; i<groupedItems.size(); i++){
            expListView.expandGroup(i);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int groupType = ((ExpandableListAdapter) expListView.getExpandableListAdapter()).getGroupType(groupPosition);
        // A group row whose adapter type is LOAD_MORE acts as a button that requests more rows.
        if(groupType == AppConstants.ExpendableListRowType.LOAD_MORE.getValue()){
            handleListViewLoadMorePressed();
            // Returning false lets the list do its default expand or collapse on the load-more
            // row, while true for other groups consumes the tap, so those sections are not
            // toggled.
            return false;
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Unchecked cast that takes the adapter's children to be of type T.
        T item = (T)parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        return handleListViewItemPressed(item, groupPosition, childPosition);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        T item = null;
        int groupPosition = -1;
        int childPosition = -1;
        // The id is decoded as a packed position; group rows and any other type leave item null.
        if(ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            groupPosition = ExpandableListView.getPackedPositionGroup(id);
            childPosition = ExpandableListView.getPackedPositionChild(id);
            android.widget.ExpandableListAdapter adapter = ((ExpandableListView)parent).getExpandableListAdapter();
            item = (T)adapter.getChild(groupPosition, childPosition);
        }
        // Returns false when no child item was found, leaving the long press unconsumed.
        return item != null ? handleListViewItemLongPressed(item, groupPosition, childPosition) : false;
    }

    class FragmentLocationUpdateReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The guard keeps repeated broadcasts during a refresh that is already running from
            // starting another onRefresh.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
                SectionedListFragment.this.onRefresh();
            }
        }
    }

}
