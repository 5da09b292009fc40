/*
 * Composes and submits a forum post in one of three modes read from the launching intent: plain
 * text, one or more photos, or a video. The user picks a topic, or gets one preset from the static
 * upload event, then enters text and a contact and taps post. Text and photo posts go straight to
 * the thread-insert endpoint. Video posts are first compressed with FFmpeg when they came from
 * local storage, then uploaded as multipart, and finally posted with the id the upload returned.
 * Background callbacks report back through one main-thread Handler whose message codes drive error
 * toasts, view shakes, progress-title rotation and the post step after an upload, while fields
 * such as mode, imagePaths, videoUri, topic and content carry state between these steps.
 */
package com.evtania.ui.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.lantavel.utils.Utils;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.entity.TopicEntity;
import com.evtania.entity.UploadInfo;
import com.evtania.entity.VideoInfo2Entity;
import com.evtania.ui.TopicDetailActivity;
import com.evtania.ui.base.BSActivity;
import com.evtania.ui.media.NewPlayerActivity;
import com.evtania.ui.media.camera.CameraUtil;
import com.evtania.ui.uiEB3Data.Updata2Posting;
import com.evtania.util.Constants;
import com.evtania.util.DataUtil;
import com.evtania.util.DeviceUtils;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.util.ImgProcessUtil;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.util.PropertyAnimUtil;
import com.evtania.util.SPUtil;
import com.evtania.util.Tan8Application;
import com.evtania.util.VideoGalleryUtil;
import com.evtania.view.GalleryView;
import com.evtania.view.SquareMaskableImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib.tan8.entity.BackEntity;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;

import lombok.SneakyThrows;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Screen built through the BSActivity hooks setRootView, initData, initWidget and widgetClick.
 * initWidget reads the mode, topic and media paths that initData fills in from the intent and the
 * upload event.
 */
public class PostMsgActivity extends BSActivity {
    /**
     * 单图、多图时
     */
    public static final int MODE_PHOTO = 1;
    /**
     * 纯字时
     */
    public static final int MODE_TEXT = 0;
    /**
     * 视频时
     */
    public static final int MODE_VIDEO = 4;

    /**
     * Compared with the intent's "from" extra in submitPost; only when they match is the video
     * re-encoded before it is uploaded.
     */
    public static final int MODE_VIDEO_FROM_LOCAL = 11;

    /**
     * ERROR CODE: 新增信息失败
     */
    public static final int FAIL_TYPE_ADD_FAIL = 3;
    /**
     * ERROR CODE: 还没有选择 话题类型
     */
    public static final int FAIL_TYPE_FORUM_ID_NOT_EXIST = 4;
    /**
     * ERROR CODE: 图片格式错误
     */
    public static final int FAIL_TYPE_IMG_FORMAT = 6;
    /**
     * ERROR CODE: 发帖功能关闭
     */
    public static final int FAIL_TYPE_POST_FUNCTION_CLOSE = 7;
    /**
     * ERROR CODE： 存在不允许的关键词。
     */
    public static final int FAIL_TYPE_UNALLOWED_KEYWORD = 9;
    /**
     * ERROR CODE: 没有说明的标题
     */
    public static final int FAIL_TYPE_TITLE_IS_NULL = 10;
    /**
     * ERROR CODE: 图片数超过上限
     */
    public static final int FAIL_TYPE_BEYOND_LIMIT = 2;
    /**
     * ERROR CODE: 发帖频率太快
     */
    public static final int FAIL_TYPE_FREQUENCY_TOO_FAST = 8;
    /**
     * 网络错误
     */
    public static final int FAIL_TYPE_NET_ERROR = -99;
    protected static String TAG = PostMsgActivity.class.getSimpleName();
    /* imagePaths */
    private ArrayList<String> imagePaths;
    /**
     * Path of the video, taken from the intent's "uri" extra; it is used for the preview frame,
     * playback, the upload and the duration metadata.
     */
    private String videoUri;
    /**
     * Optional ready-made thumbnail from the "thumnail" extra; when it is null or the file is not
     * on disk, a frame is grabbed from the video instead.
     */
    private String thumbnailPath;
    /**
     * Trimmed text captured in submitPost; the handler's upload-success case reuses it, so it must
     * already be set before a video upload finishes.
     */
    private String content;
    /**
     * One of MODE_TEXT, MODE_PHOTO or MODE_VIDEO taken from the intent; goPost also sends it to
     * the server as the post's "type".
     */
    private int mode = MODE_TEXT;
    private GalleryView galleryView;
    private TopicEntity.EntityData.TopicResult.TopicRealEntity topic;
    private TextView modeHintView; // 说明类、图片、视频
    private RelativeLayout topicLayout;
    private TextView topicView;
    private Button postBtn;
    private Button backBtn;
    private SquareMaskableImageView videoThumb;
    private RelativeLayout videoLayout;
    private Handler handler;
    /**
     * A value of 1 switches the failure toast to per-code texts; any other value keeps the generic
     * text.
     */
    private int showErrorDetail = 0;

    private RelativeLayout animLayout;
    /**
     * Visibility picked by the latest focus change; the animation callbacks read this field when
     * they fire, so a newer focus change overrides the target of an animation still running.
     */
    private int focusVisibility;
    private EditText contactEdit;
    private EditText contentEdit;
    /**
     * The thread-insert call, kept so onBackPressed can cancel it.
     */
    private RequestCall requestCall;
    /**
     * The video upload call, kept so onBackPressed can cancel it.
     */
    private Call uploadCall;

    private SweetAlertDialog progressDialog;

    /**
     * The three rotating progress titles, filled only by initFFMpeg in video mode, which is also
     * the only mode that reaches compressVideo and its title rotation.
     */
    private String[] titles;

    /**
     * A single reused instance, so removeCallbacks in compressVideo's onSuccess can find and drop
     * the scheduled tick.
     */
    ChangeComTextMsgCall titleRotator = new ChangeComTextMsgCall();

    /**
     * Contact-way choice; the selection is saved under "user_relation_way" and decides whether
     * savePhoneIfNeeded stores the contact.
     */
    private RadioGroup relationGroup;

    /**
     * 需要补充动态 id 和 标题两项
     */
    public static UploadEvent sUploadEvent = null;

    public static final int TYPE_UPDATE_DIALOG = 0;
    /**
     * The "what" code uploadVideo sends together with the parsed upload entity; the handler then
     * posts the thread with it.
     */
    public static final int TYPE_VIDEO_UPLOAD_SUCCESS = 1;
    /**
     * Holds checkContactInfo's result for the latest tap: true when the missing-contact warning
     * was shown and posting was held back.
     */
    public boolean mAllowPost = true;

    @Override
    public void setRootView() {
        ImmersiveTitle.setContentView(this, R.layout.q, R.color.b);
    }

    @Override
    public void initData() {
        ImgProcessUtil.loadConfig();
        // Read from the "message_post" config section, defaulting to 0, so only the generic
        // failure text is shown unless the config enables detail.
        showErrorDetail = ConfigUtil.getInteger("message_post", "IsShowErrorpRrofessional", 0);

        // Looked up before readIntentExtras because photo mode calls galleryView.setList while the
        // extras are read.
        galleryView = (GalleryView) findViewById(R.id.fA);
        // Sets mode first; getPostAppendMsg below puts mode into its request URL.
        readIntentExtras(getIntent());

        // A preset upload event supplies the topic, so initWidget leaves the topic row without a
        // click listener. For any upload type other than POST, the server is also asked for text
        // to prefill.
        if (sUploadEvent != null) {
            topic = new TopicEntity.EntityData.TopicResult.TopicRealEntity();
            topic.setName(sUploadEvent.name);
            topic.setId(sUploadEvent.id);
            if (!sUploadEvent.getUploadType().equals(UploadEvent.UploadType.POST)) {
                getPostAppendMsg();
            }
        }

        /**
         *  发帖的handler
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on "what". 6 carries a failure code in arg1 and detail in obj. 3, 4
                // and 5 mark missing input for the current mode. 1 is a finished video upload, 2 a
                // failed compression or upload, and 7 a progress-title tick.
                switch (msg.what) {
                    case FAIL_TYPE_IMG_FORMAT: // 6: 发帖失败，显示错误信息
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // Generic text by default; the per-code text applies only when
                        // showErrorDetail is 1, and codes not listed keep the default.
                        int errId = R.string.at;
                        if (showErrorDetail == 1) {
                            switch (msg.arg1) {
                                case FAIL_TYPE_IMG_FORMAT:// 6
                                    errId = R.string.as;
                                    break;
                                case FAIL_TYPE_FORUM_ID_NOT_EXIST:
                                    errId = R.string.ao;
                                    break;
                                case FAIL_TYPE_POST_FUNCTION_CLOSE:
                                    errId = R.string.al;
                                    break;
                                case FAIL_TYPE_UNALLOWED_KEYWORD:
                                    errId = R.string.am;
                                    break;
                                case FAIL_TYPE_TITLE_IS_NULL:
                                    errId = R.string.ap;
                                    break;
                                case FAIL_TYPE_BEYOND_LIMIT:
                                    errId = R.string.aq;
                                    break;
                                case FAIL_TYPE_ADD_FAIL:
                                    errId = R.string.ak;
                                    break;
                                case FAIL_TYPE_FREQUENCY_TOO_FAST:
                                    errId = R.string.au;
                                    break;
                                case FAIL_TYPE_NET_ERROR:
                                    errId = R.string.bd;
                                    break;
                            }
                        }
                        // Shows the text, then the numeric code, a space and obj; for a network
                        // error that is the text followed by "-99 " and the exception string.
                        Toast.makeText(PostMsgActivity.this, getString(errId) + String.valueOf(msg.arg1) + " " + msg.obj, Toast.LENGTH_SHORT).show();
                        setPostBtn(true);
                        break;
                    // Input check failures from goPost: the view the user must fix, chosen by
                    // mode, is shaken, and posting is re-enabled.
                    case FAIL_TYPE_FORUM_ID_NOT_EXIST: // 4: 图片参数不全
                    case FAIL_TYPE_ADD_FAIL: // 3: 文字为空
                    case 5: // 视频参数不全
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (mode == MODE_PHOTO) {
                            shakeView(galleryView);
                        }
                        if (mode == MODE_TEXT) {
                            shakeView(contentEdit);
                        }
                        if (mode == MODE_VIDEO) {
                            shakeView(videoThumb);
                        }
                        setPostBtn(true);
                        break;

                    case TYPE_VIDEO_UPLOAD_SUCCESS: // 1: 视频上传成功
                        if (TanDebug.mIsDebug) {
                            Toast.makeText(PostMsgActivity.this, R.string.cC, Toast.LENGTH_SHORT).show();
                        }
                        // The entity parsed in uploadVideo; addVideoParts sends its vid and result
                        // with the post.
                        VideoInfo2Entity entity = (VideoInfo2Entity) msg.obj;
                        goPostMsg(entity, content);
                        break;
                    case 2: // 视频压缩或上传失败
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(PostMsgActivity.this, R.string.cB, Toast.LENGTH_SHORT).show();
                        setPostBtn(true);
                        break;
                    case 7: // 轮换进度对话框标题

                        if (progressDialog != null && progressDialog.isShowing()) {

                            // The index grows without bound and the modulo picks the entry, so
                            // ticks 0, 1, 2, 3 show titles 0, 1, 2, 0.
                            int index = msg.arg1;
                            int pos = index % titles.length;
                            String title = titles[pos];
                            progressDialog.setTitleText(title);

                            // Reschedules itself every 300 ms while the dialog is showing;
                            // compressVideo's onSuccess or releaseResources removes any pending
                            // tick.
                            titleRotator.setIndex(index + 1);
                            handler.postDelayed(titleRotator, 300L);
                        }
                        break;
                }
            }
        };
    }

    /**
     * A 700 ms shake that points the user at the view needing attention.
     */
    private void shakeView(View v) {
        YoYo.with(Techniques.Shake).duration(700L)
                .playOn(v);
    }

    private void addImagePath(String path) {
        if (path != null) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            Uri uri = Uri.fromFile(new File(path));
            String pathStr = Uri.decode(uri.toString());
            if (!imagePaths.contains(pathStr)) {
                imagePaths.add(pathStr);
            }
        }
    }

    @Override
    public void initWidget() {
        backBtn = (Button) findViewById(R.id.H);
        postBtn = (Button) findViewById(R.id.Q);
        topicLayout = (RelativeLayout) findViewById(R.id.fX);
        modeHintView = (TextView) findViewById(R.id.hR);
        topicView = (TextView) findViewById(R.id.hl);
        videoThumb = (SquareMaskableImageView) findViewById(R.id.gs);
        videoLayout = (RelativeLayout) findViewById(R.id.gh);

        backBtn.setOnClickListener(this);
        postBtn.setOnClickListener(this);
        // With a preset event the topic is fixed: its name is shown and the row gets no listener,
        // so openCategoryChooser cannot be reached from it.
        if (sUploadEvent != null) {
            String title = topic.getName();
            topicView.setText(StringUtil.isEmpty(title) ? "" : title);
        } else {
            topicLayout.setOnClickListener(this);
        }


        animLayout = (RelativeLayout) findViewById(R.id.gd);
        contactEdit = (EditText) findViewById(R.id.aE);
        contentEdit = (EditText) findViewById(R.id.aD);
        relationGroup = (RadioGroup) findViewById(R.id.fU);
        // Focus is requested explicitly on touch; returning false still lets the EditText handle
        // the touch itself.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        // While the text field has focus, the gallery (photo mode) or video preview (video mode)
        // animates out and becomes GONE when the animation ends. When focus leaves, the view
        // becomes VISIBLE as the reverse animation starts. Text mode has no such view, and a view
        // already in the target state is left alone.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                View view = null;
                focusVisibility = View.VISIBLE;
                if (hasFocus) {
                    focusVisibility = View.GONE;
                    if (PostMsgActivity.this.mode == PostMsgActivity.MODE_VIDEO) {
                        if (videoLayout.getVisibility() != View.GONE) {
                            view = videoLayout;
                        }
                    } else if (PostMsgActivity.this.mode == PostMsgActivity.MODE_PHOTO) {
                        if (galleryView.getVisibility() != View.GONE) {
                            view = galleryView;
                        }
                    }
                } else {
                    focusVisibility = View.VISIBLE;
                    if (PostMsgActivity.this.mode == PostMsgActivity.MODE_VIDEO) {
                        if (videoLayout.getVisibility() != View.VISIBLE) {
                            view = videoLayout;
                        }
                    } else if (PostMsgActivity.this.mode == PostMsgActivity.MODE_PHOTO) {
                        if (galleryView.getVisibility() != View.VISIBLE) {
                            view = galleryView;
                        }
                    }
                }
                if (view != null) {
                    final View animatedView = view;
                    // Stops any running animation on the view first, so quick focus changes do not
                    // stack animations.
                    view.clearAnimation();
                    Animation animation;
                    if (focusVisibility == View.VISIBLE) {
                        animation = AnimationUtils.loadAnimation(PostMsgActivity.this, R.anim.b);

                    } else {
                        animation = AnimationUtils.loadAnimation(PostMsgActivity.this, R.anim.c);
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (focusVisibility == View.VISIBLE) {
                                animatedView.setVisibility(focusVisibility);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (focusVisibility == View.GONE) {
                                animatedView.setVisibility(focusVisibility);
                            }
                        }
                    });
                    view.startAnimation(animation);
                }

            }
        });

        // A touch-down on the window background or on the gallery drops focus from the text field
        // and hides the keyboard; through the focus listener this brings the media view back.
        // Returning false lets the touched view still see the event.
        View.OnTouchListener clearFocusListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    contentEdit.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        };
        getWindow().getDecorView().setOnTouchListener(clearFocusListener);
        galleryView.setOnTouchListener(clearFocusListener);
        // Mode decides the hint and which media area is shown; a mode value outside these three
        // cases leaves the hint null.
        String hint = null;
        switch (mode) {
            case PostMsgActivity.MODE_TEXT:
                hint = getResources().getString(R.string.cx);
                galleryView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                break;
            case PostMsgActivity.MODE_PHOTO:
                hint = getResources().getString(R.string.cw);
                galleryView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                galleryView.setList(imagePaths);
                break;
            case PostMsgActivity.MODE_VIDEO:
                hint = getResources().getString(R.string.cy);
                galleryView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                /* FFmpeg init */
                initFFMpeg();
                /* 加载视频缩略图 */
                if (thumbnailPath != null && new File(thumbnailPath).exists()) {
                    UILUtil.setImage(videoThumb, "file://" + thumbnailPath);
                } else {
                    // With no usable thumbnail file, the frame at 1 microsecond into the video is
                    // used; an error from release is ignored.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(videoUri);
                    Bitmap bitmap = media.getFrameAtTime(1);
                    try {
                        media.release();
                    } catch (IOException e) {
                    }
                    videoThumb.setImageBitmap(bitmap);
                }

                // Tapping the preview plays the local video.
                videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewPlayerActivity.startPlayVideoActivity(PostMsgActivity.this, videoUri,
                                null,
                                null, true);
                    }
                });
                break;
        }
        modeHintView.setText(hint);
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        // The back button releases the shared selections and pending handler work before closing.
        if (id == R.id.H) {
            releaseResources();
            finish();
        } else if (id == R.id.Q) {

            // The progress title depends on mode; video and any other mode get the same string
            // that compressVideo restores before uploading.
            String title;
            if (mode == MODE_PHOTO) {
                title = getString(R.string.ar);
            } else if (mode == MODE_TEXT) {
                title = getString(R.string.an);
            } else {
                title = getString(R.string.av);
            }
            // The dialog cannot be cancelled by the user, so each failure path below and in the
            // handler cancels it explicitly.
            progressDialog = new SweetAlertDialog(PostMsgActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(title);

            progressDialog.setCancelable(false);
            progressDialog.show();

            try {
                Utils.hideKeyboard(PostMsgActivity.this, contentEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            contentEdit.clearFocus();
            // Posting is disabled before any check runs; the early exits here and the handler's
            // failure cases turn it back on.
            setPostBtn(false);
            // A topic is required: without one the topic row shakes and nothing is sent.
            if (topic == null) {
                Toast.makeText(PostMsgActivity.this, getResources().getString(R.string.ao), Toast.LENGTH_LONG).show();
                shakeView(topicLayout);
                setPostBtn(true);
                progressDialog.cancel();

            } else {
                // True means the missing-contact warning is showing, so the post waits for the
                // user's choice; the dialog's cancel button then calls submitPost itself. False
                // means no warning was needed, so posting starts at once.
                mAllowPost = checkContactInfo(title);
                if (mAllowPost) {
                    setPostBtn(true);
                    progressDialog.cancel();
                } else {
                        submitPost(title);
                }

            }

        } else if (id == R.id.fX) {
            // The chosen topic comes back in onActivityResult under request code 1.
            openCategoryChooser();
        }
    }

    /**
     * Toggles whether the button reacts to taps and switches its text between two colours to
     * match.
     */
    public void setPostBtn(boolean enable) {
        postBtn.setClickable(enable);
        postBtn.setTextColor(enable ? getResources().getColor(R.color.k) : getResources().getColor(R.color.i));
    }

    /**
     * Reads and trims the text into content so the handler can reuse it after a video upload. Text
     * and photo posts go straight to goPostMsg with no video entity.
     */
    private void submitPost(final String title) {
        content = contentEdit.getText().toString().trim();
        if (mode == MODE_VIDEO) {

            // Only the first 20 characters describe the upload; a 25-character text keeps
            // characters 0 through 19.
            String contentShort = content.length() > 20 ? content.substring(0, 20) : content;

            final UploadInfo info = new UploadInfo(MethodPUB.normalizeFilePath(videoUri),
                    contentShort);
            // Videos from local storage are compressed first; other videos are uploaded as they
            // are.
            if (getIntent().getIntExtra("from", 0)
                    == MODE_VIDEO_FROM_LOCAL) {
                compressVideo(info);
            } else {
                uploadVideo(info);
            }
        } else {
            goPostMsg(null, content);
        }

    }

    /**
     * Re-encodes the video with FFmpeg into the app's video cache, then uploads the output instead
     * of the source. An empty path returns without doing anything. The progress percentage is
     * derived from the ffmpeg log against the source duration.
     */
    private void compressVideo(final UploadInfo info) {
        if (StringUtil.isEmpty(info.getmVideoPath())) {
            return;
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(info.getmVideoPath());
        // Falls back to 10000 ms when the duration metadata is missing or not a number, because
        // Long.parseLong throws NumberFormatException for both.
        long userTime = 10000;
        try {
            userTime = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (NumberFormatException e) {
        }
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
        }
        FFmpeg fFmpeg = FFmpeg.getInstance(this);
        // The output keeps the source file name inside the cache directory; an earlier file at
        // that path is deleted so the new output does not meet an old one.
        String outPath = Tan8Application.getVideoCacheDir() + new File(info.getmVideoPath()).getName();
        File file = new File(outPath);
        if (file.exists()) {
            file.delete();
        }
        final long totalMillis = userTime;
        // The template comes from config section "Post", key "ffmpeg_cmd", with a built-in
        // default. Its two %s are filled with the input path and then the output path, and the
        // result is split on single spaces into the argument array.
        String order = String.format(ConfigUtil.getString("Post", "ffmpeg_cmd", "-i %s -c:v libx264 -crf 32 -preset ultrafast -c:a aac -b:a 128k -vf scale=-2:720,format=yuv420p %s"), info.getmVideoPath(), outPath);
        try {

            fFmpeg.execute(order.split(" "), new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String s) {
                    // 从 ffmpeg 输出的 time= 字段计算压缩进度
                    if (s.contains("time=")) {
                        // The first space-separated token containing "time=" gives the elapsed
                        // time. Percent is elapsed ms times 100 divided by total ms, so if
                        // parseTimeToMillis yields 5000 for a 10000 ms video the bar shows 50.
                        // Multiplying by 100L keeps the product in long.
                        String[] temp = s.split(" ");
                        for (String t : temp) {
                            if (t.contains("time=")) {
                                String[] subTemp = t.split("=");
                                if (subTemp.length > 1) {
                                    progressDialog.setProgress((int) ((DataUtil.parseTimeToMillis(subTemp[1]) * 100L) / totalMillis));
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String s) {
                    // Message 2 toasts the failure and re-enables posting.
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Starts title rotation at index 0 and switches the dialog to its percentage
                    // form at 0.
                    if (progressDialog != null) {
                        Message msg = Message.obtain();
                        msg.what = 7;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);

                        progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_PERCENT_TYPE);

                        progressDialog.setProgress(0);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // Stops the rotation in both places a tick can wait: removeMessages drops a
                    // queued message 7, and removeCallbacks drops the scheduled runnable. The
                    // upload then continues with the compressed file.
                    handler.removeMessages(7);
                    handler.removeCallbacks(titleRotator);
                    progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.setTitleText(getString(R.string.av));
                    info.setmVideoPath(outPath);
                    uploadVideo(info);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // An FFmpeg command that is already running is reported the same way as a failed
            // compression.
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Sends the file as the single multipart part "video" and enqueues it; OkHttp runs the
     * callback off the main thread, so results go through the handler. Only a successful status, a
     * parsed entity and a non-null vid send TYPE_VIDEO_UPLOAD_SUCCESS with the entity; every other
     * outcome, network failure included, sends message 2.
     */
    public void uploadVideo(final UploadInfo info) {

        File file = new File(info.getmVideoPath());
        RequestBody fileBody = RequestBody.create(VolleyUtil.MEDIA_TYPE_VIDEO_MPEG, file);

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("video", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(Constants.uploadVideoUrl)
                .post(body)
                .build();
        uploadCall = VolleyUtil.getClient().newCall(request);
        uploadCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read once here; the status is checked afterwards together with the
                // parsed fields.
                VideoInfo2Entity entity = VolleyUtil.strToObjByGson(VideoInfo2Entity.class, response.body().string(), Constants.uploadVideoUrl);
                if (!response.isSuccessful() || entity == null || entity.vid == null) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                Message msg = Message.obtain();
                msg.what = TYPE_VIDEO_UPLOAD_SUCCESS;
                msg.obj = entity;
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Decides whether to warn about a missing contact. Only topics whose name contains any of
     * three fixed substrings are checked, and for those the warning shows unless savePhoneIfNeeded
     * stored the contact. Cancel posts anyway through submitPost; confirm moves focus to the
     * contact field and re-enables posting. Returns whether the dialog was shown.
     */
    private boolean checkContactInfo(final String title) {
        boolean show = false;
        final String contact = contactEdit.getText().toString().trim();
        String topicName = topic.getName();
        boolean isDetailType = topicName.contains("\u6295\u8bc9") || topicName.contains("\u5efa\u8bae") || topicName.contains("\u53cd\u9988");
        // 判断是否缺少联系方式
        boolean ifSave = savePhoneIfNeeded(contact);
        show = isDetailType && !ifSave;
        if (show) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setCancelable(true);
            dialog.setTitleText("\u60a8\u8fd8\u6ca1\u6709\u63d0\u4f9b\u60a8\u7684\u8054\u7cfb\u65b9\u5f0f\uff0c\u653b\u57ce\u72eegg\u4eec\u8feb\u5207\u9700\u8981\u60a8\u7684\u5e2e\u52a9");
            dialog.setCancelText("\u6b8b\u5fcd\u7ee7\u7eed");
            dialog.setConfirmText("\u5e2e\u4e00\u4e0b\u5427");

            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    submitPost(title);
                }
            });

            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    PostMsgActivity.this.contactEdit.requestFocus();
                    PostMsgActivity.this.shakeView(contactEdit);
                    setPostBtn(true);
                }
            });
            dialog.show();
        }
        return show;
    }

    /**
     * Stores the contact as "user_phone" only when it is non-empty and the saved contact way is
     * "Phone", which is also the default when none is saved. Returns whether it stored it, so an
     * empty contact or any other way gives false.
     */
    private boolean savePhoneIfNeeded(String contact) {
        boolean ifSave = !TextUtils.isEmpty(contact);
        if (ifSave) {
            ifSave = TextUtils.equals(SPUtil.getStringWithDefault("user_relation_way", "Phone"), "Phone");
        }
        if (ifSave) {
            SPUtil.putString("user_phone", contact);
        }
        return ifSave;
    }

    /**
     * Removes every pending handler message and runnable, which stops title rotation and drops
     * queued results. It then resets the shared gallery selection and deletes the captured camera
     * file in photo mode, or resets the video selection in video mode.
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mode == MODE_PHOTO) {
            ImageGalleryUtil.reset();
            CameraUtil.deleteCapturedFile();
        } else if (mode == MODE_VIDEO) {
            VideoGalleryUtil.reset();
        }
    }

    /**
     * Posts from the activity's own fields; entity is null except after a video upload.
     */
    public void goPostMsg(final VideoInfo2Entity entity, final String content) {
        goPost(mode, PostMsgActivity.this, content, videoUri, imagePaths, topic, entity);
    }

    /**
     * Builds the thread-insert form: topic id as "fid", mode as "type", text as "message",
     * optional ids from the upload event, image or video parts, and device info. Empty text in
     * text mode, no images in photo mode, or no video path in video mode stops it with handler
     * codes 3, 4 and 5.
     */
    public void goPost(int mode, final Context context, String content, String videoUri, ArrayList<String> imagePaths, TopicEntity.EntityData.TopicResult.TopicRealEntity topic, VideoInfo2Entity entity) {
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(Constants.insertThreadUrl);

        if (mode == MODE_TEXT && content != null && content.length() == 0) {
            handler.sendEmptyMessage(FAIL_TYPE_ADD_FAIL);
            return;
        }
        Logger.debug("post", "\u4e0a\u4f20\u6587\u5b57");
        // topic is non-null here because widgetClick refuses to start without one.
        builder.addParams("fid", topic.getId());
        builder.addParams("type", String.valueOf(mode));
        builder.addParams("message", content);
        // Each upload-event id is added only when isNoNull accepts it.
        if (sUploadEvent != null) {
            if (StringUtil.isNoNull(sUploadEvent.type_id)) {
                builder.addParams("type_id", sUploadEvent.type_id);
            }
            if (StringUtil.isNoNull(sUploadEvent.teachVideoID)) {
                builder.addParams("teach_video_id", sUploadEvent.teachVideoID);
            }
        }
        // Each helper returns true outside its own mode, so only the one matching mode can fail.
        if (!addImageParts(mode, context, imagePaths, builder)) {
            handler.sendEmptyMessage(FAIL_TYPE_FORUM_ID_NOT_EXIST);
            return;
        }
        if (!addVideoParts(entity, mode, builder)) {
            handler.sendEmptyMessage(5);
            return;
        }
        builder.addParams("device_type", DeviceUtils.getDeviceInfo());
        // Kept in requestCall so onBackPressed can cancel the request.
        requestCall = builder.build();
        requestCall
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((BackEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        // The entity returned here reaches onResponse, which casts it back to
                        // BackEntity.
                        return parseBackEntity(response);
                    }

                    public BackEntity parseBackEntity(Response response) throws Exception {
                        if (TanDebug.mIsDebug) {
                            Logger.info("[postResponse]", response.toString());
                        }
                        Log.e("+++++++++++++++++", "" + response.body().toString());
                        return VolleyUtil.strToObjByGson(BackEntity.class, response.body().string(), Constants.insertThreadUrl);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (TanDebug.mIsDebug) {
                            e.printStackTrace();
                        }
                        // Network or parse errors become a what-6 message with code
                        // FAIL_TYPE_NET_ERROR and the exception text as obj.
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            msg.arg1 = FAIL_TYPE_NET_ERROR;
                            msg.obj = new Throwable(e).toString();
                            handler.sendMessage(msg);
                        }
                    }

                    // Success means data.code equals the string "1", and the dialog is closed
                    // either way. On failure arg1 carries the returned code, so "9" becomes 9, the
                    // unallowed-keyword code, or FAIL_TYPE_NET_ERROR when no data came back. obj
                    // carries the server's result.
                    public void handleResult(BackEntity backEntity) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        if (backEntity == null || backEntity.getData() == null || !TextUtils.equals(backEntity.getData().getCode(), "1")) {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            msg.obj = backEntity != null ? backEntity.getResult() : null;
                            if (backEntity == null || backEntity.getData() == null) {
                                msg.arg1 = FAIL_TYPE_NET_ERROR;
                            } else {
                                msg.arg1 = Integer.parseInt(backEntity.getData().getCode());
                            }
                            handler.sendMessage(msg);
                            return;
                        }


                        setPostBtn(true);
                        releaseResources();
                        // With an upload event, the upload type is posted on the simple EventBus
                        // under tag "UPLOAD_SUCCESS", and an Updata2Posting copied from the
                        // event's fields goes on the greenrobot bus. Without one, the topic's
                        // detail screen opens instead. The activity finishes in both cases.
                        if (sUploadEvent != null) {

                            EventBus.getDefault().post(sUploadEvent.getUploadType(), "UPLOAD_SUCCESS");
                            Updata2Posting u2post = new Updata2Posting();
                            u2post.setText(sUploadEvent.afterEvent_parm1);
                            u2post.setTopic(sUploadEvent.id);
                            u2post.setCategoryId(sUploadEvent.mTimeMark);
                            u2post.setImagePath(sUploadEvent.afterEvent_event_id);
                            org.greenrobot.eventbus.EventBus.getDefault().post(u2post);
                        } else {
                            if (PostMsgActivity.this.topic != null) {
                                TopicDetailActivity.gotoTopicDetailActivity(PostMsgActivity.this, PostMsgActivity.this.topic.getId(), PostMsgActivity.this.topic.getName());
                            }
                        }
                        PostMsgActivity.this.finish();
                    }

                    @Override
                    public void inProgress(float progress) {
                        if (TanDebug.mIsDebug) {
                            Logger.debug("post", progress + "");
                        }
                        super.inProgress(progress);
                    }
                });
    }

    @SneakyThrows
    private boolean addVideoParts(VideoInfo2Entity entity, int mode, PostFormBuilder builder) {
        if (mode == MODE_VIDEO) {
            if (videoUri == null || videoUri.trim().length() == 0) {
                return false;
            }
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoUri);
            builder.addParams(
                    "duration",
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Bitmap bitmap = media.getFrameAtTime(1);
            // dim is handed to compressBitmap to fill; its two entries go out as the video width
            // and height.
            int[] dim = new int[2];
            builder.a("first_image", "first_image.jpg", ImgProcessUtil.compressBitmap(bitmap, dim));
            builder.addParams("video_width", String.valueOf(dim[0]));
            builder.addParams("video_height", String.valueOf(dim[1]));
            // Always the fixed value "2".
            builder.addParams("aliyun_video_info", String.valueOf(2));
            builder.addParams("mp4", entity.result);
            builder.addParams("vid", entity.vid);
            media.release();
        }
        return true;
    }

    /**
     * In photo mode each image is compressed and sent under the pendingUrl prefix plus a 1-based
     * index, so three images give prefix1, prefix2 and prefix3 with names prefix1.jpg and so on.
     * Only a lone image also sends width and height. Returns false only in photo mode with no
     * images.
     */
    private boolean addImageParts(int mode, Context context, ArrayList<String> imagePaths, PostFormBuilder builder) {
        if (mode == MODE_PHOTO) {
            if (imagePaths == null || imagePaths.size() == 0) {
                return false;
            }
            int size = imagePaths.size();
            builder.addParams("image_count", imagePaths.size() + "");
            builder.addParams("new_version", "1");
            StringBuilder sb = new StringBuilder();
            // The prefix is loaded from resources into the shared Constants field once and reused
            // after that.
            if (Constants.pendingUrl == null) {
                Constants.pendingUrl = context.getResources().getString(R.string.bg);
            }
            for (int i = 0; i < size; i++) {
                // One StringBuilder is reused, cleared at the start of each pass.
                sb.delete(0, sb.length());
                sb.append(Constants.pendingUrl).append(i + 1);
                String key = sb.toString();
                String path = imagePaths.get(i);
                String data;
                if (size == 1 && i == 0) {
                    int[] dim = new int[2];
                    data = ImgProcessUtil.compressFileWithSize(path, dim);
                    builder.addParams("width", String.valueOf(dim[0]));
                    builder.addParams("height", String.valueOf(dim[1]));
                } else {
                    data = ImgProcessUtil.compressFile(path);
                }
                builder.a(key, key + ".jpg", data);
            }
        }
        return true;
    }

    /**
     * The startActivityForResult overload with a Bundle needs API 16; request code 1 is matched in
     * onActivityResult.
     */
    @SuppressLint("NewApi")
    private void openCategoryChooser() {
        Intent intent = new Intent(this, ChooseCategoryActivity.class);
        startActivityForResult(intent, 1, new Bundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String capPath = CameraUtil.getCapturedFilePath();

        switch (requestCode) {
            case 1:
                // Focus is cleared before the null check, so a chooser closed without a result
                // still drops focus.
                contentEdit.clearFocus();
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                topic = (TopicEntity.EntityData.TopicResult.TopicRealEntity) bundle.getSerializable("category");
                Logger.debug(TAG, "entity:" + topic);
                if (topic == null) {
                    return;
                }
                String title = topic.getName();
                // A null or empty name is shown as empty text.
                topicView.setText(!StringUtil.isNoNull(title) ? "" : title);
                String phone = SPUtil.getStringWithDefault("user_phone", "");
                // Prefills the saved phone; the watcher then writes every edit back to
                // "user_phone" and shakes the field when it becomes empty.
                contactEdit.setText(phone);
                contactEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Logger.debug("afterTextChanged", String.valueOf(s));
                        SPUtil.putString("user_phone", String.valueOf(s));

                        if (s.length() == 0) {

                            shakeView(contactEdit);
                        }
                    }
                });
                // The saved way is checked before the listener is attached, so restoring it does
                // not run the listener and wipe the contact.
                if (TextUtils.equals(SPUtil.getStringWithDefault("user_relation_way", "Phone"), "Phone")) {

                    relationGroup.check(R.id.N);
                } else {
                    relationGroup.check(R.id.T);
                }
                relationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        Log.w("onCheckedChanged", checkedId + "");
                        // Saves the way ("Phone" for R.id.N, "QQ" for anything else) and clears
                        // both the field and the saved phone; setText("") also runs the watcher
                        // above.
                        String way = checkedId == R.id.N ? "Phone" : "QQ";
                        Log.w("onCheckedChanged", checkedId + " " + checkedId + "  " + way);
                        SPUtil.putString("user_relation_way", way);
                        contactEdit.setText("");
                        shakeView(contactEdit);
                        SPUtil.putString("user_phone", "");
                        group.check(checkedId);
                    }
                });
                PropertyAnimUtil.fadeOutAndHide(animLayout, 0.0F, 200);
                break;

            case 4:
                if (data != null) {
                    // The gallery's current selection replaces the list when both the result data
                    // and the selection are non-null.
                    ArrayList<String> uris = ImageGalleryUtil.getSelectedUris();
                    // The gallery list is replaced with the current selection.
                    if (uris != null) {
                        imagePaths = uris;
                        galleryView.setList(imagePaths);
                    }
                }
                break;
            case 100:
                // Only RESULT_OK adds the captured file; addImagePath skips it if it is already
                // listed.
                if (resultCode == RESULT_OK) {
                    Logger.debug(TAG, "take photo:" + capPath);
                    addImagePath(capPath);
                    galleryView.setList(imagePaths);
                }
                break;
        }
    }

    /**
     * Hides the keyboard for the text field's window, and only while the input method is active.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        readIntentExtras(intent);
        super.onNewIntent(intent);
    }

    /**
     * Reads mode from "mode", defaulting to text. Photo mode starts from the shared gallery
     * selection, then adds one "uri" through addImagePath or merges the "uris" list entries as
     * given, skipping duplicates. Video mode keeps "uri" and "thumnail".
     */
    private void readIntentExtras(Intent intent) {
        mode = intent.getIntExtra("mode", MODE_TEXT);
        if (mode == MODE_PHOTO) {
            imagePaths = ImageGalleryUtil.getSelectedUris();
            String path = intent.getStringExtra("uri");
            if (path != null) {
                addImagePath(path);
            } else {
                ArrayList<String> paths = intent.getStringArrayListExtra("uris");
                for (String s : paths) {
                    if (!imagePaths.contains(s)) {
                        imagePaths.add(s);
                    }
                }
            }
            galleryView.setList(imagePaths);
        } else if (mode == MODE_VIDEO) {
            videoUri = intent.getStringExtra("uri");
            thumbnailPath = intent.getStringExtra("thumnail");
        }
    }

    /**
     * Fetches text to prefill for the upload event. The URL is formatted from the event's ids and
     * mode, with empty strings in place of optional fields that are null, and gets a version
     * parameter. Failures are only logged.
     */
    public void getPostAppendMsg() {
        String url = String.format(Constants.yuepuInfoUrlFormat, sUploadEvent.teachVideoID, StringUtil.isNoNull(sUploadEvent.yuepu_type) ? sUploadEvent.yuepu_type : "", sUploadEvent.stringType, mode, StringUtil.isNoNull(sUploadEvent.lessonId) ? sUploadEvent.lessonId : "", StringUtil.isNoNull(sUploadEvent.sectionId) ? sUploadEvent.sectionId : "");

        String urlWithVersionParam = Constants.addVersionParam(url);
        StringRequest stringRequest = new StringRequest(urlWithVersionParam, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A positive data.code and a non-empty result.url turn the field into a
                    // newline followed by the url, with the caret at 0 so typed text goes above
                    // it, and the keyboard is forced open.
                    if (json.optJSONObject("data").optInt("code", 0) > 0) {
                        String url = json.optJSONObject("data").optJSONObject("result").optString("url");
                        if (contentEdit != null && StringUtil.isNoNull(url)) {
                            contentEdit.setText("\n" + url);
                            contentEdit.setFocusable(true);
                            contentEdit.requestFocus();
                            contentEdit.setSelection(0);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                        }
                    }
                } catch (JSONException e) {
                    TanDebug.messageException(e);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logger.error(TAG, "get tiezi append msg fail");
            }
        });

        VolleyUtil.getQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Closes the dialog, cancels any pending upload and post, and releases shared selections
        // before leaving.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        if (requestCall != null) {
            requestCall.cancel();
        }
        releaseResources();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The static event is cleared so a later launch does not reuse this one's topic and ids.
        releaseResources();
        sUploadEvent = null;

        super.onDestroy();
    }

    /**
     * Builds the rotating titles and loads the FFmpeg binary; a device that does not support it is
     * only logged.
     */
    public void initFFMpeg() {
        final FFmpeg fFmpeg = FFmpeg.getInstance(this);

        titles = new String[3];

        String prefix = getString(R.string.r);

        // Title i is the prefix plus i dots padded with spaces to three characters: prefix plus "
        // ", ".  " and ".. ".
        for (int i = 0; i < titles.length; i++) {
            StringBuilder title = new StringBuilder();
            title.append(prefix);
            for (int j = 0; j < titles.length; j++) {
                title.append(j < i ? "." : " ");
            }
            titles[i] = title.toString();
        }


        try {
            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onSuccess() {
                    Log.i("Post", "onSuccess");

                }

                @Override
                public void onFailure() {
                    super.onFailure();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * When run, sends message 7 with the stored index; the handler's case 7 shows that title and
     * reposts this same instance with index plus 1. This forms a 300 ms loop that lasts only while
     * the dialog is showing.
     */
    class ChangeComTextMsgCall implements Runnable {

        int index;

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }
}
