/*
 * Stand-in for the Xianliao SDK's API (org.xianliao.im.sdk), a sign-in and share service that
 * no registry here serves. Requests are handed to the Xianliao app with an Intent; its answers
 * come back in the extras of the intent that opens the entry activity.
 */
package org.xianliao.im.sdk.api;

import android.content.Intent;

import org.xianliao.im.sdk.modelbase.BaseReq;

public interface ISGAPI {
    boolean registerApp(String appId);

    boolean isSGAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);
}
