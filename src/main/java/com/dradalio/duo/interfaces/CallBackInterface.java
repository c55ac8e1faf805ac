/*
 * Single yes/no callback; DialogHelper passes true for confirm and false for cancel.
 */
package com.dradalio.duo.interfaces;

/**
 * 通用回调
 */
public interface CallBackInterface {
    void callback(boolean success);
}
