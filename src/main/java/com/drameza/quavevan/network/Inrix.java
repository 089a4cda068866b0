/*
 * Talks to the Inrix mobile gateway over plain OkHttp calls: it registers the device to get a
 * device id, authenticates that id to get a token and a fuel server URL, then queries fuel
 * stations near a point. Register and auth replies are XML read with Simple XML through
 * getSerializer, while the station query returns JSON read with Gson. The calls must run in that
 * order, because getFuelStationsInRadius builds on baseUrl, which only getInrixDeviceToken sets.
 * All requests share one lazily built static client. Fuel type names are mapped between two
 * parallel resource arrays that are cached in static lists on first use.
 */
package com.drameza.quavevan.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.utils.DeviceUtils;
import com.drameza.quavevan.utils.DistanceUtil;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import timber.log.Timber;

/**
 * Utility class for platform services API.
 */
public class Inrix {
    /**
     * Matched against each ServerPath type attribute in getInrixDeviceToken to pick the server
     * used for fuel queries.
     */
    static final String FUEL_SERVICE = "Mobile";
    /**
     * Region specification for services in EU
     */
    static final String SERVICE_LOCALE_EU = "EU";
    /**
     * Region specification for services in NA
     */
    static final String SERVICE_LOCALE_NA = "NA";
    /**
     * Null until getInrixDeviceToken finds a server path with type Mobile and region NA; a later
     * auth with no matching path leaves the previous value in place.
     */
    private static HttpUrl baseUrl;
    /**
     * Parsed once by getBaseAuthUrl and reused for both the register and auth requests.
     */
    private static HttpUrl baseAuthUrl;
    /**
     * Package-visible and created lazily by getClient, so every request in this class goes through
     * the same connection settings.
     */
    static OkHttpClient client;
    /**
     * List of default fuel types as defined in the application (default application fuel type locale)
     */
    private static List<String> defaultFuelTypes;
    /**
     * List of Inrix fuel types as defined in the provider data.
     */
    private static List<String> inrixFuelTypes;
    /**
     * Returns the default Inrix fuel type defined in the strings
     */
    public static String getDefaultInrixFuelType(Context context) {
        // Same resource that convertToInrixFuelStationType falls back to for an unknown
        // application type.
        return context.getString(R.string.default_inrix_fuel_type);
    }
    /**
     * Converts from application fuel type to Inrix fuel type string. If type is not found, will return that strings setting as
     * default.
     * @param fuelType
     * @return
     */
    public static String convertToInrixFuelStationType(Context context, String fuelType) {
        // The two arrays are parallel: entry i of fuel_types maps to entry i of fuel_types_inrix,
        // so if fuelType is the third application entry the result is the third Inrix entry. An
        // unknown type gets the default Inrix type instead of an index of -1.
        if(getFuelTypes(context).indexOf(fuelType) == -1){
            return context.getString(R.string.default_inrix_fuel_type);
        }
        // Both lists must keep the same length and order for this index lookup to return the
        // matching name.
        return getInrixFuelTypes(context).get(getFuelTypes(context).indexOf(fuelType));
    }
    /**
     * Converts from Inrix fuel type to application fuel type string.
     * @param inrixFuelType
     * @return
     */
    public static String convertToApplicationFuelType(Context context, String inrixFuelType){
        // Reverse of the index mapping with no fallback: an Inrix type missing from the list gives
        // indexOf -1, and get(-1) throws IndexOutOfBoundsException.
        return getFuelTypes(context).get(getInrixFuelTypes(context).indexOf(inrixFuelType));
    }
    /**
     * Declares the query names of the two auth gateway actions; getInrixDeviceId and
     * getInrixDeviceToken build the same parameters by hand on the auth URL.
     */
    public interface AuthService {
        /**
         * Returns an inrix device authorization object, containing Inrix user token when successful.
         * @param action
         * @param vendorId
         * @param deviceId
         * @param token
         * @return
         */
        @GET
        Call<Auth> getInrixDeviceAuth(@Query("Action") String action,
                                      @Query("VendorId") String vendorId,
                                      @Query("DeviceId") String deviceId,
                                      @Query("token") String token);

        /**
         * Returns an inrix device registration object, containing Inrix device id when successful.
         * @param action
         * @param hardwareId
         * @param vendorId
         * @param deviceModel
         * @param systemVersion
         * @param appVersion
         * @param token
         * @return
         */
        @GET
        Call<Register> getInrixDeviceID(@Query("Action") String action,
                                        @Query("HardwareId") String hardwareId,
                                        @Query("VendorId") String vendorId,
                                        @Query("DeviceModel") String deviceModel,
                                        @Query("SystemVersion") int systemVersion,
                                        @Query("AppVersion") String appVersion,
                                        @Query("token") String token);
    }
    /**
     * Query names match those that getFuelStationsInRadius adds to baseUrl.
     */
    public interface FuelService {
        /**
         * Returns fuel stations within the given radius from the given location
         * @param action
         * @param token
         * @param center
         * @param radius
         * @param outputFields
         * @param format
         * @return
         */
        @GET
        Call<FuelStationResponse> getFuelStationsInRadius(@Query("Action") String action,
                                                 @Query("Token") String token,
                                                 @Query("Center") String center,
                                                 @Query("Radius") String radius,
                                                 @Query("OutputFields") String outputFields,
                                                 @Query("Format") String format);
    }

    /**
     * Registers this device and returns the DeviceId from the response. Any transport or parse
     * exception is rethrown as QuavevanNetworkException.
     */
    public static String getInrixDeviceId() throws QuavevanNetworkException{
        // The same device id is sent here as HardwareId and used later as the hash key in
        // getInrixDeviceToken, so it must stay stable between the two calls.
        String devId = DeviceUtils.getDeviceID();
        // TODO: get vendor id from somewhere secure
        String vendorId = "YOUR_INRIX_VENDOR_ID";
        // Lowercased with spaces removed before both hashing and sending, so the hashed value
        // equals the query value; for example "Pixel 7" becomes "pixel7".
        String devModel = DeviceUtils.getDeviceModel().toLowerCase().replace(" ", "");
        String appVersion = String.valueOf(Utils.getApplicationVersionCode(QuavevanApplication.getInstance()));
        int sysVersion = DeviceUtils.getDeviceOSVersion();
        // TODO: get private key from somewhere secure
        String privKey = "YOUR_INRIX_PRIVATE_KEY";
        // The token is SHA-1 over the pipe-joined fields in the fixed order vendor, device, app
        // version, model, system version, private key; the key enters only the hash and is never
        // sent, and reordering the fields changes the token.
        String toHash = String.format("%s|%s|%s|%s|%s|%s", vendorId, devId, appVersion, devModel, sysVersion, privKey);
        String shaToken = Utils.convertToSHA1(toHash);
        // Encoded parameters go into the URL as given, without the percent-encoding that
        // addQueryParameter applies in getInrixDeviceToken.
        HttpUrl url = getBaseAuthUrl().newBuilder()
                .addEncodedQueryParameter("Action", "Mobile.Device.Register")
                .addEncodedQueryParameter("VendorId", vendorId)
                .addEncodedQueryParameter("HardwareId", devId) // just use as unique Id
                .addEncodedQueryParameter("DeviceModel", devModel)
                .addEncodedQueryParameter("SystemVersion", String.valueOf(sysVersion))
                .addEncodedQueryParameter("AppVersion", appVersion)
                .addEncodedQueryParameter("token", shaToken)
                .build();
        Register registerResult;
        Response response = null;
        try {
            Request request = new Request.Builder().get().url(url).build();
            response = getClient().newCall(request).execute();
            int responseCategory = (response.code() / 100); // TODO: find a better way to check for success
            // The body is parsed as XML whatever the HTTP status; a non-XML body or a missing
            // required attribute throws and lands in the catch below.
            registerResult = getSerializer().read(Register.class, response.body().byteStream());
            // A missing or non-zero status is only logged; the method still returns deviceId,
            // which is null when the optional DeviceId element is absent.
            if(registerResult.statusId == null || registerResult.statusId != 0) {
                Timber.e("getInrixDeviceToken failed: %s", registerResult.statusText);
            }
        } catch (Exception ex){
            Timber.e(ex, "Exception caught re-thrown as QuavevanNetworkException");
            throw new QuavevanNetworkException(ex);
        } finally {
            // The response is closed on every path, after the body stream has already been read.
            if (response != null) {
                response.close();
            }
        }
        return registerResult.deviceId;
    }

    /**
     * Filled from resources on the first call only; later calls ignore the context argument.
     */
    private static List<String> getFuelTypes(Context context) {
        if (defaultFuelTypes == null){
            defaultFuelTypes = new ArrayList<>();
            Collections.addAll(defaultFuelTypes, context.getResources().getStringArray(R.array.fuel_types));
        }
        return defaultFuelTypes;
    }
    /**
     * Cached the same way, and its order must line up with getFuelTypes for the conversions to
     * pair correctly.
     */
    private static List<String> getInrixFuelTypes(Context context) {
        if (inrixFuelTypes == null){
            inrixFuelTypes = new ArrayList<>();
            Collections.addAll(inrixFuelTypes, context.getResources().getStringArray(R.array.fuel_types_inrix));
        }
        return inrixFuelTypes;
    }

    /**
     * Authenticates a registered device id and returns its token, or null when the status is not
     * zero or no server paths come back. As a side effect it sets baseUrl from the first Mobile/NA
     * server path, which getFuelStationsInRadius needs.
     */
    public static AuthToken getInrixDeviceToken(String deviceId) throws QuavevanNetworkException{
        // TODO: get vendor id from somewhere secure
        String vendorId = "YOUR_INRIX_VENDOR_ID";
        // The hardware id is used as the hash key for this action
        String privKey = DeviceUtils.getDeviceID();
        // Hashes vendor|deviceId|hardware id, so the hardware id acts as the key and must be the
        // one this device sent as HardwareId at registration.
        String toHash = String.format("%s|%s|%s", vendorId, deviceId, privKey);
        String shaToken = Utils.convertToSHA1(toHash);
        HttpUrl url = getBaseAuthUrl().newBuilder()
                .addQueryParameter("Action", "Mobile.Device.Auth")
                .addQueryParameter("VendorId", vendorId)
                .addQueryParameter("DeviceId", deviceId)
                .addQueryParameter("token", shaToken)
                .build();
        Auth authResult;
        Response response = null;
        try {
            Request request = new Request.Builder().get().url(url).build();
            response = getClient().newCall(request).execute();
            int responseCategory = (response.code() / 100); // TODO: find a better way to check for success
            authResult = getSerializer().read(Auth.class, response.body().byteStream());
            // A failed status returns null before any server path is read, so baseUrl keeps its
            // earlier value.
            if(authResult.statusId == null || authResult.statusId != 0) {
                Timber.e("getInrixDeviceToken failed: %s", authResult.statusText);
                return null;
            }
        } catch (Exception ex){
            Timber.e(ex, "Exception caught re-thrown as QuavevanNetworkException");
            throw new QuavevanNetworkException(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // With no server paths the token is dropped and null is returned, leaving baseUrl
        // unchanged.
        if(ListUtils.isEmpty(authResult.authResponse.serverPaths)){
            return null;
        }
        // The first path whose type is Mobile and region is NA wins; EU paths are skipped. If none
        // match, the token is still returned and baseUrl stays as it was, null on a first run.
        for(ServerPath serverPath : authResult.authResponse.serverPaths){
            if(serverPath.type.equals(FUEL_SERVICE) && serverPath.region.equals(SERVICE_LOCALE_NA)){
                baseUrl = HttpUrl.parse(serverPath.url);
                break;
            }
        }
        // The token carries its expiry, so callers can test isExpired before reusing it.
        return authResult.authResponse.authToken;
    }

    /**
     * Requires a prior getInrixDeviceToken call that set baseUrl; the token passed in is sent as
     * the Token parameter.
     */
    public static List<FuelStation> getFuelStationsInRadius(String authToken, LatLng location) throws QuavevanNetworkException{
        // Locale.US keeps the decimal point as a dot, and %f prints six decimals, so latitude 47.6
        // and longitude -122.3 give "47.600000|-122.300000".
        String center = String.format(Locale.US, "%f|%f", location.latitude, location.longitude);
        // The search radius goes to the server in kilometres, converted from two miles.
        String radius = String.valueOf(DistanceUtil.convertMilesToKm(2.0)); // TODO: find out appropriate search radius
        HttpUrl url = baseUrl.newBuilder()
                .addQueryParameter("Action", "Mobile.GasStation.Radius")
                .addQueryParameter("Center", center)
                .addQueryParameter("Radius", radius)
                .addQueryParameter("OutputFields", "All")
                .addQueryParameter("Format", "json")
                .addQueryParameter("Token", authToken)
                .build();
        FuelStationResponse fuelStationResponse;
        Response response = null;
        try {
            Request request = new Request.Builder().get().url(url).build();
            response = getClient().newCall(request).execute();
            int responseCategory = (response.code() / 100); // TODO: find a better way to check for success
            // The JSON body is parsed with Gson and the statusId field is not checked here.
            fuelStationResponse = GsonUtil.getNewInstance().fromJson(response.body().charStream(), FuelStationResponse.class);
        } catch (Exception ex){
            Timber.e(ex, "Exception caught re-thrown as QuavevanNetworkException");
            throw new QuavevanNetworkException(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return fuelStationResponse.getFuelStations();
    }

    /**
     * Simple XML mapping of the auth response. A missing attribute marked required makes read
     * throw, which the caller rethrows as QuavevanNetworkException.
     */
    @Root(name = "Inrix")
    static class Auth {
        @Attribute(name = "docType", required = true)
        String docType;
        /**
         * Optional here but required in Register, so an auth reply without createdDate still
         * parses.
         */
        @Attribute(name = "createdDate", required = false)
        Date created;
        @Attribute(name = "responseId", required = false)
        String responseId;
        @Attribute(name = "copyright", required = false)
        String copyright;
        /**
         * Both callers treat a null or non-zero statusId as failure.
         */
        @Attribute(name = "statusId", required = true)
        Integer statusId;
        @Attribute(name = "statusText", required = true)
        String statusText;
        @Attribute(name = "versionNumber", required = true)
        String version;
        /**
         * Optional so a failed auth reply with only status attributes still parses.
         */
        @Element(name = "AuthResponse", required = false)
        AuthResponse authResponse;
    }
    /**
     * Same status attributes as Auth, with createdDate required and the DeviceId text element
     * optional.
     */
    @Root(name = "Inrix")
    static class Register {
        @Attribute(name = "docType", required = true)
        String docType;
        @Attribute(name = "createdDate", required = true)
        Date created;
        @Attribute(name = "responseId", required = false)
        String responseId;
        @Attribute(name = "copyright", required = false)
        String copyright;
        @Attribute(name = "statusId", required = true)
        Integer statusId;
        @Attribute(name = "statusText", required = true)
        String statusText;
        @Attribute(name = "versionNumber", required = true)
        String version;
        @Element(name = "DeviceId", required = false)
        String deviceId;
    }
    /**
     * Simple XML treats these elements as required by default, so a present AuthResponse must
     * contain AuthToken, ServerPath and ServerPaths or the read throws. Only the serverPaths list
     * is read by getInrixDeviceToken.
     */
    static class AuthResponse {
        @Element(name = "AuthToken")
        AuthToken authToken;
        @Element(name = "ServerPath")
        String serverPath;
        @ElementList(name = "ServerPaths", entry = "ServerPath", inline = false, type = ServerPath.class)
        List<ServerPath> serverPaths;
    }
    /**
     * Each entry carries type and region attributes with the URL as element text;
     * getInrixDeviceToken compares them with FUEL_SERVICE and SERVICE_LOCALE_NA.
     */
    static class ServerPath {
        @Attribute(name = "type")
        String type;
        @Attribute(name = "region")
        String region;
        @Text
        String url;
    }
    /**
     * The expiry attribute is read with the UTC date transform registered in getSerializer.
     */
    public static class AuthToken {
        @Attribute(name = "expiry")
        Date expires;
        @Text
        String token;
        public String getToken(){ return token; }
        /**
         * Checks if the token has expired
         * @return TRUE if token does not have an expiration date, or it is not later than the current date, otherwise FALSE
         */
        public boolean isExpired() {
            // Date.after is strict, so an expiry exactly equal to now also counts as expired.
            return expires == null ? true : !expires.after(new Date());
        }
    }
    /**
     * Gson-mapped entry of the station result list; products starts empty so a station without a
     * products key scans as having none.
     */
    public static class FuelStation {
        @SerializedName("id")
        String id;
        @SerializedName("geometry")
        Geometry geometry;
        @SerializedName("brand")
        String brand;
        @SerializedName("address")
        Address address;
        @SerializedName("products")
        List<Product> products = new ArrayList<>(); // just to initialize to correct default value.
        private transient LatLng location;
        public LatLng getLocation(){
            if(location == null){
                // The coordinates list holds longitude first and latitude second, so the indices
                // are swapped for LatLng. It needs at least two entries, and the transient cache
                // is skipped by Gson and computed once.
                location = new LatLng(geometry.coordinates.get(1), geometry.coordinates.get(0));
            }
            return location;
        }
        public String getId(){ return id; }
        public Geometry getGeometry() { return geometry; }
        public String getBrand() { return brand; }
        public Address getAddress() { return address; }
        public List<Product> getProducts() { return products; }
        /**
         * Returns the cost of the first product whose type matches, which is null if that product
         * has no price; no matching product gives zero USD.
         */
        public Money getFuelPrice(String shortFuelType) {
            for(Product product : products){
                if(product.getType().equals(shortFuelType)){
                    return product.getCost();
                }
            }
            // TODO: get currency
            return Money.zero(CurrencyUnit.of("USD"));
        }
        /**
         * Linear scan with exact, case-sensitive string equality on the product type.
         */
        public boolean isFuelTypeAvailable(String shortFuelType){

            for(Product product : products){
                if(product.getType().equals(shortFuelType)){
                    return true;
                }
            }
            return false;
        }
    }
    public static class Product {
        @SerializedName("type")
        String type;
        @SerializedName("currencyCode")
        String currencyCode;
        @SerializedName("price")
        Double price;
        @SerializedName("updateDate")
        String updateDate;
        public String getType(){ return type; }
        public Double getPrice(){ return price; }
        public String getCurrencyCode(){ return currencyCode; }
        public String getUpdateDate(){ return updateDate; }
        public Money getCost(){
            // A missing price gives null rather than zero, unlike the no-match case in
            // getFuelPrice.
            if(price == null){
                return null;
            }
            // FLOOR rounds down to the currency's decimal places, so 3.599 USD becomes 3.59; a
            // missing currency code is treated as USD.
            return currencyCode == null ?
                    Money.of(CurrencyUnit.of("USD"), price, RoundingMode.FLOOR) :
                    Money.of(CurrencyUnit.of(currencyCode), price, RoundingMode.FLOOR);
        }
    }
    /**
     * Coordinates arrive as a list that FuelStation.getLocation reads by index, longitude first.
     */
    public static class Geometry {
        @SerializedName("type")
        String type;
        @SerializedName("coordinates")
        List<Float> coordinates = new ArrayList<>();
        public String getType(){ return type; }
        public List<Float> getCoordinates(){ return coordinates; }
    }
    public static class Address {
        @SerializedName("name")
        String name;
        @SerializedName("street")
        String street;
        @SerializedName("city")
        String city;
        @SerializedName("state")
        String state;
        @SerializedName("zipCode")
        String zipCode;
        @SerializedName("phoneNumber")
        String phoneNumber;
        public String getName(){ return name; }
        public String getStreet(){ return street; }
        public String getCity(){ return city; }
        public String getState(){ return state; }
        public String getZipCode(){ return zipCode; }
        public String getPhoneNumber(){ return phoneNumber; }
    }
    /**
     * Mirrors the JSON station reply; the stations sit under the result key and the status fields
     * are parsed but not checked by getFuelStationsInRadius.
     */
    public class FuelStationResponse {
        @SerializedName("docType")
        String docType;
        @SerializedName("copyright")
        String copyright;
        @SerializedName("versionNumber")
        String versionNumber;
        @SerializedName("createdDate")
        String createdDate;
        @SerializedName("statusId")
        Integer statusId;
        @SerializedName("statusText")
        String statusText;
        @SerializedName("responseId")
        String responseId;
        @SerializedName("result")
        List<FuelStation> fuelStations = new ArrayList<>();
        public String getDocType(){ return docType; }
        public String getCopyright(){ return copyright; }
        public String getVersionNumber(){ return versionNumber; }
        public String getCreatedDate(){ return createdDate; }
        public Integer getStatusId(){ return statusId; }
        public String getStatusText(){ return statusText; }
        public String getResponseId(){ return responseId; }
        public List<FuelStation> getFuelStations(){ return fuelStations; }
    }

    /**
     * The gateway address is passed through QuavevanRetrofit.withServerSetting before parsing, and
     * the result is cached for later calls.
     */
    private static HttpUrl getBaseAuthUrl(){
        if(baseAuthUrl == null){
            baseAuthUrl = HttpUrl.parse(QuavevanRetrofit.withServerSetting("https://api.mobile.inrix.com/MobileGateway/Mobile.ashx"));
        }
        return baseAuthUrl;
    }

    /**
     * Builds a new Persister on each call, with its own date format. The Z in the pattern is a
     * literal, so the zone is set to UTC explicitly; without that, times would be read in the
     * device's zone.
     */
    static Serializer getSerializer(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateFormatTransformer(dateFormat));
        return new Persister(matcher);
    }

    /**
     * Adapts a DateFormat to Simple XML's Transform so Date attributes such as createdDate and
     * expiry are parsed and written with the pattern from getSerializer.
     */
    static class DateFormatTransformer implements Transform<Date> {
        private DateFormat dateFormat;

        public DateFormatTransformer(DateFormat dateFormat){
            this.dateFormat = dateFormat;
        }

        @Override
        public Date read(String value) throws Exception {
            // A value that does not match the pattern throws ParseException, which fails the whole
            // read and reaches the callers' catch blocks.
            return dateFormat.parse(value);
        }

        @Override
        public String write(Date value) throws Exception {
            return dateFormat.format(value);
        }
    }
    /**
     * Built once on first use. The RESTRICTED_TLS spec limits HTTPS to a narrower set of cipher
     * suites, and CLEARTEXT also allows plain HTTP, so the client accepts both http and https
     * server paths.
     */
    static OkHttpClient getClient(){
        if(client == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            List<ConnectionSpec> list = new ArrayList<>();
            list.add(new ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS).build());
            list.add(new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build());
            builder.connectionSpecs(list);
            client = builder.build();
        }
        return client;
    }
}
