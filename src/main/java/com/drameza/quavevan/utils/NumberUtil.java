/*
 * Formats numbers for display and picks singular or plural unit labels. Each plural helper takes
 * the singular resource for counts up to 1 and the plural one above, capitalized through
 * StringUtil. The decimal helpers build a fresh NumberFormat on each call, and its locale depends
 * on ConfigurationManager.isEnglishLocale.
 */
package com.drameza.quavevan.utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.managers.ConfigurationManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 *
 * Handles all the number conversions and pluralrization logic
 */
public class NumberUtil {

    /**
     * Counts of 0 or below also get the singular: 0 and 1 give the R.string.trip text, 2 gives
     * R.string.trips.
     */
    public static String pluralizeTripString(int numberOfTrips) {
        return numberOfTrips <= 1 ?
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.trip)) :
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.trips));
    }

    /**
     * Minimum and maximum fraction digits are set equal, so the output has exactly decimalPlaces
     * digits, rounded half-even. E.g. 1234.5 with 2 places is "1.234,50" under German formatting,
     * while the English branch follows the device's default locale.
     */
    public static NumberFormat getNumberFormatter(int decimalPlaces) {
        NumberFormat formatter;
        if (ConfigurationManager.isEnglishLocale()) {
            formatter = NumberFormat.getInstance();
            formatter.setMinimumFractionDigits(decimalPlaces);
            formatter.setMaximumFractionDigits(decimalPlaces);
        } else {
            formatter = NumberFormat.getInstance(Locale.GERMAN);
            formatter.setMinimumFractionDigits(decimalPlaces);
            formatter.setMaximumFractionDigits(decimalPlaces);
        }
        return formatter;
    }

    /**
     * A null value gives an empty string rather than "0".
     */
    public static String convertToFixedDecimalPlace(Float valueToFormat, int decimalPlaces) {
        if (valueToFormat == null) {
            return "";
        }

        NumberFormat formatter = getNumberFormatter(decimalPlaces);

        return formatter.format(valueToFormat);
    }

    public static String convertToFixedDecimalPlace(Double valueToFormat, int decimalPlaces) {
        if (valueToFormat == null) {
            return "";
        }

        NumberFormat formatter = getNumberFormatter(decimalPlaces);

        return formatter.format(valueToFormat);
    }

    public static String pluralSecondString(int numSecond) {
        return numSecond <= 1 ?
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.second)) :
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.seconds));
    }

    public static String pluralMinuteString(int numMin) {
        return numMin <= 1 ?
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.minute)) :
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.minutes));
    }

    public static String pluralHourString(int numHours) {
        return numHours <= 1 ?
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.hour)) :
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.hours));
    }

    /**
     * Double.parseDouble also accepts forms such as "NaN", "1e3", " 12 " and "12f", and a null
     * argument throws NullPointerException instead of returning false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static String pluralDayString(int numDays) {
        return numDays <= 1 ?
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.day)) :
                StringUtil.capitalizeFirstLetter(StringUtil.getString(R.string.days));
    }

    /**
     * Divides by 100 in floating point; e.g. 1999 gives 19.99, up to binary rounding.
     */
    public static double convertCentToDollar(double num) {
        return num / 100;
    }
}
