/**
 * Stand-in for PersistentCookieJar's SetCookieCache: the in-memory set of cookies, where a new cookie replaces
 * the one with the same name, domain, path, secure and host-only flags.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> mCookies = new LinkedHashMap<String, Cookie>();

    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
                + (cookie.hostOnly() ? "|host" : "");
    }

    public synchronized void addAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            String key = keyOf(cookie);
            mCookies.remove(key);
            mCookies.put(key, cookie);
        }
    }

    public synchronized void remove(Cookie cookie) {
        mCookies.remove(keyOf(cookie));
    }

    public synchronized void clear() {
        mCookies.clear();
    }

    public synchronized List<Cookie> snapshot() {
        return new ArrayList<Cookie>(mCookies.values());
    }

    @Override
    public Iterator<Cookie> iterator() {
        return snapshot().iterator();
    }
}
