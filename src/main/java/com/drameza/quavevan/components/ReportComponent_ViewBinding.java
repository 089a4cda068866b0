/*
 * Binds each `ReportComponent` view field to the child with the matching id and clears those
 * fields again on `unbind`. The single-argument constructor searches the component itself.
 * `unbind` may be called only once.
 */
package com.drameza.quavevan.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class ReportComponent_ViewBinding implements Unbinder {
  private ReportComponent target;

  /**
   * Uses the component as both the binding target and the view tree that is searched.
   */
  @UiThread
  public ReportComponent_ViewBinding(ReportComponent target) {
    this(target, target);
  }

  @UiThread
  public ReportComponent_ViewBinding(ReportComponent target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent under `source` or when the view is not of the
    // requested class.
    target.txtReportName = Utils.findRequiredViewAsType(source, R.id.txtReportName, "field 'txtReportName'", TextView.class);
    target.txtReportDescription = Utils.findRequiredViewAsType(source, R.id.txtReportDescription, "field 'txtReportDescription'", TextView.class);
    target.txtReportFrequency = Utils.findRequiredViewAsType(source, R.id.txtReportFrequency, "field 'txtReportFrequency'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.imgReportType = Utils.findRequiredViewAsType(source, R.id.imgReportType, "field 'imgReportType'", ImageView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReportComponent target = this.target;
    // A second `unbind` call throws here, because the first one set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtReportName = null;
    target.txtReportDescription = null;
    target.txtReportFrequency = null;
    target.imgIcon = null;
    target.imgReportType = null;
    target.imgArrow = null;
  }
}
