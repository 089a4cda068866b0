/*
 * Keeps the device's Urban Airship push tags in step with the user's role, account type, partner
 * and plan SKU. Each setter reads the push manager's current tag set, adds or removes its own
 * tags, writes the set back with setTags and then calls updateRegistration. logAccountLogin chains
 * the account-type and SKU setters, and removeUrbanAirShipTags clears every tag.
 */
package com.drameza.quavevan.utils;

import com.drameza.quavevan.entities.Account;
import com.drameza.quavevan.entities.User;
import com.urbanairship.UAirship;

import java.util.Set;

public class FlurryAnalyticsUtil {
    public static void logOnUAirship(Set<String> tags) {
        UAirship.shared().getPushManager().setTags(tags);
    }

    /**
     * Role tags are kept mutually exclusive: an admin gets role_admin and loses role_viewer, and
     * anyone else gets the reverse, so a role change replaces the old tag.
     */
    public static void logUAirshipUserCurrentRole(User user) {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        if (user.isAdmin()) {
            tags.add("role_admin");
            tags.remove("role_viewer");
        } else {
            tags.add("role_viewer");
            tags.remove("role_admin");
        }
        logOnUAirship(tags);
        updateRegistration();
    }

    /**
     * Same pairing for the account type: true sets type_premium and drops type_free, false does
     * the opposite.
     */
    public static void logUAirshipAccountType(Boolean type) {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        if (type) {
            tags.add("type_premium");
            tags.remove("type_free");
        } else {
            tags.add("type_free");
            tags.remove("type_premium");
        }
        logOnUAirship(tags);
        updateRegistration();
    }

    /**
     * A name such as "x" becomes the tag "partner_x"; older partner tags are never removed here,
     * so a change of partner leaves both tags in place.
     */
    public static void logUAirshipPartnerName(String name) {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        tags.add("partner_" + name);
        logOnUAirship(tags);
        updateRegistration();
    }

    /**
     * A null SKU returns before the tags are read or the registration is updated, so nothing
     * changes.
     */
    public static void logUAirshipPlanSKU(String sku) {
        if (sku == null) return;
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        tags.add("sku_" + sku);
        logOnUAirship(tags);
        updateRegistration();
    }

    /**
     * Clears role, type, partner and SKU tags alike.
     */
    public static void removeUrbanAirShipTags() {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        tags.clear();
        UAirship.shared().getPushManager().setTags(tags);
        updateRegistration();
    }

    /**
     * Every method that changes tags ends with this call, after setTags.
     */
    private static void updateRegistration() {
        UAirship.shared().getPushManager().updateRegistration();
    }

    /**
     * The account type is always logged; the SKU is only logged when both the subscription and its
     * plan exist, and the null branch changes nothing.
     */
    public static void logAccountLogin(Account account) {
        logUAirshipAccountType(account.getIsPremium());
        if (account.getSubscription() != null && account.getSubscription().getPlan() != null)
            logUAirshipPlanSKU(account.getSubscription().getPlan().getSku());
        else
            logUAirshipPlanSKU(null);
    }

}
