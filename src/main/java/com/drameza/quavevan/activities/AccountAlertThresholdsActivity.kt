/*
 * Lets the user edit an account's alert thresholds. onCreate puts
 * AccountAlertThresholdSettingsFragment into the layout container and wires the save button to
 * save(). save() sends overSpeedThreshold and lowFuelThreshold through
 * UserModel.updateAccountWithPreferences on an io thread and handles the result on the main
 * thread. The pending Subscription in updateSub is shared by save, both callbacks and onDestroy,
 * and also serves as a busy flag.
 */
package com.drameza.quavevan.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.drameza.quavevan.R
import com.drameza.quavevan.activities.base.BaseActionBarActivity
import com.drameza.quavevan.entities.Account
import com.drameza.quavevan.main.AccountAlertThresholdSettingsFragment
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.MsgUtil
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar

import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AccountAlertThresholdsActivity : BaseActionBarActivity() {
    /**
     * Non-null only while an update is in flight; either callback or onDestroy clears it.
     */
    var updateSub: Subscription? = null

    override fun getTitleString(): String = getString(R.string.account_alert_threshholds)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_alert_thresholds)
        supportFragmentManager.beginTransaction()
                .replace(R.id.account_alert_thresholds_fragment, AccountAlertThresholdSettingsFragment())
                .commit()
        // Nothing to edit without a loaded account
        UserModel.account() ?: finish()

        findViewById<Button>(R.id.save).setOnClickListener {
            save()
        }
        progressBar = findViewById<CircleProgressBar>(R.id.fab_progress)
    }

    override fun onDestroy() {
        updateSub?.unsubscribe()
        updateSub = null
        super.onDestroy()
    }

    internal var progressBar: CircleProgressBar? = null
    internal fun save() {
        // Ignores extra taps while a save is pending, so only one request runs at a time.
        if (updateSub != null) return
        val account = UserModel.account()
        progressBar?.visibility = View.VISIBLE
        // toSingle makes the stream deliver exactly one value or an error to the subscriber.
        updateSub = UserModel.updateAccountWithPreferences(account.accountName, overSpeedThreshold, lowFuelThreshold)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<Account>() {
                    override fun onSuccess(value: Account) {
                        // Clearing first lets save run again; success closes the screen, so the
                        // progress bar is left visible.
                        updateSub = null
                        MsgUtil.showLongToast(this@AccountAlertThresholdsActivity, getString(R.string.saved_settings))
                        this@AccountAlertThresholdsActivity.finish()
                    }

                    override fun onError(error: Throwable) {
                        updateSub = null
                        // On failure the bar hides and the screen stays open for another try.
                        progressBar?.visibility = View.GONE
                        MsgUtil.showLongToast(this@AccountAlertThresholdsActivity, resources.getString(R.string.could_not_save_settings))
                    }

                })
    }


    /**
     * Passed to the update as they stand, null if nothing assigned them.
     */
    var overSpeedThreshold: Int? = null
    var lowFuelThreshold: Int? = null

    override fun onUpPressed() {
        setResult(RESULT_CANCELED)
        finish()
        super.onUpPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for request code 9000 is passed on to this activity's caller and
        // closes the screen; any other result goes only to the base class.
        if (requestCode == 9000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
