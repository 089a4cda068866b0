/*
 * Holds a partner's id, names, image URL and two billing flags. An instance is built from a JSON
 * string by fromJson, using a Gson obtained from GsonUtil. Every field has both a getter and a
 * setter, so instances can also be edited after parsing.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.GsonUtil;

public class UserPartner {
    @SerializedName("id")
    String partnerId;
    @SerializedName("name")
    String partnerName;
    @SerializedName("app_name")
    String partnerAppName;
    @SerializedName("image_url")
    String partnerImageUrl;
    /**
     * A key missing from the JSON leaves this false, as with the other boolean flag.
     */
    @SerializedName("accepts_billing_info")
    boolean acceptsBillingInfo;
    @SerializedName("requires_billing_info")
    boolean requiresBillingInfo;

    /**
     * Fetches a Gson from GsonUtil on each call and maps the JSON onto this class. Gson returns
     * null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static UserPartner fromJson(String json) {
        return GsonUtil.getNewInstance().fromJson(json, UserPartner.class);
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerAppName() {
        return partnerAppName;
    }

    public void setPartnerAppName(String partnerAppName) {
        this.partnerAppName = partnerAppName;
    }

    public String getPartnerImageUrl() {
        return partnerImageUrl;
    }

    public void setPartnerImageUrl(String partnerImageUrl) {
        this.partnerImageUrl = partnerImageUrl;
    }

    public boolean isAcceptsBillingInfo() {
        return acceptsBillingInfo;
    }

    public void setAcceptsBillingInfo(boolean acceptsBillingInfo) {
        this.acceptsBillingInfo = acceptsBillingInfo;
    }

    public boolean isRequiresBillingInfo() {
        return requiresBillingInfo;
    }

    public void setRequiresBillingInfo(boolean requiresBillingInfo) {
        this.requiresBillingInfo = requiresBillingInfo;
    }
}
