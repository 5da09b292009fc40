/*
 * Resolves host names through an HttpDns service and exposes that as an OkHttp Dns.
 * isHttpDnsEnabled reads the config value "http_dns" in "home", which defaults to 1. initHttpDns
 * creates the service and pre-resolves HOST only when that value is enabled. resolveHost checks a
 * static synchronized map, shared by all instances, before asking the service. The Dns from getDns
 * uses the resolved address when one comes back, and otherwise falls back to the system resolver.
 */
package lib.tan8.dns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.evtania.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;

import okhttp3.Dns;

/**
 * 🚩用于控制Http Dns是否开启，及使用<p>
 * <br/>
 */
public class HttpDnsManager {

	public static String HOST ="www.sheetmusic.example";
	public static String ACCOUNT_ID = "YOUR_ACCOUNT_ID";// 此处填上您从控制台申请所得到的accountId
	/**
	 * Maps a host name to its resolved address string; the map is static, so entries outlive any
	 * single instance.
	 */
	static Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
	private HttpDnsService httpDnsService;//初始化httpDns服务

	private static HttpDnsManager instance;//单例持有实例

	public static HttpDnsManager getInstance() {
		if (instance == null) {
			instance = new HttpDnsManager();
		}
		return instance;
	}
	
	public void initHttpDns(Context context){
		if (isHttpDnsEnabled()) {
			httpDnsService = HttpDns.getService(context, ACCOUNT_ID);
			ArrayList<String> hostList = new ArrayList<String>(Arrays.asList(HOST));
			httpDnsService.setPreResolveHosts(hostList);
		}
		
	}
	/**
	 * Stays usable without initHttpDns: with no service it yields null, and the Dns lookup then
	 * takes the system path.
	 */
	public String resolveHost(final String hostname){
		String ipByHost = null;
		if (cache.containsKey(hostname)) {
			ipByHost = cache.get(hostname);
		} else {
			try {
				ipByHost = httpDnsService==null ? null : httpDnsService.getIpByHostAsync(hostname);
				cache.put(hostname, ipByHost);
			} catch (Exception e) {
				ipByHost = null;
			}
		}
		return ipByHost;
	}
	/**
	 * 对okhttp使用httpdns
	 */
	public Dns getDns() {
		return new Dns() {
			@Override
			public List<InetAddress> lookup(String hostname) throws UnknownHostException {
				List<InetAddress> lookup = null;
				try {
					String ipByHost = resolveHost(hostname);
					// A null address, or one that isNoNull rejects, sends the lookup to
					// Dns.SYSTEM.
					if (StringUtil.isNoNull(ipByHost)) {
						Logger.logToFileWhenEnabled("HttpDnsManager", "getHttpDns lookup success");
						// getAllByName on an address literal parses it rather than querying DNS
						// again.
						lookup =  Arrays.asList(InetAddress.getAllByName(ipByHost));
					} else {
						Logger.logToFileWhenEnabled("HttpDnsManager", "getHttpDns lookup ipByHost is null");
						lookup = Dns.SYSTEM.lookup(hostname);
					}
				} catch (IOException e) {
					Logger.logToFileWhenEnabled("HttpDnsManager", "getHttpDns lookup has exception");
					TanDebug.messageException(e);
					lookup = Dns.SYSTEM.lookup(hostname);
				}
				return lookup;
			}
		};
	}

	public static boolean isHttpDnsEnabled() {

		int httpDns = ConfigUtil.getInteger("home", "http_dns", 1);
		// Any value above 0 enables the feature, and 0 or a negative value disables it; a log line
		// is written on every enabled check.
		boolean enable = httpDns > 0;
		if (enable) {
			Logger.info("HttpDnsManager", "Enable http DNS");
		}
		return enable;
	}


}
