/*
 * Runs a web page of VIP products and pays for a chosen product through in-app billing from the
 * device's store. When the page navigates to a URL containing "buy_overseas_product.php", the
 * product id is read from it and a server order is created, which answers through onOrderSuccess
 * or onOrderFail. On success the purchase flow is launched with the order id as payload; its
 * result comes back through onActivityResult into iabHelper, then purchaseFinishedListener
 * consumes the item and consumeFinishedListener clears local data. iabHelper is shared by all
 * these steps, and each callback returns early once it is null.
 */
package lib.tan8.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtania.activity.WebUrlActivity;
import com.tencent.smtt.sdk.WebView;

import lib.tan8.R;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.googleplaypay.IabHelper;
import lib.tan8.vip.googleplaypay.IabResult;
import lib.tan8.vip.googleplaypay.Purchase;
import lib.tan8.vip.service.CreateOrderService;
import lib.tan8.vip.service.OrderCheckService;
import lib.tan8.vip.util.BuyLog;
import lib.tan8.vip.util.GmsChecker;
import lib.tan8.vip.util.LocalDataManager;
import lib.tan8.vip.util.UrlInterceptor;
import lib.tan8.vip.util.VipConfig;

/**
 * 海外付款：google pay
 */
public class OverseasVipBuyActivity extends WebUrlActivity implements CreateOrderService.OrderStateListener {

    /**
     * Created only when the store is installed, and set to null in onDestroy; the listeners and
     * onActivityResult check for null before using it.
     */
    private IabHelper iabHelper;
    private OrderCheckService orderCheckService;

    /**
     * Last product id read from an intercepted URL; onOrderSuccess falls back to it, lowercased,
     * when the order has no type.
     */
    private String productId;
    private CreateOrderService createOrderService;
    private UrlInterceptor urlInterceptor2;
    /**
     * Points at this activity so the anonymous callback classes can pass it on.
     */
    private OverseasVipBuyActivity activity = OverseasVipBuyActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查是否安装了商店
        GmsChecker gmsChecker = new GmsChecker(this);
        boolean isGmsInstalled = gmsChecker.isGmsInstalled();
        if (isGmsInstalled) {
            gmsChecker.release();
            iabHelper = new IabHelper(this);
            //测试环境
            iabHelper.enableDebugLogging(TanDebug.mIsDebug);
            iabHelper.enableDebugLogging(true);
            //检查订单状态
            orderCheckService = new OrderCheckService(this, iabHelper, consumeFinishedListener);
            orderCheckService.startSetup();

            // The progress dialog is a shared static instance that can be cancelled while setup
            // runs; the order callbacks and onDestroy dismiss it.
            VipPayingDialog.getInstance(this).show(getString(R.string.t), true);
        } else {
            //没安装，则提示：需要安装google play
            gmsChecker.showGmsWarning(GmsChecker.Mode.BUY);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Must exist before the WebView client is set, because the interception callback calls
        // into it.
        urlInterceptor2 = new UrlInterceptor();
        webView.setWebViewClient(VolleyUtil.getWebViewClient(getInterceptRules()));
        titleView.setFinishAction(new OnTitleBackOnClickListener());
    }

    @Override
    public VolleyUtil.OverrideUrlLoadingCallback getInterceptRules() {
        VolleyUtil.OverrideUrlLoadingCallback overrideUrlLoadingCallback = new VolleyUtil.OverrideUrlLoadingCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matching URL always returns true, so the WebView never loads it; for example,
                // a link to buy_overseas_product.php with a product id starts a new order instead
                // of opening a page.
                if (url.contains("buy_overseas_product.php")) {
                    String produceId = urlInterceptor2.extractParamValue(url);
                    BuyLog.logInfo("Intercept url====" + url);
                    BuyLog.logInfo("produceId ====" + produceId);

                    productId = produceId;
                    if (StringUtil.isNoNull(produceId)) {
                        // A new CreateOrderService is made per click and replaces the last one, so
                        // onOrderSuccess reads the type and order id of the latest order.
                        createOrderService = new CreateOrderService(productId, OverseasVipBuyActivity.this.activity);
                        createOrderService.createOrder();

                        // Switches the shared dialog to a message that cannot be cancelled while
                        // the order request runs.
                        VipPayingDialog.getInstance(OverseasVipBuyActivity.this.activity).showMessage(getString(R.string.O));
                    } else {
                        ToastUtil.show(R.string.M);
                    }
                    return true;
                }
                // Any other URL is handled by the interceptor, whose return value decides whether
                // the WebView loads it.
                return urlInterceptor2.handleUrl(OverseasVipBuyActivity.this, url);
            }
        };
        return overrideUrlLoadingCallback;
    }

    @Override
    public void onOrderSuccess() {
        VipPayingDialog.getInstance(activity).dismiss();

        //下单成功
        String type = createOrderService.getLowerCaseType();
        if (StringUtil.isEmpty(type)) {
            type = productId.toLowerCase();
        }
        // The server order id is passed as the purchase's developer payload.
        String payload = createOrderService.getOrderId();

        if (StringUtil.isNoNull(type) && StringUtil.isNoNull(payload)) {
            try {
                // Request code 10001 is what iabHelper.handleActivityResult later recognises in
                // onActivityResult, and the outcome arrives in purchaseFinishedListener.
                iabHelper.launchPurchaseFlow(this, type, 10001, purchaseFinishedListener, payload);

            } catch (IabHelper.IabAsyncInProgressException e) {
                BuyLog.logError("Error launching purchase flow. Another async operation in progress.");
                ToastUtil.show(R.string.M);
            } catch (Exception e) {
                BuyLog.logError(" launchPurchaseFlow Error happen." + e.getMessage());
                ToastUtil.show(R.string.M);
            }
        } else {
            BuyLog.logError("productId or payload is null");
            ToastUtil.show(R.string.N);
        }
    }

    @Override
    public void onOrderFail() {
        VipPayingDialog.getInstance(activity).dismiss();

        ToastUtil.show(R.string.M);
        BuyLog.logError("create order fail on example server");
    }

    /**
     * 支付成功监听器。
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            BuyLog.logInfo("Purchase finished: " + result + ", purchase: " + info);

            // The activity may already be destroyed and the helper disposed when this result
            // arrives.
            if (iabHelper == null)
                return;

            // A failed or cancelled purchase stops here, so nothing is consumed and the page is
            // not reloaded.
            if (result.isFailure()) {
                ToastUtil.show(R.string.M);
                return;
            }
            BuyLog.logInfo("Purchase successful.");
            refresh();

            info.getDeveloperPayload();
            //调用消费该商品即可以再次购买了
            try {
                // When consumption ends, its result goes to consumeFinishedListener.
                iabHelper.consumeAsync(info, consumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                BuyLog.logError("Error consuming. Another async operation in progress.");
            } catch (Exception e) {
                BuyLog.logError("Error happen.");
            }

        }
    };
    /**
     * 消费完成监听器
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            BuyLog.logInfo("Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (iabHelper == null)
                return;
            // Local data is cleared only after a successful consumption; a failed one is just
            // logged.
            if (result.isSuccess()) {
                BuyLog.logInfo("Consume isSuccess.");
                LocalDataManager.clearAll();
            } else {
                BuyLog.logInfo("Consume is fail.");
            }
            BuyLog.logInfo("End consumption flow.");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the store was not installed, because onCreate then skips creating it.
        if (orderCheckService != null) {
            orderCheckService.unregisterReceiver();
        }
        VipPayingDialog.release();

        BuyLog.logInfo("Destroying helper.");
        if (iabHelper != null) {
            // The helper is disposed and then nulled, so any callback that arrives late sees null
            // and returns.
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BuyLog.logInfo("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Request code 1205 is the return from login; it reloads the page if the user is now
        // logged in and never reaches the billing helper.
        if (requestCode == 1205) {
            //登录后返回
            if (LibCrossedLogic.isLogin()) {
                refresh();
            }
            return;
        }

        if (iabHelper == null)
            return;

        // The helper returns true only for the result of its own purchase flow; any other result
        // goes to the base class.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            BuyLog.logInfo("onActivityResult handled by IABUtil.");
        }

    }

    @Override
    public void refresh() {
        // Runs only the base initData, not this class's override, so the interceptor, WebView
        // client and back action are not created again.
        super.initData();
    }

    /**
     * title返回按钮监听
     */
    class OnTitleBackOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //在商品列表页面，点击返回，直接返回APP
            if (!webView.getUrl().equals(VipConfig.getVipWebUrl())) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
