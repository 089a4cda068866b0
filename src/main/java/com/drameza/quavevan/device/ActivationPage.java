package com.drameza.quavevan.device;

import android.support.v4.app.Fragment;

/**
 * One page of the activation wizard. The host activity is the ActivationWizard that holds the
 * shared model. Each time a page comes to the front it refreshes itself from the model and tells
 * the wizard its status, which enables or disables Next.
 */
public abstract class ActivationPage extends Fragment {

    abstract String getTitle();

    abstract boolean isComplete();

    abstract void onUpdatePage();

    ActivationWizard getWizard() {
        return (ActivationWizard) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdatePage();
        getWizard().pageStatusChanged(this);
    }
}
