package com.drameza.quavevan.dialogs.base;

import android.support.v4.app.DialogFragment;

import com.drameza.quavevan.entities.Result;

/**
 * Nothing here assigns result; subclasses set and read it.
 */
public class BaseFragmentDialog extends DialogFragment {

    /**
     * The result held by this dialog.
     */
    protected Result result;
}
