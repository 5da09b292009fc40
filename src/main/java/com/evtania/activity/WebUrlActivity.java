/*
 * Hosts a web page inside a titled screen. getBodyView reads the intent extras, builds the WebView
 * and adds it to the layout. initData then configures it, attaches the title, download and
 * URL-intercept clients, and loads the URL. The activity lifecycle drives the WebView in step: it
 * is resumed with its timers, paused when pauseWebOnPause is set, sent back through its history on
 * Back, and torn down in onDestroy. Downloads and the return button both hand a URL to an external
 * VIEW intent.
 */
package com.evtania.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtania.ui.base.BaseUIBTitleActivity;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.StringUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.UrlInterceptor;

public class WebUrlActivity extends BaseUIBTitleActivity {
    public static final int FLAG_PAY_SUCCESS = 85;
    public LayoutInflater inflater;
    protected String url;
    protected RelativeLayout container;
    private Button returnButton;
    private boolean showReturnButton = true;
    private UrlInterceptor urlInterceptor;
    protected WebView webView;
    // Whether the web view is paused together with the activity
    protected boolean pauseWebOnPause = true;

    /**
     * Builds the URL-loading callback given to the WebViewClient. Each navigation URL goes to
     * urlInterceptor.handleUrl with this activity, and that boolean becomes the callback's result.
     * The interceptor is read at call time, so it must be assigned before the first loadUrl.
     */
    public VolleyUtil.OverrideUrlLoadingCallback getInterceptRules() {
        return new VolleyUtil.OverrideUrlLoadingCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                return WebUrlActivity.this.urlInterceptor.handleUrl(WebUrlActivity.this, s);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanks the page and stops loading before detaching both clients and destroying the view.
        // The field is nulled afterwards, so nothing here may touch webView after onDestroy.
        this.webView.loadUrl("about:blank");
        this.webView.stopLoading();
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(null);
        this.webView.destroy();
        this.webView = null;
    }

    /**
     * Re-runs initData, which reapplies settings, copies cookies, installs fresh clients and a new
     * interceptor, and reloads url. That is the address from the intent, not the page currently
     * shown.
     */
    public void refresh() {
        initData();
    }

    /**
     * Copies each non-empty page title into the title bar and supplies the view shown while a
     * video loads.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private View progressView;

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (!TextUtils.isEmpty(title)) {
                WebUrlActivity.this.titleView.setTitleDesc(title);
            }
        }

        /**
         * Creates one ProgressBar on the first request and returns that same instance on every
         * later call.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (this.progressView == null) {
                this.progressView = new ProgressBar(WebUrlActivity.this);
            }
            return this.progressView;
        }
    }

    /**
     * Turns any download into an ACTION_VIEW intent for its URL and ignores the user agent,
     * disposition, type and length.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            WebUrlActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    @Override
    public View getBodyView() {
        this.inflater = LayoutInflater.from(this);
        View view = this.inflater.inflate(R.layout.a, null);
        this.titleView.switchToReturnMode();
        // This local LinearLayout receives the WebView. The container field is set separately from
        // a different id.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.E);
        this.container = (RelativeLayout) view.findViewById(R.id.D);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.returnButton = (Button) view.findViewById(R.id.e);
        // showReturnButton is private and only ever true, so this always wires the button to
        // widgetClick and shows it.
        if (this.showReturnButton) {
            this.returnButton.setOnClickListener(this);
            this.returnButton.setBackgroundColor(8041317);
            this.returnButton.setVisibility(View.VISIBLE);
        }
        // An empty or missing url extra falls back to CommonConstant.getDomain(). The value is
        // kept for reloads and the return button even after the page navigates elsewhere.
        this.url = getIntent().getStringExtra("url");
        this.url = StringUtil.isEmpty(this.url) ? CommonConstant.getDomain() : this.url;
        if (getIntent().getBooleanExtra("fullScreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The WebView is created here, so initData, onResume and onKeyDown rely on this method
        // having run first.
        this.webView = new WebView(this);
        container.addView(this.webView, layoutParams);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Settings and cookies are applied before the first load so that the initial request can
        // use them.
        configureSettings(this.webView.getSettings());
        VolleyUtil.copyCookiesToWebView(this.url);
        this.webView.setWebChromeClient(new MyWebChromeClient());
        this.webView.setDownloadListener(new MyWebViewDownLoadListener());
        this.webView.setWebViewClient(VolleyUtil.getWebViewClient(getInterceptRules()));
        // Assigned before loadUrl so the intercept callback installed just above has an
        // interceptor when the first navigation arrives.
        this.urlInterceptor = new UrlInterceptor();
        this.webView.loadUrl(this.url);
    }

    @Override
    public void initWidget() {
        this.titleView.switchToReturnMode();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        // A click on the return button opens the stored url externally. Other ids only reach the
        // base handler.
        if (view.getId() == R.id.e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
        }
    }

    private void configureSettings(WebSettings webSettings) {
        // Enables JavaScript, plugins, DOM storage, database and app cache, with a single-column
        // layout in overview mode.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history while there is one. With no history, or for any
        // other key, the base class handles the event.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
        this.webView.resumeTimers();
        // The isLandscape extra, false by default, requests landscape only when it is not already
        // set, so the orientation is not reapplied on every resume.
        if (getIntent().getBooleanExtra("isLandscape", false) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subclasses can clear pauseWebOnPause to keep the page running while the activity is
        // paused. Timers are not paused in either case.
        if (this.pauseWebOnPause) {
            this.webView.onPause();
        }
    }

    @Override
    public void finish() {
        // runOnUiThread runs at once when called on the UI thread, so the window's views are
        // removed before super.finish(). From another thread the removal is only posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) WebUrlActivity.this.getWindow().getDecorView()).removeAllViews();
            }
        });
        super.finish();
    }
}
