/*
 * Native handlers for page requests, called on the main thread by AgencyControll once its liveness
 * check passes. String arguments are the raw values the page passed, and no method returns a value
 * to the page.
 */
package com.dradalio.duo.proxy;

/**
 * 页面（H5）通过 androidTools 调用的原生方法。
 */
public interface WayForH5Interface {

    /**
     * data is the page's string as received, not parsed or checked.
     */
    void startAuth(String data);

    void authResubmit();

    void getProductOrderData();

    void refreshWebView();

    void thirdPaySuccess(String string);

    void goOrder(String data);

    void goShare(String data);

    void goLogin();

    void checkContactsPermission();

    void uploadAddressBook();

    void repeatCommitAuth(String data);

    void getUserInfo();

    void jddPaySuccess();

    void addBankCardSuccess();

    void selectedBankCardSuccess();

    void exitSdk();

    void setPayUrl(String message);

    void getLocationInfo();

    void setWebTitleAppearance(String message);

    void openUdesk();

    void sdkShowLog(String status);

    void callServicePhone(String status);

    void setCommonResult(String status);

    void setCommonData(String status);

    void copyOrderData(String status);
}
