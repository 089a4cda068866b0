/*
 * Looks up the seven views VehicleValueActivity uses by id, assigns them to its fields, and nulls
 * them again on unbind. A missing view, or one of the wrong class, makes construction fail with an
 * error naming the field.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleValueActivity_ViewBinding implements Unbinder {
    private VehicleValueActivity target;

    @UiThread
    public VehicleValueActivity_ViewBinding(VehicleValueActivity target) {
        // The window's decor view is the search root, so this must run after setContentView, as
        // VehicleValueActivity.onCreate does by binding right after it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VehicleValueActivity_ViewBinding(VehicleValueActivity target, View source) {
        this.target = target;

        // The quoted description is only used to name the field when the lookup fails.
        target.relLayoutVehicleValue = Utils.findRequiredViewAsType(source, R.id.relLayoutVehicleValue, "field 'relLayoutVehicleValue'", RelativeLayout.class);
        target.txtMake = Utils.findRequiredViewAsType(source, R.id.txtMake, "field 'txtMake'", TextView.class);
        target.txtModel = Utils.findRequiredViewAsType(source, R.id.txtModel, "field 'txtModel'", TextView.class);
        target.txtModelYear = Utils.findRequiredViewAsType(source, R.id.txtModelYear, "field 'txtModelYear'", TextView.class);
        target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
        target.txtVehicleValue = Utils.findRequiredViewAsType(source, R.id.txtVehicleValue, "field 'txtVehicleValue'", TextView.class);
        target.txtNoValue = Utils.findRequiredViewAsType(source, R.id.txtNoValue, "field 'txtNoValue'", TextView.class);
    }

    @Override
    public void unbind() {
        VehicleValueActivity target = this.target;
        // A second unbind throws; the target reference is dropped before the fields are cleared,
        // so the binding holds nothing afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.relLayoutVehicleValue = null;
        target.txtMake = null;
        target.txtModel = null;
        target.txtModelYear = null;
        target.link = null;
        target.txtVehicleValue = null;
        target.txtNoValue = null;
    }
}
