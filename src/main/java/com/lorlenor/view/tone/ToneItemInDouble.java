/*
 * Wraps a tone tile and a chooser button inflated from R.layout.item_double_tone, exposes both as
 * public fields, and offers setters that return this for chaining.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralvora.R;

public class ToneItemInDouble extends FrameLayout {

    private Context mContext;
    /**
     * 音色item
     */
    public ToneItemInGV double_tone_item ;

    /**
     * 选择按钮
     */
    public Button bt_choose_tone;

    public boolean isSelected = false;

    public ToneItemInDouble(Context context) {
        super(context);
        init(context);
    }

    public ToneItemInDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToneItemInDouble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_double_tone,this);

        double_tone_item = (ToneItemInGV)findViewById(R.id.double_tone_item);
        bt_choose_tone   = (Button) findViewById(R.id.bt_choose_tone);
    }

    /**
     * The listener goes on the whole wrapper, not on the chooser button.
     */
    public ToneItemInDouble setClickListener(OnClickListener l) {
        setOnClickListener(l);
        return this;
    }

    /**
     * This only reassigns the field; the tile placed by the inflated layout stays in the view tree
     * and keeps showing.
     */
    public ToneItemInDouble setDouble_tone_item(ToneItemInGV doubleToneItem) {
        double_tone_item = doubleToneItem;
        return this;
    }

    /**
     * This relies on init having found bt_choose_tone in the inflated layout.
     */
    public ToneItemInDouble setButtonText(String msg) {
        bt_choose_tone.setText(msg);
        return this;
    }


}
