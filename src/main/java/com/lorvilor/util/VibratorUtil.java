package com.lorvilor.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.util.Log;

public class VibratorUtil {
    public static final String TAG = "vibrator";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * 震动
     * @param activity     调用震动的Activity
     * @param milliseconds 震动时长
     */
    public void Vibrate(Activity activity, long milliseconds) {
        // The duration is in milliseconds and plays once.
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 震动
     * @param activity 调用震动的Activity
     * @param pattern long数组 -- 震动的模式
     * @param isRepeat boolean  --震动的次数模式 -1表示震动1次   >=0表示震动循环
     */
    public void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once. An index of 1 loops from the second
        // element, so the first entry (the initial delay) only applies on the first pass.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
