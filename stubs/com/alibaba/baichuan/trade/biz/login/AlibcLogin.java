// Stand-in for the Taobao sign-in and trade SDK (served by no registry): the sign-in. It signs in nobody: sign-in and
// sign-out answer success with an empty user.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    /** Tests only: makes showLogin answer a failure. */
    public static boolean failForTest;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (failForTest) {
            callback.onFailure(-1, "登录失败");
        } else {
            callback.onSuccess(0, "", "");
        }
    }

    public void logout(AlibcLoginCallback callback) {
        callback.onSuccess(0, "", "");
    }
}
