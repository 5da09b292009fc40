/*
 * Shows short extra lines above or below a staff in popup windows anchored to a view. Six popups
 * live in one static array: createLinePopups fills slots 0 to 3 and createLowerLinePopups slots 4
 * and 5, each popup holding three line views stacked vertically. showLines picks a slot from a
 * level and shows one, two or three of its lines depending on how far levelIndex is from zero, and
 * dismissAll hides every slot that is showing. The create methods must run before showLines, and
 * each run replaces the earlier popups in its slots.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtania.pianotools.R;

public class ExtraLinePopup extends PopupWindow {
    private final Context context;
    private int anchorX;
    private int offsetY;
    private View anchor;
    private final LinearLayout container;
    /**
     * Slots 0 and 1 hold the upper and lower popups at half the staff width, 2 and 3 the same pair
     * at two fifths, and 4 and 5 the lower-set position at two fifths and half width.
     */
    private static ExtraLinePopup[] popups = new ExtraLinePopup[3 * 2];

    public ExtraLinePopup(Context context, View anchor, int anchorX, int y) {
        super(context);
        this.context = context;
        this.anchorX = anchorX;
        this.offsetY = y;
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
    }

    @Override
    public void dismiss() {
        // Lines are hidden first, so the next show starts with none visible.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        super.dismiss();
    }

    private void showWithLevel(int levelIndex) {
        dismiss();
        // showAsDropDown offsets from the anchor's bottom-left corner, so a negative offsetY
        // raises the popup; it is also shifted 20 px left.
        showAsDropDown(anchor, anchorX - 20,
                offsetY);
        try {
            // Beyond 5 one line shows, beyond 7 two, beyond 9 all three. Positive indices fill
            // from the bottom child up, negative ones from the top child down. Example: 8 shows
            // children 2 and 1; -6 shows child 0.
            int absLevel = Math.abs(levelIndex);
            if (absLevel > 5) {
                container.getChildAt(levelIndex > 0 ? 2 : 0).setVisibility(
                        View.VISIBLE);
            }
            if (absLevel > 7) {
                container.getChildAt(1).setVisibility(View.VISIBLE);
            }
            if (absLevel > 9) {
                container.getChildAt(levelIndex > 0 ? 0 : 2).setVisibility(
                        View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }

    public void addLines(int lineSpaceing) {
        for (int i = 0; i < 3; i++) {
            View line = View.inflate(context, R.layout.l, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    80, lineSpaceing);
            container.addView(line, params);
        }
    }

    public static void createLinePopups(View anchor, int staffWidth, int up,
                         int down, int lineSpaceing) {
        int centerX = staffWidth / 2;
        popups[0] = new ExtraLinePopup(anchor.getContext(), anchor, centerX, up);
        popups[0].addLines(lineSpaceing);
        popups[1] = new ExtraLinePopup(anchor.getContext(), anchor, centerX, down);
        popups[1].addLines(lineSpaceing);

        // The second pair sits at two fifths of the width, where BigStaffView places 识谱 note
        // popups.
        centerX = staffWidth / 5 * 2;
        popups[2] = new ExtraLinePopup(anchor.getContext(), anchor, centerX, up);
        popups[2].addLines(lineSpaceing);
        popups[3] = new ExtraLinePopup(anchor.getContext(), anchor, centerX, down);
        popups[3].addLines(lineSpaceing);

    }

    public static void createLowerLinePopups(View anchor, int staffWidth, int up,
                         int down, int lineSpaceing) {
        popups[4] = new ExtraLinePopup(anchor.getContext(), anchor, staffWidth / 5 * 2,
                down);
        popups[4].addLines(lineSpaceing);
        popups[5] = new ExtraLinePopup(anchor.getContext(), anchor, staffWidth / 2, down);
        popups[5].addLines(lineSpaceing);

    }

    public static void showLines(int level, int levelIndex) {
        // Exceptions, such as a slot never created, are swallowed, so calls before the create
        // methods do nothing; levels outside -3 to 3 also do nothing.
        try {
            // Level 0 hides slots 0, 1 and 5 only; slots 2, 3 and 4 stay as they are.
            if (level == 0) {
                popups[0].dismiss();
                popups[1].dismiss();
                popups[5].dismiss();
            } else if (level == 1) {
                // A slot already showing keeps its current lines even if levelIndex has changed.
                if (!popups[0].isShowing()) {
                    popups[0].showWithLevel(levelIndex);
                }
                popups[1].dismiss();
            } else if (level == -1) {
                popups[0].dismiss();
                if (!popups[1].isShowing())
                    popups[1].showWithLevel(levelIndex);
            } else if (level == 2) {
                if (!popups[2].isShowing()) {
                    popups[2].showWithLevel(levelIndex);
                }
            } else if (level == -2) {
                if (!popups[3].isShowing())
                    popups[3].showWithLevel(levelIndex);
            } else if (level == 3) {
                if (!popups[4].isShowing()) {
                    popups[4].showWithLevel(levelIndex);
                }
            } else if (level == -3) {
                if (!popups[5].isShowing())
                    popups[5].showWithLevel(levelIndex);
            }
        } catch (Exception e) {

        }

    }

    public static void dismissAll() {
        for (ExtraLinePopup popup : popups) {
            if (popup != null && popup.isShowing())
                popup.dismiss();
        }

    }
}
