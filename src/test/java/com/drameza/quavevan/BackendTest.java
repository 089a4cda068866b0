package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanAuthException;
import com.drameza.quavevan.network.ZAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The app's models and REST client against the back-end stand-in, run off the main thread as the screens run them.
 */
public class BackendTest extends AppTestBase {

    private static <T> T get(Observable<T> call) {
        // single() fails unless the observable emits exactly one item, so each checked call must
        // deliver its whole result, such as a full list, at once.
        return call.subscribeOn(Schedulers.io()).toBlocking().single();
    }

    /**
     * Returns the error that the blocking call raised; an error that is not itself a
     * RuntimeException comes back wrapped, which is why the caller inspects getCause().
     */
    private static Throwable error(Observable<?> call) {
        try {
            get(call);
        } catch (RuntimeException e) {
            return e;
        }
        // This is reached only when the call returned normally, so a call that was expected to
        // fail but succeeds fails the test.
        throw new AssertionError("the call succeeded");
    }

    /**
     * Both steps are needed: signIn stores the token, while the account id is set separately on
     * UserModel.
     */
    private static void owner() throws Exception {
        signIn("owner@example.com", "owner-pass");
        UserModel.setQuavevanAccountId("1001");
    }

    @Test
    public void tripsOfAVehicleWithAllTheirPoints() throws Exception {
        owner();
        List<Trip> trips = get(DataModel.getTripsForVehicle("veh-van"));
        // The first page and the next page are checked separately; 5 and 7 are the counts the seed
        // produces.
        assertEquals(5, trips.size());
        assertEquals(7, get(DataModel.getMoreTripsForVehicle("veh-van")).size());
        Trip longest = null;
        // The loop leaves the trip null if the key is missing, and assertNotNull reports that
        // case.
        for (Trip trip : trips) if (trip.getKey().equals("trip-van-1")) longest = trip;
        assertNotNull(longest);
        // 260 points in the seed: a page of 200, then the rest
        List<TripPoint> points = get(DataModel.getTripPoints(longest.getKey()));
        assertEquals(260, points.size());
        // Index 259 is the last point; matching it to the trip's end time shows that the rest was
        // appended in order after the first page of 200.
        assertEquals(longest.getEndPoint().getDateTime().getMillis(), points.get(259).getDateTime().getMillis());
    }

    @Test
    public void unknownTokenIsAnAuthErrorThatLeadsToLogin() throws Exception {
        owner();
        // Once the token is invalidated, getUser must fail, and the auth exception must be the
        // error's cause.
        ZAuth.debugInvalidateToken();
        Throwable refused = error(UserModel.getUser());
        assertTrue(refused.getCause() instanceof QuavevanAuthException);

        Application app = RuntimeEnvironment.getApplication();
        UserModel.handleAuthError(app, refused);
        // Robolectric records the intent instead of opening the screen, so the test can read back
        // both the target class and the reason extra.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("TOKEN_FAILURE", login.getStringExtra("reason"));
    }
}
