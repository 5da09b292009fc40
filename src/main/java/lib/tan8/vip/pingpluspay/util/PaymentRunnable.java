/*
 * Runs a purchase flow on a worker thread: shows a channel chooser, waits for a channel, asks the
 * server for a charge, launches the payment activity, waits for its result, then polls the server
 * for the order state. The worker never touches UI itself; it posts numbered messages to a
 * main-looper handler. The volatile flags channel, cancelled and waitingForResult are written on
 * the UI thread by setChannel, cancel and handleActivityResult, and read by the worker's 500 ms
 * sleep loops. The host activity must forward results to handleActivityResult, or the payment wait
 * ends only on cancel.
 */
package lib.tan8.vip.pingpluspay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtania.entity.BackNumberEntity;
import com.evtania.listener.OnActivityResultable;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Logger;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.VipPayingDialog;
import lib.tan8.vip.pingpluspay.entity.BillEntity;
import lib.tan8.vip.pingpluspay.entity.ProductRequestInfo;
import lib.tan8.vip.util.Keys;

public class PaymentRunnable implements OnActivityResultable, Runnable, PaymentProcesser {
    /**
     * Read by the handler; when null, the success and failure callbacks are skipped.
     */
    private Activity activity;
    private Handler handler;
    private String tag = "PaymentRunnable";

    /**
     * Cleared only by handleActivityResult, which writes resultIntent first, so this volatile
     * write makes that intent visible to the worker thread.
     */
    private volatile boolean waitingForResult;
    private Intent resultIntent;
    private volatile boolean polling;
    private String productId;
    private ChannelChooser channelChooser;
    private PayCallback callback;
    /**
     * Only ever set to true, so after cancel every wait loop that checks it ends at its next
     * check.
     */
    private volatile boolean cancelled;
    /**
     * The empty string means no channel chosen yet; the first wait loop in run ends once it is
     * anything else.
     */
    private volatile String channel;

    // 10 selects the first pair of payment URLs, any other value the second
    private int payMode = 10;

    public PaymentRunnable(String productId, Activity activity, PayCallback callback) {
        this.waitingForResult = true;
        this.polling = true;
        this.cancelled = false;
        this.channel = "";
        this.handler = createHandler();
        this.activity = activity;
        this.productId = productId;
        this.callback = callback;
    }

    public PaymentRunnable(String productId, Activity activity, int payMode, PayCallback callback) {
        this(productId, activity, callback);
        this.payMode = payMode;
    }

    /**
     * Used for every channel, including alipay. It starts the app's own wxapi.WXPayEntryActivity:
     * for package "a.b" the class is "a.b.wxapi.WXPayEntryActivity". Request code 21 is the one
     * handleActivityResult accepts.
     */
    public static void startWeChatPay(Activity activity, String jsonString) {
        Intent chargeIntent = new Intent();
        String packageName = activity.getPackageName();
        chargeIntent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
        chargeIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonString);
        activity.startActivityForResult(chargeIntent, 21);
    }

    private Handler createHandler() {
        // Bound to the main looper, so all UI work and callbacks run on the main thread whichever
        // thread posts.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1: // show channel chooser
                    showChannelChooser();
                    break;
                case 2: // dismiss channel chooser
                    dismissChannelChooser();
                    break;
                case 3: // purchase succeeded
                    if (activity != null && callback != null)
                        callback.onSuccess();
                    break;
                case 4: // failure with message text
                    if (activity != null && callback != null)
                        callback.onFailure(String.valueOf(msg.obj));
                    break;
                case 5: // show waiting dialog
                    if (activity != null) {
                        VipPayingDialog.getInstance(activity).showMessageById(R.string.O);
                        Toast.makeText(activity, R.string.O, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6: // dismiss waiting dialog
                    VipPayingDialog.getInstance(activity).dismiss();
                    break;
                case 7: // start payment with the charge data
                    // obj is the whole server response string from run, passed on unchanged as the
                    // charge data.
                    String data = String.valueOf(msg.obj);
                    startWeChatPay(activity, data);
                    break;
                }
            }
        };
    }

    @Override
    public void run() {
        // Blocks with sleeps and HTTP calls, so it must run off the main thread. Showing the
        // chooser is only posted here and happens later on the main thread.
        handler.sendEmptyMessage(1);

        while (true) {
            // The channel is checked before cancel. Cancel is noticed only after a 500 ms sleep,
            // and a channel chosen in the same window wins.
            if (!TextUtils.equals(channel, "")) {
                break;
            } else {
                SystemClock.sleep(500);

                if (cancelled) {
                    Message message = buildMessage(4,
                            TanApplication.getContext().getString(R.string.K));
                    handler.sendMessage(message);
                    return;
                }
            }

        }

        // The handler runs messages in order, so the chooser closes before the waiting dialog
        // shows.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(5);

        // app_type is fixed at 2 and instrumentType is the current int type plus one; a current
        // type of 0 sends "1".
        ProductRequestInfo productRequestInfo = new ProductRequestInfo(channel, productId,
                2, String.valueOf(CommonConstant.getCurrentIntType() + 1));
        productRequestInfo.withProductId(productId).setDeviceId(DeviceUtils.getDeviceId2());

        // payMode 10 uses the pingPay charge URL; any other value uses the class order URL.
        String requestUrl = payMode == 10 ? Keys.URL.pingPayAndroidUrl
                : Keys.URL.addClassOrderUrl;
        // The raw response is later sent whole as the charge data; the parsed bill supplies only
        // the order number.
        String priceInfo = VolleyUtil.readHttpString(requestUrl, productRequestInfo, ProductRequestInfo.class, true);
        BillEntity billEntity = null;

        // A parse failure leaves billEntity null, which takes the else branch and reports string
        // J.
        try {
            billEntity = VolleyUtil.strToObjByGson(BillEntity.class, priceInfo, requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.warn(tag, "Server back data: " + priceInfo + "  " + billEntity);

        if (billEntity != null) {
            if (activity != null) {
                Message message = buildMessage(7, priceInfo);
                handler.sendMessage(message);
                // handleActivityResult clears this flag when the payment activity returns with
                // request code 21.
                waitingForResult = true;

                // wait for the payment result or a cancel
                while (true) {
                    if (!waitingForResult) {
                        break;
                    } else {
                        SystemClock.sleep(500);

                        // A cancel during payment closes the waiting dialog and reports failure K.
                        if (!cancelled)
                            continue;
                        handler.sendEmptyMessage(6);
                        message = buildMessage(4,
                                TanApplication.getContext().getString(R.string.K));
                        handler.sendMessage(message);
                        return;
                    }
                }

                // "success" goes on to server polling; "cancel" reports K; any other value is
                // logged with its error and extra messages and reports M.
                String data = resultIntent.getExtras().getString("pay_result");

                handler.sendEmptyMessage(6);

                if (!TextUtils.equals(data, "success")) {
                    String errorMsg = resultIntent.getExtras().getString("error_msg");
                    String extraMsg = resultIntent.getExtras().getString("extra_msg");

                    if (TextUtils.equals(data, "cancel")) {
                        message = buildMessage(4,
                                TanApplication.getContext().getString(R.string.K));
                        handler.sendMessage(message);
                        return;
                    }
                    Logger.logToFileWhenEnabled(tag, "Pay fail info from pingxx:" + data + " " + errorMsg + "  extra:"
                            + extraMsg);
                    message = buildMessage(4,
                            TanApplication.getContext().getString(R.string.M));
                    handler.sendMessage(message);
                    return;
                }

                polling = true;
                BackNumberEntity paymentSuccessResponse = null;

                // poll the server until the order state is known
                while (polling) {
                    String url = payMode == 10 ? Keys.URL.paymentSuccessUrl
                            : Keys.URL.classRoomPaymentSuccessUrl;
                    paymentSuccessResponse = VolleyUtil.readHttpObject(
                            String.format(url, billEntity.getOrderNo()),
                            BackNumberEntity.class, false);
                    if (paymentSuccessResponse.getCode() == -1) {
                        SystemClock.sleep(1000);
                        continue;
                    }
                    polling = false;
                }

                // Code 0 reports failure M and code 1 reports success. Any other code returns with
                // no callback.
                if (paymentSuccessResponse.getCode() == 0) {
                    message = buildMessage(4,
                            TanApplication.getContext().getString(R.string.M));
                    handler.sendMessage(message);
                    return;
                }

                if (paymentSuccessResponse.getCode() == 1) {
                    handler.sendEmptyMessage(3);
                }
                return;
            }
        } else {
            handler.sendEmptyMessage(6);
            Message message = buildMessage(4,
                    TanApplication.getContext().getString(R.string.J));
            handler.sendMessage(message);
            return;
        }
    }

    /**
     * Called from the host activity; results with other request codes are ignored, so another
     * flow's result cannot end this wait.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.warn(tag, "onActivityResult");
        if (requestCode != 21) {
            return;
        }
        resultIntent = intent;
        waitingForResult = false;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * The isRemoving check skips a chooser that is already being removed.
     */
    protected void dismissChannelChooser() {
        if (channelChooser != null && !channelChooser.isRemoving()) {
            channelChooser.dismiss();
        }
    }

    /**
     * Replaces any earlier chooser and passes this object as its processer, so its clicks reach
     * setChannel and cancel.
     */
    protected void showChannelChooser() {
        if (activity != null) {
            if (channelChooser != null) {
                channelChooser.dismiss();
            }

            channelChooser = new ChannelChooser(activity, this);
            channelChooser.show(activity.getFragmentManager(), "mChannelChooser");
        }
    }

    /**
     * Null or empty text leaves obj null, which the failure case shows as "null".
     */
    private Message buildMessage(int msgId, String text) {
        Message message = Message.obtain();
        message.what = msgId;

        if (!TextUtils.isEmpty(text)) {
            message.obj = text;
        }
        return message;
    }

    /**
     * Both methods are called on the main thread through the handler, and only while activity is
     * non-null.
     */
    public interface PayCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
