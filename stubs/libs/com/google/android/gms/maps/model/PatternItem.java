// Stand-in for Google Play services maps (PatternItem): only the type, which the served maps helpers name in signatures; not the real library.
package com.google.android.gms.maps.model;

public class PatternItem {
}
