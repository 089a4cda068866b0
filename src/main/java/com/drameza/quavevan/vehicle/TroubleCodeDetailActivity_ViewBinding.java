/*
 * Connects the detail activity's ten annotated view fields to views in its layout, as
 * ButterKnife.bind(this) in onCreate requires. The one-argument constructor searches the window's
 * decor view, so setContentView must already have run. Each lookup throws if the id is missing or
 * the view has another type. unbind nulls every field, and a second call throws.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;

public class TroubleCodeDetailActivity_ViewBinding implements Unbinder {
    private TroubleCodeDetailActivity target;

    @UiThread
    public TroubleCodeDetailActivity_ViewBinding(TroubleCodeDetailActivity target) {
        // The decor view holds the whole inflated layout, so every id in
        // activity_trouble_code_detail can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TroubleCodeDetailActivity_ViewBinding(TroubleCodeDetailActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.longDescription = Utils.findRequiredViewAsType(source, R.id.long_description, "field 'longDescription'", TextView.class);
        target.readMore = Utils.findRequiredViewAsType(source, R.id.read_more, "field 'readMore'", TextView.class);
        target.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextView.class);
        target.causes = Utils.findRequiredViewAsType(source, R.id.causes, "field 'causes'", TextView.class);
        target.resolutions = Utils.findRequiredViewAsType(source, R.id.resolutions, "field 'resolutions'", AdapterLinearLayout.class);
        target.noResolutions = Utils.findRequiredViewAsType(source, R.id.no_resolutions, "field 'noResolutions'", TextView.class);
        // Looked up as a plain View without a cast, since the activity only changes its
        // visibility.
        target.repairpalCopyright = Utils.findRequiredView(source, R.id.repairpal_copyright, "field 'repairpalCopyright'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TroubleCodeDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.date = null;
        target.description = null;
        target.longDescription = null;
        target.readMore = null;
        target.symptoms = null;
        target.causes = null;
        target.resolutions = null;
        target.noResolutions = null;
        target.repairpalCopyright = null;
    }
}
