// Stand-in for the Google map controller (the project only receives it).
package com.google.android.gms.maps;

public final class GoogleMap {
}
