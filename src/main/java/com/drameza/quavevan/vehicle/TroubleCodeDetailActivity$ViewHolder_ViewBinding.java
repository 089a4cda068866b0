/*
 * Fills and clears the single view field of a resolution row holder. The constructor finds the
 * TextView with id service inside the row view and assigns it to the holder, and unbind sets it
 * back to null so the holder stops referencing the view.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TroubleCodeDetailActivity$ViewHolder_ViewBinding implements Unbinder {
    private TroubleCodeDetailActivity.ViewHolder target;

    @UiThread
    public TroubleCodeDetailActivity$ViewHolder_ViewBinding(TroubleCodeDetailActivity.ViewHolder target, View source) {
        this.target = target;

        target.service = Utils.findRequiredViewAsType(source, R.id.service, "field 'service'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TroubleCodeDetailActivity.ViewHolder target = this.target;
        // A second unbind call fails here because the first call already cleared target, so each
        // binding instance can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.service = null;
    }
}
