/*
 * Edits a schedule holding at most one weekday and one weekend time period. onCreate either loads
 * an existing schedule by the "scheduleKey" extra or starts a blank one. update then puts its
 * periods into the two period fields and checks the matching switches, whose listener onToggled
 * shows the times. Header clicks flip the switches, and time clicks open a picker that writes back
 * into the period. onSave sends only the checked periods to DataModel, adding or updating
 * depending on whether the schedule has a key, and finishes with RESULT_OK on success.
 */
package com.drameza.quavevan.schedules;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.Schedule;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScheduleDetailActivity extends BaseActivity {

    /**
     * These views are assigned by ScheduleDetailActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate; they are null before that and after unbind.
     */
    TextView edittingText;
    LinearLayout weekday;
    SwitchCompat weekdayToggle;
    LinearLayout weekdayTimePeriods;
    TextView weekdayStartTime;
    TextView weekdayEndTime;
    LinearLayout  weekend;
    SwitchCompat weekendToggle;
    LinearLayout weekendTimePeriods;
    TextView weekendStartTime;
    TextView weekendEndTime;

    /**
     * Schedule being edited; it stays null while an existing one is still loading, which makes the
     * first update call do nothing.
     */
    Schedule schedule;
    /**
     * Current weekday and weekend periods; each is null until update finds one in the schedule or
     * its switch is first turned on. A period is kept when its switch is turned off, so its times
     * come back if the switch is checked again.
     */
    Schedule.TimePeriod weekdayTimePeriod;
    Schedule.TimePeriod weekendTimePeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is chosen from the extra before super.onCreate: a missing or empty key means a
        // new schedule.
        String scheduleKey = getIntent().getStringExtra("scheduleKey");
        if (Utils.isEmpty(scheduleKey)) {
            setTitle(R.string.add_new_schedule);
        } else {
            setTitle(R.string.change_schedule);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout, and must come before edittingText is used below.
        ButterKnife.bind(this);

        if (!Utils.isEmpty(scheduleKey)) {
            // toSingle makes the load expect exactly one emitted Schedule; an empty or multi-item
            // result goes to onError just like a failed request. The callbacks run on the main
            // thread because they touch views.
            DataModel.getScheduleByKey(scheduleKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Schedule>() {
                        @Override
                        public void onSuccess(Schedule schedule) {
                            // Edits are made on a new Schedule built from the loaded one. update
                            // is run again here because the call at the end of onCreate ran before
                            // the load finished.
                            ScheduleDetailActivity.this.schedule = new Schedule(schedule);
                            ScheduleDetailActivity.this.edittingText.setVisibility(View.VISIBLE);
                            update();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Auth errors get their handling, and then the screen closes because
                            // there is nothing to edit.
                            UserModel.handleAuthError(ScheduleDetailActivity.this, error);

                            finish();
                        }
                    });
        } else {
            this.schedule = new Schedule();
            this.edittingText.setVisibility(View.GONE);
        }

        // Default result, so leaving by back or after a failed save reports cancellation; only a
        // successful save replaces it.
        setResult(RESULT_CANCELED);
        update();
    }

    void update() {
        // Returns early while an existing schedule is loading, and for a schedule with no periods;
        // in both cases the switches stay off.
        if (schedule == null) {
            return;
        }

        List<Schedule.TimePeriod> timePeriods = schedule.getPeriods();
        if (ListUtils.isEmpty(timePeriods)) {
            return;
        }

        // Only the first two periods are read, and each is routed by isWeekday. For example,
        // [weekend, weekday] sets both fields, while two weekday periods leave the second one as
        // weekdayTimePeriod and set no weekend period.
        if (timePeriods.get(0).isWeekday()) {
            weekdayTimePeriod = timePeriods.get(0);
        } else {
            weekendTimePeriod = timePeriods.get(0);
        }

        if (timePeriods.size() > 1) {
            if (timePeriods.get(1).isWeekday()) {
                weekdayTimePeriod = timePeriods.get(1);
            } else {
                weekendTimePeriod = timePeriods.get(1);
            }
        }

        // Checking a switch fires onToggled through the bound listener, which fills in and shows
        // the times. CompoundButton only notifies on a state change, so a switch that is already
        // checked gets no new call.
        if (weekdayTimePeriod != null) {
            weekdayToggle.setChecked(true);
        }

        if (weekendTimePeriod != null) {
            weekendToggle.setChecked(true);
        }
    }

    void onSave() {
        Loader.showLoader(this);

        // A period is sent only if it exists and its switch is on. Turning a switch off therefore
        // drops that period on save even though the field keeps it; with both switches off the
        // list is empty.
        List<Schedule.TimePeriod> timePeriods = new ArrayList<>();
        if (weekdayTimePeriod != null && weekdayToggle.isChecked()) {
            timePeriods.add(weekdayTimePeriod);
        }

        if (weekendTimePeriod != null && weekendToggle.isChecked()) {
            timePeriods.add(weekendTimePeriod);
        }

        Observable<Schedule> observable;
        // A new schedule has no key yet, so it is added; an existing one is updated under its key.
        if (Utils.isEmpty(schedule.getKey())) {
            observable = DataModel.addSchedule(schedule.getCategory(), timePeriods);
        } else {
            observable = DataModel.updateSchedule(schedule.getKey(), schedule.getCategory(), timePeriods);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Schedule>() {
                    @Override
                    public void onSuccess(Schedule schedule) {
                        Loader.hideLoader(ScheduleDetailActivity.this);

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the screen stays open for another try, and the result is left
                        // as cancelled.
                        UserModel.handleAuthError(ScheduleDetailActivity.this, error);

                        Loader.hideLoader(ScheduleDetailActivity.this);

                        setResult(RESULT_CANCELED);
                    }
                });
    }

    void onClickWeekdayHeader() {
        weekdayToggle.toggle();
    }

    void onClickWeekendHeader() {
        weekendToggle.toggle();
    }

    /**
     * Shared by both switches; the button id picks the side. The first time a side is turned on
     * without a period, a default period is made, so later time clicks and onSave have a period to
     * use.
     */
    void onToggled(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.weekday_toggle:
                if (weekdayTimePeriod == null) {
                    weekdayTimePeriod = new Schedule.TimePeriod();
                    weekdayTimePeriod.setToDefaultWeekday();
                }

                // Unchecking only hides the rows; the time labels are still rewritten from the
                // period.
                weekdayTimePeriods.setVisibility(checked ? View.VISIBLE : View.GONE);

                weekdayStartTime.setText(Schedule.TimePeriod.shortTimeFormat(weekdayTimePeriod.getStart()));
                weekdayEndTime.setText(Schedule.TimePeriod.shortTimeFormat(weekdayTimePeriod.getEnd()));
                break;

            case R.id.weekend_toggle:
                if (weekendTimePeriod == null) {
                    weekendTimePeriod = new Schedule.TimePeriod();
                    weekendTimePeriod.setToDefaultWeekend();
                }

                weekendTimePeriods.setVisibility(checked ? View.VISIBLE : View.GONE);

                weekendStartTime.setText(Schedule.TimePeriod.shortTimeFormat(weekendTimePeriod.getStart()));
                weekendEndTime.setText(Schedule.TimePeriod.shortTimeFormat(weekendTimePeriod.getEnd()));
                break;
        }
    }

    /**
     * Shared by the four time rows; the view id picks which time seeds the picker, and any other
     * id opens nothing.
     */
    void onTimeClicked(View view) {
        LocalTime time;
        switch (view.getId()) {
            case R.id.weekday_start:
                time = weekdayTimePeriod.getStart();
                break;

            case R.id.weekday_end:
                time = weekdayTimePeriod.getEnd();
                break;

            case R.id.weekend_start:
                time = weekendTimePeriod.getStart();
                break;

            case R.id.weekend_end:
                time = weekendTimePeriod.getEnd();
                break;

            default:
                return;
        }

        // The callback branches on the same view id to write the picked hour and minute back into
        // the period and refresh its label; seconds are ignored. The final false asks the picker
        // for a 12-hour clock.
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                (v, hourOfDay, minute, second) -> {
                    switch (view.getId()) {
                        case R.id.weekday_start:
                            weekdayTimePeriod.setStart(hourOfDay, minute);
                            weekdayStartTime.setText(Schedule.TimePeriod.shortTimeFormat(weekdayTimePeriod.getStart()));
                            break;

                        case R.id.weekday_end:
                            weekdayTimePeriod.setEnd(hourOfDay, minute);
                            weekdayEndTime.setText(Schedule.TimePeriod.shortTimeFormat(weekdayTimePeriod.getEnd()));
                            break;

                        case R.id.weekend_start:
                            weekendTimePeriod.setStart(hourOfDay, minute);
                            weekendStartTime.setText(Schedule.TimePeriod.shortTimeFormat(weekendTimePeriod.getStart()));
                            break;

                        case R.id.weekend_end:
                            weekendTimePeriod.setEnd(hourOfDay, minute);
                            weekendEndTime.setText(Schedule.TimePeriod.shortTimeFormat(weekendTimePeriod.getEnd()));
                            break;
                    }
                },
                time.getHourOfDay(), time.getMinuteOfHour(), false
        );
        dialog.show(getFragmentManager(), "TIMEPICKER");
    }
}
