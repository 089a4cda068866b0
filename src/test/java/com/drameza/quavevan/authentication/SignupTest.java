/*
 * Robolectric tests that run the sign-up wizard end to end and check the users, accounts and
 * places rows it writes. The wizard is a ViewPager of fragments. view and click reach into the
 * page shown at that moment, so a step must wait until the pager has moved. newLogin plays the web
 * form by posting it with OkHttp and returning the redirect target, and redirect feeds that URL to
 * the WebView's client. The Facebook tests stop the SDK's executor and call the login screen's
 * Graph callback themselves with a profile built in the test.
 */
package com.drameza.quavevan.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drameza.quavevan.AppTestBase;
import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.FragmentAdapter;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.onboarding.AccountSignupActivity;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandIn;

/**
 * Sign-up: the account wizard from the login screen, for a new login and for a new Facebook user.
 * In the package of the login screen, to see the Graph request it makes.
 */
public class SignupTest extends AppTestBase {

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.pager);
    }

    /** A view of the page the wizard shows. */
    private static <T extends View> T view(Activity a, int id) {
        // The adapter must be a FragmentAdapter, and the current page's fragment must already have
        // a view; otherwise getView returns null and findViewById throws.
        ViewPager pager = pager(a);
        return ((FragmentAdapter) pager.getAdapter()).getFragmentAtPosition(pager.getCurrentItem()).getView().findViewById(id);
    }

    private static void click(Activity a, int id) {
        // The click result is ignored, unlike VehicleTest.click, so a view with no listener passes
        // silently.
        view(a, id).performClick();
        idle(100);
    }

    /** Does what the new-account web page does: posts the form to the sign-in stand-in; answers the redirect. */
    private static String newLogin(String first, String last, String email) throws Exception {
        // Builds a form POST to the new-account URL with the given names and a fixed password.
        Request request = new Request.Builder().url(ZAuth.getNewAccountUrl()).post(new FormBody.Builder().add("first_name", first)
                .add("last_name", last).add("email", email).add("password", "secret-pass").build()).build();
        // Redirects are not followed, so the Location header of the first response is what gets
        // returned. It is null when that response has no such header, and try-with-resources
        // closes the response.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute()) {
            return response.header("Location");
        }
    }

    /** Hands the redirect to the create-login page's WebViewClient, as the WebView would. */
    private static boolean redirect(WebView web, String url) {
        // Returns the client's shouldOverrideUrlLoading answer; the caller asserts true, meaning
        // the client took over the URL.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            // Only the URL varies. The other methods describe a main-frame GET redirect with no
            // gesture and no headers.
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /**
     * Returns the first row whose field equals value as a string. Rows without the field are
     * skipped, and AssertionError is thrown when no row matches.
     */
    private static JsonObject row(String table, String field, String value) {
        // rows(table) is called again on each pass, so the loop always reads the current list.
        for (int i = 0; i < StandIn.rows(table).size(); i++) {
            JsonObject o = StandIn.rows(table).get(i).getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        throw new AssertionError("no " + table + " with " + field + " " + value);
    }

    @Test
    public void personalSignupFromTheLoginScreenOpensMain() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.btnSignup).performClick();
        AccountSignupActivity signup = next(login, AccountSignupActivity.class);
        click(signup, R.id.setup_account_button);
        // The client must accept the redirect of a new login, after which the wizard moves on to
        // page 2.
        assertTrue(redirect(view(signup, R.id.webview), newLogin("Ada", "Lovelace", "ada@example.com")));
        waitFor(() -> pager(signup).getCurrentItem() == 2);
        click(signup, R.id.personal_account_button);
        // With a personal account, this option is the single planned_usage entry checked at the
        // end.
        click(signup, R.id.option2);
        click(signup, R.id.next);
        EditText name = view(signup, R.id.input_name);
        // The account name is prefilled from the first name followed by 's Family.
        assertEquals("Ada's Family", name.getText().toString());
        name.setText("Lovelace Home");
        click(signup, R.id.next);
        // Granting location before the place page means no permission prompt stops the next step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(signup, R.id.next);
        waitFor(() -> signup.findViewById(R.id.fab_progress).getVisibility() != View.VISIBLE);
        ((EditText) view(signup, R.id.input_name)).setText("Our House");
        AppCompatAutoCompleteTextView address = view(signup, R.id.input_address);
        address.setText("4512 Avenue F");
        // Typing shows address suggestions. The first is selected and completed, as a tap on it
        // would.
        waitFor(address::isPopupShowing);
        address.setListSelection(0);
        address.performCompletion();
        click(signup, R.id.done);
        waitFor(signup::isFinishing);
        // Robolectric does not return results by itself; receiveResult delivers the wizard's
        // result code to the login screen, which then starts main.
        shadowOf(login).receiveResult(signup.getIntent(), shadowOf(signup).getResultCode(), null);
        assertNotNull(next(login, MainActivity.class));

        // The user is found by email and its account through account_key.
        JsonObject user = row("users", "email", "ada@example.com"), account = row("accounts", "key", user.get("account_key").getAsString());
        assertEquals("Ada Lovelace", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        assertEquals("Lovelace Home", account.get("nickname").getAsString());
        assertEquals("p-home", account.get("_partner").getAsString());
        assertEquals("[\"teen\"]", account.get("planned_usage").toString());
        JsonObject place = row("places", "_account", account.get("key").getAsString());
        assertEquals("Our House 4512 Avenue F, Austin", place.get("name").getAsString() + " " + place.get("address").getAsString());
    }

    @Test
    public void backFromTheWizardGoesBackToTheLoginScreen() {
        LoginActivity login = launch();
        login.findViewById(R.id.btnSignup).performClick();
        AccountSignupActivity signup = next(login, AccountSignupActivity.class);
        click(signup, R.id.setup_account_button);
        // Back from page 1 returns to page 0 rather than closing the wizard.
        signup.onBackPressed();
        assertEquals(0, pager(signup).getCurrentItem());
        // Back from page 0 finishes the wizard, and login then starts nothing and shows its
        // buttons again.
        signup.onBackPressed();
        assertTrue(signup.isFinishing());
        shadowOf(login).receiveResult(signup.getIntent(), shadowOf(signup).getResultCode(), null);
        idle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.relLayoutButtons).getVisibility());
    }

    /** A signed-in login with no user yet goes to the wizard; each page keeps the user until its fields are right. */
    @Test
    public void businessSignupChecksItsPagesAndStoresTheAddress() throws Exception {
        // Signs a login in before launch: the redirect's code parameter is exchanged for a token,
        // blocking for the single result. Because of that, launch opens the wizard straight away
        // on page 2.
        ZAuth.useCredentials(ZAuth.getTokenFromCode(HttpUrl.parse(newLogin("Bo", "Builder", "bo@example.com")).queryParameter("code")).toBlocking().single());
        LoginActivity login = launch();
        AccountSignupActivity signup = next(login, AccountSignupActivity.class);
        assertEquals(2, pager(signup).getCurrentItem());
        click(signup, R.id.business_account_button);
        // Next with no use chosen keeps page 3 and shows a dialog, whose text is compared as the
        // app spells it.
        click(signup, R.id.next);
        assertEquals(3, pager(signup).getCurrentItem());
        assertEquals("Please selected at least one use.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that a later getLatestDialog, as in pick, finds the dialog of the next
        // step.
        ShadowDialog.getLatestDialog().dismiss();
        // Two uses are chosen; planned_usage below stores them as vehicle_location, then
        // vehicle_health.
        click(signup, R.id.option1);
        click(signup, R.id.option4);
        click(signup, R.id.next);
        EditText name = view(signup, R.id.input_name);
        assertEquals("Bo's Business", name.getText().toString());
        name.setText("");
        // An empty name keeps the wizard on page 4 and sets an error on the name layout.
        click(signup, R.id.next);
        assertEquals(4, pager(signup).getCurrentItem());
        assertEquals("Please enter Account Name", ((TextInputLayout) view(signup, R.id.input_layout_name)).getError().toString());

        name.setText("Builder Bros");
        // The industry picked here is stored as the account's _type, checked at the end.
        pick(signup, R.id.input_industry, 1);
        ((EditText) view(signup, R.id.input_address)).setText("1200 E 5th St");
        ((EditText) view(signup, R.id.input_city)).setText("Austin");
        // The state picked here becomes the state field of the stored _address.
        pick(signup, R.id.input_state, 42);
        ((EditText) view(signup, R.id.input_zip)).setText("78702");
        click(signup, R.id.next);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(signup, R.id.next);
        // The place page prefills its address from the account address entered above, and the wait
        // is for that text.
        waitFor(() -> ((EditText) view(signup, R.id.input_address)).getText().length() > 0);
        click(signup, R.id.done);
        waitFor(signup::isFinishing);
        JsonObject account = row("accounts", "nickname", "Builder Bros");
        assertEquals("p-biz [\"vehicle_location\",\"vehicle_health\"] Delivery", account.get("_partner").getAsString() + " "
                + account.get("planned_usage") + " " + account.get("_type").getAsString());
        assertEquals("{\"street\":\"1200 E 5th St\",\"city\":\"Austin\",\"state\":\"TX\",\"zipcode\":\"78702\"}", account.get("_address").toString());
        assertEquals("1200 E 5th St, Austin", row("places", "_account", account.get("key").getAsString()).get("address").getAsString());
    }

    /** Taps a pick-from-list field and picks the item at the index. */
    private static void pick(Activity a, int id, int index) {
        // Tapping the field opens an AlertDialog list, which is then picked from by position.
        click(a, id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle(100);
    }

    /** A new Facebook user: the Graph "me" request is answered with the fields it asks for (no Facebook server here). */
    @Test
    public void facebookTokenOfANewUserOpensSignupWithTheNames() throws Exception {
        // The SDK's executor is saved and replaced with one that drops every task, so no Graph
        // request runs; finally puts the old one back for later tests.
        Executor facebook = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(task -> { });
        try {
            ZAuth.useFacebookCredentials("EAANewFacebookUser");
            LoginActivity login = launch();
            // login.request is set once the login screen has built its Graph request.
            waitFor(() -> login.request != null);
            Map<String, String> profile = Map.of("id", "100999", "name", "Grace Hopper", "first_name", "Grace", "last_name", "Hopper", "email", "grace@example.com");
            JSONObject me = new JSONObject();
            // Answers exactly the fields named in the request's fields parameter. A requested
            // field missing from the map is put as null, which makes JSONObject.put leave that key
            // out.
            for (String field : login.request.getParameters().getString("fields").split(",")) me.put(field, profile.get(field));
            // Calls the Graph callback directly with no response, since the executor never ran the
            // request.
            login.onCompleted(me, null);
            AccountSignupActivity signup = next(login, AccountSignupActivity.class);
            assertEquals(2, pager(signup).getCurrentItem());
            assertEquals("Grace Hopper", signup.getSignupInfo().firstName + " " + signup.getSignupInfo().lastName);
        } finally {
            FacebookSdk.setExecutor(facebook);
        }
    }

    /** A Facebook user who declined the email permission: the profile has no email, the names still come through. */
    @Test
    public void facebookProfileWithoutEmailStillOpensSignupWithTheNames() throws Exception {
        Executor facebook = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(task -> { });
        try {
            ZAuth.useFacebookCredentials("EAANoEmailFacebookUser");
            LoginActivity login = launch();
            waitFor(() -> login.request != null);
            // This profile has no email key at all, only an id and the names.
            login.onCompleted(new JSONObject().put("id", "100998").put("first_name", "Ada").put("last_name", "Byron"), null);
            AccountSignupActivity signup = next(login, AccountSignupActivity.class);
            assertEquals("Ada Byron", signup.getSignupInfo().firstName + " " + signup.getSignupInfo().lastName);
        } finally {
            FacebookSdk.setExecutor(facebook);
        }
    }

    /** A device fix of Zilker Park: the wizard's place page starts at its address. */
    @Test
    public void thePlacePageStartsAtTheDevicesAddress() throws Exception {
        ZAuth.useCredentials(ZAuth.getTokenFromCode(HttpUrl.parse(newLogin("Kit", "Carson", "kit@example.com")).queryParameter("code")).toBlocking().single());
        AccountSignupActivity signup = next(launch(), AccountSignupActivity.class);
        // These taps pass the type, use and name pages, stopping just before the place page.
        click(signup, R.id.personal_account_button);
        click(signup, R.id.option2);
        click(signup, R.id.next);
        click(signup, R.id.next);
        // The app's LocationManager holds a cached fix and a provider in static fields. Both are
        // cleared so the place page has to ask for a new fix.
        Field last = LocationManager.class.getDeclaredField("currentLocation"), provider = LocationManager.class.getDeclaredField("locationProvider");
        last.setAccessible(true);
        last.set(null, null);
        provider.setAccessible(true);
        provider.set(null, null); // made again on this test's application
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The gps provider is enabled on the system LocationManager shadow, the provider the fix
        // below is created for.
        shadowOf(lm).setProviderEnabled("gps", true);
        click(signup, R.id.next);
        Location here = new Location("gps");
        here.setLatitude(30.2669);
        here.setLongitude(-97.7729);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated again on every poll, so a listener that registers late still gets
        // it. The wait ends when the address field shows the street for that fix.
        waitFor(() -> {
            shadowOf(lm).simulateLocation(here);
            return ((EditText) view(signup, R.id.input_address)).getText().toString().startsWith("2100 Barton Springs Rd");
        });
        // Clears the cached fix again so it does not carry into other tests.
        last.set(null, null);
    }
}
