/*
 * A horizontal row of icons, rebuilt from either image URIs (plain ImageViews) or honour entries
 * (inflated image plus text items). Every builder except the single-item one clears all children
 * first; the single-item generateIconImage appends one item. setScaleType and setMarginLeft return
 * this for chaining and only affect icons built afterwards.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.util.ListUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.StringUtil;
import lib.tan8.util.UILUtil;

public class IconImageHolderView extends LinearLayout {

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * Left margin in dp, converted to px as each icon is added.
     */
    private int mMarginLeft = 0;

    public IconImageHolderView(Context context) {
        super(context);
        init();
    }

    public IconImageHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconImageHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
    }

    public void generateIconImage(List<String> icons) {
        generateIconImage(icons, null);
    }

    public void generateIconImage(LayoutParams layoutParams, String... icons) {
        generateIconImage(Arrays.asList(icons), layoutParams);
    }

    public void generateIconImage(String... icons) {
        generateIconImage(Arrays.asList(icons), null);
    }

    public IconImageHolderView setScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
        return this;
    }

    public IconImageHolderView setMarginLeft(int left) {
        this.mMarginLeft = left;
        return this;
    }

    /**
     * Null or empty URIs are skipped, so an all-empty list leaves the row blank.
     */
    public void generateIconImage(List<String> icons, LayoutParams layoutParams) {
        removeAllViews();
        if (ListUtil.isNotEmpty(icons)) {
            for (String iconUri : icons) {
                if (!StringUtil.isEmpty(iconUri)) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(mScaleType);
                    // One LayoutParams object is shared by all icons. When none is given it is
                    // built on the first kept URI from the s and r dimens.
                    if (layoutParams == null) {
                        layoutParams = new LayoutParams(getDimenValues(R.dimen.s),
                                getDimenValues(R.dimen.r));
                    }
                    // Writes into the shared params, so a caller-supplied LayoutParams is changed
                    // too.
                    layoutParams.leftMargin = ScreenTools.dip2px(mMarginLeft);
                    addView(imageView, layoutParams);
                    UILUtil.setImage(imageView, iconUri, R.drawable.aO);
                }
            }
        }
    }

    /**
     * Items follow the map's key order. A map from transformHonourToMap is a HashMap and has no
     * fixed order.
     */
    public void generateIconImage(Map<String, String> honourMap, int color, int size) {
        removeAllViews();
        if (honourMap == null || honourMap.isEmpty()) {
            return;
        }
        Set<String> iconUriKey = honourMap.keySet();
        for (String iconUri : iconUriKey) {
            generateIconImage(iconUri, honourMap.get(iconUri), color, size);
        }
    }

    /**
     * Keeps list order and duplicates, unlike the map form.
     */
    public void generateIconImage(List<UserDetailInfo.Honour> honourMap, int color, int size) {
        removeAllViews();
        if (honourMap == null || honourMap.isEmpty()) {
            return;
        }
        for (UserDetailInfo.Honour honour : honourMap) {
            generateIconImage(honour.img, honour.title, color, size);
        }
    }

    public void generateIconImage(String iconUri, String text, int color, int size) {
        // Inflated against this for its layout params, then appended; one item per call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ah, this, false);
        addView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.aV);
        // Without a URI the image is hidden but the text still shows.
        if (StringUtil.isNoNull(iconUri)) {
            UILUtil.setImage(imageView, iconUri, R.drawable.aO);
        } else {
            imageView.setVisibility(GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.gD);
        textView.setText(StringUtil.isNoNull(text) ? text : "");
        // A size of zero or less keeps the layout's text size, and a color of 0 keeps the layout's
        // color.
        if (size > 0) {
            textView.setTextSize(size);
        }
        if (color != 0) {
            textView.setTextColor(color);
        }
    }

    /**
     * Returns null for a null or empty list, which the map builder treats as empty. Honours
     * sharing an img keep the last title.
     */
    public static Map<String, String> transformHonourToMap(List<UserDetailInfo.Honour> honourList) {
        Map<String, String> honourMap = null;
        if (ListUtil.isNotEmpty(honourList)) {
            honourMap = new HashMap<>(honourList.size());
            for (UserDetailInfo.Honour honour : honourList) {
                honourMap.put(honour.img, honour.title);
            }
        }
        return honourMap;
    }

    public int getDimenValues(int dimenID) {
        return getResources().getDimensionPixelSize(dimenID);
    }

    /**
     * Values up to 2 pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) survive.
     * Larger ones are dp, e.g. 24 becomes dip2px(24).
     */
    public static LayoutParams generateLayoutParams(int width, int height) {
        if (width > 2) {
            width = ScreenTools.dip2px(width);
        }
        if (height > 2) {
            height = ScreenTools.dip2px(height);
        }
        return new LayoutParams(width, height);
    }
}
