/*
 * Draws a two-staff score: a stretched background image with treble and bass clefs and
 * key-signature images, plus popups for notes and extra lines placed relative to it. The Type
 * given to the two-argument constructor decides what showNotes does: 识谱 shows one popup per note,
 * 听音 plays each note through SoundManager, and a view built any other way has a null type and does
 * neither. updateNotes then matches a new list against the one from showNotes, marking known notes
 * and popping up the rest. Vertical positions come from the view height cut into 52 units, and
 * popups are dismissed when notes are cleared or the view leaves the window.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.entity.DataEntity;
import com.evtania.pianotools.R;
import com.evtania.pianotools.data.DiaohaoConfig;
import com.evtania.util.ListUtil;

import java.util.List;

public class BigStaffView extends FrameLayout implements Staff {
    private static final String TAG = BigStaffView.class.getSimpleName();
    private ImageView clefView;
    private ImageView sharpFlatView;
    private ImageView bassClefView, bassSharpFlatView;

    private final LayoutParams wrapParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private final LayoutParams fillParams = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    /**
     * Indexed like entities; slots stay null for notes that got no popup, as in 听音 mode.
     */
    private YinfuPopup[] notePopups = new YinfuPopup[0];
    private ImageView backgroundView;

    /**
     * List from the last showNotes call; updateNotes finds notes in it with indexOf, so DataEntity
     * equality decides a match.
     */
    private List<DataEntity> entities;
    private Context context;
    private Staff.Type type;

    public BigStaffView(Context context) {
        super(context);
        init();
    }

    public BigStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigStaffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BigStaffView(Context context, Type type) {
        this(context);
        this.type = type;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        try {
            // The background fills the whole view regardless of the wrap parameters it was added
            // with.
            backgroundView.layout(0, 0, right - left, bottom - top);
            int height = Math.abs(top - bottom);
            int width = Math.abs(left - right);
            // Clefs go in the top and bottom thirds. Example: width 1000, height 300 gives
            // x 50..100, with the treble at y 0..100 and the bass at y 200..300.
            clefView.layout(width / 20, 0, width / 10, height / 3);
            bassClefView.layout(width / 20, height / 3 * 2, width / 10,
                    height);

            sharpFlatView.layout(width / 15, -height / 18, width / 3,
                    -height / 18 - height / 5 + sharpFlatView.getMeasuredWidth());
            // The bass key signature starts at the two-thirds line, level with the bass clef.
            bassSharpFlatView.layout(width / 15, height / 3 * 2, width / 3,
                    height / 3 * 2 - height / 20 + bassSharpFlatView.getMeasuredHeight());

        } catch (Exception e) {

        }

    }

    private void init() {
        context = getContext();
        // Added first so the clefs and key signatures, added later, draw over it.
        addBackground();
        addClefViews();
        sharpFlatView = new ImageView(context);
        bassSharpFlatView=new ImageView(context);
        addView(sharpFlatView, wrapParams);
        addView(bassSharpFlatView,wrapParams);
    }

    public void addClefViews() {
        clefView = new ImageView(getContext());
        clefView.setImageResource(Resourse.clefImageRes);
        bassClefView = new ImageView(getContext());
        bassClefView.setImageResource(Resourse.bassClefImageRes);
        addView(clefView, wrapParams);
        addView(bassClefView, wrapParams);
    }

    public void addBackground() {
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setImageResource(Resourse.trebleClefImageRes);
        addView(backgroundView, wrapParams);

    }

    @Override
    public void setKeySignature(DiaohaoConfig config) {
        // A resource id of 0 means no key signature; the previous images are cleared.
        if (config.sharpFlatImageRes != 0) {
            this.sharpFlatView.setImageResource(config.getSharpFlatImageRes());
            this.bassSharpFlatView.setImageResource(config.getSharpFlatImageRes());
            Log.i(TAG, "drawSharpFlat");
        } else {
            this.sharpFlatView.setImageDrawable(null);
            this.bassSharpFlatView.setImageDrawable(null);
        }

    }

    @Override
    public void showNotes(List<DataEntity> entities) {
        clearNotes();
        drawExtraLines();
        // Set on every call, so after an empty list updateNotes matches no earlier note.
        this.entities = entities;
        // A null list gives an empty array; otherwise the size matches the list.
        notePopups = new YinfuPopup[entities == null ? 0 : entities.size()];
        if(ListUtil.isNotEmpty(entities)){
            for (int i = 0; i < entities.size(); i++) {
                DataEntity entity = entities.get(i);
                // 识谱 popups sit at two fifths of the width and start in state 2, the state
                // resetPopupStates restores.
                if (Type.识谱.equals(type)) {
                    notePopups[i] = new YinfuPopup(context);
                    notePopups[i].showNoteWithState(this,
                            this.getWidth() / 5 * 2, calculatePopupY(entity), entity,
                            2);

                }else if(Type.听音.equals(type)){
                    // No popup is created in this mode, so the slot stays null.
                    SoundManager.getInstance().playKey(entity.getNote(), 1f);
                }

            }
        }

    }

    @Override
    public void updateNotes(List<DataEntity> entities) {
        // Every existing popup returns to state 2 before the new list is matched.
        resetPopupStates();
        if(ListUtil.isEmpty(entities)){
            // A null or empty list dismisses all YinfuPopup instances.
            YinfuPopup.dismissAll();
        }else{
            // this.entities must come from an earlier showNotes call with a list. A note not in
            // that list gets a new popup at half width. A matching note switches its existing popup
            // to state 1 and dismisses the spare.
            List<YinfuPopup> popups = YinfuPopup.obtainPopups(context, entities.size());
            for (int i = 0; i < entities.size(); i++) {
                DataEntity entity = entities.get(i);
                int index = this.entities.indexOf(entity);
                if (index < 0) {
                    popups.get(i).showNote(this, getWidth() / 2, calculatePopupY(entity),
                            entity);
                } else {
                    YinfuPopup popup = notePopups[index];
                    if (popup != null) {
                        popup.getLayout().updateImages(1);
                        popups.get(i).dismiss();
                    }
                }
            }
        }

    }

    public void resetPopupStates() {
        for (YinfuPopup popup : notePopups) {
            if (popup != null && popup.getLayout() != null)
                popup.getLayout().updateImages(2);
        }

    }

    public void drawExtraLines() {
        int up = calculatePopupY(10, true);
        int down = calculatePopupY(-6, false);
        ExtraLinePopup.createLinePopups(backgroundView, getWidth(), up, down, getLineSpacing() * 2);

        down = calculatePopupY(-6, true);
        // The lower set keeps the same upper value but uses line -6 on the treble staff.
        ExtraLinePopup.createLowerLinePopups(backgroundView, getWidth(), up, down, getLineSpacing() * 2);
    }

    private int calculatePopupY(DataEntity entity) {
        return calculatePopupY(entity.getLine(), entity.isTrebleClef());
    }

    private int calculatePopupY(int line, boolean trebleClef) {
        // Base offsets in 52nd-of-height units, one per clef, read from integer resources.
        int up = getResources().getInteger(R.integer.b);
        int down = getResources().getInteger(R.integer.a);
        Log.e("calculatePopupY",
                String.format("up===%s,down==%s", up, down));
        return -((trebleClef ? up : down) * (getHeight() / 52))
                - line * getLineSpacing();
    }

    private int getLineSpacing() {
        // Integer steps left to right, each truncating. Example: height 520 gives 10, 140, 35,
        // 175, then 19.
        return getHeight() / 52 * 14 / 4 * 5 / 9;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Popups are dismissed before detaching so none stay on screen after the view is gone.
        clearNotes();
        super.onDetachedFromWindow();
    }

    public void clearNotes() {
        // The static release runs first, then this view's own popups are dismissed.
        YinfuPopup.releaseAll();
        for (YinfuPopup popup : notePopups) {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
