/*
 * Binds the motion-monitor dialog's views and a string array onto the dialog's fields, then clears
 * those view fields again on unbind. One constructor takes the dialog's window decor view as the
 * lookup root and hands it to the other, which does all the lookups. Each lookup uses a layout id
 * and a target type, and fails at construction if the view is absent or of another type. The
 * binding keeps a reference to the dialog until unbind() runs, so unbind must be called once,
 * after which the dialog's view fields are null.
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.HoloCircleSeekBar;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class MotionMonitorDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; set to null by unbind(), which is how a second unbind call is
   * detected.
   */
  private MotionMonitorDialog target;

  public MotionMonitorDialog_ViewBinding(MotionMonitorDialog target) {
    // Uses the dialog window's decor view as the root, so the dialog's content must already be set
    // on its window before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view, so any view tree holding these ids can serve as the source.
   */
  public MotionMonitorDialog_ViewBinding(MotionMonitorDialog target, View source) {
    this.target = target;

    // The string passed with each lookup names the field in the error raised when the view is
    // missing or has the wrong type, so a layout change fails here rather than later on use.
    target.seekbarDays = Utils.findRequiredViewAsType(source, R.id.seekbarDays, "field 'seekbarDays'", HoloCircleSeekBar.class);
    target.txtDaysLabel = Utils.findRequiredViewAsType(source, R.id.txtDaysLabel, "field 'txtDaysLabel'", TextView.class);
    target.txtSeekBarValue = Utils.findRequiredViewAsType(source, R.id.txtSeekBarValue, "field 'txtSeekBarValue'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtLabel12hr = Utils.findRequiredViewAsType(source, R.id.txtLabel12hr, "field 'txtLabel12hr'", TextView.class);
    target.txtLabel1day = Utils.findRequiredViewAsType(source, R.id.txtLabel1day, "field 'txtLabel1day'", TextView.class);
    target.txtLabel7Days = Utils.findRequiredViewAsType(source, R.id.txtLabel7Days, "field 'txtLabel7Days'", TextView.class);
    target.txtLabel2Weeks = Utils.findRequiredViewAsType(source, R.id.txtLabel2Weeks, "field 'txtLabel2Weeks'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", Button.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", Button.class);
    target.txtDays = Utils.findRequiredViewAsType(source, R.id.txtDays, "field 'txtDays'", TextView.class);
    target.txtHours = Utils.findRequiredViewAsType(source, R.id.txtHours, "field 'txtHours'", TextView.class);
    target.txtMinutes = Utils.findRequiredViewAsType(source, R.id.txtMinutes, "field 'txtMinutes'", TextView.class);
    target.txtLabelMonitorAlways = Utils.findRequiredViewAsType(source, R.id.txtLabelMonitorAlways, "field 'txtLabelMonitorAlways'", TextView.class);
    target.txtLabelDays = Utils.findRequiredViewAsType(source, R.id.txtLabelDays, "field 'txtLabelDays'", TextView.class);
    target.txtLabelHours = Utils.findRequiredViewAsType(source, R.id.txtLabelHours, "field 'txtLabelHours'", TextView.class);
    target.txtLabelMinutes = Utils.findRequiredViewAsType(source, R.id.txtLabelMinutes, "field 'txtLabelMinutes'", TextView.class);
    target.txtSeparatorOne = Utils.findRequiredViewAsType(source, R.id.txtSeparatorOne, "field 'txtSeparatorOne'", TextView.class);
    target.txtSeparatorTwo = Utils.findRequiredViewAsType(source, R.id.txtSeparatorTwo, "field 'txtSeparatorTwo'", TextView.class);
    target.imgSliderBg = Utils.findRequiredViewAsType(source, R.id.imgSliderBg, "field 'imgSliderBg'", ImageView.class);
    target.relLayoutSetTimerView = Utils.findRequiredViewAsType(source, R.id.relLayoutSetTimerView, "field 'relLayoutSetTimerView'", RelativeLayout.class);
    target.relLayoutTimerView = Utils.findRequiredViewAsType(source, R.id.relLayoutTimerView, "field 'relLayoutTimerView'", RelativeLayout.class);
    target.relLayoutStopButton = Utils.findRequiredViewAsType(source, R.id.relLayoutStopButton, "field 'relLayoutStopButton'", RelativeLayout.class);
    // This field is bound from the id fab_progress, not from an id that matches its name.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);

    // Resources come from the source view's context, so the array follows that context's locale
    // and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // This array is not a view, so unbind() leaves it in place.
    target.progressTextToDisplay = res.getStringArray(R.array.motion_monitor_duration_array);
  }

  @Override
  public void unbind() {
    // Copies the field into a local first so the field can be cleared before the dialog's views
    // are released.
    MotionMonitorDialog target = this.target;
    // A second call finds the field already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the dialog's references to the view tree; any dialog code that
    // touches these fields after unbind will see null.
    target.seekbarDays = null;
    target.txtDaysLabel = null;
    target.txtSeekBarValue = null;
    target.txtDescription = null;
    target.txtLabel12hr = null;
    target.txtLabel1day = null;
    target.txtLabel7Days = null;
    target.txtLabel2Weeks = null;
    target.btnStart = null;
    target.btnStop = null;
    target.txtDays = null;
    target.txtHours = null;
    target.txtMinutes = null;
    target.txtLabelMonitorAlways = null;
    target.txtLabelDays = null;
    target.txtLabelHours = null;
    target.txtLabelMinutes = null;
    target.txtSeparatorOne = null;
    target.txtSeparatorTwo = null;
    target.imgSliderBg = null;
    target.relLayoutSetTimerView = null;
    target.relLayoutTimerView = null;
    target.relLayoutStopButton = null;
    target.progressBar = null;
  }
}
