/*
 * Shows one driver's profile: picture, name, a total-score wheel, a line chart of the overall
 * score per day and rows of per-category scores. onStart reads the "userKey" argument and either
 * uses the signed-in user directly or loads the user on the io scheduler, handing the result to
 * setUser on the main thread. setUser fills the header and takes one of three paths: the signed-in
 * user's own non-premium account gets fixed sample charts under an overlay, a user without a
 * driving profile gets the no-score layout, and any other user has daily scores fetched. The
 * fetched list, or an empty one on error, goes to createTopLineGraph and populateBottomScores. The
 * two pending requests are kept in userSub and scoreSub so onDestroyView can cancel them, and
 * three color helpers map a score to grey, red, yellow or green.
 */
package com.drameza.quavevan.users;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.drameza.quavevan.R;
import com.drameza.quavevan.components.ProgressWheel;
import com.drameza.quavevan.dialogs.DriverScoreInfoDialog;
import com.drameza.quavevan.entities.DrivingScore;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.GraphUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverProfileFragment extends BaseFragment {

    //region Views
    @BindView(R.id.imgViewProfilePic) CircleImageView imgViewProfilePic;
    @BindView(R.id.imgNoScore) ImageView imgNoScore;
    @BindView(R.id.txtViewUserName) TextView txtViewName;
    @BindView(R.id.frmLayoutScoreScreen) FrameLayout frmLayoutScoreScreen;
    @BindView(R.id.txtScoreTotal) TextView txtViewTotalScore;
    @BindView(R.id.relLayoutForTotalScore) RelativeLayout relLayoutForTotalScore;
    @BindView(R.id.layoutMetricsOverlay) RelativeLayout relLayoutOverlayScoreMetrics; // Metrics overlay shown to non-premium users
    @BindView(R.id.scoreDividerLayout) RelativeLayout scoreDividerLayout; // Used to show/hide score divider
    @BindView(R.id.leftMinorScoreLayout) LinearLayout leftMinorScoreLayout;
    @BindView(R.id.rightMinorScoreLayout) LinearLayout rightMinorScoreLayout;
    @BindView(R.id.progressWheel) ProgressWheel scoreWheel;
    @BindView(R.id.txtNoScore) TextView txtNoScore;
    @BindView(R.id.topLineGraph) LineChart topLineChart;
    @BindView(R.id.btnInfo) ImageButton btnInfo;
    @BindView(R.id.fab_progress) CircleProgressBar progressBar;
    //endregion

    //region Score Colors
    private static final int RED_SCORE = 33;
    /**
     * Inclusive upper bounds of the color bands, tested in order: a score equal to GREY_SCORE is
     * grey, one up to RED_SCORE is red, one up to this value is yellow and anything higher is
     * green, e.g. 33 is red, 34 yellow and 67 green.
     */
    private static final int YELLOW_SCORE = 66;
    private static final int GREY_SCORE = 0;
    //endregion

    //region Membervariables
    User user;
    /**
     * Daily scores from the last fetch, read by createTopLineGraph and populateBottomScores; on a
     * failed fetch it becomes an empty list so both loops see no items.
     */
    List<DrivingScore> scores;
    /**
     * Set true when the fetch returned two or more scores and false in every other outcome.
     */
    Boolean drawBottomScoreCharts = false;
    //endregion

    //region Rx Subscriptions
    Subscription userSub;
    /**
     * Handles for the pending user and score requests, kept so onDestroyView can cancel them; the
     * score callbacks clear scoreSub themselves once they have run.
     */
    Subscription scoreSub;
    //endregion

    public DriverProfileFragment() {
        // Empty base title; getTitle works out the shown title from the loaded user instead.
        this.title = "";
    }

    //region BaseFragment Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_driver_profile, container, false);
        ButterKnife.bind(this, view);

        // Puts the toggled views into the full-score layout before any user is known; setUser
        // later hides parts for users without a driving profile, and setForNonPremiumUsers shows
        // the overlay and disables btnInfo.
        relLayoutOverlayScoreMetrics.setVisibility(View.GONE);
        imgNoScore.setVisibility(View.GONE);
        txtNoScore.setVisibility(View.GONE);
        relLayoutForTotalScore.setVisibility(View.VISIBLE);
        leftMinorScoreLayout.setVisibility(View.VISIBLE);
        rightMinorScoreLayout.setVisibility(View.VISIBLE);
        btnInfo.setVisibility(View.VISIBLE);
        btnInfo.setEnabled(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled together with the view, because the user and score callbacks touch bound views.
        RxUtils.unsubscribe(userSub);
        userSub = null;
        RxUtils.unsubscribe(scoreSub);
        scoreSub = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the profile and the scores are loaded again each time.
        // DriverProfileActivity only adds this fragment with a non-empty "userKey", so the equals
        // call below runs on a value that is present.
        String userKey = getArguments().getString("userKey");

        // Passed the current user's key. Let's use the current user
        if(userKey.equals(UserModel.user().getKey())) {
            setUser(UserModel.user());
        } else {
            // We have the user key. Lets fetch the profile for the user
            getUser(userKey);
        }

    }

    @Override
    public String getTitle() {
        // Picks my_driving_score only when the loaded user equals the signed-in user; before any
        // user has loaded, user is null and the generic driver_score string is used.
        return getStringRes(user !=null && user.equals(UserModel.user()) ? R.string.my_driving_score : R.string.driver_score);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region Data Fetching
    private void getUser(String userKey) {
        showLoading();
        // The lookup runs on the io scheduler and delivers on the main thread, because setUser
        // writes to views. toSingle makes exactly one callback fire, and it reports an error if
        // the source ends without exactly one item.
        userSub = DataModel
            .getUser(userKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<User>() {
                @Override
                public void onSuccess(User user) {
                    setUser(user);
                }

                @Override
                public void onError(Throwable error) {
                    // On failure only the spinner is hidden; no user is set, so the views keep the
                    // state onCreateView gave them.
                    hideLoading();
                }
            });
    }

    private void getScoresForUser(String userKey) {
        // One day before the current local date, which is the date passed to the score request,
        // e.g. a call on the 10th asks for the 9th.
        LocalDate today = new LocalDate().minusDays(1);
        showLoading();
        scoreSub = QuavevanRetrofit
                .getUserDrivingScores(userKey, today)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<DrivingScore>>() {
                    @Override
                    public void onSuccess(List<DrivingScore> scores) {
                        hideLoading();
                        // The request is finished, so the handle is dropped and onDestroyView has
                        // nothing left to cancel.
                        scoreSub = null;
                        DriverProfileFragment.this.scores = scores;
                        // The top chart needs at least two points. With zero or one score it is
                        // hidden, yet populateBottomScores still runs, so the total and any
                        // single-day rows are still shown.
                        if (!ListUtils.isEmpty(DriverProfileFragment.this.scores) && DriverProfileFragment.this.scores.size() >= 2) {
                            createTopLineGraph();
                            drawBottomScoreCharts = true;
                        } else {
                            drawBottomScoreCharts = false;
                            topLineChart.setVisibility(View.GONE);
                        }
                        populateBottomScores();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Every failure goes to handleAuthError first. The screen then falls back
                        // to an empty list, so populateBottomScores shows a grey total of 0 and
                        // adds no category rows.
                        UserModel.handleAuthError(getContext(), error);
                        hideLoading();
                        scoreSub = null;
                        DriverProfileFragment.this.scores = new ArrayList<DrivingScore>();
                        drawBottomScoreCharts = false;
                        topLineChart.setVisibility(View.GONE);
                        populateBottomScores();
                    }
                });
    }
    //endregion

    //region Progress
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
    //endregion

    //region Overlay Helpers
    private void showNoDrivingScoreLayout() {
        imgNoScore.setVisibility(View.VISIBLE);
        txtNoScore.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Score Info
    @OnClick(R.id.btnInfo)
    void onInfo() {
        DriverScoreInfoDialog dialog = new DriverScoreInfoDialog();
        dialog.show(getActivity().getSupportFragmentManager(), "Driver score info");
    }
    //endregion

    //region User Stuff
    private void setUser(User user) {
        this.user = user;
        // The picture is loaded only when the user has an image URL; otherwise imgViewProfilePic
        // keeps whatever the layout gave it.
        if (!Utils.isEmpty(user.getImageUrl())) {
            Picasso.with(getContext())
                    .load(user.getImageUrl())
                    .into(imgViewProfilePic);
        }

        txtViewName.setText(user.getUserFullName());

        // Disable features for unsubscribed users
        if ( UserModel.user().equals(user) && !UserModel.account().getIsPremium()) {
            // Only the signed-in user's own non-premium profile takes this path; other users'
            // profiles are shown in full whatever the current account's plan. Returning here skips
            // the score fetch.
            setForNonPremiumUsers();
            return;
        }

        if (user.getDrivingProfile() == null) {
            // User has no driving profile, display info button and an overlay to let user know more about scoring.
            relLayoutForTotalScore.setVisibility(View.GONE);
            leftMinorScoreLayout.setVisibility(View.GONE);
            rightMinorScoreLayout.setVisibility(View.GONE);
            scoreDividerLayout.setVisibility(View.GONE);
            btnInfo.setVisibility(View.VISIBLE);
            showNoDrivingScoreLayout();
            // Returning here leaves scoreSub unset, because no score request is made for a user
            // without a profile.
            return;
        }

        // The header first shows the profile's stored total; when the score fetch completes,
        // populateBottomScores overwrites the text, the wheel and the colors with the last fetched
        // day's score.
        txtViewTotalScore.setText(String.valueOf(user.getDrivingProfile().getScoreTotal()));
        txtViewTotalScore.setTextColor(chartColorByScore(user.getDrivingProfile().getScoreTotal()));
        // The wheel takes degrees, so a score from 0 to 100 maps to 0 to 360, e.g. 75 gives
        // (int)(0.75 * 360) = 270, and the cast drops any fraction.
        int progressTotal = (int) (user.getDrivingProfile().getScoreTotal() / 100.0f * 360.0f);
        scoreWheel.setProgress(progressTotal);
        // The rim takes the band's background shade and the bar takes its foreground shade.
        scoreWheel.setRimColor(backgroundDonutColorByScore(user.getDrivingProfile().getScoreTotal()));
        scoreWheel.setBarColor(foregroundDonutColorByScore(user.getDrivingProfile().getScoreTotal()));

        // Fetch the scores for the user
        getScoresForUser(user.getKey());
    }

    private void setForNonPremiumUsers() {
        // Shows the overlay over fixed sample charts and a fixed total of 86, which gives wheel
        // progress (int)(0.86 * 360) = 309. btnInfo stays visible but cannot be pressed.
        relLayoutOverlayScoreMetrics.setVisibility(View.VISIBLE);

        relLayoutForTotalScore.setVisibility(View.VISIBLE);

        populateMockedBottomScores();
        createMockedTopLineGraph();

        btnInfo.setVisibility(View.VISIBLE);
        btnInfo.setEnabled(false);

        txtViewTotalScore.setText(String.valueOf(86));
        int progressTotal = (int) ( 86 / 100.0f * 360.0f);
        scoreWheel.setProgress(progressTotal);
    }
    //endregion

    //region Sales Button
    @OnClick(R.id.btnPreOrder)
    void onPreOrder() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The page opens in whichever app handles ACTION_VIEW for this address.
        i.setData(Uri.parse( getUpgradeUrl() ));
        startActivity(i);
    }

    private String getUpgradeUrl() {
        // Business app users are sent to a separate upgrade page.
        return UserModel.isBusinessAppUser() ? "http://upgrade.example/business" : "http://upgrade.example";
    }
    //endregion

    //region MPAndroidCharts
    private void populateMockedBottomScores() {
        // Clears earlier rows, then adds four rows that share one five-point series and one label
        // list and differ only in title and value. Each value picks its row's color, e.g. 1 is
        // red, 55 yellow, and 90 and 99 green.
        leftMinorScoreLayout.removeAllViews();
        rightMinorScoreLayout.removeAllViews();

        //region Mock the bottom scores
        // prepare the data...
        ArrayList<Entry> mockEntryList = new ArrayList<>();
        // Each Entry pairs a y value with an x index, and that index points into the label list of
        // the same length built below.
        mockEntryList.add(new Entry(60f,0));
        mockEntryList.add(new Entry(70f, 1));
        mockEntryList.add(new Entry(20f, 2));
        mockEntryList.add(new Entry(80f, 3));
        mockEntryList.add(new Entry(60f, 4));

        ArrayList<String> xData = new ArrayList<>();
        xData.add("Dec 22");
        xData.add("Dec 15");
        xData.add("Dec 8");
        xData.add("Dec 1");
        xData.add("Nov 25");

        leftMinorScoreLayout.addView( createBottomScoreView("Hard Breaking", 90, xData, mockEntryList ));
        leftMinorScoreLayout.addView( createBottomScoreView("Speeding", 55, xData, mockEntryList ));

        rightMinorScoreLayout.addView( createBottomScoreView("Rapid Accels", 99, xData, mockEntryList ));
        rightMinorScoreLayout.addView( createBottomScoreView("Idle Time", 1, xData, mockEntryList ));
        //endregion
    }

    private void createMockedTopLineGraph() {
        //region Mock the top scores
        ArrayList<Entry> mockEntryList = new ArrayList<>();
        // The top chart gets the same fixed series, and its color comes from 75, which falls in
        // the green band.
        mockEntryList.add(new Entry(60f,0));
        mockEntryList.add(new Entry(70f, 1));
        mockEntryList.add(new Entry(20f, 2));
        mockEntryList.add(new Entry(80f, 3));
        mockEntryList.add(new Entry(60f, 4));

        ArrayList<String> xData = new ArrayList<>();
        xData.add("Dec 22");
        xData.add("Dec 15");
        xData.add("Dec 8");
        xData.add("Dec 1");
        xData.add("Nov 25");
        //endregion

        GraphUtil.drawLineChart(topLineChart, xData, mockEntryList, chartColorByScore(75));
    }

    /**
     * Builds one category row whose title, number, wheel and small chart are all colored by the
     * single value; a null value counts as 0 and so selects grey.
     */
    private View createBottomScoreView( String scoreDescription, Integer value, ArrayList<String> xData, ArrayList<Entry> entryList ) {

        // Inflated without a parent; the caller adds the row to a LinearLayout, which then gives
        // it that layout's default layout params.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driver_profile_score_child, null);

        TextView scoreType = (TextView) view.findViewById(R.id.scoreType);
        TextView scoreTotal = (TextView) view.findViewById(R.id.scoreTotal);
        LineChart lineChart = (LineChart) view.findViewById(R.id.childScoreChart);

        // A null value is shown as 0 and drives both the wheel and the colors.
        Integer scoreTotalIntegerValue = value == null ? 0 : value;

        ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.childProgressWheel);

        scoreType.setText(scoreDescription);
        scoreTotal.setText(String.valueOf(scoreTotalIntegerValue));

        wheel.setProgress((int) (scoreTotalIntegerValue / 100.0f * 360.0f));
        wheel.setBarColor(chartColorByScore(scoreTotalIntegerValue));

        GraphUtil.drawSmallScoreLineChart(lineChart, xData, entryList, chartColorByScore(scoreTotalIntegerValue));

        scoreTotal.setTextColor( chartColorByScore(scoreTotalIntegerValue) );

        return view;
    }

    /**
     * Entry needs a number, so a missing per-category value becomes 0 before it is widened to
     * float.
     */
    int nullToZero(Integer value) {
        return (value == null) ? 0 : value;
    }

    private void populateBottomScores() {

        //region Parse the scores
        // prepare the data...
        ArrayList<String> xAxisData = new ArrayList<>();

        ArrayList<Entry> hardBreaks = new ArrayList<>();
        ArrayList<Entry> speeding = new ArrayList<>();
        ArrayList<Entry> rapidAccels = new ArrayList<>();
        ArrayList<Entry> idleTime = new ArrayList<>();
        ArrayList<Entry> nightTime = new ArrayList<>();

        DrivingScore scoreInstanceForTotalScore = null;

        // Adds one point per day to each category at x index i and one label per day, so every
        // series and the label list end up with scores.size() items. A day with no overall score
        // gets 0 in all five categories, even when its category values are set.
        for ( int i = 0; i < scores.size(); i++ ) {
            scoreInstanceForTotalScore = scores.get(i);

            if(scoreInstanceForTotalScore.getScore() != null) {
                hardBreaks.add(new Entry(nullToZero(scoreInstanceForTotalScore.getHardBrakeScore()), i));
                speeding.add(new Entry(nullToZero(scoreInstanceForTotalScore.getOverSpeedScore()), i));
                rapidAccels.add(new Entry(nullToZero(scoreInstanceForTotalScore.getRapidAccelScore()), i));
                idleTime.add(new Entry(nullToZero(scoreInstanceForTotalScore.getIdleTimeScore()), i));
                nightTime.add(new Entry(nullToZero(scoreInstanceForTotalScore.getNightTimeScore()), i));

            } else {
                // Show no score for this date
                hardBreaks.add(new Entry(0f, i));
                speeding.add(new Entry(0f, i));
                rapidAccels.add(new Entry(0f, i));
                idleTime.add(new Entry(0f, i));
                nightTime.add(new Entry(0f, i));
            }

            xAxisData.add(scoreInstanceForTotalScore.getFormattedEndDate());
        }

        // The last list item supplies the total, e.g. scores [null, 80] give 80 while [80, null]
        // give 0; with an empty list there is no last item and the total is 0.
        int totalScore = ( scoreInstanceForTotalScore != null && scoreInstanceForTotalScore.getScore() != null ) ? scoreInstanceForTotalScore.getScore() : 0;

        // Replaces the profile total that setUser showed with the last day's score, and recolors
        // the text and the wheel to match.
        txtViewTotalScore.setText(String.valueOf(totalScore));

        txtViewTotalScore.setTextColor( chartColorByScore(totalScore) );

        scoreWheel.setProgress((int) (totalScore / 100.0f * 360.0f));
        scoreWheel.setRimColor( backgroundDonutColorByScore(totalScore) );
        scoreWheel.setBarColor( foregroundDonutColorByScore(totalScore) );

        // Minor views are added only when at least one score exists. Earlier rows are removed
        // first, since the scores load again on every start.
        leftMinorScoreLayout.removeAllViews();
        rightMinorScoreLayout.removeAllViews();
        if( scoreInstanceForTotalScore != null ) {
            // The left column gets hard braking, speeding and night time, and the right column
            // gets rapid accels and idle time; each row's number comes from the last day, while
            // its chart shows every day.
            leftMinorScoreLayout.addView(createBottomScoreView(getActivity().getString(R.string.score_hard_breaking_label), scoreInstanceForTotalScore.getHardBrakeScore(), xAxisData, hardBreaks));
            leftMinorScoreLayout.addView(createBottomScoreView(getActivity().getString(R.string.score_speeding_label), scoreInstanceForTotalScore.getOverSpeedScore(), xAxisData, speeding));
            leftMinorScoreLayout.addView(createBottomScoreView(getActivity().getString(R.string.score_night_label), scoreInstanceForTotalScore.getNightTimeScore(), xAxisData, nightTime));

            rightMinorScoreLayout.addView(createBottomScoreView(getActivity().getString(R.string.score_hard_rapid_accels), scoreInstanceForTotalScore.getRapidAccelScore(), xAxisData, rapidAccels));
            rightMinorScoreLayout.addView(createBottomScoreView(getActivity().getString(R.string.score_idle_time_label), scoreInstanceForTotalScore.getIdleTimeScore(), xAxisData, idleTime));
        }

        //endregion
    }

    /**
     * Plots the overall score per day, with 0 for days that have none, and colors the line by the
     * last day's score. It is called only when at least two scores were fetched.
     */
    private void createTopLineGraph() {

        //region Calculate the graph
        // prepare the data...
        ArrayList<Entry> mockEntryList = new ArrayList<>();

        ArrayList<String> xData = new ArrayList<>();

        DrivingScore scoreInstanceForTotalScore = null;

        for ( int i = 0; i < scores.size(); i++ ) {
            scoreInstanceForTotalScore = scores.get(i);

            if(scoreInstanceForTotalScore.getScore() != null) {
                mockEntryList.add(new Entry(scoreInstanceForTotalScore.getScore(), i));
            } else {
                // Show no score for this date
                mockEntryList.add(new Entry(0f, i));
            }

            // Swaps each newline that is followed by a space for the platform line separator,
            // which is a newline on Android, so "a\n b" becomes "a\nb". The category rows get the
            // labels unchanged.
            xData.add(scoreInstanceForTotalScore.getFormattedEndDate().replace("\n ", System.getProperty( "line.separator" )));
        }

        int totalScore = (scoreInstanceForTotalScore != null && scoreInstanceForTotalScore.getScore() != null) ? scoreInstanceForTotalScore.getScore() : 0;

        GraphUtil.drawLineChart(topLineChart, xData, mockEntryList, chartColorByScore(totalScore));
        //endregion
    }
    //endregion

    //region Color Coding
    private int chartColorByScore(float score) {
        // The tests run in order, so 0 is grey before the red test can match it, e.g. 0 is grey,
        // 20 red, 50 yellow and 75 green. The color is read through getActivity(), so the fragment
        // has to be attached.
        int colorResId = R.color.user_profile_score_green;

        if (score == GREY_SCORE) {
            colorResId = R.color.user_profile_score_grey;
        } else if (score <= RED_SCORE) {
            colorResId = R.color.user_profile_score_red;
        } else if (score <= YELLOW_SCORE) {
            colorResId = R.color.user_profile_score_yellow;
        }
        return getActivity().getResources().getColor(colorResId);
    }

    private int foregroundDonutColorByScore(float score) {
        // Uses the same bands as chartColorByScore but returns the shade for the wheel's bar.
        int donutForegroundResId = R.color.user_profile_score_green_foreground;

        if (score == GREY_SCORE) {
            donutForegroundResId = R.color.user_profile_score_grey_foreground;
        } else if (score <= RED_SCORE) {
            donutForegroundResId = R.color.user_profile_score_red_foreground;
        } else if (score <= YELLOW_SCORE) {
            donutForegroundResId = R.color.user_profile_score_yellow_foreground;
        }

        return getActivity().getResources().getColor(donutForegroundResId);
    }

    private int backgroundDonutColorByScore(float score) {
        // Uses the same bands as chartColorByScore but returns the shade for the wheel's rim.
        int donutBackgroundResId = R.color.user_profile_score_green_background;

        if (score == GREY_SCORE) {
            donutBackgroundResId = R.color.user_profile_score_grey_background;
        } else if (score <= RED_SCORE) {
            donutBackgroundResId = R.color.user_profile_score_red_background;
        } else if (score <= YELLOW_SCORE) {
            donutBackgroundResId = R.color.user_profile_score_yellow_background;
        }
        return getActivity().getResources().getColor(donutBackgroundResId);
    }
    //endregion
}
