/*
 * Keeps a local database copy of the light vehicle list in step with the server and exposes it as
 * a stream. refreshLiteVehicleList fetches the list, converts it to persistence objects and writes
 * it only when its hash differs from the one kept in the "cache_db" preferences under
 * "vehicle_lite". A write also queues vehicle indexing. getLiteVehicleList reads the database rows
 * back as entity objects through one shared, replaying stream. clearCache wipes both the tables
 * and the stored hash.
 */
package com.drameza.quavevan.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.persistence.AppDatabase;
import com.drameza.quavevan.services.VehicleIndexJobIntentService;
import com.drameza.quavevan.utils.ListUtils;
import com.jakewharton.rx.ReplayingShare;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class CacheModel {

    /**
     * The hash is removed along with the tables so that the next refresh cannot match the old hash
     * and skip writing into the now empty database. The work runs on a new thread, so it has not
     * finished when this method returns.
     */
    public static void clearCache() {
        new Thread(() -> {
            AppDatabase.getDatabase(QuavevanApplication.getInstance()).clearAllTables();
            getPreferences().edit().remove("vehicle_lite").apply();
        }).start();
    }

    /**
     * ReplayingShare lets all subscribers share one database subscription, and a late subscriber
     * receives the latest list at once.
     */
    public static Flowable<List<VehicleLite>> getLiteVehicleList() {
        return AppDatabase.getDatabase(QuavevanApplication.getInstance()).getDao()
                .getAllVehiclesFlowable()
                .map(CacheModel::mapFromDatabase)
                .map(DataModel::shareVehicleLite)
                .compose(ReplayingShare.instance());
    }

    public static Completable refreshLiteVehicleList() {
        return QuavevanRetrofit.getVehiclesLite()
                .map(CacheModel::mapFromNetwork)
                .flatMapCompletable(vehicles -> {
                    // The write runs synchronously inside the chain, so an exception from it ends
                    // the Completable with an error.
                    writeLiteVehiclesListIfChanged(vehicles);
                    return Completable.complete();
                });
    }

    private static SharedPreferences getPreferences() {
        return QuavevanApplication.getInstance()
                .getSharedPreferences("cache_db", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a missing key rather than the 0 default, so a first refresh can never match
     * a stored value.
     */
    private static Integer getStoredHash(String key) {
        SharedPreferences preferences = getPreferences();
        if (preferences.contains(key)) {
            return preferences.getInt(key, 0);
        }
        return null;
    }

    private static void saveStoredHash(String key, int hash) {
        getPreferences().edit().putInt(key, hash).apply();
    }

    private static void writeLiteVehiclesListIfChanged(List<com.drameza.quavevan.persistence.VehicleLite> vehicles) {
        // On the first run the stored value is null, Integer.equals(null) is false, and the list
        // is written. The list hashCode depends on each element's hashCode and on element order.
        if (Integer.valueOf(vehicles.hashCode()).equals(getStoredHash("vehicle_lite"))) return;
        AppDatabase.getDatabase(QuavevanApplication.getInstance()).getDao()
                .replaceVehicles(vehicles);
        VehicleIndexJobIntentService.enqueueVehicleIndexing(QuavevanApplication.getInstance());
        // The hash is saved only after the replace and the enqueue, so if replaceVehicles throws,
        // nothing is saved and the next refresh tries the write again.
        saveStoredHash("vehicle_lite", vehicles.hashCode());
    }

    /**
     * Consumes the input by removing from the front until ListUtils.isEmpty reports it empty, so
     * the caller's list ends up empty and the order is kept.
     */
    public static List<VehicleLite> mapFromDatabase(List<com.drameza.quavevan.persistence.VehicleLite> vehicles) {
        List<VehicleLite> list = new ArrayList<>();
        while (!ListUtils.isEmpty(vehicles)) {
            list.add(new VehicleLite(vehicles.remove(0)));
        }
        return list;
    }

    /**
     * Same draining conversion in the opposite direction; the list passed in is emptied.
     */
    public static List<com.drameza.quavevan.persistence.VehicleLite> mapFromNetwork(List<VehicleLite> vehicles) {
        List<com.drameza.quavevan.persistence.VehicleLite> list = new ArrayList<>();
        while (!ListUtils.isEmpty(vehicles)) {
            list.add(new com.drameza.quavevan.persistence.VehicleLite(vehicles.remove(0)));
        }
        return list;
    }

}
