/*
 * Carries one tag use: a key, a display value and a color, built from a Tag, by Gson from JSON, or
 * from a parcel. The parcel constructor reads the three strings in the order writeToParcel writes
 * them, and compareTo orders tags by value ignoring case, so "apple" sorts before "Banana".
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagUse implements Parcelable, Comparable<TagUse> {

    @SerializedName("key")
    String key;

    @SerializedName("value")
    String value;

    @SerializedName("color")
    String color;

    public TagUse() {
    }

    public TagUse(String key, String value, String color) {
        this.key = key;
        this.value = value;
        this.color = color;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public String getColor()
    {
        return color;
    }

    protected TagUse(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.color= in.readString();
    }

    public TagUse(Tag tag) {
        this.key = tag.getKey();
        this.value = tag.getValue();
        this.color = tag.getColor();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.color);

    }

    /**
     * Returns the text "null" instead of a null reference when no value is set.
     */
    @Override
    public String toString() {
        return (value == null) ? "null" : value;
    }

    /**
     * Both values are upper-cased before comparing, so "b" and "B" compare as equal.
     */
    @Override
    public int compareTo(TagUse another) {
        return value.toUpperCase().compareTo(another.value.toUpperCase());
    }

    public static final Creator<TagUse> CREATOR = new Creator<TagUse>() {
        @Override
        public TagUse createFromParcel(Parcel in) {
            return new TagUse(in);
        }

        @Override
        public TagUse[] newArray(int size) {
            return new TagUse[size];
        }
    };
}
