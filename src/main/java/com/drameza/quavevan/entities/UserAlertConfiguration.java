/*
 * Models per-role alert settings deserialized by Gson, with JSON keys given by each
 * @SerializedName. getAlertConfigurationForRole picks one of four role blocks. Each block holds a
 * list of apps and an AlertSuggestions set, and each suggestion is a Display pairing a default
 * value with a visibility flag. getDefaults flattens all nineteen suggestion defaults into a
 * string map keyed by the same JSON names. A caller therefore goes from a role, to its block, to
 * getAlertSuggestions(), and then to individual Displays or to getDefaults().
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAlertConfiguration {
    @SerializedName("partnerName")
    private String partnewName;
    @SerializedName("admin")
    private AlertConfiguration adminAlerts;
    @SerializedName("viewer")
    private AlertConfiguration viewerAlerts;
    @SerializedName("individual")
    private AlertConfiguration individualAlerts;
    @SerializedName("driver")
    private AlertConfiguration driverAlerts;

    /**
     * Role.DriverWithApp maps to the "individual" block, not the "driver" one. Any role outside
     * the four listed cases returns null, so callers must null-check. Passing a null role throws
     * NullPointerException, because a switch on an enum dereferences its argument.
     */
    public AlertConfiguration getAlertConfigurationForRole(Role role) {
        switch (role) {
            case Admin:
                return adminAlerts;
            case Viewer:
                return viewerAlerts;
            case Driver:
                return driverAlerts;
            case DriverWithApp:
                return individualAlerts;
            default:
                return null;
        }
    }

    /**
     * One role's block. Fields that are absent from the JSON stay null, and the getters return
     * them unchanged.
     */
    public static class AlertConfiguration {
        @SerializedName("apps")
        List<App> apps;
        @SerializedName("alerts")
        AlertSuggestions alertSuggestions;

        public List<App> getApps() {
            return apps;
        }

        public AlertSuggestions getAlertSuggestions() {
            return alertSuggestions;
        }
    }

    public static class App {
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
    }

    /**
     * A single suggestion. The default is typed as Object because the JSON "default" can hold a
     * boolean, a number or a string, so each typed getter below must match whatever was actually
     * stored.
     */
    public static class Display {
        @SerializedName("default")
        Object defaultValue = null;
        @SerializedName("display")
        boolean display = false;

        public Display() {
        }

        /**
         * Stores a boxed Boolean, which is what getDefaultBoolValue expects.
         */
        public Display(boolean defaultValue, boolean display) {
            this.defaultValue = defaultValue;
            this.display = display;
        }

        /**
         * Stores a boxed Integer.
         */
        public Display(int defaultValue, boolean display) {
            this.defaultValue = defaultValue;
            this.display = display;
        }

        /**
         * Stores the String as is, so only getDefaultStringValue reads it back without a cast.
         */
        public Display(String defaultValue, boolean display) {
            this.defaultValue = defaultValue;
            this.display = display;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * Only a Double is converted, truncating toward zero: 65.9 gives 65 and -2.9 gives -2. Any
         * other stored type, including null or an Integer, yields 0.
         */
        public int getDefaultIntValue() {
            if (defaultValue instanceof Double) {
                double defaultValue = (Double) this.defaultValue;
                return (int) defaultValue;
            }
            return 0;
        }

        /**
         * Unboxing cast: a null default throws NullPointerException, and a non-Boolean default
         * throws ClassCastException.
         */
        public boolean getDefaultBoolValue() {
            return (boolean) defaultValue;
        }

        /**
         * A Double is required here. An Integer set by the int constructor throws
         * ClassCastException, and null throws NullPointerException.
         */
        public double getDefaultDoubleValue() {
            return (double) defaultValue;
        }

        /**
         * Works for any stored type: a Double 5.0 gives "5.0" and Boolean true gives "true". A
         * null default throws NullPointerException.
         */
        public String getDefaultStringValue() {
            return defaultValue.toString();
        }

        public boolean isDisplay() {
            return display;
        }
    }

    /**
     * Each Display field corresponds to one key of the JSON "alerts" object. A key missing from
     * the JSON leaves its field null.
     */
    public static class AlertSuggestions {
        @SerializedName("account_role")
        private String accountRole;

        @SerializedName("device_events")
        private Display deviceEvents;
        @SerializedName("email_notification")
        private Display emailNotification;
        @SerializedName("push_notification")
        private Display pushNotification;
        @SerializedName("speed_threshold_um")
        private Display speedThresholdUm;
        @SerializedName("marketing_opt_out")
        private Display marketingOptOut;
        @SerializedName("trip_events")
        private Display tripEvents;
        @SerializedName("vehicle_health_events")
        private Display vehicleHealthEvents;
        @SerializedName("location_sharing")
        private Display locationSharing;
        @SerializedName("badge_events")
        private Display badgeEvents;
        @SerializedName("over_speed_events")
        private Display overSpeedEvents;
        @SerializedName("vehicle_schedule_events")
        private Display vehicleScheduleEvents;
        @SerializedName("hard_braking_events")
        private Display hardBrakingEvents;
        @SerializedName("crash_events")
        private Display crashEvents;
        @SerializedName("speed_threshold")
        private Display speedThreshold;
        @SerializedName("low_fuel_threshold")
        private Display lowFuelThreshold;
        @SerializedName("low_fuel_events")
        private Display lowFuelEvents;
        @SerializedName("vehicle_location_events")
        private Display vehicleLocationEvents;
        @SerializedName("vehicle_maintenance_events")
        private Display vehicleMaintenanceEvents;
        @SerializedName("location_events")
        private Display locationEvents;

        public Display getEmailNotification() {
            return emailNotification;
        }

        /**
         * Builds a fresh map on each call, with keys mirroring the JSON names. Ten entries go
         * through getDefaultBoolValue, two through getDefaultIntValue and seven through
         * getDefaultStringValue. All nineteen Display fields must be non-null, and the boolean
         * ones must hold a Boolean; otherwise the call throws before returning anything.
         */
        public Map<String, String> getDefaults() {
            Map<String, String> defaults = new HashMap<>();
            defaults.put("badge_events", String.valueOf(badgeEvents.getDefaultBoolValue()));
            defaults.put("crash_events", String.valueOf(crashEvents.getDefaultBoolValue()));
            defaults.put("device_events", String.valueOf(deviceEvents.getDefaultBoolValue()));
            defaults.put("email_notification", String.valueOf(emailNotification.getDefaultBoolValue()));
            defaults.put("hard_braking_events", String.valueOf(hardBrakingEvents.getDefaultBoolValue()));
            defaults.put("location_events", String.valueOf(locationEvents.getDefaultBoolValue()));
            // These entries use toString, so they accept a default of any type.
            defaults.put("location_sharing", locationSharing.getDefaultStringValue());
            defaults.put("low_fuel_events", lowFuelEvents.getDefaultStringValue());
            // Goes through Double truncation: a default of 15.0 becomes "15", and a non-Double
            // default becomes "0".
            defaults.put("low_fuel_threshold", String.valueOf(lowFuelThreshold.getDefaultIntValue()));
            defaults.put("marketing_opt_out", String.valueOf(marketingOptOut.getDefaultBoolValue()));
            defaults.put("over_speed_events", String.valueOf(overSpeedEvents.getDefaultBoolValue()));
            defaults.put("push_notification", String.valueOf(pushNotification.getDefaultBoolValue()));
            defaults.put("speed_threshold", String.valueOf(speedThreshold.getDefaultIntValue()));
            defaults.put("speed_threshold_um", speedThresholdUm.getDefaultStringValue());
            defaults.put("trip_events", tripEvents.getDefaultStringValue());
            defaults.put("vehicle_health_events", String.valueOf(vehicleHealthEvents.getDefaultBoolValue()));
            defaults.put("vehicle_location_events", vehicleLocationEvents.getDefaultStringValue());
            defaults.put("vehicle_maintenance_events", vehicleMaintenanceEvents.getDefaultStringValue());
            defaults.put("vehicle_schedule_events", vehicleScheduleEvents.getDefaultStringValue());
            return defaults;
        }

        /**
         * Leaves conversion of the raw account_role string entirely to Role.getRole.
         */
        public Role getRole() {
            return Role.getRole(accountRole);
        }

        public Display getPushNotification() {
            return pushNotification;
        }

        public Display getSpeedThresholdUm() {
            return speedThresholdUm;
        }

        public Display getMarketingOptOut() {
            return marketingOptOut;
        }

        public Display getDeviceEvents() {
            return deviceEvents;
        }

        public Display getTripEvents() {
            return tripEvents;
        }

        public Display getVehicleHealthEvents() {
            return vehicleHealthEvents;
        }

        public Display getLocationSharing() {
            return locationSharing;
        }

        public Display getBadgeEvents() {
            return badgeEvents;
        }

        public Display getOverSpeedEvents() {
            return overSpeedEvents;
        }

        public Display getVehicleScheduleEvents() {
            return vehicleScheduleEvents;
        }

        public Display getCrashEvents() {
            return crashEvents;
        }

        public Display getHardBrakingEvents() {
            return hardBrakingEvents;
        }

        public Display getLowFuelThreshold() {
            return lowFuelThreshold;
        }

        public Display getLowFuelEvents() {
            return lowFuelEvents;
        }

        public Display getSpeedThreshold() {
            return speedThreshold;
        }

        public Display getLocationEvents() {
            return locationEvents;
        }

        public Display getVehicleMaintenanceEvents() {
            return vehicleMaintenanceEvents;
        }

        public Display getVehicleLocationEvents() {
            return vehicleLocationEvents;
        }
    }
}
