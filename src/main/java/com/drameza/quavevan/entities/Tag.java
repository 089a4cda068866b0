/*
 * A label that Gson maps from JSON. compareTo orders tags by value, ignoring case. equals and
 * hashCode use the key when there is one and the value otherwise, so tags made locally without a
 * key can still be matched.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A label the account puts on trips, vehicles or users; sorted by its text.
 */
public class Tag implements Comparable<Tag> {

    @SerializedName("key")
    String key;
    @SerializedName("value")
    String value;
    /** "#rrggbb" */
    @SerializedName("color")
    String color;
    /** Trip, Car or User */
    @SerializedName("type")
    String type;

    public Tag() {
    }

    /**
     * This constructor leaves key null, and no setter is shown for it, so a tag made here matches
     * others by value.
     */
    public Tag(String value, String color, String type) {
        this.value = value;
        this.color = color;
        this.type = type;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public String getColor() { return color; }
    public String getType() { return type; }

    @Override
    public int compareTo(Tag other) {
        // String.valueOf turns a null value into "null", so a tag with no value sorts as if its
        // text were "null" instead of throwing.
        return String.valueOf(value).compareToIgnoreCase(String.valueOf(other.value));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tag)) return false;
        Tag tag = (Tag) o;
        // With a key, only keys are compared, so two tags with the same key are equal whatever
        // their values. Without a key, a tag equals only another keyless tag with the same value,
        // for example two new Tag("Work", …).
        return key != null ? key.equals(tag.key) : tag.key == null && String.valueOf(value).equals(String.valueOf(tag.value));
    }

    @Override
    public int hashCode() {
        // Follows the same key-or-value choice as equals, so equal tags always hash alike.
        return key != null ? key.hashCode() : String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
