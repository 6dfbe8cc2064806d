/*
 * Stand-in for the Xianliao SDK's request base (org.xianliao.im.sdk): each request writes its
 * fields into the extras that are handed to the Xianliao app.
 */
package org.xianliao.im.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("transaction", transaction);
    }
}
