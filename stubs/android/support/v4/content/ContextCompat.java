/*
 * Stand-in for the support library v4 (android.support.v4.content), which no registry here
 * serves: hands the check on to the platform's Context.checkSelfPermission.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the support library, which uses checkPermission with the process
        // ids.
        return context.checkSelfPermission(permission);
    }
}
