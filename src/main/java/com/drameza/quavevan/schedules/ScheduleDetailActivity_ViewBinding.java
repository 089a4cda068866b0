/*
 * Connects ScheduleDetailActivity to its layout. The constructor looks up each required view,
 * assigns the activity's view fields, and attaches listeners that forward switch changes to
 * onToggled and clicks to onSave, the header handlers and onTimeClicked. Each view given a
 * listener is also held in a field here so that unbind can detach it. unbind clears the activity's
 * fields and listeners, and it can run only once per binding.
 */
package com.drameza.quavevan.schedules;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class ScheduleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private ScheduleDetailActivity target;

  /**
   * Views that carry listeners, kept only so unbind can remove them; any added listener needs a
   * matching field and cleanup line.
   */
  private View view2131297772;

  private View view2131297780;

  private View view2131297237;

  private View view2131297768;

  private View view2131297776;

  private View view2131297769;

  private View view2131297766;

  private View view2131297777;

  private View view2131297774;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public ScheduleDetailActivity_ViewBinding(ScheduleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleDetailActivity_ViewBinding(final ScheduleDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the description string when the id is absent or the view
    // has another type. A layout change therefore shows up at bind time rather than as a null
    // later on.
    target.edittingText = Utils.findRequiredViewAsType(source, R.id.editting_text, "field 'edittingText'", TextView.class);
    target.weekday = Utils.findRequiredViewAsType(source, R.id.weekday, "field 'weekday'", LinearLayout.class);
    // One lookup serves both the field and the listener, and castView then checks the type. The
    // listener passes the switch itself so that onToggled can tell weekday from weekend by id.
    view = Utils.findRequiredView(source, R.id.weekday_toggle, "field 'weekdayToggle' and method 'onToggled'");
    target.weekdayToggle = Utils.castView(view, R.id.weekday_toggle, "field 'weekdayToggle'", SwitchCompat.class);
    view2131297772 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggled(p0, p1);
      }
    });
    target.weekdayTimePeriods = Utils.findRequiredViewAsType(source, R.id.weekday_timeperiods, "field 'weekdayTimePeriods'", LinearLayout.class);
    target.weekdayStartTime = Utils.findRequiredViewAsType(source, R.id.weekday_start_time, "field 'weekdayStartTime'", TextView.class);
    target.weekdayEndTime = Utils.findRequiredViewAsType(source, R.id.weekday_end_time, "field 'weekdayEndTime'", TextView.class);
    target.weekend = Utils.findRequiredViewAsType(source, R.id.weekend, "field 'weekend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.weekend_toggle, "field 'weekendToggle' and method 'onToggled'");
    target.weekendToggle = Utils.castView(view, R.id.weekend_toggle, "field 'weekendToggle'", SwitchCompat.class);
    view2131297780 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggled(p0, p1);
      }
    });
    target.weekendTimePeriods = Utils.findRequiredViewAsType(source, R.id.weekend_timeperiods, "field 'weekendTimePeriods'", LinearLayout.class);
    target.weekendStartTime = Utils.findRequiredViewAsType(source, R.id.weekend_start_time, "field 'weekendStartTime'", TextView.class);
    target.weekendEndTime = Utils.findRequiredViewAsType(source, R.id.weekend_end_time, "field 'weekendEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
    view2131297237 = view;
    // The debouncing listener drops further clicks until a re-enable posted to the main thread
    // runs, so a quick double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.weekday_header, "method 'onClickWeekdayHeader'");
    view2131297768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeekdayHeader();
      }
    });
    view = Utils.findRequiredView(source, R.id.weekend_header, "method 'onClickWeekendHeader'");
    view2131297776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeekendHeader();
      }
    });
    // The four time rows share onTimeClicked and pass the clicked view, whose id selects the
    // period and whether its start or end is edited.
    view = Utils.findRequiredView(source, R.id.weekday_start, "method 'onTimeClicked'");
    view2131297769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekday_end, "method 'onTimeClicked'");
    view2131297766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekend_start, "method 'onTimeClicked'");
    view2131297777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekend_end, "method 'onTimeClicked'");
    view2131297774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleDetailActivity target = this.target;
    // target is cleared first, so a repeated call throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled, and below that each listener is detached before its
    // stored view is dropped. Afterward the activity holds no views and no late event calls back
    // into it.
    target.edittingText = null;
    target.weekday = null;
    target.weekdayToggle = null;
    target.weekdayTimePeriods = null;
    target.weekdayStartTime = null;
    target.weekdayEndTime = null;
    target.weekend = null;
    target.weekendToggle = null;
    target.weekendTimePeriods = null;
    target.weekendStartTime = null;
    target.weekendEndTime = null;

    ((CompoundButton) view2131297772).setOnCheckedChangeListener(null);
    view2131297772 = null;
    ((CompoundButton) view2131297780).setOnCheckedChangeListener(null);
    view2131297780 = null;
    view2131297237.setOnClickListener(null);
    view2131297237 = null;
    view2131297768.setOnClickListener(null);
    view2131297768 = null;
    view2131297776.setOnClickListener(null);
    view2131297776 = null;
    view2131297769.setOnClickListener(null);
    view2131297769 = null;
    view2131297766.setOnClickListener(null);
    view2131297766 = null;
    view2131297777.setOnClickListener(null);
    view2131297777 = null;
    view2131297774.setOnClickListener(null);
    view2131297774 = null;
  }
}
