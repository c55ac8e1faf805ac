/*
 * Activity that asks the system for the permissions passed in its intent, then runs the callback
 * kept in a static field and finishes. Only one pending callback is held at a time.
 */
package com.dradalio.duo.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明页：向系统申请权限，结果交回申请方后关闭
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "jdd_permissions";
    /**
     * Static so the callback outlives the launch; a second request made before results arrive
     * replaces the first one's callback.
     */
    private static Runnable sCallback;

    static void requestPermission(Context context, String[] permissions, Runnable callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        AndPermission.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears the field before running, so the callback fires at most once and is not retained
        // afterwards.
        Runnable callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.run();
        }
        finish();
    }
}
