/*
 * Stand-in for the Xianliao SDK's text object (org.xianliao.im.sdk).
 */
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SGTextObject implements SGMediaMessage.IMediaObject {
    public String text;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("text", text);
    }
}
