/*
 * Stand-in for the Xianliao SDK's game invite object (org.xianliao.im.sdk): a room, its token
 * and a thumbnail.
 */
package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

public class SGGameObject implements SGMediaMessage.IMediaObject {
    private final Bitmap thumbnail;
    public String roomId;
    public String roomToken;

    public SGGameObject(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putParcelable("image", thumbnail);
        bundle.putString("roomId", roomId);
        bundle.putString("roomToken", roomToken);
    }
}
