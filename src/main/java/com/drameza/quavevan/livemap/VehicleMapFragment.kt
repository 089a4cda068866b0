package com.drameza.quavevan.livemap

import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.gordonwong.materialsheetfab.DimOverlayFrameLayout
import com.gordonwong.materialsheetfab.MaterialSheetFab
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.fragments.base.BaseFragment
import com.drameza.quavevan.managers.LocationManager
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.utils.FragmentUtils
import com.drameza.quavevan.utils.PermissionsUtil
import com.drameza.quavevan.utils.PreferencesUtil
import com.drameza.quavevan.utils.RxUtils
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.views.Fab
import com.drameza.quavevan.views.TintImageView
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.io.Serializable

/**
 * Hosts the live map: a MapView, a MapMarkerOverlay added over it once the map is ready, and a
 * sheet of layer toggles backed by stored preferences. Until getMapAsync delivers the map, map and
 * mapOverlay are null and most calls here return early or do nothing.
 */
class VehicleMapFragment : BaseFragment() {
    interface MapFragmentListener {
        fun onVehicleMarkerSelected(vehicleKey: String?)
    }

    interface VehicleMotionListener {
        fun onVehicleMotionUpdated(isInMotion: Boolean?)
    }

    /**
     * Assigned only in the getMapAsync callback; the toggles and moveToUserLocation return early
     * while it is null.
     */
    internal var map: GoogleMap? = null
    private var vehicles: List<VehicleLite>? = ArrayList()
    /**
     * Created in the getMapAsync callback and added to the root view; every call goes through ?.,
     * so calls made before the map is ready are dropped rather than queued.
     */
    internal var mapOverlay: MapMarkerOverlay? = null

    private val DELAY_UPDATE_MARKERS_VISIBILITY: Long = 500

    private val horizontalProgressBar: View by bindView(R.id.vw_horizontal_progressbar)
    private val mapView: MapView by bindView(R.id.mapView)
    private val btnLayerOptions: Fab by bindView(R.id.btnLayerOptions)
    private val btnShowLocation: FloatingActionButton by bindView(R.id.btnShowLocation)
    private val btnZoomToAll: FloatingActionButton by bindView(R.id.btnZoomToAll)
    private val fabSheet: CardView by bindView(R.id.fabSheet)
    private val overlay: DimOverlayFrameLayout by bindView(R.id.overlay)
    private val showTrafficEnabled: TintImageView by bindView(R.id.showTrafficEnabled)
    private val showSatelliteEnabled: TintImageView by bindView(R.id.showSatelliteEnabled)
    private val showPlacesEnabled: TintImageView by bindView(R.id.showPlacesEnabled)
    private val showClustersEnabled: TintImageView by bindView(R.id.showClustersEnabled)
    private val showTraffic: LinearLayout by bindView(R.id.showTraffic)
    private val showSatellite: LinearLayout by bindView(R.id.showSatellite)
    private val showPlaces: LinearLayout by bindView(R.id.showPlaces)
    private val showClusters: LinearLayout by bindView(R.id.showClusters)
    private lateinit var materialSheetFab: MaterialSheetFab<Fab>
    /**
     * True until the first call to set, so the initial camera move there happens once per fragment
     * instance.
     */
    private var initialVehiclesSet = true
    /**
     * Kept so onDestroy can cancel a pending places request; both result handlers reset it to
     * null.
     */
    private var placesSub: Subscription? = null
    /**
     * Kept so onDestroy can cancel a pending location request; onSuccess and onError reset it to
     * null.
     */
    private var zoomSub: Subscription? = null

    override fun getTitle() = "Quavevan"

    /**
     * Sets the vehicles for the map
     * @param vehicles The complete list of vehicles
     */
    fun set(vehicles: List<VehicleLite>, isFilterApplied: Boolean) {
        this.vehicles = vehicles
        // The cluster toggle row is offered only for 50 or fewer vehicles; with 51 or more it is
        // hidden, and clustering is forced on in preferences with its icon shown. At 50 or fewer
        // the stored preference is left as it was.
        showClusters.visibility = if (vehicles.size <= 50) View.VISIBLE else View.GONE
        if (vehicles.size > 50) {
            PreferencesUtil.setMapShowClusters(true)
            showClustersEnabled.visibility = View.VISIBLE
        }
        // If the map is not ready yet, mapOverlay is null and this list does not reach the overlay
        // here.
        mapOverlay?.setVehicles(vehicles, isFilterApplied, true)

        // First call only: with location permission the camera goes to the user; without it, all
        // vehicles are framed at zoom 7 and the parent is not told.
        if (initialVehiclesSet) {
            initialVehiclesSet = false
            //If permissions have already been granted, move to user's current location
            if (PermissionsUtil.hasLocationsPermissions(context)) {
                moveToUserLocation(false)
            } else {
                zoomToIncludeAllVehicles(false, 7f)
            }
        }
    }

    /**
     * Zooms to include all vehicles
     */
    fun zoomToAll() {
        // Passes notifyListener = false, so unlike the zoom-all button the parent gets no null
        // selection callback.
        zoomToIncludeAllVehicles(false)
    }

    /**
     * Tells the map to deselect the previously selected vehicle
     */
    fun deselectVehicle(forceZoom: Boolean = true) {
        // With forceZoom left at its default of true, deselection also reframes all vehicles
        // without notifying the parent.
        mapOverlay?.deselectVehicle()
        if (forceZoom) {
            zoomToIncludeAllVehicles(false)
        }
    }

    fun selectVehicle(vehicle: VehicleLite) {
        mapOverlay?.selectFromAbove(vehicle.key)
    }

    /**
     * Sets the height of the map's map control cover element, used to show/hide the map controls
     * @param coverHeight The new height of map control cover element
     */
    fun setCoverHeight(coverHeight: Int) {
        mapOverlay?.setCoverHeight(coverHeight)
    }

    /**
     * Resolved on every access, so it is null when no parent implements MapFragmentListener, and
     * the ?. calls on it then do nothing.
     */
    internal val listenerMapFragmentListener: MapFragmentListener?
        get() = FragmentUtils.getParent(this, MapFragmentListener::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vehicle_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onSaveInstanceState stores the map view's state under "mapViewSaveState"; on a first
        // creation savedInstanceState is null, so null is passed on.
        val mapViewSavedInstanceState = savedInstanceState?.getBundle("mapViewSaveState")
        // MapView needs its host's lifecycle forwarded: onCreate here, then onResume, onPause,
        // onDestroy, onSaveInstanceState and onLowMemory below.
        mapView.onCreate(mapViewSavedInstanceState)
        MapsInitializer.initialize(activity!!)
        mapView.getMapAsync { googleMap ->
            map = googleMap

            // The root view is cast to ViewGroup so the overlay can be added to it as a child,
            // which the layout's root must allow.
            mapOverlay = MapMarkerOverlay((view as ViewGroup).context, googleMap, hideProgressBarListener)
            mapOverlay?.vehicleSelectedListener = object: MapMarkerOverlay.OnOverlayListener {
                override fun onVehicleMarkerSelected(vehicleKey: String) {
                    // Forwards the overlay's non-null key to the parent; zoomToIncludeAllVehicles
                    // uses the same callback with null to mean nothing is selected.
                    listenerMapFragmentListener?.onVehicleMarkerSelected(vehicleKey)
                }
            }
            mapOverlay?.vehicleMotionListener = object: MapMarkerOverlay.OnVehicleMotionStatusUpdated {
                override fun onVehicleMotionStatusUpdated(isInMotion: Boolean?) {
                    // Motion status goes out as a local broadcast with action "trips_updated"; the
                    // nullable Boolean is put as a Serializable extra under EXTRA_VEHICLE_STATUS,
                    // so null is sent as well.
                    val intent = Intent("trips_updated")
                    intent.putExtra(VehicleMapFragment.EXTRA_VEHICLE_STATUS, isInMotion as Serializable?)
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                }
            }

            // Runs after map has been assigned, since moveToUserLocation returns at once while map
            // is null.
            moveToUserLocation(false)
            view.addView(mapOverlay)
        }

        //FAB Sheet
        materialSheetFab = MaterialSheetFab(btnLayerOptions, fabSheet, overlay, -1, -1)
        // While the sheet is open, the location and zoom-all buttons are hidden so they do not sit
        // on top of it; closing the sheet shows them again.
        materialSheetFab.setEventListener(object : MaterialSheetFabEventListener() {
            override fun onShowSheet() {
                btnShowLocation.hide()
                btnZoomToAll.hide()
            }

            override fun onSheetHidden() {
                btnShowLocation.show()
                btnZoomToAll.show()
            }
        })

        btnShowLocation.setOnClickListener { moveToUserLocation(true) }

        //set the enabled icons based on preferences
        showTrafficEnabled.visibility = if (PreferencesUtil.getMapShowTraffic()) View.VISIBLE else View.GONE
        // Each enabled icon mirrors its stored preference; the toggle methods below flip the
        // preference and this icon together.
        showSatelliteEnabled.visibility = if (PreferencesUtil.getMapShowSatellite()) View.VISIBLE else View.GONE
        showPlacesEnabled.visibility = if (PreferencesUtil.getMapShowGeoFences()) View.VISIBLE else View.GONE
        showClustersEnabled.visibility = if (PreferencesUtil.getMapShowClusters()) View.VISIBLE else View.GONE

        showTraffic.setOnClickListener { toggleShowTraffic() }
        showSatellite.setOnClickListener { toggleShowSatellite() }
        showPlaces.setOnClickListener { toggleShowPlaces() }
        showClusters.setOnClickListener { toggleShowClusters() }

        // Unlike zoomToAll, this button passes notifyListener = true, so the parent is first told
        // that no vehicle is selected.
        btnZoomToAll.setOnClickListener { zoomToIncludeAllVehicles(true) }
    }

    /**
     * Fetches places only while the geofence preference is on; otherwise it returns without
     * touching the overlay. The work runs on the io scheduler and the result is delivered on the
     * main thread, where the overlay is changed.
     */
    fun updatePlaceMarkersIfNeeded(isFromCache: Boolean) {
        if (PreferencesUtil.getMapShowGeoFences()) {
            placesSub = DataModel.getPlaces(isFromCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(
                    { places ->
                        placesSub = null
                        mapOverlay?.setPlaces(places)
                        mapOverlay?.updatePlaceVisibilityOnMap()
                    },
                    {
                        placesSub = null
                        // On failure the overlay's places are cleared to null and the error is
                        // logged.
                        mapOverlay?.setPlaces(null)
                        Timber.e(it, "update places failed")
                    })
        }
    }

    /**
     * Does nothing until the map is ready. On success, the camera keeps its current position but
     * with bearing and tilt reset to 0, and it animates over CAMERA_ANIMATE_TIME.
     */
    internal fun moveToUserLocation(isUserAction: Boolean) {
        if (map == null) {
            return
        }
        //Set the map's location to current location
        if (!PermissionsUtil.requestLocationPermissions(this, LOCATION_PERMISSION_REQUEST)) {
            if (!PermissionsUtil.requestLocationPermissions(this, LOCATION_PERMISSION_REQUEST)) {
                map!!.isMyLocationEnabled = true
            }

            zoomSub = LocationManager.getCurrentLocation(isUserAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<Location>() {
                    override fun onSuccess(value: Location?) {
                        zoomSub = null
                        var newPosition = CameraPosition.builder(map!!.cameraPosition)
                            .bearing(0f)
                            .tilt(0f)
                        // A null location keeps the current centre and only resets bearing, tilt
                        // and, if needed, zoom.
                        if (value != null) {
                            newPosition = newPosition.target(LatLng(value.latitude, value.longitude))
                        }
                        // Sets a floor on the zoom: a zoom of 4 becomes 7, while 12 stays 12.
                        if (map!!.cameraPosition.zoom < 7f) {
                            newPosition = newPosition.zoom(7f)
                        }
                        map!!.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition.build()), CAMERA_ANIMATE_TIME, null)
                    }

                    // A failed lookup only clears the subscription; the camera stays where it is.
                    override fun onError(error: Throwable) {
                        zoomSub = null
                    }
                })
        }
    }

    //Helper that specifically handles user finishing with accept or deny location permissions dialog
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        try {
            // The catch below covers an empty grantResults array, which Android can deliver when
            // the permission request is interrupted. A denial or any other request code lands in
            // the else branch, which notifies the parent with null and frames all vehicles at zoom
            // 7.
            if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //If permissions just granted for locations, give user their current location
                moveToUserLocation(false)
            } else {
                zoomToIncludeAllVehicles(true, 7f)
            }
        } catch (e: IndexOutOfBoundsException) {
            Timber.w("Index out of bounds!")
        }
    }

    private fun zoomToIncludeAllVehicles(notifyListener: Boolean, zoom: Float? = null) {
        // Returns until the overlay exists; a null zoom leaves the choice of zoom level to the
        // overlay.
        mapOverlay ?: return
        if (notifyListener) {
            listenerMapFragmentListener?.onVehicleMarkerSelected(null)
        }
        mapOverlay?.zoomAllVehicles(zoom)
    }

    private fun toggleShowSatellite() {
        if (mapOverlay == null || map == null) {
            return
        }
        // Satellite on means MAP_TYPE_HYBRID, which shows satellite imagery with labels; off goes
        // back to the normal map.
        var mapType = GoogleMap.MAP_TYPE_NORMAL
        val isSatellite = !PreferencesUtil.getMapShowSatellite()
        PreferencesUtil.setMapShowSatellite(isSatellite)
        if (isSatellite) {
            mapType = GoogleMap.MAP_TYPE_HYBRID
        }
        map!!.mapType = mapType
        showSatelliteEnabled.visibility = if (isSatellite) View.VISIBLE else View.GONE
        materialSheetFab.hideSheet()
    }

    private fun toggleShowTraffic() {
        if (mapOverlay == null || map == null) {
            return
        }
        val isTraffic = !PreferencesUtil.getMapShowTraffic()
        PreferencesUtil.setMapShowTraffic(isTraffic)
        // Each toggle follows the same order: flip the stored preference, apply it to the map,
        // update the icon, close the sheet.
        map!!.isTrafficEnabled = isTraffic
        showTrafficEnabled.visibility = if (isTraffic) View.VISIBLE else View.GONE
        materialSheetFab.hideSheet()
    }

    private fun toggleShowPlaces() {
        if (mapOverlay == null || map == null) {
            return
        }
        val isGeoFences = !PreferencesUtil.getMapShowGeoFences()
        PreferencesUtil.setMapShowGeoFences(isGeoFences)
        // Turning places off clears the overlay's places before its visibility is refreshed.
        // Turning them on refreshes visibility and then fetches places from the cache.
        if (!isGeoFences) {
            mapOverlay?.setPlaces(null)
            mapOverlay?.updatePlaceVisibilityOnMap()
        } else {
            mapOverlay?.updatePlaceVisibilityOnMap()
            updatePlaceMarkersIfNeeded(true)
        }
        // When places were just turned off, this call returns without fetching, because the
        // preference is already false.
        updatePlaceMarkersIfNeeded(true)
        showPlacesEnabled.visibility = if (isGeoFences) View.VISIBLE else View.GONE
        materialSheetFab.hideSheet()
    }

    private fun toggleShowClusters() {
        if (mapOverlay == null || map == null) {
            return
        }
        val isUseClusters = !PreferencesUtil.getMapShowClusters()
        // The preference is written before reloadClustering runs.
        PreferencesUtil.setMapShowClusters(isUseClusters)
        mapOverlay?.reloadClustering()
        showClustersEnabled.visibility = if (isUseClusters) View.VISIBLE else View.GONE
        materialSheetFab.hideSheet()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        // The overlay saves its zoom before the map view is paused.
        mapOverlay?.saveZoom()
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        // Pending requests are cancelled so that their callbacks do not reach the map or overlay
        // after destruction.
        RxUtils.unsubscribe(placesSub)
        placesSub = null
        RxUtils.unsubscribe(zoomSub)
        zoomSub = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map view writes into its own bundle nested in outState under the key that
        // onViewCreated reads back.
        val mapViewSaveState = Bundle(outState)
        outState.putBundle("mapViewSaveState", mapViewSaveState)
        mapView.onSaveInstanceState(mapViewSaveState)
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * The map fetches nothing on this call; places and locations are requested by the methods
     * above.
     */
    override fun startMakingAsyncCalls() {
        // no-op
    }

    fun setProgressBarVisibility(isVisible: Boolean) {
        horizontalProgressBar.run {
            if (isVisible) {
                // bringToFront keeps the bar above the overlay, which is added to the same root
                // later. Hiding uses INVISIBLE, so the bar's layout space is kept.
                bringToFront()
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Passed to the overlay's constructor in onViewCreated; the overlay calls onHideProgressBar,
     * which hides the bar.
     */
    internal val hideProgressBarListener = object : MapMarkerOverlay.HideProgressBarListener {
        override fun onHideProgressBar() {
            setProgressBarVisibility(false)
        }
    }

    companion object {
        const val METERS_PER_MILE = 1609.0
        const val ZOOM_DEFAULT = 12.25f
        const val ZOOM_MAX = 14.5f
        const val ZOOM_MIN = 5.0f
        /**
         * Duration in milliseconds, passed to animateCamera in moveToUserLocation.
         */
        const val CAMERA_ANIMATE_TIME = 250

        const val GEOFENCE_FILL_COLOR = 0x28651FFF
        const val GEOFENCE_BORDER_COLOR = 0x36651FFF

        const val EXTRA_VEHICLE_STATUS = "extra.vehicle_status"

        /**
         * Request code that onRequestPermissionsResult checks to tell location permission results
         * apart from other requests.
         */
        private const val LOCATION_PERMISSION_REQUEST = 8000
    }

}
