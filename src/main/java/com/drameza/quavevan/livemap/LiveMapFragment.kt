/*
 * Drives the live vehicle map screen: it keeps a polled vehicle list, narrows it with a persisted
 * group, tag and advanced filter, and hands the result to a child map fragment, a bottom-sheet
 * info fragment and a search list. Data flows from the CacheModel subscription in startPolling
 * through setVehiclesFromLite, setVehicles and applyFilter, where Filter.applyTo produces
 * filteredVehicles. Selection, search and deep links all look vehicles up in that filtered list.
 * An interval chain asks CacheModel to refresh every 15000 ms. Both subscriptions live in
 * compositeDisposable, which is cleared on pause, hide and destroy and rebuilt on resume, unhide,
 * refresh or a successful add-user result. allGroups and allTags, filled once by
 * fetchTagsAndGroups, translate stored keys into GroupUse and TagUse objects and group children
 * for the filter panel.
 */
package com.drameza.quavevan.livemap

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.location.Address
import android.os.Bundle
import android.os.Parcelable
import android.support.design.chip.Chip
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseUserActions
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.Group
import com.drameza.quavevan.entities.GroupUse
import com.drameza.quavevan.entities.Place
import com.drameza.quavevan.entities.Tag
import com.drameza.quavevan.entities.TagUse
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.fragments.base.BaseFragmentWithToolbar
import com.drameza.quavevan.groups.GroupSelectionActivity
import com.drameza.quavevan.interfaces.BackPressListener
import com.drameza.quavevan.main.FragmentNavigate
import com.drameza.quavevan.main.MainActivity
import com.drameza.quavevan.managers.LocationManager
import com.drameza.quavevan.model.CacheModel
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.tag.TagSelectionActivity
import com.drameza.quavevan.utils.DateTimeUtil
import com.drameza.quavevan.utils.DrawableUtils
import com.drameza.quavevan.utils.MsgUtil
import com.drameza.quavevan.utils.PreferencesUtil
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.dpToPx
import com.drameza.quavevan.utils.getStringSet
import com.drameza.quavevan.utils.putStringArray
import com.drameza.quavevan.views.LabelChipSelector
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.quavevan.searchview.SearchView

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.Timer
import java.util.concurrent.TimeUnit

import rx.SingleSubscriber
import rx.Subscription

import timber.log.Timber

/**
 * Receives map marker, info sheet and back-press callbacks; the child map and info fragments are
 * found by id in the child fragment manager rather than held as fields.
 */
class LiveMapFragment : BaseFragmentWithToolbar(),
        VehicleMapFragment.MapFragmentListener,
        VehicleInfoFragment.VehicleInfoListener,
        VehicleMapFragment.VehicleMotionListener,
        BackPressListener {

    /**
     * View references resolved by id through bindView; they are read only from onViewCreated
     * onward and from callbacks that run while the view exists.
     */
    val fabProgress: CircleProgressBar by bindView(this, R.id.fabProgress)
    val searchView: SearchView by bindView(this, R.id.searchView)
    val bottomSheet: FrameLayout by bindView(this, R.id.bottomSheet)
    val chipMessage: Chip by bindView(this, R.id.chipMessage)
    val coordinatorLayout: CoordinatorLayout by bindView(this, R.id.coordinatorLayout)
    val watchingForATripView: LinearLayout by bindView(this, R.id.ll_watching_for_a_trip)

    override fun getTitle(): String {
        return ""
    }

    override fun isActionBarShown() = false

    /**
     * Forwards the busy state to the map fragment's progress bar; when the map fragment cannot be
     * found the call does nothing.
     */
    fun busy(isBusy: Boolean) {
        Timber.d("Show? $isBusy")
        vehicleMapFragment?.setProgressBarVisibility(isBusy)
    }

    /**
     * Shows the "watching for a trip" banner on "activation_flow_drive" and hides it on
     * "vehicles_activated"; any other action leaves it unchanged.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == "activation_flow_drive") {
                watchingForATripView?.visibility = View.VISIBLE
            }

            if (intent.action == "vehicles_activated") {
                watchingForATripView?.visibility = View.GONE
            }
        }
    }

    override fun onMaintenanceUpdated() {
    }

    //region Fragment Access
    private val vehicleInfoFragment: VehicleInfoFragment?
        get() {
            // Before the fragment is attached the child fragment manager must not be used, so both
            // lookups return null, and every caller reaches the children through ?. so calls made
            // while detached are skipped.
            if (!isAdded) {
                return null
            }
            val manager = childFragmentManager
            return manager.findFragmentById(R.id.vehicle_info_fragment) as VehicleInfoFragment?
        }

    private val vehicleMapFragment: VehicleMapFragment?
        get() {
            if (!isAdded) {
                return null
            }
            val manager = childFragmentManager
            return manager.findFragmentById(R.id.vehicle_map_fragment) as VehicleMapFragment?
        }
    //endregion Fragment Access

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    /**
     * vehicles is the full last emitted list; filteredVehicles is always recomputed from it by
     * applyFilter and is the list used for map display, search and selection.
     */
    private var vehicles = listOf<VehicleLite>()
    private var filteredVehicles = listOf<VehicleLite>()
    /**
     * Holds the cache subscription and the poll timer; startPolling treats a non-zero size as
     * already polling.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Key of the vehicle shown in the info sheet; null or empty means nothing is selected, and it
     * is kept across recreation through the saved instance state.
     */
    private var selectedVehicleKey: String? = null
    private var bottomSheetVisible = false
    private var placesUpdatedReceiver: BroadcastReceiver? = null
    private var deviceActivationReceiver: BroadcastReceiver? = null
    private var filter = Filter()
    private var dataDispos: Disposable? = null
    /**
     * Insertion-ordered lookup tables keyed by group and tag key, used by the filter to expand
     * groups into children and by the filter panel to turn keys back into chips.
     */
    private var allGroups = LinkedHashMap<String, Group>()
    private var allTags = LinkedHashMap<String, Tag>()
    /**
     * Hold the stored error-free Snackbar for an all-filtered list and the first-emission marker:
     * isFirstStart is null until a cache subscription has delivered its first list, and is reset
     * to null whenever subscriptions are cleared.
     */
    private var timeStampDisposable: Long? = null
    private var filterSnackbar: Snackbar? = null
    private var isFirstStart: Boolean? = null
    private var checkIfVehiclesAreEmptyTask: Timer? = null

    override fun onVehicleMotionUpdated(isInMotion: Boolean?) {
        TODO("not implemented")
    }

    /**
     * Each non-empty category must match for a vehicle to stay (AND across categories), while
     * inside a category one hit is enough (OR); _groupChildSet holds child keys of the chosen
     * groups, so membership in a subgroup also counts.
     */
    inner class Filter {
        private var _tagSet = setOf<String>()
        private var _groupSet = setOf<String>()
        private var _groupChildSet = setOf<String>()
        private var _advancedSet = setOf<String>()

        /**
         * _groupChildSet is left out because it is derived from _groupSet and cannot be non-empty
         * on its own through setGroups.
         */
        val isEmpty: Boolean
            get() = _tagSet.isEmpty() && _groupSet.isEmpty() && _advancedSet.isEmpty()

        fun clear() {
            _tagSet = setOf()
            _groupSet = setOf()
            _groupChildSet = setOf()
            _advancedSet = setOf()
        }

        val groupKeys: Array<String>
            get() = _groupSet.toTypedArray()

        val tagKeys: Array<String>
            get() = _tagSet.toTypedArray()

        val advancedKeys: Array<String>
            get() = _advancedSet.toTypedArray()

        fun setTags(tags: List<TagUse>) {
            _tagSet = tags.asSequence().map { it.key }.toSet()
        }

        /**
         * Example: choosing group A whose allGroups entry reports children B and C gives _groupSet
         * {A} and _groupChildSet {B, C}; if allGroups has no entry for A yet, only direct
         * membership in A will match.
         */
        fun setGroups(groups: List<GroupUse>) {
            val groupChildSet = mutableSetOf<String>()
            val groupSet = mutableSetOf<String>()
            for (g in groups) {
                groupSet.add(g.key)
                val match = allGroups[g.key]
                if (match != null) {
                    groupChildSet.addAll(match.childKeys())
                }
            }
            _groupSet = groupSet
            _groupChildSet = groupChildSet
        }

        fun setAdvanced(advanced: List<AdvancedFilter>) {
            _advancedSet = advanced.asSequence().map { it.key }.toSet()
        }

        /**
         * Returns the input list itself when no category is set; otherwise builds a new list in
         * the original order.
         */
        fun applyTo(vehicles: List<VehicleLite>): List<VehicleLite> {
            if (isEmpty) {
                return vehicles
            }
            val result = mutableListOf<VehicleLite>()

            for (v in vehicles) {
                // Trace: filter groups {A}, tags {t1}; a vehicle in group C (a child of A) with
                // tag t2 passes this check but is dropped by the tag check below.
                if (!_groupSet.isEmpty()) {
                    if (v.groups.none { _groupSet.contains(it.key) || _groupChildSet.contains(it.key) }) {
                        continue
                    }
                }
                if (!_tagSet.isEmpty()) {
                    if (v.tags.none { _tagSet.contains(it.key) }) {
                        continue
                    }
                }
                // Only advanced keys that also appear in AdvancedFilter.list take part, and the
                // vehicle is kept when any of those filters matches it.
                if (!_advancedSet.isEmpty()) {
                    var keep = false
                    for (af in AdvancedFilter.list) {
                        if (_advancedSet.contains(af.key)) {
                            keep = keep || af.matches(v)
                        }
                    }
                    if (!keep) {
                        continue
                    }
                }
                result.add(v)
            }
            return result
        }

        /**
         * Reads the four sets from the "livemap" preferences; the group children are restored too,
         * so group expansion works before allGroups has loaded.
         */
        fun restore(context: Context) {
            val preferences = context.getSharedPreferences("livemap", Context.MODE_PRIVATE)
            _groupSet = preferences.getStringSet("groups")
            _groupChildSet = preferences.getStringSet("group_children")
            _tagSet = preferences.getStringSet("tags")
            _advancedSet = preferences.getStringSet("advanced")
        }

        /**
         * Writes the same four keys that restore reads; apply() commits to disk asynchronously,
         * and the in-memory sets are already current.
         */
        fun save(context: Context) {
            context.getSharedPreferences("livemap", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putStringArray("advanced", _advancedSet.toList())
                    ?.putStringArray("tags", _tagSet.toList())
                    ?.putStringArray("groups", _groupSet.toList())
                    ?.putStringArray("group_children", _groupChildSet.toList())
                    ?.apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any view or data exists, so the first applyFilter already uses the
        // persisted selection.
        filter.restore(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Started before inflation so the group and tag tables are likely filled by the time the
        // filter panel opens.
        fetchTagsAndGroups()

        return inflater.inflate(R.layout.fragment_live_map, container, false)
    }

    /**
     * Treats null as false, so a missing nickname or driver name simply fails the search match.
     */
    fun Boolean?.isTrue(): Boolean {
        return this != null && this!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet starts hidden and only appears when a vehicle is selected.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.i("State Changed: %d", newState)

                when (newState) {
                    // Hiding the sheet, whether by drag or by code, clears the selection and tells
                    // the map that nothing covers it.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetVisible = false
                        deselectVehicle()
                        vehicleMapFragment?.setCoverHeight(0)
                    }

                    // When collapsed, the info list returns to its top and the map is told the
                    // sheet covers peekHeight pixels.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        vehicleInfoFragment?.scrollTop()
                        vehicleMapFragment?.setCoverHeight(bottomSheetBehavior.peekHeight)
                    }

                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Keep the bottom sheet 60dp shorter than the view.
        view.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val bottomNavHeight = 60.dpToPx()
            // bottom - top is the view height in pixels; e.g. a 1000 px tall view with 60.dpToPx()
            // returning 150 gives an 850 px sheet. This runs on every layout change, so rotation
            // and resizing are followed.
            bottomSheet.layoutParams.height = bottom - top - bottomNavHeight
        }

        searchView.onSearchText = object : SearchView.OnSearchText { override fun onSearch(searchText: String) {
            // Filters the adapter already on the list; if no adapter has been set yet the search
            // text has no effect.
            val simpleSearchResultsAdapter = searchView.listRecyclerView?.adapter as SimpleSearchResultsAdapter?
            simpleSearchResultsAdapter?.updateResults(searchText)
        }}

        searchView.onHamburger = object : SearchView.OnHamburger { override fun onClicked() {
            (activity as FragmentNavigate?)?.hamburgerPressed()
        }}

        // A new filter panel is built each time, and its init copies the current filter into the
        // selectors.
        searchView.onFilter = object : SearchView.OnFilter { override fun onFilter(viewGroup: ViewGroup) =
            LiveMapFilterView(this@LiveMapFragment, viewGroup.context)
        }

        searchView.onDisplayChanged = object : SearchView.OnDisplayChanged { override fun onShow(isForSearch: Boolean) {
            // Rebuilding the adapter on each show makes the list reflect the latest
            // filteredVehicles.
            populateSearchList()
        }}

        searchView.listRecyclerView?.layoutManager = LinearLayoutManager(context)

        chipMessage.setOnClickListener {
            searchView.openFilter()
        }

        // Registers this fragment for the base class's back-press routing, handled by
        // willHandleBackPressed and onBackPressed.
        this.backPressListener = this
    }

    private fun populateSearchList() {
        searchView.listRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter takes a snapshot of filteredVehicles; poll updates reach an open list only
        // when it is shown again.
        searchView.listRecyclerView?.adapter = SimpleSearchResultsAdapter(filteredVehicles)
    }

    // region Select Vehicle
    internal fun onSelectVehicle(detail: VehicleLite) {
        // Called from search result rows; both the map and the info sheet follow the selection.
        selectVehicle(detail.key, true, true)
    }

    internal fun onSelectPlace(place: Place) {
    }

    private fun onSelectAddress(address: Address) {
    }

    val coverHeight: Int
        get() = if (bottomSheetVisible) {
            bottomSheetBehavior.peekHeight
        } else 0

    //endregion

    private fun setVehicles(vehicles: List<VehicleLite>) {
        // Copies the list so later changes to the caller's list do not alter this fragment's
        // state; filterApplied false marks this as a data refresh to the map.
        this.vehicles = ArrayList(vehicles)
        applyFilter(forceZoom = false, filterApplied = false)
    }

    /**
     * Order matters: the icon reflects the filter, the list is filtered, the open info sheet is
     * refreshed, the map gets the new list, and only then are deep links resolved against the
     * fresh filteredVehicles.
     */
    private fun applyFilter(forceZoom: Boolean, filterApplied: Boolean) {
        searchView.filterIcon = getFilterDrawable(filter)
        filteredVehicles = filter.applyTo(vehicles)
        // findVehicle returns -1 for a missing or empty key, and getOrNull(-1) yields null, so no
        // update is sent then.
        val selected = filteredVehicles.getOrNull(filteredVehicles.findVehicle(selectedVehicleKey))
        if (selected != null) {
            vehicleInfoFragment?.update(selected)
        }
        vehicleMapFragment?.set(filteredVehicles, isFilterApplied = filterApplied)
        checkForLivemapNavigation()
        // The snackbar appears only when the filter hides every vehicle of a non-empty list; an
        // empty fleet shows no snackbar.
        if (filteredVehicles.isEmpty() && vehicles.isNotEmpty()) {
            showFilterSnackbar(show = true)
        } else {
            showFilterSnackbar(show = false)
        }

        // forceZoom is true only from the filter panel's Apply button; with nothing left to show
        // the camera stays where it is.
        if (forceZoom && filteredVehicles.isNotEmpty()) {
            showAllVehicles()
        }
    }

    private fun showFilterSnackbar(show: Boolean) {
        if (show) {
            // Created once and reused; isShownOrQueued keeps repeated polls from stacking the
            // indefinite snackbar.
            if (filterSnackbar == null) {
                filterSnackbar = Snackbar.make(coordinatorLayout, R.string.no_vehicles, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.change) { searchView.openFilter() }
            }
            if (!filterSnackbar!!.isShownOrQueued) {
                filterSnackbar!!.show()
            }
        } else {
            filterSnackbar?.dismiss()
        }
    }

    /**
     * Outline icon in a grey tint when no filter is set, filled icon in the primary dark colour
     * when any category is active.
     */
    private fun getFilterDrawable(filter: Filter): Drawable {
        return if (filter.isEmpty) {
            val drawable = DrawableUtils.getTintedDrawable(context, R.drawable.ic_filter_circle_24dp, resources.getColor(R.color.black_55))
            drawable
        } else {
            val drawable = DrawableUtils.getTintedDrawable(context, R.drawable.ic_filter_circle_filled_24dp, resources.getColor(R.color.colorPrimaryDark))
            drawable
        }
    }

    private fun checkForLivemapNavigation() {
        Timber.i("checkForLivemapNavigation")
        val activity = activity
        if (activity != null) {
            if (activity.intent != null) {
                val intent = activity.intent
                if (intent.data != null) {
                    val uri = intent.data
                    val host = if (uri!!.host == null) "" else uri.host
                    if (host == "livemap") {
                        selectVehicle(uri.lastPathSegment, true, true)
                        activity.intent = null
                    }
                }
            }
        }
    }

    /**
     * Linear scan returning the index of the first vehicle whose key equals vehicleKey, or -1 for
     * a null or empty key, an empty list or no match.
     */
    private fun List<VehicleLite>.findVehicle(vehicleKey: String?): Int {
        if (TextUtils.isEmpty(vehicleKey)) {
            return -1
        }
        if (TextUtils.isEmpty(vehicleKey) || isEmpty()) {
            return -1
        }
        val size = size
        for (i in 0 until size) {
            val detail = this[i]
            if (detail.key == vehicleKey) {
                return i
            }
        }
        return -1
    }

    private fun logUserAction() {
        val vehicle = VehicleLite()
        val viewUrl = "quavevan://livemap/${vehicle.key}"
        val viewAction = Action.Builder(Action.Builder.VIEW_ACTION)
                .setObject(vehicle.nickname, viewUrl)
                .setMetadata(Action.Metadata.Builder().setUpload(false))
                .build()
        FirebaseUserActions.getInstance().end(viewAction)
    }

    /**
     * zip waits for both the flat group list and the tag list, then rebuilds both tables on the
     * main thread; entries with a null key are skipped, and on error the tables keep their
     * previous contents.
     */
    private fun fetchTagsAndGroups() {
        class Container(val groups: List<Group>, val tags: List<Tag>)

        Single.zip(DataModel.getFlatGroups(), DataModel.getTags(),
                BiFunction<List<Group>, List<Tag>, Container> { groups, tags -> Container(groups, tags) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Container> {
                    override fun onSubscribe(d: Disposable) {
                        dataDispos = d
                    }

                    override fun onSuccess(t: Container) {
                        allGroups.clear()
                        for (group in t.groups) {
                            if (group.key != null) {
                                allGroups[group.key] = group
                            }
                        }
                        allTags.clear()
                        for (tag in t.tags) {
                            if (tag.key != null) {
                                allTags[tag.key] = tag
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * When the activation phase is "activation_none" the spinner is shown first. A non-forced call
     * while subscriptions exist hides it again and returns, so onResume does not restart polling
     * that is already running.
     */
    private fun startPolling(forceImmediate: Boolean) {
        Timber.d("LiveMapFragment1 startPolling")
        if (PreferencesUtil.getActivationPhase() == "activation_none") {
            busy(true)
        }
        if (compositeDisposable.size() > 0 && !forceImmediate) {
            busy(false)
            return
        }
        // Get data from cache.
        compositeDisposable.add(
                CacheModel.getLiteVehicleList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSubscriber<List<VehicleLite>>() {
                            override fun onNext(vehicles: List<VehicleLite>) {

                                // Any non-empty list ends activation: the phase is set to
                                // "activation_none" and the banner is hidden.
                                if (PreferencesUtil.getActivationPhase() != "activation_none") {
                                    if (!vehicles.isEmpty()) {
                                        // Vehicles are present, so activation is over.
                                        PreferencesUtil.setActivationPhase("activation_none")
                                        watchingForATripView?.visibility = View.GONE
                                    }
                                }

                                // The first emission after each new subscription only sets
                                // isFirstStart and may show the spinner; vehicles are applied from
                                // the second emission on.
                                if (isFirstStart == null) {
                                    if (PreferencesUtil.getActivationPhase() == "activation_none") {
                                        busy(true)
                                    }
                                    isFirstStart = true
                                } else {
                                    if (isFirstStart != null) {
                                        setVehiclesFromLite(vehicles)
                                    }
                                }

                            }

                            // A failing cache stream only hides the spinner; the vehicle list
                            // keeps its last value.
                            override fun onError(t: Throwable) {
                                busy(false)
                                Timber.d("getLiteVehicleList: onError")
                            }

                            override fun onComplete() {
                                Timber.d("getLiteVehicleList: onComplete")
                            }
                        })
        )

        // Start poll timer
        compositeDisposable.add(
                Observable.interval(0, TIME_BETWEEN_VEHICLE_LITE_REQUESTS, TimeUnit.MILLISECONDS, Schedulers.io())
                        .concatMapCompletable { CacheModel.refreshLiteVehicleList() }
                        .retryWhen { errors -> errors.delay(TIME_BETWEEN_VEHICLE_LITE_REQUESTS, TimeUnit.MILLISECONDS) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the selected key is saved; vehicle lists and the filter are rebuilt from the cache
        // and preferences.
        outState.putString(STATE_SELECTED_KEY, selectedVehicleKey)
    }

    override fun onViewStateRestored(instanceState: Bundle?) {
        super.onViewStateRestored(instanceState)
        // A null bundle, or one without the key, leaves no selection.
        selectedVehicleKey = instanceState?.getString(STATE_SELECTED_KEY, null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.i("onHiddenChanged: %s", hidden.toString())
        // Becoming visible refreshes place markers and forces a new poll; hiding stops both
        // subscriptions and resets the first-emission marker, as onPause does.
        if (!hidden) {
            vehicleMapFragment?.updatePlaceMarkersIfNeeded(true)
            startPolling(true)
            Timber.d("LiveMapFragment1 onHiddenChanged")
        } else {
            compositeDisposable.clear()
            isFirstStart = null
        }
    }

    override fun onResume() {
        Timber.i("onResume")
        super.onResume()
        // Receivers are registered here and removed in onPause, so they are active only while the
        // fragment is resumed.
        registerReceivers()

        // While activation is still in progress, MainActivity decides where to navigate and the
        // banner stays visible.
        if (activity != null && activity is MainActivity) {
            if (PreferencesUtil.getActivationPhase() != "activation_none") {
                (activity as MainActivity).navigateDependingOnActivation()
            }
        }

        if (PreferencesUtil.getActivationPhase() != "activation_none") {
            watchingForATripView?.visibility = View.VISIBLE
        }

        vehicleMapFragment?.updatePlaceMarkersIfNeeded(true)
        // Not forced: onPause has cleared the subscriptions, so this normally starts them again,
        // and it does nothing if onHiddenChanged already did.
        startPolling(false)
        Timber.d("LiveMapFragment1 onResume")
    }

    override fun onPause() {
        Timber.i("onPause")
        // The spinner is hidden before the subscriptions that would hide it are cleared.
        busy(false)
        super.onPause()

        checkIfVehiclesAreEmptyTask?.cancel()

        unregisterReceivers()
        compositeDisposable.clear()
        // Reset so that the next subscription again skips its first emission.
        isFirstStart = null

    }

    /**
     * Each receiver is created only when its field is null, which prevents double registration;
     * the activation receiver listens for "activation_flow_done" and takes no action, and the
     * places receiver refreshes place markers on "place_updated".
     */
    private fun registerReceivers() {
        if (deviceActivationReceiver == null) {
            deviceActivationReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                }
            }
            val manager = LocalBroadcastManager.getInstance(activity!!)
            manager.registerReceiver(deviceActivationReceiver!!, IntentFilter("activation_flow_done"))
        }
        if (placesUpdatedReceiver == null) {

            placesUpdatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    vehicleMapFragment?.updatePlaceMarkersIfNeeded(true)
                }
            }
            val manager = LocalBroadcastManager.getInstance(context!!)
            manager.registerReceiver(placesUpdatedReceiver!!, IntentFilter("place_updated"))
        }
    }

    /**
     * Unregisters from the same LocalBroadcastManager and nulls the fields so registerReceivers
     * creates fresh receivers on the next resume.
     */
    private fun unregisterReceivers() {
        if (deviceActivationReceiver != null) {
            val manager = LocalBroadcastManager.getInstance(activity!!)
            manager.unregisterReceiver(deviceActivationReceiver!!)
            deviceActivationReceiver = null
        }
        if (placesUpdatedReceiver != null) {
            val manager = LocalBroadcastManager.getInstance(context!!)
            manager.unregisterReceiver(placesUpdatedReceiver!!)
            placesUpdatedReceiver = null
        }
    }

    override fun onPlacesUpdated() {
        vehicleMapFragment?.updatePlaceMarkersIfNeeded(true)
    }

    /**
     * Showing only moves a hidden sheet to collapsed, so an already expanded sheet stays expanded.
     */
    private fun setBottomSheetVisible(visible: Boolean) {
        bottomSheetVisible = visible
        if (visible) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * A vehicle counts as selected only for a non-null, non-empty key.
     */
    private val isVehicleSelected: Boolean
        get() = !(selectedVehicleKey == null || selectedVehicleKey!!.isEmpty())

    /**
     * With a selection, this clears it and hides the sheet instead of zooming. The Apply button
     * deselects first, so its forced zoom always reaches zoomToAll.
     */
    private fun showAllVehicles() {
        if (isVehicleSelected) {
            selectedVehicleKey = null
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            vehicleInfoFragment?.deselectVehicle()
        } else {
            vehicleMapFragment?.zoomToAll()
        }
    }

    /**
     * The key is cleared before the sheet is hidden, so the HIDDEN callback's own call back into
     * this method stops at the guard above.
     */
    private fun deselectVehicle() {
        if (!isVehicleSelected) {
            return
        }
        selectedVehicleKey = null
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        vehicleInfoFragment?.deselectVehicle()

        vehicleMapFragment?.deselectVehicle(false)
    }

    /**
     * The key is looked up in filteredVehicles, so a vehicle hidden by the filter cannot be
     * selected. If it is not found, the sheet is hidden and/or the map zooms out according to the
     * flags, and the stored key is left unchanged.
     */
    private fun selectVehicle(vehicleKey: String?, includeMap: Boolean, includeInfo: Boolean) {
        val index = filteredVehicles.findVehicle(vehicleKey)
        if (index < 0) {
            if (includeInfo) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                vehicleInfoFragment?.deselectVehicle()
            }
            if (includeMap) {
                vehicleMapFragment?.zoomToAll()
            }
            return
        }

        val detail = filteredVehicles[index]
        // The key is stored before the info and map updates so that a later applyFilter refreshes
        // this vehicle in the sheet.
        selectedVehicleKey = vehicleKey

        if (includeInfo) {
            vehicleInfoFragment?.set(detail)
            setBottomSheetVisible(true)
        }

        if (includeMap) {
            // A vehicle without a location is still shown in the sheet, but the map drops its
            // selection and a toast explains why.
            if (detail.hasLocation()) {
                vehicleMapFragment?.selectVehicle(detail)
            } else {
                vehicleMapFragment?.deselectVehicle()
                MsgUtil.showShortToast(context, R.string.no_known_location)
            }
        }
    }

    /**
     * Called from the map: null means the marker was cleared; otherwise only the info side is
     * updated, because the map already shows the selection.
     */
    override fun onVehicleMarkerSelected(selectedVehicle: String?) {
        if (selectedVehicle == null) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            vehicleInfoFragment?.deselectVehicle()
        } else {
            selectVehicle(selectedVehicle, includeMap = false, includeInfo = true)
        }
    }

    override fun onRefresh() {
        // Clears DataModel's cached state, then forces a new poll.
        DataModel.clearCachedState()
        vehicleMapFragment?.updatePlaceMarkersIfNeeded(true)
        startPolling(true)
        Timber.d("LiveMapFragment1 onRefresh")
    }

    private fun setVehiclesFromLite(vehicles: List<VehicleLite>) {
        Timber.d("getLiteVehicleList: onNext" + vehicles.size)
        setVehicles(vehicles)

        val intent = Intent("vehicles_updated")
        // Other components are told through a local "vehicles_updated" broadcast after the list
        // has been filtered and shown.
        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A successful add-user result forces a poll; RESULT_FIRST_USER shows a failure toast,
            // and other results are ignored.
            ADD_USER_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.d("LiveMapFragment1 onActivityResult")
                    startPolling(true)
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    MsgUtil.showShortToast(activity, getString(R.string.user_could_not_be_created))
                }
            }

            // Group and tag picks only update the open filter panel's chips; the filter itself
            // changes only when Apply is pressed, and the results are dropped if the panel is no
            // longer open.
            GROUP_REQUEST -> {
                val groups = data?.getParcelableArrayListExtra<Parcelable>("groups")
                if (groups != null && searchView.getFilterView() != null) {
                    (searchView.getFilterView() as LiveMapFilterView).setGroups(groups as List<GroupUse>)
                }
            }

            TAG_REQUEST -> {
                val tags = data?.getParcelableArrayListExtra<Parcelable>("tags")
                if (tags != null && searchView.getFilterView() != null) {
                    (searchView.getFilterView() as LiveMapFilterView).setTags(tags as List<TagUse>)
                }
            }

            // Returned keys are mapped through AdvancedFilter.find, and unknown keys are dropped.
            ADVANCED_FILTER_REQUEST -> {
                val advanced = data?.getStringArrayExtra("keys")
                if (advanced != null && searchView.getFilterView() != null) {
                    val filters = mutableListOf<AdvancedFilter>()
                    for (x in advanced) {
                        val aa = AdvancedFilter.find(x)
                        if (aa != null) {
                            filters.add(aa)
                        }
                    }
                    (searchView.getFilterView() as LiveMapFilterView).setAdvanced(filters)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both subscriptions again in case the fragment is destroyed without a preceding
        // pause.
        compositeDisposable.clear()
        isFirstStart = null
    }

    /**
     * Shows at most four rows from either vehicles or places, with vehicles taking precedence when
     * both are set.
     */
    inner class SummaryAdapter(
            var vehicles: List<VehicleLite>?,
            var places: List<Place>?)
        : RecyclerView.Adapter<DetailViewHolder>() {
        private var count: Int = 0
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DetailViewHolder {
            return DetailViewHolder(viewGroup)
        }

        /**
         * Example: 7 vehicles give 4 rows, and count is stored as 4 so that row 3 is bound as the
         * last row and hides its divider; 2 places give 2 rows.
         */
        override fun getItemCount(): Int {
            val size = vehicles?.size
                    ?: if (places != null) places?.size ?: 0 else 0
            val lim = if (size > 4) 4 else size
            count = lim
            return lim
        }

        override fun onBindViewHolder(detailViewHolder: DetailViewHolder, i: Int) {
            val vehicles = vehicles
            if (vehicles != null) {
                detailViewHolder.bind(vehicles[i], i == count - 1)
            } else {
                places?.let {
                    detailViewHolder.bind(it[i], i == count - 1)
                }
            }
        }
    }

    /**
     * Section card with a heading, up to four rows from SummaryAdapter, and a "More" footer when
     * the list has more than four items; item clicks are consumed without action.
     */
    inner class SummaryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_result_summary, parent, false)) {

        var vehicles: List<VehicleLite>? = null
        var places: List<Place>? = null
        var recyclerView: RecyclerView

        init {
            recyclerView = itemView.findViewById(R.id.summaryList)
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            itemView.setOnClickListener { }
            itemView.setOnLongClickListener { true }
        }

        fun bindVehicles(vehicles: List<VehicleLite>) {
            this.vehicles = vehicles
            recyclerView.adapter = SummaryAdapter(vehicles, null)
            itemView.findViewById<TextView>(R.id.summaryHeadingText).text = "Vehicles"
            if (vehicles.size > 4) {
                itemView.findViewById<ImageView>(R.id.summaryFootingImage).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.summaryFootingText).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.summaryFootingText).text = "More Vehicles"
            } else {
                itemView.findViewById<ImageView>(R.id.summaryFootingImage).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.summaryFootingText).visibility = View.GONE
            }
        }

        fun bindPlaces(places: List<Place>) {
            this.places = places
            recyclerView.adapter = SummaryAdapter(null, places)
            itemView.findViewById<TextView>(R.id.summaryHeadingText).text = "Places"
            if (places.size > 4) {
                itemView.findViewById<ImageView>(R.id.summaryFootingImage).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.summaryFootingText).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.summaryFootingText).text = "More Places"
            } else {
                itemView.findViewById<ImageView>(R.id.summaryFootingImage).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.summaryFootingText).visibility = View.GONE
            }
        }
    }

    /**
     * vehicles is the snapshot to search in; filteredVehicles is what is displayed, and it starts
     * as a copy of the whole snapshot.
     */
    inner class SimpleSearchResultsAdapter(vehicles: List<VehicleLite>) : RecyclerView.Adapter<DetailViewHolder>() {

        var vehicles = vehicles

        private var filteredVehicles: List<VehicleLite> = ArrayList(vehicles)

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DetailViewHolder {
            return DetailViewHolder(viewGroup)
        }

        override fun getItemCount(): Int {
            return filteredVehicles.size
        }

        override fun onBindViewHolder(detailViewHolder: DetailViewHolder, i: Int) {
            detailViewHolder.bind(filteredVehicles[i], i == filteredVehicles.size - 1)
        }

        /**
         * Case-insensitive match on nickname or driver full name: "van" matches "Blue Van". Empty
         * text matches every vehicle with a non-null nickname or driver name. The change is
         * animated through DiffUtil instead of a full redraw.
         */
        fun updateResults(searchText: String) {
            val oldList: List<VehicleLite> = filteredVehicles
            filteredVehicles = vehicles.filter {
                it.nickname?.contains(searchText, true).isTrue() ||
                        it.driver?.userFullName?.contains(searchText, true).isTrue()
            }
            // VehicleDiff takes the new list first and the old list second.
            val diffCallback = VehicleDiff(this.filteredVehicles, oldList)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    /**
     * Uses VehicleLite equality for both checks, so a vehicle whose data changed is treated as one
     * removed item and one inserted item rather than an updated row.
     */
    class VehicleDiff(
            val newList: List<VehicleLite>,
            val oldList: List<VehicleLite>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * A row bound to either a vehicle or a place; the bind methods null the other field, so a
     * click reaches only the matching select method.
     */
    inner class DetailViewHolder(parentView: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parentView.context).inflate(R.layout.list_item_search_result_detail, parentView, false)) {

        init {
            itemView.setOnClickListener {
                vehicle?.let { onSelectVehicle(it) }
                place?.let { onSelectPlace(it) }
            }
            itemView.setOnLongClickListener { true }
        }

        val detailImage: ImageView by bindView(this, R.id.detailImage)
        val detailTopText: TextView by bindView(this, R.id.detailTopText)
        val detailBottomText: TextView by bindView(this, R.id.detailBottomText)
        val divider: View by bindView(this, R.id.divider)
        val detailDateText: TextView by bindView(this, R.id.detailDateText)
        val detailAddressText: TextView by bindView(this, R.id.detailAddressText)

        var vehicle: VehicleLite? = null
        var place: Place? = null
        var addressSub: Subscription? = null

        fun bind(vehicle: VehicleLite, isLast: Boolean) {

            // The previous address subscription is passed to RxUtils.unsubscribe before the holder
            // is rebound, and a new one replaces it below.
            RxUtils.unsubscribe(addressSub)
            this.vehicle = vehicle
            place = null
            detailImage.setImageDrawable(vehicle.plainMarker(itemView.context))
            // Empty or null nicknames show "Unnamed", and a vehicle with no driver shows
            // "Unassigned".
            detailTopText.text = if (vehicle.nickname.isNullOrEmpty()) "Unnamed" else vehicle.nickname
            detailBottomText.text = if (vehicle.driver != null) vehicle.driver?.userFullName else "Unassigned"
            divider.visibility = if (isLast) View.GONE else View.VISIBLE
            detailDateText.text = DateTimeUtil.convertToLocalForProfileWidget(vehicle.location?.timestamp)

            if (vehicle.hasLocation()) {

                // Reverse geocoding uses the RxJava 1 API (rx.* schedulers and SingleSubscriber),
                // separate from the RxJava 2 chains elsewhere in this class; the short address or
                // a "not available" text is set on the main thread.
                addressSub = LocationManager.geocode(vehicle.location!!.latLng).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).toSingle()
                        .subscribe(object : SingleSubscriber<LocationManager.PlaceAddress>() {
                            override fun onSuccess(address: LocationManager.PlaceAddress?) {
                                detailAddressText.text = address?.shortAddress
                            }

                            override fun onError(error: Throwable?) {
                                detailAddressText.text = itemView.context.getString(R.string.not_available)
                            }
                        })

            } else {
                detailAddressText.text = itemView.context.getString(R.string.not_available)
            }
        }

        /**
         * Place rows reuse the same layout and find their views directly by id.
         */
        fun bind(place: Place, isLast: Boolean) {
            vehicle = null
            this.place = place
            itemView.findViewById<ImageView>(R.id.detailImage).setImageDrawable(MarkerGenerator.plainPlaceMarker())
            itemView.findViewById<TextView>(R.id.detailTopText).text = place.name
            itemView.findViewById<TextView>(R.id.detailBottomText).text = place.address
            itemView.findViewById<View>(R.id.divider).visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }

    /**
     * Filter panel that edits chips in its three selectors; fragment.filter changes only through
     * Apply, which saves to preferences, clears the selection, re-filters with zoom and closes the
     * search view.
     */
    class LiveMapFilterView @JvmOverloads constructor(
            private val fragment: LiveMapFragment,
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
        : RelativeLayout(context, attrs, defStyleAttr) {
        val btnApply: Button by bindView(this, R.id.btnApply)
        val btnClearAll: Button by bindView(this, R.id.btnClearAll)
        val groupSelector: LabelChipSelector by bindView(this, R.id.groupSelector)
        val tagSelector: LabelChipSelector by bindView(this, R.id.tagSelector)
        val advancedSelector: LabelChipSelector by bindView(this, R.id.advancedSelector)

        /**
         * Stored keys without an entry in allGroups or allTags are not shown as chips, and
         * advanced keys unknown to AdvancedFilter.find are skipped.
         */
        private fun assignFromFilter() {
            groupSelector.setGroups(
                    fragment.filter.groupKeys.mapNotNull { x ->
                        val group = fragment.allGroups[x]
                        if (group != null) {
                            GroupUse(group)
                        } else {
                            null
                        }
                    })
            tagSelector.setTags(fragment.filter.tagKeys.mapNotNull { x ->
                val tag = fragment.allTags[x]
                if (tag != null) {
                    TagUse(tag)
                } else {
                    null
                }
            })
            advancedSelector.setAdvanced(fragment.filter.advancedKeys.mapNotNull { AdvancedFilter.find(it) })
        }

        private fun saveToFilter() {
            // Chip keys are turned back into GroupUse and TagUse objects so that Filter.setGroups
            // can recompute the child keys from allGroups.
            fragment.filter.setGroups(groupKeys.mapNotNull {
                val group = fragment.allGroups[it]
                if (group != null) {
                    GroupUse(group)
                } else {
                    null
                }
            })
            fragment.filter.setTags(tagKeys.mapNotNull {
                val tag = fragment.allTags[it]
                if (tag != null) {
                    TagUse(tag)
                } else {
                    null
                }
            })
            fragment.filter.setAdvanced(advancedKeys.mapNotNull { AdvancedFilter.find(it) })
            fragment.filter.save(this@LiveMapFilterView.context)
        }

        fun setGroups(groups: List<GroupUse>) {
            groupSelector.setGroups(groups)
        }

        fun setTags(tags: List<TagUse>) {
            tagSelector.setTags(tags)
        }

        fun setAdvanced(advanced: List<AdvancedFilter>) {
            advancedSelector.setAdvanced(advanced)
        }

        private val groupKeys: Array<String>
            get() = groupSelector.getKeyValues()

        private val tagKeys: Array<String>
            get() = tagSelector.getKeyValues()

        private val advancedKeys: Array<String>
            get() = advancedSelector.getKeyValues()

        init {
            // Inflates the panel layout into this view before wiring the buttons and selectors it
            // contains.
            LayoutInflater.from(context).inflate(R.layout.view_livemap_filter, this, true)

            btnApply.setOnClickListener {
                saveToFilter()
                fragment.deselectVehicle()
                fragment.applyFilter(true, true)
                fragment.searchView.close()
            }
            // Clears only the chips; the active filter stays until Apply is pressed.
            btnClearAll.setOnClickListener {
                groupSelector.clear()
                tagSelector.clear()
                advancedSelector.clear()
            }

            groupSelector.clickedListener = OnClickListener {
                // Each picker is started with the current chip keys and its own request code, and
                // onActivityResult pushes the result back into this panel through
                // searchView.getFilterView().
                fragment.startActivityForResult(Intent(context, GroupSelectionActivity::class.java).putExtra("select", GroupSelectionActivity.SELECT_MULTIPLE_FILTER).putExtra("group_keys", groupSelector.getKeyValues()), LiveMapFragment.GROUP_REQUEST)
            }

            tagSelector.clickedListener = OnClickListener {
                fragment.startActivityForResult(Intent(context, TagSelectionActivity::class.java).putExtra("type", "Car").putExtra("single_select", false).putExtra("tag_keys", tagSelector.getKeyValues()), LiveMapFragment.TAG_REQUEST)
            }

            advancedSelector.clickedListener = OnClickListener {
                fragment.startActivityForResult(Intent(context, AdvancedFilterSelectionActivity::class.java).putExtra("keys", advancedSelector.getKeyValues()), LiveMapFragment.ADVANCED_FILTER_REQUEST)
            }

            assignFromFilter()
        }
    }

    /**
     * Claims the back press while the search or filter view is open or the sheet is fully
     * expanded, so a collapsed or hidden sheet lets the activity handle back.
     */
    override fun willHandleBackPressed(): Boolean {
        if (searchView.isOpen()) {
            return true
        }
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onBackPressed() {
        // The search view is closed first; only a later back press collapses an expanded sheet,
        // with the info list scrolled back to its top.
        if (searchView.isOpen()) {
            searchView.close()
            return
        }
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            vehicleInfoFragment?.scrollTop()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Request codes identify which picker or screen a result comes from in onActivityResult;
     * TIME_BETWEEN_VEHICLE_LITE_REQUESTS is both the poll period and the retry delay, 15000 ms
     * being 15 s.
     */
    companion object {
        const val VEHICLE_EDIT_REQUEST = 2002
        const val MY_PROFILE_REQUEST = 2001
        const val LOCATION_PREFERENCES_REQUEST = 2003
        const val ADD_USER_REQUEST = 2004
        const val GROUP_REQUEST = 2005
        const val TAG_REQUEST = 2006
        const val ADVANCED_FILTER_REQUEST = 2007
        private const val STATE_SELECTED_KEY = "vehicleKey"
        const val TIME_BETWEEN_VEHICLE_LITE_REQUESTS = 15000L // ms
    }
}
