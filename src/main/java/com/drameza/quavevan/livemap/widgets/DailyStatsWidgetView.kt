/*
 * Shows a horizontally scrolling, snapping strip of per-day vehicle driving stats. The inner
 * Adapter flattens each VehicleInsights into day items, and DailyStatsViewHolder formats each item
 * and colours its metric circles. A caller first sets the vehicle and insights through
 * setVehicleInsights. When the scroll listener's onLoadMore fires, the view asks its listener for
 * more stats, which the caller passes back through updateVehicleInsights. The vehicle field is
 * shared with the view holders: tapping a card opens TripsActivity for that vehicle, and clear
 * resets both the vehicle and the list.
 */
package com.drameza.quavevan.livemap.widgets

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.drameza.quavevan.R
import com.drameza.quavevan.QuavevanApplication
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.entities.insight.VehicleInsights
import com.drameza.quavevan.interfaces.EndlessRecyclerViewScrollListener
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.trips.TripsActivity
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.DistanceUtil
import com.drameza.quavevan.utils.dpToPx
import com.drameza.quavevan.utils.ListUtils
import com.drameza.quavevan.utils.NumberUtil
import com.drameza.quavevan.utils.StringUtil
import com.drameza.quavevan.utils.Utils

import java.util.ArrayList
import java.util.Locale

import org.joda.money.CurrencyUnit
import org.joda.time.DateTime
import org.joda.time.LocalDate

class DailyStatsWidgetView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = -1)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * View holders read this when a card is tapped, not when it is bound, so the key sent is the
     * current vehicle's; after clear it is null and the extra is null.
     */
    internal var vehicle: VehicleLite? = null
    val txtWidgetTitle by bindView<TextView>(R.id.txtWidgetTitle)
    val recyclerView by bindView<RecyclerView>(R.id.recyclerView)
    /**
     * Property initializers and init blocks run in declaration order, so the adapter already
     * exists when init attaches it to the RecyclerView.
     */
    private val adapter = Adapter()
    /**
     * With no listener set, load-more requests from scrolling are simply dropped.
     */
    var listener: VehicleStatsListener? = null
        set(value) {
            field = value
        }

    init {
        // The bound views live in widget_daily, so the layout is inflated into this view before
        // any of them is touched.
        LayoutInflater.from(context).inflate(R.layout.widget_daily, this, true)
        txtWidgetTitle.text = context.getString(R.string.daily_stats)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // The scroll listener is handed the layout manager set two lines above; reordering these
        // lines would pass it null.
        recyclerView.addOnScrollListener(ScrollChangedListener(recyclerView.layoutManager))
        LinearSnapHelper().attachToRecyclerView(recyclerView)

    }

    /**
     * Replaces the whole list and the vehicle used by card clicks.
     */
    fun setVehicleInsights(vehicle: VehicleLite, insights: List<VehicleInsights>) {
        this.vehicle = vehicle
        adapter.set(insights)
    }

    /**
     * Keeps the current vehicle; only the list changes.
     */
    fun updateVehicleInsights(insights: List<VehicleInsights>) {
        adapter.update(insights)
    }

    fun clear(){
        this.vehicle = null
        adapter.set(ArrayList<VehicleInsights>())
    }

    inner class ScrollChangedListener(layoutManager: RecyclerView.LayoutManager?)
        : EndlessRecyclerViewScrollListener(layoutManager) {
        /**
         * Page and count are ignored; every callback is forwarded to the listener as a request for
         * more data.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            listener?.needMoreVehicleStats()
        }

    }

    inner class Adapter : RecyclerView.Adapter<DailyStatsViewHolder>() {
        var dailys: List<VehicleInsights.VehicleScoreDataItem> = ArrayList()

        fun set(insights: List<VehicleInsights>) {
            dailys = generateDailies(insights)
            notifyDataSetChanged()
        }

        /**
         * When the new list is longer, the old items are taken to be its unchanged prefix, so only
         * the tail is announced: going from 7 to 14 items notifies an insert at 7 of 7 items. An
         * equal or shorter list triggers a full refresh.
         */
        fun update(insights: List<VehicleInsights>) {
            val tmp = generateDailies(insights)
            if (dailys.size < tmp.size) {
                val inserted = dailys.size
                val inCount = tmp.size - dailys.size
                dailys = tmp
                notifyItemRangeInserted(inserted, inCount)
            } else {
                dailys = tmp
                notifyDataSetChanged()
            }

        }

        /**
         * Only results[0] of each insight is used, and its items are reversed while insight order
         * is kept: insights [A, B] with items [a1, a2] and [b1] give a2, a1, b1. Insights with no
         * results or no score data add nothing.
         */
        private fun generateDailies(insights: List<VehicleInsights>): List<VehicleInsights.VehicleScoreDataItem> {
            var tmp = mutableListOf<VehicleInsights.VehicleScoreDataItem>()
            for (insight in insights) {

                if (!ListUtils.isEmpty(insight.results)) {
                    if (!ListUtils.isEmpty(insight.results[0].vehicleScoreData)) {
                        var scoreList = insight.results[0].vehicleScoreData
                        // score items are added in reverse order
                        for (i in scoreList.size - 1 downTo 0) {
                            tmp.add(scoreList.get(i))
                        }

                    }
                }
            }
            return tmp
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyStatsViewHolder {
            return DailyStatsViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_item_daily_stats, parent, false))
        }

        override fun onBindViewHolder(holder: DailyStatsViewHolder, position: Int) {
            holder.bind(dailys[position])
        }

        override fun getItemCount(): Int {
            return if (ListUtils.isEmpty(dailys)) 0 else dailys.size
        }

    }

    inner class DailyStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var dailyScore: VehicleInsights.VehicleScoreDataItem? = null
        val txtDistanceLabel by bindView<TextView>(R.id.txtDistanceLabel)
        val txtTripsLabel by bindView<TextView>(R.id.txtTripsLabel)
        val txtTotalTrips by bindView<TextView>(R.id.txtTotalTrips)
        val txtTotalMiles by bindView<TextView>(R.id.txtTotalMiles)
        val txtDuration by bindView<TextView>(R.id.txtDuration)
        val txtRapidAccels by bindView<TextView>(R.id.txtRapidAccels)
        val txtHardBrakes by bindView<TextView>(R.id.txtHardBrakes)
        val txtTopSpeed by bindView<TextView>(R.id.txtTopSpeed)
        val txtDollarLabel by bindView<TextView>(R.id.txtDollarLabel)
        val txtFuelCost by bindView<TextView>(R.id.txtFuelCost)
        val txtDurationLabel by bindView<TextView>(R.id.txtDurationLabel)
        val relLayoutIdleTime by bindView<RelativeLayout>(R.id.relLayoutIdleTime)
        val txtIdleTime by bindView<TextView>(R.id.txtIdleTime)
        val relLayoutTopSpeed by bindView<RelativeLayout>(R.id.relLayoutTopSpeed)
        val txtDate by bindView<TextView>(R.id.txtDate)

        init {
            ButterKnife.bind(this, itemView)
            itemView.isClickable = true
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // CLEAR_TOP makes the launch reuse an existing TripsActivity in the task
                    // instead of stacking another one on top.
                    getContext().startActivity(Intent(getContext(), TripsActivity::class.java)
                        .putExtra("vehicleKey", vehicle?.key)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            })
        }

        internal fun getContext(): Context {
            return itemView.context
        }

        /**
         * Fills every field from one day item and chooses a background colour per metric, so
         * recycled holders never keep an earlier day's colours.
         */
        fun bind(daily: VehicleInsights.VehicleScoreDataItem) {
            dailyScore = daily
            txtDistanceLabel.text = DistanceUtil.pluralizeDistanceString(Math.round(daily.mileage))
            // Singular for zero or one trip, plural only above one.
            txtTripsLabel.text = if (daily.tripCount > 1) {
                getContext().getString(R.string.trips)
            } else {
                getContext().getString(R.string.trip)
            }
            txtTotalTrips.text = daily.tripCount.toString()
            // The number shows one decimal, while the distance label above is pluralized from the
            // rounded value.
            txtTotalMiles.text = NumberUtil.convertToFixedDecimalPlace(daily.mileage, 1)
            txtDuration.text = Utils.getTimeStringFromSecondsForWidget(daily.tripDurationSecs).toString()
            txtRapidAccels.text = daily.hardAccelCount.toString()
            txtHardBrakes.text = daily.hardBrakeCount.toString()
            txtTopSpeed.text = daily.maxSpeed.toString()
            txtDollarLabel.visibility = View.VISIBLE
            var fuelString: String
            // Zero or negative cost shows the placeholder. Otherwise the decimal places shrink as
            // the amount grows: 4.5 gets 2, 45.3 gets 1, 123.4 gets 0.
            if (daily.fuelCost <= 0) {
                fuelString = getContext().getString(R.string.trip_metrics_placeholder_value)
            } else {
                txtDollarLabel.visibility = View.VISIBLE
                val decimalPlaces = if (daily.fuelCost < 10) {
                    2
                } else if (daily.fuelCost >= 10 && daily.fuelCost < 100) {
                    1
                } else {
                    0
                }
                fuelString = NumberUtil.convertToFixedDecimalPlace(daily.fuelCost, decimalPlaces).toString()
            }
            // The symbol follows the item's currency code whether or not a cost is shown;
            // Joda-Money throws for a code it does not know.
            val currency = CurrencyUnit.of(daily.fuelCostCurrencyCode)
            val dollarSymbol = currency.symbol
            txtFuelCost.text = fuelString
            txtDollarLabel.text = dollarSymbol
            var durationText = getContext().getString(R.string.txt_label_duration)
            // Capitalizes only the first character and lowercases the rest, so "DURATION" becomes
            // "Duration".
            txtDurationLabel.text = durationText.substring(0, 1).uppercase(Locale.getDefault()) + durationText.substring(1).lowercase(Locale.getDefault())

            // Rounds half up by adding 0.5 before truncating: 185 idle seconds over 1000 trip
            // seconds gives 18.5 + 0.5, which is 19. With zero duration and some idle time the
            // double result is Infinity, whose Int conversion is clamped to 100 below; 0/0 is NaN
            // and becomes 0.
            var idlePercentage = (((daily.idleTime.toDouble() / daily.tripDurationSecs * 100) + 0.5)).toInt()
            if (idlePercentage > 100) {
                idlePercentage = 100;
            }
            // Bands: 0 to 15 is green, 16 to 30 yellow, 31 and above red.
            if (idlePercentage < 16) {
                setMetricOkColor(relLayoutIdleTime)
            } else if (idlePercentage < 31) {
                setMetricNuetralColor(relLayoutIdleTime)
            } else {
                setMetricNotOkColor(relLayoutIdleTime)
            }

            txtIdleTime.text = idlePercentage.toString()
            txtDate.text = getDateString(daily.startDate)

            // Any rapid acceleration turns the circle yellow, while any hard brake below turns it
            // red.
            if (daily.hardAccelCount > 0) {
                setMetricNuetralColor(txtRapidAccels)
            } else {
                setMetricOkColor(txtRapidAccels)
            }
            txtRapidAccels.setPadding(0, dpToPx(3), 0, 0)
            if (daily.hardBrakeCount > 0) {
                setMetricNotOkColor(txtHardBrakes)
            } else {
                setMetricOkColor(txtHardBrakes)
            }
            txtHardBrakes.setPadding(0, dpToPx(3), 0, 0)

            // The signed-in user's speedThreshold is the limit; with no user a fixed 75 is used. A
            // speed equal to the limit stays green.
            if (UserModel.user() != null && daily.maxSpeed > UserModel.user()!!.speedThreshold) {
                setMetricNotOkColor(relLayoutTopSpeed)
            } else if (UserModel.user() == null && daily.maxSpeed > 75) {
                setMetricNotOkColor(relLayoutTopSpeed)
            } else {
                setMetricOkColor(relLayoutTopSpeed)
            }

        }

        /**
         * "Today" and "yesterday" are only produced when the date is in the current year, so a
         * trip on the last day of the year, viewed the next day, shows the formatted date instead.
         * Future dates also fall through to the format.
         */
        internal fun getDateString(dateTime: LocalDate): String {
            val today = DateTime.now()
            val dateString: String
            if (today.year == dateTime.year) {
                val trip = dateTime.dayOfYear
                val now = DateTime.now().dayOfYear
                if (now == trip) {
                    dateString = QuavevanApplication.getInstance().getString(R.string.today)
                } else if (now == trip + 1) {
                    dateString = QuavevanApplication.getInstance().getString(R.string.yesterday)
                } else {
                    dateString = dateTime.toString(StringUtil.getString(R.string.date_format_trip_group))
                }

            } else {
                dateString = dateTime.toString(StringUtil.getString(R.string.date_format_trip_group))
            }
            return dateString
        }

        /**
         * Green marks a metric within its good range.
         */
        private fun setMetricOkColor(v: View) {
            v.setBackgroundResource(R.drawable.circle_green)
        }

        /**
         * Red marks a metric past its limit.
         */
        private fun setMetricNotOkColor(v: View) {
            v.setBackgroundResource(R.drawable.circle_red)
        }

        /**
         * Yellow marks a middle band, or a warning count above zero.
         */
        private fun setMetricNuetralColor(v: View) {
            v.setBackgroundResource(R.drawable.circle_yellow_bg)
        }

        private fun setMetricEmpty(v: View) {
            v.setBackgroundResource(R.drawable.circle_grey)
        }

    }


}
