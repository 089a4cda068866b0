/*
 * Calls Google's map web services for reverse and forward geocoding, place autocomplete, place
 * details and nearby search. Each public method hands get a path, a result class and name/value
 * query pairs. get builds the URL, runs a blocking OkHttp call on a shared client and parses the
 * JSON with the shared Gson into the small static classes below. The returned observables do no
 * work until subscribed and set no scheduler, so the caller decides which thread runs them.
 */
package com.drameza.quavevan.network;

import com.drameza.quavevan.utils.GsonUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Geocoding and place search (Google Maps web services: geocode, place autocomplete, place details
 * and nearby search).
 */
public class GoogleLocationApi {

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/";
    /**
     * Built lazily by getClient and shared by every request.
     */
    private static OkHttpClient client;

    public static Observable<GeocodeResults> geocode(LatLng latLng) {
        // Reverse geocoding; a null latLng leaves out the latlng parameter, as get skips null
        // values.
        return get("geocode/json", GeocodeResults.class, "latlng", latLngParam(latLng));
    }

    public static Observable<GeocodeResults> geocode(String address) {
        return get("geocode/json", GeocodeResults.class, "address", address);
    }

    /** Autocomplete predictions for the text, biased to radius metres around latLng. */
    public static Observable<Places> searchPlaces(String input, int radiusMeters, LatLng latLng) {
        // A null latLng leaves out location, but radius is still sent.
        return get("place/autocomplete/json", Places.class, "input", input,
                "location", latLngParam(latLng), "radius", String.valueOf(radiusMeters));
    }

    public static Observable<List<GoogleNearbyPlaces.NearbyPlace>> getNearbyPlaces(LatLng latLng, String type) {
        // Results are ranked by distance; map unwraps the results list, which is null when the
        // response has no results field.
        return get("place/nearbysearch/json", GoogleNearbyPlaces.class, "location", latLngParam(latLng),
                "type", type, "rankby", "distance").map(GoogleNearbyPlaces::getResults);
    }

    public static Observable<PlaceDetails> getPlaceDetails(String placeId) {
        return get("place/details/json", PlaceDetails.class, "placeid", placeId);
    }

    private static String latLngParam(LatLng latLng) {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 37.5,
        // -122.25 becomes 37.500000,-122.250000.
        return latLng == null ? null : String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude);
    }

    private static <T> Observable<T> get(String path, Class<T> type, String... params) {
        // fromCallable runs this body on every subscription, on the subscribing thread; execute
        // blocks, so it has to be subscribed off the Android main thread.
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = HttpUrl.parse(QuavevanRetrofit.withServerSetting(BASE_URL) + path).newBuilder();
            // params alternate name and value, so an odd count throws; a null value skips its
            // pair, which lets callers pass optional parameters as null.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) url.addQueryParameter(params[i], params[i + 1]);
            }
            try (Response response = getClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
                // A response outside the 2xx range becomes a QuavevanNetworkException, delivered
                // as onError.
                if (!response.isSuccessful()) {
                    throw new QuavevanNetworkException(response);
                }
                // Parsed inside the try block, so the body is read before the response is closed.
                return GsonUtil.getSharedInstance().fromJson(response.body().charStream(), type);
            }
        });
    }

    /**
     * synchronized so that two concurrent first calls cannot create two clients.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static class GeocodeResults {
        @SerializedName("results")
        List<GeoResult> geoResults;

        public List<GeoResult> getGeoResults() {
            return geoResults;
        }
    }

    public static class GeoResult {
        String name;
        @SerializedName("formatted_address")
        String formattedAddress;
        /**
         * The same class serves both geocode results and place details; this field is filled only
         * when the response carries vicinity.
         */
        @SerializedName("vicinity")
        String formattedShortAddress;
        @SerializedName("place_id")
        String placeId;
        Geometry geometry;

        public String getName() { return name; }
        public String getFormattedAddress() { return formattedAddress; }
        public String getFormattedShortAddress() { return formattedShortAddress; }
        public String getPlaceId() { return placeId; }
        public Geometry getGeometry() { return geometry; }
    }

    public static class Geometry {
        Location location;

        public LatLng getLatLng() {
            // Null when the JSON has no location.
            return location == null ? null : new LatLng(location.lat, location.lng);
        }
    }

    static class Location {
        /**
         * Primitive, so missing keys leave 0.
         */
        double lat, lng;
    }

    public static class PlaceDetails {
        @SerializedName("result")
        GeoResult geoResult;

        public GeoResult getGeoResult() {
            return geoResult;
        }
    }

    public static class GoogleNearbyPlaces {
        List<NearbyPlace> results;

        List<NearbyPlace> getResults() {
            return results;
        }

        public static class NearbyPlace {
            String name;
            @SerializedName("vicinity")
            String address;
            @SerializedName("place_id")
            String placeId;
            Geometry geometry;

            public String getName() { return name; }
            public String getAddress() { return address; }
            public String getPlaceId() { return placeId; }
            /**
             * Null when either the geometry or its location is missing.
             */
            public LatLng getLatLng() { return geometry == null ? null : geometry.getLatLng(); }
        }
    }

    public static class Places {
        List<Prediction> predictions;

        public List<Prediction> getPredictions() {
            return predictions;
        }
    }

    public static class Prediction {
        @SerializedName("place_id")
        String placeId;
        @SerializedName("structured_formatting")
        Formatting formatting;

        public String getPlaceId() { return placeId; }
        public Formatting getFormatting() { return formatting; }
    }

    public static class Formatting {
        @SerializedName("main_text")
        String main;
        @SerializedName("secondary_text")
        String secondary;

        public String getMain() { return main; }
        public String getSeconary() { return secondary; }
    }
}
