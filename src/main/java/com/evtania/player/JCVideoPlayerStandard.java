/*
 * Extends the base player with a cover image, a title bar, a loading spinner and a release button,
 * all built in code during init. State changes from the base class pass through setState and
 * updateStartImage, which pick the views to show for the current state. setControlsVisible shows
 * or hides the bottom bar, title and start button together and arms hideControlsTask on uiHandler.
 * onClick handles clicks on releaseButton and on the player itself, and passes any other view to
 * the base class.
 */
package com.evtania.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player with its cover picture, title and loading circle. A tap on the picture shows the
 * controls, which hide again after a few seconds of playback. releaseButton is a hidden button: a click
 * on it stops playback and frees the MediaPlayer.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /**
     * Delay in ms from the last setControlsVisible(true) during playback until hideControlsTask
     * runs.
     */
    private static final int CONTROLS_TIMEOUT = 3000;

    public ImageView thumbImageView;
    public TextView titleTextView;
    public ProgressBar loadingProgressBar;
    /**
     * Hidden release button; a click releases the player.
     */
    public ImageView releaseButton;

    /**
     * Checks isPlaying again when it runs, so controls stay up if playback paused or ended during
     * the delay.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                setControlsVisible(false);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The cover lies above the picture and below the controls.
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 1 inserts the cover right after the first child added by the base init, so the
        // views added below draw on top of it.
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTextView.setSingleLine(true);
        // ARGB black at alpha 0x66 (102 of 255, about 40%), a dim band behind the white title.
        titleTextView.setBackgroundColor(0x66000000);
        int pad = dp(8);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        releaseButton = new ImageView(context);
        releaseButton.setVisibility(View.GONE);
        addView(releaseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The button is GONE but still routed to onClick, which calls release for it.
        releaseButton.setOnClickListener(this);

        setOnClickListener(this);
        // Calls made during construction returned early at the null checks, so the views get their
        // first state here.
        updateStartImage();
    }

    @Override
    public boolean setUp(String url, Object... objects) {
        boolean changed = super.setUp(url, objects);
        // Only a non-null first extra argument sets the title, e.g. setUp(url, "Lesson 1"); with
        // none or null the old title stays.
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(String.valueOf(objects[0]));
        }
        return changed;
    }

    @Override
    public void onClick(View v) {
        if (v == releaseButton) {
            release();
        } else if (v == this) {
            // A tap on the picture shows the controls, or hides them while playing.
            boolean show = bottomContainer.getVisibility() != View.VISIBLE || !isPlaying();
            // Hidden gives show; shown and playing gives hide; shown but not playing calls
            // setControlsVisible(true) again, which keeps the controls up.
            setControlsVisible(show);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        if (thumbImageView == null) {
            // Called from the base constructor before these views exist.
            return;
        }
        // Each state change shows the controls, which also restarts the hide timer when the new
        // state is playing.
        setControlsVisible(true);
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (thumbImageView == null) {
            return;
        }
        boolean loading = currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING_BUFFERING;
        loadingProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the start button's layout space while the spinner takes its place.
        startButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        // The cover shows before playback, after completion and on error, and is hidden in every
        // other state.
        boolean showThumb = currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_PREPARING
                || currentState == CURRENT_STATE_AUTO_COMPLETE || currentState == CURRENT_STATE_ERROR;
        thumbImageView.setVisibility(showThumb ? View.VISIBLE : View.GONE);
    }

    private void setControlsVisible(boolean visible) {
        // Removing first keeps at most one pending hide, so each call restarts the 3000 ms count.
        uiHandler.removeCallbacks(hideControlsTask);
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        bottomContainer.setVisibility(v);
        titleTextView.setVisibility(v);
        boolean loading = currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING_BUFFERING;
        // While preparing or buffering the start button stays hidden even with controls shown, in
        // line with updateStartImage.
        startButton.setVisibility(visible && !loading ? View.VISIBLE : View.INVISIBLE);
        // Armed only during playback, so a paused player keeps its controls.
        if (visible && isPlaying()) {
            uiHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT);
        }
    }
}
