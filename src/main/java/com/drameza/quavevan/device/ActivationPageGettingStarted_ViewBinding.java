/*
 * Binds ActivationPageGettingStarted's eight view fields to views found by id in the inflated
 * layout; no click handlers are wired. unbind nulls every field and drops target, and a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.drameza.quavevan.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class ActivationPageGettingStarted_ViewBinding implements Unbinder {
    private ActivationPageGettingStarted target;

    @UiThread
    public ActivationPageGettingStarted_ViewBinding(ActivationPageGettingStarted target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description when the id is absent or the view is
        // not of the requested type, so a layout missing any of these views cannot be bound.
        target.imgDevice = Utils.findRequiredViewAsType(source, R.id.imgDevice, "field 'imgDevice'", ImageView.class);
        target.imgActivationCode = Utils.findRequiredViewAsType(source, R.id.imgActivationCode, "field 'imgActivationCode'", ImageView.class);
        target.imgCar = Utils.findRequiredViewAsType(source, R.id.imgCar, "field 'imgCar'", ImageView.class);
        target.txtTitleDevice = Utils.findRequiredViewAsType(source, R.id.txtTitleDevice, "field 'txtTitleDevice'", TextView.class);
        target.txtTitleActivationCode = Utils.findRequiredViewAsType(source, R.id.txtTitleActivationCode, "field 'txtTitleActivationCode'", TextView.class);
        target.txtActivationHint = Utils.findRequiredViewAsType(source, R.id.txtActivationHint, "field 'txtActivationHint'", TextView.class);
        target.txtTitleCar = Utils.findRequiredViewAsType(source, R.id.txtTitleCar, "field 'txtTitleCar'", TextView.class);
        target.txtSubTitle = Utils.findRequiredViewAsType(source, R.id.txtSubTitle, "field 'txtSubTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivationPageGettingStarted target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the same set of fields the constructor filled, so the page holds no view
        // references after unbinding.
        target.imgDevice = null;
        target.imgActivationCode = null;
        target.imgCar = null;
        target.txtTitleDevice = null;
        target.txtTitleActivationCode = null;
        target.txtActivationHint = null;
        target.txtTitleCar = null;
        target.txtSubTitle = null;

        this.target = null;
    }
}
