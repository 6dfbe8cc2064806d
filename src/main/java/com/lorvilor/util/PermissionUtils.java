/*
 * Keeps one lazily created instance that holds an activity, used to check and request single
 * runtime permissions. It also has a static slot for the last location error string. init must be
 * given an activity before hasPermission or requestPermission, which read it through getInstance.
 */
package com.lorvilor.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils{
    private static PermissionUtils instance = null;

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    private Activity mActivity = null;

    public void init(Activity activity) {
        mActivity = activity;
    }

  /**
   * Returns true only when the permission is already granted. Otherwise it starts a request and
   * returns false at once, so only a later call can see the grant. The request code is always 1.
   */
  public static boolean hasPermission(String str){
      boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(getInstance().mActivity, str) != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(getInstance().mActivity,
                    new String[]{str},
                    1);
        } else {
            //已经获取到该权限
            hasPermission = true;
        }
        return hasPermission;
    }
    /**
     * Makes the same request as hasPermission when the permission is missing, but reports nothing
     * back.
     */
    public static void requestPermission(String str){
        if (ContextCompat.checkSelfPermission(getInstance().mActivity, str) != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(getInstance().mActivity,
                    new String[]{str},
                    1);
        }
    }
    /**
     * LocationManager writes this when its client fails to start or stop, and null means no error
     * has been recorded.
     */
    public static String permissionError = null;
    public static String getPermissionError(){
        return  permissionError;
    }

    public static void setPermissionError(String str){
        permissionError = str;
    }
    public static void clearPermissionError(){
        permissionError = null;
    }
}
