/*
 * Stand-in for the Xianliao SDK's image object (org.xianliao.im.sdk).
 */
package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

public class SGImageObject implements SGMediaMessage.IMediaObject {
    private final Bitmap bitmap;

    public SGImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putParcelable("image", bitmap);
    }
}
