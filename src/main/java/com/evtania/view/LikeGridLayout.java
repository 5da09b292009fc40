/*
 * Shows the users who liked a moment as fixed-size circular avatars in a grid whose column count
 * comes from the view's current width, capped at mMaxLineCount rows. setImagesData is the entry
 * point: generateChildrenLayout sets the cell size, gap, columns and rows, the method then adds or
 * removes child views, and layoutChildrenView places each child by hand and binds its avatar, uid
 * and click action. onLayout is empty, so children move only when setImagesData runs. When there
 * are more likes than the grid holds, the last cell loads no avatar and its click only logs.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tan.R;
import com.evtania.entity.MomentDetailEntity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.Logger;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.StringUtil;
import lib.tan8.util.UILUtil;

/**
 * 点赞头像网格布局
 * 1. columns 是根据控件宽度和元素大小动态计算所得
 * 2. 超过最大行数时,只显示最大行数.
 */
public class LikeGridLayout extends ViewGroup {

    private String tag = LikeGridLayout.class.getSimpleName();

    /**
     * Indexes into the two-element array returned by findPosition.
     */
    private static final int _COLUMN = 0, _ROW = 1;

    private int gap = 5;//间隔
    private int singleWidth;
    private int singleHeight;

    /**
     * Gates all debug logging in this class; while false, none of the Logger calls run.
     */
    private boolean isInLOG = false;

    private ArrayList<MomentDetailEntity.Like> listData;
    private int columns;
    private int rows;
    private boolean isOutOfLineLimit = false; // 是否超过最大行数
    private static int mMaxLineCount = 2;// 最大行数

    public LikeGridLayout(Context context) {
        super(context);
    }

    public LikeGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Maps a child index to its grid cell in row-major order, e.g. with 5 columns index 7 gives
     * row 1, column 2.
     */
    private int[] findPosition(int i) {
        int[] result = new int[2];
        result[_ROW] = i / columns;
        result[_COLUMN] = i % columns;
        return result;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(MomentDetailEntity.Data.Result resultEntity) {

        ArrayList<MomentDetailEntity.Like> like_arr = resultEntity.getLike_arr();
        // Null or empty input returns early, so the children and listData from the previous call
        // stay as they were.
        if (like_arr == null || like_arr.size() == 0)
            return;

        isOutOfLineLimit = generateChildrenLayout(like_arr.size());
        if (isOutOfLineLimit && isInLOG)
            Logger.debug(tag, "进入处理阶段");

        // Caps the number of avatar views at grid capacity, e.g. 12 likes in a 5-column, 2-row
        // grid gives 10 views.
        int length = Math.min(like_arr.size(), rows * columns);
        // listData stays null until the first non-empty call, so this branch only builds the first
        // set of views.
        if (listData == null) {
            for (int i = 0; i < length; i++) {
                CircularImageView imageView = generateImageView(i);
                ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
                addView(imageView, layoutParams);
            }
        } else {
            //  当切换内容时，移除多余的控件或补充不足的控件
            int childCount = getChildCount();
            int uCount = like_arr.size();
            if (childCount > uCount) {
                removeViews(uCount - 1, childCount - uCount);
            } else if (childCount < uCount) {
                for (int i = 0; i < uCount - childCount; i++) {
                    if (getChildCount() < length) {
                        CircularImageView imageView = generateImageView(i);
                        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
                        addView(imageView, layoutParams);
                    }
                }
            }
        }
        // Stored before layoutChildrenView, which reads each child's like record by the same
        // index.
        listData = like_arr;
        layoutChildrenView();
    }

    /**
     * Returns true when there are more likes than fit in mMaxLineCount full rows. mMaxLineCount is static,
     * so it caps rows for every instance.
     */
    private boolean generateChildrenLayout(int size) {
        // Cell size and gap come from dimension resources on every call, so any gap passed to
        // setGap is overwritten here.
        singleWidth = ScreenTools.getPixFromDPInXML(R.dimen.f);
        singleHeight = singleWidth;
        gap = ScreenTools.getPixFromDPInXML(R.dimen.e);
        int width = getWidth();
        // Fits as many cells plus gaps as the width allows, e.g. width 300, gap 10, cell 40 gives
        // 290 / 50 = 5 columns; a width of 0 before layout gives 0 columns.
        columns = (width - gap) / (singleWidth + gap);
        if (isInLOG)
            Logger.debug(tag, "columns" + columns);

        try {
            // Rounds up, e.g. 12 likes over 5 columns gives 3 rows; with 0 columns the integer
            // division throws ArithmeticException and rows becomes 0.
            rows = size % columns == 0 ? (size / columns) : (size / columns + 1);
        } catch (Exception e) {
            rows = 0;
        }
        if (rows > mMaxLineCount) {
            rows = mMaxLineCount;
        }
        // Compares with the full capacity of the row limit, e.g. 12 > 5 * 2 returns true.
        return size > columns * mMaxLineCount;
    }

    private CircularImageView generateImageView(int index) {
        CircularImageView imageView = new CircularImageView(getContext());
        imageView.setBorderColor(Constants.getColorById(R.color.w));
        imageView.setBorderWidth(ScreenTools.dip2px(1));
        return imageView;
    }

    private void layoutChildrenView() {
        int childCount = getChildCount();
        int left, top;
        int[] location;
        CircularImageView imageView;
        // Needs layout params already assigned by a parent, since the height is written into them.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Height covers rows cells plus the gaps between them, e.g. 2 rows of 40 with gap 10 gives
        // 90.
        params.height = singleHeight * rows + gap * (rows - 1);
        setLayoutParams(params);
        for (int i = 0; i < childCount; i++) {
            imageView = (CircularImageView) getChildAt(i);
            location = findPosition(i);
            // Positions are relative to this view, e.g. row 1, column 2 with cell 40 and gap 10
            // gives left 100, top 50.
            left = (singleWidth + gap) * location[_COLUMN];
            top = (singleHeight + gap) * location[_ROW];
            imageView.layout(left, top, left + singleWidth, top + singleHeight);
            if (isInLOG) {
                Logger.debug(tag, (i == childCount - 1 && isOutOfLineLimit) + "");
                Logger.debug(tag, listData.size() + " " + i + "  " + childCount);
                Logger.logViewBounds(tag + i, imageView);
            }
            // 最后一个控件 && 超过最大行数 ，单独处理
            if (i == childCount - 1 && isOutOfLineLimit) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isInLOG)
                            Logger.debug(tag, "单独处理最后一个");
                    }
                });
                imageView.setCircleEnabled(false);
                imageView.setDrawDotEnabled(false);
            } else {
                imageView.setCircleEnabled(true);
                // The uid is kept on the view so the shared-style listener can read it back from
                // whichever view was clicked.
                imageView.setUid(listData.get(i).getUid());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CircularImageView imageView = (CircularImageView) view;
                        SpaceContentActivity.toSpaceActivity(getContext(), imageView.getUid());
                    }
                });
                UILUtil.setImage(imageView, StringUtil.preUrl(listData.get(i).getUser_avatar()));
                // The dot is drawn only when the authentication value equals 1.
                imageView.setDrawDotEnabled(listData.get(i).getAuthentication() == 1);
            }
        }
    }

    public ArrayList<MomentDetailEntity.Like> getListData() {
        return listData;
    }

    /**
     * Writes a static shared by every instance and takes effect only at the next setImagesData,
     * where rows are computed.
     */
    public void setMaxLineCount(int maxLineCount) {
        mMaxLineCount = maxLineCount;
    }

}
