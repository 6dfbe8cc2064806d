/*
 * Launches AppActivity under Robolectric and checks what its launch sets up. It also checks that
 * event values left in static fields of MapUtil and BPushUtil reach the game's JS exactly once
 * across pause and resume. Game.values idles the main looper before reading the bridge's log,
 * because the stub Cocos2dxHelper runs GL-thread tasks there.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.lorvilor.util.BPushUtil;
import com.lorvilor.util.MapUtil;
import com.lorvilor.util.XlUtil;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The README's start command: launches AppActivity as Android does. */
    @Test
    public void startInitialisesEveryHelper() {
        AppActivity activity = Game.start().get();

        assertSame(activity, Cocos2dxActivity.getContext());
        assertEquals(activity.getFilesDir().getAbsolutePath(), Cocos2dxHelper.getCocos2dxWritablePath());
        assertNotNull(XlUtil.sgApi);
        assertEquals("0.0", AppActivity.getLatitude());
        assertEquals("0.0,0.0", AppActivity.getCurLocation());
    }

    @Test
    public void pendingEventsReachJsOnceAfterRelaunch() {
        ActivityController<AppActivity> app = Game.start();
        MapUtil.UpdateLocationEventName = "UPDATE_PLAYER_LOCATION";
        MapUtil.UpdateLocationEventString = "{errCode:0}";
        BPushUtil.PushEventName = "BPushOnMessage";
        BPushUtil.PushEventString = "{\"onMessage\":1}";

        // A second round checks that the first one consumed the values: sending them again would
        // log each event twice and break the single-element lists below.
        app.pause().resume();
        app.pause().resume();

        assertEquals(List.of("{errCode:0}"), Game.values("UPDATE_PLAYER_LOCATION"));
        assertEquals(List.of("{\"onMessage\":1}"), Game.values("BPushOnMessage"));
    }
}
