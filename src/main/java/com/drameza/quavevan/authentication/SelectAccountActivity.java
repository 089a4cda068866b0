/*
 * Fetches the user's accounts, shows them in a swipe-to-refresh list and returns the account the
 * user picks to the calling activity. onCreate finds the views and starts getAccounts, which loads
 * the accounts off the main thread into userAccountsList and then calls populateList. The adapter
 * reads that field directly, so the field is the state shared by the fetch, the list and click
 * handling. Tapping an unlocked row finishes with RESULT_OK and an "accountId" extra, Up finishes
 * with RESULT_CANCELED, and taps on locked rows are ignored.
 */
package com.drameza.quavevan.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.adapters.BaseListAdapter;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectAccountActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    protected ListView listView;
    SwipeRefreshLayout refreshLayout;
    SelectAccountAdapter selectAccountAdapter;
    List<UserAccount> userAccountsList;
    Subscription getSub;

    /**
     * Must run after setContentView, because it looks the views up in that layout; it also makes
     * this activity the refresh listener.
     */
    public void initialize() {
        listView = (ListView) findViewById(R.id.listRefreshable);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
    }

    public void setRefreshComplete() {
        refreshLayout.setRefreshing(false);

    }

    public void setRefreshStart() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);

        initialize();

        listView.setOnItemClickListener(this);

        getAccounts();
    }

    private void getAccounts() {
        // Each call replaces getSub; the result comes back on the main thread, so populateList can
        // touch views.
        getSub = UserModel.getUserAccounts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<List<UserAccount>>() {
            @Override
            public void onSuccess(List<UserAccount> accounts) {
                getSub = null;
                userAccountsList = accounts;
                populateList();
            }

            @Override
            public void onError(Throwable error) {
                getSub = null;
                // UserModel.handleAuthError sees the error first; the list is then emptied and
                // populateList runs so that the refresh spinner stops and the empty state shows.
                UserModel.handleAuthError(SelectAccountActivity.this, error);
                userAccountsList = null;
                MsgUtil.showLongToast(SelectAccountActivity.this, error.getMessage());
                populateList();
            }
        });
    }

    /**
     * Always stops the spinner first. A null or empty list keeps the current adapter, whose
     * getCount then returns 0, and shows a toast. Otherwise a new adapter replaces the old one.
     */
    private void populateList() {
        setRefreshComplete();

        if (ListUtils.isEmpty(userAccountsList)) {
            if (selectAccountAdapter != null) {
                selectAccountAdapter.notifyDataSetChanged();
            }
            MsgUtil.showLongToast(this, getResources().getString(R.string.msg_invitation_not_available));
            return;
        }
        selectAccountAdapter = new SelectAccountAdapter();
        listView.setAdapter(selectAccountAdapter);
    }


    @Override
    public void onRefresh() {
        getAccounts();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending fetch so its callbacks do not reach views that are being destroyed.
        RxUtils.unsubscribe(getSub);
        getSub = null;
        super.onDestroy();
    }

    /**
     * Reads userAccountsList live instead of holding a copy, so notifyDataSetChanged shows
     * whatever the field holds at that moment.
     */
    public class SelectAccountAdapter extends BaseListAdapter {

        @Override
        public int getCount() {
            if (ListUtils.isEmpty(userAccountsList)) {
                return 0;
            } else {
                return userAccountsList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            if (ListUtils.isEmpty(userAccountsList)) {
                return null;
            } else {
                return userAccountsList.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids are not stable across refreshes.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycles rows: a new row gets a ViewHolder stored in its tag, and a reused row gets
            // that holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_switch_account, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserAccount userAccount = (UserAccount) getItem(position);
            viewHolder.bind(userAccount);

            hideSeperatorIfRequired(convertView, position);
            return convertView;
        }
    }


    /**
     * An inner class, because it needs the activity as the Context for Picasso and color lookups.
     */
    class ViewHolder {
        CircleImageView imgUser;
        ImageView imgPartner;
        TextView txtAccountNickname;
        ImageView imgArrow;
        TextView txtAccountLocked;
        UserAccount userAccount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bind(UserAccount userAccount) {
            this.userAccount = userAccount;
            // The partner image URL is scaled to a height of 36dp; userAccount.getPartner() must
            // not be null.
            String url = Utils.getCloudinaryImageUrlForScalingToHeight(userAccount.getPartner().getImageUrl(), DisplayUtils.dpToPx(36), userAccount.isLocked());

            // Hiding the image when there is no URL keeps a recycled row from showing the previous
            // account's partner image.
            if (!Utils.isEmpty(url)) {
                Picasso.with(SelectAccountActivity.this).load(url).into(imgPartner);
                imgPartner.setVisibility(View.VISIBLE);
            } else {
                imgPartner.setVisibility(View.GONE);
            }

            txtAccountNickname.setText(Utils.validateEmptyString(userAccount.getNickName()));
            // The lock label and the arrow are set on every bind because rows are recycled: locked
            // rows show the label and no arrow, unlocked rows the reverse.
            txtAccountLocked.setVisibility(userAccount.isLocked() ? View.VISIBLE : View.GONE);

            int nameTextColor = ContextCompat.getColor(SelectAccountActivity.this, R.color.leaderboard_rank_grey_color);
            txtAccountNickname.setTextColor(nameTextColor);

            imgArrow.setVisibility(userAccount.isLocked() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getTitleString() {
        return getString(R.string.title_activity_select_account);
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The position indexes userAccountsList directly, the same mapping getItem uses; locked
     * accounts cannot be selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ListUtils.isEmpty(userAccountsList)) {
            return;
        }
        UserAccount userAccount = userAccountsList.get(position);
        if (userAccount.isLocked()) {
            return;
        }
        SelectAccountActivity.this.selectAccountAndFinish(userAccount);
    }

    private void selectAccountAndFinish(UserAccount userAccount) {
        // The caller reads the chosen account from the "accountId" extra.
        Intent intent = new Intent().putExtra("accountId", userAccount.getId());
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
