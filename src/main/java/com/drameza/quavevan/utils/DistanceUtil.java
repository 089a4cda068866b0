/*
 * Picks the mile unit word for a count and converts miles to kilometres.
 */
package com.drameza.quavevan.utils;

import com.drameza.quavevan.R;

public class DistanceUtil {

    public static String pluralizeDistanceString(long distance) {
        // Only exactly 1 takes the singular; 0 and 2 both get the plural.
        return StringUtil.getString(distance == 1 ? R.string.mile : R.string.miles);
    }

    public static String pluralizeDistanceString(int distance) {
        return pluralizeDistanceString((long) distance);
    }

    public static double convertMilesToKm(double miles) {
        return miles * 1.609344;
    }
}
