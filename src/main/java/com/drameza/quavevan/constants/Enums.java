/*
 * Enums that pair each constant with a fixed int or String code, so a stored or transmitted code
 * stays the same however the constants are ordered. Four of them have a findByValue method that
 * scans values() in order and returns the first match. It returns null when no code matches, so
 * callers must check for null.
 */
package com.drameza.quavevan.constants;

public class Enums {
    public enum TextValidationType {
        /**
         * Carries no code, so only the constant itself, or its name, identifies a value.
         */
        VALID, VALID_WITH_MESSAGE, INVALID, INVALID_WITHOUT_ICON
    }

    public enum DayOfWeek {
        /**
         * None is -1, and Monday through Sunday are 0 to 6. This differs from java.util.Calendar,
         * where Sunday is 1, and from java.time.DayOfWeek, where Monday is 1. For example,
         * findByValue(6) gives Sunday and findByValue(7) gives null.
         */
        None(-1),
        Monday(0),
        Tuesday(1),
        Wednesday(2),
        Thursday(3),
        Friday(4),
        Saturday(5),
        Sunday(6);

        private final int value;

        DayOfWeek(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(), which builds a new array on each call; with eight constants
         * this stays cheap.
         */
        public static DayOfWeek findByValue(int value) {
            for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
                if (dayOfWeek.getValue() == value) {
                    return dayOfWeek;
                }
            }
            return null;
        }
    }
    public enum TimePeriod {
        AM(0),
        PM(1);

        private final int value;

        TimePeriod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TimePeriod findByValue(int value) {
            for (TimePeriod period : TimePeriod.values()) {
                if (period.getValue() == value) {
                    return period;
                }
            }
            return null;
        }
    }

    /**
     * Has no findByValue, so mapping an int back to a role needs the caller to scan values().
     */
    public enum MemberRole {
        ADMIN(0),
        DRIVER(1),
        VIEWER(2);

        private final int value;

        MemberRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ApplicationFeature {
        /**
         * Codes start at 1, so findByValue(0) returns null rather than a feature.
         */
        LOCATION_SHARING(1),
        GETTING_STARTED_WIZARD(2),
        DASHBOARD_SETUP(3),
        GROUPS(4),
        INSIGHT_REPORTS(5),
        PLACE_NOTIFICATIONS(6),
        INVITATIONS(7),
        LIVE_MAP(8),
        PEOPLE(9),
        NOTIFICATION_PREFERENCES(10),
        TAGGING(11),
        VIGNETTE(12),
        CAR_VALUE(13),
        VEHICLE_EDIT_EXTENDED(14),
        CONTACT_SUPPORT(15),
        IFTTT_SETUP(16),
        USER_FEEDBACK(17);

        private final int value;

        ApplicationFeature(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ApplicationFeature findByValue(int value) {
            for (ApplicationFeature enumValue : ApplicationFeature.values()) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return null;
        }
    }

    public enum BuildEnvironment {
        PROD(0),
        QA(1),
        DEV(2);

        private final int value;

        BuildEnvironment(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static BuildEnvironment findByValue(int value) {
            for (BuildEnvironment enumValue : BuildEnvironment.values()) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return null;
        }
    }

    public enum MotionStatus {
        /**
         * Codes are lowercase while the names are uppercase, so Enum.valueOf("moving") throws
         * IllegalArgumentException. With no lookup method here, matching a code means comparing
         * getValue().
         */
        MOVING("moving"),
        STOPPED("stopped"),
        STALE("stale");

        private final String value;

        MotionStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
