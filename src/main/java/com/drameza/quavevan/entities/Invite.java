/*
 * Holds one invitation as parsed by Gson from JSON: its status and keys, the invitee's names, an
 * embedded inviter, and timestamps for when it was created, expires, and was canceled, declined or
 * accepted. It has getters but no setters, so outside this package its values can come only from
 * parsing.
 */
package com.drameza.quavevan.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Invite {

    @SerializedName("status")
    String status;

    @SerializedName("key")
    String key;

    @SerializedName("account_key")
    String accountKey;

    @SerializedName("inviter")
    Inviter inviter;

    @SerializedName("facebook_id")
    String facebookId;

    @SerializedName("user_key")
    String userKey;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    /**
     * Each of these Date fields stays null when its key is absent from the JSON.
     */
    @SerializedName("expires")
    Date expires;

    @SerializedName("created")
    Date created;

    @SerializedName("canceled")
    Date canceled;

    @SerializedName("declined")
    Date declined;

    @SerializedName("accepted")
    Date accepted;

    /**
     * True only when accountKey is neither null nor empty, since TextUtils.isEmpty treats both
     * cases as empty.
     */
    public boolean isAccountInvite() {
        return !TextUtils.isEmpty(this.accountKey);
    }

    /**
     * The person who sent the invite, read from the nested inviter object: their key, Facebook id,
     * names and profile image.
     */
    public static class Inviter {

        @SerializedName("key")
        String key;

        @SerializedName("facebook_id")
        String facebookId;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("profile_image")
        String profileImage;

        public String getKey() {
            return key;
        }

        public String getFacebookId() {
            return facebookId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getProfileImage() {
            return profileImage;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public Inviter getInviter() {
        return inviter;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getCreated() {
        return created;
    }

    public Date getCanceled() {
        return canceled;
    }

    public Date getDeclined() {
        return declined;
    }

    public Date getAccepted() {
        return accepted;
    }
}
