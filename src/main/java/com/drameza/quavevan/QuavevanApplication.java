package com.drameza.quavevan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.drameza.quavevan.contentprovider.QuavevanFileProvider;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.services.ConnectivityMonitor;
import com.facebook.FacebookSdk;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import timber.log.Timber;

/**
 * The application: starts the session, the connectivity monitor, push and the Facebook SDK, keeps
 * a log file that the debug screen can share, and knows the activity in front.
 */
public class QuavevanApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static QuavevanApplication instance;
    private Activity topActivity;

    public static QuavevanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        Timber.plant(new FileTree(getLogFile()));
        FacebookSdk.sdkInitialize(this);
        UAirship.takeOff(this);
        ConnectivityMonitor.startListening();
        UserModel.initialize(this);
    }

    /** Signs the user out and clears what the app keeps of them. */
    public static void logout() {
        UserModel.logout();
    }

    /** The resumed activity, or null when no screen of the app is in front. */
    public Activity getTopActivity() {
        return topActivity;
    }

    /** Sends the log file to an app the user picks. */
    public void shareLogs() {
        Uri uri = QuavevanFileProvider.getFileUri(this, getLogFile());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.app_name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void clearLogs() {
        getLogFile().delete();
    }

    private File getLogFile() {
        return new File(getFilesDir(), "logs/app.log");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (topActivity == activity) topActivity = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }

    /** Appends each log line to the log file. */
    private static class FileTree extends Timber.DebugTree {
        private final File file;

        FileTree(File file) {
            this.file = file;
        }

        @Override
        protected synchronized void log(int priority, String tag, String message, Throwable t) {
            file.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(new Date() + " " + priority + " " + tag + ": " + message);
            } catch (IOException e) {
                Log.e(tag, message, t);
            }
        }
    }
}
