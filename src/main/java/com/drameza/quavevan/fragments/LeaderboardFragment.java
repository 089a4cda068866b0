/*
 * Shows a driving-score leaderboard. Users are loaded once through DataModel.getUsers when the
 * view is created, filtered to those with a positive total score, sorted from highest to lowest,
 * and given dense ranks in which equal scores share a rank. addScoresToList fills items and the
 * ranks map, and populateList switches between the list and the empty state. LeaderboardAdapter
 * draws each row with its rank, score and image, highlighting the current user, and tapping a user
 * row opens that driver's profile. The load subscription is kept in userSub so onDestroy can
 * cancel it.
 */
package com.drameza.quavevan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.ExpandableListAdapter;
import com.drameza.quavevan.entities.DrivingProfile;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.fragments.base.SectionedListFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.users.DriverProfileActivity;
import com.drameza.quavevan.utils.FacebookUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LeaderboardFragment extends SectionedListFragment<User>
        implements ExpandableListView.OnChildClickListener {

    @BindView(R.id.txtLabelNoScores)
    TextView txtLabelNoScores;
    @BindView(R.id.imgNoScores)
    ImageView imgNoScores;
    @BindView(R.id.listLeaderBoard)
    LinearLayout listLeaderBoard;

    /**
     * Set to false by populateList; nothing here sets it to true.
     */
    boolean isLoadingInProgress;

    /**
     * Held so onDestroy can unsubscribe a load that is still in flight.
     */
    Subscription userSub;

    /**
     * Maps a user key to the rank text shown in the row. addScoresToList writes it but does not
     * clear it, so entries from an earlier load stay until they are overwritten.
     */
    HashMap<String,String> ranks = new HashMap<>();


    public LeaderboardFragment() {
        // The title field starts empty, and getTitle supplies the visible text from resources.
        this.title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_leader_board, container, false);

        initializeListView(rootView);

        ButterKnife.bind(this, rootView);

        // Users are fetched on the IO scheduler and delivered on the main thread, where the list
        // views are updated.
        userSub = DataModel.getUsers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<List<User>>() {
                @Override
                public void onSuccess(List<User> users) {
                    addScoresToList(users);
                    populateList();
                }

                @Override
                public void onError(Throwable error) {
                    // A failed load is shown the same way as a load with no scores: the empty
                    // state.
                    addScoresToList(new ArrayList<User>());
                    populateList();
                }
            });

        return rootView;
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribe(userSub);
        userSub = null;
        super.onDestroy();
    }

    void addScoresToList(List<User> userScoreList) {
        items.clear();
        // Users without a driving profile, or with a total of 0 or less, are left out, so the
        // comparator and the ranking loop never meet a null profile.
        for (User user : userScoreList) {
            DrivingProfile drivingProfile = user.getDrivingProfile();
            if(drivingProfile != null && drivingProfile.getScoreTotal()>0) {
                items.add(user);
            }
        }
        // reverseOrder flips ScoreComparator's ascending order, so items runs from the highest
        // score to the lowest.
        Collections.sort(items, Collections.reverseOrder(new ScoreComparator()));

        // Dense ranking over the sorted list, e.g. scores 90, 80, 80, 70. 90 gets "1" and rank
        // moves to "2". The first 80 sees an equal neighbour, so both 80s get "2" and rank does
        // not advance. The second 80 then sees 70, keeps "2", and rank moves to "3". 70 has no
        // next user and gets "3". The ranks are 1, 2, 2, 3.
        String rank = "1";
        int counter = 1;
        for(int i=0; i < items.size(); i++) {
            User current = items.get(i);
            User next = null;

            if(i+1 < items.size()) {
                next = items.get(i+1);
            }

            if(current.getDrivingProfile() != null && next != null) {
                // Because the list is sorted descending, current <= next can only hold for equal
                // scores, so this branch handles ties.
                if(current.getDrivingProfile().getScoreTotal() <= next.getDrivingProfile().getScoreTotal()) {
                    if(current.getDrivingProfile().getScoreTotal() == next.getDrivingProfile().getScoreTotal()) {
                        ranks.put(current.getKey(), String.valueOf(rank));
                        ranks.put(next.getKey(), String.valueOf(rank));
                        // next is visited again and keeps this rank while scores stay equal.
                    }
                } else {
                    // This user scores strictly higher than the next one, so it takes the current
                    // rank and the next distinct score gets the following number.
                    ranks.put(current.getKey(), String.valueOf(rank));
                    counter += 1;
                    rank = String.valueOf(counter);
                }
            } else if (current.getDrivingProfile() != null){
                    ranks.put(current.getKey(), String.valueOf(rank));
                    counter += 1;
                    rank = String.valueOf(counter);
            }
        }
    }

    /**
     * Orders users by total score, ascending. It casts to User and reads getDrivingProfile without
     * a null check, so it depends on the filtering in addScoresToList.
     */
    class ScoreComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            Integer i1 = Integer.valueOf(((User) lhs).getDrivingProfile().getScoreTotal());
            Integer i2 = Integer.valueOf(((User) rhs).getDrivingProfile().getScoreTotal());
            return i1.compareTo(i2);
        }
    }

    /**
     * Called after the load, on success or error. A non-empty list shows the list and refreshes it
     * through updateListView. An empty one hides it and shows the no-scores image and label.
     */
    public void populateList() {
        isLoadingInProgress = false;
        if (items.size() > 0) {
            imgNoScores.setVisibility(View.GONE);
            txtLabelNoScores.setVisibility(View.GONE);
            expListView.setVisibility(View.VISIBLE);
            listLeaderBoard.setVisibility(View.VISIBLE);
            super.updateListView();
        } else {
            listLeaderBoard.setVisibility(View.GONE);
            imgNoScores.setVisibility(View.VISIBLE);
            txtLabelNoScores.setVisibility(View.VISIBLE);
            expListView.setVisibility(View.GONE);
        }
        setRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // Only stops the refresh indicator. Users are loaded once, in onCreateView, so a pull does
        // not fetch again.
        setRefreshComplete();
    }

    void navigateToDriverProfileActivity(User user) {
        Intent intent = new Intent(getActivity(), DriverProfileActivity.class);
        // DriverProfileActivity receives only the user's key, under "userKey".
        intent.putExtra("userKey", user.getKey());
        startActivity(intent);
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.driving_scores);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        // The click reads the adapter's child object, and only User children open a profile.
        // Returning true marks the click as consumed.
        Object tag = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if(tag instanceof  User) {
            User user = (User) tag;
            navigateToDriverProfileActivity(user);
            return true;
        }
        return false;
    }

    @Override
    protected void convertObjectsListToHashMapForListView() {
        // Rebuilt from items on each update. groups.get(0) requires setupListViewGroups to have
        // added the header before this runs.
        groupedItems.clear();
        primaryItems.clear();
        primaryItems.addAll(items);
        groupedItems.put(groups.get(0), primaryItems);
    }

    @Override
    protected void setupListViewGroups() {
        // This is the only section, so all ranked users go under this header.
        groups.add(getString(R.string.weekly_driver_comparison));
    }

    @Override
    protected ExpandableListAdapter<User> getListAdapter() {
        return new LeaderboardAdapter(groups, groupedItems);
    }

    @Override
    protected int getFooterHeightInDp() {
        return 0;
    }

    @Override
    protected void handleListViewLoadMorePressed() {

    }

    @Override
    protected boolean handleListViewItemLongPressed(User item, int groupPos, int childPos) {
        return false;
    }

    @Override
    protected boolean handleListViewItemPressed(User item, int groupPos, int childPos) {
        return false;
    }

    @Override
    public boolean isActionBarShown() {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Returning true reports every header tap as handled.
        return true;
    }

    /**
     * Draws each ranked user row and the single section header.
     */
    public class LeaderboardAdapter extends ExpandableListAdapter<User> {

        public LeaderboardAdapter(List<String> headers, HashMap<String, List<User>> childs) {
            super(headers, childs);
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View v, ViewGroup parent) {

            // leader_board_item is inflated only when no recycled row is passed in, and setItem
            // then refills the row's fields.
            if (v == null) {
                LayoutInflater vi = getActivity().getLayoutInflater();
                v = vi.inflate(R.layout.leader_board_item, null);
            }

            setItem(v, groupPosition, childPosition);
            hideSeperatorIfRequired(v, groupPosition, childPosition);
            return v;
        }

        public void setItem(View view, final int groupPosition, final int childPosition) {
            // The child is cast to User and used without a null check.
            final User user = (User) getChild(groupPosition, childPosition);
            DrivingProfile drivingProfile = user.getDrivingProfile();
            CircleImageView imgIcon = (CircleImageView) view
                    .findViewById(R.id.imgIcon);
            TextView txtRank = (TextView) view.findViewById(R.id.txtRank);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtTotalScore = (TextView) view.findViewById(R.id.txtTotalScore);
            String url = "";
            // Without an image URL the row falls back to the user's Facebook profile picture at 85
            // by 85. If that is empty too, no image load is started and the image is cleared.
            if(Utils.isEmpty(user.getImageUrl())){
                url = FacebookUtil.getProfilePictureURL(user.getFacebookId(), 85, 85);
            } else{
                url = user.getImageUrl();
            }
            if(!Utils.isEmpty(url)) {
                Picasso.with(getContext()).load(url).into(imgIcon);
            } else {
                Picasso.with(getContext()).cancelRequest(imgIcon);
                imgIcon.setImageDrawable(null);
            }
            txtTitle.setText(user.getFirstName());
            if (drivingProfile != null) {
                // The rank text comes from the ranks map filled in addScoresToList. A key with no
                // entry shows empty text.
                txtRank.setText(ranks.get(user.getKey()));
                txtTotalScore.setText(String.valueOf(drivingProfile.getScoreTotal()));

                // The row whose key matches UserModel.user() gets a blue rank background and title
                // colour; all other rows get grey.
                if(user.getKey().equals(UserModel.user().getKey())){
                    txtRank.setBackgroundResource(R.drawable.leaderboard_rank_blue_bg);
                    txtTitle.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.list_item_leaderboard_blue_selector));
                } else {
                    txtRank.setBackgroundResource(R.drawable.leaderboard_rank_grey_bg);
                    txtTitle.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.list_item_title_text_color_selector));
                }
                Utils.setBackgroundForScore(drivingProfile.getScoreTotal(), txtTotalScore);
                txtRank.setVisibility(View.VISIBLE);
                txtTotalScore.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the space of the rank and score views in the layout.
                txtRank.setVisibility(View.INVISIBLE);
                txtTotalScore.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // A header is inflated only when no view is recycled. A reused header keeps its old
            // text, which matches because there is only one group.
            if(convertView == null){
                LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
                convertView = super.getHeaderView(layoutInflater, null, getGroup(groupPosition)
                        .toString());
            }
            return convertView;

        }
    }
}
