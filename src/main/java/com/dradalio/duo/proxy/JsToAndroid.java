/*
 * Object exposed to page JavaScript. Each method carries @JavascriptInterface so the WebView lets
 * the page call it, and each passes its arguments unchanged to the matching AgencyControll method
 * without inspecting them.
 */
package com.dradalio.duo.proxy;

import android.webkit.JavascriptInterface;

/**
 * 以 androidTools 之名加入 WebView，页面的每个调用交给 AgencyControll。
 */
public class JsToAndroid {
    /**
     * All calls go through this one controller, which decides whether they run and on which
     * thread.
     */
    private AgencyControll mAgencyControll;

    public JsToAndroid(AgencyControll agencyControll) {
        mAgencyControll = agencyControll;
    }

    /**
     * The annotation is what makes a public method callable from the page on API 17 and later.
     * These methods run on a WebView background thread, so each only hands off its arguments and
     * returns at once.
     */
    @JavascriptInterface
    public void startAuth(String data) {
        mAgencyControll.startAuth(data);
    }

    @JavascriptInterface
    public void authResubmit() {
        mAgencyControll.authResubmit();
    }

    @JavascriptInterface
    public void getProductOrderData() {
        mAgencyControll.getProductOrderData();
    }

    @JavascriptInterface
    public void refreshWebView() {
        mAgencyControll.refreshWebView();
    }

    @JavascriptInterface
    public void thirdPaySuccess(String string) {
        mAgencyControll.thirdPaySuccess(string);
    }

    @JavascriptInterface
    public void goOrder(String data) {
        mAgencyControll.goOrder(data);
    }

    @JavascriptInterface
    public void goShare(String data) {
        mAgencyControll.goShare(data);
    }

    @JavascriptInterface
    public void goLogin() {
        mAgencyControll.goLogin();
    }

    @JavascriptInterface
    public void checkContactsPermission() {
        mAgencyControll.checkContactsPermission();
    }

    @JavascriptInterface
    public void uploadAddressBook() {
        mAgencyControll.uploadAddressBook();
    }

    @JavascriptInterface
    public void repeatCommitAuth(String data) {
        mAgencyControll.repeatCommitAuth(data);
    }

    /**
     * Nothing is returned to JavaScript; any result has to reach the page some other way.
     */
    @JavascriptInterface
    public void getUserInfo() {
        mAgencyControll.getUserInfo();
    }

    @JavascriptInterface
    public void jddPaySuccess() {
        mAgencyControll.jddPaySuccess();
    }

    @JavascriptInterface
    public void addBankCardSuccess() {
        mAgencyControll.addBankCardSuccess();
    }

    @JavascriptInterface
    public void selectedBankCardSuccess() {
        mAgencyControll.selectedBankCardSuccess();
    }

    /**
     * Returns to the page immediately; the exit itself happens later on the main thread, and only
     * if the page is still alive.
     */
    @JavascriptInterface
    public void exitSdk() {
        mAgencyControll.exitSdk();
    }

    @JavascriptInterface
    public void setPayUrl(String message) {
        mAgencyControll.setPayUrl(message);
    }

    /**
     * Returns void, so the location is not handed back as a return value to the calling script.
     */
    @JavascriptInterface
    public void getLocationInfo() {
        mAgencyControll.getLocationInfo();
    }

    @JavascriptInterface
    public void setWebTitleAppearance(String message) {
        mAgencyControll.setWebTitleAppearance(message);
    }

    @JavascriptInterface
    public void openUdesk() {
        mAgencyControll.openUdesk();
    }

    @JavascriptInterface
    public void sdkShowLog(String status) {
        mAgencyControll.sdkShowLog(status);
    }

    @JavascriptInterface
    public void callServicePhone(String status) {
        mAgencyControll.callServicePhone(status);
    }

    @JavascriptInterface
    public void setCommonResult(String status) {
        mAgencyControll.setCommonResult(status);
    }

    @JavascriptInterface
    public void setCommonData(String status) {
        mAgencyControll.setCommonData(status);
    }

    @JavascriptInterface
    public void copyOrderData(String status) {
        mAgencyControll.copyOrderData(status);
    }
}
