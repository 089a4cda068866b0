/*
 * Checks form input for emails, ten-digit phone numbers and non-blank names, rejecting null in
 * each case.
 */
package com.drameza.quavevan.utils;

import android.util.Patterns;

public class ValidationUtils {

    public static boolean isValidEmailAddress(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    /** Ten digits, separators ignored. */
    public static boolean isValidPhoneNumber(String s) {
        // For example, "(555) 123-4567" passes; "+1 555 123 4567" has 11 digits and fails.
        return s != null && Utils.stripNonDigits(s).length() == 10;
    }

    public static boolean isValidName(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
