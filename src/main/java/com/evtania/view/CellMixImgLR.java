/*
 * Shows two SquareImageViews side by side that share the row width by weight. The weights come
 * from the XML attributes or setImgWeight and are applied as new LinearLayout params. The
 * drawables come from the XML images or setImgSelector, and setChecked drives the selected state
 * of both images together.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.tan8.R;

@SuppressLint("NewApi")
public class CellMixImgLR extends FrameLayout {
    private Context mContext;

    private SquareImageView iv_clef;
    private SquareImageView iv_clef2;
    

    public CellMixImgLR(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context,attrs,defStyle,defStyleRes);
        initWithContext(context, attrs);
    }
    
    public CellMixImgLR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    public CellMixImgLR(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public CellMixImgLR(Context context) {
        super(context);
        initWithContext(context, null);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.h, this);
        this.iv_clef = (SquareImageView) findViewById(R.id.A);
        this.iv_clef2 = (SquareImageView) findViewById(R.id.B);
                
        applyAttributes(attrs);
    }
    
    /**
     * Each weight defaults to 1 when its attribute is absent, which gives each image half the
     * width. The params are replaced whenever attrs is non-null, even when no weight was given.
     */
    protected void applyAttributes(AttributeSet attrs) {
          if (attrs != null) {
              TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.y);
              
              Drawable leftImage = a.getDrawable(R.styleable.y_leftImage);
              Drawable rightImage = a.getDrawable(R.styleable.y_rightImage);
              float iv_clef_Layout_gravity = a.getFloat(R.styleable.y_leftImageWeight, 1);
              float iv_clef2_Layout_gravity = a.getFloat(R.styleable.y_rightImageWeight, 1);
              a.recycle();
              
              // A width of 0 with a weight lets the LinearLayout parent split its width by weight.
              // For example, weights 1 and 2 give the left image one third of the width and the
              // right image two thirds. These params assume the images' parent in the inflated
              // layout is a LinearLayout.
              iv_clef.setLayoutParams(new LinearLayout.LayoutParams(
                      0, LayoutParams.WRAP_CONTENT,
                      iv_clef_Layout_gravity));
              iv_clef2.setLayoutParams(new LinearLayout.LayoutParams(
                      0, LayoutParams.WRAP_CONTENT,
                      iv_clef2_Layout_gravity));
              if(null != leftImage) {
                  this.iv_clef.setImageDrawable(leftImage);
              }
              if(null != rightImage) {
                  this.iv_clef2.setImageDrawable(rightImage);
              }
          }
      }
    
    public CellMixImgLR setImgSelector(int leftResId, int rightResId) {
        // Passing -1 skips that side, so one image can be changed while the other keeps its
        // current drawable.
        if(leftResId != -1) iv_clef.setImageDrawable(getResources().getDrawable(leftResId));
        if(rightResId != -1) iv_clef2.setImageDrawable(getResources().getDrawable(rightResId));
        
        return this;
    }
    /**
     * Replaces the params of both images with the same width-0 weighted form used for the XML
     * weights, so both weights must be given on every call.
     */
    public CellMixImgLR setImgWeight(float lgWeight, float rgWeight) {
      iv_clef.setLayoutParams(new LinearLayout.LayoutParams(
              0, LayoutParams.WRAP_CONTENT,
              lgWeight));
      iv_clef2.setLayoutParams(new LinearLayout.LayoutParams(
              0, LayoutParams.WRAP_CONTENT,
              rgWeight));
      
      return this;
  }
    
    /**
     * Setting both images together makes them switch selector states as one.
     */
    public void setChecked(boolean bSelected) {
        iv_clef.setSelected(bSelected);
        iv_clef2.setSelected(bSelected);
    }
}
