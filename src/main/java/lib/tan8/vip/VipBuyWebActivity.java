/*
 * Runs the VIP and course purchase web page. URLs for the member or class purchase notice pages
 * are taken over and start a PaymentRunnable on a new thread; all other URLs go to UrlInterceptor.
 * On success the page reloads and VIP modules are checked again, and course purchases also post a
 * refresh event. Activity results are passed to the current payment task, and a return from login
 * reloads the page.
 */
package lib.tan8.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evtania.activity.WebUrlActivity;
import com.tencent.smtt.sdk.WebView;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.pingpluspay.util.PaymentRunnable;
import lib.tan8.vip.util.UrlInterceptor;
import lib.tan8.vip.util.VipCheckCaller;

import org.simple.eventbus.EventBus;

/**
 * 会员付款界面
 */
public class VipBuyWebActivity extends WebUrlActivity {
    private UrlInterceptor urlInterceptor;
    private Activity activity = VipBuyWebActivity.this;
    /**
     * Holds the latest payment started; every activity result is forwarded to it.
     */
    protected PaymentRunnable paymentTask;


    @Override
    public void initData() {
        super.initData();
        urlInterceptor = new UrlInterceptor();
        webView.setWebViewClient(VolleyUtil.getWebViewClient(getInterceptRules()));
        titleView.setFinishAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the activity only when there is
                // none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public VolleyUtil.OverrideUrlLoadingCallback getInterceptRules() {
        return new VolleyUtil.OverrideUrlLoadingCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                if (url.contains("tan8_buy_product_notice.php") || url.contains("tan8_buy_class_product_notice.php")) {
                    // Cleared before payment starts, and nothing here sets it back for the rest of
                    // the activity.
                    pauseWebOnPause = false;
                    result = startPayment(url);
                } else {
                    result = urlInterceptor.handleUrl(activity, url);
                }
                return result;
            }
        };
    }

    private boolean startPayment(String url) {
        final String productIdValue = urlInterceptor.extractParamValue(url);
        // 10：会员，20：课程
        final int finalMode = url.contains("tan8_buy_product_notice.php") ? 10 : 20;
        paymentTask = new PaymentRunnable(productIdValue, activity, finalMode,new PaymentRunnable.PayCallback() {
            @Override
            public void onSuccess() {
                refresh();
                VipCheckCaller.checkVipModules();
                if (finalMode == 20) {
                    EventBus.getDefault().post("refresh_class_info_page", "tag_refresh_class_info");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

        // Payment runs on a new thread; returning true stops the WebView from loading the notice
        // URL.
        new Thread(paymentTask).start();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code, before the login check and the base class.
        if (paymentTask != null)
            paymentTask.handleActivityResult(requestCode, resultCode, data);

        if (requestCode == 1205) {
            //登录后返回
            if (LibCrossedLogic.isLogin()) {
                refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared paying dialog before the base class tears the activity down.
        VipPayingDialog.release();
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // Calls the base initData only, so the WebView client and back action set in this class's
        // initData are not created again.
        super.initData();
    }
}
