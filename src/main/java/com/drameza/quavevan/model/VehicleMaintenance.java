/*
 * Keeps per-vehicle, in-memory caches of maintenance actions and maintenance history items in
 * front of the QuavevanRetrofit calls. Each public query is wrapped in Observable.defer, so the
 * cache is checked when a subscriber subscribes, not when the Observable is built. Fetched action
 * lists are sorted by urgency for the vehicle's odometer and stored; key lookups read that stored
 * list, fetching it first when absent. Writes go to the server first, and only the object the
 * server returns is put into the cached lists. Several write and lookup paths expect the vehicle's
 * list to be cached already by an earlier fetch.
 */
package com.drameza.quavevan.model;

import android.text.TextUtils;

import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.maintenence.MaintenanceHistoryItem;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VehicleMaintenance {

    /**
     * History items per vehicle key, stored as fetched and then edited in place by the add, update
     * and delete methods below.
     */
    private static HashMap<String, List<MaintenanceHistoryItem> > vehicleHistoryItems = new HashMap<>();
    /**
     * Action lists per vehicle key, kept in descending urgency order by sort(list, odometer).
     */
    private static HashMap<String, List<MaintenanceAction>> vehicleMaintenanceActions = new HashMap<>();

    /**
     * ANY accepts a cached list when one exists; LATEST always goes to the server and overwrites
     * the cache.
     */
    public enum DataStatus {
        ANY,
        LATEST
    }

    /**
     * Emits the cached list for ANY on a hit; otherwise fetches, sorts, stores and emits the
     * server list, so later ANY callers get the same list instance.
     */
    public static Observable<List<MaintenanceAction>> getMaintenanceActions(final String vehicleKey, DataStatus status) {
        return Observable.defer(() -> {
            // Return the cached list if we are not looking to find the latest data and we
            // already have some data.
            if (status == DataStatus.ANY && vehicleMaintenanceActions.containsKey(vehicleKey)) {
                return Observable.just(vehicleMaintenanceActions.get(vehicleKey));
            } else {
                return QuavevanRetrofit.getMaintenanceActions(vehicleKey)
                        .map(mmaList -> {
                            // Sorting happens before the put, so the cache only ever holds
                            // urgency-ordered lists.
                            sort(mmaList, DataModel.getVehicleOdometerIfLoaded(vehicleKey));
                            vehicleMaintenanceActions.put(vehicleKey, mmaList);
                            return mmaList;
                        });
            }
        });
    }

    /**
     * There is no LATEST option here, so once a vehicle's history is cached it changes only
     * through the add, update and delete methods in this class.
     */
    public static Observable<List<MaintenanceHistoryItem>> getMaintenanceHistory(final String vehicleKey){
        return Observable.defer(() -> {
            if(vehicleHistoryItems.containsKey(vehicleKey)){
                return Observable.just(vehicleHistoryItems.get(vehicleKey));
            } else {
                return QuavevanRetrofit.getMaintenanceHistory(vehicleKey)
                        .map(mmiList -> {
                            vehicleHistoryItems.put(vehicleKey, mmiList);
                            return mmiList;
                        });
            }
        });
    }

    /**
     * Newest serviced date first: comparing rhs to lhs reverses natural order, so an item serviced
     * later sorts ahead of one serviced earlier.
     */
    private static List<MaintenanceHistoryItem> sort(List<MaintenanceHistoryItem> mmiList){
        Collections.sort(mmiList, (lhs, rhs) -> rhs.getServicedDate().compareTo(lhs.getServicedDate()));
        return mmiList;
    }

    /**
     * Highest urgency first. With scores 0.2 and 0.9, lhs=0.2 is less, so the comparator returns 1
     * and 0.9 moves ahead. Equal scores return 0, and Collections.sort is stable, so ties keep
     * their existing order.
     */
    private static List<MaintenanceAction> sort(List<MaintenanceAction> mmaList, final Integer odometer) {
        Collections.sort(mmaList, (lhs, rhs) -> {
            double lhsScore = lhs.urgencyScoreForVehicleMiles(odometer);
            double rhsScore = rhs.urgencyScoreForVehicleMiles(odometer);
            if (lhsScore == rhsScore) {
                return 0;
            } else if (lhsScore < rhsScore) {
                return 1;
            } else {
                return -1;
            }
        });
        return mmaList;
    }

    /**
     * Actions with a null car maintenance action key are skipped and never match; a miss returns
     * null, which callers emit as a null item rather than an error.
     */
    private static MaintenanceAction findByCarMaintenanceActionKey(List<MaintenanceAction> mmaList,
                                                                   String carMaintenanceActionKey) {
        for (MaintenanceAction action : mmaList) {
            if (action.getCarMaintenanceActionKey() != null
                    && action.getCarMaintenanceActionKey().equals(carMaintenanceActionKey)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Unlike the lookup above, there is no null check, so every cached action is expected to carry
     * a maintenance action key.
     */
    private static MaintenanceAction findByMaintenanceActionKey(List<MaintenanceAction> mmaList,
                                                                String maintenanceActionKey) {
        for (MaintenanceAction action : mmaList) {
            if (action.getMaintenanceActionKey().equals(maintenanceActionKey)) {
                return action;
            }
        }
        return null;
    }

    /**
     * On a cache hit with ANY the lookup is synchronous; otherwise a LATEST fetch refreshes the
     * cache and the search runs on the freshly stored list.
     */
    public static Observable<MaintenanceAction> getMaintenanceActionByCarMaintenanceActionKey(String vehicleKey,
                                                                                               String carMaintenanceActionKey,
                                                                                               DataStatus status) {
        return Observable.defer(() -> {
            if(vehicleMaintenanceActions.containsKey(vehicleKey) && status == DataStatus.ANY){
                return Observable.just(findByCarMaintenanceActionKey(vehicleMaintenanceActions.get(vehicleKey), carMaintenanceActionKey));
            }
            return getMaintenanceActions(vehicleKey, DataStatus.LATEST)
                    .concatMap(new Func1<List<MaintenanceAction>, Observable<MaintenanceAction>>() {
                        @Override
                        public Observable<MaintenanceAction> call(List<MaintenanceAction> actions) {
                            // The cached entry read here is the same list just emitted, because
                            // getMaintenanceActions stores it before emitting.
                            return Observable.just(findByCarMaintenanceActionKey(vehicleMaintenanceActions.get(vehicleKey), carMaintenanceActionKey));
                        }
                    });
        });
    }

    /**
     * No status parameter: any cached list is used, and the ANY fetch below only runs when the
     * vehicle has nothing cached yet.
     */
    public static Observable<MaintenanceAction> getMaintenanceActionByMaintenanceActionKey(String vehicleKey,
                                                                                           String maintenanceActionKey) {
        return Observable.defer(() -> {
            if(vehicleMaintenanceActions.containsKey(vehicleKey)){
                return Observable.just(findByMaintenanceActionKey(vehicleMaintenanceActions.get(vehicleKey), maintenanceActionKey));
            }
            return getMaintenanceActions(vehicleKey, DataStatus.ANY)
                    .concatMap(new Func1<List<MaintenanceAction>, Observable<MaintenanceAction>>() {
                        @Override
                        public Observable<MaintenanceAction> call(List<MaintenanceAction> actions) {
                            return Observable.just(findByMaintenanceActionKey(vehicleMaintenanceActions.get(vehicleKey), maintenanceActionKey));
                        }
                    });
        });
    }

    /**
     * A null car maintenance action key means the action is not yet attached to the car, so it is
     * added; otherwise it is updated. Both replies go through replaceMaintenanceAction.
     */
    public static Observable<MaintenanceAction> updateMaintenanceAction(String vehicleKey, MaintenanceAction action){
        return Observable.defer(() -> {
            if(action.getCarMaintenanceActionKey() == null){
                return QuavevanRetrofit.addMaintenanceAction(vehicleKey, action)
                        .map(mma -> replaceMaintenanceAction(vehicleKey, mma));
            } else {
                return QuavevanRetrofit.updateMaintenanceAction(vehicleKey, action)
                        .map(mma -> replaceMaintenanceAction(vehicleKey, mma));
            }
        });
    }

    /**
     * Needs the vehicle's action list to be cached. Replaces the first entry whose maintenance
     * action key matches the server's reply; with no match the list is left as is but still
     * re-sorted, and the reply is returned without being added.
     */
    private static MaintenanceAction replaceMaintenanceAction(String vehicleKey, MaintenanceAction action){
        List<MaintenanceAction> mmaList = vehicleMaintenanceActions.get(vehicleKey);
        for(int i = 0; i < mmaList.size(); i++){
            if(mmaList.get(i).getMaintenanceActionKey().equals(action.getMaintenanceActionKey())){
                mmaList.set(i, action);
                break;
            }
        }
        // Re-sort, because the replaced action can have a different urgency score and move
        // position.
        sort(mmaList, DataModel.getVehicleOdometerIfLoaded(vehicleKey));
        return action;
    }

    /**
     * Linear search by item key; returns null when no item matches.
     */
    private static MaintenanceHistoryItem findMaintenanceHistory(List<MaintenanceHistoryItem> mmiList,
                                                                 String carMaintenanceHistoryKey){
        for(MaintenanceHistoryItem item : mmiList){
            if(item.getKey().equals(carMaintenanceHistoryKey)){
                return item;
            }
        }
        return null;
    }

    /**
     * A null or empty action key returns the whole history; otherwise a new filtered list is
     * emitted and the cached list is untouched.
     */
    public static Observable<List<MaintenanceHistoryItem>> getMaintenanceHistory(final String vehicleKey,
                                                                                 final String carMaintenanceActionKey){
        if(TextUtils.isEmpty(carMaintenanceActionKey)){
            return VehicleMaintenance.getMaintenanceHistory(vehicleKey);
        } else {
            return VehicleMaintenance.getMaintenanceHistory(vehicleKey).map(mmiList -> {
                List<MaintenanceHistoryItem> history = new ArrayList<>();
                for(MaintenanceHistoryItem item : mmiList){
                    // Each cached item is expected to have a non-null car maintenance action key
                    // here.
                    if(item.getCarMaintenanceActionKey().equals(carMaintenanceActionKey)){
                        history.add(item);
                    }
                }
                return history;
            });
        }
    }

    /**
     * Reads the cached history when present, otherwise fetches (and caches) it first; a missing
     * key emits null.
     */
    public static Observable<MaintenanceHistoryItem> getMaintenanceHistoryItem(String vehicleKey,
                                                                               String carMaintenanceHistoryKey){
        return Observable.defer(() -> {
            if(vehicleHistoryItems.containsKey(vehicleKey)){
                return Observable.just(findMaintenanceHistory(vehicleHistoryItems.get(vehicleKey), carMaintenanceHistoryKey));
            }
            return getMaintenanceHistory(vehicleKey).concatMap(new Func1<List<MaintenanceHistoryItem>, Observable<MaintenanceHistoryItem>>() {
                @Override
                public Observable<MaintenanceHistoryItem> call(List<MaintenanceHistoryItem> maintenanceHistoryItems) {
                    return Observable.just(findMaintenanceHistory(maintenanceHistoryItems,carMaintenanceHistoryKey));
                }
            });
        });
    }

    /**
     * Synchronous and cache-only: needs the vehicle's actions already loaded. Builds a new,
     * unsaved history item from the matching action's key and summary, or returns null when none
     * matches.
     */
    public static MaintenanceHistoryItem getNewMaintenanceHistoryItem(String vehicleKey,
                                                                      String carMaintenanceActionKey){
        List<MaintenanceAction> mmaList = vehicleMaintenanceActions.get(vehicleKey);
        for(MaintenanceAction mma : mmaList){
            if(mma.getCarMaintenanceActionKey() != null
                    && mma.getCarMaintenanceActionKey().equals(carMaintenanceActionKey)){
                return new MaintenanceHistoryItem(mma.getCarMaintenanceActionKey(), mma.getSummary());
            }
        }
        return null;
    }

    /**
     * The server delete runs first; only on success is the first cached item with that key
     * removed, and the Observable emits a single null.
     */
    public static Observable<Void> deleteMaintenanceHistoryItem(String vehicleKey,
                                                                String carMaintenanceHistoryKey){
        return Observable.defer(() -> QuavevanRetrofit.deleteMaintenanceHistoryItem(vehicleKey, carMaintenanceHistoryKey)
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        // Needs the vehicle's history to be cached, since the list is read without
                        // a null check.
                        List<MaintenanceHistoryItem> history = vehicleHistoryItems.get(vehicleKey);
                        for (int i = 0; i < history.size(); i++) {
                            if (history.get(i).getKey().equals(carMaintenanceHistoryKey)) {
                                history.remove(i);
                                break;
                            }
                        }
                        return null;
                    }
                }));
    }

    public static Observable<MaintenanceHistoryItem> addUpdateMaintenanceHistoryItem(String vehicleKey,
                                                                                    MaintenanceHistoryItem item){
        return Observable.defer(() -> {
            // An empty key means the item is new. It is appended to the end of a cached list
            // (an uncached history is fetched whole when next asked for), and is not re-sorted.
            if(Utils.isEmpty(item.getKey())){
                return QuavevanRetrofit.addMaintenanceHistoryItem(vehicleKey, item).map(item1 -> {
                    List<MaintenanceHistoryItem> history = vehicleHistoryItems.get(vehicleKey);
                    if (history != null)
                        history.add(item1);
                    return item1;
                });
            } else {
                // An item with a key is an update; the server's reply replaces it in the cached
                // list.
                return QuavevanRetrofit.updateMaintenanceHistoryItem(vehicleKey, item).map(item1 -> {
                    List<MaintenanceHistoryItem> history = vehicleHistoryItems.get(vehicleKey);
                    // No break, so every cached item with a matching key is replaced; the list
                    // must already be cached.
                    for (int i = 0; i < history.size(); i++) {
                        if (history.get(i).getKey().equals(item1.getKey())) {
                            history.set(i, item1);
                        }
                    }
                    // Re-sort newest first, since the update can change the serviced date.
                    sort(history);
                    return item1;
                });
            }
        });
    }
}
