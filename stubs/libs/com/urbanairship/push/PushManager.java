// Stand-in for the Urban Airship push SDK (PushManager): keeps the push switch and the device tags in memory; there is
// no server to register with. Not the real library.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private boolean pushEnabled;
    private Set<String> tags = new HashSet<>();

    public synchronized void setPushEnabled(boolean enabled) { pushEnabled = enabled; }

    /** A copy of the tags, which the caller may change and set back. */
    public synchronized Set<String> getTags() { return new HashSet<>(tags); }

    public synchronized void setTags(Set<String> tags) { this.tags = new HashSet<>(tags); }

    /** Sends the tags and settings to the push server; the stand-in has none, so nothing is sent. */
    public void updateRegistration() { }
}
