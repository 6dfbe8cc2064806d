/*
 * Robolectric tests of the Xianliao login and share flows, driven through AppActivity's static
 * bridges. Each test points XlUtil.XL_ApiUrl at a local XianliaoOAuthServer, starts the game and
 * reads the request intent that the bridge started. It plays the app's reply by creating
 * SGEntryActivity with result extras. What reached JS is read back per event name with
 * Game.values, or with Game.await when the event comes later.
 */
package com.lorvilor.hnphz.sgapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorvilor.util.XlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xianliao.oauth.XianliaoOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class XianliaoTest {
    /**
     * Type codes carried in both request and reply intents; replies of each type are reported on
     * their own event, XL_LOGIN_MSG or XL_SHARE_MSG.
     */
    private static final int LOGIN = 10002;
    private static final int SHARE = 10001;

    private final XianliaoOAuthServer server = new XianliaoOAuthServer();
    private AppActivity app;

    @Before
    public void setUp() throws Exception {
        // Set before the game starts, so every token and user-info request in the test goes to
        // this server.
        XlUtil.XL_ApiUrl = server.start();
        app = Game.start().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Xianliao app's answer: it opens SGEntryActivity with the result in the extras. */
    private static void answer(int errCode, int type, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SGEntryActivity.class)
                .putExtra("errCode", errCode).putExtra("type", type).putExtra("code", code);
        Robolectric.buildActivity(SGEntryActivity.class, intent).create();
    }

    private Intent request() {
        // Each call removes and returns the next recorded start, so successive calls walk the
        // bridge calls in order. The package check proves the request went to the installed app
        // and not to a browser.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("org.xianliao", intent.getPackage());
        return intent;
    }

    private void login(String code) {
        // Marks the package installed; without it the bridge opens the download page instead, as
        // withoutTheAppTheDownloadPageOpens shows.
        Game.install("org.xianliao");
        AppActivity.xianLiaoLogin();
        Intent request = request();
        assertEquals(LOGIN, request.getIntExtra("type", 0));
        assertEquals("none", request.getStringExtra("state"));
        answer(0, LOGIN, code);
        // The app's success is reported at once; the token exchange that follows is checked by the
        // callers with Game.await.
        assertEquals("{'errMsg':'ERR_SUCCESS'}", Game.values("XL_LOGIN_MSG").get(0));
    }

    @Test
    public void loginSendsUserInfoAndWritesNickname() throws Exception {
        // The nickname holds a double quote, so the test also proves it is escaped into the JSON
        // event and read back intact.
        server.addCode("code-1", "小明\"", false);
        login("code-1");

        JSONObject user = new JSONObject(Game.await("XL_USER_LOGIN", 1).get(0));
        assertEquals("小明\"", user.getJSONObject("data").getString("nickName"));
        // The nickname is also stored as UTF-8 in XLNickName.txt under the Cocos writable path.
        File nickFile = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "XLNickName.txt");
        assertEquals("小明\"", new String(Files.readAllBytes(nickFile.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void expiredTokenIsRefreshedAndLoginSucceeds() throws Exception {
        // true makes the server treat this code's token as expired, so the login only succeeds if
        // the token is refreshed.
        server.addCode("code-2", "阿红", true);
        login("code-2");

        JSONObject user = new JSONObject(Game.await("XL_USER_LOGIN", 1).get(0));
        assertEquals("阿红", user.getJSONObject("data").getString("nickName"));
    }

    @Test
    public void unknownCodeGivesErrorAfterGetCode() throws Exception {
        login("code-unknown");

        // An unknown code still gives ERR_SUCCESS for the app's reply, then ERR_AFTERGETCODE once
        // the server rejects it, and no user-login event.
        assertEquals(List.of("{'errMsg':'ERR_SUCCESS'}", "{'errMsg':'ERR_AFTERGETCODE'}"), Game.await("XL_LOGIN_MSG", 2));
        assertTrue(Game.values("XL_USER_LOGIN").isEmpty());
    }

    @Test
    public void cancelOfLoginAndOfShare() {
        // A cancel, errCode -2 with no code, needs no earlier request; each type reports it once,
        // on its own event.
        answer(-2, LOGIN, null);
        answer(-2, SHARE, null);

        assertEquals(List.of("{'errMsg':'ERR_CANCEL'}"), Game.values("XL_LOGIN_MSG"));
        assertEquals(List.of("{'errMsg':'ERR_CANCEL'}"), Game.values("XL_SHARE_MSG"));
    }

    @Test
    public void sharesHandTheAppTheirRequest() throws Exception {
        Game.install("org.xianliao");
        AppActivity.xlShareText("来打牌");
        assertEquals("来打牌", request().getStringExtra("text"));

        AppActivity.xlShareInviteGame("8888", "token", "房间", "快来");
        Intent invite = request();
        assertEquals("8888", invite.getStringExtra("roomId"));
        assertEquals("token", invite.getStringExtra("roomToken"));
        assertEquals("房间", invite.getStringExtra("title"));
        // No image is passed to the invite, yet one is attached.
        assertNotNull(invite.getParcelableExtra("image"));

        File png = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.xlShareTexture(png.getPath());
        Bitmap image = request().getParcelableExtra("image");
        // The 2000×1500 screenshot arrives as 1000×750: scaled down with its 4:3 ratio kept.
        assertEquals(1000, image.getWidth());
        assertEquals(750, image.getHeight());

        answer(0, SHARE, null);
        assertEquals(List.of("{'errMsg':'ERR_SUCCESS'}"), Game.values("XL_SHARE_MSG"));
    }

    @Test
    public void withoutTheAppTheDownloadPageOpens() {
        AppActivity.xlShareText("来打牌");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=org.xianliao"), intent.getData());
        // Exactly one activity is started, the download page, with no attempt at the app.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inviteInfoIsSentOnce() {
        Game.start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("XL_InviteGameInfo", "{roomId:'8888'}"));

        // The info comes from the launch intent's XL_InviteGameInfo extra and is used up by the
        // first call, so the second sends nothing.
        AppActivity.GetXLInviteGameInfo();
        AppActivity.GetXLInviteGameInfo();

        assertEquals(List.of("{roomId:'8888'}"), Game.values("XL_InviteGameInfo"));
    }
}
