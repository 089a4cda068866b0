/*
 * Shows the per-user alert preferences from a resource and mirrors changes into the shared user
 * info taken from the host activity in onAttach. setFormValues runs on every resume and whenever
 * the page becomes visible with a view. It reads the saved alert values and the alert suggestions
 * for the user's role, then bindPreference shows or hides each preference, sets its state and
 * installs a listener that writes changes back. Fuel and speed threshold titles are filled once,
 * from the account, at creation.
 */
package com.drameza.quavevan.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.preference.TwoStatePreference;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.UserAlertConfiguration;
import com.drameza.quavevan.model.UserModel;

import java.util.Map;

public class UserAlertSettingsFragment extends PreferenceFragmentCompat {

  /**
   * Shared editing state owned by the host activity; it is set in onAttach, so it is null until
   * the fragment is attached.
   */
  UserAddEditInterface.UserInfo userInfo;
  /**
   * Saved alert values as strings, keyed by preference key; reloaded from userInfo on each
   * setFormValues call and read by bindPreference.
   */
  Map<String, String> prefValues;

  @Override
  public void onCreatePreferences(Bundle bundle, String s) {

    addPreferencesFromResource(R.xml.preference_alerts);

    updatePreferenceTitlesWithAccountValues();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    userInfo = ((UserAddEditInterface) context).getUserInfo();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    super.setUserVisibleHint(isVisibleToUser);

    // The view check skips a visibility change that arrives before the view exists; onResume
    // covers that first showing.
    if (isVisibleToUser && getView() != null)
      setFormValues();
  }

  @Override
  public void onResume() {
    super.onResume();

    setFormValues();
  }

  private void setFormValues() {
    // Values must be loaded before any bindPreference call, which reads them to set each control's
    // state.
    prefValues = userInfo.getAlertSettings();

    // Display flags come from the configuration for the user's current role, so a role change
    // alters which alerts appear on the next refresh.
    UserAlertConfiguration.AlertSuggestions alertSuggestions = userInfo.getAlertConfigForRole(userInfo.getRole())
      .getAlertSuggestions();

    bindPreference(
      "email_notification",
      alertSuggestions.getEmailNotification(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "push_notification",
      alertSuggestions.getPushNotification(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    // These have no entry in the alert configuration, so they stay hidden.
    bindPreference(
      "crash_events",
      null,
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "device_events",
      null,
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "hard_braking_events",
      null,
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "low_fuel_events",
      alertSuggestions.getLowFuelEvents(),
      (preference, newValue) -> {

        // List preferences report their selected entry value as a String, which is stored
        // unchanged.
        userInfo.setAlertSetting(
          preference.getKey(),
          (String) newValue);

        return true;
      }
    );

    bindPreference(
      "marketing_opt_out",
      alertSuggestions.getMarketingOptOut(),
      (preference, newValue) -> {

        // The stored setting is the inverse of the switch: a stored "true" shows the switch
        // unchecked, and checking it stores false.
        userInfo.setAlertSetting(
          preference.getKey(),
          !(Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "over_speed_events",
      alertSuggestions.getOverSpeedEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "trip_events",
      alertSuggestions.getTripEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (String) newValue);

        return true;
      }
    );

    bindPreference(
      "vehicle_health_events",
      alertSuggestions.getVehicleHealthEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (Boolean) newValue);

        return true;
      }
    );

    bindPreference(
      "vehicle_location_events",
      alertSuggestions.getVehicleLocationEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (String) newValue);

        return true;
      }
    );

    bindPreference(
      "vehicle_maintenance_events",
      alertSuggestions.getVehicleMaintenanceEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (String) newValue);

        return true;
      }
    );

    bindPreference(
      "vehicle_schedule_events",
      alertSuggestions.getVehicleScheduleEvents(),
      (preference, newValue) -> {

        userInfo.setAlertSetting(
          preference.getKey(),
          (String) newValue);

        return true;
      }
    );
  }

  /**
   * Finds the preference by key and does nothing if the resource has no such key. A missing
   * display, or one whose isDisplay is false, hides the preference; otherwise it is shown and
   * loaded from prefValues. The change listener is installed in both cases.
   */
  void bindPreference(String name, UserAlertConfiguration.Display display,
      Preference.OnPreferenceChangeListener preferenceChangeListener) {

    Preference pref = findPreference(name);

    if (pref != null) {

      if (display == null || !display.isDisplay()) {
        pref.setVisible(false);

        if (pref.getParent() != null) {
          // The parent stays visible only while at least one child is visible
          boolean visible = false;

          // The loop includes the preference just hidden, which now counts as invisible, so hiding
          // the last visible child hides its whole group.
          for (int j = 0; j < pref.getParent().getPreferenceCount(); ++j) {
            if (pref.getParent().getPreference(j).isVisible()) {
              visible = true;
              break;
            }
          }

          pref.getParent().setVisible(visible);
        }
      } else {
        pref.setVisible(true);

        if (pref instanceof TwoStatePreference) {
          // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
          // other value leaves the switch unchecked, or checked for marketing opt out.
          boolean checked = Boolean.parseBoolean(prefValues.get(name));

          if (name.equals("marketing_opt_out"))
            checked = !checked; // swap marketing opt out value

          ((TwoStatePreference) pref).setChecked(checked);
        }
        else if (pref instanceof ListPreference) {

          String newValue = prefValues.get(name);
          ((ListPreference) pref).setValue(newValue);
        }
      }

      // Each call replaces the earlier listener, so repeated refreshes do not stack listeners.
      pref.setOnPreferenceChangeListener(preferenceChangeListener);
    }
  }

  private void updatePreferenceTitlesWithAccountValues() {

    // Called only after the resource is loaded in onCreatePreferences, so findPreference can
    // locate both preferences; the titles show the account's thresholds at that moment.
    Account account = UserModel.account();

    // Set low fuel level and overspeed level values
    if (account.getPreferences() != null) {
      ((ListPreference) findPreference("low_fuel_events"))
        .setTitle(
          "Low Fuel (" + account.getPreferences().getLowFuelThreshold() + "%)");

      ((SwitchPreferenceCompat) findPreference("over_speed_events"))
        .setTitle(
          "Overspeed Events (" + account.getPreferences().getOverSpeedThreshold() + "mph)");
    }
  }
}
