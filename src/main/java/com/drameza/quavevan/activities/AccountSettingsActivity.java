/*
 * Shows and edits the current account's settings. onCreate closes the screen when there is no
 * account; otherwise only the account owner can edit the name and see Save. Each onStart fetches
 * the user's partner, then fills the read-only plan, renewal and card fields from
 * UserModel.account(). The management section is shown only when the partner accepts billing info.
 * onSave sends a non-empty name to UserModel.updateAccount and closes the screen on success.
 */
package com.drameza.quavevan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.UserPartner;
import com.drameza.quavevan.interfaces.TextValidationListener;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.LabelValueSelector;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountSettingsActivity extends BaseActionBarActivity
        implements TextValidationListener
{

    /**
     * These views are filled by the binding class, which also makes onAccountNameChanged, onSave
     * and onManageAccount the listener targets.
     */
    TextInputLayout layoutAccountName;
    TextInputEditText accountNameEdit;
    LabelValueSelector servicePlan;
    LabelValueSelector currentPlan;
    LabelValueSelector renews;
    LabelValueSelector creditCard;
    Button btnSave;
    LinearLayout managementFields;
    CircleProgressBar progressBar;

    /**
     * Reset to null in both callbacks, so a non-null value means the call was still running when
     * onDestroy unsubscribes.
     */
    Subscription partnerSub;
    Subscription updateSub;

    /**
     * Set only by a successful partner fetch, which is the only path into updateViews.
     */
    UserPartner partner;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        ButterKnife.bind(this);

        // This check must come before setEnabledStatus, which reads the account's owner key.
        if (UserModel.account() == null)
        {
            finish();
            return;
        }

        getSupportActionBar().setTitle(R.string.account_settings);

        setEnabledStatus();
    }


    /**
     * Called on every change to the name field, so the error set by onSave disappears as soon as
     * the user types.
     */
    void onAccountNameChanged()
    {
        layoutAccountName.setError(null);
    }


    @Override
    protected void onStart()
    {
        super.onStart();

        // Runs on every start, so coming back from the management screen fetches and redraws
        // again.
        getPartnerAndShow();
    }


    @Override
    protected void onDestroy()
    {
        RxUtils.unsubscribe(updateSub);
        RxUtils.unsubscribe(partnerSub);

        super.onDestroy();
    }


    void getPartnerAndShow()
    {
        progressBar.setVisibility(View.VISIBLE);

        partnerSub = UserModel.getPartner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<UserPartner>()
        {
            @Override
            public void onSuccess(UserPartner value)
            {
                partnerSub = null;
                progressBar.setVisibility(View.GONE);

                partner = value;

                updateViews();
            }


            @Override
            public void onError(Throwable error)
            {
                partnerSub = null;
                progressBar.setVisibility(View.GONE);

                UserModel.handleAuthError(AccountSettingsActivity.this,error);
            }
        });
    }


    void updateViews()
    {
        Account acct = UserModel.account();

        // Returns without drawing anything when there is no current account.
        if (acct == null)
            return;

        accountNameEdit.setText(acct.getAccountName());

        if (UserModel.isBusinessAppUser())
            servicePlan.setValue(getString(R.string.service_plan_quavevan_business));
        else
            servicePlan.setValue(getString(R.string.service_plan_quavevan_api_text));

        // The plan, card and renewal fields are for display only.
        servicePlan.setEnabled(false);
        creditCard.setEnabled(false);
        currentPlan.setEnabled(false);
        renews.setEnabled(false);

        creditCard.setValue(acct.getCreditCardSummary());
        currentPlan.setValue(acct.getCurrentPlanSummary());

        // The renewal date is written only when both the subscription and its end date exist;
        // otherwise the field keeps its previous value.
        if (acct.getSubscription() != null && acct.getSubscription().getEndsAt() != null)
        {
            renews.setValue(DateTimeUtil.getFormattedDateString(
                    acct.getSubscription().getEndsAt(),StringUtil.getString(R.string.date_format_trip_widget)));
        }

        managementFields.setVisibility(partner.isAcceptsBillingInfo() ? View.VISIBLE : View.GONE);
    }


    void onSave()
    {
        String acctName = accountNameEdit.getText().toString();

        // An empty name never reaches the server. Instead the error shows on the text layout until
        // onAccountNameChanged clears it.
        if (!Utils.isEmpty(acctName))
        {
            progressBar.setVisibility(View.VISIBLE);

            updateSub = UserModel.updateAccount(acctName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            updateSub = null;
                            progressBar.setVisibility(View.GONE);
                            MsgUtil.showLongToast(AccountSettingsActivity.this, getString(R.string.saved_settings));
                            finish();
                        }


                        @Override
                        public void onError(Throwable error) {
                            updateSub = null;
                            progressBar.setVisibility(View.GONE);

                            // After the shared error handling, a toast appears and the screen
                            // stays open so the user can retry.
                            UserModel.handleAuthError(AccountSettingsActivity.this,error);
                            MsgUtil.showLongToast(AccountSettingsActivity.this,
                                    getResources().getString(R.string.could_not_save_settings));
                        }
                    });

        }
        else
        {
            layoutAccountName.setError(getString(R.string.enter_account_name));
        }
    }


    @Override
    public void onUpPressed()
    {
        setResult(RESULT_CANCELED);
        finish();

        super.onUpPressed();
    }


    void onManageAccount()
    {
        Intent i = new Intent(this, ManageAccountWebViewActivity.class);

        startActivity(i);
    }


    private void setEnabledStatus()
    {
        // Owners are found by comparing the account's owner key with the user's key. Anyone else
        // gets a disabled name field and no Save button.
        if (UserModel.account().getOwnerKey().equals(UserModel.user().getKey()))
        {
            accountNameEdit.setEnabled(true);
            btnSave.setVisibility(View.VISIBLE);
        }
        else
        {
            accountNameEdit.setEnabled(false);
            btnSave.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 9000 with RESULT_OK closes this screen with RESULT_OK as well. Other
        // results change nothing here.
        if (requestCode == 9000 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public String getTitleString() {
        return getString(R.string.my_account);
    }


    /**
     * Returns an empty string for every id and field.
     */
    @Override
    public String validateText(String id, CustomEditText editText)
    {
        return "";
    }

}
