/*
 * Sends a stored purchase's signed data, signature and order id to the server to be checked, and
 * reports a boolean to OrderConfirmListener. requestConfirm shows the paying dialog, posts the
 * three fields, and each callback dismisses it. True is reported only when data.code is 1 and
 * result.payStatus is 1. Any other outcome, including an empty or malformed response, goes through
 * onFail, which reports false.
 */
package lib.tan8.vip.service;

import android.content.Context;

import com.android.volley.listener.HttpBackListener;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.VipPayingDialog;
import lib.tan8.vip.util.BuyLog;
import lib.tan8.vip.util.Keys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单验证服务
 * 给服务器端提交用于验证的凭证，包括
 * Google Order Get
 */
public class OrderConfirmService implements RequestService{

    private String signatureData;
    private String signature;
    /**
     * Holds whatever the caller passes; OrderCheckService passes the saved order id here.
     */
    private String productId;
    private Context context;
    /**
     * Required non-null: both callbacks call it without a check.
     */
    private OrderConfirmListener listener;

    public OrderConfirmService(Context context, String signatureData, String signature, String productId , OrderConfirmListener listener) {
        this.context = context;
        this.signatureData = signatureData;
        this.signature = signature;
        this.listener = listener;
        this.productId = productId;
    }

    public void requestConfirm(){
        Map<String, String> map = new HashMap();

        // Parameter names are sent exactly as spelled; changing them changes the request.
        map.put("signture",signature);
        map.put("signture_data",signatureData);
        map.put("productId",productId);
        BuyLog.logInfo("OrderConfirmService===signature===="+signature);
        BuyLog.logInfo("OrderConfirmService====signaturedata===="+signatureData);
        BuyLog.logInfo("productId====productId===="+productId);


        // Each path in the callback dismisses this dialog.
        VipPayingDialog.getInstance(context).showMessage(context.getString(R.string.L));


        VolleyUtil.sendStringRequestByPost(TanApplication.getContext(), Keys.URL.checkGoogleOrderUrl, map, new HttpBackListener() {
            @Override
            public void onSuccess(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                VipPayingDialog.getInstance(context).dismiss();
                BuyLog.logInfo("OrderConfirmService====onSuccess===="+response);

                if(StringUtil.isNoNull(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.optJSONObject("data");
                        // A missing "data" object makes data null; the NullPointerException is
                        // caught below and reported as onFail(0, "Exception").
                        if(data.optInt("code",0) == 1){
                            // Unlike optJSONObject, getJSONObject throws when "result" is missing,
                            // which leads to onFail.
                            JSONObject  result = data.getJSONObject("result");
                            int payStatus = result.optInt("payStatus",0);
                            // Example: payStatus 1 gives true; 0, 2 or a missing field (default 0)
                            // gives false.
                            listener.onConfirmResult((payStatus == 1? true : false));
                        }
                        else{
                            // Any code other than 1, such as 0 or 2, is treated as failure.
                            onFail(0,"state code error");
                        }
                    }
                    catch(JSONException e){
                        TanDebug.messageException(e);
                        onFail(0,"back data not a json object");
                    }
                    catch (Exception e){
                        TanDebug.messageException(e);
                        onFail(0,"Exception");
                    }
                }
                else{
                    onFail(0,"back data is null");
                }
            }

            @Override
            public void onFail(int statusCode, String reason) {

                VipPayingDialog.getInstance(context).dismiss();
                // Failure reports false, so callers treat it the same as an order the server
                // rejected.
                listener.onConfirmResult(false);
                BuyLog.logError("OrderConfirmService====onSuccess===="+statusCode+reason);
            }

        },false);
    }

    public interface OrderConfirmListener{

        /**
         * 验证订单结果
         *
         * @param isSuccess 订单验证是否成功
         */
        void onConfirmResult(boolean isSuccess);
    }


}
