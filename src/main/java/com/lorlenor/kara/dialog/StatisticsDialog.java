/*
 * Shows the end-of-play statistics in a centred dialog: a score, a note count and a precision read
 * from a GetHitRecordable, plus two buttons that dismiss the dialog and drive the
 * PlayerController. The recordable can be bound before or after the views exist. bindHitRecordable
 * draws only once initView has found the views, and initView draws only if a recordable is already
 * bound. The size is read once at construction, and cancelling the dialog resets a bound
 * KaraHitRecorder.
 */
package com.lorlenor.kara.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

import com.lorlenor.control.player.KaraHitRecorder;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.view.PicNumberView;
import com.ralvora.R;
import com.evtania.util.RlLayoutParser;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

/**
 * 统计对话框
 */
public class StatisticsDialog extends CenterAnimLayoutDialog implements View.OnClickListener {
    private PicNumberView tv_score;
    private PicNumberView tv_notes_score;
    private PicNumberView tv_precision_score;

    private ImageButton btn_rechoose;
    private ImageButton btn_comeonce;
    private PlayerController mPlayer;

    private GetHitRecordable mHitRecordable;
    private RlLayoutParser.Size mDialogSize;

    public StatisticsDialog(Activity context, PlayerController player) {
        super(context);
        mPlayer = player;
        // The width and height returned by getWidth and getHeight are read once here, from the
        // dialog_statistics entry of the kara_piano/kara_dialog config map.
        mDialogSize = RlLayoutParser.loadSize(544, 425, ConfigUtil.getMapByRecursion("kara_piano", "kara_dialog"),
                "dialog_statistics");
    }

    /**
     * 绑定记分接口
     *
     * @param recordable
     */
    public void bindHitRecordable(GetHitRecordable recordable) {
        mHitRecordable = recordable;
        bindRecordable();
    }

    /**
     * 绑定自动记分类
     */
    private void bindRecordable() {
        // The score views are null until initView runs, so this does nothing before inflation.
        // Example: 12 hits of 16 totals draws 6000 (500 per hit), 12 notes and 0.75. With zero
        // totals the float division gives NaN or infinity rather than throwing.
        if (tv_score != null) {
            tv_score.draw((float) (mHitRecordable.getHits() * 500), false);
            tv_notes_score.draw((float) mHitRecordable.getHits(), false);
            tv_precision_score.draw(mHitRecordable.getHits() / (float) mHitRecordable.getTotals(), true);
        }
    }

    @Override
    public void initView(View view) {
        tv_score = (PicNumberView) view.findViewById(R.id.pn_score);
        tv_notes_score = (PicNumberView) view.findViewById(R.id.pn_notes_score);
        tv_precision_score = (PicNumberView) view.findViewById(R.id.pn_precision_score);

        btn_rechoose = (ImageButton) view.findViewById(R.id.btn_rechoose);
        btn_comeonce = (ImageButton) view.findViewById(R.id.btn_comeonce);

        btn_rechoose.setOnClickListener(this);
        btn_comeonce.setOnClickListener(this);

        if (mHitRecordable != null)
            bindRecordable();
    }

    @Override
    public int getLayoutResId() {
        // TanDebug.isOverSeas selects the English layout. Both layouts need the pn_* and btn_* ids
        // that initView looks up, or the cast and the listener calls there fail.
        return TanDebug.isOverSeas ? R.layout.dialog_statics_en : R.layout.dialog_statics;
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first. Then btn_rechoose dismisses and calls
        // setPlay(true), while btn_comeonce dismisses and calls onBackKeyDown(0).
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_rechoose:
                dialog.dismiss();
                mPlayer.setPlay(true);
                break;

            case R.id.btn_comeonce:
                dialog.dismiss();
                mPlayer.onBackKeyDown(0);
                break;
        }
    }

    @Override
    public DialogInterface.OnCancelListener getDismissListener() {
        // Only a KaraHitRecorder is reset on cancel; any other recordable keeps its counts.
        return new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mHitRecordable instanceof KaraHitRecorder)
                    ((KaraHitRecorder)mHitRecordable).reset();
            }
        };
    }

    @Override
    public int getWidth() {
        return mDialogSize.getWidth();
    }

    @Override
    public int getHeight() {
        return mDialogSize.getHeight();
    }

    /**
     * 记分接口
     */
    public interface GetHitRecordable {
        /**
         * bindRecordable reads getHits for all three views and uses getTotals as the precision
         * denominator.
         */
        int getHits();

        int getTotals();

        int getMisses();
    }
}
