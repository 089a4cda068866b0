/*
 * Simulates a user opening push notifications and checks where each one lands, whether the server
 * marks it read, and what happens when no screen is open or nobody is signed in. openPush
 * broadcasts the push library's "opened" action to this app's package with the notification key,
 * and the app's receiver routes it from there. Screens started from the application are picked up
 * by startedByApp; screens started by an activity are picked up by next. Outcomes are checked on
 * screen, through the texts of shown views, and in the StandIn notifications and rules tables.
 */
package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.drameza.quavevan.activities.AccountInviteDetailsActivity;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.maintenance.VehicleServiceDetailActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.notification.CrashAlertNotificationDialog;
import com.drameza.quavevan.notification.GasStationMapDialog;
import com.drameza.quavevan.notification.MotionMonitorNotificationDialog;
import com.drameza.quavevan.notification.NotificationStartupActivity;
import com.drameza.quavevan.notification.PersonalityChangeDialog;
import com.drameza.quavevan.notification.PlaceMapDialog;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.richpush.widget.RichPushWidgetService;
import com.drameza.quavevan.trips.TripsMapActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.urbanairship.AirshipReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.StandIn;

/**
 * Push notifications opened by the user: the receiver, the router, the start-up screen, the
 * notification screens and the motion monitor.
 */
public class NotificationsTest extends AppTestBase {

    /** What the push library does when the user opens a notification carrying the given key. */
    static void openPush(String key) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).putExtra("key", key));
    }

    static String texts(View v) {
        // Each shown TextView contributes its text followed by "|", so a title "Trip Map" above a
        // label "Van 1" gives "Trip Map|Van 1|". A TextView that is not shown contributes nothing.
        StringBuilder out = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "");
        // ViewGroups are walked depth first, with children in order, so the texts appear in the
        // order of the view tree.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    static void waitForText(Activity a, String text) {
        // The search starts at the decor view, so it covers the whole window. contains matches a
        // phrase inside a longer label.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(text));
    }

    static JsonObject row(String table, String key) {
        // Returns the first row whose "key" equals the given key, or null if there is none.
        for (JsonElement n : StandIn.rows(table)) if (key.equals(n.getAsJsonObject().get("key").getAsString())) return n.getAsJsonObject();
        return null;
    }

    /** Starts the activity the app (not an activity of it) was last asked to start, with its intent. */
    static <T extends Activity> T startedByApp(Class<T> type) {
        // A one-element array is used because the lambda can only assign into an effectively final
        // holder.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Intents for other screens, or
        // without a component, are therefore consumed and passed over until one names the wanted
        // class.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName()));
        // The activity is built with the intent the app actually sent, so its extras reach the
        // screen.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushOpenedInTheAppShowsEachTypeOnItsScreenAndMarksItRead() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // Each row holds a notification key, the screen it must open, and a text that screen must
        // show once it has loaded.
        Object[][] table = {
                {"n-maint", VehicleServiceDetailActivity.class, "Tire Rotation"},
                {"n-trip", TripsMapActivity.class, "Trip Map"},
                {"n-place", PlaceMapDialog.class, "Van 1 arrived at Capitol View Client"},
                {"n-badge", PersonalityChangeDialog.class, "You earned a new badge: Smooth Operator"},
                {"n-motion", MotionMonitorNotificationDialog.class, "Sales Car is currently at"},
                {"n-fuel", GasStationMapDialog.class, "5300 Airport Blvd"},
                {"n-offer", OfferDetailsActivity.class, "Full synthetic oil change with a 21-point inspection."},
                {"n-crash", CrashAlertNotificationDialog.class, "Family SUV may have been in a crash at"},
                {"n-invite", MainActivity.class, "You are invited to join this account"}};
        for (Object[] t : table) {
            openPush((String) t[0]);
            Activity screen = next(main, (Class<Activity>) t[1]);
            // An invite push reopens the main screen, which then opens the invite details, so the
            // expected text is looked for on the details screen.
            if (screen instanceof MainActivity) screen = next(screen, AccountInviteDetailsActivity.class);
            waitForText(screen, (String) t[2]);
            // message_read on the server row means the opened notification was marked read. The
            // key is the failure message, so a failure names the push.
            assertTrue((String) t[0], row("notifications", (String) t[0]).has("message_read"));
        }
    }

    @Test
    public void pushOpenedWithTheAppClosedRestoresTheLoginAndRoutes() throws Exception {
        // Signing in without opening main leaves no activity running, so the receiver has to start
        // the start-up screen from the application.
        signIn("owner@example.com", "owner-pass");
        UserModel.setQuavevanAccountId("1001");
        openPush("n-trip");
        NotificationStartupActivity startup = startedByApp(NotificationStartupActivity.class);
        waitForText(next(startup, TripsMapActivity.class), "Trip Map");
        // The start-up screen finishes once it has handed off to the trip map.
        assertTrue(startup.isFinishing());
        assertTrue(row("notifications", "n-trip").has("message_read"));
    }

    @Test
    public void pushForANotificationTheServerLacksClosesTheStartUpScreen() throws Exception {
        signIn("owner@example.com", "owner-pass");
        UserModel.setQuavevanAccountId("1001");
        // "n-gone" has no row on the server. The test passes only if the start-up screen finishes
        // rather than staying open.
        openPush("n-gone");
        NotificationStartupActivity startup = startedByApp(NotificationStartupActivity.class);
        waitFor(startup::isFinishing);
    }

    @Test
    public void pushOpenedWithNobodyLoggedInShowsTheLoginScreen() {
        openPush("n-trip");
        LoginActivity login = next(startedByApp(NotificationStartupActivity.class), LoginActivity.class);
        // The button bar being shown marks the login screen as ready.
        waitFor(() -> login.findViewById(R.id.relLayoutButtons).isShown());
        // With nobody signed in, the notification stays unread.
        assertFalse(row("notifications", "n-trip").has("message_read"));
    }

    @Test
    public void richPushesDeliveredAreListedByTheInboxWidgetNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The two pushes carry their sent times as strings, and m-new's value is the larger one.
        for (String[] m : new String[][]{{"m-old", "Spring tune-up", "1700000000000"}, {"m-new", "Winter tires are in", "1800000000000"}})
            app.sendBroadcast(new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED).setPackage(app.getPackageName()).putExtra("_uamid", m[0])
                    .putExtra("_uamid_title", m[1]).putExtra("_uamid_sent", m[2]).putExtra("_uamid_body", "https://inbox.example/" + m[0]));
        // Gives the two broadcasts time to be handled before the widget reads the messages.
        idle(50);
        // The factory is taken directly from the widget's service. onDataSetChanged is what loads
        // its rows.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(RichPushWidgetService.class).create().get().onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        // Row 0 must be the push with the larger sent value; each row is inflated with apply so
        // its title can be read.
        for (int i = 0; i < 2; i++) assertEquals(i == 0 ? "Winter tires are in" : "Spring tune-up",
                ((TextView) rows.getViewAt(i).apply(app, new FrameLayout(app)).findViewById(R.id.message_title)).getText().toString());
    }

    @Test
    public void motionMonitorStartsForAnHourAndStops() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        openPush("n-motion");
        MotionMonitorNotificationDialog alert = next(main, MotionMonitorNotificationDialog.class);

        // With no monitor running, the settings button opens the dialog with the set-timer view.
        alert.findViewById(R.id.btnSettings).performClick();
        Dialog monitor = ShadowDialog.getLatestDialog();
        waitFor(() -> monitor.findViewById(R.id.relLayoutSetTimerView).isShown());
        View slider = monitor.findViewById(R.id.seekbarDays);
        // Just past twelve o'clock on the dial: the first stop, 1 hour.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                slider.getWidth() / 2f + 1, slider.getHeight() / 2f - 100, 0));
        monitor.findViewById(R.id.btnStart).performClick();
        // Start stores the rule and then closes the dialog, so the rule is read only after the
        // dialog is gone.
        waitFor(() -> !monitor.isShowing());
        JsonObject rule = StandIn.rows("rules").get(0).getAsJsonObject();
        JsonObject time = rule.getAsJsonArray("conditions").get(0).getAsJsonObject();
        // The vehicle key is checked in the rule's JSON text rather than by walking its structure.
        assertTrue(rule.toString().contains("\"vehicle_key\":\"veh-sedan\""));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The first condition's start and end must be one hour apart, within 2 seconds either way.
        assertEquals(Duration.ofHours(1).getSeconds(), Duration.between(LocalDateTime.parse(time.get("start_time").getAsString(), f),
                LocalDateTime.parse(time.get("end_time").getAsString(), f)).getSeconds(), 2);

        // With a rule in place, the same button opens the running-timer view instead.
        alert.findViewById(R.id.btnSettings).performClick();
        Dialog running = ShadowDialog.getLatestDialog();
        waitFor(() -> running.findViewById(R.id.relLayoutTimerView).isShown());
        // Under an hour left, the countdown still shows minutes (not the last minute's seconds).
        waitFor(() -> ((TextView) running.findViewById(R.id.txtLabelMinutes)).getText().toString().equals("Minutes"));
        running.findViewById(R.id.btnStop).performClick();
        // Stop removes the rule, so the test waits for the rules table to be empty.
        waitFor(() -> StandIn.rows("rules").size() == 0);
    }
}
