/*
 * A dialog-styled activity that announces a newly earned driver badge. NotificationController
 * builds its intent through getShowIntent from three payload strings. getContentView, called by
 * BaseDialogActivity, inflates the layout, binds the views with ButterKnife, and fills each view
 * only when its value is non-empty. Two buttons lead to the current user's driver profile or to
 * the notification preferences, and both close the dialog.
 */
package com.drameza.quavevan.notification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseDialogActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.users.DriverProfileActivity;
import com.drameza.quavevan.users.MyNotificationPreferencesActivity;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

public class PersonalityChangeDialog extends BaseDialogActivity {

    @BindView(R.id.imgPersonalityChangeBadge) ImageView imgPersonalityChangeBadge;
    @BindView(R.id.txtBadgeName) TextView txtBadgeName;
    @BindView(R.id.txtBadgeDescription) TextView txtBadgeDescription;

    /**
     * The extra names must match those read in getContentView; any of the three values may be
     * null.
     */
    public static Intent getShowIntent(Context context, String personalityImageUrl, String personalityName, String personalityDescription) {
        return new Intent(context, PersonalityChangeDialog.class)
                .putExtra("personalityImageUrl", personalityImageUrl)
                .putExtra("personalityName", personalityName)
                .putExtra("personalityDescription", personalityDescription);
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_personality_change, null);
        // Views are bound against the inflated layout rather than the window, because the layout
        // is not attached yet when this runs.
        ButterKnife.bind(this, view);

        String personalityImageUrl = getIntent().getStringExtra("personalityImageUrl");
        String personalityName = getIntent().getStringExtra("personalityName");
        String personalityDescription = getIntent().getStringExtra("personalityDescription");

        // An empty or null URL leaves the layout's default image; Picasso loads the image into the
        // view asynchronously.
        if (!Utils.isEmpty(personalityImageUrl)) {
            Picasso.with(this)
                    .load(personalityImageUrl)
                    .into(imgPersonalityChangeBadge);
        }

        if (!Utils.isEmpty(personalityName)) {
            // The name fills the earned_new_badge format string; with an empty name, the layout's
            // own text stays.
            txtBadgeName.setText(String.format(getString(R.string.earned_new_badge), personalityName));
        }

        if (!Utils.isEmpty(personalityDescription)) {
            txtBadgeDescription.setText(personalityDescription);
        } else {
            // The description view is hidden rather than left blank, so its space collapses.
            txtBadgeDescription.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.driver_badge_caps);
    }

    @OnClick(R.id.btnViewProfile)
    void navigateToDriverProfileActivity() {
        // Opens the profile of the signed-in user by key, so UserModel.user() must return a user
        // here.
        startActivity(new Intent(this, DriverProfileActivity.class)
                .putExtra("userKey", UserModel.user().getKey()));
        finish();
    }

    @OnClick(R.id.btnSettings)
    void onSettings() {
        startActivity(new Intent(this, MyNotificationPreferencesActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
