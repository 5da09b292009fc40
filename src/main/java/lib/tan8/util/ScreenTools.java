/*
 * Converts between dp, sp and px with the display metrics of the application or of a given
 * context, reads numeric values from resources, opens raw and asset streams, and reads or aligns
 * view positions on screen. Most methods are stateless reads of DisplayMetrics. The shared state
 * is isPhone, which checkScreen sets, and a TypedValue that getXmlDef reuses under a lock.
 */
package lib.tan8.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtania.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import lib.tan8.global.TanApplication;

/**
 * 获取屏幕相关信息
 *
 */
public class ScreenTools {
	public static final int BIT_WIDTH=0;
	public static final int BIT_HEIGHT=1;
	/**
	 * Diagonal size in inches above which checkScreen treats the screen as a tablet.
	 */
	public static final double ADAPT_MIN_SIZE_FOR_PAD_SCREEN = 7;
	/**
	 * A scratch value reused by getXmlDef. The synchronized block keeps concurrent calls from
	 * overwriting each other's data.
	 */
	private static TypedValue mTmpValue = new TypedValue();
	/**
	 * Starts as true; only checkScreen changes it, and only to false, so it never switches back
	 * within the process.
	 */
	public static boolean isPhone=true;
	/**
	 * Pixels divided by dpi give inches per side. For example 1080 px at 420 dpi is about 2.57 and
	 * 1920 px at 420 dpi about 4.57, a diagonal of about 5.24, which is not above 7, so the device
	 * stays a phone.
	 */
	public static void checkScreen(){
		DisplayMetrics dm = TanApplication.getContext().getResources().getDisplayMetrics();
		
		double x = dm.widthPixels / dm.xdpi;  
        
        double y = dm.heightPixels / dm.ydpi;  
        
        double screenInches = Math.sqrt(y * y + x * x);  
        
        if (screenInches > ADAPT_MIN_SIZE_FOR_PAD_SCREEN) {  
            isPhone = false;
        }
	}
	/**
	 * The context is cast to Activity, so another context type throws ClassCastException. Only
	 * SCREEN_ORIENTATION_LANDSCAPE counts; any other requested orientation returns false.
	 */
	public static boolean getOrietation(Context context) {

		if (context != null) {
			Activity activity = (Activity) context;
			return activity
					.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return false;
		}

	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
	 * plus 0.5 gives 28.
	 */
	public static int dip2px(float dipValue) {
		float scale = getDensity();
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The true flag resolves references. The float is taken in the resource's own unit and
	 * truncated, so 12.5 becomes 12.
	 */
	public static int getXmlDef(int id) {
		synchronized (mTmpValue) { 
			TypedValue value = mTmpValue;
			TanApplication.getContext().getResources().getValue(id, value, true);
			return (int) TypedValue.complexToFloat(value.data);
		}
	}

	public static int dip2px(int dipValue) {
		float scale = getDensity();
		return (int) (dipValue * scale + 0.5);
	}

	/**
	 * Scales a height designed for a 480-wide screen to the current width: with 1080 px width, 100
	 * becomes 1080*100/480 = 225.
	 */
	public static int get480Height(int oHeight) {
		return getScreenWidth() * oHeight / 480;
	}
	
	public static float getDensity() {
		return TanApplication.getContext().getResources().getDisplayMetrics().density;
	}

	public static int getScreenDensityDpi() {
		return TanApplication.getContext().getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenHeight() {
		return TanApplication.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		return TanApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getXdpi() {
		return TanApplication.getContext().getResources().getDisplayMetrics().xdpi;
	}

	public static float getYdpi() {
		return TanApplication.getContext().getResources().getDisplayMetrics().ydpi;
	}
	/**
	 * Rounds to the nearest dp: 100 px at density 2.75 is about 36.4, plus 0.5 gives 36.
	 */
	public static int px2dip(float pxValue) {
		final float scale = getDensity();
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2dip(int pxValue) {
		final float scale = getDensity();
		return (int) (pxValue / scale + 0.5f);
	}

    public static int getTextSizeFromXML(int value) {
        return getXmlDef(value);
    }

    /**
     * The resource number is truncated first and then treated as dp, so a value of 12.5 gives the
     * pixels for 12 dp.
     */
    public static int getPixFromDPInXML(int value) {
        return dip2px(getXmlDef(value));
    }

    public static InputStream getRawResInputById(int resid) {
        return TanApplication.getContext().getResources()
				.openRawResource(resid);
	}

	/**
	 * Returns null when the asset cannot be opened; the caller must check for it and close the
	 * stream.
	 */
	public static InputStream getResourcesByPath(String string) {
		InputStream is = null;
		try {
			is = TanApplication.getContext().getResources().getAssets().open(string);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Both sizes are taken in dp and converted to px.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParams(int w, int h) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenTools.dip2px(w),
				ScreenTools.dip2px(h));
		return lp;
	}
	/**
	 * The screen width as a percentage of 480, for example 1080 gives 225. It is an instance
	 * method, so it needs a ScreenTools object.
	 */
	public int getScal(){
		return getScreenWidth()*100/480;
	}
	/**
	 * 获取高度 单位:px
	 * @param context
	 * @return
	 */
	public static final float getHeightInPx(Context context) {
		final float height = context.getResources().getDisplayMetrics().heightPixels;
		return height;
	}
	
	/**
	 * 获取宽度 单位:px
	 * @param context
	 * @return
	 */
	public static final float getWidthInPx(Context context) {
		final float width = context.getResources().getDisplayMetrics().widthPixels;
		return width;
	}
	

	/**
	 * 获取高度 单位:dp
	 * @param context
	 * @return
	 */
	public static final int getHeightInDp(Context context) {
		// Converts the pixel height with the given context's density and rounds to the nearest dp.
		return px2dip(context, context.getResources().getDisplayMetrics().heightPixels);
	}
	
	/**
	 * 获取宽度 单位:dp
	 * @param context
	 * @return
	 */
	public static final int getWidthInDp(Context context) {
		return px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
	}
	
	/**
	 * Truncates the float width to an int.
	 */
	public int getScreenWidth(Context context) {
		return (int)getWidthInPx(context);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * scaledDensity includes the user's font-size setting, so the result follows it, unlike
	 * px2dip.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	/**
	 * 传入一个view，获取这个view的x、y坐标值
	 * 
	 * @param view
	 * @return view在x轴、y轴的坐标
	 */
	public static int[] getPoint(View view) {
	    // The location is read before measure, so measuring cannot affect the returned
	    // coordinates.
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);

	    view.measure(
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED));
	    //location[0]为x轴坐标，location[1]为y轴坐标
	    return location; 
	}
	
	/**
	 * 传入一个view，获取这个view的x坐标值
	 * 
	 * @param view
	 * @return view在x轴的坐标
	 */
	public static int getPointWidth(View view) {
	    // Measures first, then reads the on-screen position and returns only its x value.
	    int[] location = new int[2];

	    view.measure(
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED));
	    
	    view.getLocationOnScreen(location);

	    return location[0]; 
	}
	
	/**
	 * 传入一个view，获取这个view的y坐标值
	 * 
	 * @param view
	 * @return view在y轴的坐标
	 */
	public static int getPointHeight(View view) {
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);

	    view.measure(
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED));

	    return location[1]; 
	}
	
	/**
	 * 测量一个View的宽高，这样后面才能用
	 * 
	 * @param view
	 */
	public static void measureView(View view) {
	    // Unspecified specs let the view report its preferred size through getMeasuredWidth and
	    // getMeasuredHeight.
	    view.measure(
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED));
	}
	/**
	 * Both views are measured before their widths are read. The child's layout params must be
	 * RelativeLayout.LayoutParams, or the cast throws. setMargins sets the top, right and bottom
	 * margins to 0.
	 */
	public static void setViewsPivotAlignInRelativeLayout(View viewChild,View viewParent){

	    measureView(viewParent);
	    measureView(viewChild);
	    int parentWidthAxis = getPointWidth(viewParent);
	    int parentWidth = viewParent.getMeasuredWidth();
	    int childWidth = viewChild.getMeasuredWidth();

	    // Centres the child over the parent: a parent at x=100 that is 200 wide and a child 300
	    // wide give 100 - 50 = 50.
	    int pivotX = parentWidthAxis  - (childWidth - parentWidth)/2;

		Logger.debug("setViewsPivot", "notice  width:"+getScreenWidth());
		Logger.debug("setViewsPivot", "button  width:"+getScreenWidth());
		Logger.debug("setViewsPivot", "button  leftM:"+pivotX);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewChild.getLayoutParams();
		params.setMargins(pivotX, 0, 0, 0);
		viewChild.setLayoutParams(params);
	}
}
