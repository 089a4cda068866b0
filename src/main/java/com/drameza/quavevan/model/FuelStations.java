/*
 * Finds fuel stations near a location through Inrix calls and caches the result. It keeps the last
 * station list, the location it was fetched for, the device id and the auth token in static fields
 * shared by all callers. A new query point refetches only when it is more than 500 m from that
 * cached center. An expired token is renewed before the fetch. getFuelStationsNear and
 * getFuelStationsForFuel both go through the same cached lookup, the second also filtering by fuel
 * type. Helpers pick a brand logo and format prices.
 */
package com.drameza.quavevan.model;

import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.R;
import com.drameza.quavevan.network.Inrix;
import com.drameza.quavevan.network.QuavevanNetworkException;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.money.Money;
import org.joda.money.format.MoneyFormatter;
import org.joda.money.format.MoneyFormatterBuilder;

import rx.Observable;

import timber.log.Timber;

import static java.lang.Math.cos;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class FuelStations {

    /**
     * Mean Earth radius in meters, so estimatedShortDistance returns meters.
     */
    static final double earthRadius = 6371000;

    /**
     * Distance in meters that a query point must exceed from the cached center before a refetch.
     */
    private static final int seperation = 500;
    private static LatLng center;
    private static String deviceId;
    private static Inrix.AuthToken authToken;
    private static List<Inrix.FuelStation> fuelStations;

    /**
     * Exact, case-sensitive brand keys mapped to logo drawables.
     */
    private static HashMap<String, Integer> fuelStationImagesList = new HashMap<String, Integer>() {{
        put("ALLGUTH", R.drawable.allguth_logo);
        put("ESSO", R.drawable.esso_logo);
        put("ARAL", R.drawable.aral_logo);
        put("BRAVIA", R.drawable.bavaria_logo);
        put("SUNOCO", R.drawable.sunoco_logo);
        put("SHELL", R.drawable.shell_logo);
        put("BP", R.drawable.bp_logo);
    }};

    /**
     * Prints the localized currency symbol followed by the localized amount.
     */
    private static MoneyFormatter moneyFormatter = new MoneyFormatterBuilder()
            .appendCurrencySymbolLocalized()
            .appendAmountLocalized()
            .toFormatter();

    public static Observable<List<Inrix.FuelStation>> getFuelStationsNear(LatLng location) {
        // fromCallable defers the lookup until subscription, and a thrown QuavevanNetworkException
        // reaches subscribers as onError.
        return Observable.fromCallable(() -> getFuelStations(location));
    }

    private static List<Inrix.FuelStation> getFuelStations(LatLng location) throws QuavevanNetworkException {
        if (fuelStations == null) {
            // The device id is looked up only here; the refetch branch reuses the cached one.
            if (deviceId == null)
                deviceId = Inrix.getInrixDeviceId();
            if (authToken == null || authToken.isExpired())
                authToken = Inrix.getInrixDeviceToken(deviceId);
            fuelStations = Inrix.getFuelStationsInRadius(authToken.getToken(), location);
            Timber.d("Received %d fuel stations", fuelStations.size());
            // Cache and center change only after a fetch returns, so a thrown
            // QuavevanNetworkException keeps the old values. On the first call this leaves the list
            // null, and the next call retries.
            center = location;
        } else {
            // refetch only once the location has moved far enough from the last query
            if (estimatedShortDistance(location, FuelStations.center) > seperation) {
                if (authToken == null || authToken.isExpired())
                    authToken = Inrix.getInrixDeviceToken(deviceId);
                fuelStations = Inrix.getFuelStationsInRadius(authToken.getToken(), location);
                Timber.d("Received %d fuel stations", fuelStations.size());
                center = location;
            }
        }
        return fuelStations;
    }

    // equirectangular approximation of the distance in meters
    static double estimatedShortDistance(LatLng p1, LatLng p2) {
        // For example, two points on the equator 0.01° of longitude apart give toRadians(0.01) ≈
        // 0.0001745 with cos(0) = 1, so about 1112 m. That is over the 500 m threshold and
        // triggers a refetch.
        double dlong = toRadians(p1.longitude - p2.longitude) * cos(toRadians((p1.latitude + p2.latitude) * .5));
        double dlat = toRadians(p1.latitude - p2.latitude);
        return earthRadius * sqrt((dlong * dlong) + (dlat * dlat));
    }


    /**
     * Always returns a new list. It is empty when nothing is cached or no station offers fuelType,
     * and the fetch's exception passes through to the caller.
     */
    public static List<Inrix.FuelStation> getFuelStationsForFuel(LatLng location, String fuelType) throws QuavevanNetworkException {
        List<Inrix.FuelStation> allStations = getFuelStations(location);
        List<Inrix.FuelStation> fuelStations;
        if (ListUtils.isEmpty(allStations)) {
            fuelStations = new ArrayList<>();
        } else {
            fuelStations = new ArrayList<>();
            for (Inrix.FuelStation station : allStations) {
                if (station.isFuelTypeAvailable(fuelType))
                    fuelStations.add(station);
            }
        }

        return fuelStations;
    }

    /**
     * A brand with no entry, including a null brand, falls back to the generic gas station icon.
     */
    public static int getStationImage(Inrix.FuelStation station) {
        if (fuelStationImagesList.containsKey(station.getBrand())) {
            return fuelStationImagesList.get(station.getBrand());
        } else {
            return R.drawable.ic_gas_station_24dp;
        }
    }

    /**
     * Print money in desired customized formatter
     */
    public static String getFormattedCost(Money money) {
        // A zero amount is shown as "--" instead of a formatted zero price.
        if (money.isZero())
            return "--";
        return moneyFormatter.print(money);
    }

}
