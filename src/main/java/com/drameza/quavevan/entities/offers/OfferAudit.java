/*
 * Records an offer's delivery and acceptance history, decoded from JSON by Gson and only readable
 * afterwards, since there are no setters. The sent, received, accepted and confirmation steps are
 * kept as raw strings rather than dates, and Offer.isOfferAccepted treats any non-empty accepted
 * value as acceptance.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OfferAudit implements Serializable {

    /**
     * A pinned serialization id keeps previously serialized audits readable after compatible
     * changes.
     */
    private static final long serialVersionUID = 6691683590435555526L;

    @SerializedName("id")
    private String id;

    @SerializedName("created")
    private Date created;
    @SerializedName("modified")
    private Date modified;
    @SerializedName("entityKeyStr")
    private String entityKeyStr;
    @SerializedName("offerId")
    private String offerId;
    @SerializedName("sent")
    private String sent;
    @SerializedName("received")
    private String received;
    @SerializedName("accepted")
    private String accepted;
    @SerializedName("confirmation")
    private String confirmation;
    @SerializedName("partnerConfirmation")
    private String partnerConfirmation;
    /**
     * Boxed, so an absent rating stays null instead of 0.0; unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("offerRating")
    private Double offerRating;

    public String getId() {
        return id;
    }
    public Date getCreated() {
        return created;
    }
    public Date getModified() {
        return modified;
    }
    public String getEntityKeyStr() {
        return entityKeyStr;
    }
    public String getOfferId() {
        return offerId;
    }
    public String getSent() {
        return sent;
    }
    public String getReceived() {
        return received;
    }
    public String getAccepted() {
        return accepted;
    }
    public String getConfirmation() {
        return confirmation;
    }
    public String getPartnerConfirmation() {
        return partnerConfirmation;
    }
    public Double getOfferRating() {
        return offerRating;
    }

}
