package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import okhttp3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in's HTTPS is trusted under Robolectric by a client with the app's TLS rules (RESTRICTED_TLS only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInTlsTest {
    @Test
    public void signInThenReadUserOverRestrictedTls() throws Exception {
        String base = standin.StandIn.start();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false)
                .connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS).build())).build();
        Response login = client.newCall(new Request.Builder()
                .url(base + "/oauth/authorize?client_id=quavevan-android&response_type=code&redirect_uri=quavevan://auth")
                .post(new FormBody.Builder().add("email", "owner@example.com").add("password", "owner-pass").build()).build()).execute();
        assertEquals(302, login.code());
        String code = HttpUrl.parse(login.header("Location").replace("quavevan://auth", "https://x/")).queryParameter("code");
        Response token = client.newCall(new Request.Builder().url(base + "/oauth/token")
                .post(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code).build()).build()).execute();
        String access = new com.google.gson.JsonParser().parse(token.body().string()).getAsJsonObject().get("access_token").getAsString();
        Response user = client.newCall(new Request.Builder().url(base + "/api/v1/public/user")
                .header("Authorization", "Bearer " + access).header("Quavevan-Identity-Provider", "quavevan").build()).execute();
        assertEquals(200, user.code());
        assertTrue(user.body().string().contains("\"email\":\"owner@example.com\""));
        assertTrue(ConnectionSpec.RESTRICTED_TLS.tlsVersions().contains(user.handshake().tlsVersion()));
    }
}
