package com.dradalio.duo.component.permission;

/**
 * 说明弹框之后继续或取消权限申请
 */
public interface RequestExecutor {
    /** 继续申请 */
    void execute();

    /** 取消申请，按拒绝回调 */
    void cancel();
}
