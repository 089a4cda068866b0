/*
 * Shows vehicles and saved places on a Google Map and keeps a separately drawn, highlighted pin
 * and label for one selected vehicle. Vehicle pins, vehicle labels and place pins are held by
 * three ClusterManagers that share one MarkerManager, so their markers coexist on the map and
 * under one click listener. A call to setVehicles passes through updateVehicles: stale VehicleTags
 * are dropped, cluster items are rebuilt from the list, the selected overlay is redrawn, and
 * cluster markers for the selected key are hidden. After a short delay, label markers whose screen
 * rectangles overlap already kept labels are hidden. The vehicleTags map and selectedVehicle are
 * shared by all these steps, and the lists of on-screen labels are guarded by synchronized(this).
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.MarkerManager
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.drameza.quavevan.entities.Place
import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.livemap.MarkerGenerator.labelAnchor
import com.drameza.quavevan.livemap.MarkerGenerator.markerAnchor
import com.drameza.quavevan.managers.LocationManager
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.AutoAsyncTask
import com.drameza.quavevan.utils.PreferencesUtil
import com.drameza.quavevan.utils.dpToPx
import com.drameza.quavevan.utils.putDouble
import com.drabetix.materialspinner.ContextUtil
import org.apache.commons.collections4.map.ListOrderedMap
import timber.log.Timber

/**
 * hideProgressBarListener is called once at the end of every updateVehicles run, whether or not
 * anything changed.
 */
class MapMarkerOverlay(
    context: Context,
    val map: GoogleMap,
    val hideProgressBarListener: HideProgressBarListener
) : ViewGroup(context) {

    /**
     * Called from onMarkerSelect with the vehicle key, after the selected overlay has been drawn
     * and follow has been set to Selected.
     */
    interface OnOverlayListener {
        fun onVehicleMarkerSelected(vehicleKey: String)
    }

    interface HideProgressBarListener {
        fun onHideProgressBar()
    }

    /**
     * During each vehicle update this receives true while the selected vehicle is moving, then
     * false once on the first update after it stops.
     */
    interface OnVehicleMotionStatusUpdated {
        fun onVehicleMotionStatusUpdated(isInMotion: Boolean?)
    }

    /**
     * The only instance here is onclusterChangedLisnter, which is passed to the pin renderer and
     * has an empty handler.
     */
    interface OnClusterChanged {
        fun onClusterChanged()
    }

    var vehicleMotionListener: OnVehicleMotionStatusUpdated? = null

    var vehicleSelectedListener: OnOverlayListener? = null

    /**
     * saveZoom stores ordinal, so reordering these entries changes what a stored value means.
     */
    private enum class Follow {
        None, All, Selected, Uninitialized
    }

    /**
     * Holds the two markers that addSelectedVehicleMarker adds directly to the map, outside any
     * cluster manager; isInMotion is true when the vehicle had a heading at selection time.
     */
    data class SelectedVehicle(
        var tag: VehicleTag,
        var vehicleMarker: Marker?,
        var labelMarker: Marker?,
        var isInMotion: Boolean?
    )

    /**
     * Per-vehicle record kept in vehicleTags under the vehicle key; updateMarker replaces carItem
     * and carLabelItem on each update while data stays the same shared instance.
     */
    class VehicleTag constructor(
        var carItem: CarItem,
        var carLabelItem: CarLabelItem,
        var data: VehicleData,
        var pinSize: Size, var labelSize: Size,
        var index: Int
    ) {
        /**
         * Builds the label's screen box in pixels from the projected position and labelAnchor;
         * with an anchor of (0.5, 1.0), a 100x40 label and a point at (200, 300), this gives left
         * 150, top 300, right 250, bottom 340.
         */
        fun labelRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (labelAnchor.x * labelSize.width).toInt(),
                pt.y - ((1f - labelAnchor.y) * labelSize.height).toInt(),
                pt.x + ((1f - labelAnchor.x) * labelSize.width).toInt(),
                pt.y + (labelAnchor.y * labelSize.height).toInt()
            )

        }

        /**
         * Same arithmetic as labelRect, but uses markerAnchor and pinSize.
         */
        fun markerRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (markerAnchor.x * pinSize.width).toInt(),
                pt.y - ((1f - markerAnchor.y) * pinSize.height).toInt(),
                pt.x + ((1f - markerAnchor.x) * pinSize.width).toInt(),
                pt.y + (markerAnchor.y * pinSize.height).toInt()
            )
        }

        /**
         * The Rect from markerRect is grown in place to also cover the label box, then returned.
         */
        fun fullRect(projection: Projection): Rect {
            val sizeRect = markerRect(projection)
            val labelRect = labelRect(projection)
            sizeRect.union(labelRect)
            return sizeRect
        }
    }
    /**
     * Attached to each pin CarItem and set as the tag of the selected pin marker;
     * updateClusterItemMarkersOnScreen reads data.key from it to pick out the selected vehicle's
     * pin. Its geometry matches VehicleTag.
     */
    class VehicleRect constructor(
        val data: VehicleData,
        var pinSize: Size, var labelSize: Size,
        var index: Int
    ) {
        fun labelRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (labelAnchor.x * labelSize.width).toInt(),
                pt.y - ((1f - labelAnchor.y) * labelSize.height).toInt(),
                pt.x + ((1f - labelAnchor.x) * labelSize.width).toInt(),
                pt.y + (labelAnchor.y * labelSize.height).toInt()
            )

        }

        fun markerRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (markerAnchor.x * pinSize.width).toInt(),
                pt.y - ((1f - markerAnchor.y) * pinSize.height).toInt(),
                pt.x + ((1f - markerAnchor.x) * pinSize.width).toInt(),
                pt.y + (markerAnchor.y * pinSize.height).toInt()
            )
        }

        fun fullRect(projection: Projection): Rect {
            val sizeRect = markerRect(projection)
            val labelRect = labelRect(projection)
            sizeRect.union(labelRect)
            return sizeRect
        }
    }

    /**
     * Used as the tag of label markers; the label intersection pass reads data.key and labelRect
     * from it, and updateMarker changes labelSize when the name changes.
     */
    class LabelRect constructor(
        val data: VehicleData,
        var pinSize: Size, var labelSize: Size,
        var index: Int
    ) {
        fun labelRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (labelAnchor.x * labelSize.width).toInt(),
                pt.y - ((1f - labelAnchor.y) * labelSize.height).toInt(),
                pt.x + ((1f - labelAnchor.x) * labelSize.width).toInt(),
                pt.y + (labelAnchor.y * labelSize.height).toInt()
            )

        }

        fun markerRect(projection: Projection): Rect {
            val pt: Point = projection.toScreenLocation(data.latLng)
            return Rect(
                pt.x - (markerAnchor.x * pinSize.width).toInt(),
                pt.y - ((1f - markerAnchor.y) * pinSize.height).toInt(),
                pt.x + ((1f - markerAnchor.x) * pinSize.width).toInt(),
                pt.y + (markerAnchor.y * pinSize.height).toInt()
            )
        }

        fun fullRect(projection: Projection): Rect {
            val sizeRect = markerRect(projection)
            val labelRect = labelRect(projection)
            sizeRect.union(labelRect)
            return sizeRect
        }
    }

    /**
     * createMarker passes one instance to the tag, both cluster items and both rect holders, so a
     * field change made in updateMarker is seen through all of them.
     */
    data class VehicleData(
        var key: String,
        var name: String,
        var latLng: LatLng,
        var heading: Int?,
        var color: Int
    ) {
        /**
         * Tests against the visible region at the moment of the call, so the answer changes as the
         * camera moves.
         */
        fun isInProjection(projection: Projection): Boolean {
            return projection.visibleRegion.latLngBounds.contains(latLng)
        }

        fun isInProjectionBounds(latLngBounds: LatLngBounds): Boolean {
            return latLngBounds.contains(latLng)
        }

    }


    /**
     * Only onMarkerSelect changes this, setting it to Selected; saveZoom persists it.
     */
    private var follow = Follow.Uninitialized
    private var selectedVehicle: SelectedVehicle? = null

    /**
     * Keyed by vehicle key and kept in insertion order; it is the source for selection lookups and
     * for zoomAllVehicles.
     */
    private val vehicleTags = ListOrderedMap<String, VehicleTag>()
    /**
     * Label screen boxes by vehicle key for the current camera, filled by addMarkerToVisibleScreen
     * and read when testing overlaps.
     */
    private val vehicleRects = ListOrderedMap<String, Rect>()
    internal var currentScreen: LatLngBounds? = null

    /**
     * True while updateVehicles runs; onMarkerSelect ignores clicks in that window.
     */
    private var isMarkerClickLocked = false
    private var vehicleList: List<VehicleLite>? = null
    private var newPlacesList: List<Place>? = null

    /**
     * These three lists stay index-aligned: addMarkerToVisibleScreen appends one entry to each in
     * the same call.
     */
    private val markersInVisibleScreen: ArrayList<Marker> = arrayListOf()
    private val markerTagsInVisibleScreen: ArrayList<LabelRect> = arrayListOf()
    private val markerRectsInVisibleScreen: ArrayList<Rect> = arrayListOf()

    /**
     * Keys of labels that should stay shown; the selected key is added first, then each label that
     * does not overlap one already in the set.
     */
    private val visibleLabelsVehicleKeys: HashSet<String> = HashSet()
    /**
     * Lets moveCameraToSelectedVehicleIfNeeded report the change from moving to stopped exactly
     * once.
     */
    private var isSelectedVehiclePreviouslyInMotion = false
    private val onclusterChangedLisnter = object : OnClusterChanged {
        override fun onClusterChanged() {
        }
    }
    /**
     * One MarkerManager for all three cluster managers, so the single map marker-click listener
     * can route a click to whichever collection owns the marker.
     */
    private val markerManager: MarkerManager = MarkerManager(map)
    internal var clusterManagerForVehiclePins: ClusterManager<CarItem>? = ClusterManager(
        context,
        map,
        markerManager
    )
    internal var clusterManagerForVehicleLabels: ClusterManager<CarLabelItem>? = ClusterManager(
        context,
        map, markerManager
    )
    internal var clusterManagerForPlacesPins: ClusterManager<PlaceItem>? = ClusterManager(
        context,
        map, markerManager
    )

    internal var currentZoomLevel: Float = 0f
    internal var clusteringAllowed: Boolean = true
    /**
     * Forwards a camera-idle event to all three cluster managers; setVehicles, setPlaces and the
     * reload methods call it directly so that clustering follows new data without a camera move.
     */
    private val onCameraIdleListenerCluster = GoogleMap.OnCameraIdleListener {
        clusterManagerForVehiclePins?.onCameraIdle()
        clusterManagerForVehicleLabels?.onCameraIdle()
        clusterManagerForPlacesPins?.onCameraIdle()
    }

    private val sidePadding: Int
    private val topPadding: Int
    private val bottomPadding: Int

    init {
        // Keeps the starting zoom.
        currentZoomLevel = map.cameraPosition.zoom

        map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                context,
                com.drameza.quavevan.R.raw.quavevan_mapsstyle
            )
        )
        // Turns off the built-in controls and tilt, as this overlay drives the camera itself.
        with(map.uiSettings) {
            this.isZoomControlsEnabled = false
            isCompassEnabled = false
            isMapToolbarEnabled = false
            isMyLocationButtonEnabled = false

            isTiltGesturesEnabled = false

            isIndoorLevelPickerEnabled = false
            isZoomControlsEnabled = false
        }

        with(map) {
            isBuildingsEnabled = false
            setIndoorEnabled(false)

            // Hybrid adds satellite imagery with roads and labels; normal is the plain road map.
            mapType = if (PreferencesUtil.getMapShowSatellite()) {
                GoogleMap.MAP_TYPE_HYBRID
            } else {
                GoogleMap.MAP_TYPE_NORMAL
            }

            isTrafficEnabled = PreferencesUtil.getMapShowTraffic()
        }

        // Paddings are converted from dp to pixels once, here.
        sidePadding = 48.dpToPx()
        topPadding = 108.dpToPx()
        bottomPadding = 16.dpToPx()

        // Starts at LocationManager's default position at zoom 5 with a 250 ms animation.
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LocationManager.getDefaultLatLng(),
                5f
            ), 250, null
        )

        // Each cluster manager gets its own renderer so that pins, labels and places are drawn
        // differently.
        clusterManagerForVehiclePins?.let {
            it.renderer = QuavevanClusterRenderer(context, map, it)
        }

        clusterManagerForVehicleLabels?.let {
            it.renderer = QuavevanClusterLabelRenderer(context, map, it)
        }

        clusterManagerForPlacesPins?.let {
            it.renderer = QuavevanClusterPlacesRenderer(context, map, it)
        }

        // GoogleMap keeps one camera-idle listener and one marker-click listener, so these calls
        // replace any set earlier; clicks go to the shared MarkerManager.
        map.setOnCameraIdleListener(ClusterCameraIdleListener(this))
        map.setOnMarkerClickListener(clusterManagerForVehiclePins?.markerManager)

        // Clicking a cluster fits the camera to all of its members with 130 px padding;
        // newLatLngBounds with padding throws if the map has not been laid out yet, which the
        // catch logs.
        clusterManagerForVehiclePins?.setOnClusterClickListener(object :
            ClusterManager.OnClusterClickListener<CarItem> {

            override fun onClusterClick(cluster: Cluster<CarItem>): Boolean {
                val builder = LatLngBounds.Builder()

                for (item in cluster.items) {
                    builder.include(LatLng((item as CarItem).lat, item.long))
                }

                val bounds = builder.build()
                try {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130))

                } catch (e: Exception) {
                    Timber.e(e.message)
                }

                // Returning true consumes the click, so the map's default centring and info window
                // do not run.
                return true
            }
        })

        // Selects the vehicle behind a clicked pin; a key missing from vehicleTags is ignored.
        clusterManagerForVehiclePins?.setOnClusterItemClickListener(object :
            ClusterManager.OnClusterItemClickListener<CarItem> {
            override fun onClusterItemClick(item: CarItem): Boolean {
                vehicleTags.get(item.vehicleData.key)?.run {
                    onMarkerSelect(this)
                }
                return true
            }
        })

        // Shows the info window of the rendered place marker whose tag string equals the item key.
        clusterManagerForPlacesPins?.setOnClusterItemClickListener(object :
            ClusterManager.OnClusterItemClickListener<PlaceItem> {
            override fun onClusterItemClick(item: PlaceItem): Boolean {
                val markers = clusterManagerForPlacesPins?.markerCollection?.markers
                markers?.forEach {
                    if ((it.tag as String) == item.key) {
                        it.showInfoWindow()
                    }
                }
                return true
            }
        })

        // Hands the empty cluster-changed handler to the pin renderer.
        with(clusterManagerForVehiclePins?.renderer as QuavevanClusterRenderer) {
            this.setListener(onclusterChangedLisnter)
        }
    }

    /**
     * Z-order, top to bottom: selected pin 30003, vehicle clusters 30002, selected label 30001,
     * vehicle pins from 20000 down by index, then vehicle labels from 10000 down by index, with
     * places at 10000; for index 5 the pin is 19995 and the label is 9995.
     */
    companion object {
        const val PLACE_ZINDEX: Float = 1e4f
        const val VEHICLE_STARTING_ZINDEX = 2e4f
        const val VEHICLE_CLUSTER_ZINDEX = 30002f
        const val VEHICLE_TEXT_STARTING_ZINDEX = 1e4f
        const val VEHICLE_SELECTED_ZINDEX = 30003f
        const val VEHICLE_SELECTED_TEXT_ZINDEX = 30001f
        /**
         * Milliseconds updateVehicles waits before running the label overlap pass.
         */
        const val POST_DELAY_SHOW_HIDE = 200L
        var shouldCluster = true
        var shouldClusterPlaces = true
    }

    /**
     * Only markers the place renderer has currently drawn are changed.
     */
    fun updatePlaceVisibilityOnMap() {
        clusterManagerForPlacesPins?.markerCollection?.markers?.forEach {
            it.isVisible = PreferencesUtil.getMapShowGeoFences()
        }
    }

    /**
     * Hides only the drawn marker; the PlaceItem stays in the cluster manager until setPlaces
     * rebuilds the items.
     */
    fun hideDeletedPlaceMarkerOnMap(place: Place) {
        clusterManagerForPlacesPins?.markerCollection?.markers?.forEach {
            if ((it.tag as? String) == place.key) {
                it.isVisible = false
            }
        }
    }

    /**
     * Writes the camera, selected key and follow mode to the private "livemap" preferences, only
     * for a user with credentials; the key is null when nothing is selected.
     */
    fun saveZoom() {
        if (!UserModel.hasCredentials()) return

        Timber.i("Saving LiveMap Zoom: %s key: %s", follow, selectedVehicle?.tag?.carItem?.vehicleData?.key)
        context.getSharedPreferences("livemap", Context.MODE_PRIVATE)
            .edit()
            .putFloat("zoom", map.cameraPosition.zoom)
            .putDouble("lat", map.cameraPosition.target.latitude)
            .putDouble("lng", map.cameraPosition.target.longitude)
            .putString("key", selectedVehicle?.tag?.carItem?.vehicleData?.key)
            .putInt("follow", follow.ordinal)
            .apply()
    }

    /**
     * Reserves coverHeight pixels at the bottom of the map, then re-animates to the old target so
     * that point stays centred in the smaller visible area.
     */
    fun setCoverHeight(coverHeight: Int) {
        val currentTarget = map.cameraPosition.target
        map.setPadding(0, 0, 0, coverHeight)
        map.animateCamera(CameraUpdateFactory.newLatLng(currentTarget), 250, null)
    }

    /**
     * Uses the first sorted tag's colour string when one exists and is not empty, otherwise the
     * theme's primary colour; Color.parseColor throws IllegalArgumentException for text it cannot
     * parse.
     */
    private fun getMarkerColor(vehicle: VehicleLite): Int {
        return if (vehicle.sortedTags.isEmpty()) {
            ContextUtil.getPrimaryColor(context)
        } else {
            val tag = vehicle.sortedTags.first()

            return if (tag.color.isEmpty()) {
                ContextUtil.getPrimaryColor(context)
            } else {
                Color.parseColor(tag.color)
            }
        }
    }

    /**
     * Null when the vehicle has no location; processVehicleMarker then drops any existing tag for
     * it.
     */
    fun getLatLng(vehicle: VehicleLite): LatLng? {
        return if (vehicle.hasLocation()) {
            LatLng(vehicle.location.latitude, vehicle.location.longitude)
        } else {
            null
        }
    }

    /**
     * A heading is returned only when the vehicle is moving and reports one, so null means stopped
     * or unknown; SelectedVehicle.isInMotion is derived from this.
     */
    fun getHeading(vehicle: VehicleLite): Int? {
        return if (!vehicle.location.isInMotion || !vehicle.location.hasHeading()) {
            null
        } else {
            vehicle.location.heading
        }
    }

    /**
     * Treats null as false.
     */
    private fun Boolean?.isTrue(): Boolean {
        return null != this && this
    }

    /**
     * The shared collections are cleared under the lock first, then a task runs in three phases.
     * The pre phase collects label markers inside the viewport, and the background phase picks
     * which keys stay shown. The post phase sets each collected marker's visibility. Only the pre
     * and post phases touch Marker objects; the background phase only works on the collected
     * lists.
     */
    internal fun determineLabelsVisibilityBasedOnIntersections() {
        synchronized(this) {
            markersInVisibleScreen.clear()
            markerTagsInVisibleScreen.clear()
            markerRectsInVisibleScreen.clear()
            vehicleRects.clear()
            visibleLabelsVehicleKeys.clear()
        }

        object : AutoAsyncTask(true) {

            override fun onPreExecute() {
                // The label manager's markers are scanned once. A marker counts only when its tag
                // is a LabelRect and its position is in the visible region.
                val markers = clusterManagerForVehicleLabels?.markerCollection?.markers ?: return
                for (marker in markers) {
                    val markerTag: LabelRect? = marker.tag as? LabelRect
                    if (markerTag != null) {
                        if (markerTag.data.isInProjection(map.projection)) {
                            // A label with the selected vehicle's key is skipped in this loop; the
                            // selected overlay's own label marker is appended once after it.
                            if (selectedVehicle?.labelMarker != null) {
                                if ((selectedVehicle?.labelMarker?.tag as? LabelRect)?.data?.key != (marker.tag as? LabelRect)?.data?.key) {
                                    addMarkerToVisibleScreen(marker)
                                }
                            } else {
                                addMarkerToVisibleScreen(marker)
                            }
                        }
                    }
                }

                val selectedMarker = selectedVehicle?.labelMarker
                if (selectedMarker != null) {
                    val markerTag: LabelRect? = selectedMarker.tag as? LabelRect
                    if (markerTag != null) {
                        if (markerTag.data.isInProjection(map.projection)) {
                            addMarkerToVisibleScreen(selectedMarker)
                        }
                    }
                }
            }

            /**
             * Seeding the selected key first means every other label that overlaps the selected
             * label gets hidden.
             */
            override fun doInBackground(vararg params: Void?): Void? {

                val selectedKey: String? = selectedVehicle?.tag?.carItem?.vehicleData?.key

                synchronized(this@MapMarkerOverlay) {
                    if (!selectedKey.isNullOrEmpty()) {
                        visibleLabelsVehicleKeys.add(selectedKey)
                    }
                    determineLabelIntersections()
                }

                return null
            }

            /**
             * Each collected label is shown only if its key was kept; labels outside the viewport
             * are not touched.
             */
            override fun onPostExecute(result: Void?) {
                markersInVisibleScreen.forEach {
                    try {
                        it.isVisible = visibleLabelsVehicleKeys.contains((it.tag as? LabelRect)?.data?.key)
                    } catch (e: IllegalArgumentException) {
                        Timber.e(e)
                    }
                }

            }
        }
    }

    /**
     * Greedy pass in list order, run with the lock held. The first label is kept when the set is
     * still empty, and each later label is kept only if its box misses every kept label's box. For
     * example, with A (0,0,100,40), B (50,20,150,60) and C (200,0,300,40), A is kept, B is dropped
     * for overlapping A, and C is kept. The loop ends early if the parallel lists are shorter than
     * markersInVisibleScreen.
     */
    private fun determineLabelIntersections() {

        for (index in 0 until markersInVisibleScreen.size) {
            if (markerTagsInVisibleScreen.size > index && markerTagsInVisibleScreen.isNotEmpty()) {
                if (visibleLabelsVehicleKeys.isEmpty()) {
                    visibleLabelsVehicleKeys.add(markerTagsInVisibleScreen[index].data.key)
                } else {
                    if (!visibleLabelsVehicleKeys.contains(markerTagsInVisibleScreen[index].data.key)) {
                        if (!markerRectsInVisibleScreen.isNullOrEmpty() && index < markerRectsInVisibleScreen.size) {
                            val markerRect = markerRectsInVisibleScreen[index]

                            var foundIntersection = false

                            for (key in visibleLabelsVehicleKeys) {
                                val rect = vehicleRects[key]
                                if (rect != null && Rect.intersects(markerRect, rect)) {
                                    foundIntersection = true
                                    break
                                } else {
                                    continue
                                }
                            }

                            if (!foundIntersection) {
                                visibleLabelsVehicleKeys.add(markerTagsInVisibleScreen[index].data.key)
                            }
                        } else return
                    } else {
                        continue
                    }
                }
            } else return
        }
    }

    /**
     * Callers pass only markers whose tag is a LabelRect. The box is computed from the current
     * projection, so it is valid only for the camera as it is now, and a second marker with the
     * same key overwrites the vehicleRects entry.
     */
    private fun addMarkerToVisibleScreen(marker: Marker) = synchronized(this) {
        markersInVisibleScreen.add(marker)
        markerTagsInVisibleScreen.add((marker.tag as LabelRect))
        markerRectsInVisibleScreen.add((marker.tag as LabelRect).labelRect(map.projection))
        vehicleRects[(marker.tag as LabelRect).data.key] =
            (marker.tag as LabelRect).labelRect(map.projection)
    }


    /**
     * Clicks are locked for the whole update. The order matters: stale tags go before items are
     * rebuilt, and the selected overlay is redrawn from the refreshed tags before matching cluster
     * markers are hidden. With a filter applied, the selection is dropped instead of redrawn. The
     * label pass is posted to run after POST_DELAY_SHOW_HIDE ms.
     */
    private fun updateVehicles(vehicles: List<VehicleLite>, isFiltered: Boolean) {
        Timber.d("getLiteVehicleList: Updated vehicles called")
        isMarkerClickLocked = true

        removeMarkersOfNoLongerExistingVehicles(vehicles.asSequence().map { it.key }.toSet())

        this.updateVehicleMarkersOnMap(vehicles)

        if (isFiltered) {
            removeSelectedVehicle()
        } else {
            updateSelectedMarker()
        }

        updateClusterItemMarkersOnScreen()

        postDelayed({
            Timber.d("Show/hide labels updateVehicles")
            determineLabelsVisibilityBasedOnIntersections()
        }, POST_DELAY_SHOW_HIDE)

        moveCameraToSelectedVehicleIfNeeded()

        hideProgressBarListener.onHideProgressBar()
        isMarkerClickLocked = false
    }

    /**
     * While the selected vehicle is moving, each update recentres on it and reports true; on the
     * first update after it stops, false is reported and the camera recentres once more.
     */
    private fun moveCameraToSelectedVehicleIfNeeded() {
        if (selectedVehicle?.isInMotion.isTrue()) {
            isSelectedVehiclePreviouslyInMotion = true
            moveCameraToSelectedVehicle()
            vehicleMotionListener?.onVehicleMotionStatusUpdated(true)
        } else if (isSelectedVehiclePreviouslyInMotion) {
            vehicleMotionListener?.onVehicleMotionStatusUpdated(false)
            isSelectedVehiclePreviouslyInMotion = false
            moveCameraToSelectedVehicle()
        }
    }

    /**
     * Items are cleared and re-added every time. Vehicles are ordered by latitude ascending, with
     * no location counted as 0, and the index sets z-order: a vehicle at latitude 10 gets index 0
     * and pin z 20000, one at latitude 20 gets index 1 and z 19999, so southern pins draw over
     * northern ones.
     */
    private fun updateVehicleMarkersOnMap(vehicles: List<VehicleLite>) {

        clusterManagerForVehiclePins?.clearItems()
        clusterManagerForVehicleLabels?.clearItems()

        val sortedVehicles = vehicles.sortedWith { a, b ->
            compareValues(
                getLatLng(a)?.latitude ?: 0.toDouble(),
                getLatLng(b)?.latitude ?: 0.toDouble()
            )
        }

        sortedVehicles.forEachIndexed { index, vehicle ->
            processVehicleMarker(vehicle, index)
        }

        clusterManagerForVehiclePins?.cluster()
        clusterManagerForVehicleLabels?.cluster()

    }

    /**
     * Every place gets the same generated icon, z PLACE_ZINDEX and an info window anchored at the
     * icon's top; a null list leaves the manager empty but still re-clusters it.
     */
    private fun updatePlacesOnMap() {
        val geoIcon = MarkerGenerator.getBitmapPlaceDescriptor(null)

        clusterManagerForPlacesPins?.clearItems()

        newPlacesList?.forEach { place ->
            val placeMarkerOptions = MarkerOptions()
            placeMarkerOptions
                .zIndex(PLACE_ZINDEX)
                .icon(geoIcon)
                .anchor(markerAnchor.x, markerAnchor.y)
                .infoWindowAnchor(markerAnchor.x, 0f)
                .flat(false)
                .position(
                    LatLng(
                        place.latitude,
                        place.longitude
                    )
                )
                .title(place.placeName)

            this.clusterManagerForPlacesPins?.addItem(
                PlaceItem(
                    place.key,
                    place.latitude,
                    place.longitude,
                    place.name,
                    placeMarkerOptions
                )
            )
        }

        clusterManagerForPlacesPins?.cluster()
    }

    /**
     * Must run after the clearItems calls in updateVehicleMarkersOnMap, since it adds the tag's
     * items back. A vehicle with a location reuses its tag through updateMarker or gets a new one
     * from createMarker. A vehicle without one loses its tag, and with it any selection on that
     * key.
     */
    private fun processVehicleMarker(v: VehicleLite, index: Int) {
        val key: String = v.key
        var tag = vehicleTags[key]

        val latLng: LatLng? = getLatLng(v)

        if (latLng != null) {
            if (tag == null) {
                // There was no VehicleTag, so create new one.
                Timber.d("New vehicles")
                tag = createMarker(v, latLng, index)
            } else {
                // Update the marker.
                Timber.d("Updated vehicles")
                val name = v.nickname
                val heading = getHeading(v)
                val color = getMarkerColor(v)

                updateMarker(tag, name, latLng, heading, color, index)
            }

            this.clusterManagerForVehiclePins?.addItem(tag.carItem)
            this.clusterManagerForVehicleLabels?.addItem(tag.carLabelItem)
            vehicleTags[key] = tag

        } else {

            Timber.d("updateVehicle, LatLng = null for " + v.nickname)

            tag?.let {
                removeMarker(v.key)
            }
        }
    }

    /**
     * Keys are collected first and removed afterwards, so vehicleTags is not changed while it is
     * being iterated.
     */
    private fun removeMarkersOfNoLongerExistingVehicles(keys: Set<String>) {
        // Remove any markers that no longer have a corresponding vehicle.
        val deadSet = mutableSetOf<String>()
        for (entry in vehicleTags) {
            if (!keys.contains(entry.key)) {
                deadSet.add(entry.key)
            }
        }
        for (key in deadSet) {
            Timber.d("Vehicles removed from vehicleTags" + vehicleTags[key]?.carItem?.vehicleData?.name)
            removeMarker(key)
        }
    }

    /**
     * Pins are shown unless they belong to the selected vehicle. A label is hidden for the
     * selected key and otherwise keeps its current visibility, so the overlap pass's result is not
     * undone. With no selection, all pins become visible. Nothing happens if either manager is
     * null.
     */
    internal fun updateClusterItemMarkersOnScreen() {
        val pinMarkers = clusterManagerForVehiclePins?.markerCollection?.markers ?: return
        val labelMarkers = clusterManagerForVehicleLabels?.markerCollection?.markers ?: return

        for (marker in pinMarkers) {

            if (marker.tag is VehicleRect) {
                marker.isVisible = selectedVehicle?.tag?.data?.key != (marker.tag as? VehicleRect)?.data?.key
            }
        }

        for (marker in labelMarkers) {

            if (marker.tag is LabelRect) {
                marker.isVisible = selectedVehicle?.tag?.data?.key != (marker.tag as? LabelRect)?.data?.key && marker.isVisible
            }
        }
    }

    /**
     * Replays the last vehicle list as unfiltered, then forwards camera idle so the clusters are
     * rebuilt for the current camera.
     */
    fun reloadClustering() {
        vehicleList?.let {
            this.updateVehicles(it, false)
        }

        onCameraIdleListenerCluster.onCameraIdle()
    }

    fun reloadClusteringForPlaces() {
        newPlacesList?.let {
            setPlaces(it)
        }

        onCameraIdleListenerCluster.onCameraIdle()
    }

    /**
     * Pans to the selected pin's position without changing the zoom.
     */
    private fun moveCameraToSelectedVehicle() {
        selectedVehicle?.vehicleMarker?.position?.let {
            val pos = selectedVehicle?.vehicleMarker?.position
            this.map.animateCamera(CameraUpdateFactory.newLatLng(pos), 250, null)
        }
    }

    /**
     * The selected overlay is cleared first when it shows this key; the tag's cluster items are
     * not removed here but disappear at the next clearItems.
     */
    private fun removeMarker(key: String) {
        if (key == selectedVehicle?.tag?.carItem?.vehicleData?.key) {
            removeSelectedVehicle()
            Timber.d("selected vehicle is null")
        }

        vehicleTags.remove(key)
    }

    /**
     * Pin and label options are hidden from the start when the key is the selected one, so the
     * overlay is not drawn twice. VehicleRect gets the pin size for both sizes, and LabelRect gets
     * the label size for both.
     */
    private fun createMarker(v: VehicleLite, latLng: LatLng, index: Int): VehicleTag {
        val data = VehicleData(
            v.key,
            v.nickname,
            latLng,
            getHeading(v),
            getMarkerColor(v)
        )

        val markerGeneratorPinIcon = MarkerGenerator.getBitmapDescriptor(
            getHeading(v),
            getMarkerColor(v),
            false
        )

        val pin = MarkerOptions()
            .position(latLng)
            .icon(markerGeneratorPinIcon.bitmapDescriptor)
            .zIndex(VEHICLE_STARTING_ZINDEX - index)
            .anchor(
                markerAnchor.x,
                markerAnchor.y
            )

        if (selectedVehicle != null && data.key == selectedVehicle?.tag?.data?.key
        ) {
            pin.visible(false)
        }

        val pinTagItem = VehicleRect(data, markerGeneratorPinIcon.size, markerGeneratorPinIcon.size, index)

        val carItem = CarItem(
            data.latLng.latitude,
            data.latLng.longitude,
            data,
            index,
            pin,
            markerGeneratorPinIcon.size,
            pinTagItem
        )

        val markerGeneratorLabelIcon = MarkerGenerator.getBitmapDescriptorLabel(this.context, data.name)

        val label = MarkerOptions()
            .draggable(false)
            .flat(false)
            .anchor(
                labelAnchor.x,
                labelAnchor.y
            )
            .icon(markerGeneratorLabelIcon.bitmapDescriptor)
            .position(latLng)
            .zIndex(VEHICLE_TEXT_STARTING_ZINDEX - index)

        val labelTagItem = LabelRect(data, markerGeneratorLabelIcon.size, markerGeneratorLabelIcon.size, index)

        if (selectedVehicle != null && data.key == selectedVehicle?.tag?.data?.key
        ) {
            label.visible(false)
        }

        val carLabelItem = CarLabelItem(
            v.key,
            data.latLng.latitude,
            data.latLng.longitude,
            data,
            index,
            label,
            markerGeneratorLabelIcon.size,
            labelTagItem
        )

        return VehicleTag(
            carItem,
            carLabelItem,
            data,
            markerGeneratorPinIcon.size,
            markerGeneratorLabelIcon.size,
            index
        )
    }

    /**
     * Reuses the stored MarkerOptions, whose setters change the object in place, and wraps them in
     * new items carrying the new position. Each change is compared with the shared VehicleData
     * before it is overwritten. A new pin icon is built only when heading or colour differs, and a
     * new label icon only when the name differs. For example, if heading goes from 90 to 180 and
     * name and colour stay the same, only the pin icon is regenerated.
     */
    private fun updateMarker(
        tag: VehicleTag,
        name: String,
        latLng: LatLng,
        heading: Int?,
        color: Int,
        index: Int
    ) {
        val pin = tag.carItem.markerOptions.zIndex(VEHICLE_STARTING_ZINDEX - index)
        val label = tag.carLabelItem.markerOptions?.zIndex(VEHICLE_TEXT_STARTING_ZINDEX - index)

        val carItem = CarItem(
            latLng.latitude,
            latLng.longitude,
            tag.data,
            index,
            pin,
            tag.carItem.pindDesc,
            tag.carItem.vehicleRect
        )

        val carLabel = CarLabelItem(
            tag.carLabelItem.key,
            latLng.latitude,
            latLng.longitude,
            tag.data,
            index,
            label,
            tag.labelSize,
            tag.carLabelItem.labelRect
        )

        // Pin Icon
        if (heading != tag.data.heading || color != tag.data.color) {
            val markerGeneratorPinIcon =
                MarkerGenerator.getBitmapDescriptor(heading, color, false)

            carItem.markerOptions.icon(markerGeneratorPinIcon.bitmapDescriptor)
            carItem.vehicleData.heading = heading
            carItem.vehicleData.color = color
        }


        // Name
        if (tag.data.name != name) {
            val markerGeneratorLabelIcon =
                MarkerGenerator.getBitmapDescriptorLabel(this.context, name)

            carLabel.markerOptions?.icon(markerGeneratorLabelIcon.bitmapDescriptor)
            carLabel.vehicleData?.name = name
            carLabel.labelRect?.labelSize = markerGeneratorLabelIcon.size
            tag.labelSize = markerGeneratorLabelIcon.size
        }

        // LatLng
        if (tag.data.latLng != latLng) {
            carItem.vehicleData.latLng = latLng

            carLabel.vehicleData?.latLng = latLng
            carItem.markerOptions.position(latLng)
            carLabel.markerOptions?.position(latLng)
        }

        tag.carItem = carItem
        tag.carLabelItem = carLabel
    }

    /**
     * The list is kept for reloadClusteringForPlaces.
     */
    internal fun setPlaces(newPlaces: List<Place>?) {
        this.newPlacesList = newPlaces

        updatePlacesOnMap()

        onCameraIdleListenerCluster.onCameraIdle()

    }

    /**
     * The list is kept for reloadClustering; camera idle is forwarded before the vehicles are
     * processed.
     */
    fun setVehicles(
        vehicles: List<VehicleLite>,
        isFilterApplied: Boolean,
        clusteringAllowed: Boolean
    ) {
        this.vehicleList = vehicles
        this.clusteringAllowed = clusteringAllowed

        onCameraIdleListenerCluster.onCameraIdle()
        updateVehicles(vehicles, isFilterApplied)
    }

    /**
     * Sets the maximum zoom to 21 even when there is nothing to show. Points whose latitude or
     * longitude is exactly 0.0 are skipped. build throws IllegalStateException when nothing was
     * included, and newLatLngBounds can throw before layout; both are caught and logged.
     */
    fun zoomAllVehicles(zoom: Float? = null) {
        map.setMaxZoomPreference(21f)

        val builder = LatLngBounds.Builder()

        if (vehicleTags.isEmpty()) return

        for ((_, vehicleTag) in vehicleTags) {
            if (vehicleTag.carItem.vehicleData.latLng.latitude != 0.0 && vehicleTag.carItem.vehicleData.latLng.longitude != 0.0) {
                builder.include(vehicleTag.carItem.vehicleData.latLng)
            }
        }

        try {
            val bounds = builder.build()
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130), 250, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                }

                override fun onCancel() {
                }
            })

        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    /**
     * Places each MarkerView child with its bottom edge on the projected point and 30% of its
     * width to the left of it. For width 200 and height 80 at point (500, 400), the child spans
     * (440, 320) to (640, 400). A child with a null latLng hides the whole overlay and stops the
     * loop.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val right = measuredWidth - paddingRight
        val bottom = measuredHeight - paddingBottom
        val availWidth = right - paddingLeft
        val availHeight = bottom - paddingTop

        for (i in 0 until childCount) {
            if (getChildAt(i) is MarkerView) {
                val mv = getChildAt(i) as MarkerView
                if (mv.latLng == null) {
                    visibility = View.GONE
                    return
                }

                mv.measure(
                    MeasureSpec.makeMeasureSpec(
                        availWidth,
                        MeasureSpec.AT_MOST
                    ),
                    MeasureSpec.makeMeasureSpec(
                        availHeight,
                        MeasureSpec.AT_MOST
                    )
                )

                val width = mv.measuredWidth
                val height = mv.measuredHeight

                val offsetY = -height

                val offsetX = -(width * 30) / 100

                val pt = map.projection.toScreenLocation(mv.latLng)
                pt.offset(offsetX, offsetY)

                visibility = View.VISIBLE
                mv.layout(pt.x, pt.y, pt.x + width, pt.y + height)
            }
        }
    }

    /**
     * Removes only the two markers added directly to the map; the hidden cluster markers for that
     * key return only when updateClusterItemMarkersOnScreen runs.
     */
    private fun removeSelectedVehicle() {
        selectedVehicle?.vehicleMarker?.remove()
        selectedVehicle?.labelMarker?.remove()
        selectedVehicle = null
    }

    /**
     * Redraws the selected overlay from the refreshed tag so that its position, icon and motion
     * flag follow the new data.
     */
    private fun updateSelectedMarker() {
        selectedVehicle?.tag?.data?.key?.let {
            vehicleTags[it]?.let { tag ->
                addSelectedVehicleMarker(tag)
            }
        }
    }

    /**
     * Ignored while updateVehicles holds the click lock. Otherwise the camera zooms in, the
     * overlay is drawn, the vehicle's cluster markers are hidden, and listeners are told.
     */
    private fun onMarkerSelect(tag: VehicleTag) {
        Timber.d("onMarkerSelect called")

        if (this.isMarkerClickLocked) {
            return
        }

        zoomToLocation(tag.carItem.vehicleData.latLng)

        addSelectedVehicleMarker(tag)
        updateClusterItemMarkersOnScreen()
        follow = Follow.Selected

        vehicleSelectedListener?.onVehicleMarkerSelected(tag.carItem.vehicleData.key)

    }

    /**
     * The previous overlay is removed first, so at most one selected pin and label exist. The new
     * markers reuse the tag's VehicleRect and LabelRect, so the overlap pass and the visibility
     * checks treat them like cluster markers.
     */
    private fun addSelectedVehicleMarker(tag: VehicleTag) {
        removeSelectedVehicle()

        val data = tag.carItem.vehicleData

        val heading = data.heading
        val color = data.color
        val markerGeneratorPinIcon = MarkerGenerator.getBitmapDescriptor(
            heading, color, true
        )

        val marker = this.map.addMarker(
            MarkerOptions().position(data.latLng)
                .icon(markerGeneratorPinIcon.bitmapDescriptor)
                .zIndex(VEHICLE_SELECTED_ZINDEX)
                .anchor(markerAnchor.x, markerAnchor.y)
                .draggable(false)
        )

        marker?.tag = tag.carItem.vehicleRect

        val markerGeneratorLabelIcon =
            MarkerGenerator.getBitmapDescriptorLabel(this.context, data.name)

        val labelText = this.map.addMarker(
            MarkerOptions().position(data.latLng)
                .icon(markerGeneratorLabelIcon.bitmapDescriptor)
                .zIndex(VEHICLE_SELECTED_TEXT_ZINDEX)
                .anchor(labelAnchor.x, labelAnchor.y)
                .draggable(false)
        )

        labelText?.tag = tag.carLabelItem.labelRect

        Timber.d("Show/hide labels drawAndCreate")

        selectedVehicle = SelectedVehicle(
            tag,
            marker,
            labelText,
            data.heading != null
        )
    }

    /**
     * Cluster markers for the old key become visible again because the selection is cleared before
     * updateClusterItemMarkersOnScreen runs.
     */
    fun deselectVehicle() {
        this.removeSelectedVehicle()
        updateClusterItemMarkersOnScreen()
    }

    /**
     * A null or unknown key does nothing.
     */
    fun selectFromAbove(key: String?) {
        vehicleTags[key]?.let {
            onMarkerSelect(it)
        }
    }

    /**
     * Zooms in to 14.5 when the camera is further out and only pans when it is already closer;
     * from zoom 12 the result is 14.5, and from zoom 16 it stays 16. A location that
     * LocationManager.isLatLngValid rejects leaves the camera where it is.
     */
    private fun zoomToLocation(location: LatLng) {
        if (LocationManager.isLatLngValid(location)) {

            val p = if (this.map.cameraPosition.zoom < 14.5f) {
                CameraUpdateFactory.newLatLngZoom(location, 14.5f)
            } else {
                CameraUpdateFactory.newLatLng(location)
            }

            this.map.animateCamera(p, 250, null)
        }
    }

}
