// Stand-in for Google Play services' exception (Play services are not served here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
