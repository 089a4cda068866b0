/*
 * Introductory wizard page that lists the three things activation needs, numbered 1 to 3, and
 * fades them in one group at a time. onCreateView binds the views, fills the titles from format
 * strings and then calls animateUI. animateUI first makes every item transparent and then
 * schedules three delayed fade-ins on Handlers. The page keeps no state, and isComplete always
 * returns true, so the user can move on at once.
 */
package com.drameza.quavevan.device;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ActivationPageGettingStarted extends ActivationPage {

    @BindView(R.id.imgActivationCode)
    ImageView imgActivationCode;

    @BindView(R.id.imgDevice)
    ImageView imgDevice;

    @BindView(R.id.imgCar)
    ImageView imgCar;

    @BindView(R.id.txtTitleActivationCode)
    TextView txtTitleActivationCode;

    @BindView(R.id.txtActivationHint)
    TextView txtActivationHint;

    @BindView(R.id.txtTitleDevice)
    TextView txtTitleDevice;

    @BindView(R.id.txtTitleCar)
    TextView txtTitleCar;

    @BindView(R.id.txtSubTitle)
    TextView txtSubTitle;

    @Override
    String getTitle() {
        return QuavevanApplication.getInstance().getString(R.string.activating_your_quavevan_key);
    }

    @Override
    void onUpdatePage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_getting_started, container, false);
        ButterKnife.bind(this, view);

        // The number passed to each format string is that item's place in the list: activation
        // code 1, key 2, car 3. The subtitle receives the count 3.
        txtSubTitle.setText(String.format(getString(R.string.you_will_need_3_things), 3));
        txtTitleDevice.setText(String.format(getString(R.string.the_quavevan_key), 2));
        txtTitleActivationCode.setText(String.format(getString(R.string.the_activation_code), 1));
        txtTitleCar.setText(String.format(getString(R.string.the_car), 3));

        animateUI();

        return view;
    }


    private void animateUI(){


        // Alpha is set to 0 before scheduling, so each item stays hidden until its own callback
        // starts its fade.
        ViewHelper.setAlpha(imgDevice, 0.0f);
        ViewHelper.setAlpha(txtTitleDevice, 0.0f);

        ViewHelper.setAlpha(imgActivationCode, 0.0f);
        ViewHelper.setAlpha(txtTitleActivationCode, 0.0f);
        ViewHelper.setAlpha(txtActivationHint, 0.0f);

        ViewHelper.setAlpha(imgCar, 0.0f);
        ViewHelper.setAlpha(txtTitleCar, 0.0f);


        // Each group starts at its delay and fades over 1000 ms, so the groups overlap. The
        // activation code items fade from 250 to 1250 ms, the key from 600 to 1600 ms, and the car
        // from 1200 to 2200 ms.
        new Handler().postDelayed(() -> {
            ObjectAnimator fadeImage = ObjectAnimator.ofFloat(imgActivationCode, "alpha", 0f, 1f);
            fadeImage.setDuration(1000);
            fadeImage.start();

            ObjectAnimator fadeText = ObjectAnimator.ofFloat(txtTitleActivationCode, "alpha", 0f, 1f);
            fadeText.setDuration(1000);
            fadeText.start();

            ObjectAnimator fadeHint = ObjectAnimator.ofFloat(txtActivationHint, "alpha", 0f, 1f);
            fadeHint.setDuration(1000);
            fadeHint.start();
        }, 250);

        new Handler().postDelayed(() -> {
            ObjectAnimator fadeImage = ObjectAnimator.ofFloat(imgDevice, "alpha", 0f, 1f);
            fadeImage.setDuration(1000);
            fadeImage.start();

            ObjectAnimator fadeText = ObjectAnimator.ofFloat(txtTitleDevice, "alpha", 0f, 1f);
            fadeText.setDuration(1000);
            fadeText.start();
        }, 600);

        new Handler().postDelayed(() -> {
            ObjectAnimator fadeImage = ObjectAnimator.ofFloat(imgCar, "alpha", 0f, 1f);
            fadeImage.setDuration(1000);
            fadeImage.start();

            ObjectAnimator fadeText = ObjectAnimator.ofFloat(txtTitleCar, "alpha", 0f, 1f);
            fadeText.setDuration(1000);
            fadeText.start();
        }, 1200);
    }



    @Override
    boolean isComplete() {
        return true;
    }
}
