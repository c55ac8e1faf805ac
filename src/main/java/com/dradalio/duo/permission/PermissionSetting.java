/*
 * Builds and shows a dialog listing permissions the user has denied, with a button that opens the
 * app's permission settings through AndPermission. An optional listener, set through
 * setCallBackListener, hears the button choice before settings are opened. Names come from
 * Permission.transformText and are joined in a natural list form, and one name gets special
 * wording.
 */
package com.dradalio.duo.permission;

import android.content.Context;
import android.text.TextUtils;

import com.dradalio.duo.R;
import com.dradalio.duo.component.permission.AndPermission;
import com.dradalio.duo.component.permission.Permission;
import com.dradalio.duo.helper.DialogHelper;
import com.dradalio.duo.interfaces.CallBackInterface;

import java.util.List;

public final class PermissionSetting {

    private Context mContext;
    private CallBackInterface callBackInterface;

    /**
     * Package-private; PermissionHelper creates one per helper instance.
     */
    PermissionSetting(Context context) {
        mContext = context;
    }

    /**
     * 设置按钮回调监听
     */
    public void setCallBackListener(CallBackInterface callBackInterface) {
        // Optional; if it is never set, the dialog still works and only the listener call is
        // skipped.
        this.callBackInterface = callBackInterface;
    }

    public void showSetting(List<String> permissions) {
        if (mContext == null) {
            return;
        }
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String messageFirst = mContext.getResources().getString(R.string.jzsdk_permission_ask);

        StringBuilder sbMessage = new StringBuilder();
        for (int i = 0; i < permissionNames.size(); i++) {
            String name = permissionNames.get(i);
            // "电话" becomes "手机信息" when it is the only name, and "手机" when there are others.
            if (!TextUtils.isEmpty(name) && TextUtils.equals(name, "电话")) {
                if (permissionNames.size() == 1) {
                    name = "手机信息";
                } else {
                    name = "手机";
                }
            }

            // The second-to-last name gets "与", earlier ones get "、" and the last gets nothing: A,
            // B, C gives "A、B与C", while a single name A gives just "A".
            if (i == permissionNames.size() - 2) {
                sbMessage.append(name).append("与");
            } else if (i != permissionNames.size() - 1) {
                sbMessage.append(name).append("、");
            } else {
                sbMessage.append(name);
            }
        }

        String messageLast = mContext.getResources().getString(R.string.jzsdk_permission_ask_setting2);
        String message = messageFirst + sbMessage + messageLast;
        // The listener is told the choice first; only a positive choice then opens the settings
        // page.
        DialogHelper.showCustomBtn(mContext, message, mContext.getResources().getString(R.string.jzsdk_permission_go_setting), mContext.getResources().getString(R.string.jzsdk_permission_cancel), false, data -> {
            if (callBackInterface != null) {
                callBackInterface.callback(data);
            }
            if (data) {
                setPermission(mContext);
            }
        });

    }

    private void setPermission(Context context) {
        AndPermission.with(context).runtime().setting().start();
    }
}
