/*
 * Reads and writes plain text on the system clipboard through the AppActivity stored by init,
 * which must run before either call. On first use, either method prepares a Looper and sets the
 * shared isLooper flag, so later calls skip that step.
 */
package com.lorvilor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class ClipUtil {
	
	 public static final String TAG = "clipboard";
	
	public static void LogD(String msg) {
        Log.d(TAG, msg);
    }
	 
	private static AppActivity ccActivity = null;
	public static void init(AppActivity cxt)
	{
		LogD("ClipUtil init");
		ccActivity = cxt;
		LogD("ClipUtil init end");
	}
	
	public static boolean isLooper = false;
	public static void writeToClipboard(String content) {
		LogD("android writeToClipboard :" + content);
		if (!isLooper) {
			Looper.prepare();
			isLooper = !isLooper;
		}
		ClipboardManager cbm = (ClipboardManager)ccActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = ClipData.newPlainText("pipi", content);
		cbm.setPrimaryClip(cd);
	}
	
	public static String getFromClipboard() {
		LogD("android getFromClipboard");
		if (!isLooper) {
			Looper.prepare();
			isLooper = !isLooper;
		}
		ClipboardManager cbm = (ClipboardManager)ccActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = cbm.getPrimaryClip();
		String copyStr = "";
		if (cd != null) { 
			// Only the first clip item is read, coerced to text; when there is no clip, the result
			// stays an empty string.
			copyStr = cd.getItemAt(0).coerceToText(ccActivity).toString();
		}
		LogD("android getFromClipboard:" + copyStr);
		return copyStr;
	}
}
