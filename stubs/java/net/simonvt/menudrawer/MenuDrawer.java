/**
 * Stand-in for MenuDrawer (net.simonvt.menudrawer): becomes the activity's content view and holds the content
 * and a menu panel that slides in from the given side over it. Short names: e(int)=setContentView(layout),
 * d(int)=setMenuView(layout), a(listener)=setOnDrawerStateChangeListener, b()=isMenuVisible, i()=openMenu,
 * k()=closeMenu.
 */
package net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    private static final long ANIMATION_DURATION = 250L;
    private static final float MENU_WIDTH_RATIO = 0.8f;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);
    }

    private final Position mPosition;
    private final FrameLayout mContentContainer;
    private final FrameLayout mMenuContainer;
    private OnDrawerStateChangeListener mListener;
    private int mState = STATE_CLOSED;

    MenuDrawer(Context context, Position position) {
        super(context);
        mPosition = position;
        mContentContainer = new FrameLayout(context);
        addView(mContentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMenuContainer = new FrameLayout(context);
        mMenuContainer.setClickable(true);
        mMenuContainer.setVisibility(View.GONE);
        // The menu panel sits above the content and slides in over it while the content stays in
        // place, whereas the library's default drawer type moves the content aside to reveal the
        // menu behind it.
        addView(mMenuContainer, menuLayoutParams(context, position));
    }

    private static LayoutParams menuLayoutParams(Context context, Position position) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        switch (position) {
            case LEFT:
                return new LayoutParams((int) (screenWidth * MENU_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
            case TOP:
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * MENU_WIDTH_RATIO), Gravity.TOP);
            case BOTTOM:
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * MENU_WIDTH_RATIO), Gravity.BOTTOM);
            case RIGHT:
            default:
                return new LayoutParams((int) (screenWidth * MENU_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        }
    }

    /** Makes a drawer the activity's content view. The drag mode is not used: the menu opens by call only. */
    public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
        MenuDrawer drawer = new MenuDrawer(activity, position);
        activity.setContentView(drawer);
        return drawer;
    }

    /** setContentView from a layout resource. */
    public void e(int layoutResId) {
        mContentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
    }

    /** setMenuView from a layout resource. */
    public void d(int layoutResId) {
        mMenuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, true);
    }

    /** setOnDrawerStateChangeListener. */
    public void a(OnDrawerStateChangeListener listener) {
        mListener = listener;
    }

    /** isMenuVisible. */
    public boolean b() {
        return mState == STATE_OPEN || mState == STATE_OPENING;
    }

    /** openMenu. */
    public void i() {
        if (b()) {
            return;
        }
        setState(STATE_OPENING);
        mMenuContainer.setVisibility(View.VISIBLE);
        mMenuContainer.bringToFront();
        setOffscreen(true);
        mMenuContainer.animate().translationX(0).translationY(0).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_OPENING) {
                            setState(STATE_OPEN);
                        }
                    }
                }).start();
    }

    /** closeMenu. */
    public void k() {
        if (!b()) {
            return;
        }
        setState(STATE_CLOSING);
        float[] offset = offscreenOffset();
        mMenuContainer.animate().translationX(offset[0]).translationY(offset[1]).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_CLOSING) {
                            mMenuContainer.setVisibility(View.GONE);
                            setState(STATE_CLOSED);
                        }
                    }
                }).start();
    }

    private float[] offscreenOffset() {
        int w = mMenuContainer.getLayoutParams().width > 0 ? mMenuContainer.getLayoutParams().width : getWidth();
        int h = mMenuContainer.getLayoutParams().height > 0 ? mMenuContainer.getLayoutParams().height : getHeight();
        switch (mPosition) {
            case LEFT:
                return new float[]{-w, 0};
            case TOP:
                return new float[]{0, -h};
            case BOTTOM:
                return new float[]{0, h};
            case RIGHT:
            default:
                return new float[]{w, 0};
        }
    }

    private void setOffscreen(boolean onlyWhenClosed) {
        if (onlyWhenClosed && mMenuContainer.getTranslationX() == 0 && mMenuContainer.getTranslationY() == 0) {
            float[] offset = offscreenOffset();
            mMenuContainer.setTranslationX(offset[0]);
            mMenuContainer.setTranslationY(offset[1]);
        }
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        if (old != state && mListener != null) {
            mListener.onDrawerStateChange(old, state);
        }
    }
}
