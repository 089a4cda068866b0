/*
 * Holds one account record parsed from JSON by fromJson, together with its nested subscription,
 * plan, billing and preference records. Most getters return the parsed values as they are, but
 * getUserCount and getIsPremium fill in 1 and false when a field is missing. getCreditCardSummary
 * and getCurrentPlanSummary build display text from the nested billing and plan records, and
 * return "--" when the pieces they need are absent. Equality and hashing use only key. A non-null
 * setup date marks setup as finished, and setSetupCompletion can change that state after parsing.
 */
package com.drameza.quavevan.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class Account {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("owner_key")
    @Expose
    private String ownerKey;
    @SerializedName("user_count")
    @Expose
    private Integer userCount;
    @SerializedName("is_premium")
    @Expose
    private Boolean isPremium;
    @SerializedName("partner_key")
    @Expose
    private String partnerKey;
    @SerializedName("partner_name")
    @Expose
    private String partnerName;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    /**
     * Starts as an empty list, and that list stays in place when an instance is built without a
     * value for planned_usage.
     */
    @SerializedName("planned_usage")
    @Expose
    private List<String> plannedUsage = new ArrayList<>();
    @SerializedName("subscription")
    @Expose
    private Subscription subscription;
    @SerializedName("billing_info")
    @Expose
    private BillingInfo billingInfo;
    @SerializedName("updated")
    @Expose
    private Date updated;
    @SerializedName("created")
    @Expose
    private Date created;
    /**
     * A null value means setup is not finished; isUserSetupComplete tests nothing but this.
     */
    @SerializedName("setup_complete")
    @Expose
    private Date setupComplete;
    @SerializedName("preferences")
    @Expose
    private AccountPreferences preferences;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return The ownerKey
     */
    public String getOwnerKey() {
        return ownerKey;
    }

    /**
     * Falls back to 1 when user_count was absent, so an account parsed from {} reports one user.
     */
    public int getUserCount() {
        return userCount == null ? 1 : userCount;
    }

    /**
     * A missing is_premium reads as false rather than null, so callers can use the primitive
     * result directly.
     */
    public boolean getIsPremium() {
        return isPremium != null ? isPremium : false;
    }

    /**
     * @return The partnerKey
     */
    public String getPartnerKey() {
        return partnerKey;
    }

    /**
     * @return The partnerName
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * @return The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return
     * returns account name
     */
    public String getAccountName()
    {
        return nickname;
    }

    /**
     * @return The plannedUsage
     */
    public List<String> getPlannedUsage() {
        return plannedUsage;
    }

    /**
     * @return The subscription
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * @return The billingInfo
     * It can be null
     */
    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    /**
     * @return The updated
     */
    public Date getUpdated() {
        return updated;
    }

    /**
     * @return The created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * @return The date when user setup was completed
     */
    public Date setupCompleteDate() {
        return setupComplete;
    }

    /**
     * @return true if user completed setup
     */
    public boolean isUserSetupComplete() {
        return setupComplete != null;
    }

    public AccountPreferences getPreferences()
    {
        return preferences;
    }

    /**
     * Passing null marks setup as not finished again, because isUserSetupComplete only checks for
     * null.
     */
    public void setSetupCompletion(Date completedDate)
    {
        setupComplete = completedDate;
    }

    /**
     * Replaces the parsed flag, so getIsPremium returns this value from now on.
     */
    public void setIsPremium(boolean premium)
    {
        isPremium = premium;
    }

    /**
     * Subscription data nested under the account; getCurrentPlanSummary reads its plan.
     */
    public class Subscription {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("started_at")
        @Expose
        private Date startedAt;
        @SerializedName("ends_at")
        @Expose
        private Date endsAt;
        @SerializedName("current_period_started_at")
        @Expose
        private Date currentPeriodStartedAt;
        @SerializedName("current_period_ends_at")
        @Expose
        private Date currentPeriodEndsAt;
        @SerializedName("quantity")
        @Expose
        private Integer quantity;
        @SerializedName("recurring_quantity")
        @Expose
        private Integer recurringQuantity;
        @SerializedName("plan")
        @Expose
        private
        Plan plan;

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @return The url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @return The status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @return The startedAt
         */
        public Date getStartedAt() {
            return startedAt;
        }

        /**
         * @return The endsAt
         */
        public Date getEndsAt() {
            return endsAt;
        }

        /**
         * @return The currentPeriodStartedAt
         */
        public Date getCurrentPeriodStartedAt() {
            return currentPeriodStartedAt;
        }

        /**
         * @return The currentPeriodEndsAt
         */
        public Date getCurrentPeriodEndsAt() {
            return currentPeriodEndsAt;
        }

        /**
         * @return The quantity
         */
        public Integer getQuantity() {
            return quantity;
        }

        /**
         * @return The recurringQuantity
         */
        public Integer getRecurringQuantity() {
            return recurringQuantity;
        }

        /**
         * @return The plan
         */
        public Plan getPlan() {
            return plan;
        }
    }

    /**
     * Alert thresholds from the account preferences. Each getter returns null when its field was
     * absent, with no default filled in.
     */
    public class AccountPreferences {

        @SerializedName("speed_limit_overage_threshold")
        @Expose
        private Integer speedLimitOverageThreshold;
        @SerializedName("over_speed_threshold")
        @Expose
        private Integer overSpeedThreshold;
        @SerializedName("idle_duration_threshold")
        @Expose
        private Integer idleDurationThreshold;
        @SerializedName("low_fuel_threshold")
        @Expose
        private Integer lowFuelThreshold;

        public Integer getIdleDurationThreshold()
        {
            return idleDurationThreshold;
        }

        public Integer getLowFuelThreshold()
        {
            return lowFuelThreshold;
        }

        public Integer getOverSpeedThreshold()
        {
            return overSpeedThreshold;
        }

        public Integer getSpeedLimitOverageThreshold()
        {
            return speedLimitOverageThreshold;
        }
    }

    /**
     * Billing plan whose price, interval type and interval count getCurrentPlanSummary combines
     * into one line of text.
     */
    public class Plan {

        @SerializedName("sku")
        @Expose
        private String sku;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Amount in cents; getCurrentPlanSummary passes it through NumberUtil.convertCentToDollar
         * before formatting.
         */
        @SerializedName("price_cents")
        @Expose
        private Integer priceCents;
        @SerializedName("interval_type")
        @Expose
        private String intervalType;
        @SerializedName("interval_count")
        @Expose
        private Integer intervalCount;

        /**
         * @return The sku
         */
        public String getSku() {
            return sku;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @return The description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return The priceCents
         */
        public Integer getPriceCents() {
            return priceCents;
        }

        /**
         * @return The intervalType
         */
        public String getIntervalType() {
            return intervalType;
        }

        /**
         * @return The intervalCount
         */
        public Integer getIntervalCount() {
            return intervalCount;
        }
    }

    /**
     * Stored card details; getCreditCardSummary reads the card type and last four.
     */
    public class BillingInfo {

        @SerializedName("card_type")
        @Expose
        private String cardType;
        @SerializedName("last_four")
        @Expose
        private String lastFour;
        @SerializedName("expiration_month")
        @Expose
        private Integer expirationMonth;
        @SerializedName("expiration_year")
        @Expose
        private Integer expirationYear;
        @SerializedName("billing_type")
        @Expose
        private String billingType;
        @SerializedName("updated")
        @Expose
        private Date updated;

        /**
         * @return The billingType
         * can be null sometimes
         */
        public String getBillingType() {
            return billingType;
        }

        /**
         * @return
         * can be null sometimes
         */
        public String getCardType()
        {
            return cardType;
        }

        public String getLastFour() {
            return lastFour;
        }

        /**
         * @return
         * can be null sometimes
         */
        public Integer getExpirationMonth() {
            return expirationMonth;
        }

        /**
         * @return
         * can be null sometimes
         */
        public Integer getExpirationYear() {
            return expirationYear;
        }

        /**
         * @return The updated
         */
        public Date getUpdated() {
            return updated;
        }

    }

    /**
     * Returns "--" when no billing info was parsed. Otherwise it joins the card type, the "ending
     * in" text and the last four with single spaces. A null card type or last four becomes the
     * text "null" through string concatenation.
     */
    public String getCreditCardSummary() {
        if(billingInfo == null) return "--";

        return billingInfo.getCardType() + " " + StringUtil.getString(R.string.ending_in) + " " + billingInfo.getLastFour();
    }

    /**
     * Returns "--" when the subscription or its plan is missing.
     */
    public String getCurrentPlanSummary() {
        if(getSubscription() == null || getSubscription().getPlan() == null) return "--";

        Plan plan = getSubscription().getPlan();
        // Only the interval count is checked here; the price and the interval type go through
        // unchecked.
        if(plan.getIntervalCount() == null) return "--";

        // The result is used below as a resource name and looked up through
        // StringUtil.getStringByName with the application instance.
        String intervalName = Utils.pluralizeStringIfRequired(plan.getIntervalType(), plan.getIntervalCount());

        // Fills "$%s %s %s %s" with the price, fixed to 2 decimal places, the lowercased "every"
        // text, the interval count and the lowercased interval name. An interval count of 3 gives
        // a result shaped like "$<price> every 3 <interval>".
        return String.format("$%s %s %s %s",
                NumberUtil.convertToFixedDecimalPlace(Double.valueOf(NumberUtil.convertCentToDollar(plan.getPriceCents())), 2),
                StringUtil.getString(R.string.every).toLowerCase(), plan.getIntervalCount(),
                StringUtil.getStringByName(QuavevanApplication.getInstance(), intervalName).toLowerCase());
    }

    /**
     * Two accounts are equal when their keys match, whatever their other fields hold. This matches
     * hashCode, so hash-based collections treat reloaded copies of the same account as one entry.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Account) {
            // The other account's key is compared against this account's key.
            return ((Account)obj).getKey().equals(key);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Built from key alone, to stay consistent with equals.
        return key.hashCode();
    }

    /**
     * Creates a new Gson through GsonUtil for each call. Returns null both when parsing throws and
     * when Gson itself yields null, as it does for null input, so callers must check the result.
     */
    public static Account fromJson(String json)
    {
        Gson gson = GsonUtil.getNewInstance();
        Type type = new TypeToken<Account>() {}.getType();

        Account obj = null;
        try
        {
            obj = gson.fromJson(json, type);
        }
        catch(Exception ex)
        {
            // The parse error is logged under the "Account/fromJson" tag and then swallowed, and
            // obj stays null.
            Timber.e(ex, "Account/fromJson");
        }

        return obj;
    }
}
