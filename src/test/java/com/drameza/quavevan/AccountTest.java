/*
 * Robolectric tests that drive the account screens end to end. Each test opens the main activity
 * for a login and account id, walks the drawer and settings menus, and taps views. It then checks
 * what the screen shows and the stored table rows. The static helpers chain together: settings
 * opens a settings entry and returns the next activity, openInvite and openReport reach detail
 * screens, and pick, choose and click work dialogs, spinners and ButterKnife buttons. Before
 * asserting, the tests let pending work run through waitFor or idle, and they pass child activity
 * results back with returnResult before checking the parent.
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.StartTest.menu;
import static com.drameza.quavevan.StartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.activities.AccountAlertThresholdsActivity;
import com.drameza.quavevan.activities.AccountInviteDetailsActivity;
import com.drameza.quavevan.activities.AccountSettingsActivity;
import com.drameza.quavevan.activities.InviteManuallyActivity;
import com.drameza.quavevan.activities.InviteMembersActivity;
import com.drameza.quavevan.activities.InviteMembersSelectionActivity;
import com.drameza.quavevan.activities.ManageAccountWebViewActivity;
import com.drameza.quavevan.activities.ReportDetailActivity;
import com.drameza.quavevan.activities.WebViewActivity;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.network.ZAuth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import timber.log.Timber;

/**
 * My account, alert thresholds, invites, inviting members, report subscriptions, web pages and
 * the debug screen.
 */
public class AccountTest extends AppTestBase {

    /** The device's contacts: two people with an email address. */
    public static class Contacts extends ContentProvider {
        /**
         * onCreate reports success so the provider answers as soon as the contacts test registers
         * it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort order. Every query gets a new cursor with the same
         * two rows, whatever it asks for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // MatrixCursor.addRow throws when a row's length differs from the column count, so
            // only a query for exactly four columns works; the values fill those columns in the
            // order requested.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"7", "Ann Lee", "ann@example.net", null});
            cursor.addRow(new Object[]{"8", "Bob Stone", "bob@example.net", null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The write operations change nothing and report no rows, so the two contacts stay fixed
         * for the whole test.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Scans every row of the table and keeps those whose field, read as a string, equals value.
     * Rows without the field or with a JSON null there are skipped. A number compares by its
     * string form, so an id of 1002 matches "1002". A field holding an object or array makes
     * getAsString throw. An empty result means no match, so callers that use get(0) throw when the
     * row is absent.
     */
    static List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : StandIn.rows(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) found.add(row.getAsJsonObject());
        }
        return found;
    }

    /**
     * Reads the text of the R.id.value child inside the view with the given id. It fails with a
     * null or cast error if either view is missing or the child is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    /**
     * Opens Settings in the drawer, then the given item in the settings fragment's navigation, and
     * returns the activity of the given type that next yields from main.
     */
    static <T extends Activity> T settings(MainActivity main, int item, Class<T> type) {
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), item);
        return next(main, type);
    }

    /**
     * Opens the list preference's choice dialog and taps the entry at index in the latest dialog.
     * The looper runs after each step so that the dialog exists before it is read and the choice
     * is applied before the caller goes on.
     */
    static void pick(PreferenceFragmentCompat fragment, String key, int index) {
        ((ListPreference) fragment.findPreference(key)).performClick();
        idle(100);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        idle(100);
    }

    /**
     * Finds item in the spinner's list by adapter position and taps it. getChildAt counts only the
     * rows on screen, so the position is shifted by the first visible one: item 7 with row 4 at
     * the top is child 3. setSelection and the idle scroll the row into view so that child exists.
     * The loop has no break, so a repeated item is tapped once for each match.
     */
    static void choose(Activity activity, int spinner, String item) {
        ListView list = activity.findViewById(spinner).findViewById(R.id.listSpinnerItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(item)) {
                list.setSelection(i);
                idle(50);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
    }

    /** A ButterKnife click left unanswered by an earlier test (its looper was dropped) blocks the next ones. */
    /** A click on a ButterKnife-bound view turns such clicks off until the looper runs again. */
    static void click(View view) {
        view.performClick();
        idle(50);
    }

    /**
     * Account 1001 is expected to show a card, a plan priced at 15 dollars and a non-empty renewal
     * date. Saving a new name must finish the screen and leave exactly one account row with that
     * nickname.
     */
    @Test
    public void myAccountShowsThePlanAndSavesANewName() throws Exception {
        AccountSettingsActivity account = settings(openMain("owner@example.com", "owner-pass", "1001"),
                R.id.nav_settings_my_account, AccountSettingsActivity.class);
        waitFor(() -> account.findViewById(R.id.management_fields).getVisibility() == View.VISIBLE);
        assertEquals("Visa ending in 4242", text(account, R.id.creditCard));
        assertTrue(text(account, R.id.currentPlan), text(account, R.id.currentPlan).startsWith("$15.00 "));
        assertFalse(text(account, R.id.renews).isEmpty());

        ((TextView) account.findViewById(R.id.input_account_name)).setText("Harbor Plumbing Co");
        account.findViewById(R.id.btnSave).performClick();
        waitFor(account::isFinishing);
        assertEquals(1, rows("accounts", "nickname", "Harbor Plumbing Co").size());
    }

    /**
     * Every page of the account site must be loaded with the bearer token and the account id as
     * headers. When shouldOverrideUrlLoading returns true for a page on the same site, the client
     * has reloaded that page itself, and the last loaded URL and headers show that it did.
     */
    @Test
    public void manageAccountSendsTheAuthHeadersOnEveryPage() throws Exception {
        AccountSettingsActivity account = settings(openMain("owner@example.com", "owner-pass", "1001"),
                R.id.nav_settings_my_account, AccountSettingsActivity.class);
        waitFor(() -> account.findViewById(R.id.management_fields).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.btnManage).performClick();
        WebView page = next(account, ManageAccountWebViewActivity.class).findViewById(R.id.webView);
        ShadowWebView web = shadowOf(page);
        assertEquals("https://my.quavevan.co/account", web.getLastLoadedUrl());
        assertEquals("Bearer " + ZAuth.getAccessToken(), web.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("1001", web.getLastAdditionalHttpHeaders().get("Quavevan-Account-Id"));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://my.quavevan.co/account/billing"));
        assertEquals("https://my.quavevan.co/account/billing", web.getLastLoadedUrl());
        assertEquals("Bearer " + ZAuth.getAccessToken(), web.getLastAdditionalHttpHeaders().get("Authorization"));

        // A link to another site is left to the WebView, so the headers are not sent there.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/help"));
        assertEquals("https://my.quavevan.co/account/billing", web.getLastLoadedUrl());
    }

    /**
     * Picks the fourth speed entry and the third fuel entry. After save finishes the screen, the
     * stored preferences of account 1002 must read 80 and 15.
     */
    @Test
    public void thresholdsSave80MphAnd15Percent() throws Exception {
        AccountAlertThresholdsActivity alerts = settings(openMain("owner@example.com", "owner-pass", "1002"),
                R.id.nav_settings_account_alerts, AccountAlertThresholdsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) alerts.getSupportFragmentManager()
                .findFragmentById(R.id.account_alert_thresholds_fragment);
        pick(fragment, "over_speed_event_threshold", 3);
        pick(fragment, "low_fuel_tank_level_threshold", 2);
        alerts.findViewById(R.id.save).performClick();
        waitFor(alerts::isFinishing);
        JsonObject preferences = rows("accounts", "id", "1002").get(0).getAsJsonObject("preferences");
        assertEquals(80, preferences.get("over_speed_threshold").getAsInt());
        assertEquals(15, preferences.get("low_fuel_threshold").getAsInt());
    }

    /** Opens the invites list of the owner's family account and the detail screen of lee's invite. */
    static AccountInviteDetailsActivity openInvite(MainActivity main, ExpandableListView list) {
        // Waits until the adapter exists, has a group, and its first group holds exactly one
        // invite. A missing or extra invite therefore stalls here instead of clicking the wrong
        // row.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        list.expandGroup(0);
        // getChildView builds a new row that is not on screen. It serves both for the text check
        // and as the view passed to the click.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Invited by Sam Lee", ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());
        // The click needs the flat position. With group 0 expanded, its header is at 0 and its
        // first child at 1, which getFlatListPosition derives from the packed child position.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        AccountInviteDetailsActivity details = next(main, AccountInviteDetailsActivity.class);
        // Returns only once the progress indicator is no longer visible.
        waitFor(() -> details.findViewById(R.id.fab_progress).getVisibility() != View.VISIBLE);
        return details;
    }

    /**
     * Lets the looper run for 300 milliseconds, then counts the invites in the first group. A
     * hidden list counts as none and its adapter is not read then, so a screen without an adapter
     * returns 0 instead of throwing.
     */
    static int invitesShown(View invites) {
        idle(300);
        ExpandableListView list = invites.findViewById(R.id.listRefreshable);
        return invites.findViewById(R.id.listViewLayout).getVisibility() != View.VISIBLE ? 0 : list.getExpandableListAdapter().getChildrenCount(0);
    }

    /**
     * On account 1002, accepting must finish the detail screen, drop the invite from the list and
     * mark it accepted. The owner's login must then have exactly one user row in the invited
     * account, which shows as the second child of the second group under Switch account.
     */
    @Test
    public void acceptingAnInviteDropsItAndShowsTheAccountInSwitchAccount() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1002");
        menu(main.findViewById(R.id.nav_list), R.id.nav_invites);
        ExpandableListView list = top(main).getView().findViewById(R.id.listRefreshable);
        AccountInviteDetailsActivity details = openInvite(main, list);
        details.findViewById(R.id.btnAccept).performClick();
        waitFor(details::isFinishing);
        // Hands the finished detail screen's result back to main before its list is counted.
        returnResult(main, details);
        assertEquals(0, invitesShown(top(main).getView()));
        assertEquals("accepted", rows("invites", "key", "inv-lee").get(0).get("status").getAsString());
        assertEquals(1, rows("users", "_login", "L-owner").stream().filter(u -> u.get("account_key").getAsString().equals("acct-lee")).count());
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_switch_account);
        ExpandableListView accounts = top(main).getView().findViewById(R.id.listRefreshable);
        waitFor(() -> accounts.getExpandableListAdapter() != null && accounts.getExpandableListAdapter().getGroupCount() == 2
                && accounts.getExpandableListAdapter().getChildrenCount(1) == 2);
        View row = accounts.getExpandableListAdapter().getChildView(1, 1, true, null, accounts);
        assertEquals("Lee Household", ((TextView) row.findViewById(R.id.txtAccountNickName)).getText().toString());
    }

    /**
     * Back, the home arrow and Skip must each close the screen without a toast and leave the
     * invite listed. Only Decline, confirmed with the dialog's positive button, removes it, shows
     * the request completed toast and marks it declined.
     */
    @Test
    public void decliningDropsTheInviteAndLeavingKeepsIt() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1002");
        menu(main.findViewById(R.id.nav_list), R.id.nav_invites);
        ExpandableListView list = top(main).getView().findViewById(R.id.listRefreshable);
        // Passes 0, 1 and 2 use back, home and Skip; the invite is opened afresh on each pass.
        for (int way = 0; way < 3; way++) {
            AccountInviteDetailsActivity details = openInvite(main, list);
            if (way == 0) details.onBackPressed();
            else if (way == 1) shadowOf(details).clickMenuItem(android.R.id.home);
            else details.findViewById(R.id.txtSkip).performClick();
            // No waitFor here, because each of the three exits must finish the screen at once.
            assertTrue(details.isFinishing());
            returnResult(main, details);
            assertEquals(1, invitesShown(top(main).getView()));
            assertEquals(0, ShadowToast.shownToastCount());
        }
        AccountInviteDetailsActivity details = openInvite(main, list);
        details.findViewById(R.id.btnDecline).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        returnResult(main, details);
        assertEquals(0, invitesShown(top(main).getView()));
        assertEquals(main.getString(R.string.request_completed), ShadowToast.getTextOfLatestToast());
        assertEquals("declined", rows("invites", "key", "inv-lee").get(0).get("status").getAsString());
    }

    /**
     * For account 1001, Accept must raise an alert dialog instead of finishing the screen, and the
     * invite must stay pending.
     */
    @Test
    public void anOwnerWithOtherUsersCannotAccept() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_invites);
        AccountInviteDetailsActivity details = openInvite(main, top(main).getView().findViewById(R.id.listRefreshable));
        details.findViewById(R.id.btnAccept).performClick();
        idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(details.isFinishing());
        assertEquals("pending", rows("invites", "key", "inv-lee").get(0).get("status").getAsString());
    }

    /** The owner opens Settings > Invite members. */
    static InviteMembersSelectionActivity inviteHub() throws Exception {
        // Every invite test starts from account 1001, whose new invites the tests expect to carry
        // the acct-biz key.
        return settings(openMain("owner@example.com", "owner-pass", "1001"), R.id.nav_settings_invite_members, InviteMembersSelectionActivity.class);
    }

    @Test
    public void contactsInvitedReachTheServerWithTheirNames() throws Exception {
        // The provider is registered before the screen opens so that its contacts query reaches
        // the two rows above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteMembersSelectionActivity hub = inviteHub();
        hub.findViewById(R.id.btnInviteContactMembers).performClick();
        InviteMembersActivity contacts = next(hub, InviteMembersActivity.class);
        ListView list = contacts.findViewById(R.id.listViewFbFriends);
        // The list is expected to hold five rows, and the taps at positions 1 and 3 are expected
        // to select the two contacts whose invites are checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // getView builds a fresh row and clicks it directly, so the selection goes through the
        // row's own click handler and not the list's item click.
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(3, null, list).performClick();
        contacts.findViewById(R.id.btnInviteFriends).performClick();
        waitFor(contacts::isFinishing);
        returnResult(hub, contacts);
        assertEquals("2 members invited", ((TextView) hub.findViewById(R.id.txtTitle)).getText().toString());

        JsonObject ann = rows("invites", "email", "ann@example.net").get(0), bob = rows("invites", "email", "bob@example.net").get(0);
        // Each contact's display name must be split into first and last name on the stored invite.
        assertEquals("Ann", ann.get("first_name").getAsString());
        assertEquals("Lee", ann.get("last_name").getAsString());
        assertEquals("Stone", bob.get("last_name").getAsString());
        assertEquals("acct-biz", bob.get("account_key").getAsString());
    }

    @Test
    public void threeEmailsBecomeThreeInvites() throws Exception {
        InviteMembersSelectionActivity hub = inviteHub();
        hub.findViewById(R.id.btnInviteEmail).performClick();
        InviteManuallyActivity manual = next(hub, InviteManuallyActivity.class);
        ((TextView) manual.findViewById(R.id.editTxtEmailAddresses)).setText("a@example.net, b@example.net,c@example.net");
        manual.findViewById(R.id.btnInviteViaEmail).performClick();
        waitFor(manual::isFinishing);
        returnResult(hub, manual);
        assertEquals("3 members invited", ((TextView) hub.findViewById(R.id.txtTitle)).getText().toString());
        for (String email : new String[]{"a@example.net", "b@example.net", "c@example.net"}) {
            JsonObject invite = rows("invites", "email", email).get(0);
            assertEquals("acct-biz", invite.get("account_key").getAsString());
            assertTrue(invite.get("facebook_id") == null || invite.get("facebook_id").isJsonNull());
        }
    }

    @Test
    public void anEmailListWithABadAddressIsRefused() throws Exception {
        InviteMembersSelectionActivity hub = inviteHub();
        hub.findViewById(R.id.btnInviteEmail).performClick();
        InviteManuallyActivity manual = next(hub, InviteManuallyActivity.class);
        manual.findViewById(R.id.btnInviteViaEmail).performClick();
        assertEquals(manual.getString(R.string.enter_atleast_one_email), ShadowToast.getTextOfLatestToast());
        ((TextView) manual.findViewById(R.id.editTxtEmailAddresses)).setText("a@example.net, not-an-address");
        manual.findViewById(R.id.btnInviteViaEmail).performClick();
        idle(300);
        assertEquals(manual.getString(R.string.error_invalid_email_address), ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());
        assertEquals(1, StandIn.rows("invites").size());
    }

    /**
     * Opens Settings > Reports, waits for the report list dialog and taps the entry whose text
     * equals name. With no match, no report screen is opened for next to return. The loop does not
     * stop at a match, so each entry with a repeated name is tapped.
     */
    static ReportDetailActivity openReport(MainActivity main, String name) {
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_reports);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView reports = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < reports.getAdapter().getCount(); i++)
            if (reports.getAdapter().getItem(i).equals(name)) shadowOf(reports).performItemClick(i);
        ReportDetailActivity report = next(main, ReportDetailActivity.class);
        // Waits for the progress indicator to be gone, then lets the looper run a little longer
        // before the spinners are used.
        waitFor(() -> report.findViewById(R.id.fab_progress).getVisibility() == View.GONE);
        idle(100);
        return report;
    }

    /**
     * A weekly PDF choice must be stored as one user report row. Opening the same report again and
     * choosing never must remove that row.
     */
    @Test
    public void aReportSetToWeeklyPdfIsStoredAndNeverDeletesIt() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        ReportDetailActivity report = openReport(main, "Driver Scorecard");
        choose(report, R.id.spnrReportFreq, "weekly");
        choose(report, R.id.spnrReportFormat, "pdf");
        report.findViewById(R.id.btnSaveReport).performClick();
        waitFor(report::isFinishing);
        JsonObject stored = rows("user_reports", "report_id", "rp-scores").get(0);
        assertEquals("weekly", stored.get("frequency").getAsString());
        assertEquals("pdf", stored.get("format").getAsString());

        ReportDetailActivity again = openReport(main, "Driver Scorecard");
        choose(again, R.id.spnrReportFreq, again.getString(R.string.never));
        again.findViewById(R.id.btnSaveReport).performClick();
        waitFor(again::isFinishing);
        assertTrue(rows("user_reports", "report_id", "rp-scores").isEmpty());
    }

    /**
     * Account 1002 is expected to show the no-key prompt, and its button must open the learn-more
     * page in a web view titled upgrade.
     */
    @Test
    public void theUpgradeLinkOpensItsPage() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1002");
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_quavevan_keys);
        View prompt = top(main).getView().findViewById(R.id.layoutNoData);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        prompt.findViewById(R.id.no_key_button).performClick();
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("http://vendor.example/learn-more/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(web.getString(R.string.upgrade), web.getSupportActionBar().getTitle());
    }

    /**
     * On account 1001, the debug screen must turn location sharing on in the user's row and share
     * logs through a chooser that wraps a send intent. It must also clear the log file and prefix
     * the access token with invalid-.
     */
    @Test
    public void debugTogglesSharingExportsAndClearsLogsAndSpoilsTheToken() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_debug);
        View debug = top(main).getView();
        debug.findViewById(R.id.toggle_location_tracking).performClick();
        // The row is matched as JSON text, so this check only passes when the value is stored as
        // the string on.
        waitFor(() -> rows("users", "key", "u-owner-biz").get(0).toString().contains("\"location_sharing\":\"on\""));

        // These three taps use click, which runs the looper after each one, so the following tap
        // in this test still gets through the debounce.
        click(debug.findViewById(R.id.export));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The log is expected under the app's files directory, and Timber.i must write to it for
        // the existence check to pass.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/app.log");
        Timber.i("before clearing");
        assertTrue(log.exists());
        click(debug.findViewById(R.id.clear));
        // Passes if clearing either deleted the file or removed the line written before it.
        assertFalse(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("before clearing"));

        // Read before invalidating, since the check expects this old token with invalid- put in
        // front.
        String token = ZAuth.getAccessToken();
        click(debug.findViewById(R.id.invalidate_token));
        assertEquals("invalid-" + token, ZAuth.getAccessToken());
    }
}
