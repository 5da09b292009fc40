/*
 * Tests the two video players against files served by the backend. Before each test, the length of
 * every video in the store is registered with ShadowMediaPlayer under its served URL, so a player
 * that opens that URL prepares with a known duration. Time advances only through idleFor, which
 * moves the main looper's clock, and seeking goes through drag, which taps the seek bar at a share
 * of its track. The post player prepares on its own; for the clip player the test fires the
 * prepared and completion callbacks itself. Players are released after each test.
 */
package com.evtania.ui.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.R;
import com.evtania.dynamicmode.newlesson.LessonTest;
import com.evtania.entity.VideoInfo;
import com.evtania.player.JCVideoPlayer;
import com.evtania.player.JCVideoPlayerStandard;
import com.evtania.view.FullScreenVideoView;
import com.evtania.view.VideoViewItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import backend.LessonApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, play a video: a post's video in the player screen, and the clip player; each prepares, plays, pauses and seeks. */
public class PlayVideoTest extends AppTest {

    /**
     * A bare resumed activity that hosts the post's video item and starts the player screens.
     */
    private Activity host;

    @Before
    public void mediaOfTheServedFiles() throws IOException {
        // MediaInfo takes the duration in milliseconds and a preparation delay; a delay of 0 makes
        // preparing finish as soon as the looper runs.
        for (JsonObject video : backend.store.table("videos"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fileUrl(video)),
                    new ShadowMediaPlayer.MediaInfo(LessonTest.mp4Duration(video.get("file").getAsString()), 0));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() {
        // Runs after each test so that no player is left playing when the next test starts.
        JCVideoPlayer.releaseAllVideos();
    }

    private String fileUrl(JsonObject video) {
        return backend.url() + "/files/lessons/" + video.get("file").getAsString();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger dragging along the seek bar to the given share of it. */
    private static void drag(SeekBar bar, float share) {
        // The touch point lies inside the padding: with width 200, padding 10 on each side and
        // share 0.75, x = 10 + 180 * 0.75 = 145, at half the bar's height.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart: a tap at x rather than a moving drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String mmss(int ms) {
        // Minutes and seconds, each zero-padded to two digits; for example 754000 ms gives 12:34,
        // and 1600 ms gives 00:01.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private VideoViewItem videoOfAPost(String vid) {
        VideoViewItem item = new VideoViewItem(host);
        // The item is filled from the server's JSON for that vid through Gson, so an unknown vid
        // still gives an item.
        item.setVideoData(new Gson().fromJson(LessonApi.videoInfo(backend, vid), VideoInfo.class));
        host.setContentView(item);
        return item;
    }

    @Test
    public void aPostsVideoPlaysInThePlayerScreenAndItsControlsPauseAndSeek() throws IOException {
        JsonObject video = backend.store.first("videos", "vid", "v11");
        int duration = LessonTest.mp4Duration(video.get("file").getAsString());

        // Off Wi-Fi the app asks first
        videoOfAPost("v11").performClick();
        // Robolectric starts with no Wi-Fi network active, so tapping the item asks first instead
        // of playing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = nextStarted();
        assertEquals(NewPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The toast count is taken here so the check after playback can show that playing raised
        // no toast.
        int toasts = ShadowToast.shownToastCount();
        NewPlayerActivity screen = open(intent);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) screen.findViewById(com.tan.R.id.fC);

        // Prepares the served file and plays it: its length, then the time running
        waitUntil(() -> player.isPlaying());
        assertEquals(mmss(duration), player.totalTimeTextView.getText().toString());
        // 1600 ms of looper time shows 00:01, because mmss drops the leftover 600 ms.
        idleFor(1600);
        assertEquals(mmss(1600), player.currentTimeTextView.getText().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Pause: the time stands
        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        // getCurrentPositionWhenPlaying is read once here and compared after another second, so
        // the check fails if the clock still moves the position while paused.
        int paused = player.getCurrentPositionWhenPlaying();
        idleFor(1000);
        assertEquals(paused, player.getCurrentPositionWhenPlaying());

        // Seek to three quarters, play on from there to the end
        drag(player.progressBar, 0.75f);
        idleFor(10);
        // Tolerance of 100 ms: with a 20000 ms file the position must be within 14900 to 15100.
        assertEquals(duration * 3 / 4, player.getCurrentPositionWhenPlaying(), 100);
        player.startButton.performClick();
        assertTrue(player.isPlaying());
        // The remaining quarter plus 500 ms carries playback past the end, so the state reaches
        // auto-complete and the clock shows the full length.
        idleFor(duration / 4 + 500);
        assertEquals(JCVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        assertEquals(mmss(duration), player.currentTimeTextView.getText().toString());
    }

    @Test
    public void onWifiItStartsAtOnceAndAVideoTheServerDoesNotKnowIsReportedAndNotPlayed() {
        // Marks Wi-Fi as the connected active network, so the player starts without asking.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        videoOfAPost("gone").performClick();
        // The latest dialog is the same object as before the tap, so no new dialog was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        int toasts = ShadowToast.shownToastCount();
        NewPlayerActivity screen = open(nextStarted());
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) screen.findViewById(com.tan.R.id.fC);
        // The vid is not in the store, so the server's check fails; the test waits for the toast
        // it produces.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(com.tan.R.string.video_check_failed), ShadowToast.getTextOfLatestToast());
        // After the toast, the player must stay in its normal state instead of starting playback.
        settle(300);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void aClipPlaysInTheClipPlayerWhichPausesAndSeeks() throws IOException {
        JsonObject video = backend.store.first("videos", "vid", "v12");
        int duration = LessonTest.mp4Duration(video.get("file").getAsString());
        ClipPlayerActivity.start(host, fileUrl(video));
        ClipPlayerActivity clip = open(nextStarted());
        FullScreenVideoView view = (FullScreenVideoView) clip.findViewById(R.id.clip_player_video_view);
        ShadowVideoView media = shadowOf(view);
        // The clip screen must hand the exact served URL to its VideoView.
        assertEquals(fileUrl(video), media.getVideoPath());

        // Prepared: its length shows and it plays
        media.setDuration(duration);
        media.getOnPreparedListener().onPrepared(null);
        TextView total = (TextView) clip.findViewById(R.id.clip_player_total_time_text);
        TextView current = (TextView) clip.findViewById(R.id.clip_player_current_time_text);
        assertEquals(mmss(duration), total.getText().toString());
        assertTrue(view.isPlaying());

        // The play button pauses and resumes
        View play = clip.findViewById(R.id.clip_player_play_button);
        play.performClick();
        assertFalse(view.isPlaying());
        play.performClick();
        assertTrue(view.isPlaying());

        // The seek bar seeks to its share of the clip; a drag to the right over a quarter of the screen seeks on a quarter
        drag((SeekBar) clip.findViewById(R.id.clip_player_seek_bar), 0.5f);
        // Tolerance is 1% of the clip: with 40000 ms, half must land between 19600 and 20400.
        assertEquals(duration / 2, view.getCurrentPosition(), duration / 100);
        assertEquals(mmss(view.getCurrentPosition()), current.getText().toString());
        int width = clip.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        int from = view.getCurrentPosition();
        // A horizontal move across a quarter of the display's width on the video itself; with
        // 40000 ms this should move the position on by 10000.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + width / 4f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10 + width / 4f, 100, 0));
        assertEquals(from + duration / 4, view.getCurrentPosition(), duration / 100);
        assertEquals(mmss(view.getCurrentPosition()), current.getText().toString());

        // At the end: the play mark and the full time
        media.getOnCompletionListener().onCompletion(null);
        // Firing completion by hand must set the current-time text equal to the total.
        assertEquals(total.getText().toString(), current.getText().toString());
    }
}
