// Stand-in for Google Play services maps (GroundOverlayOptions): the image and placement of a ground overlay; not the real library.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLng location;
    LatLngBounds bounds;
    float width, height, bearing, zIndex, transparency, anchorU = 0.5f, anchorV = 0.5f;
    boolean visible = true, clickable;

    public GroundOverlayOptions image(BitmapDescriptor i) { image = i; return this; }
    public GroundOverlayOptions position(LatLng l, float w) { return position(l, w, -1f); }
    /**
     * Any earlier bounds are silently dropped and the width goes unchecked, unlike the library,
     * which throws if bounds were already set or the width is negative.
     */
    public GroundOverlayOptions position(LatLng l, float w, float h) { location = l; width = w; height = h; bounds = null; return this; }
    /**
     * Silently drops an earlier position, unlike the library, which throws once a position has
     * been set.
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds b) { bounds = b; location = null; return this; }
    public GroundOverlayOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public GroundOverlayOptions bearing(float b) { bearing = b; return this; }
    public GroundOverlayOptions zIndex(float z) { zIndex = z; return this; }
    /**
     * Any value is kept, unlike the library, which rejects transparency outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float t) { transparency = t; return this; }
    public GroundOverlayOptions visible(boolean v) { visible = v; return this; }
    public GroundOverlayOptions clickable(boolean c) { clickable = c; return this; }

    public BitmapDescriptor getImage() { return image; }
    public LatLng getLocation() { return location; }
    public LatLngBounds getBounds() { return bounds; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getBearing() { return bearing; }
    public float getZIndex() { return zIndex; }
    public float getTransparency() { return transparency; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }

    GroundOverlayOptions copy() {
        GroundOverlayOptions o = new GroundOverlayOptions().image(image).anchor(anchorU, anchorV).bearing(bearing).zIndex(zIndex)
                .transparency(transparency).visible(visible).clickable(clickable);
        o.location = location; o.bounds = bounds; o.width = width; o.height = height;
        return o;
    }
}
