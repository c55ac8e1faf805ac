/*
 * Supplies no-op or empty defaults for the callbacks of JddBaseInterface, so a subclass overrides
 * only the ones its page uses.
 */
package com.dradalio.duo.interfaces;

import android.content.Context;

/**
 * 附加默认实现 简单的页面不需要做的
 */
public abstract class JddInterface implements JddBaseInterface {

    @Override
    public boolean isThirdLogin() {
        // The default is to report that the login is not a third-party one.
        return false;
    }

    @Override
    public void goOrder(String data) {

    }

    @Override
    public void completeIdentityAuth() {

    }

    @Override
    public void commonResultCallBack(String extra) {

    }

    @Override
    public String getGpsLocationInfo() {
        // Returns an empty string rather than null when there is no location.
        return "";
    }

    @Override
    public String initUserInfo() {
        // As with location, returns an empty string, never null.
        return "";
    }

    @Override
    public void openUserAuth(String from) {

    }

    @Override
    public void openKefu(Context context, String euid, String sign, String timestamp, String userInfo) {

    }

    @Override
    public void goShare(String extras) {

    }

    @Override
    public void thirdPaySuccessCallBack() {

    }
}
