/*
 * Keeps process-wide flags in public static fields that other classes read directly. init copies
 * the boolean DEBUG_MODE meta-data entry from the app's manifest into mIsDebug, and the two
 * exception helpers do nothing unless that flag is set. DebugModelSwitcher lets a user turn
 * mIsDebug on at runtime by pressing one view five times within three seconds.
 */
package lib.tan8.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.util.Logger;

import lib.tan8.R;

/**
 * 通过配置manifest文件中的DEBUG_MODE修改调试模式
 *
 */
public class TanDebug {

  public static boolean mIsDebug = false;
  public static boolean isTv =false;
  public static boolean isTuner=false;
  public static boolean isOverSeas=false;
   /**项目名称*/
  public static String appName="tan8Android";
  /**
   * Call once with a Context before the flags are read. A missing DEBUG_MODE key reads as false,
   * as Bundle.getBoolean does.
   */
  public static final void init(Context app) {
      try {
          mIsDebug = app.getPackageManager()
                  .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData
                  .getBoolean("DEBUG_MODE");
      } catch (PackageManager.NameNotFoundException e) {
          mIsDebug=false;
      }

  }






  public static void messageException(Exception e){
      if(mIsDebug){
          e.printStackTrace();
      }

  }

  /**
   * Writes the message, then one line per stack frame giving only the class and method names, all
   * between start and end marker lines. Each frame becomes a separate Logger entry.
   */
  public static void logFileException(String className,Exception e){
    if(mIsDebug){
        Logger.logToFileWhenEnabled(className,"-----------------------------start-----------------------------------");
        Logger.logToFileWhenEnabled(className,e.getMessage());
        e.getStackTrace();
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            Logger.logToFileWhenEnabled(className,String.format("class name==%s，method==%s",
                    stackTraceElement.getClassName(),
                    stackTraceElement.getMethodName()));
        }
        Logger.logToFileWhenEnabled(className,"-----------------------------end-----------------------------------");

    }
  }


  public static class DebugModelSwitcher{
      int times =0;

      View view;
      long startTime;
      final static int CLICK_TIME=5;
      final static int TIME_INTERVAL=3000;
      public DebugModelSwitcher(View v){
          startTime= System.currentTimeMillis();
          view=v;
          init();
      }
      public void init(){

              view.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                      if (mIsDebug) {
                          ToastUtil.show(R.string.a);
                          return false;
                      }
                      // A zero count opens a new window at the current time. This runs for every
                      // event type, before the action check.
                      if (times == 0) {
                          startTime = System.currentTimeMillis();
                      }
                      if (!view.equals(v)) {
                          return false;
                      }
                      if (event.getAction() == MotionEvent.ACTION_DOWN) {
                          long now = System.currentTimeMillis();
                          // Example: presses at 0, 500, 1000, 1500 and 2000 ms give counts 1 to 5,
                          // and the fifth enables debug mode. A press 3000 ms or more after the
                          // window start resets the count and is not itself counted.
                          if (now - startTime >= TIME_INTERVAL) {
                              times = 0;
                              startTime = now;
                              return false;
                          } else {
                              times++;
                          }
                          if (times >= CLICK_TIME) {
                              times = 0;
                              mIsDebug = true;
                              ToastUtil.show(R.string.a);
                          }
                      }
                      // Returning false leaves the touch unconsumed, so the view's own handling
                      // still runs.
                      return false;
                  }

              });


      }
  }

}
