/*
 * Shows trips grouped under day titles in an ExpandableListView, with pull to refresh and a
 * load-more footer. The host passes trips and an initial selection to setTripsAndTripSelection.
 * That method copies them, rebuilds the title-to-trips groups, installs a new adapter and can
 * auto-select one trip. The adapter and its row holders read and change the fragment's shared
 * lists directly. These are the group titles, the grouped trips, and two selection lists: one of
 * selected trips and one of checked group titles. Every selection change ends in refreshListView,
 * which redraws the rows and reports the selection to the listener.
 */
package com.drameza.quavevan.trips;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Tag;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.tag.TripTag;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * The fragment itself handles row taps and the swipe gesture. onCreateView registers it for both.
 */
public class TripsListFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Interface for listening for events from the list.
    public interface TripsListListener {
        void onRefresh();
        void onAutoRefresh();
        void onLoadMore();
        /**
         * Receives the fragment's own selectedTrips list rather than a copy, so later taps change
         * the list the listener holds.
         */
        void onTripsSelectionChanged(List<Trip> selectedTrips);
    }

    List<Trip> trips;
    /**
     * Group titles in display order. A title's index here is its group position in the list view.
     */
    List<String> tripsDateArray;
    /**
     * Titles whose group checkbox is on. The same title can be added more than once, which is why
     * removals use removeAll with a singleton.
     */
    List<String> selectedTripGroups;
    List<Trip> selectedTrips;
    /**
     * Maps each title in tripsDateArray to its trips. Both structures are rebuilt together, so
     * their sizes match.
     */
    HashMap<String, ArrayList<Trip>> tripsDateHash;
    TripsExpandableListAdapter tripsListAdapter;
    TripsListListener tripsListListener;

    /**
     * The trip to auto-select when nothing is selected, along with the title of its group.
     * setTripSections sets both.
     */
    Trip firstCompletedTrip;
    String firstCompletedTripGroupName;

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout refreshLayout;
    @BindView(android.R.id.list) ExpandableListView listViewTrips;

    public TripsListFragment() {
        super();
        // Gives every list a non-null value before any view or data exists.
        clearTripState();
        this.title = "";
    }

    private void clearTripState() {
        trips = new ArrayList<>();
        selectedTrips = new ArrayList<>();
        tripsDateHash = new HashMap<>();
        tripsDateArray = new ArrayList<>();
        selectedTripGroups = new ArrayList<>();
        // Dropping the adapter makes refreshListView skip the redraw until resetListContent
        // installs a new adapter.
        tripsListAdapter = null;

        firstCompletedTrip = null;
        firstCompletedTripGroupName = null;
    }

    /* -----------------------------------------------------------------------------------------------------
    // Fragment overrides
    ----------------------------------------------------------------------------------------------------- */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trips_list, container, false);
        // Binding fills refreshLayout and listViewTrips, so it has to happen before the setup
        // lines below use them.
        ButterKnife.bind(this, view);

        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setProgressBackgroundColorSchemeColor(this.getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);

        View loadMoreView = inflater.inflate(R.layout.list_load_more_item, null);
        loadMoreView.setOnClickListener(v -> {
            // Load more pressed. Show pull to refresh indicator.
            refreshLayout.setRefreshing(true);
            // Calls the listener with no null check, so setTripsListListener must be called before
            // the footer can be tapped.
            tripsListListener.onLoadMore();
        });

        // Passing false for isSelectable keeps the footer out of list selection. Its own click
        // listener still fires.
        listViewTrips.addFooterView(loadMoreView, null, false);

        // Bottom spacer view to leave space at the bottom of the listview.
        View bottomSpacerView = new View(getContext());
        // The spacer's 230 dp is converted to pixels so the blank space at the end of the list is
        // the same size on any screen density.
        bottomSpacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(230)));
        listViewTrips.addFooterView(bottomSpacerView, null, false);

        // Removes the default expand indicator. The group rows draw their own arrow in populate.
        listViewTrips.setGroupIndicator(null);
        listViewTrips.setOnChildClickListener(this);
        return view;
    }

    /**
     * Only the first element that equals the given trip is replaced, in place. If no element
     * matches, the list is left unchanged.
     */
    private void replaceTripIfFound(Trip trip, List<Trip> trips) {
        for (int i = 0; i < trips.size(); i++) {
            if (trips.get(i).equals(trip)) {
                trips.set(i, trip);
                break;
            }
        }
    }

    /**
     * Swaps newer instances of trips already shown into every list that holds them, without
     * regrouping. A trip that is not already present is ignored. A trip whose start date changed
     * stays in its old group.
     */
    public void updateTrips(List<Trip> newTrips) {
        for (Trip trip : newTrips) {
            replaceTripIfFound(trip, trips);
            replaceTripIfFound(trip, selectedTrips);
            for (ArrayList<Trip> tripList : tripsDateHash.values()) {
                replaceTripIfFound(trip, tripList);
            }
        }
        refreshListView();
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    private void notifySelectionListener() {
        if (tripsListListener != null) {
            tripsListListener.onTripsSelectionChanged(selectedTrips);
        }
    }

    // Group the trips by their date title, keeping the order in which the titles first appear.
    private void setTripSections() {

        // firstCompletedTrip is not reset here. It relies on clearTripState having run first, as
        // setTripsAndTripSelection arranges.
        tripsDateHash = new HashMap<>();
        tripsDateArray = new ArrayList<>();

        if (selectedTripGroups == null)
            selectedTripGroups = new ArrayList<>();

        if (selectedTrips == null)
            selectedTrips = new ArrayList<>();

        if (ListUtils.isEmpty(trips))
            return;

        for (Trip trip : trips) {
            String date = getGroupTitleForTrip(trip);
            // An empty title comes from a trip with no start point or a date that failed to
            // resolve. Such trips never appear in the list.
            if (Utils.isEmpty(date))
                continue;

            if (tripsDateHash.containsKey(date)) {
                tripsDateHash.get(date).add(trip);
            } else {
                tripsDateArray.add(date);
                ArrayList<Trip> tripsList = new ArrayList<>();
                tripsList.add(trip);
                tripsDateHash.put(date, tripsList);
            }

            // The first ended trip in list order becomes the candidate. A lone selected trip
            // overrides that choice when it is reached. For example, with trips [A in progress, B
            // ended, C ended] and selection [C], B is chosen first and then C replaces it.
            if ((trip.getEndPoint() != null && firstCompletedTrip == null) ||
                    (selectedTrips.size() == 1 && selectedTrips.get(0).equals(trip))) {
                firstCompletedTrip = trip;
                firstCompletedTripGroupName = date;
            }
        }
    }

    /**
     * Turns a trip's start day into a title relative to today. A difference of 0 days gives
     * "today" and -1 gives "yesterday". Any other day, including future ones, gets the formatted
     * date with ".." collapsed to ".". A missing start point or any exception gives "". Because
     * LocalDate.now() is read on every call, the same trip can get a different title after
     * midnight.
     */
    private String getGroupTitleForTrip(Trip trip) {
        String date = "";

        if (trip == null || trip.getStartPoint() == null)
            return date;

        try {
            int daysAgo = Days.daysBetween(LocalDate.now(), trip.getStartPoint().getDateTime().toLocalDate()).getDays();
            if (daysAgo == 0) {
                date = getString(R.string.today);
            } else if (daysAgo == -1) {
                date = getString(R.string.yesterday);
            } else {
                date = Utils.getFormattedDateString(trip.getStartPoint().getTime(), (getString(R.string.date_format_trip_group))).replace("..", ".");
            }
        } catch (Exception ex) {
            // If the date can't be resolved we just won't have a date label displayed.
        }

        return date;
    }

    private void resetListContent() {
        // The new adapter reads the rebuilt arrays, so setTripSections must run before this.
        tripsListAdapter = new TripsExpandableListAdapter();
        listViewTrips.setAdapter(tripsListAdapter);
        listViewTrips.invalidate();
    }

    private void updateSelectionInList() {
        // See if we should auto-select the first completed trip.
        if (ListUtils.isEmpty(selectedTrips) && firstCompletedTrip != null) {
            // No trips selected and we have a valid trip to auto select.
            if (ListUtils.isEmpty(selectedTrips) || !selectedTrips.contains(firstCompletedTrip)) {
                selectedTrips.add(firstCompletedTrip);
            }

            if (selectedTripGroups.size() < 1 || !selectedTripGroups.contains(firstCompletedTripGroupName)) {
                selectedTripGroups.add(firstCompletedTripGroupName);
            }

            // Find the group. If we find it expand it.
            int groupPosition = tripsDateArray.indexOf(firstCompletedTripGroupName);
            if (groupPosition >= 0) {
                listViewTrips.expandGroup(groupPosition);
            }
        }

        // Runs even when nothing was auto-selected, so group checkboxes and expansion always match
        // the current selection.
        setSelectedTripGroupOrTrip();
    }

    /**
     * First recomputes every group's checkbox from the selected trips. Then it expands the group
     * of each selected trip. Titles are recomputed from today's date, so a trip whose title
     * changed since grouping is not found and its group is not expanded.
     */
    private void setSelectedTripGroupOrTrip() {

        for (int i = 0; i < tripsDateArray.size(); i++) {
            checkParentIfAllChildrenSelected(i);
        }

        for (Trip trip : selectedTrips) {
            String groupName = getGroupTitleForTrip(trip);
            int groupPosition = tripsDateArray.indexOf(groupName);
            if (groupPosition >= 0) {
                listViewTrips.expandGroup(groupPosition);
            }
        }
    }

    /**
     * The order matters. State is cleared, then the lists are copied, then grouped, then the
     * adapter is installed before groups are expanded. The listener is told last, so it sees any
     * auto-selected trip.
     */
    public void setTripsAndTripSelection(List<Trip> newTrips, List<Trip> tripSelections) {
        refreshLayout.setRefreshing(false);
        clearTripState();
        trips = ListUtils.copy(newTrips);
        selectedTrips = ListUtils.copy(tripSelections);
        setTripSections();
        resetListContent();

        updateSelectionInList();

        notifySelectionListener();
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the host calls setRefreshing(false) or passes new trips,
        // which also turns it off.
        refreshLayout.setRefreshing(true);
        tripsListListener.onRefresh();
    }

    /* -----------------------------------------------------------------------------------------------------
    // Trip Expandable List stuff
    ----------------------------------------------------------------------------------------------------- */

    // Refreshes the view with underlying data.
    void refreshListView() {
        // The adapter is null between clearTripState and resetListContent. The listener is told in
        // either case.
        if (tripsListAdapter != null)
            tripsListAdapter.notifyDataSetChanged();

        notifySelectionListener();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group and child positions come from the list view and index tripsDateArray and that
        // group's trips in the same order the adapter showed them.
        final String selected = tripsDateArray.get(groupPosition);
        List<Trip> childList = tripsDateHash.get(selected);
        Trip tripSelected = childList.get(childPosition);
        // Both branches do the same thing. The tapped trip becomes the only selected trip and
        // every group flag is cleared. Only the tapped group's flag is recomputed afterwards, so a
        // one-trip group becomes checked.
        if (selectedTrips.contains(tripSelected)) {
            selectedTripGroups.clear();
            selectedTrips.clear();
            selectedTrips.add(tripSelected);
        } else {
            selectedTripGroups.clear();
            selectedTrips.clear();
            selectedTrips.add(tripSelected);
        }
        checkParentIfAllChildrenSelected(groupPosition);

        refreshListView();

        // return false to allow normal click action
        return false;
    }

    /**
     * A group is checked when every one of its trips is selected. Groups are never empty, since
     * each is created with one trip. A group that is already checked gets its title added again.
     */
    void checkParentIfAllChildrenSelected(int groupPosition) {
        // Check if all trips belonging to current group are selected
        // If all trips are selected then select the group row.

        List<Trip> childList = tripsDateHash.get(tripsDateArray.get(groupPosition));

        String groupKey = tripsDateArray.get(groupPosition);

        boolean allSelected = true;

        for (Trip tInfo : childList) {
            if (!selectedTrips.contains(tInfo)) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            selectedTripGroups.add(groupKey);
        } else if (selectedTripGroups.contains(groupKey)) {
            selectedTripGroups.removeAll(Collections.singleton(groupKey));
        }
    }

    public void setTripsListListener(TripsListListener tripsListListener) {
        this.tripsListListener = tripsListListener;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.trips);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the fragment's arrays live on every call. So after those arrays are replaced, the view
     * only shows the change once notifyDataSetChanged runs or a new adapter is set.
     */
    class TripsExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return tripsDateHash.get(tripsDateArray.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions. hasStableIds returns true, but the ids only stay put while
            // the grouping does not change.
            return childPosition;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final Trip tripSelected = tripsDateHash.get(tripsDateArray.get(groupPosition)).get(childPosition);

            return setupChildView(convertView, tripSelected, groupPosition, childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return tripsDateHash.get(tripsDateArray.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return Utils.validateEmptyString(tripsDateArray.get(groupPosition));
        }

        @Override
        public int getGroupCount() {
            // The map size equals tripsDateArray's size, because setTripSections adds each new
            // title to both.
            return tripsDateHash.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final String date = (String) getGroup(groupPosition);
            return setupGroupView(convertView, date, groupPosition, isExpanded);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        View setupGroupView(View convertView, String date, int groupPosition, boolean isExpanded) {
            GroupViewHolder holder;
            // Rows are recycled. A new row gets a holder stored as its tag, and a reused row gets
            // its holder back from that tag.
            if (convertView == null) {
                LayoutInflater infalInflater = LayoutInflater.from(getActivity());
                convertView = infalInflater.inflate(R.layout.trips_listview_group_item, null);
                holder = new GroupViewHolder();
                holder.bind(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.populate(isExpanded, date, groupPosition);
            return convertView;
        }

        View setupChildView(View convertView, Trip tripSelected, int groupPosition, int childPosition) {
            TripViewHolder holder;
            if (convertView == null) {
                LayoutInflater infalInflater = LayoutInflater.from(getContext());
                convertView = infalInflater.inflate(R.layout.list_item_trip, null);
                // Here the holder's constructor stores itself as the row's tag, so the else branch
                // can read it back.
                holder = new TripViewHolder(convertView);
            } else {
                holder = (TripViewHolder) convertView.getTag();
            }
            holder.bind(tripSelected, groupPosition, childPosition);
            return convertView;
        }

        /**
         * Holds the group row's views. The checkbox listener is attached once in bind. It acts on
         * groupName, which populate updates each time the row is reused, so a recycled row toggles
         * the group it currently shows.
         */
        class GroupViewHolder {
            int groupPos;
            String groupName;

            @BindView(R.id.txtGroupTitle)
            public TextView txtGroupName;
            @BindView(R.id.imgSelector)
            public ImageView imgSelector;
            @BindView(R.id.imgArrow)
            public ImageView imgArrow;

            public void bind(View view) {
                ButterKnife.bind(this, view);

                imgSelector.setOnClickListener(v -> {
                    // A checked group is unchecked and all its trips are deselected. An unchecked
                    // group is checked and any of its trips not yet selected are added.
                    if (selectedTripGroups.contains(groupName)) {
                        selectedTripGroups.removeAll(Collections.singleton(groupName));
                        List<Trip> groupTrips = tripsDateHash.get(groupName);

                        for (Trip trip : groupTrips) {
                            selectedTrips.removeAll(Collections.singleton(trip));
                        }
                    } else {
                        selectedTripGroups.add(groupName);
                        List<Trip> groupTrips = tripsDateHash.get(groupName);
                        for (Trip trip : groupTrips) {
                            if (!selectedTrips.contains(trip))
                                selectedTrips.add(trip);
                        }
                    }
                    refreshListView();
                });
            }

            /**
             * Must run on every getGroupView call. It both redraws the row and updates the title
             * the click listener uses.
             */
            void populate(boolean isExpanded, String date, int groupPos) {
                this.groupName = date;
                this.groupPos = groupPos;
                if (isExpanded) {
                    imgArrow.setImageResource(R.drawable.list_item_arrow_down);
                } else {
                    imgArrow.setImageResource(R.drawable.list_item_arrow);
                }
                txtGroupName.setText(date);

                if (selectedTripGroups.contains(date)) {
                    imgSelector.setBackgroundResource(R.drawable.checkbox_small_on);
                } else {
                    imgSelector.setBackgroundResource(R.drawable.checkbox_small_off);
                }
            }
        }

        class TripViewHolder {
            Trip trip;
            int childPosition;
            int groupPosition;
            View rootView;

            @BindView(R.id.txtStartTime)
            TextView txtStartTime;
            @BindView(R.id.txtEndTime)
            TextView txtEndTime;
            @BindView(R.id.txtStartPlace)
            TextView txtStartPlace;
            @BindView(R.id.txtEndPlace)
            TextView txtEndPlace;
            @BindView(R.id.txtDistance)
            TextView txtDistance;
            @BindView(R.id.txtTimeSeparator)
            TextView txtSeparator;
            @BindView(R.id.txtPlaceSeparator)
            TextView txtPlaceSeperator;
            @BindView(R.id.imgSelector)
            ImageView imgSelector;
            @BindView(R.id.tagLayout)
            LinearLayout tagLayout;
            @BindView(R.id.viewBottomSeperator)
            View bottomSeperator;

            public TripViewHolder(View view) {
                this.rootView = view;
                ButterKnife.bind(this, view);
                view.setTag(this);
            }

            /**
             * The trip must have a start point. setTripSections already drops trips without one,
             * because their title is empty.
             */
            public void bind(Trip trip, int groupPosition, int childPosition) {
                this.trip = trip;
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;

                final String placeA = trip.getStartPoint().getDisplayName();
                txtStartPlace.setText(placeA);
                txtStartTime.setText(this.trip.getStartPoint().getTimeForDisplay());
                // Distance is shown to one decimal place followed by the unit string.
                txtDistance.setText(NumberUtil.convertToFixedDecimalPlace(this.trip.getDistance(), 1) + " " +
                        StringUtil.getString(R.string.distance_unit));

                String placeB = "";
                if (this.trip.getEndPoint() != null) {
                    placeB = this.trip.getEndPoint().getDisplayName();
                    txtEndTime.setVisibility(View.VISIBLE);
                    txtSeparator.setVisibility(View.VISIBLE);
                    txtEndTime.setText(this.trip.getEndPoint().getTimeForDisplay());
                    txtEndPlace.setText(placeB);
                } else {
                    txtEndTime.setVisibility(View.INVISIBLE);
                    txtSeparator.setVisibility(View.INVISIBLE);
                    txtEndPlace.setText(getString(R.string.in_progress));
                }
                // Only show the place separator when both places are known.
                if (Utils.isEmpty(placeA) || Utils.isEmpty(placeB)) {
                    txtPlaceSeperator.setVisibility(View.GONE);
                } else {
                    txtPlaceSeperator.setVisibility(View.VISIBLE);
                }

                // The activated state is reset first because a recycled row may still carry it
                // from a previously selected trip.
                rootView.setActivated(false);
                if (selectedTrips.contains(this.trip)) {
                    rootView.setActivated(true);
                    imgSelector.setBackgroundResource(R.drawable.checkbox_small_on);
                } else {
                    imgSelector.setBackgroundResource(R.drawable.checkbox_small_off);
                }

                imgSelector.setOnClickListener(v -> {
                   // A checkbox tap toggles just this trip, which adds to the selection. A tap on
                   // the row itself replaces the selection.
                   handleListChildRowCheckBoxClick(this.trip, this.groupPosition);
                });

                // Clearing first drops tags left over from the trip this recycled row showed
                // before.
                tagLayout.removeAllViews();
                if (ListUtils.isEmpty(this.trip.getTags())) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    // At most seven tags are shown. A trip with ten tags shows its first seven.
                    int numItems = Math.min(7, this.trip.getTags().size());
                    for (int i = 0; i < numItems; i++) {
                        Tag tag = this.trip.getTags().get(i);
                        TripTag tripTag = new TripTag(getActivity());
                        tripTag.setTag(tag);
                        tripTag.updateBackground(TripTag.TagStyle.SMALL);
                        tagLayout.addView(tripTag, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    tagLayout.setVisibility(View.VISIBLE);
                }
                hideSeparatorIfRequired(groupPosition, childPosition);
            }

            void hideSeparatorIfRequired(int groupPos, int childPos) {
                // The last child hides its bottom divider. For example, in a group of 3 trips,
                // child 2 hides it and children 0 and 1 show it.
                if (childPos == getChildrenCount(groupPos) - 1) {
                    bottomSeperator.setVisibility(View.GONE);
                } else {
                    bottomSeperator.setVisibility(View.VISIBLE);
                }
            }

            void handleListChildRowCheckBoxClick(Trip tripSelected, int groupPosition) {
                if (selectedTrips.contains(tripSelected)) {
                    selectedTrips.removeAll(Collections.singleton(tripSelected));
                } else {
                    selectedTrips.add(tripSelected);
                }

                // Repeats the all-children check from checkParentIfAllChildrenSelected, so a
                // group's checkbox turns on or off as its last trip is toggled.
                List<Trip> childList = tripsDateHash.get(tripsDateArray.get(groupPosition));
                String groupKey = tripsDateArray.get(groupPosition);

                boolean allSelected = true;
                for (Trip tInfo : childList) {
                    if (!selectedTrips.contains(tInfo)) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    selectedTripGroups.add(groupKey);
                } else if (selectedTripGroups.contains(groupKey)) {
                    selectedTripGroups.removeAll(Collections.singleton(groupKey));
                }
                refreshListView();
            }
        }
    }
}
