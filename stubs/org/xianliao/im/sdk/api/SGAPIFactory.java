/*
 * Stand-in for the Xianliao SDK's factory (org.xianliao.im.sdk). The API it makes finds the
 * Xianliao app through the PackageManager, hands it each request as an Intent whose extras
 * carry the request's fields, and reads the app's answer (errCode, type, code) from the
 * extras of the intent that the app sends back.
 */
package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class SGAPIFactory {
    public static final String XIANLIAO_PACKAGE = "org.xianliao";
    public static final String ACTION_REQUEST = "org.xianliao.im.sdk.REQUEST";

    public static ISGAPI createSGAPI(Context context, String appId) {
        return new SGAPI(context, appId);
    }

    private static class SGAPI implements ISGAPI {
        private final Context context;
        private String appId;

        SGAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isSGAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(XIANLIAO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isSGAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("appId", appId);
            req.toBundle(extras);
            Intent intent = new Intent(ACTION_REQUEST);
            intent.setPackage(XIANLIAO_PACKAGE);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra("type", 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("code");
                resp = auth;
            } else {
                resp = new SendMessageToSG.Resp();
            }
            resp.errCode = intent.getIntExtra("errCode", 0);
            handler.onResp(resp);
            return true;
        }
    }
}
