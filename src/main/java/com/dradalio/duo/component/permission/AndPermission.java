/*
 * Entry point for runtime permissions. with(context).runtime() yields either a PermissionRequest
 * for a set of permissions or a Setting that opens this app's details page in system settings. The
 * static helpers work out which permissions are still ungranted and which were denied without
 * further prompting, and startActivity launches an intent from any kind of Context.
 */
package com.dradalio.duo.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请入口
 */
public final class AndPermission {

    private final Context mContext;

    private AndPermission(Context context) {
        mContext = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public Runtime runtime() {
        return new Runtime(mContext);
    }

    /**
     * 是否有被拒绝且不再提示的权限（需 Activity）
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        // Rationale state can only be queried through an Activity, so any other context reports
        // false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : deniedPermissions) {
            // A permission counts as permanently denied when it is not granted and the system no
            // longer suggests showing a rationale for it.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** 未授予的权限 */
    static List<String> getDeniedPermissions(Context context, String... permissions) {
        // Keeps the input order, and an empty argument list gives an empty list, which callers
        // read as everything granted.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class Runtime {
        private final Context mContext;

        Runtime(Context context) {
            mContext = context;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(mContext, permissions);
        }

        public Setting setting() {
            return new Setting(mContext);
        }
    }

    /**
     * 打开应用详情设置页
     */
    public static final class Setting {
        private final Context mContext;

        Setting(Context context) {
            mContext = context;
        }

        public void start() {
            // Builds a package: URI from this app's package name so the settings screen opens on
            // this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            startActivity(mContext, intent);
        }
    }
}
