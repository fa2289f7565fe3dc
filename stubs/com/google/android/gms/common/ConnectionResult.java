// Stand-in for Google Play services (not served, and it needs Google's own package on the device):
// only the result codes that the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
