/*
 * Sits between the JavaScript bridge and the native handler: each public method wraps its call in
 * a Runnable that execute posts through Platform to the main thread. When the Runnable runs, the
 * owning Activity or Fragment, held weakly, is checked, and the call is dropped if it is gone,
 * finishing or detached. setActivityOrFragment must be called first, because with no reference set
 * isAlive returns false and every call is discarded.
 */
package com.dradalio.duo.proxy;

import android.app.Activity;

import com.dradalio.duo.utils.Platform;

import java.lang.ref.WeakReference;

/**
 * 把页面的调用转到主线程上的 WayForH5Interface；所属的 Activity 或 Fragment 已不在时丢弃该调用。
 */
public class AgencyControll {
    /**
     * Receives calls only after the liveness check passes.
     */
    private WayForH5Interface mWayForH5Interface;
    /**
     * Weak, so a pending page call does not keep a closed screen in memory.
     */
    private WeakReference<Object> mActivityOrFragment;

    public AgencyControll(WayForH5Interface wayForH5Interface) {
        mWayForH5Interface = wayForH5Interface;
    }

    public void setActivityOrFragment(WeakReference<Object> activityOrFragment) {
        mActivityOrFragment = activityOrFragment;
    }

    private void execute(final Runnable call) {
        // Bridge methods are invoked on a WebView background thread, so the call moves to the main
        // thread before touching UI; liveness is checked when the Runnable runs, not when it is
        // posted.
        Platform.get().execute(() -> {
            if (isAlive()) {
                call.run();
            }
        });
    }

    // Activity 未结束、未销毁，或 Fragment 仍添加着且未分离
    private boolean isAlive() {
        // A reference that was never set or has been cleared yields null, which matches no branch
        // below and returns false.
        Object target = mActivityOrFragment == null ? null : mActivityOrFragment.get();
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Both the support-library and the framework Fragment types are checked, because either
        // may be registered.
        if (target instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) target;
            return fragment.isAdded() && !fragment.isDetached();
        }
        if (target instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) target;
            return fragment.isAdded() && !fragment.isDetached();
        }
        // Any other object type counts as not alive.
        return false;
    }

    public void startAuth(String data) {
        // Arguments are captured into the lambda unchanged; data reaches
        // WayForH5Interface.startAuth as the page sent it, only later and on the main thread.
        execute(() -> mWayForH5Interface.startAuth(data));
    }

    public void authResubmit() {
        execute(() -> mWayForH5Interface.authResubmit());
    }

    public void getProductOrderData() {
        execute(() -> mWayForH5Interface.getProductOrderData());
    }

    public void refreshWebView() {
        execute(() -> mWayForH5Interface.refreshWebView());
    }

    public void thirdPaySuccess(String string) {
        execute(() -> mWayForH5Interface.thirdPaySuccess(string));
    }

    public void goOrder(String data) {
        execute(() -> mWayForH5Interface.goOrder(data));
    }

    public void goShare(String data) {
        execute(() -> mWayForH5Interface.goShare(data));
    }

    public void goLogin() {
        execute(() -> mWayForH5Interface.goLogin());
    }

    public void checkContactsPermission() {
        execute(() -> mWayForH5Interface.checkContactsPermission());
    }

    public void uploadAddressBook() {
        execute(() -> mWayForH5Interface.uploadAddressBook());
    }

    public void repeatCommitAuth(String data) {
        execute(() -> mWayForH5Interface.repeatCommitAuth(data));
    }

    public void getUserInfo() {
        execute(() -> mWayForH5Interface.getUserInfo());
    }

    public void jddPaySuccess() {
        execute(() -> mWayForH5Interface.jddPaySuccess());
    }

    public void addBankCardSuccess() {
        execute(() -> mWayForH5Interface.addBankCardSuccess());
    }

    public void selectedBankCardSuccess() {
        execute(() -> mWayForH5Interface.selectedBankCardSuccess());
    }

    /**
     * exitSdk goes through the same check, so it is ignored once the page is finishing.
     */
    public void exitSdk() {
        execute(() -> mWayForH5Interface.exitSdk());
    }

    public void setPayUrl(String message) {
        execute(() -> mWayForH5Interface.setPayUrl(message));
    }

    public void getLocationInfo() {
        execute(() -> mWayForH5Interface.getLocationInfo());
    }

    public void setWebTitleAppearance(String message) {
        execute(() -> mWayForH5Interface.setWebTitleAppearance(message));
    }

    public void openUdesk() {
        execute(() -> mWayForH5Interface.openUdesk());
    }

    public void sdkShowLog(String status) {
        execute(() -> mWayForH5Interface.sdkShowLog(status));
    }

    public void callServicePhone(String status) {
        execute(() -> mWayForH5Interface.callServicePhone(status));
    }

    public void setCommonResult(String status) {
        execute(() -> mWayForH5Interface.setCommonResult(status));
    }

    public void setCommonData(String status) {
        execute(() -> mWayForH5Interface.setCommonData(status));
    }

    public void copyOrderData(String status) {
        execute(() -> mWayForH5Interface.copyOrderData(status));
    }
}
