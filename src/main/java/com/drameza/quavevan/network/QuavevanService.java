/*
 * Declares the backend's REST API as a Retrofit interface, with one abstract method per HTTP call,
 * plus the small response and form-value classes those calls use. Retrofit builds each request
 * from the method's annotations: @Path fills the URL template, @Query values go into the query
 * string, and in @FormUrlEncoded methods each @Field or @FieldMap entry becomes a form field.
 * Responses are decoded into the entity types or into the nested wrapper classes, whose
 * @SerializedName fields match the JSON keys; paged wrappers also carry a cursor string that is
 * passed back for the next page. Calls are exposed as RxJava 2 Single, RxJava 1 Observable or
 * Completable, or a plain Call, so the Retrofit instance implementing this interface needs a call
 * adapter for each of those types. DateField, TimeField and IntArrayField are meant to be passed
 * as field values, where their toString output becomes the text that is sent.
 */
package com.drameza.quavevan.network;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.DeviceClaim;
import com.drameza.quavevan.entities.DeviceClaimPreview;
import com.drameza.quavevan.entities.Group;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.entities.RepairShop;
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
import com.drameza.quavevan.entities.VehicleUpdate;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.maintenence.MaintenanceHistoryItem;

import io.reactivex.Single;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Completable;
import rx.Observable;

public interface QuavevanService {

    /**
     * Single emits one Response and then ends. Wrapping the body in Response means a non-2xx
     * status arrives as a value to check with isSuccessful() rather than as an error, so onError
     * is left for network and decoding failures.
     */
    @GET("user")
    Single<Response<User>> getUserOnce();

    /**
     * Paged listing: pass the cursor from the previous CursoredAccountInvitesList, or null for the
     * first page, in which case the parameter is omitted. Here size is boxed, so a null size is
     * omitted as well and no size goes out.
     */
    @GET("account/invites")
    Observable<Response<CursoredAccountInvitesList>> getAccountInvites(@Query("size") Integer size,
                                                                       @Query("cursor") String cursor);

    /**
     * Returns a Call, which runs once, either through execute() on the calling thread or through
     * enqueue() with a callback; running it again needs clone(). execute() yields a
     * Response<CursoredUserList>, so the status is read there rather than from an Rx stream.
     */
    @GET("account/users")
    Call<CursoredUserList> getAccountUsers(@Query("size") int size, @Query("cursor") String cursor,
                                           @Query("projection") String projection);

    /**
     * A null query drops the q parameter, so the same method serves unfiltered paging.
     */
    @GET("account/vehicles")
    Call<CursoredVehicleList> getAccountVehicles(@Query("size") int size, @Query("cursor") String cursor,
                                                 @Query("q") String query);

    /**
     * Uses the same cursor paging as getAccountVehicles but decodes into CursoredVehicleLiteList,
     * whose DEFAULT and MAX constants (200 and 1000) are larger than those of the other lists.
     */
    @GET("account/vehicles-lite")
    Call<CursoredVehicleLiteList> getAccountVehiclesLite(@Query("size") int size, @Query("cursor") String cursor);

    /**
     * Form POST under the vehicle named in the path. The boxed Integer intervals and the date
     * string are optional: any left null is not sent. The date goes out as an already formatted
     * String, so its format is up to the caller; DateField is not used here.
     */
    @FormUrlEncoded
    @POST("account/vehicle/{vehicle_key}/maintenance/actions")
    Observable<Response<MaintenanceAction>> addCarMaintenanceAction(@Path("vehicle_key") String vehicleKey,
                                                                    @Field("maintenance_action_key") String maintenanceActionKey,
                                                                    @Field("miles_interval") Integer milesInterval,
                                                                    @Field("months_interval") Integer monthsInterval,
                                                                    @Field("last_serviced_date") String lastServicedDate,
                                                                    @Field("last_serviced_miles") Integer lastServicedMiles);

    /**
     * Two overloads hit the same URL. This one always sends exclude_suggested, because a primitive
     * boolean is never null, as "true" or "false".
     */
    @GET("account/vehicle/{vehicle_key}/maintenance/actions")
    Observable<Response<List<MaintenanceAction>>> getCarMaintenanceActions(@Path("vehicle_key") String vehicleKey,
                                                                           @Query("exclude_suggested") boolean excludeSuggested);

    /**
     * Adds no query string, so exclude_suggested is absent from the URL entirely.
     */
    @GET("account/vehicle/{vehicle_key}/maintenance/actions")
    Observable<Response<List<MaintenanceAction>>> getCarMaintenanceActions(@Path("vehicle_key") String vehicleKey);

    /**
     * Both keys fill path segments, each matched to its template name, not to its parameter
     * position.
     */
    @GET("account/vehicle/{vehicle_key}/maintenance/action/{car_maintenance_action_key}")
    Observable<Response<MaintenanceAction>> getCarMaintenanceAction(@Path("vehicle_key") String vehicleKey,
                                                                    @Path("car_maintenance_action_key") String carMaintenanceActionKey);

    /**
     * Updates use POST to the action's own URL. Fields left null are not sent, so the body carries
     * only the values the caller set.
     */
    @FormUrlEncoded
    @POST("account/vehicle/{vehicle_key}/maintenance/action/{car_maintenance_action_key}")
    Observable<Response<MaintenanceAction>> updateCarMaintenanceAction(@Path("vehicle_key") String vehicleKey,
                                                                       @Path("car_maintenance_action_key") String carMaintenanceActionKey,
                                                                       @Field("miles_interval") Integer milesInterval,
                                                                       @Field("months_interval") Integer monthsInterval,
                                                                       @Field("last_serviced_date") String lastServicedDate,
                                                                       @Field("last_serviced_miles") Integer lastServicedMiles);

    /**
     * cost is a boxed Double converted with its toString, so 49.5 goes out as "49.5"; a null cost,
     * like any other null argument here, is omitted.
     */
    @FormUrlEncoded
    @POST("account/vehicle/{vehicle_key}/maintenance/history")
    Observable<Response<MaintenanceHistoryItem>> addMaintenanceHistoryItem(@Path("vehicle_key") String vehicleKey,
                                                                           @Field("car_maintenance_action_key") String carMaintenanceActionKey,
                                                                           @Field("serviced_date") String servicedDate,
                                                                           @Field("odometer_miles") Integer odometerMiles,
                                                                           @Field("service_provider") String serviceProvider,
                                                                           @Field("cost") Double cost,
                                                                           @Field("currency_code") String currencyCode,
                                                                           @Field("notes") String notes);

    /**
     * Unlike addMaintenanceHistoryItem, no action key is sent in the body; the record is addressed
     * only by its two path keys.
     */
    @FormUrlEncoded
    @POST("account/vehicle/{vehicle_key}/maintenance/history/{car_maintenance_history_key}")
    Observable<Response<MaintenanceHistoryItem>> updateMaintenanceHistoryItem(@Path("vehicle_key") String vehicleKey,
                                                                              @Path("car_maintenance_history_key") String carMaintenanceHistoryKey,
                                                                              @Field("serviced_date") String servicedDate,
                                                                              @Field("odometer_miles") Integer odometerMiles,
                                                                              @Field("service_provider") String serviceProvider,
                                                                              @Field("cost") Double cost,
                                                                              @Field("currency_code") String currencyCode,
                                                                              @Field("notes") String notes);

    @GET("account/vehicle/{vehicle_key}/maintenance/history/{car_maintenance_history_key}")
    Observable<Response<MaintenanceHistoryItem>> getMaintenanceHistoryItem(@Path("vehicle_key") String vehicleKey,
                                                                           @Path("car_maintenance_history_key") String carMaintenanceHistoryKey);

    /**
     * Response<Void> discards any body, so success has to be read from the status through
     * isSuccessful() or code().
     */
    @DELETE("account/vehicle/{vehicle_key}/maintenance/history/{car_maintenance_history_key}")
    Observable<Response<Void>> deleteMaintenanceHistoryItem(@Path("vehicle_key") String vehicleKey,
                                                            @Path("car_maintenance_history_key") String carMaintenanceHistoryKey);

    @GET("account/vehicle/{vehicle_key}/maintenance/history")
    Observable<Response<List<MaintenanceHistoryItem>>> getMaintenanceHistory(@Path("vehicle_key") String vehicleKey);

    /**
     * Passing a null actionKey to this overload produces the same request as the one-argument
     * overload above, because the null query is dropped.
     */
    @GET("account/vehicle/{vehicle_key}/maintenance/history")
    Observable<Response<List<MaintenanceHistoryItem>>> getMaintenanceHistory(@Path("vehicle_key") String vehicleKey,
                                                                             @Query("action_key") String actionKey);

    /**
     * Every field is optional, since all are reference types and nulls are left out. group_keys
     * takes a single String here while tag_keys takes an array, so at most one group_keys field is
     * sent but tag_keys repeats once per element.
     */
    @FormUrlEncoded
    @POST("account/vehicle/{vehicle_key}")
    Observable<Response<VehicleUpdate>> updateVehicle(@Path("vehicle_key") String vehicleKey,
                                                      @Field("nickname") String nickname,
                                                      @Field("vin") String vin,
                                                      @Field("vehicle_odometer") Integer vehicleOdometer,
                                                      @Field("vehicle_odometer_um") String vehicleOdometerUm,
                                                      @Field("vehicle_primary_user_key") String vehiclePrimaryUserKey,
                                                      @Field("image_url") String imageUrl,
                                                      @Field("style_id") String styleId,
                                                      @Field("style_provider") String styleProvider,
                                                      @Field("fuel_type") String fuelType,
                                                      @Field("fuel_economy") Double fuelEconomy,
                                                      @Field("fuel_economy_um") String fuelEconomyUm,
                                                      @Field("schedule_key") String scheduleKey,
                                                      @Field("group_keys") String groupKey,
                                                      @Field("tag_keys") String[] tagKeys);

    @GET("account/vehicle/{vehicle_key}")
    Observable<Response<Vehicle>> getVehicleByKey(@Path("vehicle_key") String vehicleKey);

    @GET("account/vehicle/{vehicle_key}/location")
    Observable<Response<VehicleLocationUpdate>> getVehicleLocation(@Path("vehicle_key") String vehicleKey);

    /**
     * Besides the named fields, the map adds any extra form fields. Retrofit throws on a null map
     * or on a null key or value inside it, unlike the named fields, where null just means the
     * field is not sent. The group_keys, tag_keys and app_ids arrays repeat once per element.
     */
    @FormUrlEncoded
    @POST("account/user/{user_key}")
    Observable<Response<User>> updateAccountUser(@Path("user_key") String userKey,
                                                 @Field("first_name") String firstName,
                                                 @Field("last_name") String lastName,
                                                 @Field("primary_phone_id") String primaryPhoneId,
                                                 @Field("email") String email,
                                                 @Field("sms_phone_number") String smsPhoneNumber,
                                                 @Field("account_role") String accountRole,
                                                 @Field("group_keys") String[] groupKeys,
                                                 @Field("tag_keys") String[] tagKeys,
                                                 @Field("app_ids") String[] appIds,
                                                 @FieldMap Map<String, String> fields);

    /**
     * Same fields as updateAccountUser except app_ids, which is a single String here rather than
     * an array, so it goes out as one field value.
     */
    @FormUrlEncoded
    @POST("account/users")
    Observable<Response<User>> addAccountUser(@Field("first_name") String firstName,
                                              @Field("last_name") String lastName,
                                              @Field("primary_phone_id") String primaryPhoneId,
                                              @Field("email") String email,
                                              @Field("sms_phone_number") String smsPhoneNumber,
                                              @Field("account_role") String accountRole,
                                              @Field("group_keys") String[] groupKeys,
                                              @Field("tag_keys") String[] tagKeys,
                                              @Field("app_ids") String appIds,
                                              @FieldMap Map<String, String> fields);

    @DELETE("account/user/{user_key}")
    Observable<Response<Void>> deleteUser(@Path("user_key") String userKey);

    /**
     * expires is passed as a plain Date, so its text comes from the field's string conversion of
     * Date and not from the UTC pattern that DateField applies.
     */
    @FormUrlEncoded
    @POST("account/invites")
    Observable<Response<Invite>> sendInvite(@Field("first_name") String firstName,
                                            @Field("last_name") String lastName,
                                            @Field("expires") Date expires,
                                            @Field("email") String email,
                                            @Field("facebook_id") String facebookId);

    @DELETE("account")
    Observable<Response<Void>> deleteAccount();

    @DELETE("account/invite/{invite_key}")
    Observable<Response<Void>> deleteAccountInvite(@Path("invite_key") String inviteKey);

    @GET("account")
    Observable<Response<Account>> getUserAccount();

    /**
     * Same endpoint as getUserAccount, exposed as a Single that emits exactly one Response instead
     * of an Observable stream.
     */
    @GET("account")
    Single<Response<Account>> getUserAccountOnce();

    @GET("notifications")
    Observable<Response<List<Notification>>> getNotifications();


    /**
     * Paged counterpart of getNotifications; the returned CursoredNotificationList carries the
     * cursor for the next call.
     */
    @GET("notifications/page")
    Call<CursoredNotificationList> getNotificationsSync(@Query("size") int size, @Query("cursor") String cursor);


    /**
     * Despite the get prefix, this is a POST with no form body; the response body is decoded as
     * the Notification.
     */
    @POST("notification/{notification_key}/read")
    Observable<Response<Notification>> getNotificationAndRead(@Path("notification_key") String notificationKey);

    /**
     * Each key in the list becomes its own "key" form field, so keys [a, b] give key=a&key=b. An
     * empty list sends an empty form.
     */
    @FormUrlEncoded
    @POST("notifications/read")
    Observable<Response<Void>> markNotificationsRead(@Field("key") List<String> notificationKeys);

    /**
     * Uses the same repeated key encoding but accepts any Collection, so a Set works; the fields
     * follow the collection's iteration order.
     */
    @FormUrlEncoded
    @POST("notifications/batch_delete")
    Observable<Response<Void>> deleteNotificationsBatch(@Field("key") Collection<String> notificationKeys);

    @GET("schedules")
    Call<CursoredScheduleList> getSchedules(@Query("size") int size, @Query("cursor") String cursor);

    /**
     * Each entry of dayToMinutesMap becomes one extra form field next to name and category, with
     * the map key as the field name. Retrofit URL-encodes both the key and the value and throws on
     * a null key or value.
     */
    @FormUrlEncoded
    @POST("schedules")
    Observable<Response<Schedule>> addSchedule(@Field("name") String name,
                                               @Field("category") String category,
                                               @FieldMap Map<String, String> dayToMinutesMap);

    /**
     * Uses the same map handling as addSchedule, applied to the schedule in the path.
     */
    @FormUrlEncoded
    @POST("schedule/{schedule_key}")
    Observable<Response<Schedule>> updateSchedule(@Path("schedule_key") String scheduleKey,
                                                  @Field("name") String name,
                                                  @Field("category") String category,
                                                  @FieldMap Map<String, String> dayToMinutesMap);

    @DELETE("schedule/{schedule_key}")
    Observable<Response<Void>> deleteSchedule(@Path("schedule_key") String scheduleKey);

    @GET("schedule/{schedule_key}")
    Observable<Response<Schedule>> getSchedule(@Path("schedule_key") String scheduleKey);

    @GET("partner")
    Observable<Response<UserPartner>> getPartner();

    /**
     * kind, size and cursor are all reference types, so any of them may be null and is then left
     * out of the query.
     */
    @GET("invites")
    Observable<Response<CursoredInvitesList>> getUserInvites(@Query("kind") String kind,
                                                             @Query("size") Integer size,
                                                             @Query("cursor") String cursor);

    @GET("invite/{invite_key}")
    Observable<Response<Invite>> getInvite(@Path("invite_key") String inviteKey);

    /**
     * accept is a primitive, so it is always sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("invite/{invite_key}")
    Observable<Response<Invite>> answerInvite(@Path("invite_key") String inviteKey,
                                              @Field("accept") boolean accept);

    @GET("devices")
    Call<CursoredDeviceList> getDevices(@Query("size") int size, @Query("cursor") String cursor);

    @GET("device/{id_or_serial_or_key}")
    Call<Device> getDevice(@Path("id_or_serial_or_key") String deviceKey);

    /**
     * Same URL as getTrip further down, returned as a Call instead of an Observable.
     */
    @GET("trip/{trip_key}")
    Call<Trip> getTripCall(@Path("trip_key") String tripKey);

    @DELETE("device/{device_key}")
    Observable<Response<Void>> deleteDevice(@Path("device_key") String deviceKey);

    /**
     * Only subscription_status is sent, so a null value leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("device/{id_or_serial_or_key}")
    Call<Device> updateDevice(@Path("id_or_serial_or_key") String deviceKey,
                              @Field("subscription_status") String subscriptionStatus);

    /**
     * Read the decoded list through AppsWrapper.getApps().
     */
    @GET("user/apps")
    Observable<Response<AppsWrapper>> getUserApps();

    @DELETE("user/app/{app_id}")
    Observable<Response<Void>> deleteUserApp(@Path("app_id") String appKey);

    /**
     * The provider string fills the path. removeAuthFromUser issues a DELETE on the same path and
     * sends no token.
     */
    @FormUrlEncoded
    @POST("user/auth/{provider}")
    Observable<Response<Void>> addAuthToUser(@Path("provider") String provider,
                                             @Field("token") String token);

    @DELETE("user/auth/{provider}")
    Observable<Response<Void>> removeAuthFromUser(@Path("provider") String provider);

    /**
     * updateTripDriver and updateTripTag POST to the same trip URL and differ only in the form
     * field they send: user_key here, tags in updateTripTag.
     */
    @FormUrlEncoded
    @POST("trip/{trip_key}")
    Observable<Response<Trip>> updateTripDriver(@Path("trip_key") String tripKey,
                                                @Field("user_key") String userKey);

    /**
     * tags is one String, sent as a single field rather than repeated per tag.
     */
    @FormUrlEncoded
    @POST("trip/{trip_key}")
    Observable<Response<Trip>> updateTripTag(@Path("trip_key") String tripKey,
                                             @Field("tags") String tags);

    @GET("shops")
    Call<CursoredRepairShopList> getRepairShops(@Query("vehicle_key") String vehicleKey,
                                                @Query("size") int size, @Query("cursor") String cursor);

    /**
     * Adds provider, position, keyword and radius to the shorter overload. Latitude and longitude
     * are boxed Doubles sent through toString, while radius is already a String. With all the
     * extras null, the request equals the shorter overload's.
     */
    @GET("shops")
    Call<CursoredRepairShopList> getRepairShops(@Query("vehicle_key") String vehicleKey,
                                                @Query("size") int size, @Query("cursor") String cursor,
                                                @Query("provider") String provider, @Query("latitude") Double latitude,
                                                @Query("longitude") Double longitude, @Query("keyword") String keyword,
                                                @Query("radius") String radius);

    /**
     * startedAfter and startedBefore are Joda DateTime values turned into query text by the string
     * conversion; a null bound is left out of the query.
     */
    @GET("account/trips")
    Observable<Response<CursoredTripList>> getTrips(@Query("vehicle_key") String vehicleKey,
                                                    @Query("user_key") String userKey,
                                                    @Query("started_after") DateTime startedAfter,
                                                    @Query("started_before") DateTime startedBefore,
                                                    @Query("size") Integer size,
                                                    @Query("cursor") String cursor);

    /**
     * snap and interpolate are boxed Booleans sent as "true" or "false", or omitted when null.
     * getTripPointsSync below builds the same request as a Call.
     */
    @GET("trip/{trip_key}/points")
    Observable<Response<CursoredTripPointList>> getTripPoints(@Path("trip_key") String tripKey,
                                                              @Query("size") Integer size,
                                                              @Query("cursor") String cursor,
                                                              @Query("snap") Boolean snap,
                                                              @Query("interpolate") Boolean interpolate);

    @GET("trip/{trip_key}/points")
    Call<CursoredTripPointList> getTripPointsSync(@Path("trip_key") String tripKey,
                                                  @Query("size") Integer size,
                                                  @Query("cursor") String cursor,
                                                  @Query("snap") Boolean snap,
                                                  @Query("interpolate") Boolean interpolate);


    @GET("trip/{trip_key}")
    Observable<Response<Trip>> getTrip(@Path("trip_key") String tripKey);

    /**
     * trip_keys repeats once per list element, and the response decodes into a single Trip.
     */
    @FormUrlEncoded
    @POST("account/trips/merge")
    Observable<Response<Trip>> mergeTrips(@Field("trip_keys") List<String> tripKeys);

    /**
     * DELETE on the merge path for one trip key; the response decodes into a list of trips.
     */
    @DELETE("account/trips/merge/{trip_key}")
    Observable<Response<List<Trip>>> unmergeTrip(@Path("trip_key") String tripKey);

    /**
     * The body decodes into ReportWrapper, whose reports list is null when the "reports" key is
     * missing.
     */
    @GET("reports")
    Observable<Response<ReportWrapper>> getReports();

    /**
     * report_id, format and frequency are each optional strings and are omitted when null.
     */
    @FormUrlEncoded
    @POST("user/reports")
    Observable<Response<UserReport>> updateReport(@Field("report_id") String reportId,
                                                  @Field("format") String format,
                                                  @Field("frequency") String frequency);

    @GET("user/reports")
    Observable<Response<UserReportWrapper>> getUserReports();

    @DELETE("user/report/{report_id}")
    Observable<Response<Void>> deleteReport(@Path("report_id") String reportId);

    @GET("account/alertsuggestions")
    Observable<Response<UserAlertConfiguration>> getAlertSuggestions(@Query("partner") String partner,
                                                                     @Query("account_role") String accountRole);

    @GET("report/{id}")
    Observable<Response<Report>> getReport(@Path("id") String reportId);

    /**
     * The two getUser overloads use different URLs: this one hits "user", while the keyed one hits
     * "account/user/{user_key}".
     */
    @GET("user")
    Observable<Response<User>> getUser();

    @GET("account/user/{user_key}")
    Observable<Response<User>> getUser(@Path("user_key") String userKey);

    /**
     * A Completable carries no value. It completes on a 2xx status and otherwise signals an error,
     * since there is no Response wrapper to hold a failed status.
     */
    @DELETE("user/rule/{rule_key}")
    Completable deleteRule(@Path("rule_key") String ruleKey);

    @POST("user/rules")
    Observable<UserRule> addRule(@Body UserRule rule);

    @GET("places")
    Observable<Response<List<Place>>> getPlaces();

    /**
     * fromTime and toTime go through TimeField and activeWeekDays through IntArrayField, so each
     * is sent as one field. For example, 07:05 and [1, 3, 5] become from_time=07:05 and
     * active_weekdays=1,3,5 before URL encoding.
     */
    @FormUrlEncoded
    @POST("places")
    Observable<Response<Place>> addPlace(@Field("category") String category, @Field("name") String name,
                                          @Field("latitude") Double latitude, @Field("longitude") Double longitude,
                                          @Field("address") String address, @Field("radius") Double radius,
                                          @Field("from_time") TimeField fromTime, @Field("to_time") TimeField toTime,
                                          @Field("active_weekdays") IntArrayField activeWeekDays,
                                          @Field("radius_um") String radiusUnitOfMeasure,
                                          @Field("notify_arrival") Boolean notifyArrival,
                                          @Field("notify_departure") Boolean notifyDeparture);

    @DELETE("place/{place_key}")
    Observable<Response<Void>> deletePlace(@Path("place_key") String placeKey);

    /**
     * Sends the same fields as addPlace, aimed at the place in the path.
     */
    @FormUrlEncoded
    @POST("place/{place_key}")
    Observable<Response<Place>> updatePlace(@Path("place_key") String placeKey, @Field("category") String category,
                                             @Field("name") String name, @Field("latitude") Double latitude,
                                             @Field("longitude") Double longitude, @Field("address") String address,
                                             @Field("radius") Double radius, @Field("from_time") TimeField fromTime,
                                             @Field("to_time") TimeField toTime,
                                             @Field("active_weekdays") IntArrayField activeWeekDays,
                                             @Field("radius_um") String radiusUnitOfMeasure,
                                             @Field("notify_arrival") Boolean notifyArrival,
                                             @Field("notify_departure") Boolean notifyDeparture);

    /**
     * Four methods POST to the same user URL with different field sets. Because null fields are
     * omitted, each request carries only the values actually set.
     */
    @FormUrlEncoded
    @POST("user")
    Observable<Response<User>> updateUser(@Field("first_name") String firstName,
                                           @Field("last_name") String lastName,
                                           @Field("primary_phone_id") String primaryPhoneId,
                                           @Field("email") String email,
                                           @Field("sms_phone_number") String smsPhoneNumber,
                                           @Field("account_role") String accountRole,
                                           @Field("group_keys") String[] groupKeys,
                                           @Field("tag_keys") String[] tagKeys,
                                           @Field("app_ids") String[] appIds,
                                           @FieldMap Map<String, String> fields);

    /**
     * Sends only the map's entries. The map must not be null and must not hold null keys or
     * values, or Retrofit throws.
     */
    @FormUrlEncoded
    @POST("user")
    Observable<Response<User>> updateUser(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("user")
    Observable<Response<User>> updateUserLocationTracking(@Field("location_sharing") String locationSharingValue);

    /**
     * latitude and longitude are primitive doubles, so they are always sent; every other reading
     * is boxed and optional. timestamp goes through DateField, so it is sent as UTC yyyy-MM-dd
     * HH:mm:ss.
     */
    @FormUrlEncoded
    @POST("user/location")
    Observable<Response<Void>> updateUserLocation(@Field("latitude") double latitude,
                                                  @Field("longitude") double longitude,
                                                  @Field("altitude") Double altitude,
                                                  @Field("magnetic_heading") Double heading,
                                                  @Field("true_heading") Double trueHeading,
                                                  @Field("accuracy") Double accuracy,
                                                  @Field("accuracy_x") Double accuracyX,
                                                  @Field("accuracy_y") Double accuracyY,
                                                  @Field("accuracy_z") Double accuracyZ,
                                                  @Field("acceleration_x") Double accelerationX,
                                                  @Field("acceleration_y") Double accelerationY,
                                                  @Field("acceleration_z") Double accelerationZ,
                                                  @Field("horizontal_accuracy") Integer horizontalAccuracy,
                                                  @Field("vertical_accuracy") Integer verticalAccuracy,
                                                  @Field("current_speed") Integer currentSpeed,
                                                  @Field("timestamp") DateField timestamp,
                                                  @Field("timezone_offset") Integer timezoneOffset,
                                                  @Field("local_timezone") String localTimezone,
                                                  @Field("daylight_saving_time_flag") Boolean isDaylightSavingTime,
                                                  @Field("device_geocode_reverse_lookup") String address,
                                                  @Field("battery_level") Integer batteryLevel,
                                                  @Field("device_identifier") String deviceId,
                                                  @Field("hardware_info") String hardwareModel,
                                                  @Field("os_info") String osVersion,
                                                  @Field("mobile_app_version") String mobileAppVersion,
                                                  @Field("event") String event);

    /**
     * Sends fields that updateUser lacks, such as marketing_opt_out, partner_name,
     * account_nickname, location_sharing and profile_image.
     */
    @FormUrlEncoded
    @POST("user")
    Observable<Response<User>> addUpdateUser(@Field("first_name") String firstName,
                                              @Field("last_name") String lastName,
                                              @Field("email") String email,
                                              @Field("marketing_opt_out") Boolean marketingOptOut,
                                              @Field("sms_phone_number") String smsPhoneNumber,
                                              @Field("partner_name") String partnerName,
                                              @Field("primary_phone_id") String primaryPhoneId,
                                              @Field("account_nickname") String accountNickname,
                                              @Field("location_sharing") String locationSharing,
                                              @Field("profile_image") String profileImage);

    /**
     * planned_usage repeats once per list element, and setup_complete is rendered by DateField.
     * The preference field names contain a hyphen and are sent exactly as written.
     */
    @FormUrlEncoded
    @POST("account")
    Observable<Response<Account>> updateUserAccount(@Field("nickname") String nickname,
                                                     @Field("street") String street,
                                                     @Field("city") String city,
                                                     @Field("state") String state,
                                                     @Field("zipcode") String zipcode,
                                                     @Field("planned_usage") List<String> plannedUsage,
                                                     @Field("account_type") String accountType,
                                                     @Field("planned_vehicles") Integer plannedVehicleCount,
                                                     @Field("setup_complete") DateField setupComplete,
                                                     @Field("preferences-over_speed_threshold") Integer overSpeedThreshold,
                                                     @Field("preferences-low_fuel_threshold") Integer lowFuelThreshold);

    @GET("accounts")
    Observable<Response<CursoredUserAccountsList>> getUserAccounts(@Query("size") int size, @Query("cursor") String cursor);

    /**
     * Same request as getUserAccounts, returned as a Single that emits one Response.
     */
    @GET("accounts")
    Single<Response<CursoredUserAccountsList>> getUserAccountsOnce(@Query("size") int size, @Query("cursor") String cursor);

    @DELETE("account/vehicle/{vehicle_key}")
    Observable<Response<Void>> deleteVehicle(@Path("vehicle_key") String vehicleKey);

    /**
     * claimDevice and claimDevicePreview POST to the same URL. The preview flag is always sent,
     * and the response decodes as DeviceClaim here and as DeviceClaimPreview there.
     * vehicle_group_key is a single value, while vehicle_tag_keys repeats per element.
     */
    @FormUrlEncoded
    @POST("device/{serial}/claim")
    Observable<Response<DeviceClaim>> claimDevice(@Path("serial") String serial,
                                                  @Field("preview") boolean preview,
                                                  @Field("activation_code") String activationCode,
                                                  @Field("vehicle_nickname") String vehicleNickname,
                                                  @Field("vehicle_odometer") Integer vehicleOdometer,
                                                  @Field("vehicle_odometer_um") String vehicleOdometerUnitOfMeasure,
                                                  @Field("vehicle_primary_user_key") String vehiclePrimaryUserKey,
                                                  @Field("vehicle_group_key") String vehicleGroupKey,
                                                  @Field("vehicle_tag_keys") String[] vehicleTags);

    @FormUrlEncoded
    @POST("device/{serial}/claim")
    Observable<Response<DeviceClaimPreview>> claimDevicePreview(@Path("serial") String serial,
                                                                @Field("activation_code") String activationCode,
                                                                @Field("preview") boolean preview);

    /**
     * Several parameter names differ from the field names they fill: fallbackHardwareSerialNumber
     * is sent as "name" and deviceModel as "info_hardware_version".
     */
    @FormUrlEncoded
    @POST("devices")
    Observable<Response<Device>> createVirtualDevice(@Field("device_type") String deviceType,
                                                     @Field("client_uid") String uniqueClientId,
                                                     @Field("name") String fallbackHardwareSerialNumber,
                                                     @Field("info_app_id") String applicationId,
                                                     @Field("info_app_version") String applicationVersion,
                                                     @Field("info_os_version") String operatingSystemVersion,
                                                     @Field("info_hardware_version") String deviceModel);

    /**
     * The body decodes into GroupsList; getTags below does the same with TagsList.
     */
    @GET("account/groups")
    Single<Response<GroupsList>> getGroups();

    @GET("account/tags")
    Single<Response<TagsList>> getTags();

    /**
     * Wrapper for a body whose list sits under "reports". The field has no initializer, so it
     * stays null when the key is absent. Fields in these nested classes are package-private, so
     * only code in this package reads them directly.
     */
    class UserReportWrapper {
        @SerializedName("reports")
        List<UserReport> reports;
    }

    class ReportWrapper {
        @SerializedName("reports")
        List<Report> reports;
    }

    /**
     * cursor holds the value to pass back as the cursor query parameter to fetch the following
     * page.
     */
    class CursoredUserList {
        @SerializedName("users")
        List<User> users;
        @SerializedName("cursor")
        String cursor;

        /**
         * These constants are static, and Gson skips static fields, so DEFAULT and MAX are never
         * read from or written to the JSON.
         */
        final static int DEFAULT = 10;
        final static int MAX = 50;
    }

    /**
     * The initializer on repairShops runs because Gson builds the object through its no-argument
     * constructor. A body without "shops" therefore leaves an empty list, while an explicit
     * "shops": null still sets the field to null.
     */
    class CursoredRepairShopList {
        @SerializedName("provider")
        String provider;
        @SerializedName("attributions")
        List<String> attributions;
        @SerializedName("shops")
        List<RepairShop> repairShops = new ArrayList<>();
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 10;
        final static int MAX = 200;
    }

    /**
     * Decodes the "accounts" key into userAccounts; a missing key leaves the initialized empty
     * list.
     */
    class CursoredUserAccountsList {
        @SerializedName("accounts")
        List<UserAccount> userAccounts = new ArrayList<>();
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 10;
        final static int MAX = 50;
    }

    /**
     * The notification list starts empty, so a page with no "notifications" key reads as zero
     * items rather than null.
     */
    class CursoredNotificationList {
        @SerializedName("notifications")
        List<Notification> notifications = new ArrayList<>();
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 10;
        final static int MAX = 50;
    }

    /**
     * The trip_points list defaults to empty in the same way. Its DEFAULT of 50 is higher than the
     * user and device lists' 10.
     */
    class CursoredTripPointList {
        @SerializedName("cursor")
        String cursor;
        @SerializedName("trip_points")
        List<TripPoint> tripPoints = new ArrayList<>();

        final static int DEFAULT = 50;
        final static int MAX = 200;
    }

    /**
     * Holds only a trip list with no cursor, unlike CursoredTripList.
     */
    class TripList {
        @SerializedName("trips")
        List<Trip> trips = new ArrayList<>();
    }

    /**
     * The invites field has no initializer, so it is null when the key is absent.
     */
    class CursoredAccountInvitesList {
        @SerializedName("invites")
        List<Invite> invites;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 50;
        final static int MAX = 200;
    }

    class CursoredInvitesList {
        @SerializedName("invites")
        List<Invite> invites;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 50;
        final static int MAX = 200;
    }

    /**
     * This list's DEFAULT is 5, the smallest of the paged wrappers, and its trips list starts
     * empty.
     */
    class CursoredTripList {
        @SerializedName("trips")
        List<Trip> trips = new ArrayList<>();
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 5;
        final static int MAX = 200;
    }

    /**
     * The devices field has no initializer and is null when "devices" is missing.
     */
    class CursoredDeviceList {
        @SerializedName("devices")
        List<Device> devices;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 10;
        final static int MAX = 50;
    }

    /**
     * The schedules field is null when the key is absent, because it has no initializer.
     */
    class CursoredScheduleList {
        @SerializedName("schedules")
        List<Schedule> schedules;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 50;
        final static int MAX = 200;
    }

    class CursoredVehicleLiteList {
        @SerializedName("vehicles")
        List<VehicleLite> vehicles;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 200;
        final static int MAX = 1000;
    }

    /**
     * Full vehicle objects, as opposed to CursoredVehicleLiteList's VehicleLite entries.
     */
    class CursoredVehicleList {
        @SerializedName("vehicles")
        List<Vehicle> vehicles;
        @SerializedName("cursor")
        String cursor;

        final static int DEFAULT = 50;
        final static int MAX = 200;
    }

    /**
     * Implements Serializable and keeps an ArrayList, which is serializable. Java serialization of
     * a wrapper still fails at runtime unless UserApp is serializable too.
     */
    class AppsWrapper implements Serializable {
        @SerializedName("apps")
        private ArrayList<UserApp> apps;

        /**
         * Returns the stored list itself rather than a copy, and null when the body had no "apps"
         * key.
         */
        public List<UserApp> getApps() {
            return apps;
        }
    }

    /**
     * groups starts as an empty list, so a body without "groups" yields no groups instead of null.
     */
    class GroupsList {
        @SerializedName("groups")
        List<Group> groups = new ArrayList<>();
    }

    /**
     * tags starts as an empty list, so a body without "tags" yields no tags instead of null.
     */
    class TagsList {
        @SerializedName("tags")
        List<Tag> tags = new ArrayList<>();
    }

    // Form field value rendered as a UTC "yyyy-MM-dd HH:mm:ss" timestamp.
    class DateField {
        /**
         * Holds the Date exactly as passed; the text is produced only when toString runs.
         */
        private final Date date;

        /**
         * The constructor is package-private, so only code in this package can create a DateField.
         */
        DateField(Date date) {
            this.date = date;
        }

        /**
         * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
         * formatter, created lazily on its first DF.get().
         */
        private static final ThreadLocal<DateFormat> DF = new ThreadLocal<DateFormat>() {
            @Override public DateFormat initialValue() {
                TimeZone utc = TimeZone.getTimeZone("UTC");
                // The quoted space is a literal separator, and Locale.US keeps the digits ASCII
                // whatever the device locale is.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.US);
                // Fixing the zone to UTC makes the output independent of the device's zone: the
                // instant 1970-01-01T00:00:00Z always prints as "1970-01-01 00:00:00".
                formatter.setTimeZone(utc);
                return formatter;
            }
        };

        @Override public String toString() {
            // Retrofit's default field conversion calls toString, so this string is what goes into
            // the form.
            return DF.get().format(date);
        }
    }

    // Form field value rendered as "HH:mm".
    class TimeField {
        /**
         * LocalTime has no date or zone, so the printed value never shifts with time zones.
         */
        private final LocalTime time;

        TimeField(LocalTime time) {
            this.time = time;
        }

        /**
         * Each thread gets its own Joda formatter, built on that thread's first TF.get().
         */
        private static final ThreadLocal<DateTimeFormatter> TF = new ThreadLocal<DateTimeFormatter>() {
            @Override public DateTimeFormatter initialValue() {
                // HH is the 24-hour clock and only hours and minutes are printed: 7:05:30 pm
                // becomes "19:05" and the seconds are dropped.
                return DateTimeFormat.forPattern("HH:mm");
            }
        };

        @Override public String toString() {
            // This is the text Retrofit sends as from_time or to_time.
            return TF.get().print(time);
        }
    }

    // Form field value rendered as a comma-separated list.
    class IntArrayField {
        /**
         * Must not be null, because toString calls size() on it.
         */
        private final List<Integer> intList;

        /**
         * Stores the list as passed, so later changes to that list change the text produced
         * afterwards.
         */
        IntArrayField(List<Integer> intList) {
            this.intList = intList;
        }

        @Override public String toString() {
            StringBuilder builder = new StringBuilder();
            // Walks the list by index; an empty list skips the loop and yields "".
            for (int i = 0; i < intList.size(); i++) {
                // A null element is appended as the text "null", since StringBuilder prints a null
                // Integer that way.
                builder.append(intList.get(i));
                // The comma is added after every element except the last, so [1, 3, 5] yields
                // "1,3,5" with no trailing comma.
                if (i != intList.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
    }

}
