// Stand-in for the Urban Airship push SDK (NamedUser): the user id this device is associated with, kept in memory; not the real library.
package com.urbanairship.push;

public class NamedUser {
    private String id;

    public synchronized void setId(String id) { this.id = id == null || id.trim().isEmpty() ? null : id.trim(); }
}
