/*
 * Defines the contract between the add/edit host and its pages: getUserInfo hands out the shared
 * UserInfo and nextStep moves the flow on. UserInfo keeps original values, taken from an existing
 * User or from configuration defaults for a new one, separate from edits. Each editable field
 * stays null until it is set; getX falls back to the User when the field is null, getUpdatedX
 * returns only the edit, and noChanges is true only while every edit field is null. Alert settings
 * keep an original map and an edited map that is created on the first change.
 */
package com.drameza.quavevan.users;

import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.Role;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.UserAlertConfiguration;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface UserAddEditInterface {
    class UserInfo  {
        /**
         * Keyed by server setting names, with string values: booleans as "true" or "false", and
         * the other settings as the server's own strings.
         */
        private Map<String, String> alertSettings;
        private Map<String, String> updatedAlertSettings;

        /**
         * The display name and single id of the app given to a new user; for an existing user
         * appKeyString stays "".
         */
        private String appName;
        private String appKeyString;
        private String[] appKeys;

        private String app;

        private User user;
        private UserAlertConfiguration userAlertConfig;

        /**
         * Edit fields, where null means unchanged; add mode sets them to non-null values, so
         * noChanges is never true for a new user.
         */
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        private Role role;

        private List<TagUse> tags;
        private List<GroupUse> groups;

        /**
         * Edit mode fills only the original alert settings from the User. Every edit field stays
         * null so the getters fall back to the User, and userAlertConfig stays null until
         * setUserAlertConfiguration is called.
         */
        UserInfo(User user) {
            this.user = user;

            appName = UserModel.isBusinessAppUser() ? "Quavevan Crew" : "Quavevan Teen";
            appKeyString = "";

            alertSettings = new HashMap<>();

            alertSettings.put("email_notification", Boolean.toString(user.getEmailNotificationFlag()));
            alertSettings.put("push_notification", Boolean.toString(user.getPushNotificationFlag()));
            alertSettings.put("badge_events", Boolean.toString(user.getBadgeEvents()));
            alertSettings.put("crash_events", Boolean.toString(user.getCrashAlertNotificationFlag()));
            alertSettings.put("device_events", Boolean.toString(user.getDeviceEvents()));
            alertSettings.put("hard_braking_events", Boolean.toString(user.getHardBreakNotificationFlag()));
            alertSettings.put("low_fuel_events", user.getLowFuelEvents());
            // Stored as the server's opt-out value; the switch shows its inverse.
            alertSettings.put("marketing_opt_out", Boolean.toString(user.getMarketingOptOut()));
            alertSettings.put("over_speed_events", Boolean.toString(user.getOverSpeedNotificationFlag()));
            alertSettings.put("trip_events", user.getTripEvents());
            alertSettings.put("vehicle_health_events", Boolean.toString(user.getVehicleNotificationFlag()));
            alertSettings.put("vehicle_location_events", user.getVehicleLocationEvents());
            alertSettings.put("vehicle_maintenance_events", user.getVehicleMaintenanceEvents());
            alertSettings.put("vehicle_schedule_events", user.getVehicleScheduleEvents());
        }

        /**
         * Add mode starts with empty fields and role DriverWithApp, and takes the app and alert
         * defaults from that role's configuration.
         */
        UserInfo(UserAlertConfiguration config) {
            this.userAlertConfig = config;
            firstName = "";
            lastName = "";
            email = "";
            phone = "";
            role = Role.DriverWithApp;
            tags = new ArrayList<>();
            groups = new ArrayList<>();

            appName = UserModel.isBusinessAppUser() ? "Quavevan Crew" : "Quavevan Teen";
            appKeyString = "";

            // The configuration must hold an entry for DriverWithApp with suggestions, since both
            // are used without null checks.
            UserAlertConfiguration.AlertConfiguration conf = config.getAlertConfigurationForRole(role);
            UserAlertConfiguration.AlertSuggestions suggests = conf.getAlertSuggestions();

            // The first listed app, if there is one, replaces the default app name and provides
            // the key sent by addUser.
            if (!ListUtils.isEmpty(conf.getApps())) {
                appName = conf.getApps().get(0).getName();
                appKeyString = conf.getApps().get(0).getId();
            }

            alertSettings = new HashMap<>();

            alertSettings.put("email_notification", Boolean.toString(suggests.getEmailNotification().getDefaultBoolValue()));
            alertSettings.put("push_notification", Boolean.toString(suggests.getPushNotification().getDefaultBoolValue()));
            alertSettings.put("badge_events", Boolean.toString(suggests.getBadgeEvents().getDefaultBoolValue()));
            alertSettings.put("crash_events", Boolean.toString(suggests.getCrashEvents().getDefaultBoolValue()));
            alertSettings.put("device_events", Boolean.toString(suggests.getDeviceEvents().getDefaultBoolValue()));
            alertSettings.put("hard_braking_events", Boolean.toString(suggests.getHardBrakingEvents().getDefaultBoolValue()));
            alertSettings.put("low_fuel_events", suggests.getLowFuelEvents().getDefaultStringValue());
            alertSettings.put("marketing_opt_out", Boolean.toString(suggests.getMarketingOptOut().getDefaultBoolValue()));
            alertSettings.put("over_speed_events", Boolean.toString(suggests.getOverSpeedEvents().getDefaultBoolValue()));
            alertSettings.put("trip_events", suggests.getTripEvents().getDefaultStringValue());
            alertSettings.put("vehicle_health_events", Boolean.toString(suggests.getVehicleHealthEvents().getDefaultBoolValue()));
            alertSettings.put("vehicle_location_events", suggests.getVehicleLocationEvents().getDefaultStringValue());
            alertSettings.put("vehicle_maintenance_events", suggests.getVehicleMaintenanceEvents().getDefaultStringValue());
            alertSettings.put("vehicle_schedule_events", suggests.getVehicleScheduleEvents().getDefaultStringValue());

            // Both fields now refer to one map, so setAlertSetting writes into the defaults
            // directly and addUser receives the complete set.
            updatedAlertSettings = alertSettings; // everything filled now
        }

        /**
         * The value is trimmed for display only, and getUpdatedFirstName returns the raw edit; for
         * example, "  abc " shows as "abc" but is sent as typed.
         */
        public String getFirstName() { return (firstName == null ? user.getFirstName() : firstName).trim(); }
        public String getUpdatedFirstName() { return firstName; }

        public String getLastName() { return (lastName == null ? user.getLastName() : lastName).trim(); }
        public String getUpdatedLastName() { return lastName; }

        public String getEmail() { return email == null ? user.getEmail() : email; }
        public String getUpdatedEmail() { return email; }

        public String getPhoneNumber() { return phone == null ? user.getPhoneNumber() : phone; }
        public String getUpdatedPhoneNumber() { return phone; }

        public boolean isNewUser() { return user == null; }

        /**
         * Returns the edited map once any setting has changed, otherwise the originals.
         */
        public Map<String, String> getAlertSettings() {
            return updatedAlertSettings != null ? updatedAlertSettings : alertSettings;
        }
        public Map<String, String> getUpdatedAlertSettings() {
            return updatedAlertSettings;
        }

        public String getAppName() { return appName; }
        public String getAppKeyString() { return appKeyString; }

        public String getUserFullName() { return getFirstName() + " " + getLastName(); }

        public User getUser() { return user; }

        /**
         * In edit mode this needs setUserAlertConfiguration to have run first.
         */
        public UserAlertConfiguration.AlertConfiguration getAlertConfigForRole(Role role) {
            return userAlertConfig.getAlertConfigurationForRole(role);
        }

        public void setUserAlertConfiguration(UserAlertConfiguration config) { userAlertConfig = config;}

        public Role getRole() { return role == null ? user.getRole() : role; }
        /**
         * Sent as the role's role() string, or null when the role was not edited.
         */
        public String getUpdatedRole() { return role == null ? null : role.role(); }

        public String[] getAppKeys() { return appKeys == null ? user.getAppKeys() : appKeys; }
        public String[] getUpdatedAppKeys() { return appKeys; }

        public void setGroups(List<GroupUse> groups) { this.groups = groups; }
        public List<GroupUse> getGroups() { return groups == null ? user.getGroups() : groups; }
        public List<GroupUse> getUpdatedGroups() { return groups; }
        /**
         * A new user's groups start as an empty list, so this gives an empty array, not null.
         */
        public String[] getUpdatedGroupKeys() {
            if (groups == null) return null;

            List<GroupUse> groups = getUpdatedGroups();
            String[] keys = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                keys[i] = groups.get(i).getKey();
            }
            return keys;
        }
        /**
         * Uses getGroups, so it returns the edited groups or else the User's groups.
         */
        public String[] getGroupKeys() {
            List<GroupUse> groups = getGroups();
            String[] keys = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                keys[i] = groups.get(i).getKey();
            }
            return keys;
        }

        public void setTags(List<TagUse> tags) { this.tags = tags; }
        public List<TagUse> getTags() { return tags == null ? user.getTags() : tags; }
        public List<TagUse> getUpdatedTags() { return tags; }
        /**
         * Follows the same rule as groups: null while tags are unedited, and an empty array for a
         * new user's empty list.
         */
        public String[] getUpdatedTagKeys() {
            List<TagUse> updatedTags = getUpdatedTags();
            if (updatedTags == null) return null;

            String[] keys = new String[updatedTags.size()];
            for (int i = 0; i < updatedTags.size(); i++) {
                keys[i] = updatedTags.get(i).getKey();
            }
            return keys;
        }
        public String[] getTagKeys() {
            List<TagUse> tags = getTags();
            String[] keys = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                keys[i] = tags.get(i).getKey();
            }
            return keys;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        // strips all but numeric characters
        public void setPhoneNumber(String phone) {
            // For example, "+1 (234) 567" becomes "1234567"; the input must not be null.
            this.phone = phone.replaceAll("\\D+", "").trim();
        }

        public void setRole(Role role) {
            this.role = role;
        }

        public void setAppKeys(String[] appKeys) { this.appKeys = appKeys; }

        /**
         * The first edit copies the originals, so the edited map is complete rather than holding
         * only the changed keys; in add mode the map is already shared and no copy is made.
         */
        public void setAlertSetting(String s, String value) {
            if (updatedAlertSettings == null) {
                this.updatedAlertSettings = new HashMap<>(alertSettings);
            }
            updatedAlertSettings.put(s, value);
        }

        public void setAlertSetting(String s, Boolean value) {
            if (updatedAlertSettings == null) {
                this.updatedAlertSettings = new HashMap<>(alertSettings);
            }

            updatedAlertSettings.put(s, Boolean.toString(value));
        }

        /**
         * Any setter call counts as a change even when it repeats the original value, and an
         * edited alert map still counts after a setting is switched back.
         */
        public boolean noChanges() {
            return email == null &&
                firstName == null &&
                lastName == null &&
                role == null &&
                phone == null &&
                groups == null &&
                tags == null &&
                appKeys == null &&
                updatedAlertSettings == null;
        }
    }

    UserInfo getUserInfo();

    void nextStep();
}
