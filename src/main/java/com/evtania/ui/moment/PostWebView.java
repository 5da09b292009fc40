/*
 * Wraps a WebView that is passed in to display a post. It enables JavaScript and storage, exposes
 * a JavaScriptObject to the page as myObj, and installs a client, a chrome client and a download
 * listener. It also applies padding and minimum height taken from the "Post" config section.
 * loadPage loads a URL only while the view is shown and no page has finished yet, and shows a
 * progress dialog until onPageFinished. After the page finishes, a script is injected that makes
 * every image call myObj.goPreview when tapped. From then on, any navigation is passed to
 * Constants.loadInterceptedUrl instead of loading inside the view.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.evtania.entity.JavaScriptObject;
import com.evtania.util.Constants;
import com.evtania.view.CustomProgressDialog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.StringUtil;
import lib.tan8.util.ToastUtil;

public class PostWebView {
	private WebView webView;
	private Activity activity;
	/**
	 * False until the first page finishes, and never reset. It blocks any further loadPage call
	 * and decides whether intercepted links are forwarded.
	 */
	private boolean pageLoaded = false;
	private CustomProgressDialog progressDialog;
	
	public PostWebView(WebView webView, Activity activity) {
		super();
		this.webView = webView;
		this.activity = activity;

		configureSettings();

		applyLayoutConfig();
	}
	
	public void configureSettings(){
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(false);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		
		// 页面中的 window.myObj 对应这里注册的 JavaScriptObject
		webView.addJavascriptInterface(new JavaScriptObject(activity), "myObj");
		// 可以监听文件下载
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new PostWebViewClient());
		webView.setWebChromeClient(new WebChrome());
	}
	
	/**
	 * Config values are strings parsed to ints, with defaults of 10 left, 10 right, 10 top and 0
	 * bottom, plus a minimum height of 250.
	 */
	private void applyLayoutConfig() {
		// 使用配置内容，调整样式
		int web_padding_left = StringUtil.toInt(ConfigUtil.getString("Post", "web_padding_left", "10"));
		int web_padding_right = StringUtil.toInt(ConfigUtil.getString(
				"Post", "web_padding_right", "10"));
		int web_padding_top = StringUtil.toInt(ConfigUtil.getString(
				"Post", "web_padding_top", "10"));
		int web_padding_bottom = StringUtil.toInt(ConfigUtil.getString("Post", "web_padding_bottom", "0"));
		int web_height = StringUtil.toInt(ConfigUtil.getString("Post", "web_height", "250"));
		// Only the height goes through dip2px. The padding values are passed to setPadding as raw
		// pixels.
		webView.setMinimumHeight(ScreenTools.dip2px(web_height));
        webView.setPadding(web_padding_left,
        		web_padding_top, web_padding_right,
        		web_padding_bottom);
	}
	
	public void loadPage(String url){
		// Does nothing once a page has finished loading or while the view is not shown, so a
		// caller can call it again after making the view visible.
		if(!pageLoaded && webView.isShown()) {
			if(StringUtil.isEmpty(url)) {
				ToastUtil.show("参数错误");
				return;
			} else {
				// The dialog is dismissed in onPageFinished, and the field is kept so that
				// callback can reach it.
				progressDialog = CustomProgressDialog.createDialog(activity);
		        progressDialog.show();					
		        webView.loadUrl(url);
			}
		}
	}
	
	public void setViewVisible(boolean visible) {
		webView.setVisibility(visible ? WebView.VISIBLE : WebView.GONE);
	}
	
	private class PostWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Set before the scripts are injected, so any link they trigger is forwarded by
			// shouldOverrideUrlLoading.
			pageLoaded = true;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// html加载完成之后，添加监听图片的点击js函数
			view.loadUrl(ConfigUtil.getString("Post", "js",
					"javascript:function getAllImage() {var srcs=new Array();var image = document.getElementsByTagName(\"img\");for(var i = 0; i < image.length; i++) {srcs[i] = image[i].currentSrc;image[i].id=i;image[i].onclick=function(){myObj.goPreview(srcs.toString(),this.id);}}}"));
			// 执行一次监听
			view.loadUrl(ConfigUtil.getString("Post", "js_function_name", "javascript:getAllImage();"));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("PostWebView", url);
			// 如果页面加载完毕了，其他点击事件按外部调用处理（主要处理图片点击）,不然无效的跳转也被处理了
			if(pageLoaded) {
				Constants.loadInterceptedUrl(activity, url);
			}
			return true;
		}
	}

	/**
	 * Both overrides return the default behaviour of WebChromeClient unchanged.
	 */
	private class WebChrome extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
	/**
	 * Every download is handed to the system as an ACTION_VIEW intent for its URL, using the
	 * activity given to the constructor; nothing is saved by this view.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}
}
