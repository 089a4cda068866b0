// Stand-in for Google Play services maps (UiSettings): keeps the map's control and gesture switches; not the real library.
package com.google.android.gms.maps;

/**
 * Flags read back as set; zoom controls start off, all other switches on.
 */
public final class UiSettings {
    private boolean zoomControls, compass = true, myLocationButton = true, indoorLevelPicker = true, mapToolbar = true;
    private boolean scroll = true, zoom = true, tilt = true, rotate = true;

    UiSettings() {}

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setCompassEnabled(boolean b) { compass = b; }
    public boolean isCompassEnabled() { return compass; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setIndoorLevelPickerEnabled(boolean b) { indoorLevelPicker = b; }
    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    public void setMapToolbarEnabled(boolean b) { mapToolbar = b; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setScrollGesturesEnabled(boolean b) { scroll = b; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setZoomGesturesEnabled(boolean b) { zoom = b; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setTiltGesturesEnabled(boolean b) { tilt = b; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    /**
     * Unlike the real class, no rotate setter exists; only setAllGesturesEnabled changes rotate.
     */
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setAllGesturesEnabled(boolean b) { scroll = zoom = tilt = rotate = b; }
}
