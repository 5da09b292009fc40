/*
 * List row inflated from R.layout.item_lv_select with an icon, Chinese and English labels and a
 * trailing arrow, exposing chained setters that return this. It implements Checkable so a list can
 * drive it through setChecked, which forwards to setItemChecked. The checked look exists only as
 * applied styles, because isChecked returns false whatever was set and toggle changes nothing.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvora.R;

public class ToneItemInLV extends FrameLayout implements Checkable {

    private ImageView iv_icon;
    private TextView tv_desc_zh;
    private TextView tv_desc_en;
    private ImageView iv_arrow;

    public ToneItemInLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ToneItemInLV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToneItemInLV(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_lv_select,this);
        iv_icon = (ImageView)  findViewById(R.id.iv_icon);
        tv_desc_zh = (TextView) findViewById(R.id.tv_desc_zh);
        tv_desc_en = (TextView) findViewById(R.id.tv_desc_en);
        iv_arrow   = (ImageView) findViewById(R.id.iv_arrow);
    }



    public ToneItemInLV setIcon(int resId){
        iv_icon.setImageResource(resId);
        return this;
    }

    /**
     * A size of 0 keeps the current text size.
     */
    public ToneItemInLV setDesc_zh(String messageZh,float size){
        tv_desc_zh.setText(messageZh);
        if(size!=0) tv_desc_zh.setTextSize(size);
        return this;
    }

    public ToneItemInLV setDesc_en(String messageEn,float size){
        tv_desc_en.setText(messageEn);
        if(size!=0) tv_desc_en.setTextSize(size);
        return this;
    }

    public ToneItemInLV setIv_arrow(int resId){
        iv_arrow.setImageResource(resId);
        return this;
    }

    /**
     * It overloads with a boxed Boolean instead of overriding View.setSelected(boolean), and it
     * changes nothing.
     */
    public ToneItemInLV setSelected(Boolean selected) {
        return this;
    }

    public ToneItemInLV setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /**
     * 设置选中状态
     */
    public ToneItemInLV setItemChecked(boolean b) {
        // Checked rows get the edged background, green text and a hidden arrow. Unchecked rows get
        // the plain background, black text and a visible arrow, so each call fully sets all three.
        if(b){
            setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lvitem_edge));
            iv_arrow.setVisibility(INVISIBLE);
            tv_desc_en.setTextColor( getResources().getColor(R.color.green));
            tv_desc_zh.setTextColor( getResources().getColor(R.color.green));

        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lvitem_edge_none));
            iv_arrow.setVisibility(VISIBLE);
            tv_desc_en.setTextColor( getResources().getColor( R.color.black ));
            tv_desc_zh.setTextColor( getResources().getColor( R.color.black ));
        }
        return this;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {

    }

    @Override
    public void setChecked(boolean b) {
        // A ListView in a choice mode calls setChecked on Checkable rows; here that only restyles
        // the row and stores no state.
        setItemChecked(b);
    }
}
