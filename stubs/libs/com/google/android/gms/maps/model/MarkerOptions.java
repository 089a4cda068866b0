// Stand-in for Google Play services maps (MarkerOptions): the settings of a marker; not the real library.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f, infoU = 0.5f, infoV = 0f, rotation, alpha = 1f, zIndex;
    boolean draggable, visible = true, flat;

    public MarkerOptions position(LatLng p) {
        if (p == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = p;
        return this;
    }
    public MarkerOptions title(String t) { title = t; return this; }
    public MarkerOptions snippet(String s) { snippet = s; return this; }
    public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions infoWindowAnchor(float u, float v) { infoU = u; infoV = v; return this; }
    public MarkerOptions draggable(boolean d) { draggable = d; return this; }
    public MarkerOptions visible(boolean v) { visible = v; return this; }
    public MarkerOptions flat(boolean f) { flat = f; return this; }
    public MarkerOptions rotation(float r) { rotation = r; return this; }
    public MarkerOptions alpha(float a) { alpha = a; return this; }
    public MarkerOptions zIndex(float z) { zIndex = z; return this; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getInfoWindowAnchorU() { return infoU; }
    public float getInfoWindowAnchorV() { return infoV; }
    public boolean isDraggable() { return draggable; }
    public boolean isVisible() { return visible; }
    public boolean isFlat() { return flat; }
    public float getRotation() { return rotation; }
    public float getAlpha() { return alpha; }
    public float getZIndex() { return zIndex; }

    MarkerOptions copy() {
        MarkerOptions o = new MarkerOptions();
        o.position = position; o.title = title; o.snippet = snippet; o.icon = icon; o.anchorU = anchorU; o.anchorV = anchorV;
        o.infoU = infoU; o.infoV = infoV; o.rotation = rotation; o.alpha = alpha; o.zIndex = zIndex;
        o.draggable = draggable; o.visible = visible; o.flat = flat;
        return o;
    }
}
