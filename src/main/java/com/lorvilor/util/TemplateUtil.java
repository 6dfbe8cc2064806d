/*
 * Stores the AppActivity passed to init in a static field and logs under the template tag. The
 * pause and resume hooks do nothing.
 */
package com.lorvilor.util;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class TemplateUtil {
    public static final String TAG = "template";

    private static AppActivity ccActivity = null;

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }


    public void init(AppActivity cxt) {
        LogD("TemplateUtil init");
        ccActivity = cxt;

        LogD("TemplateUtil init end");
    }

    public void onPause(){

    }



    public void onResume(){

    }
}
