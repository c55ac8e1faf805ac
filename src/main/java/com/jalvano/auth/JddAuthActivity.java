/*
 * Hosts the face verification step. initData places a JddFaceFragment in the container and, when
 * no name or ID number is stored, asks the host to complete the identity details. While open, the
 * page listens on EventBus, and a SPEED_AUTH_TAB_CHANGE event replaces it with
 * JddAuthStatusActivity in its success state.
 */
package com.jalvano.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.R;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description 认证页面，承载人脸识别（最后一步）
 */
public class JddAuthActivity extends JddBaseActivity {

    public static void startJddAuthActivity(Activity activity, String userName) {
        Intent intent = new Intent(activity, JddAuthActivity.class);
        intent.putExtra("userName", userName);
        AnimUtils.toLeftAnim(activity, intent);
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_auth;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, and the two must stay paired, since
        // EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // false selects the face verification title rather than the failure title.
        initPageResultOrAuthDatas(false);
        // 没有jsonData时传""：JddFaceFragment对非JSON文本保持未认证页面
        Bundle arguments = new Bundle();
        // A null or empty extra becomes "".
        arguments.putString("jsonData", StringUtils.getEmptyValue(intent.getStringExtra("jsonData"), ""));
        JddFaceFragment faceFragment = new JddFaceFragment();
        faceFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.auth_fragment_container, faceFragment).commit();

        // 未保存姓名或身份证号时由宿主完善身份信息
        if ((StringUtils.isEmpty(PreferManager.getString("realName"))
                || StringUtils.isEmpty(PreferManager.getString("idCardNum")))
                && JddManager.getInstance().getJddInterface() != null) {
            // The two keys checked above are the ones JddPerfectIDCardActivity writes on submit.
            JddManager.getInstance().getJddInterface().completeIdentityAuth();
        }
    }

    /**
     * @param failPage 是否为认证失败页面
     */
    public void initPageResultOrAuthDatas(boolean failPage) {
        backWithTitle(getString(failPage ? R.string.auth_fail_title : R.string.jdd_auth_face_title));
    }

    /**
     * 人脸识别为最后一步，完成后进入认证成功页面
     */
    @Subscribe
    public void onEvent(UpdateType type) {
        // Other event types are ignored.
        if (type == UpdateType.SPEED_AUTH_TAB_CHANGE) {
            Intent intent = new Intent(this, JddAuthStatusActivity.class);
            intent.putExtra("authPageStatus", JddAuthStatusActivity.PAGE_STATUS_SUCCESS);
            AnimUtils.toLeftAnim(this, intent);
            // Finishing after starting the status screen removes this page from the back stack, so
            // pressing back does not return to face verification.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a destroyed Activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
