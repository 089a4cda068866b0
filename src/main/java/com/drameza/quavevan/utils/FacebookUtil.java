package com.drameza.quavevan.utils;

import com.facebook.Profile;

import java.util.List;

public class FacebookUtil {

    private FacebookUtil() {
    }

    /**
     * get the user's profile picture url
     *
     * @return url of profile picture
     */
    public static String getUserProfilePictureURL() {
        // The current profile is dereferenced directly, so this must only be called once a
        // Facebook profile is set. The picture is requested at 200 by 200.
        return Profile.getCurrentProfile()
                .getProfilePictureUri(200, 200)
                .toString();
    }

    /**
     * get user's profile image url by id
     *
     * @param facebookUserId the id of the facebook user
     * @param width          the width of the image
     * @param height         the height of the image
     * @return url of the profile image
     */
    public static String getProfilePictureURL(final String facebookUserId, final int width, final int height) {
        // The id and sizes are joined unencoded; for example "42", 100, 50 gives
        // ".../42/picture?width=100&height=50".
        return "https://graph.facebook.com/"
                + facebookUserId
                + "/picture?width="
                + width
                + "&height="
                + height;
    }

    public static List<String> getReadPermissionsList() {
        return ListUtils.initStringArrayList("user_relationship_details", "email");
    }
}
