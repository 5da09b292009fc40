/*
 * Reconciles in-app billing purchases that were not yet consumed with the server. startSetup
 * starts IabHelper setup, then registers a receiver for purchase-update broadcasts and queries the
 * inventory; each later broadcast queries again. When the inventory holds a purchase,
 * queryListener compares it with the purchase data and signature saved in LocalDataManager and, on
 * a match, sends them with the saved order id to OrderConfirmService. A positive confirm result
 * consumes the remembered purchase through the caller's consume listener. unregisterReceiver
 * undoes the registration made during setup.
 */
package lib.tan8.vip.service;

import android.app.Activity;
import android.content.IntentFilter;

import com.evtania.util.Logger;

import java.util.List;

import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.vip.VipPayingDialog;
import lib.tan8.vip.googleplaypay.IabBroadcastReceiver;
import lib.tan8.vip.googleplaypay.IabHelper;
import lib.tan8.vip.googleplaypay.IabResult;
import lib.tan8.vip.googleplaypay.Inventory;
import lib.tan8.vip.googleplaypay.Purchase;
import lib.tan8.vip.util.BuyLog;
import lib.tan8.vip.util.LocalDataManager;

import org.json.JSONException;

/**
 * 1 检查是否绑定订单
 * 2 本地检查是否绑定购买
 */
public class OrderCheckService implements IabBroadcastReceiver.IabBroadcastListener, OrderConfirmService.OrderConfirmListener, RequestService {

    /**
     * Used to dismiss the paying dialog, to register the receiver, and as the context given to
     * OrderConfirmService.
     */
    private Activity activity;

    /**
     * Supplied by the caller; callbacks return early when this field is null.
     */
    private IabHelper helper;
    private IabBroadcastReceiver broadcastReceiver;

    /**
     * Passed unchanged to consumeAsync, so consume results go to the caller.
     */
    IabHelper.OnConsumeFinishedListener consumeListener;

    public OrderCheckService(Activity activity,IabHelper helper, IabHelper.OnConsumeFinishedListener consumeListener){
        this.activity = activity;
        this.helper = helper;
        this.consumeListener = consumeListener;
    }

    /**
     * Exceptions thrown while starting setup are only printed.
     */
    public void startSetup(){
        try {
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    // The paying dialog is dismissed whatever the setup result.
                    VipPayingDialog.getInstance(activity).dismiss();

                    BuyLog.logInfo("Setup finished.");

                    // On failure no receiver is registered, so unregisterReceiver later finds it
                    // null and does nothing.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        ToastUtil.show("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (helper == null) return;

                    // Dynamically register for broadcast messages about updated purchases.
                    broadcastReceiver = new IabBroadcastReceiver(OrderCheckService.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered on this activity; unregisterReceiver must use the same one.
                    activity.registerReceiver(broadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    BuyLog.logInfo("Setup successful. Querying inventory.");
                    try {
                        // If another async operation is running, the query is skipped with a toast
                        // and not retried.
                        helper.queryInventoryAsync(queryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        ToastUtil.show("Error querying inventory. Another async operation in progress.");
                    } catch (Exception e) {
                        BuyLog.logError(" queryInventoryAsync Error happen." + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public  void receivedBroadcast() {
        // Runs the same query as after setup, so each purchase update repeats the reconciliation.
        BuyLog.logInfo("Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventoryAsync(queryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            ToastUtil.show("Error querying inventory. Another async operation in progress.");
        } catch (Exception e) {
            BuyLog.logError(" queryInventoryAsync Error happen." + e.getMessage());
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    Purchase purchase = null;
    IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            BuyLog.logInfo("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                ToastUtil.show("Failed to query inventory: " + result);

                return;
            }

            BuyLog.logInfo("Query inventory success.");
                // Only the first purchase is examined; with an empty list, purchase keeps any
                // value from an earlier query.
                List<Purchase> purchaseList = inventory.getAllPurchases();
                if(purchaseList.size()>0) {
                    purchase = purchaseList.get(0);
                }


            if(purchase != null) {
                // Both saved values must be non-empty, otherwise nothing is confirmed.
                String data = LocalDataManager.getPurchase();
                String signature = LocalDataManager.getSignature();
                if (StringUtil.isNoNull(data) && StringUtil.isNoNull(signature)) {
                    try {
                        // Rebuilt from the saved data with "" as the first argument;
                        // Purchase.equals decides whether it matches the inventory purchase.
                        Purchase purchase1 = new Purchase("", data, signature);
                        if (purchase != null && purchase.equals(purchase1)) {

                            // The saved order id is passed in OrderConfirmService's productId
                            // slot; this object receives the result in onConfirmResult.
                            OrderConfirmService confirmService = new OrderConfirmService(activity, data, signature, LocalDataManager.getOrder(), OrderCheckService.this);
                            confirmService.requestConfirm();
                        }
                    } catch (JSONException e) {
                        // If the saved data fails to parse, it is only logged and no confirm is
                        // sent.
                        Logger.info("OrderCheckService", "local .");
                    }
                }
            }
        }
    };

    public void unregisterReceiver(){
        try {
            if (broadcastReceiver != null) {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so the call is wrapped.
                activity.unregisterReceiver(broadcastReceiver);
            }
        }catch (Exception e){
            TanDebug.messageException(e);
        }
    }

    /**
     * 订单验证结果
     *
     * @param isSuccess 订单是否有效，服务器端返回
     */
    @Override
    public void onConfirmResult(boolean isSuccess) {
        // A false result does nothing here, so the purchase stays unconsumed.
        if(isSuccess){
            /**
             * 有了订单号和付款凭证,成功了就向Google提交Consume请求
             */
            if(purchase != null) {
                try {
                    // Consumes the purchase found by the latest inventory query; results go to
                    // consumeListener.
                    helper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    BuyLog.logError("Error consuming gas. Another async operation in progress.");
                } catch (Exception e) {
                    BuyLog.logError(" consumeAsync Error happen." + e.getMessage());
                }
            }
        }
    }
}
