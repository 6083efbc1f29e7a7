// Stand-in for the Play services connection result (no Play services here; the project only receives it).
package com.google.android.gms.common;

public final class ConnectionResult {
}
