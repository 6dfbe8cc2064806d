/*
 * Receives the chat SDK's login and share responses and reports each outcome to the Cocos2d-x
 * JavaScript layer as a custom event. For a successful login, it also swaps the returned code for
 * user information on a background thread. onCreate and onNewIntent pass the intent to
 * XlUtil.sgApi with this activity as handler, then finish. A successful login response starts
 * AsyncWork, whose runnable chains getTokenByCode, tryToGetUserInfo and getUserInfoCode, retries
 * once through getTokenByRefresh when the code is 15, then writes the nickname and dispatches
 * XL_USER_LOGIN. RunJS posts every dispatch onto the GL thread.
 */
package com.lorvilor.hnphz.sgapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lorvilor.util.XlUtil;
import com.loopj.android.http.HttpGet;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.javascript.MyHttpClient;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPIEventHandler;
import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

	/**
	 * Holds no fields; each callback works only from the intent or response passed to it, and
	 * every entry path ends in finish.
	 */
	public class SGEntryActivity extends Activity implements ISGAPIEventHandler {
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.i("create", "SGEntryActivity_onCreate");
			
			//如果用Activity启动的，这里取出数据
			XlUtil.sgApi.handleIntent(getIntent(), this);
			// The activity closes right after handing the intent over, so it never stays on
			// screen; login network work keeps running in AsyncWork independently of it.
			finish();
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			Log.i("create", "onNewIntent_onCreate");
			
			// setIntent makes later getIntent calls return this newest intent instead of the one
			// that first launched the activity.
			setIntent(intent);
			XlUtil.sgApi.handleIntent(intent, this);
			finish();
		}
		
		@Override
		public void onReq(BaseReq req) {
			// Incoming requests from the SDK are only logged and get no reply.
			Log.i("xianliao", "onReq");
		}

		/*
		 * 这里开启一个线程调用闲聊，获取用户信息
		 */
	    public void startAsyncWorkWithXLLoginSuccess(String _loginCode) {
			// The code is stored through setCode because the runnable is built inline and must
			// carry the value until doInBackground runs it.
			new AsyncWork(new Runnable() {
				String code;        
				public Runnable setCode(String code) {
					this.code = code;
					return this;
				}
				//获取闲聊绑定成功后的token
				public String getTokenByCode(String str_code) {
					Log.i("xianliao_getTokenByCode", "SQ_getTokenByCode");
		    		String strResult = "";
		        	// The login code goes into the query string as is, and the form entity below
		        	// is built from an empty list, so all parameters travel in the URL.
		        	String url = XlUtil.XL_ApiUrl + "/oauth2/accessToken?client_id="+XlUtil.XL_AppID+"&client_secret="+ XlUtil.XL_AppSecret +"&grant_type=authorization_code&code="+str_code;
		    		// Cuts the logged URL before the client_secret parameter, so the log shows
		    		// only the API base and client id.
		    		Log.i("xianliao", "SQ_getTokenByCode_url:"+url.substring(0, url.indexOf("&client_secret=")));
		    		HttpPost httpRequest = new HttpPost(url);  
		    		List <NameValuePair> params = new ArrayList <NameValuePair>();  
		            try {  
		    			Log.i("xianliao", "SQ_ready to get token by code(try catch)");
		                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		                // Any exception from the request or body read is caught and leaves the
		                // empty default, which tryToGetUserInfo takes as a token failure.
		                HttpResponse httpResponse = MyHttpClient.getNewHttpClient().execute(httpRequest);
		                Log.i("xianliao_http_getStatusCode", "SQ_" + httpResponse.getStatusLine().getStatusCode() + "_getTokenByCode");
		                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		            } catch (Exception e) {  
		                e.printStackTrace();
		                Log.i("xianliao", "SQ_catch:" + e);
		            }
		    		return strResult;
				}
				//用refresh_token重新获取token
				public String getTokenByRefresh(String strResult) {
					Log.i("xianliao_getTokenByRefresh", "SQ_getTokenByRefresh");
                    String refresh_token = "";
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						String refresh_data = "" + jsonObject.get("data");
						JSONObject refreshObject = new JSONObject(refresh_data);
						refresh_token = (String) refreshObject.get("refresh_token");
						
					}
					catch (JSONException e1) {
						e1.printStackTrace();
					}
                    String newStrResult = "";
					String newUrl = XlUtil.XL_ApiUrl + "/oauth2/accessToken?client_id="+XlUtil.XL_AppID+"&client_secret="+ XlUtil.XL_AppSecret +"&grant_type=authorization_code&refresh_token="+refresh_token;      
					Log.i("xianliao", "SQ_getTokenByRefresh_url:"+newUrl.substring(0, newUrl.indexOf("&client_secret=")));
		    		HttpPost newHttpRequest = new HttpPost(newUrl);  

		    		List <NameValuePair> params = new ArrayList <NameValuePair>();  
		            try {
		                newHttpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		                HttpResponse newHttpResponse = MyHttpClient.getNewHttpClient().execute(newHttpRequest);
		                Log.i("xianliao_http_getStatusCode", "SQ_" + newHttpResponse.getStatusLine().getStatusCode() + "_getTokenByRefresh");
		                newStrResult = EntityUtils.toString(newHttpResponse.getEntity(), "UTF-8");
		            }
		            catch (Exception e) {  
		                e.printStackTrace();
		                Log.i("XL_ERROR", "SQ_getTokenByRefreshError");
		            }
					return newStrResult;
				}
				
				//获取仙聊的用户信息
				public String getUserInfo(String access_token) {
					Log.i("xianliao_getUserInfo", "SQ_getUserInfo");
					String userinfo = "";
					String serverURL = XlUtil.XL_ApiUrl + "/resource/user/getUserInfo?access_token="+access_token;
					// Logs the URL only up to the question mark, so the access token is left out
					// of the log.
					Log.i("xianliao", "SQ_getUserInfo_url:"+serverURL.substring(0, serverURL.indexOf('?')));
                    try {
                    	//读取用户信息，并把内容返回
                    	HttpGet gHttpRequest = new HttpGet(serverURL);   
                        HttpResponse gHttpResponse = MyHttpClient.getNewHttpClient().execute(gHttpRequest);
                        Log.i("xianliao_http_getStatusCode", "SQ_"+gHttpResponse.getStatusLine().getStatusCode()+"_getUserInfo");
                        if(gHttpResponse.getStatusLine().getStatusCode()==200){
                        	userinfo = EntityUtils.toString(gHttpResponse.getEntity(),"UTF-8");
                        }
				    } catch( Exception e ) {
				    e.printStackTrace();
				    }
					return userinfo;
				}
				
				//用token返回结果中的access_token获取用户信息
				public String tryToGetUserInfo(String strResult) {
					Log.i("xianliao_tryToGetUserInfo", "SQ_tryToGetUserInfo");
					String userinfo = "";
					//如果获取token失败，返回
					if (strResult == "") {
						Log.i("XL_ERROR", "SQ_getTokenByCodeError");
					}
					else {
	                    Log.i("xianliao_http_strResult", "SQ_received");
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(strResult);
							// Prefixing an empty string turns a numeric JSON value into text that
							// parseInt can read.
							String result_code = "" + jsonObject.get("err_code");
							String result_msg = (String) jsonObject.get("err_msg");
							Log.i("XL_ERROR", "SQ_result_code:"+result_code+"  result_msg:"+result_msg);
		    				Log.i("-----compare-----", "SQ_"+(Integer.parseInt(result_code)!=0));
							//错误码不为零时不获取用户信息
		    				if(Integer.parseInt(result_code)==0){
			    				Log.i("result_data", "SQ_received");
								String result_data = "" + jsonObject.get("data");
		                        JSONObject dataObject = new JSONObject(result_data);
		                        String result_access_token = (String) dataObject.get("access_token");

								userinfo = getUserInfo(result_access_token);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					} 
					return userinfo;
				}
				
				//获取用户信息的的错误码，成功返回0，失败返回其他
				public String getUserInfoCode(String userinfo) {
					Log.i("xianliao_getUserInfoCode", "SQ_getUserInfoCode");
		    		String info_code = "";
		    		if(userinfo ==""){
						Log.i("XL_ERROR", "SQ_getUserInfoByTokenError");
		    		}
		    		else {
			    		try {
							//获取用户信息
		    				JSONObject jsonUserInfo;
							jsonUserInfo = new JSONObject(userinfo);
							info_code = "" + jsonUserInfo.get("err_code");
							String info_msg = (String) jsonUserInfo.get("err_msg");
							Log.i("XL_ERROR", "SQ_info_code:"+info_code+"  info_msg:"+info_msg);
			    		} catch (JSONException e) {
							e.printStackTrace();
			    		}
		    		}
		    		return info_code;
				}
				
				//将获得的昵称利用ChineseMessage写入txt
				public void writeNickNameToText(String userinfo) {
    				JSONObject jsonUserInfo;
					try {
						jsonUserInfo = new JSONObject(userinfo);
						String strData = ""+jsonUserInfo.get("data");
	    				JSONObject jsonData = new JSONObject(strData);
	    				String nickname = (String) jsonData.get("nickName");
	    				ChineseMessage c = new ChineseMessage();
	    				c.write(nickname, "XLNickName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				public void xlErrorAfterGetCode() {
					Log.i("XL_ERROR", "error after get code");
					// The payload has single-quoted keys; RunJS pastes it into script text as an
					// object literal, so it is never parsed as JSON.
					RunJS("XL_LOGIN_MSG", "{'errMsg':'ERR_AFTERGETCODE'}");
				}
				
				@Override
				public void run() {
					String strResult = getTokenByCode(code);
					String userinfo = tryToGetUserInfo(strResult);
					String info_code = getUserInfoCode(userinfo);

					if(info_code==""){
						xlErrorAfterGetCode();
					}
					else {
						// Example: token succeeds but user info returns err_code 15, so the first
						// token response feeds getTokenByRefresh, and the user-info steps run once
						// more on the new token.
						if(Integer.parseInt(info_code)==15){//错误码15时采用refresh_token获取
							strResult = getTokenByRefresh(strResult);
							userinfo = tryToGetUserInfo(strResult);
		    				Log.i("userinfo", "SQ_"+userinfo);
		    				info_code = getUserInfoCode(userinfo);
						}
						// The empty check comes first because the retry path can also yield an
						// empty code, and parseInt is reached only for non-empty text.
						if(info_code != "" && Integer.parseInt(info_code)==0){
							writeNickNameToText(userinfo);
							//回调js
							try {
								// Re-parsing the user info gives JSON text that RunJS can paste in
								// as an object literal; a parse failure falls back to the error
								// event.
								RunJS("XL_USER_LOGIN", new JSONObject(userinfo).toString());
							} catch (JSONException e) {
								e.printStackTrace();
								xlErrorAfterGetCode();
							}
						}
						else {
							xlErrorAfterGetCode();
						}
					}
				}
			}.setCode(_loginCode)).execute();
		}
		
		//闲聊登录或分享的回调
		@Override
		public void onResp(BaseResp resp) {
			Log.i("xianliao", "Resp===============");
			Log.i("xianliao", "Resp:" + resp);
			// errCode 0, -2 and -4 map to ERR_SUCCESS, ERR_CANCEL and ERR_FAIL; any other code
			// dispatches nothing but still finishes.
			switch(resp.errCode){
				case 0:
					//判断是登录还是分享
					if(resp.getType() == 10002){
						RunJS("XL_LOGIN_MSG","{'errMsg':'ERR_SUCCESS'}");
						String code = ((SendAuth.Resp)resp).code;
						Log.i("xianliao", "SQ_code:"+code);
						startAsyncWorkWithXLLoginSuccess(code);
					}
					else{
						RunJS("XL_SHARE_MSG","{'errMsg':'ERR_SUCCESS'}");
					}
				    break;
				case -2:
					//判断是登录还是分享
					if(resp.getType() == 10002){
						RunJS("XL_LOGIN_MSG","{'errMsg':'ERR_CANCEL'}");
					}
					else{
						RunJS("XL_SHARE_MSG","{'errMsg':'ERR_CANCEL'}");
					}
				    break;		    
				case -4:
					//判断是登录还是分享
					if(resp.getType() == 10002){
						RunJS("XL_LOGIN_MSG","{'errMsg':'ERR_FAIL'}");
					}
					else{
						RunJS("XL_SHARE_MSG","{'errMsg':'ERR_FAIL'}");
					}
					break;
			}
			this.finish();
		}

		//回调js
		public void RunJS(String name,String param)
		{
			// The runnable runs later on the GL thread, so setjs stores the values first. Example:
			// RunJS("XL_LOGIN_MSG","{'errMsg':'ERR_CANCEL'}") evaluates
			// cc.eventManager.dispatchCustomEvent('XL_LOGIN_MSG',{'errMsg':'ERR_CANCEL'}), with
			// param inserted unquoted.
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				String js;
				String para;        
				@Override
				public void run() {
					Log.i("xianliao", "RunJS_js:"+js);
					Log.i("xianliao", "RunJS_para:"+para);
					Cocos2dxJavascriptJavaBridge.evalString("cc.eventManager.dispatchCustomEvent('"+js+"',"+ para+")");
				}
				public Runnable setjs(String js, String pa) {
					this.js = js;
					this.para = pa;
					return this;
				}
			}.setjs(name, param));
		}

		//开启线程
		private class AsyncWork extends AsyncTask<Object,Object,Object>{
		    Runnable task;
		    public AsyncWork(Runnable _task)
		    {
		        task = _task ;
		    }

		    @Override
		    protected Object doInBackground(Object... params) {
		        task.run();
		        return null;
		    }
		}

		/**
		 * Writes the string as UTF-8 bytes, replacing any earlier file with the same name; write
		 * errors are only logged.
		 */
		public class ChineseMessage{
			public void  write(String s,String messageName){  
				try {
					FileOutputStream file = new FileOutputStream(Cocos2dxHelper.getCocos2dxWritablePath()+"/"+messageName+".txt");
					DataOutputStream wf = new DataOutputStream(new BufferedOutputStream(file));
					byte[] by = s.getBytes("UTF-8");  
					wf.write(by);  
					wf.flush();  
					wf.close();
					file.close();
				} catch (Exception e) {
					Log.e("m", "file write error");
				}
			}
		}

}
