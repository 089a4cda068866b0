/*
 * Holds the signed-in user's state in static fields: the selected account id, user, partner,
 * account, account list, and per-key caches of vehicle insights, driver insights and driving
 * trends. Most getters return the cached value when present and otherwise wrap a QuavevanRetrofit
 * call in Observable or Single defer, then store the result. For user and account they also write
 * the result as JSON to default shared preferences, so initialize can restore it on the next
 * start. Update methods send a change, then replace the in-memory copy. logout, clearDataNotAuth
 * and switchAccount reset this state along with other models and preferences, and handleAuthError
 * sends auth failures back to LoginActivity.
 */
package com.drameza.quavevan.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.DrivingTrends;
import com.drameza.quavevan.entities.Group;
import com.drameza.quavevan.entities.MonthDate;
import com.drameza.quavevan.entities.SignupInfo;
import com.drameza.quavevan.entities.SignupResult;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAccount;
import com.drameza.quavevan.entities.UserPartner;
import com.drameza.quavevan.entities.insight.DriverInsights;
import com.drameza.quavevan.entities.insight.VehicleInsights;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.network.QuavevanAuthException;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.services.VehicleIndexJobIntentService;
import com.drameza.quavevan.utils.FlurryAnalyticsUtil;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.PreferencesUtil;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import rx.Observable;

import timber.log.Timber;

/**
 * Model containing information for the authenticated user.  In addition to the
 * user's information, Account and Partner data is also kept (if available)
 */
public class UserModel {

    /**
     * Preference key under which the selected account id is kept; setQuavevanAccountId writes or
     * removes it and getQuavevanAccountId reads it.
     */
    static final String QUAVEVAN_ACCOUNT_ID = "quavevanAccountId";
    /**
     * Every field below is static, so all callers in the process share one copy; null means not
     * loaded yet or cleared.
     */
    private static String quavevanAccountId;
    /**
     * getUser and getUserOnce fetch when this is null, but addAuthProvider, removeAuthProvider,
     * isAccountOwner and updateIfLoggedInUser dereference it directly, so it must be loaded before
     * they run.
     */
    private static User user;
    private static UserPartner partner;
    /**
     * getAccount and getAccountOnce fetch when this is null; updateAccount and isAccountOwner read
     * it directly and need it loaded.
     */
    private static Account account;
    private static List<Group> groups;
    /**
     * An empty list counts as not cached, so getUserAccounts and getUserAccountsOnce fetch again
     * rather than return it.
     */
    private static List<UserAccount> userAccounts;
    /**
     * Per-key monthly caches. The starting loaders store the current month first and older months
     * after it. The maps are created once and emptied in place by clear, so they are never null.
     * Only the vehicle map is guarded by a lock.
     */
    private static Map<String, List<VehicleInsights>> vehicleInsightsMap = new HashMap<>();
    private static Map<String, List<DriverInsights>> userInsightsMap = new HashMap<>();
    private static Map<String, List<DrivingTrends>> userTrendsMap = new HashMap<>();

    public static User user() {
        return user;
    }

    public static Account account() {
        return account;
    }

    public static List<UserAccount> accounts() {
        return userAccounts;
    }

    /** Forgets the account list (an accepted invite adds an account), so the next read fetches it. */
    public static void clearAccounts() {
        userAccounts = null;
    }

    /**
     * Nulls every cached field and empties the three caches. ZAuth credentials and the JSON copies
     * in preferences are left alone; logout and clearDataNotAuth remove those separately.
     */
    public static void clear() {
        setQuavevanAccountId(null);
        user = null;
        partner = null;
        account = null;
        groups = null;
        userAccounts = null;
        // The selected account id is removed from preferences too, via setQuavevanAccountId.
        userTrendsMap.clear();
        // Emptied under the same lock that the vehicle loaders hold while they check the cache and
        // build their requests.
        synchronized (vehicleInsightsMap) {
            vehicleInsightsMap.clear();
        }
        userInsightsMap.clear();
    }

    /**
     * ZAuth.initialize must run first, because the restore happens only when credentials exist
     * afterwards. A missing key leaves its field null. A parse failure is swallowed and also
     * leaves the field null, so the next getter fetches instead.
     */
    public static void initialize(Context context) {
        ZAuth.initialize(context);
        if (ZAuth.hasCredentials()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences.contains("account_json")) {
                try {
                    account = GsonUtil.getSharedInstance().fromJson(sharedPreferences.getString("account_json", null), Account.class);
                } catch (Throwable t) {
                    //Don't do anything
                }
            }
            if (sharedPreferences.contains("user_json")) {
                try {
                    user = GsonUtil.getSharedInstance().fromJson(sharedPreferences.getString("user_json", null), User.class);
                } catch (Throwable t) {
                    //Don't do anything
                }
            }
        }
    }

    public static boolean isInitialized() {
        // True only when all four hold: credentials, a non-empty account id field, a loaded user
        // and a loaded account. A failed JSON restore in initialize leaves user or account null
        // and makes this false.
        return ZAuth.hasCredentials() && !TextUtils.isEmpty(quavevanAccountId) && user != null && account != null;
    }

    /**
     * Check if we've got stored ZAuth credentials
     */
    public static boolean hasCredentials() {
        return ZAuth.hasCredentials();
    }

    public static Completable restoreLogin() {
        // andThen subscribes the zipped Singles only after the credential refresh completes, so
        // both lookups run with fresh credentials. getUserOnce and getAccountOnce each use their
        // cache or fetch. The result completes when both succeed and errors if either fails; the
        // zipped value itself is discarded.
        return ZAuth.refreshCredentials()
                .andThen(Single.zip(UserModel.getUserOnce(), UserModel.getAccountOnce(), (user, account) -> {
                    return Single.just(new Object());
                }).toCompletable());
    }

    /**
     * Get our current account.  We check to see if we've already got one first otherwise
     * we are going to make a server request.
     */
    public static Observable<Account> getAccount() {
        // Deferred so the null check runs at subscription time, not when the Observable is built.
        // A fetched account is written to account_json and then cached in memory.
        return Observable.defer(() -> {
            if (account != null)
                return Observable.just(account);
            return QuavevanRetrofit.getUserAccount()
                    .map(thisAccount -> {
                        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                                .putString("account_json", GsonUtil.getSharedInstance().toJson(thisAccount))
                                .apply();
                        UserModel.account = thisAccount;
                        return thisAccount;
                    });
        });
    }


    /**
     * Get our current account.  We check to see if we've already got one first otherwise
     * we are going to make a server request.
     */
    public static Single<Account> getAccountOnce() {
        return Single.defer(() -> {
            if (account != null) {
                return Single.just(account);
            }
            // Unlike getAccount, a fetched account is also logged through FlurryAnalyticsUtil. A
            // cached one is not, so the event is logged only when the account had to be fetched.
            return QuavevanRetrofit.getUserAccountOnce()
                    .map(thisAccount -> {
                        FlurryAnalyticsUtil.logAccountLogin(thisAccount);
                        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                                .putString("account_json", GsonUtil.getSharedInstance().toJson(thisAccount))
                                .apply();
                        UserModel.account = thisAccount;
                        return thisAccount;
                    });
        });
    }

    public static Observable<Void> getUpdatedPartnerAndAccount() {
        // Always fetches partner and account together, ignoring any cached values, and pairs them
        // in a map under the keys partner and account. Both are stored in memory only;
        // account_json keeps its earlier value. The emitted item is null, matching
        // Observable<Void>.
        return Observable.zip(QuavevanRetrofit.getPartner(), QuavevanRetrofit.getUserAccount(), (partner, account) -> {
            return new HashMap<String, Object>() {{
                put("partner", partner);
                put("account", account);
            }};
        })
                .map(m -> {
                    UserModel.account = (Account) m.get("account");
                    UserModel.partner = (UserPartner) m.get("partner");
                    return null;
                });
    }

    public static Observable<UserPartner> getPartner() {
        // Cached in memory only. Nothing in this class writes the partner to preferences, so it is
        // fetched again after a restart or clear.
        return Observable.defer(() -> {
            if (partner != null)
                return Observable.just(partner);
            return QuavevanRetrofit.getPartner().map(thisPartner -> {
                UserModel.partner = thisPartner;
                return thisPartner;
            });
        });
    }

    public static Observable<Account> updateAccount(String accountName) {
        // Renames the account while resending the current over-speed and low-fuel thresholds from
        // the loaded account, so the account and its preferences must already be loaded. On
        // success the returned account replaces both the JSON copy and the in-memory field.
        return QuavevanRetrofit.updateAccount(accountName, null, account().getPreferences().getOverSpeedThreshold(), account().getPreferences().getLowFuelThreshold())
                .map(thisAccount -> {
                    PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                            .putString("account_json", GsonUtil.getSharedInstance().toJson(thisAccount))
                            .apply();
                    UserModel.account = thisAccount;
                    return thisAccount;
                });
    }
    public static Observable<Account> updateAccountWithPreferences(String accountName, Integer overSpeedThreshold, Integer lowFuelThreshold) {
        // Same persistence as updateAccount, but the thresholds come from the caller, so the
        // loaded account is not read.
        return QuavevanRetrofit.updateAccount(accountName, null, overSpeedThreshold, lowFuelThreshold)
                .map(thisAccount -> {
                    PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                            .putString("account_json", GsonUtil.getSharedInstance().toJson(thisAccount))
                            .apply();
                    UserModel.account = thisAccount;
                    return thisAccount;
                });
    }
    public static Observable<Void> deleteAccount() {
        // Passes the server call through; no local state or preference is cleared here.
        return QuavevanRetrofit.deleteAccount();
    }

    /**
     * Part of New Account Signup, create the user
     */
    public static Observable<SignupResult> newAccountSignup(SignupInfo signupInfo) {
        SignupResult signupResult = new SignupResult();
        // Runs in sequence: the user update first, then account creation with the address and
        // usage fields. User, account and the selected account id are stored only after both
        // succeed. The emitted value is a fresh SignupResult carrying both, and a failure in
        // either call stores nothing.
        Observable<SignupResult> updateUserObservable = QuavevanRetrofit.newUserUpdate(signupInfo.firstName, signupInfo.lastName,
                signupInfo.email, signupInfo.partner, signupInfo.accountName, signupInfo.allowLocationTracking)
                .concatMap(iUser -> {
                    signupResult.setUser(iUser);
                    // Then create the account for this user
                    return QuavevanRetrofit
                            .newAccountUpdate(signupInfo.accountName, signupInfo.streetAddress,
                                    signupInfo.city, signupInfo.state, signupInfo.zip,
                                    signupInfo.plannedUsage, signupInfo.industryName, signupInfo.zubies)
                            .map(iAccount -> {
                                UserModel.user = iUser;
                                UserModel.account = iAccount;
                                setQuavevanAccountId(iAccount.getId());
                                return new SignupResult().setUser(iUser).setAccount(iAccount);
                            });
                });
        // When a place address was given, the place is added after the account exists and attached
        // to the same result. A failure there errors the whole chain, even though user and account
        // are already stored.
        if (signupInfo.placeAddress != null) {
            // If we have a place that we've been asked to add, let's do it now
            return updateUserObservable
                    .concatMap(accountResult -> DataModel.addPlace(signupInfo.placeName, signupInfo.placeAddress.getShortAddress(), signupInfo.placeType, signupInfo.placeAddress.getLatLng())
                            .map(place -> accountResult.setPlace(place)));
        }
        return updateUserObservable;
    }

    /**
     * Get our current authenticated user.
     */
    public static Observable<User> getUser() {
        // Same cache-then-fetch pattern as getAccount, persisting a fetched user to user_json.
        return Observable.defer(() -> {
            if (user != null)
                return Observable.just(user);
            return QuavevanRetrofit.getUser()
                    .map(iUser -> {
                        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                                .putString("user_json", GsonUtil.getSharedInstance().toJson(iUser))
                                .apply();
                        UserModel.user = iUser;
                        return iUser;
                    });
        });
    }

    /**
     * Get our current authenticated user.
     */
    public static Single<User> getUserOnce() {
        // Single form of getUser, used by restoreLogin; unlike getAccountOnce it logs nothing.
        return Single.defer(() -> {
            if (user != null)
                return Single.just(user);
            return QuavevanRetrofit.getUserOnce()
                    .map(iUser -> {
                        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                                .putString("user_json", GsonUtil.getSharedInstance().toJson(iUser))
                                .apply();
                        UserModel.user = iUser;
                        return iUser;
                    });
        });
    }

    /**
     * Update our current authenticated user with new information
     */
    public static Observable<User> updateUser(String firstName, String lastName, String accountRole,
                                              String[] groupKeys, String[] tagKeys,
                                              String email,
                                              String smsPhoneNumber,
                                              String[] appIds, Map<String, String> updateUserInfoMap) {
        // The update response is discarded and the user is fetched again, so the cached user is
        // the server's full copy. The value emitted is whatever DataModel.updatePrimaryAccountUser
        // returns for it. user_json is not rewritten here.
        return QuavevanRetrofit.updateUser(firstName, lastName, accountRole, groupKeys, tagKeys, email, smsPhoneNumber, appIds, updateUserInfoMap)
                .concatMap(iUser -> QuavevanRetrofit.getUser())
                .map(iUser -> {
                    UserModel.user = iUser;
                    return DataModel.updatePrimaryAccountUser(iUser);
                });
    }

    public static Observable<User> updateUser(String firstName, String lastName, String email, String phone,
                                              Bitmap bitmap) {
        // Without a bitmap the profile is updated with no image argument. With one, the image is
        // uploaded first and its response is passed to the update, so an upload failure stops the
        // update.
        if (bitmap == null) {
            return QuavevanRetrofit.updateUser(firstName, lastName, email, phone, null)
                    .concatMap(iUser -> QuavevanRetrofit.getUser())
                    .map(iUser -> {
                        UserModel.user = iUser;
                        return DataModel.updatePrimaryAccountUser(iUser);
                    });
        }
        return DataModel.uploadImageToCloudinary(bitmap)
                .concatMap(cloudinaryResponse -> QuavevanRetrofit.updateUser(firstName, lastName, email, phone, cloudinaryResponse))
                .concatMap(iUser -> QuavevanRetrofit.getUser())
                .map(iUser -> {
                    UserModel.user = iUser;
                    return DataModel.updatePrimaryAccountUser(iUser);
                });
    }

    public static Observable<User> updateUser(Map<String, String> updateUserInfoMap) {
        // Map-only overload with the same update, refetch and store steps as the others.
        return QuavevanRetrofit.updateUser(updateUserInfoMap)
                .concatMap(iUser -> QuavevanRetrofit.getUser())
                .map(iUser -> {
                    UserModel.user = iUser;
                    return DataModel.updatePrimaryAccountUser(iUser);
                });
    }


    /**
     * If this user update is for the logged in user, update
     */
    static Observable<User> updateIfLoggedInUser(User iUser) {
        //Only update our current authenticated User
        if (iUser.getKey().equals(UserModel.user.getKey())) {
            // The in-memory user is replaced first, so getUser returns iUser.
            UserModel.user = iUser;
            return getUser();
        }
        // Any other user passes through unchanged and the cached user is left alone. The key
        // comparison above needs the cached user to be loaded.
        return Observable.just(iUser);
    }

    /**
     * Set the current account we're accessing
     */
    public static void setQuavevanAccountId(String quavevanAccountId) {
        // The field is set before the preference write. apply is asynchronous, but readers in this
        // process see the new id at once through the field.
        UserModel.quavevanAccountId = quavevanAccountId;
        // Null or empty removes the stored key, so getQuavevanAccountId returns null afterward.
        if (TextUtils.isEmpty(quavevanAccountId))
            PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                    .remove(QUAVEVAN_ACCOUNT_ID)
                    .apply();
        else
            PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                    .putString(QUAVEVAN_ACCOUNT_ID, quavevanAccountId)
                    .apply();
    }

    /**
     * Get the currently selected account
     */
    public static String getQuavevanAccountId() {
        // Loaded lazily from preferences the first time. isInitialized reads the field directly,
        // so it is false until this or setQuavevanAccountId has filled it.
        if (quavevanAccountId == null)
            quavevanAccountId = PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance())
                    .getString(QUAVEVAN_ACCOUNT_ID, null);
        return quavevanAccountId;
    }

    /**
     * Add an OAUTH provider to the authenticated user
     */
    public static Observable<User> addAuthProvider(String provider, String token) {
        // After the server accepts the provider, the cached user's provider collection is changed
        // in place rather than fetched again, and the response is ignored. The user must be loaded
        // by the time the response arrives.
        return QuavevanRetrofit.addAuthProvider(provider, token)
                .map(res -> {
                    UserModel.user.getAuthProviders().add(provider);  //Just update the local user
                    DataModel.updatePrimaryAccountUser(UserModel.user);
                    return UserModel.user();
                });
    }

    /**
     * Remove an OAUTH provider from the authenticated user
     */
    public static Observable<Void> removeAuthProvider(String provider) {
        // Mirror of addAuthProvider that removes the provider from the cached user in place; the
        // emitted item is null.
        return QuavevanRetrofit.removeAuthProvider(provider)
                .map(res -> {
                    UserModel.user.getAuthProviders().remove(provider);  //Just update the local user
                    DataModel.updatePrimaryAccountUser(UserModel.user);
                    return null;
                });
    }

    public static Observable<Boolean> updateUserLocationSettings(boolean isLocationUpdateDisabled) {
        // The returned user replaces the cached one. The emitted boolean is read from that
        // returned copy, so it reflects what the server stored rather than the argument passed in.
        return QuavevanRetrofit.updateUserLocationSettings(isLocationUpdateDisabled).map(updatedUser -> {
            UserModel.user = updatedUser;
            DataModel.updatePrimaryAccountUser(updatedUser);
            return updatedUser.isLocationTrackingEnabled();
        });
    }

    /**
     * Clear our login, logout of Facebook, clear our data and empty caches
     */
    public static void logout() {
        // Order: the Facebook session and ZAuth credentials go first, then in-memory state,
        // preference flags, the user and account JSON, the other models' data and the livemap
        // keys. The activation phase is reset to activation_full and the done flag to false, which
        // clearDataNotAuth leaves alone. Vehicle indexing is queued last, once everything else is
        // cleared.
        LoginManager.getInstance().logOut();
        ZAuth.clearCredentials();
        clear();
        PreferencesUtil.setLocationTrackingStatus(false);
        PreferencesUtil.setNewOfferCount(0);
        PreferencesUtil.setOfferApplication(null);
        PreferencesUtil.setActivationPhase("activation_full");
        PreferencesUtil.setDoneShown(false);
        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                .remove("account_json")
                .remove("user_json")
                .apply();
        DataModel.clearDataModel();
        CacheModel.clearCache();
        clearPassiveUserSettings();
        VehicleIndexJobIntentService.enqueueVehicleIndexing(QuavevanApplication.getInstance());

    }

    /**
     * Same data reset as logout, but it keeps the ZAuth and Facebook logins, the activation phase
     * and the done flag, and queues no vehicle indexing.
     */
    public static void clearDataNotAuth() {
        clear();
        PreferencesUtil.setLocationTrackingStatus(false);
        PreferencesUtil.setNewOfferCount(0);
        PreferencesUtil.setOfferApplication(null);
        PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance()).edit()
                .remove("account_json")
                .remove("user_json")
                .apply();
        DataModel.clearDataModel();
        CacheModel.clearCache();
        clearPassiveUserSettings();
    }

    /**
     * With no user loaded it logs an error and answers true, so the missing-user case is handled
     * here as a business user.
     */
    public static boolean isBusinessAppUser() {
        if (user() == null) {
            Timber.e("Configuration Manager -> User object should not be null!");
            return true;
        } else {
            return user().isBusinessUser();
        }
    }


    /**
     * Switch from one account to another, clearing the data of the current one
     */
    public static void switchAccount(String accountId) {
        // clear nulls the account id, so the new id must be set last; setting it earlier would be
        // wiped. Unlike logout, credentials and the user and account JSON stay. The in-memory
        // account is null, so getAccount and getAccountOnce fetch again instead of reusing the old
        // account. Map clustering is switched back on.
        clear();
        PreferencesUtil.setLocationTrackingStatus(false);
        PreferencesUtil.setNewOfferCount(0);
        PreferencesUtil.setOfferApplication(null);

        PreferencesUtil.setMapShowClusters(true);

        // Call DataModel clearDataModel
        DataModel.clearDataModel();
        // Call  CacheModel clearCache
        CacheModel.clearCache();
        clearPassiveUserSettings();

        VehicleIndexJobIntentService.enqueueVehicleIndexing(QuavevanApplication.getInstance());

        setQuavevanAccountId(accountId);
    }

    /**
     * Single form of getUserAccounts. An empty cached list is refetched, and the fetched list
     * replaces the cache even when it is empty.
     */
    public static Single<List<UserAccount>> getUserAccountsOnce() {
        return Single.defer(() -> {
                if (!ListUtils.isEmpty(userAccounts)) {
                    return Single.just(userAccounts);
                }
                return QuavevanRetrofit.getUserAccountsOnce().map(accounts -> {
                        UserModel.userAccounts = accounts;
                        return accounts;
                    });
            });
    }

    public static void clearPassiveUserSettings() {
        // Removes eight view keys from the private livemap preferences file; other keys in that
        // file and all default preferences stay.
        QuavevanApplication.getInstance().getSharedPreferences("livemap", Context.MODE_PRIVATE).edit()
                .remove("advanced")
                .remove("tags")
                .remove("groups")
                .remove("zoom")
                .remove("lat")
                .remove("lng")
                .remove("key")
                .remove("follow")
                .apply();
    }

    /**
     * Get the list of different accounts that we have access to
     */
    public static Observable<List<UserAccount>> getUserAccounts() {
        // Deferred, so a list cached by an earlier subscription is reused by the next one.
        return Observable.defer(() -> {
            if (!ListUtils.isEmpty(userAccounts)) {
                return Observable.just(userAccounts);
            } else {
                return QuavevanRetrofit.getUserAccounts()
                        .map(accounts -> {
                            UserModel.userAccounts = accounts;
                            return accounts;
                        });
            }
        });
    }

    public static Observable<VehicleInsights> getInsightsForVehicle(String vehicleId, MonthDate month) {
        // Fetches a single month and does not cache it; the MonthDate supplies both the start and
        // end dates.
        return QuavevanRetrofit.getVehicleInsights(vehicleId, month.startDate(), month.endDate());
    }

    public static Observable<List<VehicleInsights>> getStartingInsightsForVehicle(String vehicleId) {
        // Deferred so the cached list is checked on every subscription
        return Observable.defer(() -> {
            synchronized (vehicleInsightsMap) {
                // An empty cached list counts as missing, so all three months are fetched again.
                if (!ListUtils.isEmpty(vehicleInsightsMap.get(vehicleId))) {
                    return Observable.just(vehicleInsightsMap.get(vehicleId));
                }
                List<Observable<VehicleInsights>> observableList = new ArrayList<>();
                // Example: with current month M, requests go out for M, M-1 and M-2 in that order.
                // zip keeps the sources' order, so the cached list is newest first.
                MonthDate month = MonthDate.currentMonth();
                for (int i = 0; i < 3; i++) {  // Do this three times to get the last three months
                    observableList.add(QuavevanRetrofit.getVehicleInsights(vehicleId, month.startDate(), month.endDate()));
                    month = month.before();
                }
                // Emits once, after all three requests succeed. If any one fails, nothing is
                // cached and the error passes on.
                return Observable.zip(observableList, objects -> {  // Collect them up as we get them
                    List<VehicleInsights> insights = new ArrayList<>();
                    for (Object object : objects)
                        insights.add((VehicleInsights) object);
                    return insights;
                }).map(insightsList -> {
                    vehicleInsightsMap.put(vehicleId, insightsList);
                    return insightsList;
                });
            }
        });
    }

    public static Observable<List<VehicleInsights>> getMoreInsightsForVehicle(String vehicleId) {
        return Observable.defer(() -> {
            synchronized (vehicleInsightsMap) {
                // Without a cached list it falls back to the starting load. Otherwise it asks for
                // the month before the last entry's request start: after M, M-1 and M-2 it fetches
                // M-3, and the cache becomes a new four-item list.
                List<VehicleInsights> insights = vehicleInsightsMap.get(vehicleId);
                if (ListUtils.isEmpty(insights))
                    return getStartingInsightsForVehicle(vehicleId);
                MonthDate month = MonthDate.fromDate(insights.get(insights.size() - 1).getRequestStartDate()).before();
                return QuavevanRetrofit.getVehicleInsights(vehicleId, month.startDate(), month.endDate())
                        .map(vehicleInsights -> {
                            // A new list is built instead of appending to the cached one, so a
                            // list already handed to a subscriber is not modified.
                            List<VehicleInsights> newInsights = new ArrayList<>(insights);
                            newInsights.add(vehicleInsights);
                            vehicleInsightsMap.put(vehicleId, newInsights);
                            return newInsights;
                        });
            }
        });
    }

    /**
     * Not cached; fetches one month, starting from the month before the current one.
     */
    public static Observable<DriverInsights> getInsightsForUser(String userKey) {
        MonthDate month = MonthDate.currentMonth().before();  // Start with the last month
        return QuavevanRetrofit.getDriverInsights(userKey, month.startDate(), month.endDate());
    }

    public static Observable<List<DriverInsights>> getStartingInsightsForUser(String userKey) {
        // Deferred so the cached list is checked on every subscription
        return Observable.defer(() -> {
            // Same three-month load and zip as getStartingInsightsForVehicle, but with no lock
            // around this cache.
            if (!ListUtils.isEmpty(userInsightsMap.get(userKey)))
                return Observable.just(userInsightsMap.get(userKey));

            List<Observable<DriverInsights>> observableList = new ArrayList<>();
            MonthDate month = MonthDate.currentMonth();
            for (int i = 0; i < 3; i++) {  // Do this three times to get the last three months
                observableList.add(QuavevanRetrofit.getDriverInsights(userKey, month.startDate(), month.endDate()));
                month = month.before();
            }
            return Observable.zip(observableList, objects -> {  // Collect them up as we get them
                List<DriverInsights> insights = new ArrayList<>();
                for (Object object : objects)
                    insights.add((DriverInsights) object);
                return insights;
            }).map(insightsList -> {
                userInsightsMap.put(userKey, insightsList);
                return insightsList;
            });
        });
    }

    public static Observable<List<DriverInsights>> getMoreInsightsForUser(String userKey) {
        return Observable.defer(() -> {
            // Same walk-back as getMoreInsightsForVehicle: an empty cache falls back to the
            // starting load, and otherwise the month before the oldest entry is fetched and added
            // to a copied list.
            List<DriverInsights> insights = userInsightsMap.get(userKey);
            if (ListUtils.isEmpty(insights))
                return getStartingInsightsForUser(userKey);
            MonthDate month = MonthDate.fromDate(insights.get(insights.size() - 1).getRequestStartDate()).before();
            return QuavevanRetrofit.getDriverInsights(userKey, month.startDate(), month.endDate())
                    .map(driverInsights -> {
                        List<DriverInsights> newInsights = new ArrayList<>(insights);
                        newInsights.add(driverInsights);
                        userInsightsMap.put(userKey, newInsights);
                        return newInsights;
                    });
        });
    }

    public static Observable<List<DrivingTrends>> getInitialTrendsForUser(String userKey) {
        // Deferred so the cached list is checked on every subscription
        return Observable.defer(() -> {
            // Same three-month pattern for driving trends: M, M-1 and M-2, stored newest first
            // under the user key.
            if (!ListUtils.isEmpty(userTrendsMap.get(userKey)))
                return Observable.just(userTrendsMap.get(userKey));
            List<Observable<DrivingTrends>> observableList = new ArrayList<>();
            MonthDate month = MonthDate.currentMonth();
            for (int i = 0; i < 3; i++) {  // Do this three times to get the last three months
                observableList.add(QuavevanRetrofit.getDrivingTrends(userKey, month.startDate(), month.endDate()));
                month = month.before();
            }
            return Observable.zip(observableList, objects -> {  // Collect them up as we get them
                List<DrivingTrends> trends = new ArrayList<>();
                for (Object object : objects)
                    trends.add((DrivingTrends) object);
                return trends;
            }).map(trendsList -> {
                userTrendsMap.put(userKey, trendsList);
                return trendsList;
            });
        });
    }

    public static Observable<List<DrivingTrends>> getMoreTrendsForUser(String userKey) {
        return Observable.defer(() -> {
            List<DrivingTrends> trends = userTrendsMap.get(userKey);
            if (ListUtils.isEmpty(trends))
                return getInitialTrendsForUser(userKey);
            // The requested start date of the last entry decides the next month, so repeated calls
            // walk back one month each, M-3 then M-4.
            MonthDate startDate = MonthDate.fromDate(trends.get(trends.size() - 1).getRequestedStartDate()).before();
            return QuavevanRetrofit.getDrivingTrends(userKey, startDate.startDate(), startDate.endDate())
                    .map(newTrends -> {
                        List<DrivingTrends> moreTrends = new ArrayList<>(trends);
                        moreTrends.add(newTrends);
                        userTrendsMap.put(userKey, moreTrends);
                        return moreTrends;
                    });
        });
    }

    public static Observable<DrivingTrends> getTrendsForMonth(String userKey, MonthDate month) {
        return Observable.defer(() -> {
            // Returns a cached entry whose requested start equals the month's start date without
            // fetching. Otherwise the fetched month is appended to the end of a copied list, new
            // if none is cached, and only that single month is emitted.
            List<DrivingTrends> trendsList = userTrendsMap.get(userKey);
            LocalDate startDate = month.startDate();
            if (!ListUtils.isEmpty(trendsList)) {
                for (DrivingTrends trends : trendsList) {
                    if (trends.getRequestedStartDate().equals(startDate))
                        return Observable.just(trends);
                }
            }
            return QuavevanRetrofit.getDrivingTrends(userKey, startDate, month.endDate())
                    .map(trends -> {
                        List<DrivingTrends> newTrendsList = ListUtils.isEmpty(trendsList) ? new ArrayList<>() : new ArrayList<>(trendsList);
                        newTrendsList.add(trends);
                        userTrendsMap.put(userKey, newTrendsList);
                        return trends;
                    });
        });
    }


    /**
     * Returns true for every user and account.
     */
    public static boolean hasMultipleAccounts() {
        return true;
    }

    /**
     * Compares the user key with the account owner key; both user and account must be loaded.
     */
    public static boolean isAccountOwner() {
        User user = user();
        Account account = account();
        return user.getKey().equals(account.getOwnerKey());
    }

    /**
     * A RuntimeException is unwrapped one level to its cause, so an auth exception wrapped once is
     * still found; other throwables are checked as given. If the RuntimeException has no cause,
     * neither check below matches.
     */
    public static void handleAuthError(Context context, Throwable t) {
        Timber.e(t, "Unexpected Error");
        Throwable throwable = t;
        if (t instanceof RuntimeException) {
            throwable = t.getCause();
        }
        if (throwable instanceof QuavevanAuthException) {
            // NEW_TASK allows starting the screen from a non-activity context. CLEAR_TASK drops
            // the existing back stack, so back navigation cannot reach the earlier screens.
            context.startActivity(new Intent(context, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("reason", "TOKEN_FAILURE"));

        }
        // A timeout is only logged a second time; no screen is opened.
        if (throwable instanceof SocketTimeoutException) {
            Timber.e(t, "Time out  Error");
        }
    }
}
