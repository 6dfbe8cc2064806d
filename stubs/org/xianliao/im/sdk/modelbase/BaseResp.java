/*
 * Stand-in for the Xianliao SDK's response base (org.xianliao.im.sdk): the app's answer code
 * (0 success, -2 cancel, -4 failure) and the type of request it answers.
 */
package org.xianliao.im.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
