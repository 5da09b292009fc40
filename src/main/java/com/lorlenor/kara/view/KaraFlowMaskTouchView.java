/*
 * Turns every touch on this view into a call to a SuperTouch, built around a
 * KaraFlowSuperTouchImpl that is bound to this view and the player.
 */
package com.lorlenor.kara.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lorlenor.control.player.Player;
import com.lorlenor.kara.util.KaraFlowSuperTouchImpl;
import com.lorlenor.kara.util.SuperTouch;

public class KaraFlowMaskTouchView extends View {
    public SuperTouch mtouch = null;

    public KaraFlowMaskTouchView(Context context,final Player player) {
        super(context);
        init(context,player);
    }

    private void init(Context context,final Player player){
        KaraFlowSuperTouchImpl stImpl = new KaraFlowSuperTouchImpl(this,player);
        mtouch = new SuperTouch(stImpl);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if(mtouch !=null) {
            mtouch.touch(event);
        }
        // Returns true whether or not a handler is set, so this view consumes every touch that
        // reaches it.
        return true;
    }
}
