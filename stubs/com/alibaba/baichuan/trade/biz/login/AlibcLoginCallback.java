// Stand-in for the Taobao sign-in and trade SDK (served by no registry): the answer of a sign-in or sign-out.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int loginResult, String openId, String nickname);

    void onFailure(int code, String msg);
}
