/*
 * Bottom-anchored settings dialog for EQUtil's light mode, light style, window size and dismiss
 * speed. show calls genDialog, which stores the activity in mContext, builds and wires the content
 * through genView and initView, then styles the window. mContext must be set before genView runs,
 * and it is cleared when the dialog is dismissed. Each option row writes its choice to EQUtil,
 * updates the checkmarks of its pair and posts an EqSettingChange on the default EventBus, the
 * event EQUtilActivity2.onMessageEvent handles. The two seek bars write straight to EQUtil on
 * every progress change.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.confusion.entity.EqSettingChange;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;

import org.greenrobot.eventbus.EventBus;

public class EqSettingPop implements View.OnClickListener {
    protected String tag = "HeadUpDialog";
    /**
     * Activity the dialog belongs to; it is set in genDialog, read only by genView for inflating,
     * and set to null on dismiss.
     */
    private Activity mContext;
    private Dialog dialog;
    private View view;
    private SeekBar mSeekEQ;
    private SeekBar mSb_speed_dismiss;
    private TextView mImvEQResert;


    /**
     * Option rows come in two exclusive pairs: pinpu and yinliang set light mode true or false,
     * and jindian and kala set light style true or false.
     */
    private RelativeLayout mRl_pinpu, mRl_yinliang, mRl_jindian, mRl_kala;
    /**
     * Checkmark images, each stored as the tag of its row so that setItemSelected can reach it.
     */
    private ImageView mIv_kara, mIv_pinpu, mIv_yinliang, mIv_classic;

    public Dialog show(Activity activity) {
        this.dialog = genDialog(activity);
        if (this.dialog == null) {
            return null;
        }
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
        // The dismiss listener is attached after show and only drops the activity reference.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mContext = null;
            }
        });
        return dialog;
    }

    public Dialog genDialog(Activity activity) {
        mContext = activity;
        view = genView();
        dialog = new Dialog(activity, R.style.c);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.b);
        // BOTTOM gravity with zero offsets and match-parent width pins the dialog along the bottom
        // edge; onWindowAttributesChanged applies the edited attributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private View genView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mImvEQResert = (TextView) view.findViewById(R.id.av);
        mSeekEQ = (SeekBar) view.findViewById(R.id.cx);
        mSb_speed_dismiss = (SeekBar) view.findViewById(R.id.cr);
        mRl_pinpu = (RelativeLayout) view.findViewById(R.id.cg);
        mRl_yinliang = (RelativeLayout) view.findViewById(R.id.cq);
        mRl_jindian = (RelativeLayout) view.findViewById(R.id.ce);
        mRl_kala = (RelativeLayout) view.findViewById(R.id.cf);
        mIv_kara = (ImageView) view.findViewById(R.id.aR);
        mIv_pinpu = (ImageView) view.findViewById(R.id.aS);
        mIv_yinliang = (ImageView) view.findViewById(R.id.aU);
        mIv_classic = (ImageView) view.findViewById(R.id.aQ);
        // Reset is left wholly to EQUtil.reset; the seek bars and checkmarks here are not re-read
        // afterwards.
        mImvEQResert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EQUtil.reset();
            }
        });
        // These tags link each row to its checkmark. setItemSelected depends on them, and a row
        // without a View tag is left unchanged.
        mRl_yinliang.setTag(mIv_yinliang);
        mRl_kala.setTag(mIv_kara);
        mRl_pinpu.setTag(mIv_pinpu);
        mRl_jindian.setTag(mIv_classic);
        // Initial checkmarks come from EQUtil, with one of each pair visible. For example, light
        // mode true shows pinpu's mark and hides yinliang's.
        setItemSelected(mRl_pinpu, EQUtil.isLightMode());
        setItemSelected(mRl_yinliang, !EQUtil.isLightMode());
        setItemSelected(mRl_jindian, EQUtil.isLightStyle());
        setItemSelected(mRl_kala, !EQUtil.isLightStyle());
        // Each row handler sets the flag, then re-reads it from EQUtil to update both marks and
        // posts the re-read value as needsRefresh. Mode rows post TYPE_FIRST and style rows post
        // TYPE_SECOND.
        mRl_pinpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQUtil.setLightMode(true);
                setItemSelected(mRl_pinpu, EQUtil.isLightMode());
                setItemSelected(mRl_yinliang, !EQUtil.isLightMode());
                EqSettingChange settingChange = new EqSettingChange();
                settingChange.value = EqSettingChange.TYPE_FIRST;
                settingChange.needsRefresh = EQUtil.isLightMode();
                EventBus.getDefault().post(settingChange);
            }
        });

        mRl_yinliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQUtil.setLightMode(false);
                setItemSelected(mRl_pinpu, EQUtil.isLightMode());
                setItemSelected(mRl_yinliang, !EQUtil.isLightMode());
                EqSettingChange settingChange = new EqSettingChange();
                settingChange.value = EqSettingChange.TYPE_FIRST;
                settingChange.needsRefresh = EQUtil.isLightMode();
                EventBus.getDefault().post(settingChange);
            }
        });

        mRl_jindian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQUtil.setLightStyle(true);
                setItemSelected(mRl_jindian, EQUtil.isLightStyle());
                setItemSelected(mRl_kala, !EQUtil.isLightStyle());
                EqSettingChange settingChange = new EqSettingChange();
                settingChange.value = EqSettingChange.TYPE_SECOND;
                settingChange.needsRefresh = EQUtil.isLightStyle();
                EventBus.getDefault().post(settingChange);
            }
        });

        mRl_kala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQUtil.setLightStyle(false);
                setItemSelected(mRl_jindian, EQUtil.isLightStyle());
                setItemSelected(mRl_kala, !EQUtil.isLightStyle());
                EqSettingChange settingChange = new EqSettingChange();
                settingChange.value = EqSettingChange.TYPE_SECOND;
                settingChange.needsRefresh = EQUtil.isLightStyle();
                EventBus.getDefault().post(settingChange);
            }
        });

        // The range is 0 to bufferLimit. The progress is seeded before the listener is attached,
        // so seeding does not call setWindow; every later change, from the user or not, does.
        mSeekEQ.setMax(EQUtil.bufferLimit);
        mSeekEQ.setProgress(EQUtil.getWindow());
        mSeekEQ.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EQUtil.setWindow(progress);
            }
        });
        // Dismiss speed is shown on a 0 to 100 scale. The float is truncated for display (37.8
        // shows as 37), and moving the bar writes whole values back.
        mSb_speed_dismiss.setMax(100);
        mSb_speed_dismiss.setProgress((int) EQUtil.getDismissSpeed());
        mSb_speed_dismiss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EQUtil.setDismissSpeed((float) progress);
            }
        });
    }

    /**
     * Shows or hides the checkmark tagged on root, using GONE rather than INVISIBLE when selected
     * is false.
     */
    public void setItemSelected(View root, boolean selected) {
        final Object tag = root.getTag();
        if (tag instanceof View) {
            ((View) tag).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        v.getId();
    }


}
