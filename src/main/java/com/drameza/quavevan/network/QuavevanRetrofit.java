/*
 * Static gateway from app code to three REST services built with Retrofit: the main public API, an
 * internal API and a third service reached through getEsbService. Each public method builds a
 * request on a lazily created service proxy. It then either maps the Retrofit Response through
 * ResponseMapper (RxJava 1) or ResponseMapper2 (RxJava 2), or, for paged lists, calls
 * executeMethod in a loop that follows the server's cursor. Most calls share one set of error
 * rules: offline gives QuavevanNetworkUnavailableException, a 401 gives QuavevanAuthException, and
 * other failures give QuavevanNetworkException, each logged through logPropagate. State is static
 * and filled on first use (base URLs, service proxies, OkHttp clients, user agent), and both
 * clients route every request through QuavevanCallInterceptor, which adds the user-agent, identity
 * and account headers.
 */
package com.drameza.quavevan.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParseException;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.DeviceClaim;
import com.drameza.quavevan.entities.DeviceClaimPreview;
import com.drameza.quavevan.entities.DrivingScore;
import com.drameza.quavevan.entities.DrivingTrends;
import com.drameza.quavevan.entities.Group;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.entities.RepairShop;
import com.drameza.quavevan.entities.RepairShopResults;
import com.drameza.quavevan.entities.Report;
import com.drameza.quavevan.entities.Schedule;
import com.drameza.quavevan.entities.Tag;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.entities.UserAlertConfiguration;
import com.drameza.quavevan.entities.UserApp;
import com.drameza.quavevan.entities.UserPartner;
import com.drameza.quavevan.entities.UserReport;
import com.drameza.quavevan.entities.UserRule;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.entities.VehiclePortLocation;
import com.drameza.quavevan.entities.VehicleTrim;
import com.drameza.quavevan.entities.VehicleUpdate;
import com.drameza.quavevan.entities.insight.DriverInsights;
import com.drameza.quavevan.entities.insight.VehicleInsights;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.maintenence.MaintenanceHistoryItem;
import com.drameza.quavevan.entities.offers.Country;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferApp;
import com.drameza.quavevan.entities.offers.OfferFeedback;
import com.drameza.quavevan.entities.offers.OfferLocation;
import com.drameza.quavevan.entities.offers.OfferResponse;
import com.drameza.quavevan.entities.offers.UserProfile;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.services.ConnectivityMonitor;
import com.drameza.quavevan.utils.DeviceUtils;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.StringUtil;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Completable;
import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * This class provides a nice wrapper around the retrofit RESTful service.
 * It also does a nice job of catching errors.
 * <p/>
 * If there is a network error this class will throw a QuavevanNetworkException.
 * <p/>
 * If a token is invalid this service throws a QuavevanAuthException.
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public class QuavevanRetrofit {

    /**
     * Shared formatter whose pattern renders a Date as year-month-day followed by 24-hour time.
     * Setting UTC in the static block makes the output independent of the device time zone, and
     * Locale.US keeps the digits ASCII. SimpleDateFormat keeps mutable state while formatting, so
     * one instance must not be used by several threads at the same moment.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); static {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * In seconds, applied separately to the connect, read and write timeouts of both OkHttp
     * clients, so each phase of a request may wait up to 15 s rather than 15 s in total.
     */
    private static final int standardTimeout = 15;
    /**
     * These statics start null and are filled by their getters on first use, then reused for the
     * life of the process. A change to the quavevan.server property after the first call therefore
     * has no effect on a URL or service already cached.
     */
    private static String baseUrl;
    private static String internalUrl;
    private static String esbUrl;
    private static QuavevanService service;
    private static QuavevanInternalService internalService;
    private static UtilityService utilityStyleService;
    private static String userAgent = null;
    private static OkHttpClient utilityClient = null;
    private static OkHttpClient client = null;

    @SuppressWarnings("WeakerAccess")
    public QuavevanRetrofit() {
    }

    /**
     * Holds the subscription of the latest logEvent call, and both callbacks reset it to null when
     * the request ends. A second call made before the first ends overwrites it, so only the newest
     * request is referenced here.
     */
    static Subscription sub;
    /**
     * Fire-and-forget event report. When offline it returns at once and nothing is queued.
     * Otherwise the request runs on the io scheduler so the caller is not blocked, success is
     * ignored, and a failure is only logged at debug level, so callers never see an error. Client
     * name, app version, brand and model, platform and OS release are filled in here, and only the
     * event type, parameter, user key and partner come from the caller.
     */
    public static void logEvent( String eventType, String parameter, String userKeyStr, String partner) {
        if (!ConnectivityMonitor.isNetworkConnected()) return;

        sub =  getInternalService().logEvent(eventType,
                "Android " + QuavevanApplication.getInstance().getString(com.drameza.quavevan.R.string.app_name),
                "1.28.3",
                Build.BRAND + " " + Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                userKeyStr,
                partner,
                parameter)
                .subscribeOn(Schedulers.io())
                .toSingle().subscribe(new SingleSubscriber<Void>() {
                    @Override public void onSuccess(Void value) { sub = null; }
                    @Override public void onError(Throwable error) {
                        Timber.d(error, "logEvent: %s failed", eventType);
                        sub = null;
                    }
                });
    }

    /**
     * RxJava 1 form. The service call runs when the Observable is subscribed, and its Response
     * goes through ResponseMapper, so a 401 surfaces as QuavevanAuthException and other failures
     * as QuavevanNetworkException.
     */
    public static Observable<User> getUser() {
        return getService().getUser().map(
                new ResponseMapper<>());
    }

    /**
     * RxJava 2 counterpart of getUser: a Single from the service mapped by ResponseMapper2, for
     * callers that expect exactly one value or an error.
     */
    public static Single<User> getUserOnce() {
        return getService().getUserOnce().map(
                new ResponseMapper2<>());
    }

    public static Observable<Void> deleteUser(String userKey) {
        return getService().deleteUser(userKey).map(
                new ResponseMapper<>());
    }

    /**
     * Three-state mapping to the string sent to the service: null becomes "unknown", true becomes
     * "on" and false becomes "off". The parameter is a boxed Boolean so that the unknown state can
     * be expressed.
     */
    public static Observable<User> updateUserLocationSettings(Boolean enabled) {
        String trackUser;
        if (enabled == null) {
            trackUser = "unknown";
        } else {
            trackUser = enabled ? "on" : "off";
        }
        return getService().updateUserLocationTracking(trackUser).map(
                new ResponseMapper<>());
    }

    /**
     * Collects every user of the account by following the cursor. Each request asks for 50, and
     * the loop repeats while the server returns a non-null cursor, so 120 users take three
     * blocking requests returning 50, 50 and 20. It runs on the caller's thread, the filter is
     * sent unchanged with every page, and the first failure is thrown, discarding pages already
     * read.
     */
    private static List<User> getAllUsers(String filter) throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<User> users = new ArrayList<>();
        QuavevanService.CursoredUserList accounts = executeMethod(getService().getAccountUsers(50, null, filter));
        users.addAll(accounts.users);
        while (accounts.cursor != null) {
            accounts = executeMethod(getService().getAccountUsers(50, accounts.cursor, filter));
            users.addAll(accounts.users);
        }
        return users;
    }

    public static Observable<User> getUser(String userKey) {
        return getService().getUser(userKey).map(
                new ResponseMapper<>());
    }

    /**
     * Blocks the calling thread through getAllUsers with no filter. On Android a network call on
     * the main thread is refused, so this must be called from a background thread or through a
     * deferred Observable.
     */
    public static List<User> getAccountUsers() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        return getAllUsers(null);
    }

    /**
     * Same paging as getAccountUsers, with the filter value "extended" sent on every page request.
     */
    public static List<User> getAccountUsersWithInvites() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        return getAllUsers("extended");
    }

    /**
     * Only the first page of up to 50 accounts is requested, and any cursor in the reply is
     * dropped, so a user with more than 50 accounts sees only the first 50. The second map unwraps
     * the list from the reply object.
     */
    public static Observable<List<UserAccount>> getUserAccounts() {
        return getService().getUserAccounts(50, null).map(
                new ResponseMapper<>()).map(cursoredUserAccountList -> cursoredUserAccountList.userAccounts);
    }

    /**
     * RxJava 2 Single form of getUserAccounts, with the same single-page limit of 50.
     */
    public static Single<List<UserAccount>> getUserAccountsOnce() {
        return getService().getUserAccountsOnce(50, null).map(
                new ResponseMapper2<>()).map(cursoredUserAccountList -> cursoredUserAccountList.userAccounts);
    }

    /**
     * One request. The mapper yields the wrapper, and the second map emits its groups list rather
     * than the wrapper itself.
     */
    public static Single<List<Group>> getGroups() {
        return getService().getGroups().map(
                new ResponseMapper2<>()).map(cursoredGroupList -> cursoredGroupList.groups);
    }

    public static Single<List<Tag>> getTags() {
        return getService().getTags().map(
                new ResponseMapper2<>()).map(cursoredTagList -> cursoredTagList.tags);
    }

    public static Observable<UserPartner> getPartner() {
        return getService().getPartner().map(
                new ResponseMapper<>());
    }

    /**
     * The mapper yields the reply wrapper, and the second map unwraps its reports list.
     */
    public static Observable<List<Report>> getReports() {
        return getService().getReports().map(
                new ResponseMapper<>()).map(reports -> reports.reports);
    }

    public static Observable<Report> getReport(String reportKey) {
        return getService().getReport(reportKey).map(
                new ResponseMapper<>());
    }

    public static Observable<List<UserReport>> getUserReports() {
        return getService().getUserReports().map(
                new ResponseMapper<>()).map(cursoredUserReportList -> cursoredUserReportList.reports);
    }

    /**
     * format and frequency are passed to the update request as given, and the updated report is
     * emitted.
     */
    public static Observable<UserReport> updateUserReport( String reportKey, String format, String frequency) {
        return getService().updateReport(reportKey, format, frequency).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> deleteUserReport( String reportKey ) {
        return getService().deleteReport(reportKey).map(
                new ResponseMapper<>());
    }

    /**
     * Emits the score list only when the reply body is present and reports success. A null body or
     * a false success flag yields a null item rather than an error, so subscribers must handle
     * null.
     */
    public static Observable<List<DrivingScore>> getUserDrivingScores(String userKey, LocalDate fromDate) {
        return getInternalService().getUserDrivingScores( userKey, fromDate).map(
                new ResponseMapper<>()).map(drivingScoreList ->
                    (drivingScoreList != null && drivingScoreList.getSuccess())
                            ? drivingScoreList.getScores() : null);
    }

    /**
     * Adds the device locale code to the request. The emitted value is whatever setRequestDates
     * returns, so the object carries the start and end dates that were asked for.
     */
    public static Observable<DrivingTrends> getDrivingTrends(String userKey, LocalDate startDate, LocalDate endDate) {
        return getInternalService().getDrivingTrends(userKey, startDate, endDate, StringUtil.getLocaleCode()).map(
                new ResponseMapper<>()).map(drivingTrends -> drivingTrends.setRequestDates(startDate, endDate));
    }

    /**
     * The account key is read from UserModel when this method is called, not when the Observable
     * is subscribed, and the granularity sent is always "day".
     */
    public static Observable<DriverInsights> getDriverInsights(String driverKey, LocalDate startDate, LocalDate endDate) {
        return getInternalService().getInsightsForDriver(UserModel.account().getKey(), driverKey, startDate, endDate, "day").map(
                new ResponseMapper<>()).map(driverInsights -> driverInsights.setRequestDates(startDate, endDate));
    }

    /**
     * Same flow as getDriverInsights, for one vehicle: the account key is read at call time and
     * the granularity is always "day".
     */
    public static Observable<VehicleInsights> getVehicleInsights(String carKey, LocalDate startDate, LocalDate endDate) {
        return getInternalService().getInsightsForVehicle(UserModel.account().getKey(), carKey, startDate, endDate, "day").map(
                new ResponseMapper<>()).map(vehicleInsights -> vehicleInsights.setRequestDates(startDate, endDate));
    }

    /**
     * The map is passed to the service as it is; unlike the other updateUser overloads, nothing in
     * it is trimmed.
     */
    public static Observable<User> updateUser(Map<String,String> map) {
        return getService().updateUser( map ).map(
                new ResponseMapper<>());
    }

    /**
     * First and last names are trimmed while null stays null, and the third service argument is
     * always null. Unlike updateAccountUser, empty group or tag arrays are passed through as
     * given.
     */
    public static Observable<User> updateUser(String firstName,
                                      String lastName,
                                      String accountRole,
                                      String[] groupKeys,
                                      String[] tagKeys,
                                      String email,
                                      String smsPhoneNumber,
                                      String[] appIds,
                                      Map<String,String> dynamicFieldMap) {
        String first = (firstName != null) ? firstName.trim() : null;
        String last = (lastName != null) ? lastName.trim() : null;
        return getService().updateUser(
                first,
                last,
                null,
                email,
                smsPhoneNumber,
                accountRole,
                groupKeys,
                tagKeys,
                appIds,
                dynamicFieldMap).map(
                        new ResponseMapper<>());
    }

    /**
     * Profile update through addUpdateUser with trimmed names. The slots that newUserUpdate fills
     * with partner, device ID, nickname and location sharing are null here, and only the profile
     * image is set in the last slot.
     */
    public static Observable<User> updateUser(String firstName,
                                              String lastName,
                                              String email,
                                              String phoneNumber,
                                              String profileImage) {
        return getService().addUpdateUser(
                firstName != null ? firstName.trim() : null,
                lastName != null ? lastName.trim() : null,
                email,
                null,
                phoneNumber,
                null,
                null,
                null,
                null,
                profileImage).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> addAuthProvider(String type, String token) {
        return getService().addAuthToUser(type, token).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> removeAuthProvider(String type) {
        return getService().removeAuthFromUser( type ).map(
                new ResponseMapper<>());
    }

    /**
     * Stamps the request with the current time wrapped in QuavevanService.DateField. The two
     * trailing threshold slots, which updateAccount fills, are null here.
     */
    public static Observable<Account> newAccountUpdate(String nickname,
                                                       String street,
                                                       String city,
                                                       String state,
                                                       String zipcode,
                                                       List<String> plannedUsage,
                                                       String accountType,
                                                       int plannedVehicleCount) {
        return getService().updateUserAccount(nickname,
                street,
                city,
                state,
                zipcode,
                plannedUsage,
                accountType,
                plannedVehicleCount,
                new QuavevanService.DateField(new Date()),
                null,
                null
        ).map(new ResponseMapper<>());
    };

    /**
     * Sends trimmed names, the email, the partner name, this device's ID, the account nickname and
     * locationSharing as "on" or "off". The phone number and profile image slots are null.
     */
    public static Observable<User> newUserUpdate(String firstName,
                                                 String lastName,
                                                 String email,
                                                 String partnerName,
                                                 String accountNickname,
                                                 boolean locationSharing) {
        return getService().addUpdateUser(
                firstName != null ? firstName.trim() : null,
                lastName != null ? lastName.trim() : null,
                email,
                null,
                null,
                partnerName,
                DeviceUtils.getDeviceID(),
                accountNickname,
                locationSharing ? "on" : "off",
                null).map(new ResponseMapper<>());
    }

    /**
     * Sets only nickname, account type and the two thresholds. Address, planned usage, vehicle
     * count and the date slot are passed as null.
     */
    public static Observable<Account> updateAccount(String nickname,
                                                    String accountType,
                                                    Integer overSpeedThreshold,
                                                    Integer lowFuelThreshold) {
        return getService().updateUserAccount(
                nickname,
                null,
                null,
                null,
                null,
                null,
                accountType,
                null,
                null,
                overSpeedThreshold,
                lowFuelThreshold)
                .map(new ResponseMapper<>());
    };

    public static Observable<Account> getUserAccount() {
        return getService().getUserAccount().
                map(new ResponseMapper<>());
    }

    /**
     * RxJava 2 Single form of getUserAccount, mapped by ResponseMapper2.
     */
    public static Single<Account> getUserAccountOnce() {
        return getService().getUserAccountOnce().
                map(new ResponseMapper2<>());
    }

    public static Observable<Void> deleteAccount() {
        return getService().deleteAccount().
                map(new ResponseMapper<>());
    }

    /**
     * Always asks for the "all" set of suggestions for the given partner.
     */
    public static Observable<UserAlertConfiguration> getAlertConfigurations(String partner) {
        return getService().getAlertSuggestions(partner, "all").map(
                new ResponseMapper<>());
    }

    /**
     * Builds the new user's request with this device's ID and trimmed names. An empty group or tag
     * array is replaced by one empty string while null passes through unchanged, so the service
     * receives different input for "no keys" and for "not given". appIds is a single String here,
     * unlike the String[] in updateAccountUser.
     */
    public static Observable<User> addAccountUser(
                                                  String firstName,
                                                  String lastName,
                                                  String accountRole,
                                                  String[] groupKeys,
                                                  String[] tagKeys,
                                                  String email,
                                                  String smsPhoneNumber,
                                                  String appIds,
                                                  Map<String,String> dynamicFieldMap) {
        String deviceId = DeviceUtils.getDeviceID();
        String first = (firstName != null) ? firstName.trim() : null;
        String last = (lastName != null) ? lastName.trim() : null;
        String[] localGroupKeys = groupKeys;
        if (localGroupKeys != null && localGroupKeys.length == 0) localGroupKeys = new String[]{""};
        String[] localTagKeys = tagKeys;
        if (localTagKeys != null && localTagKeys.length == 0) localTagKeys = new String[]{""};
        return getService().addAccountUser(first,
                last,
                deviceId,
                email,
                smsPhoneNumber,
                accountRole,
                localGroupKeys,
                localTagKeys,
                appIds,
                dynamicFieldMap).map(new ResponseMapper<>());
    };

    /**
     * Same preparation as addAccountUser for the user identified by quavevanUserId. The device ID
     * sent is always this device's, taken from DeviceUtils.
     */
    public static Observable<User> updateAccountUser(
                                                     String quavevanUserId,
                                                     String firstName,
                                                     String lastName,
                                                     String accountRole,
                                                     String[] groupKeys,
                                                     String[] tagKeys,
                                                     String email,
                                                     String smsPhoneNumber,
                                                     String[] appIds,
                                                     Map<String,String> dynamicFieldMap) {
        String deviceId = DeviceUtils.getDeviceID();
        String first = (firstName != null) ? firstName.trim() : null;
        String last = (lastName != null) ? lastName.trim() : null;
        String[] localGroupKeys = groupKeys;
        if (localGroupKeys != null && localGroupKeys.length == 0) localGroupKeys = new String[]{""};
        String[] localTagKeys = tagKeys;
        if (localTagKeys != null && localTagKeys.length == 0) localTagKeys = new String[]{""};
        return getService().updateAccountUser(quavevanUserId,
                    first,
                    last,
                    deviceId,
                    email,
                    smsPhoneNumber,
                    accountRole,
                    localGroupKeys,
                    localTagKeys,
                    appIds,
                    dynamicFieldMap)
                .map(new ResponseMapper<>());
    }

    /**
     * defer reads the year at subscription, so a long-lived Observable still uses the current
     * year. The list runs downward from the current year to 1996 inclusive, newest first and as
     * strings, so its size is the current year minus 1995.
     */
    public static Observable<List<String>> getVehicleYears() {
        return Observable.defer(() -> {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int min = 1996;

            List<String> years = new ArrayList<>();
            while (year >= min) {
                String yearString = String.valueOf(year);
                years.add(yearString);
                year--;
            }

            return Observable.just(years);
        });
    }

    /**
     * The year stays a String end to end, matching the values getVehicleYears emits, and the
     * second map unwraps getList from the reply.
     */
    public static Observable<List<String>> getVehicleYearMakes(String year) {
        return getInternalService().getVehicleYearMakes(year).map(
                new ResponseMapper<>()).map(vehicleMakeResponseList ->
                        vehicleMakeResponseList.getList());
    }

    public static Observable<List<String>> getVehicleYearMakeModels(String year, String make) {
        return getInternalService().getVehicleYearMakeModels(year, make).map(
                new ResponseMapper<>()).map(vehicleModelResponseList ->
                        vehicleModelResponseList.getList());
    }

    public static Observable<List<String>> getVehicleYearMakeModelTrims(String year, String make, String model) {
        return getInternalService().getVehicleYearMakeModelTrims(year, make, model).map(
                new ResponseMapper<>()).map(vehicleTrimResponseList ->
                        vehicleTrimResponseList.getList());
    }

    /**
     * Several trims may match, but only the first is emitted. An empty or missing list emits null
     * instead of an error.
     */
    public static Observable<VehicleTrim> getVehicleTrimDetail(String year, String make, String model, String trim) {
        return getInternalService().getVehicleTrimDetail(year, make, model, trim).map(
                new ResponseMapper<>()).map(vehicleTrimDetailList -> {
                    if (vehicleTrimDetailList.getTrims() != null && vehicleTrimDetailList.getTrims().size() > 0)
                        return vehicleTrimDetailList.getTrims().get(0);
                    else
                        return null;
                });
    }

    /**
     * Reuses the same downward year list. Only makes, models and trims go to the separate service.
     */
    public static Observable<List<String>> getFindPortVehicleYears() {
        return getVehicleYears();
    }

    /**
     * These three calls use getEsbService, whose body is already the list or the location, so no
     * unwrapping map follows the mapper.
     */
    public static Observable<List<String>> getFindPortVehicleMakes(String year) {
        return getEsbService().getVehicleYearMakes(year).map(
                new ResponseMapper<>());
    }

    public static Observable<List<String>> getFindPortVehicleModels(String year, String make) {
        return getEsbService().getVehicleYearMakeModels(year, make).map(
                new ResponseMapper<>());
    }

    public static Observable<VehiclePortLocation> getFindPortVehicleTrim(String year, String make, String model) {
        return getEsbService().getVehicleTrimDetail(year, make, model).map(
                new ResponseMapper<>());
    }

    /**
     * Cursor loop like getAllUsers but with pages of 1000. Each page is a blocking call, and the
     * loop ends only when the server returns a null cursor.
     */
    private static List<VehicleLite> getAllAccountVehiclesLite() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<VehicleLite> results = new ArrayList<>();
        QuavevanService.CursoredVehicleLiteList cursoredList = executeMethod(getService().getAccountVehiclesLite(1000, null));
        results.addAll(cursoredList.vehicles);
        while (cursoredList.cursor != null) {
            cursoredList = executeMethod(getService().getAccountVehiclesLite(1000, cursoredList.cursor));
            results.addAll(cursoredList.vehicles);
        }
        return results;
    }


    /**
     * Same cursor loop with pages of 200 full vehicles. The third argument is always null.
     */
    private static List<Vehicle> getAllAccountVehicles() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<Vehicle> results = new ArrayList<>();
        QuavevanService.CursoredVehicleList cursoredList = executeMethod(getService().getAccountVehicles(200, null, null));
        results.addAll(cursoredList.vehicles);
        while (cursoredList.cursor != null) {
            cursoredList = executeMethod(getService().getAccountVehicles(200, cursoredList.cursor, null));
            results.addAll(cursoredList.vehicles);
        }
        return results;
    }

    /**
     * One request for a page of size 1 with the cursor ignored, so the result holds at most one
     * vehicle, or none when the account has none.
     */
    private static List<Vehicle> getSingleAccountVehicle() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<Vehicle> results = new ArrayList<>();
        QuavevanService.CursoredVehicleList cursoredList = executeMethod(getService().getAccountVehicles(1, null, null));
        results.addAll(cursoredList.vehicles);
        return results;
    }

    public static Observable<VehicleLocationUpdate> getVehicleLocation(String carKey) {
        return getService().getVehicleLocation(carKey).map(
                                new ResponseMapper<>());
    }

    /**
     * fromCallable defers the blocking loop until subscription. It runs on whatever scheduler the
     * subscriber chooses, and any exception thrown by executeMethod is delivered as onError.
     */
    public static Observable<List<Vehicle>> getAccountVehicles() {
        return Observable.fromCallable(QuavevanRetrofit::getAllAccountVehicles);
    }

    public static Observable<List<Vehicle>> getAccountVehicle() {
        return Observable.fromCallable(QuavevanRetrofit::getSingleAccountVehicle);
    }

    public static Observable<List<VehicleLite>> getAccountVehiclesLite() {
        return Observable.fromCallable(QuavevanRetrofit::getAllAccountVehiclesLite);
    }

    /**
     * The same blocking loop as getAccountVehiclesLite, exposed as RxJava 2 Flowable here and as
     * Single below, for callers on that library.
     */
    public static Flowable<List<VehicleLite>> getVehiclesLiteFlowable() {
        return Flowable.fromCallable(QuavevanRetrofit::getAllAccountVehiclesLite);
    }

    public static Single<List<VehicleLite>> getVehiclesLite() {
        return Single.fromCallable(QuavevanRetrofit::getAllAccountVehiclesLite);
    }

    public static Observable<Vehicle> getVehicleByKey(String carKey) {
        return getService().getVehicleByKey(carKey).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> deleteVehicle(String carKey) {
        return getService().deleteVehicle(carKey).map(
                new ResponseMapper<>());
    }

    public static Observable<VehicleUpdate> updateVehicle(String vehicleKey,
                                                          String nickname,
                                                          String vin,
                                                          Integer odometer,
                                                          String odometerUnit,
                                                          String primaryUserKey,
                                                          String imageUrl,
                                                          String styleId,
                                                          String styleProvider,
                                                          String fuelType,
                                                          Double fuelEconomy,
                                                          String fuelEconomyUm,
                                                          String scheduleKey,
                                                          String groupKey,
                                                          String[] tags) {
        // An empty tag array is sent as a single empty string
        String[] localTags = tags;
        if (localTags != null && localTags.length == 0) localTags = new String[]{""};
        return getService().updateVehicle(vehicleKey,
                                          nickname,
                                          vin,
                                          odometer,
                                          odometerUnit,
                                          primaryUserKey,
                                          imageUrl,
                                          styleId,
                                          styleProvider,
                                          fuelType,
                                          fuelEconomy,
                                          fuelEconomyUm,
                                          scheduleKey,
                                          groupKey,
                                          localTags).map(
                                        new ResponseMapper<>());
    }

    public static Observable<List<MaintenanceAction>> getMaintenanceActions(String vehicleId) {
        return getService().getCarMaintenanceActions(vehicleId).map(
                                        new ResponseMapper<>());
    }

    public static Observable<MaintenanceAction> getMaintenanceAction(String vehicleKey, String maintenanceActionKey) {
        return getService().getCarMaintenanceAction(vehicleKey, maintenanceActionKey).map(
                                        new ResponseMapper<>());
    }

    public static Observable<List<MaintenanceHistoryItem>> getMaintenanceHistory(String vehicleKey) {
        return getService().getMaintenanceHistory(vehicleKey).map(
                                        new ResponseMapper<>());
    }

    /**
     * The new record is keyed by getMaintenanceActionKey(), whereas updateMaintenanceAction sends
     * getCarMaintenanceActionKey() in that position. The serviced date goes as the string the
     * entity produces.
     */
    public static Observable<MaintenanceAction> addMaintenanceAction(String vehicleKey, MaintenanceAction maintenanceAction) {
        return getService().addCarMaintenanceAction(vehicleKey,
                                                    maintenanceAction.getMaintenanceActionKey(),
                                                    maintenanceAction.getMilesInterval(),
                                                    maintenanceAction.getMonthsInterval(),
                                                    maintenanceAction.getLastServicedDateAsString(),
                                                    maintenanceAction.getLastServicedMiles()).map(
                                        new ResponseMapper<>());
    }

    public static Observable<MaintenanceAction> updateMaintenanceAction(String vehicleKey, MaintenanceAction maintenanceAction) {
        return getService().updateCarMaintenanceAction(vehicleKey,
                                                       maintenanceAction.getCarMaintenanceActionKey(),
                                                       maintenanceAction.getMilesInterval(),
                                                       maintenanceAction.getMonthsInterval(),
                                                       maintenanceAction.getLastServicedDateAsString(),
                                                       maintenanceAction.getLastServicedMiles()).map(
                                        new ResponseMapper<>());
    }

    public static Observable<MaintenanceHistoryItem> getMaintenanceHistoryItem(String vehicleKey, String itemKey) {
        return getService().getMaintenanceHistoryItem(vehicleKey, itemKey).map(
                                        new ResponseMapper<>());
    }

    /**
     * Links the item to its action through getCarMaintenanceActionKey. The update below sends the
     * item's own key in that position instead.
     */
    public static Observable<MaintenanceHistoryItem> addMaintenanceHistoryItem(String vehicleKey, MaintenanceHistoryItem item) {
        return getService().addMaintenanceHistoryItem(vehicleKey,
                                                      item.getCarMaintenanceActionKey(),
                                                      item.getServicedDateAsString(),
                                                      item.getOdometerMiles(),
                                                      item.getServiceProvider(),
                                                      item.getCostAmount(),
                                                      item.getCurrencyCode(),
                                                      item.getNotes()).map(
                                        new ResponseMapper<>());
    }

    public static Observable<MaintenanceHistoryItem> updateMaintenanceHistoryItem(String vehicleKey, MaintenanceHistoryItem item) {
        return getService().updateMaintenanceHistoryItem(vehicleKey,
                                                         item.getKey(),
                                                         item.getServicedDateAsString(),
                                                         item.getOdometerMiles(),
                                                         item.getServiceProvider(),
                                                         item.getCostAmount(),
                                                         item.getCurrencyCode(),
                                                         item.getNotes()).map(
                                        new ResponseMapper<>());
    }

    public static Observable<Void> deleteMaintenanceHistoryItem(String vehicleKey, String itemKey) {
        return getService().deleteMaintenanceHistoryItem(vehicleKey, itemKey).map(
                                        new ResponseMapper<>());
    }

    /**
     * Pages through schedules. The first request asks for 200 and each later one for 50, and
     * paging stops when the cursor is null.
     */
    private static List<Schedule> getAllSchedules() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<Schedule> results = new ArrayList<>();
        QuavevanService.CursoredScheduleList cursoredList = executeMethod(getService().getSchedules(200,
                                                                                                 null));
        results.addAll(cursoredList.schedules);
        while (cursoredList.cursor != null) {
            cursoredList = executeMethod(getService().getSchedules(50,
                                                                   cursoredList.cursor));
            results.addAll(cursoredList.schedules);
        }
        return results;
    }

    public static Observable<List<Schedule>> getSchedules() {
        return Observable.fromCallable(QuavevanRetrofit::getAllSchedules);
    }

    public static Observable<Schedule> getSchedule(String scheduleId) {
        return getService().getSchedule(scheduleId).map(
                                        new ResponseMapper<>());
    }

    /**
     * Flattens the periods into form-style keys, three per period, numbered from zero. Two periods
     * give periods-0-start, periods-0-end, periods-0-rrule, periods-1-start, periods-1-end and
     * periods-1-rrule. LinkedHashMap keeps that order when the map is handed to the service, and
     * an empty list sends no period keys.
     */
    public static Observable<Schedule> addSchedule(String name, String category, List<Schedule.TimePeriod> periods) {
        LinkedHashMap<String, String> periodMap = new LinkedHashMap<>();
        for (int i = 0; i < periods.size(); i++) {
            Schedule.TimePeriod period = periods.get(i);
            periodMap.put("periods-" + i + "-start",
                          period.getStartAsString());
            periodMap.put("periods-" + i + "-end",
                          period.getEndAsString());
            periodMap.put("periods-" + i + "-rrule",
                          period.getRruleAsString());
        }
        return getService().addSchedule(name,
                                        category,
                                        periodMap).map(
                                        new ResponseMapper<>());
    }

    /**
     * Builds the period map exactly as addSchedule does, then sends it together with the key of
     * the schedule to replace.
     */
    public static Observable<Schedule> updateSchedule(String scheduleIdToUpdate,
                                                      String name,
                                                      String category,
                                                      List<Schedule.TimePeriod> periods) {
        LinkedHashMap<String, String> periodMap = new LinkedHashMap<>();
        for (int i = 0; i < periods.size(); i++) {
            Schedule.TimePeriod period = periods.get(i);
            periodMap.put("periods-" + i + "-start",
                          period.getStartAsString());
            periodMap.put("periods-" + i + "-end",
                          period.getEndAsString());
            periodMap.put("periods-" + i + "-rrule",
                          period.getRruleAsString());
        }
        return getService().updateSchedule(scheduleIdToUpdate,
                                           name,
                                           category,
                                           periodMap).map(
                                        new ResponseMapper<>());
    }

    public static Observable<Void> deleteSchedule(String keyToDelete) {
        return getService().deleteSchedule(keyToDelete).map(
                                        new ResponseMapper<>());
    }

    /**
     * Same cursor loop as the other list readers, 50 devices per page.
     */
    private static List<Device> getAllDevices() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<Device> devices = new ArrayList<>();
        QuavevanService.CursoredDeviceList cursoredList = executeMethod(getService().getDevices(50, null));
        devices.addAll(cursoredList.devices);
        while (cursoredList.cursor != null) {
            cursoredList = executeMethod(getService().getDevices(50, cursoredList.cursor));
            devices.addAll(cursoredList.devices);
        }
        return devices;
    }

    /**
     * One request for a page of size 1, so the list holds at most one device.
     */
    private static List<Device> getSingleDevice() throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        List<Device> devices = new ArrayList<>();
        QuavevanService.CursoredDeviceList cursoredList = executeMethod(getService().getDevices(1, null));
        devices.addAll(cursoredList.devices);
        return devices;
    }

    /**
     * Attributions and provider come from the first page only. Repair shops from every page are
     * appended, 50 per request, until the cursor is null, and the collected list is set on the
     * result last.
     */
    private static RepairShopResults getVehicleRepairShops(String vehicleId) throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        RepairShopResults results = new RepairShopResults();
        List<RepairShop> repairShops = new ArrayList<>();
        QuavevanService.CursoredRepairShopList cursoredList = executeMethod(getService().getRepairShops(vehicleId, 50, null));
        results.setAttributions(cursoredList.attributions);
        results.setProvider(cursoredList.provider);
        repairShops.addAll(cursoredList.repairShops);
        while (cursoredList.cursor != null) {
            cursoredList = executeMethod(getService().getRepairShops(vehicleId, 50, cursoredList.cursor));
            repairShops.addAll(cursoredList.repairShops);
        }
        results.setRepairShops(repairShops);
        return results;
    }

    /**
     * vehicleId is captured by the lambda, and the blocking loop runs only when the Observable is
     * subscribed.
     */
    public static Observable<RepairShopResults> getRepairShops(String vehicleId) {
        return Observable.fromCallable(() -> getVehicleRepairShops(vehicleId));
    }

    public static Observable<List<Device>> getDevices() {
        return Observable.fromCallable(QuavevanRetrofit::getAllDevices);
    }

    public static Observable<List<Device>> getDevice() {
        return Observable.fromCallable(QuavevanRetrofit::getSingleDevice);
    }

    /**
     * Registers this installation as a device of type "app". Everything but the name given comes
     * from DeviceUtils: device ID, app ID, app version, OS version and model.
     */
    public static Observable<Device> createVirtualDevice(String deviceName) {
        return getService().createVirtualDevice("app",
                                                DeviceUtils.getDeviceID(),
                                                deviceName,
                                                DeviceUtils.getMobileAppId(),
                                                DeviceUtils.getMobileAppVersion(),
                                                DeviceUtils.getOSVersion(),
                                                DeviceUtils.getDeviceModel()).map(
                new ResponseMapper<>());
    }

    /**
     * Sends a fixed true flag after the activation code, while claimDevice sends false in its
     * second slot. The preview emits a DeviceClaimPreview, and the full claim emits a DeviceClaim.
     */
    public static Observable<DeviceClaimPreview> claimDevicePreview(String physicalDeviceId,
                                                                    String activationCode) {
        return getService().claimDevicePreview(physicalDeviceId,
                activationCode,
                true).map(
                new ResponseMapper<>());
    }

    /**
     * Vehicle details travel with the claim. Tags go through unchanged, so an empty array is not
     * turned into one empty string here as it is in updateVehicle.
     */
    public static Observable<DeviceClaim> claimDevice(String physicalDeviceId,
                                                      String activationCode,
                                                      String vehicleNickname,
                                                      Integer vehicleOdometer,
                                                      String vehicleOdometerUm,
                                                      String vehiclePrimaryUserKey,
                                                      String vehicleGroupKey,
                                                      String[] tags) {
        return getService().claimDevice(physicalDeviceId,
                false,
                activationCode,
                vehicleNickname,
                vehicleOdometer,
                vehicleOdometerUm,
                vehiclePrimaryUserKey,
                vehicleGroupKey,
                tags).map(
                        new ResponseMapper<>());
    }

    public static Observable<Void> deleteDevice(String deviceId) {
        return getService().deleteDevice(deviceId).map(
                new ResponseMapper<>());
    }

    public static Observable<List<Place>> getPlaces() {
        return getService().getPlaces().map(
                        new ResponseMapper<>());
    }

    /**
     * Spreads the Place fields into the long overload. The place key is not passed here, whereas
     * updatePlace(Place) sends it first.
     */
    public static Observable<Place> addPlace(Place place) {
        return addPlace(place.getCategory(),
                            place.getName(),
                            place.getLatitude(),
                            place.getLongitude(),
                            place.getAddress(),
                            place.getRadius(),
                            place.getFromTime(),
                            place.getToTime(),
                            place.getActiveWeekDays(),
                            place.getRadiusUnit(),
                            place.getNotifyArrival(),
                            place.getNotifyDeparture());
    }

    /**
     * Both times are wrapped in QuavevanService.TimeField and the weekday list in IntArrayField
     * before the call. The other values are passed as given.
     */
    public static Observable<Place> addPlace(String placeType,
                                             String placeName,
                                             Double latitude,
                                             Double longitude,
                                             String locationAddress,
                                             Double radius,
                                             LocalTime fromTime,
                                             LocalTime toTime,
                                             List<Integer> allWeekDays,
                                             String radiusUnit,
                                             Boolean notifyArrival,
                                             Boolean notifyDeparture) {
        return getService().addPlace(placeType,
                    placeName,
                    latitude,
                    longitude,
                    locationAddress,
                    radius,
                    new QuavevanService.TimeField(fromTime),
                    new QuavevanService.TimeField(toTime),
                    new QuavevanService.IntArrayField(allWeekDays),
                    radiusUnit,
                    notifyArrival,
                    notifyDeparture).map(
                        new ResponseMapper<>());
    }

    public static Observable<Place> updatePlace(Place place) {
        return updatePlace(place.getKey(),
                           place.getCategory(),
                           place.getName(),
                           place.getLatitude(),
                           place.getLongitude(),
                           place.getAddress(),
                           place.getRadius(),
                           place.getFromTime(),
                           place.getToTime(),
                           place.getActiveWeekDays(),
                           place.getRadiusUnit(),
                           place.getNotifyArrival(),
                           place.getNotifyDeparture());
    }

    /**
     * Same wrapping as addPlace, with objectKey naming the place to change.
     */
    public static Observable<Place> updatePlace(String objectKey,
                                                String placeType,
                                                String placeName,
                                                Double latitude,
                                                Double longitude,
                                                String locationAddress,
                                                Double radius,
                                                LocalTime fromTime,
                                                LocalTime toTime,
                                                List<Integer> allWeekDays,
                                                String radiusUnit,
                                                Boolean notifyArrival,
                                                Boolean notifyDeparture) {
        return getService().updatePlace(objectKey,
                placeType,
                placeName,
                latitude,
                longitude,
                locationAddress,
                radius,
                new QuavevanService.TimeField(fromTime),
                new QuavevanService.TimeField(toTime),
                new QuavevanService.IntArrayField(allWeekDays),
                radiusUnit,
                notifyArrival,
                notifyDeparture).map(
                        new ResponseMapper<>());
    }

    public static Observable<Void> deletePlace(String objectKey) {
        return getService().deletePlace(objectKey).map(
                        new ResponseMapper<>());
    }



    public static Observable<Invite> getUserInvite(String inviteKey) {
        return getService().getInvite(inviteKey).map(
                new ResponseMapper<>());
    }

    /**
     * Reads one page of up to 200 invites, with the first and last arguments null, and keeps only
     * those that pass filterInvites. Invites beyond the first page are not fetched.
     */
    public static Observable<List<Invite>> getUserInvites() {
        return getService().getUserInvites(null, 200, null)
                .map(new ResponseMapper<>())
                .map(cursoredList -> filterInvites(cursoredList.invites));
    }

    /**
     * Keeps an invite only when it has an inviter and its status is exactly "pending", compared
     * case-sensitively. Order is preserved, and an empty input gives an empty list.
     */
    private static List<Invite> filterInvites(List<Invite> invites) {
        List<Invite> filtered = new ArrayList<>();
        for (Invite invite : invites) {
            if (invite.getInviter() != null && invite.getStatus().equals("pending")) {
                filtered.add(invite);
            }
        }
        return filtered;
    }

    /**
     * Account-wide invites: one page of 200, filtered with the same pending-with-inviter rule.
     */
    public static Observable<List<Invite>> getAccountInvites() {
        return getService().getAccountInvites(200, null)
                .map(new ResponseMapper<>())
                .map(cursoredList -> filterInvites(cursoredList.invites));
    }

    /**
     * Names are trimmed while null stays null. expires, email and facebookId are passed as given.
     */
    public static Observable<Invite> sendInvite(String firstName, String lastName, Date expires, String email, String facebookId) {
        return getService().sendInvite((firstName != null) ? firstName.trim() : null,
                        (lastName != null) ? lastName.trim() : null,
                        expires,
                        email,
                        facebookId)
                    .map(new ResponseMapper<>());
    }

    public static Observable<Void> deleteAccountInvite(String inviteKey) {
        return getService().deleteAccountInvite(inviteKey)
                      .map(new ResponseMapper<>());
    }

    /**
     * The same call serves both answers, and the accept flag decides which one is sent. The
     * updated Invite is emitted.
     */
    public static Observable<Invite> answerInvite(String inviteKey, boolean accept) {
        return getService().answerInvite( inviteKey, accept ).map(
                new ResponseMapper<>());
    }

    ///
    /// Partner Offers Retrofit Methods
    ///

    public static Observable<List<Offer>> getOffers(String userApiKey) {
        // Offer calls use the internal service, and each unwraps its reply wrapper in a second
        // map.
        return getInternalService().getOffers(userApiKey).map(
                        new ResponseMapper<>()).map(offersWrapper -> offersWrapper.getSpecialOffers());
    }

    public static Observable<Offer> getOffer(String userApiKey, String offerApiKey) {
        return getInternalService().getOffer(userApiKey, offerApiKey).map(
                new ResponseMapper<>()).map(offerWrapper -> offerWrapper.getOffer());
    }

    /**
     * Emits the success flag from the reply, so a refused offer arrives as false rather than as an
     * error, as long as the HTTP status is 2xx.
     */
    public static Observable<Boolean> acceptOffer(String userApiKey, String offerApiKey) {
        return getInternalService().acceptOffer(userApiKey, offerApiKey).map(
                new ResponseMapper<>()).map(OfferResponse::getSuccess);
    }

    public static Observable<List<OfferLocation>> getOfferLocations(String offerApiKey, LatLng location) {
        // Only the latitude and longitude of the LatLng are sent.
        return getInternalService().getOfferLocations(offerApiKey, location.latitude, location.longitude).map(
                new ResponseMapper<>()).map(locationsWrapper -> locationsWrapper.getLocations());
    }

    public static Observable<OfferFeedback> getOfferFeedback(String offerApiKey) {
        return getInternalService().getOfferFeedback(offerApiKey).map(
                new ResponseMapper<>()).map(feedbackWrapper -> feedbackWrapper.getFeedback());
    }

    public static Observable<OfferFeedback> putOfferRating(String offerApiKey, String userApiKey, float rating) {
        // The rating is sent as text through String.valueOf(float): 4.5f becomes "4.5" and 4f
        // becomes "4.0". The emitted value is the offer audit taken from the reply.
        return getInternalService().putOfferRating(offerApiKey, userApiKey, String.valueOf(rating)).map(
                        new ResponseMapper<>()).map(rateResponseWrapper -> rateResponseWrapper.getOfferAudit());
    }

    public static Observable<UserProfile> getOfferUserProfile(String userApiKey) {
        return getInternalService().getOfferUserProfile(userApiKey).map(
                        new ResponseMapper<>()).map(userProfileWrapper -> userProfileWrapper.getUserProfile());
    }

    public static Observable<Void> newOfferUserProfile(UserProfile profile) {
        // The profile object is passed whole to the service call.
        return getInternalService().newOfferUserProfile(profile).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> updateOfferUserProfile(UserProfile profile) {
        return getInternalService().updateOfferUserProfile(profile).map(
                new ResponseMapper<>());
    }

    public static Observable<OfferResponse> applyPartnerOffer(String partnerName, String offerApiKey, String userApiKey, OfferApp offerApp) {
        return getInternalService().applyPartnerOffer(partnerName, offerApiKey, userApiKey, offerApp).map(
                new ResponseMapper<>());
    }

    public static Observable<List<Country>> getOfferLocationCountries() {
        return getInternalService().getOfferLocationCountries().map(
                new ResponseMapper<>()).map(countryWrapper -> countryWrapper.getCountries());
    }

    /**
     * Builds one getTripsForVehicle Observable per key, then zips them. zip emits once every inner
     * Observable has emitted its list, and results are matched to keys by index, so the map is
     * keyed by vehicleKeys. A failed request for any vehicle fails the whole result, and a
     * duplicate key keeps the list of its last occurrence.
     */
    public static Observable<Map<String, List<Trip>>> getTripsForVehicles(final List<String> vehicleKeys) {
        List<Observable<List<Trip>>> vehicleTripObservables = new ArrayList<>();
        for (String vehicleKey : vehicleKeys) {
            Observable<List<Trip>> tripObservable = getTripsForVehicle(vehicleKey);
            vehicleTripObservables.add(tripObservable);
        }
        return Observable.zip(vehicleTripObservables, objects -> {
            Map<String, List<Trip>> vehicleTripMap = new HashMap<>();
            for (int i = 0; i < objects.length; i++) {
                // objects[i] is the List<Trip> from the i-th Observable in vehicleTripObservables,
                // which is why this cast holds.
                List<Trip> carTripList = (List<Trip>) objects[i];
                String carKey = vehicleKeys.get(i);
                vehicleTripMap.put(carKey, carTripList);
            }
            return vehicleTripMap;
        });
    }

    /**
     * The requests run on subscription, on the subscriber's scheduler, not when this method is
     * called. The returned Observable emits the collected list, or the error caught.
     */
    public static Observable<List<Notification>> getRecentNotifications() {
        return Observable.defer(() -> {
        List<Notification> notifications = new ArrayList<>();

        // The cutoff is computed once per subscription, exactly seven days before now.
        DateTime oneWeekAgo = DateTime.now().minusDays(7);

        String cursor = null;
        boolean moreThanOneWeek = false;

        // Pages of 50 are read until a page contains a notification that is not after the cutoff,
        // or the cursor is empty. The first such notification breaks the inner loop and sets the
        // flag that ends the outer one, so nothing after it, on that page or later pages, is
        // fetched or added. The result therefore holds every recent notification only when the
        // server lists newest first.
        do {
            QuavevanService.CursoredNotificationList cursoredList;
            try {
                cursoredList = executeMethod(getService().getNotificationsSync(50, cursor));

                for (Notification notification : cursoredList.notifications) {
                    DateTime dateTime = notification.getReportedDateTime();
                    // A notification reported exactly at the cutoff counts as old, because isAfter
                    // is strict.
                    if (dateTime.isAfter(oneWeekAgo)) {
                        notifications.add(notification);
                    } else {
                        moreThanOneWeek = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                // Returning an error Observable from inside defer turns any exception, including
                // the checked ones from executeMethod, into onError.
                return Observable.error(e);
            }

            // On a page that held an old notification the cursor is still copied, but the flag
            // already ends the loop.
            cursor = cursoredList.cursor;

        } while (!moreThanOneWeek && !TextUtils.isEmpty(cursor));

        // Emits the collected list once and completes. An empty list means nothing fetched was
        // newer than the cutoff.
        return Observable.just(notifications);
        });
    }

    public static Observable<List<Notification>> getNotifications() {

        // Unlike getRecentNotifications, this is a single request with no paging and no date
        // filter.
        Observable<Response<List<Notification>>> notificationListObservable;

        notificationListObservable = getService().getNotifications();

        return notificationListObservable.map(
                new ResponseMapper<>());

    }

    public static Observable<Notification> getNotificationAndRead(String notificationKey) {
        return getService().getNotificationAndRead(notificationKey).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> markNotificationsRead(List<String> notificationKeys) {
        return getService().markNotificationsRead(notificationKeys).map(
                new ResponseMapper<>());
    }

    public static Observable<Void> deleteNotificationsBatch(Collection<String> notificationKeys) {
        return getService().deleteNotificationsBatch(notificationKeys).map(new ResponseMapper<>());
    }



    public static Observable<List<Trip>> getTripsForVehicle(String vehicleKey) {
        // Only the first page of at most 5 trips is requested, with no date bounds.
        return getService().getTrips(vehicleKey, null, null, null, 5, null).map(
                new ResponseMapper<>()).map(cursoredTripList -> cursoredTripList.trips);
    }

    public static Observable<List<Trip>> getTripsForVehicleStartedBefore(String vehicleKey, DateTime startedBefore) {
        // startedBefore fills the fourth slot and startedAfter, below, the third. The limit stays
        // 5 and the cursor is not followed, so each call returns at most 5 trips.
        return getService().getTrips(vehicleKey, null, null, startedBefore, 5, null).map(
                new ResponseMapper<>()).map(cursoredTripList -> cursoredTripList.trips);
    }

    public static Observable<List<Trip>> getTripsForVehicleStartedAfter(String vehicleKey, DateTime startedAfter) {
        return getService().getTrips(vehicleKey, null, startedAfter, null, 5, null).map(
                new ResponseMapper<>()).map(cursoredTripList -> cursoredTripList.trips);
    }


    public static Observable<Trip> getTrip(String tripId) {
        return getService().getTrip(tripId).map(
                new ResponseMapper<>());
    }

    public static Observable<Trip> updateTripTag(String tripId, String purpose) {
        return getService().updateTripTag(tripId, purpose).map(
                new ResponseMapper<>());
    }

    public static Observable<Trip> updateTripDriver(String tripId, String driverId) {
        return getService().updateTripDriver(tripId, driverId).map(
                new ResponseMapper<>());
    }

    public static Observable<Trip> mergeTrips(List<String> tripKeys) {
        // The merged trip is emitted, while unmergeTrip below emits a list of trips.
        return getService().mergeTrips(tripKeys).map(
                new ResponseMapper<>());
    }

    public static Observable<List<Trip>> unmergeTrip(String tripId) {
        return getService().unmergeTrip(tripId).map(
                new ResponseMapper<>());
    }

    /**
     * Follows the cursor with pages of 200, but stops as soon as a page holds fewer than 200
     * points or the cursor is empty. For 450 points the pages are 200, 200 and 50; the third is
     * short, so the loop ends after three calls even if a cursor came back.
     */
    private static List<TripPoint> getAllTripPointsSync(String tripId) throws QuavevanNetworkUnavailableException, QuavevanNetworkException, QuavevanAuthException {
        ArrayList<TripPoint> allPoints = new ArrayList<>();
        String cursor = null;
        int numberRequested = 200;
        QuavevanService.CursoredTripPointList cursoredTripPointList;
        do {
            // The two false flags are the same for every page, and each page needs a new Call
            // because a Retrofit Call runs only once.
            cursoredTripPointList = executeMethod(getService().getTripPointsSync(tripId, numberRequested, cursor, false, false));
            if (cursoredTripPointList.tripPoints.size() > 0) {
                allPoints.addAll(cursoredTripPointList.tripPoints);
            }
            cursor = cursoredTripPointList.cursor;
        } while (cursoredTripPointList.tripPoints.size() >= numberRequested && !TextUtils.isEmpty(cursor));
        return allPoints;
    }

    public static Observable<Map<String, List<TripPoint>>> getAllTripPointsForTrips(List<Trip> trips) {
        // Extracts the keys in list order and hands them on, so the result map is keyed by trip
        // key.
        List<String> tripKeys = new ArrayList<>();
        for (Trip trip : trips) {
            tripKeys.add(trip.getKey());
        }
        return getAllTripPointsForTripKeys(tripKeys);
    }

    /**
     * One all-pages fetch per trip, zipped so that objects[i] pairs with tripKeys.get(i). The
     * inner Observables come from fromCallable with no scheduler of their own, so the fetches run
     * one after another on the thread that subscribes. Any trip's failure fails the whole map.
     */
    public static Observable<Map<String, List<TripPoint>>> getAllTripPointsForTripKeys(List<String> tripKeys) {
        List<Observable<List<TripPoint>>> listObservables = new ArrayList<>();
        for (String tripKey : tripKeys) {
            Observable<List<TripPoint>> tripPointObservable = getAllTripPoints(tripKey);
            listObservables.add(tripPointObservable);
        }
        return Observable.zip(listObservables, objects -> {
            Map<String, List<TripPoint>> tripPointsMapForTrips = new HashMap<>();
            for (int i = 0; i < objects.length; i++) {
                List<TripPoint> points = (List<TripPoint>) objects[i];
                String carKey = tripKeys.get(i);
                tripPointsMapForTrips.put(carKey, points);
            }
            return tripPointsMapForTrips;
        });
    }

    public static Observable<List<TripPoint>> getAllTripPoints(String tripId) {
        // Reads all pages through getAllTripPointsSync, whereas getTripPoints below reads only the
        // first 200.
        return Observable.fromCallable(() -> getAllTripPointsSync(tripId));
    }



    public static Observable<List<TripPoint>> getTripPoints(String tripId) {
        // One page of 200 with the same two false flags; points after the first page are not
        // returned.
        return getService().getTripPoints(tripId, 200, null, false, false).map(
                new ResponseMapper<>()).map(cursoredTripPointList -> cursoredTripPointList.tripPoints);
    }

    public static Observable<List<UserApp>> getUserApps() {
        // The mapper yields the wrapper, and the second map emits its app list.
        return getService().getUserApps().map(
                new ResponseMapper<>()).map(appsWrapper -> appsWrapper.getApps());
    }


    public static Observable<Void> deleteUserApp(String userAppPairingId) {
        return getService().deleteUserApp(userAppPairingId).map(
                new ResponseMapper<>());
    }


    /**
     * Returned without a response mapper. Failures arrive as Retrofit HTTP or I/O exceptions, not
     * as QuavevanAuthException or QuavevanNetworkException, and connectivity is not checked.
     */
    public static Observable<UserRule> addRule(UserRule userRule) {
        return getService().addRule(userRule);
    }

    /**
     * Same as addRule: the service Completable is returned as is, without the Quavevan exception
     * mapping.
     */
    public static Completable deleteRule(String ruleKey) {
        return getService().deleteRule(ruleKey);
    }


    /**
     * Blocking counterpart of the response mappers, used by the paging loops. Connectivity is
     * checked before the request, so no call is made offline, while the mappers check only after
     * the response arrives. call.execute() runs on the calling thread, and a Retrofit Call can be
     * executed only once, so callers pass a fresh Call for each page.
     */
    private static <T> T executeMethod(Call<T> call) throws QuavevanNetworkException, QuavevanAuthException, QuavevanNetworkUnavailableException {
        if (!ConnectivityMonitor.isNetworkConnected()) {
            throw new QuavevanNetworkUnavailableException();
        }
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            // A 401 becomes QuavevanAuthException. Every other non-2xx status becomes
            // QuavevanNetworkException carrying the error body text, or "Unknown Network Error" when
            // there is no body.
            if (response.code() == 401) {
                throw logPropagate(new QuavevanAuthException(401, "Token Invalid"));
            }
            if (response.errorBody() != null) {
                throw logPropagate(new QuavevanNetworkException(response.code(), response.message(), response.errorBody().string()));
            } else {
                throw logPropagate(new QuavevanNetworkException(response.code(), response.message(), "Unknown Network Error"));
            }
        } catch (JsonParseException e) {
            // A body Gson cannot parse, and any I/O failure such as a timeout or an error reading
            // the error body, becomes a QuavevanNetworkException wrapping the cause. logPropagate
            // uses that cause to choose the log level.
            throw logPropagate(new QuavevanNetworkException(e));
        } catch (IOException e) {
            throw logPropagate(new QuavevanNetworkException(e));
        }
    }

    /**
     * Logs by exception type and returns the same object, so callers can write throw
     * logPropagate(...). Auth errors and expected network conditions log at info, and anything
     * else at warn.
     */
    private static <T extends Throwable> T logPropagate(T e) {
        if (e instanceof QuavevanAuthException) {
            Timber.i(e, "Auth Error");
        } else if (e instanceof QuavevanNetworkException) {
            Throwable wrapped = e.getCause();
            // SocketTimeoutException is a subclass of InterruptedIOException, so this test must
            // come first or timeouts would be logged as cancellations.
            if (wrapped instanceof SocketTimeoutException) {
                Timber.i(wrapped, "Operation Timed out");
            } else if ( wrapped instanceof InterruptedIOException) {
                Timber.i(wrapped, "Operation Cancelled");
            } else if ( wrapped instanceof UnknownHostException ) {
                Timber.i(wrapped, "Unknown Host Exception");
            } else {
                // Causes of any other type, or no cause at all, land here at warn level.
                Timber.w(wrapped, "Network Exception");
            }
        } else {
            Timber.w(e, "Propagating Retrofit Error");
        }
        return e;
    }

    /**
     * Built once, on first use, against the third base URL with the utility client. Only the
     * RxJava 1 adapter is registered, so methods of this interface can return rx types but not
     * io.reactivex ones.
     */
    private static UtilityService getEsbService() {

        if (null == utilityStyleService) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getEsbUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getNewInstance()))
                    .client(getUtilityClient())
                    .build();

            utilityStyleService = retrofit.create(UtilityService.class);
        }
        return utilityStyleService;
    }

    /**
     * Same lazy build for the internal API. It shares the utility client, and with it that
     * client's connection pool and interceptor.
     */
    private static QuavevanInternalService getInternalService() {

        if (null == internalService) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getInternalQuavevanUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getNewInstance()))
                    .client(getUtilityClient())
                    .build();

            internalService = retrofit.create(QuavevanInternalService.class);
        }
        return internalService;
    }

    /**
     * The main service registers both adapters. Retrofit asks them in order, the RxJava 1 factory
     * declines io.reactivex types, and the RxJava 2 factory then handles them, which getGroups,
     * getTags and the Once methods rely on.
     */
    private static QuavevanService getService() {
        if (null == service) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseQuavevanUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getNewInstance()))
                    .client(getClient())
                    .build();

            service = retrofit.create(QuavevanService.class);
        }
        return service;
    }


    /**
     * Resolved once: the default URL, with its scheme and host possibly replaced by
     * withServerSetting, plus a trailing slash when missing, because Retrofit's Builder rejects a
     * base URL whose path does not end in "/".
     */
    private static String getEsbUrl() {
        if (null == esbUrl) {
            esbUrl = withServerSetting("https://esb.fleet-gateway.example/api/v1/internal/");

            if (!esbUrl.endsWith("/")) {
                esbUrl = esbUrl + "/";
            }
        }
        return esbUrl;
    }

    /**
     * Same resolution as getEsbUrl, for the internal base URL.
     */
    private static String getInternalQuavevanUrl() {
        if (null == internalUrl) {
            internalUrl = withServerSetting("https://services.fleet-gateway.example/");

            if (!internalUrl.endsWith("/")) {
                internalUrl = internalUrl + "/";
            }
        }
        return internalUrl;
    }

    /**
     * Same resolution as getEsbUrl, for the main API base URL.
     */
    private static String getBaseQuavevanUrl() {
        if (null == baseUrl) {
            baseUrl = withServerSetting("https://public.fleet-gateway.example/api/v1/public/");

            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
        }
        return baseUrl;
    }

    /**
     * The system property "quavevan.server" (scheme://host[:port]), when set, takes the place of
     * the scheme and host of a service URL, e.g. to reach a server on this machine.
     */
    public static String withServerSetting(String url) {
        String server = System.getProperty("quavevan.server");
        // The regex matches http or https, then "://", then everything up to the first slash, so
        // only the scheme and host are replaced and the path is kept. An unset or empty property
        // returns the URL unchanged.
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Read on each call, so a refreshed token is picked up rather than one cached here.
     */
    private static String getAccessToken() {
        return ZAuth.getAccessToken();
    };

    /**
     * Cached fixed string, sent by QuavevanCallInterceptor as the User-Agent of every request on
     * both clients.
     */
    static String getUserAgent() {
        if (null == userAgent) {
            userAgent = "com.drameza.quavevan 1.28.3";
        }
        return userAgent;
    }

    /**
     * A single RESTRICTED_TLS spec: OkHttp negotiates only the TLS versions and cipher suites in
     * that profile. Because CLEARTEXT is not listed, clients built with it refuse plain http URLs.
     */
    private static List<ConnectionSpec> getConnectionSpecs() {
        return Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS).build());
    }

    /**
     * Rewrites the Cache-Control header of each response after the network call returns. When
     * online, responses are marked public with a max-age of 60 seconds. When offline, the header
     * asks for cache-only use with up to 28 days of staleness (60 × 60 × 24 × 28 = 2,419,200
     * seconds). The request is always forwarded first, whatever the connectivity.
     */
    static class CachingOfflineNetworkInterceptor implements Interceptor {

        // 28 days
        private static final int MAX_STALE = 60 * 60 * 24 * 28;

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Get the response
            okhttp3.Response response = chain.proceed(chain.request());

            if (ConnectivityMonitor.isNetworkConnected()) {

                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + 60)
                        .build();

            } else {

                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                        .build();
            }
        }
    }

    /**
     * Client for the internal and third services: 15-second connect, read and write timeouts,
     * retry on connection failure, restricted TLS and the header interceptor. It has its own
     * connection pool, separate from getClient's.
     */
    private static OkHttpClient getUtilityClient () {

        if (null == utilityClient) {
            utilityClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool())
                    .connectTimeout(standardTimeout, TimeUnit.SECONDS)
                    .readTimeout(standardTimeout, TimeUnit.SECONDS)
                    .writeTimeout(standardTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionSpecs(getConnectionSpecs())
                    .addInterceptor(new QuavevanCallInterceptor())
                    .build();

        }
        return utilityClient;
    }

    private static void logUtilityMessage(String message) {
        Timber.i(message);
    }

    /**
     * Client for the main service, configured like getUtilityClient but built and pooled
     * separately, so connections to the main API are not shared with the other two services.
     */
    private static OkHttpClient getClient() {
        if (null == client) {
            client = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool())
                    .connectTimeout(standardTimeout, TimeUnit.SECONDS)
                    .readTimeout(standardTimeout, TimeUnit.SECONDS)
                    .writeTimeout(standardTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionSpecs(getConnectionSpecs())
                    .addInterceptor(new QuavevanCallInterceptor())
                    .build();
        }
        return client;
    }

    private static void logClientMessage(String message) {
        Timber.i(message);
    }

    /**
     * Application interceptor that rebuilds each request with the fixed User-Agent, the auth
     * header pair when available and the account ID header when known, then forwards it. Token,
     * provider and account ID are read on every request, so new values are picked up without
     * rebuilding the client.
     */
    static class QuavevanCallInterceptor implements Interceptor {
        public QuavevanCallInterceptor() {
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            try {
                Request original = chain.request();
                // removeHeader followed by header leaves exactly one User-Agent, replacing
                // whatever Retrofit or OkHttp set.
                Request.Builder requestBuilder = original
                        .newBuilder()
                        .removeHeader("User-Agent")
                        .header("User-Agent", getUserAgent());

                // Authorization and Quavevan-Identity-Provider are sent only as a pair. If either the
                // provider or the token is empty, neither header is added, and the request still
                // goes out without them. A resulting 401 then surfaces through the mappers as
                // QuavevanAuthException.
                if (TextUtils.isEmpty(ZAuth.getProvider()) || TextUtils.isEmpty(ZAuth.getAccessToken())) {
                    if (TextUtils.isEmpty(ZAuth.getProvider())) {
                        Timber.w("Quavevan-Identity-Provider missing");
                    }
                    if (TextUtils.isEmpty(ZAuth.getAccessToken())) {
                        Timber.w("Authorization (aka Token) missing");
                    }
                } else {
                    requestBuilder.header("Authorization", "Bearer " + getAccessToken())
                            .header("Quavevan-Identity-Provider", ZAuth.getProvider());
                }

                // A null or empty account ID is only logged, and the request goes out without that
                // header.
                if (!TextUtils.isEmpty(UserModel.getQuavevanAccountId())) {
                    requestBuilder.header("Quavevan-Account-Id", UserModel.getQuavevanAccountId());
                } else {
                    Timber.w("Quavevan-Account-Id header missing");
                }

                return chain.proceed(requestBuilder.build());
            } catch (Throwable e) {
                // Any failure, including an IOException from proceed, is logged and rethrown
                // unchanged, so the mappers still see the original exception.
                Timber.w(e, "Exception thrown in QuavevanCallInterceptor.intercept");
                throw e;
            }
        }
    }

    /**
     * Logs the URL, the headers and the body bytes as hexadecimal before forwarding. A request
     * with no body, such as a plain GET, is not logged at all, and a body of a=1 logs as 613d31.
     */
    static class LoggingInterceptor implements Interceptor {
        public LoggingInterceptor() {
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            final RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // writeTo copies the body into an in-memory buffer; the RequestBody itself is
                // still what proceed sends.
                requestBody.writeTo(buffer);
                String requestBodyHex = buffer.readByteString().hex();
                // The bearer token is left out of the log
                Timber.i("Sending request %s on %s\n%s", request.url(),
                        request.headers().newBuilder().removeAll("Authorization").build(), requestBodyHex);
            }
            return chain.proceed(request);
        }
    }

    /**
     * RxJava 2 counterpart of ResponseMapper, used with the service calls that return Single. The
     * status handling is the same: 401 gives QuavevanAuthException, other failures give
     * QuavevanNetworkException.
     */
    private static class   ResponseMapper2<T> implements Function<Response<T>, T> {

        @io.reactivex.annotations.NonNull
        @Override
        public T apply( @io.reactivex.annotations.NonNull Response<T> response ) throws RuntimeException {
            // Exceptions.propagate rethrows a RuntimeException or Error as is and wraps any other
            // Throwable in a RuntimeException. A checked Quavevan exception therefore reaches
            // onError as the cause of that wrapper.
            if (!ConnectivityMonitor.isNetworkConnected())
                throw Exceptions.propagate(new QuavevanNetworkUnavailableException());
            try {
                if (response.isSuccessful()) {
                    return response.body();
                } else {
                    if (response.code() == 401) {
                        throw Exceptions.propagate(logPropagate(new QuavevanAuthException( 401, "Token Invalid")));
                    } else if (response.errorBody() != null) {
                        throw Exceptions.propagate(logPropagate(new QuavevanNetworkException(response.code(), response.message(), response.errorBody().string())));
                    } else {
                        // With no error body the two-argument constructor is used, whereas
                        // executeMethod supplies "Unknown Network Error" as the text.
                        throw Exceptions.propagate(logPropagate(new QuavevanNetworkException(response.code(), response.message())));
                    }
                }
            } catch (IOException e) {
                // An IOException from reading the error body becomes a QuavevanNetworkException.
                // On this path logPropagate is not called, while ResponseMapper logs the same
                // case.
                throw Exceptions.propagate(new QuavevanNetworkException(e));
            }
        }
    }

    /**
     * RxJava 1 mapper applied with map() to the Observable<Response<T>> from a service. It returns
     * the body of a 2xx reply and otherwise throws the mapped exception, which RxJava delivers as
     * onError. A new instance is made at every call site, and it holds no state.
     */
    private static class   ResponseMapper<T> implements Func1<Response<T>, T> {

        @Override
        public T call(Response<T> response) {
            // Connectivity is checked when the response is mapped, after the request has finished.
            // A successful response still fails with QuavevanNetworkUnavailableException if the
            // monitor reports offline at that moment.
            if (!ConnectivityMonitor.isNetworkConnected())
                throw rx.exceptions.Exceptions.propagate(new QuavevanNetworkUnavailableException());
            try {
                if (response.isSuccessful()) {
                    return response.body();
                } else {
                    // A 401 becomes QuavevanAuthException without reading the error body. Other
                    // statuses carry the error body text when there is one.
                    if (response.code() == 401) {
                        throw rx.exceptions.Exceptions.propagate(logPropagate(new QuavevanAuthException( 401, "Token Invalid")));
                    } else if (response.errorBody() != null) {
                        throw rx.exceptions.Exceptions.propagate(logPropagate(new QuavevanNetworkException(response.code(), response.message(), response.errorBody().string())));
                    } else {
                        throw rx.exceptions.Exceptions.propagate(logPropagate(new QuavevanNetworkException(response.code(), response.message())));
                    }
                }
            } catch (IOException e) {
                // Reading the error body can itself fail. That failure is wrapped and logged like
                // any other network error.
                throw rx.exceptions.Exceptions.propagate(logPropagate(new QuavevanNetworkException(e)));
            }
        }
    }
}
