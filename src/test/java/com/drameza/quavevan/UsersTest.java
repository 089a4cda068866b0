/*
 * Robolectric tests drive the user screens through their views, then check what is shown and the
 * rows StandIn.rows returns for a table. Shared helpers open the settings users list, find the
 * visible wizard page, fill the add-user info page, open my profile or the leaderboard, and look
 * up a stored row by field. Each test waits for a list to load before tapping its rows. A child
 * activity's result is passed back to its parent with receiveResult before the parent's list or
 * selector is checked. Row lookup, long presses, dialogs and text collection come from DevicesTest
 * and VehicleTest.
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.DevicesTest.dialog;
import static com.drameza.quavevan.DevicesTest.list;
import static com.drameza.quavevan.DevicesTest.longPress;
import static com.drameza.quavevan.DevicesTest.settingsItem;
import static com.drameza.quavevan.VehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetix.materialspinner.MaterialSpinner;
import com.drameza.quavevan.device.ActivationActivity;
import com.drameza.quavevan.entities.DrivingScore;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.users.DriverProfileActivity;
import com.drameza.quavevan.users.MyNotificationPreferencesActivity;
import com.drameza.quavevan.users.MyProfileActivity;
import com.drameza.quavevan.users.ProfileImageActivity;
import com.drameza.quavevan.users.SelectDriverActivity;
import com.drameza.quavevan.users.UserActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Users and drivers: the users list and its add/edit wizard, my profile, the driver picker, the leaderboard.
 */
public class UsersTest extends AppTestBase {

    static Fragment users(MainActivity main) {
        // The settings users item is opened through DevicesTest.settingsItem, and the fragment
        // tagged "UsersFragment" is returned.
        return settingsItem(main, R.id.nav_settings_users, "UsersFragment");
    }

    /** The wizard page on screen. */
    static Fragment page(UserActivity ua) {
        ViewPager pager = ua.findViewById(R.id.pager);
        // The pager's adapter is set only after the wizard has built its pages, so the fragment
        // list is not read before then.
        waitFor(() -> pager.getAdapter() != null);
        idle(100);
        // More than one page fragment can be attached at once, so the page on screen is the first
        // one with its user-visible hint set and a created view.
        for (Fragment f : ua.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) return f;
        // If no page qualifies, the calling test fails here instead of receiving null.
        throw new AssertionError("no page shown");
    }

    static void pressNext(UserActivity ua) {
        // Only the next button inside the visible page is clicked, and the 100 ms idle lets the
        // pager settle before the next page() call.
        page(ua).getView().findViewById(R.id.next).performClick();
        idle(100);
    }

    /** The add-user wizard from the list's add button, with the info page filled for a viewer. */
    static UserActivity addViewer(MainActivity main, Fragment users, String email) {
        // The add button is clicked only once it is visible, which can be after the list has
        // loaded.
        waitFor(() -> users.getView().findViewById(R.id.fabAdd).getVisibility() == View.VISIBLE);
        users.getView().findViewById(R.id.fabAdd).performClick();
        UserActivity ua = next(main, UserActivity.class);
        View info = page(ua).getView();
        ((TextView) info.findViewById(R.id.input_first_name)).setText("Pat");
        ((TextView) info.findViewById(R.id.input_lasT_name)).setText("Park");
        MaterialSpinner role = info.findViewById(R.id.user_role);
        // The spinner shows its choices in a popup window. The popup is taken from the application
        // shadow and given a 1080-wide layout of at most 2000 pixels, so its RecyclerView has
        // child rows that DevicesTest.row can find by the text "Viewer".
        role.showDropDown();
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, 2000);
        DevicesTest.row((RecyclerView) choices, "Viewer").performClick();
        ((TextView) info.findViewById(R.id.input_email)).setText(email);
        // This press moves past the info page only if the entered values pass its checks. The
        // invalid-email test relies on the pager staying on page 0.
        pressNext(ua);
        return ua;
    }

    @Test
    public void theUsersListShowsTheSeedsUsersUnderTheirSections() throws Exception {
        Fragment users = users(openMain("owner@example.com", "owner-pass", "1001"));
        // Waiting for the last seeded user ensures the list has finished loading before the full
        // order is compared.
        waitFor(() -> texts(list(users)).contains("Dana Diaz"));
        // The list reads as a section header followed by name and role pairs, in display order.
        assertEquals(List.of("USERS", "Olivia Owens", "Admin", "Alex Alvarez", "Admin", "Val Vasquez", "Viewer", "Dana Diaz", "Driver"),
                texts(list(users)));
    }

    @Test
    public void addingAViewerThroughTheWizardStoresAndListsThem() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        Fragment users = users(main);
        UserActivity ua = addViewer(main, users, "pat@example.com");
        // The page after the info page greets the new user by the first and last names entered.
        assertTrue(texts(page(ua).getView()).contains("Give Pat Park a heads up."));
        pressNext(ua);
        pressNext(ua);
        // Two more presses reach the point where the user is written, and the stored row is then
        // polled by email until it appears.
        waitFor(() -> stored("users", "email", "pat@example.com") != null);
        // The "Viewer" choice made in the spinner is stored as the lowercase role "viewer".
        assertEquals("viewer", stored("users", "email", "pat@example.com").get("account_role").getAsString());
        pressNext(ua);
        assertTrue(ua.isFinishing());
        // The wizard is finishing, so its result code and intent are passed to the main activity
        // by hand, since Robolectric does not deliver activity results on its own.
        shadowOf(main).receiveResult(ua.getIntent(), shadowOf(ua).getResultCode(), shadowOf(ua).getResultIntent());
        waitFor(() -> texts(list(users)).contains("Pat Park"));
        List<String> shown = texts(list(users));
        // A newly added user appears under PENDING USERS. The slice from that header to the end
        // must be exactly the header, the name and the role.
        assertEquals(List.of("PENDING USERS", "Pat Park", "Viewer"), shown.subList(shown.indexOf("PENDING USERS"), shown.size()));
    }

    @Test
    public void tappingAUserEditsThemOnTheServer() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        Fragment users = users(main);
        waitFor(() -> texts(list(users)).contains("Val Vasquez"));
        // Tapping an existing row opens the same wizard, prefilled for editing.
        DevicesTest.row(list(users), "Val Vasquez").performClick();
        UserActivity ua = next(main, UserActivity.class);
        ((TextView) page(ua).getView().findViewById(R.id.input_lasT_name)).setText("Vance");
        pressNext(ua);
        pressNext(ua);
        // The edit is checked on the row keyed u-viewer rather than by name, because the last name
        // is the value being changed.
        waitFor(() -> "Vance".equals(stored("users", "key", "u-viewer").get("last_name").getAsString()));
        pressNext(ua);
        shadowOf(main).receiveResult(ua.getIntent(), shadowOf(ua).getResultCode(), shadowOf(ua).getResultIntent());
        // The unchanged first name and the new last name combine into "Val Vance".
        waitFor(() -> texts(list(users)).contains("Val Vance"));
    }

    @Test
    public void anEmailWithoutAtIsRefusedOnTheInfoPage() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        UserActivity ua = addViewer(main, users(main), "pat.example.com");
        // Page index 0 shows that next did not move past the info page.
        assertEquals(0, ((ViewPager) ua.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Email address is invalid", ((TextInputLayout) page(ua).getView().findViewById(R.id.input_layout_email)).getError().toString());
        // No row is written for the refused address.
        assertNull(stored("users", "email", "pat.example.com"));
    }

    @Test
    public void deletingAUserRemovesThemButNotOneself() throws Exception {
        Fragment users = users(openMain("owner@example.com", "owner-pass", "1001"));
        waitFor(() -> texts(list(users)).contains("Dana Diaz"));
        longPress(DevicesTest.row(list(users), "Olivia Owens"));
        // Long-pressing the signed-in owner's own row opens no dialog, so that user cannot be
        // deleted.
        assertNull(ShadowDialog.getLatestDialog());
        longPress(DevicesTest.row(list(users), "Dana Diaz"));
        // The positive button of the confirmation dialog carries out the deletion.
        DevicesTest.press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !texts(list(users)).contains("Dana Diaz"));
        // The deleted user is checked by key u-driver, and another user is checked to confirm they
        // remain.
        assertNull(stored("users", "key", "u-driver"));
        assertTrue(texts(list(users)).contains("Val Vasquez"));
    }

    /** My profile from Settings, for a user who signed in one way or the other. */
    static MyProfileActivity myProfile(MainActivity main) {
        // No fragment tag is passed, because this item starts MyProfileActivity, which next() then
        // returns.
        settingsItem(main, R.id.nav_settings_my_profile, null);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        // A non-empty first name means the profile has loaded, so fields are not edited before
        // their stored values arrive.
        waitFor(() -> ((TextView) profile.findViewById(R.id.input_first_name)).getText().length() > 0);
        return profile;
    }

    @Test
    public void myProfileSavesANewPhoneNumber() throws Exception {
        ZAuth.useFacebookCredentials("EAAOwnerFacebookToken");
        UserModel.setQuavevanAccountId("1001");
        // The Facebook token and account id are set before launch, so the app goes straight to the
        // main activity without the email sign-in used by openMain.
        MyProfileActivity profile = myProfile(next(launch(), MainActivity.class));
        TextView phone = profile.findViewById(R.id.input_phone_number);
        // For this sign-in the phone field is shown and prefilled with the stored number.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.input_layout_phone_number).getVisibility());
        assertEquals("5125550101", phone.getText().toString());
        phone.setText("5125550199");
        profile.findViewById(R.id.save_profile).performClick();
        waitFor(profile::isFinishing);
        // The saved number lands on the row keyed u-owner-biz.
        assertEquals("5125550199", stored("users", "key", "u-owner-biz").get("sms_phone_number").getAsString());
    }

    @Test
    public void myProfileSavesAPhoneNumberTypedWithDashes() throws Exception {
        ZAuth.useFacebookCredentials("EAAOwnerFacebookToken");
        UserModel.setQuavevanAccountId("1001");
        MyProfileActivity profile = myProfile(next(launch(), MainActivity.class));
        ((TextView) profile.findViewById(R.id.input_phone_number)).setText("512-555-0199");
        profile.findViewById(R.id.save_profile).performClick();
        waitFor(profile::isFinishing);
        // The dashes are dropped before storing, so 512-555-0199 is saved as 5125550199.
        assertEquals("5125550199", stored("users", "key", "u-owner-biz").get("sms_phone_number").getAsString());
    }

    @Test
    public void savingMyProfileKeepsTheHiddenPhoneOfAnEmailSignIn() throws Exception {
        MyProfileActivity profile = myProfile(openMain("alex@example.com", "admin-pass", "1001"));
        // For an email sign-in the phone field is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.input_layout_phone_number).getVisibility());
        ((TextView) profile.findViewById(R.id.input_first_name)).setText("Alexis");
        profile.findViewById(R.id.save_profile).performClick();
        waitFor(profile::isFinishing);
        assertEquals("Alexis", stored("users", "key", "u-admin").get("first_name").getAsString());
        // Saving with the field hidden keeps the stored 5125550102 rather than clearing it.
        assertEquals("5125550102", stored("users", "key", "u-admin").get("sms_phone_number").getAsString());
    }

    @Test
    public void aPhotoForMyProfileIsUploadedAndSavedAsMyImage() throws Exception {
        MyProfileActivity profile = myProfile(openMain("alex@example.com", "admin-pass", "1001"));
        // Storage and camera permissions are granted first, so tapping the image leads straight to
        // the picker intent checked below.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        profile.findViewById(R.id.profile_image).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(profile.getFilesDir(), "photo.png");
        // A 300 by 200 blue PNG written to the app's files directory is returned as the picked
        // content.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is returned as the picker's result, which starts the crop screen.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ProfileImageActivity crop = next(profile, ProfileImageActivity.class);
        crop.findViewById(R.id.btnUsePhoto).performClick();
        // The crop result is passed back to the profile by hand, as with other child activities.
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        profile.findViewById(R.id.save_profile).performClick();
        waitFor(profile::isFinishing);
        JsonObject upload = StandIn.rows("uploads").get(0).getAsJsonObject();
        assertEquals("jpg", upload.get("format").getAsString());
        // The upload is a JPEG with equal width and height, so the 300 by 200 picture was made
        // square. Its url then becomes the user's profile_image.
        assertEquals(upload.get("width").getAsInt(), upload.get("height").getAsInt());
        assertEquals(upload.get("url").getAsString(), stored("users", "key", "u-admin").get("profile_image").getAsString());
    }

    @Test
    public void myAlertSettingsAreSavedAndTheNewsSwitchKeepsItsMeaning() throws Exception {
        MainActivity main = openMain("alex@example.com", "admin-pass", "1001");
        settingsItem(main, R.id.nav_settings_alerts, null);
        MyNotificationPreferencesActivity alerts = next(main, MyNotificationPreferencesActivity.class);
        // The preference fragment is added after the activity starts, so the test waits for it
        // before casting.
        waitFor(() -> alerts.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) != null);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) alerts.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        RecyclerView prefs = screen.getListView();
        // A 6000-pixel-tall layout gives every preference a row view, so DevicesTest.row can find
        // "Product news" by text.
        prefs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        prefs.layout(0, 0, 1080, 6000);
        // The preference starts checked. After one tap on the news row and a save, the stored
        // marketing_opt_out is still expected to be true.
        assertTrue(((TwoStatePreference) screen.findPreference("marketing_opt_out")).isChecked());
        DevicesTest.row(prefs, "Product news").performClick();
        alerts.findViewById(R.id.next).performClick();
        waitFor(alerts::isFinishing);
        assertTrue(stored("users", "key", "u-admin").get("marketing_opt_out").getAsBoolean());
    }

    @Test
    public void selectDriverActivityReturnsThePickedDriver() throws Exception {
        // The activation wizard is filled for account 1001 up to the page that holds the driver
        // selector.
        ActivationActivity a = DevicesTest.fillWizard(DevicesTest.keys("1001"), "ACT7Q2W9XZ", "K8M3N5P7");
        View driver = DevicesTest.page(a).getView().findViewById(R.id.selectorDriver);
        driver.performClick();
        SelectDriverActivity picker = next(a, SelectDriverActivity.class);
        ListView drivers = picker.findViewById(R.id.listDrivers);
        // More than one item means the drivers have arrived after the leading unassigned entry.
        waitFor(() -> drivers.getCount() > 1);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < drivers.getCount(); i++) names.add(drivers.getItemAtPosition(i));
        // The unassigned entry comes first, followed by the account's users except Val Vasquez.
        assertEquals(List.of(a.getString(R.string.unassigned), "Olivia Owens", "Alex Alvarez", "Dana Diaz"), names);
        // Position 3 is Dana Diaz in the list above.
        drivers.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is passed back by hand, after which the selector shows the picked
        // name.
        shadowOf(a).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle(100);
        assertTrue(texts(driver).contains("Dana Diaz"));
        // Reaching the intro video page means activation was saved, and device dev-5's vehicle
        // then has u-driver as its primary driver.
        DevicesTest.pressNext(a);
        DevicesTest.waitForPage(a, "ActivationPageIntroVideo");
        String vehicle = DevicesTest.row("devices", "dev-5").get("vehicle_key").getAsString();
        assertEquals("u-driver", DevicesTest.row("vehicles", vehicle).get("primary_driver_key").getAsString());
    }

    /** The leaderboard from the drawer, laid out once it shows the account's drivers. */
    static ExpandableListView leaderboard(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_leaderboard, 0);
        // The fragment is looked up by tag only after it has been added.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LeaderboardFragment") != null);
        ExpandableListView board = main.getSupportFragmentManager().findFragmentByTag("LeaderboardFragment").getView().findViewById(R.id.listRefreshable);
        // The measure and layout are repeated on each check because rows can arrive after an
        // earlier pass. The wait ends once a row shows "Dana".
        waitFor(() -> {
            board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            board.layout(0, 0, 1080, 4000);
            return texts(board).contains("Dana");
        });
        return board;
    }

    @Test
    public void theLeaderboardListsUsersByScoreHighestFirst() throws Exception {
        List<String> shown = texts(leaderboard(openMain("owner@example.com", "owner-pass", "1001")));
        // The first text is the header, the weekly driver comparison string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.weekly_driver_comparison), shown.get(0));
        List<String> names = new ArrayList<>();
        // After the header, each entry is three texts: rank, first name and score. With i at a
        // rank, i - 1 is the previous entry's score and i + 2 is this entry's score. For example,
        // scores 90, 90 and 80 give ranks 1, 1 and 2, because the rank grows only on a strict
        // drop.
        for (int i = 1, rank = 1; i < shown.size(); i += 3) { // equal scores share a rank
            if (i > 1) {
                int before = Integer.parseInt(shown.get(i - 1)), score = Integer.parseInt(shown.get(i + 2));
                assertTrue(before >= score);
                if (before > score) rank++;
            }
            assertEquals(String.valueOf(rank), shown.get(i));
            names.add(shown.get(i + 1));
        }
        // The names are sorted, so only which drivers appear is checked here, not their order.
        assertEquals(List.of("Alex", "Dana", "Olivia"), names.stream().sorted().toList());
    }

    @Test
    public void aDriversProfileFromTheLeaderboardShowsTheirScoresOnceEachTime() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        ExpandableListView board = leaderboard(main);
        // Dana's name sits at index 3k + 2 for entry k, so dividing by 3 gives k. For example, the
        // second entry is at index 5, and 5 / 3 = 1.
        int dana = texts(board).indexOf("Dana") / 3;
        // The header takes list position 0, so entry k is at position 1 + k.
        board.performItemClick(board.getChildAt(1 + dana), 1 + dana, board.getItemIdAtPosition(1 + dana));
        // The one-element array lets the lambda keep the started intent. Started activities are
        // drained until one targets DriverProfileActivity.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(DriverProfileActivity.class.getName()));
        // The profile activity is built from the captured intent, so it receives the same extras
        // the leaderboard sent.
        ActivityController<DriverProfileActivity> profile = Robolectric.buildActivity(DriverProfileActivity.class, started[0]).setup();
        waitFor(() -> ((ViewGroup) profile.get().findViewById(R.id.leftMinorScoreLayout)).getChildCount() > 0);
        idle(200);
        assertEquals("Dana Diaz", ((TextView) profile.get().findViewById(R.id.txtViewUserName)).getText().toString());
        // Scores are fetched the same way with a date one day back, and the last week returned is
        // the one the screen is expected to show.
        List<DrivingScore> weeks = QuavevanRetrofit.getUserDrivingScores("u-driver", new LocalDate().minusDays(1)).toBlocking().single();
        DrivingScore week = weeks.get(weeks.size() - 1);
        assertEquals(String.valueOf(week.getScore()), ((TextView) profile.get().findViewById(R.id.txtScoreTotal)).getText().toString());
        assertTrue(texts(profile.get().findViewById(R.id.leftMinorScoreLayout)).contains(String.valueOf(week.getHardBrakeScore())));
        // After a full pause, stop, restart and resume cycle, the minor layouts still hold 3 and 2
        // children. This shows the score views are not added a second time.
        profile.pause().stop().restart().start().resume();
        idle(1000);
        assertEquals(3, ((ViewGroup) profile.get().findViewById(R.id.leftMinorScoreLayout)).getChildCount());
        assertEquals(2, ((ViewGroup) profile.get().findViewById(R.id.rightMinorScoreLayout)).getChildCount());
    }

    /** The stored row of a table whose field has the value, or null. */
    static JsonObject stored(String table, String field, String value) {
        // The first row is returned whose field exists and whose string value equals the given
        // value. Rows without the field are skipped, and value must not be null.
        for (com.google.gson.JsonElement e : StandIn.rows(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }
}
