/*
 * Builds a full-screen dialog offering a VIP upgrade, with its image and texts taken from a params
 * map. An optional continue button appears only when dayCount is above zero, and a share button
 * appears only when a config switch and the overseas flag are both set. Clicks either close the
 * dialog, open the VIP buy activity for a result, post dayCount on EventBus under eventTag, or
 * open a share page, asking for login first if the user is not logged in.
 */
package lib.tan8.vip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evtania.activity.WebUrlActivity;
import com.evtania.util.DialogUtil;

import java.util.Map;

import lib.tan8.R;
import lib.tan8.ui.DialogManager;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.util.Keys;
import lib.tan8.vip.util.VipConfig;

import org.simple.eventbus.EventBus;

/*
* 弹出 升级Vip 的对话框
* */
public class UpdateVipDialog extends DialogManager {
    /**
     * Zero keeps the continue button hidden and leaves the description unformatted.
     */
    private int dayCount = 0;
    /**
     * Read for the keys "image1", "image2", "desc", "update" and "continue_do".
     */
    private Map<String, String> params;
    private String eventTag;
    private View shareView;

    /**
     * The view is sized to the whole screen; this constructor alone binds no content, and params
     * stays null.
     */
    public UpdateVipDialog(Context context) {
        super(context);
        this.setTheme(R.style.g);
        setWidth(getScreenWidth());
        setHeight(getScreenHeight());
    }

    public UpdateVipDialog(Context context, Map<String, String> params) {
        this(context);
        this.params = params;
        // Runs after this(context), so the layout already exists when views are looked up.
        initScreenMetrics();
        bindContent();
    }

    public UpdateVipDialog(Context context, Map<String, String> params, int dayCount, String eventTag) {
        this(context);
        this.params = params;
        this.dayCount = dayCount;
        this.eventTag = eventTag;
        initScreenMetrics();
        bindContent();
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.r, null);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.ag, R.id.h, R.id.o, R.id.v);
    }


    protected void initScreenMetrics() {
        findViewById2(R.id.o).setVisibility(hasDayCount() ? View.VISIBLE : View.GONE);
        // The share button needs a config value ("home", "one_day_vip_by_share") above its default
        // of 0 and TanDebug.isOverSeas to be true; otherwise the button keeps its layout
        // visibility.
        boolean inOverSeas = ConfigUtil.getInteger("home", "one_day_vip_by_share", 0) > 0;
        if (inOverSeas && TanDebug.isOverSeas) {
                shareView = findViewById2(R.id.v);
                shareView.setVisibility(View.VISIBLE);
        }
    }

    private void bindContent() {
        try {
            // Piano transcription uses "image2" and drawable s; every other music type uses
            // "image1" and drawable r.
            boolean isPianoTranscribe = TextUtils.equals(CommonConstant.TYPE_PIANO, CommonConstant.getMusicType());
            ImageView vip_img = (ImageView) findViewById2(R.id.ai);
            if (isPianoTranscribe) {
                if (params.get("image2").contains("http://")) {
                    UILUtil.setImage(vip_img, params.get("image2"));
                } else {
                    vip_img.setImageResource(R.drawable.s);
                }
            } else {
                if (params.get("image1").contains("http://")) {
                    UILUtil.setImage(vip_img, params.get("image1"));
                } else {
                    vip_img.setImageResource(R.drawable.r);
                }
            }

            viewHelper.setText(R.id.q, params.get("desc"));
            viewHelper.setText(R.id.ag, params.get("update"));
            viewHelper.setText(R.id.o, params.get("continue_do"));
            // "desc" is used as a format string with dayCount, replacing the text set above; for
            // example, "%d days left" with dayCount 3 shows "3 days left".
            if (hasDayCount()) {
                viewHelper.setText(R.id.q, String.format(params.get("desc"), dayCount));
            }
        } catch (Exception e) {
            TanDebug.messageException(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.h) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.ag) {
            dismiss();
            Intent intent = new Intent(context, VipConfig.getVipBuyActivity());
            intent.putExtra("url", VipConfig.getVipWebUrl());
            intent.putExtra("isLandscape", false);
            ((Activity) context).startActivityForResult(intent, 85);
            return;
        }
        if (v.getId() == R.id.o) {
            dismiss();
            // Posts dayCount as a string, for example "3", to subscribers of eventTag.
            EventBus.getDefault().post(String.valueOf(dayCount), eventTag);
            return;
        }
        if (v.getId() == R.id.v){
            if (LibCrossedLogic.isLogin()) {
                dismiss();
                Intent intent = new Intent(context, WebUrlActivity.class);
                intent.putExtra("url", Keys.URL.shareEnUrl);
                intent.putExtra("isLandscape", false);
                context.startActivity(intent);
            } else {
                // When the user is not logged in, the dialog stays open and confirming the alert
                // starts the login intent action.
                DialogUtil.getInstance(context).showAlert(null, context.getString(R.string.s), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    private boolean hasDayCount() {
        return dayCount > 0;
    }
}
