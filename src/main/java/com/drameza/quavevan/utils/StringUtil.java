package com.drameza.quavevan.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import com.drameza.quavevan.QuavevanApplication;

import java.util.List;
import java.util.Locale;

/**
 * String resources without a Context (the application's) and small text helpers.
 */
public class StringUtil {

    public static String getString(@StringRes int id) {
        return QuavevanApplication.getInstance().getString(id);
    }

    /**
     * The string resource with the given name, or the name itself when there is none.
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public static String capitalizeFirstLetter(String s) {
        if (Utils.isEmpty(s)) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String[] listToArray(List<String> list) {
        return list == null ? null : list.toArray(new String[0]);
    }

    /** e.g. "en_US" */
    public static String getLocaleCode() {
        return Locale.getDefault().toString();
    }

    /** e.g. "en" */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
