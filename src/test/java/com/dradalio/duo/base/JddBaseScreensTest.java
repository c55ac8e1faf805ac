/*
 * Tests the SDK's base screens through minimal subclasses that inflate the loading-dialog layout:
 * activity and fragment requests with their loading dialog, cancellation when the activity is
 * destroyed, the offline check, view lookup in the app fragments, dialog fragments, and
 * DialogHelper. Request replies and dialog choices are collected in one answers list, which
 * waitFor polls from the test thread. A host FragmentActivity built before each test holds the
 * fragments and dialogs.
 */
package com.dradalio.duo.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.*;
import android.support.v4.app.*;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import com.dradalio.duo.*;
import com.dradalio.duo.helper.DialogHelper;
import com.dradalio.duo.http.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.locks.LockSupport;

import okhttp3.*;

/** Job 8: base screens, their requests, and the SDK's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class JddBaseScreensTest {
    /**
     * One layout serves every screen and dialog here, since it holds the tv_loading_message view
     * the app fragments look up.
     */
    private static final int LAYOUT = R.layout.jdd_loading_dialog;
    private static final String MSG = "加载中";
    private static final String PATH = "api/app/udesk/getSign";
    /**
     * A synchronized list, because replies may be added on another thread while waitFor reads it.
     */
    private final List<Object> answers = new Vector<>();
    private FragmentActivity host;

    public static class Act extends JddBaseActivity {
        public int getLayoutID() { return LAYOUT; }
        public void initView() { backWithTitle("标题"); }
        public void initData() { }
        public boolean isOpenTitleBar() { return true; }
    }

    public static class Frag extends JddBaseFragment {
        public int getLayoutID() { return LAYOUT; }
        public void initView(View view) { }
        public void initData() { }
    }

    public static class AppFrag extends JddBaseAppFragment {
        View found;
        public int getLayoutId() { return LAYOUT; }
        public void initView() { found = $(R.id.tv_loading_message); }
        public void initData() { }
    }

    public static class V4Frag extends JddBaseV4AppFragment {
        View found;
        public int getLayoutId() { return LAYOUT; }
        public void initView() { found = $(R.id.tv_loading_message); }
        public void initData() { }
    }

    public static class Sheet extends BaseDialogFragment {
        boolean bottom;
        public int getLayoutID() { return LAYOUT; }
        public boolean isBottomSheetDialog() { return bottom; }
        /**
         * Peek height is set only in bottom-sheet mode, where the dialog is a BottomSheetDialog.
         */
        public void initView(View view) { if (bottom) setPeekHeight(123); }
    }

    @Before
    public void setUp() {
        TestSdk.server(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private final TRequestRawCallBack answer = new TRequestRawCallBack() {
        // Records the message alone, so the list size counts replies.
        public void callback(JSONObject response, String message, boolean success) { answers.add(message); }
    };

    /** The loading dialog shows until the answer comes. */
    private void loads(Dialog dialog) {
        assertEquals(MSG, ((TextView) dialog.findViewById(R.id.tv_loading_message)).getText().toString());
        assertTrue(dialog.isShowing());
        TestSdk.waitFor(() -> answers.size() == 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activityTitleBackRequestAndCancelOnDestroy() {
        ActivityController<Act> controller = Robolectric.buildActivity(Act.class).setup();
        Act act = controller.get();
        assertEquals("标题", ((TextView) act.findViewById(R.id.tv_base_title)).getText().toString());
        act.requestData(PATH, MSG, "{}", answer);
        loads(act.mLoadingDialog);

        // held until cancelled, so destroy meets it in flight
        List<Call> calls = new Vector<>();
        // The interceptor records the call and parks it in 10 ms steps, up to 200 steps (about 2
        // s), until cancelled, which keeps the request in flight while the activity is destroyed.
        AsyncRequest.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            calls.add(chain.call());
            for (int i = 0; i < 200 && !chain.call().isCanceled(); i++) LockSupport.parkNanos(10_000_000);
            return chain.proceed(chain.request());
        }).build());
        act.requestData(PATH, MSG, "{}", answer);
        TestSdk.waitFor(() -> calls.size() == 1);
        act.findViewById(R.id.iv_base_left).performClick();
        // The title's back button finishes with slide_out_right as the exit animation.
        assertEquals(android.R.anim.slide_out_right, shadowOf(act).getPendingTransitionExitAnimationResourceId());
        controller.destroy();
        assertFalse(act.mLoadingDialog.isShowing());
        // Destroy dismisses the loading dialog and cancels the request still in flight.
        assertTrue(calls.get(0).isCanceled());
    }

    private void add(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void fragmentsBuildTheirViewsAndRequestOnlyOnline() {
        Frag frag = new Frag();
        add(frag);
        frag.requestData(PATH, MSG, "{}", answer);
        loads(frag.mLoadingDialog);

        // With no active network, requestData shows the network-disabled toast.
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        frag.requestData(PATH, MSG, "{}", answer);
        assertEquals(host.getString(R.string.jzsdk_net_work_disable), ShadowToast.getTextOfLatestToast());

        AppFrag appFrag = new AppFrag();
        // This fragment lives on the platform fragment manager, not the support one; its initView
        // already finds views through $.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, appFrag).commitNow();
        assertNotNull(appFrag.found);
        V4Frag v4Frag = new V4Frag();
        add(v4Frag);
        assertNotNull(v4Frag.found);
    }

    /** Presses a button of the latest dialog, which closes it. */
    private AlertDialog press(boolean cancelable, int button) {
        // Checks the cancelable flag given to the helper, then clicks, which must close the
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cancelable, shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dialogFragmentsAndDialogHelper() {
        Sheet normal = new Sheet();
        Sheet sheet = new Sheet();
        sheet.bottom = true;
        android.app.FragmentManager fm = host.getFragmentManager();
        normal.show(fm, "normal");
        sheet.show(fm, "sheet");
        // Running the pending transactions now creates both dialogs, so they can be checked
        // directly.
        fm.executePendingTransactions();
        assertTrue(normal.getDialog().isShowing());
        assertTrue(sheet.getDialog().isShowing());
        assertTrue(sheet.getDialog() instanceof BottomSheetDialog);
        View bottomSheet = sheet.getDialog().findViewById(R.id.design_bottom_sheet);
        assertEquals(123, BottomSheetBehavior.from(bottomSheet).getPeekHeight());


        // The helper's callback receives false for the negative button and true for the positive
        // one; confirming the web alert sets the JsResult to true, which gives the list false,
        // true, true.
        DialogHelper.showCustomBtn(host, "m", "好", "不", false, answers::add);
        press(false, AlertDialog.BUTTON_NEGATIVE);
        DialogHelper.showCustomBtn(host, "m", "好", true, answers::add);
        press(true, AlertDialog.BUTTON_POSITIVE);
        DialogHelper.showWebAlertDialog(host, "alert", new JsResult(r -> answers.add(r.getResult())));
        assertEquals("alert", shadowOf(press(false, AlertDialog.BUTTON_POSITIVE)).getMessage().toString());
        assertEquals(Arrays.asList(false, true, true), answers);
    }
}
