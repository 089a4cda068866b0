/*
 * List fragment with swipe-to-refresh. initialize(view) binds the ListView and SwipeRefreshLayout,
 * adds a spacer footer and registers this fragment as the refresh listener, so it has to run
 * before the refresh and update methods, which use those fields. Subclasses implement onRefresh
 * and drive the spinner with setRefreshStart and setRefreshComplete.
 */
package com.drameza.quavevan.fragments.base;

import android.app.ActionBar;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.BaseListAdapter;
import com.drameza.quavevan.utils.DisplayUtils;

import java.util.ArrayList;

public abstract class BaseRefreshableListFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener{

    protected ArrayList<T> list;
    protected ListView listView;
    SwipeRefreshLayout refreshLayout;

    protected abstract int getFooterHeightInDp();

    public void initialize(View view) {
        // A ListView that is already assigned is kept rather than looked up again.
        if (listView == null) {
            listView = (ListView) view.findViewById(R.id.listRefreshable);
        }

        View footerView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getFooterHeightInDp()));
        footerView.setLayoutParams(params);
        // The footer is not selectable, and adding it makes the ListView wrap its adapter in a
        // HeaderViewListAdapter, which updateListView unwraps before notifying.
        listView.addFooterView(footerView, null, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
    }

    public void setRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    public void setRefreshStart() {
        // Skips the call when the spinner is already showing.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void updateListView() {
        if (listView.getAdapter() != null) {
            ((BaseListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
