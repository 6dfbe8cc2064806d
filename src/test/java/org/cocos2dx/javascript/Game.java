package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helper: the app as Android starts it, and the events that reach the game's JS. */
public final class Game {
    private Game() {
    }

    public static ActivityController<AppActivity> start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
    }

    public static ActivityController<AppActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume, as a launch does.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** Runs what was posted to the GL thread and returns the values that JS got for that event. */
    public static List<String> values(String name) {
        // runOnGLThread posts to the main looper here, so idling it runs the queued tasks before
        // the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A logged script cc.eventManager.dispatchCustomEvent('BPushOnMessage',{"onMessage":1})
        // yields {"onMessage":1}.
        String prefix = "cc.eventManager.dispatchCustomEvent('" + name + "',";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix) && item.msg.endsWith(")")) {
                values.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return values;
    }

    /** Waits up to 10 s for work on other threads to send the event count times; returns its values. */
    public static List<String> await(String name, int count) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; each values call also idles the main looper.
        for (int i = 0; i < 500 && values(name).size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(name + " did not reach JS as often as expected", count, values(name).size());
        return values(name);
    }

    /** Installs an app with that package name, such as the Xianliao or Liaobei app. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Once installed, getPackageInfo finds the package, so isSGAppInstalled and
        // checkInstallChaoXinStatus report it present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Takes the newest intent that a helper started to bring AppActivity back, and delivers it. */
    public static void relaunch(ActivityController<AppActivity> app) {
        Intent intent = null;
        // Only the last started intent is kept, so earlier ones, such as requests handed to the
        // Xianliao app, are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        assertNotNull("AppActivity was not relaunched", intent);
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The new intent goes in between pause and resume, the order Android uses for onNewIntent.
        app.pause().newIntent(intent).resume();
    }
}
