/*
 * Fills the seven view fields of a vehicle list row holder from the row's view, and nulls them on
 * unbind. Unlike the activity bindings, there is no window fallback. The caller must pass the
 * row's own view as the source, which the holder's constructor does by binding itself to the view
 * it was built with.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehiclesFragment$VH_ViewBinding implements Unbinder {
    private VehiclesFragment.VH target;

    @UiThread
    public VehiclesFragment$VH_ViewBinding(VehiclesFragment.VH target, View source) {
        this.target = target;

        // Each lookup fails at construction if the row layout lacks the id or holds another view
        // class there.
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
        target.txtVehicleName = Utils.findRequiredViewAsType(source, R.id.txtVehicleName, "field 'txtVehicleName'", TextView.class);
        target.txtDriverName = Utils.findRequiredViewAsType(source, R.id.txtDriverName, "field 'txtDriverName'", TextView.class);
        target.txtVehicleAddress = Utils.findRequiredViewAsType(source, R.id.txtVehicleAddress, "field 'txtVehicleAddress'", TextView.class);
        target.imgMotionMonitor = Utils.findRequiredViewAsType(source, R.id.imgMotionMonitor, "field 'imgMotionMonitor'", ImageView.class);
        target.imgEngine = Utils.findRequiredViewAsType(source, R.id.imgEngine, "field 'imgEngine'", ImageView.class);
        target.imgBattery = Utils.findRequiredViewAsType(source, R.id.imgBattery, "field 'imgBattery'", ImageView.class);
    }

    @Override
    public void unbind() {
        VehiclesFragment.VH target = this.target;
        // Calling unbind twice throws; the target reference is dropped before its fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.txtVehicleName = null;
        target.txtDriverName = null;
        target.txtVehicleAddress = null;
        target.imgMotionMonitor = null;
        target.imgEngine = null;
        target.imgBattery = null;
    }
}
