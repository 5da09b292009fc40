/*
 * A base for screen-scaled dialogs built around one reusable content view. The constructor
 * measures the screen, asks the subclass for its view through createView, wraps that view in a
 * ViewHelper, and then runs onInit and initViews. buildDialog puts that same view into a new
 * Dialog each time it is called, using the stored size, gravity, offset, theme, animation and
 * listeners, and records the result in shownDialog. show2 builds and shows in one step. dismiss
 * and isShowing work only on shownDialog, so a dialog must come from buildDialog before either has
 * any effect.
 */
package lib.tan8.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import lib.tan8.R;
import lib.tan8.util.ViewHelper;

public abstract class DialogManager implements View.OnClickListener{
	/**
	 * A click handler that closes a manager's dialog; manager must be assigned before a click
	 * arrives, because dismiss goes through that field and not through the enclosing instance.
	 */
	public class DismissListener implements View.OnClickListener {
		DialogManager manager;

		@Override
		public void onClick(View v) {
			dismiss();
		}

		public void dismiss() {
			manager.dismiss();
		}

	}

	/**
	 * Static, so every constructor overwrites it and the latest instance's screen width sets it
	 * for all; for a 1080-pixel-wide screen it is 1080 / 480 = 2.25.
	 */
	public static float widthScale;
	/**
	 * Also static, and each constructor replaces it with its own class's simple name.
	 */
	public static String tag = "DialogManager";
	

	public static boolean isTablet = false;
	protected int densityDpi, screenWidth, screenHeight;
	protected int width, height, theme, gravity, animStyle;
	protected float density, scale, heightScale;
	protected View rootView;
	protected Context context;
	/**
	 * Optional window offset in pixels: index 0 is x and index 1 is y, used only when the array is
	 * non-null.
	 */
	protected int[] offset;
	protected Dialog shownDialog;
	protected CharSequence title;
	protected ViewHelper viewHelper;
	protected boolean landscape;
	protected DialogInterface.OnDismissListener dismissListener;
	protected DialogInterface.OnKeyListener keyListener;

	private Dialog dialog;

	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * createView, onInit and initViews are called from here, before any subclass field
	 * initializers or constructor body run, so they must not depend on subclass fields. Screen
	 * metrics are read first so createView can already use scale and screenWidth.
	 */
	public DialogManager(Context context) {
		this.context = context;
		gravity = Gravity.CENTER;
		theme = R.style.d;
		height = width = WindowManager.LayoutParams.WRAP_CONTENT;
		animStyle = android.R.style.Animation_Dialog;

		initScreenMetrics();
		rootView = createView();
		viewHelper = new ViewHelper(this, rootView);
		onInit();
 
		initViews();
		tag = getClass().getSimpleName();
		
	}
	
	protected abstract View createView();
	protected abstract void initViews() ;

	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	public DialogManager setTheme(int theme) {
		this.theme = theme;
		return this;
	}

	/**
	 * Can be called many times; each call makes a fresh Dialog and replaces dialog and
	 * shownDialog, so only the latest one can be closed through dismiss.
	 */
	public Dialog buildDialog() {
		dialog = new Dialog(context, theme);
		// A view can have only one parent, so the view is detached from the previous dialog;
		// otherwise setContentView would fail when the dialog is rebuilt.
		if (rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		dialog.setContentView(rootView);
		dialog.setTitle(title);
		
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		window.setWindowAnimations(animStyle);
		
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = width;
		layoutParams.gravity = gravity;
		 layoutParams.width=width;

		if (offset != null) {
			layoutParams.x = offset[0];
			layoutParams.y = offset[1];
		}
		// A height of 0 keeps the window's own height, while WRAP_CONTENT (the default),
		// MATCH_PARENT and pixel sizes are applied.
		if (height != 0)
			layoutParams.height = height;

		shownDialog = dialog;
		window.setAttributes(layoutParams);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		if(keyListener!=null)
			shownDialog.setOnKeyListener(keyListener);
		if(cancelListener!=null)
			shownDialog.setOnCancelListener(cancelListener);
		return dialog;
	}
	  public void show2()
	  {
		  
		  buildDialog().show();
	  }


	/**
	 * Clears shownDialog after closing, so a repeated call does nothing.
	 */
	public void dismiss() {
		if (shownDialog != null) {
			shownDialog.dismiss();
			shownDialog = null;
		}
	}

	public boolean isShowing() {
		if (shownDialog != null && shownDialog.isShowing())
			return true;
		return false;
	}

	protected void onInit() {
	}

	/**
	 * Stores the width and height in portrait order, so screenWidth is always the shorter side.
	 * For example, 1920x1080 swaps to 1080x1920 and sets landscape. With density 3, the diagonal
	 * is sqrt(1080² + 1920²) ≈ 2203 px, and 2203 / 480 ≈ 4.6, so the screen is not a tablet. That
	 * gives scale = 1080 / 480 = 2.25 and heightScale = 1920 / 800 = 2.4.
	 */
	private void initScreenMetrics() {
		DisplayMetrics dmgr = context.getResources().getDisplayMetrics();
		screenWidth = dmgr.widthPixels;
		screenHeight = dmgr.heightPixels;

		if (screenWidth > screenHeight) {
			landscape = true;
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		density = context.getResources().getDisplayMetrics().density;
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		double x = Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2);
		double diagonalPixels = Math.sqrt(x);
		// diagonal in inches; above 6 counts as a tablet
		double screenSize = diagonalPixels / (160 * density);
		isTablet = screenSize > 6.0;
		if (isTablet) {
			// Tablets are not scaled, and widthScale below is still set from the width whatever
			// the device type.
			scale = 1;
		} else {
			scale = (float) screenWidth / 480f;
		}
		widthScale = (float) screenWidth / 480f;
		heightScale = (float) screenHeight / 800f;
	}

	public View findViewById2(int id) {
		return viewHelper.findViewById(id);
	}


	/**
	 * Empty by default, so subclasses override it to handle clicks.
	 */
	@Override
	public void onClick(View v) {
		
	}


	public Resources getResources2() {
		return context.getResources();
	}
	    /**
	     * Reads the live, unswapped metrics, so in landscape this returns the longer side, unlike
	     * the screenWidth field.
	     */
	    public  int screenWidthOf(Context context) {
	        return context.getApplicationContext().getResources()
	                .getDisplayMetrics().widthPixels;
	    }

	    public  int screenHeightOf(Context context) {
	        return context.getApplicationContext().getResources()
	                .getDisplayMetrics().heightPixels;
	    }
	    public int getScreenWidth()
	    {
	    	return screenWidthOf(context);
	    }
	    public int getScreenHeight()
	    {
	    	return screenHeightOf(context);
	    }

}
