/*
 * Hides the soft keyboard, doing nothing for null input.
 */
package com.drameza.quavevan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view stands in, since any view of the window supplies
        // the window token the input manager needs.
        hideSoftKeyboard(focused != null ? focused : activity.getWindow().getDecorView(), activity);
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
