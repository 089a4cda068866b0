/*
 * Signs the user in with OAuth 2 and keeps the resulting credentials in a private preferences
 * file. initialize has to run before any method that reads or writes that file. A login page leads
 * to a code, which getIdentityFromCode trades for a token, stores, and then uses to fetch the
 * identity. refreshCredentials later swaps an expired token using the stored refresh token.
 * Requests go through post or execute, which turn a 401 into QuavevanAuthException and other
 * failures into QuavevanNetworkException.
 */
package com.drameza.quavevan.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.GsonUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's sign-in client (OAuth 2 authorization code flow against the Quavevan auth server).
 * Keeps the credentials (token and identity provider, "quavevan" or "facebook") in preferences.
 */
public class ZAuth {

    private static final String AUTH_URL = "https://auth.fleet-gateway.example/";
    private static final String CLIENT_ID = "quavevan-android";
    /**
     * The login pages send the code back here, and the code exchange in getTokenFromCode sends the
     * same value.
     */
    private static final String REDIRECT_URI = AUTH_URL + "oauth/done";
    private static final String PROVIDER_QUAVEVAN = "quavevan";
    private static final String PROVIDER_FACEBOOK = "facebook";

    /**
     * Set by initialize and null until then, so methods that use it fail if called earlier.
     */
    private static SharedPreferences preferences;
    /**
     * Created on first use by getClient and shared by every request.
     */
    private static OkHttpClient client;

    public static void initialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("zauth", Context.MODE_PRIVATE);
    }

    public static boolean hasCredentials() {
        // True whenever an access token is stored, whatever its provider or expiry.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** A Quavevan token past its expiry; Facebook tokens are checked by the server. */
    public static boolean hasExpiredCredentials() {
        // A missing expires_at reads as 0 and counts as expired, and so does an expiry exactly
        // equal to the current time.
        return isProviderQuavevan() && preferences.getLong("expires_at", 0) <= System.currentTimeMillis();
    }

    public static String getAccessToken() {
        return preferences.getString("access_token", null);
    }

    public static String getProvider() {
        return preferences.getString("provider", null);
    }

    public static boolean isProviderFacebook() {
        return PROVIDER_FACEBOOK.equals(getProvider());
    }

    public static boolean isProviderQuavevan() {
        return PROVIDER_QUAVEVAN.equals(getProvider());
    }

    public static void clearCredentials() {
        // Removes every key, the provider included, so hasCredentials becomes false.
        preferences.edit().clear().apply();
    }

    public static void useFacebookCredentials(String facebookToken) {
        // Clears first, so an earlier refresh token and expiry are dropped; with the facebook
        // provider, hasExpiredCredentials then stays false.
        preferences.edit().clear().putString("provider", PROVIDER_FACEBOOK).putString("access_token", facebookToken).apply();
    }

    public static void useCredentials(Token token) {
        // Does not clear first, but writes all four keys, so it replaces a stored facebook token
        // and provider.
        preferences.edit().putString("provider", PROVIDER_QUAVEVAN)
                .putString("access_token", token.accessToken)
                .putString("refresh_token", token.refreshToken)
                .putLong("expires_at", token.expiresAt)
                .apply();
    }

    /** Gets a new token with the refresh token when the current one has expired. */
    public static io.reactivex.Completable refreshCredentials() {
        // fromAction defers the work until subscription, and no request is made while the token
        // has not expired.
        return io.reactivex.Completable.fromAction(() -> {
            if (!hasExpiredCredentials()) return;
            Token token = post("oauth/token", Token.class, "grant_type", "refresh_token",
                    "refresh_token", preferences.getString("refresh_token", ""), "client_id", CLIENT_ID);
            // Has to run before useCredentials; otherwise the stored expires_at would be the
            // parsed field, which is 0 when the response lacks it, and the token would look
            // expired at once.
            token.pinExpiration();
            useCredentials(token);
        });
    }

    public static rx.Observable<Token> getTokenFromCode(String code) {
        return rx.Observable.fromCallable(() -> {
            Token token = post("oauth/token", Token.class, "grant_type", "authorization_code", "code", code,
                    "client_id", CLIENT_ID, "redirect_uri", REDIRECT_URI);
            token.pinExpiration();
            return token;
        });
    }

    public static rx.Observable<Identity> getIdentity() {
        // The token is read from preferences at subscription, so a token stored just before, as
        // getIdentityFromCode does, is the one sent.
        return rx.Observable.fromCallable(() -> execute(authorized(new Request.Builder().url(url("oauth/identity"))), Identity.class));
    }

    /** Signs in with the code of a new login and answers who it is. */
    public static rx.Observable<Identity> getIdentityFromCode(String code) {
        // useCredentials runs in doOnNext, before concatMap subscribes getIdentity, which is what
        // lets the identity request carry the new token; the token stays stored even if the
        // identity request then fails.
        return getTokenFromCode(code).doOnNext(ZAuth::useCredentials).concatMap(token -> getIdentity());
    }

    public static rx.Observable<Identity> changePassword(String currentPassword, String newPassword) {
        // An authorized form POST whose answer is parsed as an Identity.
        return rx.Observable.fromCallable(() -> execute(authorized(new Request.Builder().url(url("oauth/password"))
                .post(new FormBody.Builder().add("old_password", currentPassword).add("new_password", newPassword).build())), Identity.class));
    }

    public static String getLoginUrl() {
        return authorizeUrl("oauth/authorize");
    }

    public static String getNewAccountUrl() {
        return authorizeUrl("oauth/signup");
    }

    public static String getSignupUrl(String firstName, String lastName, String email) {
        // Unlike authorizeUrl, it sends no client_id or redirect; the names and email are passed
        // as query parameters, which HttpUrl encodes.
        return url("oauth/register").newBuilder().addQueryParameter("first_name", firstName)
                .addQueryParameter("last_name", lastName).addQueryParameter("email", email).build().toString();
    }

    /** The headers that sign the user in to the Quavevan web pages, on the account in use. */
    public static HashMap<String, String> getQuavevanWebAuthHeadersAsHashMap() {
        // Returns an empty map when there is neither a token nor an account id; the account header
        // is added independently of the token headers.
        HashMap<String, String> headers = new HashMap<>();
        if (hasCredentials()) {
            headers.put("Authorization", "Bearer " + getAccessToken());
            headers.put("Quavevan-Identity-Provider", getProvider());
        }
        if (!TextUtils.isEmpty(UserModel.getQuavevanAccountId())) {
            headers.put("Quavevan-Account-Id", UserModel.getQuavevanAccountId());
        }
        return headers;
    }

    /** Debug: replaces the token with one the server refuses. */
    public static void debugInvalidateToken() {
        // The prefix keeps a token stored, so hasCredentials stays true.
        preferences.edit().putString("access_token", "invalid-" + getAccessToken()).apply();
    }

    private static String authorizeUrl(String path) {
        // Login and signup pages are both asked for a code response sent back to REDIRECT_URI,
        // which getTokenFromCode can then exchange.
        return url(path).newBuilder().addQueryParameter("client_id", CLIENT_ID)
                .addQueryParameter("response_type", "code").addQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString();
    }

    private static HttpUrl url(String path) {
        // The auth base goes through QuavevanRetrofit.withServerSetting before the path is
        // appended, so every auth URL, login pages included, is built on the same base.
        return HttpUrl.parse(QuavevanRetrofit.withServerSetting(AUTH_URL) + path);
    }

    private static Request.Builder authorized(Request.Builder request) {
        // header replaces any earlier value of the same name.
        return request.header("Authorization", "Bearer " + getAccessToken())
                .header("Quavevan-Identity-Provider", String.valueOf(getProvider()));
    }

    private static <T> T post(String path, Class<T> type, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields alternate name and value, so the count has to be even; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return execute(new Request.Builder().url(url(path)).post(form.build()), type);
    }

    private static <T> T execute(Request.Builder request, Class<T> type) throws Exception {
        try (Response response = getClient().newCall(request.build()).execute()) {
            // Checked before isSuccessful, so a 401 becomes QuavevanAuthException, which callers
            // can tell apart from other failures.
            if (response.code() == 401) {
                throw new QuavevanAuthException(401, "Token Invalid");
            }
            if (!response.isSuccessful()) {
                throw new QuavevanNetworkException(response);
            }
            // Parsed inside the try block, so the body is read before the response is closed.
            return GsonUtil.getSharedInstance().fromJson(response.body().charStream(), type);
        }
    }

    /**
     * synchronized so that concurrent first calls build only one client. It has 15-second connect
     * and read timeouts and allows only the RESTRICTED_TLS connection spec, which excludes
     * cleartext.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
                    .connectionSpecs(Collections.singletonList(ConnectionSpec.RESTRICTED_TLS)).build();
        }
        return client;
    }

    public static class Token {
        @SerializedName("access_token")
        String accessToken;
        @SerializedName("refresh_token")
        String refreshToken;
        /**
         * The token's lifetime in seconds, as the server sends it.
         */
        @SerializedName("expires_in")
        long expiresIn;
        @SerializedName("expires_at")
        long expiresAt;

        /** Fixes the expiry time from the lifetime the server gave. */
        public void pinExpiration() {
            // Example: expiresIn 3600 at a current time of 1,000,000 ms gives expiresAt 4,600,000;
            // any expires_at the server sent is overwritten.
            expiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn);
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    public static class Identity {
        @SerializedName("first_name")
        String firstName;
        @SerializedName("last_name")
        String lastName;
        String email;
        @SerializedName("user_id")
        String quavevanUserId;

        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getEmail() { return email; }
        public String getQuavevanUserId() { return quavevanUserId; }
    }
}
