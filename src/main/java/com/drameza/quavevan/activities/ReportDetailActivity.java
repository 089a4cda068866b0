/*
 * Shows one report's delivery options and saves the user's choice. onCreate loads the report and
 * the user's subscription to it in parallel and stores both. update then fills a frequency spinner
 * and a format spinner and preselects the saved values. Saving with the never frequency deletes
 * the subscription, while any other frequency is sent through updateUserReport, and either path
 * finishes with RESULT_OK on success. A missing report_id finishes at once with RESULT_CANCELED.
 */
package com.drameza.quavevan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Report;
import com.drameza.quavevan.entities.UserReport;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.views.CustomSpinnerView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportDetailActivity extends BaseActionBarActivity {

    /**
     * Localized label for the never option, read from resources in each onCreate. It is both shown
     * in the frequency list and compared against the selection to decide whether to unsubscribe.
     */
    public static String FREQUENCY_NEVER;

    @BindView(R.id.spnrReportFreq)
    CustomSpinnerView spnrReportFreq;

    @BindView(R.id.spnrReportFormat)
    CustomSpinnerView spnrReportFormat;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    Report report;
    UserReport userReport;
    List<String> frequencies;
    List<String> formats;
    List<String> displayFrequencies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reportId = getIntent().getStringExtra("report_id");
        // Checked before setContentView, so a missing ID leaves without inflating the layout or
        // starting any load.
        if (TextUtils.isEmpty(reportId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.activity_insight_report_detail);
        ButterKnife.bind(this);
        FREQUENCY_NEVER = getString(R.string.never);

        progressBar.setVisibility(View.VISIBLE);

        // zip waits for both loads, and its combiner stores the two results in fields as a side
        // effect and returns null. toSingle then expects exactly one combined emission. A failure
        // in either load goes to onError, which closes the screen.
        Observable.zip(
                DataModel.getReport(reportId),
                DataModel.getUserReport(reportId),
                (report1, userReport1) -> {
                    report = report1;
                    userReport = userReport1;
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        progressBar.setVisibility(View.GONE);
                        update();
                    }

                    @Override
                    public void onError(Throwable e) {
                        UserModel.handleAuthError(ReportDetailActivity.this, e);
                        progressBar.setVisibility(View.GONE);
                        ReportDetailActivity.this.finish();
                    }
                });
    }

    void update() {
        frequencies = getFrequencies();
        formats = getFormats();
        spnrReportFreq.populateList(getFrequenciesForDisplay(frequencies));
        spnrReportFormat.populateList(formats);

        if (userReport != null) {
            // Preselects the saved frequency and format by their positions in the same lists the
            // spinners show. With no saved subscription, the never entry and the first format are
            // preselected instead.
            spnrReportFreq.setSelectedItemIndex(frequencies.indexOf(userReport.getFrequency()));
            spnrReportFormat.setSelectedItemIndex(formats.indexOf(userReport.getFormat()));
        } else {
            spnrReportFreq.setSelectedItemIndex(frequencies.indexOf(FREQUENCY_NEVER));
            spnrReportFormat.setSelectedItemIndex(0);
        }
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private List<String> getFormats() {
        return report.getFormats();
    }


    /**
     * Adds the never entry to the report's own frequency list when it is absent. The returned
     * list, the spinner contents and the list that onSave indexes into are therefore the same
     * object. For example, frequencies daily and weekly become daily, weekly, never.
     */
    private List<String> getFrequencies() {
        if (!report.getFrequencies().contains(FREQUENCY_NEVER)) {
            report.getFrequencies().add(FREQUENCY_NEVER);
        }
        return report.getFrequencies();
    }

    /*
     * OnClick Handling
     */
    @OnClick(R.id.btnSaveReport)
    void onSave() {
        // Indexes the report's lists directly, which relies on spinner positions matching list
        // positions. That holds because getFrequenciesForDisplay returns its input unchanged.
        String freq = report.getFrequencies().get(spnrReportFreq.getSelectedItemIndex());
        String format = report.getFormats().get(spnrReportFormat.getSelectedItemIndex());
        // The comparison ignores case, so a never label that differs only in case still leads to
        // unsubscribing.
        if (freq.toLowerCase().equals(FREQUENCY_NEVER.toLowerCase())) {
            unsubscribeInsightReport();
        } else {
            subscribeInsightReport(format, freq);
        }
    }

    private void unsubscribeInsightReport() {
        // With no existing subscription there is nothing to delete, so choosing never just returns
        // and the screen stays open.
        if (userReport == null) return;
        showBusy(true);

        DataModel.deleteUserReport(userReport.getReportId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        showBusy(false);
                        MsgUtil.showShortToast(ReportDetailActivity.this, getString(R.string.insight_report_unsubscribed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(ReportDetailActivity.this, error);
                        showBusy(false);
                        MsgUtil.showShortToast(ReportDetailActivity.this, getString(R.string.insight_report_unsubscription_error));
                    }
                });
    }

    private void subscribeInsightReport(String format, String freq) {
        showBusy(true);

        DataModel.updateUserReport(report.getId(), format, freq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<UserReport>() {
                    @Override
                    public void onSuccess(UserReport userReport) {
                        showBusy(false);
                        MsgUtil.showShortToast(ReportDetailActivity.this, getString(R.string.insight_report_subscribed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(ReportDetailActivity.this, error);
                        showBusy(false);
                        MsgUtil.showShortToast(ReportDetailActivity.this, getString(R.string.insight_report_subscription_error));
                    }
                });
    }

    @Override
    public String getTitleString() {
        return report.getName();
    }

    public void showBusy(boolean show) {
        // Hides the bar with INVISIBLE rather than GONE, so it keeps its layout space while busy
        // state toggles.
        progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private List<String> getFrequenciesForDisplay(List<String> values) {
        return values;
    }
}
