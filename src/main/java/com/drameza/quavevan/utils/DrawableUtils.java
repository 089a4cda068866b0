/*
 * Loads a drawable resource and tints it to one colour.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /** A tinted copy; the shared drawable keeps its colours. */
    public static Drawable getTintedDrawable(Context context, @DrawableRes int res, @ColorInt int color) {
        // wrap lets DrawableCompat.setTint work on platforms without native tinting; mutate comes
        // first so the wrapper holds unshared state.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, res).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
