package com.drameza.quavevan;

import static com.drameza.quavevan.DevicesTest.settingsItem;
import static com.drameza.quavevan.VehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.places.PlaceActivity;
import com.drameza.quavevan.places.PlaceInfoPageFragment;
import com.drameza.quavevan.places.PlaceLocationPageFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import xyz.sahildave.widget.SearchViewLayout;

/**
 * Places: the list, adding and editing a place on its two pages, deleting one.
 */
public class PlacesTest extends AppTestBase {

    /**
     * Reuses DevicesTest's settings helper, passing the settings menu id and the simple class name
     * the opened fragment is expected to have.
     */
    static Fragment places(MainActivity main) {
        return settingsItem(main, R.id.nav_settings_places, "PlacesListFragment");
    }

    /** The texts of the list, laid out. */
    static List<String> shown(RecyclerView list) {
        // A RecyclerView only creates and binds row views during layout, and under Robolectric
        // nothing lays it out. The list is therefore measured and laid out in a fixed 1080 by 4000
        // pixel box before texts reads its children. A row past that height gets no view and its
        // text is not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    /** The list, once it shows the given text. */
    static RecyclerView list(Fragment f, String text) {
        // The view is found again on each call, so it belongs to the fragment's current view
        // hierarchy.
        RecyclerView list = f.getView().findViewById(R.id.listRefreshable);
        waitFor(() -> shown(list).contains(text));
        return list;
    }

    static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, and a row matches when any of its texts equals the
        // name, so the first such row wins. When none matches an AssertionError is thrown rather
        // than null being returned.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    static <T extends Fragment> T page(PlaceActivity pa, Class<T> type) {
        // The page fragments are added after the activity starts, so this waits until one of the
        // requested type is in the fragment manager. The type filter then picks it out among the
        // other fragments there.
        waitFor(() -> pa.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(pa.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Taps the row, follows the list to PlaceActivity and goes on to its second page. */
    static PlaceInfoPageFragment edit(MainActivity main, RecyclerView list, String name) {
        row(list, name).performClick();
        PlaceActivity pa = next(main, PlaceActivity.class);
        // The info page only exists after Next on the location page, and the short idle lets that
        // page change run before it is looked up.
        page(pa, PlaceLocationPageFragment.class).getView().findViewById(R.id.btnNext).performClick();
        idle(100);
        return page(pa, PlaceInfoPageFragment.class);
    }

    /** The stored place of that name and account. */
    static JsonObject stored(String name, String account) {
        // Both the name and the _account field must match, because the same name is stored under
        // more than one account (a Depot row exists for acct-biz and one is added for acct-home).
        // The method returns null when no row matches, which the delete test uses.
        for (JsonElement p : StandIn.rows("places"))
            if (p.getAsJsonObject().get("name").getAsString().equals(name) && p.getAsJsonObject().get("_account").getAsString().equals(account)) return p.getAsJsonObject();
        return null;
    }

    @Test
    public void listShowsTheSeedPlacesWithTheirGeofence() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        Fragment f = places(main);
        // The wait is on a later row, so the whole seeded list is present before it is read.
        List<String> shown = shown(list(f, "Capitol View Client"));
        // The first row's texts, in order, are its name, its address and its geofence shape label.
        assertEquals(List.of("Depot", "1200 E 5th St, Austin", "Geofence: Circle"), shown.subList(0, 3));
        assertTrue(shown.containsAll(List.of("Warehouse", "9800 N Lamar Blvd, Austin")));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.btnCreatePlace).getVisibility());
    }

    @Test
    public void aPlaceOfAnotherShapeShowsTheInfoDialogInsteadOfTheEditor() throws Exception {
        MainActivity main = openMain("lee@example.com", "lee-pass", "1003");
        // The wait uses the shape label, so this account's list includes a polygon place before a
        // row is tapped.
        RecyclerView list = list(places(main), "Geofence: Polygon");
        row(list, "Zilker Park").performClick();
        idle(100);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Polygon"));
        // Drains every intent MainActivity has started, stopping when getNextStartedActivity
        // returns null, and checks that none of them targets PlaceActivity.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) assertFalse(i.toString().contains("PlaceActivity"));
    }

    @Test
    public void newPlaceSearchedByAddressIsStoredAndListed() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1002");
        Fragment f = places(main);
        // The account's list must be loaded before the create button is used.
        list(f, "School");
        f.getView().findViewById(R.id.btnCreatePlace).performClick();
        PlaceActivity pa = next(main, PlaceActivity.class);
        PlaceLocationPageFragment location = page(pa, PlaceLocationPageFragment.class);
        ((EditText) location.getView().findViewById(R.id.search_expanded_edit_text)).setText("Depot");
        ViewGroup results = location.getView().findViewById(R.id.address_list);
        waitFor(() -> texts(results).contains("Harbor Street Depot"));
        // The wait only checks that the result text is somewhere in the list, so the test relies
        // on that result being the first child.
        results.getChildAt(0).performClick();
        // Picking a result fills the activity's place asynchronously, so its name is awaited
        // before moving on.
        waitFor(() -> "Harbor Street Depot".equals(pa.getPlace().getName()));
        location.getView().findViewById(R.id.btnNext).performClick();
        idle(100);
        PlaceInfoPageFragment info = page(pa, PlaceInfoPageFragment.class);
        ((TextView) info.getView().findViewById(R.id.input_name)).setText("Depot");
        // A new place starts with arrival alerts switched on.
        assertTrue(((SwitchCompat) info.getView().findViewById(R.id.switch_arrival_notifications)).isChecked());
        info.getView().findViewById(R.id.btnNext).performClick();
        waitFor(pa::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pa).getResultCode());
        // The typed name replaces the picked result's name, while the address and latitude come
        // from the picked result.
        JsonObject depot = stored("Depot", "acct-home");
        assertEquals("1200 E 5th St, Austin, TX 78702, USA", depot.get("address").getAsString());
        assertEquals(30.2636, depot.get("latitude").getAsDouble(), 1e-6);
        assertTrue(depot.get("notify_arrival").getAsBoolean());
        // Robolectric does not return results by itself, so the started-for-result intent and
        // RESULT_OK are handed back to MainActivity by hand. This makes the list reload, and the
        // next line waits for the new row.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        list(f, "Depot");
    }

    @Test
    public void aTapExpandsTheAddressBarAndAPickedResultSetsTheAddressAndMovesTheMap() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        row(list(places(main), "Warehouse"), "Warehouse").performClick();
        PlaceActivity pa = next(main, PlaceActivity.class);
        View page = page(pa, PlaceLocationPageFragment.class).getView();
        SearchViewLayout bar = page.findViewById(R.id.search_view_container);
        bar.findViewById(R.id.search_box_collapsed).performClick();
        // One second of main-looper time lets the search bar run its expand step before its state
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup results = page.findViewById(R.id.address_list);
        assertTrue(bar.isExpanded() && results.isShown());
        ((EditText) page.findViewById(R.id.search_expanded_edit_text)).setText("Depot");
        waitFor(() -> texts(results).contains("Harbor Street Depot"));
        results.getChildAt(0).performClick();
        // The picked result sets the address first, then the map camera is moved. Within 1e-3
        // degrees of latitude is treated as arrived.
        waitFor(() -> "1200 E 5th St, Austin, TX 78702, USA".equals(pa.getPlace().getAddress()));
        GoogleMap map = TripsTest.map(page.findViewById(R.id.mapView));
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 30.2636) < 1e-3);
    }

    @Test
    public void aPlaceWithAnEmptyNameIsRefused() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        RecyclerView list = list(places(main), "Warehouse");
        PlaceInfoPageFragment info = edit(main, list, "Warehouse");
        ((TextView) info.getView().findViewById(R.id.input_name)).setText("");
        info.getView().findViewById(R.id.btnNext).performClick();
        // Idling lets validation run, so the error text can be read afterwards.
        idle(500);
        assertEquals("Place Name is required", ((TextInputLayout) info.getView().findViewById(R.id.input_layout_name)).getError().toString());
        assertFalse(info.getActivity().isFinishing());
        // The refused save leaves the stored row under its old name.
        assertEquals("Warehouse", stored("Warehouse", "acct-biz").get("name").getAsString());
    }

    @Test
    public void departureAlertsTurnedOffStayOffWhenThePlaceIsOpenedAgain() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        RecyclerView list = list(places(main), "Depot");
        PlaceInfoPageFragment info = edit(main, list, "Depot");
        SwitchCompat departure = info.getView().findViewById(R.id.switch_departure_notifications);
        // The seeded Depot place has departure alerts on, and the click turns them off.
        assertTrue(departure.isChecked());
        departure.performClick();
        info.getView().findViewById(R.id.btnNext).performClick();
        waitFor(() -> info.getActivity().isFinishing());
        assertFalse(stored("Depot", "acct-biz").get("notify_departure").getAsBoolean());
        // Only the switched alert changes; arrival alerts stay as stored.
        assertTrue(stored("Depot", "acct-biz").get("notify_arrival").getAsBoolean());
        // The result is fed back so the list reloads before the place is opened a second time, and
        // the reopened page must show the stored switch states.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle(500);
        PlaceInfoPageFragment again = edit(main, list, "Depot");
        assertFalse(((SwitchCompat) again.getView().findViewById(R.id.switch_departure_notifications)).isChecked());
        assertTrue(((SwitchCompat) again.getView().findViewById(R.id.switch_arrival_notifications)).isChecked());
    }

    @Test
    public void longPressDeletesThePlaceAndTellsTheMap() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        Fragment f = places(main);
        RecyclerView list = list(f, "Warehouse");
        // Collects the "place_updated" broadcasts heard on MainActivity's LocalBroadcastManager;
        // the list is effectively final so the receiver can add to it.
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { heard.add(intent); }
        }, new IntentFilter("place_updated"));
        // A long press brings up a confirmation dialog, and deleting only happens on its positive
        // button.
        row(list, "Warehouse").performLongClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !heard.isEmpty());
        assertNull(stored("Warehouse", "acct-biz"));
        // The list must drop the deleted row and still show Depot, so an emptied or unloaded list
        // does not pass.
        waitFor(() -> !shown(list).contains("Warehouse") && shown(list).contains("Depot"));
    }
}
