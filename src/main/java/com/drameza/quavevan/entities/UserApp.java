/*
 * Carries an app listing (name, texts, permission list, image and info URLs, id) between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the nine fields
 * in the same order, and CREATOR is what Android uses to rebuild instances. Only summary can be
 * changed after construction.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class UserApp implements Parcelable {
    String name;
    String summary;
    String description;
    String permission_description;
    String[] permission_list;
    String info_url;
    String hero_url;
    String icon_url;
    String app_id;

    public UserApp() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both places together. createStringArray pairs with writeStringArray and returns
     * null for a null array.
     */
    public UserApp(Parcel in) {
        name = in.readString();
        summary = in.readString();
        description = in.readString();
        permission_description = in.readString();
        permission_list = in.createStringArray();
        info_url = in.readString();
        hero_url = in.readString();
        icon_url = in.readString();
        app_id = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(summary);
        out.writeString(description);
        out.writeString(permission_description);
        out.writeStringArray(permission_list);
        out.writeString(info_url);
        out.writeString(hero_url);
        out.writeString(icon_url);
        out.writeString(app_id);
    }

    /**
     * Android locates this field by its name, CREATOR, to unparcel the class and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<UserApp> CREATOR = new Parcelable.Creator<UserApp>() {
        public UserApp createFromParcel(Parcel in) {
            return new UserApp(in);
        }

        public UserApp[] newArray(int size) {
            return new UserApp[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public String getPermissionDescription() {
        return permission_description;
    }

    /**
     * Returns the internal array itself, so a caller's changes to its elements alter this object.
     */
    public String[] getPermissionList() {
        return permission_list;
    }

    public String getInfoUrl() {
        return info_url;
    }

    public String getHeroUrl() {
        return hero_url;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getAppId() {
        return app_id;
    }
}
