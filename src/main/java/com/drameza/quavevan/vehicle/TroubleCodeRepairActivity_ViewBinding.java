/*
 * Connects the repair activity's seven annotated view fields to views in its layout when
 * ButterKnife.bind(this) runs in onCreate. Every lookup throws if its id is absent or has another
 * type. unbind clears all seven fields and throws if called twice.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TroubleCodeRepairActivity_ViewBinding implements Unbinder {
    private TroubleCodeRepairActivity target;

    @UiThread
    public TroubleCodeRepairActivity_ViewBinding(TroubleCodeRepairActivity target) {
        // Searching the decor view means setContentView must have run before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TroubleCodeRepairActivity_ViewBinding(TroubleCodeRepairActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.service = Utils.findRequiredViewAsType(source, R.id.service, "field 'service'", TextView.class);
        target.estimate = Utils.findRequiredViewAsType(source, R.id.estimate, "field 'estimate'", TextView.class);
        target.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextView.class);
        target.bestPractices = Utils.findRequiredViewAsType(source, R.id.best_practices, "field 'bestPractices'", TextView.class);
        target.misdiagnoses = Utils.findRequiredViewAsType(source, R.id.misdiagnoses, "field 'misdiagnoses'", TextView.class);
        target.parts = Utils.findRequiredViewAsType(source, R.id.parts, "field 'parts'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TroubleCodeRepairActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.service = null;
        target.estimate = null;
        target.symptoms = null;
        target.bestPractices = null;
        target.misdiagnoses = null;
        target.parts = null;
    }
}
