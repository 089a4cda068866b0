/*
 * Shows combined statistics for a list of trips and a bar of merge/unmerge, map and tag buttons
 * whose clicks are forwarded to an `OnTripMetricsViewListener`. `setTrips` stores the list and
 * refreshes the metric cells from `Trip.getTripStats`. `setMergeButtonState` uses the same stored
 * list for its trip count. Whether the button bar is shown is decided only inside `update`, from
 * the buttons' visibility at that moment. Visibility changes made after `setTrips` therefore do
 * not affect the bar until the next `setTrips`.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripStats;
import com.drameza.quavevan.managers.ConfigurationManager;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.views.TripGridItemView;

import java.util.List;

public class TripMetricsView extends RelativeLayout {

    /**
     * `None` hides the merge button, `Merge` calls `merge()`, and `Unmerge` calls `unmerge()`.
     */
    public enum MergeState {
        None,
        Merge,
        Unmerge
    }

    public interface OnTripMetricsViewListener {
        void merge();
        void unmerge();
        void map();
        void tag();
    }

    @BindView(R.id.buttons) ViewGroup buttons;

    // Actions

    @BindView(R.id.btnMerge) TextView btnMerge;
    /**
     * A listener must be set before any button is clicked, since it is called without a null
     * check. In `None` state a click does nothing.
     */
    @OnClick(R.id.btnMerge)
    void onMergeButton() {
        if(mergeState == MergeState.Merge) {
            tripMetricsViewListener.merge();
        }
        else if(mergeState == MergeState.Unmerge) {
            tripMetricsViewListener.unmerge();
        }
    }

    @BindView(R.id.txtTripsCount) TextView txtTripsCount;

    @BindView(R.id.btnMap) TextView btnMap;
    @OnClick(R.id.btnMap)
    void onMapButton() {
        tripMetricsViewListener.map();
    }

    @BindView(R.id.btnTag) TextView btnTag;
    @OnClick(R.id.btnTag)
    void onTagButton() {
        tripMetricsViewListener.tag();
    }

    // Metrics

    @BindView(R.id.distanceItem)                TripGridItemView distanceItem;
    @BindView(R.id.timeItem)                    TripGridItemView timeItem;
    @BindView(R.id.fuelItem)                    TripGridItemView fuelItem;

    /**
     * The field name differs from the layout id `metricsView`.
     */
    @BindView(R.id.metricsView)                 ViewGroup metricsContainer;

    @BindView(R.id.hardBrakesItem)              TripGridItemView hardBrakesItem;
    @BindView(R.id.rapidAccelsItem)             TripGridItemView rapidAccelsItem;
    /**
     * `idelTimeItem` is bound to `idleTimeItem`, and `severeSpeedingItem` below is bound to
     * `majorSpeedingItem`.
     */
    @BindView(R.id.idleTimeItem)                TripGridItemView idelTimeItem;
    @BindView(R.id.topSpeedItem)                TripGridItemView topSpeedItem;
    @BindView(R.id.minorSpeedingItem)           TripGridItemView minorSpeedingItem;
    @BindView(R.id.majorSpeedingItem)           TripGridItemView severeSpeedingItem;

    // State

    OnTripMetricsViewListener tripMetricsViewListener;
    List<Trip> trips;

    MergeState mergeState = MergeState.None;

    boolean selectedTripsNotChanged;

    public TripMetricsView(Context context) {
        super(context);
        init();
    }

    public TripMetricsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        // Inflating with `this` as root and attaching at once places the layout's children
        // directly under this view, keeping their layout parameters.
        LayoutInflater.from(getContext()).inflate(R.layout.trip_metrics_view, this, true);
        ButterKnife.bind(this, this);

        // When tagging is unavailable, the tag button keeps whatever visibility the layout gives
        // it.
        if (canTag()) {
            btnTag.setVisibility(VISIBLE);
        }
    }

    /**
     * Always true in the layout editor preview, so the tag button shows there without a
     * configuration lookup.
     */
    boolean canTag() {
        return isInEditMode() || ConfigurationManager.isFeatureAvailable(Enums.ApplicationFeature.TAGGING);
    }

    public void setMetricsVisibility(int visibility) {
        metricsContainer.setVisibility(visibility);
    }

    /**
     * A null trip list counts as 0. `Unmerge` reads the first trip, so it needs a non-empty list.
     */
    public void setMergeButtonState(MergeState mergeState) {
        this.mergeState = mergeState;
        int numTrips = (trips != null) ? trips.size() : 0;

        txtTripsCount.setText(getContext().getResources().getString(R.string.trips_count, numTrips));
        // The count text is hidden by default and shown only in the `None` case below.
        txtTripsCount.setVisibility(GONE);

        switch(mergeState)
        {
            // With 3 trips, the count text appears and the merge button is `GONE`. With 0 or 1
            // trip, the button stays `INVISIBLE`, keeping its space, and the count stays hidden.
            case None:
                btnMerge.setVisibility(INVISIBLE);
                if (numTrips > 1) {
                    txtTripsCount.setVisibility(VISIBLE);
                    btnMerge.setVisibility(GONE);
                }
                break;
            case Merge:
                btnMerge.setText(getContext().getResources().getString(R.string.merge_trips, numTrips));
                btnMerge.setVisibility(VISIBLE);
                break;
            case Unmerge:
                // The label uses the first trip's segment value.
                btnMerge.setText(getContext().getResources().getString(R.string.unmerge_trips, trips.get(0).getTripSegments()));
                btnMerge.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * `INVISIBLE` rather than `GONE`, so the button keeps its place in the bar.
     */
    public void setTagButtonVisible(boolean isVisible) {
        btnTag.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setMapButtonVisible(boolean isVisible) {
        btnMap.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setOnTripMetricsViewListener(OnTripMetricsViewListener tripMetricsViewListener) {
        this.tripMetricsViewListener = tripMetricsViewListener;
    }

    /**
     * A null or empty list returns early, leaving the cells showing earlier values. Distance, time
     * and fuel get only a value. The other six cells also get a performance rating.
     */
    private void update() {
        if(trips == null || trips.size() == 0) {
            return;
        }

        // All nine metric cells are filled from this single aggregate, built with the current
        // user.
        TripStats tripStats = Trip.getTripStats(trips, UserModel.user());

        distanceItem.setValue(tripStats.distance, TripGridItemView.Units.Distance);

        timeItem.setValue(tripStats.time, TripGridItemView.Units.ElapsedTime);

        fuelItem.setValue(tripStats.fuel, TripGridItemView.Units.Percentage);

        hardBrakesItem.setValue(tripStats.hardBrakes, TripGridItemView.Units.None);
        hardBrakesItem.setPerfRating(tripStats.hardBrakesRating);

        rapidAccelsItem.setValue(tripStats.rapidAccels, TripGridItemView.Units.None);
        rapidAccelsItem.setPerfRating(tripStats.rapidAccelsRating);

        idelTimeItem.setValue(tripStats.idleTime, TripGridItemView.Units.Percentage);
        idelTimeItem.setPerfRating(tripStats.idleTimeRating);

        topSpeedItem.setValue(tripStats.topSpeed, TripGridItemView.Units.Speed);
        topSpeedItem.setPerfRating(tripStats.topSpeedRating);

        minorSpeedingItem.setValue(tripStats.minorSpeeding, TripGridItemView.Units.Percentage);
        minorSpeedingItem.setPerfRating(tripStats.minorSpeedingRating);

        severeSpeedingItem.setValue(tripStats.majorSpeeding, TripGridItemView.Units.Percentage);
        severeSpeedingItem.setPerfRating(tripStats.majorSpeedingRating);

        // The bar stays visible if any one of the three buttons is visible, and is collapsed only
        // when all three are not.
        if (btnTag.getVisibility() == VISIBLE || btnMap.getVisibility() == VISIBLE || btnMerge.getVisibility() == VISIBLE) {
            buttons.setVisibility(VISIBLE);
        }
        else {
            buttons.setVisibility(GONE);
        }
    }

    /**
     * `selectedTripsNotChanged` is set to true on each call.
     */
    public void setTrips(List<Trip> trips) {
        selectedTripsNotChanged = true;
        this.trips = trips;
        update();
    }
}
