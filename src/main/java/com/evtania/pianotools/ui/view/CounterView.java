/*
 * Shows a two-line quiz counter: the top line gives the number of the item in progress out of a
 * total, and the bottom line gives the running right and wrong tallies. The total comes from the
 * selected TitleNumConfig, read once when the view is built. Callers report each answer through
 * onRightNum or onErrorNum, may then check isFinished, and call updateCountText to move the
 * progress line on. reset starts a new round and records the start time, and getCounts and
 * getStartTime hand the results out. While attached to a window the view is registered with the
 * default EventBus.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.data.TitleNumConfig;
import com.evtania.util.Logger;

import org.simple.eventbus.EventBus;

public class CounterView extends LinearLayout {

    private TextView countView;
    private TextView statView;
    private float textSize;
    private int textColor;
    /**
     * Read once per view instance, so a later change to the selected config does not reach an
     * existing view, not even through reset.
     */
    private int totalCount = TitleNumConfig.getSelected().count;
    private int currentNum;
    private int rightNum;
    private int errorNum;

    private Context context;
    private long startTime;

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.CounterView);
        // The default is 16 pixels, not sp. It is applied below in raw pixels, so it is not scaled
        // again.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CounterView_textSize, 16);
        textColor = typedArray.getColor(R.styleable.CounterView_textColor, Color.BLACK);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        countView = new TextView(this.context);
        countView.setTextColor(textColor);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(countView);

        statView = new TextView(this.context);
        statView.setTextColor(textColor);
        statView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(statView);

        // Must run after both TextViews exist, because reset writes to statView.
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    public void updateCountText(String type){
        // currentNum is the 1-based number of the item now being asked. After 3 right and 1 wrong
        // answers it is 5, shown as 5 of totalCount.
        currentNum=rightNum+errorNum+1;
        countView.setText(getResources().getString(R.string.counter_progress, currentNum, totalCount));
    }

    public void onRightNum(String type){
        rightNum++;
        Logger.error("CounterView", "rightNum ++"+rightNum);
        statView.setText(getResources().getString(R.string.counter_stat, rightNum, errorNum));
    }

    public void onErrorNum(String type){
        errorNum++;
        Logger.error("CounterView", "error Num ++"+errorNum);
        statView.setText(getResources().getString(R.string.counter_stat, rightNum, errorNum));
    }

    public void reset(){
        rightNum =0;
        errorNum =0;
        // updateCountText just below raises this to 1, so a fresh round shows item 1.
        currentNum=0;
        startTime=System.currentTimeMillis();

        updateCountText("");
        statView.setText(getResources().getString(R.string.counter_stat, rightNum, errorNum));

    }

    /**
     * True once the item in progress is the last one: checked right after its answer, before
     * updateCountText moves on. With totalCount 10, the tenth answer finishes.
     */
    public boolean isFinished() {
        return currentNum>=totalCount;
    }

    public int[] getCounts(){
        // The order is total, right, wrong, and a new array is built on each call.
        return new int[]{totalCount, rightNum, errorNum};
    }

    public long getStartTime() {
        return startTime;
    }
}
