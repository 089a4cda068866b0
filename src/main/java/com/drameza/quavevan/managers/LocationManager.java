/*
 * Supplies the device location, geocoding, place search and distance math to the app, all through
 * static methods. Location and Google API calls are returned as RxJava observables, and most are
 * wrapped in defer so cached state is checked at subscription time rather than when the method is
 * called. Three static fields hold shared state: currentLocation is the last fix and is read by
 * getCurrentLocation, getDefaultPlaceLatLng and geocodeCurrentLocation; geocodeCache keeps
 * addresses per geohash cell; locationProvider is created on first use. Raw API results are copied
 * into the nested PlaceAddress and PlaceResult builders.
 */
package com.drameza.quavevan.managers;

import android.location.Location;
import android.text.TextUtils;

import ch.hsr.geohash.GeoHash;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.network.GoogleLocationApi;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LocationManager {

    /**
     * Coordinates that fall in the same 48-bit geohash cell share one geocodeCache entry.
     */
    private static final int GEOHASH_BIT_PRECISION = 48;

    private static ReactiveLocationProvider locationProvider;
    private static Location currentLocation;
    private static Map<GeoHash, PlaceAddress> geocodeCache = new HashMap<>();


    private LocationManager() {}

    /**
     * Uses only the first geocode result and returns null when there are none. If the result has
     * no name, the name is the text before the first comma of the formatted address, so "12 Main
     * St, Springfield" gives "12 Main St". "Unknown" is the last fallback.
     */
    private static PlaceAddress bestAddress(GoogleLocationApi.GeocodeResults results) {
        if (ListUtils.isEmpty(results.getGeoResults()))
            return null;

        GoogleLocationApi.GeoResult result = results.getGeoResults().get(0);

        String name = result.getName();
        if (TextUtils.isEmpty(name)) {
            name = result.getFormattedAddress();
            String[] parts = name.split(",");
            if (parts.length >= 1)
                name = parts[0];
        }

        if (TextUtils.isEmpty(name))
            name = "Unknown";

        return new PlaceAddress()
                .setFullAddress(result.getFormattedAddress())
                .setShortAddress(result.getFormattedShortAddress())
                .setName(name)
                .setLatLng(result.getGeometry().getLatLng());
    }

    /**
     * Unlike bestAddress, keeps every result, and always takes the name from the first
     * comma-separated part of the formatted address, ignoring the result's own name.
     */
    public static List<PlaceAddress> bestAddresses(GoogleLocationApi.GeocodeResults results) {
        List<PlaceAddress> addresses = new ArrayList<>();

        for(GoogleLocationApi.GeoResult result : results.getGeoResults()) {
            String name = result.getFormattedAddress();

            String[] parts = name.split(",");
            if (parts.length >= 1)
                name = parts[0];

            addresses.add(
                new PlaceAddress()
                    .setName(name)
                    .setFullAddress(result.getFormattedAddress())
                    .setShortAddress(result.getFormattedShortAddress())
                    .setLatLng(result.getGeometry().getLatLng()));
        }

        return addresses;
    }

    /**
     * Location.getTime is epoch milliseconds, so a fix taken 3 hours ago passes and one taken 5
     * hours ago fails.
     */
    public static boolean isRecent(Location location) {
        return location.getTime() > DateTime.now(DateTimeZone.UTC).minusHours(4).getMillis();
    }

    public static boolean isDefault(Location location) {
        return currentLocation.getProvider().equalsIgnoreCase("default");
    }

    /**
     * Resolution order: a recent, non-default cached fix is returned as is; without location
     * permission, the default location is cached and returned; otherwise the provider is asked.
     */
    public static Observable<Location> getCurrentLocation(boolean activePoll) {
        Observable<Location> evaluationObservable = Observable.defer(() -> {
            if (currentLocation != null && LocationManager.isRecent(currentLocation) && !LocationManager.isDefault(currentLocation)) {
                return Observable.just(currentLocation);
            } else if (!PermissionsUtil.hasLocationsPermissions(QuavevanApplication.getInstance())) {
                currentLocation = getDefaultLocation();
                return Observable.just(currentLocation);
            }

            // An active poll requests one fresh update and errors if none arrives within 5
            // seconds.
            if (activePoll) {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setMaxWaitTime(10 * 1000);

                return LocationManager.getProvider()
                        .getUpdatedLocation(request)
                        .timeout(5, TimeUnit.SECONDS)
                        .take(1)
                        .map(result -> {
                            currentLocation = result;
                            return result;
                        });
            } else {
                // A passive read uses the last known fix, or the default location when the
                // provider emits none, and runs on the io scheduler.
                return LocationManager.getProvider()
                        .getLastKnownLocation()
                        .firstOrDefault(getDefaultLocation())
                        .timeout(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .map(result -> {
                            // Caching here means later subscribers take the fast path while the
                            // fix stays under 4 hours old.
                            currentLocation = result;
                            return currentLocation;
                        });
            }
        });

        return evaluationObservable;
    }

    public static Observable<PlaceAddress> geocode(Location location) {
        return geocode(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public static Observable<PlaceAddress> geocode(LatLng lookupCoords) {
        // Checking the cache inside defer means a lookup made after an earlier one completes can
        // hit the cache.
        Observable<PlaceAddress> evaluationObservable = Observable.defer(() -> {
            GeoHash lookupCoordHash = GeoHash.withBitPrecision(lookupCoords.latitude, lookupCoords.longitude, GEOHASH_BIT_PRECISION);

            if (geocodeCache.containsKey(lookupCoordHash)) {
                Timber.d("Geocache HIT");
                return Observable.just(geocodeCache.get(lookupCoordHash));
            }

            return GoogleLocationApi
                    .geocode(lookupCoords)
                    .map(LocationManager::bestAddress)
                    .map(address -> {
                        Timber.d("Geocache MISS");

                        // A null address (no geocode results) is passed downstream but not cached,
                        // so the next lookup for that cell asks the API again.
                        if (address == null)
                            return null;

                        geocodeCache.put(lookupCoordHash, address);

                        return address;
                    });
        });

        return evaluationObservable;
    }

    /**
     * Forward geocoding by text skips the geohash cache.
     */
    public static Observable<PlaceAddress> geocode(String address) {
        return GoogleLocationApi.geocode(address).map(LocationManager::bestAddress);
    }

    /**
     * With an empty search, the coordinates are reverse-geocoded. Otherwise a text search runs
     * around them with radius 5000. The placeResults overload used is chosen by the type each call
     * emits.
     */
    public static Observable<List<PlaceResult>> findPlaces(String searchValue, LatLng latLng) {
        // searchValue is empty, so geocode the given lat lng and use that
        if (TextUtils.isEmpty(searchValue)) {
            return GoogleLocationApi
                    .geocode(latLng)
                    .concatMap(geocodeResults -> Observable.just(placeResults(geocodeResults)));
        } else {
            return GoogleLocationApi
                    .searchPlaces(searchValue, 5000, latLng)
                    .concatMap(places -> Observable.just(placeResults(places)));
        }
    }

    /**
     * The name falls back to the address when the place has no name.
     */
    private static List<PlaceResult> placeResults(List<GoogleLocationApi.GoogleNearbyPlaces.NearbyPlace> places) {
        List<PlaceResult> results = new ArrayList<>();
        for(GoogleLocationApi.GoogleNearbyPlaces.NearbyPlace place : places) {
            results.add(
                    new PlaceResult()
                            .setName(!TextUtils.isEmpty(place.getName())
                                    ? place.getName()
                                    : place.getAddress())
                            .setFullAddress(place.getAddress())
                            .setPlaceId(place.getPlaceId()));
        }

        return results;
    }

    /**
     * The name falls back to the formatted address when the result has no name.
     */
    private static List<PlaceResult> placeResults(GoogleLocationApi.GeocodeResults geocodeResults) {
        List<PlaceResult> results = new ArrayList<>();
        for(GoogleLocationApi.GeoResult result : geocodeResults.getGeoResults()) {
            results.add(
                    new PlaceResult()
                            .setName(!TextUtils.isEmpty(result.getName())
                                    ? result.getName()
                                    : result.getFormattedAddress())
                            .setFullAddress(result.getFormattedAddress())
                            .setPlaceId(result.getPlaceId()));
        }

        return results;
    }

    /**
     * The full address joins the main and secondary text with a space.
     */
    private static List<PlaceResult> placeResults(GoogleLocationApi.Places places) {
        List predictions = new ArrayList<>();

        for(GoogleLocationApi.Prediction prediction : places.getPredictions()) {
            predictions.add(
                    new PlaceResult()
                        .setName(prediction.getFormatting().getMain())
                        .setFullAddress(prediction.getFormatting().getMain() + " " + prediction.getFormatting().getSeconary())
                        .setPlaceId(prediction.getPlaceId()));
        }

        return predictions;
    }

    public static Observable<GoogleLocationApi.PlaceDetails> getPlaceDetails(String placeId) {
        return GoogleLocationApi.getPlaceDetails(placeId);
    }

    public static Observable<List<PlaceAddress>> searchAddress(String address) {
        return GoogleLocationApi.geocode(address).map(LocationManager::bestAddresses);
    }

    /**
     * Any error while getting the location becomes null. The address is then looked up for
     * getDefaultPlaceLatLng, which is the cached fix if one exists and the fixed fallback
     * coordinates otherwise.
     */
    public static Observable<PlaceAddress> geocodeCurrentLocation() {
        return LocationManager.getCurrentLocation(true)
                .onErrorReturn(error -> null)
                .flatMap(location ->
                        location == null
                                ? LocationManager.geocode(getDefaultPlaceLatLng())
                                : LocationManager.geocode(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    /**
     * Rejects null, and rejects any point where either coordinate counts as zero according to
     * Utils.equalsZero.
     */
    public static boolean isLatLngValid(LatLng latLng) {
        if (latLng == null) {
            return false;
        }

        if (Utils.equalsZero(latLng.latitude) ||
                Utils.equalsZero(latLng.longitude)) {
            return false;
        }
        return true;
    }

    public static LatLng getDefaultLatLng() {
        return new LatLng(37.0902, -95.7129);
    }

    public static LatLng getDefaultPlaceLatLng() {
        if (currentLocation != null) {
            return new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }

        return getDefaultLatLng();
    }

    /**
     * The provider name "default" is what isDefault checks. The current time is stamped so that
     * isRecent accepts the location.
     */
    public static Location getDefaultLocation() {
        Location location = new Location("default");
        location.setLatitude(getDefaultLatLng().latitude);
        location.setLongitude(getDefaultLatLng().longitude);
        location.setTime(new Date().getTime());
        return location;
    }

    public static double getDistanceInKm(LatLng first, LatLng second) {
        return distance(first.latitude, first.longitude, second.latitude, second.longitude, 'K');
    }

    public static double getDistanceInMiles(LatLng first, LatLng second) {
        return distance(first.latitude, first.longitude, second.latitude, second.longitude, 'M');
    }

    /**
     * Spherical law of cosines: unit 'M' yields statute miles, 'K' kilometres, 'N' nautical miles.
     * Two points one degree of latitude apart on the same meridian give 1 degree × 60 × 1.1515 ≈
     * 69.09 miles, or about 111.19 km.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly outside [-1, 1], and acos would then return NaN,
        // so the value is clamped first.
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = rad2deg(dist);
        // 60 nautical miles per degree, times 1.1515 statute miles per nautical mile.
        dist = dist * 60 * 1.1515;
        if (unit == 'K')
            dist = dist * 1.609344;
        else if (unit == 'N')
            dist = dist * 0.8684;

        return dist;
    }

    /**
     * Haversine distance in metres: an Earth radius of 3958.75 miles times 1609 metres per mile.
     * One degree of latitude gives c ≈ 0.017453 and about 111,171 m.
     */
    public static float getDistance(LatLng start, LatLng finish) {
        double lat1 = start.latitude;
        double lat2 = finish.latitude;
        double lon1 = start.longitude;
        double lon2 = finish.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return (float)(3958.75 * c * 1609);
    }

    /**
     * Miles for an English language code, kilometres for any other.
     */
    public static double calculateLocaleSpecificDistance(LatLng start, LatLng finish) {
        return ConfigurationManager.isEnglishLocale() ?
                getDistanceInMiles(start, finish) :
                getDistanceInKm(start, finish);
    }

    /**
     * Created on first use and reused by every later location request.
     */
    private static ReactiveLocationProvider getProvider() {
        if (locationProvider == null) {
            locationProvider = new ReactiveLocationProvider(QuavevanApplication.getInstance());
        }

        return locationProvider;
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Setters return this so the conversion methods can build an instance in one chained
     * expression.
     */
    public static class PlaceAddress {

        private String name;
        private String fullAddress;
        private String shortAddress;
        private LatLng latLng;
        private String placeId;

        public String getName() {
            return name;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getShortAddress() {
            return shortAddress;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public String getPlaceId() {
            return placeId;
        }

        public PlaceAddress setName(String name) {
            this.name = name;
            return this;
        }

        public PlaceAddress setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
            return this;
        }

        public PlaceAddress setShortAddress(String shortAddress) {
            this.shortAddress = shortAddress;
            return this;
        }

        public PlaceAddress setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public PlaceAddress setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }
    }

    /**
     * Setters return this for chaining, in the same way as PlaceAddress.
     */
    public static class PlaceResult {

        private String name;
        private String fullAddress;
        private String placeId;

        public String getName() {
            return name;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getPlaceId() {
            return placeId;
        }

        public PlaceResult setName(String name) {
            this.name = name;
            return this;
        }

        public PlaceResult setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
            return this;
        }

        public PlaceResult setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }
    }
}
