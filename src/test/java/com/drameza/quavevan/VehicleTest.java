/*
 * Robolectric tests that drive the vehicle screens with taps and then check what the screens show
 * and the rows that StandIn.rows returns. Each test signs in through the inherited openMain. It
 * then reaches a screen through the Settings vehicle list (openEdit), or by building an activity
 * with a vehicleKey extra. Small static helpers do the UI work: laidOut forces a layout so lists
 * create their rows, texts collects visible text, row finds a child by its text, and click and
 * pick tap and then idle the looper. VehicleMaintenance keeps its caches in static fields, so
 * clearCaches empties them before every test.
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.DevicesTest.settingsItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetix.materialspinner.MaterialSpinner;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.activities.FuelFinderActivity;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.maintenance.VehicleServiceActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.notification.NotificationController;
import com.drameza.quavevan.schedules.ScheduleDetailActivity;
import com.drameza.quavevan.schedules.SelectScheduleActivity;
import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.users.SelectDriverActivity;
import com.drameza.quavevan.vehicle.CustomizeFuelCostActivity;
import com.drameza.quavevan.vehicle.ScanVinActivity;
import com.drameza.quavevan.vehicle.TroubleCodeDetailActivity;
import com.drameza.quavevan.vehicle.TroubleCodesActivity;
import com.drameza.quavevan.vehicle.VehicleDataActivity;
import com.drameza.quavevan.vehicle.VehicleEditActivity;
import com.drameza.quavevan.vehicle.VehicleProfileActivity;
import com.drameza.quavevan.vehicle.VehicleRepairShopActivity;
import com.drameza.quavevan.vehicle.VehicleRepairShopsActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;

/**
 * Vehicles: the list in Settings, the edit screen and its sub-screens, trouble codes, repair shops,
 * the fuel finder.
 */
public class VehicleTest extends AppTestBase {

    /**
     * JUnit runs this before each test method and it only delegates. The static helper is
     * package-visible, so other tests in this package can call it as well.
     */
    @Before
    public void clearCaches() throws Exception {
        clearMaintenanceCaches();
    }

    /** The app keeps maintenance in static caches for its whole run; each test starts without them. */
    static void clearMaintenanceCaches() throws Exception {
        // Both names must match fields declared on VehicleMaintenance exactly. If either is
        // renamed there, getDeclaredField throws NoSuchFieldException and every test fails at
        // setup.
        for (String name : new String[]{"vehicleHistoryItems", "vehicleMaintenanceActions"}) {
            Field cache = VehicleMaintenance.class.getDeclaredField(name);
            // setAccessible lifts Java access checks so a non-public field can be read. get(null)
            // works because the fields are static, and the cast assumes each one holds a Map,
            // which clear empties in place.
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /**
     * Returns the fragment that DevicesTest.settingsItem yields for the vehicles navigation item
     * and the tag VehiclesFragment. Callers read R.id.recyclerView from its view, so that view
     * must already exist.
     */
    static Fragment vehicles(MainActivity main) {
        return settingsItem(main, R.id.nav_settings_vehicles, "VehiclesFragment");
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view adds nothing and its children are not visited, so text inside a
        // collapsed section never matches. Only this view's own visibility is checked, not its
        // ancestors'.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Subclasses of TextView, such as Button and EditText, count too, and their text is added
        // before any children.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Depth-first over the children in index order. For example, a row holding a title
        // TextView followed by a layout with two labels yields title, label1, label2.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * A RecyclerView lays out no rows until it has been measured and laid out, so without this its
     * getChildCount stays 0 in a test.
     */
    static <V extends View> V laidOut(V v) {
        // When v is nested, the root is laid out first so the parents have sizes. The recursion
        // stops at the root, because getRootView returns the view itself there.
        if (v.getRootView() != v) laidOut(v.getRootView());
        // Both dimensions are EXACTLY 1080 by 4000 pixels. The tall height lets a list bind many
        // rows at once, and a row below that height would not exist as a child.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return v;
    }

    /** The row of a list showing the given text. */
    static View row(ViewGroup list, String text) {
        // Laying out first makes the list create its visible rows before they are searched.
        laidOut(list);
        // Matches whole strings, not substrings, and returns the first direct child whose visible
        // texts include the text.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // The message lists what the list did show, which is the quickest clue when a row is
        // missing.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * If the field is absent, get returns null and this throws NullPointerException. A nested
     * object also fails, because getAsString is not supported on a JsonObject.
     */
    static String field(JsonElement o, String name) {
        return o.getAsJsonObject().get(name).getAsString();
    }

    /**
     * A linear scan of a table for the row whose key field equals key. It returns null when no row
     * matches, which the delete test relies on, and every row must have a key field or field
     * throws.
     */
    static JsonObject stored(String table, String key) {
        for (JsonElement o : StandIn.rows(table)) if (key.equals(field(o, "key"))) return o.getAsJsonObject();
        return null;
    }

    /** Opens the drop-down of a spinner and taps the entry with the given text. */
    static void pick(MaterialSpinner spinner, String value) {
        // Waits until the spinner reports itself enabled before opening its drop-down.
        waitFor(() -> spinner.isEnabled());
        spinner.showDropDown();
        // The drop-down appears as a PopupWindow. The application shadow hands back the most
        // recent one, so this must run right after showDropDown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view is cast to RecyclerView and laid out, so its entries exist as
        // children for row to find.
        RecyclerView list = (RecyclerView) laidOut(popup.getContentView());
        click(row(list, value));
    }

    /** Taps a view and lets the main looper run, as the app's debounced click listeners need between taps. */
    static void click(View v) {
        // Fails at once if the view has no click listener, because performClick returns false
        // then.
        assertTrue(v.performClick());
        idle(50);
    }

    /**
     * Goes from the Settings vehicle list to one vehicle's edit screen. It returns that screen
     * only once the name field shows the nickname, so callers can edit straight away.
     */
    VehicleEditActivity openEdit(MainActivity main, String nickname) {
        RecyclerView list = vehicles(main).getView().findViewById(R.id.recyclerView);
        // The list fills after the fragment appears, so it is laid out again on each poll until
        // the nickname row shows up.
        waitFor(() -> texts(laidOut(list)).contains(nickname));
        click(row(list, nickname));
        VehicleEditActivity edit = next(main, VehicleEditActivity.class);
        // Waiting for the nickname in the name field means the vehicle's data has reached the
        // screen before the caller changes any field.
        waitFor(() -> nickname.equals(((TextView) edit.findViewById(R.id.input_name)).getText().toString()));
        return edit;
    }

    @Test
    public void vehiclesListShowsTheSeedVehiclesWithDrivers() throws Exception {
        // Once Sales Car is listed the seed data has loaded. The assert then needs another vehicle
        // and a driver's name in the same list.
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        RecyclerView list = vehicles(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(list)).contains("Sales Car"));
        List<String> shown = texts(list);
        // The message prints every text shown, to help diagnose a missing entry.
        assertTrue(shown.toString(), shown.contains("Van 1") && shown.contains("Dana Diaz"));
    }

    @Test
    public void theOwnerDeletesAVehicleByLongPressAnAdminCannot() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        RecyclerView list = vehicles(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(list)).contains("Family SUV"));
        // performLongClick is true only when a long-click listener handled the press; for the
        // owner, that listener opens a confirmation dialog.
        assertTrue(row(list, "Family SUV").performLongClick());
        // Tapping the positive button of the most recent AlertDialog confirms the delete.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !texts(laidOut(list)).contains("Family SUV"));
        // Checks the store as well as the list: stored returns null once the row is gone.
        assertNull(stored("vehicles", "veh-suv"));

        // Clears the user data before a second sign-in within the same test.
        UserModel.clearDataNotAuth();
        MainActivity admin = openMain("alex@example.com", "admin-pass", "1001");
        RecyclerView adminList = vehicles(admin).getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(adminList)).contains("Van 1"));
        // false means no listener consumed the long press, so the admin has no way to delete from
        // the list.
        assertFalse(row(adminList, "Van 1").performLongClick());
    }

    @Test
    public void profileFromANotificationShowsHealthAndOpensMaintenance() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // Opens the notification keyed n-old as the receiver would, and this must start the
        // vehicle profile.
        NotificationController.showNotificationFromReceiver(main, "n-old");
        VehicleProfileActivity profile = next(main, VehicleProfileActivity.class);
        TextView maintenance = profile.findViewById(R.id.txtMaintenanceDetail);
        // The maintenance line fills in after the profile opens, so it is waited on rather than
        // read at once.
        waitFor(() -> "Tire Rotation 710 mi past due".equals(maintenance.getText().toString()));
        assertEquals("Van 1", ((TextView) profile.findViewById(R.id.fullViewTitle)).getText().toString());
        assertEquals("Catalyst System Efficiency Below Threshold", ((TextView) profile.findViewById(R.id.txtEngineHealthDescription)).getText().toString());
        // The address arrives later still, and only its start is compared.
        waitFor(() -> ((TextView) profile.findViewById(R.id.txtPlaceAddress)).getText().toString().startsWith("1100 Congress Ave"));
        click(profile.findViewById(R.id.layoutMaintenance));
        // The maintenance screen receives the vehicle's key in the vehicleKey extra.
        assertEquals("veh-van", next(profile, VehicleServiceActivity.class).getIntent().getStringExtra("vehicleKey"));
    }

    @Test
    public void editingTheNicknameStoresItAndTheListShowsIt() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleEditActivity edit = openEdit(main, "Van 1");
        ((TextView) edit.findViewById(R.id.input_name)).setText("Van One");
        // Next saves the vehicle and, on success, finishes with RESULT_OK.
        click(edit.findViewById(R.id.btnNext));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Van One", field(stored("vehicles", "veh-van"), "nickname"));
        // returnResult hands the edit screen's result back to main. The list shows the new
        // nickname only after that.
        returnResult(main, edit);
        // The existing fragment is found by its tag, with no new navigation through Settings.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("VehiclesFragment").getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(list)).contains("Van One"));
    }

    /**
     * Returns a TextInputLayout's error as a string. String.valueOf turns a null error into the
     * text null, so a failed assert still prints a readable value.
     */
    static String error(Activity a, int layout) {
        return String.valueOf(((TextInputLayout) a.findViewById(layout)).getError());
    }

    @Test
    public void anEmptyNicknameOrAShortVinIsRefused() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleEditActivity edit = openEdit(main, "Family SUV");
        ((TextView) edit.findViewById(R.id.input_name)).setText("  ");
        // A nickname of only spaces counts as empty, so Next sets the nickname error instead of
        // saving.
        click(edit.findViewById(R.id.btnNext));
        assertEquals(edit.getString(R.string.veh_error_vehicle_nickname), error(edit, R.id.input_layout_name));
        ((TextView) edit.findViewById(R.id.input_name)).setText("SUV");
        ((TextView) edit.findViewById(R.id.input_vin)).setText("2HKRW2H80HH00000");
        // The VIN typed above has 16 characters, one short of the standard 17, so Next must refuse
        // it with the length error.
        click(edit.findViewById(R.id.btnNext));
        assertEquals(edit.getString(R.string.vin_length), error(edit, R.id.input_layout_vin));
        // After a longer idle the screen is still open, and the stored nickname is unchanged
        // because nothing was saved.
        idle(300);
        assertFalse(edit.isFinishing());
        assertEquals("Family SUV", field(stored("vehicles", "veh-suv"), "nickname"));
    }

    @Test
    public void vehicleDataWalksYearMakeModelAndTrim() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleEditActivity edit = openEdit(main, "Van 1");
        click(edit.findViewById(R.id.selectorMakeModel));
        VehicleDataActivity data = next(edit, VehicleDataActivity.class);
        // The year, make, model and trim spinners are picked in order; finishing comes after the
        // trim.
        pick(data.findViewById(R.id.vehicle_year), "2018");
        pick(data.findViewById(R.id.vehicle_make), "Ford");
        pick(data.findViewById(R.id.vehicle_model), "Escape");
        pick(data.findViewById(R.id.vehicle_trim), "S");
        waitFor(data::isFinishing);
        // The picker returns its choice in the YEAR, MAKE, MODEL, TRIM and STYLE_ID extras.
        Intent result = shadowOf(data).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        assertEquals("2018 Ford Escape S", result.getStringExtra("YEAR") + " " + result.getStringExtra("MAKE") + " "
                + result.getStringExtra("MODEL") + " " + result.getStringExtra("TRIM"));
        assertEquals("2018-ford-escape-s", result.getStringExtra("STYLE_ID"));
        // The result is fed back into the edit screen, and saving then stores STYLE_ID as the
        // vehicle's style_id.
        returnResult(edit, data);
        click(edit.findViewById(R.id.btnNext));
        waitFor(edit::isFinishing);
        assertEquals("2018-ford-escape-s", field(stored("vehicles", "veh-van"), "style_id"));
        returnResult(main, edit);
        // Reopening the edit screen shows the stored choice in the selector, with a comma before
        // the trim.
        assertTrue(texts(openEdit(main, "Van 1").findViewById(R.id.selectorMakeModel)).contains("2018 Ford Escape, S"));
    }

    @Test
    public void unassigningTheDriverLeavesTheVehicleWithNone() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleEditActivity edit = openEdit(main, "Van 1");
        click(edit.findViewById(R.id.selectorDriver));
        SelectDriverActivity picker = next(edit, SelectDriverActivity.class);
        ListView drivers = picker.findViewById(R.id.listDrivers);
        // Waits for more than one entry, which shows the list has loaded. Position 0 is the entry
        // that leaves the vehicle with no driver, as the assert below checks.
        waitFor(() -> drivers.getCount() > 1);
        drivers.performItemClick(null, 0, 0);
        returnResult(edit, picker);
        click(edit.findViewById(R.id.btnNext));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Having no driver means the key is absent from the stored row, not that it holds an empty
        // value.
        assertFalse(stored("vehicles", "veh-van").has("primary_driver_key"));
    }

    @Test
    public void aScheduleSavedInTheDetailIsListed() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleEditActivity edit = openEdit(main, "Van 1");
        click(edit.findViewById(R.id.selectorDrivingHours));
        SelectScheduleActivity select = next(edit, SelectScheduleActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(list)).contains("Weekend On-Call"));
        // Counts the rows before adding, so the new schedule is the row at index before, provided
        // rows are appended in order.
        int before = StandIn.rows("schedules").size();
        click(select.findViewById(R.id.btnAddNew));
        ScheduleDetailActivity detail = next(select, ScheduleDetailActivity.class);
        // Tapping the weekday header changes the new schedule before it is saved.
        click(detail.findViewById(R.id.weekday_header));
        click(detail.findViewById(R.id.save));
        waitFor(detail::isFinishing);
        assertEquals(before + 1, StandIn.rows("schedules").size());
        // Reads the name the new row was saved with, since the test never types one.
        String name = field(StandIn.rows("schedules").get(before), "name");
        returnResult(select, detail);
        waitFor(() -> texts(laidOut(list)).contains(name));
    }

    @Test
    public void troubleCodesListTheCodesAndOpenTheDetail() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // Built directly with a vehicleKey extra rather than through the UI; Robolectric's setup
        // runs create, start and resume.
        TroubleCodesActivity codes = Robolectric.buildActivity(TroubleCodesActivity.class,
                new Intent(main, TroubleCodesActivity.class).putExtra("vehicleKey", "veh-van")).setup().get();
        ViewGroup list = codes.findViewById(R.id.touble_code_list);
        // texts is called here without laidOut, because this list's rows already exist as
        // children; row lays the list out before the tap.
        waitFor(() -> texts(list).contains("P0420"));
        assertEquals("2018 Ford Transit", ((TextView) codes.findViewById(R.id.vehicle)).getText().toString());
        click(row(list, "P0420"));
        TroubleCodeDetailActivity detail = next(codes, TroubleCodeDetailActivity.class);
        // The detail text is searched across the whole window's decor view.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Replace catalytic converter"));
    }

    @Test
    public void repairShopsListTheStandInShopsAndCallOne() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        TroubleCodesActivity codes = Robolectric.buildActivity(TroubleCodesActivity.class,
                new Intent(main, TroubleCodesActivity.class).putExtra("vehicleKey", "veh-van")).setup().get();
        // The content section turns visible once the codes have loaded, and only then is the
        // repair-shop button tapped.
        waitFor(() -> codes.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        click(codes.findViewById(R.id.find_a_repair_shop));
        VehicleRepairShopsActivity shops = next(codes, VehicleRepairShopsActivity.class);
        RecyclerView shopList = shops.findViewById(R.id.recyclerView);
        waitFor(() -> texts(laidOut(shopList)).contains("Westlake Honda Service"));
        // containsAll checks the other two shops without regard to their order.
        assertTrue(texts(shopList).containsAll(List.of("Eastside Auto Repair", "Lamar Lube & Tune")));
        click(row(shopList, "Westlake Honda Service"));
        VehicleRepairShopActivity shop = next(shops, VehicleRepairShopActivity.class);
        click(shop.findViewById(R.id.schedule_an_appointment));
        // Scheduling an appointment starts an activity whose data is a tel: URI with the shop's
        // number.
        assertEquals("tel:5125550303", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the price text of every row the list lays out, in row order. Each row must contain
     * txtPrice, or this throws.
     */
    static List<String> prices(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The loop condition lays the list out again on every pass, which keeps the count current
        // at the cost of one layout per row.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtPrice)).getText().toString());
        return out;
    }

    @Test
    public void fuelFinderListsStationsNearTheVehicleByDistanceOrPriceForTheFuelType() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        FuelFinderActivity finder = Robolectric.buildActivity(FuelFinderActivity.class,
                new Intent(main, FuelFinderActivity.class).putExtra("vehicleKey", "veh-sedan")).setup().get();
        RecyclerView list = finder.findViewById(R.id.listFuelStations);
        waitFor(() -> prices(list).size() == 2);
        // The default order puts the dearer station first, and the cheapest sort then swaps the
        // same two.
        assertEquals(List.of("$3.05", "$2.99"), prices(list));
        click(finder.findViewById(R.id.txtSortCheapest));
        assertEquals(List.of("$2.99", "$3.05"), prices(list));
        click(finder.findViewById(R.id.txtSortFuelType));
        // The fuel-type chooser opens as a dialog. Its rows sit under the first child of the first
        // child of android.R.id.content.
        ViewGroup sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        click(row((ViewGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0), "Diesel"));
        // Choosing Diesel narrows the list to a single station.
        waitFor(() -> prices(list).equals(List.of("$3.45")));
    }
}
