package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.DeviceClaimPreview;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.entities.UserRule;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanAuthException;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.network.ZAuth;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;
import standin.StandIn;

/**
 * The app's models and REST client against the back-end stand-in, run off the main thread as the screens run them.
 */
public class BackendTest extends AppTestBase {

    private static <T> T get(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).toBlocking().single();
    }

    private static Throwable error(Observable<?> call) {
        try {
            get(call);
        } catch (RuntimeException e) {
            return e;
        }
        throw new AssertionError("the call succeeded");
    }

    private static void owner() throws Exception {
        signIn("owner@example.com", "owner-pass");
        UserModel.setQuavevanAccountId("1001");
    }

    private static JsonObject row(String table, String key) {
        for (JsonElement e : StandIn.rows(table)) if (key.equals(e.getAsJsonObject().get("key").getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void signInThenUserAndAccounts() throws Exception {
        owner();
        assertEquals("owner@example.com", get(UserModel.getUser()).getEmail());
        assertEquals("Harbor Street Plumbing", get(UserModel.getAccount()).getNickname());
        Set<String> accounts = new HashSet<>();
        for (UserAccount account : get(UserModel.getUserAccounts())) accounts.add(account.getNickName());
        assertEquals(new HashSet<>(Arrays.asList("Harbor Street Plumbing", "Owens Family")), accounts);
    }

    @Test
    public void vehiclesOfTheAccountAndOneVehicle() throws Exception {
        owner();
        Set<String> names = new HashSet<>();
        for (Vehicle vehicle : get(DataModel.getVehicles())) {
            names.add(vehicle.getVehicleNick());
            assertTrue(vehicle.hasLocation());
        }
        assertEquals(new HashSet<>(Arrays.asList("Van 1", "Sales Car", "Family SUV")), names);
        Vehicle suv = get(DataModel.getVehicleByKey("veh-suv", false));
        assertEquals("P0301", suv.getTroubleCodes().get(0).getCode());
    }

    @Test
    public void tripsOfAVehicleWithAllTheirPoints() throws Exception {
        owner();
        List<Trip> trips = get(DataModel.getTripsForVehicle("veh-van"));
        assertEquals(5, trips.size());
        assertEquals(7, get(DataModel.getMoreTripsForVehicle("veh-van")).size());
        Trip longest = null;
        for (Trip trip : trips) if (trip.getKey().equals("trip-van-1")) longest = trip;
        assertNotNull(longest);
        // 260 points in the seed: a page of 200, then the rest
        List<TripPoint> points = get(DataModel.getTripPoints(longest.getKey()));
        assertEquals(260, points.size());
        assertEquals(longest.getEndPoint().getDateTime().getMillis(), points.get(259).getDateTime().getMillis());
    }

    @Test
    public void placeAddedChangedAndDeleted() throws Exception {
        owner();
        get(DataModel.getPlaces(false));
        Place place = get(DataModel.addPlace("Yard", "500 Pleasant Valley Rd", "work", new LatLng(30.25, -97.70)));
        assertEquals("Yard", row("places", place.getKey()).get("name").getAsString());

        get(DataModel.updatePlace(place.setName("Back Yard")));
        assertEquals("Back Yard", row("places", place.getKey()).get("name").getAsString());

        get(DataModel.deletePlace(place));
        assertNull(row("places", place.getKey()));
        for (Place left : DataModel.getCurrentPlaces()) assertTrue(!left.getKey().equals(place.getKey()));
    }

    @Test
    public void deviceClaimRefusesABadCodeAndTakesAGoodOne() throws Exception {
        owner();
        Throwable refused = error(QuavevanRetrofit.claimDevicePreview("K8M3N5P7", "WRONG00000"));
        assertEquals("Invalid Activation Code", refused.getCause().getMessage());

        DeviceClaimPreview preview = get(QuavevanRetrofit.claimDevicePreview("K8M3N5P7", "ACT7Q2W9XZ"));
        assertTrue(preview.isActivationCodeValid());
        Device device = get(DataModel.claimNewDevice("K8M3N5P7", "ACT7Q2W9XZ", "Crew Truck", 1200, "mi", null, null, null));
        assertEquals(preview.getDeviceKey(), device.getDeviceKey());
        assertEquals("acct-biz", row("devices", device.getDeviceKey()).get("_account").getAsString());
    }

    @Test
    public void inviteSentThenAccepted() throws Exception {
        owner();
        Invite sent = get(DataModel.sendAccountInvite("lee@example.com", "lee@example.com", null, null));

        UserModel.clearDataNotAuth();
        signIn("lee@example.com", "lee-pass");
        List<String> keys = new ArrayList<>();
        for (Invite invite : get(DataModel.getUserInvites(false))) keys.add(invite.getKey());
        assertTrue(keys.contains(sent.getKey()));
        assertEquals("accepted", get(DataModel.answerInvite(sent.getKey(), true)).getStatus());
        boolean member = false;
        for (JsonElement u : StandIn.rows("users"))
            member |= u.getAsJsonObject().get("_login").getAsString().equals("L-lee") && u.getAsJsonObject().get("account_key").getAsString().equals("acct-biz");
        assertTrue(member);
    }

    @Test
    public void motionMonitorRuleAddedAndDeleted() throws Exception {
        owner();
        Date start = new Date();
        UserRule rule = get(DataModel.addRule(new UserRule(
                Collections.singletonList(new UserRule.Action(UserRule.NotificationAction)),
                Arrays.asList(new UserRule.Condition(UserRule.DateTimeCondition, start, new Date(start.getTime() + 3600_000L), null),
                        new UserRule.Condition(UserRule.VehicleCondition, null, null, "veh-sedan")),
                Collections.singletonList(UserRule.TripStartEvent))));
        assertEquals(rule.getKey(), get(DataModel.getVehicleByKey("veh-sedan", false)).getMotionMonitor().getKey());
        assertTrue(get(DataModel.getVehicleByKey("veh-sedan", false)).getMotionMonitor().isActive());

        DataModel.deleteRule(rule.getKey()).subscribeOn(Schedulers.io()).await();
        assertEquals(0, StandIn.rows("rules").size());
    }

    @Test
    public void unknownTokenIsAnAuthErrorThatLeadsToLogin() throws Exception {
        owner();
        ZAuth.debugInvalidateToken();
        Throwable refused = error(UserModel.getUser());
        assertTrue(refused.getCause() instanceof QuavevanAuthException);

        Application app = RuntimeEnvironment.getApplication();
        UserModel.handleAuthError(app, refused);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("TOKEN_FAILURE", login.getStringExtra("reason"));
    }
}
