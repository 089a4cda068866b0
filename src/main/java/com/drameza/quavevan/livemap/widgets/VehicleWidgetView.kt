/*
 * Renders one vehicle's summary card on the live map. It shows the last fix time and date, a
 * reverse-geocoded address, the name, driver, group, status icons, tag dots and a circular photo.
 * Callers push data through set() or update(), and both route into updateViews(). The address
 * lookup runs asynchronously and is tracked by addressSub and lastUpdate, so it is skipped when
 * the location timestamp has not changed. Detaching from the window cancels any pending lookup,
 * and setMotionMonitor() recolors one icon independently of the vehicle data.
 */
package com.drameza.quavevan.livemap.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.managers.LocationManager
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.DateTimeUtil
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.utils.Utils
import com.squareup.picasso.Picasso
import com.drabetix.materialspinner.ContextUtil

import java.util.Date

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * A ConstraintLayout whose children come from the inflated summary layout; every later view lookup
 * goes through findViewById on those children.
 */
class VehicleWidgetView : ConstraintLayout {
    /**
     * Callbacks for the card's host; in this class only onVehicleAction is invoked, from the menu
     * button.
     */
    interface VehicleWidgetItemListener {
        fun onVehicleAction()
        fun onRefresh()
        fun onMaintenance()
    }

    /**
     * Most recent vehicle passed to set() or update(); updateViews() reads it rather than taking a
     * parameter.
     */
    private var vehicle: VehicleLite? = null
    /**
     * Non-null only while a geocode request is in flight; both callbacks clear it, which is how
     * onDetachedFromWindow tells a finished lookup from an abandoned one.
     */
    private var addressSub: Subscription? = null
    /**
     * Timestamp of the location whose time and address were last requested; null forces the next
     * update to geocode again.
     */
    private var lastUpdate: Date? = null
    private var vehicleSub: Subscription? = null
    var listener: VehicleWidgetItemListener? = null

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1)

    /**
     * Inflating with attachToRoot set to true makes the layout's views direct children of this
     * card, so findViewById on this view can reach them.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        // TODO This layout binding is neither good, nor kotlin-approved.
        // Maybe create each widget element as a separate viewgroup?
        LayoutInflater.from(context).inflate(R.layout.widget_item_vehicle_summary, this, true)

        // Clicking the menu button forwards a vehicle action to the listener
        val menuButton = findViewById<ImageView>(R.id.menuButton)
        menuButton.setOnClickListener {
            listener?.onVehicleAction()
        }
    }

    /** Set a vehicle. This performs a full update. */
    fun set(vehicle: VehicleLite?) {
        // set() and update() differ only in the updating flag, which decides whether the motion
        // monitor icon is reset to Gray.
        this.vehicle = vehicle
        // A null vehicle is stored but leaves the views showing whatever was drawn before.
        vehicle?.let {
            updateViews(false)
        }
    }

    /** Update a vehicle. This does not perform a full update. */
    fun update(vehicle: VehicleLite?) {
        this.vehicle = vehicle
        vehicle?.let {
            updateViews(true)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (addressSub != null) {
            // The address never arrived, so let the next update look it up again.
            lastUpdate = null
        }
        // This runs after the lastUpdate check above, because that check depends on addressSub not
        // yet being nulled.
        RxUtils.unsubscribe(addressSub)
        addressSub = null
        RxUtils.unsubscribe(vehicleSub)
        vehicleSub = null
    }

    /**
     * Refreshes every part of the card from the stored vehicle; updating=false is the full path,
     * which also resets the motion monitor.
     */
    private fun updateViews(updating: Boolean) {
        // If we're updating for our initial load, or our last location has changed,
        // update from our vehicle coordinates asynchronously.
        vehicle?.let { vehicle ->
            // If the given vehicle has location data, update it.
            if (vehicle.hasLocation()) {
                // Date comparison here uses equals, so a repeated update with the same fix
                // timestamp keeps the current time, date and address texts and starts no new
                // lookup.
                if (lastUpdate == null || lastUpdate != vehicle.location.timestamp) {
                    // Cancels an older lookup so its late result cannot overwrite the address for
                    // this newer location.
                    RxUtils.unsubscribe(addressSub)

                    // The timestamp is interpreted in UTC before it is formatted into the time
                    // text and the colloquial date text.
                    val time = DateTime(vehicle.location.timestamp, DateTimeZone.UTC)
                    findViewById<TextView>(R.id.vehiclePlaceTime).text = DateTimeUtil.formatTime(time)
                    val date = DateTimeUtil.colloquialDate(time)
                    findViewById<TextView>(R.id.vehiclePlaceDateInGroup).text = date
                    // The same date goes into two views; the group section below decides which one
                    // is visible.
                    findViewById<TextView>(R.id.vehiclePlaceDateInDriver).text = date

                    lastUpdate = vehicle.location.timestamp
                    // The lookup runs on the IO scheduler and its result is delivered on the main
                    // thread, so both callbacks can write to the views directly.
                    addressSub = LocationManager.geocode(vehicle.location.latLng)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .toSingle()
                            .subscribe(object : SingleSubscriber<LocationManager.PlaceAddress>() {
                                override fun onSuccess(value: LocationManager.PlaceAddress?) {
                                    // Clearing this first tells onDetachedFromWindow that the
                                    // lookup finished, so lastUpdate stays valid.
                                    addressSub = null
                                    if (value == null) {
                                        findViewById<TextView>(R.id.vehiclePlaceAddress).text = context.getString(R.string.not_available)
                                    } else {
                                        findViewById<TextView>(R.id.vehiclePlaceAddress).text = value.shortAddress
                                    }
                                }

                                override fun onError(error: Throwable) {
                                    // Every failure is passed to the auth error handler first,
                                    // then logged, and the address falls back to the not-available
                                    // text.
                                    UserModel.handleAuthError(context, error)
                                    Timber.w(error, "Unable to retrieve address from geo")
                                    addressSub = null
                                    findViewById<TextView>(R.id.vehiclePlaceAddress).text = context.getString(R.string.not_available)
                                }
                            })
                }
            } else {
                // With no location, the address shows the not-available text and the time and date
                // texts are blanked.
                findViewById<TextView>(R.id.vehiclePlaceAddress).text = context.getString(R.string.not_available)
                findViewById<TextView>(R.id.vehiclePlaceTime).text = ""
                findViewById<TextView>(R.id.vehiclePlaceDateInGroup).text = ""
                findViewById<TextView>(R.id.vehiclePlaceDateInDriver).text = ""
            }

            findViewById<TextView>(R.id.txtName).text = vehicle.nickname

            // Show vehicle driver
            findViewById<TextView>(R.id.vehicleDriver).text = if (vehicle.driver?.userFullName.isNullOrEmpty()) "Unassigned" else vehicle.driver?.userFullName

            // Show vehicle group.
            if (vehicle.groups != null && vehicle.groups!!.isNotEmpty()) {
                // Only the first group is shown; with a group the date moves into the group row
                // and is hidden in the driver row.
                findViewById<LinearLayout>(R.id.groupSection).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vehicleGroup).text = vehicle.groups!![0].name
                findViewById<TextView>(R.id.vehiclePlaceDateInDriver).visibility = View.GONE
                findViewById<TextView>(R.id.vehiclePlaceDateInGroup).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.groupSection).visibility = View.GONE
                findViewById<TextView>(R.id.vehiclePlaceDateInDriver).visibility = View.VISIBLE
            }

            val battery = findViewById<ImageView>(R.id.imgBattery)
            // All five status icons are made visible on every refresh before they are tinted.
            battery.visibility = View.VISIBLE

            val engine = findViewById<ImageView>(R.id.imgEngine)
            engine.visibility = View.VISIBLE

            val monitor = findViewById<ImageView>(R.id.imgMotionMonitor)
            monitor.visibility = View.VISIBLE

            val gasPump = findViewById<ImageView>(R.id.imgGasPump)
            gasPump.visibility = View.VISIBLE

            val maintenance = findViewById<ImageView>(R.id.imgMaintenance)
            maintenance.visibility = View.VISIBLE

            // Set color of widgets
            when (vehicle.batteryImageColor) {
                "red" -> battery.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP)
                "green" -> battery.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
                else -> battery.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
            }

            // Unlike the battery, whose fallback is Gray, any engine value other than red or
            // yellow, including null, tints Green.
            when (vehicle.engineImageColor) {
                "red" -> engine.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP)
                "yellow" -> engine.setColorFilter(Yellow, PorterDuff.Mode.SRC_ATOP)
                else -> engine.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
            }

            // A full update resets the motion monitor to inactive
            if (!updating) {
                monitor.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
            }

            // The threshold falls back to 15.0 when there is no user.
            val lowFuelTankThreshold = if (UserModel.user() != null) UserModel.user().getLowFuelTankThreshold() else 15.0
            // The fuel level is truncated before the comparison: 14.9 becomes 14, which is below
            // 15.0, so the icon is Red; 15.7 becomes 15, which is not below 15.0, so the icon is
            // Green.
            if (vehicle.fuelLevel == null) {
                gasPump.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
            } else if (vehicle.fuelLevel!!.toInt().toDouble() < lowFuelTankThreshold) {
                gasPump.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP)
            } else {
                gasPump.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
            }

            // maintenanceDue has three states: unknown tints Gray, due tints Red, and not due
            // tints Green.
            if (vehicle.maintenanceDue == null) {
                maintenance.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
            } else if (vehicle.maintenanceDue!!) {
                maintenance.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP)
            } else {
                maintenance.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
            }

            // The tag dots are rebuilt from scratch on each refresh, so repeated updates never
            // stack duplicates.
            findViewById<FlexboxLayout>(R.id.tags).removeAllViews()
            for (tag in vehicle.sortedTags) {
                val pixels = ContextUtil.dpToPx(context, 24f).toInt()
                val tagView = ImageView(context)
                tagView.setImageResource(R.drawable.ic_circle_filled_24dp)
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, which aborts the rest of this refresh.
                tagView.setColorFilter(Color.parseColor(tag.color))
                tagView.layoutParams = FlexboxLayout.LayoutParams(pixels, pixels)
                findViewById<FlexboxLayout>(R.id.tags).addView(tagView)
            }

            val imageUrl = vehicle.imageUrl
            // Both branches crop to a circle; the placeholder drawable is used when Utils.isEmpty
            // reports that the URL is empty.
            if (!Utils.isEmpty(imageUrl)) {
                Picasso.with(context).load(imageUrl).transform(CropCircleTransformation()).into(findViewById<ImageView>(R.id.vehicleImage))
            } else {
                Picasso.with(context).load(R.drawable.vehicles_placeholder_icon).transform(CropCircleTransformation()).into(findViewById<ImageView>(R.id.vehicleImage))
            }

        }
    }

    /**
     * A full set() repaints this icon Gray, so this call must come after set() for its color to
     * stay; update() leaves the icon alone.
     */
    fun setMotionMonitor(shouldSetEnabled: Boolean) {
        val monitor = findViewById<ImageView>(R.id.imgMotionMonitor)
        monitor.visibility = View.VISIBLE
        if (shouldSetEnabled) {
            monitor.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
        } else {
            monitor.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * ARGB color ints applied to the icons with the SRC_ATOP mode, which tints only the icon's own
     * non-transparent pixels.
     */
    companion object {
        private val Gray = -0x646465
        private val Green = -0xd14760
        private val Yellow = -0x259d7
        private val Red = -0x1c878a
    }
}
