/*
 * Looks up the toolbar, provider image and recycler view of a VehicleRepairShopsActivity by id and
 * stores them in its fields, then nulls those fields on unbind. Each lookup fails at construction
 * if the view is absent or has another class, so the layout must hold all three.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleRepairShopsActivity_ViewBinding implements Unbinder {
    private VehicleRepairShopsActivity target;

    @UiThread
    public VehicleRepairShopsActivity_ViewBinding(VehicleRepairShopsActivity target) {
        // Without an explicit source, the window's decor view is searched, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VehicleRepairShopsActivity_ViewBinding(VehicleRepairShopsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.providerImage = Utils.findRequiredViewAsType(source, R.id.provider_image, "field 'providerImage'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        VehicleRepairShopsActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.providerImage = null;
        target.recyclerView = null;
    }
}
