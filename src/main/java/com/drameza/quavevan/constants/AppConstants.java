/*
 * Shared app-wide constants: fallback map coordinates, unit conversion factors, a date pattern,
 * alpha levels for enabled and disabled controls, string keys, role and place-category strings,
 * help and purchase addresses, and two enums of row-type codes. Nothing here computes anything or
 * holds state; each value matters only where callers read it. The fields are compile-time
 * constants that Java copies into the classes using them, so those classes must be recompiled to
 * see a change.
 */
package com.drameza.quavevan.constants;

public class AppConstants {

    /**
     * Fallback position in decimal degrees, latitude first. By the usual sign convention, the
     * negative longitude places it west of Greenwich.
     */
    public static final double DEFAULT_LATITUDE = 37.0902;
    public static final double DEFAULT_LONGITUDE = -95.7129;
    /**
     * Request code compared with the code handed back when the launched activity returns a result,
     * so it must not equal another request code used by the same caller.
     */
    public static final int REQUEST_CODE_DELETE_ACCOUNT_ACTIVITY = 9000;

    public static final String KEY_STYLE_ID = "STYLE_ID";
    public static final String KEY_STYLE_PROVIDER = "STYLE_PROVIDER";

    public static final String VEHICLE_KEY = "vehicleKey";
    public static final String VEHICLE_ODOMETER = "vehicleOdometer";
    public static final String VEHICLE_VIN = "vehicleVIN";
    public static final String VEHICLE_NICKNAME = "vehicleNickname";
    public static final String KEY_OFFER_ID = "offerId";
    public static final String TROUBLE_CODE_ID = "trouble_code_id";
    public static final String TROUBLE_CODE = "trouble_code";
    public static final String KEY_REPORT_ID = "report_id";

    public static final String EMAIL_ADDRESS_SUPPORT = "support@company.example";

    public static final String PLACE_CATEGORY_HOME = "home";
    public static final String PLACE_CATEGORY_WORK = "work";
    public static final String PLACE_CATEGORY_BUSINESS = "business";
    public static final String PLACE_CATEGORY_SCHOOL = "school";
    public static final String PLACE_CATEGORY_OTHER = "other";

    /**
     * Holds the same text as KEY_INVITE_KEY further down, so a value stored under either constant
     * is read back under the other.
     */
    public static final String INVITE_KEY = "invite_key";
    public static final String INVITE_TYPE = "inviteType";
    public static final String KEY_MAKE = "MAKE";
    public static final String KEY_MODEL = "MODEL";
    public static final String KEY_YEAR = "YEAR";
    /**
     * Hyphenated, unlike the underscored keys around them; the exact text has to match wherever
     * these keys are compared.
     */
    public static final String KEY_HARD_BRAKE = "hard-brake";
    public static final String KEY_RAPID_ACCEL = "rapid-accel";
    public static final String KEY_OVER_SPEEDING = "over-speed";

    public static final String KEY_SUBS_TYPE = "Subscription Type";
    public static final String KEY_PARTNER = "Partner";
    public static final String KEY_TRIM = "TRIM";
    public static final String VALUE_FREE = "Free";
    public static final String VALUE_PREMIUM = "Premium";
    public static final String VALUE_QUAVEVAN = "Quavevan";

    /**
     * Rounded to three places, while MILES_PER_METER keeps more digits, so the two paths disagree
     * slightly: 100 km gives 62.1 mi here, but 100000 m times MILES_PER_METER gives about 62.137
     * mi.
     */
    public static final double MILES_PER_KILOMETER = 0.621;
    public static final double MILES_PER_METER = 0.00062137119;
    /**
     * Pattern in SimpleDateFormat form. HH is the 24-hour clock and no zone is included, so
     * parsing uses the formatter's own time zone.
     */
    public static final String DATE_FORMAT_FROM_API = "yyyy-MM-dd HH:mm:ss";

    /**
     * Alpha on the 0 to 1 scale: 1.0 is fully opaque, and 0.7 keeps disabled controls visible but
     * dimmed.
     */
    public static final float ALPHA_FOR_UI_CONTROLS_ENABLED = 1.0f;
    public static final float ALPHA_FOR_UI_CONTROLS_DISABLED = 0.7f;

    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String USER_KEY = "userKey";
    public static final String SELECTED_ITEM_INDEX = "selectedItemIndex";
    public static final String IS_ACCOUNT_INVITE = "accountInvite";

    public static final String MAINTENANCE_ACTION_KEY = "maintenanceActionKey";
    public static final String CAR_MAINTENANCE_ACTION_KEY = "carMaintenanceActionKey";
    public static final String CAR_MAINTENANCE_HISTORY_KEY = "carMaintenanceHistoryKey";

    public static final String EXTRA_ACTIVATION_DONE = "extra_activation_done";
    public static final String KEY_INTENT_EXTRA_COMING_FROM_LOGIN = "launchedFromLoginActivity";

    public static final String KEY_DEVICE_PENDING = "pending";
    public static final String KEY_INVITED_USERS_LIST = "InvitedUsersList";
    public static final String KEY_ALREADY_INVITED_USERS_LIST = "AlreadyInvitedUsersList";

    public static final String KEY_EMAIL_ADDRESS = "email_address";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_OFFER = "offer";
    public static final String KEY_INVITE_KEY = "invite_key";
    public static final String KEY_VEHICLE_KEY = "vehicle_key";
    public static final String KEY_VEHICLE_FUEL_TYPE = "fuel_type";
    public static final String KEY_VEHICLE_FUEL_ECONOMY = "fuel_economy";
    public static final String KEY_VEHICLE_FUEL_ECONOMY_UM = "fuel_economy_um";

    public static final String ACCOUNT_ROLE_ADMIN = "admin";
    public static final String ACCOUNT_ROLE_DRIVER = "driver";
    /**
     * The role named DRIVER_WITH_ACCESS is stored as the text individual. Role strings are
     * lowercase and compared as written.
     */
    public static final String ACCOUNT_ROLE_DRIVER_WITH_ACCESS = "individual";
    public static final String ACCOUNT_ROLE_VIEWER = "viewer";

    public static final String CLIENT_ID = "YOUR_MAPS_CLIENT_ID";
    public static final String CLIENT_CHANNEL = "android.Quavevan";

    public static final String AUTH_PROVIDER_QUAVEVAN = "quavevan";
    public static final String AUTH_PROVIDER_FACEBOOK = "facebook";

    /**
     * Each constant carries an explicit int, so unlike ordinal(), getValue() stays the same if the
     * constants are reordered. HEADER_VIEW is 0 here but 7 in RowType, so values from the two
     * enums must not be mixed.
     */
    public enum ExpendableListRowType {
        HEADER_VIEW(0),
        LOAD_MORE(1);

        private final int value;

        ExpendableListRowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes run from 0 to 7 with no gaps or repeats, so a new row type would take the next free
     * number, 8.
     */
    public enum RowType {
        ITEM_ROW(0),
        ADD_NEW_ITEM_ROW(1),
        LOAD_MORE_ROW(2),
        DEVICE_PENDING_ROW(3),
        DEVICE_ACTIVE_ROW(4),
        NOTIFICATIONS_SETTINGS_WITH_INFO(5),
        NOTIFICATIONS_SETTINGS_WITHOUT_INFO(6),
        HEADER_VIEW(7);

        private final int value;

        RowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // device registration redirect
    public static final String TELEFONICA_DEVICE_REGISTRATION_REDIRECT = "https://partner-redirect.example/?param1=value1";
    public static final String KEY_WEBVIEW_TITLE = "webViewTitle";
    public static final String KEY_WEBVIEW_HEADER = "webViewHeader";
    public static final String KEY_WEBVIEW_URL = "webviewUrl";
    public static final String PERSONALITY_DESCRIPTION = "personalityDescription";
    public static final String PERSONALITY_IMG_URL = "personalityImageUrl";
    public static final String PERSONALITY_NAME = "personalityName";

    public static final String TRIP_KEY_LIST = "trip_key_list";
    public static final String TRIP_KEY = "trip_key";

    public static final String URL_QUAVEVAN_BASICS = "http://company.example/help-personal/";
    public static final String URL_QUAVEVAN_BASICS_BIZ = "http://company.example/help-business/";
    public static final String URL_QUAVEVAN_KEY = "http://company.example/help-key/";
    /**
     * Same address as URL_QUAVEVAN_KEY. The UPGRADE_NOW_URL and PURCHASE_QUAVEVAN_URL pairs also share
     * values, and each constant can be edited on its own.
     */
    public static final String URL_QUAVEVAN_KEY_BIZ = "http://company.example/help-key/";
    public static final String URL_QUAVEVAN_FAQS = "http://company.example/help-faq/";
    public static final String UPGRADE_NOW_URL = "http://company.example";
    public static final String UPGRADE_NOW_URL_BIZ = "http://company.example/business";
    public static final String PURCHASE_QUAVEVAN_URL = "http://company.example";
    public static final String PURCHASE_QUAVEVAN_URL_BIZ = "http://company.example/business";
    public static final String URL_QUAVEVAN_MANAGE_IN_CAR_WIFI = "http://company.example/help-wifi/";

    public static final String OFFER_LOG_TAG = "OFFERS";
    /**
     * Ends in a question mark, so query parameters can be appended straight after it.
     */
    public static final String QUAVEVAN_REGISTER = "register?";
    public static final String QUAVEVAN_VERSION_INFO = "Version [[VERSION_NAME]] [[VERSION_CODE]] [[ENVIRONMENT]]\n[[COPYRIGHT_TEXT]]";

    /**
     * Written as 3 * 60, which Java folds to 180 seconds at compile time; code working in
     * milliseconds has to multiply by 1000.
     */
    public static final int CACHE_TRIPS_EXPIRATION_TIME_IN_SECONDS = 3 * 60;
    public static final int TRIP_MARKER_DISTANCE_THRESHOLD_IN_METERS = 100;

    /**
     * The full, drive and none activation flow values are plain strings compared as written.
     */
    public static final String VALUE_ACTIVATION_FLOW_FULL = "activation_full";
    public static final String VALUE_ACTIVATION_FLOW_DRIVE = "activation_drive";
    public static final String VALUE_ACTIVATION_FLOW_NONE = "activation_none";

    // traffic lookup radius, in circles
    public static final int API_INRIX_RADIUS_IN_CIRCLE = 2;
}
