/*
 * Loads one invite when the screen is created and shows the inviter's first name, profile picture
 * and a styled detail text. A progress bar is visible while a server call runs. The binding class
 * wires the skip, accept and decline views to onUpPressed, onAccept and showDeclineRequestAlert.
 * Both answers go through DataModel.answerInvite and close the screen only on success. Failures go
 * to UserModel.handleAuthError and leave the screen open, except a failed initial load, which
 * closes it.
 */
package com.drameza.quavevan.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one account invite, keyed by the "invite_key" extra, and lets the user accept or decline
 * it. An answer sets RESULT_OK; leaving without one sets RESULT_FIRST_USER.
 */
public class AccountInviteDetailsActivity extends BaseActionBarActivity
{

    /**
     * These view fields are filled by AccountInviteDetailsActivity_ViewBinding during
     * ButterKnife.bind and are null before that call.
     */
    TextView txtInviterName;
    TextView txtAccountDetail;
    CircleImageView imgPicIcon;
    CircleProgressBar progressBar;

    /**
     * Read from the intent in onCreate and reused for both the accept and the decline request.
     */
    String invitationKey;
    /**
     * Kept only so onDestroy can unsubscribe the load if the activity ends before the invite
     * arrives.
     */
    Subscription inviteSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_invite_details);
        // Binding must happen before any view field is touched, including by showBusy below.
        ButterKnife.bind(this);

        // Without a key there is nothing to load, so the screen closes at once. The return keeps
        // the rest of onCreate from running.
        if (this.getIntent().getStringExtra("invite_key") == null)
        {
            finish();
            return;
        }

        invitationKey = this.getIntent().getStringExtra("invite_key");

        showBusy(true);

        // The fetch runs on the IO scheduler and results arrive on the main thread, so the
        // callbacks can touch views. toSingle sends an empty or multi-item result to onError.
        inviteSubscription = DataModel.getUserInvite(invitationKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Invite>()
                {
                    @Override
                    public void onError(Throwable error)
                    {
                        // A failed load goes to the shared auth-error handler and then the screen
                        // closes, because there is no invite to show.
                        UserModel.handleAuthError(AccountInviteDetailsActivity.this,error);
                        showBusy(false);
                        finish();
                    }

                    @Override
                    public void onSuccess(Invite invite)
                    {
                        showBusy(false);
                        // When there is no inviter, the name and picture keep their layout
                        // defaults, but the detail text below is still set.
                        if (invite.getInviter() != null)
                        {
                            String profilePic = invite.getInviter().getProfileImage();
                            String inviterName = invite.getInviter().getFirstName();
                            txtInviterName.setText(inviterName);

                            // The picture load is skipped when the URL is empty.
                            if (!Utils.isEmpty(profilePic))
                                Picasso.with(AccountInviteDetailsActivity.this).load(profilePic).into(imgPicIcon);
                        }
                        String text = getString(R.string.account_invite_detail_text);
                        Spanned styledText;
                        // The FROM_HTML_MODE_LEGACY flag exists only from API 24 (N). Older
                        // versions use the one-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            styledText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                        }
                        else
                        {
                            styledText = Html.fromHtml(text);
                        }
                        txtAccountDetail.setText(styledText);
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        RxUtils.unsubscribe(inviteSubscription);
        super.onDestroy();
    }

    @Override
    public void onUpPressed()
    {
        super.onUpPressed();
        // RESULT_FIRST_USER tells the caller the invite was left unanswered, as opposed to
        // RESULT_OK after an answer.
        setResult(RESULT_FIRST_USER);
        finish();
    }


    void onAccept()
    {
        // If the current user owns the active account and that account has more than one user, the
        // invite is not sent and an error dialog appears instead. Non-owners, and owners of
        // single-user accounts, go straight to acceptInvite.
        if ((UserModel.account().getOwnerKey().equals(UserModel.user().getKey()))
                && (UserModel.account().getUserCount() > 1))
        {
            showInviteAcceptErrorDialog(getString(R.string.account_invite_error),
                    getString(R.string.account_invitation));
        }
        else
        {
            acceptInvite(invitationKey);
        }

    }


    /**
     * Takes the message first and the title second.
     */
    private void showInviteAcceptErrorDialog(String message, String title)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }


    @Override
    public void onBackPressed() {
        // Uses the same result as the skip action, so the caller cannot tell back and skip apart.
        setResult(RESULT_FIRST_USER);
        finish();
        super.onBackPressed();
    }


    /**
     * Decline needs confirmation. The dialog cannot be cancelled, so only Yes (which declines) or
     * No closes it.
     */
    public void showDeclineRequestAlert()
    {
        AlertDialog alertDialog1 = new AlertDialog.Builder(AccountInviteDetailsActivity.this)
                .setTitle(getResources().getString(R.string.are_you_sure))
                .setMessage(getResources().getString(R.string.do_you_want_decline_request))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes ),
                        (dialog, which) -> declineInvite(invitationKey))
                .setNegativeButton(getResources().getString(R.string.no),
                        (dialog, which) -> dialog.cancel())
                .show();
    }



    /**
     * On success, clears the cached accounts through UserModel.clearAccounts, then returns
     * RESULT_OK and closes. On failure only the progress bar hides, so the user can try again.
     */
    void acceptInvite(String inviteKey)
    {
        showBusy(true);

        DataModel.answerInvite(inviteKey,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Invite>() {
                    @Override
                    public void onError(Throwable error) {

                        UserModel.handleAuthError(AccountInviteDetailsActivity.this,error);
                        showBusy(false);
                    }

                    @Override
                    public void onSuccess(Invite invite) {

                        showBusy(false);
                        UserModel.clearAccounts();
                        setResult(RESULT_OK);
                        finish();

                    }
                });

    }


    /**
     * Same flow as acceptInvite with the answer false, except the account cache is not cleared.
     */
    void declineInvite(String inviteKey)
    {

        showBusy(true);

        DataModel.answerInvite(inviteKey,false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Invite>() {
                    @Override
                    public void onError(Throwable error) {

                        UserModel.handleAuthError(AccountInviteDetailsActivity.this,error);

                        showBusy(false);
                    }

                    @Override
                    public void onSuccess(Invite invite) {

                        showBusy(false);
                        setResult(RESULT_OK);
                        finish();

                    }
                });

    }


    @Override
    public String getTitleString() {
        return getResources().getString(R.string.change_account);
    }


    /**
     * INVISIBLE, not GONE, so the bar keeps its space in the layout and nothing shifts.
     */
    public void showBusy(boolean value)
    {
        progressBar.setVisibility(value ? View.VISIBLE : View.INVISIBLE);

    }
}
