/*
 * Drives the maintenance screens for a signed-in owner's vehicles and checks what they show and
 * what reaches the StandIn tables. The static helpers find a service row by its text, read its
 * detail line, tap it, and answer the text or list dialog a screen opens. Each test starts from
 * openMain and moves through the screens in the order a user would. Because loading is
 * asynchronous, every check first waits on something visible. The seeded numbers fit a van at
 * 48,210 miles, the reading a completed entry stores: an oil change due at 49,000 shows "Due in
 * 790 mi." and a tire rotation due at 47,500 shows "710 mi past due".
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.VehicleTest.click;
import static com.drameza.quavevan.VehicleTest.field;
import static com.drameza.quavevan.VehicleTest.laidOut;
import static com.drameza.quavevan.VehicleTest.stored;
import static com.drameza.quavevan.VehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.maintenance.VehicleServiceActivity;
import com.drameza.quavevan.maintenance.VehicleServiceDetailActivity;
import com.drameza.quavevan.maintenance.VehicleServiceHistoryActivity;
import com.drameza.quavevan.maintenance.VehicleServiceHistoryDetailActivity;
import com.drameza.quavevan.maintenance.VehicleServiceLastServiceActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.notification.NotificationController;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.vehicle.VehicleProfileActivity;
import com.drameza.quavevan.vehicle.VehicleEditActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandIn;

/**
 * Maintenance: the service list of a vehicle, the due detail, the history and its entries, the
 * last service.
 */
public class MaintenanceTest extends AppTestBase {

    /**
     * Runs before every test in this class, so maintenance data loaded by one test is cleared
     * before the next test starts.
     */
    @Before
    public void clearCaches() throws Exception {
        VehicleTest.clearMaintenanceCaches();
    }

    /** The service list of a vehicle, started as the vehicle sheet's maintenance card does. */
    static VehicleServiceActivity services(MainActivity main, String vehicleKey) {
        // setup() takes the activity through create, start and resume, as a started screen would
        // be. The vehicle reaches the screen only through the "vehicleKey" extra.
        VehicleServiceActivity services = Robolectric.buildActivity(VehicleServiceActivity.class,
                new Intent(main, VehicleServiceActivity.class).putExtra("vehicleKey", vehicleKey)).setup().get();
        // The list loads asynchronously. The progress button turning GONE is taken as the sign
        // that the rows are in place, so callers can read them at once.
        waitFor(() -> services.findViewById(R.id.fab_progress).getVisibility() == View.GONE);
        return services;
    }

    static ListView list(Activity a) {
        return laidOut(a.findViewById(R.id.service_listview));
    }

    /** The service row showing the given action. */
    static View row(Activity a, String summary) {
        ListView list = list(a);
        // Only rows that exist as children of the list are searched. The first row whose texts
        // contain the summary wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(summary)) return list.getChildAt(i);
        // The message lists every text the list showed, so a failure says what was there instead.
        throw new AssertionError(summary + " not in " + texts(list));
    }

    /**
     * Reads the line under a row's summary, for example "Due in 790 mi." on the oil change row.
     */
    static String detail(Activity a, String summary) {
        return ((TextView) row(a, summary).findViewById(R.id.service_detail)).getText().toString();
    }

    static void tap(Activity a, String summary) {
        ListView list = list(a);
        View row = row(a, summary);
        // The child index is used as the adapter position. This holds only while the list sits at
        // its top, so that child 0 is position 0.
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    /** Types into the text dialog on screen and presses OK. */
    static void answer(String text) {
        // Takes the most recent dialog on record, so call this right after the click that opens
        // the text dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks an entry of the list dialog on screen. */
    static void choose(String item) {
        // Items are matched by the toString of the adapter item, which is the label shown, such as
        // "5,000 miles".
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                // A view is built with getView instead of read from the list, so the click works
                // even if the dialog's list has no laid-out children. The position also serves as
                // the id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                // Gives the click handler and the dialog's dismissal time to run before the caller
                // goes on.
                idle(50);
                return;
            }
        throw new AssertionError(item);
    }

    /**
     * Returns the history row for a service action whose cost equals the given value, compared as
     * doubles. A stored 45.50 therefore matches 45.5, and rows without a cost never match. It
     * returns null when no row matches, which lets a test wait for a deleted entry to disappear.
     */
    static JsonElement history(String carActionKey, double cost) {
        for (JsonElement h : StandIn.rows("history"))
            if (carActionKey.equals(field(h, "car_maintenance_action_key")) && h.getAsJsonObject().has("cost")
                    && h.getAsJsonObject().get("cost").getAsDouble() == cost) return h;
        return null;
    }

    @Test
    public void serviceListShowsTheDueActionFirstTintedAndOpensSettingsAndHistory() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleServiceActivity services = services(main, "veh-van");
        List<String> shown = texts(list(services));
        // Element 0 being "Tire Rotation" shows that the past-due action is sorted to the top.
        assertEquals("Tire Rotation", shown.get(0));
        // 48,210 − 47,500 = 710 miles over.
        assertEquals("710 mi past due", detail(services, "Tire Rotation"));
        assertEquals("Due in 790 mi.", detail(services, "Oil & Filter Change"));
        // An action never serviced shows the no-history string instead of a due distance.
        assertEquals(services.getString(R.string.no_service_history), detail(services, "Brake Inspection"));
        // PorterDuffColorFilter equality compares both the color and the mode, so the tint must
        // use SRC_ATOP as well as this color.
        assertEquals(new PorterDuffColorFilter(0xffe37876, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(services, "Tire Rotation").findViewById(R.id.service_type_image)).getColorFilter());
        click(services.findViewById(R.id.imgSettings));
        // The settings icon opens the vehicle edit screen for the same vehicle key.
        assertEquals("veh-van", next(services, VehicleEditActivity.class).getIntent().getStringExtra("vehicleKey"));
        ListView list = list(services);
        // The last row of the list opens the full history. It is tapped by position because it
        // carries no action summary to search for.
        list.performItemClick(list.getChildAt(list.getChildCount() - 1), list.getChildCount() - 1, 0);
        VehicleServiceHistoryActivity history = next(services, VehicleServiceHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Waiting for three rows ensures the history has finished loading before its texts are
        // read.
        waitFor(() -> laidOut(rows).getChildCount() == 3);
        assertTrue(texts(rows).toString(), texts(rows).contains("Service Provider: Lamar Lube"));
    }

    @Test
    public void aNewOdometerIsStoredAndChangesTheDueState() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleServiceActivity services = services(main, "veh-van");
        click(services.findViewById(R.id.vehicle_odometer));
        answer("49500");
        // The label uses a thousands separator, so the "49500" typed in shows as "49,500".
        waitFor(() -> "Odometer: 49,500".equals(((TextView) services.findViewById(R.id.vehicle_odometer)).getText().toString()));
        // Reads the stored vehicle row to prove the reading was saved, not just displayed.
        assertEquals(49500, stored("vehicles", "veh-van").get("odometer").getAsInt());
        // Oil is due at 49,000, so 49,500 − 49,000 = 500 miles past due, where before it was 790
        // to go.
        assertEquals("500 mi past due", detail(services, "Oil & Filter Change"));
        // 1 is Activity.RESULT_FIRST_USER, the result the screen leaves for the screen that opened
        // it.
        assertEquals(1, shadowOf(services).getResultCode());
    }

    @Test
    public void markingCompleteAddsHistoryWithItsCostAndDeletingItRemovesIt() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleServiceActivity services = services(main, "veh-van");
        tap(services, "Tire Rotation");
        VehicleServiceDetailActivity due = next(services, VehicleServiceDetailActivity.class);
        TextView dueBy = due.findViewById(R.id.due_by_text);
        waitFor(() -> due.getString(R.string.service_past_due).equals(dueBy.getText().toString()));
        // Marking complete opens a history entry to fill in rather than saving straight away.
        click(due.findViewById(R.id.mark_as_complete));
        VehicleServiceHistoryDetailActivity entry = next(due, VehicleServiceHistoryDetailActivity.class);
        click(entry.findViewById(R.id.cost_item));
        answer("45.50");
        assertEquals("$45.50", ((TextView) entry.findViewById(R.id.cost_text_view)).getText().toString());
        click(entry.findViewById(R.id.save));
        // The entry screen finishes itself once the save is accepted.
        waitFor(entry::isFinishing);
        assertEquals(1, shadowOf(entry).getResultCode());
        JsonElement added = history("ca-van-tires", 45.5);
        // The new entry records the van's current 48,210 miles as the completion mileage.
        assertEquals(48210, added.getAsJsonObject().get("odometer_miles").getAsInt());
        // Hands the entry's result back to the due detail, which then reloads.
        returnResult(due, entry);
        waitFor(() -> due.getString(R.string.service_due_by).equals(dueBy.getText().toString()));
        // The next rotation is due at 48,210 + 7,500 = 55,710, so the detail switches from past
        // due to due by.
        assertEquals("55,710 miles", ((TextView) due.findViewById(R.id.vehicle_miles)).getText().toString());

        click(due.findViewById(R.id.view_history));
        VehicleServiceHistoryActivity history = next(due, VehicleServiceHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Two rows: the earlier rotation and the one just added.
        waitFor(() -> laidOut(rows).getChildCount() == 2);
        View newest = rows.getChildAt(0);
        assertEquals("Cost: $45.50", ((TextView) newest.findViewById(R.id.cost_textview)).getText().toString());
        // A long press on the swipe layout exposes the delete view underneath. performLongClick
        // returns true only if a listener handled it.
        assertTrue(newest.findViewById(R.id.swipeLayout).performLongClick());
        click(newest.findViewById(R.id.bottom_view));
        // Deleting asks for confirmation; the positive button confirms it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // First waits for the stored row to go, then for the list to reload without it.
        waitFor(() -> history("ca-van-tires", 45.5) == null);
        waitFor(() -> laidOut(rows).getChildCount() == 1);
        assertEquals(1, shadowOf(history).getResultCode());
    }

    @Test
    public void aLastService1000MilesAgoWithA5000MileIntervalIsDue4000MilesOn() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        VehicleServiceActivity services = services(main, "veh-van");
        tap(services, "Brake Inspection");
        VehicleServiceLastServiceActivity last = next(services, VehicleServiceLastServiceActivity.class);
        // The brake inspection starts out with a 15,000-mile reminder, before anything is changed.
        waitFor(() -> "15,000 miles".equals(((TextView) last.findViewById(R.id.reminder_text_view)).getText().toString()));
        click(last.findViewById(R.id.date_item));
        choose("This month");
        click(last.findViewById(R.id.odometer_item));
        // 47,210 is 1,000 miles below the van's 48,210.
        answer("47210");
        click(last.findViewById(R.id.reminder_item));
        choose("5,000 miles");
        click(last.findViewById(R.id.save));
        waitFor(last::isFinishing);
        assertEquals(1, shadowOf(last).getResultCode());
        returnResult(services, last);
        // Due at 47,210 + 5,000 = 52,210, which leaves 52,210 − 48,210 = 4,000 miles.
        waitFor(() -> "Due in 4,000 mi.".equals(detail(services, "Brake Inspection")));
        tap(services, "Brake Inspection");
        VehicleServiceDetailActivity due = next(services, VehicleServiceDetailActivity.class);
        waitFor(() -> "52,210 miles".equals(((TextView) due.findViewById(R.id.vehicle_miles)).getText().toString()));
        assertEquals("5,000 miles", ((TextView) due.findViewById(R.id.interval)).getText().toString());
    }

    static String text(Activity a, int id) {
        // Fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDueDetailShowsItsCategoryOfferAndChangesTheInterval() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // This notification opens the vehicle profile, so the service list is reached through its
        // maintenance card instead of through services().
        NotificationController.showNotificationFromReceiver(main, "n-dtc");
        VehicleProfileActivity profile = next(main, VehicleProfileActivity.class);
        // DataModel keeps its offers in a private static list. Reading it by reflection lets the
        // test wait until offers have loaded, because the due detail can show a category offer
        // only once one exists.
        Field offers = DataModel.class.getDeclaredField("offers");
        offers.setAccessible(true);
        // get(null) reads the static field. The checked IllegalAccessException is rethrown as an
        // AssertionError because the waited condition cannot throw it.
        waitFor(() -> { try { return !((List<?>) offers.get(null)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        click(profile.findViewById(R.id.layoutMaintenance));
        VehicleServiceActivity services = next(profile, VehicleServiceActivity.class);
        // The same wait as in services(), needed because this list was opened from the profile.
        waitFor(() -> services.findViewById(R.id.fab_progress).getVisibility() == View.GONE);
        tap(services, "Oil & Filter Change");
        VehicleServiceDetailActivity due = next(services, VehicleServiceDetailActivity.class);
        waitFor(() -> "36,500 miles".equals(text(due, R.id.vehicle_miles)));
        assertEquals("Full synthetic oil change with a 21-point inspection.", text(due, R.id.offer2));
        click(due.findViewById(R.id.interval));
        choose("7,500 miles");
        // The new interval moves the due mileage from 36,500 to 39,000, 2,500 further out. So the
        // old interval was 5,000 and the last service was at 31,500.
        waitFor(() -> "39,000 miles".equals(text(due, R.id.vehicle_miles)));
        // The interval is saved on the car action row, not only shown on screen.
        assertEquals(7500, stored("car_actions", "ca-suv-oil").get("miles_interval").getAsInt());
        assertEquals(1, shadowOf(due).getResultCode());
        click(due.findViewById(R.id.offer_container));
        // The offer reaches the details screen as a serializable extra, and its id identifies the
        // oil change offer.
        assertEquals("oil", ((Offer) next(due, OfferDetailsActivity.class).getIntent().getSerializableExtra("offer")).getId());
    }

    @Test
    public void aMaintenanceNotificationOpensTheDueDetailOfItsVehicle() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        NotificationController.showNotificationFromReceiver(main, "n-maint");
        // A maintenance notification opens the due detail directly, with no service list in
        // between.
        VehicleServiceDetailActivity due = next(main, VehicleServiceDetailActivity.class);
        TextView dueBy = due.findViewById(R.id.due_by_text);
        waitFor(() -> "Tire Rotation".equals(((TextView) due.findViewById(R.id.service_type)).getText().toString()));
        assertEquals(due.getString(R.string.service_past_due), dueBy.getText().toString());
        // getTitle returns a CharSequence, so String.valueOf is used to compare it with a String.
        assertEquals("Van 1", String.valueOf(((Toolbar) due.findViewById(R.id.toolbar)).getTitle()));
    }
}
