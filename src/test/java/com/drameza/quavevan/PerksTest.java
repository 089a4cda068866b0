/*
 * Walks the Perks section as a signed-in owner whose device has a fixed location. It covers the
 * offers list, accepting an offer, applying through a form, rating, the nearest service locations,
 * and the pending perks dialog shown on a later start. Setup clears static state, grants fine
 * location, feeds a GPS fix through the shadow location manager, then opens Perks from the drawer.
 * It keeps the main activity and the offers fragment in fields that tap and acceptOilChange rely
 * on. Tests check both what is shown and what reached the StandIn audits, applications and
 * profiles tables.
 */
package com.drameza.quavevan;

import static com.drameza.quavevan.VehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.dialogs.PendingPerksDialog;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.perks.OfferApplicationActivity;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.perks.OfferListFragment;
import com.drameza.quavevan.perks.OfferServiceConfirmationActivity;
import com.drameza.quavevan.perks.OfferServicesMapViewActivity;
import com.drameza.quavevan.perks.OfferShowMoreLocationsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandIn;

/**
 * Perks: the offers list, accepting an offer, applying for one, the confirmation with its rating and
 * nearby locations, the pending perks dialog.
 */
public class PerksTest extends AppTestBase {

    /**
     * The main screen opened in setup; the other screens are reached from it.
     */
    MainActivity main;
    /**
     * Found by its tag, and set only after setup has waited for the fragment to exist.
     */
    OfferListFragment offers;

    /** The device is at Zilker Park, Austin, with location permission; the owner opens Perks from the drawer. */
    @Before
    public void openPerks() throws Exception {
        // Called first as well as after each test, so a fix left by an earlier test cannot be used
        // before the simulated one arrives.
        forgetLocation();
        DataModel.setCurrentOfferCount(0); // as in a new process: no offers counted yet
        // Granted before main opens, so the app finds permission already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location("gps");
        here.setLatitude(30.2670);
        here.setLongitude(-97.7730);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled("gps", true);
        // Enables the gps provider and gives it this fix through the shadow of the platform
        // location manager.
        shadowOf(lm).simulateLocation(here);
        main = openMain("owner@example.com", "owner-pass", "1001");
        ((NavigationView) main.findViewById(R.id.nav_list)).getMenu().performIdentifierAction(R.id.nav_perks, 0);
        // The drawer action adds the fragment asynchronously, so it is looked up only after it
        // appears.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OfferListFragment") != null);
        offers = (OfferListFragment) main.getSupportFragmentManager().findFragmentByTag("OfferListFragment");
    }

    /** The app keeps the device's last fix in a static: each test starts and ends without one. */
    @After
    public void forgetLocation() throws Exception {
        java.lang.reflect.Field f = LocationManager.class.getDeclaredField("currentLocation");
        f.setAccessible(true);
        // The field is static, so set(null, null) clears it for the whole class.
        f.set(null, null);
    }

    static List<String> shown(Fragment f) {
        ListView list = f.getView().findViewById(R.id.listRefreshableOffers);
        // A ListView creates row views only during layout. Measuring at 1080 by 4000 gives room to
        // build every offer row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Taps the offer's row (rows in the stand-in's order: oil change, insurance, towing). */
    void tap(int row) {
        // The towing offer is the last row, so once its text shows, all three rows exist as
        // children.
        waitFor(() -> shown(offers).contains("Your first tow within 10 miles is free."));
        ListView list = offers.getView().findViewById(R.id.listRefreshableOffers);
        // The row index is used as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Accepts the oil change offer from its details and returns the confirmation it opens. */
    OfferServiceConfirmationActivity acceptOilChange() {
        tap(0);
        OfferDetailsActivity details = next(main, OfferDetailsActivity.class);
        details.findViewById(R.id.offerApplyNowButton).performClick();
        OfferServiceConfirmationActivity confirmation = next(details, OfferServiceConfirmationActivity.class);
        // Waits both for the progress indicator to clear and for the nearby count to appear.
        waitFor(() -> confirmation.findViewById(R.id.fab_progress).getVisibility() != View.VISIBLE && shown(confirmation).contains("3 nearby locations"));
        return confirmation;
    }

    static JsonObject audit(String offerId) {
        // Returns the first audit row for the offer, or null if there is none.
        for (JsonElement a : StandIn.rows("audits")) if (a.getAsJsonObject().get("offerId").getAsString().equals(offerId)) return a.getAsJsonObject();
        return null;
    }

    @Test
    public void offersListShowsTheSeedOffers() {
        // Waits until at least nine texts are shown. The filter then drops lines starting with
        // "Expires", leaving each offer's category and description.
        waitFor(() -> shown(offers).size() >= 9);
        assertEquals(List.of("Service & Repair", "Full synthetic oil change with a 21-point inspection.", "Insurance",
                "Safe drivers save up to 20% on auto insurance.", "Roadside Service", "Your first tow within 10 miles is free."),
                shown(offers).stream().filter(t -> !t.startsWith("Expires")).collect(Collectors.toList()));
    }

    @Test
    public void acceptingAnOfferWithoutApplicationStoresItAndOpensTheConfirmation() {
        OfferServiceConfirmationActivity confirmation = acceptOilChange();
        // accepted on the audit row proves the acceptance was stored, not just displayed.
        assertTrue(audit("oil").has("accepted"));
        assertTrue(shown(confirmation).containsAll(List.of("You're all set", "Show this offer at the counter.", "Details", "5125550301")));
        offers.onRefresh();
        ListView list = offers.getView().findViewById(R.id.listRefreshableOffers);
        // After the refresh, row 0's Offer reports accepted once the reloaded data arrives.
        waitFor(() -> ((Offer) list.getAdapter().getItem(0)).isOfferAccepted());
        tap(0);
        // An accepted offer opens straight to its confirmation rather than its details.
        assertEquals("oil", ((Offer) next(main, OfferServiceConfirmationActivity.class).getIntent().getSerializableExtra("offer")).getId());
    }

    @Test
    public void anApplicationWithAnEmptyPhoneIsRefusedAndAFullOneIsStored() {
        // Row 1 is the insurance offer, which goes through an application form.
        tap(1);
        OfferDetailsActivity details = next(main, OfferDetailsActivity.class);
        details.findViewById(R.id.offerApplyNowButton).performClick();
        OfferApplicationActivity form = next(details, OfferApplicationActivity.class);
        // The form is filled in from the owner's stored profile, and the test waits until those
        // values show.
        waitFor(() -> shown(form).containsAll(List.of("1200 E 5th St", "Texas", "United States of America", "5125550101", "1979-05-14")));
        CustomEditText phone = form.findViewById(R.id.offerApplicationPhone);
        phone.setText("");
        form.findViewById(R.id.offerApplicationApplyNowButton).performClick();
        // Runs the main looper 200 ms ahead so the validation message can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(form).contains("*Enter a 10-digit phone number"));
        // A refused form sends nothing.
        assertEquals(0, StandIn.rows("applications").size());

        phone.setText("5125550999");
        ((Spinner) form.findViewById(R.id.vehicleDropDown)).setSelection(1);
        ((CustomEditText) form.findViewById(R.id.offerApplicationLicenseInput)).setText("ABC1234");
        ((View) form.getWindow().getDecorView().findViewWithTag("cf-contact")).findViewById(R.id.chk).performClick();
        // The contact checkbox is found inside the view tagged "cf-contact" before this second
        // submit.
        form.findViewById(R.id.offerApplicationApplyNowButton).performClick();
        next(form, OfferServiceConfirmationActivity.class);
        // Reads the body of the first stored application, holding the fields as sent.
        JsonObject sent = StandIn.rows("applications").get(0).getAsJsonObject().get("body").getAsJsonObject();
        // The four fields are joined into one string so a single comparison shows them all.
        assertEquals("5125550999 Texas United States of America ABC1234", sent.get("phoneNumber").getAsString() + " " + sent.get("state").getAsString()
                + " " + sent.get("country").getAsString() + " " + sent.get("licensePlateNo").getAsString());
        assertTrue(audit("ins").has("accepted"));
        // The phone typed into the form also replaces the profile's primary phone.
        waitFor(() -> StandIn.rows("profiles").get(0).getAsJsonObject().get("primaryPhone").getAsString().equals("5125550999"));
    }

    @Test
    public void aFourStarRatingIsStored() {
        OfferServiceConfirmationActivity confirmation = acceptOilChange();
        waitFor(() -> shown(confirmation).contains("Rated 0.0 of 5"));
        RatingBar stars = confirmation.findViewById(R.id.ratingBar);
        // Three quarters of the width falls in the fourth of five stars, which span 0.6 to 0.8 of
        // the width.
        float x = stars.getWidth() * 0.75f;
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // A down and an up 20 ms apart at the same point make a tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
        waitFor(() -> shown(confirmation).contains("Rated 4.0 of 5"));
        // A delta of 0 demands exactly 4.0 in the stored audit.
        assertEquals(4.0, audit("oil").get("offerRating").getAsDouble(), 0);
    }

    @Test
    public void theConfirmationListsAtMostThreeLocationsNearestTheUser() {
        OfferServiceConfirmationActivity confirmation = acceptOilChange();
        ViewGroup nearby = confirmation.findViewById(R.id.offerNearbyContainer);
        assertEquals(3, nearby.getChildCount());
        // The first text of each row is the location's name, listed nearest first.
        assertEquals(List.of("Eastside Auto Repair West", "Eastside Auto Repair", "Eastside Auto Repair South"),
                List.of(texts(nearby.getChildAt(0)).get(0), texts(nearby.getChildAt(1)).get(0), texts(nearby.getChildAt(2)).get(0)));
        nearby.getChildAt(1).performClick();
        // Tapping a location opens a map screen showing its address.
        assertTrue(shown(next(confirmation, OfferServicesMapViewActivity.class)).contains("1500 E 6th St"));
        confirmation.findViewById(R.id.offerShowMoreLocationsContainer).performClick();
        OfferShowMoreLocationsActivity more = next(confirmation, OfferShowMoreLocationsActivity.class);
        // The show-more screen lists locations beyond the three nearest.
        waitFor(() -> shown(more).contains("Eastside Auto Repair Round Rock"));
        confirmation.findViewById(R.id.button_done).performClick();
        Intent home = shadowOf(confirmation).getNextStartedActivity();
        // Done opens the main screen with the live map URI, and the confirmation then finishes.
        assertEquals("quavevan://livemap " + MainActivity.class.getName(), home.getData() + " " + home.getComponent().getClassName());
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void newOffersShowPendingPerksOnTheMainScreenWhichOpensOne() {
        waitFor(() -> shown(offers).contains("Your first tow within 10 miles is free."));
        // The owner saw two new offers in Perks; the next start of the app shows them.
        PendingPerksDialog dialog = next(next(launch(), MainActivity.class), PendingPerksDialog.class);
        ListView list = dialog.findViewById(R.id.listPerks);
        // Waits until the adapter holds three entries before laying the list out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Laid out so the ListView builds its rows before their texts are read.
        list.layout(0, 0, 1080, 2000);
        assertEquals(List.of("Full synthetic oil change with a 21-point inspection.", "Safe drivers save up to 20% on auto insurance."), texts(list));
        // Row 1 is the insurance offer. Tapping it reopens main, which then opens that offer's
        // details.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MainActivity again = next(dialog, MainActivity.class);
        OfferDetailsActivity details = next(again, OfferDetailsActivity.class);
        waitFor(() -> shown(details).contains("Apply Now"));
        assertTrue(shown(details).contains("Safe drivers save up to 20% on auto insurance."));
    }
}
