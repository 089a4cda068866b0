package com.drameza.quavevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drameza.quavevan.livemap.AdvancedFilterSelectionActivity;
import com.drameza.quavevan.livemap.LiveMapFragment;
import com.drameza.quavevan.livemap.MapMarkerOverlay;
import com.drameza.quavevan.main.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.quavevan.searchview.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

public class LiveMapTest extends AppTestBase {

    private MainActivity main;
    private LiveMapFragment liveMap;

    private LiveMapFragment open() throws Exception {
        main = openMain("owner@example.com", "owner-pass", "1001");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment") != null);
        liveMap = (LiveMapFragment) main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment");
        return liveMap;
    }

    private GoogleMap map() {
        MapView view = liveMap.getChildFragmentManager().findFragmentById(R.id.vehicle_map_fragment).getView().findViewById(R.id.mapView);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    static List<String> names(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers())
            if (m.getTag() instanceof MapMarkerOverlay.VehicleRect && m.isVisible()) out.add(((MapMarkerOverlay.VehicleRect) m.getTag()).getData().getName());
        return out;
    }

    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.detailTopText)).getText() + "/" + ((TextView) list.getChildAt(i).findViewById(R.id.detailBottomText)).getText());
        return out;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    void drain(String label) {
        Intent it;
        while ((it = shadowOf(main).getNextStartedActivity()) != null) System.out.println("STARTED " + label + " " + it + " extras=" + (it.getExtras() == null ? null : it.getExtras().keySet()) + " data=" + it.getData());
    }

    <T extends Activity> T result(Class<T> type, java.util.function.Consumer<T> act) {
        T a = next(main, type);
        idle(1500);
        act.accept(a);
        idle(300);
        System.out.println("RESULT " + type.getSimpleName() + " code=" + shadowOf(a).getResultCode() + " finishing=" + a.isFinishing());
        shadowOf(main).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle(300);
        return a;
    }

    static View clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (withText(list.getChildAt(i), text) != null) { list.getChildAt(i).performClick(); return list.getChildAt(i); }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void explore2() throws Exception {
        open();
        GoogleMap map = map();
        waitFor(() -> names(map).size() >= 2);
        drain("start");
        SearchView search = liveMap.getView().findViewById(R.id.searchView);
        search.getFilterButton().performClick();
        idle(300);
        search.getFilterView().findViewById(R.id.advancedSelector).findViewById(R.id.chip_holder).performClick();
        result(AdvancedFilterSelectionActivity.class, a -> { clickRow(a.findViewById(R.id.recyclerView), "In Motion"); a.findViewById(R.id.doneButton).performClick(); });
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        idle(1000);
        System.out.println("FILTERED moving " + names(map) + " open=" + search.isOpen());
        search.getFilterButton().performClick();
        idle(300);
        search.getFilterView().findViewById(R.id.tagSelector).findViewById(R.id.chip_holder).performClick();
        result(com.drameza.quavevan.tag.TagSelectionActivity.class, a -> { clickRow(a.findViewById(R.id.recyclerView), "Delivery"); a.findViewById(R.id.doneButton).performClick(); });
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        idle(1000);
        View snack = withText(liveMap.getView().findViewById(R.id.coordinatorLayout), main.getString(R.string.no_vehicles));
        System.out.println("FILTERED none " + names(map) + " snack=" + snack + " " + (snack == null ? "" : snack.getParent() + " shown=" + snack.isShown()));
        search.getFilterButton().performClick();
        idle(300);
        search.getFilterView().findViewById(R.id.btnClearAll).performClick();
        search.getFilterView().findViewById(R.id.groupSelector).findViewById(R.id.chip_holder).performClick();
        result(com.drameza.quavevan.groups.GroupSelectionActivity.class, a -> { RecyclerView l = a.findViewById(R.id.recyclerView); for (int i = 0; i < l.getChildCount(); i++) System.out.println("GROUPROW " + ((TextView) l.getChildAt(i).findViewById(R.id.name)).getText()); clickRow(l, "North Crew"); a.findViewById(R.id.doneButton).performClick(); });
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        idle(1000);
        System.out.println("FILTERED north " + names(map) + " prefs=" + main.getSharedPreferences("livemap", 0).getAll());
        search.getFilterButton().performClick();
        idle(300);
        search.getFilterView().findViewById(R.id.btnClearAll).performClick();
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        idle(1000);
        System.out.println("FILTERED cleared " + names(map));
        drain("filters");

        // layers
        View vm = liveMap.getChildFragmentManager().findFragmentById(R.id.vehicle_map_fragment).getView();
        vm.findViewById(R.id.btnLayerOptions).performClick(); idle(300);
        vm.findViewById(R.id.showTraffic).performClick(); idle(300);
        vm.findViewById(R.id.showSatellite).performClick(); idle(300);
        vm.findViewById(R.id.showPlaces).performClick(); idle(2000);
        int places = 0; for (Marker m : map.getMarkers()) if (m.isVisible() && !(m.getTag() instanceof MapMarkerOverlay.VehicleRect) && !(m.getTag() instanceof MapMarkerOverlay.LabelRect)) { places++; System.out.println("PLACE " + m.getTitle() + " " + m.getTag()); }
        System.out.println("LAYERS traffic=" + map.isTrafficEnabled() + " type=" + map.getMapType() + " places=" + places + " enabledVis=" + vm.findViewById(R.id.showTrafficEnabled).getVisibility());
        vm.findViewById(R.id.showClusters).performClick(); idle(1000);
        System.out.println("CLUSTERS " + com.drameza.quavevan.utils.PreferencesUtil.getMapShowClusters() + " markers=" + map.getMarkers().size());
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(10, 10), 3)); idle(300);
        vm.findViewById(R.id.btnZoomToAll).performClick(); idle(1000);
        System.out.println("ZOOM " + map.getCameraPosition());

        // select Van 1 via search and exercise the widgets
        search.getSearchEditText().requestFocus(); idle(300);
        clickRow(search.getListRecyclerView(), "Van 1"); idle(4000);
        View sheet = liveMap.getView().findViewById(R.id.bottomSheet);
        RecyclerView daily = sheet.findViewById(R.id.dailyStatsWidget).findViewById(R.id.recyclerView);
        RecyclerView monthly = sheet.findViewById(R.id.monthlyStatsWidget).findViewById(R.id.recyclerView);
        RecyclerView trips = sheet.findViewById(R.id.tripsMapWidget).findViewById(R.id.recyclerView);
        System.out.println("WIDGETS daily=" + daily.getChildCount() + "/" + (daily.getAdapter() == null ? -1 : daily.getAdapter().getItemCount()) + " monthly=" + monthly.getChildCount() + " trips=" + trips.getChildCount() + "/" + (trips.getAdapter() == null ? -1 : trips.getAdapter().getItemCount()));
        if (daily.getChildCount() > 0) { daily.getChildAt(0).performClick(); idle(200); drain("daily"); }
        if (monthly.getChildCount() > 0) { monthly.getChildAt(0).performClick(); idle(200); drain("monthly"); }
        if (trips.getChildCount() > 0) {
            trips.getChildAt(0).performClick(); idle(200); drain("tripcard");
            trips.getChildAt(0).findViewById(R.id.btnWidgetTag).performClick(); idle(300);
            Dialog tagSheet = ShadowDialog.getLatestDialog();
            System.out.println("TAGSHEET " + tagSheet);
            View biz = withText(tagSheet.getWindow().getDecorView(), "Tag as Personal");
            if (biz != null) { biz.performClick(); idle(1500); }
            for (Object r : StandIn.rows("trips")) if (r.toString().contains("trip-van-1")) System.out.println("TRIP " + r.toString().substring(0, Math.min(300, r.toString().length())));
            trips.getChildAt(0).findViewById(R.id.txtDriverName).performClick(); idle(200);
            drain("driver");
            trips.getChildAt(0).findViewById(R.id.btnWidgetAction).performClick(); idle(300);
            System.out.println("TRIPACTION dialog " + ShadowDialog.getLatestDialog());
        }
        View vd = sheet.findViewById(R.id.vehicleWidgetDetail);
        vd.findViewById(R.id.maintenanceLayout).performClick(); idle(200); drain("maintenance");
        vd.findViewById(R.id.engineLayout).performClick(); idle(200); drain("engine");
        System.out.println("PERK " + vd.findViewById(R.id.enginePerkLayout).getVisibility());
        // actions
        for (String item : new String[]{"widget_item_vehicle_settings", "widget_item_directions", "widget_item_mark_location", "widget_item_refresh"}) {
            sheet.findViewById(R.id.menuButton).performClick(); idle(200);
            int id = main.getResources().getIdentifier(item, "string", main.getPackageName());
            View row = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(id));
            System.out.println("ACTION " + item + " row=" + (row != null));
            if (row != null) { row.performClick(); idle(1000); drain(item); }
        }
    }

    static List<View> allWithText(View root, String text, List<View> out) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) allWithText(((ViewGroup) root).getChildAt(i), text, out);
        return out;
    }

    @Test
    public void explore3() throws Exception {
        open();
        GoogleMap map = map();
        waitFor(() -> names(map).size() >= 2);
        drain("start");
        View vm = liveMap.getChildFragmentManager().findFragmentById(R.id.vehicle_map_fragment).getView();
        vm.findViewById(R.id.btnZoomToAll).performClick(); idle(1500);
        int places = 0; for (Marker m : map.getMarkers()) if (m.isVisible() && m.getTag() instanceof String) { places++; System.out.println("PLACE " + m.getTitle()); }
        System.out.println("PLACES " + places + " zoom " + map.getCameraPosition().zoom);
        SearchView search = liveMap.getView().findViewById(R.id.searchView);
        search.getSearchEditText().requestFocus(); idle(300);
        clickRow(search.getListRecyclerView(), "Van 1"); idle(4000);
        View sheet = liveMap.getView().findViewById(R.id.bottomSheet);
        RecyclerView trips = sheet.findViewById(R.id.tripsMapWidget).findViewById(R.id.recyclerView);
        trips.getChildAt(0).findViewById(R.id.btnWidgetTag).performClick(); idle(300);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tag as Personal").performClick(); idle(1500);
        for (Object r : StandIn.rows("trips")) if (r.toString().contains("trip-van-3")) System.out.println("TRIP " + r);
        System.out.println("TAGBTN " + ((TextView) trips.getChildAt(0).findViewById(R.id.btnWidgetTag)).getText());
        trips.getChildAt(0).findViewById(R.id.txtDriverName).performClick(); idle(200);
        Intent drv = shadowOf(main).getNextStartedActivity();
        Activity sel = Robolectric.buildActivity(com.drameza.quavevan.users.SelectDriverActivity.class, drv).setup().get();
        idle(2000);
        RecyclerView dl = sel.findViewById(R.id.recyclerView);
        System.out.println("DRIVERS " + (dl == null ? "no recyclerView" : allWithText(sel.getWindow().getDecorView(), "Alex Alvarez", new ArrayList<>()).size()));
        View alex = withText(sel.getWindow().getDecorView(), "Alex Alvarez");
        if (alex != null) { View p = alex; while (p.getParent() instanceof View && !p.isClickable()) p = (View) p.getParent(); p.performClick(); idle(300); }
        System.out.println("DRIVER RESULT " + shadowOf(sel).getResultCode() + " " + shadowOf(sel).getResultIntent() + " finishing=" + sel.isFinishing());
        if (shadowOf(sel).getResultIntent() != null) { shadowOf(main).receiveResult(drv, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent()); idle(1500); }
        for (Object r : StandIn.rows("trips")) if (r.toString().contains("trip-van-3")) System.out.println("TRIP " + r);
        System.out.println("DRIVERNAME " + ((TextView) trips.getChildAt(0).findViewById(R.id.txtDriverName)).getText());
        trips.getChildAt(0).findViewById(R.id.btnWidgetAction).performClick(); idle(300);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.livemap_share)).performClick(); idle(1500);
        drain("share");
        sheet.findViewById(R.id.vehicleWidgetDetail).findViewById(R.id.fuelLayout).performClick(); idle(200); drain("fuel");
        sheet.findViewById(R.id.menuButton).performClick(); idle(200);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.widget_item_refresh)).performClick(); idle(3000);
        System.out.println("AFTER REFRESH " + names(map));
        // filter none + snackbar
        search.getFilterButton().performClick(); idle(300);
        search.getFilterView().findViewById(R.id.advancedSelector).findViewById(R.id.chip_holder).performClick();
        result(AdvancedFilterSelectionActivity.class, a -> { clickRow(a.findViewById(R.id.recyclerView), "Stale Location"); a.findViewById(R.id.doneButton).performClick(); });
        search.getFilterView().findViewById(R.id.btnApply).performClick();
        idle(1500);
        for (View v : allWithText(main.getWindow().getDecorView(), main.getString(R.string.no_vehicles), new ArrayList<>())) System.out.println("NOVEH " + v + " shown=" + v.isShown() + " parent=" + v.getParent());
    }

    @Test
    public void exploreLink() throws Exception {
        signIn("owner@example.com", "owner-pass");
        com.drameza.quavevan.model.UserModel.setQuavevanAccountId("1001");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("quavevan://livemap/veh-sedan"))).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment") != null);
        liveMap = (LiveMapFragment) main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment");
        idle(6000);
        View sheet = liveMap.getView().findViewById(R.id.bottomSheet);
        System.out.println("LINK name=" + ((TextView) sheet.findViewById(R.id.txtName)).getText() + " intent=" + main.getIntent());
    }
}
