/*
 * Turns each push callback into an event name plus JSON text, stores the pair in BPushUtil's
 * static PushEventName and PushEventString, and brings AppActivity to the front. Every callback
 * logs its arguments, builds the JSON by string concatenation, escapes string values through
 * EscapeUtil and serialises tag lists with JSONArray, then calls updateContent. The pair is one
 * shared slot, so each call overwrites the one before it. onBind forwards only a successful bind,
 * and onNotificationClicked forwards the custom content itself rather than a built object.
 */
package com.lorvilor.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationArrived用来接收通知消息； onNotificationClicked在通知被点击时回调；
 * onUnbind是stopWork接口的返回值回调；
 * 每个回调都把事件名和内容交给BPushUtil并重新激活AppActivity。
 */
public class BPushReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = BPushReceiver.class.getSimpleName();

	/**
	 * 绑定请求的结果通过onBind返回，成功时把channel id转发给程序。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// A failed bind is only logged and sends no event. Example: channelId abc yields
		// {"channelId":"abc"} under BPushChannelId.
		if (errorCode == 0) {
			// 绑定成功
			Log.d(TAG,"绑定成功");
			String eventName = "BPushChannelId";

    		//更新内容固定
    		String eventString = "{";
    		eventString += "\"channelId\":\""+EscapeUtil.escape(channelId)+"\"";
    		eventString += "}";
    		
			updateContent(context, eventName, eventString);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 onMessage=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String eventName = "BPushOnMessage";

		String eventString = "{";
		// Each payload starts with a key named after its callback set to 1, next to the escaped
		// fields.
		eventString += "\"onMessage\":1";
		eventString += ",\"message\":\""+EscapeUtil.escape(message)+"\"";
		// The custom content is sent as an escaped JSON string value, not as a nested object, even
		// when it holds JSON.
		eventString += ",\"customContentString\":\""+EscapeUtil.escape(customContentString)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description,String customContentString) {
		String notifyString = "通知到达 onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description
				+ "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String eventName = "BPushOnNotificationArrived";

		String eventString = "{";
		eventString += "\"onNotificationArrived\":1";
		eventString += ",\"title\":\""+EscapeUtil.escape(title)+"\"";
		eventString += ",\"description\":\""+EscapeUtil.escape(description)+"\"";
		eventString += ",\"customContentString\":\""+EscapeUtil.escape(customContentString)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description,String customContentString) {
		String notifyString = "通知点击 onNotificationClicked title=\"" + title
				+ "\" description=\"" + description
				+ "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容为json字符串时原样转发
		String eventName = "BPushClick";

		// Empty or unparsable custom content leaves the event text empty; otherwise the parsed
		// object is re-serialised and sent as the whole payload.
		String eventString = "";
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				eventString = customJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		updateContent(context, eventName, eventString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " successTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		String eventName = "BPushOnSetTags";

		String eventString = "{";
		eventString += "\"onSetTags\":1";
		// errorCode goes in as a bare number, while the tag lists pass through JSONArray, so
		// ["a","b"] comes out as a real JSON array.
		eventString += ",\"errorCode\":"+errorCode;
		eventString += ",\"successTags\":"+new JSONArray(successTags);
		eventString += ",\"failTags\":"+new JSONArray(failTags);
		eventString += ",\"requestId\":\""+EscapeUtil.escape(requestId)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " successTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		String eventName = "BPushOnDelTags";

		String eventString = "{";
		eventString += "\"onDelTags\":1";
		eventString += ",\"errorCode\":"+errorCode;
		eventString += ",\"successTags\":"+new JSONArray(successTags);
		eventString += ",\"failTags\":"+new JSONArray(failTags);
		eventString += ",\"requestId\":\""+EscapeUtil.escape(requestId)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

		String eventName = "BPushOnListTags";

		String eventString = "{";
		eventString += "\"onListTags\":1";
		eventString += ",\"errorCode\":"+errorCode;
		// Same layout as the tag callbacks, with a single tags array in place of the success and
		// fail lists.
		eventString += ",\"tags\":"+new JSONArray(tags);
		eventString += ",\"requestId\":\""+EscapeUtil.escape(requestId)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// The event below is sent whatever errorCode is; this branch only adds a log line.
		if (errorCode == 0) {
			// 解绑定成功
			Log.d(TAG,"解绑成功");
		}

		String eventName = "BPushOnUnbind";

		String eventString = "{";
		eventString += "\"onUnbind\":1";
		eventString += ",\"errorCode\":"+errorCode;
		eventString += ",\"requestId\":\""+EscapeUtil.escape(requestId)+"\"";
		eventString += "}";
		
		updateContent(context, eventName, eventString);
	}

	/**
	 * The shared fields are set before startActivity, so they already hold this event when
	 * AppActivity comes forward. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
	 * receiver's application context rather than an activity.
	 */
	private void updateContent(Context context, String tag, String content) {
		Log.d(TAG, "updateContent content = " + content);
        BPushUtil.PushEventName = tag;
        BPushUtil.PushEventString = String2Utf8(content);
        
        //重新激活程序
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Encodes to UTF-8 and decodes with the same charset, so a normal string comes back with the
	 * same characters; null or an encoding error gives an empty string.
	 */
	public static String String2Utf8(String str){
		String result = "";
        if(str!=null){
            try {
            	result = new String(str.getBytes("UTF-8"),"UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    			result = "";
    		}
        }
        return result;
	}
}
