/*
 * Robolectric tests for the live map of the owner's business account: vehicle pins, the search
 * list, text search, the filters, the map layer options and the vehicle sheet with its widgets and
 * menu actions. open must run first in each test, since it fills the shared fields main, liveMap,
 * map and search that every helper reads. names reads the visible vehicle pins, rows reads the
 * search list, and both return sorted text so assertions don't depend on display order. pick
 * drives a selector screen and hands its result back to MainActivity, apply runs the filter, and
 * StandIn's rules table is checked for the motion monitor.
 */
package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.livemap.AdvancedFilterSelectionActivity;
import com.drameza.quavevan.livemap.LiveMapFragment;
import com.drameza.quavevan.livemap.MapMarkerOverlay;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavevan.searchview.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StandIn;

/** The live map: vehicles on the map and in the search list, search, filters, the vehicle sheet and its actions. */
public class LiveMapTest extends AppTestBase {

    /**
     * Set by open; null until it has run.
     */
    private MainActivity main;
    private LiveMapFragment liveMap;
    private GoogleMap map;
    private SearchView search;

    /** Opens the owner's business account and waits until its three vehicles are on the map. */
    private void open() throws Exception {
        main = openMain("owner@example.com", "owner-pass", "1001");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment") != null);
        liveMap = (LiveMapFragment) main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment");
        // The map view lives in a child fragment of the live map fragment.
        MapView view = mapFragmentView().findViewById(R.id.mapView);
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        // The map arrives through an asynchronous callback, so it is captured in an
        // AtomicReference and awaited.
        view.getMapAsync(ready::set);
        waitFor(() -> ready.get() != null);
        map = ready.get();
        // The pins are added after the vehicles load, so the test waits for all three.
        waitFor(() -> names().size() == 3);
        search = liveMap.getView().findViewById(R.id.searchView);
    }

    private View mapFragmentView() {
        return liveMap.getChildFragmentManager().findFragmentById(R.id.vehicle_map_fragment).getView();
    }

    /** Names of the vehicles whose pins show on the map. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers())
            if (m.isVisible() && m.getTag() instanceof MapMarkerOverlay.VehicleRect)
                out.add(((MapMarkerOverlay.VehicleRect) m.getTag()).getData().getName());
        // Sorted in natural order, so the results compare to a fixed list whatever order the
        // markers were added in.
        out.sort(null);
        return out;
    }

    /** "name/driver" of each row of the search list. */
    private List<String> rows() {
        RecyclerView list = search.getListRecyclerView();
        List<String> out = new ArrayList<>();
        // Each row yields "name/driver", for example "Van 1/Dana Diaz"; only attached rows are
        // read.
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(text(list.getChildAt(i), R.id.detailTopText) + "/" + text(list.getChildAt(i), R.id.detailBottomText));
        out.sort(null);
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View withText(View root, String text) {
        // Depth-first search for the first shown TextView whose text equals the string; isShown
        // means it and every ancestor are visible.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static void clickRow(RecyclerView list, String text) {
        waitFor(() -> withText(list, text) != null);
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
    }

    /** Taps the item of the latest dialog (a bottom sheet) with the given text. */
    private static void choose(String text) {
        // Searches the latest dialog's decor view, since the sheet's items are not in the
        // activity's layout.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private void openSearchList() {
        // Focusing the search field opens the list of all three vehicles.
        search.getSearchEditText().requestFocus();
        waitFor(() -> rows().size() == 3);
    }

    private View selectVehicle(String name) {
        openSearchList();
        clickRow(search.getListRecyclerView(), name);
        View sheet = liveMap.getView().findViewById(R.id.bottomSheet);
        // The address is filled after the name, so both are awaited before the sheet is returned.
        waitFor(() -> name.equals(text(sheet, R.id.txtName)) && text(sheet, R.id.vehiclePlaceAddress).length() > 0);
        return sheet;
    }

    /** Opens a selector of the filter view, acts in the screen it starts and hands its result back. */
    private <T extends Activity> void pick(int selector, Class<T> type, String row) {
        // The filter button is pressed only while no filter view exists yet, so a filter view that
        // is already open is reused.
        if (search.getFilterView() == null) search.getFilterButton().performClick();
        search.getFilterView().findViewById(selector).findViewById(R.id.chip_holder).performClick();
        T screen = next(main, type);
        clickRow(screen.findViewById(R.id.recyclerView), row);
        screen.findViewById(R.id.doneButton).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not pass results between activities; this delivers the finished
        // screen's result code and intent to MainActivity as its activity result.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void apply() {
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        // The idle lets the filter apply and the pins update.
        idle(300);
    }

    @Test
    public void liveMapShowsTheAccountsVehiclesOnTheMapAndInTheSearchList() throws Exception {
        open();
        assertEquals(Arrays.asList("Family SUV", "Sales Car", "Van 1"), names());
        openSearchList();
        assertEquals(Arrays.asList("Family SUV/Olivia Owens", "Sales Car/Alex Alvarez", "Van 1/Dana Diaz"), rows());
    }

    @Test
    public void aFingerTapOnTheSearchFieldShowsTheVehiclesList() throws Exception {
        // Touch mode is set before the screen opens, so the field gets a real tap rather than a
        // focus request.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        open();
        View field = search.getSearchEditText();
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up 50 ms apart at the same point form a tap.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(field.isInTouchMode());
        waitFor(() -> rows().size() == 3);
    }

    @Test
    public void searchingADriversNameLeavesThatDriversVehicle() throws Exception {
        open();
        openSearchList();
        // A lower-case surname matches the driver Alex Alvarez, so the match ignores case and
        // searches driver names.
        search.getSearchEditText().setText("alvarez");
        waitFor(() -> rows().size() == 1);
        assertEquals(Arrays.asList("Sales Car/Alex Alvarez"), rows());
    }

    @Test
    public void advancedFilterMovingLeavesMovingVehiclesAndAFilterMatchingNoneSaysSo() throws Exception {
        open();
        pick(R.id.advancedSelector, AdvancedFilterSelectionActivity.class, "In Motion");
        apply();
        assertEquals(Arrays.asList("Sales Car"), names());
        // The choice In Motion is kept in the livemap preferences as "1".
        assertEquals("1", main.getSharedPreferences("livemap", Context.MODE_PRIVATE).getString("advanced", null));

        // Categories combine with AND: the moving vehicle carries no Delivery tag.
        pick(R.id.tagSelector, TagSelectionActivity.class, "Delivery");
        apply();
        // With both filters active no vehicle is left, and the empty-state text appears in the
        // fragment.
        assertEquals(new ArrayList<>(), names());
        assertTrue(withText(liveMap.getView(), main.getString(R.string.no_vehicles)) instanceof TextView);

        search.getFilterButton().performClick();
        // Clearing all filters before picking the group leaves only the group filter active.
        search.getFilterView().findViewById(R.id.btnClearAll).performClick();
        pick(R.id.groupSelector, GroupSelectionActivity.class, "North Crew");
        apply();
        assertEquals(Arrays.asList("Van 1"), names());
        assertEquals(null, withText(liveMap.getView(), main.getString(R.string.no_vehicles)));
    }

    @Test
    public void layerSheetTogglesTheMapAndZoomToAllShowsEveryVehicle() throws Exception {
        open();
        View vm = mapFragmentView();
        // Each toggle is clicked once: traffic turns on, satellite gives the hybrid map type, and
        // places and clusters turn their preferences off, as the asserts below check.
        vm.findViewById(R.id.btnLayerOptions).performClick();
        vm.findViewById(R.id.showTraffic).performClick();
        vm.findViewById(R.id.showSatellite).performClick();
        vm.findViewById(R.id.showPlaces).performClick();
        vm.findViewById(R.id.showClusters).performClick();
        assertTrue(map.isTrafficEnabled() && PreferencesUtil.getMapShowTraffic());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertFalse(PreferencesUtil.getMapShowGeoFences() || PreferencesUtil.getMapShowClusters());
        assertEquals(View.VISIBLE, vm.findViewById(R.id.showTrafficEnabled).getVisibility());

        // The camera is moved far from the vehicles first, so zoom-to-all must actually move it
        // for the check to pass.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 3));
        vm.findViewById(R.id.btnZoomToAll).performClick();
        // The idle lets the camera move finish before the visible region is read.
        idle(500);
        for (Marker m : map.getMarkers())
            if (m.getTag() instanceof MapMarkerOverlay.VehicleRect)
                assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition()));
    }

    @Test
    public void selectingAVehicleShowsItsNameDriverAndAddressAndItsWidgetsOpenTheirScreens() throws Exception {
        open();
        View sheet = selectVehicle("Van 1");
        assertEquals("Dana Diaz", text(sheet, R.id.vehicleDriver));
        assertEquals("1100 Congress Ave, Austin", text(sheet, R.id.vehiclePlaceAddress));

        List<String> started = new ArrayList<>();
        Runnable drain = () -> {
            idle(100);
            // Records each started activity as its short class name plus its data URI, or its
            // vehicleKey extra when it has no data, for example ".trips.TripsActivity veh-van".
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (i.getComponent() != null) started.add(i.getComponent().getShortClassName() + " " + (i.getData() != null ? i.getData() : i.getStringExtra("vehicleKey")));
        };
        Consumer<View> tap = v -> {
            v.performClick();
            drain.run();
        };
        // Earlier starts are cleared so only the taps below are recorded.
        shadowOf(main).clearNextStartedActivities();
        RecyclerView daily = sheet.findViewById(R.id.dailyStatsWidget).findViewById(R.id.recyclerView);
        RecyclerView monthly = sheet.findViewById(R.id.monthlyStatsWidget).findViewById(R.id.recyclerView);
        RecyclerView trips = sheet.findViewById(R.id.tripsMapWidget).findViewById(R.id.recyclerView);
        // The three widget lists fill after loading, so the test waits until each has a row to
        // tap.
        waitFor(() -> daily.getChildCount() > 0 && monthly.getChildCount() > 0 && trips.getChildCount() > 0);
        tap.accept(daily.getChildAt(0));
        tap.accept(monthly.getChildAt(0));
        tap.accept(trips.getChildAt(0));
        tap.accept(sheet.findViewById(R.id.maintenanceLayout));
        tap.accept(sheet.findViewById(R.id.engineLayout));
        tap.accept(sheet.findViewById(R.id.fuelLayout));
        sheet.findViewById(R.id.menuButton).performClick();
        choose(main.getString(R.string.widget_item_vehicle_settings));
        drain.run();
        sheet.findViewById(R.id.menuButton).performClick();
        choose(main.getString(R.string.widget_item_mark_location));
        drain.run();
        // The trip row opens MainActivity with a trip link, and Mark location starts PlaceActivity
        // with neither data nor a vehicle key, hence "null".
        assertEquals(Arrays.asList(".trips.TripsActivity veh-van", ".trips.TripMetricsActivity veh-van", ".main.MainActivity quavevan://trips/vehicle/trip-van-3",
                ".maintenance.VehicleServiceActivity veh-van", ".vehicle.TroubleCodesActivity veh-van", ".activities.FuelFinderActivity veh-van",
                ".vehicle.VehicleEditActivity veh-van", ".places.PlaceActivity null"), started);
    }

    @Test
    public void motionMonitorForOneHourStoresARuleAndStoppingItDeletesIt() throws Exception {
        open();
        View sheet = selectVehicle("Van 1");
        sheet.findViewById(R.id.menuButton).performClick();
        choose(main.getString(R.string.widget_item_motion_monitor));
        choose("1 hour");
        // Choosing one hour stores a single rule in the backend.
        waitFor(() -> StandIn.rows("rules").size() == 1);
        JsonObject rule = StandIn.rows("rules").get(0).getAsJsonObject();
        assertEquals("TripStart", rule.getAsJsonArray("events").get(0).getAsString());
        assertEquals("MotionMonitorNotificationAction", rule.getAsJsonArray("actions").get(0).getAsJsonObject().get("type").getAsString());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (JsonElement c : rule.getAsJsonArray("conditions")) {
            JsonObject o = c.getAsJsonObject();
            // The vehicle condition names the van; the other conditions must span exactly one hour
            // between start and end, parsed with the pattern above.
            if (o.get("type").getAsString().equals("VehicleCondition")) assertEquals("veh-van", o.get("vehicle_key").getAsString());
            else assertEquals(Duration.ofHours(1), Duration.between(LocalDateTime.parse(o.get("start_time").getAsString(), f), LocalDateTime.parse(o.get("end_time").getAsString(), f)));
        }

        sheet.findViewById(R.id.menuButton).performClick();
        choose(main.getString(R.string.widget_item_motion_monitor));
        choose("Stop");
        // Stop deletes the rule, leaving the table empty.
        waitFor(() -> StandIn.rows("rules").size() == 0);
    }
}
