/*
 * Provides the app's shared HTTP plumbing: one lazily built OkHttpClient (persistent cookie jar,
 * disk cache, optional HTTP DNS) and a no-retry client derived from it back blocking helpers that
 * return bytes, strings, streams or Gson-parsed objects. A Volley RequestQueue built on the same
 * client, and the okhttputils client, carry asynchronous GET and POST calls that report to an
 * HttpBackListener. initClientWithCookieStore must run before the first getClient() call, because
 * the client captures mCookieJar when it is built. The same jar feeds the system CookieHandler and
 * can be copied into a WebView, so one session is seen by every path.
 */
package lib.tan8.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.OkHttpStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.evtania.entity.ErrorInfo;
import com.evtania.util.Logger;
import com.evtania.view.CustomProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lib.tan8.dns.HttpDnsManager;
import lib.tan8.entity.BackEntity;
import lib.tan8.global.TanApplication;
import lib.tan8.net.GsonRequest;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VolleyUtil {
    /**
     * Built once by getClient() and shared by the Volley queue, okhttputils and the blocking
     * helpers, so all of them share one cookie jar, one disk cache and one connection pool.
     */
    private static OkHttpClient client;
    /**
     * Built lazily by getNoRetryClient() from client's builder, so it keeps client's cookie jar
     * and cache but has its own timeouts and retry setting.
     */
    private static OkHttpClient noRetryClient;
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_VIDEO_MPEG = MediaType.parse("video/mpeg");
    public static final String FIELD_VIDEO = "video";

    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One Gson instance serves every parse and serialization in this class; Gson instances can be
     * shared across threads.
     */
    private static final Gson gson = new Gson();
    /**
     * Declared before MEDIA_TYPE_FILE and MEDIA_TYPE_TEXT because their initializers read it;
     * reassigning CHARSET later leaves those two types as they were built.
     */
    public static String CHARSET = "UTF-8";
    public static final MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream; charset=" + CHARSET);
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=" + CHARSET);


    /**
     * Double-checked locking on VolleyUtil.class, paired with the volatile requestQueue field,
     * gives at most one queue even when first calls race. The application context is stored, not
     * the caller's, so the queue outlives any Activity passed in. The queue's stack wraps
     * getClient(), so Volley requests carry the shared cookies, cache and DNS.
     */
    public static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (requestQueue == null) {
                    OkHttpStack mOkHttpStack = new OkHttpStack(getClient());
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext(),mOkHttpStack);
                }
            }
        }
        return requestQueue;
    }

    public static void initClientWithCookieStore(Application context){
        // The jar keeps cookies in memory (SetCookieCache) and persists them through
        // SharedPreferences, so a login survives process restarts; it must exist before
        // getClient() runs, which is why it is assigned first.
        mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));
        // The cookies kept by getClient()'s jar (the session) go with the app's other clients too: okhttputils and
        // the queues of Volley.newRequestQueue, whose HttpURLConnection reads the system's cookie handler.
        OkHttpUtils.initClient(getClient());
        // Bridges java.net's cookie API to the OkHttp jar, so any code that consults CookieHandler
        // reads and writes the same cookies.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Each cookie the jar would send to this URI becomes one "name=value" entry; with
                // no matching cookies the map still holds "Cookie" with an empty list.
                List<String> cookies = new ArrayList<String>();
                for (Cookie cookie : getClient().cookieJar().loadForRequest(HttpUrl.get(uri))) {
                    cookies.add(cookie.name() + "=" + cookie.value());
                }
                return Collections.singletonMap("Cookie", cookies);
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
                HttpUrl url = HttpUrl.get(uri);
                List<Cookie> cookies = new ArrayList<Cookie>();
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    // The header check sits in the loop condition, so only Set-Cookie headers, in
                    // any letter case, are walked and all other headers run zero times.
                    for (int i = 0; "Set-Cookie".equalsIgnoreCase(header.getKey()) && i < header.getValue().size(); i++) {
                        // Cookie.parse returns null for a value it rejects, such as one whose
                        // domain does not match the URL; those are dropped instead of saved.
                        Cookie cookie = Cookie.parse(url, header.getValue().get(i));
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
                // All cookies from one response are saved in one call; an empty list is passed
                // through when the response set none.
                getClient().cookieJar().saveFromResponse(url, cookies);
            }
        });
    }

    public static  OkHttpClient getClient() {

        // Same double-checked locking as getQueue(); the first caller builds the client and later
        // callers reuse it.
        if (client == null) {
            synchronized (VolleyUtil.class) {
                if (client == null) {
                    final File baseDir = new File(CommonConstant.getCacheDir(),"cache");//缓存目录
                    // 500 * 1024 * 1024 = 524,288,000 bytes; the product fits in an int before it
                    // is widened to long.
                    long cacheLimit = 500 * 1024 * 1024; //MiB: 缓存的最大大小
                    // The connect and read timeouts come from CONNECTION_TIME_OUT (15000) and
                    // READ_TIME_OUT (20000), both in milliseconds here, while write is fixed at 30
                    // s.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(mCookieJar)
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS) // 设置读取超时时间
                        .writeTimeout(30000L, TimeUnit.MILLISECONDS) // 设置写的超时时间
                        .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS) // 设置连接超时时间
                        .cache(new Cache(baseDir.getAbsoluteFile(), cacheLimit));

                    // The DNS resolver is chosen once, when the client is built; toggling HTTP DNS
                    // afterwards does not affect this client.
                    if (HttpDnsManager.isHttpDnsEnabled()){
                        builder.dns(HttpDnsManager.getInstance().getDns());
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static  OkHttpClient getNoRetryClient() {
        // Built without a lock, unlike getClient().
        if (noRetryClient == null) {
            // The 500 ms read timeout is overridden by the later readTimeout call, so reads wait
            // READ_TIME_OUT_40 seconds (40 s). newBuilder shares the connection pool and cache
            // with client.
            OkHttpClient.Builder okBuilder = getClient().newBuilder().cookieJar(mCookieJar).readTimeout(500, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false) //超时不重连
                    .connectTimeout(CONNECTION_TIME_OUT_40, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT_40, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_CONNECTION_TIME_OUT, TimeUnit.SECONDS);

            // Set explicitly, since the HTTP DNS setting may differ from the one seen when client
            // was built.
            if (HttpDnsManager.isHttpDnsEnabled()){
                okBuilder.dns(HttpDnsManager.getInstance().getDns());
            }
            noRetryClient = okBuilder.build();
        }
        return noRetryClient;
    }

    /**
     * Returns true only when there is an active network and it reports itself available; with no
     * active network getActiveNetworkInfo() returns null and the result is false.
     */
    public static final boolean hasNetWorkConection() {
        ConnectivityManager cm = (ConnectivityManager) TanApplication.getContext().getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean mIsTestCookie = false;

    /**
     * Returns null when the request fails or reading the body throws; a non-2xx response is not an
     * error here, so its body bytes are returned like any other.
     */
    public static byte[] readHttpByteArray(String url, boolean isNoRetry) {
        Response re = readHttpResponse(url, isNoRetry);
        byte[] bytes = null;
        if (re != null) {
            try {
                // bytes() reads the whole body into memory and closes it.
                bytes = re.body().bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }


    /**
     * Same as the two-argument version, but a body read failure is recorded in errorInfo instead
     * of printed; a failed request leaves errorInfo untouched and still returns null. errorInfo
     * must be non-null when the body read can fail.
     */
    public static byte[] readHttpByteArray(String url, boolean isNoRetry,ErrorInfo errorInfo) {
        Response re = readHttpResponse(url, isNoRetry);
        byte[] bytes = null;
        if (re != null) {
            try {
                bytes = re.body().bytes();
            } catch (IOException e) {
                errorInfo.setErrorInfo(e);
            }
        }
        return bytes;
    }

    /**
     *
     * @param url
     * @param isNoRetry 是否是不重连接的请求
     * @return
     */
    public static String readHttpString(String url, boolean isNoRetry) {
        // Starts as the empty string, so callers get "" rather than null on any failure.
        String json = "";
        try {
            Response re = readHttpResponse(url, isNoRetry);
            if (re != null) {
                // string() consumes and closes the body, so it can be read only once per response.
                json = re.body().string(); // 发起请求拿到数据
            }
        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
        }
        return json;
    }

    /**
     * POST form variant: the body is built from dataObj's fields by fillFormEncodeByReflect;
     * failures return "".
     */
    public static String readHttpString(String url, Object dataObj, Class<?> dataClass, boolean isNoRetry) {
        String json = "";
        try {
            Response re = readHttpResponse(url, dataObj, dataClass, isNoRetry);
            if (re != null) {
                json = re.body().string(); // 发起请求拿到数据
            }
        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Issues a blocking GET on the caller's thread; OkHttp's execute() cannot run on Android's
     * main thread. Only I/O failures give null; an HTTP error status still comes back as a
     * Response.
     */
    public static Response readHttpResponse(String url, boolean isNoRetry) {
        Response re = null;
        Request request = new Request.Builder()
                .url(url)//请求接口。如果需要传参拼接到接口后面。
                .build();//创建Request 对象
        try {
            OkHttpClient ch;
            // isNoRetry true selects the 40-second, send-once client; false selects the shared
            // client with OkHttp's default retry on connection failure.
            if (isNoRetry) {
                ch = getNoRetryClient();
            } else {
                ch = getClient();
            }
            Call call = ch.newCall(request);
            re = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 返回Stream流对象
     *
     * @param url
     * @param isNoRetry
     * @return
     */
    public static InputStream readHttpStream(String url, boolean isNoRetry) {
        // The stream stays tied to the open response; the caller must close it to release the
        // connection. Null when the request failed.
        Response re = readHttpResponse(url, isNoRetry);
        if (re != null && re.body() != null) {
            return re.body().byteStream();
        } else {
            return null;
        }
    }

    /**
     * Always posts through getClient(), whatever isNoRetry holds. A null dataObj yields an empty
     * form body.
     */
    public static Response readHttpResponse(String url, Object dataObj, Class<?> dataClass, boolean isNoRetry) {
        Response re = null;
        FormBody.Builder fbody = new FormBody.Builder();
        VolleyUtil.fillFormEncodeByReflect(dataObj,dataClass, fbody);

        Request request = new Request.Builder().url(url).post(fbody.build()).build();
        try {
            OkHttpClient ch;
            ch = getClient();
            Call call = ch.newCall(request);
            re = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Walks the fields BetterReflect.getAllDeclaredFields returns for dataClass and adds each
     * non-null value as a form pair using the field's name; for a field page holding 2 this adds
     * page=2. A field that cannot be read is logged and left out, and a null dataObj leaves fbody
     * empty.
     */
    private static void fillFormEncodeByReflect(Object dataObj, Class<?> dataClass, FormBody.Builder fbody) {

        if (dataObj != null) {

            Field[] fields = BetterReflect.getAllDeclaredFields(dataClass);
            for (Field field : fields) {
                Object obj = null;
                try {
                    obj = BetterReflect.get(field, dataObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    fbody.add(field.getName(), String.valueOf(obj));
                }
            }
        }
    }

    /**
     * No null check on the response: a failed request throws inside the try, is logged, and dest
     * stays null.
     */
    public static <T> T readHttp(String url, Class<T> classes, boolean isNoRetry) {
        T dest = null;
        try {
            Response re = readHttpResponse(url, isNoRetry);
            String json = null;
            json = re.body().string(); // 发起请求拿到数据

            dest = strToObjByGson(classes, json, url);

        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
        }

        return dest;
    }

    /**
     * 下载json文件并解析为对象
     *
     * @param url
     * @param classes
     * @param isNoRetry
     * @param <T>
     * @return
     */
    public static <T> T readHttpObject(String url, Class<T> classes, boolean isNoRetry) {
        // Returns null on a failed request, an unreadable body or JSON that does not fit classes;
        // any exception is logged and swallowed.
        T dest = null;
        try {
            Response re = readHttpResponse(url, isNoRetry);
            if (re != null) {
                dest = responseToObjByGson(classes, re, url);
            }
        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * As the three-argument version, but the exception is also stored in errorInfo, which must
     * then be non-null.
     */
    public static <T> T readHttpObject(String url, Class<T> classes, boolean isNoRetry, ErrorInfo errorInfo) {
        T dest = null;
        try {
            Response re = readHttpResponse(url, isNoRetry);
            if (re != null) {
                dest = responseToObjByGson(classes, re, url);
            }
        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
            errorInfo.setErrorInfo(e);
        }
        return dest;
    }

    /**
     * url is not used in parsing. Gson returns null for a null or empty json string and throws
     * JsonSyntaxException for malformed input.
     */
    public static <T> T strToObjByGson(Class<T> classes, String json, String url) throws IOException {
        return getGson().fromJson(json, classes);
    }

    public static <T> String objToGson(T obj) {
        return getGson().toJson(obj);
    }

    /**
     * Consumes the response body; the same response cannot be parsed twice.
     */
    public static <T> T responseToObjByGson(Class<T> classes, Response re, String url) throws IOException {
        T dest = null;
        String json = null;
        json = re.body().string(); // 发起请求拿到数据

        dest = strToObjByGson(classes, json, url);

        return dest;
    }


    /**
     * Posts dataObj's non-null fields as a form and parses the reply; any failure, including a
     * null response, yields null.
     */
    public static <T> T readHttpObject(String url, Class<T> classes, Object dataObj, Class<?> dataClass, boolean isNoRetry) {
        T dest = null;
        try {
            Response re = VolleyUtil.readHttpResponse(url, dataObj, dataClass, isNoRetry);
            String json = null;
            if (re != null) {
                json = re.body().string(); // 发起请求拿到数据
                dest = strToObjByGson(classes, json, url);
            }
        } catch (Exception e) {
            Logger.verbose(tag, url, new Throwable(e));
            e.printStackTrace();
        }

        return dest;
    }

    /**
     * 发送json数据
     * @param url
     * @param json
     * @param isNoRetry
     */
    public static String postJson(String url, String json, boolean isNoRetry) throws IOException {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        OkHttpClient ch;
        ch = getClient();
        Call call = ch.newCall(request);
        Response response = call.execute();
        return response.body().string();  // 返回放回值
    }


    /**
     * The progress dialog is held in a static field, so only one dialog is tracked at a time; a
     * second call while one is showing replaces the reference. On a parse failure the JSON and URL
     * are reported to CrashReport and onSuccess still runs with null.
     */
    public static <T> void sendStringRequestByPost(boolean isShowProgress, Context context, final String url, final Map<String, String> map, final Class<T> cls, final HttpBackListener<T> listener, boolean isRetry) {
        if (isShowProgress) {
            dialog = CustomProgressDialog.createDialog(context);
            showDialog();
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String json) {

                // Dismissed before parsing, so the dialog closes even when parsing fails.
                dismissDialog();
                T obj = null;
                try {
                    obj = strToObjByGson(cls, json, url);
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("json异常：" + url + "  " + json));
                }
                listener.onSuccess(obj);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                if (error != null && listener != null) {
                    // Same codes as the GET variants: the HTTP status, or 9999 without a response.
                    listener.onFail(error.networkResponse != null ? error.networkResponse.statusCode : 9999, error.toString());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // With a null map Volley's default getParams() is used, which sends no form
                // parameters.
                if (map == null) {
                    return super.getParams();
                }
                return map;
            }
        };

        // isRetry false gives the request a 500-second timeout and one retry, see
        // setPostRequestNotDouble.
        if (!isRetry) {
            setPostRequestNotDouble(stringRequest);
        }

        RequestQueue queue = getQueue(context);
        queue.add(stringRequest);
    }

    /**
     * Delivers the raw response text with no parsing. Network failures are logged to the log file
     * and mapped to the HTTP status, or 9999 when no response arrived; a null error produces no
     * callback.
     */
    public static void sendStringRequestByPost(Context context, final String url, final Map<String, String> map, final HttpBackListener<String> listener, boolean isRetry) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String json) {

                listener.onSuccess(json);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    Logger.debug(tag, error.toString(), new Throwable(error));//记录到日志文件
                    if (error.networkResponse != null) {
                        listener.onFail(error.networkResponse.statusCode, error.toString());
                    } else {
                        listener.onFail(9999, error.toString());
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                if (map == null) {
                    return super.getParams();
                }
                return map;
            }
        };

        if (!isRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        RequestQueue queue = getQueue(context);
        queue.add(stringRequest);
    }

    /**
     * Value of BackEntity's data code that means success in the ...ReturnJson methods; any other
     * code is handed to onFail.
     */
    public static String FLAG_SUCESS = "1";
    public static String FLAG_FAIL = "0";

    /**
     * Codes passed to onFail by the ...ReturnJson methods: 99 for a transport error or a missing
     * entity, 97 when a Volley GET failed without an HTTP response.
     */
    public static int STATUS_CODE_RESULT_FAIL = 99;
    public static int STATUS_CODE_NET_FAIL = 98;
    public static int STATUS_CODE_VOLLEY_RESPONSE_FAIL = 97;


    /**
     * Runs through the okhttputils client rather than Volley; context and isRetry are not used.
     * map must be non-null, since its entries are read directly to build the form.
     */
    public static void sendStringRequestByPostReturnJson(Context context, final String url, final Map<String, String> map, final HttpBackListener<Object> listener, boolean isRetry) {
        Logger.debug(tag, url);
        PostFormBuilder postFormBuilder = OkHttpUtils.e().a(url);
        for (Map.Entry<String, String> param : map.entrySet()) {
            postFormBuilder.a(param.getKey(), param.getValue());
        }
        postFormBuilder.a().b(new Callback<BackEntity>() {
            @Override
            public BackEntity parseNetworkResponse(Response response) throws Exception {
                // Parsing runs in parseNetworkResponse, off the callback thread, and the parsed
                // entity is handed to onResponse.
                BackEntity backEntity = responseToObjByGson(BackEntity.class, response, url);
                return backEntity;
            }

            @Override
            public void onError(Call call, Exception e) {
                listener.onFail(STATUS_CODE_RESULT_FAIL, new Throwable(e).toString());
            }

            @Override
            public void onResponse(BackEntity entity) {
                // Success requires the code string to equal "1"; for example code "0" gives
                // onFail(0, result as text). A code that is not an integer makes Integer.parseInt
                // throw NumberFormatException.
                if (entity != null && TextUtils.equals(entity.getData().getCode(), FLAG_SUCESS)) {
                    listener.onSuccess(entity.getData().getResult());
                } else {
                    if (entity == null) {
                        listener.onFail(STATUS_CODE_RESULT_FAIL, "");
                    } else {
                        listener.onFail(Integer.parseInt(entity.getData().getCode()), String.valueOf(entity.getData().getResult()));
                    }
                }
            }
        });
    }

    /**
     * GET with parameters appended to the URL; the response is parsed into cls, and a parse
     * failure is reported to CrashReport and then passed to onSuccess as null.
     */
    public static <T> void sendStringRequestByGet(Context context, final String url, final Map<String, String> map, final Class<T> cls, final HttpBackListener<T> listener, boolean isRetry) {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String json) {

                T obj = null;
                try {
                    obj = strToObjByGson(cls, json, url);
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("json异常：" + url + "  " + json));
                }
                listener.onSuccess(obj);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only an HTTP error with a listener gets the real status; every other failure
                // becomes 9999 with an empty message.
                if (error != null && error.networkResponse != null && listener != null) {
                    listener.onFail(error.networkResponse.statusCode, error.toString());
                } else {
                    listener.onFail(9999, "");
                }
            }
        }) {

            @Override
            public String getUrl() {
                // getUrl is overridden, so the query string is built when Volley asks for the URL;
                // for map {id=3} the result would be url?id=3 if mapToStringParams joins pairs
                // that way. An empty string leaves the constructor's url unchanged.
                String urlData = BaseUtil.mapToStringParams(map);
                if (urlData.equals("")) {
                    return super.getUrl();
                }
                return url + "?" + urlData;
            }
        };

        if (!isRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        // Tagging with the url lets a caller cancel pending requests through
        // RequestQueue.cancelAll(url).
        stringRequest.setTag(url);
        RequestQueue queue = getQueue(context);
        queue.add(stringRequest);
    }

    /**
     * Parses the reply as BackEntity through GsonRequest and applies the same code check as
     * sendStringRequestByPostReturnJson; a Volley failure without an HTTP response reports 97, and
     * a null error produces no callback.
     */
    public static <T> void sendStringRequestByGetReturnJson(Context context, final String url, final Map<String, String> map, final HttpBackListener<Object> listener, boolean isRetry) {


        GsonRequest<BackEntity> entityGsonRequest = new GsonRequest<BackEntity>(context, com.android.volley.Request.Method.GET, url, BackEntity.class, new com.android.volley.Response.Listener<BackEntity>() {
            @Override
            public void onResponse(BackEntity entity) {
                if (entity != null && TextUtils.equals(entity.getData().getCode(), FLAG_SUCESS)) {
                    listener.onSuccess(entity.getData().getResult());
                } else {
                    if (entity == null) {
                        listener.onFail(STATUS_CODE_RESULT_FAIL, "");
                    } else {
                        listener.onFail(Integer.parseInt(entity.getData().getCode()), String.valueOf(entity.getData().getResult()));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        listener.onFail(error.networkResponse.statusCode, error.toString());
                    } else {
                        listener.onFail(STATUS_CODE_VOLLEY_RESPONSE_FAIL, "");
                    }
                }
            }
        }) {

            @Override
            public String getUrl() {
                String urlData = BaseUtil.mapToStringParams(map);
                if (urlData.equals("")) {
                    return super.getUrl();
                }
                return url + "?" + urlData;
            }
        };

        if (!isRetry) {
            setPostRequestNotDouble(entityGsonRequest);
        }

        RequestQueue queue = getQueue(context);
        queue.add(entityGsonRequest);
    }

    /**
     * Raw-text GET: the response string is delivered as is, with the same query building and 9999
     * fallback as the typed GET variant.
     */
    public static void sendStringRequestByGet(Context context, final String url, final Map<String, String> map, final HttpBackListener<String> listener, boolean isRetry) {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String json) {

                listener.onSuccess(json);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null && error.networkResponse != null && listener != null) {
                    listener.onFail(error.networkResponse.statusCode, error.toString());
                } else {
                    listener.onFail(9999, "");
                }
            }
        }) {

            @Override
            public String getUrl() {
                String urlData = BaseUtil.mapToStringParams(map);
                if (urlData.equals("")) {
                    return super.getUrl();
                }
                return  url + "?" + urlData;
            }
        };

        if (!isRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        RequestQueue queue = getQueue(context);
        queue.add(stringRequest);
    }

    /**
     * Shows only a dialog not already showing; any exception from show() is printed and swallowed.
     */
    private static void showDialog() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was showing, so a dialog that never appeared stays
     * referenced until the next POST with a progress dialog.
     */
    private static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static CustomProgressDialog dialog;
    protected static String tag = "VolleyUtil";
    /**
     * These three are in seconds and feed getNoRetryClient(); READ_TIME_OUT and
     * CONNECTION_TIME_OUT below are in milliseconds and feed getClient().
     */
    private static int WRITE_CONNECTION_TIME_OUT = 40;
    private static int READ_TIME_OUT_40 = 40;
    private static int CONNECTION_TIME_OUT_40 = 40;
    private static int READ_TIME_OUT = 20000;
    private static int CONNECTION_TIME_OUT = 15000;

    /**
     * Gives a Volley request a 500,000 ms initial timeout and one retry. With a backoff multiplier
     * of 1 the retry's timeout becomes 500,000 + 500,000 × 1 = 1,000,000 ms, so the request can be
     * sent at most twice.
     */
    public static void setPostRequestNotDouble(com.android.volley.Request request) {
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        500000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    public static Gson getGson() {
        return gson;
    }

    private static PersistentCookieJar mCookieJar;
    /**
     * volatile makes the double-checked locking in getQueue() publish a fully built queue to other
     * threads.
     */
    private static volatile RequestQueue requestQueue;

    /**
     * The WebView's cookie store is cleared first, so afterwards it holds only the pairs the jar's
     * a(url) map gives for this url; with a null jar or an empty map the WebView ends up with no
     * cookies.
     */
    public static void copyCookiesToWebView(String url) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(TanApplication.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // API levels above LOLLIPOP use removeAllCookies and flush; LOLLIPOP and below use
        // removeAllCookie and CookieSyncManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeAllCookies(null);
        }else {
            cookieManager.removeAllCookie();
        }
        Map<String, String> map = null;

        if (mCookieJar != null) {
            map = (Map<String, String>) mCookieJar.a(url);
            if (map != null && !map.isEmpty()) {
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    String value = map.get(key);
                    // Each pair is set against url, so the cookie applies to that URL's host.
                    cookieManager.setCookie(url, key + "=" + value);
                }
            }
        }
        // Flushing, or starting a sync on older APIs, makes the new cookies visible to pages the
        // WebView loads next.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            cookieManager.flush();
        }else {
            cookieSyncManager.startSync();
        }
    }

    /**
     * Lets a caller decide URL loading without subclassing the WebViewClient; returning true means
     * the caller handled the URL.
     */
    public interface OverrideUrlLoadingCallback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public static <T> WebViewClient getWebViewClient(final OverrideUrlLoadingCallback callback){
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // With no callback this returns false, so the WebView loads the URL itself.
                return callback != null ? callback.shouldOverrideUrlLoading(webView,s):false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }
        };
    }

    /**
     * The context argument is not used; the answer comes from isWifiConnected().
     */
    public static boolean checkIfNetworkIsAvailable(Context context) {

        return isWifiConnected();
    }

    /**
     * Returns true whenever an active network exists and is available; the network's transport
     * type is not examined.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) TanApplication.getContext().getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides per request whether to read only from the disk cache, based on
     * hasNetWorkConection().
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            boolean onlyReadCache = false;
            if (hasNetWorkConection()) {
                onlyReadCache = false;
            } else {
                onlyReadCache = true;
            }
            Request request = chain.request();
            if (onlyReadCache) {
                // FORCE_CACHE makes OkHttp answer from the cache only; with no cached copy OkHttp
                // returns a 504 response instead of going to the network.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response originalResponse = chain.proceed(request);
            if (!onlyReadCache) {
                String cacheControl = request.cacheControl().toString();
                Log.i(tag, "cacheControl:" + cacheControl);
                originalResponse.newBuilder().removeHeader("Pragma").header("Cache-Control", cacheControl).build();
            } else {
                //当离线时，缓存的过期时间
                int maxStale = 60 * 60 * 24 * 7; // 无网络时，设置超时为1周

                originalResponse.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build();
            }
            return originalResponse;
        }
    };
}
