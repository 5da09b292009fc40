/*
 * Runs one in-app purchase on a background thread and sends all UI work to a Handler on the main
 * looper. run posts UI_SHOW_CHANNEL_DIALOG and polls channelStr every 500 ms until the chooser
 * calls setChannel or onChannelDialogCancel. It then posts the channel and product id to the
 * server to get a bill, and hands the raw response to ShareUtil.pay on the main thread. Next it
 * polls until the host activity forwards the result to onActivityResult. On a success result it
 * polls the server once a second until the bill is settled, then reports through PayCallback. The
 * volatile flags are the state shared between the two threads.
 */
package com.evtania.payment.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.entity.BackNumberEntity;
import com.evtania.payment.entity.BillEntity;
import com.evtania.payment.entity.ProductRequestInfo;
import com.evtania.payment.listener.PaymentProcesser;
import com.evtania.payment.ui.ChannelCooser;
import com.evtania.util.LogUtil;
import com.evtania.util.ShareUtil;

import lib.tan8.util.VolleyUtil;

public class PaymentRunnable implements PaymentProcesser, Runnable {

	/**
	 * These "what" codes select the branch in mUIHandler.
	 */
	public final static int UI_SHOW_CHANNEL_DIALOG = 1;
	public final static int UI_SHOW_CHANNEL_DISMISS = 2;
	public final static int UI_SKIPTO_SUCCESS_PAGE = 3;
	public final static int UI_SHOW_ERROR = 4;
	public final static int UI_SHOW_ING_NOTIFY = 5;
	public final static int UI_CLOSE_ING_NOTIFY = 6;
	/**
	 * These are compared with BackNumberEntity.getCode() in the settlement loop of run.
	 */
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_FAIL = 0;
	private static final int STATE_WAITING = -1;
	public final static int EVENT_CONNECT_PINGXX  = 7;
	
	public final static int	REQUEST_CODE_PAYMENT  = 21;

	
	public final static String ProductID_YN = "tan8_vip_yn";
	public final static String ProductID_YJ = "tan8_vip_yj";
	public final static String ProductID_YM = "tan8_vip_ym";

	public static String url_payrequestToServer = "https://www.payment-host.example/codeindex.php?c=alipay&m=ping_pay_android";

	/**
	 * The %s is filled with the bill's order number by String.format in run.
	 */
	public static String url_queryIsPaySuccess = "https://www.payment-host.example/codeindex.php?c=alipay&m=payment_success&billid=%s";

	public static String url_urlAfterPaySuccess = "https://www.payment-host.example/codeindex.php?c=alipay&m=update_vip";

	/**
	 * These are compared with the "pay_result" extra; run only tests SUCCESS and CANCEL, and every
	 * other value takes the failure path.
	 */
	public final static String SUCCESS = "success";
	public final static String FAIL = "fail";
	public final static String CANCEL = "cancel";
	public final static String INVAILD = "invalid";

	private String tag = PaymentRunnable.class.getSimpleName();

	Activity mContext;

	private String prodcutId;

	/**
	 * Static, so it holds only the most recently started thread; each exec call replaces it.
	 */
	private static Thread thread;

	private ChannelCooser mChannelCooser;

	/**
	 * onActivityResult clears this on the main thread; volatile lets the worker's loop see the
	 * change.
	 */
	private volatile boolean isNeedToWait = true;

	private volatile boolean isServerResultWaiting = true;

	/**
	 * The empty string means no channel chosen yet; the first loop of run spins while it stays
	 * empty.
	 */
	private volatile String channelStr = "";

	private volatile boolean isThreadCanceled = false;

	PayCallback mPayCallback;

	/**
	 * Built as a field initializer and bound to the main looper, so handleMessage runs on the UI
	 * thread whichever thread constructs this object.
	 */
	private Handler mUIHandler = genUIinteractHandler();

	SweetAlertDialog mProgressDialog;

	public static void exec(String productId, Activity context,
			PayCallback payCallback) {

		// Each call makes a fresh PaymentRunnable, so no flag carries over between purchases.
		thread = new Thread(new PaymentRunnable(productId, context,
				payCallback));
		thread.start();
	}

	private Handler genUIinteractHandler() {
		Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case  UI_SHOW_CHANNEL_DIALOG:
					showChannelDialog();
					break;
				case UI_SHOW_ERROR:
					// The result is dropped silently when there is no context or callback.
					if(mContext==null||mPayCallback==null){
						return;
					}
					mPayCallback.onPayFailed(String.valueOf(msg.obj));
					break;
				case UI_SHOW_CHANNEL_DISMISS:
					dismissChannelDialog();
					break;
				case UI_CLOSE_ING_NOTIFY:
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					
					break;
				case UI_SHOW_ING_NOTIFY:
					if(mContext!=null){
						// A new progress dialog replaces the field on every show;
						// UI_CLOSE_ING_NOTIFY dismisses only the latest one.
						mProgressDialog = genAlertDialog();
						mProgressDialog.show();
						Toast.makeText(mContext, "正在支付中", Toast.LENGTH_SHORT).show();
					}
					break;
				case UI_SKIPTO_SUCCESS_PAGE:
					if(mContext==null||mPayCallback==null){
						return;
					}
					mPayCallback.onPaySuccess();
					break;
				case EVENT_CONNECT_PINGXX:
					// msg.obj is the full server response string posted by run.
					ShareUtil.pay(mContext,  String.valueOf(msg.obj));
				}

			}

		};

		return handler;
	}
	
	public PaymentRunnable(String productId, Activity context,
			PayCallback payCallback) {
		mContext = context;
		this.prodcutId = productId;
		mPayCallback = payCallback;
	}

	@Override
	public void run() {

		// 显示交易方式选择对话框
		mUIHandler.sendEmptyMessage(UI_SHOW_CHANNEL_DIALOG);
		// 等待 用户选择支付渠道
		while (TextUtils.equals(channelStr, "")) {
			// Cancel is checked only after each sleep, so it is noticed up to 500 ms late.
			SystemClock.sleep(500);

			if (isThreadCanceled) {
				mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,
						"您已经取消了本次购买 感谢关照"));
				return;
			}
		}

		// 关闭交易方式选择对话框
		mUIHandler.sendEmptyMessage(UI_SHOW_CHANNEL_DISMISS);
		// 开启进度对话框 并 发送给服务端   请求 订单号
		mUIHandler.sendEmptyMessage(UI_SHOW_ING_NOTIFY);
		ProductRequestInfo info = new ProductRequestInfo(channelStr, prodcutId);
		BillEntity billEntity = null;
		String response = VolleyUtil.readHttpString(url_payrequestToServer,
				info, ProductRequestInfo.class, true);
		try {
			// A parse failure leaves billEntity null, which the next branch reports as an order
			// failure.
			billEntity = VolleyUtil.strToObjByGson(BillEntity.class, response, url_payrequestToServer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.d(tag, "服务器返回信息: " + response + "  " + billEntity);

		if (billEntity==null) {
			//获取支付界面地址失败 退出 并提示失败原因
			mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);
			mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,"获取订单信息失败 请重新再试"));
			return;

		} else {// 成功 则开启向服务端 请求支付 url
			if(mContext==null){
				return ;
			}
			
			mUIHandler.sendMessage(getMsg(EVENT_CONNECT_PINGXX,response));
			isNeedToWait=true;
			while (isNeedToWait) {// 用于阻塞到本线程，直到 带有支付结果的 回调函数 执行，
									// 则 此 flag 被修改， isNeedToWait==false 那么退出 等待循环
				SystemClock.sleep(500);
				if(isThreadCanceled){
					mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);
					mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,
							"您已经取消了本次购买 感谢关照"));
					return;
				}
			}
		}
		
		
		//进行到这里 则 表示已经执行过 第三方的 回调 onActivityResult()
		String result = payResult.getExtras().getString("pay_result");
		mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);
		if (TextUtils.equals(result, PaymentRunnable.SUCCESS)) {// 成功支付
																// 则 向服务端
																// 查询该订单号
																// 是否已经记账成功
																// 成功的话 才跳转
			isServerResultWaiting=true;
			BackNumberEntity backNum = null;
			// A STATE_WAITING (-1) code sleeps 1 s and asks again; any other code ends the loop.
			// For example, codes -1, -1, 1 mean three requests, two seconds of sleep, then the
			// success page. This loop does not check isThreadCanceled.
			while (isServerResultWaiting) {
				backNum = VolleyUtil.readHttpObject(
						String.format(url_queryIsPaySuccess, billEntity.getOrder_no()), BackNumberEntity.class, false);
				if(backNum.getCode()==STATE_WAITING){
					SystemClock.sleep(1000);
				}else{
					isServerResultWaiting=false;
				}
			}
			// A code other than 0 or 1 posts nothing.
			if(backNum.getCode()==STATE_FAIL){
				mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR, "本次购买失败 感谢关照"));
			}else if(backNum.getCode()==STATE_SUCCESS){
				mUIHandler.sendEmptyMessage(UI_SKIPTO_SUCCESS_PAGE);
			}
			return ;

		}

		// 本次支付失败
		String error_msg = payResult.getExtras().getString("error_msg"); // 错误信息
		String extra_msg = payResult.getExtras().getString("extra_msg");
		// A cancel result shows the cancellation text; any other result, including fail, invalid
		// or a missing extra, is logged and shows the generic failure text.
		if (TextUtils.equals(result, CANCEL)) {
			mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,	"您已经取消了本次购买 感谢关照"));
					
		} else {
			LogUtil.e(
					tag,
					"本次支付失败 info from pingxx:" + result + " " + error_msg + "  extra:"
							+ extra_msg);
			mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,	"本次购买失败 感谢关照"));

		}

	}

	/**
	 * Written on the main thread and read by the worker only after isNeedToWait turns false.
	 */
	private Intent payResult;

	/**
	 * The host activity must forward its result here. A result is accepted only when the request
	 * code is REQUEST_CODE_PAYMENT.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		LogUtil.d(tag, "收到回调");
		if (requestCode == REQUEST_CODE_PAYMENT) {
			payResult = data;
			isNeedToWait = false;
		}
	}
	/**
	 * Message.obtain takes a pooled message; a null or empty text leaves obj null, which
	 * String.valueOf in the handler turns into "null".
	 */
	private Message getMsg(int what,String msg){
		Message message =Message.obtain();
		message.what=what;
		if(!TextUtils.isEmpty(msg)){
			message.obj=msg;
		}
		
		return  message;
	}

	

	/**
	 * mUIHandler calls both methods on the main thread, and only while mContext is non-null.
	 */
	public interface PayCallback {

		/**
		 * 此时 服务端已经记账成功， 调用本方法后 须立即就体现支付后的 应用内结果。
		 */
		public void onPaySuccess();

		/**
		 * 显示失败信息 提醒用户，无须额外操作。
		 * 
		 * @param showErrorStr 失败信息
		 */
		public void onPayFailed(String showErrorStr);
	}

	

	@Override
	public void setChannel(String channel) {
		// A non-empty channel ends the first polling loop of run.
		channelStr = channel;
	}

	@Override
	public void onChannelDialogCancel() {
		// Both 500 ms loops in run check this flag and stop with the cancellation message.
		isThreadCanceled = true;

	}

	
	protected void dismissChannelDialog() {
		// isRemoving keeps a chooser that is already being removed from being dismissed twice.
		if (mChannelCooser != null && !mChannelCooser.isRemoving()) {
			mChannelCooser.dismiss();
		}
	}

	protected void showChannelDialog() {
		// Any earlier chooser is dismissed if visible and dropped, so only one is ever kept.
		if (mChannelCooser != null) {
			if (mChannelCooser.isVisible()) {
				mChannelCooser.dismiss();
			}
			mChannelCooser = null;
		}

		if (mContext != null) {
			mChannelCooser = new ChannelCooser(mContext, this);
			mChannelCooser.show(mContext.getFragmentManager(), "mChannelChooser");
		}
	}

	public SweetAlertDialog genAlertDialog() {
		SweetAlertDialog dialog = new SweetAlertDialog(mContext,
				SweetAlertDialog.PROGRESS_TYPE);
		dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		dialog.setTitleText("支付中");
		// Not cancelable, so the back key cannot close it; only UI_CLOSE_ING_NOTIFY does.
		dialog.setCancelable(false);
		return dialog;
	}
}
