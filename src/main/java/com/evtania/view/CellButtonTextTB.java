/*
 * Inflates a layout holding a SquareImageView and a TextView into this FrameLayout, then applies
 * optional XML attributes for the background, label, label color and icon. The setters used after
 * construction replace those values from resource ids and return this, so calls can be chained.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.util.DeviceUtils;

import lib.tan8.R;

/**
 * NewApi is suppressed for the four-argument FrameLayout constructor, which the platform provides
 * only from API 21, and for the version-guarded setBackground call.
 */
@SuppressLint("NewApi")
public class CellButtonTextTB extends FrameLayout {
    private Context mContext;

    private SquareImageView iv_clef;
    private TextView tv_clef;

    public CellButtonTextTB(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context,attrs,defStyle,defStyleRes);
        initWithContext(context, attrs);
    }
    public CellButtonTextTB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    public CellButtonTextTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public CellButtonTextTB(Context context) {
        super(context);
        initWithContext(context, null);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.g, this);
        this.iv_clef = (SquareImageView) findViewById(R.id.A);
        this.tv_clef = (TextView) findViewById(R.id.al);
                
        // This must run after the child lookups, because applyAttributes writes into tv_clef and
        // iv_clef.
        applyAttributes(attrs);
    }
    
    protected void applyAttributes(AttributeSet attrs) {
          if (attrs != null) {
              // All four values are read before recycle. Each one is applied only when it is set
              // in XML, so a missing attribute keeps the inflated layout's default.
              TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.t);
              
              Drawable cellBg = a.getDrawable(R.styleable.t_cellBackground);
              String strLabel = a.getString(R.styleable.t_cellLabel);
              Drawable imgIcon = a.getDrawable(R.styleable.t_cellIcon);
              ColorStateList textColor = a.getColorStateList(R.styleable.t_cellLabelColor);
              a.recycle();
              
              if(null != strLabel) tv_clef.setText(strLabel);
              if(null != textColor) tv_clef.setTextColor(textColor);
              if(null != cellBg) {
                  // setBackground exists only from API 16, so older devices fall back to
                  // setBackgroundDrawable.
                  if(DeviceUtils.isJellyBeanOrLater()) {
                      this.setBackground(cellBg);
                  } else {
                      setBackgroundDrawable(cellBg);
                  }
              }
              if(null != imgIcon) {
                  this.iv_clef.setImageDrawable(imgIcon);
              }
          }
      }
    
    public CellButtonTextTB setTextColorSelector(int resId) {
        // getColor resolves the resource to a single color value, so the label gets one fixed
        // color that does not change with the view's state.
        tv_clef.setTextColor(getResources().getColor(resId));
        
        return this;
    }
    public CellButtonTextTB setIconSelector(int resId) {
        // This sets the image view's background rather than its image, so an icon set through the
        // cellIcon attribute is still drawn on top of it.
        iv_clef.setBackgroundResource(resId);
        
        return this;
    }
    
    public CellButtonTextTB setCellBGSelector(int resId) {
        setBackgroundResource(resId);
        
        return this;
    }

}
