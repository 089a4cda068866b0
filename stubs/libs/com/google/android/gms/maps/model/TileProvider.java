// Stand-in for Google Play services maps (TileProvider): the source of tile overlay images; not the real library.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
