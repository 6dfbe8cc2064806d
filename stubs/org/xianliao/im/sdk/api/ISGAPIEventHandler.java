/*
 * Stand-in for the Xianliao SDK's event handler (org.xianliao.im.sdk): the entry activity
 * implements it and handleIntent calls it.
 */
package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

public interface ISGAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
