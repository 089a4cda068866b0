/*
 * Wires a VehiclesFragment to its inflated layout. The constructor looks up five child views into
 * the fragment's fields and sends taps on the activate button to onActivateKey, and unbind undoes
 * both. The fragment reference kept here is the state that lets unbind run only once; a second
 * call throws.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.PromptAskActivateKeyView;

/**
 * Binds the fragment's views and its activate handler. After unbind, the fragment's view fields
 * are null.
 */
public class VehiclesFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the bindings as already released.
     */
    private VehiclesFragment target;

    /**
     * Kept only so unbind can detach the click listener, since the button is not a field of the
     * fragment.
     */
    private View btnActivateView;

    @UiThread
    public VehiclesFragment_ViewBinding(final VehiclesFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from source or the view is not of the
        // given class, so a layout change fails here, at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.promptAskActivateKeyView = Utils.findRequiredViewAsType(source, R.id.promptAskActivateKeyView, "field 'promptAskActivateKeyView'", PromptAskActivateKeyView.class);
        target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fabAddNewVehicle, "field 'fabAdd'", FloatingActionButton.class);
        target.txtTakeADrive = Utils.findRequiredViewAsType(source, R.id.txtTakeADrive, "field 'txtTakeADrive'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnActivate, "method 'onActivateKey'");
        btnActivateView = view;
        // The debouncing listener ignores further taps until the main looper runs again, so a
        // quick double tap calls onActivateKey only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActivateKey();
            }
        });
    }

    @Override
    public void unbind() {
        VehiclesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind stops at the check above.
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.promptAskActivateKeyView = null;
        target.fabAdd = null;
        target.txtTakeADrive = null;

        // Removing the listener keeps the anonymous listener, which captured target, from reaching
        // the fragment after unbind.
        btnActivateView.setOnClickListener(null);
        btnActivateView = null;
    }
}
