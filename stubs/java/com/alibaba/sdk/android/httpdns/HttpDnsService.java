/** Stand-in for the Aliyun HTTPDNS SDK's HttpDnsService: resolves nothing (null), so the system DNS is used. */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {
    private final ArrayList<String> mPreResolveHosts = new ArrayList<String>();

    HttpDnsService() {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        mPreResolveHosts.clear();
        if (hosts != null) {
            mPreResolveHosts.addAll(hosts);
        }
    }

    /** No HTTP DNS answer: always null. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
