package com.drameza.quavevan.fragments.base;

/**
 * A screen of the main activity that says whether the main toolbar shows above it.
 */
public abstract class BaseFragmentWithToolbar extends BaseFragment {

    /** True when the main activity's toolbar shows above this screen. */
    public boolean isActionBarShown() {
        return true;
    }
}
