/*
 * Stand-in for the Liaobei SDK's creator (com.launch.topcmm.liaobeilaunch).
 */
package com.launch.topcmm.liaobeilaunch;

import android.content.Context;

public class LbUtil {
    public static class LiaoBeiAPICreator {
        public static LiaoBeiEngine createLiaoBeiEngine(Context context, String clientId) {
            return new LiaoBeiEngine(context, clientId);
        }
    }
}
