/*
 * Represents one account membership read from JSON: an id, nickname, status and lock flag, plus a
 * nested Partner and a lightweight nested User that getUserFullName turns into a display name.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.Utils;

public class UserAccount {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("partner")
    private Partner partner;

    @SerializedName("user")
    private User user;

    @SerializedName("status")
    private String status;

    /**
     * Boxed so that a missing locked key stays null; isLocked reads null as false.
     */
    @SerializedName("locked")
    private Boolean locked;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public Partner getPartner() {
        return partner;
    }

    public User getUser() {
        return user;
    }

    public String getStatus() {
        return status;
    }

    public boolean isLocked() {
        return locked != null && locked;
    }

    public String getUserFullName() {
        // Returns an empty string when there is no user. A first name followed by one space is
        // added only when Utils.isEmpty reports it non-empty, so an empty first name gives just
        // the last name with no leading space.
        String name = "";
        if (this.user != null) {
            if (!Utils.isEmpty(this.user.getFirstName())) {
                name += Utils.validateEmptyString(this.user.getFirstName()) + " ";
            }
            name += Utils.validateEmptyString(this.user.getLastName());
        }
        return name;
    }

    /**
     * Within this file, User means this nested class, not com.drameza.quavevan.entities.User. It
     * holds only names and role.
     */
    public static class User {
        @SerializedName("first_name")
        private String firstName;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("role")
        private String role;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getRole() {
            return role;
        }
    }

    public static class Partner {
        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

}
