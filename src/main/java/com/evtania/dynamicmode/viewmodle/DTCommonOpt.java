/*
 * Lifecycle operations of a dynamic component: load, mark as loading, refresh and release.
 */
package com.evtania.dynamicmode.viewmodle;

public interface DTCommonOpt {
    public void load();

    public void setLoading(Boolean isLoading);

    public void refresh();

    public void release();
}
