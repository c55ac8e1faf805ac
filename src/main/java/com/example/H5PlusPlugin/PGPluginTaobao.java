/*
 * Exposes Taobao login and goods pages to an H5+ page whose JavaScript calls these methods with a
 * JSONArray of arguments. PluginAlibcLogin reads the callback ID at index 0, shows the Baichuan
 * login and, on success, has openByUrl load the OAuth authorize page into the calling page's own
 * WebView. That page's client hides the view on the token URL and returns the "access_token=..."
 * pair to JavaScript through JSUtil.execCallback; a login failure returns -1 as an error.
 * openDetail opens a goods detail page through AlibcTrade.openByBizCode.
 */
package com.example.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PGPluginTaobao extends StandardFeature
{
	private static final String H5 = "H5";
	/**
	 * Client type for the detail page in showDetailPage.
	 */
	private static final String TAOBAO = "taobao";
	private static final String TMALL = "tmall";
	private static final String AUTO = "auto";
	
	/**
	 * Overwritten by each PluginAlibcLogin call; the login callback reads this field when it
	 * fires, so it uses the view stored by the latest call.
	 */
	WebView webView1 = null;
	/**
	 * Does nothing; each method takes its activity and WebView from its IWebview argument.
	 */
	@Override
	public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs)
	{
	}
	
	/**
	 * 淘宝授权
	 * @param pWebview
	 * @param array
	 */
	public void PluginAlibcLogin(final IWebview pWebview,final JSONArray array)
	{
		// optString gives an empty string when index 0 is missing, so the result callback then
		// targets an empty ID.
		final String CallBackID = array.optString(0);
		webView1 = pWebview.obtainWebview();
		AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int loginResult,String openId,String nickname) {
				webView1.getSettings().setJavaScriptEnabled(true);  
				// The calling page's activity, callback ID and WebView all go through, so the
				// token comes back to the same page.
				openByUrl("https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_APP_KEY&state=1212&view=wap",pWebview.getActivity(),CallBackID,webView1,pWebview);//第三方跳转到授权页面的方法
			}
			
			@Override
			public void onFailure(int code, String msg) {
				// 上报用户登录失败状态
				JSUtil.execCallback(pWebview,CallBackID,-1,JSUtil.ERROR,false);
			}
		});
		
	}
	
	/**
	 * 打开淘宝详情
	 * @param pWebview
	 * @param array
	 */
	public void openDetail(IWebview pWebview, JSONArray array)
	{
		// The goods ID comes from index 1; a missing entry becomes an empty string rather than an
		// exception.
		String id = array.optString(1);
		Log.i("java","打开淘宝goodsId="+id);
		showDetailPage(pWebview.getActivity(),id);
	}

	/**
	 * 打开商品详情
	 *
	 * @param activity
	 */
	private static void showDetailPage(Activity activity,String goodsid) {
		AlibcDetailPage alibcBasePage = new AlibcDetailPage(goodsid);

		final AlibcShowParams alibcShowParams = new AlibcShowParams();
		alibcShowParams.setOpenType(OpenType.Native);
		alibcShowParams.setClientType(TAOBAO);
		alibcShowParams.setBackUrl("alisdk://");
		alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

		// Taoke params are all empty strings, and exParams stays empty.
		AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");

		Map<String, String> exParams = new HashMap<>();
		Log.i("java","开始openByBizCode id="+goodsid);

		AlibcTradeCallback alibcTradeCallback = new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
				Log.i("百川","打开淘宝成功");
				AlibcLogger.i("AlibcTradeSDK", "open detail page success");
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.i("百川","打开id失败");
				AlibcLogger.e("AlibcTradeSDK", "code=" + code + ", msg=" + msg);
			}
		};

		AlibcTrade.openByBizCode(activity, alibcBasePage, null, new WebViewClient(), new WebChromeClient(), "detail", alibcShowParams, alibcTaokeParams, exParams, alibcTradeCallback);
	}
	
	public void openByUrl(String url,final Activity activity,final String CallBackID,final WebView webView,final IWebview pWebview) {
		final AlibcShowParams alibcShowParams = new AlibcShowParams();
		// Sets the open type to its own current value, leaving the default in place, whereas
		// OauthActivity forces Native.
		alibcShowParams.setOpenType(alibcShowParams.getOpenType());
		alibcShowParams.setClientType("taobao");
		alibcShowParams.setBackUrl("");
		Map<String, String> exParams = new HashMap<>();

		AlibcTrade.openByUrl(activity, "", url, webView, new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a finished URL containing access_token triggers the callback; other pages
				// load untouched.
				if (url.contains("access_token"))
				{
					webView.setVisibility(View.INVISIBLE); 
					// Takes the text from "access_token" up to "&token_type";
					// "#access_token=abc&token_type=Bearer" yields "access_token=abc", which is
					// both toasted and returned.
					String tokenPair = url.substring(url.indexOf("access_token"),url.indexOf("&token_type"));
					Toast.makeText(activity, "授权成功： " + tokenPair, Toast.LENGTH_LONG).show();
					// The final false means the JavaScript callback is not kept for further
					// results.
					JSUtil.execCallback(pWebview,CallBackID,tokenPair,JSUtil.OK,false);
				}
			}

		}, new WebChromeClient(), null, null, exParams, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
			}
			@Override
			public void onFailure(int code, String msg) {
				// A trade failure is only logged; JavaScript gets no callback for it.
				AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
			}
		});
	}
}
