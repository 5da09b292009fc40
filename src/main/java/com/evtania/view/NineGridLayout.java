/*
 * Shows a set of image thumbnails in a grid of up to three columns. setImagesData accepts either a
 * TanPicture or an attachment list, picks rows and columns from the count, adds MaskableImageView
 * children to match, then sizes this view and positions each child in layoutChildrenView. A single
 * image keeps its original aspect ratio, capped by Constants sizes; several images use square
 * cells. Children are placed with layout() while data is set, and onLayout is empty. Taps forward
 * the tapped view and both URL lists to an OnNineItemClick listener.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.entity.MomentDetailEntity;
import com.evtania.entity.TanPicture;
import com.evtania.util.Constants;
import com.evtania.util.Logger;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.StringUtil;
import lib.tan8.util.UILUtil;

public class NineGridLayout extends ViewGroup {

    /**
     * Pixel gap between cells; it is read in layoutChildrenView, so a new value takes effect on
     * the next data set.
     */
    private int gap = 5;


    public NineGridLayout(Context context) {
        super(context);

    }


    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses ViewGroup's default measuring; children are sized by the explicit layout() calls
        // instead.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


    /**
     * Scans the grid for the cell whose index row*columns+col equals childNum, e.g. with 2
     * columns, index 3 gives row 1, column 1. Each index is unique, so a break that leaves only
     * the inner loop still yields that cell; an index with no cell leaves 0,0.
     */
    private int[] findPosition(int childNum) {
        int[] position = new int[2];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((i * columns + j) == childNum) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }

        return position;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Thumbnail URLs currently shown; null until the first data set, which is how the first call
     * is recognised.
     */
    private ArrayList<String> listData;
    private ArrayList<String> mHDImageLists;
    private int singleWidth;
    private int singleHeight;
    private int rows;
    private int columns;
    /**
     * Original size of the first image, used only when exactly one image is shown.
     */
    private Integer origWidth;
    private Integer origHeight;

    public void setImagesData(TanPicture tanPicture) {
        // Nothing changes unless picture_url is non-null and non-empty, so the previous images
        // stay. attachment_thumb is used as the displayed list and picture_url as the HD list.
        if (tanPicture != null && tanPicture.picture_url != null && !tanPicture.picture_url.isEmpty()) {
            this.origWidth = tanPicture.getWidth();
            this.origHeight = tanPicture.getHeight();
            setImagesData(tanPicture.attachment_thumb, tanPicture.getPicture_url(), origWidth, origHeight);

        }
    }

    public void setImagesData(ArrayList<MomentDetailEntity.Attachment> lists) {

        // A null or empty list returns early and leaves the previous images in place.
        if (lists == null || lists.size() == 0) {
            return;
        }

        ArrayList<String> hdLists = new ArrayList<>(lists.size());
        ArrayList<String> thumbLists = new ArrayList<>(lists.size());

        for (int i = 0; i < lists.size(); i++) {
            hdLists.add(lists.get(i).getAttachment());
            thumbLists.add(lists.get(i).getAttachment_thumb());
        }

        this.origWidth = lists.get(0).getWidth();
        this.origHeight = lists.get(0).getHeight();

        generateChildrenLayout(lists.size());
        setImagesData(thumbLists, hdLists, origWidth, origHeight);
    }

    /**
     * 这里的宽高是原始相册的宽高
     */
    private void setImagesData(ArrayList<String> lists, ArrayList<String> hdLists, Integer w, Integer h) {

        generateChildrenLayout(lists.size());
        this.mHDImageLists = hdLists;
        if (listData == null) {
            listData = lists;

            for (int i = 0; i < lists.size(); i++) {
                MaskableImageView iv = generateImageView(i);
                addView(iv, generateDefaultLayoutParams());
            }
        } else {
            int childCount = listData.size();
            int newChildCount = lists.size();
            if (childCount > newChildCount) {
                removeViews(newChildCount - 1, childCount - newChildCount);
            } else if (childCount < newChildCount) {
                for (int i = 0; i < newChildCount - childCount; i++) {
                    MaskableImageView iv = generateImageView(i);
                    addView(iv, generateDefaultLayoutParams());
                }
            }
            listData = lists;
        }

        layoutChildrenView();
    }

    /**
     * Up to 3 images fill one row with that many columns; 4 gives 2x2, 5 or 6 give 2x3, and 7 or
     * more give 3x3.
     */
    private void generateChildrenLayout(int length) {
        if (length <= 3) {
            rows = 1;
            columns = length;
        } else if (length <= 6) {
            rows = 2;
            columns = 3;
            if (length == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }

    }

    private OnNineItemClick onNineGridItemClick;

    public void setOnNineGridItemClick(OnNineItemClick onNineGridItemClick) {
        this.onNineGridItemClick = onNineGridItemClick;
    }

    /**
     * @param childNum 第几个图片
     */
    private MaskableImageView generateImageView(int childNum) {
        final MaskableImageView imageView = new MaskableImageView(getContext());

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof MaskableImageView) {
                    if (onNineGridItemClick != null) {
                        if (mHDImageLists == null || mHDImageLists.size() == 0) {
                            return;
                        }
                        onNineGridItemClick.onClick((MaskableImageView) v, listData, mHDImageLists);
                    }
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v instanceof MaskableImageView) {
                    if (onNineGridItemClick != null) {
                        onNineGridItemClick.onLongClick((MaskableImageView) v);
                    }
                }
                return true;
            }
        });
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return imageView;
    }


    private void layoutChildrenView() {
        //重新布局
        int length = listData.size();

        MaskableImageView view;
        if (length == 1) {
            // For one image, the original dp size is converted to pixels. A taller image has its
            // height capped at Constants.smallWidth; any other image has its width capped at
            // Constants.smallHeight. The other side is then scaled in integer math, e.g. 200x400
            // px with a cap of 300 becomes 150x300. The division assumes a nonzero original size.
            singleWidth = ScreenTools.dip2px(origWidth);
            singleHeight = ScreenTools.dip2px(origHeight);

            if (singleWidth < singleHeight) {
                if (singleHeight > Constants.smallWidth) {
                    singleHeight = Constants.smallWidth;
                    singleWidth = singleHeight * origWidth / origHeight;
                }
            } else {
                if (singleWidth > Constants.smallHeight) {
                    singleWidth = Constants.smallHeight;
                    singleHeight = singleWidth * origHeight / origWidth;
                }
                Logger.debug("adapter", "width:" + singleWidth + "  height:" + singleHeight);
            }
        } else {
            // Several images use square cells that take a third of Constants.baseSize after two
            // gaps, e.g. base 305 with gap 5 gives 98.
            singleWidth = (Constants.baseSize - gap * 2) / 3;
            singleHeight = singleWidth;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Height covers every row plus the gaps between them, e.g. 2 rows of 98 with gap 5 give
        // 201; the width from the layout is kept.
        params.height = singleHeight * rows + (rows - 1) * gap;

        setLayoutParams(params);

        for (int i = 0; i < length; i++) {

            view = (MaskableImageView) getChildAt(i);
            UILUtil.setImage(view, StringUtil.preUrl(listData.get(i)));
            int[] position = findPosition(i);

            // A cell's offset is its column or row times (cell size + gap), e.g. column 2 with 98
            // px cells starts at 206.
            int left = (singleWidth + gap) * position[1];
            int right = left + singleWidth;
            int top = position[0] * (singleHeight + gap);
            int bottom = top + singleHeight;
            // The stored index lets click handlers report which image was tapped.
            view.setIndex(i);
            view.layout(left, top, right, bottom);
        }
    }

    /**
     * onClick receives the tapped view with the thumbnail and HD URL lists; the boolean returned
     * by onLongClick is not used by the grid.
     */
    public interface OnNineItemClick {
        void onClick(MaskableImageView view, ArrayList<String> listData, ArrayList<String> mHDImageLists);

        boolean onLongClick(MaskableImageView view);
    }
}
