/*
 * Plays one video address at a time through a state machine kept in currentState, and setState is
 * the only place that state changes. startPlay builds a MediaPlayer and a fresh TextureView, then
 * calls prepareAsync. onPrepared starts playback, and while playing, progressTask polls the
 * position every PROGRESS_INTERVAL ms on the main thread to move the bar and time labels. The
 * TextureView's surface reaches the player whenever it becomes available. Completion, error and
 * release all go through releaseMediaPlayer, which frees the player, the view and the surface. It
 * also clears the static currentPlayer, so a start in another player first stops this one.
 */
package com.evtania.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Video player view over android.media.MediaPlayer, drawn on a TextureView. setUp gives the
 * address, a click on startButton starts, pauses and resumes. Only one player holds a MediaPlayer
 * at a time: starting one releases the one playing before.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "JCVideoPlayer";

    /**
     * Values of currentState. Once prepared, a player moves between PLAYING, PLAYING_BUFFERING and
     * PAUSE, and it ends in NORMAL, AUTO_COMPLETE or ERROR.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * True while a player is shown in full screen, where the host screen must not pause it. This
     * player has no full-screen mode, so it stays false.
     */
    public static boolean isFullScreen = false;

    /**
     * The player that holds the MediaPlayer, or null.
     */
    private static JCVideoPlayer currentPlayer;

    /**
     * Milliseconds between two progress refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL = 300;

    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url = "";
    protected Object[] objects;

    public ImageView startButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup bottomContainer;

    protected MediaPlayer mediaPlayer;
    protected TextureView textureView;
    protected Surface surface;
    private int videoWidth;
    private int videoHeight;
    private int duration;
    private boolean touchingProgressBar;

    private OnCompleteListener onCompleteListener;

    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while playing or buffering, so a pause or a release ends the chain.
     * setState removes any pending run before posting a new one, so a PLAYING → BUFFERING →
     * PLAYING switch never leaves two chains running.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING) {
                uiHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Told when a video has played to its end.
     */
    public interface OnCompleteListener {
        /**
         * Called once the video has played to its end.
         */
        void onComplete();
    }

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children are added back to front, since FrameLayout draws later children on top: the video
     * container, then the bottom bar, then the start button.
     */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);

        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // Translucent black, so the picture shows through under the time bar.
        bottom.setBackgroundColor(0x99000000);
        int pad = dp(8);
        bottom.setPadding(pad, 0, pad, 0);
        currentTimeTextView = createTimeText(context);
        totalTimeTextView = createTimeText(context);
        progressBar = new SeekBar(context);
        // Progress is a percent of the duration; updateProgress, onBufferingUpdate and the seek
        // code all work on this 0..100 scale.
        progressBar.setMax(100);
        bottom.addView(currentTimeTextView);
        // Weight 1 with width 0 lets the seek bar take all the room left between the two time
        // labels.
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(totalTimeTextView);
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        startButton = new ImageView(context);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // resetProgress and setState both touch the views built above, so they must come after
        // them.
        resetProgress();
        setState(CURRENT_STATE_NORMAL);
    }

    private TextView createTimeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setText(JCUtils.stringForTime(0));
        return tv;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the address and the extra values (objects[0] is the title). A new address stops what
     * this player was playing; the same address again keeps the playback and returns false.
     */
    public boolean setUp(String url, Object... objects) {
        // objects is replaced even when the call returns false below.
        this.objects = objects;
        // The same non-empty address in any state but NORMAL keeps what is running, including
        // PAUSE, ERROR and AUTO_COMPLETE.
        if (!TextUtils.isEmpty(this.url) && TextUtils.equals(this.url, url)
                && currentState != CURRENT_STATE_NORMAL) {
            return false;
        }
        // A different address must not keep playing the old one, so the current player is freed
        // first.
        if (currentState != CURRENT_STATE_NORMAL) {
            release();
        }
        // null is stored as "", so startPlay refuses it through its empty check.
        this.url = url == null ? "" : url;
        // Cleared so the total-time label reads 00:00 until the new video is prepared.
        duration = 0;
        resetProgress();
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public boolean isPlaying() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Position in milliseconds. At the end of a video it is the duration; with nothing started it
     * is 0.
     */
    public int getCurrentPositionWhenPlaying() {
        // getCurrentPosition is only asked of a prepared player. An IllegalStateException from it
        // reads as position 0.
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING || currentState == CURRENT_STATE_PAUSE)) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        // onCompletion has already freed the player by now, so the stored duration stands in for
        // the end position.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            return duration;
        }
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The container the video is drawn in. Its background shows around the picture.
     */
    public ViewGroup getTextureViewContainer() {
        return textureViewContainer;
    }

    @Override
    public void onClick(View v) {
        // PREPARING falls to default, so a click while the video loads does nothing.
        if (v == startButton) {
            switch (currentState) {
                case CURRENT_STATE_NORMAL:
                case CURRENT_STATE_ERROR:
                case CURRENT_STATE_AUTO_COMPLETE:
                    startPlay();
                    break;
                case CURRENT_STATE_PLAYING:
                case CURRENT_STATE_PLAYING_BUFFERING:
                    // In these states mediaPlayer is the prepared player. Every path in this class
                    // that frees it also moves the state to NORMAL, ERROR or AUTO_COMPLETE.
                    mediaPlayer.pause();
                    setState(CURRENT_STATE_PAUSE);
                    break;
                case CURRENT_STATE_PAUSE:
                    mediaPlayer.start();
                    setState(CURRENT_STATE_PLAYING);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the MediaPlayer and the TextureView and starts preparing. Nothing happens without an
     * address.
     */
    protected void startPlay() {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "no url to play");
            return;
        }
        // The other player's release sets it to NORMAL and, through its releaseMediaPlayer, clears
        // currentPlayer.
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        // Clears anything left from an earlier run, so the container only ever holds one
        // TextureView. This call resets currentPlayer when it is this player, so the assignment
        // must come after it.
        releaseMediaPlayer();
        currentPlayer = this;

        // A new view each time; onSurfaceTextureAvailable hands its surface to the player once it
        // is attached and laid out.
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The listeners are set before the data source, so no callback from preparing is missed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; playback starts in onPrepared. If setDataSource or prepareAsync
            // throws, the state goes to ERROR instead of PREPARING.
            mediaPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + url, e);
            releaseMediaPlayer();
            setState(CURRENT_STATE_ERROR);
        }
    }

    /**
     * Stops playback, frees the MediaPlayer and goes back to the start state. The address stays
     * set, so startButton plays it again from the start.
     */
    public void release() {
        releaseMediaPlayer();
        resetProgress();
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * Releases the player that is playing, if any.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    private void releaseMediaPlayer() {
        // Ends the polling first, so no progress refresh runs against the player being freed.
        uiHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                // reset can throw when the player is in its error state. It is caught so release
                // still frees the native player.
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                // already unusable; release below
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
        // Null after onSurfaceTextureDestroyed, so a surface is never released twice.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        // Leaves currentPlayer alone when it points to another player.
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        setKeepScreenOn(false);
    }

    /**
     * PAUSE drops the keep-screen-on flag at once. The other non-playing states get it cleared in
     * releaseMediaPlayer instead.
     */
    protected void setState(int state) {
        currentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING) {
            setKeepScreenOn(true);
            uiHandler.removeCallbacks(progressTask);
            uiHandler.post(progressTask);
        } else if (state == CURRENT_STATE_PAUSE) {
            setKeepScreenOn(false);
            uiHandler.removeCallbacks(progressTask);
        }
        updateStartImage();
    }

    protected void updateStartImage() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(JCUtils.stringForTime(0));
        // Shows the known length, or 00:00 when duration is still 0.
        totalTimeTextView.setText(JCUtils.stringForTime(duration));
    }

    private void updateProgress() {
        // While the user drags the bar, the polled position must not pull it back.
        if (touchingProgressBar || mediaPlayer == null) {
            return;
        }
        int position = getCurrentPositionWhenPlaying();
        if (duration > 0) {
            // The multiplication is done in long: position 45000 and duration 180000 give 25. An
            // int would overflow for positions past about 21 million ms.
            progressBar.setProgress((int) (position * 100L / duration));
        }
        currentTimeTextView.setText(JCUtils.stringForTime(position));
        totalTimeTextView.setText(JCUtils.stringForTime(duration));
    }

    /**
     * Fits the picture into the container, keeping its aspect ratio.
     */
    private void resizeTextureView() {
        // Width 0 means onVideoSizeChanged has not reported the size yet, or the player was freed.
        if (textureView == null || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        int cw = textureViewContainer.getWidth();
        int ch = textureViewContainer.getHeight();
        if (cw == 0 || ch == 0) {
            return;
        }
        // Fits the width first, then the height if that overflows. For a 1920 x 900 container and
        // a 1280 x 720 video, h = 1920 * 720 / 1280 = 1080 > 900, so h becomes 900 and w = 900 *
        // 1280 / 720 = 1600.
        int w = cw;
        int h = (int) ((long) cw * videoHeight / videoWidth);
        if (h > ch) {
            h = ch;
            w = (int) ((long) ch * videoWidth / videoHeight);
        }
        LayoutParams lp = new LayoutParams(w, h, Gravity.CENTER);
        textureView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The container is laid out after this view's onSizeChanged returns, so its new size is
        // only readable from a posted run.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                resizeTextureView();
            }
        });
    }

    // ---- MediaPlayer callbacks (main thread) ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only events of the player this view holds count; one that has been replaced is ignored.
        if (mp != mediaPlayer) {
            return;
        }
        // A stream without a known length can give a value of 0 or less. The duration > 0 checks
        // then leave the bar alone.
        duration = mp.getDuration();
        mp.start();
        setState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // The player is freed before the bar is set full and the end time shown. The listener runs
        // last, so it sees AUTO_COMPLETE and may call setUp for a new address.
        releaseMediaPlayer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(JCUtils.stringForTime(duration));
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "play error " + what + "," + extra + " " + url);
        if (mp == mediaPlayer) {
            releaseMediaPlayer();
            setState(CURRENT_STATE_ERROR);
        }
        // True marks the error handled, so MediaPlayer does not go on to call onCompletion for it.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            // The buffered percent fits the bar's 0..100 secondary progress as it is.
            progressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        // Buffering only toggles between the two playing states; a start or end reported while
        // paused or preparing is ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PLAYING_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                && currentState == CURRENT_STATE_PLAYING_BUFFERING) {
            setState(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes make resizeTextureView return without a change.
        videoWidth = width;
        videoHeight = height;
        resizeTextureView();
    }

    // ---- TextureView ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Attaches the picture to the player. If the player is already gone, the surface is kept
        // until releaseMediaPlayer or the destroy callback frees it.
        surface = new Surface(st);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        resizeTextureView();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The player is detached before the surface it draws on is released.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    // ---- SeekBar ----

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Previews the target time while dragging: progress 50 with duration 240000 shows 02:00.
        if (fromUser && duration > 0) {
            currentTimeTextView.setText(JCUtils.stringForTime((int) (progress * (long) duration / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = false;
        // Seeking happens only on a prepared player. In other states a drag moves just the bar,
        // and in PREPARING the first progress refresh after playback starts puts it back.
        if (mediaPlayer != null && duration > 0 && (currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING || currentState == CURRENT_STATE_PAUSE)) {
            mediaPlayer.seekTo((int) (seekBar.getProgress() * (long) duration / 100));
        }
    }
}
