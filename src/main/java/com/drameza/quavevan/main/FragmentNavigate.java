/*
 * Lets a child fragment ask its host to show another fragment or handle hamburgerPressed.
 */
package com.drameza.quavevan.main;

import android.support.v4.app.Fragment;

public interface FragmentNavigate {
    void navigateTo(Class<? extends Fragment> fragment,boolean addToTop, Runnable onComplete);
    void hamburgerPressed();
}
