/*
 * Button that swaps between two background resources while pressed, through one listener shared by
 * every instance.
 */
package com.lorlenor.view.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button {
    private int normalResId, pressedResId;

    /**
     * The listener reads the resource ids from the touched view, so it must only be attached to a
     * MyButton. Returning false leaves the event unconsumed, so normal press and click handling
     * still runs.
     */
    private static OnTouchListener onTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            MyButton btn = (MyButton) view;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn.setBackgroundResource(btn.pressedResId);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    btn.setBackgroundResource(btn.normalResId);
                    break;
            }
            return false;
        }
    };

    /**
     * normalResId is the normal background, pressedResId the pressed one.
     */
    public MyButton(Context context, int normalResId, int pressedResId) {
        super(context);
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        setBackgroundResource(normalResId);
        setOnTouchListener(onTouchListener);
    }
}
