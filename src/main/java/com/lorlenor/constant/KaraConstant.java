/*
 * Holds shared static drawing settings (scale, zoom, flags) and helpers that convert between ticks
 * and x positions.
 */
package com.lorlenor.constant;

import android.graphics.Rect;

public class KaraConstant {
    private static  String simpleName=KaraConstant.class.getSimpleName();
    
    
    public static float baseScale=(float)(0.3);
    /**
     * Computed once when the class loads, so a later change to baseScale does not change
     * unitScale.
     */
    public static float unitScale=1*baseScale;
    public static float zeroOffset=0;
    public static boolean karaFlowEnabled=true;
    
    
    
   public static boolean debugMode=false;
   public static byte modeFlag=1;
   public static   float ratio=0.330f;
   private static float zoom=0;
   
   

   public static Rect tempRect=new Rect();
   
   public static int  tickToX(long tickX,float firstNoteTick,int zeroX)
   {
       // Later ticks land further left of zeroX; for example, tickX 1100, firstNoteTick 100, zeroX
       // 500 and unitScale 0.3 give 500 - 300 = 200.
       return zeroX-(int)((tickX-firstNoteTick)*unitScale); 
   }
   
   public static float unscale(float x)
   {
       return x/unitScale; 
   }

    public static float getInverseZoom() {
        // With zoom 1, as set for kara mode, this returns 0.
        return 1.f-zoom;
    }

    public static float getZoom() {
        return zoom;
    }

    public static void setZoom(float zoom) {
        KaraConstant.zoom = zoom;
    }

    public static float minWidth = 8;

    public static float heightRatio = 0.536f;
}
