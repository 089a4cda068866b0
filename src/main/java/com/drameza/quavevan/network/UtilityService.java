package com.drameza.quavevan.network;

import com.drameza.quavevan.entities.VehiclePortLocation;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Utility-like apis used to gather vehicle information from the server
 */
public interface UtilityService {

    /**
     * Returns a list of supported vehicle years
     * @return
     */
    @GET("vehicles/years")
    Observable<Response<List<String>>> getVehicleYears();

    /**
     * Returns a list of supported vehicle makes for the given year
     * @param year
     * @return
     */
    @GET("vehicles/{year}")
    Observable<Response<List<String>>> getVehicleYearMakes(@Path("year") String year);

    /**
     * Returns a list of supported vehicle models for the given year and make
     * @param year
     * @return
     */
    @GET("vehicles/{year}/{make}")
    Observable<Response<List<String>>> getVehicleYearMakeModels(@Path("year") String year, @Path("make") String make);

    /**
     * Returns a list of supported vehicle models trims for the given year, make and model
     * @param year
     * @return
     */
    @GET("vehicles/{year}/{make}/{model}")
    Observable<Response<List<String>>> getVehicleYearMakeModelTrims(
            @Path("year") String year,
            @Path("make") String make,
            @Path("model") String model);

    /**
     * Returns the vehicle trim details for the given year, make and model
     * @param year
     * @return
     */
    @GET("compatibility")
    Observable<Response<VehiclePortLocation>> getVehicleTrimDetail(
            @Query("year") String year,
            @Query("make") String make,
            @Query("model") String model);
    /**
     * Returns the vehicle trim details for the given year, make, model and trim
     * @param year
     * @return
     */
    @GET("vehicles/{year}/{make}/{model}/{trim}")
    Observable<Response<VehiclePortLocation>> getVehicleTrimDetail(
            @Path("year") String year,
            @Path("make") String make,
            @Path("model") String model,
            @Path("trim") String trim);

}
