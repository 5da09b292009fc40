/*
 * Shows a list of tuning modes in a dialog anchored to the bottom of the screen and reports the
 * user's pick through TuneModeChooseListener. The constructor inflates and wires the content view,
 * but the Dialog itself is only created in build(), so callers must call build() before show(). A
 * list tap first checks the VIP switch. If it allows the choice, the tap stores the position in
 * the static GuitarTunerControlData.defaultIndex, refreshes the adapter, dismisses the dialog and
 * passes the loaded config's current tuner unit to the listener; otherwise it opens an
 * UpdateVipDialog. The close button dismisses the dialog and reports null instead of a unit.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;
import com.evtania.util.ImageUtil;
import com.solbevik.lguitar.music.activity.tuner.adapter.TuneModeAdapter;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class TuneModeChooseDialog {
    protected String tag = TuneModeChooseDialog.class.getName();
    /**
     * 默认弹出窗动画
     * @see #ANIM_TYPE_FROM_BOTTOM_TO_HEAD
     */
    private int anim_type = ANIM_TYPE_FROM_BOTTOM_TO_HEAD;

    private Context mContext = null;
    private View view = null;
    /**
     * Stays null until build() runs; dismiss() checks for that, show() does not.
     */
    private Dialog dialog;
    private TuneModeAdapter adapter;


    /**
     * Builds the content view immediately; the window is created later by build().
     */
    public TuneModeChooseDialog(Activity context) {
        mContext = context;
        genView(context);
    }
    /**
     * Returns the shown Dialog so the caller can attach its own dialog handlers; requires a prior
     * build().
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /**                         位移动画类型定义                                            */

    public static final byte ANIM_TYPE_FROM_BOTTOM_TO_HEAD = 1;


    /**
     * Returns this, so the usual chain is new TuneModeChooseDialog(activity).build().show(); each
     * call creates a new Dialog around the same inflated view.
     */
    public TuneModeChooseDialog build() {
        int anim_int = R.style.b;
        //获取对话框
        dialog = new Dialog(mContext, R.style.c);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取对话框所属Window
        Window window = dialog.getWindow();
        //设置键盘模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This local shadows the view field and refers to the window's decor view, not the
        // inflated content.
        View view = window.getDecorView();


        // Clearing the decor padding lets the content reach both screen edges under the
        // MATCH_PARENT width set below.
        view.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(anim_int);//设置动画

        //设置所属Window的布局参数
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Zero offsets with BOTTOM gravity place the sheet flush against the bottom edge at full
        // width and content height.
        wlp.x = 0;
        wlp.y = 0;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置窗口属性
        dialog.onWindowAttributesChanged(wlp);
        //设置在外部可点击取消
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }


    protected void genView(final Activity activity) {
        final Switch vipSwitch;
        view = LayoutInflater.from(activity).inflate(R.layout.n, null);
        // The background is a blurred copy of a bundled drawable, decoded again each time the
        // dialog is constructed.
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.K);
        view.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(ImageUtil.blur(bg, 20, false)));
        ListView listView = (ListView) view.findViewById(R.id.bJ);

        // The close button passes null rather than a tuner unit, so a listener must handle a null
        // argument.
        view.findViewById(R.id.aP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mModeChooseListener != null) {
                    mModeChooseListener.onChooseTune(null);
                }
            }
        });

        // TanDebug.isTuner selects the "default" switch, otherwise "tools"; the same switch gates
        // every item tap.
        vipSwitch = SwitchFactory.getSwitch(TanDebug.isTuner ? "default" : "tools");

        adapter = new TuneModeAdapter(activity, vipSwitch);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (vipSwitch.isAvailable(true)) {
                    // The config is loaded before defaultIndex is updated, and the unit is read
                    // from this loaded object afterwards.
                    GuitarTunerControlData controlData = TurnConfig.loadConfig();
                    GuitarTunerControlData.defaultIndex = position;
                    // Refreshing the adapter lets rows depending on defaultIndex redraw before the
                    // dialog closes.
                    adapter.notifyDataSetChanged();
                    dismiss();
                    if (mModeChooseListener != null) {
                        mModeChooseListener.onChooseTune(controlData.getCurrentTunerUnit());
                    }
                } else {
                    /*动态vip参数*/
                    new UpdateVipDialog(activity, vipSwitch.getRemindParams()).show2();
                }

            }
        });
    }

    /**
     * Null-safe, so it can be called before build() without effect.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Optional; every callback site checks for null before calling it.
     */
    TuneModeChooseListener mModeChooseListener;

    public void setTuneModeChooseListener(TuneModeChooseListener mModeChooseListener) {

        this.mModeChooseListener = mModeChooseListener;
    }

    public interface TuneModeChooseListener {
        public void onChooseTune(GuitarTunerControlData.TunerUnitEntity tuneModeEntity);
    }

}
