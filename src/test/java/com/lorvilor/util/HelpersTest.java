/*
 * Robolectric tests of the smaller helpers the game reaches through AppActivity: clipboard, the
 * push receiver hand-off, permissions, vibration, and the Liaobei login and share intents. Each
 * test starts the game with Game.start so onCreate initialises the helpers. It then calls them
 * directly or through the static bridges and checks what reached JS, or which intent or system
 * call the shadows recorded.
 */
package com.lorvilor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void clipboardGivesBackWhatWasCopied() throws Exception {
        Game.start();
        // Results are written on the worker thread and read only after join, which guarantees the
        // test thread sees them.
        String[] read = new String[2];
        // The game's GL thread has no looper.
        Thread gl = new Thread(new Runnable() {
            @Override
            public void run() {
                read[0] = ClipUtil.getFromClipboard();
                ClipUtil.writeToClipboard("房间号 8888");
                read[1] = ClipUtil.getFromClipboard();
            }
        });
        gl.start();
        gl.join();

        // An empty clipboard reads as an empty string, not null.
        assertEquals("", read[0]);
        assertEquals("房间号 8888", read[1]);
    }

    @Test
    public void pushEventsReachJsAfterRelaunch() throws Exception {
        ActivityController<AppActivity> app = Game.start();
        Context context = RuntimeEnvironment.getApplication();
        BPushReceiver receiver = new BPushReceiver();

        // The quote and newline check that the message survives escaping into the event's JSON;
        // the null custom content is allowed.
        receiver.onMessage(context, "say \"hi\"\nnow", null);
        // BPushUtil keeps only the newest event, so each callback is followed by a relaunch. Its
        // onResume sends the event to JS before the next callback could overwrite it.
        Game.relaunch(app);
        assertEquals("say \"hi\"\nnow", new JSONObject(Game.values("BPushOnMessage").get(0)).getString("message"));

        // The custom content string is sent as the event object itself, so its room field is read
        // at top level.
        receiver.onNotificationClicked(context, "title", "description", "{\"room\":\"8888\"}");
        Game.relaunch(app);
        assertEquals("8888", new JSONObject(Game.values("BPushClick").get(0)).getString("room"));

        receiver.onBind(context, 0, "app", "user", "3891926392893883292", "request");
        Game.relaunch(app);
        // A bind with a non-zero error code starts no activity and leaves no event. Only the
        // successful bind's channel id reaches JS, kept as a string of digits.
        receiver.onBind(context, 30607, "app", "user", "4472", "request");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(List.of("{\"channelId\":\"3891926392893883292\"}"), Game.values("BPushChannelId"));

        // Tag results carry a marker key set to 1, the error code, the tag lists as JSON arrays
        // (spaces kept, an empty list as []) and the request id.
        receiver.onSetTags(context, 0, List.of("vip", "city 0731"), List.of(), "r1");
        Game.relaunch(app);
        receiver.onDelTags(context, 0, List.of("vip"), List.of("city 0731"), "r2");
        Game.relaunch(app);
        receiver.onListTags(context, 0, List.of("city 0731"), "r3");
        Game.relaunch(app);
        assertEquals(List.of("{\"onSetTags\":1,\"errorCode\":0,\"successTags\":[\"vip\",\"city 0731\"],\"failTags\":[],\"requestId\":\"r1\"}"),
                Game.values("BPushOnSetTags"));
        assertEquals(List.of("{\"onDelTags\":1,\"errorCode\":0,\"successTags\":[\"vip\"],\"failTags\":[\"city 0731\"],\"requestId\":\"r2\"}"),
                Game.values("BPushOnDelTags"));
        assertEquals(List.of("{\"onListTags\":1,\"errorCode\":0,\"tags\":[\"city 0731\"],\"requestId\":\"r3\"}"),
                Game.values("BPushOnListTags"));
    }

    @Test
    public void permissionIsReportedAndAskedForWithCode1() {
        AppActivity app = Game.start().get();

        // Asking about a permission that is not granted returns false and also requests it, with
        // request code 1.
        assertFalse(PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO));
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO));
        PermissionUtils.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        // Requesting a permission already granted asks for nothing, so the last request stays the
        // location one.
        PermissionUtils.requestPermission(Manifest.permission.RECORD_AUDIO);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(app).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void vibrationForADurationOrAPattern() {
        AppActivity app = Game.start().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        AppActivity.Vibrate(300);
        // The bridge's duration goes straight to the system vibrator.
        assertEquals(300, vibrator.getMilliseconds());

        long[] pattern = {0, 100, 50, 100};
        new VibratorUtil().Vibrate(app, pattern, false);
        assertArrayEquals(pattern, vibrator.getPattern());
        // With repeat off the pattern plays once (-1). With it on, playback loops from index 1,
        // the first 100 ms vibrate step after the initial 0 ms delay.
        assertEquals(-1, vibrator.getRepeat());
        new VibratorUtil().Vibrate(app, pattern, true);
        assertEquals(1, vibrator.getRepeat());
    }

    @Test
    public void liaobeiRequestsGoToTheAppOrElseToTheWebsite() {
        AppActivity app = Game.start().get();

        AppActivity.liaobeiLogin();
        // Without the Liaobei app installed, login opens the website instead.
        assertEquals(Uri.parse("https://www.liaobe.cn/"), shadowOf(app).getNextStartedActivity().getData());

        Game.install("com.launch.liaobei");
        AppActivity.liaobeiLogin();
        assertEquals("com.launch.liaobei.AUTHORIZE", shadowOf(app).getNextStartedActivity().getAction());
        AppActivity.lbShareText("来打牌");
        assertEquals("来打牌", shadowOf(app).getNextStartedActivity().getStringExtra("text"));
        AppActivity.lbShareInviteGame("https://example.com/room/8888", "房间", "快来");
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/room/8888", invite.getStringExtra("url"));
        assertEquals("房间", invite.getStringExtra("title"));
        // The invite carries a thumbnail though none is passed in.
        assertNotNull(invite.getParcelableExtra("thumbnail"));
        String image = new File(app.getFilesDir(), "shot.png").getPath();
        AppActivity.lbShareTexture(image);
        // shot.png is never written in this test, so the path is sent as a file Uri without the
        // file being read.
        assertEquals(Uri.fromFile(new File(image)), shadowOf(app).getNextStartedActivity().getParcelableExtra("image"));
    }
}
