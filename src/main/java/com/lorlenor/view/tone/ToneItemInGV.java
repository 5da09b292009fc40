/*
 * Grid tile inflated from R.layout.item_grid that shows a tone icon with Chinese and English
 * labels. ToneBaseSectionView fills it through the chained setters, and each of them returns this.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvora.R;

public class ToneItemInGV extends FrameLayout {

    private ImageView iv_icon;
    private TextView tv_desc_zh;
    private TextView tv_desc_en;

    public ToneItemInGV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ToneItemInGV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToneItemInGV(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_grid,this);
        iv_icon = (ImageView)  findViewById(R.id.iv_icon);
        tv_desc_zh = (TextView) findViewById(R.id.tv_desc_zh);
        tv_desc_en = (TextView) findViewById(R.id.tv_desc_en);
    }



    public ToneItemInGV setIcon(int resId){
        iv_icon.setImageResource(resId);
        return this;
    }

    /**
     * A size of 0 keeps the label's current text size; any other value goes to
     * TextView.setTextSize, which reads it in sp.
     */
    public ToneItemInGV setDesc_zh(String messageZh,float size){
        tv_desc_zh.setText(messageZh);
        if(size!=0) tv_desc_zh.setTextSize(size);
        return this;
    }

    public ToneItemInGV setDesc_en(String messageEn,float size){
        tv_desc_en.setText(messageEn);
        if(size!=0) tv_desc_en.setTextSize(size);
        return this;
    }

    /**
     * It takes a boxed Boolean, so it overloads View.setSelected(boolean) rather than overriding
     * it, and it changes nothing.
     */
    public ToneItemInGV setSelected(Boolean selected) {
        return this;
    }

    public ToneItemInGV setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /**
     * true paints both labels white on green and false paints them black on white. Text and
     * background colors are both set on every call, so switching back fully restores the plain
     * look.
     */
    public ToneItemInGV setCheckedStatus(boolean b) {
        if(b){
            tv_desc_en.setTextColor( getResources().getColor( R.color.white ));
            tv_desc_en.setBackgroundColor(getResources().getColor(R.color.green));
            tv_desc_zh.setTextColor( getResources().getColor( R.color.white ));
            tv_desc_zh.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            tv_desc_en.setBackgroundColor(getResources().getColor( R.color.white ));
            tv_desc_en.setTextColor( getResources().getColor(R.color.black));
            tv_desc_zh.setTextColor( getResources().getColor(R.color.black));
            tv_desc_zh.setBackgroundColor(getResources().getColor( R.color.white ));
        }
        return this;
    }


}
