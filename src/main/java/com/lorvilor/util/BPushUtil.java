package com.lorvilor.util;

/**
 * Hand-off from BPushReceiver to AppActivity: the receiver leaves the newest push event here and
 * relaunches AppActivity, which sends it to JS on resume and clears it.
 */
public class BPushUtil {
    /**
     * Holds one event only: a second push before onResume replaces the first.
     */
    public static String PushEventName = null;

    /**
     * JSON text passed to RunJS_obj as is, so it must already be a valid JS expression.
     */
    public static String PushEventString = null;
}
