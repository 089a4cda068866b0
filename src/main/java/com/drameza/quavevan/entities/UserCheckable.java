/*
 * A person who can be invited, with a selection flag. The Parcel constructor reads the flag byte
 * and then six strings in exactly the order writeToParcel writes them, so a field added to one
 * must be added to the other in the same place. Lists of these sort by first name, ignoring case.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person who can be invited, with a check mark; sorted by first name.
 */
public class UserCheckable implements Parcelable, Comparable<UserCheckable> {
    /**
     * Public and mutable, so callers toggle it directly. It is parcelled with the other fields, so
     * a selection survives being passed on.
     */
    public boolean isSelected;
    private String id, firstName, lastName, email, facebookId, photo;

    public UserCheckable() {
    }

    protected UserCheckable(Parcel in) {
        // Any byte other than 0 is read as selected. writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        facebookId = in.readString();
        photo = in.readString();
    }

    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFacebookId() { return facebookId; }
    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }

    public String getName() {
        // Worked: "Ana" and "Ruiz" give "Ana Ruiz", and a null last name gives "Ana". A null first
        // name with "Ruiz" gives "null Ruiz".
        return lastName == null ? firstName : firstName + " " + lastName;
    }

    @Override
    public int compareTo(UserCheckable other) {
        // A null first name compares as the text "null".
        return String.valueOf(firstName).compareToIgnoreCase(String.valueOf(other.firstName));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0, because the read side decodes that byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(facebookId);
        dest.writeString(photo);
    }

    public static final Creator<UserCheckable> CREATOR = new Creator<UserCheckable>() {
        @Override
        public UserCheckable createFromParcel(Parcel in) {
            return new UserCheckable(in);
        }

        @Override
        public UserCheckable[] newArray(int size) {
            return new UserCheckable[size];
        }
    };
}
