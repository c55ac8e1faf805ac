package com.dradalio.duo.updatetype;

/**
 * EventBus事件类型
 */
public enum UpdateType {
    /**
     * 认证步骤完成，切换到下一步
     */
    SPEED_AUTH_TAB_CHANGE
}
