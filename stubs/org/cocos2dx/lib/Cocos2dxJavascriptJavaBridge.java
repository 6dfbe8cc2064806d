/*
 * Stand-in for the cocos2d-x JavaScript bridge (org.cocos2dx.lib). There is no JS engine here:
 * evalString only logs the script under its own tag, which is how a run shows the events that
 * the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
