// Stand-in for Google Play services maps (GroundOverlay): a ground overlay kept in the map's memory with its settings; not the real library.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class GroundOverlay {
    private static final double METRES_PER_DEGREE = 111320.0;
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "go" + ids.getAndIncrement();
    private final GroundOverlayOptions o;
    private final List<GroundOverlay> owner;
    private Object tag;

    /** Made by the map: a copy of the options, and the map's list that remove() leaves. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) { o = options.copy(); this.owner = owner; }

    /** The current settings (stand-in access for the renderer and tests). */
    public GroundOverlayOptions getOptions() { return o; }

    public String getId() { return id; }
    public void remove() { owner.remove(this); }
    public void setImage(BitmapDescriptor i) { o.image = i; }
    public LatLng getPosition() { return o.bounds != null ? o.bounds.getCenter() : o.location; }
    public void setPosition(LatLng l) { o.position(l, getWidth(), getHeight()); }
    public void setPositionFromBounds(LatLngBounds b) { o.positionFromBounds(b); }

    /** Width and height in metres; from the bounds when placed by bounds, the height from the image's aspect when not given. */
    public float getWidth() {
        if (o.bounds == null) return o.width;
        LatLngBounds b = o.bounds;
        double dLng = ((b.northeast.longitude - b.southwest.longitude) % 360 + 360) % 360;
        return (float) (dLng * METRES_PER_DEGREE * Math.cos(Math.toRadians(b.getCenter().latitude)));
    }
    public float getHeight() {
        if (o.bounds != null) return (float) ((o.bounds.northeast.latitude - o.bounds.southwest.latitude) * METRES_PER_DEGREE);
        if (o.height >= 0 || o.image == null) return o.height;
        return o.width * o.image.getBitmap().getHeight() / Math.max(1, o.image.getBitmap().getWidth());
    }
    public void setDimensions(float w) { o.position(getPosition(), w); }
    public void setDimensions(float w, float h) { o.position(getPosition(), w, h); }
    public LatLngBounds getBounds() {
        if (o.bounds != null) return o.bounds;
        double dLat = getHeight() / METRES_PER_DEGREE, dLng = getWidth() / (METRES_PER_DEGREE * Math.cos(Math.toRadians(o.location.latitude)));
        double south = o.location.latitude - (1 - o.anchorV) * dLat, west = o.location.longitude - o.anchorU * dLng;
        return new LatLngBounds(new LatLng(south, west), new LatLng(south + dLat, west + dLng));
    }
    public float getBearing() { return o.bearing; }
    public void setBearing(float b) { o.bearing = b; }
    public float getZIndex() { return o.zIndex; }
    public void setZIndex(float z) { o.zIndex = z; }
    public float getTransparency() { return o.transparency; }
    public void setTransparency(float t) { o.transparency = t; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; }
    public boolean isClickable() { return o.clickable; }
    public void setClickable(boolean c) { o.clickable = c; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }

    @Override public boolean equals(Object other) { return other instanceof GroundOverlay && id.equals(((GroundOverlay) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
