package org.cocos2dx.javascript;

import android.net.Uri;
import android.os.Bundle;

import com.lorvilor.util.BPushUtil;
import com.lorvilor.util.ClipUtil;
import com.lorvilor.util.EscapeUtil;
import com.lorvilor.util.LbUtil;
import com.lorvilor.util.LocationManager;
import com.lorvilor.util.MapUtil;
import com.lorvilor.util.PermissionUtils;
import com.lorvilor.util.RecordUtil;
import com.lorvilor.util.VibratorUtil;
import com.lorvilor.util.XlUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The start: Android launches it, and the game's JS reaches the helpers through its static
 * methods (jsb.reflection.callStaticMethod). Results go back to JS as custom events.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * The helper instances that the latest onCreate made; the static bridges call them.
     */
    private static AppActivity app = null;
    /**
     * These stay null until the first onCreate, so a bridge called earlier throws
     * NullPointerException.
     */
    private static XlUtil xlUtil = null;
    private static LbUtil lbUtil = null;
    private static MapUtil mapUtil = null;
    private static LocationManager locationManager = null;
    /**
     * vibratorUtil gets the activity in app as its context on each call.
     */
    private static VibratorUtil vibratorUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate replaces the statics, so the bridges always reach the newest activity.
        app = this;
        PermissionUtils.getInstance().init(this);
        ClipUtil.init(this);
        RecordUtil.init(this);
        xlUtil = new XlUtil();
        xlUtil.init(this);
        lbUtil = new LbUtil();
        lbUtil.init(this);
        // MapUtil starts locating as soon as it is initialised.
        mapUtil = new MapUtil();
        mapUtil.init(this);
        locationManager = new LocationManager(this);
        vibratorUtil = new VibratorUtil();
    }

    /**
     * MapUtil, LocationManager and BPushReceiver leave an event and relaunch this activity; each
     * pending event is sent to JS here and cleared, so it is sent once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The location event goes to JS before the push event on the same resume.
        if (MapUtil.UpdateLocationEventName != null) {
            // The stored string goes to JS unquoted, so producers must store JS or JSON text.
            RunJS_obj(MapUtil.UpdateLocationEventName, MapUtil.UpdateLocationEventString);
            MapUtil.UpdateLocationEventName = null;
            MapUtil.UpdateLocationEventString = null;
        }
        if (BPushUtil.PushEventName != null) {
            RunJS_obj(BPushUtil.PushEventName, BPushUtil.PushEventString);
            BPushUtil.PushEventName = null;
            BPushUtil.PushEventString = null;
        }
    }

    /**
     * Sends param to JS as a string; null is sent as JS null.
     */
    public static void RunJS(String name, String param) {
        // Wraps the text as a JS string literal: say "hi" becomes "say \"hi\"". A null param
        // becomes the bare word null.
        RunJS_obj(name, param == null ? null : "\"" + EscapeUtil.escape(param) + "\"");
    }

    /**
     * Sends obj to JS as it is, a JS object. evalString runs on the GL thread.
     */
    public static void RunJS_obj(final String name, final String obj) {
        // evalString must run on the GL thread, and callers may be on the UI thread or a worker
        // thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The name sits inside single quotes without escaping, so event names must contain
                // no quote or backslash. A null obj concatenates as null.
                Cocos2dxJavascriptJavaBridge.evalString("cc.eventManager.dispatchCustomEvent('" + name + "'," + obj + ")");
            }
        });
    }

    public static Uri getImageStreamFromExternal(String path) {
        // Only builds a file: URI; it does not check that the file exists.
        return Uri.fromFile(new File(path));
    }

    //闲聊
    public static void xianLiaoLogin() { xlUtil.xianLiaoLogin(); }
    public static void xlShareText(String text) { xlUtil.xlShareText(text); }
    public static void xlShareInviteGame(String roomId, String roomToken, String title, String description) { xlUtil.xlShareInviteGame(roomId, roomToken, title, description); }
    public static void xlShareTexture(String path) { xlUtil.xlShareTexture(path); }
    public static void GetXLInviteGameInfo() { xlUtil.GetXLInviteGameInfo(); }

    //聊呗
    public static void liaobeiLogin() { lbUtil.liaobeiLogin(); }
    public static void lbShareText(String text) { lbUtil.lbShareText(text); }
    public static void lbShareInviteGame(String url, String title, String desc) { lbUtil.lbShareInviteGame(url, title, desc); }
    public static void lbShareTexture(String path) { lbUtil.lbShareTexture(path); }

    //高德定位
    public static void startLocation() { mapUtil.startLocation(); }
    public static void stopLocation() { mapUtil.stopLocation(); }
    public static String calculateLineDistance(String latitude1, String longitude1, String latitude2, String longitude2) { return mapUtil.calculateLineDistance(latitude1, longitude1, latitude2, longitude2); }
    public static String getMapRegeocode() { return mapUtil.getMapRegeocode(); }
    public static String getFormattedAddress() { return mapUtil.getFormattedAddress(); }
    public static String getLatitude() { return mapUtil.getLatitude(); }
    public static String getLongitude() { return mapUtil.getLongitude(); }

    //百度定位
    public static void bdStartLocation() { locationManager.startLocation(); }
    public static void bdStopLocation() { locationManager.stopLocation(); }
    public static void requestLocation() { locationManager.requestLocation(); }
    public static String bdGetLatitude() { return locationManager.getLatitude(); }
    public static String bdGetLongitude() { return locationManager.getLongitude(); }
    public static String getCurLocation() { return locationManager.getCurLocation(); }
    public static String getRadius() { return locationManager.getRadius(); }
    public static String bdGetMapRegeocode() { return locationManager.getMapRegeocode(); }
    public static void clearCurLocation() { locationManager.clearCurLocation(); }

    //震动
    public static void Vibrate(int milliseconds) { vibratorUtil.Vibrate(app, milliseconds); }
}
