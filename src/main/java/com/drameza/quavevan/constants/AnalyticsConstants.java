/*
 * String constants used as analytics event names, parameter keys, tags, user-property keys and
 * parameter values. The class holds no logic or state: callers pass these strings on to be
 * recorded, so the text on the right of each line, not the constant's name, is what ends up in the
 * data. Each is a static final String set from a literal, so Java inlines the value into every
 * class that uses it, and a changed value only takes effect in callers that are recompiled.
 */
package com.drameza.quavevan.constants;

/**
 * Only public static final fields, so nothing here needs an instance, though the default
 * constructor still allows one.
 */
public class AnalyticsConstants {
    // session_start
    public static final String KEY_SESSION_START = "session_start";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_LOGIN_METHOD = "login_method";
    /**
     * Tag pairs split a count into bands that the names spell out, such as 1 to 4 and 5 or more,
     * and the user tags start at 2 instead of 1. These are bare strings, so the counting and the
     * choice of band happen in the caller.
     */
    public static final String TAG_HAS_PLACES_1_4 = "has_places_1_4";
    public static final String TAG_HAS_PLACES_5_PLUS = "has_places_5_plus";
    public static final String TAG_HAS_GROUPS_1_4 = "has_groups_1_4";
    public static final String TAG_HAS_GROUPS_5_PLUS = "has_groups_5_plus";
    public static final String TAG_HAS_USERS_2_4 = "has_users_2_4";
    public static final String TAG_HAS_USERS_5_PLUS = "has_users_5_plus";
    public static final String TAG_ROLE_ADMIN = "role_admin";
    public static final String TAG_ROLE_VIEWER = "role_viewer";
    /**
     * Ends with an underscore, so it reads as a prefix to be joined to a plan value, unlike the
     * complete tags around it; TAG_PARTNER has the same shape.
     */
    public static final String TAG_PLAN_SKU = "sku_";
    public static final String TAG_PARTNER = "partner_";
    public static final String TAG_TYPE_PREMIUM = "type_premium";
    public static final String TAG_TYPE_FREE = "type_free";

    // user properties
    public static final String KEY_NAVIGATION_TYPE = "type";
    public static final String KEY_SUBSCRIPTION_PLAN = "subscription_plan";
    public static final String KEY_ACQUISITION_CHANNEL = "acquisition_channel";
    public static final String KEY_EMAIL_NOTIFICATION = "email_notifications";
    public static final String KEY_PUSH_NOTIFICATION = "push_notifications";
    public static final String KEY_GROUPS_COUNT = "groups_count";
    public static final String KEY_USER_COUNT = "user_count";
    public static final String KEY_DEVICE_COUNT = "device_count";
    public static final String KEY_PLACES_COUNT = "places_count";

    public static final String KEY_VIEW_VEHICLE = "view_vehicle";
    public static final String KEY_VIEW_USER = "view_user";

    public static final String KEY_ACTION_MOTION_MONITOR = "action_motion_monitor";
    /**
     * Event strings here mix capital letters, as in action_Perk_Open beside action_Perk_apply.
     * They are recorded as written, so changing the case makes a different event name.
     */
    public static final String KEY_ACTION_PERK_OPEN = "action_Perk_Open";
    public static final String KEY_ACTION_PERK_APPLY = "action_Perk_apply";
    public static final String KEY_PERK_NAME = "perk_name";
    public static final String KEY_ACTION_LINK_ACCOUNT_NATIVE = "action_link_acct_native";
    public static final String KEY_ACTION_LINK_ACCOUNT_FACEBOOK = "action_link_acct_facebook";
    public static final String KEY_ACTION_SWITCH_ACCOUNTS = "action_switch_accounts";
    public static final String KEY_SELECT_ACCOUNT = "action_Select_Account";

    public static final String KEY_ACTION_LOGIN = "action_Login";
    public static final String KEY_ACTION_LOGIN_FB = "action_Login_FB";
    public static final String KEY_ACTION_LOGOUT = "action_logout";
    public static final String KEY_ACTION_CREATE_ACCOUNT = "action_Create_Account";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_FLOW = "flow";
    public static final String KEY_COUNT = "count";
    /**
     * Parameter values start with a capital letter, unlike the keys. VALUE_NONE through VALUE_MANY
     * name count buckets only in words, with no numeric limits attached in this class.
     */
    public static final String VALUE_EMAIL = "Email";
    public static final String VALUE_NONE = "None";
    public static final String VALUE_ONE = "One";
    public static final String VALUE_FEW = "Few";
    public static final String VALUE_MANY = "Many";
    public static final String VALUE_CREATE = "Create";
    public static final String VALUE_EDIT = "Edit";


    public static final String KEY_ACCOUNT_PROFILE = "account_profile";
    public static final String KEY_VIEW_MY_PROFILE = "view_My_Profile";
    public static final String KEY_ACTION_CHANGE_PHOTO = "action_change_photo";
    public static final String KEY_VIEW_ALERT_MODAL = "view_alert_modal";
    public static final String KEY_ACTION_ACTIVATION_TIP = "action_Activation_Tip";
    public static final String KEY_VIEW_MY_ACCOUNT = "view_My_Account";
    public static final String KEY_VIEW_VEHICLES = "view_Vehicles";
    public static final String KEY_VIEW_USERS = "view_Users";
    public static final String KEY_VIEW_PLACES = "view_Places";
    public static final String KEY_VIEW_ALERTS = "view_Alerts";
    public static final String KEY_VIEW_PERKS = "view_Perks";
    public static final String KEY_VIEW_MY_DRIVER_SCORE = "view_My_Driver_Score";
    public static final String KEY_VIEW_INSIGHT_REPORTS = "view_Insight_Reports";
    public static final String KEY_VIEW_BATTERY = "view_battery";
    public static final String KEY_VIEW_SETTINGS = "view_Settings";
    public static final String KEY_VIEW_GROUPS = "view_Groups";
    public static final String KEY_VIEW_LEADERBOARD = "view_Leaderboard";
    public static final String KEY_VIEW_DIAGNOSTICS = "view_diagnostics";
    public static final String KEY_VIEW_LOCATION_PREFS = "view_Location_Prefs";
    public static final String KEY_VIEW_VEHICLE_SETTINGS = "view_Vehicle_Settings";
    public static final String KEY_VIEW_QUAVEVAN_KEYS = "view_Quavevan_Keys";
    public static final String KEY_VIEW_INVITES = "view_Invites";
    public static final String KEY_VIEW_SWTICH_ACCOUNTS = "view_Switch_Accounts";
    public static final String KEY_VIEW_HELP = "view_Help";
    /**
     * Named for a modal, but the recorded value says popup.
     */
    public static final String KEY_VIEW_PERKS_MODAL = "view_Perks_popup";
    public static final String KEY_VIEW_LIVE_MAP = "view_live_map";
    public static final String KEY_ACTION_LIVE_EXPAND_WIDGET = "action_live_expand_widget";
    public static final String KEY_ACTION_LIVE_MINIMIZE_WIDGET = "action_live_minimize_widget";
    public static final String KEY_ACTION_LIVE_REFRESH = "action_live_refresh";
    public static final String KEY_ACTION_LIVE_SWIPE_STATS = "action_live_swipe_stats";
    public static final String KEY_ACTION_LIVE_SWIPE_TRIP = "action_live_swipe_trip";
    public static final String KEY_ACTION_ADD_USER = "action_add_user";
    public static final String KEY_ACTION_ADD_PLACE = "action_add_place";

    public static final String KEY_ACTION_DIRECTIONS = "action_directions";

    public static final String KEY_ACTION_SHARE = "action_share";
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_SHARE_METHOD = "share_method";
    public static final String KEY_SHARE_VALUE = "share_value";
    public static final String VALUE_SHARE_PROFILE = "Profile";
    public static final String VALUE_SHARE_BADGE = "Badge";
    public static final String VALUE_SHARE_FACEBOOK = "Facebook";
    public static final String VALUE_MAP = "Map";
    public static final String VALUE_LIST = "List";

    public static final String KEY_VIEW_TRIPS = "view_Trips";
    /**
     * Holds "List", the same text as VALUE_LIST, so a receiver comparing strings can't tell which
     * constant produced it.
     */
    public static final String VALUE_TRIP = "List";

    // activation
    public static final String KEY_ACTION_ACTIVATE_DEVICE = "action_activate_device";
    /**
     * Each activation screen has its own view event, while KEY_ACTION_ACTIVATE_DEVICE and the
     * find-port action are the action events of the same flow.
     */
    public static final String KEY_VIEW_ACTIVATION_VEHICLE = "view_Activation_Vehicle";
    public static final String KEY_VIEW_ACTIVATION_SERIAL = "view_Activation_Serial";
    public static final String KEY_VIEW_ACTIVATION_QR = "view_Activation_QR";
    public static final String KEY_VIEW_ACTIVATION_START = "view_Activation_Start";
    public static final String KEY_VIEW_ACTIVATION_BILLING = "view_Activation_Billing";
    public static final String KEY_ACTION_ACTIVATION_FIND_PORT = "action_Activation_Find_Port";

    /**
     * Unlike the single-word values above, these contain a plus sign and a space, and they reach
     * analytics exactly as written.
     */
    public static final String VALUE_MAPSTATS = "Map+Stats";
    public static final String VALUE_LIVE_MAP = "Live Map";

}
