/*
 * Shows two list preferences for the current account's over-speed and low-fuel alert thresholds
 * and mirrors each value into the hosting AccountAlertThresholdsActivity. On creation it seeds
 * both lists and the activity fields from the account's stored preferences when both the account
 * and its preferences exist. It then installs change listeners that pass each new selection to the
 * activity as an Int. Every write casts the host to AccountAlertThresholdsActivity, so the
 * fragment can only be hosted by that activity.
 */
package com.drameza.quavevan.main

import android.os.Bundle
import android.support.v7.preference.ListPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat

import com.drameza.quavevan.R
import com.drameza.quavevan.activities.AccountAlertThresholdsActivity
import com.drameza.quavevan.entities.Account
import com.drameza.quavevan.model.UserModel

class AccountAlertThresholdSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferances_account_alert_thresholds, rootKey)

        val overSpeedEventThreshold: ListPreference = findPreference("over_speed_event_threshold") as ListPreference
        val lowFuelTankLevelThreshold: ListPreference = findPreference("low_fuel_tank_level_threshold") as ListPreference

        val account: Account? = UserModel.account()
        account?.let {
            account.preferences?.let {
                // The stored threshold goes through toInt and then toString because list values
                // are strings, so a stored 80 becomes the entry value "80".
                overSpeedEventThreshold.value = account.preferences!!.overSpeedThreshold.toInt().toString()
                lowFuelTankLevelThreshold.value = account.preferences!!.lowFuelThreshold.toInt().toString()
                (activity as AccountAlertThresholdsActivity).overSpeedThreshold=(account.preferences!!.overSpeedThreshold)
                (activity as AccountAlertThresholdsActivity).lowFuelThreshold=(account.preferences!!.lowFuelThreshold)
            }
        }

        // Listeners are attached even when there is no account or no preferences, so later picks
        // still reach the activity.
        attachSettingsChangedEvents(overSpeedEventThreshold, lowFuelTankLevelThreshold)
    }

    private fun attachSettingsChangedEvents(overSpeedEventThreshold: ListPreference, lowFuelTankLevelThreshold: ListPreference) {
        // The new value arrives as the chosen entry's string and is parsed with toInt; returning
        // true lets the preference keep the new value.
        overSpeedEventThreshold.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, o ->
            (activity as AccountAlertThresholdsActivity).overSpeedThreshold=(o.toString().toInt())
            true
        }

        lowFuelTankLevelThreshold.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, o ->
            (activity as AccountAlertThresholdsActivity).lowFuelThreshold=(o.toString().toInt())
            true
        }
    }
}
