/*
 * Shows the detail panel for one selected vehicle on the live map, binding the vehicle, detail,
 * trip-map and monthly/daily stats widgets and answering their callbacks. The parent hands a
 * vehicle in through set or update, and updateWidgets then either reloads the full vehicle and its
 * starting insights or only pushes the new state to the widgets, depending on whether the vehicle
 * is the same one. Each background request runs on the io scheduler and delivers on the main
 * thread. Its Subscription is kept in a field that its callbacks null and that clearContent
 * cancels. Menu actions and results from launched activities flow back through onActivityResult to
 * the parent VehicleInfoListener or into trip updates, and set, update and most handlers use
 * view!! and vehicle!!, so they need a created view and a selected vehicle.
 */
package com.drameza.quavevan.livemap

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.drameza.quavevan.R
import com.drameza.quavevan.activities.FuelFinderActivity
import com.drameza.quavevan.dialogs.base.AlertBottomDialog
import com.drameza.quavevan.entities.MotionMonitor
import com.drameza.quavevan.entities.Place
import com.drameza.quavevan.entities.Tag
import com.drameza.quavevan.entities.Trip
import com.drameza.quavevan.entities.User
import com.drameza.quavevan.entities.UserRule
import com.drameza.quavevan.entities.Vehicle
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.entities.insight.VehicleInsights
import com.drameza.quavevan.livemap.widgets.DailyStatsWidgetView
import com.drameza.quavevan.livemap.widgets.MonthlyStatsWidgetView
import com.drameza.quavevan.livemap.widgets.TripMapWidgetView
import com.drameza.quavevan.livemap.widgets.VehicleStatsListener
import com.drameza.quavevan.livemap.widgets.VehicleWidgetDetailView
import com.drameza.quavevan.livemap.widgets.VehicleWidgetView
import com.drameza.quavevan.maintenance.VehicleServiceActivity
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.places.PlaceActivity
import com.drameza.quavevan.users.SelectDriverActivity
import com.drameza.quavevan.utils.DirectionsUtil
import com.drameza.quavevan.utils.FragmentUtils
import com.drameza.quavevan.utils.MsgUtil
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.vehicle.VehicleEditActivity
import com.kennyc.bottomsheet.BottomSheet
import com.kennyc.bottomsheet.BottomSheetListener
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem

import java.util.Calendar

import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormat

import rx.CompletableSubscriber
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts as the listener for the vehicle, detail, stats and trip-map widgets, which onViewCreated
 * wires to it; the hosting parent is expected to implement VehicleInfoListener.
 */
class VehicleInfoFragment : Fragment(), VehicleWidgetView.VehicleWidgetItemListener,
    VehicleStatsListener,
    TripMapWidgetView.TripMapWidgetListener {

    companion object {
        /**
         * Request codes for startActivityForResult, matched in onActivityResult, so each must stay
         * distinct; REQUEST_FUEL_FINDER has no branch there, so that result is not acted on.
         */
        internal val REQUEST_MAINTENANCE = 100
        internal val REQUEST_FUEL_FINDER = 101
        internal val REQUEST_ADD_PLACE = 102
        internal val REQUEST_DRIVER = 103
    }

    /**
     * Vehicle currently shown; null before set and after deselectVehicle, and updateWidgets
     * returns early while it is null.
     */
    internal var vehicle: VehicleLite? = null
    /**
     * Handle for the latest trip tag or driver update; nulled by its callbacks and cancelled by
     * clearContent.
     */
    internal var updateSub: Subscription? = null
    /**
     * Handle for the fetch of the full Vehicle, which is needed only to read its motion monitor.
     */
    internal var vehicleSub: Subscription? = null
    /**
     * Handle for the pending add-rule or delete-rule request of the motion monitor.
     */
    var ruleSub: Subscription? = null

    /**
     * Last known monitor, taken from the fetched Vehicle or built locally after a rule is added;
     * whether it is active decides if the menu offers stopping or starting one.
     */
    internal var motionMonitor: MotionMonitor? = null

    /**
     * Registered in onResume and unregistered then nulled in onPause; the null check keeps it from
     * being registered twice.
     */
    private var tripsUpdatedReceiver: BroadcastReceiver? = null

    /**
     * Last motion flag seen in a trips_updated broadcast; the trip map refreshes only when the
     * flag changes, and it starts false, so the first broadcast reporting motion triggers a
     * refresh.
     */
    private var wasVehicleInMotion: Boolean = false

    /**
     * Looked up again on every access through FragmentUtils.getParent and can be null; callers
     * dereference it with !!.
     */
    internal val listener: VehicleInfoListener?
        get() = FragmentUtils.getParent(this, VehicleInfoListener::class.java)

    /**
     * Trip whose driver is being changed, held from onChangeDriver until the REQUEST_DRIVER result
     * arrives.
     */
    private var tripStash: Trip? = null
    internal var tripsSub: Subscription? = null
    /**
     * Shared by the starting and the paged insights requests, so starting one cancels whichever is
     * still pending.
     */
    internal var statsSub: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vehicle_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the scroll view take focus ahead of its children, so that focus moving to a child
        // widget does not take the panel with it.
        view.findViewById<NestedScrollView>(R.id.scrollView).isFocusableInTouchMode = true
        view.findViewById<NestedScrollView>(R.id.scrollView).descendantFocusability =
            ViewGroup.FOCUS_BEFORE_DESCENDANTS

        // set listeners on widgets
        view.findViewById<TripMapWidgetView>(R.id.tripsMapWidget).listener = this
        view.findViewById<VehicleWidgetView>(R.id.vehicleWidget).listener = this
        view.findViewById<VehicleWidgetDetailView>(R.id.vehicleWidgetDetail)
            .setListener(this)
        view.findViewById<MonthlyStatsWidgetView>(R.id.monthlyStatsWidget).setListener(this)
        view.findViewById<DailyStatsWidgetView>(R.id.dailyStatsWidget).listener = this
        // Dereferences vehicle at click time, so a vehicle must be selected whenever the fuel row
        // is visible.
        view.findViewById<View>(R.id.fuelLayout).setOnClickListener {
            startActivityForResult(Intent(context, FuelFinderActivity::class.java).putExtra("vehicleKey", vehicle!!.key), REQUEST_FUEL_FINDER)
        }
    }

    /**
     * A zero-velocity fling replaces any fling still running, so leftover momentum does not undo
     * the jump to the top that follows.
     */
    fun scrollTop() {
        view!!.findViewById<NestedScrollView>(R.id.scrollView).fling(0)
        view!!.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
    }

    /**
     * Clears content before dropping the vehicle, and clearContent needs the view to still exist.
     */
    fun deselectVehicle() {
        clearContent()
        vehicle = null
    }

    /**
     * Always treated as a new vehicle: same is false, so the full reload runs even if the same
     * vehicle is set again.
     */
    fun set(vehicle: VehicleLite) {
        this.vehicle = vehicle
        view!!.findViewById<VehicleWidgetView>(R.id.vehicleWidget).set(vehicle)
        updateWidgets(false)
    }

    fun update(vehicle: VehicleLite) {
        // Compared with VehicleLite equality. For example, update with an equal vehicle makes same
        // true and only pushes state to the detail and trip-map widgets, while a different vehicle
        // reloads everything as set does.
        val same = vehicle == this.vehicle
        this.vehicle = vehicle

        // update
        view!!.findViewById<VehicleWidgetView>(R.id.vehicleWidget).update(vehicle)

        updateWidgets(same)
    }

    /**
     * Either a full reload (new vehicle) that refetches the vehicle and its starting insights and
     * resets the detail and trip-map widgets, or a light update that passes the new state to those
     * two widgets.
     */
    private fun updateWidgets(same: Boolean) {
        if (vehicle == null) {
            return
        }

        if (!same) {
            // Cancels the fetch for any earlier vehicle so that a slow reply cannot overwrite the
            // state of the current one.
            RxUtils.unsubscribe(vehicleSub)
            vehicleSub = DataModel.getVehicleByKey(vehicle!!.key, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<Vehicle>() {
                    override fun onSuccess(value: Vehicle) {
                        vehicleSub = null

                        motionMonitor = value.motionMonitor
                        // The widget shows an active monitor only when the vehicle has one and it
                        // reports isActive.
                        view!!.findViewById<VehicleWidgetView>(R.id.vehicleWidget)
                            ?.setMotionMonitor(
                                motionMonitor != null && motionMonitor!!.isActive
                            )
                    }

                    override fun onError(error: Throwable) {
                        vehicleSub = null

                        // Failures go to the shared auth-error handler; context may already be
                        // null if the fragment has detached.
                        UserModel.handleAuthError(context, error)
                    }
                })

            // Cancels earlier insights before asking for the first batch of the new vehicle.
            RxUtils.unsubscribe(statsSub)
            statsSub = UserModel.getStartingInsightsForVehicle(vehicle!!.key)
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<List<VehicleInsights>>() {
                    override fun onSuccess(value: List<VehicleInsights>) {
                        statsSub = null

                        // Both stats widgets receive the same list together with the vehicle it
                        // belongs to.
                        view!!.findViewById<MonthlyStatsWidgetView>(R.id.monthlyStatsWidget)
                            .setVehicleInsights(vehicle!!, value)
                        view!!.findViewById<DailyStatsWidgetView>(R.id.dailyStatsWidget)
                            .setVehicleInsights(vehicle!!, value)
                    }

                    override fun onError(error: Throwable) {
                        statsSub = null
                    }
                })

            // refresh
            view!!.findViewById<VehicleWidgetDetailView>(R.id.vehicleWidgetDetail)
                .setVehicle(vehicle!!)
            view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget).setVehicle(vehicle!!)
        } else {
            // just update
            view!!.findViewById<VehicleWidgetDetailView>(R.id.vehicleWidgetDetail)
                .updateVehicle(vehicle!!)
            view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget)
                .updateVehicle(vehicle!!)
        }
    }

    /**
     * Called by a stats widget when it needs more data. It cancels any pending insights request,
     * including a starting one, and hands the extra batch to updateVehicleInsights instead of
     * replacing the set.
     */
    override fun needMoreVehicleStats() {
        RxUtils.unsubscribe(statsSub)
        statsSub = UserModel.getMoreInsightsForVehicle(vehicle!!.key)
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleSubscriber<List<VehicleInsights>>() {
                override fun onSuccess(value: List<VehicleInsights>) {
                    statsSub = null

                    view!!.findViewById<MonthlyStatsWidgetView>(R.id.monthlyStatsWidget)
                        .updateVehicleInsights(value)
                    view!!.findViewById<DailyStatsWidgetView>(R.id.dailyStatsWidget)
                        .updateVehicleInsights(value)
                }

                override fun onError(error: Throwable) {
                    statsSub = null
                }
            })
    }

    override fun onResume() {
        super.onResume()

        if (tripsUpdatedReceiver == null) {
            tripsUpdatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast without the extra counts as not in motion.
                    val vehicleMotion = intent.getBooleanExtra("extra.vehicle_status", false)
                    // Refreshes only on a change. For example, successive flags false, false, true
                    // refresh the trip map once, on the third broadcast.
                    if (wasVehicleInMotion != vehicleMotion) {
                        view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget)
                            .refresh(true)
                        wasVehicleInMotion = vehicleMotion
                    }
                }
            }

            // LocalBroadcastManager delivers only within this process; registration needs the
            // fragment to be attached to an activity.
            LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver(tripsUpdatedReceiver!!,
                    IntentFilter("trips_updated"))
        }
    }

    override fun onPause() {
        super.onPause()

        if (tripsUpdatedReceiver != null) {
            // Nulling the receiver after unregistering lets the next onResume create and register
            // a fresh one.
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(tripsUpdatedReceiver!!)
            tripsUpdatedReceiver = null
        }
    }

    /**
     * Clears the stats widgets and cancels pending vehicle, stats, trip, update and rule requests, so their
     * callbacks do not reach for the view. Each handle is reset to null.
     */
    private fun clearContent() {
        view!!.findViewById<DailyStatsWidgetView>(R.id.dailyStatsWidget).clear()
        view!!.findViewById<MonthlyStatsWidgetView>(R.id.monthlyStatsWidget).clear()

        RxUtils.unsubscribe(statsSub)
        statsSub = null
        RxUtils.unsubscribe(tripsSub)
        tripsSub = null
        RxUtils.unsubscribe(updateSub)
        updateSub = null
        RxUtils.unsubscribe(ruleSub)
        ruleSub = null
        RxUtils.unsubscribe(vehicleSub)
        vehicleSub = null
    }

    override fun onDestroyView() {
        // Runs before super, while the view is still reachable, which clearContent needs for its
        // findViewById calls.
        clearContent()
        super.onDestroyView()
    }

    /**
     * Builds the vehicle actions sheet with item ids 2 to 6 that onSheetItemSelected dispatches
     * on. Settings shows only for admins, directions only when the vehicle has a location, and
     * mark location only when both hold; motion monitor and refresh always show.
     */
    private fun showVehicleActionsMenu() {
        val menu = BottomSheet.Builder(context!!, R.style.BottomSheetStyle)

        val user = UserModel.user()
        if (user!!.isAdmin) {
            menu.addMenuItem(BottomSheetMenuItem(context,
                2,
                resources.getString(R.string.widget_item_vehicle_settings),
                R.drawable.ic_directions_car_white_24dp))
        }
        menu.addMenuItem(BottomSheetMenuItem(context,
            3,
            resources.getString(R.string.widget_item_motion_monitor),
            R.drawable.ic_connected_car_24dp))
        if (vehicle!!.hasLocation()) {
            menu.addMenuItem(BottomSheetMenuItem(context,
                4,
                resources.getString(R.string.widget_item_directions),
                R.drawable.ic_directions_white_24dp))

            // only admins can do this
            val currentUser = UserModel.user()
            if (currentUser!!.isAdmin) {
                menu.addMenuItem(BottomSheetMenuItem(context,
                    5,
                    resources.getString(R.string.widget_item_mark_location),
                    R.drawable.ic_place_white_24dp))
            }
        }
        menu.addMenuItem(BottomSheetMenuItem(context,
            6,
            resources.getString(R.string.widget_item_refresh),
            R.drawable.ic_autorenew_white_24dp))

        menu.setListener(object : BottomSheetListener {
            override fun onSheetDismissed(bs: BottomSheet, value: Any?, position: Int) {}

            override fun onSheetItemSelected(bs: BottomSheet, menuItem: MenuItem?, value: Any?) {
                // A null menu item matches no branch, so nothing happens.
                when (menuItem?.getItemId()) {
                    2 -> editVehicleProfile(vehicle)
                    3 -> motionMonitor(vehicle)
                    4 -> getDirections()
                    5 -> addPlace()
                    // Refresh is handed straight to the parent.
                    6 -> listener!!.onRefresh()
                }
            }

            override fun onSheetShown(bs: BottomSheet, value: Any?) {}
        }).show()
    }

    private fun editVehicleProfile(vehicle: VehicleLite?) {
        // CLEAR_TOP reuses an existing editor further down the task stack instead of stacking
        // another one.
        startActivity(Intent(context, VehicleEditActivity::class.java)
                .putExtra("vehicleKey", vehicle!!.key)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    /**
     * See if existing motion monitor exists. If yes, handle as such. If not, set a new one
     */
    private fun motionMonitor(vehicle: VehicleLite?) {
        if (vehicle == null) return
        // An active monitor gets a stop dialog, with the time left when an end date is known;
        // otherwise the user picks a duration for a new one.
        if (motionMonitor != null && motionMonitor!!.isActive) {
            var msg = getString(R.string.stop_alert)
            if (motionMonitor?.endDate != null) {
                msg += "\n\nTime Remaining\n"
                // Prints the time from now to endDate in days, hours and minutes, since seconds
                // and millis are dropped; for example 1 day 3 h 20 min 45 s left is printed as 1
                // day, 3 hours and 20 minutes.
                msg += PeriodFormat.getDefault().print(Period(
                    DateTime.now(),
                    DateTime(if (motionMonitor != null) motionMonitor!!.endDate else null),
                    PeriodType.dayTime().withMillisRemoved().withSecondsRemoved())
                )
            }

            AlertBottomDialog.Builder(context!!)
                .setFocusBackgroundEnabled(true)
                .setTitle("Motion Monitor")
                .setMessage(msg)
                .setPositiveButton("Stop") { dialog, which ->
                    dialog.dismiss()
                    // Uses the key of the current monitor; stopMotionMonitor ignores a null or
                    // empty key.
                    stopMotionMonitor(motionMonitor?.key)
                }
                .setNeutralButton("Continue") { dialog, which -> dialog.dismiss() }
                .show()
        } else {
            // set up new motion monitor
            AlertBottomDialog.Builder(context!!)
                .setFocusBackgroundEnabled(true)
                .setTitle("Motion Monitor")
                .setMessage(R.string.receive_alert_about_unexpected_motion)
                .setItems(resources.getStringArray(R.array.motion_monitor_items)) {
                        dialog, which ->
                    dialog.dismiss()
                    // which is the index of the picked entry in motion_monitor_items, which
                    // startMotionMonitor maps to a duration.
                    startMotionMonitor(vehicle.key, which)
                }
                .setNeutralButton("Cancel") { dialog, which -> dialog.dismiss() }
                .show()
        }
    }

    private fun stopMotionMonitor(motionMonitorKey: String?) {
        // Without a rule key there is nothing to delete.
        if (motionMonitorKey.isNullOrEmpty()) {
            return
        }

        // turn off now
        DataModel.deleteRule(motionMonitorKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableSubscriber {
                // A Completable hands its Subscription over here instead of returning it, so it is
                // stored to let clearContent cancel the delete.
                override fun onSubscribe(d: Subscription?) {
                    ruleSub = d
                }

                override fun onCompleted() {
                    ruleSub = null

                    // Marks the local monitor expired instead of fetching the vehicle again, and
                    // the widget shows no active monitor.
                    motionMonitor?.setStatus("expired")
                    view!!.findViewById<VehicleWidgetView>(R.id.vehicleWidget)
                        .setMotionMonitor(false)
                }

                override fun onError(e: Throwable?) {
                    ruleSub = null

                    // If the fragment has detached, the toast receives a null context and a null
                    // message.
                    MsgUtil.showLongToast(context,
                        if ((context != null)) requireContext().getString(R.string.unable_to_inactivate_rule) else null)
                }
            })
    }

    /**
     * Create a new user rule attached to the vehicle
     *
     * @param vehicleKey Key of vehicle
     * @param which      Which index of the motion monitor list was selected
     */
    private fun startMotionMonitor(vehicleKey: String, which: Int) {
        // Maps the picked index to a duration: 0 adds 1 hour, 1 adds 12 hours, 2 adds 1 day, 3
        // adds 7 days and 4 adds 14 days; any other index leaves the calendar unchanged.
        val cal = Calendar.getInstance()
        val startDate = cal.time

        when (which) {
            0 -> cal.add(Calendar.HOUR, 1)
            1 -> cal.add(Calendar.HOUR, 12)
            2 -> cal.add(Calendar.DATE, 1)
            3 -> cal.add(Calendar.DATE, 7)
            4 -> cal.add(Calendar.DATE, 14)
        }

        val endDate = cal.time

        // add condition
        // NOTE: only trigger a start event
        val conditions: MutableList<UserRule.Condition> = ArrayList()
        // End and start are equal only when the index was outside 0 to 4, and then the condition
        // gets no end time.
        conditions.add(UserRule.Condition(
            "DateTimeCondition",
            startDate,
            if (startDate == endDate) null else endDate,
            null)
        )
        // Ties the rule to this vehicle.
        conditions.add(UserRule.Condition("VehicleCondition",
            null,
            null,
            vehicleKey))

        // add action
        val actions: MutableList<UserRule.Action> = ArrayList()
        actions.add(UserRule.Action("MotionMonitorNotificationAction"))

        // Triggers
        val triggers: MutableList<String?> = ArrayList()
        triggers.add("TripStart")

        // The rule fires on the TripStart trigger, for this vehicle, within the date window, and
        // runs the notification action.
        ruleSub = DataModel.addRule(
            UserRule(
                actions,
                conditions,
                triggers)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<UserRule>() {
                override fun onSuccess(value: UserRule) {
                    ruleSub = null

                    view!!.findViewById<VehicleWidgetView>(R.id.vehicleWidget)
                        .setMotionMonitor(true)

                    // Builds the local monitor from the saved rule, reading the window from
                    // conditions[0], which relies on the returned rule keeping the
                    // DateTimeCondition first.
                    motionMonitor = MotionMonitor()
                    motionMonitor!!.setStatus("active")
                    motionMonitor!!.startDate = value.conditions[0].startTime
                    motionMonitor!!.endDate = value.conditions[0].endTime
                    motionMonitor!!.key = (value.key)
                }

                override fun onError(error: Throwable) {
                    ruleSub = null

                    MsgUtil.showLongToast(context,
                        if ((context != null)) requireContext().getString(R.string.unable_to_activate_rule) else null)
                }
            })
    }

    internal fun addPlace() {
        // Does nothing when the vehicle has no location. Otherwise the place editor opens with a
        // default place at the vehicle's position, with a time window from midnight to the last
        // second of the day.
        if (vehicle!!.hasLocation()) {
            val place: Place = Place.newDefault(vehicle!!.location.latLng,
                LocalTime(0, 0, 0, 0),
                LocalTime(23, 59, 59, 59))
            startActivityForResult(Intent(context, PlaceActivity::class.java)
                .putExtra("place", place),
                REQUEST_ADD_PLACE)
        }
    }

    internal fun getDirections() {
        // Unlike addPlace, this tolerates a null vehicle.
        if (vehicle != null && vehicle!!.hasLocation()) {
            DirectionsUtil.getDirections(vehicle!!.location.latLng)
        }
    }

    override fun onVehicleAction() {
        showVehicleActionsMenu()
    }

    override fun onMaintenance() {
        // An OK result from the maintenance screen makes onActivityResult tell the parent that
        // maintenance changed.
        startActivityForResult(Intent(context, VehicleServiceActivity::class.java)
            .putExtra("vehicleKey", vehicle!!.key),
            VehicleInfoFragment.REQUEST_MAINTENANCE)
    }

    override fun onRefresh() {
        listener!!.onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == VehicleInfoFragment.REQUEST_MAINTENANCE) {
            listener!!.onMaintenanceUpdated()
        } else if (requestCode == VehicleInfoFragment.REQUEST_ADD_PLACE) {
            listener!!.onPlacesUpdated()
        } else if (VehicleInfoFragment.REQUEST_DRIVER == requestCode) {
            // A missing driver extra reaches updateTripDriver as null, which sends an empty driver
            // key.
            updateTripDriver(data!!.getParcelableExtra("driver"))
        }
    }

    /**
     * Sheet of trip tags where each item id is the tag's index in the current TripTag list, 100
     * clears the tag and -1 cancels. The list is read again on selection, so the index assumes the
     * tags have not changed while the sheet was open.
     */
    override fun onChangeTag(trip: Trip) {
        val menu = BottomSheet.Builder(context!!, R.style.BottomSheetStyle)

        val tags = DataModel.getCurrentTags(DataModel.TagType.TripTag)
        var i = 0
        val size = tags.size
        while (i < size) {
            val tag = tags[i]
            val tagItem = BottomSheetMenuItem(context,
                i,
                "Tag as " + tag.value,
                context!!.resources.getDrawable(R.drawable.ic_tag_24dp).mutate().also {
                    // mutate gives each item its own drawable state, so tinting one tag's icon
                    // does not recolor the others.
                    it.setColorFilter(Color.parseColor(tag.color), PorterDuff.Mode.SRC_IN)
                })
            menu.addMenuItem(tagItem)
            ++i
        }

        menu
            .addMenuItem(BottomSheetMenuItem(context, 100, "Clear Tags", null))
            .addMenuItem(BottomSheetMenuItem(context, -1, "Cancel", null))
            .setListener(object : BottomSheetListener {
                override fun onSheetItemSelected(sheet: BottomSheet, menuItem: MenuItem?,
                    `object`: Any?) {
                    if (menuItem != null) {
                        if (menuItem.itemId == 100) {
                            this@VehicleInfoFragment.clearTag(trip)
                        } else if (menuItem.itemId >= 0) {
                            val tag = DataModel
                                .getCurrentTags(DataModel.TagType.TripTag)[menuItem.itemId]
                            selectTag(trip, tag)
                        }
                    }
                }

                override fun onSheetDismissed(sheet: BottomSheet, `object`: Any?, dismissEvent: Int) {

                }

                override fun onSheetShown(sheet: BottomSheet, `object`: Any?) {

                }
            })
            .show()
    }

    internal fun selectTag(trip: Trip, tag: Tag) {
        // Sends the tag's value and swaps the updated trip returned by the server into the trip
        // map.
        updateSub = DataModel.updateTripTag(trip.key, tag.value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<Trip>() {
                override fun onSuccess(value: Trip) {
                    updateSub = null
                    view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget)
                        .updateTrip(value)
                }

                override fun onError(error: Throwable) {
                    UserModel.handleAuthError(context, error)
                    updateSub = null
                }
            })
    }

    internal fun clearTag(trip: Trip) {
        // Uses the same update call as selectTag but with an empty tag value.
        updateSub = DataModel.updateTripTag(trip.key, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<Trip>() {
                override fun onSuccess(value: Trip) {
                    updateSub = null

                    view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget)
                        .updateTrip(value)
                }

                override fun onError(error: Throwable) {
                    UserModel.handleAuthError(context, error)
                    updateSub = null
                }
            })
    }

    override fun onChangeDriver(trip: Trip) {
        // Stashes the trip, because only the chosen driver comes back in the activity result. The
        // current driver's key, or an empty one, is passed so the picker can show the current
        // choice.
        tripStash = trip
        startActivityForResult(
            Intent(context, SelectDriverActivity::class.java)
                .putExtra("driverKey", if (trip.driver != null) trip.driver!!.key else ""),
            VehicleInfoFragment.REQUEST_DRIVER
        )

        // enter
        activity!!.overridePendingTransition(R.anim.slide_up, R.anim.no_change)
    }

    internal fun updateTripDriver(user: User?) {
        // Without a stashed trip the result is dropped. A null user sends an empty driver key, and
        // the stash is not cleared afterwards.
        if (tripStash != null) {
            val key = if (user != null) user.key else ""

            updateSub = DataModel.updateTripDriver(tripStash!!.key, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<Trip>() {
                    override fun onSuccess(value: Trip) {
                        updateSub = null

                        view!!.findViewById<TripMapWidgetView>(R.id.tripsMapWidget)
                            .updateTrip(value)
                    }

                    override fun onError(error: Throwable) {
                        UserModel.handleAuthError(context, error)
                        updateSub = null
                    }
                })
        }
    }

    // parent listener
    interface VehicleInfoListener {
        /**
         * Called after the maintenance screen returns OK.
         */
        fun onMaintenanceUpdated()
        /**
         * Called after the place editor returns OK.
         */
        fun onPlacesUpdated()
        /**
         * Called from the actions sheet's refresh item and from the widgets' refresh callback.
         */
        fun onRefresh()
    }
}
