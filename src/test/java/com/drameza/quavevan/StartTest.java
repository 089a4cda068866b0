/*
 * Robolectric tests for getting into the app and moving around it: the login buttons, web login
 * followed by account choice, each drawer and settings item, the help links, a places deep link,
 * logout, switching accounts and changing the password. Flows that span activities go forward with
 * next, which picks up the activity just started, and go back with returnResult. menu fires a
 * NavigationView item the way a tap would, and top reports which fragment MainActivity is showing.
 * Checks compare simple class names, view visibility and texts.
 */
package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.activities.AboutActivity;
import com.drameza.quavevan.activities.ReportDetailActivity;
import com.drameza.quavevan.activities.SendFeedbackActivity;
import com.drameza.quavevan.authentication.ChangePasswordActivity;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.authentication.SelectAccountActivity;
import com.drameza.quavevan.authentication.WebLoginActivity;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.users.MyProfileActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: the login screen, signing in, choosing an account, the main screen, its drawer and
 * settings.
 */
public class StartTest extends AppTestBase {

    /**
     * Walks the fragment manager's list in order and keeps the last fragment that is added and not
     * hidden, so among several visible fragments the later one is returned. It returns null when
     * none is visible.
     */
    static Fragment top(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) shown = fragment;
        }
        return shown;
    }

    static void menu(View navigationView, int item) {
        ((NavigationView) navigationView).getMenu().performIdentifierAction(item, 0);
        // Running a menu action commits fragment or activity changes that need idle time before
        // the screen can be checked.
        idle(100);
    }

    static String accountName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtAccountName)).getText().toString();
    }

    @Test
    public void launchWithoutCredentialsShowsTheLoginButtons() {
        LoginActivity login = launch();
        idle(200);
        assertEquals(View.VISIBLE, login.findViewById(R.id.relLayoutButtons).getVisibility());
    }

    @Test
    public void facebookButtonStartsFacebookActivity() {
        LoginActivity login = launch();
        idle(200);
        login.findViewById(R.id.btnLoginFb).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPageThenAccountChoiceOpensTheLiveMap() throws Exception {
        LoginActivity login = launch();
        idle(200);
        login.findViewById(R.id.btnLogin).performClick();
        WebLoginActivity web = next(login, WebLoginActivity.class);
        WebView page = web.findViewById(R.id.webView);
        // Calls the login page's WebViewClient with the redirect URL from loginRedirect as if the
        // page had navigated there. The web activity is then expected to finish, and its result is
        // handed back to LoginActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, loginRedirect("owner@example.com", "owner-pass"));
        waitFor(web::isFinishing);
        returnResult(login, web);

        SelectAccountActivity select = next(login, SelectAccountActivity.class);
        ListView accounts = select.findViewById(R.id.listRefreshable);
        // The adapter is set asynchronously, so the wait checks both that it exists and that both
        // accounts are in it.
        waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        // The account order is not assumed: each row is built fresh with getView and a null
        // convertView, and the index whose nickname matches is kept. If none matches, index 0 is
        // used.
        int business = 0;
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            View row = accounts.getAdapter().getView(i, null, accounts);
            if (((TextView) row.findViewById(R.id.txtAccountNickName)).getText().toString().equals("Harbor Street Plumbing")) business = i;
        }
        shadowOf(accounts).performItemClick(business);
        waitFor(select::isFinishing);
        returnResult(login, select);

        MainActivity main = next(login, MainActivity.class);
        assertEquals("Harbor Street Plumbing", accountName(main));
        // After choosing an account the main screen opens on the live map, with its drawer item
        // checked.
        assertEquals("LiveMapFragment", top(main).getClass().getSimpleName());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_list)).getMenu().findItem(R.id.nav_live_map).isChecked());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        // LinkedHashMap keeps the insertion order, so the screens open in a fixed sequence. The
        // last one switches back to the live map that was showing at the start.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_trips, "VehicleTripsFragment");
        screens.put(R.id.nav_leaderboard, "LeaderboardFragment");
        screens.put(R.id.nav_invites, "InvitesFragment");
        screens.put(R.id.nav_perks, "OfferListFragment");
        screens.put(R.id.nav_settings, "SettingsFragment");
        screens.put(R.id.nav_help, "HelpFragment");
        screens.put(R.id.nav_debug, "DebugFragment");
        screens.put(R.id.nav_live_map, "LiveMapFragment");
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            menu(main.findViewById(R.id.nav_list), screen.getKey());
            assertEquals(screen.getValue(), top(main).getClass().getSimpleName());
        }
    }

    @Test
    public void eachSettingsItemOpensItsScreen() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_settings_my_account, "AccountSettingsActivity");
        screens.put(R.id.nav_settings_alerts, "MyNotificationPreferencesActivity");
        screens.put(R.id.nav_settings_account_alerts, "AccountAlertThresholdsActivity");
        screens.put(R.id.nav_settings_my_profile, "MyProfileActivity");
        screens.put(R.id.nav_settings_places, "PlacesListFragment");
        screens.put(R.id.nav_settings_vehicles, "VehiclesFragment");
        screens.put(R.id.nav_settings_quavevan_keys, "DevicesFragment");
        screens.put(R.id.nav_settings_users, "UsersFragment");
        screens.put(R.id.nav_settings_switch_account, "SwitchAccountsFragment");
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            // Settings is reopened on each pass, because choosing an item replaces it.
            menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
            while (shadowOf(main).getNextStartedActivity() != null) ;
            menu(top(main).getView().findViewById(R.id.nav_view), screen.getKey());
            Intent started = shadowOf(main).getNextStartedActivity();
            // Some items start an activity and others swap in a fragment, so the started intent is
            // checked first and top is the fallback. endsWith is used because a short class name
            // can carry a leading package part.
            String shown = started != null ? started.getComponent().getShortClassName() : top(main).getClass().getSimpleName();
            assertTrue(shown, shown.endsWith(screen.getValue()));
        }
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_reports);
        // The reports item shows an AlertDialog list, which appears asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView reports = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(reports).performItemClick(0);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), report.getComponent().getClassName());
        // Choosing the first report starts ReportDetailActivity with a report_id extra.
        assertNotNull(report.getStringExtra("report_id"));
    }

    @Test
    public void helpItemsOpenTheirPagesAndAboutShowsTheVersion() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_help);
        View help = top(main).getView().findViewById(R.id.nav_view);
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(R.id.nav_help_zubiekey, "http://vendor.example/help-key/");
        pages.put(R.id.nav_help_mobile, "http://vendor.example/help-business/");
        pages.put(R.id.nav_help_faqs, "http://vendor.example/help-faq/");
        pages.put(R.id.nav_help_manage_in_car_wifi, "http://vendor.example/help-wifi/");
        pages.put(R.id.nav_help_ifttt, "https://ifttt.com/vendor");
        // Each help item starts an intent whose data string must equal the mapped address; the
        // map's order fixes which intent is read next.
        for (Map.Entry<Integer, String> page : pages.entrySet()) {
            menu(help, page.getKey());
            assertEquals(page.getValue(), shadowOf(main).getNextStartedActivity().getDataString());
        }
        menu(help, R.id.nav_help_contact_support);
        assertEquals(SendFeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(help, R.id.nav_help_about);
        AboutActivity about = next(main, AboutActivity.class);
        // Only the start of the version text is compared, so anything after it may vary.
        assertTrue(((TextView) about.findViewById(R.id.txtVersion)).getText().toString().startsWith("Version 1.28.3 (128)"));
    }

    @Test
    public void placesLinkOpensThePlacesList() throws Exception {
        signIn("owner@example.com", "owner-pass");
        // Credentials and the account id are set before LoginActivity starts with the places link,
        // so it goes straight through to MainActivity, which then opens the places list.
        com.drameza.quavevan.model.UserModel.setQuavevanAccountId("1001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("quavevan://places"))).setup().get();
        MainActivity main = next(login, MainActivity.class);
        idle(200);
        assertEquals("PlacesListFragment", top(main).getClass().getSimpleName());
    }

    @Test
    public void logoutShowsTheLoginScreenAndKeepsNoCredentials() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_logout);
        LoginActivity login = next(main, LoginActivity.class);
        idle(200);
        assertEquals(View.VISIBLE, login.findViewById(R.id.relLayoutButtons).getVisibility());
        // After logout the login buttons are back and ZAuth reports no stored credentials.
        assertFalse(ZAuth.hasCredentials());
    }

    @Test
    public void switchAccountReloadsOnTheOtherAccount() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_switch_account);
        ExpandableListView list = top(main).getView().findViewById(R.id.listRefreshable);
        // The adapter fills asynchronously; the second group holds the other account.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(1);
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Owens Family", ((TextView) row.findViewById(R.id.txtAccountNickName)).getText().toString());
        // The row is built with getChildView and clicked at the flat position computed from group
        // 1, child 0, as the list would report a tap.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);

        // Switching accounts goes through a new LoginActivity and on to a fresh MainActivity.
        MainActivity other = next(next(main, LoginActivity.class), MainActivity.class);
        assertEquals("Owens Family", accountName(other));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheNewOneSignsIn() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        menu(main.findViewById(R.id.nav_list), R.id.nav_settings);
        menu(top(main).getView().findViewById(R.id.nav_view), R.id.nav_settings_my_profile);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        profile.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);

        ((TextView) change.findViewById(R.id.input_current_password)).setText("owner-pass");
        ((TextView) change.findViewById(R.id.input_new_password)).setText("abc");
        ((TextView) change.findViewById(R.id.input_confirm_password)).setText("abc");
        // A three-character new password must be refused: an error is set on its field and the
        // activity does not finish.
        change.findViewById(R.id.btnUpdate).performClick();
        idle(100);
        assertNotNull(((TextInputLayout) change.findViewById(R.id.input_layout_new_password)).getError());
        assertFalse(change.isFinishing());

        ((TextView) change.findViewById(R.id.input_new_password)).setText("better-pass");
        ((TextView) change.findViewById(R.id.input_confirm_password)).setText("better-pass");
        idle(600);
        change.findViewById(R.id.btnUpdate).performClick();
        waitFor(change::isFinishing);
        assertNotNull(loginCode("owner@example.com", "better-pass"));
    }
}
