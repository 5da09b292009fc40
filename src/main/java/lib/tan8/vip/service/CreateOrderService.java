/*
 * Asks the server to create an internal order for a purchase type and reports the outcome to an
 * OrderStateListener. createOrder posts the type and a one-based instrument type. The async
 * callback reads data.code and data.result.billid, keeps the id in orderId and saves it with
 * LocalDataManager, then calls onOrderSuccess. An empty, non-JSON or id-less response goes to
 * onFail, which logs and calls onOrderFail. getOrderId prefers the in-memory id and falls back to
 * the saved one, so a new instance can still recover the last order.
 */
package lib.tan8.vip.service;

import com.android.volley.listener.HttpBackListener;
import com.evtania.util.Logger;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.StringUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.BuyLog;
import lib.tan8.vip.util.Keys;
import lib.tan8.vip.util.LocalDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 */
public class CreateOrderService implements RequestService{

    /**
     * Purchase type sent as the "type" parameter; it may be null, and then getLowerCaseType
     * returns null.
     */
    private String type;

    /**
     * Optional: every use is null-checked, so with no listener the request still goes out but
     * nobody is notified.
     */
    private OrderStateListener listener;

    /**
     * 产生的内部订单号,由服务器生成
     */
    public String orderId;

    public CreateOrderService(String type,OrderStateListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public void createOrder() {
        // The null check only gates the start log line; the request below is sent either way.
        if (listener != null) {
            Logger.info("CreateOrderService","create order start");
        }

        Map<String, String> map = new HashMap();
        map.put("type",type);
        // Sent one-based: a current type of 0 goes out as "1", 1 as "2".
        map.put("instrumentType", String.valueOf(CommonConstant.getCurrentIntType()+1));


        // The post is asynchronous, so orderId is still unset when createOrder returns; callers
        // must wait for onOrderSuccess before relying on it.
        VolleyUtil.sendStringRequestByPost(TanApplication.getContext(), Keys.URL.applePayCreateOrderUrl, map, new HttpBackListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BuyLog.logInfo("CreateOrderService onSuccess==" + response);

                if (StringUtil.isNoNull(response)) {
                    try {
                        JSONObject data = (new JSONObject(response)).optJSONObject("data");
                        // Only a positive code counts; a missing code defaults to 0 and is
                        // skipped. A missing billid yields "" from optString, which fails the
                        // check below.
                        if (data != null && data.optInt("code",0)> 0) {
                            JSONObject result = data.optJSONObject("result");
                            if (result != null) {
                                orderId = result.optString("billid");

                                BuyLog.logInfo("tan8 order request_success,orderId==" + orderId);
                            }
                        }
                        // Tests the field rather than a local, so a non-empty orderId kept from an
                        // earlier call on this instance also passes here.
                        if (StringUtil.isNoNull(orderId)) {
                            // Saved before notifying, so getOrderId can later fall back to
                            // LocalDataManager.getOrder.
                            LocalDataManager.saveOrder(orderId);

                            if (listener != null) {
                                listener.onOrderSuccess();
                            }
                        } else {
                            // Status 0 marks failures found while parsing, not an HTTP status.
                            onFail(0, "response orderid is null");
                        }
                    } catch (JSONException e) {
                        onFail(0, "response data not json");
                    }
                }else{
                    onFail(0, "response data is null");
                }

            }

            @Override
            public void onFail(int statusCode, String reason) {
                // A null or empty reason is logged as "".
                BuyLog.logError(String.format("create order fail,[statusCode==%s],[reason==%s]", statusCode, StringUtil.isNoNull(reason) ? reason : ""));
                if (listener != null) {
                    listener.onOrderFail();
                }
            }

        },false);
    }

    public String getOrderId() {
        // Example: after a successful createOrder it returns that billid; on a fresh instance
        // orderId is null, so the saved order is returned.
        return StringUtil.isNoNull(orderId)?orderId:LocalDataManager.getOrder();
    }

    public String getLowerCaseType() {
        // Lowercases with the default locale.
        return type != null ? type.toLowerCase() : null;
    }

    public interface OrderStateListener {
        void onOrderSuccess();
        void onOrderFail();
    }
}
