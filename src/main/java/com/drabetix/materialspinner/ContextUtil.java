/*
 * Static helpers that read colors from the context's theme and convert between dp and px. The
 * primary, primary-dark and accent getters pick the platform attribute on Lollipop and later,
 * otherwise an attribute of the same name looked up in the app's own package, and return the
 * resolved TypedValue's data. getAttributeColor resolves an attribute and then reads that
 * attribute back through obtainStyledAttributes, returning -1 if that fails. The dp/px pair share
 * one lazily computed density kept in a static field.
 */
package com.drabetix.materialspinner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public class ContextUtil {
    /**
     * Display density factor, -1 until first computed. Once it is positive it is never recomputed,
     * so the first context's display metrics serve every later call.
     */
    static float mDensity = -1;

    public static int getIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.icon_dark);
    }

    public static int getPrimaryTextColor(Context context) {
        return getAttributeColor(context, android.R.attr.textColorPrimary);
    }

    public static int getSecondaryTextColor(Context context) {
        return getAttributeColor(context, android.R.attr.textColorSecondary);
    }

    public static int getBackgroundColor(Context context) {
        return getAttributeColor(context, android.R.attr.colorBackground);
    }

    public static int getPrimaryColor(Context context) {
        int colorPrimary;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            colorPrimary = android.R.attr.colorPrimary;
        } else {
            // Before Lollipop the attribute is found by name in the app package's resources rather
            // than in android.R.attr.
            colorPrimary = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true, references are followed, so data holds the final value when the
        // attribute resolves to a color.
        theme.resolveAttribute(colorPrimary, typedValue, true);
        return typedValue.data;

    }

    public static int getPrimaryDarkColor(Context context) {
        int colorPrimaryDark;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            colorPrimaryDark = android.R.attr.colorPrimaryDark;
        } else {
            colorPrimaryDark = context.getResources().getIdentifier("colorPrimaryDark", "attr", context.getPackageName());
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    public static int getAccentColor(Context context) {
        int colorAccent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            colorAccent = android.R.attr.colorAccent;
        } else {
            colorAccent = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorAccent, typedValue, true);
        return typedValue.data;
    }

    public static int getAttributeColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // The resolved data is then used as a style resource id, and attrId is read from that
        // style.
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        int colorRes = typedValue.data;
        int color = -1;
        try {
            TypedArray typedArray = context.obtainStyledAttributes(colorRes, new int[]{attrId});
            if (typedArray != null) {
                color = typedArray.getColor(0, -1);
                typedArray.recycle();
            }
        } catch (Exception e) { }
        return color;
    }


    public static float dpToPx(Context context, float dp) {
        if (mDensity <= 0)
            mDensity = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * mDensity;
    }

    public static float pxToDp(Context context, float px) {
        if (mDensity <= 0)
            mDensity = context.getResources().getDisplayMetrics().densityDpi / 160f;
        // Inverse of dpToPx with the same cached factor: 24 px at 3.0 gives 8 dp.
        return px / mDensity;
    }

}
