package lib.tan8.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.util.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.VolleyUtil;

/**
 * Loads the user config from the server (the userconfig request, which also reports the device
 * model and system) into ConfigUtil, then stops. Started from the launch screen.
 * <p>
 * The answer is taken as {"data": {"code": "1", "result": {config}}} like the app's other
 * requests; an answer without that wrapper is taken as the config itself. On a failed request or
 * an answer that is not a JSON object, ConfigUtil keeps the config of the last start.
 */
public class ConfigService extends Service {

    private static final String TAG = "ConfigService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = String.format(CommonConstant.URL_GET_SEND_PHONEMESSAGE,
                Build.MODEL, "Android", Build.VERSION.RELEASE);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String config = extractConfig(response);
                        if (config == null || !ConfigUtil.getInstance().setConfig(config)) {
                            Logger.debug(TAG, "config not usable: " + response);
                        }
                        stopSelf(startId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "config request failed: " + error);
                        stopSelf(startId);
                    }
                });
        // The config is re-read on every start, never served from the HTTP cache.
        request.setShouldCache(false);
        VolleyUtil.getQueue(this).add(request);
        return START_NOT_STICKY;
    }

    /**
     * The config object of the answer as JSON text, or null when the answer is not a JSON object.
     */
    static String extractConfig(String response) {
        try {
            JsonElement root = new JsonParser().parse(response);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement data = object.get("data");
            if (data != null && data.isJsonObject()) {
                JsonElement result = data.getAsJsonObject().get("result");
                if (result != null && result.isJsonObject()) {
                    return result.toString();
                }
                if (data.getAsJsonObject().has("code")) {
                    // A wrapped answer without a config object (e.g. an error code).
                    return null;
                }
            }
            return object.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
