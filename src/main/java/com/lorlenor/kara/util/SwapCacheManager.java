/*
 * Pool of reusable Swap objects. getObj resets and returns the oldest cached one, or builds a new
 * one when the pool is empty. addToCache keeps at most mCacheSize objects, 6 by default, and
 * silently drops the rest.
 */
package com.lorlenor.kara.util;

import com.lorlenor.kara.model.Swap;

import java.util.LinkedList;

public class SwapCacheManager {

  public int mCacheSize = 6;

  private LinkedList<Swap> cache = new LinkedList<Swap>();

  public SwapCacheManager() {
  }

  public Swap getObj(int pitch, int hand, int tick) {
    if (cache.size() == 0) {
      return new Swap(pitch, hand, tick);
    } else {
      return cache.remove(0).reset(pitch, hand, tick);
    }
  }

  public void addToCache(Swap ob) {
    if (cache.size() < mCacheSize) {
      cache.add(ob);
    }
  }

  public void clear() {
    cache.clear();
  }

  public int getLength() {
    return cache.size();
  }
}
