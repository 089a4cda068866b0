/*
 * Shows short user messages: four toast helpers and a one-button alert dialog. The toasts differ
 * only in duration and in whether the text is a string or a string resource, and StyleableToast
 * places all of them at the top center.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.drameza.quavevan.R;
import com.muddzdev.styleabletoast.StyleableToast;

public class MsgUtil {


    public static void showShortToast(Context context, String message) {
        new StyleableToast.Builder(context)
                .gravity(Gravity.TOP | Gravity.CENTER)
                .length(Toast.LENGTH_SHORT)
                .text(message)
                .show();
    }

    /**
     * The resource id is resolved with context.getString at call time, so an invalid id throws
     * Resources.NotFoundException.
     */
    public static void showShortToast(Context context, @StringRes int resId) {
        new StyleableToast.Builder(context)
                .gravity(Gravity.TOP | Gravity.CENTER)
                .length(Toast.LENGTH_SHORT)
                .text(context.getString(resId))
                .show();
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        new StyleableToast.Builder(context)
                .gravity(Gravity.TOP | Gravity.CENTER)
                .length(Toast.LENGTH_LONG)
                .text(context.getString(resId))
                .show();
    }

    public static void showLongToast(Context context, String message) {
        new StyleableToast.Builder(context)
                .gravity(Gravity.TOP | Gravity.CENTER)
                .length(Toast.LENGTH_LONG)
                .text(message)
                .show();
    }

    /**
     * Passing null as the OK listener means the button only closes the dialog.
     */
    public static void promptAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

}
