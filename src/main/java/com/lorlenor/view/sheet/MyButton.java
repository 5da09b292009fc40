package com.lorlenor.view.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button {
    private int resid1, resid2;

    /**
     * One listener is shared by all instances and swaps to the pressed background on down.
     * Returning false lets Button handle the event too, so clicks still fire.
     */
    private static OnTouchListener onTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            MyButton btn = (MyButton) view;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn.setBackgroundResource(btn.resid2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    btn.setBackgroundResource(btn.resid1);
                    break;
            }
            return false;
        }
    };

    /**
     * res0 is the normal background, res1 the pressed one.
     */
    public MyButton(Context context, int res0, int res1) {
        super(context);
        resid1 = res0;
        resid2 = res1;
        setBackgroundResource(resid1);
        setOnTouchListener(onTouchListener);
    }
}
