/*
 * Mutable holder of the answers collected during signup for personal and business accounts,
 * exposed as public fields with no logic.
 */
package com.drameza.quavevan.entities;

import com.drameza.quavevan.managers.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class SignupInfo
{
    // Account info
    public String firstName;
    public String lastName;
    public String accountName;
    public String email;
    public List<String> plannedUsage = new ArrayList<>();
    /**
     * Starts null, so unlike allowLocationTracking, which starts false, it has three states:
     * unset, true and false.
     */
    public Boolean allowNotifications = null;
    public Boolean allowLocationTracking = false;
    public String quavevanUserId;
    public Integer zubies;
    public String partner;

    // Business account info
    public Boolean isBusiness;
    public String streetAddress;
    public String city;
    public String state;
    public String zip;
    public String industryName;
    public String placeName;
    public String placeType;
    public LocationManager.PlaceAddress placeAddress;
}
