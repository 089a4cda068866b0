/*
 * Binds HelpFindPortActivity's eight annotated fields to views found by id under a root view; the
 * one-argument constructor uses the window's decor view as that root. Each lookup is required, so
 * a missing or wrongly typed view fails during binding with a message that names the field. unbind
 * nulls every field, and because it clears target first, a second call throws
 * IllegalStateException.
 */
package com.drameza.quavevan.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.CustomSpinner;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class HelpFindPortActivity_ViewBinding implements Unbinder {
    private HelpFindPortActivity target;

    @UiThread
    public HelpFindPortActivity_ViewBinding(HelpFindPortActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpFindPortActivity_ViewBinding(HelpFindPortActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.spnrMake = Utils.findRequiredViewAsType(source, R.id.spnrMake, "field 'spnrMake'", CustomSpinner.class);
        target.spnrModel = Utils.findRequiredViewAsType(source, R.id.spnrModel, "field 'spnrModel'", CustomSpinner.class);
        target.spnrYear = Utils.findRequiredViewAsType(source, R.id.spnrYear, "field 'spnrYear'", CustomSpinner.class);
        target.txtImageSubtitle = Utils.findRequiredViewAsType(source, R.id.txtImageSubtitle, "field 'txtImageSubtitle'", TextView.class);
        target.txtImage = Utils.findRequiredViewAsType(source, R.id.txtImage, "field 'txtImage'", TextView.class);
        target.imgDLC = Utils.findRequiredViewAsType(source, R.id.imgDLC, "field 'imgDLC'", ImageView.class);
        // The progressBar field is bound to the fab_progress id, whose name differs from the field
        // name.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    }

    @Override
    public void unbind() {
        HelpFindPortActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes the check above reject a repeated
        // unbind.
        this.target = null;

        target.toolbar = null;
        target.spnrMake = null;
        target.spnrModel = null;
        target.spnrYear = null;
        target.txtImageSubtitle = null;
        target.txtImage = null;
        target.imgDLC = null;
        target.progressBar = null;
    }
}
