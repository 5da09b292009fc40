/*
 * Reports an app install for a channel to a server once, on a background thread, and remembers
 * success in the "user_info" preferences under the channel name so later calls skip the request. A
 * failure, an exception or any reply other than "done" leaves no mark, so the next call tries
 * again.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import lib.tan8.util.VolleyUtil;

import okhttp3.Response;

public class COM {
	private static SharedPreferences prefs;
	public static class Info{
		public String installed,channel;
	}
	public static void reportInstall(Context c, String channel){
		prefs=c.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A stored value of "done" means the server already confirmed this channel; any other
		// value, including none, sends the report.
		if(!prefs.getString(channel, "").equals("done")){
			final String ch=channel;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					final String url=GDF.baseUrl+"android/getInstallInfo.php";
					try {
						Info info=new Info();
						info.installed="yes";
						info.channel=ch;
						Response response = VolleyUtil.readHttpResponse(url, info, Info.class, true);
						if (response.code() == 200) {
							final String rsp = response.body().string();
							Log.v("hantu",url+" \ufffd\ufffd\ufffd\u03b0\ufffd\u05f0\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd "+rsp);
							if (rsp.equals("done")){
								prefs.edit().putString(ch, "done").commit();
							}
						}else{
							Log.v("hantu","\ufffd\u1f7b\ufffd\ufffd\ufffd\u0279\ufffd");
							response.close();
						}
					} catch (Exception e) {
						Log.v("hantu", e+"");
					}
				}
			});
			thread.start();
		}else{
			Log.v("hantu","=======\ufffd\u047e\ufffd\u0237\ufffd\u03f9\ufffd\u05f0=========");
		}
	}
}
