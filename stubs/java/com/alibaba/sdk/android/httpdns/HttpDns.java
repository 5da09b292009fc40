/** Stand-in for the Aliyun HTTPDNS SDK's HttpDns: hands out a service that never answers (no network). */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static HttpDnsService sService;

    private HttpDns() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (sService == null) {
            sService = new HttpDnsService();
        }
        return sService;
    }
}
