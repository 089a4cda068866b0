/*
 * Holds one user's profile, notification flags, role, location and app, group and tag memberships
 * as mapped from JSON keys through Gson @SerializedName, and lets the object cross Android
 * components as a Parcelable. Most methods are plain getters; the rest derive values such as role
 * checks, index-aligned key arrays, lazily cached sorted lists and an android.location.Location
 * built from userLocation. writeToParcel and the Parcel constructor must handle fields in exactly
 * the same order and encoding, since the constructor reads them back by position. Equality and
 * hashing rest only on key, while natural ordering puts the highest driving score first.
 */
package com.drameza.quavevan.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class User implements Parcelable, Comparable<User> {

    public static final String DEVICE_ID_TYPE_NORMAL = "ANDROID_ID";

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("auth_providers")
    private List<String> authProviders;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("account_key")
    private String accountKey;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("facebook_id")
    private String facebookId;

    @SerializedName("sms_phone_number")
    private String phone;

    @SerializedName("push_notification")
    private boolean pushNotification;

    @SerializedName("email_notification")
    private boolean emailNotification;

    @SerializedName("vehicle_health_events")
    private boolean vehicleHealthNotification;

    @SerializedName("hard_braking_events")
    private boolean hardBreakNotification;

    @SerializedName("over_speed_events")
    private boolean overSpeedNotification;

    @SerializedName("vehicle_location_events")
    private String vehicleLocationEvents;

    @SerializedName("vehicle_maintenance_events")
    private String vehicleMaintenanceEvents;

    @SerializedName("vehicle_schedule_events")
    private String vehicleScheduleEvents;

    @SerializedName("marketing_opt_out")
    private boolean marketingOptOut;

    @SerializedName("location_events")
    private boolean userLocationEvents;

    @SerializedName("speed_threshold")
    private double speedThreshold;

    @SerializedName("speed_threshold_um")
    private String speedThresholdUm;

    @SerializedName("profile_image")
    private String profilePicture;

    @SerializedName("location_sharing")
    private String locationSharing;

    @SerializedName("incognito")
    private boolean incognito;

    @SerializedName("primary_phone_id")
    private String primaryPhoneId;

    @SerializedName("incognito_expires")
    private Date incognitoExpires;

    @SerializedName("partner_name")
    private String partnerName;


    @SerializedName("account_role")
    private String accountRole;

    @SerializedName("notifications_updated")
    private Date notificationsUpdatedAt;


    @SerializedName("invites_updated")
    private Date invitesUpdatedAt;

    @SerializedName("trip_events")
    private String tripEvents;

    @SerializedName("low_fuel_events")
    private String lowFuelEvents;

    @SerializedName("low_fuel_threshold")
    private double lowFuelTankThreshold;

    /**
     * Starts false when the JSON omits the key; the no-arg constructor and the Parcel constructor
     * also set it to false before any value is read.
     */
    @SerializedName("device_events")
    private boolean deviceEvents = false;

    @SerializedName("crash_events")
    private boolean crashAlertNotification;

    @SerializedName("badge_events")
    private boolean badgeEvents;

    @SerializedName("vehicle_locations")
    private List<UserVehicleLocation> vehicleLocations;

    @SerializedName("driving_profile")
    private DrivingProfile drivingProfile;

    @SerializedName("user_location")
    private UserLocation userLocation;

    /**
     * Boxed so that a missing is_pending key stays null; isPending() reads null as false.
     */
    @SerializedName("is_pending")
    private Boolean isPending;

    @SerializedName("apps")
    private List<UserApp> apps;

    @SerializedName("groups")
    private List<GroupUse> groups;
    /**
     * Cache filled on the first getSortedGroups call and never rebuilt, so later edits to groups
     * do not reach it; transient keeps it out of Gson, and writeToParcel does not write it either.
     */
    private transient List<GroupUse> sortedGroups;

    @SerializedName("tags")
    private List<TagUse> tags;
    /**
     * Same lazy cache for getSortedTags, built once from tags and likewise skipped by Gson and by
     * the Parcel.
     */
    private transient List<TagUse> sortedTags;

    @SerializedName("created")
    private Date created;

    @SerializedName("updated")
    private Date updated;

    public User() {
        deviceEvents = false;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAccountKey() {
        return this.accountKey;
    }

    public boolean isLocationTrackingEnabled() {
        // A null or empty locationSharing gives false before equalsIgnoreCase can run; otherwise
        // only the value on in any letter case counts, so "ON" gives true and "off" gives false.
        return !TextUtils.isEmpty(locationSharing) && locationSharing.equalsIgnoreCase("on");
    }

    public String getId() {
        return id;
    }

    private String getProfileUrl() {
        return profilePicture;
    }

    /**
     * Returns the same result as getImageUrl, since both pass profilePicture to Utils.urlTransform
     * with 256 and 256.
     */
    public String getRoundImageUrl() {
        return Utils.urlTransform(profilePicture, 256, 256);
    }

    public String getImageUrl() {
        return Utils.urlTransform(profilePicture, 256, 256);
    }

    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public String getSpeedThresholdUm() {
        return speedThresholdUm;
    }

    public String getVehicleLocationEvents() {
        return vehicleLocationEvents;
    }

    public String getVehicleMaintenanceEvents() {
        return vehicleMaintenanceEvents;
    }

    public String getVehicleScheduleEvents() {
        return vehicleScheduleEvents;
    }

    public boolean getMarketingOptOut() {
        return marketingOptOut;
    }

    public boolean getPushNotificationFlag() {
        return pushNotification;
    }

    public boolean getEmailNotificationFlag() {
        return emailNotification;
    }

    public boolean getVehicleNotificationFlag() {
        return vehicleHealthNotification;
    }

    public boolean getHardBreakNotificationFlag() {
        return hardBreakNotification;
    }

    public boolean getOverSpeedNotificationFlag() {
        return overSpeedNotification;
    }

    public boolean getUserLocationEvents() {
        return this.userLocationEvents;
    }

    public boolean getBadgeEvents() {
        return this.badgeEvents;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Joins both names with one space by plain string concatenation, so a null part appears as the
     * text null, as in "Ana null"; UserAccount.getUserFullName instead skips an empty first name.
     */
    public String getUserFullName() {
        return this.firstName + " " + this.lastName;
    }

    public DrivingProfile getDrivingProfile() {
        return this.drivingProfile;
    }

    public void setPrimaryPhoneId(String primaryPhoneId) {
        this.primaryPhoneId = primaryPhoneId;
    }

    public String getPrimaryPhoneId() {
        return primaryPhoneId;
    }

    public String getLocationSharingStatus() {
        return locationSharing;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * Exact, case-sensitive match on accountRole; a null role makes this and the other three role
     * checks false, and at most one of the four can be true at a time.
     */
    public boolean isAdmin() {
        return accountRole != null && accountRole.equals("admin");
    }

    public boolean isDriver() {
        return accountRole != null && accountRole.equals("driver");
    }

    public boolean isViewer() {
        return accountRole != null && accountRole.equals("viewer");
    }

    /**
     * True for the role value individual, not for driver.
     */
    public boolean isDriverWithAccess() {
        return accountRole != null && accountRole.equals("individual");
    }

    public List<UserApp> getApps() {
        return this.apps;
    }

    public Role getRole() {
        return Role.getRole(accountRole);
    }

    public Date getNotificationsUpdatedAt() {
        return notificationsUpdatedAt;
    }

    public Date getInvitesUpdatedAt() {
        return invitesUpdatedAt;
    }

    public List<String> getAuthProviders() {
        return authProviders;
    }

    public String getTripEvents() {
        return tripEvents;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getDeviceEvents() {
        return deviceEvents;
    }

    public String getLowFuelEvents() {
        return lowFuelEvents;
    }

    public double getLowFuelTankThreshold() {
        return lowFuelTankThreshold;
    }

    public boolean getCrashAlertNotificationFlag() {
        return crashAlertNotification;
    }

    /**
     * Copies each UserApp id in list order by reading its package-private field; returns a
     * zero-length array rather than null when ListUtils.isEmpty reports apps empty.
     */
    public String[] getAppKeys() {
        String[] keys;
        if (ListUtils.isEmpty(apps)) {
            keys = new String[0];
        } else {
            keys = new String[apps.size()];
            for (int i = 0; i < apps.size(); i++) {
                keys[i] = apps.get(i).id;
            }
        }
        return keys;
    }

    /**
     * Creates and stores an empty list the first time it is needed, so the returned list is the
     * live field and items a caller adds stay on this user.
     */
    public List<TagUse> getTags() {
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }
        return this.tags;
    }

    /**
     * Entry i here and entry i of getTagValues come from the same TagUse, so the two arrays line
     * up by index.
     */
    public String[] getTagKeys() {
        String[] keys;
        if (ListUtils.isEmpty(tags)) {
            keys = new String[0];
        } else {
            keys = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                keys[i] = tags.get(i).getKey();
            }
        }
        return keys;
    }

    public String[] getTagValues() {
        String[] keys;
        if (ListUtils.isEmpty(tags)) {
            keys = new String[0];
        } else {
            keys = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                keys[i] = tags.get(i).getValue();
            }
        }
        return keys;
    }

    /**
     * Copies tags into a new list and sorts that copy by TagUse's natural order, leaving the order
     * of tags itself unchanged; the result is cached, so a second call returns the same list
     * object.
     */
    public List<TagUse> getSortedTags() {
        if (this.sortedTags == null) {
            if (ListUtils.isEmpty(tags)) {
                this.sortedTags = new ArrayList<>();
            } else {
                this.sortedTags = new ArrayList<>(tags);
                Collections.sort(this.sortedTags);
            }
        }
        return this.sortedTags;
    }

    public List<GroupUse> getGroups() {
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        return this.groups;
    }

    /**
     * Works like getSortedTags but for groups, using GroupUse's natural order and the sortedGroups
     * cache.
     */
    public List<GroupUse> getSortedGroups() {
        if (this.sortedGroups == null) {
            if (ListUtils.isEmpty(groups)) {
                this.sortedGroups = new ArrayList<>();
            } else {
                this.sortedGroups = new ArrayList<>(groups);
                Collections.sort(this.sortedGroups);
            }
        }
        return sortedGroups;
    }

    /**
     * This method and getGroupNames walk groups in the same order, so keys[i] and names[i]
     * describe the same GroupUse.
     */
    public String[] getGroupKeys() {
        String[] keys;
        if (ListUtils.isEmpty(groups)) {
            keys = new String[0];
        } else {
            keys = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                keys[i] = groups.get(i).key;
            }
        }
        return keys;
    }

    public String[] getGroupNames() {
        String[] names;
        if (ListUtils.isEmpty(groups)) {
            names = new String[0];
        } else {
            names = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                names[i] = groups.get(i).name;
            }
        }
        return names;
    }

    /**
     * When userLocation is null, getUserLatLng returns null, and that null is what
     * LocationManager.isLatLngValid receives.
     */
    public boolean hasLocation() {
        return LocationManager.isLatLngValid(getUserLatLng());
    }

    /**
     * Builds a new LatLng on every call from the current userLocation coordinates.
     */
    public LatLng getUserLatLng() {
        return userLocation != null
                ? new LatLng(this.userLocation.getLatitude(), this.userLocation.getLongitude())
                : null;
    }

    /**
     * Returns null unless hasLocation passes; the built Location uses the provider name user and
     * takes its time from the userLocation timestamp, which must be non-null or getTime throws
     * NullPointerException.
     */
    public Location getLocation() {
        if (!hasLocation()) {
            return null;
        }
        Location location = new Location("user");
        location.setLatitude(this.userLocation.getLatitude());
        location.setLongitude(this.userLocation.getLongitude());
        location.setTime(this.userLocation.getTimestamp().getTime());
        return location;
    }

    public boolean isPending() {
        return isPending != null && isPending;
    }

    public String getAccountRole() {
        return accountRole;
    }

    public void setAccountRole(String accountRole) {
        this.accountRole = accountRole;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * Users match on key alone, whatever their other fields hold; the other user's getKey() must
     * be non-null because equals is called on it, while a null key on this side only yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof User) {
            return ((User) obj).getKey().equals(this.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing key only; a null key throws NullPointerException, so a
        // user placed in a hash set or map needs a key.
        return key.hashCode();
    }

    @Override
    public int compareTo(User another) {
        // Users with a driving profile sort before those without, and two users without one
        // compare equal. Between two profiles the arguments to Double.compare are swapped so the
        // higher score comes first: this at 80 against another at 65 gives compare(65, 80) = -1,
        // putting this first.
        try {
            if (getDrivingProfile() != null && another.getDrivingProfile() == null)
                return -1;
            else if (getDrivingProfile() == null && another.getDrivingProfile() != null)
                return 1;
            else if (getDrivingProfile() != null && another.getDrivingProfile() != null)
                return Double.compare(another.getDrivingProfile().getScoreTotal(), getDrivingProfile().getScoreTotal());
            else
                return 0;
        } catch (Exception ex) {
            // Any exception, such as a null another, ends the comparison as -1, which places this
            // user first.
            return -1;
        }
    }

    /**
     * False when Utils.isEmpty reports partnerName empty; otherwise partnerName is matched,
     * ignoring case, against three string resources read through the QuavevanApplication instance,
     * which must already exist.
     */
    public boolean isBusinessUser() {
        if (Utils.isEmpty(partnerName))
            return false;

        String quavevanBusinessApi = QuavevanApplication.getInstance().getString(R.string.service_plan_quavevan_business_api_text);
        String quavevanBestBuyApi = QuavevanApplication.getInstance().getString(R.string.service_plan_quavevan_best_buy_api_text);
        String quavevanBusinessRentalApi = QuavevanApplication.getInstance().getString(R.string.service_plan_quavevan_business_rental_api_text);

        return partnerName.equalsIgnoreCase(quavevanBestBuyApi) ||
                partnerName.equalsIgnoreCase(quavevanBusinessApi) ||
                partnerName.equalsIgnoreCase(quavevanBusinessRentalApi);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes booleans as bytes 1 or 0, dates as epoch milliseconds with -1 for null, and lists and
     * nested Parcelables with their own encodings. The Parcel constructor reads the same sequence
     * back, so adding or reordering a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.key);
        dest.writeStringList(this.authProviders);
        dest.writeString(this.accountId);
        dest.writeString(this.accountKey);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.facebookId);
        dest.writeString(this.phone);
        dest.writeByte(this.pushNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vehicleHealthNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hardBreakNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.overSpeedNotification ? (byte) 1 : (byte) 0);
        dest.writeString(this.vehicleLocationEvents);
        dest.writeString(this.vehicleMaintenanceEvents);
        dest.writeString(this.vehicleScheduleEvents);
        dest.writeByte(this.marketingOptOut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userLocationEvents ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.speedThreshold);
        dest.writeString(this.speedThresholdUm);
        dest.writeString(this.profilePicture);
        dest.writeString(this.locationSharing);
        dest.writeByte(this.incognito ? (byte) 1 : (byte) 0);
        dest.writeString(this.primaryPhoneId);
        // -1 stands for a null date
        dest.writeLong(incognitoExpires != null ? incognitoExpires.getTime() : -1);
        dest.writeString(this.partnerName);
        dest.writeString(this.accountRole);
        // All five dates share the -1 marker, so a Date whose time is exactly -1 ms also reads
        // back as null.
        dest.writeLong(notificationsUpdatedAt != null ? notificationsUpdatedAt.getTime() : -1);
        dest.writeLong(invitesUpdatedAt != null ? invitesUpdatedAt.getTime() : -1);
        dest.writeString(this.tripEvents);
        dest.writeString(this.lowFuelEvents);
        dest.writeDouble(this.lowFuelTankThreshold);
        dest.writeByte(this.deviceEvents ? (byte) 1 : (byte) 0);
        dest.writeByte(this.crashAlertNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.badgeEvents ? (byte) 1 : (byte) 0);
        // Pairs with createTypedArrayList(UserVehicleLocation.CREATOR) in the constructor; the
        // elements are written without their class names.
        dest.writeTypedList(this.vehicleLocations);
        dest.writeParcelable(this.drivingProfile, flags);
        dest.writeParcelable(this.userLocation, flags);
        // writeList stores each element with its type so that readList can rebuild it with the
        // given class loader; the cached sorted lists are not written and get rebuilt on demand.
        dest.writeList(this.apps);
        dest.writeList(this.groups);
        dest.writeList(this.tags);

        dest.writeLong(created != null ? created.getTime() : -1);
        dest.writeLong(updated != null ? updated.getTime() : -1);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Unlike a user built from JSON,
     * one built here always has non-null apps, groups and tags, because empty lists are created
     * before readList fills them.
     */
    protected User(Parcel in) {
        this.deviceEvents = false;
        this.id = in.readString();
        this.key = in.readString();
        // Mirror of writeStringList for authProviders.
        this.authProviders = in.createStringArrayList();
        this.accountId = in.readString();
        this.accountKey = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.facebookId = in.readString();
        this.phone = in.readString();
        this.pushNotification = in.readByte() != 0;
        this.emailNotification = in.readByte() != 0;
        this.vehicleHealthNotification = in.readByte() != 0;
        this.hardBreakNotification = in.readByte() != 0;
        this.overSpeedNotification = in.readByte() != 0;
        this.vehicleLocationEvents = in.readString();
        this.vehicleMaintenanceEvents = in.readString();
        this.vehicleScheduleEvents = in.readString();
        this.marketingOptOut = in.readByte() != 0;
        this.userLocationEvents = in.readByte() != 0;
        this.speedThreshold = in.readDouble();
        this.speedThresholdUm = in.readString();
        this.profilePicture = in.readString();
        this.locationSharing = in.readString();
        this.incognito = in.readByte() != 0;
        this.primaryPhoneId = in.readString();

        // Maps -1 back to null, undoing the marker used when writing.
        long tmpIncognitoExpires = in.readLong();
        this.incognitoExpires = tmpIncognitoExpires == -1 ? null : new Date(tmpIncognitoExpires);


        this.partnerName = in.readString();
        this.accountRole = in.readString();

        long tmpNotificationsUpdatedAt = in.readLong();
        this.notificationsUpdatedAt = (tmpNotificationsUpdatedAt == -1 ? null : new Date(tmpNotificationsUpdatedAt));

        long tmpInvitesUpdatedAt = in.readLong();
        this.invitesUpdatedAt = (tmpInvitesUpdatedAt == -1 ? null : new Date(tmpInvitesUpdatedAt));

        this.tripEvents = in.readString();
        this.lowFuelEvents = in.readString();
        this.lowFuelTankThreshold = in.readDouble();

        this.deviceEvents = in.readByte() != 0;

        this.crashAlertNotification = in.readByte() != 0;

        this.badgeEvents = in.readByte() != 0;

        this.vehicleLocations = in.createTypedArrayList(UserVehicleLocation.CREATOR);
        // The class loader lets the Parcel find DrivingProfile's CREATOR; the same applies to
        // UserLocation on the next line.
        this.drivingProfile = in.readParcelable(DrivingProfile.class.getClassLoader());
        this.userLocation = in.readParcelable(UserLocation.class.getClassLoader());

        this.apps = new ArrayList<>();
        in.readList(apps, UserApp.class.getClassLoader());

        this.groups = new ArrayList<>();
        in.readList(groups, GroupUse.class.getClassLoader());

        this.tags = new ArrayList<>();
        in.readList(tags, TagUse.class.getClassLoader());

        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);

        long tmpUpdated = in.readLong();
        this.updated = tmpUpdated == -1 ? null : new Date(tmpUpdated);
    }

    /**
     * Android looks up this public static field to rebuild a User, and createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * App entry holding an id and a name; getAppKeys reads id directly, and the Parcel form is id
     * then name in both directions.
     */
    public static class UserApp implements Parcelable {

        @SerializedName("id")
        String id;

        @SerializedName("name")
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public UserApp() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        protected UserApp(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<UserApp> CREATOR = new Parcelable.Creator<UserApp>() {
            @Override
            public UserApp createFromParcel(Parcel source) {
                return new UserApp(source);
            }

            @Override
            public UserApp[] newArray(int size) {
                return new UserApp[size];
            }
        };
    }

    /**
     * Invitation with a status and a key, parcelled as status then key.
     */
    public static class UserInvite implements Parcelable {

        @SerializedName("status")
        String status;

        @SerializedName("key")
        String key;

        public boolean isPending() {
            // Exact, case-sensitive match on pending; status must be non-null or this throws
            // NullPointerException, unlike User.isPending, which reads a missing value as false.
            return status.equals("pending");
        }

        public UserInvite() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeString(this.key);
        }

        protected UserInvite(Parcel in) {
            this.status = in.readString();
            this.key = in.readString();
        }

        public static final Parcelable.Creator<UserInvite> CREATOR = new Parcelable.Creator<UserInvite>() {
            @Override
            public UserInvite createFromParcel(Parcel source) {
                return new UserInvite(source);
            }

            @Override
            public UserInvite[] newArray(int size) {
                return new UserInvite[size];
            }
        };
    }
}
