/**
 * Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview): delay, mask colour
 * and text colours shared by the items of a sequence. Short names: a(long)=setDelay, a(int)=setMaskColor,
 * b(int)=setContentTextColor, c(int)=setDismissTextColor.
 */
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

public class ShowcaseConfig {
    long delay;
    int maskColor = 0xDD000000;
    int contentTextColor = Color.WHITE;
    int dismissTextColor = Color.WHITE;

    public ShowcaseConfig() {
    }

    public void a(long delayMillis) {
        delay = delayMillis;
    }

    public void a(int color) {
        maskColor = color;
    }

    public void b(int color) {
        contentTextColor = color;
    }

    public void c(int color) {
        dismissTextColor = color;
    }
}
