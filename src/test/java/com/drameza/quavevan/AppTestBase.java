package com.drameza.quavevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.main.MainActivity;

import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.persistence.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandIn;

/**
 * Base of the app tests: the stand-in server runs for the whole JVM and gets its seed back
 * before each test; the app's static session state is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @Before
    public void resetState() throws Exception {
        // The app's RxJava 1 network calls run where they are subscribed (the test's main thread)
        // and answer through the main looper, so screens and lists change only while a test idles
        // it. RxJava 2 (Room, the live map's polling) keeps its own threads.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // ButterKnife turns bound clicks off until a posted task runs; a test that ended before
        // it ran must not leave them off for the next one.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // FileProvider keeps each authority's roots, the app folders of an earlier test, statically.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StandIn.reset();
        // What a sign-out clears, the vehicle cache included, done before the test starts.
        UserModel.clear();
        Method clearData = DataModel.class.getDeclaredMethod("clearDataModel");
        clearData.setAccessible(true);
        clearData.invoke(null);
        Thread clearCache = new Thread(() -> AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        clearCache.start();
        clearCache.join();
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Shows the activity and keeps it, so that it is closed after the test. */
    public static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        screens.add(controller.setup());
        return controller;
    }

    /**
     * Closes the screens a test opened, as the system would, so their polling and calls stop
     * before the next test.
     */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app itself
            }
        }
        screens.clear();
    }

    /** Runs the main looper until the condition holds; fails after 20 s (the live map polls every 15 s). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 20 s");
            sleep(10);
        }
    }

    /** Runs the main looper for the given time, so background calls can answer. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does what the login web page does for a user: posts the email and password to the sign-in
     * stand-in and reads the code from its redirect.
     */
    public static String loginCode(String email, String password) throws Exception {
        return HttpUrl.parse(loginRedirect(email, password)).queryParameter("code");
    }

    /** The page the sign-in stand-in sends the browser to after a good login (it carries ?code). */
    public static String loginRedirect(String email, String password) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).readTimeout(15, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ZAuth.getLoginUrl())
                .post(new FormBody.Builder().add("email", email).add("password", password).build()).build();
        try (Response response = client.newCall(request).execute()) {
            String location = response.header("Location");
            if (location == null) throw new AssertionError("no redirect: " + response.code());
            return location;
        }
    }

    /** Starts the launcher screen as the system does. */
    public static LoginActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return started(Robolectric.buildActivity(LoginActivity.class, intent)).get();
    }

    /**
     * Waits until the activity starts the given one, then creates and shows that activity with the
     * intent it was given.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = shadowOf(from).getNextStartedActivity();
                return true;
            }
            if (intent != null) shadowOf(from).getNextStartedActivity();
            return false;
        });
        return started(Robolectric.buildActivity(type, started[0])).get();
    }

    /** Hands the result the finished child set to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(50);
    }

    /** Signs in as the given user on the given account (its id) and opens the main screen. */
    public static MainActivity openMain(String email, String password, String accountId) throws Exception {
        signIn(email, password);
        UserModel.setQuavevanAccountId(accountId);
        return next(launch(), MainActivity.class);
    }

    /** Signs in with ZAuth as the app does after the login page. */
    public static void signIn(String email, String password) throws Exception {
        ZAuth.useCredentials(ZAuth.getTokenFromCode(loginCode(email, password)).toBlocking().single());
    }
}
