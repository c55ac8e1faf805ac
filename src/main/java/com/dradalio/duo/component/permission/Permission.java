/*
 * Holds permission groups and turns raw permission strings into localized group names for display.
 * transformText maps each known permission to a string resource, so the two location permissions,
 * or the two storage permissions, collapse into one name, and unknown permissions are skipped.
 */
package com.dradalio.duo.component.permission;

import android.content.Context;

import com.dradalio.duo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限及权限组名称
 */
public final class Permission {

    public static final class Group {
        /**
         * Both storage permissions, ready to pass to permission(...) as one group.
         */
        public static final String[] STORAGE = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * 权限转为权限组名称，去重，未知权限略过
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<>();
        for (String permission : permissions) {
            int resId;
            switch (permission) {
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    resId = R.string.jdd_permission_name_location;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    resId = R.string.jdd_permission_name_storage;
                    break;
                case "android.permission.CAMERA":
                    resId = R.string.jdd_permission_name_camera;
                    break;
                case "android.permission.READ_CONTACTS":
                    resId = R.string.jdd_permission_name_contacts;
                    break;
                case "android.permission.READ_PHONE_STATE":
                    resId = R.string.jdd_permission_name_phone;
                    break;
                // continue skips the lookup below, so an unrecognized permission adds nothing to
                // the result.
                default:
                    continue;
            }
            String text = context.getString(resId);
            // Deduplicates by the resolved text, so CAMERA, READ_EXTERNAL_STORAGE,
            // WRITE_EXTERNAL_STORAGE yields two names, camera then storage, in first-seen order.
            if (!textList.contains(text)) {
                textList.add(text);
            }
        }
        return textList;
    }
}
