// Stand-in for Google Play services location (LocationRequest): the settings of a location update request; not the real library.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100, PRIORITY_BALANCED_POWER_ACCURACY = 102, PRIORITY_LOW_POWER = 104, PRIORITY_NO_POWER = 105;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int p) {
        if (p != PRIORITY_HIGH_ACCURACY && p != PRIORITY_BALANCED_POWER_ACCURACY && p != PRIORITY_LOW_POWER && p != PRIORITY_NO_POWER)
            throw new IllegalArgumentException("invalid quality of service: " + p);
        priority = p;
        return this;
    }

    public int getPriority() { return priority; }

    public LocationRequest setMaxWaitTime(long ms) { return this; }
}
