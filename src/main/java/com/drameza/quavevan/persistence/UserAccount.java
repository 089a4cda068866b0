/*
 * Stores one switchable-account entry in Room's UserAccount table, reached through getter and
 * setter pairs. Most fields are mapped to explicit column names with @ColumnInfo, so the Java
 * field can be renamed without changing the table. status and locked have no annotation and use
 * their field names as column names, so renaming either one changes the schema.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Room entity caching one of the accounts the user can switch to (table user_account).
 */
@Entity(tableName = "UserAccount")
public class UserAccount {
    /**
     * Primary key; the empty default satisfies the non-null rule until setId is called.
     */
    @PrimaryKey
    @NonNull
    private String id = "";
    @ColumnInfo(name = "partner_name")
    private String name;
    @ColumnInfo(name = "partner_image_url")
    private String imageUrl;
    @ColumnInfo(name = "user_first_name")
    private String firstName;
    @ColumnInfo(name = "user_last_name")
    private String lastName;
    @ColumnInfo(name = "user_role")
    private String role;
    @ColumnInfo(name = "nickname")
    private String nickName;
    private String status;
    /**
     * Boolean rather than boolean, so a row can leave locked unknown; unboxing a null value
     * throws.
     */
    private Boolean locked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }
}
