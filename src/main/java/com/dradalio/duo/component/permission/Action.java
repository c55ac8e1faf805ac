/*
 * Receives the outcome of a permission request, with the payload type chosen by T.
 */
package com.dradalio.duo.component.permission;

/**
 * 权限申请结果回调
 */
public interface Action<T> {
    void onAction(T data);
}
