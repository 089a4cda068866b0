// Stand-in for Google Play services maps (Marker): a marker kept in the map's memory with its settings; not the real library.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "m" + ids.getAndIncrement();
    private final MarkerOptions o;
    private final List<Marker> owner;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by the map: a copy of the options, and the map's marker list that remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        if (options.position == null) throw new IllegalArgumentException("a marker needs a position");
        this.o = options.copy();
        this.owner = owner;
    }

    /** The marker's current settings (stand-in access for the renderer and tests). */
    public MarkerOptions getOptions() { return o; }

    public String getId() { return id; }
    public void remove() { infoWindowShown = false; owner.remove(this); }
    public LatLng getPosition() { return o.position; }
    public void setPosition(LatLng p) { o.position(p); }
    public String getTitle() { return o.title; }
    public void setTitle(String t) { o.title = t; }
    public String getSnippet() { return o.snippet; }
    public void setSnippet(String s) { o.snippet = s; }
    public void setIcon(BitmapDescriptor i) { o.icon = i; }
    public void setAnchor(float u, float v) { o.anchor(u, v); }
    public void setInfoWindowAnchor(float u, float v) { o.infoWindowAnchor(u, v); }
    public boolean isDraggable() { return o.draggable; }
    public void setDraggable(boolean d) { o.draggable = d; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; if (!v) infoWindowShown = false; }
    public boolean isFlat() { return o.flat; }
    public void setFlat(boolean f) { o.flat = f; }
    public float getRotation() { return o.rotation; }
    public void setRotation(float r) { o.rotation = r; }
    public float getAlpha() { return o.alpha; }
    public void setAlpha(float a) { o.alpha = a; }
    public float getZIndex() { return o.zIndex; }
    public void setZIndex(float z) { o.zIndex = z; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void hideInfoWindow() { infoWindowShown = false; }

    /** Shows this marker's info window; the map shows one at a time. */
    public void showInfoWindow() {
        if (!owner.contains(this) || !o.visible) return;
        for (Marker m : owner) m.infoWindowShown = false;
        infoWindowShown = true;
    }

    @Override public boolean equals(Object other) { return other instanceof Marker && id.equals(((Marker) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
