/*
 * Shows the trips of one vehicle, picked from a searchable vehicle list, with a bottom sheet of
 * metrics and actions for whichever trips are selected in a child TripsListFragment. onCreateView
 * wires the views, adds the child list and registers a local broadcast receiver. It takes a
 * preselected vehicle key from the arguments or from shared preferences, then fetches the
 * account's vehicles; their arrival fills the search adapter and selects a vehicle, which loads
 * its trips. Selection changes from the list drive the metrics view, merge button and sheet
 * visibility, while merge, unmerge and tag run as Rx requests whose main-thread callbacks reload
 * or update the list and broadcast "trips_updated". The latest request is held in sub, cleared by
 * its callbacks and unsubscribed in onDestroyView.
 */
package com.drameza.quavevan.trips

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.preference.PreferenceManager
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.drameza.quavevan.R
import com.drameza.quavevan.components.TripMetricsView
import com.drameza.quavevan.entities.Account
import com.drameza.quavevan.entities.Place
import com.drameza.quavevan.entities.Tag
import com.drameza.quavevan.entities.Trip
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.fragments.base.BaseFragmentWithToolbar
import com.drameza.quavevan.livemap.LiveMapFragment
import com.drameza.quavevan.livemap.MarkerGenerator
import com.drameza.quavevan.livemap.plainMarker
import com.drameza.quavevan.main.FragmentNavigate
import com.drameza.quavevan.managers.LocationManager
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.DateTimeUtil
import com.drameza.quavevan.utils.ListUtils
import com.drameza.quavevan.utils.PreferencesUtil
import com.drameza.quavevan.utils.RxUtils
import com.kennyc.bottomsheet.BottomSheet
import com.kennyc.bottomsheet.BottomSheetListener
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.quavevan.searchview.SearchView

import java.util.ArrayList
import java.util.concurrent.Executors

import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts both as the trips list's listener (selection, refresh, load more) and the metrics view's
 * listener (map, merge, unmerge, tag).
 */
class VehicleTripsFragment : BaseFragmentWithToolbar(), TripsListFragment.TripsListListener, TripMetricsView.OnTripMetricsViewListener
{
    var searchView: SearchView? = null
    var bottomSheet: ViewGroup? = null
    var progressBar: CircleProgressBar? = null
    private var carNicknameTextView: TextView? = null
    var txtPleaseTakeAdrive: TextView? = null

    // Lives inside the bottom sheet and shows totals for the selected trips plus the map, merge
    // and tag buttons.
    var tripMetricsView: TripMetricsView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null

    // Null whenever no receiver is registered; registerHandlers and unregisterHandlers test it, so
    // the receiver is registered at most once per view.
    private var broadcastReceiver: BroadcastReceiver? = null
    var noVehiclesView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_vehicle_trips, container, false)

        tripMetricsView = view.findViewById(R.id.tripMetricsView)
        bottomSheet = view.findViewById(R.id.bottom_sheet)
        progressBar = view.findViewById(R.id.fab_progress)
        noVehiclesView = view.findViewById(R.id.relLayoutNoData)
        searchView = view.findViewById(R.id.searchView)
        carNicknameTextView = view.findViewById(R.id.car_nickname_text)
        txtPleaseTakeAdrive = view.findViewById(R.id.txt_please_take_a_drive)

        // Order matters: the child list must exist before the metrics view can act on it, and the
        // sheet behaviour needs bottomSheet found above, since it is dereferenced with !!.
        attachSearchEvents()
        initializeTripListFragment()
        initializeBottomSheetBehavior()
        initializeTripMetricsView()
        registerHandlers()

        // A missing arguments bundle or a missing key both collapse to "" here, so only a
        // non-empty "vehicleKey" counts as opened for one vehicle.
        val vehicleKeyFromArgs = (this.arguments?.getString("vehicleKey","") ?: "").isNotEmpty()
        if (vehicleKeyFromArgs)
        {
            preselectedVehicleKey = arguments?.getString("vehicleKey","")
            // When opened for a specific vehicle, the navigation button becomes a back arrow that
            // finishes the activity instead of opening the menu.
            searchView?.navigationButton?.setImageDrawable(activity?.getDrawable(R.drawable.ic_arrow))
            searchView?.navigationButton?.setOnClickListener {activity?.finish() }
        }
        else
            preselectedVehicleKey = PreferenceManager.getDefaultSharedPreferences(context).getString("lastSearchedVehicleKey", null)

        // Runs after preselectedVehicleKey is set, because the vehicles callback reads and then
        // clears that key.
        getAccountVehicles()

        return view
    }

    // Cancels any pending trips request and removes the receiver; unregisterHandlers uses
    // activity!!, so this must run while still attached.
    override fun onDestroyView()
    {
        super.onDestroyView()
        RxUtils.unsubscribe(sub)
        sub = null
        unregisterHandlers()
    }

    override fun onAutoRefresh()
    {
        // Reloads the selected vehicle's trips and passes the current selection back in, so the
        // same trips stay selected after the refresh.
        val vehicle = selectedVehicle
        if (vehicle != null)
            loadTrips(vehicle, selectedTripsList!!)
    }

    // Called by the list fragment; the sheet is shown for a non-empty selection and hidden for an
    // empty or null one.
    override fun onTripsSelectionChanged(trips: List<Trip>?)
    {
        selectedTripsList = trips

        tripMetricsView?.setTrips(selectedTripsList)
        tripMetricsView?.setMergeButtonState(getMergeState(selectedTripsList!!))

        showPanel(!ListUtils.isEmpty(trips))
    }

    override fun onRefresh()
    {
        val vehicle = selectedVehicle
        // Unlike onAutoRefresh, this does nothing until a selection list exists.
        if (vehicle != null && selectedTripsList != null)
            loadTrips(vehicle, selectedTripsList!!)
    }

    override fun onLoadMore()
    {
        val vehicle = selectedVehicle ?: return

        // The returned list replaces tripsList outright rather than being appended here, while the
        // existing selection is reapplied to it.
        sub = DataModel.getMoreTripsForVehicle(vehicle.key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<List<Trip>>()
            {
                override fun onSuccess(value: List<Trip>)
                {
                    sub = null
                    tripsList = value
                    tripsListFragment?.setTripsAndTripSelection(tripsList, selectedTripsList)
                    // Other screens listening for "trips_updated" learn that trip data has
                    // changed.
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("trips_updated"))
                }

                override fun onError(error: Throwable)
                {
                    sub = null
                    UserModel.handleAuthError(context, error)
                }
            })
    }

    override fun getTitle() = getStringRes(R.string.trips)


    override fun map()
    {
        // Sends the selected trip keys, in selection order, to TripsMapActivity under
        // "trip_key_list"; an empty or null selection opens nothing.
        if (selectedTripsList != null && !ListUtils.isEmpty(selectedTripsList))
        {
            var tripKeyList = ArrayList<String>()
            selectedTripsList!!.forEach { tripKeyList.add(it.key) }
            startActivity(Intent(activity, TripsMapActivity::class.java).putStringArrayListExtra("trip_key_list", tripKeyList))
        }
    }


    override fun merge()
    {
        mergeSelectedTrips()
    }

    override fun unmerge()
    {
        unmergeSelectedTrip()
    }

    override fun tag()
    {
        // Menu item ids encode the action: each tag gets its own index, 100 means clear and -1
        // means cancel. With three tags the ids are 0, 1, 2, 100 and -1.
        val tags = DataModel.getCurrentTags(DataModel.TagType.TripTag)

        if (!ListUtils.isEmpty(selectedTripsList) && !ListUtils.isEmpty(tags))
        {
            val builder = BottomSheet.Builder(activity!!, R.style.BottomSheetStyle)

            tags.forEachIndexed { index, tag ->

                val color = Color.parseColor(tag.color)
                // mutate() gives this icon its own state, so tinting it does not recolour other
                // uses of the same drawable.
                val icon = resources.getDrawable(R.drawable.ic_tag_24dp).mutate()
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                builder.addMenuItem(BottomSheetMenuItem(context, index, "Tag as ${tag.value}", icon))
            }

            builder.addMenuItem(BottomSheetMenuItem(context, 100, "Clear Tags", null))
            builder.addMenuItem(BottomSheetMenuItem(context, -1, "Cancel", null))
            builder.setListener(object: BottomSheetListener {
                override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, o: Any?)
                {
                    // Clearing passes a null tag, which updateTripTag sends as an empty tag value;
                    // -1 matches neither branch, so Cancel only closes the sheet.
                    if(menuItem.itemId == 100)
                        updateTripTag(selectedTripsList!!, null)
                    else if (menuItem.itemId >= 0 && menuItem.itemId < tags.size)
                    {
                        val tag = tags[menuItem.itemId]
                        updateTripTag(selectedTripsList!!, tag)
                    }
                }

                override fun onSheetDismissed(bottomSheet: BottomSheet, o: Any?, i: Int){}

                override fun onSheetShown(bottomSheet: BottomSheet, o: Any?){}
            }).show()
        }
    }

    // region Private Methods
    private fun initializeTripMetricsView()
    {
        tripMetricsView?.setMapButtonVisible(true)
        tripMetricsView?.setOnTripMetricsViewListener(this)
        tripMetricsView?.setMetricsVisibility(View.VISIBLE)
    }

    // region Bottom Sheet
    private fun initializeBottomSheetBehavior()
    {
        // Hideable is required so showPanel(false) can move the sheet to STATE_HIDDEN; it starts
        // hidden until trips are selected.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehavior?.isHideable = true
        showPanel(false)
    }
    // endregion

    // region Trips List
    private fun initializeTripListFragment()
    {
        tripsListFragment = TripsListFragment()
        // commitNow attaches the child synchronously so tripsListFragment is ready before its
        // listener is set and before any trips arrive; commitNow cannot be combined with a back
        // stack entry.
        childFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .add(R.id.fragment_content, tripsListFragment!!)
            .commitNow()

        tripsListFragment?.setTripsListListener(this)
    }
    // endregion

    // region Search View
    private fun attachSearchEvents()
    {
        // Until setVehicles installs the adapter, the as? cast yields null and typed text is
        // ignored.
        searchView?.onSearchText = object : SearchView.OnSearchText
        {
            override fun onSearch(searchText: String)
            {
                (searchView?.listRecyclerView?.adapter as? SimpleSearchResultsAdapter)?.updateResults(searchText)
            }
        }

        // Forwarded only if the host activity implements FragmentNavigate; otherwise the tap does
        // nothing.
        searchView?.onHamburger = object : SearchView.OnHamburger
        {
            override fun onClicked()
            {
                (activity as? FragmentNavigate)?.hamburgerPressed()
            }
        }

        searchView?.onDisplayChanged = object : SearchView.OnDisplayChanged
        {
            override fun onShow(show: Boolean) {}
        }

        // Only the layout manager is set here; the adapter is attached later by setVehicles.
        searchView?.listRecyclerView?.layoutManager = LinearLayoutManager(context)
    }
    // endregion

    // region Event Handlers
    private fun registerHandlers()
    {
        if (broadcastReceiver == null)
        {
            broadcastReceiver = object : BroadcastReceiver()
            {
                override fun onReceive(context: Context, intent: Intent)
                {
                    // The filter already limits deliveries to this action, and the check repeats
                    // it.
                    if (intent.action == "activation_flow_done")
                        onActivationFlowDone()
                }
            }

            LocalBroadcastManager.getInstance(activity!!).registerReceiver(broadcastReceiver!!, IntentFilter("activation_flow_done"))
        }
    }

    // After activation, vehicles are fetched again only for a premium account; other accounts keep
    // the current list.
    internal fun onActivationFlowDone()
    {
        val account: Account = UserModel.account()
        if (account.isPremium)
            getAccountVehicles()
    }

    private fun unregisterHandlers()
    {
        if (broadcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadcastReceiver!!)
            broadcastReceiver = null;
        }
    }
    // endregion

    private fun showPanel(show: Boolean)
    {
        // Showing only moves a hidden sheet to collapsed, so an expanded sheet stays expanded;
        // hiding is skipped if it is already hidden.
        if (show)
        {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        else
        {
            if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }


    internal fun setVehicles(vehicles: List<VehicleLite>)
    {
        // Each call replaces the adapter, so any filter from earlier search text is dropped and
        // all vehicles are listed.
        searchView?.listRecyclerView?.adapter = SimpleSearchResultsAdapter(vehicles)
    }

    internal fun selectVehicle(vehicle: VehicleLite)
    {
        // The trips load with an empty selection, so the sheet stays hidden until the user picks
        // trips. The key is saved so the next launch without arguments reselects this vehicle.
        selectedVehicle = vehicle

        carNicknameTextView?.text = vehicle.nickname

        loadTrips(vehicle, ArrayList())

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("lastSearchedVehicleKey", vehicle.key)
                .apply()
    }

    internal fun loadTrips(vehicle: VehicleLite, selectedTrips: List<Trip>)
    {
        // Overwrites sub with this request; both callbacks stop the list's refresh indicator
        // before using the result or handing the error to UserModel.handleAuthError.
        sub = DataModel.getTripsForVehicle(vehicle.key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<List<Trip>>()
            {
                override fun onSuccess(trips: List<Trip>)
                {
                    sub = null
                    tripsListFragment?.setRefreshing(false)

                    // A copy is kept so later indexOf lookups in areTripsSequential work against a
                    // list this fragment holds.
                    tripsList = ArrayList(trips)
                    selectedTripsList = selectedTrips

                    tripsListFragment?.setTripsAndTripSelection(tripsList, selectedTripsList)
                }

                override fun onError(error: Throwable)
                {
                    sub = null
                    tripsListFragment?.setRefreshing(false)
                    UserModel.handleAuthError(context, error)
                }
            })

    }

    private fun mergeSelectedTrips()
    {
        // Returns without a request when Trip.canMergeTrips rejects the selection.
        if (!Trip.canMergeTrips(selectedTripsList))
            return

       sub = DataModel.mergeTrips(selectedTripsList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<Trip>()
            {
                override fun onSuccess(mergedTrip: Trip)
                {
                    sub = null
                    val trips = ArrayList<Trip>()
                    trips.add(mergedTrip)

                    // The merged trip becomes the only selection after reloading, so the sheet
                    // then describes it.
                    loadTrips(selectedVehicle!!, trips)
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("trips_updated"))
                }

                override fun onError(error: Throwable)
                {
                    sub = null
                    UserModel.handleAuthError(context, error)
                }
            })
    }

    private fun unmergeSelectedTrip()
    {
        // Unmerging applies only to exactly one selected trip that Trip.canUnmergeTrip accepts.
        if (selectedTripsList == null || selectedTripsList!!.size != 1)
            return

        if (!Trip.canUnmergeTrip(selectedTripsList?.get(0)))
            return

        sub = DataModel.unmergeTrip(selectedTripsList?.get(0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<List<Trip>>()
            {
                override fun onSuccess(unmergedTrips: List<Trip>)
                {
                    sub = null
                    // The pieces returned by the server become the new selection once the list
                    // reloads.
                    loadTrips(selectedVehicle!!, unmergedTrips)
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("trips_updated"))
                }

                override fun onError(error: Throwable)
                {
                    sub = null
                    UserModel.handleAuthError(context, error)
                }
            })
    }

    // Picks the merge button mode: an empty list gives None; two or more trips give Merge only if
    // mergeable and adjacent in the list; one trip gives Unmerge if it can be split. For example,
    // trips at positions 3 and 4 give Merge, while positions 3 and 5 give None.
    private fun getMergeState(trips: List<Trip>): TripMetricsView.MergeState
    {
        if(ListUtils.isEmpty(trips))
            return TripMetricsView.MergeState.None

        if(trips.size > 1)
        {
            if(Trip.canMergeTrips(trips) &&  areTripsSequential(trips))
                return TripMetricsView.MergeState.Merge
        }
        else if (trips.size == 1)
        {
            if (Trip.canUnmergeTrip(trips[0]))
                return TripMetricsView.MergeState.Unmerge
        }

        return TripMetricsView.MergeState.None
    }

    internal fun updateTripTag(trips: List<Trip>, tag: Tag?)
    {
        // The progress bar stays visible until either callback hides it.
        progressBar?.visibility = View.VISIBLE

        // Each call runs the tagging request on its own new single-thread pool.
        val threadPool = Executors.newFixedThreadPool(1)
        sub = DataModel.tagTrips(tag?.value ?: "", trips)
            .subscribeOn(Schedulers.from(threadPool))
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<List<Trip>>() {
                override fun onSuccess(updatedTrips: List<Trip>)
                {
                    sub = null
                    progressBar?.visibility = View.GONE
                    // Only the returned trips are replaced in the list, without a full reload, and
                    // the selection is left as it is.
                    tripsListFragment?.updateTrips(updatedTrips)
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("trips_updated"))
                }

                override fun onError(error: Throwable)
                {
                    sub = null
                    progressBar?.visibility = View.GONE
                    UserModel.handleAuthError(context, error)
                }
            })
    }

    // Maps each trip to its position in tripsList via indexOf, which uses equals, and returns
    // false if any trip is absent. It then sorts the positions and rejects any gap: [7, 5, 6]
    // sorts to [5, 6, 7] and passes, while [2, 4] has a gap of 2 and fails. One trip, or a
    // repeated position, passes.
    private fun areTripsSequential(trips: List<Trip>?): Boolean
    {
        if(trips ==null || tripsList == null)
            return false

        val indices = ArrayList<Int>()

        for (trip in trips)
        {
            val index = tripsList?.indexOf(trip)
            if(index != null && index == -1)
                return false

            indices.add(tripsList?.indexOf(trip)!!)
        }

        indices.sort()

        for (index in 1 until indices.size)
        {
            if(indices[index] - indices[index-1] > 1)
                return false
        }

        return true
    }

    //region Load Vehicles
    private fun getAccountVehicles(): Subscription
    {
       return DataModel.getVehiclesLite()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(object : SingleSubscriber<List<VehicleLite>>()
            {
                override fun onSuccess(vehicles: List<VehicleLite>)
                {
                    setVehicles(vehicles)
                    if (vehicles.count() > 0)
                    {
                        noVehiclesView?.visibility = View.GONE
                        txtPleaseTakeAdrive?.visibility = View.GONE
                        loadPreselectedVehicle(vehicles)

                        if (selectedVehicle == null)
                        {
                            selectVehicle(vehicles[0])
                        }
                    }
                    else
                    {
                        // With no vehicles, the "activation_drive" phase shows the take-a-drive
                        // prompt instead of the no-vehicles view.
                        if (PreferencesUtil.getActivationPhase() == "activation_drive")
                        {
                            noVehiclesView?.visibility = View.GONE
                            txtPleaseTakeAdrive?.visibility = View.VISIBLE
                        }
                        else
                        {
                            txtPleaseTakeAdrive?.visibility = View.GONE
                            noVehiclesView?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(error: Throwable)
                {
                    UserModel.handleAuthError(context, error)
                }
            })
    }

    private fun loadPreselectedVehicle(vehicles: List<VehicleLite>)
    {
        // The key is used once: it is cleared whether or not a vehicle matched, so later refetches
        // never reapply it. If nothing matched, the caller falls back to the first vehicle.
        if (preselectedVehicleKey != null)
        {
            val preselected = vehicles.firstOrNull { it.key == preselectedVehicleKey }
            preselected?.let { selectVehicle(it) }
            preselectedVehicleKey = null
        }
    }

    override fun isActionBarShown() = false

    // region Subscriptions
    var sub: Subscription? = null
    // endregion

    // region Member Variables
    var tripsListFragment: TripsListFragment? = null
    var vehicles: List<VehicleLite>? = null

    // Null until the first selection or trips load; onTripsSelectionChanged and loadTrips replace
    // it.
    var selectedTripsList: List<Trip>? = null
    var selectedVehicle: VehicleLite? = null

    // The full loaded list for the selected vehicle; areTripsSequential measures adjacency against
    // it.
    var tripsList: List<Trip>? = null
    var preselectedVehicleKey: String? = null
    // endregion

    // region Inner Classes
    inner class SimpleSearchResultsAdapter(vehicles: List<VehicleLite>) : RecyclerView.Adapter<DetailViewHolder>()
    {
        var vehicles: List<VehicleLite>
        private var filteredVehicles: List<VehicleLite>

        init
        {
            this.vehicles = vehicles
            this.filteredVehicles = ArrayList(this.vehicles)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder
        {
            return DetailViewHolder(parent)
        }

        override fun getItemCount(): Int
        {
            return filteredVehicles.size
        }

        override fun onBindViewHolder(holder: DetailViewHolder, position: Int)
        {
            // The last visible row hides its divider.
            holder.bind(filteredVehicles[position], position == filteredVehicles.size - 1)
        }

        fun updateResults(searchText: String)
        {
            val oldVehicles = filteredVehicles
            // The match ignores case and checks the nickname or the driver's full name. Empty text
            // matches every vehicle with a non-null nickname or driver name, so one with neither
            // stays hidden.
            filteredVehicles = vehicles.filter {
                (it.nickname?.contains(searchText, true) ?: false) ||
                        (it.driver?.userFullName?.contains(searchText, true) ?: false)
            }

            // The diff between the old and new filtered lists is dispatched as item-level changes,
            // not a full rebind.
            val diff = DiffUtil.calculateDiff(LiveMapFragment.VehicleDiff(filteredVehicles, oldVehicles))
            diff.dispatchUpdatesTo(this)
        }
    }

    // Each row is a vehicle or a place; a tap closes the search and selects the bound vehicle, and
    // a place row selects nothing.
    inner class DetailViewHolder(parentView: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parentView.context).inflate(R.layout.list_item_search_result_detail, parentView, false))
    {
        val detailImage: ImageView by bindView(this, R.id.detailImage)
        val detailTopText: TextView by bindView(this, R.id.detailTopText)
        val detailBottomText: TextView by bindView(this, R.id.detailBottomText)
        val divider: View by bindView(this, R.id.divider)
        val detailDateText: TextView by bindView(this, R.id.detailDateText)
        val detailAddressText: TextView by bindView(this, R.id.detailAddressText)

        private var addressSub: Subscription? = null
        var place: Place? = null
        var vehicle: VehicleLite? = null

        init
        {
            itemView.setOnClickListener {
                searchView?.close()

                if (vehicle != null)
                    selectVehicle(vehicle!!)
            }

            itemView.setOnLongClickListener {
                // Returning true consumes the long press, so it triggers no further handling.
                true
            }
        }

        fun bind(v: VehicleLite, isLast: Boolean)
        {
            // Holders are recycled, so a geocode still running for the previous vehicle is
            // cancelled before its result can write into this row.
            RxUtils.unsubscribe(addressSub)

            vehicle = v
            place = null

            detailImage.setImageDrawable(v.plainMarker(itemView.context))

            // A null or empty nickname shows as "Unnamed", and a missing driver shows as
            // "Unassigned".
            var tempName = v.nickname
            if (tempName.isNullOrEmpty())
            {
                tempName = "Unnamed"
            }
            detailTopText.text = tempName

            detailBottomText.text = if (v.driver != null) v.driver?.userFullName else "Unassigned"
            divider.visibility = if (isLast) View.GONE else View.VISIBLE

            detailDateText.text = DateTimeUtil.convertToLocalForProfileWidget(v.location?.timestamp)

            // The address arrives asynchronously; a vehicle without a location, a null address or
            // a failed geocode all show the not-available text.
            if (v.hasLocation())
            {

                addressSub = LocationManager.geocode(v.location!!.latLng)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingle()
                        .subscribe(object : SingleSubscriber<LocationManager.PlaceAddress>()
                        {
                            override fun onSuccess(address: LocationManager.PlaceAddress?)
                            {
                                addressSub = null

                                if (address == null)
                                    detailAddressText.text = itemView.context.getString(R.string.not_available)
                                else
                                    detailAddressText.text = address.shortAddress
                            }

                            override fun onError(error: Throwable)
                            {
                                addressSub = null
                                detailAddressText.text = itemView.context.getString(R.string.not_available)
                            }
                        })
            }
            else
                detailAddressText.text = itemView.context.getString(R.string.not_available)
        }

        /**
         * Clearing vehicle makes a tap on this row only close the search. Views are looked up
         * directly here, not through the bound properties.
         */
        fun bind(p: Place, isLast: Boolean)
        {
            place = p
            vehicle = null

            itemView.findViewById<ImageView>(R.id.detailImage).setImageDrawable(MarkerGenerator.plainPlaceMarker())
            itemView.findViewById<TextView>(R.id.detailTopText).text = p.name
            itemView.findViewById<TextView>(R.id.detailBottomText).text = p.address
            itemView.findViewById<View>(R.id.divider).visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }
    // endregion
}
