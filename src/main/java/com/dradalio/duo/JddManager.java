/*
 * Acts as a single shared entry point that sets up the embedded H5 pages, keeps their state, and
 * runs the account, location and customer-service requests that go with them. init must run first:
 * it stores the context, sets up the HTTP and preference helpers, records screen size and starts
 * the risk SDK, and it fixes domain and mUrl. Every page-opening method works the same way: setUrl
 * turns a relative path into a full address under domain, then JddWebViewActivity is started. That
 * activity registers its JddWebView here, and the request callbacks later refresh it through
 * getInstance().getWebView(). User info is kept in preferences under "user_info":
 * initUserAuthorize writes it, and clearUserInfo and getUdeskSign read it.
 */
package com.dradalio.duo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.http.utils.HttpUtils;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.permission.PermissionHelper;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.LocationUtils;
import com.dradalio.duo.utils.RASUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ToastHelper;
import com.dradalio.duo.view.JddWebView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JddManager {
    private static final String TAG = "JddManager";
    /**
     * Callbacks supplied by the host app. They provide its location and login data and open
     * customer service. Each method that uses it checks it for null first and skips that work when
     * it is unset.
     */
    private JddInterface mJddInterface;
    /**
     * Helper created on each device-location lookup in returnLocationInfo. It stays null until the
     * first lookup, and also while the host app's own location is being used.
     */
    private LocationUtils mLocationUtils;

    /**
     * 初始化相关参数
     */
    private Context jzContext;

    /**
     * host
     */
    private String domain;

    /**
     * Full address of the page to open next. init sets it first, and setUrl replaces it before
     * every jump.
     */
    private String mUrl;

    /**
     * WebView容器
     */
    private JddWebView mWebView;

    /**
     * Called by JddWebViewActivity.initData, so the field points at the most recently created
     * page. It stays null until a page has been shown.
     */
    public void setWebView(JddWebView mWebView) {
        this.mWebView = mWebView;
    }

    public JddWebView getWebView() {
        return mWebView;
    }

    /**
     * 商品订单数据
     */
    private String productOrderData;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile JddManager jzDuoManager;

    /**
     * 自身
     *
     * @return 返回JddManager
     */
    public static JddManager getInstance() {
        // The first check avoids locking once the instance exists. The second check inside the
        // lock stops two threads from each creating one.
        if (jzDuoManager == null) {
            synchronized (JddManager.class) {
                if (jzDuoManager == null) {
                    jzDuoManager = new JddManager();
                }
            }
        }
        return jzDuoManager;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private JddManager() {
    }

    /**
     * 启动JddWebViewActivity界面
     *
     * @param context 上下文
     */
    public void startJddWebViewActivity(Context context) {
        // The intent carries no URL. The page address is whatever mUrl holds at this moment, so
        // setUrl must be called before this.
        Intent intent = new Intent(context, JddWebViewActivity.class);
        AnimUtils.toLeftAnim(context, intent);
    }

    /**
     * 初始化结果中调用JddManager的方法进行初始换
     *
     * @param context 上下文
     * @param url     第三方测nH5地址，如果为null或"",则自动拉H5地址，否则就用第三方配置的地址
     * @param env     环境变量
     */
    public void init(Context context, String url, Domain.ENVIRONMENT env) {
        // The context is stored first because initThirdChannelId and initFMAgent read jzContext.
        // PreferManager is set up before initScreenSize because that method writes to it.
        jzContext = context;
        HttpUtils.initAsyncHttp(context);
        PreferManager.init(context);
        initScreenSize(context);
        initThirdChannelId();
        initFMAgent(env);
        // A null, empty or non-http url lets Domain build the host. For example, a null url in an
        // environment whose host resolves to H gives domain "H/" and mUrl
        // "H/webapp/main/index.html". The http test also accepts https addresses.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            domain = Domain.getDomainUrl(env.getValue(), url) + "/";
            mUrl = domain + "webapp/main/index.html";
        } else {
            // A full URL is used as the page as is, and the domain is cut out of it. If the
            // default host is not found, the domain is the URL's scheme and host.
            mUrl = url;
            setJddDefaultHost(env);
        }


    }

    /**
     * RELEASE selects the production environment and every other value selects the sandbox. If
     * init fails, the stack trace is printed and init carries on.
     */
    private void initFMAgent(Domain.ENVIRONMENT env) {
        try {
            FMAgent.init(jzContext,
                    env == Domain.ENVIRONMENT.RELEASE ? FMAgent.ENV_PRODUCTION : FMAgent.ENV_SANDBOX);
        } catch (FMException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕宽高
     */
    private void initScreenSize(Context context) {
        //获取屏幕默认宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //保存宽高
        PreferManager.setInt("screen_width", dm.widthPixels);
        // Readers must use these exact keys: "screen_width" for width, but "jdd_screen_height" for
        // height.
        PreferManager.setInt("jdd_screen_height", dm.heightPixels);
    }

    /**
     * Set true only when the manifest has the map API key entry but it is missing or empty. It
     * stays false when there is no meta-data bundle or the package lookup fails.
     */
    private boolean isGetThirdLocationInfo;

    private void initThirdChannelId() {
        try {
            PackageManager pm = jzContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(jzContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                return;
            }
            // The value is read with "" as its default, so a missing entry and an empty one are
            // treated the same.
            String thirdChannelName = "com.amap.api.v2.apikey";
            String metaData = appInfo.metaData.getString(thirdChannelName, "");
            isGetThirdLocationInfo = StringUtils.isEmpty(metaData);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setJddInterface(JddInterface mJddInterface) {
        this.mJddInterface = mJddInterface;
    }

    public JddInterface getJddInterface() {
        return mJddInterface;
    }

    /**
     * 居易得Act调用，用户登录成功后通知H5获取用户信息
     */
    public void jddWebViewGetUserInfo() {
        // Needs a registered web view. setUserInfoData checks for one before calling this.
        mWebView.getUserInfo();
    }

    /**
     * 获取定位信息
     *
     * @return 定位信息
     */
    public LocationUtils getLocationUtils() {
        return mLocationUtils;
    }

    /**
     * 获取域名
     *
     * @return String
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取Url
     *
     * @return String
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 居易得内部使用，用于跳转页面
     *
     * @param url url
     */
    public void setUrl(String url) {
        // Empty values and absolute http(s) addresses are stored unchanged. Anything else is
        // appended to domain, so "webapp/user/my.html" with domain "D/" becomes
        // "D/webapp/user/my.html". The path must not start with "/", because domain already ends
        // with one.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            mUrl = url;
        } else {
            mUrl = getDomain() + url;
        }
    }

    /**
     * 退出居易得
     */
    public void exitSdk() {
        if (mWebView != null) {
            mWebView.exitSdk();
        }
    }

    /**
     * 保存第三方用户信息
     *
     * @param userInfoData 第三方用户信息
     */
    public void setUserInfoData(String userInfoData) {
        // The info is saved before the page is told about it, so the page finds the new value when
        // it reads it. Without a page, it is only saved.
        PreferManager.setString("user_info", userInfoData);
        if (getWebView() != null) {
            jddWebViewGetUserInfo();
        }
    }

    public String getUserInfoData() {
        return PreferManager.getString("user_info", "");
    }


    /**
     * 获取Udesk签名
     */
    public void getUdeskSign(final Context mContext) {
        Log.i(TAG, "获取Udesk签名");
        // An empty domain means init has not run, so there is no host to send the request to.
        if (TextUtils.isEmpty(getDomain())) {
            return;
        }
        AsyncRequest.post()
                .url(AppUtils.appendUrl("api/app/udesk/getSign"))
                .addJsonRquestDatas(new JSONObject().toString())
                .build()
                .execute(new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject response, String responseMessage, boolean isSuccess) {
                        if (isSuccess) {
                            // The three signature fields and the stored user info are passed to
                            // the host app, which opens the chat. On failure, the server's message
                            // is shown instead.
                            JSONObject jsonData = response.optJSONObject("data");
                            String sign = jsonData.optString("sign");
                            String timestamp = jsonData.optString("timestamp");
                            String euid = jsonData.optString("euid");
                            if (mJddInterface != null) {
                                String userInfo = getUserInfoData();
                                mJddInterface.openKefu(mContext, euid, sign, timestamp, userInfo);
                            }
                        } else {
                            ToastHelper.getInstance(mContext).showToast(responseMessage);
                        }
                    }
                });
    }

    /**
     * 获取gps信息
     *
     * @param mContext          mContext
     * @param callBackInterface gps信息返回
     */
    public void startGetLocationMsg(final Context mContext, final GpsLocationCallBackInterface callBackInterface) {
        // 申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request runs below KITKAT (19) and from M (23) upward. For example,
            // API 21 skips straight to the lookup, while API 26 asks first.
            PermissionHelper.requestPermissionLocation(mContext, new PermissionHelper.PermissionGrantedAndDeniedCallback() {
                @Override
                public void granted(List<String> permissions) {
                    returnLocationInfo(mContext, callBackInterface);
                }

                @Override
                public void denied(List<String> permissions) {
                    if (callBackInterface != null) {
                        // A denial is reported as failure with an empty payload.
                        callBackInterface.callback(false, "");
                    }
                }
            });
        } else {
            returnLocationInfo(mContext, callBackInterface);
        }

    }

    /**
     * 返回地址信息
     *
     * @param mContext          mContext
     * @param callBackInterface 地址信息回调接口
     */
    private void returnLocationInfo(Context mContext, final GpsLocationCallBackInterface callBackInterface) {
        // The host app's location is used when the flag is set or when the host already has a
        // non-empty value. When the flag is set but the host value is empty, the callback gets
        // false and "", and no device lookup is made.
        if (mJddInterface != null && (isGetThirdLocationInfo
                || !StringUtils.isEmpty(mJddInterface.getGpsLocationInfo()))) {
            String lbsGpsAddress = mJddInterface.getGpsLocationInfo();
            callBackInterface.callback(!StringUtils.isEmpty(lbsGpsAddress), lbsGpsAddress);
        } else {
            // Each lookup replaces the previous helper, and the result is handed straight to the
            // caller's callback.
            mLocationUtils = new LocationUtils(mContext, new LocationUtils.LocationResult() {
                @Override
                public void getLocationResult(boolean isSuccess, String msg) {
                    callBackInterface.callback(isSuccess, msg);
                }
            });
            if (mLocationUtils != null) {
                mLocationUtils.startLocation();
            }
        }
    }

    /**
     * 重提申请
     */
    public void repeatCommitAuth(final Context mContext, final String jsonData) {
        // Gets the location first (asking for permission where needed) and only resubmits once a
        // location arrives.
        startGetLocationMsg(mContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean success, String gpsData) {
                if (success) {
                    try {
                        // The payload must be a JSON object with the gps* keys. If parsing fails,
                        // the stack trace is printed and nothing is sent or shown.
                        JSONObject gpsJson = new JSONObject(gpsData);
                        String gpsLatitude = gpsJson.optString("gpsLatitude");
                        String gpsLongitude = gpsJson.optString("gpsLongitude");
                        String gpsProvince = gpsJson.optString("gpsProvince");
                        String gpsCity = gpsJson.optString("gpsCity");
                        String gpsDistrict = gpsJson.optString("gpsDistrict");
                        String gpsAddress = gpsJson.optString("gpsAddress");
                        repeatAuth(mContext, gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress, jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper toastHelper = ToastHelper.getInstance(mContext);
                    toastHelper.showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");
                }
            }
        });
    }

    /**
     * 重提申请
     *
     * @param latitude     纬度
     * @param longitude    经度
     * @param gpsProvince  省
     * @param gpsCity      市
     * @param gpsDistrict  区
     * @param gpsAddress   具体地址信息
     * @param jsonMsgStr   Json
     * @param mContext     mContext
     */
    private void repeatAuth(final Context mContext, String latitude, String longitude, String gpsProvince, String gpsCity, String gpsDistrict, String gpsAddress, String jsonMsgStr) {
        // riskToken is taken from the optional caller JSON. If the JSON is missing or cannot be
        // parsed, the field is sent as "".
        String riskToken = "";
        if (!StringUtils.isEmpty(jsonMsgStr)) {
            try {
                JSONObject json = new JSONObject(jsonMsgStr);
                riskToken = json.optString("riskToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The dialog is shown before the request and closed in its callback whatever the outcome.
        final JddLoadingDialog loadingDialog = new JddLoadingDialog(mContext);
        loadingDialog.showDialog("提交中...");
        // A LinkedHashMap keeps the keys in insertion order when JddJsonUtil builds the body.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("productLine", "auth");
        params.put("type", "1");
        params.put("gpsAddress", gpsAddress);
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsLat", latitude);
        params.put("gpsLng", longitude);
        params.put("deviceBrand", AppUtils.getDeviceBrand());
        // The device fingerprint token comes from the risk SDK, the same way getFMBlackBox gets
        // it.
        params.put("BlackBox", JddManager.getInstance().getFMBlackBox(mContext));
        params.put("xyToken", "");
        params.put("deviceMAC", AppUtils.getAdresseMAC(mContext));
        params.put("deviceSIM", AppUtils.getSimID(mContext));
        params.put("riskToken", riskToken);
        JSONObject jsonParams = JddJsonUtil.getParams(params);
        AsyncRequest.post()
                .url(AppUtils.appendUrl("juziAuth/authSave/confirmRepeatAuth"))
                .addJsonRquestDatas(jsonParams.toString())
                .build()
                .execute(new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject response, String responseMessage, boolean isSuccess) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (isSuccess) {
                            // On success the page is refreshed through onResume, posted to its
                            // activity's UI thread. This only happens if a page with an activity
                            // is registered.
                            if (JddManager.getInstance().getWebView() != null &&
                                    JddManager.getInstance().getWebView().getActivity() != null) {
                                JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "重提成功");
                                        JddManager.getInstance().getWebView().onResume();
                                    }
                                });
                            }
                        } else {
                            ToastHelper.getInstance(mContext).showToast(responseMessage);
                        }

                    }
                });
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        Log.i(TAG, "清除用户信息");
        // Both guards return silently. A logout is only sent when there is a stored session and
        // init has set a host.
        String userInfoStr = getUserInfoData();
        if (TextUtils.isEmpty(userInfoStr)) {
            return;
        }
        if (TextUtils.isEmpty(getDomain())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(userInfoStr);
            Map<String, Object> params = new LinkedHashMap<>();
            // Uses the "token" key that initUserAuthorize writes into the stored user info.
            params.put("Authorization", jsonObject.optString("token"));
            JSONObject jsonParams = JddJsonUtil.getParams(params);
            AsyncRequest.post()
                    .url(AppUtils.appendUrl("api/app/auth/dologout"))
                    .addJsonRquestDatas(jsonParams.toString())
                    .build()
                    .execute(new TRequestRawCallBack() {
                        @Override
                        public void callback(JSONObject response, String responseMessage, boolean isSuccess) {
                            if (isSuccess) {
                                // Stored preferences are cleared only after the server confirms
                                // the logout. On failure they stay and the server message is
                                // shown.
                                PreferManager.removeAll();
                            } else {
                                ToastHelper.getInstance(jzContext).showToast(responseMessage);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化用户授权
     */
    public void initUserAuthorize() {
        Log.i(TAG, "用户授权开始");
        // Nothing is sent unless the host app is set and returns non-empty login JSON.
        if (mJddInterface == null) {
            return;
        }
        String userAuthInfo = mJddInterface.initUserInfo();
        if (TextUtils.isEmpty(userAuthInfo)) {
            return;
        }
        JSONObject userInfoJson = null;
        try {
            // Every key is copied with its value as a string, and "userId" is renamed
            // "channelUid". For example, {"userId":7,"name":"a"} becomes
            // {"channelUid":"7","name":"a"}.
            JSONObject jsStr = new JSONObject(userAuthInfo);
            userInfoJson = new JSONObject();
            Iterator<String> iterator = jsStr.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("userId")) {
                    userInfoJson.put("channelUid", jsStr.optString(key));
                } else {
                    userInfoJson.put(key, jsStr.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the host JSON could not be parsed at all, an empty string is encrypted and sent.
        String jsonData = userInfoJson == null ? "" : userInfoJson.toString();
        // The body is the RSA-encrypted text, not plain JSON.
        String encryptJsonData = RASUtil.buildRSAEncryptByBublicKey(jsonData);
        Log.i(TAG, "用户授权开始请求");
        AsyncRequest.post()
                .url(AppUtils.appendUrl("api/app/auth/appdologinencrypt"))
                .addJsonRquestDatas(encryptJsonData)
                .build()
                .execute(new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject response, String responseMessage, boolean isSuccess) {
                        if (isSuccess) {
                            JSONObject jsonData = response.optJSONObject("data");
                            if (jsonData != null) {
                                String accessToken = jsonData.optString("accessToken");
                                String userPhone = jsonData.optString("mobile");
                                String jzsdkUserId = jsonData.optString("id");
                                String channelId = jsonData.optString("channelId");
                                String channelUid = jsonData.optString("channelUid");
                                // The server's user id and phone are stored under their own keys
                                // as well as inside the combined user info below.
                                PreferManager.setString("jzsdk_user_id", jzsdkUserId);
                                PreferManager.setString("user_phone", userPhone);
                                Map<String, Object> params = new LinkedHashMap<String, Object>();
                                params.put("token", accessToken);
                                params.put("phone", userPhone);
                                params.put("userId", jzsdkUserId);
                                params.put("channel", channelId);
                                params.put("channelUid", channelUid);
                                params.put("imei", AppUtils.getIMEI(jzContext));
                                // These version values must stay in step with the string returned
                                // by getVersionNameAndCode.
                                params.put("versionCode", "35");
                                params.put("versionName", "1.5.5");
                                params.put("source", "android");
                                params.put("blackbox", FMAgent.onEvent(jzContext));
                                JSONObject jsonParams = JddJsonUtil.getParams(params);
                                // Going through setUserInfoData saves the info and, when a page
                                // exists, asks it to fetch the info again.
                                JddManager.getInstance().setUserInfoData(jsonParams.toString());
                                Log.i(TAG, "用户授权结果1");
                                if (JddManager.getInstance().getWebView() != null && JddManager.getInstance().getWebView().getActivity() != null) {
                                    JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i(TAG, "用户授权成功");
                                            JddManager.getInstance().getWebView().onResume();
                                        }
                                    });
                                }

                            }
                        } else {
                            ToastHelper.getInstance(jzContext).showToast(responseMessage);
                        }

                    }
                });
    }


    /***
     * 获取AppVersionName和AppVersionCode
     * @return
     */
    public String getVersionNameAndCode() {
        // Holds the same name and code that initUserAuthorize sends as versionName and
        // versionCode.
        return "VersionName_1.5.5_VersionCode_35";
    }


    public void setProductOrderData(String productOrderData) {
        this.productOrderData = productOrderData;
    }

    public String getProductOrderData() {
        return productOrderData;
    }


    /**
     * 根据设置的URL截取H5默认的域名
     *
     * @param env
     */
    private void setJddDefaultHost(Domain.ENVIRONMENT env) {
        // Only init calls this, and only after setting mUrl to an http address, so the guard
        // covers an empty value.
        if (StringUtils.isEmpty(this.mUrl)) {
            return;
        }
        String domain_str;
        if (env == Domain.ENVIRONMENT.RELEASE) {
            domain_str = "release-host.example";
        } else {
            domain_str = "test-host.example";
        }
        int index = mUrl.indexOf(domain_str);
        if (index == -1) {
            Uri uri = Uri.parse(mUrl);
            this.domain = uri.getScheme() + "://" + uri.getAuthority() + "/";
            return;
        }
        this.domain = mUrl.substring(0, index + domain_str.length()) + "/";
    }

    public String getFMBlackBox(Context context) {
        // Each call gets a fresh fingerprint token from the risk SDK, which must have been set up
        // by init.
        return FMAgent.onEvent(context);
    }

    //***************************************************************************
    //********************************** 跳转功能列表 ***************************
    //***************************************************************************

    /**
     * 商城主页
     *
     * @param context
     */
    public void openMallPage(Context context) {
        // Uses the same path init uses for its default page.
        setUrl("webapp/main/index.html");
        startJddWebViewActivity(context);
    }


    /**
     * 打开借款主页面
     *
     * @param context
     */
    public void openLoanPage(Context context) {
        // Loan pages live under the "borrowMoney/" prefix, and shop and user pages do not.
        setUrl("borrowMoney/webapp/main/index.html");
        startJddWebViewActivity(context);
    }


    /**
     * 进入商品類別/一級二級導航
     *
     * @param context
     * @param categoryId 商品類別id
     */
    public void openProductCategoryPage(Context context, String categoryId) {
        // The id is appended as given. "12" becomes "webapp/main/category.html?categoryId=12"
        // under domain.
        setUrl("webapp/main/category.html?categoryId=" + categoryId);
        startJddWebViewActivity(context);
    }

    /**
     * 跳抓訂單列表頁
     *
     * @param context
     * @param stateId 訂單狀態
     */
    public void openOrderListPage(Context context, int stateId) {
        // The int is turned into text, so stateId 2 gives "webapp/user/order.html?stateId=2".
        setUrl("webapp/user/order.html?stateId=" + stateId);
        startJddWebViewActivity(context);
    }

    /**
     * 跳抓(抵用券列表页)
     *
     * @param context
     */
    public void openCouponPage(Context context) {
        setUrl("webapp/user/coupon.html");
        startJddWebViewActivity(context);
    }


    /**
     * 跳抓(我的主頁)
     *
     * @param context
     */
    public void openMinePage(Context context) {
        setUrl("webapp/user/my.html");
        startJddWebViewActivity(context);
    }


    /**
     * 额度钱包页面
     *
     * @param context
     */
    public void openCreditWalletPage(Context context) {
        setUrl("borrowMoney/webapp/user/credit-box.html");
        startJddWebViewActivity(context);
    }


    /**
     * 账单管理页面
     *
     * @param context
     */
    public void openBillPage(Context context) {
        setUrl("borrowMoney/webapp/user/my-bill.html");
        startJddWebViewActivity(context);
    }

    /**
     * 信用付页面
     *
     * @param context
     */
    public void openCreditPayPage(Context context) {
        setUrl("borrowMoney/webapp/jzPay/jdd-choice.html");
        startJddWebViewActivity(context);
    }

    /**
     * 进入商品詳情頁
     *
     * @param context
     * @param productId 商品的id
     */
    public void openProductDetailPage(Context context, String productId) {
        setUrl("webapp/main/detail.html?productId=" + productId);
        startJddWebViewActivity(context);
    }

    /**
     * 我的收藏页面
     *
     * @param context
     */
    public void openProductCollectPage(Context context) {
        setUrl("webapp/user/collect.html");
        startJddWebViewActivity(context);
    }

    /**
     * 售後服務页面
     *
     * @param context
     */
    public void openSaleAfterPage(Context context) {
        setUrl("webapp/sale_after/apply_list.html");
        startJddWebViewActivity(context);
    }

    /**
     * 我的收货地址页面
     *
     * @param context
     */
    public void openProductAddressPage(Context context) {
        setUrl("webapp/user/addr_list.html");
        startJddWebViewActivity(context);
    }


}
