/** Stand-in for ShareSDK's entry point: hands out the stand-in platforms by name (see {@link Platform}). */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context sContext;

    private ShareSDK() {
    }

    /**
     * Only the application context is kept; no app key or platform configuration is loaded, unlike
     * the real SDK.
     */
    public static void initSDK(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Platform getPlatform(Context context, String name) {
        if (context != null && sContext == null) {
            initSDK(context);
        }
        return getPlatform(name);
    }

    /** A new platform object for the name, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        Platform platform;
        if (Facebook.NAME.equals(name)) {
            platform = new Facebook();
        } else if (Twitter.NAME.equals(name)) {
            platform = new Twitter();
        } else if (Email.NAME.equals(name)) {
            platform = new Email();
        } else if (QQ.NAME.equals(name)) {
            platform = new QQ();
        } else if (QZone.NAME.equals(name)) {
            platform = new QZone();
        } else if (Wechat.NAME.equals(name)) {
            platform = new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            platform = new WechatMoments();
        } else {
            return null;
        }
        platform.setContext(sContext);
        return platform;
    }
}
