/*
 * Wraps a JCVideoPlayerStandard and drives it through a PlayerPresenter. A child that arrives on
 * the bus is remembered and passed to the presenter, which answers with showVideo to play it or
 * showBuyDialog to open the purchase navigator. showVideo then announces the child under PLAY_ITEM
 * and reports position 0. When arguments are present they start a single URL instead, and
 * onDestroy reports the final position before it releases the player.
 */
package com.evtania.dynamicmode.newlesson;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.dynamicmode.newlesson.data.modle.Video;
import com.evtania.dynamicmode.newlesson.presenter.PlayerPresenter;
import com.evtania.dynamicmode.newlesson.util.navigator.ToBuyDialogNavigator;
import com.evtania.dynamicmode.newlesson.view.PlayerView;
import com.evtania.player.JCVideoPlayer;
import com.evtania.player.JCVideoPlayerStandard;

import jp.wasabeef.blurry.Blurry;

import lib.tan8.util.SimpleImageLoadingListener;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Player shown above the tabs. It plays children received under PLAY_VIDEO and posts NEXT_VIDEO
 * from onComplete().
 */
public class PlayerFragment extends BaseFragment implements PlayerView, JCVideoPlayer.OnCompleteListener {
    private PlayerPresenter playerPresenter;
    private JCVideoPlayerStandard videoPlayer;
    private LessonList.Child currentChild;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    /**
     * Used for single-video playback. The no-argument factory leaves the arguments null, so
     * onActivityCreated starts nothing.
     */
    public static PlayerFragment newInstance(String videoUrl, String videoTitle, boolean playDirect) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.evtania.EXTRA_STRING_VIDEO_URL", videoUrl);
        bundle.putString("com.evtania.EXTRA_STRING_VIDEO_TITLE", videoTitle);
        bundle.putBoolean("com.evtania.EXTRA_STRING_VIDEO_PLAYDIRECT", playDirect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView() {
        return inflate(R.layout.X);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.fC);
        videoPlayer.setOnCompleteListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        playerPresenter = new PlayerPresenter();
        // Later callbacks use playerPresenter without a null check, so initData has to run before
        // them.
        playerPresenter.attachView(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerPresenter.setToBuyNavigator(new ToBuyDialogNavigator(context));

        Bundle bundle = getArguments();
        if (bundle != null) {
            String videoUrl = bundle.getString("com.evtania.EXTRA_STRING_VIDEO_URL");
            String videoTitle = bundle.getString("com.evtania.EXTRA_STRING_VIDEO_TITLE");
            // When playDirect is true (the default is false), the presenter is skipped and the URL
            // plays at once.
            boolean playDirect = bundle.getBoolean("com.evtania.EXTRA_STRING_VIDEO_PLAYDIRECT", false);
            if (playDirect) {
                playUrl(videoUrl, videoTitle);
            } else {
                playerPresenter.playVideo(videoUrl, videoTitle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Taps the start button while a video is playing outside full screen; playUrl taps the
        // same button to begin playback.
        if (videoPlayer.isPlaying() && !JCVideoPlayer.isFullScreen) {
            videoPlayer.startButton.performClick();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        playerPresenter.detachView();
        if (currentChild != null) {
            // Sends the position in whole seconds: 65432 ms becomes "65".
            playerPresenter.reportPlayback(currentChild.id, String.valueOf(videoPlayer.getCurrentPositionWhenPlaying() / 1000));
        }
        videoPlayer.releaseButton.performClick();
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Override
    public void onComplete() {
        // TeachFragment advances only when the posted string is non-empty, so this payload must
        // stay non-empty.
        EventBus.getDefault().post("onComplete", "NEXT_VIDEO");
    }

    @Subscriber(tag = "PLAY_VIDEO")
    public void playVideo(LessonList.Child child) {
        // Only a non-empty thumb replaces the blurred background; otherwise the previous
        // background stays.
        if (!TextUtils.isEmpty(child.thumb)) {
            loadBlurBackground(child.thumb);
        }
        // Set before playChild because showVideo and onDestroy read currentChild to post and
        // report.
        currentChild = child;
        playerPresenter.playChild(child);
    }

    @Override
    public void showVideo(Video.Result video) {
        // A null videoUrl leaves the player untouched; a null title becomes an empty string.
        if (video.videoUrl != null) {
            String title = StringUtil.nullToEmptyString(video.title);
            playUrl(video.videoUrl, title);
            if (currentChild != null) {
                EventBus.getDefault().post(currentChild, "PLAY_ITEM");
                // Every new play reports position 0 for the child; onDestroy later reports where
                // playback stopped.
                playerPresenter.reportPlayback(currentChild.id, String.valueOf(0));
            }
        }
    }

    public void playUrl(String videoUrl, String videoTitle) {
        videoPlayer.setUp(videoUrl, new Object[]{videoTitle});
        videoPlayer.startButton.performClick();
    }

    @Override
    public void showBuyDialog(Video.DialogData dialogData) {
        // Reuses onPause to tap the start button if a video is playing outside full screen, then
        // opens the buy navigator.
        onPause();
        playerPresenter.getToBuyNavigator().setParameter(dialogData).navigate();
    }

    public void loadBlurBackground(String imgUrl) {
        // Returns silently while videoPlayer or its thumbImageView is null.
        if (videoPlayer != null && videoPlayer.thumbImageView != null) {
            int drawableResource;
            // TanDebug.isOverSeas decides which placeholder shows while loading and after a
            // failure.
            if (TanDebug.isOverSeas) {
                drawableResource = R.drawable.I;
            } else {
                drawableResource = R.drawable.H;
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawableResource).showImageOnFail(drawableResource)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            UILUtil.setImage(videoPlayer.thumbImageView, imgUrl, new SimpleImageLoadingListener(ImageView.ScaleType.FIT_CENTER) {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ViewGroup viewGroup = videoPlayer.getTextureViewContainer();
                    // The loaded bitmap becomes the texture container's background and is then
                    // blurred onto it; a null bitmap changes nothing.
                    if (loadedImage != null) {
                        Drawable drawable = new BitmapDrawable(loadedImage);
                        viewGroup.setBackgroundDrawable(drawable);
                        Blurry.with(activity).a(25).b(2).onto(viewGroup);
                    }
                }
            }, options);
        }
    }

}
