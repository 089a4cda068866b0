// Stand-in for Google Play services maps (LatLngBounds): a latitude/longitude rectangle; not the real library.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // A southern latitude above the northern one throws here, as in the library, but the
        // library's message also gives the two latitudes, and this stub's message gives neither.
        if (northeast.latitude < southwest.latitude) throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() { return new Builder(); }

    private boolean lngIn(double lng) {
        return southwest.longitude <= northeast.longitude
                ? southwest.longitude <= lng && lng <= northeast.longitude
                : southwest.longitude <= lng || lng <= northeast.longitude;
    }

    public boolean contains(LatLng p) {
        return southwest.latitude <= p.latitude && p.latitude <= northeast.latitude && lngIn(p.longitude);
    }

    public LatLngBounds including(LatLng p) { return builder().include(southwest).include(northeast).include(p).build(); }

    public LatLng getCenter() {
        double east = northeast.longitude < southwest.longitude ? northeast.longitude + 360 : northeast.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + east) / 2);
    }

    @Override public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest) && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override public int hashCode() { return 31 * southwest.hashCode() + northeast.hashCode(); }

    @Override public String toString() { return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}"; }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY, west = Double.NaN, east = Double.NaN;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            if (Double.isNaN(west)) {
                west = east = p.longitude;
            } else if (!new LatLngBounds(new LatLng(south, west), new LatLng(north, east)).lngIn(p.longitude)) {
                // widen towards the side that needs the smaller step
                if (((west - p.longitude) % 360 + 360) % 360 < ((p.longitude - east) % 360 + 360) % 360) west = p.longitude;
                else east = p.longitude;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
