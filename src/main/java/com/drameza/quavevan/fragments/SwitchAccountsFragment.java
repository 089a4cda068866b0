/*
 * Lists the user's accounts in two sections, the current account and the others to switch to, and
 * switches the app to a tapped account. onCreateView sets up the list and starts
 * getAllUserAccounts. That method fetches accounts on an IO thread and hands the result, or null
 * after an error, to populateList on the main thread. populateList stops the loading indicators
 * and then either toasts that nothing is available or calls updateListView. Sections are built in
 * convertObjectsListToHashMapForListView and drawn through UserAccountsAdapter and ViewHolder;
 * tapping an unlocked account outside the current section goes to MainActivity.switchAccount.
 */
package com.drameza.quavevan.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.ExpandableListAdapter;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.fragments.base.SectionedListFragment;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SwitchAccountsFragment extends SectionedListFragment<UserAccount> {

    /**
     * Last fetched accounts; set to null after a failed fetch.
     */
    List<UserAccount> userAccountsList;
    private Subscription accountsSubscription;

    public SwitchAccountsFragment() {
        this.title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_switch_accounts, container, false);
        initializeListView(v);

        getAllUserAccounts();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing keeps the callbacks, which touch the list, resources and activity, from
        // running after the view is gone.
        RxUtils.unsubscribe(accountsSubscription);
        accountsSubscription = null;
        super.onDestroyView();
    }

    void getAllUserAccounts() {
        showBackgroundLoading();
        // toSingle expects exactly one emission, so a stream that is empty or emits more than once
        // arrives in onError.
        accountsSubscription = UserModel.getUserAccounts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<List<UserAccount>>() {
            @Override
            public void onSuccess(List<UserAccount> accounts) {
                userAccountsList = accounts;
                populateList();
            }

            @Override
            public void onError(Throwable error) {
                // A failure clears the list and still calls populateList, so the loading
                // indicators stop and the empty-list toast follows the error toast.
                UserModel.handleAuthError(getContext(), error);
                userAccountsList = null;
                MsgUtil.showLongToast(getActivity(), error.getMessage());
                populateList();
            }
        });
    }

    public void onRefresh() {
        getAllUserAccounts();
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.title_activity_swtich_accounts);
    }

    @Override
    protected void convertObjectsListToHashMapForListView() {
        List<UserAccount> currentAccountList = new ArrayList<>();
        List<UserAccount> restAccountList = new ArrayList<>();
        items.clear();
        for (UserAccount userAccount : userAccountsList) {
            try {
                //Get active Quavevan userAccount if any.
                String quavevanAccountId = UserModel.getQuavevanAccountId();
                if (!Utils.isEmpty(quavevanAccountId) && quavevanAccountId.equals(userAccount.getId())) {
                    currentAccountList.add(userAccount);
                    items.add(userAccount);
                } else {
                    items.add(userAccount);
                    restAccountList.add(userAccount);
                }
            } catch (Exception e) {
                // An exception while matching the active id files the account under the other
                // accounts rather than dropping it.
                items.add(userAccount);
                restAccountList.add(userAccount);
            }
        }

        // Populate current userAccount
        if (!ListUtils.isEmpty(currentAccountList)) {
            String currentUserAccountText = getString(R.string.current_account);
            groups.add(currentUserAccountText);
            groupedItems.put(currentUserAccountText, currentAccountList);
        }

        // Populate the rest of userAccounts
        if (!ListUtils.isEmpty(restAccountList)) {
            String otherUserAccountText = getString(R.string.switch_to);
            groups.add(otherUserAccountText);
            groupedItems.put(otherUserAccountText, restAccountList);
        }
    }

    @Override
    protected void setupListViewGroups() {
    }

    @Override
    protected ExpandableListAdapter<UserAccount> getListAdapter() {
        return new UserAccountsAdapter(groups, groupedItems);
    }

    @Override
    protected boolean handleListViewItemPressed(UserAccount userAccount, int group, int index) {

        String currentUserAccountText = getString(R.string.current_account);
        // Sections are matched by their header text, so a tap in the current-account section is
        // not handled.
        if(expListView.getExpandableListAdapter().getGroup(group).toString().equals(currentUserAccountText)) {
            return false; // don't switch to current
        }

        if (userAccount.isLocked()) {
            return false;
        }

        selectAccountAndRelogin(userAccount);
        return true;
    }

    private void selectAccountAndRelogin(UserAccount userAccount) {
        // When the host is not MainActivity, the tap is still reported as handled but no switch
        // happens.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.switchAccount(userAccount.getId());
        }
    }

    @Override
    protected boolean handleListViewItemLongPressed(UserAccount item, int group, int index) {
        return false;
    }

    @Override
    protected void handleListViewLoadMorePressed() {
    }

    @Override
    protected int getFooterHeightInDp() {
        return 0;
    }

    @Override
    public boolean isActionBarShown() {
        return true;
    }

    private void populateList() {
        hideBackgroundLoading();
        setRefreshComplete();

        // Covers both the null list left by an error and an empty result.
        if (ListUtils.isEmpty(userAccountsList)) {
            MsgUtil.showLongToast(getActivity(), getResources().getString(R.string.msg_invitation_not_available));
            return;
        }

        updateListView();
    }

    public class UserAccountsAdapter extends ExpandableListAdapter<UserAccount> {
        public UserAccountsAdapter(List<String> groups, HashMap<String, List<UserAccount>> data) {
            super(groups, data);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final UserAccount userAccount = (UserAccount)getChild(groupPosition, childPosition);
            final ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder as the view tag, set in the ViewHolder
            // constructor.
            if (convertView == null) {
                viewHolder = new ViewHolder(parent);
                convertView = viewHolder.getView();
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.bind(userAccount);
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(SwitchAccountsFragment.this.getContext());
            String headerTitle = getGroup(groupPosition).toString();
            // Headers are built by the base adapter from the section title and the possibly
            // recycled view.
            return super.getHeaderView(inflater, convertView, headerTitle);
        }
    }

    class ViewHolder {
        CircleImageView imgUser;
        ImageView imgPartner;
        TextView txtAccountNickname;
        ImageView imgArrow;
        TextView txtAccountLocked;

        private View view;
        UserAccount userAccount;

        public ViewHolder(ViewGroup parent) {
            ViewGroup root = parent;
            this.view = LayoutInflater.from(root.getContext())
                    .inflate(R.layout.list_item_switch_account, parent, false);
            // The tag must be set here for getChildView to recover the holder from a recycled row.
            view.setTag(this);
            ButterKnife.bind(this, view);
        }

        public View getView() {
            return this.view;
        }

        public void bind(UserAccount userAccount) {
            this.userAccount = userAccount;

            // The user photo shows only on the row whose id matches the signed-in account, and
            // only when the user has an image URL.
            if (UserModel.account() == null || !UserModel.account().getId().equalsIgnoreCase(userAccount.getId())) {
                imgUser.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(UserModel.user().getImageUrl())) {
                imgUser.setVisibility(View.GONE);
            } else {
                Picasso.with(getContext()).load(UserModel.user().getImageUrl()).into(imgUser);
                imgUser.setVisibility(View.VISIBLE);
            }

            String url = userAccount.getPartner().getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                // Requests the partner image scaled to a 36dp height, passing the locked flag on
                // to the URL builder.
                String cloudinaryUrl = Utils.getCloudinaryImageUrlForScalingToHeight(url,
                        DisplayUtils.dpToPx(36), userAccount.isLocked());
                Picasso.with(getContext()).load(cloudinaryUrl).into(imgPartner);
                imgPartner.setVisibility(View.VISIBLE);
            } else {
                imgPartner.setVisibility(View.GONE);
            }

            txtAccountNickname.setText(Utils.validateEmptyString(userAccount.getNickName()));

            txtAccountLocked.setVisibility(userAccount.isLocked() ? View.VISIBLE : View.GONE);

            // Locked accounts get the grey color; other accounts use the selector resource.
            int colorResId = userAccount.isLocked() ?
                    R.color.leaderboard_rank_grey_color :
                    R.drawable.list_item_secondary_text_selector;
            txtAccountNickname.setTextColor(ContextCompat.getColor(getContext(), colorResId));

            // The arrow is hidden for locked accounts and for the current account, the same rows a
            // tap does not switch to.
            boolean shouldSuppressArrow = userAccount.isLocked() ||
                    (UserModel.account() != null && userAccount.getId().equals(UserModel.account().getId()));
            imgArrow.setVisibility(shouldSuppressArrow ? View.GONE : View.VISIBLE);
        }

    }
}
