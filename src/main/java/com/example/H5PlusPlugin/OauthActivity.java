/*
 * Runs a Taobao OAuth flow and hands the resulting token back to whoever started this activity.
 * onCreate loads the layout and calls shouquan, which chains Baichuan logout, login and openByUrl,
 * each starting from the previous step's success callback. openByUrl loads the authorize page into
 * webView1 with a WebViewClient that watches page loads. A finished URL holding an access token
 * ends the activity with the "access_token=..." pair under "key" and result code 100; a login or
 * logout failure finishes with no result set.
 */
package com.example.H5PlusPlugin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.hupo.pumanzhuAPP.R;

import java.util.HashMap;
import java.util.Map;

/** 
 *@类介绍：淘宝授权页面
 */
public class OauthActivity extends AppCompatActivity
{
	/**
	 * Looked up in onCreate and later handed to openByUrl, which loads the authorize page into it;
	 * the client hides it once the token appears.
	 */
	WebView webView1 = null;
	Button button = null;
	ProgressDialog progressdialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or webView1 would be null when login
		// succeeds.
		setContentView(R.layout.activity_oauth);
		webView1 = findViewById(R.id.webView1);
		shouquan();
	}
	
	public void shouquan() {
		// Logs out first so showLogin prompts again. Login runs only from the logout success
		// callback; a failed logout or login closes the page as cancelled.
		logout(AlibcLogin.getInstance());
	}
	
	/**
	 * 登录
	 *
	 * @param alibcLogin
	 */
	public void login(final AlibcLogin alibcLogin) {
		alibcLogin.showLogin(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int loginResult, String openId, String userNick) {
				// JavaScript is switched on only after login succeeds, just before the authorize
				// page loads.
				webView1.getSettings().setJavaScriptEnabled(true);  
				// response_type=token asks for the token inside the redirect URL itself, which is
				// what onPageFinished parses.
				openByUrl("https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_APP_KEY&state=1212&view=wap",webView1);//第三方跳转到授权页面的方法
			}
			
			@Override
			public void onFailure(int code, String msg) {
				finish();
			}
		});
	}
	
	/**
	 * 退出登录
	 *
	 * @param alibcLogin
	 */
	public void logout(final AlibcLogin alibcLogin) {
		alibcLogin.logout(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int loginResult, String openId, String userNick) {
				login(alibcLogin);
			}
			
			@Override
			public void onFailure(int code, String msg) {
				finish();
			}
		});
	}
	
	/**
	 * 打开url
	 * @param url 想打开的链接
	 */
	public void openByUrl(String url,final WebView webView) {
		final AlibcShowParams alibcShowParams = new AlibcShowParams();
		alibcShowParams.setOpenType(OpenType.Native);
		alibcShowParams.setClientType("taobao");
		alibcShowParams.setBackUrl("");
		Map<String, String> exParams = new HashMap<>();
		
		AlibcTrade.openByUrl(OauthActivity.this, "", url, webView, new WebViewClient() {
			// Returning false lets the WebView load every redirect itself, so onPageStarted and
			// onPageFinished both see the token URL.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//noop
				return false;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Hides the view as soon as the token redirect starts loading, before
				// onPageFinished extracts the token.
				if (url.contains("oauth2?view=wap#access_token="))
				{
					webView.setVisibility(View.INVISIBLE); 
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// URLs carrying the access token are not logged
				if (!url.contains("access_token")) Log.i("淘宝地址URL======>",url);
				if (url.contains("access_token"))
				{
					webView.setVisibility(View.INVISIBLE); 
					// Takes the text from "access_token" up to "&token_type"; for a URL ending
					// "#access_token=abc&token_type=Bearer" it yields "access_token=abc".
					String tokenPair = url.substring(url.indexOf("access_token"),url.indexOf("&token_type"));
					// The launching intent is reused as the result intent, so its original extras
					// go back along with the token.
					Intent intent= getIntent();
	                intent.putExtra("key",tokenPair);//回传数据
	                setResult(100,intent); //100表示结果
	                finish();
				}
			}
			
		}, new WebChromeClient(), null, null, exParams, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
				AlibcLogger.e("WebViewActivity", "");
			}
			@Override
			public void onFailure(int code, String msg) {
				AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
				// Only code -1 shows a toast; other failure codes are just logged.
				if (code == -1) Toast.makeText(OauthActivity.this, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}
}
