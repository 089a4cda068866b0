/*
 * Models a notification record mapped from JSON, with its creation and read timestamps and a raw
 * payload string. The textual kind becomes a NotificationType through a fixed lookup table built
 * once in a static block, and that type drives the invite check. The display helpers move the
 * creation time into the device's default time zone before formatting it. Recency compares the
 * creation time against the current local date-time, and equality and hashing depend only on the
 * key.
 */
package com.drameza.quavevan.entities;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;

import timber.log.Timber;

public class Notification
{
    public static final String PAYLOAD_NOTIFICATION_TYPE =      "type";
    public static final String PAYLOAD_FB_ID =                  "notifying_user_fb_id";
    public static final String PAYLOAD_LAT =                    "lat";
    public static final String PAYLOAD_LNG =                    "lon";
    public static final String PAYLOAD_TIMESTAMP =              "timestamp";
    public static final String PAYLOAD_VEHICLE_KEY =            "vehicle_key";
    public static final String PAYLOAD_PERSONALITY_NAME =       "personality_name";
    public static final String PAYLOAD_PERSONALITY_DESCRIPTION ="personality_description";
    public static final String PAYLOAD_PERSONALITY_IMG_URL =    "personality_image_url";
    public static final String PAYLOAD_ATC_REPORTED =           "reported";
    public static final String PAYLOAD_MSG_SUMMARY =            "message_summary";
    public static final String PAYLOAD_GENERAL_TITLE =          "email_subject";
    public static final String PAYLOAD_GENERAL_BODY =           "email_body";
    public static final String PAYLOAD_CAR_KEY =                "car_key";
    public static final String PAYLOAD_CATEGORY =               "category";

    /**
     * Upper bound used by isRecent, in whole days and inclusive.
     */
    public static final int NOTIFICATIONS_RECENT_DAYS_THRESHOLD = 7;

    public enum NotificationType
    {
        Unknown,
        Default,
        Generic,
        UserGeoFence,
        PlaceArrival,
        PlaceDeparture,
        HardBreak,
        OverSpeed,
        UserInvite,
        UserInviteAccepted,
        PersonalityChanged,
        DiagnosticCode,
        VehicleChange,
        BatteryLevel,
        DeviceRegistrationCompleted,
        DeviceRegistrationAttemptExpired,
        Dtc,
        VehicleMotionMonitorAlert,
        DeviceRegistrationCompletedUnknownVin,
        LowBattery,
        LowFuel,
        CrashAlert,
        TripComplete,
        CarMaintenanceReminder,
        ScheduleException
    }

    /**
     * Maps the server's kind string to a type; matching is exact and case-sensitive, so "Hard
     * Brake" gives HardBreak but "hard brake" has no entry. Unknown is never stored and only comes
     * back as the fallback of getType.
     */
    private static final Map<String, NotificationType> notifications = new HashMap();
    static
    {
        notifications.put("Default Notification",                       NotificationType.Default);
        notifications.put("Generic Notification",                       NotificationType.Generic);
        notifications.put("User Location Geofence Notification",        NotificationType.UserGeoFence);
        notifications.put("Arriving at a Place",                        NotificationType.PlaceArrival);
        notifications.put("Leaving from a Place",                       NotificationType.PlaceDeparture);
        notifications.put("Hard Brake",                                 NotificationType.HardBreak);
        notifications.put("Over Speeding",                              NotificationType.OverSpeed);
        notifications.put("User Invite Notification",                   NotificationType.UserInvite);
        notifications.put("User Accepted Invite Notification",          NotificationType.UserInviteAccepted);
        notifications.put("Personality Change Notification",            NotificationType.PersonalityChanged);
        notifications.put("Diagnostic Code",                            NotificationType.DiagnosticCode);
        notifications.put("Vehicle Change",                             NotificationType.VehicleChange);
        notifications.put("Battery Level Notification",                 NotificationType.BatteryLevel);
        notifications.put("Device Registration Completed",              NotificationType.DeviceRegistrationCompleted);
        notifications.put("Device Registration Attempt Expired",        NotificationType.DeviceRegistrationAttemptExpired);
        notifications.put("Dtc Notification",                           NotificationType.Dtc);
        notifications.put("Vehicle Motion Monitor Alert",               NotificationType.VehicleMotionMonitorAlert);
        notifications.put("Device Registration Completed - Unknown VIN",NotificationType.DeviceRegistrationCompletedUnknownVin);
        notifications.put("Low Battery Voltage",                        NotificationType.LowBattery);
        notifications.put("Low Fuel Alert",                             NotificationType.LowFuel);
        notifications.put("Possible Crash Alert",                       NotificationType.CrashAlert);
        notifications.put("Trip Completed",                             NotificationType.TripComplete);
        notifications.put("Car Maintenance Reminder",                   NotificationType.CarMaintenanceReminder);
        notifications.put("Car Schedule Exception",                     NotificationType.ScheduleException);
    }

    @SerializedName("created")
    private DateTime created;

    @SerializedName("key")
    private String key;

    @SerializedName("kind")
    private String kind;

    /**
     * Raw JSON text; it is parsed anew on every getPayLoadObject call rather than cached.
     */
    @SerializedName("payload")
    private String payLoad;

    @SerializedName("message_summary")
    private String msgSummary;

    @SerializedName("message_read")
    private DateTime messageRead;

    @SerializedName("push_message_sent")
    private DateTime pushMessageSent;

    @SerializedName("email_message_sent")
    private DateTime emailMessageSent;


    public JsonObject getPayLoadObject()
    {
        return GsonUtil.parseToJsonObject(payLoad);
    }

    public String getPayload()
    {
        return payLoad;
    }

    public DateTime getReadTimeStamp()
    {
        return messageRead;
    }

    public DateTime getCreatedTimeStamp()
    {
        return created;
    }

    /**
     * Same instant as getCreatedTimeStamp; both display helpers format this value.
     */
    public DateTime getReportedDateTime()
    {
        return created;
    }

    public String getDateToShow()
    {
        // toDateTime moves the instant into the device's default zone, so the colloquial date is
        // judged by local calendar days; a null created value throws here.
        DateTime dateTime = getReportedDateTime().toDateTime(DateTimeZone.getDefault());
        return DateTimeUtil.colloquialDate(dateTime);
    }

    public String getTimeToShow()
    {
        try
        {
            DateTime dateTime = getReportedDateTime().withZone(DateTimeZone.getDefault());
            // The pattern comes from a string resource, so it can differ by locale; a bad pattern
            // or a null created value lands in the catch and yields an empty string.
            String format = StringUtil.getString(R.string.time_format_trip_list_item);
            return dateTime.toString(format);
        }
        catch (Exception e)
        {
            Timber.e(e, "Failure to format date");
        }

        return "";
    }

    public String getMsgSummary()
    {
        return msgSummary;
    }

    public NotificationType getType()
    {
        // A null or unlisted kind finds no key and maps to Unknown.
        if (notifications.containsKey(kind))
            return notifications.get(kind);
        else
        {
            return NotificationType.Unknown;
        }
    }

    /**
     * Same lookup for a kind string that has no Notification object, so callers can classify raw
     * values.
     */
    public static NotificationType getType(String type)
    {
        if (notifications.containsKey(type))
            return notifications.get(type);
        else
            return NotificationType.Unknown;
    }

    public String getKind()
    {
        return kind;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Read state is inferred from the presence of a read timestamp, not from a flag.
     */
    public boolean isRead()
    {
        return (messageRead != null);
    }

    public boolean isInviteNotification()
    {
        NotificationType type = getType();

        // Both sending and accepting an invite count; an Unknown type never does.
        return (type == NotificationType.UserInvite ||
                type == NotificationType.UserInviteAccepted);

    }

    public boolean isRecent()
    {
        try {
            // created keeps its own zone's wall-clock fields while now uses the default zone, and
            // daysBetween counts only whole days. For example, created 7 days 23 hours ago gives 7
            // and is recent, while 8 days ago is not.
            LocalDateTime localDateTime = created.toLocalDateTime();
            Days daysBetween = Days.daysBetween(localDateTime, LocalDateTime.now());
            return (daysBetween.getDays() <= NOTIFICATIONS_RECENT_DAYS_THRESHOLD);
        }
        catch (Exception ex) {
            // Any failure, such as a null created value, is printed and treated as not recent.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if( o instanceof  Notification)
        {
            // Equality uses only the key, so the same notification fetched twice compares equal
            // regardless of read state or other fields.
            return ((Notification) o).getKey().equals(key);
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Matches equals by hashing the key alone, keeping hash-based sets and maps consistent.
        return key.hashCode();
    }
}
