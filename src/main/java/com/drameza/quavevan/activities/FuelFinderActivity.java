/*
 * Shows fuel stations near a starting point as pins on a Google map and as rows in a bottom sheet
 * list, and keeps the two in step. The starting point is the location of the vehicle named by the
 * "vehicleKey" extra, or else the device location once permission is granted. Each camera idle
 * fetches the stations near the map centre and drops those without the selected fuel type.
 * updateFuelStationList then compares the result with the current pins through two maps, one from
 * station id to marker and one from marker id to station, picks the nearest and cheapest, re-sorts
 * and refreshes the list. Tapping a pin or a row selects that station, and tapping the same
 * station again opens a directions and phone sheet.
 */
package com.drameza.quavevan.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.components.FuelStationMarker;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.FuelStations;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.Inrix;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.DirectionsUtil;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.StringUtil;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FuelFinderActivity extends BaseActionBarActivity
		implements GoogleMap.OnMarkerClickListener,
		LocationSource.OnLocationChangedListener,
		OnMapReadyCallback,
		GoogleMap.OnCameraIdleListener
{

	/**
	 * Passed with the permission request and matched again in onRequestPermissionsResult.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 9002;

	BottomSheetBehavior bottomSheetBehavior;

	/**
	 * Sort labels from R.array.sort_types: index 0 is shown while sorting by distance and index 1
	 * while sorting by price.
	 */
	String[] sortTypes;

	@BindView(R.id.bottomSheet)
	RelativeLayout bottomSheet;

	@BindView(R.id.txtSortCheapest)
	TextView txtSortCheapest;

	@BindView(R.id.fuelStationsListView)
	RecyclerView fuelStationsListView;

	@BindView(R.id.mapView)
	MapView mapView;

	@BindView(R.id.txtSortFuelType)
	TextView txtSortFuelType;

	@BindView(R.id.emptyView)
	TextView emptyView;

	@BindView(R.id.noGps)
	TextView noGps;

	/**
	 * Stations that currently have a pin, in display order. The adapter created in
	 * updateFuelStationList holds this same list, so sorting it in place reorders the rows once
	 * the adapter is notified.
	 */
	List<Inrix.FuelStation> fuelStations = new ArrayList<>();
	/**
	 * Keyed by station id. This map, markerToFuelStationMap and fuelStations are changed together
	 * on every add and remove path, so each pinned station shows up in all three.
	 */
	HashMap<String, Marker> fuelStationToMarkerMap = new HashMap<>();
	/**
	 * Keyed by the map marker id, so that onMarkerClick can find the station behind a tapped pin.
	 */
	HashMap<String, Inrix.FuelStation> markerToFuelStationMap = new HashMap<>();

	/**
	 * Recomputed in updateFuelStationList; both this station and cheapestFuelStation get the green
	 * pin.
	 */
	Inrix.FuelStation nearestFuelStation = null;
	Inrix.FuelStation cheapestFuelStation = null;
	/**
	 * Drawn with the selected pin and a highlighted row. When the same instance is selected again,
	 * showPopup runs instead.
	 */
	Inrix.FuelStation selectedFuelStation = null;

	enum ArrowAnimate {ArrowIndeterminate, ArrowOpen, ArrowClose}

	/**
	 * When false the list is sorted by distance, when true by price.
	 */
	boolean sortedOnCheapest = false;

	/**
	 * Fuel type in the form returned by Inrix.convertToInrixFuelStationType. It drives the
	 * response filter, the displayed prices and the price comparator.
	 */
	String selectedFuelType;

	GoogleMap googleMap;

	/**
	 * The starting point. Row distances and the closest sort are measured from here, not from the
	 * camera centre.
	 */
	LatLng selectedLatLng;

	Subscription locSub;
	Subscription vehicleSub;
	/**
	 * Non-null while a station fetch is running. updateFuelStations refuses to start another one
	 * until it is cleared.
	 */
	Subscription fuelStationSub;

	/**
	 * Zoom range enforced in onCameraIdle; ZOOM_DEFAULT is used whenever the camera is centred on
	 * a point.
	 */
	static final float ZOOM_MIN = 10.0f;
	static final float ZOOM_MAX = 14.0f;
	static final float ZOOM_DEFAULT = 13.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_finder);
		ButterKnife.bind(this);

		// A MapView needs every lifecycle call forwarded to it; the onResume, onPause, onDestroy,
		// onSaveInstanceState and onLowMemory overrides below do this.
		mapView.onCreate(savedInstanceState);

		fuelStationsListView.setLayoutManager(new LinearLayoutManager(this));
		// Starts with an empty adapter so that the notifyDataSetChanged calls made before the
		// first response have an adapter to reach.
		fuelStationsListView.setAdapter(new FuelStationListAdapter(new ArrayList<>()));

		initSortTypesUI();
		initFuelTypesUI();

		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

		// googleMap stays null until onMapReady runs, which may happen before or after a starting
		// location is found.
		mapView.getMapAsync(this);

		// With a vehicle key, the fuel type comes from the vehicle and the start is its location
		// if it has one, else the device location.
		String vehicleId = getIntent().getStringExtra("vehicleKey");
		if (!TextUtils.isEmpty(vehicleId)) {
			vehicleSub = DataModel.getVehicleByKey(vehicleId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.toSingle().subscribe(new SingleSubscriber<Vehicle>() {
						@Override
						public void onSuccess(Vehicle vehicle) {
							// Cleared once the result arrives, so that onDestroy only unsubscribes
							// a request that is still pending.
							vehicleSub = null;
							selectedFuelType = Inrix.convertToInrixFuelStationType(FuelFinderActivity.this, vehicle.getFuelType());

							// Center on vehicle
							if (vehicle.hasLocation()) {
								selectedLatLng = vehicle.getLocation().getLatLng();
								initialLocation();
							}
							else
								useCurrentLocation();
						}

						@Override
						public void onError(Throwable error) {
							vehicleSub = null;
							// On failure the default fuel type is used, with the device location
							// as the start.
							UserModel.handleAuthError(FuelFinderActivity.this, error);
							if (TextUtils.isEmpty(selectedFuelType))
								selectedFuelType = Inrix.getDefaultInrixFuelType(FuelFinderActivity.this);

							useCurrentLocation();
						}
					});
		}
		else {
			// selectedFuelType is still null on this path, so the default fuel type is always
			// chosen here.
			if (TextUtils.isEmpty(selectedFuelType))
				selectedFuelType = Inrix.getDefaultInrixFuelType(FuelFinderActivity.this);
			useCurrentLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == LOCATION_PERMISSION_REQUEST) {
			// If permission is denied nothing further happens: no start point is set and no dialog
			// is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				useCurrentLocation();
			}
		}
	}

	void useCurrentLocation() {
		// Without permission this asks for it and returns. A grant comes back through
		// onRequestPermissionsResult, which calls this method again.
		if (!PermissionsUtil.hasLocationsPermissions(this)) {
			PermissionsUtil.requestLocationPermissions(this, LOCATION_PERMISSION_REQUEST);
			return;
		}

		// noGps stays visible while waiting for a fix and is hidden after the first value or an
		// error.
		noGps.setVisibility(View.VISIBLE);
		// Only the first location is used, because onNext unsubscribes before handling it.
		locSub = LocationManager.getCurrentLocation(true)
				.map((loc) -> new LatLng(loc.getLatitude(), loc.getLongitude()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<LatLng>() {
					@Override
					public void onCompleted() { }

					@Override
					public void onError(Throwable e) {
						fail();
						RxUtils.unsubscribe(locSub);
						noGps.setVisibility(View.GONE);
					}

					@Override
					public void onNext(LatLng loc) {
						RxUtils.unsubscribe(locSub);
						// A null location is treated like an error and shows the failure dialog.
						if (loc == null)
							fail();
						else {
							selectedLatLng = loc;
							initialLocation();
						}

						noGps.setVisibility(View.GONE);
					}
				});

	}

	void fail()
	{
		// The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle("Location Failed")
				.setMessage("Failed to find a starting location for fuel finder")
				.setCancelable(false)
				.setPositiveButton("OK", (d, w) -> finish())
				.show();
	}

	@Override
	public void onMapReady(final GoogleMap map) {
		googleMap = map;

		googleMap.clear();

		googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.quavevan_mapsstyle));
		googleMap.getUiSettings().setMapToolbarEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		// A bottom padding of 100dp moves the point treated as the camera centre, and the map
		// controls, up by that amount.
		googleMap.setPadding(0, 0, 0, DisplayUtils.dpToPx(100));
		googleMap.setOnCameraIdleListener(this);
		// The my-location layer is enabled only if permission was already granted when the map
		// became ready.
		googleMap.setMyLocationEnabled(PermissionsUtil.hasLocationsPermissions(this));
		googleMap.setOnMarkerClickListener(this);
		// Centres on a starting location that resolved before the map was ready.
		zoomToDefaultLocation(selectedLatLng);
	}

	/**
	 * Runs once a starting point is known: it centres the camera on it and fetches the stations
	 * around it.
	 */
	void initialLocation() {
		zoomToDefaultLocation(selectedLatLng);
		updateFuelStations(selectedLatLng);
	}

	@Override
	public void onCameraIdle() {
		// Keeps zoom within 10 to 14. For example, a pinch to 16 animates back to 14, which causes
		// another idle; that fetch is dropped while the first one is still running.
		if (googleMap.getCameraPosition().zoom > ZOOM_MAX)
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_MAX));
		else if (googleMap.getCameraPosition().zoom < ZOOM_MIN)
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_MIN));

		// Stations are fetched around the camera centre, so panning the map loads new stations
		// while distances still use selectedLatLng.
		updateFuelStations(googleMap.getCameraPosition().target);
	}

	void directionsToFuelStation(Inrix.FuelStation station) {
		DirectionsUtil.getDirections(station.getLocation());
	}

	void callFuelStation(Inrix.FuelStation station) {
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
		// place the call.
		startActivity(
				new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("tel:" + station.getAddress().getPhoneNumber()))
		);
	}

	void showPopup(final Inrix.FuelStation fuelStation) {
		new BottomSheet.Builder(this, R.style.BottomSheetStyle)
				.addMenuItem(new BottomSheetMenuItem(this, 1, getString(R.string.directions), null))
				.addMenuItem(new BottomSheetMenuItem(this, 2, getString(R.string.phone), null))
				.setListener(new BottomSheetListener() {
					@Override
					public void onSheetShown(@NonNull BottomSheet bottomSheet, @Nullable Object o) { }

					@Override
					public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem, @Nullable Object o) {
						// Item id 1 is directions and item id 2 is phone, as added in the builder
						// above.
						switch (menuItem.getItemId()) {
							case 1:
								directionsToFuelStation(fuelStation);
								break;
							case 2:
								callFuelStation(fuelStation);
								break;
						}
					}

					@Override
					public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @Nullable Object o, int i) { }
				}).show();
	}


	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	public void onDestroy() {
		// Subscriptions are cancelled first so that no callback touches views or the map after
		// destruction.
		RxUtils.unsubscribe(locSub);
		RxUtils.unsubscribe(vehicleSub);
		RxUtils.unsubscribe(fuelStationSub);
		super.onDestroy();
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null)
			mapView.onLowMemory();
	}

	/**
	 * Choosing a fuel type resets nearest and cheapest, removes every pin and row, and then
	 * fetches again around the camera centre.
	 */
	void initFuelTypesUI() {
		txtSortFuelType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomSheet.Builder builder = new BottomSheet.Builder(FuelFinderActivity.this, R.style.BottomSheetStyle);
				for (String menuItem : getResources().getStringArray(R.array.fuel_types))
					builder.addMenuItem(new BottomSheetMenuItem(FuelFinderActivity.this, menuItem, null));

				builder.setListener(new BottomSheetListener() {
					@Override
					public void onSheetShown(@NonNull BottomSheet bottomSheet, @Nullable Object o) { }

					@Override
					public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem, @Nullable Object o) {
						nearestFuelStation = null;
						cheapestFuelStation = null;
						// The menu titles come from R.array.fuel_types and are converted to the
						// Inrix form; the label shows them converted back to the app's form.
						selectedFuelType = Inrix.convertToInrixFuelStationType(FuelFinderActivity.this, menuItem.getTitle().toString());
						txtSortFuelType.setText(String.format("%s %s", StringUtil.getString(R.string.fuel), Inrix.convertToApplicationFuelType(FuelFinderActivity.this, selectedFuelType)).toUpperCase());
						// Clearing empties fuelStations, which the adapter shares once a response
						// has been applied, so the notify below shows an empty list until the new
						// fetch arrives.
						clearMapOfMarkers();
						fuelStationsListView.getAdapter().notifyDataSetChanged();
						// Needs googleMap to be set, that is, onMapReady must already have run.
						updateFuelStations(googleMap.getCameraPosition().target);
					}

					@Override
					public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @Nullable Object o, int i) { }

				}).show();
			}
		});
	}

	void initSortTypesUI() {
		sortTypes = getResources().getStringArray(R.array.sort_types);

		txtSortCheapest.setClickable(true);
		txtSortCheapest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode, sorts the shared list in place, and scrolls to the top
				// row, which carries the tag.
				sortedOnCheapest = !sortedOnCheapest;
				String sortText = String.format("%s: %s", StringUtil.getString(R.string.sort), sortTypes[sortedOnCheapest ? 1 : 0]);
				txtSortCheapest.setText(sortText);

				if (sortedOnCheapest)
					sortFuelStationByCheapest();
				else
					sortFuelStationByClosest();

				fuelStationsListView.getAdapter().notifyDataSetChanged();
				fuelStationsListView.smoothScrollToPosition(0);
			}
		});
	}

	private void updateMetricsView() {
		fuelStationsListView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * The filtered list may be empty, and updateFuelStationList then removes every pin.
	 */
	private void handleFuelStationResponse(List<Inrix.FuelStation> fuelStations) {
		List<Inrix.FuelStation> filteredFuelStations = new ArrayList<>();
		// Keep only stations that offer the selected fuel type
		for (Inrix.FuelStation f : fuelStations)
			if (f.isFuelTypeAvailable(selectedFuelType))
				filteredFuelStations.add(f);

		updateFuelStationList(filteredFuelStations);
		updateMetricsView();
	}

	public void sortFuelStationByClosest() {
		Collections.sort(fuelStations, new FuelStationSortClosestComparator());
	}

	public void sortFuelStationByCheapest() {
		Collections.sort(fuelStations, new FuelStationSortCheapestComparator());
	}

	@Override
	public String getTitleString() {
		return getString(R.string.widget_item_fuel_finder);
	}

	/**
	 * Pin precedence is selected, then green for nearest or cheapest, then grey. A station that is
	 * both selected and cheapest gets the selected pin. Selection is matched by id, while nearest
	 * and cheapest are matched with equals.
	 */
	public MarkerOptions getMarkerOptionsForFuelStation(Inrix.FuelStation station)
	{
		Bitmap logo =
				BitmapFactory.decodeResource(
						getResources(),
						FuelStations.getStationImage(station));
		String price = FuelStations.getFormattedCost(station.getFuelPrice(selectedFuelType));
		FuelStationMarker marker;
		if (selectedFuelStation != null && station.getId().equals(selectedFuelStation.getId()))
			marker = new FuelStationMarker(this, logo, price, R.drawable.fuel_finder_pin_selected);
		else if (station.equals(nearestFuelStation) || station.equals(cheapestFuelStation))
			marker = new FuelStationMarker(this, logo, price, R.drawable.fuel_finder_pin_green);
		else
			marker = new FuelStationMarker(this, logo, price, R.drawable.fuel_finder_pin_grey);

		return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(marker.getBitmap())).position(station.getLocation());
	}

	/**
	 * The pin is replaced rather than changed: the old marker is removed, a new one is added with
	 * the current precedence, and both maps are re-pointed. A null station, or one whose pin is
	 * already gone, is ignored.
	 */
	void updateStationMarker(Inrix.FuelStation station) {
		if (station == null) return;
		Marker marker = fuelStationToMarkerMap.get(station.getId());
		if (marker == null) return;
		markerToFuelStationMap.remove(marker.getId());
		marker.remove();
		Marker newMarker = googleMap.addMarker(getMarkerOptionsForFuelStation(station));
		markerToFuelStationMap.put(newMarker.getId(), station);
		fuelStationToMarkerMap.put(station.getId(), newMarker);
	}

	/**
	 * A station passed in twice as the same instance opens the popup. Otherwise the previous pin
	 * is redrawn as normal, the new one is redrawn as selected and the camera is centred on it.
	 * Passing null only clears the selection.
	 */
	public void selectFuelStation(Inrix.FuelStation station)
	{
		if (station != null && station == selectedFuelStation) {
			showPopup(selectedFuelStation);
			return;
		}

		if (selectedFuelStation != null) // Reset previous
		{
			// selectedFuelStation is nulled before the previous pin is redrawn, so
			// getMarkerOptionsForFuelStation no longer picks the selected pin for it.
			Inrix.FuelStation prev = selectedFuelStation;
			selectedFuelStation = null;
			// Relies on the previous selection still having a pin; updateFuelStationList clears
			// the selection before it removes any pins, which keeps this true.
			Marker marker = fuelStationToMarkerMap.get(prev.getId());
			markerToFuelStationMap.remove(marker.getId());
			marker.remove();
			fuelStationToMarkerMap.remove( prev.getId() );
			Marker newMarker = googleMap.addMarker(getMarkerOptionsForFuelStation(prev));
			markerToFuelStationMap.put(newMarker.getId(), prev);
			fuelStationToMarkerMap.put(prev.getId(), newMarker);
		}

		// Set before the redraw below, so that getMarkerOptionsForFuelStation picks the selected
		// pin for this station.
		selectedFuelStation = station;

		if (station != null)
		{
			Marker marker = fuelStationToMarkerMap.get(station.getId());
			markerToFuelStationMap.remove(marker.getId());
			marker.remove();
			fuelStationToMarkerMap.remove( selectedFuelStation.getId() );
			Marker newMarker = googleMap.addMarker(getMarkerOptionsForFuelStation(station));
			markerToFuelStationMap.put(newMarker.getId(), selectedFuelStation);
			fuelStationToMarkerMap.put(selectedFuelStation.getId(), newMarker);

			// Centring moves the camera, and the idle that follows fetches stations around the
			// selected one.
			zoomToDefaultLocation(selectedFuelStation.getLocation());
		}

		fuelStationsListView.getAdapter().notifyDataSetChanged();
	}

	public void updateFuelStationList(List<Inrix.FuelStation> newFuelStations)
	{
		// Convert the incoming station list to something we can check for
		HashSet<String> newStationsIds = new HashSet<>();
		for (Inrix.FuelStation station : newFuelStations)
			newStationsIds.add(station.getId());

		// The new station list does not have the currently selected
		// We need to clear the selection
		if (selectedFuelStation != null && !newStationsIds.contains( selectedFuelStation.getId() ))
			selectFuelStation(null);

		// Get all of the markers to remove
		ArrayList<String> toRemove = new ArrayList<>();
		if (newStationsIds.size() == 0) // When the incoming list is empty, we need to remove all
			toRemove.addAll( fuelStationToMarkerMap.keySet() );
		else // Remove all the ones we currently have that the new list does not
			for (String key : fuelStationToMarkerMap.keySet())
				if (!newStationsIds.contains(key)) toRemove.add(key);

		// Now, remove all of those
		int removeCount = 0;
		// Keys were first collected into toRemove because removing from fuelStationToMarkerMap
		// while iterating its keySet would throw ConcurrentModificationException.
		for (String key : toRemove)
		{
			Marker marker = fuelStationToMarkerMap.get(key);
			Inrix.FuelStation fuelStation = markerToFuelStationMap.get(marker.getId());
			// The station is found through its marker and removed from fuelStations with equals.
			fuelStations.remove(fuelStation);
			markerToFuelStationMap.remove( marker.getId() );
			fuelStationToMarkerMap.remove( fuelStation.getId() );
			marker.remove();
			removeCount++;
		}

		// Add markers for new stations
		int addCount = 0;
		for (Inrix.FuelStation station : newFuelStations) // +markers +fuelstations
		{
			// A station that already has a pin keeps its marker and its existing object; a new
			// object with the same id is not swapped in.
			if (fuelStationToMarkerMap.containsKey( station.getId() )) continue;

			Marker marker = googleMap.addMarker( getMarkerOptionsForFuelStation(station) );
			markerToFuelStationMap.put(marker.getId(), station);
			fuelStationToMarkerMap.put(station.getId(), marker);
			fuelStations.add(station);
			addCount++;
		}

		// Find the nearest and the cheapest station
		Inrix.FuelStation prevNearest = nearestFuelStation;
		Inrix.FuelStation prevCheapest = cheapestFuelStation;
		// A single pass finds the minimum of each. compare > 0 means f is strictly better, so ties
		// keep the earlier station: with prices 3.1, 2.9, 2.9, the first 2.9 wins.
		if (fuelStations.size() > 0) {
			FuelStationSortClosestComparator closestComparator = new FuelStationSortClosestComparator();
			FuelStationSortCheapestComparator cheapestComparator = new FuelStationSortCheapestComparator();
			cheapestFuelStation = nearestFuelStation = fuelStations.get(0);
			for (Inrix.FuelStation f : fuelStations) {
				if (cheapestComparator.compare(cheapestFuelStation, f) > 0)
					cheapestFuelStation = f;
				if (closestComparator.compare(nearestFuelStation, f) > 0)
					nearestFuelStation = f;
			}
		}
		else
			cheapestFuelStation = nearestFuelStation = null;

		// Redraw pins whose nearest or cheapest status changed.
		if (prevNearest != nearestFuelStation) {
			updateStationMarker(prevNearest);
			updateStationMarker(nearestFuelStation);
		}
		if (prevCheapest != cheapestFuelStation) {
			updateStationMarker(prevCheapest);
			updateStationMarker(cheapestFuelStation);
		}

		// Re-sorts and installs a new adapter only when pins were added or removed, so that a
		// repeated identical response does not reset the list.
		if (removeCount + addCount > 0) {
			if (sortedOnCheapest)
				sortFuelStationByCheapest();
			else
				sortFuelStationByClosest();

			fuelStationsListView.setAdapter(new FuelStationListAdapter(fuelStations));
		}

		// After the first response the bottom sheet is shown collapsed and can no longer be
		// hidden.
		if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
			bottomSheetBehavior.setHideable(false);
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	/**
	 * A null location is ignored. Any exception from the camera call is swallowed, including the
	 * one when googleMap is not yet set.
	 */
	private void zoomToDefaultLocation(LatLng loc) {
		if (loc == null) return;
		try {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, ZOOM_DEFAULT));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Removes every pin and forgets the selection, but leaves nearestFuelStation and
	 * cheapestFuelStation for the caller to reset.
	 */
	private void clearMapOfMarkers() {
		try {
			for (Marker m : fuelStationToMarkerMap.values())
				m.remove();

			markerToFuelStationMap.clear();
			fuelStationToMarkerMap.clear();
			fuelStations.clear();
			selectedFuelStation = null;

			googleMap.clear();
		} catch (Exception ignored) {
		}

	}

	/**
	 * A tapped pin that has no station behind it is ignored. Returning true consumes the event, so
	 * the map's default handling of a marker tap is skipped.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		Inrix.FuelStation station = markerToFuelStationMap.get(marker.getId());
		if (station != null) {
			selectFuelStation(station);
			fuelStationsListView.getAdapter().notifyDataSetChanged();
			// The scroll target is the station's index in the current sorted order, found with
			// equals.
			fuelStationsListView.smoothScrollToPosition( fuelStations.indexOf(station) );
		}

		return true;
	}

	/**
	 * Holds the list reference it is given, so in-place sorts of fuelStations show up after
	 * notifyDataSetChanged.
	 */
	class FuelStationListAdapter extends RecyclerView.Adapter<VH> {

		List<Inrix.FuelStation> fuelStations;

		FuelStationListAdapter(List<Inrix.FuelStation> fuelStations) {
			this.fuelStations = fuelStations;
		}

		@Override
		public VH onCreateViewHolder(ViewGroup parent, int i) {
			return new VH(LayoutInflater.from(FuelFinderActivity.this).inflate(R.layout.list_item_fuel_finder, parent, false));
		}

		@Override
		public void onBindViewHolder(VH vh, int i) {
			vh.bind(fuelStations.get(i), i);
		}

		@Override
		public int getItemCount() {
			return fuelStations.size();
		}

	}

	class VH extends RecyclerView.ViewHolder {

		@BindView(R.id.txtTag)
		TextView txtTag;
		@BindView(R.id.imgFuelStationLogo)
		ImageView imgFuelStationLogo;
		@BindView(R.id.txtPrice)
		TextView txtPrice;
		@BindView(R.id.txtFuelStationTitle)
		TextView txtFuelStationTitle;
		@BindView(R.id.txtAddress)
		TextView txtAddress;
		@BindView(R.id.txtDistance)
		TextView txtDistance;
		@BindView(R.id.viewBottomSeperator)
		View separator;

		Inrix.FuelStation fuelStation = null;

		public VH(View v) {
			super(v);
			ButterKnife.bind(this, v);

			// A row click passes its station to selectFuelStation. Clicking the same row again
			// passes the same instance, which opens the popup.
			v.setOnClickListener((clickedView) -> {
				FuelFinderActivity.this.selectFuelStation(fuelStation);
				updateColors();
				itemView.invalidate();
			});
		}

		public void bind(Inrix.FuelStation inFuelStation, int index) {
			fuelStation = inFuelStation;

			// The tag marks the first row in the current order: nearest when sorting by distance,
			// cheapest when sorting by price.
			if (index == 0) txtTag.setVisibility(View.VISIBLE); // Show tag for the first element in the list
			else txtTag.setVisibility(View.GONE);

			txtPrice.setText(FuelStations.getFormattedCost( fuelStation.getFuelPrice(selectedFuelType)) );
			txtFuelStationTitle.setText(inFuelStation.getBrand());
			txtAddress.setText(inFuelStation.getAddress().getStreet());
			imgFuelStationLogo.setImageResource(FuelStations.getStationImage(fuelStation));

			// Distance is measured from selectedLatLng, not from the station's distance to the
			// camera centre, and is shown to one decimal place with the unit string.
			double distance = LocationManager.calculateLocaleSpecificDistance(selectedLatLng, inFuelStation.getLocation());

			txtDistance.setText(String.format("%s %s", String.valueOf(NumberUtil.convertToFixedDecimalPlace(distance,1)), StringUtil.getString(R.string.distance_unit)));

			updateColors();
		}

		void updateColors() {
			int greenColor = ContextCompat.getColor(itemView.getContext(), R.color.list_selected_item_background);
			int whiteColor = ContextCompat.getColor(itemView.getContext(), R.color.white);
			int darkColor = ContextCompat.getColor(itemView.getContext(), R.color.paragraph_text);

			// The row is highlighted when its station id matches the selection.
			if (selectedFuelStation != null && selectedFuelStation.getId().equals(fuelStation.getId())) {
				itemView.setBackgroundColor(greenColor);
				txtPrice.setTextColor(whiteColor);
				txtFuelStationTitle.setTextColor(whiteColor);
				txtDistance.setTextColor(whiteColor);
				txtAddress.setTextColor(whiteColor);
				txtDistance.setAlpha(.7f);
				txtAddress.setAlpha(.7f);
			}
			else {
				itemView.setBackgroundColor(whiteColor);
				txtPrice.setTextColor(darkColor);
				txtFuelStationTitle.setTextColor(darkColor);
				txtDistance.setTextColor(darkColor);
				txtAddress.setTextColor(darkColor);
			}
		}
	}

	@Override
	public void onUpPressed() {
		super.onUpPressed();
		ActivityUtils.getUpOrBack(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onFinish();
	}

	private void onFinish() {
		// Marks the result as cancelled before closing.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Re-centres on the device location, asking for permission again if needed, and fetches
	 * stations around it.
	 */
	public void showLocationClicked(View v) {
		useCurrentLocation();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Re-centres on the stored starting point; the location passed in is not used.
		zoomToDefaultLocation(selectedLatLng);
	}

	/**
	 * Updates the map's fuel stations
	 */
	void updateFuelStations(LatLng loc) {
		// While a fetch is running, calls are dropped rather than queued. For example, two quick
		// camera idles lead to only one request.
		if (fuelStationSub != null) return;

		fuelStationSub = FuelStations.getFuelStationsNear(loc)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.toSingle().subscribe(new SingleSubscriber<List<Inrix.FuelStation>>() {
					@Override
					public void onSuccess(List<Inrix.FuelStation> fuelStations) {
						fuelStationSub = null;
						// An empty or null response only shows the empty view, and the existing
						// pins stay. Errors just clear the guard.
						if (!ListUtils.isEmpty(fuelStations)) {
							handleFuelStationResponse(fuelStations);
							emptyView.setVisibility(View.GONE);
						}
						else
							emptyView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError(Throwable error) {
						fuelStationSub = null;
					}
				});
	}

	/**
	 * Orders stations by distance to selectedLatLng, nearest first; equal distances compare as 0.
	 */
	class FuelStationSortClosestComparator implements Comparator<Inrix.FuelStation> {

		@Override
		public int compare(Inrix.FuelStation fuelStation, Inrix.FuelStation fuelStation2) {
			double distance = LocationManager.getDistance(fuelStation.getLocation(), selectedLatLng);
			double distance2 = LocationManager.getDistance(fuelStation2.getLocation(), selectedLatLng);

			if (distance < distance2)
				return -1;
			else if (distance > distance2)
				return 1;
			else
				return 0;
		}
	}

	class FuelStationSortCheapestComparator implements Comparator<Inrix.FuelStation> {

		@Override
		public int compare(Inrix.FuelStation fuelStation, Inrix.FuelStation fuelStation2) {
			// Orders by the price object's compareTo for the selected fuel type. Collections.sort
			// is stable, so stations with equal prices keep their previous order.
			return fuelStation.getFuelPrice(selectedFuelType).compareTo(fuelStation2.getFuelPrice(selectedFuelType));
		}
	}

}
