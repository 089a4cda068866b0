// Stand-in for Google Play services maps (CameraUpdate): a camera move, worked out against the map when applied; not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition from(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) { this.move = move; }
}
