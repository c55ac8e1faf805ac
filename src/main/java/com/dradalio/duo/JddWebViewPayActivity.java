/*
 * Hosts a payment web page in a WebView and turns its navigations and JavaScript bridge calls into
 * an activity result for the caller. initView reads the "url" and "isScale" extras. initData then
 * configures the WebView, registers a JsToAndroid bridge built on an AgencyControll that holds
 * this activity weakly, and loads the URL, so initView has to run first. MyWebViewClient inspects
 * each navigation: some URLs end the flow through dealPayResult with resultType 0 or 1, and
 * wallet-app schemes are handed to external apps. The isGoToPayResult flag, set while a pay-result
 * page is shown, blocks the hardware back key; otherwise back steps through WebView history before
 * leaving.
 */
package com.dradalio.duo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.helper.DialogHelper;
import com.dradalio.duo.interfaces.CallBackInterface;
import com.dradalio.duo.proxy.AgencyControll;
import com.dradalio.duo.proxy.JsToAndroid;
import com.dradalio.duo.proxy.WayForH5Interface;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.Platform;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the WayForH5Interface target for the page bridge, so its non-empty overrides decide
 * which page requests finish, navigate or answer the page.
 */
public class JddWebViewPayActivity extends JddBaseActivity implements View.OnClickListener, WayForH5Interface {
    private String TAG = "webViewPayActivity";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String url;
    private boolean isCanScale;
    private AgencyControll mAgencyControll;
    /**
     * Given to AgencyControll so the bridge can reach this activity without keeping it alive once
     * the activity is gone.
     */
    private WeakReference<Object> mActivityOrFragment;
    /**
     * Recomputed on every navigation seen by shouldOverrideUrlLoading and read by onKeyDown; it
     * stays true until a later intercepted URL lacks the pay-result marker.
     */
    private boolean isGoToPayResult;

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    /**
     * Puts only the "url" extra, so an activity started this way has zoom off. With CLEAR_TOP, an
     * instance already in the task has the activities above it closed. The launch itself is left
     * to AnimUtils.toLeftAnim.
     */
    public static void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, JddWebViewPayActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AnimUtils.toLeftAnim(context, intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_webview;
    }

    @Override
    public void initView() {
        mProgressBar = $(R.id.web_progress_bar);
        mWebView = $(R.id.web_view);
        ImageView imgBack = $(R.id.iv_base_left);
        backWithTitle("支付");
        imgBack.setOnClickListener(this);
        // An empty or missing URL only shows a toast; initData still passes that value to loadUrl.
        url = intent.getStringExtra("url");
        isCanScale = intent.getBooleanExtra("isScale", false);
        if (TextUtils.isEmpty(url)) {
            showToast("支付链接为空");
        }
    }

    @Override
    public void initData() {
        mAgencyControll = new AgencyControll(this);
        mActivityOrFragment = new WeakReference<>(this);
        mAgencyControll.setActivityOrFragment(mActivityOrFragment);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);

        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setDomStorageEnabled(true);

        // Zoom and overview layout are turned on only when the caller passed isScale=true;
        // otherwise the WebView defaults stay.
        if (isCanScale) {
            webSetting.setSupportZoom(true); // 支持缩放
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);
            webSetting.setUseWideViewPort(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSetting.setLoadWithOverviewMode(true);
        }
        // On API 21 and above, a secure page may not load plain-HTTP subresources; below 21 this
        // call does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page script reaches native code through the global object named androidTools. The bridge
        // wraps the same AgencyControll that received this activity above.
        mWebView.addJavascriptInterface(new JsToAndroid(mAgencyControll), "androidTools");
        // Loading comes last so the clients, settings and bridge are in place before the first
        // page runs.
        mWebView.loadUrl(url);
    }

    @Override
    public void startAuth(String data) {

    }

    @Override
    public void authResubmit() {

    }

    @Override
    public void getProductOrderData() {

    }

    @Override
    public void refreshWebView() {

    }

    @Override
    public void thirdPaySuccess(String string) {

    }

    @Override
    public void goOrder(String data) {

    }

    @Override
    public void goShare(String data) {

    }

    @Override
    public void goLogin() {

    }

    @Override
    public void checkContactsPermission() {

    }

    @Override
    public void uploadAddressBook() {

    }

    @Override
    public void repeatCommitAuth(String data) {

    }

    @Override
    public void getUserInfo() {
        Log.i(TAG, "JS调用了Android的getUserInfo方法");
        // The data is read right away on the calling thread, and only the script call is posted to
        // the WebView's UI queue.
        final String userInfoData = JddManager.getInstance().getUserInfoData();
        mWebView.post(() -> {
            Log.i(TAG, "getUserInfo-->>" + userInfoData);
            // The data is pasted into the call as source text, so it must already be a valid JS
            // expression. For example, {"t":"a"} gives javascript:callbackToken({"t":"a"}).
            String jsFuncName = "javascript:callbackToken(" + userInfoData + ")";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The Runnable was posted to the WebView, so it runs on the main looper and this
                // check holds there. Before KitKat, the javascript: URL path is used instead.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    mWebView.evaluateJavascript(jsFuncName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i(TAG, value);
                        }
                    });
                }
            } else {
                mWebView.loadUrl(jsFuncName);
            }
        });
    }

    @Override
    public void jddPaySuccess() {
        // The bridge's success call reports resultType 1 and closes the page.
        dealPayResult(1);
    }


    @Override
    public void addBankCardSuccess() {
        Log.i(TAG, "JS调用了Android的addBankCardSuccess方法");
        // After a card is added, the WebView steps back one page if it has history. The goBack
        // runs through Platform's executor, and the null and history checks guard it.
        Platform.get().execute(() -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });
    }

    // 恢复主页面的WebView后关闭当前页
    @Override
    public void selectedBankCardSuccess() {
        Log.i(TAG, "JS调用了Android的selectedBankCardSuccess方法");
        // The resume of the other WebView runs on its own activity's thread and only if both it
        // and its activity exist. This page finishes in every case.
        if (JddManager.getInstance().getWebView() != null && JddManager.getInstance().getWebView().getActivity() != null) {
            JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JddManager.getInstance().getWebView().onResume();
                }
            });
        }
        finish();
    }

    @Override
    public void exitSdk() {

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so a new load restarts the
            // visible progress.
            if (newProgress == 100) {
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar != null) {
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app handles the alert. The dialog gets the JsResult so it
            // can release the page script, which waits until the result is confirmed or cancelled.
            runOnUiThread(() -> DialogHelper.showWebAlertDialog(jzContext, message, result));
            return true;
        }
    }

    @Override
    public void setPayUrl(String message) {

    }

    @Override
    public void getLocationInfo() {

    }

    // 设置webview的标题
    public void setWebTitle(String message) {
        // The title is set on the UI thread because bridge calls can arrive elsewhere. A null or
        // empty message gives a blank title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tvTitle = $(R.id.tv_base_title);
                if (tvTitle != null) {
                    backWithTitle(TextUtils.isEmpty(message) ? "" : message);
                    tvTitle.invalidate();
                }
            }
        });
    }

    @Override
    public void setWebTitleAppearance(String message) {

    }

    @Override
    public void openUdesk() {

    }

    @Override
    public void sdkShowLog(String status) {

    }

    @Override
    public void callServicePhone(String status) {

    }

    @Override
    public void setCommonResult(String status) {

    }

    @Override
    public void setCommonData(String status) {

    }

    @Override
    public void copyOrderData(String status){

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "支付回调URL..." + url);

            // Takes the last path segment, query included. For example, ".../pay/backHome?x=1"
            // gives "backHome?x=1", which still matches startsWith below. A URL with no slash
            // yields the whole string.
            String retCode = url.substring(url.lastIndexOf("/") + 1, url.length());

            // 支付成功
            if (url.contains("jdWalletPayResponse/success") || url.contains("jdWalletPayResponse/payFirstSuccess")) {

            }
            // Runs before the result checks on every intercepted URL, so the back button and
            // isGoToPayResult follow the latest navigation.
            if (url.contains("juzifenqi_goToPayResult")) { // 支付结果
                // 隐藏"返回"按钮
                showBack(View.GONE);
                isGoToPayResult = true;
            } else {
                // 显示"返回"按钮
                showBack(View.VISIBLE);
                isGoToPayResult = false;
            }

            // The backHome segment and the juzifenqi_goToPayLast marker map to resultType 0. The
            // repayment, returnOrder and showDetail segments map to 1. The segment checks are
            // tried first.
            if (retCode.startsWith("backHome")) {
                // 返回首页
                dealPayResult(0);
            } else if (retCode.startsWith("repayment")) {
                // 返回分期还款列表
                dealPayResult(1);
            } else if (retCode.startsWith("returnOrder")) {
                // 完成
                dealPayResult(1);
            } else if (retCode.startsWith("showDetail")) {
                // 关闭页面，跳转到详情
                dealPayResult(1);
            } else if (url.contains("juzifenqi_goToPayLast")) {
                // 结束支付流程
                dealPayResult(0);
            } else if (url.startsWith("weixin://wap/pay?")) {
                //判断微信是否安装
                if (isWXAppInstalledAndSupported()) {
                    // The weixin URL is handed to whatever app handles that scheme, but only after
                    // the installed-package check passes.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    showToast("请安装微信客户端");
                }

                // Returning true keeps the WebView from trying to load the custom scheme itself,
                // whether or not the app opened.
                return true;


            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                //判断支付宝是否安装
                try {
                    // There is no install check here. A failed start, such as no app handling the
                    // scheme, is caught and shows the install dialog instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    DialogHelper.showCustomBtn(jzContext, "未检测到支付宝客户端，请安装后重试。", "立即安装", true, new CallBackInterface() {
                        @Override
                        public void callback(boolean value) {
                            // A true callback means the user chose to install, and the download
                            // page then opens in an external viewer.
                            if (value) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }
                    });
                }

                // 支付宝支付打开
                return true;
            }
            // Any other URL goes to the default handling, which lets the WebView load it.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the request, so that page does not load.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Repeats the back-button choice for pages that never pass through
            // shouldOverrideUrlLoading, such as the first loadUrl. It does not change
            // isGoToPayResult.
            if (url.contains("juzifenqi_goToPayResult")) {
                // 隐藏"返回"按钮
                showBack(View.GONE);
            } else {
                // 显示"返回"按钮
                showBack(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }
    }

    // 处理支付后的结果返回
    private void dealPayResult(int resultType) {
        // The caller reads the extra "resultType" with RESULT_OK. The result is set before finish
        // so that it is delivered.
        Intent intent = new Intent();
        intent.putExtra("resultType", resultType);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }


    @Override
    public void onClick(View view) {
        // The title-bar back button goes back through WebView history while there is any. With no
        // history left, leaving is handed to AnimUtils.toRightAnim.
        if (view.getId() == R.id.iv_base_left) {
            // 回退
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                AnimUtils.toRightAnim(jzContext);
            }
        }
    }

    // 监听物理"返回"按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 支付结果状态下，禁止返回
        if (isGoToPayResult && keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the key makes it do nothing while the pay-result page is marked.
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 回退
            if (mWebView != null && mWebView.canGoBack()) {
                // Back with history left stays inside the WebView and consumes the key.
                mWebView.goBack();// 返回前一个页面
                return true;
            }
        }
        // Other keys, and back with no WebView history, fall through to the base class handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取微信是否安装
     */
    public boolean isWXAppInstalledAndSupported() {
        // Scans every installed package for an exact name match. A null list or no match gives
        // false.
        List<PackageInfo> pInfo = jzContext.getPackageManager()
                .getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

}
