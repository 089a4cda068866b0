/*
 * Holds one account record as Room stores it. The scalar fields become columns of the AccountDb
 * table, and the nested BillingInfo, Subscription and Plan classes are flattened into the same row
 * through @Embedded. Room reads and writes the private fields through the getter and setter pairs.
 * Wrapper types such as Integer and Boolean keep null apart from 0 or false, so a missing value
 * stays missing.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.threeten.bp.OffsetDateTime;

/**
 * Room entity caching the selected account (table account), with its billing information and
 * subscription plan embedded.
 */
@Entity(tableName = "AccountDb")
public class Account {
    /**
     * Room primary key. The empty-string default satisfies the non-null rule on a new object until
     * setKey is called, and two objects with the same key map to the same row.
     */
    @PrimaryKey
    @NonNull
    private String key = "";
    private String id;
    private String ownerKey;
    /**
     * Integer rather than int, so a row can hold no count at all; unboxing a null value into an
     * int throws.
     */
    private Integer userCount;
    private Boolean premium;
    private String partnerKey;
    private String partnerName;
    private String nickname;
    /**
     * Room has no built-in column type for String[] or OffsetDateTime, so these fields depend on
     * type converters that the database can see. getPlannedUsage returns the stored array itself,
     * so changes made to it show up in this object.
     */
    private String[] plannedUsage;
    private OffsetDateTime setupComplete;
    private OffsetDateTime updated;
    private OffsetDateTime created;
    /**
     * The prefix is put directly in front of each BillingInfo field name, so billingType becomes
     * the column billing_infobillingType. If every one of those columns is null when a row is
     * read, Room leaves billingInfo null.
     */
    @Embedded(prefix = "billing_info")
    private BillingInfo billingInfo;
    /**
     * Prefixed in the same way, so status becomes subscriptionstatus; the plan inside adds its own
     * prefix after this one.
     */
    @Embedded(prefix = "subscription")
    private Subscription subscription;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String[] getPlannedUsage() {
        return plannedUsage;
    }

    public void setPlannedUsage(String[] plannedUsage) {
        this.plannedUsage = plannedUsage;
    }

    public OffsetDateTime getSetupComplete() {
        return setupComplete;
    }

    public void setSetupComplete(OffsetDateTime setupComplete) {
        this.setupComplete = setupComplete;
    }

    public OffsetDateTime getUpdated() {
        return updated;
    }

    public void setUpdated(OffsetDateTime updated) {
        this.updated = updated;
    }

    public OffsetDateTime getCreated() {
        return created;
    }

    public void setCreated(OffsetDateTime created) {
        this.created = created;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Card details embedded in the account row; the class has no key of its own and exists only as
     * part of Account.
     */
    public static class BillingInfo {
        private String billingType;
        private String cardType;
        /**
         * Stored as text, so leading zeros, as in 0421, are kept.
         */
        private String lastFour;
        private Integer expirationMonth;
        private Integer expirationYear;
        /**
         * Separate from Account.updated; this value is stored in the billing_infoupdated column.
         */
        private OffsetDateTime updated;

        public String getBillingType() {
            return billingType;
        }

        public void setBillingType(String billingType) {
            this.billingType = billingType;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getLastFour() {
            return lastFour;
        }

        public void setLastFour(String lastFour) {
            this.lastFour = lastFour;
        }

        public Integer getExpirationMonth() {
            return expirationMonth;
        }

        public void setExpirationMonth(Integer expirationMonth) {
            this.expirationMonth = expirationMonth;
        }

        public Integer getExpirationYear() {
            return expirationYear;
        }

        public void setExpirationYear(Integer expirationYear) {
            this.expirationYear = expirationYear;
        }

        public OffsetDateTime getUpdated() {
            return updated;
        }

        public void setUpdated(OffsetDateTime updated) {
            this.updated = updated;
        }
    }

    /**
     * Subscription details embedded in the account row; inside this file the name Subscription
     * refers to this class.
     */
    public static class Subscription {
        private String id;
        private String url;
        private String status;
        private OffsetDateTime startedAt;
        private OffsetDateTime endsAt;
        private OffsetDateTime currentPeriodStartedAt;
        private OffsetDateTime currentPeriodEndsAt;
        /**
         * Both counts are Integer, so either one can be absent on its own.
         */
        private Integer quantity;
        private Integer recurringQuantity;
        /**
         * Nested prefixes add up, so Plan.sku is stored as subscriptionplansku.
         */
        @Embedded(prefix = "plan")
        private Plan plan;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public OffsetDateTime getStartedAt() {
            return startedAt;
        }

        public void setStartedAt(OffsetDateTime startedAt) {
            this.startedAt = startedAt;
        }

        public OffsetDateTime getEndsAt() {
            return endsAt;
        }

        public void setEndsAt(OffsetDateTime endsAt) {
            this.endsAt = endsAt;
        }

        public OffsetDateTime getCurrentPeriodStartedAt() {
            return currentPeriodStartedAt;
        }

        public void setCurrentPeriodStartedAt(OffsetDateTime currentPeriodStartedAt) {
            this.currentPeriodStartedAt = currentPeriodStartedAt;
        }

        public OffsetDateTime getCurrentPeriodEndsAt() {
            return currentPeriodEndsAt;
        }

        public void setCurrentPeriodEndsAt(OffsetDateTime currentPeriodEndsAt) {
            this.currentPeriodEndsAt = currentPeriodEndsAt;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public Integer getRecurringQuantity() {
            return recurringQuantity;
        }

        public void setRecurringQuantity(Integer recurringQuantity) {
            this.recurringQuantity = recurringQuantity;
        }

        public Plan getPlan() {
            return plan;
        }

        public void setPlan(Plan plan) {
            this.plan = plan;
        }
    }

    /**
     * Plan has no key of its own and lives only inside Subscription, two embedding levels below
     * the account row.
     */
    public static class Plan {
        private String sku;
        private String name;
        private String description;
        /**
         * The price is held in whole cents, so 999 means 9.99, and keeping it as an integer avoids
         * floating-point rounding.
         */
        private Integer priceCents;
        private String intervalType;
        private Integer intervalCount;

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Integer getPriceCents() {
            return priceCents;
        }

        public void setPriceCents(Integer priceCents) {
            this.priceCents = priceCents;
        }

        public String getIntervalType() {
            return intervalType;
        }

        public void setIntervalType(String intervalType) {
            this.intervalType = intervalType;
        }

        public Integer getIntervalCount() {
            return intervalCount;
        }

        public void setIntervalCount(Integer intervalCount) {
            this.intervalCount = intervalCount;
        }
    }
}
