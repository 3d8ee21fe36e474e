/*
 * Shows the product's web page in a WebView with JavaScript enabled. onCreate reads the product
 * from the intent, findViews wires the page and chrome clients, and initViews loads the product
 * URL. The page client shows a loading indicator from page start to page finish. It retries the
 * product URL once after a load error and cancels any load that hits an SSL error.
 */
package com.ralvovel.taobaokuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Product;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class TaobaoDetailActivity extends GlobalActivity {

	private static final CommonLog log = LogFactory
			.createLog("TaobaoDetailActivity");

	private WebView mWebView;

	private WebChromeClient mChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			log.d("onProgressChanged: progress = " + newProgress);
		}
	};

	private Product mProduct;

	/**
	 * Set by the first retry of the product URL and never cleared, so the retry happens at most
	 * once per activity instance.
	 */
	private boolean mReloaded;

	private WebViewClient mPageClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			log.d("onPageStarted : url = " + url);
			// Every page start, including redirects and the retry, opens the indicator, and
			// onPageFinished closes it.
			startLoading("");
		}

		public void onPageFinished(WebView view, String url) {
			log.d("onPageFinished : url = " + url);
			finishLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			log.d("onReceivedError : errorCode = " + errorCode
					+ ", description = " + description + "failingUrl = "
					+ failingUrl);
			// Only a failure on the product's own URL is retried, by reloading it once, so a
			// failure that keeps happening does not reload again and again.
			if (!mReloaded && mProduct.getUrl().equals(failingUrl)) {
				mReloaded = true;
				mWebView.loadUrl(failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			log.d("onReceivedSslError : error = " + error);
			// cancel() stops the load instead of going past the certificate error, so that page is
			// not displayed.
			handler.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// mProduct must be non-null and carry a URL, because initViews and onReceivedError both
		// call getUrl on it.
		mProduct = (Product) intent.getSerializableExtra("intent_product");
		setTitleAndContentView(R.layout.taobao_detail_layout);
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.taobao_detail_web_view);
		mWebView.setWebViewClient(mPageClient);
		mWebView.setWebChromeClient(mChromeClient);
		// JavaScript is switched on before initViews calls loadUrl so the page's scripts run; the
		// class-level SuppressLint silences the lint warning for this call.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@Override
	protected void initHeader() {
		setTitle(getString(R.string.header_detail));
		setLeftText(getString(R.string.back));
		setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector),
				null, null, null);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		mWebView.loadUrl(mProduct.getUrl());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("taobao");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("taobao");
	}
}
