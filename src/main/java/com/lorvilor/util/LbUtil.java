/*
 * Wraps the LiaoBei SDK for the game activity so the player can log in and share text, links or
 * images. init stores the activity and builds the engine, and must run before the other instance
 * methods, which use both. Each login or share call first asks isLBInstall, and that check opens a
 * web page in a browser when the app cannot be used.
 */
package com.lorvilor.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.lorvilor.hnphz.R;
import com.launch.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;
import com.launch.topcmm.liaobeilaunch.LbUtil.LiaoBeiAPICreator;
import com.launch.topcmm.liaobeilaunch.LiaoBeiEngine;

import org.cocos2dx.javascript.AppActivity;

public class LbUtil  {

	public static final String TAG = "liaobei";
	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}
	/**
	 * Static, so it is shared by every instance, and each call to init overwrites it.
	 */
	private static AppActivity ccActivity = null;

	public void init(AppActivity cxt) {
		LogD("lbUtil init");
		ccActivity = cxt;
		try{
			// If creating the engine throws, LB_instance stays null, and isLBInstall then treats
			// the app as missing.
			LB_instance = LiaoBeiAPICreator.createLiaoBeiEngine(ccActivity.getApplicationContext(), LB_Client_id);
		}catch (Exception e){
			e.printStackTrace();
		}
		LogD("lbUtil init end");
	}

	public static String LB_AppSecret = "YOUR_LIAOBEI_APP_SECRET";
	public static String LB_Client_id = "YOUR_LIAOBEI_CLIENT_ID";

	public LiaoBeiEngine LB_instance;

	//聊呗APP登录
	public void liaobeiLogin(){
		Log.i(TAG,"调用登录 1");
		if(isLBInstall()) {
			Log.i(TAG,"调用登录2");
			LB_instance.authorize();
		}
	}


	public boolean isLBInstall(){
		boolean isInstall;
		// Also false when init never built the engine, so a null engine sends the user to the web
		// page instead of failing here.
		if(LB_instance != null && LB_instance.checkInstallChaoXinStatus() == LiaoBeiEngine.LiaoBeiStatus.SUPPORT){
			Log.i(TAG,"安装");
			isInstall = true;
		}else{
			Log.i(TAG,"未安装");
			isInstall = false;
			// The check has a side effect: each failed check, whether from login or from a share,
			// starts a browser view.
			doWithoutLBApp();
		}
		return isInstall;
	}

	public  void doWithoutLBApp(){
		Log.i(TAG,"doWithoutLBApp");
		final  String url = "https://www.liaobe.cn/";//官网地址
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		ccActivity.startActivity(intent);
	}


	//分享文字
	public  void lbShareText(String text){
		Log.i(TAG," fenxiangText ");
		if(isLBInstall()){
			LiaoBeiForwardEntity liaoBeiForwardEntity = LiaoBeiForwardEntity.newBuild().shareText(text).create();
			LB_instance.share(liaoBeiForwardEntity);
		}
	}

	//分享URL
	public  void lbShareInviteGame(String url,String title,String description){
		Log.i(TAG," fenxiangURL ");
		if(isLBInstall()){
			// The bundled app icon is decoded on every call and used as the link's thumbnail.
			Bitmap bitmap = BitmapFactory.decodeResource(ccActivity.getResources(), R.drawable.icon);
			LiaoBeiForwardEntity liaoBeiForwardEntity = LiaoBeiForwardEntity.newBuild().shareMixLink(title,description,url,bitmap).create();

			LB_instance.share(liaoBeiForwardEntity);
		}
	}

	//分享图片
	public void lbShareTexture( String path){
		Log.i(TAG," fenxiangIMG ");
		if(isLBInstall()) {
			// The activity turns the path into a Uri before it is wrapped for sharing.
			Uri imageUri = AppActivity.getImageStreamFromExternal(path);
			Log.i(TAG,"path == " + path);
			Log.i(TAG," uri ==   " + imageUri);
			LiaoBeiForwardEntity liaoBeiForwardEntity =  LiaoBeiForwardEntity.newBuild().shareImage(imageUri).create();
			LB_instance.share(liaoBeiForwardEntity);
		}
	}









}
