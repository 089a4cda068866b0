package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.model.CacheModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.GsonUtil;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * The layer every screen rests on: kept credentials, the vehicle cache.
 */
public class DataLayerTest extends AppTestBase {

    /**
     * The token is built from JSON, as a server reply would be; an expires_in of 3600 gives one
     * the asserts treat as valid, and -1 one they treat as expired, once pinExpiration has run.
     */
    private static ZAuth.Token token(long expiresIn) {
        ZAuth.Token token = GsonUtil.getSharedInstance().fromJson(
                "{\"access_token\":\"abc\",\"refresh_token\":\"def\",\"expires_in\":" + expiresIn + "}", ZAuth.Token.class);
        token.pinExpiration();
        return token;
    }

    @Test
    public void credentialsSurviveARestartAndExpire() {
        ZAuth.useCredentials(token(3600));
        // The token is reloaded through initialize, so the asserts that follow check what was
        // kept, as after a restart.
        ZAuth.initialize(RuntimeEnvironment.getApplication());
        assertTrue(ZAuth.hasCredentials());
        assertEquals("abc", ZAuth.getAccessToken());
        assertTrue(ZAuth.isProviderQuavevan());
        assertFalse(ZAuth.hasExpiredCredentials());

        ZAuth.useCredentials(token(-1));
        ZAuth.initialize(RuntimeEnvironment.getApplication());
        assertTrue(ZAuth.hasExpiredCredentials());
    }

    @Test
    public void vehicleCacheIsFilledFromTheServerList() throws Exception {
        signIn("owner@example.com", "owner-pass");
        UserModel.setQuavevanAccountId("1001");
        // blockingAwait makes the refresh finish before the cache is read; this is RxJava 2, whose
        // io scheduler keeps its own threads.
        CacheModel.refreshLiteVehicleList().subscribeOn(Schedulers.io()).blockingAwait();

        Set<String> cached = new HashSet<>();
        for (VehicleLite vehicle : CacheModel.getLiteVehicleList().subscribeOn(Schedulers.io()).blockingFirst()) cached.add(vehicle.getNickname());
        Set<String> served = new HashSet<>();
        for (JsonElement row : StandIn.rows("vehicles")) {
            if ("acct-biz".equals(row.getAsJsonObject().get("_account").getAsString())) served.add(row.getAsJsonObject().get("nickname").getAsString());
        }
        assertEquals(served, cached);
    }
}
