/*
 * Keeps a process-wide, static in-memory cache of account data and exposes RxJava wrappers around
 * QuavevanRetrofit that either serve the cache or fetch and store the result. Most getters use
 * defer, so the cache check runs when a subscriber arrives, not when the method is called. A
 * non-empty cached list is emitted as-is, and otherwise the network response is mapped into the
 * field. Mutating calls edit the cache only after the server's reply arrives. Trips are cached per
 * vehicle, newest first, and paging, merging and unmerging all rely on that order.
 */
package com.drameza.quavevan.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.DeviceClaim;
import com.drameza.quavevan.entities.Group;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.entities.Report;
import com.drameza.quavevan.entities.Schedule;
import com.drameza.quavevan.entities.Tag;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserReport;
import com.drameza.quavevan.entities.UserRule;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.entities.VehicleUpdate;
import com.drameza.quavevan.entities.offers.Country;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.network.VehicleLocationUpdate;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.services.ConnectivityMonitor;
import com.drameza.quavevan.utils.BitmapUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.ObjUtils;
import com.drameza.quavevan.utils.OfferUtils;
import com.drameza.quavevan.utils.PreferencesUtil;
import com.drameza.quavevan.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

import org.joda.time.LocalTime;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * All fields and methods are static, so every caller in the process shares one cache and there is
 * no instance to create or pass around.
 */
public class DataModel {

    /**
     * Used to reset everything, for example between accounts. Maps and pre-allocated lists are
     * cleared in place. The list fields that may still be null go through ListUtils.clear instead
     * of a direct call. newOfferCount is left as it is.
     */
    static void clearDataModel() {
        ListUtils.clear(users);
        vehicles.clear();
        vehicleTripsMap.clear();
        vehiclesLite.clear();
        tripPointMap.clear();
        userPlaces.clear();
        ListUtils.clear(groups);
        ListUtils.clear(tags);
        ListUtils.clear(userPlaces);
        ListUtils.clear(devices);
        ListUtils.clear(offers);
        ListUtils.clear(userInvites);
        ListUtils.clear(accountInvites);
        ListUtils.clear(notifications);
        ListUtils.clear(schedules);
        ListUtils.clear(reports);
        ListUtils.clear(userReports);
    }

    /**
     * Drops only the vehicle and trip caches: full vehicles, per-vehicle trip lists, lite vehicles
     * and trip points. The next getVehicles, getTripsForVehicle or getTripPoints therefore goes to
     * the network, while users, groups, places and the rest stay cached.
     */
    public static void clearCachedState(){
        vehicles.clear();
        vehicleTripsMap.clear();
        vehiclesLite.clear();
        tripPointMap.clear();
    }

    /**
     * Null until the first fetch. Each fetch replaces the reference, so a list handed out earlier
     * does not see later fetches, only in-place edits such as addUser or deleteUser.
     */
    private static List<User> users;

    /**
     * In-memory count of new offers from the last getOffers fetch. It is compared with the next
     * fetch's count to decide whether the higher value is persisted.
     */
    private static int newOfferCount;
    /**
     * Full vehicles keyed by vehicle key. LinkedHashMap keeps the order of the fetch response, and
     * vehicles added later by getVehicleByKey go at the end, so getVehicles emits them in that
     * order.
     */
    private static Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    /**
     * Trip lists per vehicle key, newest first by start time. cacheTrip, getTripsForVehicle,
     * getMoreTripsForVehicle and both swapTrips helpers all assume index 0 is the newest and the
     * last entry the oldest.
     */
    private static Map<String, List<Trip>> vehicleTripsMap = new HashMap<>();
    /**
     * Starts empty. getRefreshedVehiclesLite clears and refills whatever list the field holds,
     * while getVehiclesLite and shareVehicleLite replace the reference.
     */
    private static List<VehicleLite> vehiclesLite = new ArrayList<>();
    /**
     * Point lists keyed by trip key. An entry is served again only when haveTripPoints judges it
     * complete for a finished trip; otherwise it is refetched and overwritten.
     */
    private static Map<String, List<TripPoint>> tripPointMap = new HashMap<>();
    /**
     * These list fields start null and are first assigned from a network response, so callers test
     * them with ListUtils.isEmpty before reading.
     */
    private static List<Group> groups;
    private static List<Tag> tags;
    /**
     * Starts as an empty list so addPlace can append before any fetch. getPlaces replaces it with
     * the response list.
     */
    private static List<Place> userPlaces = new ArrayList<>();
    private static List<Device> devices;
    /**
     * Starts empty. getOffersForOfferCategory puts a fresh empty list here if it has become null.
     */
    private static List<Offer> offers = new ArrayList<>();
    private static List<Invite> userInvites;
    private static List<Invite> accountInvites;
    private static List<Notification> notifications;
    private static List<Schedule> schedules;
    private static List<Report> reports;
    private static List<UserReport> userReports;


    /**
     * With useCache true, a non-empty cached list is emitted directly; otherwise invites are
     * fetched and become the cache. Because of defer, a subscription made after an earlier fetch
     * completed sees the filled cache.
     */
    public static Observable<List<Invite>> getUserInvites(boolean useCache) {
        return Observable.defer(new Func0<Observable<List<Invite>>>() {
            @Override
            public Observable<List<Invite>> call() {
                if (!ListUtils.isEmpty(userInvites) && useCache)
                    return Observable.just(userInvites);
                return QuavevanRetrofit.getUserInvites()
                        .map(new Func1<List<Invite>, List<Invite>>() {
                            @Override
                            public List<Invite> call(List<Invite> invites) {
                                userInvites = invites;
                                return userInvites;
                            }
                        });
            }
        });
    }

    /**
     * Counts cached invites whose status is exactly "pending" (case-sensitive) and never fetches.
     * Unloaded invites give 0. Example: statuses pending, accepted, pending give 2.
     */
    public static int getPendingInvitesCount() {
        if (ListUtils.isEmpty(userInvites))
            return 0;
        int size = userInvites.size();
        int cnt = 0;
        for (int i = 0; i < size; i++) {
            if (userInvites.get(i).getStatus().equals("pending"))
                cnt++;
        }
        return cnt;
    }

    /**
     * Counts cached notifications that are recent, not of type UserInvite and have no read time
     * stamp. Invite notifications are left out here, and pending invites are counted by
     * getPendingInvitesCount instead. Returns 0 when nothing is cached, without fetching.
     */
    public static int getUnreadNotificationsCount() {
        if (ListUtils.isEmpty(notifications))
            return 0;
        int size = notifications.size();
        int cnt = 0;
        for (int i = 0; i < size; i++) {
            if (notifications.get(i).isRecent() && notifications.get(i).getType() != Notification.NotificationType.UserInvite && notifications.get(i).getReadTimeStamp() == null)
                cnt++;
        }
        return cnt;
    }

    /**
     * There is no bypass flag: once a non-empty list is cached, only getRefreshedDevices or
     * claimNewDevice replace it. An empty response is stored, but being empty it triggers another
     * fetch next time.
     */
    public static Observable<List<Device>> getDevices() {
        return Observable.defer(new Func0<Observable<List<Device>>>() {
            @Override
            public Observable<List<Device>> call() {
                if (!ListUtils.isEmpty(devices)) {
                    return Observable.just(devices);
                }
                return QuavevanRetrofit.getDevices()
                        .map(new Func1<List<Device>, List<Device>>() {
                            @Override
                            public List<Device> call(List<Device> dvs) {
                                devices = dvs;
                                return devices;
                            }
                        });
            }
        });
    }

    /**
     * Plain pass-through; the devices cache is neither read nor written.
     */
    public static Observable<List<Device>> getDevice() {
        return QuavevanRetrofit.getDevice();
    }

    /**
     * Always fetches and overwrites the devices cache, even when a list is already held.
     */
    public static Observable<List<Device>> getRefreshedDevices() {
        return Observable.defer(new Func0<Observable<List<Device>>>() {
            @Override
            public Observable<List<Device>> call() {
                return QuavevanRetrofit.getDevices()
                        .map(new Func1<List<Device>, List<Device>>() {
                            @Override
                            public List<Device> call(List<Device> dvs) {
                                devices = dvs;
                                return devices;
                            }
                        });
            }
        });
    }

    /**
     * getAccountUsers returns the list directly rather than an Observable. fromCallable wraps that
     * call, so the request runs on the thread that subscribes and any exception it throws is
     * delivered as onError.
     */
    public static Observable<List<User>> getUsers() {

        return Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                if (!ListUtils.isEmpty(users)) {
                    return Observable.just(users);
                }
                return Observable.fromCallable(new Callable<List<User>>() {
                    @Override
                    public List<User> call() throws Exception {
                        return QuavevanRetrofit.getAccountUsers();
                    }
                })
                        .map(new Func1<List<User>, List<User>>() {
                            @Override
                            public List<User> call(List<User> response) {
                                users = response;
                                return users;
                            }
                        });
            }
        });
    }

    /**
     * Same blocking fetch as getUsers but with no cache check; the response always replaces the
     * cached users.
     */
    public static Observable<List<User>> getRefreshedUsers() {
        return Observable.fromCallable(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                return QuavevanRetrofit.getAccountUsers();
            }
        })
                .map(new Func1<List<User>, List<User>>() {
                    @Override
                    public List<User> call(List<User> response) {
                        users = response;
                        return users;
                    }
                });
    }

    /**
     * Unlike getVehiclesLite, this copies the response into the list the field already holds
     * (clear, then addAll) instead of swapping the reference. Callers holding that list therefore
     * see the new contents, and the emitted list is the cache itself.
     */
    public static Observable<List<VehicleLite>> getRefreshedVehiclesLite() {

        return QuavevanRetrofit.getAccountVehiclesLite()
                .map(new Func1<List<VehicleLite>, List<VehicleLite>>() {
                    @Override
                    public List<VehicleLite> call(List<VehicleLite> vehicleLites) {
                        vehiclesLite.clear();
                        vehiclesLite.addAll(vehicleLites);
                        return vehiclesLite;
                    }
                });
    }


    /**
     * Always fetches the account users and replaces the cache, the same path as getRefreshedUsers.
     */
    public static Observable<List<User>> getUsersWithInvites() {

        return Observable.fromCallable(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                return QuavevanRetrofit.getAccountUsers();
            }
        })
                .map(new Func1<List<User>, List<User>>() {
                    @Override
                    public List<User> call(List<User> response) {
                        users = response;
                        return users;
                    }
                });
    }

    /**
     * Looks the key up in cached users first. On a miss, or when users are not loaded, it fetches
     * that single user, and the fetched user is not added to the cache.
     */
    public static Observable<User> getUser(final String userKey) {
        return Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                if (!ListUtils.isEmpty(users)) {
                    for (User user : users) {
                        if (user.getKey().equals(userKey))
                            return Observable.just(user);
                    }
                }
                return QuavevanRetrofit.getUser(userKey);
            }
        });
    }


    /**
     * The server's created user is appended only when users are already loaded. When the cache is
     * null, the next getUsers fetches the whole list, new user included.
     */
    public static Observable<User> addUser(String firstName, String lastName, String accountRole, String[] groups, String[] tags, String email, String smsPhoneNumber, String appIds, Map<String, String> additionalFields) {
        return QuavevanRetrofit.addAccountUser(firstName, lastName, accountRole, groups, tags, email, smsPhoneNumber, appIds, additionalFields)
                .map(new Func1<User, User>() {
                    @Override
                    public User call(User user) {
                        if (users != null) {
                            users.add(user);
                        }
                        return user;
                    }
                });
    }

    /**
     * Updates a user. The signed-in user is updated through UserModel, any other account user
     * through the account endpoint and then replaced in the cached user list.
     */
    public static Observable<User> updateUser(String userKey, String first, String last, String accountRole, String[] groups, String[] tags, String email, String smsPhoneNumber, String[] appIds, Map<String, String> additionalFields) {

        // UserModel.user() must be non-null here. The signed-in user's own edit goes through
        // UserModel, and this branch leaves the cached users list untouched.
        if (userKey.equals(UserModel.user().getKey())) {
            return UserModel.updateUser(first, last, accountRole, groups, tags, email, smsPhoneNumber, appIds, additionalFields);
        }
        // For every other user, the server's response replaces the cached entry that has the same
        // key.
        return QuavevanRetrofit.updateAccountUser(userKey, first, last, accountRole, groups, tags, email, smsPhoneNumber, appIds, additionalFields)
                .map(DataModel::updatePrimaryAccountUser);
    }

    /**
     * Replaces the first cached user with a matching key and returns the given user. It changes
     * nothing when users are not loaded or no key matches. Being package-private, it can also be
     * called from elsewhere in the model package.
     */
    static User updatePrimaryAccountUser(User user) {
        if (!ListUtils.isEmpty(users)) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getKey().equals(user.getKey())) {
                    users.set(i, user);
                    break;
                }
            }
        }

        return user;
    }

    /**
     * Removes the cached user only after the server confirms, and emits null. The break right
     * after remove ends the for-each before its iterator touches the modified list, which would
     * otherwise throw ConcurrentModificationException.
     */
    public static Observable<Void> deleteUser(final String userKey) {

        return QuavevanRetrofit.deleteUser(userKey)
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        if (ListUtils.isEmpty(users))
                            return null;
                        for (User user : users) {
                            if (user.getKey().equals(userKey)) {
                                users.remove(user);
                                break;
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * An empty key throws at call time, before any subscription. Otherwise users come from
     * getUsers (cache or network), and the match is emitted, or null when no user has the key.
     */
    public static Observable<User> getUserByKey(String userKey) {
        if (TextUtils.isEmpty(userKey))
            throw new IllegalArgumentException("key must have a value");
        return Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                return getUsers()
                        .map(new Func1<List<User>, User>() {
                            @Override
                            public User call(List<User> users) {
                                return findUser(users, userKey);
                            }
                        });
            }
        });
    }

    /**
     * Linear scan returning the first user whose key equals the given key, or null.
     */
    private static User findUser(List<User> users, String key) {
        for (User user : users) {
            if (user.getKey().equals(key)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Reflects only what is cached; it never fetches, so it is false before the first getGroups.
     */
    public static boolean hasGroups() {
        return !ListUtils.isEmpty(groups);
    }

    /**
     * Uses RxJava 2 Single, unlike the RxJava 1 Observables used elsewhere. The first non-empty
     * response becomes the cache and is served from then on.
     */
    public static Single<List<Group>> getGroups() {
        return Single.defer(new Callable<SingleSource<? extends List<Group>>>() {
            @Override
            public SingleSource<? extends List<Group>> call() throws Exception {
                if (!ListUtils.isEmpty(groups)) {
                    return Single.just(groups);
                }
                return QuavevanRetrofit.getGroups()
                        .map(new Function<List<Group>, List<Group>>() {
                            @Override
                            public List<Group> apply(List<Group> groups) {
                                DataModel.groups = groups;
                                return groups;
                            }
                        });
            }
        });
    }

    /**
     * For an admin who belongs to no group, all groups are wrapped under one synthetic top-level
     * group named after the account with " (Your Account)" appended. The flattened list then
     * starts with that group. Others get their groups flattened directly.
     */
    public static Single<List<Group>> getFlatGroups() {
        return getGroups()
                .map(new Function<List<Group>, List<Group>>() {
                 @Override
                 public List<Group> apply(List<Group> list) {
                     if (UserModel.user().isAdmin() && UserModel.user().getGroups().isEmpty()) {
                         String groupName = UserModel.account().getAccountName() + " (Your Account)";
                         Group topLevel = Group.createTopLevel(groupName, list);

                         list = new ArrayList<>();
                         list.add(topLevel);
                     }
                     return flattenGroups(list);
                 }
         });
    }

    /**
     * Depth-first pre-order: each group is followed right away by all its descendants, and
     * siblings are sorted by natural order at every level. Sorting happens in place, so the cached
     * groups and each children list are reordered too. Example, where natural order puts A before
     * B and C before D: roots B (children D, C) and A give A, B, C, D.
     */
    private static List<Group> flattenGroups(List<Group> list) {
        List<Group> result = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            return result;
        }
        Collections.sort(list);
        for (Group group : list) {
            result.add(group);
            if (!ListUtils.isEmpty(group.getChildren())) {
                result.addAll(flattenGroups(group.getChildren()));
            }
        }
        return result;
    }

    /**
     * A sorted copy of the response is what gets cached, so the cache is always in natural order
     * while the list from the network keeps its own order. The cache is assigned only in the
     * second map, after sorting.
     */
    public static Single<List<Tag>> getTags() {
        return Single.defer(new Callable<SingleSource<? extends List<Tag>>>() {
            @Override
            public SingleSource<? extends List<Tag>> call() throws Exception {
                if (!ListUtils.isEmpty(tags)) {
                    return Single.just(tags);
                }
                return QuavevanRetrofit.getTags()
                        .map(new Function<List<Tag>, List<Tag>>() {
                            @Override
                            public List<Tag> apply(List<Tag> tags) {
                                ArrayList<Tag> sorted = new ArrayList<Tag>(tags);
                                Collections.sort(sorted);
                                return sorted;
                            }
                        }).map(new Function<List<Tag>, List<Tag>>() {
                             @Override
                             public List<Tag> apply(List<Tag> tags) {
                                 DataModel.tags = tags;
                                 return tags;
                             }
                         });
            }
        });
    }

    /**
     * Filters cached tags by the TagType's string; for example, VehicleTag matches "Car". Returns
     * a new list, empty when tags are not loaded, and never fetches.
     */
    public static List<Tag> getCurrentTags(TagType type) {
        ArrayList<Tag> results = new ArrayList<>();
        if (tags == null)
            return results;
        for (Tag t : tags) {
            if (t.getType().equals(type.type)) {
                results.add(t);
            }
        }
        return results;
    }

    public static boolean hasTags() {
        return !ListUtils.isEmpty(tags);
    }

    /**
     * hasTripTags, hasVehicleTags and hasUserTags compare against the same literals that TagType
     * holds ("Trip", "Car", "User"), so a change to one must be made in both places. Each returns
     * false when tags are not loaded.
     */
    public static boolean hasTripTags() {
        if (ListUtils.isEmpty(tags))
            return false;
        for (int i = 0; i < tags.size(); i++) {
            if (ObjUtils.equals(tags.get(i).getType(), "Trip"))
                return true;
        }
        return false;
    }

    public static boolean hasVehicleTags() {
        if (ListUtils.isEmpty(tags))
            return false;
        for (int i = 0; i < tags.size(); i++) {
            if (ObjUtils.equals(tags.get(i).getType(), "Car"))
                return true;
        }
        return false;
    }

    public static boolean hasUserTags() {
        if (ListUtils.isEmpty(tags))
            return false;
        for (int i = 0; i < tags.size(); i++) {
            if (ObjUtils.equals(tags.get(i).getType(), "User"))
                return true;
        }
        return false;
    }


    /**
     * With useCache and a non-empty cache, the cached list object itself is emitted, so edits by
     * the caller change the cache. A fetch replaces the field with the response list.
     */
    public static Observable<List<Place>> getPlaces(boolean useCache) {
        return Observable.defer(new Func0<Observable<List<Place>>>() {
            @Override
            public Observable<List<Place>> call() {
                if (useCache && !ListUtils.isEmpty(userPlaces)) {
                    return Observable.just(userPlaces);
                }
                return QuavevanRetrofit.getPlaces()
                        .map(new Func1<List<Place>, List<Place>>() {
                            @Override
                            public List<Place> call(List<Place> places) {
                                userPlaces = places;
                                return userPlaces;
                            }
                        });
            }
        });
    }

    /**
     * Returns the live cached list without fetching; it may be empty before getPlaces has run.
     */
    public static List<Place> getCurrentPlaces() {
        return userPlaces;
    }

    /**
     * Fills in defaults before delegating: radius 1.0, active from 00:00:00 to 23:59:59, and all
     * seven weekday indices 0 through 6.
     */
    public static Observable<Place> addPlace(String name, String address, String category, LatLng point) {
        return addPlace(new Place()
                .setName(name)
                .setLatLng(point)
                .setAddress(address)
                .setCategory(category)
                .setRadius(1.0)
                .setFromTime(new LocalTime(0, 0, 0, 0))
                .setToTime(new LocalTime(23, 59, 59, 0))
                .setActiveWeekDays(ListUtils.initIntegerArrayList(0, 1, 2, 3, 4, 5, 6)));
    }

    /**
     * Appends the server's response rather than the argument, so the cached place carries whatever
     * the server filled in, such as its key.
     */
    public static Observable<Place> addPlace(final Place place) {
        return QuavevanRetrofit.addPlace(place)
                .map(new Func1<Place, Place>() {
                    @Override
                    public Place call(Place response) {
                        userPlaces.add(response);
                        return response;
                    }
                });
    }

    /**
     * The cached entry is found by equals against the place passed in, then replaced by the
     * server's copy. If nothing matches, the server copy is appended instead, so the place is
     * cached either way.
     */
    public static Observable<Place> updatePlace(final Place place) {
        return QuavevanRetrofit.updatePlace(place)
                .map(new Func1<Place, Place>() {
                    @Override
                    public Place call(Place place1) {
                        int index = userPlaces.indexOf(place);
                        if (index < 0) {
                            userPlaces.add(place1);
                        } else {
                            userPlaces.set(index, place1);
                        }
                        return place1;
                    }
                });

    }

    /**
     * After the server deletes it, the first cached place with the same key is removed. The
     * emitted value is the place that was passed in.
     */
    public static Observable<Place> deletePlace(final Place place) {
        return QuavevanRetrofit.deletePlace(place.getKey())
                .map(new Func1<Void, Place>() {
                    @Override
                    public Place call(Void aVoid) {
                        for (int i = 0; i < userPlaces.size(); i++) {
                            if (userPlaces.get(i).getKey().equals(place.getKey())) {
                                userPlaces.remove(i);
                                break;
                            }
                        }
                        return place;
                    }
                });
    }

    /**
     * Pass-through: the userInvites cache keeps the old status until getUserInvites(false)
     * refetches it.
     */
    public static Observable<Invite> answerInvite(String inviteKey, boolean isAccepted) {
        return QuavevanRetrofit.answerInvite(inviteKey, isAccepted);
    }

    /**
     * No bypass flag: once non-empty, the cached account invites are served until clearDataModel
     * runs.
     */
    public static Observable<List<Invite>> getAccountInvites() {
        return Observable.defer(new Func0<Observable<List<Invite>>>() {
            @Override
            public Observable<List<Invite>> call() {
                if (!ListUtils.isEmpty(accountInvites)) {
                    return Observable.just(accountInvites);
                }
                return QuavevanRetrofit.getAccountInvites()
                        .map(new Func1<List<Invite>, List<Invite>>() {
                            @Override
                            public List<Invite> call(List<Invite> invites) {
                                accountInvites = invites;
                                return accountInvites;
                            }
                        });
            }
        });
    }

    /**
     * With useCache and a non-empty cache, the cached list is emitted; otherwise recent
     * notifications are fetched and replace it.
     */
    public static Observable<List<Notification>> getNotifications(boolean useCache) {
        return Observable.defer(new Func0<Observable<List<Notification>>>() {
            @Override
            public Observable<List<Notification>> call() {
                if (!ListUtils.isEmpty(notifications) && useCache) {
                    return Observable.just(notifications);
                }
                return QuavevanRetrofit.getRecentNotifications()
                        .map(new Func1<List<Notification>, List<Notification>>() {
                            @Override
                            public List<Notification> call(List<Notification> n) {
                                notifications = n;
                                return notifications;
                            }
                        });
            }
        });
    }

    /**
     * concatMap starts the refetch only after the server has acknowledged the mark. The refetch
     * uses useCache false, so both the emitted list and the cache carry the new read state.
     */
    public static Observable<List<Notification>> markNotificationsAsRead(List<String> ids) {
        return QuavevanRetrofit.markNotificationsRead(ids)
                .concatMap(new Func1<Void, Observable<List<Notification>>>() {
                    @Override
                    public Observable<List<Notification>> call(Void aVoid) {
                        return getNotifications(false);
                    }
                });
    }

    /**
     * Marks every cached notification that is not yet read. With nothing cached, it emits the
     * cached value (null or empty) without any request. If all are already read, an empty id list
     * is still sent.
     */
    public static Observable<List<Notification>> markNotificationsAsRead() {

        return Observable.defer(new Func0<Observable<List<Notification>>>() {
            @Override
            public Observable<List<Notification>> call() {
                if (ListUtils.isEmpty(notifications)) {
                    return Observable.just(notifications);
                }
                List<String> ids = new ArrayList<>();
                for (Notification n : notifications) {
                    if (!n.isRead())
                        ids.add(n.getKey());
                }
                return markNotificationsAsRead(ids);
            }
        });
    }

    /**
     * Fetches one notification, which reads it on the server, and merges it into the cached list.
     * The fetched notification is emitted.
     */
    public static Observable<Notification> getNotificationAndRead(String key) {
        return QuavevanRetrofit.getNotificationAndRead(key)
                .map(new Func1<Notification, Notification>() {
                    @Override
                    public Notification call(Notification notification) {
                        return insertReplaceNotification(notification);
                    }
                });
    }

    /**
     * Keeps the cache newest first by creation time. The scan inserts before the first entry the
     * notification is newer than, replaces an equal entry met before that, or appends at the last
     * index. Each branch breaks right after changing the list, so the size captured in len is
     * never used after a change. Example: times 10, 8, 5 plus a new 7 give 10, 8, 7, 5. Nothing is
     * cached when the list is not loaded.
     */
    private static Notification insertReplaceNotification(Notification n) {
        if (ListUtils.isEmpty(notifications))
            return n;
        int len = notifications.size();
        for (int i = 0; i < len; i++) {
            if (n.getCreatedTimeStamp().isAfter(notifications.get(i).getCreatedTimeStamp())) {
                notifications.add(i, n);
                break;
            } else if (n.equals(notifications.get(i))) {
                notifications.set(i, n);
                break;
            } else if (i == len - 1) {
                notifications.add(n);
                break;
            }
        }
        return n;
    }


    /**
     * The batch delete runs on the server first, then the same ids are removed from the cache. The
     * emitted list is the cache itself.
     */
    public static Observable<List<Notification>> deleteNotifications(Collection<String> ids) {

        return QuavevanRetrofit.deleteNotificationsBatch(ids)
                .map(new Func1<Void, List<Notification>>() {
                    @Override
                    public List<Notification> call(Void aVoid) {
                        deleteNotificationsFromList(ids);
                        return notifications;
                    }
                });
    }

    /**
     * i advances only when nothing was removed, so consecutive matches are all removed and no
     * element is skipped. Example: [a, b, b] with id b: a is kept and i becomes 1; b is removed
     * and i stays 1; the next b is removed; the result is [a].
     */
    private static void deleteNotificationsFromList(Collection<String> ids) {
        for (String id : ids) {
            for (int i = 0; i < notifications.size(); ) {
                if (notifications.get(i).getKey().equals(id)) {
                    notifications.remove(i);
                } else {
                    i++;
                }
            }
        }
    }


    /**
     * Removes the first cached device with the matching key once the server confirms. The break
     * after remove avoids the for-each iterator seeing the modified list.
     */
    public static Observable<Void> deleteDevice(final String deviceKey) {
        return QuavevanRetrofit.deleteDevice(deviceKey)
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        for (Device d : devices) {
                            if (d.getDeviceKey().equals(deviceKey)) {
                                devices.remove(d);
                                break;
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Pass-through: the accountInvites cache still holds the deleted invite until it is cleared.
     */
    public static Observable<Void> deleteAccountInvite(String inviteKey) {
        return QuavevanRetrofit.deleteAccountInvite(inviteKey);
    }

    /**
     * Claims the device, then refetches all devices and replaces the cache. It emits the refreshed
     * device whose key equals the claim's device key, or null if the refreshed list has none.
     */
    public static Observable<Device> claimNewDevice(String serial, String activationCode, String vehicleNickname, Integer odometer, String vehicleOdometerUm, String vehiclePrimaryUserKey, String vehicleGroupKey, String[] tags) {

        return QuavevanRetrofit.claimDevice(serial, activationCode, vehicleNickname, odometer, vehicleOdometerUm, vehiclePrimaryUserKey, vehicleGroupKey, tags)
                .flatMap(new Func1<DeviceClaim, Observable<Device>>() {
                    @Override
                    public Observable<Device> call(DeviceClaim deviceClaim) {
                        return QuavevanRetrofit.getDevices()
                                .map(new Func1<List<Device>, Device>() {
                                    @Override
                                    public Device call(List<Device> deviceList) {
                                        devices = deviceList;
                                        Device claimedDevice = null;
                                        for (Device device : deviceList) {
                                            if (deviceClaim.getDeviceKey().equals(device.getDeviceKey())) {
                                                claimedDevice = device;
                                                break;
                                            }
                                        }
                                        return claimedDevice;
                                    }
                                });
                    }
                });

    }

    /**
     * Cache-only check; false until devices have been fetched.
     */
    public static boolean hasDevices() {
        return !ListUtils.isEmpty(devices);
    }

    /**
     * Argument order differs from QuavevanRetrofit.sendInvite: the names come first, null fills
     * the third slot, then email, and the first parameter of this method goes last.
     */
    public static Observable<Invite> sendAccountInvite(String facebookId, String email, String firstName, String lastName) {
        return QuavevanRetrofit.sendInvite(firstName, lastName, null, email, facebookId);
    }

    /**
     * Once non-empty, the cached lite list is served. A fetch replaces the field with the response
     * list.
     */
    public static Observable<List<VehicleLite>> getVehiclesLite() {

        return Observable.defer(new Func0<Observable<List<VehicleLite>>>() {
            @Override
            public Observable<List<VehicleLite>> call() {
                if (!ListUtils.isEmpty(vehiclesLite)) {
                    return Observable.just(vehiclesLite);
                }
                return QuavevanRetrofit.getAccountVehiclesLite()
                        .map(new Func1<List<VehicleLite>, List<VehicleLite>>() {
                            @Override
                            public List<VehicleLite> call(List<VehicleLite> vehiclesLiteList) {
                                vehiclesLite = vehiclesLiteList;
                                return vehiclesLite;
                            }
                        });
            }
        });
    }

    /**
     * Caches a copy, so later changes to the caller's list don't reach the cache. The copy is
     * returned and becomes the list other getters hand out.
     */
    static List<VehicleLite> shareVehicleLite(List<VehicleLite> interestedVehicles) {
        vehiclesLite = new ArrayList<>(interestedVehicles);
        return vehiclesLite;
    }

    /**
     * Emits a new ArrayList of the map's values, so callers can reorder or trim it without
     * touching the map, though the Vehicle objects themselves are shared.
     */
    public static Observable<List<Vehicle>> getVehicles() {

        return Observable.defer(new Func0<Observable<List<Vehicle>>>() {
            @Override
            public Observable<List<Vehicle>> call() {
                if (!vehicles.isEmpty()) {
                    return Observable.just(new ArrayList<>(vehicles.values()));
                }
                return QuavevanRetrofit.getAccountVehicles()
                        .map(new Func1<List<Vehicle>, List<Vehicle>>() {
                            @Override
                            public List<Vehicle> call(List<Vehicle> newVehicles) {
                                // Both branches clear the map. A non-empty response rebuilds it in
                                // response order, and a duplicate key keeps the later vehicle at
                                // the first one's position. An empty response leaves the map
                                // empty, so the next call fetches again.
                                if (!newVehicles.isEmpty()) {
                                    vehicles.clear();
                                    for (Vehicle vehicle : newVehicles) {
                                        vehicles.put(vehicle.getKey(), vehicle);
                                    }
                                } else {
                                    vehicles.clear();
                                }
                                return new ArrayList<>(vehicles.values());
                            }
                        });
            }
        });
    }

    /**
     * Pass-through; the vehicles map is not updated.
     */
    public static Observable<List<Vehicle>> getSingleVehicle() {
        return QuavevanRetrofit.getAccountVehicle();
    }

    /**
     * The full vehicle wins when its exact key is in the map. Only otherwise is the lite list
     * searched, ignoring case. Returns null when neither cache holds the vehicle, and never
     * fetches.
     */
    protected static Integer getVehicleOdometerIfLoaded(String vehicleKey) {
        Integer odometer;
        if (vehicles.containsKey(vehicleKey)) {
            odometer = vehicles.get(vehicleKey).getOdometer();
        } else {
            odometer = null;
            for (VehicleLite vehicle: vehiclesLite){
                if (vehicle.getKey().equalsIgnoreCase(vehicleKey)) {
                    odometer = vehicle.getOdometer();
                    break;
                }
            }
        }
        return odometer;
    }

    /**
     * A cached vehicle is emitted directly. A fetched one is put into the map, at the end for a
     * new key.
     */
    public static Observable<Vehicle> getVehicleByKey(final String vehicleKey) {
        return Observable.defer(new Func0<Observable<Vehicle>>() {
            @Override
            public Observable<Vehicle> call() {
                if (vehicles.containsKey(vehicleKey)) {
                    return Observable.just(vehicles.get(vehicleKey));
                }
                return QuavevanRetrofit.getVehicleByKey(vehicleKey)
                        .map(new Func1<Vehicle, Vehicle>() {
                            @Override
                            public Vehicle call(Vehicle vehicle) {
                                vehicles.put(vehicle.getKey(), vehicle);
                                return vehicle;
                            }
                        });
            }
        });
    }

    /**
     * Same as the one-argument form, except that useCache false always fetches and overwrites the
     * map entry.
     */
    public static Observable<Vehicle> getVehicleByKey(final String vehicleKey, boolean useCache) {
        return Observable.defer(new Func0<Observable<Vehicle>>() {
            @Override
            public Observable<Vehicle> call() {
                if (useCache && vehicles.containsKey(vehicleKey)) {
                    return Observable.just(vehicles.get(vehicleKey));
                }
                return QuavevanRetrofit.getVehicleByKey(vehicleKey)
                        .map(new Func1<Vehicle, Vehicle>() {
                            @Override
                            public Vehicle call(Vehicle vehicle) {
                                vehicles.put(vehicle.getKey(), vehicle);
                                return vehicle;
                            }
                        });
            }
        });
    }

    /**
     * The fetched location is copied into whichever caches hold the vehicle. The full vehicle is
     * found by the update's key (exact match) and the lite entry by the requested key (ignoring
     * case). Neither cache gains an entry.
     */
    public static Observable<VehicleLocationUpdate> getVehicleLocation(final String vehicleKey) {
        return QuavevanRetrofit.getVehicleLocation(vehicleKey)
                .map(new Func1<VehicleLocationUpdate, VehicleLocationUpdate>() {
                    @Override
                    public VehicleLocationUpdate call(VehicleLocationUpdate vehicleLocationUpdate) {
                        if (vehicles.containsKey(vehicleLocationUpdate.getKey())) {
                            vehicles.get(vehicleLocationUpdate.getKey()).setVehicleLocation(vehicleLocationUpdate.getVehicleLocation());
                        }
                        for (VehicleLite vehicleLite : vehiclesLite){
                            if (vehicleKey.equalsIgnoreCase(vehicleLite.getKey())){
                                vehicleLite.updateLocation(vehicleLocationUpdate.getVehicleLocation());
                                break;
                            }
                        }
                        return vehicleLocationUpdate;
                    }
                });
    }

    /**
     * Zips one getTrip per key, so the trips come out in key order. An error from any single fetch
     * fails the whole result.
     */
    public static Observable<List<Trip>> getTrips(List<String> keys) {
        List<Observable<Trip>> observables = new ArrayList<>();
        for (String key : keys) {
            observables.add(getTrip(key));
        }

        return Observable.zip(observables, new FuncN<List<Trip>>() {
            @Override
            public List<Trip> call(Object... objects) {
                List<Trip> trips = new ArrayList<>();
                for (Object obj : objects) {
                    trips.add((Trip) obj);
                }
                return trips;
            }
        });
    }

    /**
     * A cached trip is reused only when it has an end point, so an in-progress trip is always
     * refetched. Fetched trips are not stored.
     */
    public static Observable<Trip> getTripDoNotCache(final String tripKey) {
        return Observable.defer(new Func0<Observable<Trip>>() {
            @Override
            public Observable<Trip> call() {
                Trip t = findTrip(tripKey);
                if (t != null && t.getEndPoint() != null) {
                    return Observable.just(t);
                }
                return QuavevanRetrofit.getTrip(tripKey);
            }
        });
    }

    /**
     * Same reuse rule as getTripDoNotCache, but fetched trips are stored through cacheTrip, which
     * also orders them into the vehicle's list.
     */
    public static Observable<Trip> getTrip(final String tripKey) {
        return Observable.defer(new Func0<Observable<Trip>>() {
            @Override
            public Observable<Trip> call() {
                Trip t = findTrip(tripKey);
                if (t != null && t.getEndPoint() != null) {
                    return Observable.just(t);
                }
                return QuavevanRetrofit.getTrip(tripKey)
                        .map(new Func1<Trip, Trip>() {
                            @Override
                            public Trip call(Trip trip) {
                                return cacheTrip(trip);
                            }
                        });
            }
        });
    }

    /**
     * Keeps each vehicle's trip list newest first by start time and returns the trip it was given.
     * A vehicle with no cached trips gets a new list holding only this trip. Otherwise the scan
     * stops at the first entry that starts earlier than the trip and puts the trip just before
     * it. It also stops at the first entry with the same key, which is replaced in place. If
     * neither happens, the trip is appended.
     */
    private static Trip cacheTrip(Trip trip) {
        Timber.d("cacheTrip");
        String vk = trip.getVehicleKey();
        List<Trip> trips = vehicleTripsMap.get(vk);

        if (ListUtils.isEmpty(trips)) {
            Timber.d("cacheTrip: first trip");
            trips = ListUtils.toList(trip);
            vehicleTripsMap.put(vk, trips);
            return trip;
        }
        for (int i = 0; i < trips.size(); i++) {
            Trip t = trips.get(i);
            // Example: cached starts 9:00, 8:00, 7:00. A new trip starting at 8:30 goes in at
            // index 1. A refetched 8:00 trip is not after 8:00, so it reaches the key check at
            // index 1 and replaces the entry in place.
            if (trip.getStartPoint().getDateTime().isAfter(t.getStartPoint().getDateTime())) {
                trips.add(i, trip);
                Timber.d("cacheTrip: new first trip");
                return trip;
            } else if (t.getKey().equals(trip.getKey())) {
                trips.set(i, trip);
                Timber.d("cacheTrip: replaced trip");
                return trip;
            }
        }
        Timber.d("cacheTrip: appended");
        trips.add(trip);
        return trip;
    }

    /**
     * Searches every vehicle's trip list and returns the first trip with the key, or null.
     */
    private static Trip findTrip(String key) {
        for (List<Trip> trips : vehicleTripsMap.values()) {
            for (Trip t : trips) {
                if (t.getKey().equals(key))
                    return t;
            }
        }
        return null;
    }

    /**
     * Searches only one vehicle's list. A trip key that Utils.isEmpty rejects returns null before
     * the scan.
     */
    private static Trip findTrip(String vehicleKey, String tripKey) {
        List<Trip> trips = vehicleTripsMap.get(vehicleKey);
        if (Utils.isEmpty(tripKey))
            return null;
        for (Trip t : trips) {
            if (t.getKey().equals(tripKey))
                return t;
        }
        return null;
    }


    /**
     * With nothing cached for the vehicle, the fetched list becomes its cached list.
     */
    public static Observable<List<Trip>> getTripsForVehicle(final String vehicleKey) {
        return Observable.defer(new Func0<Observable<List<Trip>>>() {
            @Override
            public Observable<List<Trip>> call() {
                List<Trip> newest = vehicleTripsMap.get(vehicleKey);
                if (ListUtils.isEmpty(newest)) {
                    return QuavevanRetrofit.getTripsForVehicle(vehicleKey).map(new Func1<List<Trip>, List<Trip>>() {
                        @Override
                        public List<Trip> call(List<Trip> trips) {
                            vehicleTripsMap.put(vehicleKey, trips);
                            return trips;
                        }
                    });
                } else {
                    // Otherwise only trips started after a reference time are requested. That time
                    // is the newest cached trip's end, or its start if that trip has not ended
                    // yet.
                    return QuavevanRetrofit.getTripsForVehicleStartedAfter(vehicleKey, newest.get(0).getEndPoint() != null ? newest.get(0).getEndPoint().getDateTime() : newest.get(0).getStartPoint().getDateTime())
                            .map(new Func1<List<Trip>, List<Trip>>() {
                                @Override
                                public List<Trip> call(List<Trip> trips) {
                                    // removeAll drops cached entries equal to any returned trip
                                    // before the returned trips are prepended at index 0. A trip
                                    // that was in progress is therefore replaced rather than
                                    // duplicated, and the prepended block keeps the server's
                                    // order.
                                    List<Trip> newest = vehicleTripsMap.get(vehicleKey);
                                    newest.removeAll(trips);
                                    newest.addAll(0, trips);
                                    return newest;
                                }
                            });
                }
            }
        });
    }

    /**
     * Pages backward. With nothing cached it behaves as getTripsForVehicle. Otherwise it appends
     * older trips to the end of the cached list and emits that list.
     */
    public static Observable<List<Trip>> getMoreTripsForVehicle(final String vehicleKey) {
        return Observable.defer(new Func0<Observable<List<Trip>>>() {
            @Override
            public Observable<List<Trip>> call() {
                if (ListUtils.isEmpty(vehicleTripsMap.get(vehicleKey))) {
                    return getTripsForVehicle(vehicleKey);
                }
                List<Trip> newest = vehicleTripsMap.get(vehicleKey);
                // The cutoff is the oldest cached trip's start minus one minute. Example: an
                // oldest start of 07:00 asks for trips started before 06:59.
                return QuavevanRetrofit.getTripsForVehicleStartedBefore(vehicleKey, newest.get(newest.size() - 1).getStartPoint().getDateTime().minusMinutes(1))
                        .map(new Func1<List<Trip>, List<Trip>>() {
                            @Override
                            public List<Trip> call(List<Trip> trips) {
                                List<Trip> trips1 = vehicleTripsMap.get(vehicleKey);
                                trips1.addAll(trips);
                                return trips1;
                            }
                        });
            }
        });
    }

    /**
     * Sends the keys in list order. The server's merged trip then takes the old trips' place in
     * the cache through swapTrips.
     */
    public static Observable<Trip> mergeTrips(final List<Trip> trips) {
        return Observable.defer(new Func0<Observable<Trip>>() {
            @Override
            public Observable<Trip> call() {
                List<String> keys = new ArrayList<>();
                for (Trip t : trips) {
                    keys.add(t.getKey());
                }
                return QuavevanRetrofit.mergeTrips(keys)
                        .map(new Func1<Trip, Trip>() {
                            @Override
                            public Trip call(Trip trip) {
                                return swapTrips(trips, trip);
                            }
                        });
            }
        });
    }

    /**
     * Swaps the merged trips in the cached list for the merged trip. Every old trip is looked up
     * under the first one's vehicle key, so the list must be non-empty. The merged trip takes the
     * first old trip's position among the trips that remain. If that trip was not cached, the old
     * trips are still removed but the merged trip is not added.
     */
    private static Trip swapTrips(List<Trip> oldTrips, Trip newTrip) {
        String vk = oldTrips.get(0).getVehicleKey();
        List<Trip> trips = vehicleTripsMap.get(vk);

        if (ListUtils.isEmpty(trips)) {
            return newTrip;
        }

        // shift counts old trips that sit before the first one, because removeAll moves its
        // position left by that many. Example: cache [A, B, C, D] and old trips [C, A]. The index
        // of C is 2 and A precedes it, so shift is 1. After removal the cache is [B, D], and the
        // merged trip goes in at 1, giving [B, M, D].
        int index = trips.indexOf(oldTrips.get(0));
        int shift = 0;
        for (int i = 0; i < index; i++) {
            if (oldTrips.contains(trips.get(i)))
                shift++;
        }

        trips.removeAll(oldTrips);

        if (index != -1)
            trips.add(index - shift, newTrip);
        return newTrip;
    }

    /**
     * The server splits the trip and returns its parts, which replace the trip in the cache
     * through the list form of swapTrips.
     */
    public static Observable<List<Trip>> unmergeTrip(final Trip trip) {
        return Observable.defer(new Func0<Observable<List<Trip>>>() {
            @Override
            public Observable<List<Trip>> call() {
                return QuavevanRetrofit.unmergeTrip(trip.getKey())
                        .map(new Func1<List<Trip>, List<Trip>>() {
                            @Override
                            public List<Trip> call(List<Trip> trips) {
                                return swapTrips(trip, trips);
                            }
                        });
            }
        });
    }

    /**
     * Removes the cached trip with the old key and inserts the returned trips at its position in
     * server order. Example: [A, M, B] with M split into M1 and M2 gives [A, M1, M2, B]. If the
     * trip isn't cached, nothing is inserted. The vehicle must have a cached list.
     */
    private static List<Trip> swapTrips(Trip oldTrip, List<Trip> newTrips) {
        String vk = oldTrip.getVehicleKey();
        List<Trip> trips = vehicleTripsMap.get(vk);

        int index = -1;
        for (int i = 0; i < trips.size(); i++) {
            if (oldTrip.getKey().equals(trips.get(i).getKey())) {
                index = i;
                trips.remove(i);
                break;
            }
        }
        if (index != -1) {
            trips.addAll(index, newTrips);
        }
        return newTrips;
    }

    /**
     * The server returns the retagged trip, which cacheTrip either replaces in place or inserts by
     * start time.
     */
    public static Observable<Trip> updateTripTag(String tripKey, String tag) {
        return QuavevanRetrofit.updateTripTag(tripKey, tag)
                .map(new Func1<Trip, Trip>() {
                    @Override
                    public Trip call(Trip trip) {
                        return cacheTrip(trip);
                    }
                });
    }

    /**
     * Same cache handling as updateTripTag, for a change of driver.
     */
    public static Observable<Trip> updateTripDriver(String key, String userKey) {
        return QuavevanRetrofit.updateTripDriver(key, userKey)
                .map(new Func1<Trip, Trip>() {
                    @Override
                    public Trip call(Trip trip) {
                        return cacheTrip(trip);
                    }
                });
    }

    public static Observable<List<Trip>> tagTrips(final String tag, final List<Trip> trips) {
        return Observable.defer(new Func0<Observable<List<Trip>>>() {
            @Override
            public Observable<List<Trip>> call() {
                // A single-thread executor is created for each subscription, and every tag request
                // is subscribed from that one thread. It is shut down when the zip terminates or
                // is unsubscribed. The result is in the order of the input trips, and any one
                // failure fails it.
                ExecutorService executor = Executors.newFixedThreadPool(1);
                Scheduler scheduler = Schedulers.from(executor);
                List<Observable<Trip>> observables = new ArrayList<>();
                for (Trip trip : trips) {
                    observables.add(updateTripTag(trip.getKey(), tag).subscribeOn(scheduler));
                }
                return Observable.zip(observables, new FuncN<List<Trip>>() {
                    @Override
                    public List<Trip> call(Object... objects) {
                        List<Trip> updatedTrips = new ArrayList<>();
                        for (Object obj : objects) {
                            updatedTrips.add((Trip) obj);
                        }
                        return updatedTrips;
                    }
                }).doOnTerminate(executor::shutdown).doOnUnsubscribe(executor::shutdown);
            }
        });
    }

    /**
     * Cached points count as complete only when the trip is cached and has ended, and its end time
     * is not after the last point's time. This treats the last point as the latest. Example: the
     * trip ends at 10:15 and the last point is at 10:14, so the result is false and the points are
     * refetched; a last point at 10:15 gives true.
     */
    private static boolean haveTripPoints(final String tripKey) {
        List<TripPoint> pts = tripPointMap.get(tripKey);

        if (!ListUtils.isEmpty(pts)) {

            Trip trip = findTrip(tripKey);
            if (trip != null && trip.getEndPoint() != null)
                return !trip.getEndPoint().getDateTime().isAfter(pts.get(pts.size() - 1).getDateTime());
            else return false;
        } else {
            return false;
        }
    }

    /**
     * Incomplete or missing points are fetched in full and replace the map entry for the trip key.
     */
    public static Observable<List<TripPoint>> getTripPoints(final String tripKey) {

        return Observable.defer(new Func0<Observable<List<TripPoint>>>() {
            @Override
            public Observable<List<TripPoint>> call() {
                if (haveTripPoints(tripKey)) {
                    return Observable.just(tripPointMap.get(tripKey));
                } else {
                    return QuavevanRetrofit.getAllTripPoints(tripKey)
                            .map(new Func1<List<TripPoint>, List<TripPoint>>() {
                                @Override
                                public List<TripPoint> call(List<TripPoint> tripPoints) {
                                    tripPointMap.put(tripKey, tripPoints);
                                    return tripPoints;

                                }
                            });
                }
            }
        });
    }

    /**
     * Keys are collected in trip order, so the result map gets one entry per distinct trip key.
     */
    public static Observable<Map<String, List<TripPoint>>> getTripPointsForTrips(List<Trip> trips) {


        List<String> keys = new ArrayList<>();
        for (Trip trip : trips) {
            keys.add(trip.getKey());
        }
        return getAllTripPointsForTripKeys(keys);
    }

    /**
     * zip passes results in the same order as its sources, so args[i] belongs to keys.get(i).
     * Duplicate keys collapse into one map entry, and any failed fetch fails the whole map.
     */
    private static Observable<Map<String, List<TripPoint>>> getAllTripPointsForTripKeys(final List<String> keys) {

        List<Observable<List<TripPoint>>> observables = new ArrayList<>();
        for (String key : keys) {
            observables.add(getTripPoints(key));
        }
        return Observable.zip(observables, new FuncN<Map<String, List<TripPoint>>>() {
            @Override
            public Map<String, List<TripPoint>> call(Object... args) {
                Map<String, List<TripPoint>> map = new HashMap<>();
                for (int i = 0; i < args.length; i++) {
                    map.put(keys.get(i), (List<TripPoint>) args[i]);
                }
                return map;
            }
        });
    }

    /**
     * Cached invites are searched first. A miss, or an unloaded list, fetches the single invite
     * without caching it.
     */
    public static Observable<Invite> getUserInvite(String inviteKey) {

        return Observable.defer(new Func0<Observable<Invite>>() {
            @Override
            public Observable<Invite> call() {
                if (!ListUtils.isEmpty(userInvites)) {
                    for (Invite invite : userInvites) {
                        if (invite.getKey().equals(inviteKey))
                            return Observable.just(invite);
                    }
                }
                return QuavevanRetrofit.getUserInvite(inviteKey);
            }
        });

    }

    /**
     * Each constant holds the string matched against Tag.getType() by getCurrentTags.
     */
    public enum TagType {
        TripTag("Trip"),
        VehicleTag("Car"),
        UserTag("User");

        public String type;

        TagType(String type) {
            this.type = type;
        }
    }

    /**
     * The cache is not keyed by country, so with useCache true a non-empty cache is emitted
     * whatever country is asked for.
     */
    public static Observable<List<Offer>> getOffers(String country, boolean useCache) {
        return Observable.defer(new Func0<Observable<List<Offer>>>() {
            @Override
            public Observable<List<Offer>> call() {
                if (!ListUtils.isEmpty(offers) && useCache) {
                    return Observable.just(offers);
                }
                return QuavevanRetrofit.getOffers(country)
                        .map(new Func1<List<Offer>, List<Offer>>() {
                            @Override
                            public List<Offer> call(List<Offer> offers) {
                                DataModel.offers = offers;
                                // Example: a previous count of 2 and a new count of 5 store 5 in
                                // preferences. A previous count of 5 and a new count of 3 set the
                                // in-memory count to 3 but leave the stored value as it was.
                                int prevCount = DataModel.getCurrentOfferCount();
                                int newCount = OfferUtils.newOffersCount(offers);
                                DataModel.setCurrentOfferCount(newCount);
                                if (prevCount < newCount)
                                    PreferencesUtil.setNewOfferCount(newCount);
                                return offers;
                            }
                        });
            }
        });
    }

    /**
     * Cached offers are matched by id ignoring case, whatever the country. A miss fetches the
     * offer without adding it to the cache.
     */
    public static Observable<Offer> getOffer(String country, String offerId) {
        return Observable.defer(new Func0<Observable<Offer>>() {
            @Override
            public Observable<Offer> call() {
                if (!ListUtils.isEmpty(offers)) {
                    for (Offer offer : offers) {
                        if (offer.getId().equalsIgnoreCase(offerId)) {
                            return Observable.just(offer);
                        }
                    }
                }
                return QuavevanRetrofit.getOffer(country, offerId);
            }
        });
    }

    public static Observable<List<Country>> getOfferLocationCountries() {
        return QuavevanRetrofit.getOfferLocationCountries();
    }

    /**
     * Both paths emit the result of updateVehiclesMap: the cached vehicle with the update applied,
     * or null when it isn't in the map. If the upload fails, concatMap never starts the update
     * request.
     */
    public static Observable<Vehicle> updateVehicle(String vk, String nickname, String vin, Integer odometer, String odometerUnit, String driverKey, String styleId, String styleProvider, String fuelType, Double fuelEconomy, String fuelEconomyUm, String scheduleKey, Bitmap bitmap, String groupKey, String[] tagKeys) {

        if (bitmap != null) {
            // Upload the image first, then pass its url along with the update
            return uploadImageToCloudinary(bitmap)
                    .concatMap(new Func1<String, Observable<Vehicle>>() {
                        @Override
                        public Observable<Vehicle> call(String imageUrl) {
                            return QuavevanRetrofit.updateVehicle(vk, nickname, vin, odometer, odometerUnit, driverKey, imageUrl, styleId, styleProvider, fuelType, fuelEconomy, fuelEconomyUm, scheduleKey, groupKey, tagKeys)
                                    .map(new Func1<VehicleUpdate, Vehicle>() {
                                        @Override
                                        public Vehicle call(VehicleUpdate v) {
                                            return updateVehiclesMap(v);
                                        }
                                    });
                        }
                    });
        } else {

            return QuavevanRetrofit.updateVehicle(vk, nickname, vin, odometer, odometerUnit, driverKey, null, styleId, styleProvider, fuelType, fuelEconomy, fuelEconomyUm, scheduleKey, groupKey, tagKeys)
                    .map(new Func1<VehicleUpdate, Vehicle>() {
                        @Override
                        public Vehicle call(VehicleUpdate v) {
                            return updateVehiclesMap(v);
                        }
                    });
        }
    }

    /**
     * Only the full-vehicle map is touched; lite vehicles keep their old values. The return value
     * is whatever Vehicle.update returns.
     */
    private static Vehicle updateVehiclesMap(VehicleUpdate vehicleUpdate) {
        //Apply the update to the cached vehicle, if it is loaded
        if (vehicles.containsKey(vehicleUpdate.getKey()))
            return vehicles.get(vehicleUpdate.getKey()).update(vehicleUpdate);
        else
            return null;
    }

    /**
     * Only the odometer and its unit are set; every other update field is passed as null.
     */
    public static Observable<Vehicle> updateVehicleOdometer(String vk, Integer odometer, String odometerUnit) {
        return QuavevanRetrofit.updateVehicle(vk, null, null, odometer, odometerUnit, null, null, null, null, null, null, null, null, null, null)
                .map(new Func1<VehicleUpdate, Vehicle>() {
                    @Override
                    public Vehicle call(VehicleUpdate vu) {
                        return updateVehiclesMap(vu);
                    }
                });
    }

    /**
     * Only the image slot (seventh argument) carries a value; every other update field is passed
     * as null.
     */
    public static Observable<Vehicle> updateVehicleImageUrl(String vk, String imageUrl) {
        return QuavevanRetrofit.updateVehicle(vk, null, null, null, null, null, imageUrl, null, null, null, null, null, null, null, null)
                .map(new Func1<VehicleUpdate, Vehicle>() {
                    @Override
                    public Vehicle call(VehicleUpdate vu) {
                        return updateVehiclesMap(vu);
                    }
                });
    }


    /**
     * Removes the vehicle from the full map only. Its lite entry, trip list and trip points stay
     * cached.
     */
    public static Observable<Void> deleteVehicle(final String vk) {
        return QuavevanRetrofit.deleteVehicle(vk)
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        if (vehicles.containsKey(vk))
                            vehicles.remove(vk);
                        return aVoid;
                    }
                });
    }

    /**
     * No rule cache exists, so addRule and deleteRule go straight to the server.
     */
    public static Observable<UserRule> addRule(UserRule rule){
        return QuavevanRetrofit.addRule(rule);
    }

    public static Completable deleteRule(String key){
        return QuavevanRetrofit.deleteRule(key);
    }

    /**
     * Returns a new filtered list when offers are loaded. When the field is null, it is reset to a
     * new empty list and that cache list itself is returned.
     */
    public static List<Offer> getOffersForOfferCategory(String offerCategoryId) {
        if (offers != null) {
            List<Offer> offerCategories = new ArrayList<>();
            for (Offer offer : offers) {
                if (offer.getCategoryId().equals(offerCategoryId))
                    offerCategories.add(offer);
            }
            return offerCategories;
        } else {
            offers = new ArrayList<>();
            return offers;
        }
    }

    /**
     * Builds a Cloudinary client on each subscription, with the upload prefix passed through
     * QuavevanRetrofit.withServerSetting. The bitmap's bytes are uploaded synchronously inside
     * defer, so the upload runs on the subscriber's thread. A thrown exception, a null result or
     * an "error" entry each become onError. Otherwise the "url" entry is emitted.
     */
    public static Observable<String> uploadImageToCloudinary(final Bitmap bitmap) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {

                Map config = new HashMap();
                config.put("cloud_name", "YOUR_CLOUD_NAME");
                config.put("api_key", "YOUR_API_KEY");
                config.put("api_secret", "YOUR_API_SECRET");
                config.put("upload_prefix", QuavevanRetrofit.withServerSetting("https://api.cloudinary.com"));
                Cloudinary cloudinary = null;
                Map uploadResult = null;

                try {

                    cloudinary = new Cloudinary(config);
                    ByteArrayInputStream byteArrayInputStream = BitmapUtil.getByteInputStreamFromBitmap(bitmap);
                    uploadResult = cloudinary.uploader().upload(byteArrayInputStream, ObjectUtils.emptyMap());

                } catch (Exception e) {
                    Timber.e(e, "Cloudinary image upload failed");
                    return Observable.error(e);
                }

                if (uploadResult == null) {
                    Exception e = new Exception("Cloudinary image upload failed");
                    return Observable.error(e);
                } else if (uploadResult.containsKey("error")) {
                    Exception e = new Exception((String) uploadResult.get("error"));
                    return Observable.error(e);
                }
                return Observable.just((String) uploadResult.get("url"));
            }
        });
    }

    /**
     * Has an empty body: the caches are kept as they are when memory is trimmed.
     */
    public static void onTrimMemory() {

    }

    /**
     * Updates only the in-memory count; the persisted value changes only in getOffers.
     */
    public static void setCurrentOfferCount(int newOfferCount) {
        DataModel.newOfferCount = newOfferCount;

    }

    public static int getCurrentOfferCount() {
        return newOfferCount;
    }

    /**
     * Drops the event silently when ConnectivityMonitor reports no network. The user key and
     * partner name are sent only when a user is signed in, and null otherwise.
     */
    private static void logEvent(String event, String note){
        if (!ConnectivityMonitor.isNetworkConnected())
            return;

        User user = UserModel.user();
        String userKey = null;
        String partnerName = null;

        if (user != null){
            userKey = UserModel.user().getKey();
            partnerName = UserModel.user().getPartnerName();
        }

        QuavevanRetrofit.logEvent(event, note, userKey, partnerName);
    }

    /**
     * Each of these wrappers sends a fixed event name through logEvent. The perk variants pass the
     * chosen perk as the note.
     */
    public static void logLogin(){
        logEvent("Login", null);
    }

    public static void logSessionStart() {
        logEvent("Session Start", null);
    }

    public static void logPerkViewList() {
        logEvent("Perk_View_List", null);
    }

    public static void logPerkViewDetails(String perkChoice) {
        logEvent("Perk_View_Details", perkChoice);
    }

    public static void logPerkApplication(String perkChoice) {
        logEvent("Perk_View_Application", perkChoice);
    }

    public static void logPerkSubmit(String perkChoice) {
        logEvent("Perk_Submit", perkChoice);
    }

    /**
     * Once non-empty, the cached schedules are served. A fetch stores the response list.
     */
    public static Observable<List<Schedule>> getSchedules() {
        return Observable.defer(new Func0<Observable<List<Schedule>>>() {
            @Override
            public Observable<List<Schedule>> call() {
                if (!ListUtils.isEmpty(schedules)) {
                    return Observable.just(schedules);
                } else {
                    return QuavevanRetrofit.getSchedules()
                            .map(new Func1<List<Schedule>, List<Schedule>>() {
                                @Override
                                public List<Schedule> call(List<Schedule> response) {
                                    schedules = response;
                                    return response;
                                }
                            });
                }
            }
        });
    }

    /**
     * Always fetches. The schedules cache is neither searched nor updated.
     */
    public static Observable<Schedule> getScheduleByKey(final String key) {
        return Observable.defer(new Func0<Observable<Schedule>>() {
            @Override
            public Observable<Schedule> call() {
                return QuavevanRetrofit.getSchedule(key);
            }
        });
    }

    /**
     * The schedule name is derived from the time periods by Schedule.defaultNameFromPeriods, so
     * the caller supplies none. The response replaces the cached schedule with the same key.
     */
    public static Observable<Schedule> updateSchedule(String key, String category, List<Schedule.TimePeriod> timePeriods) {
        return QuavevanRetrofit.updateSchedule(key, Schedule.defaultNameFromPeriods(timePeriods), category, timePeriods)
                .map(new Func1<Schedule, Schedule>() {
                    @Override
                    public Schedule call(Schedule schedule) {
                        return addReplaceSchedule(schedule, schedules);
                    }
                });
    }

    /**
     * Removes the first schedule with a matching key, then appends the new one, so an updated
     * schedule moves to the end. The list must be non-null.
     */
    private static Schedule addReplaceSchedule(Schedule schedule, List<Schedule> schedules) {
        Schedule removed = null;
        for (Schedule s : schedules) {
            if (s.getKey().equals(schedule.getKey())) {
                removed = s;
                break;
            }
        }
        if (removed != null) {
            schedules.remove(removed);
        }
        schedules.add(schedule);
        return schedule;
    }

    /**
     * Creates the cache list when schedules were never loaded. Once it holds this schedule,
     * getSchedules treats the cache as loaded.
     */
    public static Observable<Schedule> addSchedule(String category, List<Schedule.TimePeriod> timePeriods) {
        return QuavevanRetrofit.addSchedule(Schedule.defaultNameFromPeriods(timePeriods), category, timePeriods)
                .map(new Func1<Schedule, Schedule>() {
                    @Override
                    public Schedule call(Schedule schedule) {
                        if (schedules == null)
                            schedules = new ArrayList<>();
                        schedules.add(schedule);
                        return schedule;
                    }
                });
    }

    /**
     * The match is found first and removed after the loop ends, so the list is not changed while
     * it is being iterated.
     */
    public static Observable<Void> deleteSchdule(final String key) {
        return QuavevanRetrofit.deleteSchedule(key)
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        Schedule removed = null;
                        for (Schedule s : schedules) {
                            if (s.getKey().equals(key)) {
                                removed = s;
                                break;
                            }
                        }
                        if (removed != null) {
                            schedules.remove(removed);
                        }
                        return null;
                    }
                });
    }

    /**
     * Once non-empty, the cached reports are served. A fetch stores the response list.
     */
    public static Observable<List<Report>> getReports() {
        return Observable.defer(new Func0<Observable<List<Report>>>() {
            @Override
            public Observable<List<Report>> call() {
                if (!ListUtils.isEmpty(reports)) {
                    return Observable.just(reports);
                } else {
                    return QuavevanRetrofit.getReports()
                            .map(new Func1<List<Report>, List<Report>>() {
                                @Override
                                public List<Report> call(List<Report> response) {
                                    reports = response;
                                    return response;
                                }
                            });
                }
            }
        });
    }

    /**
     * Same cache-once behaviour as getReports, for user reports.
     */
    public static Observable<List<UserReport>> getUserReports() {
        return Observable.defer(new Func0<Observable<List<UserReport>>>() {
            @Override
            public Observable<List<UserReport>> call() {
                if (!ListUtils.isEmpty(userReports)) {
                    return Observable.just(userReports);
                } else {
                    return QuavevanRetrofit.getUserReports()
                            .map(new Func1<List<UserReport>, List<UserReport>>() {
                                @Override
                                public List<UserReport> call(List<UserReport> response) {
                                    userReports = response;
                                    return response;
                                }
                            });
                }
            }
        });
    }

    /**
     * Searches only the cache and never fetches. It emits null when reports are not loaded or no
     * id matches, so getReports must run first.
     */
    public static Observable<Report> getReport(final String id) {
        return Observable.defer(new Func0<Observable<Report>>() {
            @Override
            public Observable<Report> call() {
                if (ListUtils.isEmpty(reports)) {
                    return Observable.just(null);
                }
                for (Report report: reports){
                    if (report.getId().equals(id)) {
                        return Observable.just(report);
                    }
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * Cache-only lookup by report id that emits null when user reports are not loaded or no entry
     * matches.
     */
    public static Observable<UserReport> getUserReport(final String id) {
        return Observable.defer(new Func0<Observable<UserReport>>() {
            @Override
            public Observable<UserReport> call() {
                if (ListUtils.isEmpty(userReports)) {
                    return Observable.just(null);
                } else {
                    return Observable.just(findUserReport(id));
                }
            }
        });
    }


    /**
     * After the server accepts the new format and frequency, the cached entry with the same report
     * id is removed and the response is appended at the end. User reports must already be loaded.
     */
    public static Observable<UserReport> updateUserReport(final String reportId, String format, String frequency) {
        return Observable.defer(new Func0<Observable<UserReport>>() {
            @Override
            public Observable<UserReport> call() {
                return QuavevanRetrofit.updateUserReport(reportId, format, frequency)
                        .map(new Func1<UserReport, UserReport>() {
                            @Override
                            public UserReport call(UserReport update) {
                                UserReport userReport = findUserReport(reportId);
                                if (userReport != null) {
                                    userReports.remove(userReport);
                                }
                                userReports.add(update);
                                return update;
                            }
                        });
            }
        });
    }

    /**
     * Matches on getReportId and returns the first match, or null.
     */
    private static UserReport findUserReport(String reportId) {
        for (int i = 0; i < userReports.size(); i++) {
            if (userReports.get(i).getReportId().equals(reportId)) {
                return userReports.get(i);
            }
        }
        return null;
    }

    /**
     * Emits null without any request when the report isn't cached or has no delete URL. After a
     * successful delete, the cached entry is removed.
     */
    public static Observable<Void> deleteUserReport(final String reportId) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                final UserReport userReport = findUserReport(reportId);
                if (userReport != null && !TextUtils.isEmpty(userReport.getDeleteUrl())) {
                    // The id to delete is the last path segment of the delete url
                    List<String> segments = HttpUrl.parse(userReport.getDeleteUrl()).pathSegments();
                    // Example: path segments [a, b, c] send c as the id.
                    String id = segments.get(segments.size() - 1);
                    return QuavevanRetrofit.deleteUserReport(id).map(new Func1<Void, Void>() {
                        @Override
                        public Void call(Void aVoid) {
                            userReports.remove(userReport);
                            return aVoid;
                        }
                    });
                } else {
                    return Observable.just(null);
                }
            }
        });
    }
}
