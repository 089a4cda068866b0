/*
 * Shows a dialog for one vehicle's motion monitor: a circular duration picker with Start when no
 * monitor is active, or a countdown (or an "always" label) with Stop when one is. getContentView
 * binds the views, sets the seek bar's starting position and listeners, then loads the vehicle by
 * key; initMotionMonitorData uses the result to choose which view is shown. Seek bar stops map
 * through progress and progressText to the expires string. Start turns expires into an end date
 * and posts a new rule, and Stop deletes the current rule by its key. The vehicle, expires, the
 * countdown handler and both subscriptions are shared instance state, and onStop cancels the timer
 * and subscriptions.
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.HoloCircleSeekBar;
import com.drameza.quavevan.dialogs.base.BaseDialog;
import com.drameza.quavevan.entities.MotionMonitor;
import com.drameza.quavevan.entities.UserRule;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.Period;

import rx.CompletableSubscriber;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This dialog shown to the user to turn on the motion monitor. It sets the rule and sends it API,
 * processes the result. This is also displays the motion monitor status
 */

public class MotionMonitorDialog extends BaseDialog implements View.OnClickListener {
  @BindView(R.id.seekbarDays) HoloCircleSeekBar seekbarDays;
  @BindView(R.id.txtSeekBarValue) TextView txtSeekBarValue;
  @BindView(R.id.txtLabel12hr) TextView txtLabel12hr;
  @BindView(R.id.txtLabel2Weeks) TextView txtLabel2Weeks;
  @BindView(R.id.txtLabel1day) TextView txtLabel1day;
  @BindView(R.id.txtLabel7Days) TextView txtLabel7Days;
  @BindView(R.id.imgSliderBg) ImageView imgSliderBg;
  @BindView(R.id.btnStart) Button btnStart;
  @BindView(R.id.txtLabelMinutes) TextView txtLabelMinutes;
  @BindView(R.id.txtMinutes) TextView txtMinutes;
  @BindView(R.id.txtLabelHours) TextView txtLabelHours;
  @BindView(R.id.txtHours) TextView txtHours;
  @BindView(R.id.txtLabelDays) TextView txtLabelDays;
  @BindView(R.id.txtDays) TextView txtDays;
  @BindView(R.id.relLayoutTimerView) RelativeLayout relLayoutTimerView;
  @BindView(R.id.relLayoutSetTimerView) RelativeLayout relLayoutSetTimerView;
  @BindView(R.id.btnStop) Button btnStop;
  @BindView(R.id.txtLabelMonitorAlways) TextView txtLabelMonitorAlways;
  @BindView(R.id.txtSeparatorOne) TextView txtSeparatorOne;
  @BindView(R.id.txtSeparatorTwo) TextView txtSeparatorTwo;
  @BindView(R.id.txtDescription) TextView txtDescription;
  @BindView(R.id.txtDaysLabel) TextView txtDaysLabel;
  @BindView(R.id.relLayoutStopButton) RelativeLayout relLayoutStopButton;
  @BindView(R.id.progressBar) CircleProgressBar progressBar;

  // Short display labels, one per entry of progressText
  @BindArray(R.array.progress_text_to_display) String[] progressTextToDisplay;

  /**
   * Seek bar values that count as stops. Index i pairs with progressText[i] and
   * progressTextToDisplay[i], so the three arrays must keep equal length and order. For example,
   * value 23 is index 19, which is "20 HOURS", and value 100 is index 41, which is "1 ALWAYS". Any
   * other value selects nothing.
   */
  public static int[] progress =
      { 0, 1, 2, 3, 4, 5, 7, 9, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 26, 28, 30, 38,
          45, 53, 62, 65, 68, 70, 72, 74, 76, 78, 83, 85, 87, 90, 93, 95, 100 };

  /**
   * Each entry is "<number> <unit>": the seek bar listener copies it into expires, which
   * getActivatedDuration parses, and setLayoutParams shows "ALWAYS" differently from every other
   * unit.
   */
  static String[] progressText =
      { "1 HOUR", "2 HOURS", "3 HOURS", "4 HOURS", "5 HOURS", "6 HOURS", "7 HOURS", "8 HOURS",
          "9 HOURS", "10 HOURS", "11 HOURS", "12 HOURS", "13 HOURS", "14 HOURS", "15 HOURS",
          "16 HOURS", "17 HOURS", "18 HOURS", "19 HOURS", "20 HOURS", "21 HOURS", "22 HOURS",
          "23 HOURS", "1 DAY", "2 DAYS", "3 DAYS", "4 DAYS", "5 DAYS", "6 DAYS", "7 DAYS",
          "8 DAYS", "9 DAYS", "10 DAYS", "11 DAYS", "12 DAYS", "13 DAYS", "2 WEEKS", "3 WEEKS",
          "4 WEEKS", "2 MONTHS", "3 MONTHS", "1 ALWAYS" };

  /**
   * Entries are passed as the float second argument of seekbarDays.setInitPosition, paired with a
   * position; getContentView uses index 0 and setDefaultSeekBarProgress uses index 16.
   */
  static double[] associativeSubValues = { -1.1316261, -0.94572026, -0.87283003, -0.72354007,
      -0.7145461, -0.55211127, -0.42547095, -0.31629896, -0.17980778,
      -0.12975055, -0.021256931, 0.021839935, 0.21425319, 0.27039006,
      0.46010882, 0.57266253, 0.60790676, 0.7856398, 0.8251787,0.9867916,1.0576857,1.186218,1.4142739,1.5635753,
      2.0100994, 2.2061434, 2.3597708, 2.3322713, 2.4877777, 2.5505748,
      2.6628356, 2.7459872, 2.8588765, 2.9247777, 2.9941714, 3.0500162,
      -3.1224716, -2.966463, -2.866575, -2.6201878, -2.252622, -2.1593602,
      -2.078697, -2.032086 };

  /**
   * Holds the selected progressText entry. setDefaultSeekBarProgress replaces this initial value
   * with "1 DAY" before the user can press Start.
   */
  protected String expires = "1 hour";

  /**
   * Set only once the vehicle loads; Start and Stop return early while it is null.
   */
  private Vehicle vehicle;

  /**
   * Null until startTimer runs, so stopTimer and onStart do nothing for the "always" and picker
   * views.
   */
  private Handler timerHandler;
  private Runnable timerRunnable;
  private String vehicleKey;
  /**
   * The pending vehicle load. The callbacks null it when they finish, and onStop unsubscribes it
   * if it is still running.
   */
  private Subscription vehicleSub;
  /**
   * The pending add or delete request, cancelled in onStop. The delete path fills it through
   * onSubscribe, since a Completable subscription returns nothing to assign.
   */
  Subscription ruleSub;

  public MotionMonitorDialog (Context context, String vehicleKey){
    super(context);
    this.vehicleKey = vehicleKey;
  }

  /**
   * Posting timerRunnable runs one tick at once, and the tick reposts itself every second.
   */
  @Override protected void onStart() {
    super.onStart();
    // A running countdown paused in onStop picks up again when the dialog is shown again.
    if (timerHandler != null) {
      timerHandler.post(timerRunnable);
    }
  }

  /**
   * Removing the pending tick and cancelling both requests stops callbacks from updating views of
   * a dialog that is no longer shown.
   */
  @Override protected void onStop() {
    super.onStop();
    stopTimer();
    RxUtils.unsubscribe(vehicleSub);
    vehicleSub = null;
    RxUtils.unsubscribe(ruleSub);
    ruleSub = null;
  }

  private void initListeners() {
    // setProgressValue runs twice for a matching value, and each call also updates the duration
    // labels. A value that is not a stop returns "no val" and leaves expires and the slider
    // rotation unchanged.
    seekbarDays.setOnSeekBarChangeListener((seekBar, value, fromUser) -> {
      if (!setProgressValue(value).equals("no val")) {
        expires = setProgressValue(value);
        rotateSlider(value);
      }
    });

    btnStart.setOnClickListener(this);
    btnStop.setOnClickListener(this);
  }

  /**
   * Rotates the background image about its centre by 3 degrees per seek bar unit, with 10 more
   * past 32. For example, 30 gives 90 degrees and 38 gives 124. The MATRIX scale type is needed
   * for setImageMatrix to have any effect.
   */
  private void rotateSlider(int sliderValue) {
    Matrix matrix = new Matrix();

    imgSliderBg.setScaleType(ImageView.ScaleType.MATRIX);
    int rotateBy = sliderValue * 3;

    if (sliderValue > 32) {
      rotateBy += 10;
    }
    matrix.postRotate(rotateBy, imgSliderBg.getWidth() / 2, imgSliderBg.getHeight() / 2);
    imgSliderBg.setImageMatrix(matrix);
  }

  @Override protected View getContentView() {
    View motionMonitorView = getLayoutInflater().inflate(R.layout.dialog_motion_monitor, null);
    // Binding must come first, because every step below uses the bound fields.
    ButterKnife.bind(this, motionMonitorView);
    seekbarDays.setIsEnabled(true);
    seekbarDays.setInitPosition(30, (float) associativeSubValues[0]);
    updateSliderLabels();
    initListeners();
    // Runs after the listeners are set and overrides the position set above with the default
    // one-day selection.
    setDefaultSeekBarProgress();

    // Loads the vehicle on the io scheduler and delivers it on the main thread, because the
    // callbacks update views.
    vehicleSub = DataModel.getVehicleByKey(vehicleKey)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .toSingle()
        .subscribe(new SingleSubscriber<Vehicle>() {
          @Override public void onSuccess(Vehicle vehicle) {
            vehicleSub = null;
            // A missing vehicle closes the dialog instead of leaving the picker without a vehicle
            // to attach a rule to.
            if (vehicle == null) {
              cancel();
              return;
            }

            initMotionMonitorData(vehicle);
          }

          @Override public void onError(Throwable error) {
            vehicleSub = null;
            // Errors go to the shared auth error handler before the dialog closes.
            UserModel.handleAuthError(getContext(), error);
            cancel();
          }
        });
    return motionMonitorView;
  }

  private void setDefaultSeekBarProgress() {
    // progress[23] is 30, which maps to index 23, "1 DAY", so the dialog opens with one day
    // selected.
    seekbarDays.setInitPosition(16, (float) associativeSubValues[16]);
    expires = setProgressValue(progress[23]);
  }

  /**
   * Picks the view from the monitor state. An active always-on monitor shows the "always" label
   * and hides the countdown. An active timed monitor counts down to its end date. A missing or
   * inactive monitor shows the duration picker.
   */
  private void initMotionMonitorData(Vehicle vehicle) {
    if (vehicle == null) return;

    this.vehicle = vehicle;

    if (vehicle.getMotionMonitor() != null && vehicle.getMotionMonitor().isActive()) {
      txtDescription.setText(getContext().getString(R.string.currently_monitoring_your_vehicle));
      relLayoutSetTimerView.setVisibility(View.GONE);
      relLayoutTimerView.setVisibility(View.VISIBLE);

      if (vehicle.getMotionMonitor().isAlwaysActive()) {
        txtLabelMonitorAlways.setVisibility(View.VISIBLE);
        hideComponentsWhenSetToAlways();
      } else {
        // Places the Stop block under the countdown row, since that row stays visible in timed
        // mode.
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) relLayoutStopButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.txtLabelMinutes);
        relLayoutStopButton.setLayoutParams(layoutParams);
        txtLabelMonitorAlways.setVisibility(View.GONE);
        startTimer(vehicle.getMotionMonitor().getEndDate());
      }
    } else {
      txtDescription.setText(getContext().getString(R.string.receive_alert_about_unexpected_motion));
      relLayoutSetTimerView.setVisibility(View.VISIBLE);
      relLayoutTimerView.setVisibility(View.GONE);
    }
  }

  public void stopTimer() {
    if (timerHandler != null) {
      timerHandler.removeCallbacks(timerRunnable);
    }
  }

  /**
   * Creates the Handler on the calling thread, here the main thread from the vehicle callback.
   * Each tick recomputes the time left to date, so drift between ticks does not build up.
   */
  private void startTimer(final Date date) {
    timerHandler = new Handler();
    timerRunnable = new Runnable() {
      @Override public void run() {
        try {
          // Any exception here skips the repost below, which also ends the countdown.
          Period period = DateTimeUtil.timeUntil(date);
          int days = period.getDays();
          int hours = period.getHours();
          int mins = period.getMinutes();
          int secs = period.getSeconds();

          // Only in the last minute does the display switch to seconds, showing 00, 00 and the
          // seconds. At 0 seconds the countdown stops and Stop is disabled and dimmed.
          if (secs <= 60 && days + hours + mins == 0) {
            switchTimerToSecondsMode();
            populateTimer(0, 0, secs, true);
            if (secs == 0) {
              stopTimer();
              btnStop.setEnabled(false);
              ViewHelper.setAlpha(btnStop, 0.7f);
              return;
            }
          } else {
            // For example, 1 day, 3 hours and 5 minutes left shows 01, 03 and 05 with their plural
            // labels.
            populateTimer(days, hours, mins, false);
          }

          // Schedules the next tick in one second; the zero-seconds branch returns before this
          // line, which ends the loop.
          timerHandler.postDelayed(this, 1000);
        } catch (Exception ignored){}
      }
    };
    // The first tick runs without delay, so values show as soon as the view appears.
    timerHandler.postDelayed(timerRunnable, 0);
  }

  /**
   * Relabels the three columns as hours, minutes and seconds for the last minute.
   */
  private void switchTimerToSecondsMode() {
    txtLabelDays.setText(R.string.hours2);
    txtLabelHours.setText(R.string.mins2);
    txtLabelMinutes.setText(R.string.secs2);
  }

  /**
   * Pads each number to two digits. In seconds mode the third argument holds seconds, so with 45
   * left the display reads 00, 00, 45, and the first two labels use the zero forms.
   */
  private void populateTimer(int days, int hours, int mins, boolean isSeconds) {
    txtDays.setText(String.format("%02d", days));
    txtHours.setText(String.format("%02d", hours));
    txtMinutes.setText(String.format("%02d", mins));

    if (!isSeconds) {
      txtLabelDays.setText(NumberUtil.pluralDayString(days));
      txtLabelHours.setText(NumberUtil.pluralHourString(hours));
      txtLabelMinutes.setText(NumberUtil.pluralMinuteString(mins));
    } else {
      txtLabelDays.setText(NumberUtil.pluralHourString(0));
      txtLabelHours.setText(NumberUtil.pluralMinuteString(0));
      txtLabelMinutes.setText(NumberUtil.pluralSecondString(mins));
    }
  }

  /**
   * Joins fixed numbers to localized unit strings for the four labels around the slider.
   */
  private void updateSliderLabels() {
    txtLabel12hr.setText("12 " + getContext().getString(R.string.hrs_for_slider));
    txtLabel1day.setText("1 " + getContext().getString(R.string.day_caps));
    txtLabel7Days.setText("7 " + getContext().getString(R.string.days_caps));
    txtLabel2Weeks.setText("2 " + getContext().getString(R.string.wks_for_slider));
  }

  /**
   * Despite its name, this looks up and returns the text for a seek bar value, and as a side
   * effect it updates the duration labels. A linear search finds the exact match, so 90 gives
   * index 38 and returns "4 WEEKS".
   */
  private String setProgressValue(int progressVal) {
    String results = "no val";

    for (int i = 0; i < progress.length; i++) {
      if (progress[i] == progressVal) {
        String[] progressTextSplit = progressText[i].split(" ");
        String[] progressDisplaySplit = progressTextToDisplay[i].split(" ");
        setLayoutParams(txtDaysLabel, progressTextSplit, progressDisplaySplit);
        results = progressText[i];
        break;
      }
    }
    return results;
  }

  /**
   * Both arrays need at least two words. For ALWAYS the number is hidden and the localized
   * "always" appears at 20sp with a 10dp top margin. Otherwise the number goes in txtSeekBarValue
   * and the unit in txtDaysLabel at 16sp, pulled 10dp up under the number.
   */
  private void setLayoutParams(View view, String[] splitVal, String[] splitDisplay) {
    if (splitVal[1].equals("ALWAYS")) {
      txtSeekBarValue.setVisibility(View.GONE);
      txtDaysLabel.setText(getContext().getString(R.string.always));
      txtDaysLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) txtDaysLabel.getLayoutParams();
      // Clears the current BELOW anchor before setting the new one.
      layoutParams.addRule(RelativeLayout.BELOW, 0);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.txtLblDuration);
      layoutParams.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
      txtDaysLabel.setLayoutParams(layoutParams);
    } else {
      txtSeekBarValue.setVisibility(View.VISIBLE);
      txtDaysLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      txtDaysLabel.setText(splitDisplay[1]);
      txtSeekBarValue.setText(splitDisplay[0]);
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) txtDaysLabel.getLayoutParams();
      layoutParams.addRule(RelativeLayout.BELOW, 0);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.txtSeekBarValue);
      layoutParams.setMargins(0, -DisplayUtils.dpToPx(10), 0, 0);
      txtDaysLabel.setLayoutParams(layoutParams);
    }
  }

  @Override protected String getTitle() {
    return getContext().getString(R.string.motion_monitor);
  }

  /**
   * Dispatches by view id, because the dialog is the shared click listener for Start and Stop.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btnStart) {
      onStartClicked();
    } else if (v.getId() == R.id.btnStop) {
      onSopClicked();
    }
  }

  /**
   * Anchors Stop under the "always" label and hides every countdown digit, label and separator,
   * since an always-on monitor has no end date.
   */
  private void hideComponentsWhenSetToAlways() {
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) relLayoutStopButton.getLayoutParams();
    layoutParams.addRule(RelativeLayout.BELOW, R.id.txtLabelMonitorAlways);
    relLayoutStopButton.setLayoutParams(layoutParams);
    txtDays.setVisibility(View.GONE);
    txtHours.setVisibility(View.GONE);
    txtMinutes.setVisibility(View.GONE);
    txtLabelDays.setVisibility(View.GONE);
    txtLabelHours.setVisibility(View.GONE);
    txtLabelMinutes.setVisibility(View.GONE);
    txtSeparatorOne.setVisibility(View.GONE);
    txtSeparatorTwo.setVisibility(View.GONE);
  }

  /**
   * This returns expiration date based on the selected duration. i.e. if the "2 hours" is selected
   * then return the date 2 hours from now
   * @param expires - selected expiration string
   */
  private Date getActivatedDuration(String expires) {
    // The unit word is matched case-insensitively, so "1 DAY" adds one day of month and rolls over
    // into later months as needed. A unit such as "ALWAYS", or the singular "month", matches no
    // branch, and the method returns null.
    String[] splitExpires = expires.split(" ");
    Date date = null;
    Calendar calendar = Calendar.getInstance();
    if (splitExpires[1].equalsIgnoreCase("hour") ||
        splitExpires[1].equalsIgnoreCase("hours")) {
      calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(splitExpires[0]));
      SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      parser.setTimeZone(TimeZone.getTimeZone("UTC"));
      date = calendar.getTime();
    } else if (splitExpires[1].equalsIgnoreCase("day") ||
        splitExpires[1].equalsIgnoreCase("days")) {
      calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(splitExpires[0]));
      SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      parser.setTimeZone(TimeZone.getTimeZone("UTC"));
      date = calendar.getTime();
    } else if (splitExpires[1].equalsIgnoreCase("week") ||
        splitExpires[1].equalsIgnoreCase("weeks")) {
      calendar.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(splitExpires[0]));
      SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      parser.setTimeZone(TimeZone.getTimeZone("UTC"));
      date = calendar.getTime();
    } else if (splitExpires[1].equalsIgnoreCase("months")) {
      calendar.add(Calendar.MONTH, Integer.parseInt(splitExpires[0]));
      SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      parser.setTimeZone(TimeZone.getTimeZone("UTC"));
      date = calendar.getTime();
    }

    return date;
  }

  /**
   * Deletes the rule whose key the active monitor carries. When the delete succeeds, the local
   * monitor is marked "expired" and the dialog closes. When it fails, a toast appears and the
   * dialog stays open so the user can retry.
   */
  private void onSopClicked(){
    if (vehicle == null) return;

    progressBar.setVisibility(View.VISIBLE);

    DataModel.deleteRule(vehicle.getMotionMonitor().getKey())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableSubscriber() {
          @Override public void onCompleted() {
            ruleSub = null;
            MotionMonitor motionMonitor = vehicle.getMotionMonitor();
            motionMonitor.setStatus("expired");
            progressBar.setVisibility(View.GONE);
            vehicle.setMotionMonitor(motionMonitor);
            updateMarkers();
            dismiss();
          }

          @Override public void onError(Throwable e) {
            ruleSub = null;
            MsgUtil.showLongToast(getContext(),
                getContext().getString(R.string.unable_to_inactivate_rule));
            progressBar.setVisibility(View.GONE);
          }

          @Override public void onSubscribe(Subscription d) {
            ruleSub = d;
          }
        });
  }


  /**
   * The start time is now, and the end time comes from the current expires selection. Both are
   * computed before the vehicle check, but nothing is sent without a vehicle.
   */
  private void onStartClicked() {
    Date startDate = new Date();
    Date endDate = getActivatedDuration(expires);

    if (vehicle == null) return;
    progressBar.setVisibility(View.VISIBLE);

    ruleSub = DataModel.addRule(createRule(startDate, endDate))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .toSingle()
        .subscribe(new SingleSubscriber<UserRule>() {
          // Builds the local monitor from the rule the server returned, taking its times from the
          // first condition and its key from the rule, so a later Stop can delete it by key.
          @Override public void onSuccess(UserRule rule) {
            ruleSub = null;
            MotionMonitor motionMonitor = new MotionMonitor();
            motionMonitor.setStatus("active");
            motionMonitor.setStartDate(rule.getConditions().get(0).getStartTime());
            motionMonitor.setEndDate(rule.getConditions().get(0).getEndTime());
            motionMonitor.setKey(rule.getKey());
            vehicle.setMotionMonitor(motionMonitor);
            updateMarkers();
            dismiss();
            progressBar.setVisibility(View.GONE);
          }

          @Override public void onError(Throwable e) {
            ruleSub = null;
            MsgUtil.showLongToast(getContext(),
                getContext().getString(R.string.unable_to_activate_rule));
            progressBar.setVisibility(View.GONE);
          }
        });
  }

  /**
   * The rule has two conditions: a date window from start to end, and a match on this vehicle's
   * key. It has one notification action and fires on the "TripStart" event. It needs a non-null
   * vehicle, which onStartClicked checks.
   */
  private UserRule createRule(final Date startDate, final Date endDate) {
    List<UserRule.Condition> conditions = new ArrayList<UserRule.Condition>() {{
      add(new UserRule.Condition("DateTimeCondition", startDate, endDate, null)); // Date Time Condition
      add(new UserRule.Condition("VehicleCondition", null, null, vehicle.getKey())); // Vehicle Condition
    }};

    List<UserRule.Action> actions = new ArrayList<UserRule.Action>() {{
      add(new UserRule.Action("MotionMonitorNotificationAction")); // Notification action
    }};

    List<String> eventMap = new ArrayList<String>() {{
      add("TripStart"); // Trip Start
    }};

    return new UserRule(actions, conditions, eventMap);
  }

  /**
   * Called after each successful start or stop, just before the dialog closes; its body is empty,
   * so these calls change nothing.
   */
  private void updateMarkers() {
  }
}
