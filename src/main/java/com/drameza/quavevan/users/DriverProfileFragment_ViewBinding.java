/*
 * Connects DriverProfileFragment's annotated fields and click handlers to the views under a given
 * root; ButterKnife.bind in the fragment's onCreateView makes this binding. Each field is looked
 * up by id and checked for type, and the info and pre-order buttons get debounced listeners that
 * call onInfo and onPreOrder. unbind reverses this by nulling every field and detaching both
 * listeners, and it can succeed only once per binding.
 */
package com.drameza.quavevan.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.drameza.quavevan.R;
import com.drameza.quavevan.components.ProgressWheel;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class DriverProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private DriverProfileFragment target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners; the pre-order
   * button has no field on the fragment.
   */
  private View btnInfoView;
  private View btnPreOrderView;

  @UiThread public DriverProfileFragment_ViewBinding(final DriverProfileFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not under source or the view has another type,
    // and the quoted text names the field in that error.
    target.imgViewProfilePic = Utils.findRequiredViewAsType(source, R.id.imgViewProfilePic, "field 'imgViewProfilePic'", CircleImageView.class);
    target.imgNoScore = Utils.findRequiredViewAsType(source, R.id.imgNoScore, "field 'imgNoScore'", ImageView.class);
    target.txtViewName = Utils.findRequiredViewAsType(source, R.id.txtViewUserName, "field 'txtViewName'", TextView.class);
    target.frmLayoutScoreScreen = Utils.findRequiredViewAsType(source, R.id.frmLayoutScoreScreen, "field 'frmLayoutScoreScreen'", FrameLayout.class);
    target.txtViewTotalScore = Utils.findRequiredViewAsType(source, R.id.txtScoreTotal, "field 'txtViewTotalScore'", TextView.class);
    target.relLayoutForTotalScore = Utils.findRequiredViewAsType(source, R.id.relLayoutForTotalScore, "field 'relLayoutForTotalScore'", RelativeLayout.class);
    target.relLayoutOverlayScoreMetrics = Utils.findRequiredViewAsType(source, R.id.layoutMetricsOverlay, "field 'relLayoutOverlayScoreMetrics'", RelativeLayout.class);
    target.scoreDividerLayout = Utils.findRequiredViewAsType(source, R.id.scoreDividerLayout, "field 'scoreDividerLayout'", RelativeLayout.class);
    target.leftMinorScoreLayout = Utils.findRequiredViewAsType(source, R.id.leftMinorScoreLayout, "field 'leftMinorScoreLayout'", LinearLayout.class);
    target.rightMinorScoreLayout = Utils.findRequiredViewAsType(source, R.id.rightMinorScoreLayout, "field 'rightMinorScoreLayout'", LinearLayout.class);
    target.scoreWheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'scoreWheel'", ProgressWheel.class);
    target.txtNoScore = Utils.findRequiredViewAsType(source, R.id.txtNoScore, "field 'txtNoScore'", TextView.class);
    target.topLineChart = Utils.findRequiredViewAsType(source, R.id.topLineGraph, "field 'topLineChart'", LineChart.class);
    // The info button is looked up once and then used both for the typed field and for the
    // listener, so the lookup and the cast are separate steps.
    view = Utils.findRequiredView(source, R.id.btnInfo, "field 'btnInfo' and method 'onInfo'");
    target.btnInfo = Utils.castView(view, R.id.btnInfo, "field 'btnInfo'", ImageButton.class);
    btnInfoView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread's next message,
    // so a fast double tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfo();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    // The pre-order button has only a handler, so no field on the fragment is set.
    view = Utils.findRequiredView(source, R.id.btnPreOrder, "method 'onPreOrder'");
    btnPreOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreOrder();
      }
    });
  }

  @CallSuper @Override public void unbind() {
    DriverProfileFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views.
    target.imgViewProfilePic = null;
    target.imgNoScore = null;
    target.txtViewName = null;
    target.frmLayoutScoreScreen = null;
    target.txtViewTotalScore = null;
    target.relLayoutForTotalScore = null;
    target.relLayoutOverlayScoreMetrics = null;
    target.scoreDividerLayout = null;
    target.leftMinorScoreLayout = null;
    target.rightMinorScoreLayout = null;
    target.scoreWheel = null;
    target.txtNoScore = null;
    target.topLineChart = null;
    target.btnInfo = null;
    target.progressBar = null;

    // Removing the listeners stops the views from reaching the fragment through the listener
    // objects, which call target.
    btnInfoView.setOnClickListener(null);
    btnInfoView = null;
    btnPreOrderView.setOnClickListener(null);
    btnPreOrderView = null;
  }
}
