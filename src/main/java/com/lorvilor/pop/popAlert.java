package com.lorvilor.pop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class popAlert {
    /**
     * Shows msg as a short Toast. Callers may be on any thread, so the Toast is posted to the UI
     * thread.
     */
    public static void showToast(final String msg, final Context context) {
        // Toast.makeText fails on a thread without a Looper, so the call is posted to the main
        // looper and any thread may call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
