/*
 * Final wizard page: it inflates a static layout, takes its title from an app string resource, and
 * always reports complete so the wizard can finish; onUpdatePage does nothing.
 */
package com.drameza.quavevan.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;

public class ActivationPageDone extends ActivationPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_done, container, false);
        return view;
    }

    @Override
    String getTitle() {
        return QuavevanApplication.getInstance().getString(R.string.title_take_a_drive);
    }


    @Override
    boolean isComplete() {
        return true;
    }

    @Override
    void onUpdatePage() {

    }
}
