package com.tan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tencent.smtt.sdk.WebView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no web engine; this plays its part for the app's web screens. The page a screen's web view
 * loaded is read from the server as the engine reads it (with the cookies the app gave the web view), and a tap
 * on one of its links goes to the web view's client first, as the engine hands it over, and loads in the view
 * when the client leaves it.
 */
public final class WebPages {
    private static final Pattern LINK = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>");
    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>");

    private WebPages() {
    }

    /** The screen's web view (the X5 stand-in around the system one). */
    public static WebView webView(Activity screen) {
        WebView found = find(screen.getWindow().getDecorView());
        if (found == null) throw new AssertionError("no web view on " + screen);
        return found;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    public static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen).getSystemWebView()).getLastLoadedUrl();
    }

    /** The page the screen loaded, as the server gives it; its title goes to the page's chrome client. */
    public static String page(Activity screen) {
        String url = loadedUrl(screen);
        String html = fetch(url);
        Matcher title = TITLE.matcher(html);
        android.webkit.WebView system = webView(screen).getSystemWebView();
        if (title.find() && shadowOf(system).getWebChromeClient() != null)
            shadowOf(system).getWebChromeClient().onReceivedTitle(system, title.group(1));
        return html;
    }

    /** The address of the loaded page's link with this text. */
    public static String link(Activity screen, String text) {
        Matcher m = LINK.matcher(page(screen));
        while (m.find())
            if (m.group(2).equals(text))
                return URI.create(loadedUrl(screen)).resolve(m.group(1).replace("&amp;", "&")).toString();
        throw new AssertionError("no link \"" + text + "\" on " + loadedUrl(screen));
    }

    /** Taps the loaded page's link with this text; true when the app took it over. */
    public static boolean tap(Activity screen, String text) {
        String url = link(screen, text);
        android.webkit.WebView system = webView(screen).getSystemWebView();
        boolean taken = shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, url);
        if (!taken) system.loadUrl(url);
        return taken;
    }

    /** Reads the page with the web view's cookies alone (the engine doesn't use the cookie handler of the app's clients). */
    public static String fetch(String url) {
        Request.Builder request = new Request.Builder().url(url);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) request.header("Cookie", cookie);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            if (response.code() != 200) throw new AssertionError(url + ": " + response.code());
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
