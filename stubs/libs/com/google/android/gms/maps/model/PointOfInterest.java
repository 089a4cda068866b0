// Stand-in for Google Play services maps (PointOfInterest): only the type, which the served maps helpers name in signatures; not the real library.
package com.google.android.gms.maps.model;

public class PointOfInterest {
}
