/*
 * Robolectric tests for the device keys list, the activation wizard and the find-the-port help,
 * run against the StandIn backend whose tables the tests read back to check what was claimed or
 * released. The static helpers build on each other: settingsItem and keys open the keys list,
 * wizard starts ActivationActivity from it, page and waitForPage track the wizard page on top of
 * the back stack, and fillWizard walks the pages up to the claim preview. Each test then asserts
 * on list texts, dialogs, toasts and StandIn rows. The After hook clears the spinner property that
 * the port-help test sets.
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.VehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drameza.quavevan.device.ActivationActivity;
import com.budiyev.android.codescanner.CodeScanner;
import com.drameza.quavevan.device.HelpFindPortActivity;
import com.drameza.quavevan.device.LetsActivateActivity;
import com.drameza.quavevan.dialogs.DeviceTroubleshootDialog;
import com.drameza.quavevan.main.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.StandIn;

/**
 * Devices and activation: the keys list, the activation wizard, the find-the-port help.
 */
public class DevicesTest extends AppTestBase {

    /**
     * Runs after every test so the real spinner selection set by the port-help test does not carry
     * over into later tests.
     */
    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens a Settings item from the drawer's Settings screen; returns the fragment it shows under that tag. */
    static Fragment settingsItem(MainActivity main, int item, String tag) {
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Looked up with no wait right after the drawer action, so the Settings fragment must
        // already be findable by its tag at this point.
        Fragment settings = main.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        ((NavigationView) settings.getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // A null tag means the caller only wants the click, so it gets null back and nothing is
        // awaited.
        if (tag == null) return null;
        // The chosen screen can appear some time after the click, so this waits for its tag before
        // reading it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The rows of a fragment's recyclerView, laid out on a tall screen. */
    static RecyclerView list(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // A RecyclerView only creates child views for rows that fit, so an exact 1080 by 4000 size
        // is given to lay out every row the tests read through getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are scanned, and the first row whose texts contain the string
        // wins, so a text shown in two rows picks the upper one.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Fails the test here rather than returning null, so callers can click the result
        // directly.
        throw new AssertionError("no row shows " + text);
    }

    /** A finger held on the view until the long press fires. */
    static void longPress(View v) {
        // The down and up events share this down time so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding for one second on the main looper lets the long-press timeout run out before the
        // finger lifts, so the long-press handler fires instead of a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(50);
    }

    static AlertDialog dialog() {
        // Waits until the latest dialog is an AlertDialog that is also showing, so a dialog that
        // was shown earlier and dismissed does not satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        // Reads the platform message view of the dialog, which holds the text set as its message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The short idle lets the button's listener and the dialog's dismissal finish before the
        // test goes on.
        idle(50);
    }

    /** The keys list of the owner's account, opened from Settings. */
    static Fragment keys(String accountId) throws Exception {
        // Logs in as the owner in the given account and opens the keys item, whose screen is
        // tagged DevicesFragment.
        return settingsItem(openMain("owner@example.com", "owner-pass", accountId), R.id.nav_settings_quavevan_keys, "DevicesFragment");
    }

    /** The activation wizard, started by the keys list's add button, or by its activate prompt when it has no keys. */
    static ActivationActivity wizard(Fragment keys) {
        View add = keys.getView().findViewById(R.id.fabAdd), prompt = keys.getView().findViewById(R.id.layoutNoData);
        // The list shows either the add button or the no-data prompt, depending on whether the
        // account has keys; whichever appears first decides the click.
        waitFor(() -> add.getVisibility() == View.VISIBLE || prompt.getVisibility() == View.VISIBLE);
        (add.getVisibility() == View.VISIBLE ? add : prompt.findViewById(R.id.activate_button)).performClick();
        // Returns the ActivationActivity started from the fragment's activity, so the test can
        // drive it directly.
        return next(keys.getActivity(), ActivationActivity.class);
    }

    /** The wizard page on top. */
    static Fragment page(ActivationActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        // The top page is found by tag through the name of the last back-stack entry, which
        // requires each page to be pushed with its tag as the entry name; with an empty back stack
        // this yields null.
        return fm.getBackStackEntryCount() == 0 ? null : fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    static void waitForPage(ActivationActivity a, String name) {
        // Compares simple class names, so tests need not reference the page classes, and requires
        // the page to be resumed so its views exist and its transaction has finished.
        waitFor(() -> page(a) != null && page(a).getClass().getSimpleName().equals(name) && page(a).isResumed());
    }

    static void pressNext(ActivationActivity a) {
        a.findViewById(R.id.btnNext).performClick();
        // The idle lets the page switch that Next triggers run before the next step.
        idle(50);
    }

    /** Types into the code boxes of the page on top. */
    static void enter(ActivationActivity a, String page, String text) {
        // Waiting for the page first makes sure the text goes into that page's code box and not
        // into the page being left.
        waitForPage(a, page);
        ((TextView) page(a).getView().findViewById(R.id.code)).setText(text);
        // The idle lets listeners on the code box react, such as enabling Next.
        idle(50);
    }

    /** Getting started, the code, the serial and the vehicle's nickname, then Next for the claim preview. */
    static ActivationActivity fillWizard(Fragment keys, String code, String serial) {
        // Traced: GettingStarted, Next, type the code, Next, type the serial, Next, then
        // VehicleInfo receives the nickname and an odometer of 12000; Next is left to the caller,
        // which decides what the claim should meet.
        ActivationActivity a = wizard(keys);
        waitForPage(a, "ActivationPageGettingStarted");
        pressNext(a);
        enter(a, "ActivationPageActivationCode", code);
        pressNext(a);
        enter(a, "ActivationPageSerialNumber", serial);
        pressNext(a);
        waitForPage(a, "ActivationPageVehicleInfo");
        ((TextView) page(a).getView().findViewById(R.id.input_name)).setText("Work Truck");
        ((TextView) page(a).getView().findViewById(R.id.input_odometer)).setText("12000");
        return a;
    }

    static JsonObject row(String table, String key) {
        // Finds the StandIn row whose key field equals the key, or null when none matches; used to
        // check device and vehicle records after the app acted.
        for (JsonElement e : StandIn.rows(table)) if (key.equals(e.getAsJsonObject().get("key").getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void keysListShowsPendingAndActiveKeys() throws Exception {
        // Account 1001 has one pending key and three active keys in the backend.
        Fragment keys = keys("1001");
        waitFor(() -> texts(list(keys)).contains("A1B2C3D4"));
        List<String> shown = texts(list(keys));
        // The list flattens into section headers, then each key followed by its vehicle's name and
        // model; the pending key has only its serial.
        assertEquals(List.of("PENDING ACTIVATION", "123456789", "ACTIVE KEYS", "A1B2C3D4", "Van 1", "Ford Transit",
                "B7K9M2P4", "Sales Car", "Honda Accord", "C5D6E7F8", "Family SUV", "Honda CR-V"), shown);
        // Tapping the ACTIVE KEYS header row opens the troubleshooting dialog rather than a key.
        row(list(keys), "ACTIVE KEYS").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeviceTroubleshootDialog);
    }

    @Test
    public void longPressDeletesAnActiveKeyAndExplainsAPendingOne() throws Exception {
        Fragment keys = keys("1001");
        waitFor(() -> texts(list(keys)).contains("A1B2C3D4"));
        // A long press on the pending key only explains that it can't be deleted here, with the
        // product name set into the message.
        longPress(row(list(keys), "123456789"));
        AlertDialog explanation = dialog();
        assertEquals(keys.getString(R.string.pending_key_delete, keys.getString(R.string.prod_app_name)), message(explanation));
        press(explanation, DialogInterface.BUTTON_POSITIVE);
        // After the explanation is confirmed, dev-3 still belongs to acct-biz, so nothing was
        // released.
        assertEquals("acct-biz", row("devices", "dev-3").get("_account").getAsString());

        longPress(row(list(keys), "A1B2C3D4"));
        // For an active key the positive button confirms the delete.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !texts(list(keys)).contains("A1B2C3D4"));
        // Deleting releases the device by removing its account field, while the other keys stay
        // listed.
        assertFalse(row("devices", "dev-1").has("_account"));
        assertTrue(texts(list(keys)).contains("B7K9M2P4"));
    }

    @Test
    public void anAccountWithoutKeysIsAskedToActivateOne() throws Exception {
        // Account 1003 has no keys, so opening it leads straight to LetsActivateActivity.
        MainActivity main = openMain("lee@example.com", "lee-pass", "1003");
        LetsActivateActivity lets = next(main, LetsActivateActivity.class);
        lets.findViewById(R.id.activate_button).performClick();
        ShadowActivity.IntentForResult activation = shadowOf(lets).getNextStartedActivityForResult();
        assertEquals(ActivationActivity.class.getName(), activation.intent.getComponent().getClassName());
        // Robolectric does not deliver results on its own; an OK result from activation makes the
        // prompt screen finish.
        shadowOf(lets).receiveResult(activation.intent, Activity.RESULT_OK, null);
        assertTrue(lets.isFinishing());
        Fragment keys = settingsItem(main, R.id.nav_settings_quavevan_keys, "DevicesFragment");
        View prompt = keys.getView().findViewById(R.id.layoutNoData);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        prompt.findViewById(R.id.activate_button).performClick();
        // The keys list's own prompt starts activation with request code 900.
        assertEquals(900, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void anActivationCodeOfNineCharactersIsRefused() throws Exception {
        ActivationActivity a = wizard(keys("1001"));
        waitForPage(a, "ActivationPageGettingStarted");
        pressNext(a);
        // Nine characters keep Next disabled, and a press on it leaves the wizard on the code
        // page.
        enter(a, "ActivationPageActivationCode", "ACT7Q2W9X");
        assertFalse(a.findViewById(R.id.btnNext).isEnabled());
        pressNext(a);
        waitForPage(a, "ActivationPageActivationCode");
        // Ten characters enable Next.
        enter(a, "ActivationPageActivationCode", "ACT7Q2W9XZ");
        assertTrue(a.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void aScannedActivationQrCodeFillsTheCodeAndTheSerial() throws Exception {
        // The camera feature and permission are granted first, or the code page would have no
        // working scanner to feed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivationActivity a = wizard(keys("1001"));
        waitForPage(a, "ActivationPageGettingStarted");
        pressNext(a);
        waitForPage(a, "ActivationPageActivationCode");
        // The page keeps its CodeScanner in a private field named scanner; reflection reads it so
        // a decoded QR result can be handed in without a camera.
        Field scanner = page(a).getClass().getDeclaredField("scanner");
        scanner.setAccessible(true);
        ((CodeScanner) scanner.get(page(a))).decode(new Result("quavevan://activate?serial=K8M3N5P7&code=ACT7Q2W9XZ", null, null, BarcodeFormat.QR_CODE));
        idle(50);
        assertEquals("ACT7Q2W9XZ", ((TextView) page(a).getView().findViewById(R.id.code)).getText().toString());
        pressNext(a);
        waitForPage(a, "ActivationPageSerialNumber");
        // The serial page is prefilled from the same scan and already accepts it.
        assertEquals("K8M3N5P7", ((TextView) page(a).getView().findViewById(R.id.code)).getText().toString());
        assertTrue(a.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void aGoodSerialAndCodeClaimTheKeyAndTheListShowsItActive() throws Exception {
        Fragment keys = keys("1001");
        ActivationActivity a = fillWizard(keys, "ACT7Q2W9XZ", "K8M3N5P7");
        // From the claim preview the good pair leads through the intro video and the done page,
        // and the last Next finishes the wizard.
        pressNext(a);
        waitForPage(a, "ActivationPageIntroVideo");
        pressNext(a);
        waitForPage(a, "ActivationPageDone");
        pressNext(a);
        assertTrue(a.isFinishing());
        waitFor(() -> texts(list(keys)).contains("K8M3N5P7"));
        List<String> shown = texts(list(keys));
        // The new key is listed below the ACTIVE KEYS header, followed by the nickname typed in
        // the wizard.
        assertTrue(shown.indexOf("K8M3N5P7") > shown.indexOf("ACTIVE KEYS"));
        assertEquals("Work Truck", shown.get(shown.indexOf("K8M3N5P7") + 1));
        // The device record dev-5 points at its vehicle, which holds the odometer typed in the
        // wizard.
        JsonObject vehicle = row("vehicles", row("devices", "dev-5").get("vehicle_key").getAsString());
        assertEquals(12000, vehicle.get("odometer").getAsInt());
    }

    @Test
    public void theWizardKeepsItsPageAndCodesWhenItIsRecreated() throws Exception {
        ActivationActivity a = wizard(keys("1001"));
        waitForPage(a, "ActivationPageGettingStarted");
        pressNext(a);
        enter(a, "ActivationPageActivationCode", "ACT7Q2W9XZ");
        pressNext(a);
        enter(a, "ActivationPageSerialNumber", "K8M3N5P7");
        // Robolectric's ActivityController is kept in a private field of the shadow; recreating
        // through it destroys and rebuilds the activity.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(a), "controller");
        ActivationActivity b = (ActivationActivity) screen.recreate().get(); // as on a rotation
        waitForPage(b, "ActivationPageSerialNumber");
        // The rebuilt wizard shows the serial page with that page's toolbar title.
        assertEquals("Scan the Serial Number", ((Toolbar) b.findViewById(R.id.toolbar)).getTitle().toString());
        pressNext(b);
        waitForPage(b, "ActivationPageVehicleInfo");
        ((TextView) page(b).getView().findViewById(R.id.input_name)).setText("Work Truck");
        // Next works on the rebuilt wizard, so the codes typed before recreation were kept.
        pressNext(b);
        waitForPage(b, "ActivationPageIntroVideo");
    }

    @Test
    public void theServersRefusalsSendTheWizardBackToTheirPage() throws Exception {
        Fragment keys = keys("1001");
        // Traced: the code ending in Y and the serial Z9Z9Z9Z9 are both refused by the backend,
        // the serial first.
        ActivationActivity a = fillWizard(keys, "ACT7Q2W9XY", "Z9Z9Z9Z9");
        pressNext(a);
        AlertDialog refusal = dialog();
        assertTrue(message(refusal).startsWith("Invalid Serial Number"));
        press(refusal, DialogInterface.BUTTON_POSITIVE);
        // After the serial refusal is confirmed the wizard is back on the serial page, where a
        // good serial replaces the bad one.
        enter(a, "ActivationPageSerialNumber", "K8M3N5P7");
        pressNext(a);
        waitForPage(a, "ActivationPageVehicleInfo");
        pressNext(a);
        // The code is checked later, at the claim, so its refusal comes after the vehicle page and
        // sends the wizard back to the code page.
        waitFor(() -> message(dialog()).startsWith("Invalid Activation Code"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitForPage(a, "ActivationPageActivationCode");
        // Neither refusal claimed dev-5.
        assertFalse(row("devices", "dev-5").has("_account"));
    }

    @Test
    public void aPlanThatRequiresBillingStopsAtTheBillingPage() throws Exception {
        // Account 1002 has a plan that needs billing, so the claim stops on the billing page.
        ActivationActivity a = fillWizard(keys("1002"), "ACT7Q2W9XZ", "K8M3N5P7");
        pressNext(a);
        waitForPage(a, "ActivationPageBillingInfo");
        idle(500);
        // The billing page hides Next, so only the web page can end this step.
        assertEquals(View.GONE, a.findViewById(R.id.btnNext).getVisibility());
        WebView web = page(a).getView().findViewById(R.id.webView);
        assertEquals(StandIn.start() + "/billinginfo", shadowOf(web).getLastLoadedUrl());
        // The WebView client is handed the URL the page's Cancel leads to, with a FAILED status.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandIn.start() + "/billinginfo?status=FAILED"); // the page's Cancel
        // A failed status shows the API failure toast, keeps the wizard on the billing page and
        // leaves dev-5 unclaimed.
        assertEquals(a.getString(R.string.error_api_failure), ShadowToast.getTextOfLatestToast());
        waitForPage(a, "ActivationPageBillingInfo");
        assertFalse(row("devices", "dev-5").has("_account"));
    }

    @Test
    public void theFindThePortHelpShowsThePortTextOfAModel() throws Exception {
        // As on a device, a selection reaches the listener on layout when it changed (not at once on every call).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ActivationActivity a = fillWizard(keys("1001"), "ACT7Q2W9XZ", "K8M3N5P7");
        pressNext(a);
        waitForPage(a, "ActivationPageIntroVideo");
        page(a).getView().findViewById(R.id.btnHelp).performClick();
        // The help button on the intro video page starts HelpFindPortActivity.
        HelpFindPortActivity help = next(a, HelpFindPortActivity.class);
        // Year, make and model are picked in that order because each spinner lists its items only
        // after the one before has a selection.
        select(help, R.id.spnrYear, "2018");
        select(help, R.id.spnrMake, "Ford");
        select(help, R.id.spnrModel, "Escape");
        TextView port = help.findViewById(R.id.txtImageSubtitle);
        // The port text is shown only once a full year, make and model are chosen.
        waitFor(() -> port.getVisibility() == View.VISIBLE && port.getText().length() > 0);
        assertEquals("Under the dash, left of the steering column.", port.getText().toString());
    }

    /** Waits for the spinner to list the item, then picks it. */
    static void select(HelpFindPortActivity help, int spinnerId, String item) {
        Spinner spinner = help.findViewById(spinnerId);
        // Waits until the spinner lists the item, because its items are loaded after the earlier
        // selection.
        waitFor(() -> {
            for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) return true;
            return false;
        });
        // Every matching position is selected, so with duplicate items the last one stays
        // selected.
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        // With the real selection property the listener is called on layout, which the idle lets
        // happen.
        idle(100);
    }
}
