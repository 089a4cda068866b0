/*
 * Converts dp to whole pixels by system density: 8 dp at 2.625 gives 21.
 */
package com.drameza.quavevan.utils;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
