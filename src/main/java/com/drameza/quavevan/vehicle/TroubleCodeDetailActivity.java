/*
 * Shows one vehicle trouble code and lists its possible resolutions. onCreate takes the code in
 * one of two ways. A parcelable "trouble_code" extra is shown at once. Otherwise a
 * "trouble_code_id" plus "vehicleKey" pair makes fetchTroubleCode load the vehicle off the main
 * thread and search its codes. Both paths end in updateTroubleCode, which picks a severity color,
 * fills the bound views and gives the resolutions to ResolutionAdapter. Tapping a resolution row
 * opens TroubleCodeRepairActivity with that resolution and the same color.
 */
package com.drameza.quavevan.vehicle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.TroubleCode;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;

import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TroubleCodeDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.long_description)
    TextView longDescription;

    @BindView(R.id.read_more)
    TextView readMore;

    @BindView(R.id.symptoms)
    TextView symptoms;

    @BindView(R.id.causes)
    TextView causes;

    @BindView(R.id.resolutions)
    AdapterLinearLayout resolutions;

    @BindView(R.id.no_resolutions)
    TextView noResolutions;

    @BindView(R.id.repairpal_copyright)
    View repairpalCopyright;

    /**
     * Set by updateTroubleCode and read by ViewHolder.onClick to tint the repair screen; it stays
     * 0 until a code has been shown.
     */
    int titleColor;

    TroubleCode troubleCode;

    /**
     * Joins the entries with a blank line between them, so ["A", "B"] gives "A\n\nB". A null or
     * empty list gives a placeholder such as "No <label> available", with the label read from the
     * category string resource.
     */
    String spacedOut(List<String> strings, @StringRes int category) {
        if (!ListUtils.isEmpty(strings)) {
            StringBuilder result = new StringBuilder();
            for (String s : strings) {
                // The separator is decided by the builder's length, so an empty first entry adds
                // no separator: ["", "B"] gives just "B".
                if (result.length() > 0) {
                    result.append("\n\n");
                }
                result.append(s);
            }
            return result.toString();
        } else {
            return String.format("No %s available", getString(category));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_code_detail);
        ButterKnife.bind(this);

        TroubleCode initial = null;
        String code = null;
        String vehicleKey = null;
        // If both extras are present, "trouble_code" wins. If neither is present, code and
        // vehicleKey stay null and the fetch path runs with a null key.
        if (getIntent().hasExtra("trouble_code")) {
            initial = getIntent().getParcelableExtra("trouble_code");
            code = initial.getCode();
        } else if (getIntent().hasExtra("trouble_code_id")) {
            code = getIntent().getStringExtra("trouble_code_id");
            vehicleKey = getIntent().getStringExtra("vehicleKey");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is set from the code before any data arrives, so the toolbar shows the code
        // while a fetch is still running.
        getSupportActionBar().setTitle(code);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the id path needs a network or model lookup; a parcelled code is drawn straight
        // away.
        if (initial != null) {
            updateTroubleCode(initial);
        } else {
            fetchTroubleCode(vehicleKey, code);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the vehicle on the io scheduler and delivers it on the main thread so the views can be
     * touched. toSingle makes a stream that ends with no item, or emits more than one, arrive at
     * onError.
     */
    private void fetchTroubleCode(final String vehicleKey, final String code) {
        DataModel.getVehicleByKey(vehicleKey, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        // The comparison ignores case and the first match is shown. A null key, a
                        // vehicle with no codes or no matching code all fall through to finish().
                        if (vehicleKey != null) {
                            if (vehicle.getTroubleCodeCount() > 0) {
                                for (TroubleCode tc : vehicle.getTroubleCodes()) {
                                    if (tc.getCode().equalsIgnoreCase(code)) {
                                        updateTroubleCode(tc);
                                        return;
                                    }
                                }
                            }
                        }
                        // Did not find it!
                        TroubleCodeDetailActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors go to UserModel.handleAuthError; this callback itself does not
                        // finish the activity.
                        UserModel.handleAuthError(TroubleCodeDetailActivity.this, error);
                    }
                });
    }

    /**
     * Can run from onCreate or from the fetch callback, in both cases on the main thread.
     */
    private void updateTroubleCode(TroubleCode troubleCode) {
        this.troubleCode = troubleCode;

        // Severity 2 or 3 gives red; any other value, such as 0, 1 or 4, gives yellow.
        switch (troubleCode.getSeverity()) {
            case 2:
            case 3:
                titleColor = ContextCompat.getColor(this, R.color.metrics_red_value_color);
                break;
            default:
                titleColor = ContextCompat.getColor(this, R.color.metrics_yellow_value_color);
                break;
        }

        if (!TextUtils.isEmpty(troubleCode.getProvider()) &&
                troubleCode.getProvider().equalsIgnoreCase("repairpal")) {
            repairpalCopyright.setVisibility(View.VISIBLE);
        } else {
            repairpalCopyright.setVisibility(View.GONE);
        }

        // Window.setStatusBarColor exists only from API 21, so older devices tint just the
        // toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar as well
            getWindow().setStatusBarColor(titleColor);
        }

        toolbar.setBackgroundColor(titleColor);

        // Formats the reported time in milliseconds as date and time without the year, prefixed
        // with "Detected ".
        date.setText("Detected " + DateUtils.formatDateTime(this, troubleCode.getReported().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME));

        description.setText(troubleCode.getDescription());

        longDescription.setText(troubleCode.getDetailedDescription());

        if (!TextUtils.isEmpty(troubleCode.getArticleUrl())) {
            // The URL is HTML-escaped before it goes into the href, so a quote in it cannot end
            // the attribute. LinkMovementMethod makes the link tappable.
            readMore.setText(Html.fromHtml(String.format("<a href='%s'>Read More from RepairPal</a>", TextUtils.htmlEncode(troubleCode.getArticleUrl()))));
            readMore.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            readMore.setVisibility(View.GONE);
        }

        // Causes come from getProblems and are labeled with the problems string in the
        // placeholder.
        causes.setText(spacedOut(troubleCode.getProblems(), R.string.problems));
        symptoms.setText(spacedOut(troubleCode.getSymptoms(), R.string.symptoms));

        // Exactly one of the empty message and the resolution list stays visible.
        if (ListUtils.isEmpty(troubleCode.getResolutions())) {
            noResolutions.setVisibility(View.VISIBLE);
            resolutions.setVisibility(View.GONE);
        } else {
            noResolutions.setVisibility(View.GONE);
            resolutions.setAdapter(new ResolutionAdapter(troubleCode.getResolutions()));
        }
    }

    /**
     * Feeds resolution rows to the AdapterLinearLayout, with one ViewHolder per list entry.
     */
    private class ResolutionAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<TroubleCode.Resolution> resolutions;

        public ResolutionAdapter(List<TroubleCode.Resolution> items) {
            resolutions = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(resolutions.get(position));
        }

        @Override
        public int getItemCount() {
            // Null-safe, so a null list gives 0 rows instead of throwing.
            return ListUtils.isEmpty(resolutions) ? 0 : resolutions.size();
        }
    }

    /**
     * Inflates list_item_resolution, binds its service label and makes the whole row the click
     * target.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.service)
        TextView service;

        TroubleCode.Resolution resolution;

        public ViewHolder(ViewGroup parent) {
            // Passing false inflates with the parent's layout params without attaching the view,
            // which the adapter does itself.
            super(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_resolution, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        void bind(final TroubleCode.Resolution item) {
            resolution = item;
            service.setText(item.getService());
        }

        @Override
        public void onClick(View v) {
            // Sends the bound resolution and the current titleColor. The service label is the
            // shared element named "title", so the repair screen's view needs that transition name
            // for the animation to link up.
            startActivity(new Intent(TroubleCodeDetailActivity.this, TroubleCodeRepairActivity.class)
                            .putExtra("resolution", resolution)
                            .putExtra("color", titleColor),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            TroubleCodeDetailActivity.this, service, "title").toBundle());
        }
    }
}
