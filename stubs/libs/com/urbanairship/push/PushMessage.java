// Stand-in for the Urban Airship push SDK (PushMessage): a received push, as its extras bundle; not the real library.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) { this.pushBundle = pushBundle; }

    public Bundle getPushBundle() { return new Bundle(pushBundle); }
}
