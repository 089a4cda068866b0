/*
 * Holds one offer as decoded from JSON by Gson, with each field bound to its key through
 * @SerializedName rather than the Java field name. Nested objects carry the partner, reasoning,
 * category and audit, and lists carry permissions, locations and custom form fields. Several image
 * URLs come in portrait, landscape and thank-you variants at two screen densities. Apart from one
 * setter, the class only exposes getters, so its state is whatever the decoder filled in. The
 * acceptance check reads through to the nested audit rather than storing a flag of its own.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Offer implements Serializable {

    @SerializedName("id")
    String id;

    /**
     * Gson's date handling converts these fields, so the text format it expects depends on how the
     * Gson instance is configured.
     */
    @SerializedName("created")
    Date created;
    @SerializedName("modified")
    Date modified;
    @SerializedName("confirmationHeader")
    String confirmationHeader;
    @SerializedName("startDate")
    Date startDate;
    @SerializedName("endDate")
    Date endDate;
    @SerializedName("description")
    String description;
    @SerializedName("actionText")
    String actionText;
    @SerializedName("confirmedActionText")
    String confirmedActionText;
    @SerializedName("acceptanceText")
    String acceptanceText;
    @SerializedName("qrCodeImageUrl")
    String qrCodeImageUrl;
    @SerializedName("terms")
    String terms;
    @SerializedName("targetUrl")
    String targetUrl;
    @SerializedName("targetUrlText")
    String targetUrlText;
    /**
     * Boxed rather than primitive, so a key missing from the JSON leaves this null and callers
     * must check before unboxing; the same holds for newOffer.
     */
    @SerializedName("applicationRequired")
    Boolean applicationRequired;
    @SerializedName("partner")
    OfferPartner partner;
    @SerializedName("reason")
    OfferReasoning reason;
    @SerializedName("category")
    OfferCategory category;
    @SerializedName("permissions")
    List<OfferPermission> permissions;
    @SerializedName("locations")
    List<OfferLocation> locations;
    @SerializedName("audit")
    OfferAudit audit;
    /**
     * These plain id strings sit next to the nested category and reason objects, and nothing here
     * keeps the two in step.
     */
    @SerializedName("categoryId")
    String categoryId;
    @SerializedName("subCategoryId")
    String subCategoryId;
    @SerializedName("offerReasoningId")
    String offerReasoningId;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("newOffer")
    Boolean newOffer;
    @SerializedName("phoneNumber")
    String phoneNumber;
    @SerializedName("portraitImageUrl")
    String portraitImageUrl;
    @SerializedName("landscapeImageUrl")
    String landscapeImageUrl;
    /**
     * Density-specific variants of the two main images; the getters return whatever was decoded,
     * with no fallback to the generic portrait or landscape URL.
     */
    @SerializedName("landscapeAndroidXXHDPIImageUrl")
    String landscapeAndroidXXHDPIImageUrl;
    @SerializedName("portraitAndroidXXHDPIImageUrl")
    String portraitAndroidXXHDPIImageUrl;
    @SerializedName("landscapeAndroidXHDPIImageUrl")
    String landscapeAndroidXHDPIImageUrl;
    @SerializedName("portraitAndroidXHDPIImageUrl")
    String portraitAndroidXHDPIImageUrl;
    @SerializedName("customFields")
    List<CustomFields> customFields;
    @SerializedName("thankyouAndroidXXHDPIImageUrl")
    String thankyouAndroidXXHDPIImageUrl;
    @SerializedName("thankyouAndroidXHDPIImageUrl")
    String thankyouAndroidXHDPIImageUrl;

    public String getId() {
        return id;
    }
    public Date getCreated() {
        return created;
    }
    public Date getModified() {
        return modified;
    }
    public String getConfirmationHeader() {
        return confirmationHeader;
    }

    /**
     * Reports acceptance from the audit's accepted string: true only when it is non-null and not
     * empty, so an audit with accepted "" counts as not accepted. The audit must be present before
     * this is called, because the getter's result is used directly.
     */
    public Boolean isOfferAccepted() {
        return this.getAudit().getAccepted() != null && !this.getAudit().getAccepted().equals("");
    }
    public Boolean getNewOffer() {
        return newOffer;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }
    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }
    public String getConfirmedActionText() {
        return confirmedActionText;
    }
    public String getAcceptanceText() {
        return acceptanceText;
    }
    public String getCategoryId() {
        return categoryId;
    }
    public String getSubCategoryId() {
        return subCategoryId;
    }
    public String getOfferReasoningId() {
        return offerReasoningId;
    }
    public String getDescription() {
        return description;
    }
    public String getActionText() {
        return actionText;
    }
    public String getTerms() {
        return terms;
    }
    public String getTargetUrl() {
        return targetUrl;
    }
    public OfferPartner getPartner() {
        return partner;
    }
    public OfferReasoning getReason() {
        return reason;
    }
    public OfferCategory getCategory() {
        return category;
    }
    public List<OfferPermission> getPermissions() {
        return permissions;
    }
    public Date getStartDate() {
        return startDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public List<OfferLocation> getLocations() {
        return locations;
    }
    /**
     * The only mutator on Offer; it lets code replace the QR code URL after decoding.
     */
    public void setQrCodeImageUrl(String qrCodeImageUrl) {
        this.qrCodeImageUrl = qrCodeImageUrl;
    }
    public OfferAudit getAudit() {
        return audit;
    }
    public String getPortraitAndroidXXHDPIImageUrl() {
        return portraitAndroidXXHDPIImageUrl;
    }
    public String getPortraitAndroidXHDPIImageUrl() {
        return portraitAndroidXHDPIImageUrl;
    }
    public String getLandscapeAndroidXXHDPIImageUrl() {
        return landscapeAndroidXXHDPIImageUrl;
    }
    public String getLandscapeAndroidXHDPIImageUrl() {
        return landscapeAndroidXHDPIImageUrl;
    }

    public String getThankyouAndroidXXHDPIImageUrl() {
        return thankyouAndroidXXHDPIImageUrl;
    }

    public String getThankyouAndroidXHDPIImageUrl() {
        return thankyouAndroidXHDPIImageUrl;
    }

    public Boolean getApplicationRequired () {return applicationRequired;}

    public String getTargetUrlText() {
        return targetUrlText;
    }

    /**
     * Describes one extra input field attached to an offer, grouped by fieldGroup and typed by a
     * free-form type string; offerId refers back to the owning offer by id.
     */
    public static class CustomFields implements Serializable {

        /**
         * A fixed version id keeps Java serialization of stored instances working after compatible
         * changes to the class.
         */
        static final long serialVersionUID = 8933904194486688034L;

        @SerializedName("id")
        String id;
        @SerializedName("created")
        Date created;
        @SerializedName("updated")
        Date updated;
        @SerializedName("name")
        String name;
        @SerializedName("offerId")
        String offerId;
        /**
         * Primitive, unlike the Boolean flags on Offer, so a missing key reads as false rather
         * than null.
         */
        @SerializedName("required")
        boolean required;
        @SerializedName("description")
        String description;
        @SerializedName("fieldGroup")
        String fieldGroup;
        @SerializedName("type")
        String type;

        public String getDescription() {
            return description;
        }

        public String getFieldGroup() {
            return fieldGroup;
        }
        
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOfferId() {
            return offerId;
        }

        public boolean isRequired() {
            return required;
        }

        public String getType() {
            return type;
        }

        public Date getUpdated() {
            return updated;
        }

        public Date getCreated() {
            return created;
        }
    }

    /**
     * Returns the decoded list itself, so changes made through it affect this offer; it is null
     * when the JSON had no customFields key.
     */
    public List<CustomFields> getCustomFields() {
        return customFields;
    }
}
