/*
 * Warns users whose device lacks Google Play, and only when TanDebug.isOverSeas is set.
 * showGmsWarning checks the installed packages, that flag and a stored opt-out before showing a
 * SweetAlertDialog, and then wires the dialog's buttons by Mode. HOME lets the user silence future
 * home warnings, while BUY sends the user to an install guide page.
 */
package lib.tan8.vip.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.util.DeviceUtils;

import es.dmoral.prefs.Prefs;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

public class GmsChecker {


    public Activity activity;

    public GmsChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both the Play Store package and the Play services package must be present; if either is
     * missing, the check counts as not installed.
     */
    public boolean isGmsInstalled() {
        return DeviceUtils.isPackageInstalled(activity, "com.android.vending") && DeviceUtils.isPackageInstalled(activity, "com.google.android.gms");
    }

    public void showGmsWarning(final Mode mode) {
        // Returns before anything else when the services exist or the build is not overseas, so
        // those users never see the dialog.
        if (isGmsInstalled() || !TanDebug.isOverSeas) return;
        boolean warning = Prefs.with(TanApplication.getContext()).readBoolean("showGmsInstallWarning", true);
        // The opt-out flag defaults to true and suppresses only HOME warnings; BUY warnings show
        // regardless.
        if (mode.equals(Mode.HOME) && !warning) return;
        new SweetAlertDialog(activity)
                .setTitleText(getString(R.string.gms_warning_title))
                .setContentText(getString(mode.equals(Mode.BUY) ? R.string.gms_warning_buy_content : R.string.gms_warning_home_content))
                .setConfirmText(getString(R.string.gms_warning_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (mode.equals(Mode.BUY)) {}
                    }
                })
                .setCancelText(mode.equals(Mode.HOME) ? getString(R.string.gms_warning_dont_show_again) : getString(R.string.gms_install_guide))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (mode.equals(Mode.HOME)) {
                            // Storing false here makes every later HOME call return at the opt-out
                            // check above.
                            Prefs.with(TanApplication.getContext()).writeBoolean("showGmsInstallWarning", false);
                        }
                        if (mode.equals(Mode.BUY)) {
                            // The guide address is read from ConfigUtil under
                            // home/install_gms_guide_url, and the literal is used when no value is
                            // set.
                            String installGmsUrl = ConfigUtil.getString("home","install_gms_guide_url", "https://www.cnet.com/how-to/how-to-download-and-install-the-google-play-store-on-any-android-device/");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(installGmsUrl));
                            activity.startActivity(intent);
                        }
                    }
                })
                .show();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public void release() {

    }

    public enum Mode {
        HOME, BUY
    }


}
