/*
 * Contract for cacheable light bands: a type, a byte owner flag, and a way back into the cache.
 */
package com.lorlenor.kara.listener;

/**
 * 键盘光带是否可以被缓存取出的接口
 */
public interface BitmapCachable {
    byte FLAG_HAS_OWNER = 1;
    byte FLAG_NO_OWNER = 0;

    int getType();

    void setType(int type);

    boolean hasOwner();

    void setHasOwner(byte hasOwner);

    void addToCache();
}
