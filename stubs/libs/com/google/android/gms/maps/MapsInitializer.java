// Stand-in for Google Play services maps (MapsInitializer): nothing to load here, so it answers success; not the real library.
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {}

    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        return ConnectionResult.SUCCESS;
    }
}
