/*
 * Displays one report as a row with a title, description, frequency text, an icon and a format
 * image, and keeps the report shown and the user's subscription (`UserReport`) in two fields.
 * `setReport` is the entry point. It fills the texts and the icon, then calls `setSelected`, which
 * passes the selected state to each child view and redraws the icon from the same two fields.
 * Child views are only found after `initUI` has inflated the layout and bound them, so they exist
 * once any constructor has returned.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Report;
import com.drameza.quavevan.entities.UserReport;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

public class ReportComponent extends RelativeLayout {

    /**
     * These are filled by `ButterKnife.bind` in `initUI`. They stay null until then.
     */
    @BindView(R.id.txtReportName) TextView txtReportName;
    @BindView(R.id.txtReportDescription) TextView txtReportDescription;
    @BindView(R.id.txtReportFrequency) TextView txtReportFrequency;
    @BindView(R.id.imgIcon) ImageView imgIcon;
    @BindView(R.id.imgReportType) ImageView imgReportType;
    @BindView(R.id.imgArrow) ImageView imgArrow;

    /**
     * Stored by `setReport` so that `setSelected` can redraw the icon later without being handed
     * the report again.
     */
    Report report;
    UserReport userReport;

    public ReportComponent(Context context) {
        super(context);
        initUI();
    }

    public ReportComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public ReportComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own layout parameters, so `addView`
        // below gives the inflated view this `RelativeLayout`'s default parameters.
        View view = mInflater.inflate(R.layout.insight_report_component, null);
        setEnabled(true);
        addView(view);
        // Binding must come after `addView`, because the bound views are looked up inside this
        // view's hierarchy.
        ButterKnife.bind(this, this);
    }

    private void setReportTitle(final String title){
        txtReportName.setText(title);
    }

    private void setReportDetail(final String detail) {
        txtReportDescription.setText(detail);
    }


    private void setFrequency(final String frequency){
        txtReportFrequency.setText(frequency);
    }

    /**
     * A non-empty image URL wins and is loaded by Picasso. Otherwise a built-in drawable is chosen
     * from the report name, case-insensitively, with a "_not" variant when the user has no
     * subscription. For example, "Trip History" with a null `userReport` gives
     * `report_trip_detail_not`. `report` must not be null.
     */
    private void setReportIcon(Report report, UserReport userReport){

        String imageURL = report.getImageUrl();

        if(!Utils.isEmpty(imageURL)) {
            Picasso.with(getContext()).load(imageURL).into(imgIcon);
        } else {

            boolean userReportExists = (userReport != null) ? true : false;

            int resource = -1;

            if (report.getName().equalsIgnoreCase("leaderboard")) {
                resource = (userReportExists) ? R.drawable.report_leaderboard : R.drawable.report_leaderboard_not;

            } else if (report.getName().equalsIgnoreCase("trip history")) {
                resource = (userReportExists) ? R.drawable.report_trip_detail : R.drawable.report_trip_detail_not;

            } else if (report.getName().equalsIgnoreCase("the pulse")) {
                resource = (userReportExists) ? R.drawable.report_pulse : R.drawable.report_pulse_not;

            } else if (report.getName().equalsIgnoreCase("driver scorecard")) {
                resource = (userReportExists) ? R.drawable.report_driver_scorecard : R.drawable.report_driver_scorecard_not;

            } else if (report.getName().equalsIgnoreCase("place activity")) {
                resource = (userReportExists) ? R.drawable.report_places : R.drawable.report_places_not;
            }

            // An unmatched name leaves `resource` at -1, and the icon is cleared so that no
            // earlier drawable remains.
            if (resource != -1) {
                imgIcon.setImageResource(resource);
            } else {
                imgIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * For "pdf" and any unknown format, `resource` stays -1 and the image is left unchanged.
     * `format` must not be null.
     */
    private void setFormat(String format){
        int resource = -1;
        if (format.equalsIgnoreCase("html")) {
            resource = R.drawable.html_icon_selector;
        } else if (format.equalsIgnoreCase("csv")) {
            resource = R.drawable.csv_icon_selector;
        } else if (format.equalsIgnoreCase("pdf")) {
            resource = -1; // No icon
        }

        if(resource != -1) {
            imgReportType.setImageResource(resource);
        }

    }

    /**
     * Propagates the state to each text and image child so their selectors can react, then
     * reapplies the report icon from the stored fields. `super` is not called.
     */
    @Override
    public void setSelected(boolean selected) {
        txtReportName.setSelected(selected);
        txtReportDescription.setSelected(selected);
        txtReportFrequency.setSelected(selected);
        imgReportType.setSelected(selected);
        imgArrow.setSelected(selected);
        setReportIcon(report, userReport);
    }


    /**
     * `report` must be non-null. With a subscription, the frequency string is looked up from the
     * lowercased frequency name. Without one, the "never" string is shown. The row ends up
     * selected exactly when `userReport` is non-null.
     */
    public void setReport(Report report, UserReport userReport) {

        // Both fields are set first, because `setSelected` at the end redraws the icon from them.
        this.report = report;
        this.userReport = userReport;

        setReportTitle(report.getName());

        setReportDetail(report.getDescription());

        setReportIcon(report,userReport);

        if(userReport!=null){
            imgReportType.setVisibility(View.GONE);

            setFormat(userReport.getFormat());
            // `getFrequency()` must be non-null here, since it is lowercased before the lookup.
            setFrequency(StringUtil.getStringByName(getContext(), userReport.getFrequency().toLowerCase()));

        }else {
            imgReportType.setVisibility(View.GONE);
            setFrequency(getContext().getString(R.string.never));
        }

        setSelected(userReport != null);

    }


}
