/*
 * Stand-in for the Xianliao SDK's shared message (org.xianliao.im.sdk): a title, a
 * description and one media object.
 */
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SGMediaMessage {
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;

    void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        mediaObject.toBundle(bundle);
    }
}
