/*
 * Wires a DevicesFragment to views inside a given root: the constructor finds four required views,
 * stores them in the fragment's fields and sends debounced clicks on the add button to onActivate.
 * unbind undoes this by nulling those fields and removing the click listener, and it can run only
 * once per binding.
 */
package com.drameza.quavevan.device;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.PromptAskActivateKeyView;

public class DevicesFragment_ViewBinding implements Unbinder {
    private DevicesFragment target;

    private View fabAddView;

    @UiThread
    public DevicesFragment_ViewBinding(final DevicesFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'onActivate'");
        target.fabAdd = Utils.castView(view, R.id.fabAdd, "field 'fabAdd'", FloatingActionButton.class);
        // The button view is kept in its own field so unbind can still remove the click listener
        // after target.fabAdd has been nulled.
        fabAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActivate();
            }
        });
        target.relLayoutNoData = Utils.findRequiredViewAsType(source, R.id.layoutNoData, "field 'relLayoutNoData'", PromptAskActivateKeyView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DevicesFragment target = this.target;
        // The target is nulled just below, so a second unbind call fails here instead of touching
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fabAdd = null;
        target.relLayoutNoData = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;

        fabAddView.setOnClickListener(null);
        fabAddView = null;
    }
}
