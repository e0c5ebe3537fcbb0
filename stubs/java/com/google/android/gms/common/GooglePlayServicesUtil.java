// Stand-in for play-services-base's GooglePlayServicesUtil (play-services-base is not served here,
// and the real one cannot see Play services on this host): Play services are there
// (ConnectionResult.SUCCESS) unless a test sets another code with setAvailabilityResult.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {
    private static int availabilityResult = ConnectionResult.SUCCESS;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availabilityResult;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).create();
    }

    // Test hook (not in the real library): the code isGooglePlayServicesAvailable answers.
    public static void setAvailabilityResult(int resultCode) {
        availabilityResult = resultCode;
    }
}
