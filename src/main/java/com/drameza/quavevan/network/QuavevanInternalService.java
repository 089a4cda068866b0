/*
 * Declares the Retrofit HTTP API for the internal endpoints: event logging, a year/make/model/trim
 * vehicle lookup, driving trends, scores and insights, and offers, locations and user profiles.
 * The nested classes are the Gson shapes of the JSON envelopes the server returns. Each relative
 * path is resolved against the base URL of whichever Retrofit instance builds the implementation.
 * Every call returns an RxJava 1 Observable that issues the request when subscribed to. Methods
 * whose result is wrapped in Response let callers inspect the HTTP status and error body
 * themselves, while the two that return the body directly emit an error for non-2xx statuses. The
 * vehicle lookups form a chain in which each path extends the previous one with a value chosen
 * from its list.
 */
package com.drameza.quavevan.network;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.entities.DrivingScore;
import com.drameza.quavevan.entities.DrivingTrends;
import com.drameza.quavevan.entities.VehicleTrim;
import com.drameza.quavevan.entities.insight.DriverInsights;
import com.drameza.quavevan.entities.insight.VehicleInsights;
import com.drameza.quavevan.entities.offers.Country;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferApp;
import com.drameza.quavevan.entities.offers.OfferFeedback;
import com.drameza.quavevan.entities.offers.OfferLocation;
import com.drameza.quavevan.entities.offers.OfferResponse;
import com.drameza.quavevan.entities.offers.UserProfile;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface QuavevanInternalService {


    /**
     * Sends the fields as an application/x-www-form-urlencoded body, and Retrofit leaves out any
     * field whose value is null rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("event/log")
    Observable<Void> logEvent(@Field("event_type") String eventType, @Field("app_name") String appName, @Field("app_version") String appVersion,
                              @Field("platform") String platform, @Field("os") String os, @Field("os_version") String osVersion,
                              @Field("user_keystr") String userKeyStr, @Field("partner") String partner,
                              @Field("parameter") String parameter);


    /**
     * First step of the vehicle chain: it takes no arguments and yields the model years as
     * strings.
     */
    @GET("vehicle/dataone/getYears")
    Observable<StringListResponse> getVehicleYears();

    /**
     * A null year makes Retrofit throw IllegalArgumentException while building the request,
     * because path values may not be null.
     */
    @GET("vehicle/dataone/{year}")
    Observable<Response<StringListResponse>> getVehicleYearMakes(@Path("year") String year);

    /**
     * Retrofit URL-encodes path values, so a make containing a space, such as Land Rover, reaches
     * the server percent-encoded.
     */
    @GET("vehicle/dataone/{year}/{make}")
    Observable<Response<StringListResponse>> getVehicleYearMakeModels(@Path("year") String year, @Path("make") String make);

    @GET("vehicle/dataone/{year}/{make}/{model}")
    Observable<Response<StringListResponse>> getVehicleYearMakeModelTrims(@Path("year") String year, @Path("make") String make, @Path("model") String model);

    /**
     * At the trim level the result is a VehicleTrimWrapper of trim details instead of another list
     * of strings.
     */
    @GET("vehicle/dataone/{year}/{make}/{model}/{trim}")
    Observable<Response<VehicleTrimWrapper>> getVehicleTrimDetail(@Path("year") String year,
                                                                  @Path("make") String make,
                                                                  @Path("model") String model,
                                                                  @Path("trim") String trim);

    /**
     * Retrofit's string conversion turns the LocalDate values into path text. A null header value,
     * including Accept-Language, is left out of the request.
     */
    @GET("user/trends/{start_date}/{end_date}")
    Observable<Response<DrivingTrends>> getDrivingTrends(@Header("entity-key-str") String vehicleEntityKeyStr,
                                                         @Path("start_date") LocalDate startDate,
                                                         @Path("end_date") LocalDate endDate,
                                                         @Header("Accept-Language") String acceptLanguage);

    @GET("user/scores/{start_date}")
    Observable<Response<DrivingScoreWrapper>> getUserDrivingScores(@Header("entity-key-str") String userEntityKeyStr,
                                                                   @Path("start_date") LocalDate startDate);

    /**
     * Null query values, such as a missing grain, are dropped from the URL, so the server sees
     * that parameter as absent.
     */
    @GET("insights/trip/{accountKey}/vehicle/{vehicleKey}")
    Observable<Response<VehicleInsights>> getInsightsForVehicle(
            @Path("accountKey") String accountKey,
            @Path("vehicleKey") String vehicleKey,
            @Query("startDate") LocalDate startDate,
            @Query("endDate") LocalDate endDate,
            @Query("grain") String grain);

    @GET("insights/trip/{accountKey}/driver/{driverKey}")
    Observable<Response<DriverInsights>> getInsightsForDriver(
            @Path("accountKey") String accountKey,
            @Path("driverKey") String driverKey,
            @Query("startDate") LocalDate startDate,
            @Query("endDate") LocalDate endDate,
            @Query("grain") String grain);

    @GET("offer/specials")
    Observable<Response<OffersWrapper>> getOffers(@Header("entity-key-str") String vehicleEntityKeyStr);

    @GET("offer/specials/{offer_id}")
    Observable<Response<OfferWrapper>> getOffer(@Header("entity-key-str") String vehicleEntityKeyStr,
                                                @Path("offer_id") String offerId);

    @GET("offer/audit/feedback/{offer_id}")
    Observable<Response<OfferFeedbackWrapper>> getOfferFeedback(@Path("offer_id") String offerId);

    @GET("locations/countries")
    Observable<Response<CountryWrapper>> getOfferLocationCountries();

    /**
     * The Double coordinates become path segments through their string form, so 40.5 and -73.25
     * give locations/{offer_id}/40.5/-73.25.
     */
    @GET("locations/{offer_id}/{lat}/{lng}")
    Observable<Response<OfferLocationWrapper>> getOfferLocations(@Path("offer_id") String offerId,
                                                                 @Path("lat") Double lat,
                                                                 @Path("lng") Double lng);


    /**
     * The key travels in a header spelled entity_keystr, unlike entity-key-str elsewhere, and
     * header names are sent exactly as written.
     */
    @GET("user/profile/key")
    Observable<Response<UserProfileWrapper>> getOfferUserProfile(@Header("entity_keystr") String entityKeyStr);

    /**
     * POST creates the profile and the PUT below replaces it, both sending the same UserProfile
     * type as a JSON body.
     */
    @POST("user/profile")
    Observable<Response<Void>> newOfferUserProfile(@Body UserProfile userProfile);

    @PUT("user/profile")
    Observable<Response<Void>> updateOfferUserProfile(@Body UserProfile userProfile);

    /**
     * With no body parameter, Retrofit sends an empty body with this PUT.
     */
    @PUT("offer/audit/offerAccepted/{offer_id}")
    Observable<Response<OfferResponse>> acceptOffer(@Header("entity-key-str") String vehicleEntityKeyStr, @Path("offer_id") String offerId);

    /**
     * The rating travels as an HTTP header rather than in a body, and the reply comes back as an
     * offer audit record.
     */
    @PUT("offer/audit/rating/{offer_id}")
    Observable<Response<OfferRatingWrapper>> putOfferRating(@Path("offer_id") String offerId, @Header("entity-key-str") String entityKeyStr,
                                                            @Header("rating") String rating);

    /**
     * The partner name selects the path, and the offer id and entity key go in headers spelled
     * offerId and entityKeyStr. OfferApp becomes the JSON body.
     */
    @POST("partner/{partner_name}")
    Observable<Response<OfferResponse>> applyPartnerOffer(@Path("partner_name") String partnerName, @Header("offerId") String offerId,
                                                          @Header("entityKeyStr") String entityKeyStr, @Body OfferApp offerApp);

    /**
     * Envelope for every lookup that returns plain strings: an ok flag plus the results array,
     * which is mapped to list.
     */
    class StringListResponse {

        @SerializedName("ok")
        private Boolean ok;

        @SerializedName("results")
        private List<String> list;

        /**
         * Unboxes the Boolean, so it throws NullPointerException if the JSON carried no ok key.
         */
        public boolean isOk() {
            return ok;
        }

        public List<String> getList() {
            return list;
        }
    }

    /**
     * Envelope for the trim detail call. Because ok is a primitive, a missing ok key reads as
     * false.
     */
    class VehicleTrimWrapper {

        @SerializedName("ok")
        private boolean ok;

        @SerializedName("results")
        private List<VehicleTrim> results;

        public List<VehicleTrim> getTrims() {
            return results;
        }

        /**
         * This is the only setter among the envelopes, and getTrims returns whatever list was last
         * set here or parsed.
         */
        public void setResults(List<VehicleTrim> results) {
            this.results = results;
        }

        public boolean getOk() {
            return ok;
        }

        /**
         * Holds a link's rel, type and href strings as read from JSON, and each getter returns
         * null for an absent key.
         */
        public static class Links {

            @SerializedName("rel")
            private String rel;

            @SerializedName("type")
            private String type;

            @SerializedName("href")
            private String href;

            public String getRel() {
                return rel;
            }

            public String getType() {
                return type;
            }

            public String getHref() {
                return href;
            }
        }

    }

    /**
     * getSuccess returns the boxed flag, which is null when the key is missing, so callers must
     * check it before unboxing.
     */
    class DrivingScoreWrapper {
        @SerializedName("success")
        private Boolean success;

        @SerializedName("scores")
        private List<DrivingScore> scores;

        public Boolean getSuccess() {
            return success;
        }

        public List<DrivingScore> getScores() {
            return scores;
        }
    }

    /**
     * Each envelope from here on pairs a payload with a success flag, and Gson leaves either one
     * null if its key is absent.
     */
    class OffersWrapper {
        @SerializedName("specialOffers")
        private List<Offer> specialOffers;

        @SerializedName("success")
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public List<Offer> getSpecialOffers() {
            return specialOffers;
        }
    }


    class OfferWrapper {
        @SerializedName("offer")
        private Offer offer;

        @SerializedName("success")
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public Offer getOffer() {
            return offer;
        }
    }

    class OfferFeedbackWrapper {
        @SerializedName("feedback")
        OfferFeedback feedback;

        @SerializedName("success")
        Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public OfferFeedback getFeedback() {
            return feedback;
        }
    }

    /**
     * Uses the same OfferFeedback type as the feedback envelope but reads it from the offerAudit
     * key.
     */
    class OfferRatingWrapper {
        @SerializedName("offerAudit")
        OfferFeedback offerAudit;

        @SerializedName("success")
        Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public OfferFeedback getOfferAudit() {
            return offerAudit;
        }
    }

    /**
     * Declares Serializable so it can pass through Java serialization, which also requires each
     * Country in the list to be serializable.
     */
    class CountryWrapper implements Serializable {
        @SerializedName("countries")
        private List<Country> countries;

        @SerializedName("success")
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public List<Country> getCountries() {
            return countries;
        }
    }

    class OfferLocationWrapper {
        @SerializedName("locations")
        List<OfferLocation> locations;

        @SerializedName("success")
        Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public List<OfferLocation> getLocations() {
            return locations;
        }

    }

    /**
     * Read by getOfferUserProfile. The same UserProfile type is the body of the create and update
     * calls.
     */
    class UserProfileWrapper {
        @SerializedName("userProfile")
        private UserProfile userProfile;

        @SerializedName("success")
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }
    }
}
