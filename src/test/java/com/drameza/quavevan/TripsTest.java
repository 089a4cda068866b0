package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.insight.VehicleInsights;
import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.livemap.LiveMapFragment;
import com.drameza.quavevan.livemap.MapMarkerOverlay;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.tag.TripTag;
import com.drameza.quavevan.trips.TripMetricsActivity;
import com.drameza.quavevan.trips.TripsActivity;
import com.drameza.quavevan.trips.TripsMapActivity;
import com.drameza.quavevan.trips.VehicleTripsFragment;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.views.LabelChipSelector;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.quavevan.searchview.SearchView;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.StandIn;

/**
 * Trips: the trip list, the metrics panel (map, merge, unmerge, tag), the trip map, the monthly
 * metrics, and the tag and group pickers.
 */
public class TripsTest extends AppTestBase {

    /** The owner's trips screen from the drawer, once the first vehicle's trips have loaded. */
    static VehicleTripsFragment openTrips(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_trips, 0);
        // The fragment is added by tag and its trips load afterwards, so both are awaited; without
        // that, getTripsList could be null.
        waitFor(() -> trips(main) != null && trips(main).getTripsList() != null);
        return trips(main);
    }

    static MainActivity openMain() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // The live map is the first screen after login and is awaited before tests open anything
        // else.
        waitFor(() -> liveMap(main) != null);
        return main;
    }

    static VehicleTripsFragment trips(MainActivity main) {
        // Returns null until a fragment with that tag has been added.
        return (VehicleTripsFragment) main.getSupportFragmentManager().findFragmentByTag("VehicleTripsFragment");
    }

    static LiveMapFragment liveMap(MainActivity main) {
        return (LiveMapFragment) main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment");
    }

    static ExpandableListView list(VehicleTripsFragment f) {
        return f.getView().findViewById(android.R.id.list);
    }

    /** A row of the trip list as the list builds it: group g, child c. */
    static View row(VehicleTripsFragment f, int g, int c) {
        ExpandableListView lv = list(f);
        // A null convertView makes the adapter build a new row on each call. The returned view
        // reflects the current data, but it is not the view attached to the list, so ticking its
        // selector acts through the row's listeners.
        return lv.getExpandableListAdapter().getChildView(g, c, false, null, lv);
    }

    /** Group titles, each followed by its rows as "start place > end place | distance". */
    static List<String> shown(VehicleTripsFragment f) {
        // Groups and children are read from the adapter, not from laid-out children, so rows count
        // even when off screen.
        ExpandableListView lv = list(f);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            out.add(text(a.getGroupView(g, false, null, lv), R.id.txtGroupTitle));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = row(f, g, c);
                out.add(text(row, R.id.txtStartPlace) + " > " + text(row, R.id.txtEndPlace) + " | " + text(row, R.id.txtDistance));
            }
        }
        return out;
    }

    /** The same, made from the trips themselves: the day each started, its places and distance. */
    static List<String> expected(List<Trip> trips) {
        List<String> out = new ArrayList<>();
        for (Trip t : trips) {
            // daysBetween runs from today to the trip's start date, so past days are negative. 0
            // gives "Today", -1 gives "Yesterday", and any other value, such as -3, gives a
            // weekday and date like "EEEE, MMM d".
            int days = Days.daysBetween(LocalDate.now(), t.getStartPoint().getDateTime().toLocalDate()).getDays();
            String day = days == 0 ? "Today" : days == -1 ? "Yesterday" : t.getStartPoint().getDateTime().toString("EEEE, MMM d");
            // A day title is added only the first time it is seen, which matches the list only
            // when trips of the same day come one after another.
            if (!out.contains(day)) out.add(day);
            // A trip with no end point is shown as "In progress" in place of the end place.
            out.add(t.getStartPoint().getDisplayName() + " > " + (t.getEndPoint() == null ? "In progress" : t.getEndPoint().getDisplayName()) + " | " + miles(t.getDistance()));
        }
        return out;
    }

    static String miles(double d) {
        // The same NumberUtil formatting the rows use, to one decimal place, with " mi" appended.
        return NumberUtil.convertToFixedDecimalPlace(d, 1) + " mi";
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> keys(List<Trip> trips) {
        return trips.stream().map(Trip::getKey).collect(Collectors.toList());
    }

    static Trip trip(VehicleTripsFragment f, String key) {
        // get() throws when no trip has that key, which fails the test.
        return f.getTripsList().stream().filter(t -> t.getKey().equals(key)).findFirst().get();
    }

    static JsonElement stored(String key) {
        for (JsonElement e : StandIn.rows("trips")) if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e;
        return null;
    }

    static TextView panelButton(VehicleTripsFragment f, int id) {
        // Looked up inside the metrics panel, so a button with the same id elsewhere is not
        // picked.
        return f.getView().findViewById(R.id.tripMetricsView).findViewById(id);
    }

    /** The map a map view hands over. */
    static GoogleMap map(MapView view) {
        // The map arrives through a callback, so it is held in an AtomicReference and awaited
        // before being returned.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    static List<String> markerTitles(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    /** Builds and binds row i of a recycler view's adapter, as the list would show it. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView rv, int i) {
        // Creates and binds a holder for row i directly, so rows can be read and clicked without
        // laying out the RecyclerView. The view type is asked for first so the right layout is
        // inflated.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    @Test
    public void tripsShowByDayWithPlacesAndDistancesAndLoadMoreAtTheEnd() throws Exception {
        VehicleTripsFragment f = openTrips(openMain());
        List<Trip> trips = f.getTripsList();
        // Five trips are loaded at first, newest first.
        assertEquals(Arrays.asList("trip-van-3", "trip-van-2", "trip-van-1", "trip-van-5", "trip-van-4"), keys(trips));
        assertEquals(expected(trips), shown(f));
        assertTrue(shown(f).containsAll(Arrays.asList("Yesterday", "Depot > Warehouse | " + miles(trip(f, "trip-van-1").getDistance()),
                "6100 N Lamar Blvd, Austin > Capitol View Client | " + miles(trip(f, "trip-van-3").getDistance()))));
        // the newest completed trip is selected
        assertEquals(Arrays.asList("trip-van-3"), keys(f.getSelectedTripsList()));

        ExpandableListView lv = list(f);
        // The flat adapter counts group and child rows together.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 2, null, lv).performClick(); // "load more" at the end
        // Loading more adds two older trips, for seven in all, and the new last row is trip-van-6.
        waitFor(() -> f.getTripsList().size() == 7);
        assertEquals(expected(f.getTripsList()), shown(f));
        assertEquals("Depot > Warehouse | " + miles(trip(f, "trip-van-6").getDistance()), shown(f).get(shown(f).size() - 1));

        // pull to refresh: reloads and keeps the selection
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.getTripsListFragment()).onRefresh();
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertEquals(7, f.getTripsList().size());
        assertEquals(Arrays.asList("trip-van-3"), keys(f.getSelectedTripsList()));

        // another vehicle picked in the search is the one the trips screen opens with next time
        SearchView search = f.getView().findViewById(R.id.searchView);
        search.openSearchList();
        RecyclerView results = search.getListRecyclerView();
        // Every result row is built and checked, with no break, and the one named Sales Car is
        // clicked, which loads that vehicle's three trips.
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View r = item(results, i);
            if (text(r, R.id.detailTopText).equals("Sales Car")) r.performClick();
        }
        waitFor(() -> f.getTripsList().size() == 3);
        MainActivity main = (MainActivity) f.getActivity();
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_live_map, 0);
        VehicleTripsFragment again = openTrips(main);
        assertNotEquals(f, again);
        assertEquals("Sales Car", text(again.getView(), R.id.car_nickname_text));
        assertEquals(Arrays.asList("trip-sedan-live", "trip-sedan-2", "trip-sedan-1"), keys(again.getTripsList()));
    }

    @Test
    public void anAccountWithoutVehiclesShowsNoTrips() throws Exception {
        MainActivity main = openMain("lee@example.com", "lee-pass", "1003");
        waitFor(() -> liveMap(main) != null);
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_trips, 0);
        // For an account with no vehicles, the no-data layout shows, the drive prompt stays gone,
        // and no trips list is set.
        waitFor(() -> trips(main) != null && trips(main).getView().findViewById(R.id.relLayoutNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, trips(main).getView().findViewById(R.id.txt_please_take_a_drive).getVisibility());
        assertEquals(null, trips(main).getTripsList());
    }

    @Test
    public void mergingTwoAdjacentTripsSumsTheirDistanceAndUnmergingBringsBothBack() throws Exception {
        VehicleTripsFragment f = openTrips(openMain());
        // trip-van-3 is already selected on load, so ticking the next row selects two adjacent
        // trips.
        double sum = trip(f, "trip-van-2").getDistance() + trip(f, "trip-van-3").getDistance();
        row(f, 0, 1).findViewById(R.id.imgSelector).performClick(); // also tick trip-van-2
        assertEquals("Merge 2 trips", panelButton(f, R.id.btnMerge).getText().toString());
        panelButton(f, R.id.btnMerge).performClick();
        waitFor(() -> f.getTripsList().size() == 4);

        Trip merged = f.getTripsList().get(0);
        // The merged distance may differ from the sum by up to 0.015 miles.
        assertEquals(sum, merged.getDistance(), 0.015);
        assertEquals(expected(f.getTripsList()), shown(f));
        assertEquals(null, stored("trip-van-2"));
        assertEquals(2, stored(merged.getKey()).getAsJsonObject().getAsJsonArray("_parts").size());

        // The merged trip becomes the selection, and the same button now offers to unmerge it.
        assertEquals(keys(Arrays.asList(merged)), keys(f.getSelectedTripsList()));
        assertEquals("Unmerge 2 trips", panelButton(f, R.id.btnMerge).getText().toString());
        panelButton(f, R.id.btnMerge).performClick();
        waitFor(() -> f.getTripsList().size() == 5);
        // Unmerging restores the five original keys in their original order and removes the merged
        // row.
        assertEquals(Arrays.asList("trip-van-3", "trip-van-2", "trip-van-1", "trip-van-5", "trip-van-4"), keys(f.getTripsList()));
        assertEquals(expected(f.getTripsList()), shown(f));
        assertEquals(null, stored(merged.getKey()));
        assertNotEquals(null, stored("trip-van-2"));
    }

    @Test
    public void mergingTripsTickedOlderFirstPutsTheMergedTripInTheirPlace() throws Exception {
        VehicleTripsFragment f = openTrips(openMain());
        // Row positions are group, child: group 1 holds the two older trips.
        row(f, 1, 1).findViewById(R.id.imgSelector).performClick(); // tick trip-van-4
        row(f, 1, 0).findViewById(R.id.imgSelector).performClick(); // then trip-van-5
        row(f, 0, 0).findViewById(R.id.imgSelector).performClick(); // untick trip-van-3
        panelButton(f, R.id.btnMerge).performClick();
        waitFor(() -> f.getTripsList().size() == 4);
        // The three newer trips keep their places, and the merged trip takes the fourth slot where
        // its parts were.
        assertEquals(Arrays.asList("trip-van-3", "trip-van-2", "trip-van-1"), keys(f.getTripsList().subList(0, 3)));
        assertEquals(2, stored(f.getTripsList().get(3).getKey()).getAsJsonObject().getAsJsonArray("_parts").size());
    }

    @Test
    public void taggingATripBusinessIsStoredAndShownOnItsRow() throws Exception {
        VehicleTripsFragment f = openTrips(openMain());
        // trip-van-3 starts with no tags, and the tag button acts on the selected trip.
        assertEquals(0, stored("trip-van-3").getAsJsonObject().getAsJsonArray("tags").size());
        panelButton(f, R.id.btnTag).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "Tag as Business");
        waitFor(() -> stored("trip-van-3").getAsJsonObject().getAsJsonArray("tags").size() == 1);
        assertEquals("tag-biz-business", stored("trip-van-3").getAsJsonObject().getAsJsonArray("tags").get(0).getAsString());
        // The row is rebuilt on each check until its tag layout holds one TripTag view.
        waitFor(() -> ((LinearLayout) row(f, 0, 0).findViewById(R.id.tagLayout)).getChildCount() == 1);
        TripTag tag = (TripTag) ((LinearLayout) row(f, 0, 0).findViewById(R.id.tagLayout)).getChildAt(0);
        assertEquals("Business", tag.getTag().getValue());

        panelButton(f, R.id.btnTag).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear Tags");
        waitFor(() -> stored("trip-van-3").getAsJsonObject().getAsJsonArray("tags").size() == 0);
        // Clearing tags empties the stored array and hides the row's tag layout.
        waitFor(() -> row(f, 0, 0).findViewById(R.id.tagLayout).getVisibility() == View.GONE);
    }

    static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText wants an ArrayList<View>, so the list goes through a raw List cast.
        // found.get(0) throws when no view has the text.
        root.findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theMapButtonShowsTheSelectedTripsOnceEachAndSharesAPictureOfThem() throws Exception {
        MainActivity main = openMain();
        VehicleTripsFragment f = openTrips(main);
        double distance = trip(f, "trip-van-2").getDistance() + trip(f, "trip-van-3").getDistance();
        row(f, 0, 1).findViewById(R.id.imgSelector).performClick(); // trip-van-3 and trip-van-2
        panelButton(f, R.id.btnMap).performClick();
        TripsMapActivity mapActivity = next(main, TripsMapActivity.class);
        GoogleMap map = map(mapActivity.findViewById(R.id.mapView));
        // The wait is on an event marker, which shows that the trips' points have been drawn.
        waitFor(() -> markerTitles(map).contains("Hard-brake")); // drawn from the trips' points
        List<String> titles = markerTitles(map);
        titles.sort(null);
        // Sorted titles: each selected trip's start and end place plus the event, with a shared
        // place listed twice.
        assertEquals(Arrays.asList("6100 N Lamar Blvd, Austin", "6100 N Lamar Blvd, Austin", "Capitol View Client", "Hard-brake", "Warehouse"), titles);
        // The distance figure is rounded half up by adding 0.5 before truncating to int, so 7.6
        // miles shows as "8".
        assertEquals(String.valueOf((int) (distance + 0.5)), text(mapActivity.findViewById(R.id.distanceItem), R.id.value));

        shadowOf(mapActivity).clickMenuItem(R.id.item_share);
        waitFor(() -> shadowOf(mapActivity).peekNextStartedActivity() != null);
        Intent send = shadowOf(mapActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps the send intent in EXTRA_INTENT, and its text names the trip
        // count and the distance to two decimals.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n2 trips, " + NumberUtil.convertToFixedDecimalPlace(distance, 2)));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.drameza.quavevan.file.provider", picture.getAuthority());
        // Querying the shared content URI gives the picture's display name and a size greater than
        // zero.
        try (android.database.Cursor c = mapActivity.getContentResolver().query(picture, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("trip.png", c.getString(c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertTrue(c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void linksOpenTheTripMapWithItsPlacesAndTheVehiclesTrips() throws Exception {
        MainActivity main = openMain();
        // A MainActivity started with a single-trip link forwards to TripsMapActivity, which draws
        // one polyline and the trip's end places.
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).setData(DeepLink.trip("trip-van-1"))).setup().get();
        TripsMapActivity mapActivity = next(linked, TripsMapActivity.class);
        GoogleMap map = map(mapActivity.findViewById(R.id.mapView));
        waitFor(() -> map.getMarkers().size() >= 2 && map.getPolylines().size() == 1);
        assertTrue(markerTitles(map).containsAll(Arrays.asList("Depot", "Warehouse")));

        // A vehicle trips link forwards to TripsActivity, which hosts its own
        // VehicleTripsFragment.
        linked = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).setData(DeepLink.trips("veh-sedan"))).setup().get();
        TripsActivity tripsActivity = next(linked, TripsActivity.class);
        VehicleTripsFragment f = (VehicleTripsFragment) tripsActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContentForTripsView);
        waitFor(() -> f.getTripsList() != null);
        assertEquals("Sales Car", text(f.getView(), R.id.car_nickname_text));
        assertEquals(Arrays.asList("trip-sedan-live", "trip-sedan-2", "trip-sedan-1"), keys(f.getTripsList()));
        assertEquals(Arrays.asList("trip-sedan-2"), keys(f.getSelectedTripsList())); // the first completed one
        // The live trip is listed first with "In progress" as its end but is not selected.
        assertEquals("In progress", text(row(f, 0, 0), R.id.txtEndPlace));
        ((SearchView) f.getView().findViewById(R.id.searchView)).getNavigationButton().performClick();
        // The search bar's navigation button finishes TripsActivity.
        assertTrue(tripsActivity.isFinishing());
    }

    @Test
    public void tripMetricsForThisMonthShowTheStandInsTripCountAndMiles() throws Exception {
        MainActivity main = openMain();
        LiveMapFragment live = liveMap(main);
        // the search list is filled when it opens, so open it once the vehicles are on the map
        GoogleMap map = map(live.getChildFragmentManager().findFragmentById(R.id.vehicle_map_fragment).getView().findViewById(R.id.mapView));
        // Only markers tagged with VehicleRect count as vehicles, and three are awaited.
        waitFor(() -> map.getMarkers().stream().filter(m -> m.getTag() instanceof MapMarkerOverlay.VehicleRect).count() == 3);
        SearchView search = live.getView().findViewById(R.id.searchView);
        // Focusing the search field opens its list, which fills asynchronously.
        search.getSearchEditText().requestFocus();
        waitFor(() -> search.getListRecyclerView().getAdapter() != null && search.getListRecyclerView().getAdapter().getItemCount() > 0);
        RecyclerView results = search.getListRecyclerView();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View r = item(results, i);
            // The loop stops at the first row named Van 1, so only that vehicle's widget data is
            // opened.
            if (text(r, R.id.detailTopText).equals("Van 1")) { r.performClick(); break; }
        }
        View widget = main.findViewById(R.id.monthlyStatsWidget);
        RecyclerView months = widget.findViewById(R.id.recyclerView);
        waitFor(() -> months.getAdapter() != null && months.getAdapter().getItemCount() > 0);
        // early on a month's first day, before today's seeded trips fit, they all lie in the month before, so that one is opened
        int newest = period(LocalDate.now().withDayOfMonth(1)).getTripCount() > 0 ? 0 : 1;
        // Row 0 of the monthly widget is the current month, and row 1 the month before.
        item(months, newest).performClick();
        TripMetricsActivity metrics = next(main, TripMetricsActivity.class);
        waitFor(() -> !text(metrics.getWindow().getDecorView(), R.id.monthString).isEmpty());

        // The month shown, worked back from the first of this month by newest; with newest 1,
        // start is the first of last month.
        LocalDate start = LocalDate.now().withDayOfMonth(1).minusMonths(newest);
        VehicleInsights.VehiclePeriodScoreDataItem period = period(start);
        assertEquals(start.toString("MMMM YYYY"), text(metrics.getWindow().getDecorView(), R.id.monthString));
        assertEquals(String.valueOf(period.getTripCount()), text(metrics.getWindow().getDecorView(), R.id.txtTrips));
        // Trip count and mileage come from the same insights the screen uses, with mileage rounded
        // to a whole number.
        assertEquals(String.valueOf(Math.round(period.getMileage().doubleValue())), text(metrics.getWindow().getDecorView(), R.id.txtDistance));
        // the share of the month's trip points over 65 mph
        assertTrue(period.getOver65mphPct() > 0);
        assertEquals(String.valueOf(period.getOver65mphPct()), text(metrics.getWindow().getDecorView(), R.id.txtOverSpeed));
        // only this month has no next one; the previous one can be shown, and then this one again
        assertEquals(newest == 0 ? View.INVISIBLE : View.VISIBLE, metrics.findViewById(R.id.chevronLeft).getVisibility());
        // Each chevronRight tap moves one month further back, and its month title is awaited
        // before the next tap.
        for (int back = 1; back <= 2; back++) {
            String month = start.minusMonths(back).toString("MMMM YYYY");
            metrics.findViewById(R.id.chevronRight).performClick();
            waitFor(() -> text(metrics.getWindow().getDecorView(), R.id.monthString).equals(month));
        }
        // two months back there are no trips
        assertEquals(View.VISIBLE, metrics.findViewById(R.id.txtNoData).getVisibility());
        assertEquals("-", text(metrics.getWindow().getDecorView(), R.id.txtTrips));
        // Older months can still move forward again, and one chevronLeft tap goes back to the
        // month before start.
        assertEquals(View.VISIBLE, metrics.findViewById(R.id.chevronLeft).getVisibility());
        metrics.findViewById(R.id.chevronLeft).performClick();
        waitFor(() -> text(metrics.getWindow().getDecorView(), R.id.monthString).equals(start.minusMonths(1).toString("MMMM YYYY")));
    }

    /** The van's figures for the month starting at start, as the stand-in gives them. */
    static VehicleInsights.VehiclePeriodScoreDataItem period(LocalDate start) {
        // Calls the insights endpoint directly for the whole month, from start to the month's last
        // day, and blocks on the single result. The figures are read from the second result
        // entry's first period item.
        VehicleInsights insights = QuavevanRetrofit.getVehicleInsights("veh-van", start, start.dayOfMonth().withMaximumValue()).toBlocking().single();
        return insights.getResults().get(1).getVehiclePeriodScoreData().get(0);
    }

    @Test
    public void pickingTwoTagsForTheLiveMapFilterReturnsBothSorted() throws Exception {
        MainActivity main = openMain();
        LiveMapFragment live = liveMap(main);
        SearchView search = live.getView().findViewById(R.id.searchView);
        search.getFilterButton().performClick();
        View filter = search.getFilterView();
        filter.findViewById(R.id.tagSelector).findViewById(R.id.arrow).performClick();
        TagSelectionActivity picker = next(main, TagSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously; the account has two tags, listed by name.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) names.add(text(item(rows, i), R.id.name));
        assertEquals(Arrays.asList("Delivery", "Rental"), names);
        // Tags are tapped in reverse order, yet the returned keys come back sorted.
        item(rows, 1).performClick(); // Rental first, then Delivery
        item(rows, 0).performClick();
        picker.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is handed to MainActivity by hand, which fills the filter's
        // tag chips.
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("tag-biz-delivery", "tag-biz-rental"), Arrays.asList(((LabelChipSelector) filter.findViewById(R.id.tagSelector)).getKeyValues()));
    }

    @Test
    public void pickingGroupsForTheLiveMapFilterReturnsThemAndAParentReplacesItsChildren() throws Exception {
        MainActivity main = openMain();
        SearchView search = liveMap(main).getView().findViewById(R.id.searchView);
        search.getFilterButton().performClick();
        View filter = search.getFilterView();
        filter.findViewById(R.id.groupSelector).findViewById(R.id.arrow).performClick();
        GroupSelectionActivity picker = next(main, GroupSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) names.add(text(item(rows, i), R.id.name));
        // Rows are located by name, not by position, and are ticked South before North, yet the
        // keys come back sorted.
        item(rows, names.indexOf("South Crew")).performClick();
        item(rows, names.indexOf("North Crew")).performClick();
        picker.findViewById(R.id.doneButton).performClick();
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        LabelChipSelector groups = filter.findViewById(R.id.groupSelector);
        assertEquals(Arrays.asList("grp-north", "grp-south"), Arrays.asList(groups.getKeyValues()));

        filter.findViewById(R.id.groupSelector).findViewById(R.id.arrow).performClick();
        picker = next(main, GroupSelectionActivity.class);
        RecyclerView rows2 = picker.findViewById(R.id.recyclerView);
        waitFor(() -> rows2.getAdapter() != null && rows2.getAdapter().getItemCount() > 0);
        // The reopened picker is ticked at the parent's position, and the returned keys hold only
        // that parent, with its two children dropped.
        item(rows2, names.indexOf("All Crews")).performClick();
        picker.findViewById(R.id.doneButton).performClick();
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("grp-all"), Arrays.asList(groups.getKeyValues()));
    }
}
