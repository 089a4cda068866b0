package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

import com.drameza.quavevan.constants.Enums.ApplicationFeature;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.managers.ConfigurationManager;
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
 * The layer every screen rests on: feature gates, kept credentials, the vehicle cache.
 */
public class DataLayerTest extends AppTestBase {

    private static ZAuth.Token token(long expiresIn) {
        ZAuth.Token token = GsonUtil.getSharedInstance().fromJson(
                "{\"access_token\":\"abc\",\"refresh_token\":\"def\",\"expires_in\":" + expiresIn + "}", ZAuth.Token.class);
        token.pinExpiration();
        return token;
    }

    /** The user the app restores at its start, as the sign-in left it in preferences. */
    private static void restoreUser(String partnerName) {
        Context context = RuntimeEnvironment.getApplication();
        ZAuth.useCredentials(token(3600));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("user_json", "{\"key\":\"u1\",\"partner_name\":\"" + partnerName + "\"}").commit();
        UserModel.initialize(context);
    }

    @Test
    public void featuresFromTheRawConfigForEachKindOfUser() {
        assertTrue(ConfigurationManager.isFeatureAvailable(ApplicationFeature.LIVE_MAP));

        restoreUser(RuntimeEnvironment.getApplication().getString(R.string.service_plan_quavevan_business_api_text));
        assertTrue(UserModel.isBusinessAppUser());
        assertTrue(ConfigurationManager.isFeatureAvailable(ApplicationFeature.INSIGHT_REPORTS));

        restoreUser(RuntimeEnvironment.getApplication().getString(R.string.service_plan_quavevan_api_text));
        assertFalse(UserModel.isBusinessAppUser());
        assertTrue(ConfigurationManager.isFeatureAvailable(ApplicationFeature.TAGGING));
    }

    @Test
    public void credentialsSurviveARestartAndExpire() {
        ZAuth.useCredentials(token(3600));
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
