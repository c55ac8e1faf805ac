/*
 * Hosts the H5 pages in a JddWebView and passes activity events on to it. initData sets up the
 * view, links its back listener and activity, and registers it with JddManager, so the manager's
 * later calls reach this page. The back key goes through three paths: onKeyDown consumes it while
 * the page shields back, onBackPressed lets the page handle it first, and onBackClick closes the
 * screen when the page asks.
 */
package com.dradalio.duo;

import android.content.Intent;
import android.view.KeyEvent;

import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.interfaces.JddWebViewBackListener;
import com.dradalio.duo.view.JddWebView;

public class JddWebViewActivity extends JddBaseActivity implements JddWebViewBackListener {
    private JddWebView mWebView;
    private boolean isBack = true;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_resource_webview;
    }

    @Override
    protected void initView() {
        mWebView = $(R.id.jdd_web_view);
    }

    @Override
    protected void initData() {
        // Relies on initView having already found mWebView. Registration comes last, so JddManager
        // only sees a fully set-up view.
        mWebView.initWebView(this);
        mWebView.setJddWebViewBackListener(this);
        mWebView.setActivity(this);
        JddManager.getInstance().setWebView(mWebView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 设置屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView != null) {
            // While the page shields back, the back key is consumed here before the activity
            // handles it.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.isShieldBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // The page gets the back press first. The activity closes only when the page reports that
        // it did not handle it.
        if (mWebView != null && !mWebView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is released before the activity's own teardown.
            mWebView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick(boolean isBack) {
        // Calls super directly, bypassing this class's onBackPressed, so the page does not handle
        // the same back press twice.
        if (!isBack) {
            super.onBackPressed();
        }
    }
}
