/*
 * Shows a centered dialog, three quarters of the screen wide, whose copy button puts text from a
 * TextGetable on the clipboard. The share and collect buttons get listeners but are hidden right
 * after show, so the copy button is the one left to tap. onClick copies the text and shows a toast
 * only for the copy button, and it dismisses the dialog on any handled click.
 */
package com.evtania.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tan.R;
import com.evtania.listener.TextGetable;
import com.evtania.util.DialogUtil;

import lib.tan8.util.ClipboardUtil;
import lib.tan8.util.ScreenTools;

public class MsgCopyDialog implements View.OnClickListener {
    /**
     * Example: on a 1080-pixel-wide screen the window width is (int)(1080 * 0.75) = 810 pixels.
     */
    private static final double rate_width = 0.75;
    private TextGetable mResult;

    private Dialog dialog;

    protected String tag = "HeadUpDialog";

    private Button btn_cp, btn_share, btn_collect;
    private Activity mContext;

    public Dialog showDialog(Activity context, TextGetable result) {

        mContext = context;
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.L, null);

        btn_cp = (Button) view.findViewById(R.id.K);
        btn_collect = (Button) view.findViewById(R.id.J);
        btn_share = (Button) view.findViewById(R.id.V);

        // 实例化dialog
        dialog = new Dialog(context, R.style.h);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // 设置窗口属性：大小位置等。
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);// 设置内容填满，没有缝隙

        window.setWindowAnimations(R.style.b);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = Gravity.CENTER;
        // This is a fraction of the screen width rather than MATCH_PARENT, so the centered dialog
        // leaves margins on both sides.
        lp.width = (int) (ScreenTools.getScreenWidth() * rate_width); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        dialog.onWindowAttributesChanged(lp);

        // 触摸外面关闭
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();


        btn_cp.setOnClickListener(this);

        btn_collect.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        btn_share.setVisibility(View.GONE);
        btn_collect.setVisibility(View.GONE);
        // While mResult is null, onClick does nothing, so taps leave the dialog open and it closes
        // only by an outside touch or cancel.
        mResult = result;
        return dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        if (mResult != null) {
            if (view.getId() == R.id.K) {

                String copyText = mResult.getCopyText();
                // The clip is plain text with a null label, which replaces whatever is currently
                // on the primary clipboard.
                ClipboardUtil.getManagerInstance(mContext).setPrimaryClip(ClipData.newPlainText(null, copyText));
                DialogUtil.getInstance(mContext).showToastMessage("已复制");
            }
            // Reached for the copy button and for any other registered button, so share and
            // collect would only close the dialog.
            dialog.dismiss();
        }
    }
}
