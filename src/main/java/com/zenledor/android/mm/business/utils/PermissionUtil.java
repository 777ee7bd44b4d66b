/*
 * Static helpers for runtime permissions: checking one permission, sending a request, reading a
 * result array, and a splash routine that asks only for the missing ones among storage write,
 * phone state and coarse location. Requests are asynchronous, so the routine's boolean only says
 * whether everything was already granted. The outcome of a request arrives later in the activity's
 * permission-result callback under the given request code, where hasAllPermissionsGranted can
 * evaluate it.
 */
package com.zenledor.android.mm.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final String ACCESS_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    //获取用户安装列表
    public static final String APP_LIST = "android.permission.GET_PACKAGE_SIZE";

    /**
     * Only an explicit PERMISSION_DENIED entry fails the check, so an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检验某个权限是否已经被授权
     *
     * @param context     上下文
     * @param permissions 权限
     * @return true为已经授权，反之亦然
     */
    public static boolean checkPermissionGranted(Context context, String permissions) {
        return ContextCompat.checkSelfPermission(context, permissions) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     *
     * @param activity    目标activity
     * @param permissions 需要申请的权限
     * @param code        申请码
     */
    public static void requestPermission(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * 检查并申请权限，权限添加规则：
     * 首先判断该权限是否已经授权，若已经授权，则不在列表中添加
     * 若没有授权，则加入到列表中
     * 遍历列表申请权限
     *
     * @param activity Activity
     * @param requestCode 申请权限返回码
     * @return 权限是否完全授予
     */
    public static boolean checkAndRequestPermissionsInSplash(Activity activity, int requestCode) { // 逐一判断你要的权限是否已经通过
        boolean sdcardWritePermission = checkPermissionGranted(activity, WRITE_STORAGE);
        boolean phoneSatePermission = checkPermissionGranted(activity, PHONE_STATE);
        boolean accessLocationPermission = checkPermissionGranted(activity, ACCESS_LOCATION);

        // Missing permissions are collected in a fixed order (storage, phone state, location), and
        // the request array keeps that order.
        List<String> mPermissionList = new ArrayList<>();
        if (!sdcardWritePermission) {
            mPermissionList.add(WRITE_STORAGE);
        }

        if (!phoneSatePermission) {
            mPermissionList.add(PHONE_STATE);
        }

        if (!accessLocationPermission) {
            mPermissionList.add(ACCESS_LOCATION);
        }

        // No request is made when nothing is missing, so the activity gets no callback in that
        // case.
        if (mPermissionList.size() > 0) {
            // 将List转为数组
            String[] permissions = new String[mPermissionList.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = mPermissionList.get(i);
            }
            requestPermission(activity, permissions, requestCode);
        }

        // False means a request was issued and is still pending, not that any permission was
        // refused.
        return (mPermissionList.size() == 0);  //  说明权限都已经通过，可以做你想做的事了
    }
}
