/*
 * Shows the invites returned by DataModel.getUserInvites as a single-section expandable list, and
 * opens an invite's detail screen when a row is tapped. The list is fetched on an IO thread when
 * the view is created, when the fragment is shown again, or on pull to refresh. handleList copies
 * each result into the shared items list and switches between the list and the empty label.
 * InviteAdapter draws each invite either as an account invite or as an ordinary one. When the
 * detail screen returns, onActivityResult drops the tapped invite locally, reloads from DataModel
 * and notifies a parent OnChangeListener.
 */
package com.drameza.quavevan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.AccountInviteDetailsActivity;
import com.drameza.quavevan.adapters.ExpandableListAdapter;
import com.drameza.quavevan.constants.AppConstants;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.fragments.base.SectionedListFragment;
import com.drameza.quavevan.interfaces.OnChangeListener;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitesFragment extends SectionedListFragment<Invite> {
    /**
     * Stored in result once the detail screen reports RESULT_OK. result starts at
     * RESULT_INVITE_SKIPPED (-1), and a later cancel does not reset it.
     */
    private static final int RESULT_ACCOUNT_INVITE_ACCEPTED = 100;
    private static final int RESULT_INVITE_SKIPPED = -1;
    /**
     * onActivityResult accepts both request codes, but only ACCOUNT_INVITE_DETAILS_REQUEST_CODE
     * (9001) is used when starting the detail activity here.
     */
    static final int INVITES_DETAIL_ACTIVITY_REQUEST_CODE = 9000;
    static final int ACCOUNT_INVITE_DETAILS_REQUEST_CODE = 9001;

    @BindView(R.id.txtLabelNoInvites)
    TextView txtLabelNoInvites;
    @BindView(R.id.listViewLayout)
    LinearLayout listViewLayout;

    /**
     * The invite whose detail screen was opened last. inviteAccepted removes it from items when a
     * result comes back, and nothing here clears it afterwards.
     */
    Invite selectedItem;

    int result = RESULT_INVITE_SKIPPED;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_invites, container, false);
        ButterKnife.bind(this, rootView);
        // items must exist before the async load's handleList writes into it. Each view creation
        // replaces it with a new empty list.
        items = new ArrayList<>();
        initializeListView(rootView);
        // The loading overlay stays up until handleList hides it after a successful fetch.
        showBackgroundLoading();
        startMakingAsyncCalls();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, so hiding it starts no request.
        if(!hidden) {
            showBackgroundLoading();
            startMakingAsyncCalls();
        }
    }

    @Override
    public void startMakingAsyncCalls() {
        setRefreshStart();
        // The work is subscribed on the IO scheduler and results are delivered on the main thread,
        // so handleList can touch views. toSingle sends the stream to onError unless it emits
        // exactly one list.
        DataModel.getUserInvites(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .toSingle()
            .subscribe(new SingleSubscriber<List<Invite>>() {
                @Override
                public void onSuccess(List<Invite> invites) {
                    setRefreshComplete();
                    handleList(invites);
                }

                @Override
                public void onError(Throwable error) {
                    // On failure the refresh spinner stops, but items and the loading overlay are
                    // left as they were.
                    UserModel.handleAuthError(getContext(), error);
                    setRefreshComplete();
                }
            });
    }

    /**
     * Replaces the whole contents of items instead of merging, so an invite missing from the new
     * list disappears. An empty list shows txtLabelNoInvites and hides listViewLayout.
     */
    public void handleList(List<Invite> invites) {
        items.clear();
        items.addAll(invites);

        if (items.size() > 0) {
            listViewLayout.setVisibility(View.VISIBLE);
            txtLabelNoInvites.setVisibility(View.GONE);
        } else {
            txtLabelNoInvites.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
        }
        updateListView();
        hideBackgroundLoading();
        setRefreshComplete();
    }

    public void navigateToInviteDetailActivity(Invite invite) {
        // Remembered so onActivityResult can remove this row without waiting for the reload.
        selectedItem = invite;
        Intent intent = new Intent(getActivity(), AccountInviteDetailsActivity.class);
        String inviteKey = invite.getKey();
        // The detail screen receives only the invite's key, under "invite_key", not the Invite
        // object.
        intent.putExtra("invite_key", inviteKey);
        startActivityForResult(intent, ACCOUNT_INVITE_DETAILS_REQUEST_CODE);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reuses the same fetch as view creation and onHiddenChanged.
        startMakingAsyncCalls();
    }

    @Override
    protected void handleListViewLoadMorePressed() {

    }

    @Override
    protected boolean handleListViewItemLongPressed(Invite item, int groupPos, int childPos) {
        return false;
    }

    @Override
    protected boolean handleListViewItemPressed(Invite item, int groupPos, int childPos) {
        navigateToInviteDetailActivity(item);
        // Returns false after starting navigation, so the press is reported to the base class as
        // not consumed.
        return false;
    }


    @Override
    public boolean isActionBarShown() {
        return true;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.title_activity_invites);
    }

    @Override
    protected void convertObjectsListToHashMapForListView() {
        // Any headers already in groups, including those from setupListViewGroups, are cleared
        // here, and at most the one header below is added back.
        primaryItems.clear();
        groups.clear();
        for (int i = 0; i < items.size(); i++) {
            primaryItems.add(items.get(i));
        }

        // With one or more invites, the single header maps to primaryItems. With none, groups
        // stays empty and no section is shown.
        if (primaryItems.size() > 0) {
            groupedItems.put(getString(R.string.active_pending_request), primaryItems);
            groups.add(getString(R.string.active_pending_request));
        } else {
            groups.remove(getString(R.string.active_pending_request));
        }
    }

    @Override
    protected void setupListViewGroups() {
        // Two headers are added. getGroupView draws a group as a load-more row or as a header,
        // depending on its group type.
        groups.add(getString(R.string.active_pending_request));
        groups.add(getString(R.string.show_more));
    }

    @Override
    protected ExpandableListAdapter getListAdapter() {
        // The adapter receives groups and groupedItems, the collections that
        // convertObjectsListToHashMapForListView fills.
        return new InviteAdapter(groups, groupedItems);
    }

    @Override
    protected int getFooterHeightInDp() {
        return 0;
    }

    /**
     * Draws invite rows and section headers from the header list and its map from header text to
     * invites.
     */
    public class InviteAdapter extends ExpandableListAdapter<Invite> {

        public InviteAdapter(List<String> headers, HashMap<String, List<Invite>> groupedItems) {
            super(headers, groupedItems);
        }
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {

            // A recycled row is reused, and a new list_item_invite row is inflated only when none
            // is passed in.
            if (v == null) {
                LayoutInflater vi = getActivity().getLayoutInflater();
                v = vi.inflate(R.layout.list_item_invite, null);
            }
            Invite invite = (Invite) getChild(groupPosition, childPosition);
            if (invite != null) {
                // Account invites get a family-name title. Other invites get an empty title and
                // are disabled when the inviter has no image.
                if (invite.isAccountInvite()) {
                    setForAccountItems(invite, v);
                } else {
                    setForInviteItems(invite, v);
                }
            }
            hideSeperatorIfRequired(v, groupPosition, childPosition);
            return v;
        }

        public void setForInviteItems(Invite invite, View view) {
            if(invite == null)
                return;
            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.imgThumbnail);

            // With a profile image URL, the image is loaded through Picasso and the row is
            // enabled. Without one, the row is disabled and the image is hidden, so setEnabled
            // tracks whether the inviter has an image.
            if(!Utils.isEmpty(invite.getInviter().getProfileImage())){
                Picasso.with(getContext()).load(invite.getInviter().getProfileImage()).into(imageView);
                view.setEnabled(true);
                imageView.setVisibility(View.VISIBLE);
            } else {
                view.setEnabled(false);
                imageView.setVisibility(View.GONE);
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtTitle.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            // The title is blank for these invites, and only the description carries text.
            txtTitle.setText("");
            txtDescription.setText(getInviterText(invite));
        }

        /**
         * Example: the inviter first name "Ana" gives "Ana " followed by the s_family string. An
         * empty first name gives the not_available string instead.
         */
        String getFamilyName(Invite invite) {
            if(Utils.isEmpty(invite.getInviter().getFirstName())){
                return StringUtil.getString(R.string.not_available);
            } else {
                return invite.getInviter().getFirstName()+" "+StringUtil.getString(R.string.s_family);
            }
        }

        /**
         * Joins first and last name with one space, e.g. "Ana" and "Lee" give "Ana Lee". There is
         * no fallback for empty parts here.
         */
        public String getInviterName(Invite invite) {
            return invite.getInviter().getFirstName() + " " + invite.getInviter().getLastName();
        }

        public String getInviterText(Invite invite) {
            // The result is the invited_by string, a space, then getInviterName.
            return StringUtil.getString(R.string.invited_by) + " " + getInviterName(invite);
        }

        public void setForAccountItems(Invite invite, View view) {
            if(invite == null)
                return;
            // Any exception while filling the row is printed and swallowed, so the row can be left
            // partly filled instead of breaking the list.
            try {
                CircleImageView imageView = (CircleImageView) view.findViewById(R.id.imgThumbnail);

                // Unlike setForInviteItems, a missing inviter or image leaves the image view as it
                // was and the row still enabled.
                if((invite.getInviter()!= null) && (!Utils.isEmpty(invite.getInviter().getProfileImage()))){
                    Picasso.with(getContext()).load(invite.getInviter().getProfileImage()).into(imageView);
                }
                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                txtTitle.setVisibility(View.VISIBLE);
                txtDescription.setVisibility(View.VISIBLE);
                txtTitle.setText(getFamilyName(invite));
                txtDescription.setText(getInviterText(invite));
                // Sets the title width to 15 ems.
                txtTitle.setEms(15);
                view.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Groups whose type is LOAD_MORE get the base load-more view, and all others get a
            // header showing the group's text. A fresh inflater is fetched on every call.
            convertView = (getGroupType(groupPosition) == AppConstants.ExpendableListRowType.LOAD_MORE.getValue()) ?
                    super.getLoadMoreView(layoutInflater, convertView) :
                    super.getHeaderView(layoutInflater, convertView, getGroup(groupPosition).toString());

            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for either request code are handled the same way. Other request codes fall
        // through untouched.
        if ((requestCode == INVITES_DETAIL_ACTIVITY_REQUEST_CODE) || (requestCode == ACCOUNT_INVITE_DETAILS_REQUEST_CODE)){
            switch (resultCode) {
                // Success removes the invite locally, reloads from DataModel, shows
                // request_completed and records RESULT_ACCOUNT_INVITE_ACCEPTED.
                case Activity.RESULT_OK:
                    inviteAccepted();
                    startMakingAsyncCalls();
                    MsgUtil.showLongToast(getActivity(), getString(R.string.request_completed));
                    result = RESULT_ACCOUNT_INVITE_ACCEPTED;
                    break;
                // A cancelled detail screen also removes the invite and reloads, but it shows
                // invalid_invite and leaves result unchanged. Any other result code does nothing.
                case Activity.RESULT_CANCELED:
                    inviteAccepted();
                    startMakingAsyncCalls();
                    MsgUtil.showLongToast(getActivity(), getString(R.string.invalid_invite));
                    break;
            }
        }

    }

    /**
     * Runs for both the accepted and the cancelled outcome. The local removal happens only when an
     * invite was selected and items is not empty. Invite equality decides which entry remove
     * matches.
     */
    void inviteAccepted() {
        if (selectedItem != null && items.size() > 0) {
            items.remove(selectedItem);
            updateListView();
            if (items.size() > 0) {
                listViewLayout.setVisibility(View.VISIBLE);
                txtLabelNoInvites.setVisibility(View.GONE);
            } else {
                txtLabelNoInvites.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
            }
        }
        // The parent is notified with Source.Invites even when nothing was removed.
        OnChangeListener listener = FragmentUtils.getParent(this, OnChangeListener.class);
        if (listener != null) {
            listener.onChangeDataListener(OnChangeListener.Source.Invites);
        }
    }

}
