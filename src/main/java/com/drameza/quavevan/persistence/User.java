/*
 * Room entity for the cached user, stored as a row of UserDb keyed by id. The copying constructor
 * flattens a com.drameza.quavevan.entities.User into these columns, turning its date values into
 * OffsetDateTime through DateTimeUtil and its provider list into an array. The no-argument
 * constructor lets Room create instances when it reads rows. Driving-profile scores are embedded,
 * so their columns live in the same row.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.StringUtil;

import org.threeten.bp.OffsetDateTime;

@Entity(tableName = "UserDb")
public class User {
    /**
     * Must be non-null; a REPLACE insert with an existing id overwrites that row.
     */
    @PrimaryKey
    @NonNull
    String id;

    String key;
    /**
     * Stored through AppTypeConverter as one semicolon-joined text column.
     */
    String[] authProviders;

    String accountId;
    String accountKey;
    String accountRole;

    String firstName;
    String lastName;
    String email;
    String facebookId;

    @ColumnInfo(name = "phone")
    String phone;
    /**
     * The four OffsetDateTime fields are stored as ISO-8601 offset text by AppTypeConverter.
     */
    OffsetDateTime created;
    OffsetDateTime updated;
    OffsetDateTime notificationsUpdatedAt;
    OffsetDateTime invitesUpdatedAt;

    /**
     * Primitive fields become NOT NULL columns, defaulting to false or 0.
     */
    boolean pushNotification;
    boolean emailNotification;
    boolean vehicleHealthNotification;
    boolean hardBreakNotification;
    boolean overSpeedNotification;
    String vehicleLocationEvents;
    String vehicleMaintenanceEvents;
    String vehicleSchedluleEvents;
    boolean marketingOptOut;
    boolean userLocationEvents;
    double speedThreshold;
    String speedThresholdUm;
    String profilePicture;
    String locationSharing;
    String primaryPhoneId;
    String partnerName;

    String tripEvents;
    String lowFuelEvents;
    double lowFuelTankThreshold;
    /**
     * This initializer only holds until the copying constructor or Room sets the field.
     */
    boolean deviceEvents = false;
    boolean crashAlertNotification;
    boolean badgeEvents;

    /**
     * Embedded without a prefix, so each DrivingProfile column name must differ from User's. When
     * all of them read back as null, Room leaves this field null.
     */
    @Embedded
    DrivingProfile drivingProfile;

    /**
     * Used by Room, which then fills the fields from the row.
     */
    public User(){}
    /**
     * Some values change names on the way in: getPhoneNumber fills phone and getImageUrl fills
     * profilePicture.
     */
    public User (com.drameza.quavevan.entities.User user){

        key = user.getKey();
        id = user.getId();
        authProviders = StringUtil.listToArray(user.getAuthProviders());

        accountId = user.getAccountId();
        accountKey = user.getAccountKey();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        email = user.getEmail();
        facebookId = user.getFacebookId();


        phone = user.getPhoneNumber();



        pushNotification = user.getPushNotificationFlag();
        emailNotification = user.getEmailNotificationFlag();
        vehicleHealthNotification = user.getVehicleNotificationFlag();
        hardBreakNotification = user.getHardBreakNotificationFlag();
        overSpeedNotification = user.getOverSpeedNotificationFlag();
        vehicleLocationEvents = user.getVehicleLocationEvents();
        vehicleMaintenanceEvents = user.getVehicleMaintenanceEvents();
        vehicleSchedluleEvents = user.getVehicleScheduleEvents();
        marketingOptOut = user.getMarketingOptOut();
        userLocationEvents = user.getUserLocationEvents();
        speedThreshold = user.getSpeedThreshold();
        speedThresholdUm = user.getSpeedThresholdUm();
        profilePicture = user.getImageUrl();
        locationSharing = user.getLocationSharingStatus();
        primaryPhoneId = user.getPrimaryPhoneId();
        partnerName = user.getPartnerName();
        accountRole = user.getAccountRole();
        notificationsUpdatedAt = DateTimeUtil.toOffsetDateTime(user.getNotificationsUpdatedAt());
        invitesUpdatedAt = DateTimeUtil.toOffsetDateTime(user.getInvitesUpdatedAt());
        tripEvents = user.getTripEvents();
        lowFuelEvents = user.getLowFuelEvents();
        lowFuelTankThreshold = user.getLowFuelTankThreshold();
        deviceEvents = user.getDeviceEvents();
        crashAlertNotification = user.getCrashAlertNotificationFlag();
        badgeEvents = user.getBadgeEvents();

        created = DateTimeUtil.toOffsetDateTime(user.getCreated());
        updated = DateTimeUtil.toOffsetDateTime(user.getUpdated());

        // With no source profile this stays null, and every embedded column is stored as NULL.
        if (user.getDrivingProfile() != null){
            drivingProfile = new DrivingProfile();
            drivingProfile.personalityName = user.getDrivingProfile().getPersonalityName();
            drivingProfile.personalityImageUrl = user.getDrivingProfile().getPersonalityImageUrl();
            drivingProfile.personalityUpdated = DateTimeUtil.toOffsetDateTime(user.getDrivingProfile().getPersonalityUpdated());
            drivingProfile.personalityDescription = user.getDrivingProfile().getPersonalityDescription();
            drivingProfile.scoreHardBrake = user.getDrivingProfile().getScoreHardBrake();
            drivingProfile.scoreIdleTime = user.getDrivingProfile().getScoreIdleTime();
            drivingProfile.scoreHardAccel = user.getDrivingProfile().getScoreHardAccel();
            drivingProfile.scoreOverSpeed = user.getDrivingProfile().getScoreOverSpeed();
            drivingProfile.scoreNightDriving = user.getDrivingProfile().getScoreNightDriving();
            drivingProfile.scoreTotal = user.getDrivingProfile().getScoreTotal();
            drivingProfile.scoreUpdated = DateTimeUtil.toOffsetDateTime(user.getDrivingProfile().getScoreUpdated());
            drivingProfile.trendNightDriving = user.getDrivingProfile().getTrendNightDriving();
            drivingProfile.trendOverSpeed = user.getDrivingProfile().getTrendOverSpeed();
            drivingProfile.trendIdleTime = user.getDrivingProfile().getTrendIdleTime();
            drivingProfile.trendTotal = user.getDrivingProfile().getTrendTotal();
            drivingProfile.trendHardBrake = user.getDrivingProfile().getTrendHardBrake();
            drivingProfile.trendHardAccel = user.getDrivingProfile().getTrendHardAccel();
            drivingProfile.lastTripKey = user.getDrivingProfile().getLastTripKey();
        }


    }
    /**
     * Scores and trends are boxed Integers, so a missing value is stored as NULL rather than as 0.
     */
    public static class DrivingProfile {
        String lastTripKey;
        Integer scoreIdleTime;
        Integer scoreHardAccel;
        Integer scoreHardBrake;
        Integer scoreOverSpeed;
        Integer scoreNightDriving;
        Integer scoreTotal;
        OffsetDateTime scoreUpdated;

        Integer trendIdleTime;
        Integer trendHardAccel;
        Integer trendHardBrake;
        Integer trendOverSpeed;
        Integer trendNightDriving;
        Integer trendTotal;

        String personalityName;
        String personalityImageUrl;
        OffsetDateTime personalityUpdated;
        String personalityDescription;
    }
}
