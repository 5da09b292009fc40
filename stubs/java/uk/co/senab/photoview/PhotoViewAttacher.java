/**
 * Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview): watches an ImageView's touches and
 * forwards a single tap on the shown photo to the OnPhotoTapListener (x and y as fractions of the photo;
 * of the view while no photo is shown) and a long press to the long-click listener. No zoom.
 * Short names: a(listener)=setOnPhotoTapListener, k()=update.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Short name of {@link #setOnPhotoTapListener}. */
    public PhotoViewAttacher a(OnPhotoTapListener listener) {
        setOnPhotoTapListener(listener);
        return this;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** update: the photo changed; redraws the view. */
    public void k() {
        mImageView.invalidate();
    }

    /** The rectangle the photo takes in the view, or null while none is shown. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mImageView.getImageMatrix().mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    private boolean onTap(float x, float y) {
        if (mPhotoTapListener == null) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null) {
            float w = Math.max(1, mImageView.getWidth());
            float h = Math.max(1, mImageView.getHeight());
            mPhotoTapListener.onPhotoTap(mImageView, x / w, y / h);
            return true;
        }
        if (rect.contains(x, y) && rect.width() > 0 && rect.height() > 0) {
            mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
