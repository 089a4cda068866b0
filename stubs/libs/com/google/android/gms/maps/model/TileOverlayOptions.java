// Stand-in for Google Play services maps (TileOverlayOptions): the tile provider and look of a tile overlay; not the real library.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider provider;
    float zIndex, transparency;
    boolean visible = true, fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider p) { provider = p; return this; }
    public TileOverlayOptions zIndex(float z) { zIndex = z; return this; }
    public TileOverlayOptions transparency(float t) { transparency = t; return this; }
    public TileOverlayOptions visible(boolean v) { visible = v; return this; }
    public TileOverlayOptions fadeIn(boolean f) { fadeIn = f; return this; }

    public TileProvider getTileProvider() { return provider; }
    public float getZIndex() { return zIndex; }
    public float getTransparency() { return transparency; }
    public boolean isVisible() { return visible; }
    public boolean getFadeIn() { return fadeIn; }
}
