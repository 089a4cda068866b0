/*
 * Shows a vehicle's engine, battery, fuel and maintenance health as tinted icons and texts inside
 * one inflated layout, and links to trouble codes and related offers. A caller sets a listener and
 * hands in a VehicleLite through setVehicle or updateVehicle. Both store it and run update, which
 * makes the four sections visible and then refreshes each one from the stored vehicle. Engine and
 * battery refreshes may start an offers lookup, and the maintenance refresh starts an actions
 * lookup; each runs on the io scheduler, delivers on the main thread, and keeps its Subscription
 * in a field so a later refresh or detaching from the window can cancel it. Every refresh reads
 * the vehicle field with !!, so a vehicle must be set before update runs or the engine section is
 * tapped.
 */
package com.drameza.quavevan.livemap.widgets

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drameza.quavevan.R
import com.drameza.quavevan.components.FuelLevelMeter
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.entities.maintenence.MaintenanceAction
import com.drameza.quavevan.entities.maintenence.UrgencyState
import com.drameza.quavevan.entities.offers.Offer
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.model.VehicleMaintenance
import com.drameza.quavevan.perks.OfferDetailsActivity
import com.drameza.quavevan.perks.OfferServiceConfirmationActivity
import com.drameza.quavevan.utils.NumberUtil
import com.drameza.quavevan.utils.OfferUtils
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.vehicle.TroubleCodesActivity

import java.util.Locale

import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleWidgetDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Holds the last vehicle handed in; it is null until setVehicle or updateVehicle runs, and
     * every refresh and the engine click read it with !!.
     */
    private var vehicle: VehicleLite? = null
    private var listener: VehicleWidgetView.VehicleWidgetItemListener? = null
    /**
     * Pending subscriptions: offersSub for engine offers, batterySub for the battery offer,
     * maintenanceSub for maintenance actions. Each is set to null when its lookup finishes or
     * fails, so a non-null value means that lookup is still running.
     */
    private var offersSub: Subscription? = null
    private var batterySub: Subscription? = null
    private var maintenanceSub: Subscription? = null

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_item_vehicle_detail, this, true)
        // The maintenance section only forwards the tap to the listener; if no listener has been
        // set, the tap does nothing.
        findViewById<RelativeLayout>(R.id.maintenanceLayout).setOnClickListener {
            listener?.onMaintenance()
        }
        findViewById<LinearLayout>(R.id.engineLayout).setOnClickListener {
            // Opens the trouble codes screen only when the vehicle reports active codes, passing
            // its key as the "vehicleKey" extra; the tap assumes a vehicle has already been set.
            if (vehicle!!.hasActiveTroubleCodes!!)
                context.startActivity(Intent(context, TroubleCodesActivity::class.java).putExtra("vehicleKey", vehicle!!.key))
        }
    }

    fun setListener(listener: VehicleWidgetView.VehicleWidgetItemListener) {
        this.listener = listener
    }

    /**
     * setVehicle and updateVehicle do the same work: they replace the stored vehicle and redraw
     * all sections.
     */
    fun setVehicle(vehicle: VehicleLite) {
        this.vehicle = vehicle
        update()
    }

    fun updateVehicle(vehicle: VehicleLite) {
        this.vehicle = vehicle
        update()
    }

    private fun update() {
        // Sections are shown again first because updateEngineHealth and updateFuelLevel may hide
        // them; without this, a section hidden for one vehicle would stay hidden for the next.
        findViewById<RelativeLayout>(R.id.maintenanceLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.fuelLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.engineLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.batteryLayout).visibility = View.VISIBLE
        updateEngineHealth()
        updateBatteryHealth()
        updateFuelLevel()
        updateMaintenance()
    }

    private fun updateBatteryHealth() {
        // Cancels a battery offer lookup still running from the last refresh, so its late result
        // cannot show a perk for an older state.
        RxUtils.unsubscribe(batterySub)
        batterySub = null
        val batteryVoltage = vehicle!!.batteryVolts
        val convertedVoltage = NumberUtil.convertToFixedDecimalPlace(batteryVoltage, 1)
        // Picks the branch from batteryImageColor; any other value matches none of them and leaves
        // the battery views as the last update left them.
        when
        {
            vehicle!!.batteryImageColor == "red"->{
            findViewById<ImageView>(R.id.imgBatteryHealth).setColorFilter(Red, PorterDuff.Mode.SRC_ATOP)
            findViewById<TextView>(R.id.txtBatteryHealth).setText(R.string.battery_red)

            // A positive voltage is placed in the text between the prefix and suffix strings; a
            // voltage of zero or below falls back to a fixed low-battery text.
            if (batteryVoltage > 0){
                findViewById<TextView>(R.id.txtBatteryHealthDescription).text = resources.getString(R.string.battery_low_sub_text_prefix)+" "+convertedVoltage+" "+resources.getString(R.string.battery_low_sub_text_suffix)
            }else{
                findViewById<TextView>(R.id.txtBatteryHealthDescription).setText(R.string.battery_low_sub_text)
            }
            // The perk row is hidden first, and setUpBatteryPerk shows it only if a battery offer
            // comes back, so only the red state can show a battery perk.
            findViewById<LinearLayout>(R.id.batteryPerkLayout).visibility = View.GONE
            setUpBatteryPerk()
        }
            vehicle!!.batteryImageColor == "green"->{
            findViewById<ImageView>(R.id.imgBatteryHealth).setColorFilter(Green, PorterDuff.Mode.SRC_ATOP)
            findViewById<TextView>(R.id.txtBatteryHealth).setText(R.string.battery_green)
            findViewById<TextView>(R.id.txtBatteryHealthDescription).text = resources.getString(R.string.battery_low_sub_text_prefix)+" "+convertedVoltage+" "+resources.getString(R.string.volts)
            findViewById<LinearLayout>(R.id.batteryPerkLayout).visibility = View.GONE

        }
            vehicle!!.batteryImageColor == "gray"->{
            findViewById<ImageView>(R.id.imgBatteryHealth).setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP)
                findViewById<TextView>(R.id.txtBatteryHealth).text = resources.getString(R.string.analyzing)
                findViewById<TextView>(R.id.txtBatteryHealthDescription).text = resources.getString(R.string.battery_gray_widget)
            findViewById<LinearLayout>(R.id.batteryPerkLayout).visibility = View.GONE

        }
    }
    }

    private fun updateFuelLevel() {
        // A missing or negative fuel level hides the fuel section; a level of zero is still shown.
        if(vehicle!!.fuelLevel==null || vehicle!!.fuelLevel!! < 0){
            findViewById<RelativeLayout>(R.id.fuelLayout).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.fuelLayout).visibility = View.VISIBLE
            // The signed-in user's lowFuelTankThreshold is used, or 15.0 when there is no user.
            // With a threshold of 15.0, a fuel level of 10 tints the icon Red, while 15 or 20
            // tints it Green, because the test is strictly less than.
            val lowFuelTankThreshold = if(UserModel.user() != null) {
                UserModel.user()!!.lowFuelTankThreshold
            }else{
                15.0
            }
            val imageColor = if(vehicle!!.fuelLevel!!.toDouble() < lowFuelTankThreshold) {
                Red
            }else{
                Green
            }
            findViewById<ImageView>(R.id.imgFuel).setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP)
            if(UserModel.user() != null){
                // The meter takes the threshold as an Int, so a threshold of 15.7 is passed here
                // as 15, while the tint above compares against 15.7.
                findViewById<FuelLevelMeter>(R.id.fuelMeter).setProgress(UserModel.user()!!.lowFuelTankThreshold.toInt(), vehicle!!.fuelLevel!!)
            }else{
                findViewById<FuelLevelMeter>(R.id.fuelMeter).setProgress(15, vehicle!!.fuelLevel!!)
            }
        }
    }

    /**
     * Without a signed-in user no offers are fetched, and the perk row stays hidden.
     */
    private fun setUpBatteryPerk() {
        if (UserModel.user() == null) return
        // toSingle turns the offers stream into one result; the subscriber runs on the main
        // thread, so it may touch views directly.
        batterySub = DataModel.getOffers(UserModel.user()!!.key, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(object : SingleSubscriber<List<Offer>>() {
            override fun onSuccess(perks: List<Offer>) {
                batterySub = null

                // Each found offer gets a fresh click listener on the row, which replaces any
                // listener set by an earlier lookup.
                val batteryOffer = OfferUtils.findBatteryOffers(perks)
                if (batteryOffer != null) {
                    findViewById<LinearLayout>(R.id.batteryPerkLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.batteryPerkLayout).setOnClickListener {
                        val bundle = Bundle()
                        // An accepted offer opens the confirmation screen and any other offer
                        // opens the details screen; either screen gets the offer as a Serializable
                        // under "offer".
                        if (batteryOffer.isOfferAccepted!!) {
                            val intent = Intent(context, OfferServiceConfirmationActivity::class.java)
                            bundle.putSerializable("offer", batteryOffer)
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, OfferDetailsActivity::class.java)
                            bundle.putSerializable("offer", batteryOffer)
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        }
                    }
                }
            }

            override fun onError(error: Throwable) {
                // Errors go to UserModel.handleAuthError with this view's context, and the perk
                // row stays hidden.
                batterySub = null
                UserModel.handleAuthError(context, error)
            }
        })
    }

    internal fun updateEngineHealth() {
        // Cancels an engine offers lookup from a previous refresh before the colour branch may
        // start a new one in findEnginePerks.
        RxUtils.unsubscribe(offersSub)
        offersSub = null
        findViewById<ImageView>(R.id.imgEngineHealth).visibility = View.VISIBLE
        // "green" shows the status text with no perk lookup, and "yellow" and "red" show their
        // text and look for engine offers. Any other value, null included, hides the whole engine
        // section until the next update shows it again.
        when (vehicle!!.engineImageColor) {
            "green" -> {
                findViewById<ImageView>(R.id.imgEngineHealth).setColorFilter(Green, android.graphics.PorterDuff.Mode.SRC_ATOP)
                findViewById<RelativeLayout>(R.id.layoutEngineHealth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtEngineHealth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtEngineHealth).text = resources.getString(R.string.engine_green)
                findViewById<LinearLayout>(R.id.enginePerkLayout).visibility = View.GONE
            }

            "yellow" -> {
                findViewById<ImageView>(R.id.imgEngineHealth).setColorFilter(Yellow, android.graphics.PorterDuff.Mode.SRC_ATOP)
                findViewById<RelativeLayout>(R.id.layoutEngineHealth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtEngineHealth).text = resources.getString(R.string.engine_yellow)
                findViewById<TextView>(R.id.txtEngineHealth).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.enginePerkLayout).visibility = View.GONE
                findEnginePerks()
            }

            "red" -> {
                findViewById<ImageView>(R.id.imgEngineHealth).setColorFilter(Red, android.graphics.PorterDuff.Mode.SRC_ATOP)
                findViewById<RelativeLayout>(R.id.layoutEngineHealth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtEngineHealth).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtEngineHealth).text = resources.getString(R.string.engine_red)
                findViewById<LinearLayout>(R.id.enginePerkLayout).visibility = View.GONE
                findEnginePerks()
            }
            else -> {
                findViewById<ImageView>(R.id.imgEngineHealth).setColorFilter(Green, android.graphics.PorterDuff.Mode.SRC_ATOP)
                findViewById<RelativeLayout>(R.id.layoutEngineHealth).visibility = View.GONE
                findViewById<TextView>(R.id.txtEngineHealth).visibility = View.GONE
                findViewById<LinearLayout>(R.id.enginePerkLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.engineLayout).visibility = View.GONE
            }
        }

    }

    /**
     * Follows the same flow as setUpBatteryPerk, but uses engine offers found by
     * OfferUtils.findEngineOffers and shows them in enginePerkLayout, which is also made
     * clickable.
     */
    private fun findEnginePerks() {
        if (UserModel.user() == null) return
        offersSub = DataModel.getOffers(UserModel.user()!!.key, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(object : SingleSubscriber<List<Offer>>() {
            override fun onSuccess(perks: List<Offer>) {
                offersSub = null

                val mEngineOffers = OfferUtils.findEngineOffers(perks)
                if (mEngineOffers != null) {
                    findViewById<LinearLayout>(R.id.enginePerkLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.enginePerkLayout).isClickable = true
                    findViewById<LinearLayout>(R.id.enginePerkLayout).setOnClickListener {
                        val bundle = Bundle()
                        if (mEngineOffers.isOfferAccepted!!) {
                            val intent = Intent(context, OfferServiceConfirmationActivity::class.java)
                            bundle.putSerializable("offer", mEngineOffers)
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, OfferDetailsActivity::class.java)
                            bundle.putSerializable("offer", mEngineOffers)
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        }
                    }
                }
            }

            override fun onError(error: Throwable) {
                // On failure the perk row stays hidden and the error is passed to the shared auth
                // error handler.
                UserModel.handleAuthError(context, error)
                offersSub = null
            }
        })
    }

    internal fun updateMaintenance() {
        // Resets the section to a gray icon and an empty description before the lookup, so the
        // last vehicle's result is not shown while the new one loads.
        findViewById<ImageView>(R.id.imgMaintenanceHealth).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtMaintenanceHealthDescription).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtMaintenanceHealth).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Gray, android.graphics.PorterDuff.Mode.SRC_ATOP)
        findViewById<TextView>(R.id.txtMaintenanceHealthDescription).text = ""

        // Any earlier maintenance lookup is cancelled, so an older result cannot arrive after the
        // new request and overwrite it.
        RxUtils.unsubscribe(maintenanceSub)
        // Requests actions for the vehicle's key with DataStatus.ANY and hands the list to the
        // overload below on the main thread.
        maintenanceSub = VehicleMaintenance.getMaintenanceActions(vehicle!!.key, VehicleMaintenance.DataStatus.ANY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(object : SingleSubscriber<List<MaintenanceAction>>() {
            override fun onSuccess(maintenanceActions: List<MaintenanceAction>) {
                maintenanceSub = null
                updateMaintenance(maintenanceActions)
            }

            override fun onError(error: Throwable) {
                maintenanceSub = null
                UserModel.handleAuthError(context, error)
            }
        })
    }

    internal fun updateMaintenance(maintenanceActions: List<MaintenanceAction>) {
        // An empty list shows the gray icon and the no-service-history text and stops there.
        if (maintenanceActions.isEmpty()) {
            findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Gray, android.graphics.PorterDuff.Mode.SRC_ATOP)
            findViewById<TextView>(R.id.txtMaintenanceHealthDescription).setText(R.string.no_service_history)
            return
        }

        // Only the first action in the list decides the state; its urgency is worked out against
        // the vehicle's odometer.
        val maintenanceAction = maintenanceActions[0]
        val maintenanceActionUrgencyState = maintenanceAction.urgencyStateForVehicleMiles(vehicle!!.odometer)

        // Unknown tints the icon Gray and Overdue tints it Red, while DueSoon and Normal both tint
        // it Green.
        when (maintenanceActionUrgencyState) {
            UrgencyState.Unknown -> findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Gray, android.graphics.PorterDuff.Mode.SRC_ATOP)
            UrgencyState.Overdue -> findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Red, android.graphics.PorterDuff.Mode.SRC_ATOP)
            UrgencyState.DueSoon -> findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Green, android.graphics.PorterDuff.Mode.SRC_ATOP)
            UrgencyState.Normal -> findViewById<ImageView>(R.id.imgMaintenanceHealth).setColorFilter(Green, android.graphics.PorterDuff.Mode.SRC_ATOP)
        }

        // Unknown shows the no-service-history text. Every other state shows the action's summary,
        // a space, and its next-due description lowercased in the default locale; for example,
        // summary "A" with description "Due Soon" gives "A due soon".
        when (maintenanceActionUrgencyState) {
            UrgencyState.Unknown ->
                findViewById<TextView>(R.id.txtMaintenanceHealthDescription).setText(R.string.no_service_history)

            else ->
                findViewById<TextView>(R.id.txtMaintenanceHealthDescription).text = maintenanceAction.summary + " " + maintenanceAction.getNextDueDescription(vehicle!!.odometer, vehicle!!.odometerUm).lowercase(Locale.getDefault())
        }
    }

    /**
     * Tint colours as packed colour Ints for setColorFilter with SRC_ATOP, which recolours the
     * icon's drawn pixels while keeping their transparency.
     */
    companion object {
        private var Red = -1869706
        private var Green = -13715296
        private var Yellow = -154071
        private var Gray = -6579301
    }

    /**
     * The pending lookups are cancelled here so their callbacks do not touch a view that is
     * no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each field is set to null after it is cancelled, so a later refresh sees no pending
        // lookup.
        RxUtils.unsubscribe(batterySub)
        batterySub = null
        RxUtils.unsubscribe(offersSub)
        offersSub = null
        RxUtils.unsubscribe(maintenanceSub)
        maintenanceSub = null
    }
}
