// Stand-in for Google Play services maps (GoogleMapOptions): only the type, which MapView's constructor takes; not the real library.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
