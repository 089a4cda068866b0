/*
 * TripsCacheContainer is a cache container whose expiry is set to 180 seconds in its constructor,
 * and it holds a cursor string that callers store and read.
 */
package com.drameza.quavevan.entities;

import com.drameza.quavevan.entities.base.BaseCacheContainer;

public class TripsCacheContainer extends BaseCacheContainer {
    String cursor;

    public TripsCacheContainer() {
        super();
        super.setExpirationTimeInSeconds(3 * 60);
    }

    public void setCursor(String value) {
        cursor = value;
    }

    public String getCursor() {
        return cursor;
    }
}
