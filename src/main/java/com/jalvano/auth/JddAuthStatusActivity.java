/*
 * Shows the outcome of an identity-verification submission and, for a repeated application, lets
 * the user resubmit. initData reads the status code, retry text and risk token from the launching
 * intent, then picks the icon, title, texts and button visibility for that status. In the repeat
 * state the action button disables itself and asks for a GPS fix. It then posts the location,
 * device details and risk token. A successful reply switches pageStatus to success, so the same
 * button afterwards closes the page. The back key is swallowed in every state except repeat.
 */
package com.jalvano.auth;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.http.TRequestCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 认证成功、重复申请、认证失败使用的页面 <br/>
 */
public class JddAuthStatusActivity extends JddBaseActivity {
    /**
     * Status codes expected in the "authPageStatus" intent extra; any other value matches no case
     * in initData, leaving the layout's own defaults on screen.
     */
    public static final int PAGE_STATUS_NONE = 0;
    public static final int PAGE_STATUS_SUCCESS = 1;
    public static final int PAGE_STATUS_FAIL = 2;
    public static final int PAGE_STATUS_REFUSE = 3;
    public static final int PAGE_STATUS_REPEAT = 4;
    /**
     * Drives both click handling and back-key blocking; at runtime it only changes from the repeat
     * state to the success state after a resubmission.
     */
    private int pageStatus;
    /**
     * Text substituted into the refuse-delay message; it is only read for PAGE_STATUS_REFUSE.
     */
    private String retryData;
    /**
     * Sent with the resubmission, where a null value is replaced by an empty string.
     */
    private String riskToken;

    private ImageView mIvAuthStatus;
    private TextView mTvAuthStatusMain, mTvAuthStatusSub;
    private TextView mBtnAuthStatusYes, mTvCheckAuthState;

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_auth_status;
    }

    @Override
    protected void initView() {
        // The back control is hidden, matching dispatchKeyEvent, which swallows the back key
        // outside the repeat state.
        showBack(View.GONE);
        mIvAuthStatus = $(R.id.iv_auth_status);
        mTvAuthStatusMain = $(R.id.tv_auth_status_main);
        mTvAuthStatusSub = $(R.id.tv_auth_status_sub);
        mBtnAuthStatusYes = $(R.id.btn_auth_status_yes);
        mTvCheckAuthState = $(R.id.tv_check_auth_state);

        // Both listeners route into onClick, which tells the two views apart by id.
        mBtnAuthStatusYes.setOnClickListener(this);
        mTvCheckAuthState.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to PAGE_STATUS_NONE, which is shown as a generic failure
        // page.
        pageStatus = intent.getIntExtra("authPageStatus", PAGE_STATUS_NONE);
        retryData = intent.getStringExtra("retryData");
        riskToken = intent.getStringExtra("riskToken");

        switch (pageStatus) {
            case PAGE_STATUS_SUCCESS:// 认证成功状态
                backWithTitle(getString(R.string.auth_success_title));
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_success);
                mBtnAuthStatusYes.setText("返回首页");

                mTvAuthStatusMain.setText("恭喜您，认证信息已提交成功");
                mTvAuthStatusSub.setText("您的认证信息已提交，我们审核后会将认证结果以短信方式通知您，请注意查收哦～");
                // Only the success state reveals the check-progress link; other states leave its
                // visibility as laid out.
                mTvCheckAuthState.setVisibility(View.VISIBLE);
                break;
            case PAGE_STATUS_NONE:// 默认认证失败
                backWithTitle(getString(R.string.auth_fail_title));
                // Failure states other than repeat hide the action button, so onClick only ever
                // sees it in the repeat or success state.
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);

                mTvAuthStatusMain.setText(R.string.auth_fail_default_tips);
                mTvAuthStatusSub.setText(R.string.auth_fail_default_des);
                break;
            case PAGE_STATUS_FAIL:// 认证失败状态
                backWithTitle(getString(R.string.auth_fail_title));
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);

                mTvAuthStatusMain.setText(R.string.get_quota_fail);
                mTvAuthStatusSub.setText(R.string.auth_fail_only);
                break;
            case PAGE_STATUS_REFUSE:// 认证失败状态（被拒，需延迟重新提交）
                backWithTitle(getString(R.string.auth_fail_title));
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);

                mTvAuthStatusMain.setText(R.string.get_quota_fail);
                // The refuse template is filled with retryData through %s; a null retryData prints
                // as "null" in the message.
                mTvAuthStatusSub.setText(String.format(
                        getString(R.string.auth_fail_recommit_refuse_delay), retryData));
                break;
            case PAGE_STATUS_REPEAT:// 认证失败状态（重复申请）
                backWithTitle(getString(R.string.auth_fail_title));
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);

                // Only the repeat state keeps the action button visible with a resubmit label;
                // onClick routes it to the GPS fetch.
                mBtnAuthStatusYes.setText("重新提交");

                mTvAuthStatusMain.setText("很遗憾，获得额度失败");
                mTvAuthStatusSub.setText(R.string.auth_fail_repeat);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_auth_status_yes) {
            if (pageStatus == PAGE_STATUS_REPEAT) {
                // The button is disabled before the asynchronous location request so repeated taps
                // cannot start parallel submissions; every failure path below re-enables it.
                setCommitClickable(false);
                getGpsLocationInfo();
            } else if (pageStatus == PAGE_STATUS_SUCCESS) {
                // Both the SDK web view and its activity are null-checked before the web view is
                // resumed on that activity's UI thread.
                if (JddManager.getInstance().getWebView() != null &&
                        JddManager.getInstance().getWebView().getActivity() != null) {
                    JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The web view is fetched again inside run rather than captured from
                            // the outer check.
                            JddManager.getInstance().getWebView().onResume();
                        }
                    });
                }
                finish();
            }
        } else if (vId == R.id.tv_check_auth_state) {
            // Opening the credit wallet page and finishing this one keeps the status page out of
            // the back stack.
            JddManager.getInstance().openCreditWalletPage(this);
            finish();
        }
    }

    /**
     * 获取GPS定位信息
     */
    private void getGpsLocationInfo() {
        // The callback receives a success flag and a JSON string of location fields.
        JddManager.getInstance().startGetLocationMsg(jzContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean success, String gpsData) {
                // success false means no location was obtained: re-enable the button and show
                // a toast without submitting.
                if (success) {
                    // Malformed JSON only logs and re-enables the button; no message is shown to
                    // the user.
                    try {
                        JSONObject gpsJSON = new JSONObject(gpsData);
                        // optString yields an empty string for a missing key, so absent fields are
                        // submitted as empty values rather than failing.
                        String gpsLatitude = gpsJSON.optString("gpsLatitude");
                        String gpsLongitude = gpsJSON.optString("gpsLongitude");
                        String gpsProvince = gpsJSON.optString("gpsProvince");
                        String gpsCity = gpsJSON.optString("gpsCity");
                        String gpsDistrict = gpsJSON.optString("gpsDistrict");
                        String gpsAddress = gpsJSON.optString("gpsAddress");
                        repeatAuth(gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict,
                                gpsAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setCommitClickable(true);
                    }
                } else {
                    setCommitClickable(true);
                    ToastHelper.getInstance(jzContext).showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");
                }
            }
        });
    }

    /**
     * 参数说明：                              <br>
     * productLine ： 产品线，固定为auth         <br>
     * type ： 约定固定值，1                    <br>
     * gpsAddress：定位获取的地址               <br>
     * gpsProvince：定位获取的省                <br>
     * gpsCity：定位获取的城市                  <br>
     * gpsDistrict：定位获取的地区              <br>
     * gpsLat：定位获取的纬度                   <br>
     * gpsLng：定位获取的经度                   <br>
     * deviceBrand ：手机品牌                    <br>
     * BlackBox ：设备指纹                       <br>
     * xyToken ：传空                            <br>
     * deviceMAC ：手机MAC地址                  <br>
     * deviceSIM ：手机SIM卡序列号               <br>
     * riskToken ：风控token                    <br>
     */
    private void repeatAuth(String gpsLat, String gpsLng, String gpsProvince, String gpsCity
            , String gpsDistrict, String gpsAddress) {
        // LinkedHashMap keeps the fields in insertion order when handed to JddJsonUtil.getParams.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("productLine", "auth");
        params.put("type", "1");
        params.put("gpsAddress", gpsAddress);
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsLat", gpsLat);
        params.put("gpsLng", gpsLng);
        params.put("deviceBrand", AppUtils.getDeviceBrand());
        params.put("BlackBox", JddManager.getInstance().getFMBlackBox(jzContext));
        params.put("xyToken", "");
        params.put("deviceMAC", AppUtils.getAdresseMAC(jzContext));
        params.put("deviceSIM", AppUtils.getSimID(jzContext));
        params.put("riskToken", StringUtils.getEmptyValue(riskToken, ""));
        // The button is re-enabled in the callback whatever the outcome; a failure only shows the
        // server message.
        requestData("juziAuth/authSave/confirmRepeatAuth", "提交中...",
                JddJsonUtil.getParams(params).toString(), new TRequestCallBack() {
                    @Override
                    public void callback(
                            JSONObject json, JSONArray jsons, String message, boolean success) {
                        setCommitClickable(true);
                        if (success) {
                            // On success the page turns into the success state in place: the image
                            // and texts change, and the relabelled button now takes the success
                            // branch in onClick. From then on the back key is blocked, because
                            // pageStatus is no longer repeat.
                            pageStatus = PAGE_STATUS_SUCCESS;
                            mIvAuthStatus.setImageResource(R.drawable.jdd_common_success);
                            mTvAuthStatusMain.setText("激活额度申请已提交");
                            mTvAuthStatusSub.setText(getString(R.string.auth_success_tips));
                            mBtnAuthStatusYes.setText("知道了");
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    private void setCommitClickable(boolean clickable) {
        // The null check lets this run even if initView has not bound the button.
        if (mBtnAuthStatusYes != null) {
            mBtnAuthStatusYes.setClickable(clickable);
        }
    }

    /**
     * 重复申请状态下返回键正常可用，其余状态屏蔽返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In the repeat state every key event, including back, passes through untouched.
        if (pageStatus == PAGE_STATUS_REPEAT) return super.dispatchKeyEvent(event);
        // Only the back key's down event is consumed; its up event and all other keys still reach
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
