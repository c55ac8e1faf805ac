/*
 * Base support-library fragment that wraps the subclass layout in a shared frame. In
 * onActivityCreated it loads the screen size, creates the loading dialog, takes the host
 * activity's intent and calls initView then initData. onPause, onResume and hide/show changes all
 * feed the onFragmentPause and onFragmentResume hooks. Network calls go through requestData,
 * tagged with the subclass's simple name, and onDestroy cancels that tag and dismisses the dialog.
 */
package com.dradalio.duo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradalio.duo.R;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ToastHelper;

/**
 * Fragment 基类
 */
public abstract class JddBaseFragment extends Fragment {
    private static final String TAG = "JddBaseFragment";
    protected String simpleName;
    protected Intent intent;        // 传递参数
    protected JddLoadingDialog mLoadingDialog;
    protected LayoutInflater mInflater;
    protected Context jzContext;
    protected View contentView;     // 当前Fragment的 view
    protected View mContentView;    // 真实显示的View内容
    private static final int NO_FRAGMENT_LAYOUT = 0;
    private FrameLayout mRootFrameLayout;
    protected int screenWidth;          // 屏幕的宽-像素
    protected int screenHeight;         // 屏幕的高-像素

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // jzContext is the host activity, later used by requestData, showToast and the loading
        // dialog.
        jzContext = getActivity();
        mInflater = inflater;
        int fragmentLayoutId = getLayoutID();
        //每次都添加xml布局文件
        contentView = inflater.inflate(R.layout.jdd_abs_base_fragment, container, false);
        mRootFrameLayout = contentView.findViewById(R.id.abs_base_frame_layout_fg);

        // A layout id of 0 only logs an error; mContentView then stays null and initView receives
        // null.
        if (fragmentLayoutId != NO_FRAGMENT_LAYOUT) {
            mContentView = inflater.inflate(fragmentLayoutId, null);
            mRootFrameLayout.addView(mContentView);
        } else {
            Log.e(TAG, "Error-->> fragmentContentView == null");
        }

        return contentView;
    }

    protected abstract int getLayoutID();      // 获取该fragment显示的 真正的 xml 布局文件

    protected abstract void initView(View fragmentContentView);     // View初始化

    protected abstract void initData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to 1080 by 1920 pixels when the stored keys are absent.
        screenWidth = PreferManager.getInt("screen_width", 1080);
        screenHeight = PreferManager.getInt("jdd_screen_height", 1920);
        simpleName = this.getClass().getSimpleName();
        mLoadingDialog = new JddLoadingDialog(jzContext);
        if (getActivity() != null) {
            // Leaves intent non-null in every case, holding the host activity's intent rather than
            // the fragment's arguments.
            if (getActivity().getIntent() == null) {
                intent = new Intent();
            } else {
                intent = getActivity().getIntent();
            }
        } else {
            intent = new Intent();
        }
        // initView receives the subclass content view, not the shell held in contentView.
        initView(mContentView);
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    /**
     * Empty hooks that subclasses override to react to visibility and lifecycle changes.
     */
    protected void onFragmentPause() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    protected void onFragmentResume() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with simpleName, the tag that requestData attached.
        AsyncRequest.getInstance().cancelTag(simpleName);
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * With no network it shows a toast and returns without invoking response. A non-null dialogMsg
     * shows the shared loading dialog, stored in response.callbackDialog, only while the host is
     * alive. The tag becomes a full URL through AppUtils.appendUrl, and params is sent as JSON.
     */
    protected void requestData(String tag, String dialogMsg, String params, TRequestRawCallBack response) {
        if (!AppUtils.isNetworkAvailable(jzContext)) {
            showToast(R.string.jzsdk_net_work_disable);
            return;
        }
        if (dialogMsg != null) {
            if (!AppUtils.isActivityFragmentDead(jzContext)) {
                response.callbackDialog = mLoadingDialog;
                response.callbackDialog.showDialog(dialogMsg);
            }
        }
        AsyncRequest.post()
                .tag(simpleName)
                .url(AppUtils.appendUrl(tag))
                .addJsonRquestDatas(params)
                .build()
                .execute(response);
    }

    /**
     * Both overloads route through the ToastHelper instance for jzContext, which is null before
     * onCreateView.
     */
    public void showToast(String contents) {
        ToastHelper.getInstance(jzContext).showToast(contents);
    }

    public void showToast(int resId) {
        ToastHelper.getInstance(jzContext).showToast(resId);
    }
}
