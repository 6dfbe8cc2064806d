/*
 * Stand-in for the Liaobei SDK's share entity (com.launch.topcmm.liaobeilaunch): a builder that
 * collects a text, a link with title, description and thumbnail, or an image Uri.
 */
package com.launch.topcmm.liaobeilaunch;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class LbEntity {
    public static class LiaoBeiForwardEntity {
        final Bundle extras;

        private LiaoBeiForwardEntity(Bundle extras) {
            this.extras = extras;
        }

        public static Builder newBuild() {
            return new Builder();
        }

        public static class Builder {
            private final Bundle extras = new Bundle();

            public Builder shareText(String text) {
                extras.putString("text", text);
                return this;
            }

            public Builder shareMixLink(String title, String description, String url, Bitmap thumbnail) {
                extras.putString("title", title);
                extras.putString("description", description);
                extras.putString("url", url);
                extras.putParcelable("thumbnail", thumbnail);
                return this;
            }

            public Builder shareImage(Uri image) {
                extras.putParcelable("image", image);
                return this;
            }

            public LiaoBeiForwardEntity create() {
                return new LiaoBeiForwardEntity(extras);
            }
        }
    }
}
