/*
 * Shows a horizontally scrolling, snapping list of trip cards for one vehicle, each with a small
 * map of the route, start and end points and a grid of trip statistics. The outer view loads the
 * trip list through DataModel on an IO thread, delivers it on the main thread, and hands it to
 * TripsItemAdapter, which diffs it against the current list with TripDiff. Each TripMapViewHolder
 * binds one trip, fetches its points when the trip has no encoded polyline, and redraws its map
 * once both the GoogleMap and the trip are available. Tag and driver clicks travel from the holder
 * through this view to TripMapWidgetListener, while card clicks, the action sheet and sharing
 * start activities directly.
 */
package com.drameza.quavevan.livemap.widgets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.drameza.quavevan.R
import com.drameza.quavevan.constants.Enums
import com.drameza.quavevan.contentprovider.QuavevanFileProvider
import com.drameza.quavevan.entities.Trip
import com.drameza.quavevan.entities.TripPoint
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.interfaces.EndlessRecyclerViewScrollListener
import com.drameza.quavevan.interfaces.OnTripWidgetItemListener
import com.drameza.quavevan.main.MainActivity
import com.drameza.quavevan.managers.ConfigurationManager
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.model.DeepLink
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.BitmapUtil
import com.drameza.quavevan.utils.DisplayUtils
import com.drameza.quavevan.utils.DrawableUtils
import com.drameza.quavevan.utils.ListUtils
import com.drameza.quavevan.utils.NumberUtil
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.utils.StringUtil
import com.drameza.quavevan.utils.TripMapUtil
import com.drameza.quavevan.utils.Utils
import com.drameza.quavevan.utils.ViewUtil
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.views.TripGridItemView
import com.kennyc.bottomsheet.BottomSheet
import com.kennyc.bottomsheet.BottomSheetListener
import com.pnikosis.materialishprogress.ProgressWheel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * Host view for the trip carousel; the three-argument constructor does the work and the shorter
 * ones pass null attributes and -1 as the style attribute.
 */
class TripMapWidgetView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr), OnTripWidgetItemListener {

    /**
     * Spinner shown while a trip-list request for the vehicle is pending and hidden when it
     * succeeds or fails.
     */
    val progressWheel: ProgressWheel by bindView(this, R.id.progressWheel)
    val btnErrorInfo: ImageButton by bindView(this, R.id.btnErrorInfo)
    val recyclerView: RecyclerView by bindView(this, R.id.recyclerView)

    /**
     * Current trip-list request; null means none is pending, which updateTrips checks before
     * deciding whether to start another one.
     */
    private var tripsSub: Subscription? = null
    private var adapter = TripsItemAdapter()

    var vehicleLite: VehicleLite? = null
    /**
     * Receives tag and driver requests forwarded from the cards; when null those clicks are
     * dropped.
     */
    var listener: TripMapWidgetListener? = null
    private var isTripInProgress: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * The layout is inflated first so the bound child views, recyclerView included, exist when
     * they are configured below.
     */
    init {
        inflate(context, R.layout.widget_trips, this)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // The scroll listener gets the same layout manager the RecyclerView uses, so its position
        // checks match what is shown; reaching the end calls loadMoreTrips.
        recyclerView.addOnScrollListener(TripsScrollChangedListener(layoutManager))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Snaps the horizontal scroll so one card settles in place after a fling.
        LinearSnapHelper().attachToRecyclerView(recyclerView)
    }

    /**
     * Tag requests from a card are passed on unchanged to the outside listener.
     */
    override fun onChangeTag(trip: Trip) {
        listener?.onChangeTag(trip)
    }

    override fun onChangeDriver(trip: Trip) {
        listener?.onChangeDriver(trip)
    }

    /**
     * Refreshes the trip list only while the vehicle reports a location that is in motion;
     * otherwise it just stores the vehicle. Unlike updateTrips it does not empty the adapter
     * first, so the fetched list is diffed against the cards already shown.
     */
    fun updateVehicle(v: VehicleLite) {
        vehicleLite = v
        if (vehicleLite!!.hasLocation() && vehicleLite!!.location.isInMotion) {
            progressWheel.visibility = View.VISIBLE
            // Drops any pending request so only the newest result reaches the adapter.
            RxUtils.unsubscribe(tripsSub)
            tripsSub = DataModel.getTripsForVehicle(vehicleLite!!.key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(object : SingleSubscriber<List<Trip>>() {

                        override fun onSuccess(trips: List<Trip>) {
                            // Clearing the subscription marks the load as finished, which lets a
                            // later non-forced updateTrips start a new one.
                            tripsSub = null
                            progressWheel.visibility = View.GONE
                            adapter.updateTrips(trips)
                        }

                        override fun onError(error: Throwable) {
                            tripsSub = null
                            progressWheel.visibility = View.GONE
                            UserModel.handleAuthError(getContext(), error)
                        }
                    })
        }
    }

    /**
     * Reloads only when the vehicle differs by equality from the stored one, so setting the same
     * vehicle again keeps the current cards and any request in progress.
     */
    fun setVehicle(v: VehicleLite) {
        if (vehicleLite == v) return
        vehicleLite = v
        updateTrips(true)
    }

    /**
     * Reloads the whole list for the stored vehicle. With no vehicle nothing happens; with a
     * request already pending, a call with false is ignored and a call with true cancels it and
     * starts again.
     */
    fun updateTrips(isTripsNeedToBeUpdated: Boolean) {
        if (vehicleLite == null) return
        if (tripsSub != null && !isTripsNeedToBeUpdated) return

        RxUtils.unsubscribe(tripsSub)
        // The list is emptied before the request so stale trips from the previous vehicle are not
        // shown while the new ones load.
        adapter.updateTrips(ArrayList())
        progressWheel.visibility = View.VISIBLE
        tripsSub = DataModel.getTripsForVehicle(vehicleLite!!.key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<List<Trip>>() {

                    override fun onSuccess(trips: List<Trip>) {
                        tripsSub = null
                        progressWheel.visibility = View.GONE
                        adapter.updateTrips(trips)
                    }

                    override fun onError(error: Throwable) {
                        tripsSub = null
                        progressWheel.visibility = View.GONE
                        UserModel.handleAuthError(getContext(), error)
                    }
                })
    }

    /**
     * Public refresh entry point; it has the same skip rules as updateTrips.
     */
    fun refresh(isTripsNeedToBeUpdated: Boolean) {
        updateTrips(isTripsNeedToBeUpdated)
    }

    /**
     * Called when scrolling nears the end of the list. With fewer than 5 cards, for example 3, it
     * returns without a request.
     */
    fun loadMoreTrips() {
        if (vehicleLite == null) return
        if (adapter.itemCount < 5) return

        progressWheel.visibility = View.VISIBLE
        tripsSub = DataModel.getMoreTripsForVehicle(vehicleLite?.key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<List<Trip>?>() {

                    // A null result leaves the current cards untouched; otherwise the returned
                    // list goes through the same diffing path as a full reload.
                    override fun onSuccess(trips: List<Trip>?) {
                        tripsSub = null
                        progressWheel.visibility = View.GONE
                        if (trips != null) {
                            adapter.updateTrips(trips)
                        }
                    }

                    // Failures here only hide the spinner; unlike the full reload no auth error
                    // handling is done.
                    override fun onError(error: Throwable) {
                        tripsSub = null
                        progressWheel.visibility = View.GONE
                    }
                })

    }

    /**
     * Replaces one trip in place, such as after its tag or driver has been changed.
     */
    fun updateTrip(updatedTrip: Trip) {
        adapter.updateTrip(updatedTrip)
    }

    /**
     * Adapter holding the trip list shown as cards; it is inner so its holders can reach the outer
     * view.
     */
    inner class TripsItemAdapter : RecyclerView.Adapter<TripMapViewHolder>() {

        var trips: MutableList<Trip> = ArrayList()

        /**
         * The diff is computed against the old list before the field is replaced, and dispatched
         * after, so the bind calls it triggers read the new list. Copying into a fresh ArrayList
         * keeps the adapter's list apart from the caller's and keeps it mutable for updateTrip.
         */
        fun updateTrips(tripsNew: List<Trip>) {
            val diff = DiffUtil.calculateDiff(TripDiff(tripsNew, trips))
            trips = ArrayList(tripsNew)
            diff.dispatchUpdatesTo(this)
        }

        /**
         * Replaces the first entry equal to the updated trip and refreshes only that card; if no
         * entry matches, nothing changes.
         */
        fun updateTrip(updatedTrip: Trip) {
            for (i in 0 until trips.size) {
                if (trips[i] == updatedTrip) {
                    trips[i] = updatedTrip
                    notifyItemChanged(i)
                    return
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripMapViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.widget_item_trip, parent, false)
            return TripMapViewHolder(itemView)
        }

        override fun onBindViewHolder(holderTrip: TripMapViewHolder, position: Int) {
            holderTrip.bind(trips[position])
        }

        /**
         * Lets the holder cancel its trip-point request and stop its spinner when the card is
         * reused.
         */
        override fun onViewRecycled(holder: TripMapViewHolder) {
            holder.onViewRecycled()
        }

        override fun getItemCount(): Int {
            return trips.size
        }
    }

    /**
     * Endless-scroll hook; page and item count are ignored because loadMoreTrips decides on its
     * own whether to load.
     */
    inner class TripsScrollChangedListener(layoutManager: LinearLayoutManager) : EndlessRecyclerViewScrollListener(layoutManager) {

        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            loadMoreTrips()
        }

    }

    inner
    /**
     * One trip card. It is inner so its init can reach the outer btnErrorInfo and its tag and
     * driver clicks can reach onChangeTag and onChangeDriver on this view.
     */
    class TripMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Context of the card view, read each time so it always matches the view currently
         * attached.
         */
        internal val context: Context
            get() = itemView.context
        private val mapView: MapView by bindView(this, R.id.mapView)

        val txtDriverName: TextView by bindView(this, R.id.txtDriverName)
        val btnWidgetTag: TextView by bindView(this, R.id.btnWidgetTag)
        val btnWidgetAction: ImageView by bindView(this, R.id.btnWidgetAction)
        val errorView: RelativeLayout by bindView(this, R.id.errorView)
        val loadingView: ProgressWheel by bindView(this, R.id.loadingView)
        val txtTripAlternateStatus: TextView by bindView(this, R.id.txtTripAlternateStatus)
        val tripStatus: LinearLayout by bindView(this, R.id.tripStatus)
        val viewABConnector: View by bindView(this, R.id.viewABConnector)
        val txtMergedCount: TextView by bindView(this, R.id.txtMergedCount)
        val imgMerged: ImageView by bindView(this, R.id.imgMerged)

        val txtPointATime: TextView by bindView(this, R.id.txtPointATime)
        val txtPointAName: TextView by bindView(this, R.id.txtPointAName)

        val txtPointBTime: TextView by bindView(this, R.id.txtPointBTime)
        val txtPointBName: TextView by bindView(this, R.id.txtPointBName)

        val distanceItem: TripGridItemView by bindView(this, R.id.distanceItem)
        val timeItem: TripGridItemView by bindView(this, R.id.timeItem)
        val fuelItem: TripGridItemView by bindView(this, R.id.fuelItem)
        val hardBrakesItem: TripGridItemView by bindView(this, R.id.hardBrakesItem)
        val rapidAccelsItem: TripGridItemView by bindView(this, R.id.rapidAccelsItem)
        val idleTimeItem: TripGridItemView by bindView(this, R.id.idleTimeItem)
        val topSpeedItem: TripGridItemView by bindView(this, R.id.topSpeedItem)
        val minorSpeedingItem: TripGridItemView by bindView(this, R.id.minorSpeedingItem)
        val majorSpeedingItem: TripGridItemView by bindView(this, R.id.majorSpeedingItem)


        /**
         * Set asynchronously in onMapReady; until then updateTripMap returns early.
         */
        internal var map: GoogleMap? = null
        internal var trip: Trip? = null
        /**
         * True once the current trip's path is drawn and the camera fitted; bind resets it so the
         * next trip is drawn, and updateTripMap skips redrawing while it stays true.
         */
        var boundAndDrawn: Boolean = false

        /**
         * Pending trip-point request; cancelled in onViewRecycled.
         */
        internal var tripPointSub: Subscription? = null
        /**
         * Points fetched for a trip without an encoded polyline; bind resets them so points from a
         * previous trip never mix with a new one.
         */
        internal var tripPoints: List<TripPoint>? = null

        /**
         * Listeners are attached once per holder, not per bind, and read the current trip when
         * they fire, so they follow whichever trip is bound at that moment.
         */
        init {
            itemView.isClickable = true
            itemView.setOnClickListener { navigateToTripsMap(trip!!) }

            this@TripMapWidgetView.btnErrorInfo.setOnClickListener { onErrorInfo() }

            // MapView needs its lifecycle calls forwarded; here it is created and resumed straight
            // away so the map can load inside the list item.
            mapView.onCreate(null)
            mapView.onResume()

            // The map can become ready before or after bind, so drawing is triggered from two
            // places: at once if a trip is already bound, and again when the map finishes loading.
            mapView.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(map: GoogleMap?) {
                    this@TripMapViewHolder.map = map!!

                    this@TripMapViewHolder.map!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.quavevan_mapsstyle))
                    this@TripMapViewHolder.map!!.uiSettings.isMapToolbarEnabled = false
                    this@TripMapViewHolder.map!!.setOnMapClickListener { navigateToTripsMap(trip!!) }

                    // Sides and bottom get 10 dp of padding and the top gets 42 dp, so the fitted
                    // route stays clear of the top edge of the map.
                    val padding = DisplayUtils.dpToPx(10)
                    val statusBarHeight = DisplayUtils.dpToPx(32)
                    this@TripMapViewHolder.map!!.setPadding(padding, padding + statusBarHeight, padding, padding)

                    // Fires after the map has loaded; a camera move that failed earlier, leaving
                    // boundAndDrawn false, gets another try here.
                    this@TripMapViewHolder.map!!.setOnMapLoadedCallback {
                        if (trip != null) {
                            updateTripMap()
                        }
                    }

                    if (trip != null) {
                        updateTripMap()
                    }
                }
            })

            txtDriverName.setOnClickListener {
                if (trip != null) {
                    onChangeDriver(trip!!)
                }
            }

            // The tag picker opens only when a trip is bound and the current trip-tag list is not
            // empty.
            btnWidgetTag.setOnClickListener {
                if (trip != null && !ListUtils.isEmpty(DataModel.getCurrentTags(DataModel.TagType.TripTag))) {
                    onChangeTag(trip!!)
                }
            }

            btnWidgetAction.setOnClickListener { onTripAction() }
        }

        /**
         * Shows a trip right away from its own data, then fetches its points if it has no encoded
         * polyline and shows them again once they arrive.
         */
        fun bind(tripP: Trip) {
            Timber.d("binding Trip: %s", tripP.key)
            trip = tripP
            tripPoints = null

            // Reset before updateViews so the map is redrawn for this trip rather than kept from
            // the trip this holder showed before.
            boundAndDrawn = false
            errorView.visibility = View.GONE

            updateViews()
            val sTrip = trip!!
            // Without an encoded polyline the route has to come from the trip points. If the first
            // drawing pass could not produce bounds, boundAndDrawn is still false, so updateViews
            // in onSuccess draws the path from the fetched points.
            if (TextUtils.isEmpty(sTrip.encodedPolyline)) {
                Timber.d("fetching points for trip: %s", tripP.key)
                showLoading()
                tripPointSub = DataModel.getTripPoints(sTrip.key)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingle()
                        .subscribe(object : SingleSubscriber<List<TripPoint>>() {

                            override fun onSuccess(tripPointsP: List<TripPoint>) {
                                hideLoading()
                                tripPointSub = null
                                tripPoints = tripPointsP
                                updateViews()
                            }

                            // On failure the card keeps its data without a route and shows the
                            // error overlay; the auth handler gets the error first.
                            override fun onError(error: Throwable) {
                                UserModel.handleAuthError(context, error)
                                hideLoading()
                                tripPointSub = null
                                errorView.visibility = View.VISIBLE
                            }
                        })
            } else {
                hideLoading()
            }
        }

        /**
         * Stops the point request for the recycled card so its result cannot update views that now
         * belong to another trip.
         */
        internal fun onViewRecycled() {
            Timber.d("recycled")
            RxUtils.unsubscribe(tripPointSub)
            tripPointSub = null
            hideLoading()
        }

        /**
         * Opens a bottom sheet with two actions: share the card, or open the vehicle's trip list
         * in MainActivity.
         */
        internal fun onTripAction() {
            BottomSheet.Builder(context, R.style.BottomSheetStyle)
                    .setSheet(R.menu.widget_trip_map_menu)
                    .setListener(object : BottomSheetListener {
                        override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem?, `object`: Any?) {
                            when (menuItem?.itemId) {
                                R.id.share -> onShare()
                                R.id.view_list -> {
                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity
                                    // forward and clears activities above it, so the trips deep
                                    // link is handled there instead of stacking another copy.
                                    context.startActivity(Intent(context, MainActivity::class.java).setData(DeepLink.trips(trip!!.getVehicleKey())).apply {
                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    })
                                }
                            }
                        }

                        override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {

                        }

                        override fun onSheetDismissed(bottomSheet: BottomSheet, `object`: Any?, dismissEvent: Int) {

                        }
                    })
                    .show()
        }

        private fun showLoading() {
            loadingView.visibility = View.VISIBLE
            loadingView.spin()
        }

        internal fun hideLoading() {
            loadingView.visibility = View.GONE
            loadingView.stopSpinning()
        }

        /**
         * Opens the single-trip view in MainActivity through a deep link built from the trip key,
         * with the same clear-top behaviour as the list action.
         */
        internal fun navigateToTripsMap(selectedTrip: Trip) {
            context.startActivity(Intent(context, MainActivity::class.java).setData(DeepLink.trip(selectedTrip.key)).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }

        /**
         * When the tagging feature is off the tag button is hidden. Otherwise the button shows the
         * first tag's colour and the first letter of its value in upper case, or a grey icon with
         * no text when the trip has no tags.
         */
        private fun updateTagButton(trip: Trip?) {
            if (!ConfigurationManager.isFeatureAvailable(Enums.ApplicationFeature.TAGGING)) {
                btnWidgetTag.visibility = View.GONE
                return
            }

            val tagcolor: Int
            val tagcode: String

            if (trip != null && !ListUtils.isEmpty(trip.tags)) {
                val tg = trip.tags

                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException for a string it cannot parse.
                tagcolor = Color.parseColor(tg[0].color)
                tagcode = tg[0].value!!.substring(0, 1).uppercase()
            } else {
                tagcolor = ContextCompat.getColor(context, android.R.color.darker_gray)
                tagcode = ""
            }

            btnWidgetTag.background = DrawableUtils.getTintedDrawable(context, R.drawable.ic_tag_24dp, tagcolor)
            btnWidgetTag.text = tagcode
        }

        internal fun onErrorInfo() {
            AlertDialog.Builder(context)
                    .setTitle(R.string.trip_map_error_title)
                    .setMessage(R.string.trip_map_error_text)
                    .setPositiveButton("OK") { dialog, id -> dialog.dismiss() }
                    .show()
        }

        /**
         * Fills every text and stat field from the bound trip and then asks the map to draw. It
         * runs once in bind and again after trip points arrive, because the in-progress label and
         * the end point can depend on those points.
         */
        private fun updateViews() {

            val sTrip = trip ?: return

            // A trip in progress swaps the status row for a text label: "partial trip recorded"
            // when isIncomplete judges the loaded points incomplete, otherwise "trip in progress".
            if (sTrip.isInProgress) {
                txtTripAlternateStatus.visibility = View.VISIBLE
                if (sTrip.isIncomplete(tripPoints)) {
                    txtTripAlternateStatus.setText(R.string.partial_trip_recorded)
                } else {
                    txtTripAlternateStatus.setText(R.string.trip_in_progress)
                }
                tripStatus.visibility = View.INVISIBLE
            } else {
                txtTripAlternateStatus.visibility = View.INVISIBLE
                tripStatus.visibility = View.VISIBLE
            }

            if (sTrip.driver == null) {
                txtDriverName.setText(R.string.unassigned)
            } else {
                txtDriverName.text = sTrip.driverName
            }


            // Made visible on every bind because updateTripInProgressEndPoint can hide it for a
            // trip in progress.
            viewABConnector.visibility = View.VISIBLE

            updateTagButton(trip)

            val startName: String
            val endName: String
            val startTime: String
            val endTime: String

            if (sTrip.isMerged) {
                imgMerged.visibility = View.VISIBLE
                txtMergedCount.text = context.resources.getString(R.string.widget_trips_merge_label, sTrip.tripSegments)
                txtMergedCount.visibility = View.VISIBLE
            } else {
                imgMerged.visibility = View.GONE
                txtMergedCount.text = ""
                txtMergedCount.visibility = View.GONE
            }

            // A start point with no display name falls back to the generic start label.
            startName = if (TextUtils.isEmpty(sTrip.startPoint.displayName)) context.getString(R.string.trip_start) else sTrip.startPoint.displayName
            startTime = sTrip.startPoint.dateTimeForDisplay

            // The end point is chosen in order: the trip's own end point; else the last fetched
            // trip point with the generic end label; else the start point again. For a trip in
            // progress with no end point and no points yet, both rows show the start time.
            if (sTrip.endPoint != null) {
                endName = if (TextUtils.isEmpty(sTrip.endPoint.displayName)) context.getString(R.string.trip_end) else sTrip.endPoint.displayName
                endTime = sTrip.endPoint.dateTimeForDisplay
            } else if (!ListUtils.isEmpty(tripPoints)) {
                val point = tripPoints!!.last()
                endName = context.getString(R.string.trip_end)
                endTime = point.dateTimeForDisplay
            } else {
                endName = if (TextUtils.isEmpty(sTrip.startPoint.displayName)) context.getString(R.string.trip_end) else sTrip.startPoint.displayName
                endTime = sTrip.startPoint.dateTimeForDisplay
            }

            txtPointATime.text = startTime
            txtPointAName.text = startName

            txtPointBTime.text = endTime
            txtPointBName.text = endName

            // Stats are computed for the current user, and each value is shown in its own unit;
            // all but distance, time and fuel also get a performance rating.
            val stats = sTrip.getTripStats(UserModel.user())

            distanceItem.setValue(stats.distance, TripGridItemView.Units.Distance)

            timeItem.setValue(stats.time, TripGridItemView.Units.ElapsedTime)

            fuelItem.setValue(stats.fuel, TripGridItemView.Units.Percentage)

            hardBrakesItem.setValue(stats.hardBrakes, TripGridItemView.Units.None)
            hardBrakesItem.setPerfRating(stats.hardBrakesRating)

            rapidAccelsItem.setValue(stats.rapidAccels, TripGridItemView.Units.None)
            rapidAccelsItem.setPerfRating(stats.rapidAccelsRating)

            idleTimeItem.setValue(stats.idleTime, TripGridItemView.Units.Percentage)
            idleTimeItem.setPerfRating(stats.idleTimeRating)

            topSpeedItem.setValue(stats.topSpeed, TripGridItemView.Units.Speed)
            topSpeedItem.setPerfRating(stats.topSpeedRating)

            minorSpeedingItem.setValue(stats.minorSpeeding, TripGridItemView.Units.Percentage)
            minorSpeedingItem.setPerfRating(stats.minorSpeedingRating)

            majorSpeedingItem.setValue(stats.majorSpeeding, TripGridItemView.Units.Percentage)
            majorSpeedingItem.setPerfRating(stats.majorSpeedingRating)

            // Drawing runs last so any in-progress end point written by updateTripMap replaces the
            // texts set above.
            updateTripMap()
        }

        /**
         * For a trip in progress, shows the newest fetched point as the end row and hides the
         * A-to-B connector; with no points loaded it leaves the rows as they are.
         */
        private fun updateTripInProgressEndPoint() {
            if (!ListUtils.isEmpty(tripPoints)) {
                val point = tripPoints!![tripPoints!!.size - 1]
                txtPointBTime.text = point.dateTimeForDisplay
                txtPointBName.text = context.getString(R.string.trip_end)
                viewABConnector.visibility = View.GONE
            }
        }

        /**
         * Draws the route and markers and fits the camera to them. It stops early when the map is
         * not ready or this trip is already drawn, so repeated calls from bind, onMapReady and
         * onMapLoaded draw at most once per bind.
         */
        internal fun updateTripMap() {
            val sTrip = trip!!
            Timber.d("updating Map For trip: %s", sTrip.key)

            if (map == null) {
                Timber.d("trip map not ready: %s", sTrip.key)
                return
            }

            if (boundAndDrawn) {
                Timber.d("trip already drawn/zoomed: %s", sTrip.key)
                return
            }

            if (sTrip.isInProgress) {
                updateTripInProgressEndPoint()
            }

            // Clearing first removes the previous trip's path and markers, since the holder and
            // its map are reused.
            map!!.clear()

            val bounds = TripMapUtil.addTripPathToMap(context, map, sTrip, tripPoints, false)
            TripMapUtil.addTripMarkersToMap(context, map, listOf(sTrip))

            // With no bounds the path and markers stay on the map but boundAndDrawn stays false,
            // so a later call draws again.
            if (bounds == null) {
                Timber.d("no trip bounds for trip: %s", sTrip.key)
                return
            }

            // newLatLngBounds with zero padding throws IllegalStateException when the map has not
            // been laid out yet; the error is caught and boundAndDrawn stays false, so the
            // onMapLoaded callback retries.
            try {
                map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
            } catch (ise: IllegalStateException) {
                Timber.d("can't update map for trip: %s", sTrip.key)
                return
            }

            boundAndDrawn = true
        }

        /**
         * Builds the duration text for the share email. Under a minute it gives seconds, under an
         * hour whole minutes, otherwise hours plus any leftover minutes. For 45 that is "45" plus
         * the seconds word, for 150 "2" plus the minutes word, for 3600 only "1" plus the hours
         * word, and for 3725 h = 1 and m = 62 % 60 = 2, so hours and minutes joined by "and".
         */
        private fun getTotalTimeString(totalSeconds: Int): String {
            if (totalSeconds < 60) {
                return String.format("%d %s", totalSeconds, NumberUtil.pluralSecondString(totalSeconds))
            } else if (totalSeconds < 60 * 60) {
                val min = totalSeconds / 60
                return String.format("%d %s", min, NumberUtil.pluralMinuteString(min))
            } else {
                val h = totalSeconds / 3600
                val m = totalSeconds / 60 % 60
                var time = String.format("%d %s", h, NumberUtil.pluralHourString(h))

                if (m > 0) {
                    time = String.format("%d %s and %d %s", h, NumberUtil.pluralHourString(h), m, NumberUtil.pluralMinuteString(m))
                }

                return time
            }
        }

        /**
         * Captures the card as a bitmap, overlays the logo on it and hands the image with the
         * trip's distance to the email share.
         */
        internal fun onShare() {
            val sTrip = trip!!
            Utils.getTimeStringFromSeconds(sTrip.totalTime)
            val totalDistance = sTrip.distance

            val itemImage = ViewUtil.getImageOfView(itemView)
            val shareImage = BitmapUtil.overlayQuavevanLogoOnImage(itemImage, context)

            onShareWithEmail(shareImage, totalDistance)
        }

        /**
         * Builds an email subject from the start date and a body with vehicle nickname, distance
         * to two decimals and duration, saves the image as a PNG and opens a share chooser.
         */
        private fun onShareWithEmail(shareImage: Bitmap, totalDistance: Double) {
            val fileName = context.getString(R.string.trip_share_filename)
            val sTrip = trip!!
            val startDate = Utils.getFormattedDateString(sTrip.startPoint.time, context.getString(R.string.date_format_trip_share))
            val emailSubject = StringUtil.getString(R.string.my_trip_starting) + " " + startDate
            val emailDescription: String

            // Only an exact distance of 1.0 takes the singular mile word; 0.99 or 1.01, for
            // example, takes the plural.
            if (totalDistance == 1.0) {
                emailDescription = (StringUtil.getString(R.string.vehicle) + " " + sTrip.vehicleNick + "\n" +
                        "1 " + StringUtil.getString(R.string.trip) + ", " + NumberUtil.convertToFixedDecimalPlace(totalDistance, 2) +
                        StringUtil.getString(R.string.mile) + ", " + getTotalTimeString(sTrip.totalTime) + "\n\n" +
                        context.getString(R.string.email_post_share_trip))
            } else {
                emailDescription = (StringUtil.getString(R.string.vehicle) + " " + sTrip.vehicleNick + "\n" +
                        "1 " + StringUtil.getString(R.string.trip) + ", " + NumberUtil.convertToFixedDecimalPlace(totalDistance, 2) +
                        StringUtil.getString(R.string.miles) + ", " + getTotalTimeString(sTrip.totalTime) + "\n\n" +
                        context.getString(R.string.email_post_share_trip))
            }

            try {
                val sendIntent: Intent
                // The image is written to the app's external files directory under one fixed name,
                // so each share overwrites the previous file.
                val file = File(context.getExternalFilesDir(null), fileName)
                val stream = FileOutputStream(file)
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shareImage.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.close()

                // A content URI from the app's file provider, together with
                // FLAG_GRANT_READ_URI_PERMISSION, lets the receiving app read the file.
                val uri = QuavevanFileProvider.getFileUri(context, file)
                sendIntent = Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                        .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                        .putExtra(Intent.EXTRA_TEXT, emailDescription)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // FLAG_ACTIVITY_NEW_TASK allows the start from a view context that may not be an
                // activity.
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with_email)))
            } catch (ex: ActivityNotFoundException) {

            } catch (ioe: IOException) {

            }

        }
    }

    /**
     * DiffUtil callback for the trip list; note the constructor takes the new list first and the
     * old list second, matching the call in updateTrips.
     */
    class TripDiff(private val newList: List<Trip>, private val oldList: List<Trip>) : DiffUtil.Callback() {

        /**
         * Trips count as the same item when they are equal, which lets DiffUtil report a move or
         * change instead of a remove and insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList.get(oldItemPosition) == newList.get(newItemPosition)
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Called only for pairs that areItemsTheSame matched; false makes DiffUtil rebind that
         * card with the new trip.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList.get(oldItemPosition).contentsEqual(newList.get(newItemPosition))
        }

    }

    /**
     * Implemented by the host to handle tag and driver changes for a trip card; results can be
     * shown again through updateTrip.
     */
    interface TripMapWidgetListener {
        fun onChangeTag(trip: Trip)
        fun onChangeDriver(trip: Trip)
    }
}
