/*
 * Shows a horizontally scrolling, snapping list of monthly vehicle insight cards, each with a
 * daily-mileage bar chart, a trip count and a distance. The host passes a vehicle and its insights
 * to setVehicleInsights, then appends months through updateVehicleInsights when the scroll
 * listener's onLoadMore calls VehicleStatsListener.needMoreVehicleStats. Each card binds one
 * VehicleInsights entry, reading results[0] for daily scores and results[1] for period totals.
 * Tapping a card opens TripMetricsActivity for that month with the stored vehicle key. clear drops
 * the vehicle and empties the list.
 */
package com.drameza.quavevan.livemap.widgets

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.MonthDate
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.entities.insight.VehicleInsights
import com.drameza.quavevan.interfaces.EndlessRecyclerViewScrollListener
import com.drameza.quavevan.trips.TripMetricsActivity
import com.drameza.quavevan.utils.GraphUtil
import com.drameza.quavevan.utils.ListUtils
import com.drameza.quavevan.utils.bindView

import org.joda.time.LocalDate

import timber.log.Timber

/**
 * Custom view showing a vehicle's monthly stats in a horizontal, snapping list.
 */
class MonthlyStatsWidgetView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
        RelativeLayout(context, attrs, defStyleAttr) {

    private val txtWidgetTitle: TextView by this.bindView(R.id.txtWidgetTitle)

    private val recyclerView: RecyclerView by this.bindView(R.id.recyclerView)

    private val adapter: Adapter = Adapter(ArrayList())

    private var vehicle: VehicleLite? = null

    private var listener: VehicleStatsListener? = null

    init {
        // Inflating with attachToRoot true makes the title and list children of this view, which
        // the bindView lookups above depend on.
        LayoutInflater.from(context).inflate(R.layout.widget_monthly, this, true)

        txtWidgetTitle.text = context.getString(R.string.monthly_stats)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // The listener receives the horizontal layout manager set two lines up; building it before
        // that assignment would hand it null.
        recyclerView.addOnScrollListener(ScrollChangedListener(recyclerView.layoutManager))

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }

    fun clear() {
        // After this, a tap on any later card sends a null vehicleKey extra until
        // setVehicleInsights runs again.
        vehicle = null
        adapter.update(ArrayList())
    }

    fun setListener(listener: VehicleStatsListener) {
        this.listener = listener
    }

    internal fun showDetail(startDate: LocalDate) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TripMetricsActivity in the task by removing
        // the activities above it, and the month is sent as a MonthDate built from the card's
        // start date.
        context.startActivity(
            Intent(context, TripMetricsActivity::class.java)
                .putExtra("vehicleKey", vehicle?.key)
                .putExtra("month", MonthDate(startDate))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    fun setVehicleInsights(vehicle: VehicleLite, insights: List<VehicleInsights>) {
        this.vehicle = vehicle
        adapter.set(insights)
    }

    // Leaves the stored vehicle untouched, so detail taps carry a key only if setVehicleInsights
    // ran first.
    fun updateVehicleInsights(insights: List<VehicleInsights>) {
        adapter.update(insights)
    }

    inner class ScrollChangedListener(layoutManager: RecyclerView.LayoutManager?) : EndlessRecyclerViewScrollListener(layoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            listener?.needMoreVehicleStats()
        }
    }

    inner class Adapter(
        var insights: List<VehicleInsights>
    ) :
        RecyclerView.Adapter<MonthlyStatsViewHolder>() {

        fun set(insights: List<VehicleInsights>) {
            this.insights = insights
            notifyDataSetChanged()
        }

        fun update(insights: List<VehicleInsights>) {

            // When the new list is longer, only the last position is announced as inserted: going
            // from 3 to 4 items notifies position 3. An equal or shorter list goes through set and
            // a full refresh.
            if (this.insights.size < insights.size) {
                this.insights = insights
                notifyItemInserted(insights.size - 1)
            } else {
                set(insights)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthlyStatsViewHolder {
            return MonthlyStatsViewHolder(LayoutInflater.from(context), parent)
        }

        override fun onBindViewHolder(holder: MonthlyStatsViewHolder, position: Int) {
            holder.bind(insights[position])
        }

        override fun getItemCount(): Int {
            return if (ListUtils.isEmpty(insights)) {
                0
            } else {
                insights.size
            }
        }
    }

    inner class MonthlyStatsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.widget_item_monthly_stats,
                parent,
                false
            )
        ) {

        private val txtDate: TextView by bindView(R.id.txtDate)
        private val txtDistance: TextView by bindView(R.id.txtDistance)
        private val txtDistanceUM: TextView by bindView(R.id.txtDistanceUM)
        private val txtNoData: TextView by bindView(R.id.txtNoData)
        private val graphView: BarChart by bindView(R.id.graphView)
        private val txtTagBusiness: TextView by bindView(R.id.txtTagBusiness)
        private val txtTagPersonal: TextView by bindView(R.id.txtTagPersonal)
        private val txtTagOthers: TextView by bindView(R.id.txtTagOthers)

        /**
         * Kept so the click handler knows which month to open; it stays null until the first bind,
         * so taps before that do nothing.
         */
        var insights : VehicleInsights? = null
        private var totalMiles : Int = 0

        private var items: List<VehicleInsights.VehicleScoreDataItem> = ArrayList()
        private var itemsPeriod: List<VehicleInsights.VehiclePeriodScoreDataItem> = ArrayList()

        init {
            Timber.d("create")
            itemView.isClickable = true
            // The handler reads insights at tap time, so a recycled holder opens the month it is
            // currently bound to.
            itemView.setOnClickListener {
                insights?.let {
                    this@MonthlyStatsWidgetView.showDetail(it.requestStartDate)
                }
            }
        }

        fun bind(insights: VehicleInsights) {
            this.insights = insights
            txtDate.text = insights.requestStartDate.toString("MMMM YYYY").uppercase()

            // A card needs at least two results, with non-empty daily data in the first and
            // non-empty period data in the second; anything else shows the no-data state.
            if (ListUtils.isEmpty(insights.results) || insights.results.size < 2 ||
                ListUtils.isEmpty(insights.results[0].vehicleScoreData) ||
                ListUtils.isEmpty(insights.results[1].vehiclePeriodScoreData)
            ) {
                items = ArrayList()
                noData()
            } else {
                items = insights.results[0].vehicleScoreData
                itemsPeriod = insights.results[1].vehiclePeriodScoreData
                // The distance is the first period item's mileage rounded, so 12.6 shows as "13",
                // and a null mileage leaves the text empty.
                val deltaDistance: Double? = itemsPeriod[0].mileage
                txtDistance.text = ""
                deltaDistance?.let { delta ->
                    txtDistance.text = Math.round(delta).toString()
                }
                txtDistanceUM.text = "mi"
                showData()
            }
        }

        private fun noData() {
            txtNoData.visibility = View.VISIBLE
            graphView.visibility = View.GONE
            txtDistance.visibility = View.GONE
            txtDistanceUM.visibility = View.GONE
            txtTagBusiness.visibility = View.GONE
            txtTagPersonal.visibility = View.GONE
            txtTagOthers.visibility = View.GONE
        }

        private fun showData() {
            txtNoData.visibility = View.GONE
            graphView.visibility = View.VISIBLE
            txtDistance.visibility = View.VISIBLE
            txtDistanceUM.visibility = View.VISIBLE
            txtTagBusiness.visibility = View.VISIBLE
            txtTagPersonal.visibility = View.VISIBLE
            txtTagOthers.visibility = View.VISIBLE

            val xValues: ArrayList<String> =
                ArrayList()
            val yValues: ArrayList<BarEntry> = ArrayList()

            // Depends on bind having already set items, itemsPeriod and insights for this holder.
            val totalTrips = itemsPeriod[0].tripCount ?: 0
            var count = 0
            var currentDate = insights!!.requestStartDate

            // Walks every day from start to end inclusive, adding one x label and one bar per day;
            // only the first and last days get a printed label, and the rest get blank strings.
            while (!currentDate.isAfter(insights!!.requestEndDate)) {
                if (currentDate == insights!!.requestStartDate || currentDate == insights!!.requestEndDate) {
                    xValues.add(currentDate.toString(itemView.context.getString(R.string.monthly_stats_graph_date_format)))
                } else {
                    xValues.add("")
                }

                // Daily items are consumed in order, and count advances only when the next item's
                // date equals the current day, so days without an item get a zero bar. Items for
                // the 1st and 3rd over a three-day range give bars (m1, 0, m3).
                if (count < items.size && items[count].startDate == currentDate) {

                    val mileage = items[count].mileage

                    if (mileage < 1) {
                        // Less than a mile is drawn as 0 so it does not appear on the graph.
                        yValues.add(BarEntry(0f, xValues.size - 1))
                    } else {
                        // The x index is xValues.size - 1, which is the position of the label just
                        // added for this day.
                        yValues.add(BarEntry(mileage.toFloat(), xValues.size - 1))
                    }
                    currentDate = currentDate.plusDays(1)
                    count++
                } else {
                    yValues.add(BarEntry(0.toFloat(), xValues.size - 1))
                    currentDate = currentDate.plusDays(1)
                }
            }
            // Only the business tag is used, to show the period's total trip count; the other two
            // tags are blanked and made INVISIBLE, so they keep their space in the layout.
            txtTagBusiness.text = String.format("%d %s", totalTrips, "TRIPS")
            txtTagPersonal.text = ""
            txtTagOthers.text = ""

            txtTagPersonal.visibility = View.INVISIBLE
            txtTagOthers.visibility = View.INVISIBLE

            // Four identical colors are passed to drawStatsBarChart.
            val graphColors = intArrayOf(
                ContextCompat.getColor(itemView.context, R.color.blue),
                ContextCompat.getColor(itemView.context, R.color.blue),
                ContextCompat.getColor(itemView.context, R.color.blue),
                ContextCompat.getColor(itemView.context, R.color.blue)
            )
            GraphUtil.drawStatsBarChart(graphView, xValues, yValues, graphColors)
        }
    }
}
