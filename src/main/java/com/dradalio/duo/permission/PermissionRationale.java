/*
 * Shown before AndPermission asks for permissions again. It turns the permission list into
 * readable names and shows a confirm/cancel dialog, and the user's answer either continues or
 * cancels the pending request through the executor.
 */
package com.dradalio.duo.permission;

import android.content.Context;
import android.util.Log;

import com.dradalio.duo.R;
import com.dradalio.duo.component.permission.Permission;
import com.dradalio.duo.component.permission.Rationale;
import com.dradalio.duo.component.permission.RequestExecutor;
import com.dradalio.duo.helper.DialogHelper;
import com.dradalio.duo.interfaces.CallBackInterface;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRationale implements Rationale {

    @Override
    public void showRationale(Context context, Object data, RequestExecutor executor) {

        Log.i("test", "弹框权限PermissionRationale");

        List<String> permissionNames;

        // The data arrives untyped: null, or anything that is not a List, yields an empty list and
        // so no dialog.
        if (data == null) {
            permissionNames = new ArrayList<>();
        } else {
            try {
                permissionNames = (List<String>) data;
            } catch (ClassCastException e) {
                permissionNames = new ArrayList<>();
            }
        }

        // Returning here calls neither execute nor cancel on the executor.
        if (permissionNames == null || permissionNames.size() == 0) {
            return;
        }

        //权限名称转换
        List<String> names = Permission.transformText(context, permissionNames);


        String messageFirst = context.getResources().getString(R.string.jzsdk_permission_ask) + "\n";

        StringBuilder sbMessage = new StringBuilder();
        // Joins the names with a full-width comma and puts none after the last, so the names A and
        // B give "A，B".
        for (int i = 0; i < names.size(); i++) {
            if (i != names.size() - 1) {
                sbMessage.append(names.get(i)).append("，");
            } else {
                sbMessage.append(names.get(i));
            }
        }

        sbMessage.append("\n");

        String messageLast = context.getResources().getString(R.string.jzsdk_permission_ask_setting2);
        // The message is the ask string, a newline, the joined names, a newline, then the settings
        // hint. Confirm resumes the pending request through execute, and cancel aborts it.
        DialogHelper.showCustomBtn(context, messageFirst + sbMessage + messageLast, context.getResources().getString(R.string.jzsdk_permission_confirm), context.getResources().getString(R.string.jzsdk_permission_cancel), false, new CallBackInterface() {
            @Override
            public void callback(boolean data) {
                if (data) {
                    executor.execute();
                } else {
                    executor.cancel();
                }
            }
        });

    }
}
