/*
 * Shared constants and a few mutable static settings: gem colours, key-state bytes, pad and phone
 * layout tuning, sight-reading preference keys and server paths built from CommonConstant's
 * domain.
 */
package com.lorlenor.global;

import lib.tan8.util.CommonConstant;

public class PianoConstants {

    public static final long TONE_INIT_DELAY = 3000;
    /**
     * 宝石颜色
     */
    public static final int COLOR_BLUE = 0xFF4D83FF;
    public static final int COLOR_ORANGE = 0xffff8022;
    public static final int COLOR_GREEN = 0xff31B308;
    public static final int COLOR_PURPLE = 0x00000000;
    
    public static final String XxjHelpUrl = "";  
	
    /**
     * Key states: 0 is idle, 1 and 2 are left ready and pressed, 3 and 4 are right ready and
     * pressed.
     */
    public static final byte KEY_IDLE = 0;
	public static final byte KEY_LEFT_READY = 1;
	public static final byte KEY_LEFT_PRESS = 2;
	
	public static final byte KEY_RIGHT_READY = 3;
	public static final byte KEY_RIGHT_PRESS = 4;
   
    public static final double ADAPT_SCALE = 2;
    
    
    /**
     * Built once when the class loads, so a later domain change is not reflected here or in URL1
     * and URL2.
     */
    public final static String PIANO_VELOCITY_CONFIG=CommonConstant.getDomain()+"/codeindex.php?d=android&c=yuepu&m=keyStrength";
    
    //pad屏幕的最小尺寸
    public static final double ADAPT_MIN_SIZE_FOR_PAD_SCREEN = 7.5;
    
    public static String appIdForTencentBugly = "YOUR_BUGLY_APP_ID";
    
    //适配pad方式  0.1 就是右边预留10%间隔
    public static float ADPAT_GAP_YP_SCROLLVIEW = 0.1f;
    
    public static int TONE_GAP_PAD = 80;
    public static int TONE_GAP_PHONE = 50;
    public static float TONE_LENGTH_WIDTH_RATIO = 1.0f;
    
    
    /**
     * 视奏模式的保存key
     */
    public static String SIGNT_SEE_YPID ="SIGNT_SEE_YPID";
    public static String SIGNT_SEE_YPCOUNT ="SIGNT_SEE_YPCOUNT";
    public static String SIGNT_SEE_YPWIDTH ="SIGNT_SEE_YPWIDTH";
    public static String SIGNT_SEE_YPHEIGHT ="SIGNT_SEE_YPHEIGHT";
    
    /**
     * Colours in index order blue, orange, green, purple, so index 0 gives COLOR_BLUE.
     */
    public static final int[] colorArr=new int[]{COLOR_BLUE,COLOR_ORANGE,COLOR_GREEN,COLOR_PURPLE};
    
    
    public static String URL1 =CommonConstant.getDomain()+"/free_android.php";
    public static String URL2 =CommonConstant.getDomain()+"/free_info_android.php";

    public static boolean isKaraMockPianoPressEnable = true;
    public static int max_time_period_ms =1000;
    
}
