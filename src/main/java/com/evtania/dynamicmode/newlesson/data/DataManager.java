/*
 * Thin wrapper over VolleyUtil that sends GET and POST requests with the application context. It
 * also cancels tagged requests from the shared queue. postByUid turns a JSON reply whose "data" is
 * "ok" into a refresh broadcast and a true result. Any other reply, or a parse error, goes to the
 * caller's onFail.
 */
package com.evtania.dynamicmode.newlesson.data;

import android.content.Intent;

import com.android.volley.listener.HttpBackListener;
import com.evtania.ui.fragment.MineFragment;
import com.evtania.util.Tan8Application;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.VolleyUtil;

import org.json.JSONObject;

/**
 * 数据管理器
 */
public class DataManager<T> {

  /**
   * Used only by sendGetRequest; the POST methods take their own listener.
   */
  private HttpBackListener<T> listener;

  /**
   * 设置请求的回调接口
   */
  public DataManager<T> setListener(HttpBackListener<T> listener) {
    // Returns this so calls can be chained. It must be called before sendGetRequest, or a null
    // listener is passed on.
    this.listener = listener;
    return this;
  }

  /**
   * 调用volleyUtil的sendStringRequestByGet方法发送请求
   */
  public void sendGetRequest(String url, Class<T> clazz) {
    VolleyUtil.sendStringRequestByGet(Tan8Application.getContext(), url, null, clazz, listener, false);
  }

  public void cancelRequests(Object tag) {

    // A null tag is ignored; otherwise every queued request carrying this tag is cancelled.
    if (tag != null) {
      VolleyUtil.getQueue(Tan8Application.getContext()).cancelAll(tag);
    }
  }

  public void sendPostRequest(String url, Map<String, String> params, HttpBackListener<String> listener) {
    VolleyUtil.sendStringRequestByPost(Tan8Application.getContext(), url, params, listener, true);
  }

  public void postByUid(String url, String uid, final HttpBackListener<Boolean> callback) {
    HashMap<String, String> parms = new HashMap<>();
    parms.put("by_uid", uid);
    sendPostRequest(url, parms, new HttpBackListener<String>() {
      @Override
      public void onSuccess(String response) {
        handleResponse(response);
      }

      public void handleResponse(String response) {
        try {
          JSONObject object = new JSONObject(response);
          String ok = object.getString("data");
          // The broadcast lets MineFragment refresh. It is sent before the callback, and only for
          // an exact "ok".
          if ("ok".equals(ok)) {
            TanApplication.getContext().sendBroadcast(new Intent(MineFragment.REFRESH_BROADCAST_ACTION));
            callback.onSuccess(true);
          } else {
            callback.onFail(0, "");
          }
        } catch (Exception e) {
          // A missing "data" key or bad JSON ends here. An exception thrown inside
          // callback.onSuccess is also caught here and reported through onFail.
          callback.onFail(0, e.getMessage());
        }
      }

      @Override
      public void onFail(int resultCode, String res) {
        callback.onFail(resultCode, res);
      }
    });

  }

}
