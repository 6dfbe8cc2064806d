/*
 * Stand-in for the support library v4 (android.support.v4.app), which no registry here serves:
 * hands the request on to the platform's Activity.requestPermissions.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly, unlike the support library, which also answers on
        // older versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
