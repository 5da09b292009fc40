/*
 * Draws a semi-transparent rounded rectangle over the current beat's cursor rectangle, shifted
 * down to the page that beat sits on. During playback it also scrolls the host scroll view so the
 * beat's touch rectangle stays in view. Callers must pass in the scroll view (setViewGroup), the
 * beat (setDataForTract) and the scale (setScalInit) before drawing. onDraw returns early only
 * when no beat is set, and it reads viewGroup without a check. On draw it also hands each page
 * image to the image loader once, recording the done indices in imgPageList, which setViewGroup
 * empties.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtania.entity.BeatEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.MyScrollView1;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class GuitarPlayRect extends View {
    /**
     * -1 means no page seen yet. After each onDraw it equals the current beat's pageIndex,
     * whichever branch runs.
     */
    private int lastPage = -1;
    private int fontPage = -1;
    private int nextPage = -1;
    /**
     * Page indices already passed to UILUtil.setImage, so each child ImageView is filled once per
     * scroll view.
     */
    private List<Integer> imgPageList = new ArrayList<Integer>();
    private Context context;
    private Paint paint;
    private Paint paintRepeat;
    private BeatEntity dataForTract;
    /**
     * Multiplies BeatEntity rectangle coordinates into this view's drawing coordinates.
     */
    private float scalInit;//缩放比例
    private RectF rectF;
    private MyScrollView1 viewGroup;
    private GuitarPlayControl guitarPlayControl;

    public GuitarPlayRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // Alpha 70 of 255 makes the highlight see-through over the tab image.
        paint.setColor(Color.argb(70, 102, 177, 231));
        paintRepeat = new Paint();
        paintRepeat.setColor(Color.argb(70, 102, 177, 231));
        this.context = context;
        guitarPlayControl = GuitarPlayControl.getInstance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataForTract == null) {
            return;
        }
        if (lastPage == -1) {
            lastPage = dataForTract.pageIndex;
        } else {
            int curPageIndex = dataForTract.pageIndex;
            if (lastPage != curPageIndex) {
                lastPage = curPageIndex;
            }
        }
        int PageNum = lastPage;
        // Top offset of the beat's page, with pages stacked as height plus gap. E.g. height 1000,
        // gap 20, page 2 gives 2040.
        int pageHeight = guitarPlayControl.getPageHeight() * PageNum + PageNum * guitarPlayControl.getPageGap();

        // Page rows at the viewport's top and bottom edges, from scroll Y divided by the page
        // stride. E.g. Y 2500 with stride 1020 gives row 2.
        int topPageRow = (int) (viewGroup.getCurrentY() / (guitarPlayControl.getPageHeight() + guitarPlayControl.getPageGap()));
        int bottomPageRow = (int) (viewGroup.getCurrentY() + viewGroup.getViewHeight()) / (guitarPlayControl.getPageHeight() + guitarPlayControl.getPageGap());
        List<String> imgPaths = GuitarPlayControl.getImagePaths(guitarPlayControl.getTrackIndex() + 1);

        // load every page image once, while the visible range is inside the page list
        if (topPageRow < imgPaths.size() && bottomPageRow < imgPaths.size()) {
            for (int i = 0; i < imgPaths.size(); i++) {
                if (!(imgPageList.contains(i))) {
                    // Assumes child i of this layout is the ImageView for page i, matching the
                    // order of imgPaths.
                    LinearLayout lld = (LinearLayout) viewGroup.findViewById(R.id.aX);
                    UILUtil.setImage((ImageView) lld.getChildAt(i), "file://" + imgPaths.get(i), R.drawable.N);
                    Logger.debug("setImage", String.valueOf(i));
                    imgPageList.add(i);
                }

            }
        }

        float Ptempleft = dataForTract.cursorRect.left * scalInit;
        float Ptemptop = dataForTract.cursorRect.top * scalInit;
        float Ptempwidth = dataForTract.cursorRect.width * scalInit;
        float Ptempheight = dataForTract.cursorRect.height * scalInit;
        // Auto-scroll only while playing and while the user is not dragging, so it does not fight
        // a manual scroll.
        if (GuitarPlayActivity.isPlaying && !viewGroup.isTouching()) {
            float tempLeft = dataForTract.touchRect.left * scalInit;
            float tempTop = dataForTract.touchRect.top * scalInit;
            float tempWidth = dataForTract.touchRect.width * scalInit;
            float tempHeight = dataForTract.touchRect.height * scalInit;
            // Page offset in the scroll view's scaled space, compared against scaled scroll
            // positions below.
            float orgY = pageHeight * viewGroup.getScale();
            // keep the current beat vertically inside the visible area
            if (viewGroup.getScaledScrollY() >= viewGroup.getScale() * tempTop + orgY) {
                // The beat is above the viewport. If it fits, its top is aligned to the view's
                // top; otherwise the view scrolls so the beat's bottom meets the view's bottom.
                if (viewGroup.getViewHeight() >= tempHeight) {
                    viewGroup.moveTo((int) viewGroup.getCurrentX(), (int) (tempTop + pageHeight));
                } else {
                    viewGroup.moveTo((int) viewGroup.getCurrentX(), (int) (tempTop + pageHeight + tempHeight - viewGroup.getViewHeight()));
                }
            } else if (orgY + (tempTop + tempHeight) * viewGroup.getScale() - viewGroup.getScaledScrollY() - viewGroup.getViewHeight() >= 0.0F) {
                float toY = pageHeight + (tempTop + tempHeight);
                float maxY = viewGroup.getMaxScrollY();
                toY = toY >= maxY ? maxY : toY;
                viewGroup.moveTo((int) viewGroup.getCurrentX(), (int) toY);
            }
            // keep the current beat horizontally inside the visible area
            float scrollX = viewGroup.getScaledScrollX();
            // The beat's left edge in scaled space, relative to the current horizontal scroll.
            float loadY = viewGroup.getScale() * tempLeft - scrollX;
            int offsetX = WindowSize.getWidth();
            // Past one offsetX, scroll advances by half of offsetX, capped at getPageWidth * scale
            // - offsetX. E.g. offsetX 400, scrollX 1000 and a cap base of 1500 give 1100
            // (400+1000+200 >= 1500); otherwise 1200.
            if ((loadY) > WindowSize.getWidth()) {
                float f = ((offsetX + scrollX + offsetX / 2) >= (guitarPlayControl.getPageWidth() * viewGroup.getScale())) ?
                        (((guitarPlayControl.getPageWidth() * viewGroup.getScale()) - offsetX)) : (scrollX + offsetX / 2);
                viewGroup.moveTo((int) (f / viewGroup.getScale()), (int) viewGroup.getCurrentY());
            } else if (viewGroup.getScale() * tempLeft < scrollX) {
                viewGroup.moveTo((int) tempLeft, (int) viewGroup.getCurrentY());
            }
        }

        // Applies the current scroll position on every draw, also when no auto-scroll branch ran.
        viewGroup.moveTo((int) viewGroup.getCurrentX(), (int) viewGroup.getCurrentY());

        // One RectF is reused across draws instead of allocating on each frame.
        if (rectF == null) {
            rectF = new RectF(Ptempleft, pageHeight + Ptemptop, Ptempwidth + Ptempleft, pageHeight + (Ptemptop + Ptempheight));
        } else {
            rectF.set(Ptempleft, pageHeight + Ptemptop, Ptempwidth + Ptempleft, pageHeight + (Ptemptop + Ptempheight));
        }
        canvas.drawRoundRect(rectF, 5, 5, paint);
    }

    /**
     * Swapping the scroll view empties the loaded-page list, so page images are set again into the
     * new view's children.
     */
    public void setViewGroup(MyScrollView1 mtxtTab) {
        viewGroup = mtxtTab;
        fontPage = -1;
        nextPage = -1;
        imgPageList.clear();
    }

    public void setDataForTract(BeatEntity dataForTract) {
        this.dataForTract = dataForTract;
    }

    public void setScalInit(float scalInit) {
        this.scalInit = scalInit;
    }
}
