/*
 * Bridges the JddManager SDK to an H5+ page's JavaScript. onStart initializes JddManager with the
 * host from R.string.jdd_sdk_host in the TEST environment. initUserAuthorize builds a JddInterface
 * from the user ID, name and mobile at indices 1 to 3, registers it and remembers the calling
 * activity. The mall, order, mine and loan pages open on that remembered activity, so they rely on
 * initUserAuthorize having run first. logout clears the SDK's user info and drops the interface
 * but keeps the activity.
 */
package com.example.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvano.auth.JddAuthActivity;
import com.jalvano.auth.JddPerfectIDCardActivity;
import com.jalvano.chat.KeFuUtils;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.constant.OrderStatus;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.utils.JddJsonUtil;
import com.hupo.pumanzhuAPP.R;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 *@类介绍：聚多多sdk插件
 */
public class PluginJalvano extends StandardFeature
{
	
	private static final boolean DEBUG = false;
	/**
	 * Non-null while a user is registered; initUserAuthorize tests it and logout resets it.
	 */
	JddInterface mJddInterface;
	/**
	 * Set only when initUserAuthorize builds an interface; null before that.
	 */
	private Activity activity = null;
	
	@Override
	public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs)
	{
		JddManager.getInstance().init(context, context.getString(R.string.jdd_sdk_host), Domain.ENVIRONMENT.TEST);
	}
	
	public void initUserAuthorize(IWebview pWebview, final JSONArray array) throws JSONException
	{
		// Runs once per log-in. Later calls keep the first user's values until logout.
		if (mJddInterface == null) {
			mJddInterface = new JddInterface() {
				// These initializers run while the anonymous class is built. A missing index 1, 2
				// or 3 throws JSONException before mJddInterface is assigned, so the next call
				// tries again.
				String userId = array.getString(1);
				String userName = array.getString(2);
				String mobile = array.getString(3);
				
				@Override
				public String initUserInfo() {
					// A LinkedHashMap iterates in insertion order, so the fields keep the order
					// they are put in.
					Map<String, Object> params = new LinkedHashMap<>();
					params.put("userId", userId);
					params.put("mobile", mobile);
					// Sex, ID card and level are always sent as empty strings.
					params.put("sex", "");
					params.put("idcard", "");
					params.put("level", "");
					params.put("userName", userName);
					JSONObject jsonUserInfo = JddJsonUtil.getParams(params);
					Log.i("用户信息",JSON.toJSONString(jsonUserInfo));
					return jsonUserInfo.toString();
				}
				
				@Override
				public void openKefu(Context context, String euid, String sign, String timestamp, String userInfo) {
					KeFuUtils.open(context, euid, sign, timestamp, userInfo);
				}
				
				@Override
				public String getGpsLocationInfo() {
					// No location is supplied; the SDK gets an empty string.
					return "";
				}
				
				@Override
				public void goOrder(String data) {
					// Shows a toast only; the order data is not used.
					Toast.makeText(pWebview.getActivity(), "调用三方下单", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public boolean isThirdLogin() {
					return true;
				}
				
				@Override
				public void openUserAuth(String userName) {
					// pWebview is the one captured from the call that built this interface, not
					// from any later call.
					JddAuthActivity.startJddAuthActivity(pWebview.getActivity(), userName);
				}
				
				@Override
				public void completeIdentityAuth() {
					JddPerfectIDCardActivity.startCompleteIdentityAuth(pWebview.getActivity());
				}
			};
			// Reached only after every initializer succeeded, so a failed attempt leaves activity
			// unchanged.
			activity = pWebview.getActivity();
			JddManager.getInstance().setJddInterface(mJddInterface);
			// The interface is registered before initUserAuthorize is called, so it is in place
			// when that call starts.
			JddManager.getInstance().initUserAuthorize();
		}
	}
	
	/**
	 * @注意 初始化商城列表页面
	 */
	public void openMallPage(IWebview pWebview, final JSONArray array) throws JSONException
	{
		// Uses the activity stored by initUserAuthorize, not this call's pWebview.
		JddManager.getInstance().openMallPage(activity);
	}
	
	/**
	 * @注意 初始化订单列表
	 */
	public void openOrderPage(IWebview pWebview, final JSONArray array) throws JSONException
	{
		JddManager.getInstance().openOrderListPage(activity, OrderStatus.TYPE_ALL.getValue());
	}
	
	/**
	 * @注意 初始化个人中心
	 */
	public void openMinePage(IWebview pWebview, final JSONArray array) throws JSONException
	{
		JddManager.getInstance().openMinePage(activity);
	}
	
	/**
	 * @注意 初始化贷款列表
	 */
	public void openLoanPage(IWebview pWebview, final JSONArray array) throws JSONException
	{
		JddManager.getInstance().openLoanPage(activity);
	}
	
	/**
	 * @注意 初始化商品详情
	 */
	public void openProductDetailPage(IWebview pWebview, final JSONArray array) throws JSONException
	{
		Log.i("传值",array.toString());
		// The goods ID is at index 3; getString throws JSONException if it is missing, which
		// propagates to the caller. This page opens on the calling page's activity rather than the
		// stored one.
		String goodsId = array.getString(3);
		JddManager.getInstance().openProductDetailPage(pWebview.getActivity(), goodsId);
	}
	
	/**
	 * 注销
	 * @注意 清除用户在应用登录状态
	 */
	public void logout(IWebview pWebview, JSONArray array) throws JSONException
	{
		// Clears the SDK's user info and the plugin's interface, so the next initUserAuthorize logs in.
		JddManager.getInstance().clearUserInfo();
		// activity is not reset here, so later page calls still use the activity of the first
		// registered page.
		mJddInterface = null;
	}
}
