package com.drameza.quavevan.utils;

import android.app.Activity;

import com.drameza.quavevan.interfaces.ShowBusyInterface;

/**
 *
 * Class that will show and hide the busy indicator of an activity
 */

public class Loader {
    
    /**
     * Does nothing unless the activity implements ShowBusyInterface. hideLoader follows the same
     * rule.
     */
    public static void showLoader(Activity context) {
        if (context instanceof ShowBusyInterface) {
            ((ShowBusyInterface) context).showBusy(true);
        }
    }

    public static void hideLoader(Activity context) {
        if (context instanceof ShowBusyInterface) {
            ((ShowBusyInterface) context).showBusy(false);
        }
    }

}
