/*
 * Lets the user pick people to invite to a group through a contacts, social or manual-entry child
 * screen, and shows everyone picked so far as a grid of avatars. Each invite button writes the
 * invite type and the current list into this activity's own intent, then relaunches that intent at
 * the child screen for a result. onActivityResult appends the returned users to invitedUsersList,
 * which addInvitedUsers redraws in full and updateMembersInvitedTextView counts into the title.
 * Done finishes with RESULT_OK and Up with RESULT_CANCELED, and neither result carries the list
 * back.
 */
package com.drameza.quavevan.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.UserCheckable;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.FacebookUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class InviteMembersSelectionActivity extends BaseActionBarActivity {

    /**
     * These request codes let onActivityResult tell which child screen returned; the two values
     * only need to differ.
     */
    private static final int INVITE_MEMBERS_REQUEST_CODE = 505;
    private static final int INNITE_MANUAL_REQUEST_CODE = 7771;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.btnInviteFacebookMembers)
    Button btnInviteFacebookMembers;

    @BindView(R.id.btnInviteContactMembers)
    Button btnInviteContactMembers;

    @BindView(R.id.btnIMDone)
    Button btnIMDone;

    @BindView(R.id.btnInviteEmail)
    Button btnInviteEmail;

    @BindView(R.id.tableLayoutInvitedMembers)
    TableLayout tableLayoutInvitedMembers;

    /**
     * Holds every user returned by any child screen while this activity is open. It only grows,
     * and it is what goes out to each child as AlreadyInvitedUsersList.
     */
    ArrayList<UserCheckable> invitedUsersList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_members_selection);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);

        // The social-network invite button starts hidden, so at first only the contacts and
        // manual-entry paths are offered.
        btnInviteFacebookMembers.setVisibility(View.GONE);

        invitedUsersList = new ArrayList<>();
        txtTitle.setText(getString(R.string.invite_members_to_your_group) + " " + getString(R.string.your_group));
    }

    /**
     * Appends the new users, then clears the table and rebuilds every row from the whole list, so
     * earlier invitees are redrawn rather than added again as extra rows. Users are placed four to
     * a row: for example, 6 users give ceil(6 / 4.0) = 2 rows, the first holding indexes 0 to 3
     * and the second 4 and 5, with z carrying the index across rows.
     */
    private void addInvitedUsers(ArrayList<UserCheckable> invitedUsers) {
        invitedUsersList.addAll(invitedUsers);

        tableLayoutInvitedMembers.removeAllViewsInLayout();
        int forDivide = 4;
        int rows = (int) Math.ceil(invitedUsersList.size() / (float) forDivide);

        // An empty list gives 0 rows, which leaves the table cleared.
        if (rows < 1) return;

        int z = 0;
        for (int i = 0; i < rows; i++) {
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtils.dpToPx(10);
            lp.setMargins(margin, margin, margin, margin);
            tableRow.setLayoutParams(lp);
            // Each cell gets width 0 and weight 1 against a weightSum of 4, so every cell takes a
            // quarter of the row. A short last row therefore keeps the same cell width instead of
            // stretching.
            tableRow.setWeightSum(forDivide);

            // The z bound ends the last row early when the list size is not a multiple of four.
            for (int j = 0; j < forDivide && z <= invitedUsersList.size() - 1; j++) {
                UserCheckable user = invitedUsersList.get(z);
                z++;
                LayoutInflater layoutInflator = getLayoutInflater();
                View view = layoutInflator.inflate(R.layout.invited_member_item, null);
                CircleImageView imgInvitedMember = (CircleImageView) view.findViewById(R.id.imgViewInvitedMember);
                TextView txtInvitedMember = (TextView) view.findViewById(R.id.txtInvitedMemberName);
                Uri photoImageUri = null;

                // A user with a social ID gets a profile picture fetched asynchronously by URL at
                // 100 by 100. Anyone else gets a stored photo URI decoded synchronously, falling
                // back to the placeholder when there is no photo or decoding throws IOException.
                if (!Utils.isEmpty(user.getFacebookId())) {
                    String picture = FacebookUtil.getProfilePictureURL(user.getFacebookId(), 100, 100);
                    Picasso.with(this)
                            .load(picture)
                            .into(imgInvitedMember);
                } else {
                    if (user.getPhoto() != null)
                        photoImageUri = Uri.parse(user.getPhoto());
                    if (photoImageUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoImageUri);
                            imgInvitedMember.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            imgInvitedMember.setImageResource(R.drawable.user_place_holder);
                        }
                    } else {
                        imgInvitedMember.setImageResource(R.drawable.user_place_holder);
                    }
                }

                txtInvitedMember.setText(user.getName());

                TableRow.LayoutParams relParams = new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                relParams.gravity = Gravity.CENTER_HORIZONTAL;
                relParams.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(relParams);
                tableRow.addView(view);
            }
            tableLayoutInvitedMembers.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /*
     * On click handling
     */

    @OnClick(R.id.btnInviteContactMembers)
    void onInviteContactMembers() {
        setIntentForInvites("Contacts");
        navigateToInviteMembersActivity();
    }

    @OnClick(R.id.btnInviteFacebookMembers)
    void onInviteFacebookMembers() {
        setIntentForInvites("Facebook");
        navigateToInviteMembersActivity();
    }

    @OnClick(R.id.btnInviteEmail)
    void onInviteEmail() {
        setIntentForInvites("");
        navigateToInviteManuallyActivity();
    }

    /**
     * Writes onto the intent that launched this activity rather than a new one, so any extras it
     * arrived with also travel to the child. An empty type string marks the manual email path.
     */
    private void setIntentForInvites(String from) {
        getIntent().putExtra("inviteType", from).putParcelableArrayListExtra("AlreadyInvitedUsersList", invitedUsersList);
    }

    private void navigateToInviteMembersActivity() {
        // setClass retargets that same intent at the child screen before it is started for a
        // result.
        InviteMembersSelectionActivity.this.startActivityForResult(getIntent().setClass(InviteMembersSelectionActivity.this, InviteMembersActivity.class), INVITE_MEMBERS_REQUEST_CODE);
    }

    private void navigateToInviteManuallyActivity() {
        InviteMembersSelectionActivity.this.startActivityForResult(getIntent().setClass(InviteMembersSelectionActivity.this, InviteManuallyActivity.class), INNITE_MANUAL_REQUEST_CODE);
    }

    @OnClick(R.id.btnIMDone)
    void onDone() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The contacts or social screen returns parcelable users. On cancel, Done is shown again
        // only if someone was already invited.
        if (requestCode == INVITE_MEMBERS_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    btnIMDone.setVisibility(View.VISIBLE);
                    btnInviteContactMembers.setText(R.string.invite_more_members);
                    btnInviteFacebookMembers.setText(R.string.invite_more_members_from_facebook);
                    ArrayList<UserCheckable> invitedUsers = intent.getParcelableArrayListExtra("InvitedUsersList");
                    addInvitedUsers(invitedUsers);
                    updateMembersInvitedTextView();
                    break;
                case Activity.RESULT_CANCELED:
                    if (ListUtils.isEmpty(invitedUsersList)) {
                        btnIMDone.setVisibility(View.GONE);
                    } else {
                        btnIMDone.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        if (requestCode == INNITE_MANUAL_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    btnIMDone.setVisibility(View.VISIBLE);
                    btnInviteContactMembers.setText(R.string.invite_more_members);
                    btnInviteFacebookMembers.setText(R.string.invite_more_members_from_facebook);

                    // The manual screen returns plain names, so each one becomes a UserCheckable
                    // with only its first name set before being added. On cancel here, Done is
                    // hidden when nobody is invited and is otherwise left as it was.
                    ArrayList<String> invitedUserNames = intent.getStringArrayListExtra("InvitedUsersList");
                    ArrayList<UserCheckable> invitedUserList = new ArrayList<>();
                    for (String userName : invitedUserNames) {
                        UserCheckable user = new UserCheckable();
                        user.setFirstName(userName);
                        invitedUserList.add(user);
                    }
                    addInvitedUsers(invitedUserList);
                    updateMembersInvitedTextView();
                    break;
                case Activity.RESULT_CANCELED:
                    if (ListUtils.isEmpty(invitedUsersList)) {
                        btnIMDone.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Chooses the singular or plural format by count: 1 uses the singular string and 3 the plural
     * one. With 0 the title keeps the text set in onCreate.
     */
    private void updateMembersInvitedTextView() {
        int membersInvited = invitedUsersList.size();
        if (membersInvited > 0) {
            if (membersInvited > 1) {
                String invitedMembers = String.format(getString(R.string.no_of_members_invited), membersInvited);
                txtTitle.setText(invitedMembers);
            } else {
                String invitedMembers = String.format(getString(R.string.no_of_member_invited), membersInvited);
                txtTitle.setText(invitedMembers);
            }
        }
    }

    @Override
    public String getTitleString() {
        return getString(R.string.title_activity_invite_members);
    }
}
