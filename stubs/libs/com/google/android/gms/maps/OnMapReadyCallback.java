// Stand-in for Google Play services maps (OnMapReadyCallback): receives the map from MapView.getMapAsync; not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
