// Stand-in for Google Play services maps (TileOverlay): a tile overlay kept in the map's memory (its tiles are not drawn); not the real library.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TileOverlay {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "t" + ids.getAndIncrement();
    private final TileOverlayOptions o;
    private final List<TileOverlay> owner;

    /** Made by the map: the options, and the map's list that remove() leaves. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        o = new TileOverlayOptions().tileProvider(options.provider).zIndex(options.zIndex).transparency(options.transparency)
                .visible(options.visible).fadeIn(options.fadeIn);
        this.owner = owner;
    }

    public String getId() { return id; }
    public void remove() { owner.remove(this); }
    public void clearTileCache() { }
    public float getZIndex() { return o.zIndex; }
    public void setZIndex(float z) { o.zIndex = z; }
    public float getTransparency() { return o.transparency; }
    public void setTransparency(float t) { o.transparency = t; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; }
    public boolean getFadeIn() { return o.fadeIn; }
    public void setFadeIn(boolean f) { o.fadeIn = f; }

    @Override public boolean equals(Object other) { return other instanceof TileOverlay && id.equals(((TileOverlay) other).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
