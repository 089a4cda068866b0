package com.drameza.quavevan.utils;

import android.support.v4.app.Fragment;

public class FragmentUtils {

    /**
     * <p>Used to get the parent control of a child fragment.</p>
     *
     * @param fragment {@link android.support.v4.app.Fragment}
     * @param clazz    {@link Class}
     * @return A {@link Fragment} or {@link Activity} class instance.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParent(Fragment fragment, Class<T> clazz) {
        // The parent fragment is checked before the activity. A top-level fragment has no parent,
        // and isInstance(null) is false, so the check falls through to the activity. Returns null
        // if neither matches clazz.
        Fragment parentFragment = fragment.getParentFragment();
        if (clazz.isInstance(parentFragment)) {
            return (T) parentFragment;
        } else if (clazz.isInstance(fragment.getActivity())) {
            return (T) fragment.getActivity();
        } else
            return null;
    }
}
