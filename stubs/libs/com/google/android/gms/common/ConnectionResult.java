// Stand-in for Google Play services common (ConnectionResult): the result codes the code compares with; not the real library.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_VERSION_UPDATE_REQUIRED = 2, SERVICE_DISABLED = 3;

    private ConnectionResult() {}
}
