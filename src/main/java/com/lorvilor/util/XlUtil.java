/*
 * Connects the game activity to the Xianliao SDK for login, sharing, and reading an invite passed
 * at launch. init must run first: it stores the activity, creates and registers the static sgApi
 * that every other call uses, and keeps any launch invite in xlInviteGameInfo. Login and each
 * share method build an SDK request and send it through sgApi only after isXLInstall confirms the
 * app is present. Otherwise isXLInstall opens an external page instead. GetXLInviteGameInfo hands
 * the kept invite to the JavaScript side once and then clears it.
 */
package com.lorvilor.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lorvilor.hnphz.R;

import org.cocos2dx.javascript.AppActivity;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SGTextObject;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class XlUtil {
    public static final String TAG = "xianliao";

    /**
     * Static, so every instance shares the activity set by the most recent init.
     */
    private static AppActivity ccActivity = null;

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Used both to create the SDK API object and to register the app in init.
     */
    public static String XL_AppID = "YOUR_XL_APP_ID"; 
    public static String XL_AppSecret = "YOUR_XL_APP_SECRET";
    // The Xianliao API address that SGEntryActivity's token and user info calls start with.
    public static String XL_ApiUrl = "https://ssgw.updrips.com";

    public static ISGAPI sgApi;

    /**
     * Empty when no invite arrived; it becomes null if the launch extras lack the key, which
     * GetXLInviteGameInfo tolerates.
     */
    public String xlInviteGameInfo = "";
    public void init(AppActivity cx) {
        LogD("XlUtil init");
        ccActivity = cx;

        sgApi = SGAPIFactory.createSGAPI(ccActivity, XL_AppID);
        sgApi.registerApp(XL_AppID);

        // Extras are null when the activity was started without any, so the invite is only read
        // when extras are present.
        Bundle bundle=ccActivity.getIntent().getExtras();
        if (bundle!=null){
            String msg=bundle.getString("XL_InviteGameInfo");
            xlInviteGameInfo = msg;
            Log.i("getIntent","getIntent_XL_InviteGameInfo:"+msg);
        }
        LogD("XlUtil init end");
    }


    public void xianLiaoLogin(){
         if(isXLInstall()){
            final SendAuth.Req req = new SendAuth.Req();
            req.state = "none"; 
            sgApi.sendReq(req);
         }
    }


    /**
     * Has a side effect: a false result also opens the external page, so callers need no fallback
     * of their own.
     */
    public boolean isXLInstall() {
        boolean haveXL = sgApi.isSGAppInstalled();
        if (haveXL) {
            return true;
        } else {
            doWithoutXLApp();
            return false;
        }
    }

    public void doWithoutXLApp() {
        LogD("doWithoutXLApp");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=org.xianliao"));  
        ccActivity.startActivity(intent);
    }
    /**
     * Clearing after the check means a second call sends nothing until init stores a new invite.
     */
    public void GetXLInviteGameInfo(){
        String rtn_msg = xlInviteGameInfo;
        if(rtn_msg != null && !rtn_msg.isEmpty())
            ccActivity.RunJS_obj("XL_InviteGameInfo", rtn_msg);
        xlInviteGameInfo="";
    }
    public void xlShareText(final String text){
         if(isXLInstall()){
            SGTextObject textObj = new SGTextObject();
            textObj.text = text;

            SGMediaMessage msg = new SGMediaMessage();
            msg.mediaObject = textObj;

            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_text";
            req.mediaMessage = msg;
            req.scene = 0;

            sgApi.sendReq(req);
         }
    }

    public void xlShareInviteGame(final String roomId, final String roomToken, final String title, final String description){
        if(isXLInstall()){

            // The app icon becomes the game card image.
            Bitmap bmp = BitmapFactory.decodeResource(ccActivity.getResources(), R.drawable.icon); 
            SGGameObject gameObj=new SGGameObject(bmp);
            gameObj.roomId = roomId;
            gameObj.roomToken = roomToken;
            SGMediaMessage msg = new SGMediaMessage();
            msg.mediaObject = gameObj;
            msg.title = title;
            msg.description = description;
            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_game";
            req.mediaMessage = msg;
            req.scene = 0;

            sgApi.sendReq(req);
        }
    }

    public void xlShareTexture(final String path){
         if(isXLInstall()){
            Bitmap srcBitmap =BitmapFactory.decodeFile(path);
            // scale to a width of 1000 while keeping the aspect ratio
            float targetWidth = 1000;
            // For a 2000x1500 image the scale is 2.0, giving a 1000x750 result; images narrower
            // than 1000 are enlarged to that width.
            float targetScale = srcBitmap.getWidth() / targetWidth; 
            int targetHeight = (int) (srcBitmap.getHeight() / targetScale);
            Bitmap bmp = Bitmap.createScaledBitmap(srcBitmap, (int) targetWidth, targetHeight, true);
            SGImageObject imgObj = new SGImageObject(bmp);
            SGMediaMessage msg = new SGMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToSG.Req req = new SendMessageToSG.Req();
            req.transaction = "t_image";
            req.mediaMessage = msg;
            req.scene = 0;
            sgApi.sendReq(req);
        }
    }

}
