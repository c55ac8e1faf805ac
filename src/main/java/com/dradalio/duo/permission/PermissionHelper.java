/*
 * Requests Android runtime permissions and reports results through one of two callback types. Each
 * getInstance call builds a fresh helper holding the context, a rationale dialog and a settings
 * dialog. requestPermission first drops READ_PHONE_STATE on API levels above P. It then asks
 * PackageManager which of the remaining permissions are already granted: if all are, it reports
 * them directly, and otherwise only the missing ones go to AndPermission, whose granted and denied
 * actions route to the callbacks. Permissions the user has permanently denied open a dialog
 * leading to the settings page. Static shortcuts wrap common sets such as location, storage,
 * camera and contacts.
 */
package com.dradalio.duo.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dradalio.duo.component.permission.Action;
import com.dradalio.duo.component.permission.AndPermission;
import com.dradalio.duo.component.permission.Permission;
import com.dradalio.duo.component.permission.Rationale;
import com.dradalio.duo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private Context mContext;
    private Rationale mRationale;
    private PermissionSetting mSetting;

    /**
     * Private; instances come from getInstance, which never caches and always builds a new helper.
     */
    private PermissionHelper(Context context) {
        mContext = context;
        mRationale = new PermissionRationale();
        mSetting = new PermissionSetting(context);
    }

    public static PermissionHelper getInstance(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * 申请权限(只有成功回调)
     *
     * @param callback    权限申请成功
     * @param permissions 权限
     */
    public void requestPermission(PermissionGrantedCallback callback, String... permissions) {
        // Passes a null denied callback, so only grants are reported.
        requestPermission(null, callback, permissions);
    }

    /**
     * 申请权限(成功失败都有回调)
     *
     * @param callbackDenied 权限申请失败
     * @param permissions    权限
     */
    public void requestPermission(PermissionGrantedAndDeniedCallback callbackDenied, String... permissions) {
        // Passes the combined callback alone; it also receives grants through granted.
        requestPermission(callbackDenied, null, permissions);
    }


    /**
     * 申请权限
     *
     * @param callback       权限申请成功
     * @param callbackDenied 权限申请失败
     * @param permissions    权限
     */
    public void requestPermission(PermissionGrantedAndDeniedCallback callbackDenied, PermissionGrantedCallback callback, String... permissions) {
        // The guard returns silently, with no callback, if any collaborator is missing.
        if (mContext == null || mRationale == null || mSetting == null) {
            return;
        }
        // A null permission array likewise returns silently, without any callback.
        if (permissions == null) {
            return;
        }

        //动态过滤permissions, android10 读取手机识别码权限获取状态码的方式变化, 如果用老的方式直接动态确认权限  会崩溃
        String[] newPermissions = getJudgeAndroidQPhonePermissions(permissions);
        // The shortcut applies only when READ_PHONE_STATE was filtered out and nothing else
        // remains. For example, on API 29 with only READ_PHONE_STATE requested, newPermissions is
        // empty, so the plain callback gets that single name and the combined callback gets an
        // empty list.
        if (newPermissions.length != permissions.length) {
            if (newPermissions.length == 0) {
                List<String> permiList = new ArrayList<>();
                permiList.add("android.permission.READ_PHONE_STATE");
                if (callback != null) {
                    callback.granted(permiList);
                }
                if (callbackDenied != null) {
                    callbackDenied.granted(Arrays.asList(newPermissions));
                }
                return;
            }
        }

        // Only permissions not yet granted go to AndPermission, so a fully granted set shows no
        // dialog; an empty input also lands in the granted branch, with an empty list.
        List<String> denied = judgeHasPermissions(mContext, newPermissions);
        if (denied.size() == 0) {
            //有权限
            if (callback != null) {
                // In this branch both callbacks may fire, whereas in the AndPermission path only
                // one receives the grant.
                callback.granted(Arrays.asList(newPermissions));
            }
            if (callbackDenied != null) {
                callbackDenied.granted(Arrays.asList(newPermissions));
            }
        } else {
            //申请未授予的权限
            AndPermission.with(mContext)
                    .runtime()
                    .permission(denied.toArray(new String[denied.size()]))
                    .rationale(mRationale)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // When both callbacks are given, only the plain one is told of grants
                            // from the runtime request.
                            if (callback != null) {
                                callback.granted(permissions);
                            } else if (callbackDenied != null) {
                                callbackDenied.granted(permissions);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Only the combined callback can hear denials; the plain callback
                            // stays silent on this path.
                            if (callbackDenied != null) {
                                callbackDenied.denied(permissions);
                            }

                            // First, whether any permission has been set to never prompt.
                            if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                // Show dialog, jump to setting page.
                                mSetting.showSetting(permissions);
                            }
                        }
                    })
                    .start();
        }

    }

    /**
     * 判断是否有权限
     *
     * @param context     上下文
     * @param permissions 权限数组
     * @return List<String> 未授予的权限列表
     */
    private List<String> judgeHasPermissions(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        // Permissions are checked against the package name that AppUtils reports for this context.
        PackageInfo pkgInfo = AppUtils.getPackageInfo(context);
        String packageName = pkgInfo.packageName;
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            try {
                boolean havePermission = packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
                if (!havePermission) {
                    // 没有权限
                    deniedList.add(permission);
                }
            } catch (Exception e) {
                // A failing check counts as denied, so the permission is requested rather than
                // assumed granted.
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * 针对Android Q 手机识别码权限申请情况判断
     *
     * @param permissions 权限
     * @return String[] 筛选后的权限
     */
    private String[] getJudgeAndroidQPhonePermissions(String[] permissions) {
        // android Q 单独判断手机识别码权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Every READ_PHONE_STATE entry is dropped and the rest keep their order; on P and
            // below the original array is returned as is.
            List<String> strList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (!permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    strList.add(permissions[i]);
                }
            }
            permissions = strList.toArray(new String[0]);
        }
        return permissions;
    }


    //================================ 各种不同的权限申请 ===============================


    /**
     * 申请地址权限
     *
     * @param context  上下文
     * @param callback 申请回调
     */
    public static void requestPermissionLocation(Context context, PermissionGrantedAndDeniedCallback callback) {
        // The explicit array is accepted as is by the varargs parameter, so it matches the call in
        // the next overload.
        PermissionHelper.getInstance(context).
                requestPermission(callback,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
    }

    /**
     * 申请地址权限(成功回调)
     *
     * @param context  上下文
     * @param callback 申请回调
     */
    public static void requestPermissionLocation(Context context, PermissionGrantedCallback callback) {
        PermissionHelper.getInstance(context).
                requestPermission(callback,
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 申请读写权限
     *
     * @param context  上下文
     * @param callback 申请回调
     */
    public static void requestPermissionFile(Context context, PermissionGrantedCallback callback) {
        // Permission.Group.STORAGE is passed as the varargs permission list.
        PermissionHelper.getInstance(context).
                requestPermission(callback,
                        Permission.Group.STORAGE);
    }

    /**
     * 申请拍摄权限
     *
     * @param context  上下文
     * @param callback 申请回调
     */
    public static void requestPermissionCameraFile(Context context, PermissionGrantedCallback callback) {
        PermissionHelper.getInstance(context).
                requestPermission(callback,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA");
    }

    /**
     * 申请通讯录权限
     *
     * @param context 上下文
     */
    public static void requestPermissionContacts(Context context) {
        // Uses a no-op granted callback, so the request is made only to prompt the user.
        requestPermissionContacts(context, permissions ->
        {
        });

    }

    /**
     * 申请通讯录权限
     *
     * @param context  上下文
     * @param callback 申请回调
     */
    public static void requestPermissionContacts(Context context, PermissionGrantedCallback callback) {
        PermissionHelper.getInstance(context).
                requestPermission(callback,
                        "android.permission.READ_CONTACTS");

    }

    public interface PermissionGrantedCallback {
        void granted(List<String> permissions);
    }

    /**
     * Extends the granted callback, so one object can handle both outcomes; requestPermission
     * decides which method to call.
     */
    public interface PermissionGrantedAndDeniedCallback extends PermissionGrantedCallback {
        void denied(List<String> permissions);
    }

}
