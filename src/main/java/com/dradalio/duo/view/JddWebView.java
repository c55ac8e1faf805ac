/*
 * WebView that hosts the SDK's H5 pages and implements the calls those pages make to native code.
 * initWebView must be called with the hosting Activity before use. It configures settings,
 * installs a chrome client that handles file inputs, exposes a JsToAndroid bridge built on an
 * AgencyControll that holds this view, and loads the JddManager URL. The WayForH5Interface methods
 * either forward to the host's JddInterface taken from JddManager, open SDK screens, or answer the
 * page through callJs. The hosting Activity passes its onActivityResult and onDestroy calls to
 * this view.
 */
package com.dradalio.duo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebViewPayActivity;
import com.dradalio.duo.component.permission.Permission;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.interfaces.JddWebViewBackListener;
import com.dradalio.duo.permission.PermissionHelper;
import com.dradalio.duo.proxy.AgencyControll;
import com.dradalio.duo.proxy.JsToAndroid;
import com.dradalio.duo.proxy.WayForH5Interface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * SDK的H5容器：加载 JddManager 的页面，并以 androidTools 接收页面的调用。
 */
public class JddWebView extends WebView implements WayForH5Interface {
    /**
     * Request code attached to the file chooser, so onActivityResult can recognise its own result.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x1001;
    /**
     * Used for permission requests, starting screens and pay pages. It is cleared in onDestroy, so
     * those calls receive null afterwards.
     */
    private Activity mActivity;
    private JddWebViewBackListener mJddWebViewBackListener;
    // 页面设置的屏蔽返回键
    private boolean isShieldBack;
    // <input type=file> 等待选择结果的回调
    private ValueCallback<Uri[]> mFilePathCallback;

    public JddWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView(Activity activity) {
        mActivity = activity;
        WebSettings webSetting = getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setDomStorageEnabled(true);
        // Blocks HTTP subresources on HTTPS pages.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new JddWebChromeClient());
        AgencyControll agencyControll = new AgencyControll(this);
        // A weak reference, so the bridge does not keep the Activity alive once it is gone.
        agencyControll.setActivityOrFragment(new WeakReference<Object>(activity));
        // Pages reach native code through the global JavaScript object named androidTools.
        addJavascriptInterface(new JsToAndroid(agencyControll), "androidTools");
        loadUrl(JddManager.getInstance().getUrl());
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setJddWebViewBackListener(JddWebViewBackListener listener) {
        mJddWebViewBackListener = listener;
    }

    public boolean isShieldBack() {
        return isShieldBack;
    }

    /**
     * 页面能后退时后退并返回true，否则返回false
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * 把选中的文件交回页面，取消时交回null
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        // A cancelled pick, missing data or a missing Uri all give null, which tells the page that
        // nothing was selected.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a later chooser or result does not reuse a callback that has already
        // received its value.
        mFilePathCallback = null;
    }

    public void onDestroy() {
        // Cleared only while JddManager still points at this view, so a newer view registered
        // there stays in place.
        if (JddManager.getInstance().getWebView() == this) {
            JddManager.getInstance().setWebView(null);
        }
        mActivity = null;
        // destroy runs last, after the references are dropped; the view must not be used after
        // this.
        destroy();
    }

    private class JddWebChromeClient extends WebChromeClient {
        /**
         * Returning true takes over the request, so the stored callback must later get exactly one
         * value, either from onActivityResult or from the denied branch.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser that is still pending is answered with null first, before the new callback
            // replaces it.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            // Storage permission is requested first, and the picker opens only once it is granted.
            PermissionHelper.getInstance(mActivity).requestPermission(new PermissionHelper.PermissionGrantedAndDeniedCallback() {
                @Override
                public void granted(List<String> permissions) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Any MIME type is offered, whatever fileChooserParams asks for.
                    intent.setType("*/*");
                    mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
                }

                @Override
                public void denied(List<String> permissions) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }, Permission.Group.STORAGE);
            return true;
        }
    }

    // 在页面中执行 js
    private void callJs(final String js) {
        // post makes evaluateJavascript run on this view's UI thread, which it requires even when
        // the bridge call came from another thread.
        post(() -> evaluateJavascript(js, null));
    }

    private JddInterface getJddInterface() {
        return JddManager.getInstance().getJddInterface();
    }

    @Override
    public void startAuth(String data) {
        if (getJddInterface() != null) {
            getJddInterface().openUserAuth(data);
        }
    }

    @Override
    public void authResubmit() {

    }

    @Override
    public void getProductOrderData() {
        // The order data is spliced in unquoted, so it must already be a JavaScript literal; e.g.
        // {"id":1} produces callbackOrderData({"id":1}).
        callJs("javascript:callbackOrderData(" + JddManager.getInstance().getProductOrderData() + ")");
    }

    @Override
    public void refreshWebView() {

    }

    @Override
    public void thirdPaySuccess(String string) {
        if (getJddInterface() != null) {
            getJddInterface().thirdPaySuccessCallBack();
        }
    }

    @Override
    public void goOrder(String data) {
        if (getJddInterface() != null) {
            getJddInterface().goOrder(data);
        }
    }

    @Override
    public void goShare(String data) {
        if (getJddInterface() != null) {
            getJddInterface().goShare(data);
        }
    }

    @Override
    public void goLogin() {
        JddManager.getInstance().initUserAuthorize();
    }

    @Override
    public void checkContactsPermission() {
        PermissionHelper.requestPermissionContacts(mActivity);
    }

    @Override
    public void uploadAddressBook() {

    }

    @Override
    public void repeatCommitAuth(String data) {
        JddManager.getInstance().repeatCommitAuth(mActivity, data);
    }

    @Override
    public void getUserInfo() {
        // Uses the same splicing as getProductOrderData, so the user info must be a ready
        // JavaScript value for callbackToken.
        callJs("javascript:callbackToken(" + JddManager.getInstance().getUserInfoData() + ")");
    }

    @Override
    public void jddPaySuccess() {

    }

    @Override
    public void addBankCardSuccess() {

    }

    @Override
    public void selectedBankCardSuccess() {

    }

    @Override
    public void exitSdk() {
        if (mJddWebViewBackListener != null) {
            // Exit is passed to the host through the back listener with false, and nothing happens
            // when no listener is set.
            mJddWebViewBackListener.onBackClick(false);
        }
    }

    @Override
    public void setPayUrl(String message) {
        // Opens a separate pay screen for the message from the page, started from the hosting
        // Activity.
        JddWebViewPayActivity.startWebViewActivity(mActivity, message);
    }

    @Override
    public void getLocationInfo() {

    }

    @Override
    public void setWebTitleAppearance(String message) {

    }

    @Override
    public void openUdesk() {
        JddManager.getInstance().getUdeskSign(mActivity);
    }

    @Override
    public void sdkShowLog(String status) {

    }

    @Override
    public void callServicePhone(String status) {

    }

    @Override
    public void setCommonResult(String status) {
        if (getJddInterface() != null) {
            getJddInterface().commonResultCallBack(status);
        }
    }

    // 页面设置的通用数据，如 {"shieldBack":true}
    @Override
    public void setCommonData(String status) {
        try {
            JSONObject json = new JSONObject(status);
            // Only the shieldBack key is read. JSON without it leaves the flag unchanged, and
            // invalid JSON is logged and ignored.
            if (json.has("shieldBack")) {
                // optBoolean also accepts the string "true", and any other non-boolean value gives
                // false.
                isShieldBack = json.optBoolean("shieldBack");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copyOrderData(String status) {

    }
}
