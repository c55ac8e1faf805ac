package com.dradalio.duo.interfaces;

import android.content.Context;

/**
 * 接入方需实现的接口
 */
public interface JddBaseInterface {
    /**
     * 是否第三方登录
     */
    boolean isThirdLogin();

    /**
     * 下单
     */
    void goOrder(String data);

    /**
     * 完善身份信息
     */
    void completeIdentityAuth();

    /**
     * 通用结果回调
     */
    void commonResultCallBack(String extra);

    /**
     * 接入方的定位信息（JSON）
     */
    String getGpsLocationInfo();

    /**
     * 接入方的用户信息（JSON）
     */
    String initUserInfo();

    /**
     * 打开认证
     */
    void openUserAuth(String from);

    /**
     * 打开客服
     */
    void openKefu(Context context, String euid, String sign, String timestamp, String userInfo);

    /**
     * 分享
     */
    void goShare(String extras);

    /**
     * 三方支付成功
     */
    void thirdPaySuccessCallBack();
}
