/*
 * Base activity that wraps every subclass layout in a shared shell holding an optional title bar
 * and a frame container. At the end of onCreate it runs initTitleBar, initView and initData in
 * that order. Network calls go through requestData, which tags each request with the subclass's
 * simple class name. onDestroy cancels by that same tag and dismisses the shared loading dialog.
 * Screen size is read from stored preferences rather than from the display. Helpers cover view
 * lookup, click registration, toasts and back navigation.
 */
package com.dradalio.duo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class JddBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context jzContext;
    protected String className;
    protected Intent intent;
    protected JddLoadingDialog mLoadingDialog;
    private static final int NO_LAYOUT = 0;
    protected LinearLayout mTitleBarLayout;
    private FrameLayout mRootFrameLayout;
    protected View mSonView;
    protected int screenWidth;          // 屏幕的宽-像素
    protected int screenHeight;         // 屏幕的高-像素

    protected abstract int getLayoutID();  //获取布局ID

    protected abstract void initView();   // 初始化View;

    protected abstract void initData();   // 初始化数据

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        jzContext = this;
        // The subclass's getLayoutID runs before this method sets any field, so it must not rely
        // on them.
        int layoutId = getLayoutID();
        View rootView = getLayoutInflater().inflate(
                R.layout.jdd_abs_base_activity, null);
        mTitleBarLayout = rootView.findViewById(R.id.abs_base_title_bar);
        mRootFrameLayout = rootView.findViewById(R.id.abs_base_frame_layout);
        // The shell becomes the content view first, so findViewById in subclass hooks searches the
        // whole tree, title bar included.
        setContentView(rootView);

        // Returning NO_LAYOUT (0) leaves the frame empty, for subclasses that build their content
        // in code.
        if (layoutId != NO_LAYOUT) {
            //实例化布局文件
            mSonView = getLayoutInflater().inflate(layoutId, null);
            mRootFrameLayout.addView(mSonView); //在pubFrameLayout中添加mSonView
        }

        // Falls back to 1080 by 1920 pixels when the keys are absent. The values are read once
        // here.
        screenWidth = PreferManager.getInt("screen_width", 1080);
        screenHeight = PreferManager.getInt("jdd_screen_height", 1920);
        // Guarantees a non-null intent field for subclasses.
        if (this.getIntent() == null) {
            intent = new Intent();
        } else {
            intent = this.getIntent();
        }
        mLoadingDialog = new JddLoadingDialog(this);
        // className is the request tag shared by requestData and onDestroy.
        className = this.getClass().getSimpleName();
        // Title-bar visibility is fixed before initView, and initData runs only after the views
        // exist.
        initTitleBar();
        initView();
        initData();
    }

    /**
     * With no network it shows a toast and returns without invoking response. A null dialogMsg
     * skips the loading dialog. Otherwise the shared dialog is stored in response.callbackDialog
     * and shown, but only while the activity is alive. The tag is expanded to a full URL by
     * AppUtils.appendUrl, and params is sent as JSON.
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
                .tag(className)
                .url(AppUtils.appendUrl(tag))
                .addJsonRquestDatas(params)
                .build()
                .execute(response);
    }

    /**
     * 通过反射判断当前窗口主题是否为透明或浮动主题
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and calls the hidden static
            // ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and reported
            // as false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 通过反射将屏幕方向重置为未指定
     */
    private boolean fixOrientation() {
        try {
            // Reaches the private mActivityInfo field declared on Activity, so the write changes
            // this instance's stored orientation.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // The method returns false if the field cannot be reached.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * state is a View visibility constant such as VISIBLE or GONE. The back icon sits in the
     * shared shell, so it is found even while the title bar is hidden.
     */
    protected void showBack(int state) {
        View backView = this.findViewById(R.id.iv_base_left);
        backView.setVisibility(state);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with className, the tag that requestData attached.
        AsyncRequest.getInstance().cancelTag(className);
        // A still-showing loading dialog is dismissed before the window is torn down.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Unchecked cast chosen by the caller's target type; a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected <T> T $(int id) {
        return (T) findViewById(id);
    }

    protected <T> T $(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    protected void registerOnClickListener(JddBaseActivity target, View... views) {
        for (View view : views) {
            view.setOnClickListener(target);
        }
    }

    /**
     * GONE removes the bar from layout, so the frame takes its space.
     */
    private void initTitleBar() {
        if (isOpenTitleBar()) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleBarLayout.setVisibility(View.GONE);
        }
    }

    // 默认不开启
    protected boolean isOpenTitleBar() {
        // Read both by initTitleBar during onCreate and by backWithTitle, so the answer should
        // stay the same over the activity's life.
        return false;
    }

    /**
     * Does nothing when the title bar is off. A null or empty title leaves the current text, and a
     * click on the back icon runs AnimUtils.toRightAnim on this activity.
     */
    protected void backWithTitle(String title) {
        if (!isOpenTitleBar()) return;
        TextView titleView = findViewById(R.id.tv_base_title);
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        ImageView backView = findViewById(R.id.iv_base_left);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.toRightAnim(JddBaseActivity.this);
                }
            });
        }
    }

    /**
     * Both overloads route through the ToastHelper instance obtained for jzContext.
     */
    public void showToast(String contents) {
        ToastHelper.getInstance(jzContext).showToast(contents);
    }

    public void showToast(int resId) {
        ToastHelper.getInstance(jzContext).showToast(resId);
    }
}
