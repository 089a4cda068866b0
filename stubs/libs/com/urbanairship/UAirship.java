// Stand-in for the Urban Airship push SDK (UAirship): the push service's entry point; keeps push settings, the named
// user and the inbox in memory, with no network. takeOff must run (in Application.onCreate) before shared(); a new
// application starts afresh. Not the real library.
package com.urbanairship;

import android.app.Application;
import android.content.pm.PackageManager;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {
    private static volatile UAirship shared;
    private final Application application;
    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();
    private final RichPushInbox inbox = new RichPushInbox();

    private UAirship(Application application) { this.application = application; }

    public static synchronized void takeOff(Application application) {
        if (shared == null || shared.application != application) shared = new UAirship(application);
    }

    public static UAirship shared() {
        if (shared == null) throw new IllegalStateException("UAirship.takeOff must be called before shared()");
        return shared;
    }

    public static String getPackageName() { return shared().application.getPackageName(); }

    public static PackageManager getPackageManager() { return shared().application.getPackageManager(); }

    public PushManager getPushManager() { return pushManager; }

    public NamedUser getNamedUser() { return namedUser; }

    public RichPushInbox getInbox() { return inbox; }
}
