/*
 * Common contract for a selectable option with description and image resources and a checked flag.
 */
package com.evtania.pianotools.data;

public interface ConfigItem {

    public int getDescRes();
    public int getImageRes();
    public void setChecked(boolean check);
    public boolean isChecked();
}
