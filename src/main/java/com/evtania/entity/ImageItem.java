/*
 * Pairs an image path with a selection flag that starts as false.
 */
package com.evtania.entity;

public class ImageItem {
  
    public String path;
    public boolean isSelected = false;
    
    
    public ImageItem(String path){
        this.path = path;
    }
    
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    
}
