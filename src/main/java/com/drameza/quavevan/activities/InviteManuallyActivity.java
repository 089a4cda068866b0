/*
 * Collects a comma-separated list of email addresses, checks every entry, and sends one account
 * invite per address in sequence. A click on the invite button runs validateEmailAddresses, which
 * stores a Result whose message is shown when the check fails. Valid input is split into the
 * usersToInvite queue. sendInvite takes the head of that queue, records it in invitedUsers and
 * subscribes to DataModel.sendAccountInvite. Both success and error lead to handleInviteResponse,
 * which sends the next address or, once the queue is empty, returns invitedUsers to the caller
 * under "InvitedUsersList" with RESULT_OK.
 */
package com.drameza.quavevan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.Result;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

    public class InviteManuallyActivity extends BaseActionBarActivity implements View.OnClickListener {
        /**
         * Replaced on every validateEmailAddresses call; onInviteButtonClick reads its message
         * only after making that call.
         */
        Result result;

        EditText editTxtEmailAddresses;

        @Override
        public String getTitleString() {
            return getString(R.string.title_activity_invite_members);
        }

        /**
         * Trimmed addresses still waiting to be sent; sendInvite consumes this queue from the
         * front.
         */
        List<String> usersToInvite = new ArrayList<>();
        /**
         * Addresses whose invite call went through, returned as the activity result; each address
         * is added before its call and removed again if that call fails.
         */
        ArrayList<String> invitedUsers = new ArrayList<>();
        /**
         * Set once a send chain starts; while it is true, onInviteButtonClick returns at once, so
         * a second click cannot start a parallel chain.
         */
        private boolean inviteInProgress;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invite_manually);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            btnInvite = (Button) findViewById(R.id.btnInviteViaEmail);
            btnInvite.setOnClickListener(this);
            editTxtEmailAddresses = (EditText)findViewById(R.id.editTxtEmailAddresses);
            progressBar = (CircleProgressBar) findViewById(R.id.fab_progress);
        }

        /**
         * The Invite value is not inspected, and the error path passes null here, so one failed
         * address does not stop the remaining sends.
         */
        public void handleInviteResponse(Invite response) {
            if(usersToInvite.size() > 0) {
                sendInvite();
            }
            else {
                finishLoaderAndActivity();
            }
        }

        private void finishLoaderAndActivity() {
            showBusy(false);
            Intent intent = new Intent();
            // The caller reads the list of successfully invited addresses under this key.
            intent.putStringArrayListExtra("InvitedUsersList", invitedUsers);
            setResult(RESULT_OK, intent);
            InviteManuallyActivity.this.finish();
        }

        @Override
        public void onUpPressed() {
            super.onUpPressed();
            setResult(RESULT_CANCELED);
            finish();
        }

        private void onInviteButtonClick() {
            if(inviteInProgress) {
                return;
            }
            String emailsString = editTxtEmailAddresses.getText().toString();
            // Validation must run first, because it also builds the result whose message the toast
            // shows on failure.
            boolean areEmailsValid = validateEmailAddresses(emailsString);
            if(areEmailsValid) {
                setUsersToInvite(emailsString);
            }
            else {
                MsgUtil.showShortToast(this, result.getMessage());
                return;
            }

            inviteInProgress = true;
            showBusy(true);
            sendInvite();
        }

        private void setUsersToInvite(String emailsString) {
            String[] emails = emailsString.split(",");
            for(String email : emails) {
                email = email.trim();
                usersToInvite.add(email);
            }
        }

        // Sends one invite at a time; the response handler continues with the next queued address.
        private void sendInvite() {
            // The head is removed before the asynchronous call, so the next handleInviteResponse
            // sees only addresses that are still unsent.
            String email = usersToInvite.remove(0);
            invitedUsers.add(email);
            // The request runs on the io scheduler and its callbacks are delivered on the main
            // thread, so they can touch views and this activity's lists.
            DataModel.sendAccountInvite(
                    null,
                    email,
                    null,
                    null
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Invite>(){
                    @Override
                    public void onSuccess(Invite value) {
                        handleInviteResponse(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(InviteManuallyActivity.this, error);
                        if (!ListUtils.isEmpty(invitedUsers)) {
                            // Removes the address appended just before this call, because its
                            // invite did not go through.
                            invitedUsers.remove(invitedUsers.size() - 1);
                        }
                        handleInviteResponse(null);
                    }
                });
        }

        private boolean validateEmailAddresses(String emailsString) {
            boolean isValid = false;
            String message="";
            String targetField="";
            if(Utils.isEmpty(emailsString)) {
                message = getString(R.string.enter_atleast_one_email);
                targetField = "usersToInvite";
            }
            else {
                isValid = true;
                String[] emails = emailsString.split(",");
                for (String email : emails) {
                    email = email.trim();
                    if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        message = getString(R.string.error_invalid_email_address);
                        targetField = "usersToInvite";
                        isValid = false;
                    }
                }
            }
            // A new Result is built on every call; when the input is valid, its message and target
            // field stay empty strings.
            result = new Result();
            result.setMessage(message);
            result.setTargetField(targetField);
            return isValid;
        }


        Button btnInvite;
        CircleProgressBar progressBar;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnInviteViaEmail:
                    onInviteButtonClick();
                    break;
            }
        }

        public void showBusy(boolean isBusy) {
            // INVISIBLE hides the spinner but keeps its space in the layout.
            progressBar.setVisibility((isBusy)?View.VISIBLE:View.INVISIBLE);
        }
    }
