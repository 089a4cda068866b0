/*
 * Binds ActivationPageActivationCode's annotated fields to views looked up by id in the inflated
 * layout and connects the clear button to onClear. The constructor fills every field. unbind
 * reverses this by nulling each field, removing the click listener and dropping target, so a
 * second unbind throws IllegalStateException.
 */
package com.drameza.quavevan.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.drameza.quavevan.R;

public class ActivationPageActivationCode_ViewBinding implements Unbinder {
    private ActivationPageActivationCode target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View view2131296480;

    @UiThread
    public ActivationPageActivationCode_ViewBinding(final ActivationPageActivationCode target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field description if the id is absent or
        // the view has another type.
        target.activationCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'activationCode'", PinView.class);
        // One lookup serves both the clear field and the onClear click, which is why the error
        // text names both.
        view = Utils.findRequiredView(source, R.id.clearCode, "field 'clear' and method 'onClear'");
        target.clear = Utils.castView(view, R.id.clearCode, "field 'clear'", ImageView.class);
        view2131296480 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling onClear.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClear();
            }
        });
        target.scannerViewHolder = Utils.findRequiredViewAsType(source, R.id.scannerViewHolder, "field 'scannerViewHolder'", RelativeLayout.class);
        target.noCameraPermissions = Utils.findRequiredView(source, R.id.no_camera_permissions, "field 'noCameraPermissions'");
        target.alertMessage = Utils.findRequiredViewAsType(source, R.id.txtAlert, "field 'alertMessage'", TextView.class);
        target.activationHintMessage = Utils.findRequiredViewAsType(source, R.id.txtActivationHint, "field 'activationHintMessage'", TextView.class);
        target.activationScanImage = Utils.findRequiredViewAsType(source, R.id.imgActivationCodeIcon, "field 'activationScanImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivationPageActivationCode target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.activationCode = null;
        target.clear = null;
        target.scannerViewHolder = null;
        target.noCameraPermissions = null;
        target.alertMessage = null;
        target.activationHintMessage = null;
        target.activationScanImage = null;

        view2131296480.setOnClickListener(null);
        view2131296480 = null;

        this.target = null;
    }
}
