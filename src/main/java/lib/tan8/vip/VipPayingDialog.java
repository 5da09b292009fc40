/*
 * Keeps one progress dialog in static fields behind a singleton wrapper. getInstance builds the
 * dialog with the first context it gets, and later contexts are ignored until release clears both
 * fields.
 */
package lib.tan8.vip;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import lib.tan8.R;

public class VipPayingDialog {
    /**
     * Static, so every caller shares one dialog until release.
     */
    private static SweetAlertDialog pDialog;

    private static VipPayingDialog instance;

    /**
     * The context is used only when no dialog exists yet; it sets the bar colour and starts the
     * dialog as not cancelable.
     */
    public static VipPayingDialog getInstance(Context context) {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.c));
            pDialog.setCancelable(false);
        }

        if (instance == null)
            instance = new VipPayingDialog();

        return instance;
    }

    public void showMessage(String message) {
        this.show(message, false);
    }

    public void showMessageById(int messageId) {
        this.show(pDialog.getContext().getResources().getString(messageId), false);
    }

    /**
     * Sets the title and cancelable flag each time; they take effect even when the dialog is
     * already showing.
     */
    public void show(String message, boolean isCancelable) {
        if (pDialog != null) {
            pDialog.setTitleText(message);
            pDialog.setCancelable(isCancelable);
            // Prevents calling show twice on a dialog that is already on screen.
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    public void dismiss() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog and nulls both fields, so the next getInstance builds a new dialog with
     * the new context.
     */
    public static void release() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        if (instance != null)
            instance = null;
    }
}
