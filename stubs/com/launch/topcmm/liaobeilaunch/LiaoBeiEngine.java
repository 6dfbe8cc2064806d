/*
 * Stand-in for the Liaobei SDK's engine (com.launch.topcmm.liaobeilaunch), a sign-in and share
 * service that no registry here serves. It finds the Liaobei app through the PackageManager and
 * hands it each login or share request as an Intent whose extras carry the request's fields.
 */
package com.launch.topcmm.liaobeilaunch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LiaoBeiEngine {
    public enum LiaoBeiStatus { SUPPORT, NOT_INSTALLED }

    public static final String LIAOBEI_PACKAGE = "com.launch.liaobei";
    public static final String ACTION_AUTHORIZE = "com.launch.liaobei.AUTHORIZE";
    public static final String ACTION_SHARE = "com.launch.liaobei.SHARE";

    private final Context context;
    private final String clientId;

    LiaoBeiEngine(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    public LiaoBeiStatus checkInstallChaoXinStatus() {
        try {
            context.getPackageManager().getPackageInfo(LIAOBEI_PACKAGE, 0);
            return LiaoBeiStatus.SUPPORT;
        } catch (PackageManager.NameNotFoundException e) {
            return LiaoBeiStatus.NOT_INSTALLED;
        }
    }

    public void authorize() {
        send(ACTION_AUTHORIZE, new Bundle());
    }

    public void share(LbEntity.LiaoBeiForwardEntity entity) {
        send(ACTION_SHARE, entity.extras);
    }

    private void send(String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(LIAOBEI_PACKAGE);
        intent.putExtras(extras);
        intent.putExtra("clientId", clientId);
        // The engine holds the application context, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
