/*
 * Shown before the system request; the implementer resumes the flow by calling execute or cancel
 * on the executor.
 */
package com.dradalio.duo.component.permission;

import android.content.Context;

/**
 * 系统建议说明时的权限说明，data 为需要说明的权限列表
 */
public interface Rationale {
    void showRationale(Context context, Object data, RequestExecutor executor);
}
