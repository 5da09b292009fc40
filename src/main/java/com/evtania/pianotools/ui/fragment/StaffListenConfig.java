/*
 * Builds the listening-exercise setup screen from three parts: a keyboard whose key offsets drive
 * a scrolling preview window, a label that names the octave range under that window, and an option
 * grid. After the keyboard's first layout, onGlobalLayout hands its key offsets to the previewer,
 * sets a twelve-key span and selects a starting key. Each later scroll of the previewer calls
 * onScrollChanged, which rewrites the range label. Tapping the start button launches the exercise
 * with the previewer's current key.
 */
package com.evtania.pianotools.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseFragment;
import com.evtania.pianotools.data.YinfuConfig;
import com.evtania.pianotools.ui.activity.ListenExerciseActivity;
import com.evtania.pianotools.ui.dialog.SettingDialog;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.pianotools.ui.view.ConfigItemChecker;
import com.evtania.pianotools.ui.view.PianoKeyBoardView;
import com.evtania.pianotools.ui.view.ShadowPreviewer;

import java.util.Arrays;
import java.util.List;

import lib.tan8.util.ConfigUtil;

public class StaffListenConfig extends BaseFragment implements
        ViewTreeObserver.OnGlobalLayoutListener, ShadowPreviewer.OnScrollChangeListener {

    private ConfigItemChecker  yinfuChecker;
    private List<View> switchableViews;
    private PianoKeyBoardView keyBoard;
    private ShadowPreviewer previewer;
    private TextView rangeText;
    /**
     * Decided once at construction. In this class only the toolbar views in initData depend on it.
     */
    private boolean isPhone = !ConfigUtil.isPad();

    public static StaffListenConfig newInstance() {
        Bundle args = new Bundle();

        StaffListenConfig fragment = new StaffListenConfig();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View createView(){
        return inflate(R.layout.m);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        previewer = (ShadowPreviewer) findViewById(R.id.L);
        previewer.setOnScrollChangeListener(this);
        previewer.setScrollView((ScrollView) findViewById(R.id.H));
        keyBoard = (PianoKeyBoardView) findViewById(R.id.w);
        // Key offsets are only valid after layout, so reading them waits for the first global
        // layout pass.
        keyBoard.getViewTreeObserver().addOnGlobalLayoutListener(this);
        yinfuChecker = (ConfigItemChecker) findViewById(R.id.W);
        rangeText = (TextView) findViewById(R.id.V);
        switchableViews = viewHelper.findViewList(R.id.U,R.id.T,R.id.e,R.id.P,R.id.K);
    }

    @Override
    public void initData(){
        super.initData();
        viewHelper.setOnClickListener(R.id.e,R.id.P,R.id.J);

        for (View view : switchableViews) {
            view.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.e) {
                view.setVisibility(isPhone ? View.VISIBLE : View.GONE);
                ((TextView) view).setText(R.string.s);
            } else if(view.getId() == R.id.K){
                view.setVisibility(isPhone ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        try {
            // The listener is removed at once, so the offsets are handed over and the default key
            // is selected only on the first layout, not on every later one.
            keyBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            previewer.setKeyPositions(keyBoard.getKeyOffsets());
            previewer.setSpan(12);
            // Key 23 falls in the 18–24 band of onScrollChanged, which shows "C4 — C5", the same
            // as its default text.
            previewer.selectKey(23);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.e || id == R.id.J) {
            SwipeDialogCenter.newInstance(SwipeDialogCenter.Type.Setting)
                    .show(getFragmentManager(), SettingDialog.tag);
        } else if (id == R.id.P) {
            Intent intent = new Intent(activity,ListenExerciseActivity.class);
            // The previewer's current key index is passed to ListenExerciseActivity as the extra
            // "keyIndex".
            intent.putExtra("keyIndex",previewer.getCurrentKey());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled here rather than in initView, after the host activity has been created.
        yinfuChecker.setItems(Arrays.asList(YinfuConfig.values()));
    }

    @Override
    public void onScrollChanged(){
        int keyIndex = previewer.getCurrentKey();
        String rangeStr = "C4 — C5";
        // The bands are seven keys wide: indexes 0–3, 4–10, 11–17, 18–24, 25–31, and 32 upward.
        // For example, key 12 gives "C3 — C4" and key 40 gives "C6 — C7".
        if(keyIndex < 4){
            rangeStr = "C1 — C2";
        }else if(keyIndex < 11){
            rangeStr =  "C2 — C3";
        }else if(keyIndex < 18){
            rangeStr = "C3 — C4";
        }else if(keyIndex < 25){
            rangeStr = "C4 — C5";
        }else if(keyIndex < 32){
            rangeStr = "C5 — C6";
        }else{
            rangeStr = "C6 — C7";
        }
        rangeText.setText(rangeStr);
    }
}
