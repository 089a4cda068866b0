/*
 * Connects ReportDetailActivity's two spinner fields, its progress bar and its save button to
 * views found under a source view, and undoes that in unbind. The one-argument constructor uses
 * the window's decor view as the source, so it needs the activity's content to be set first.
 * unbind must come after the constructor and only once, since it clears the fields and the
 * listener that the constructor set.
 */
package com.drameza.quavevan.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.CustomSpinnerView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Binds ReportDetailActivity's fields and its save handler to layout ids. findRequiredView throws
 * if an id is absent from source.
 */
public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from the save button and release it.
   */
  private View viewSaveReport;

  public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    target.spnrReportFreq = Utils.findRequiredViewAsType(source, R.id.spnrReportFreq, "field 'spnrReportFreq'", CustomSpinnerView.class);
    target.spnrReportFormat = Utils.findRequiredViewAsType(source, R.id.spnrReportFormat, "field 'spnrReportFormat'", CustomSpinnerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnSaveReport, "method 'onSave'");
    viewSaveReport = view;
    // A debouncing listener ignores further clicks that arrive right after one it has handled, so
    // a quick double tap does not call onSave twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  @Override
  public void unbind() {
    ReportDetailActivity target = this.target;
    // The target is cleared before the fields, so a second unbind fails at once instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnrReportFreq = null;
    target.spnrReportFormat = null;
    target.progressBar = null;

    viewSaveReport.setOnClickListener(null);
    viewSaveReport = null;
  }
}
