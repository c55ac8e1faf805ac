/*
 * One permission request, built fluently. start finds the still-denied permissions, hands those
 * needing a rationale to the Rationale, and otherwise asks the system through PermissionActivity.
 * The Rationale resumes the flow by calling execute or cancel on this object as a RequestExecutor.
 * Each path ends in dispatch, which re-reads the grant state and calls onGranted or onDenied.
 */
package com.dradalio.duo.component.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次权限申请：需要说明时先交给 Rationale，再经 PermissionActivity 向系统申请
 */
public final class PermissionRequest implements RequestExecutor {

    private final Context mContext;
    private final String[] mPermissions;
    private Rationale mRationale;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    PermissionRequest(Context context, String[] permissions) {
        mContext = context;
        mPermissions = permissions;
    }

    public PermissionRequest rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> denied = AndPermission.getDeniedPermissions(mContext, mPermissions);
        // Nothing is left to ask for, so the callbacks fire immediately without launching an
        // activity.
        if (denied.isEmpty()) {
            dispatch();
            return;
        }
        List<String> rationaleList = new ArrayList<>();
        // shouldShowRequestPermissionRationale needs an Activity, so with any other context the
        // list stays empty and the request goes straight to execute.
        if (mContext instanceof Activity) {
            for (String permission : denied) {
                if (((Activity) mContext).shouldShowRequestPermissionRationale(permission)) {
                    rationaleList.add(permission);
                }
            }
        }
        if (rationaleList.size() > 0 && mRationale != null) {
            mRationale.showRationale(mContext, rationaleList, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        // Recomputes the denied list instead of reusing the one from start, because the state can
        // change while a rationale is showing.
        List<String> denied = AndPermission.getDeniedPermissions(mContext, mPermissions);
        PermissionActivity.requestPermission(mContext, denied.toArray(new String[0]), this::dispatch);
    }

    @Override
    public void cancel() {
        // Cancelling still reports the current state, so onDenied receives whatever remains
        // ungranted.
        dispatch();
    }

    private void dispatch() {
        List<String> denied = AndPermission.getDeniedPermissions(mContext, mPermissions);
        if (denied.isEmpty()) {
            if (mGranted != null) {
                // On success the full requested list is passed, not only the permissions granted
                // just now.
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
