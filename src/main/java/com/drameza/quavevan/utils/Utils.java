package com.drameza.quavevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.TripPoint;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * General helpers shared by the entities, models and screens.
 */
public class Utils {

    /** A location older than this is no longer shown as current. */
    private static final long RECENT_LOCATION_MILLIS = TimeUnit.DAYS.toMillis(7);
    private static final double EPSILON = 0.0000001;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String validateEmptyString(String s) {
        return validateEmptyString(s, "");
    }

    public static String validateEmptyString(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static boolean equal(Object a, Object b) {
        return ObjUtils.equals(a, b);
    }

    /**
     * Null-tolerant sum: null when both are null.
     */
    public static Integer combine(Integer a, Integer b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + b;
    }

    /**
     * Asks the image host for a w x h version of the image: Cloudinary upload URLs get a crop
     * transformation inserted after "/upload/"; other URLs are returned unchanged.
     */
    public static String urlTransform(String url, int w, int h) {
        if (isEmpty(url) || !url.contains("/upload/")) return url;
        return url.replaceFirst("/upload/", "/upload/c_fill,w_" + w + ",h_" + h + "/");
    }

    /**
     * Scales a Cloudinary image to the given height; locked accounts get a greyscale image.
     */
    public static String getCloudinaryImageUrlForScalingToHeight(String url, int heightPx, boolean locked) {
        if (isEmpty(url) || !url.contains("/upload/")) return url;
        return url.replaceFirst("/upload/", "/upload/h_" + heightPx + (locked ? ",e_grayscale" : "") + "/");
    }

    public static boolean isLocationRecent(Date timestamp) {
        return timestamp != null && System.currentTimeMillis() - timestamp.getTime() < RECENT_LOCATION_MILLIS;
    }

    public static boolean equalsZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * A radius in miles as text: under a tenth of a mile in feet ("528 ft"), else in miles ("0.5 mi").
     */
    public static String formatRadius(double miles) {
        if (miles < 0.1) {
            return Math.round(miles * 5280) + " ft";
        }
        return String.format(Locale.US, "%.1f mi", miles);
    }

    public static String stripNonDigits(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    public static boolean isAlphaNumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static boolean isNumeric(String s) {
        return isNumeric(s, false);
    }

    public static boolean isNumeric(String s, boolean allowDecimal) {
        return s != null && s.matches(allowDecimal ? "-?[0-9]+([.,][0-9]+)?|-?[.,][0-9]+" : "[0-9]+");
    }

    /**
     * An FCC ID is a grantee code and a product code joined by a dash, which serial numbers and
     * activation codes never hold.
     */
    public static boolean isLikeQuavevanFccId(String s) {
        return s != null && s.trim().matches("[A-Za-z0-9]{3,5}-[A-Za-z0-9]+");
    }

    /**
     * "1h 05m" style text for the trip widgets; under an hour "12m".
     */
    public static String getTimeStringFromSecondsForWidget(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        return hours > 0 ? String.format(Locale.US, "%dh %02dm", hours, minutes) : minutes + "m";
    }

    /**
     * "h:mm:ss" text of a duration.
     */
    public static String getTimeStringFromSeconds(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String getFormattedDateString(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String convertToSHA1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "month" with a count of 2 becomes "months".
     */
    public static String pluralizeStringIfRequired(String word, Integer count) {
        if (word == null || count == null || count == 1) return word;
        return word + "s";
    }

    /**
     * Colours a score badge: grey for none, red to 33, yellow to 66, green above.
     */
    public static void setBackgroundForScore(int score, TextView view) {
        int color;
        if (score <= 0) color = R.color.user_profile_score_grey;
        else if (score <= 33) color = R.color.user_profile_score_red;
        else if (score <= 66) color = R.color.user_profile_score_yellow;
        else color = R.color.user_profile_score_green;
        view.getBackground().mutate().setTint(ContextCompat.getColor(view.getContext(), color));
    }

    public static String getStaticMapURLForSinglePoint(TripPoint point, int width, int height) {
        String center = point.getLatitude() + "," + point.getLongitude();
        return "https://maps.googleapis.com/maps/api/staticmap?size=" + width + "x" + height
                + "&zoom=15&center=" + center + "&markers=" + center;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getApplicationVersionCode(Context context) {
        return getVersionCode(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
