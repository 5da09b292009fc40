/*
 * Fetches module VIP data for this device on a background thread, caches the raw encrypted
 * response in preferences and applies it to VipConfig. start runs run on a new thread; run fills
 * vipDataUrl with the device ID and enqueues a GET on the shared Volley queue. A non-empty
 * response is first written by saveResponse, then loadVipData reads it back, decrypts it with
 * VipAESCrypt, parses it with Gson and applies it only if success() holds. loadVipData can also be
 * called alone to reuse the last cached response.
 */
package lib.tan8.vip.service;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.entity.ModuleVipData;

import es.dmoral.prefs.Prefs;

import lib.tan8.global.TanApplication;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.Keys;
import lib.tan8.vip.util.VipAESCrypt;
import lib.tan8.vip.util.VipConfig;

import org.json.JSONException;

public class ModulesVipCheckService implements Runnable,RequestService {
    /**
     * Application context taken at construction, so the service holds no activity.
     */
    private Context context;

    /**
     * Private; instances come only from newInstance.
     */
    private ModulesVipCheckService(){
        context = TanApplication.getContext();
    }

    public void start(){
        // run only builds and enqueues the request; Volley delivers the callbacks, so this thread
        // ends quickly.
        new Thread(this).start();
    }

    public static ModulesVipCheckService newInstance(){
        return new ModulesVipCheckService();
    }

    public static String getDeviceId(){
         // A null device ID is formatted by %s as the text "null" in the URL.
         return ((TelephonyManager) TanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    @Override
    public void run() {
        String deviceId = getDeviceId();
        String url = String.format(Keys.URL.vipDataUrl, deviceId);

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response){
                        try{
                            // A null or empty response leaves the cached value untouched.
                            if (StringUtil.isNoNull(response)) {
                                // Saved before decrypting, so a response that fails to decrypt or
                                // parse still replaces the cached one.
                                saveResponse(response);
                                loadVipData();
                            }
                        }catch (Exception e){
                            TanDebug.messageException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; cached data stays as it was.
                        TanDebug.messageException(error);
                    }
                });
        RequestQueue queue = VolleyUtil.getQueue(context);
        queue.add(stringRequest);
    }

    public void saveResponse(String response){
        // Stored still encrypted under the key "ModulesVipCheckService", which loadVipData reads.
        Prefs.with(context).write("ModulesVipCheckService",response);
    }

    public ModuleVipData loadVipData(){
        String encryptData = Prefs.with(context).read("ModulesVipCheckService");
        if(!TextUtils.isEmpty(encryptData)){
            try {
                String jsonData = VipAESCrypt.getInstance().decrypt(encryptData);
                ModuleVipData vipData = VolleyUtil.getGson().fromJson(jsonData, ModuleVipData.class);
                // Returns null when nothing is cached, decryption or parsing throws, or success()
                // is false; VipConfig changes only on success.
                if(vipData != null && vipData.success()){
                    VipConfig.setVipData(vipData);
                    return vipData;
                }
            } catch (Exception e) {
                TanDebug.messageException(e);
            }
        }
        return null;
    }
}
