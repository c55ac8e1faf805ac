/*
 * Receives the WebView's back-button outcome as one boolean.
 */
package com.dradalio.duo.interfaces;

/**
 * WebView返回监听，isBack为false时关闭页面
 */
public interface JddWebViewBackListener {
    void onBackClick(boolean isBack);
}
