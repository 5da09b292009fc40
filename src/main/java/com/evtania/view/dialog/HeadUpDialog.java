/*
 * Shows a bottom action sheet for starting a post: text post, take or pick a photo, take or pick a
 * video, or cancel. showDialog registers the instance with EventBus, and the dismiss listener
 * unregisters it, so the subscriber takeVideo can receive events only while the sheet is open.
 * Both video buttons first check the "video_posts" switch. If it is available, takeVideo runs at
 * once. Otherwise a GET request fetches a count and opens a VIP dialog tagged "VideoPostsSwitch",
 * the same tag takeVideo subscribes to. currentButtonId carries which video button was pressed
 * across that asynchronous path.
 */
package com.evtania.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tan.R;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.ui.gallery.PhotoDirectoryActivity;
import com.evtania.ui.gallery.VideoDirectoryActivity;
import com.evtania.ui.media.camera.CameraUtil;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.util.Constants;
import com.evtania.util.PermissionUtil;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HeadUpDialog implements View.OnClickListener {

    private Dialog dialog;

    protected String tag = "HeadUpDialog";

    private Button btn_post_msg, btn_take_video, btn_take_photo, btn_cancel, btn_pick_photo, btn_pick_video;

    private Activity mContext;
    private View view;

    /**
     * Set in onClick before the switch check, because takeVideo may run later from an EventBus
     * event that carries no view and must still tell recording from picking.
     */
    private int currentButtonId;

    /**
     * Builds the full sheet, then hides both video buttons and the text-post button, leaving take
     * photo, pick photo and cancel. It must run after showDialog, which is where the button fields
     * are assigned.
     */
    public Dialog showDialog(Activity context, boolean visibility) {
        showDialog(context);
        btn_take_video.setVisibility(View.GONE);
        btn_pick_video.setVisibility(View.GONE);
        btn_post_msg.setVisibility(View.GONE);

        return dialog;
    }

    /**
     * Leaves only pick video and cancel visible.
     */
    public Dialog showVideoDialog(Activity context) {
        showDialog(context);
        btn_take_video.setVisibility(View.GONE);
        btn_post_msg.setVisibility(View.GONE);
        btn_pick_photo.setVisibility(View.GONE);
        btn_take_photo.setVisibility(View.GONE);

        return dialog;
    }

    public Dialog showDialog(Activity context) {
        // Registered on every call; the matching unregister is in the dismiss listener below.
        EventBus.getDefault().register(this);
        mContext = context;
        LayoutInflater inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.K, null);

        btn_post_msg = (Button) view.findViewById(R.id.R);
        btn_take_video = (Button) view.findViewById(R.id.Y);
        btn_take_photo = (Button) view.findViewById(R.id.X);
        btn_pick_photo = (Button) view.findViewById(R.id.O);
        btn_pick_video = (Button) view.findViewById(R.id.P);
        btn_cancel = (Button) view.findViewById(R.id.H);

        // 实例化dialog
        dialog = new Dialog(context, R.style.h);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置窗口属性：大小位置等。
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);// 设置内容填满，没有缝隙

        window.setWindowAnimations(R.style.c);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Bottom gravity with full width and content height anchors the sheet to the bottom edge
        // of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        dialog.onWindowAttributesChanged(lp);

        // 触摸外面关闭
        dialog.setCanceledOnTouchOutside(true);
        // Button taps, outside touches and cancel all end in dismiss, so this single listener
        // unregisters from EventBus on every way the sheet closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(HeadUpDialog.this);
            }
        });
        dialog.show();

        btn_post_msg.setOnClickListener(this);

        btn_take_video.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);

        btn_pick_photo.setOnClickListener(this);
        btn_pick_video.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);
        return dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The mode Bundle is attached to the Intent as extras for the post activity.
        // The lint suppression is kept on this handler.
        if (id == R.id.R) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 0);
            Intent intent = new Intent(mContext, PostMsgActivity.class);

            intent.putExtras(bundle);
            mContext.startActivity(intent);
            dialog.dismiss();
        } else if (id == R.id.H) {
            dialog.dismiss();
        } else if (id == R.id.X) {
            LibCrossedLogic.setPostMsgClass(PostMsgActivity.class);
            CameraUtil.takePhoto(mContext);
            dialog.dismiss();
        } else if (id == R.id.O) {
            PhotoDirectoryActivity.goToPhotoDirectory(mContext);
            dialog.dismiss();
        } else if (id == R.id.Y || id == R.id.P) {
            // The video branch does not dismiss here. Dismissal happens in takeVideo, so when the
            // switch is unavailable the sheet stays open while the request runs and its follow-up
            // dialog appears.
            Switch videoSwitch = SwitchFactory.getSwitch("video_posts");

            currentButtonId = id;

            if (videoSwitch.isAvailable(true)) {
                // A null event is passed because takeVideo ignores its argument and reads
                // currentButtonId instead.
                takeVideo(null);
            } else {
                requestUserSurplusVideoCount();
            }

        } else {
            // Any other id closes the sheet without further action.
            dialog.dismiss();
        }
    }

    /**
     * Sends a GET to Constants.surplusVideoThreadUrl through the Volley queue. On success it reads
     * data.result as an int (0 when missing or not a number) and opens the tagged VIP dialog with
     * that count. For example, {"data":{"result":3}} gives count 3. A body without a "data" object
     * throws, and the catch then opens the untagged VIP dialog with no count, the same as on a
     * network error.
     */
    private void requestUserSurplusVideoCount() {

        final Switch vipSwitch = SwitchFactory.getSwitch("video_posts");

        String url = Constants.surplusVideoThreadUrl;

        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject data = jsonObj.getJSONObject("data");
                    int count = data.optInt("result", 0);

                    SwipeDialogCenter.newVipInstanceWithTag(vipSwitch, count, "VideoPostsSwitch").showIn(mContext);
                } catch (Exception e) {
                    SwipeDialogCenter.newVipInstance(vipSwitch).showIn(mContext);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SwipeDialogCenter.newVipInstance(vipSwitch).showIn(mContext);
            }
        });

        VolleyUtil.getQueue(mContext).add(req);
    }

    /**
     * EventBus finds this private method through the annotation and calls it for events posted
     * with tag "VideoPostsSwitch"; the String payload is not used. When take video lacks
     * permission, a toast is shown and the sheet still closes, and that dismissal also unregisters
     * this instance.
     */
    @Subscriber(tag = "VideoPostsSwitch")
    private void takeVideo(String event) {
        if (currentButtonId == R.id.Y) {
            if (PermissionUtil.hasVideoPermission()) {
                LibCrossedLogic.setPostMsgClass(PostMsgActivity.class);
                CameraUtil.setUp(mContext);
            } else {
                Toast.makeText(mContext, R.string.ch, Toast.LENGTH_LONG).show();
            }
        } else if (currentButtonId == R.id.P) {
            VideoDirectoryActivity.goToVideoDirectory(mContext);
        }
        dialog.dismiss();
    }
}
