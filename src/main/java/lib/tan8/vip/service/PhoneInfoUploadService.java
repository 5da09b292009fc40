/*
 * Sends the app's version name and the platform "android" to the server with a GET on the shared
 * Volley queue, started on a background thread by start. The response is only logged, and errors
 * are ignored.
 */
package lib.tan8.vip.service;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Logger;

import lib.tan8.global.TanApplication;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.Keys;

import org.json.JSONException;

public class PhoneInfoUploadService implements Runnable,RequestService{

    static final String TAG = PhoneInfoUploadService.class.getSimpleName();

    /**
     * Private; instances come only from newInstance.
     */
    private PhoneInfoUploadService(){ }

    public void start(){
        new Thread(this).start();
    }

    public static PhoneInfoUploadService newInstance(){
        return new PhoneInfoUploadService();
    }

    @Override
    public void run() {
        // The version name and "android" fill the two placeholders of setVersionUrl in that order.
        String url = String.format(Keys.URL.setVersionUrl, DeviceUtils.getAppVersionName(),"android");
        // Volley's StringRequest constructor that takes only a URL uses GET.
        final StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Logger.info(TAG,response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue queue = VolleyUtil.getQueue(TanApplication.getContext());
        queue.add(stringRequest);
    }
}
