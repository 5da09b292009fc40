/*
 * Writes posts through the app's screens against the test backend and a media store provider the
 * tests fill. The helpers copy a served picture or lesson video into the camera folder and list
 * its path in Pictures, registered under the media store authority. For video they also register
 * the duration and a frame for Robolectric's retriever. Tests go from the feed's Post button
 * through the picker activities to PostMsgActivity, send, and find the new text in the backend
 * threads table and back in the feed. Others cover the refusals, the gallery height, deleting in
 * the local preview, and fetching again a stored topic answer that has no topics.
 */
package com.evtania.ui.post;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.dynamicmode.newlesson.LessonTest;
import com.evtania.entity.ModuleVipData;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.TopicDetailActivity;
import com.evtania.ui.gallery.PhotoDirectoryActivity;
import com.evtania.ui.gallery.PhotoFilesActivity;
import com.evtania.ui.gallery.PreviewLocalImageActivity;
import com.evtania.view.GalleryView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import lib.tan8.vip.util.VipConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: writing a post with text and pictures, or a gallery video, from the feed's post button; what the post screen refuses. */
@Config(qualifiers = "h800dp")
public class WritePostTest extends AppTest {

    /** The phone's media store: the pictures and the videos the test put in the camera folder. */
    public static class Pictures extends ContentProvider {
        /**
         * Picture paths the provider returns. The list is static and outlives a single test, so
         * each helper clears it before adding.
         */
        static final List<String> paths = new ArrayList<>();
        /**
         * Video paths; a video's _ID is its position in this list plus one.
         */
        static final List<String> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for. Image rows carry a single
            // value, so image queries must ask for exactly one column, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images"))
                for (String p : paths) cursor.addRow(new Object[]{p});
            // Both checks are plain substring tests on the path, so a URI that matches both gets
            // both sets of rows.
            if (uri.getPath().contains("video/media"))
                for (String v : videos) {
                    // its _ID, then its path for the path, title, type and name
                    Object[] row = new Object[projection.length];
                    // With one video and four requested columns, the row is {1, path, path, path}.
                    for (int i = 0; i < row.length; i++) row[i] = i == 0 ? videos.indexOf(v) + 1 : v;
                    cursor.addRow(row);
                }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG picture, videos included.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert returns null, and delete and update change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String cameraPicture() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File picture = new File(dir, "rehearsal.png");
        // Without REPLACE_EXISTING, Files.copy throws if rehearsal.png already exists, so this
        // runs once per test on fresh storage.
        Files.copy(Paths.get("stubs/server/files/community/photo.png"), picture.toPath());
        Pictures.paths.clear();
        Pictures.paths.add(picture.getPath());
        // Registering Pictures under MediaStore.AUTHORITY makes the app's media store queries
        // reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        return picture.getPath();
    }

    /**
     * A clip in the phone's camera folder (a copy of a served lesson video); the phone reads its length and first
     * frame from it. Returns its path.
     */
    public static String cameraVideo() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File video = new File(dir, "rehearsal.mp4");
        // Unlike the picture, the clip replaces any existing copy.
        Files.copy(Paths.get("stubs/server/files/lessons/bench.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Pictures.videos.clear();
        Pictures.videos.add(video.getPath());
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        DataSource source = DataSource.toDataSource(video.getPath());
        // The retriever only knows what is registered for this data source: the served clip's real
        // duration and a 64 by 48 frame at time 1.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(LessonTest.mp4Duration("bench.mp4")));
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return video.getPath();
    }

    @After
    public void closeVideoPosts() {
        // The video test enables video posts through VIP data, so the data is cleared here to keep
        // it from reaching other tests.
        VipConfig.setVipData((ModuleVipData) null);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly and that
     * is shown, meaning it and all its ancestors are visible. Returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aPostWithTextAndAPictureShowsInTheFeed() throws Exception {
        cameraPicture();
        signIn("alice", "alice123");
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        // The feed builds its Post button while loading, so the test waits for it before the tap.
        waitUntil(() -> withText(home.getWindow().getDecorView(), "Post") != null);
        withText(home.getWindow().getDecorView(), "Post").performClick();

        // the post sheet: pick photos, a folder, a picture
        ShadowDialog.getLatestDialog().findViewById(id("O")).performClick();
        Activity folders = open(nextStarted());
        assertTrue(folders instanceof PhotoDirectoryActivity);
        ListView folderList = (ListView) folders.findViewById(id("eQ"));
        // Two folder rows are expected. Tapping the second opens PhotoFilesActivity, whose grid
        // must hold the one picture.
        waitUntil(() -> folderList.getChildCount() == 2);
        folderList.getChildAt(1).performClick();
        Activity files = open(nextStarted());
        assertTrue(files instanceof PhotoFilesActivity);
        GridView grid = (GridView) files.findViewById(id("aM"));
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Tapping M confirms the selection, and the next started activity must be PostMsgActivity.
        files.findViewById(id("M")).performClick();

        Activity post = open(nextStarted());
        assertTrue(post instanceof PostMsgActivity);
        // the chosen picture, and a tile to add more; the picture opens the local preview
        ViewGroup gallery = (ViewGroup) post.findViewById(id("fA"));
        // Two tiles: the chosen picture and the tile for adding more.
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(0).performClick();
        Activity preview = open(nextStarted());
        assertTrue(preview instanceof PreviewLocalImageActivity);
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(id("fv"))).getAdapter().getCount());
        // Finishing the preview returns to the post screen.
        preview.finish();

        ((EditText) post.findViewById(id("aD"))).setText("Rehearsal before the recital");
        post.findViewById(id("Q")).performClick();
        waitUntil(() -> backend.store.first("threads", "message", "Rehearsal before the recital") != null);
        JsonObject thread = backend.store.first("threads", "message", "Rehearsal before the recital");
        assertEquals("1", thread.get("uid").getAsString());
        // A post sent from the feed is stored under fid 60 with one upload.
        assertEquals("60", thread.get("fid").getAsString());
        assertEquals(1, thread.getAsJsonArray("uploads").size());
        waitUntil(post::isFinishing);

        // back in the feed, its latest posts show the new one first
        waitUntil(() -> withText(home.getWindow().getDecorView(), "Rehearsal before the recital") != null);
    }

    @Test
    public void theGalleryOfOnePictureIsOneRowOfTilesHigh() throws Exception {
        String picture = cameraPicture();
        Activity post = open(new Intent(app, PostMsgActivity.class).putExtra("mode", PostMsgActivity.MODE_PHOTO)
                .putExtra("uri", picture));
        // the picture and the add tile share the first row; below it only the gap
        GalleryView gallery = (GalleryView) post.findViewById(id("fA"));
        assertEquals(2, gallery.getChildCount());
        // The gallery's height is the bottom of the first row plus one gap, because with one
        // picture nothing sits below the first row.
        assertEquals(gallery.getChildAt(0).getBottom() + gallery.getGap(), gallery.getLayoutParams().height);
    }

    @Test
    public void aGalleryVideoIsEncodedUploadedPostedAndPlaysFromThePostInTheFeed() throws Exception {
        String clip = cameraVideo();
        signIn("alice", "alice123");
        // video posts open to the user
        VipConfig.setVipData(new Gson().fromJson("{\"data\":{\"community_vip\":{\"video\":{\"status\":\"1\"}}}}", ModuleVipData.class));
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        waitUntil(() -> withText(home.getWindow().getDecorView(), "Post") != null);
        withText(home.getWindow().getDecorView(), "Post").performClick();
        ShadowDialog.getLatestDialog().findViewById(id("P")).performClick();
        Activity post = pickGalleryVideo(nextStarted());
        assertTrue(post instanceof PostMsgActivity);

        // the encoder's output is what is uploaded: the clip's bytes, kept under the post
        ((EditText) post.findViewById(id("aD"))).setText("Rehearsal on video");
        post.findViewById(id("Q")).performClick();
        waitUntil(() -> backend.store.first("threads", "message", "Rehearsal on video") != null);
        JsonObject video = backend.store.first("threads", "message", "Rehearsal on video").getAsJsonObject("video");
        JsonObject upload = backend.store.first("videos", "vid", video.get("vid").getAsString());
        // The upload is stored as base64; once decoded it must equal the clip file's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(clip)), Base64.getDecoder().decode(upload.get("data").getAsString()));
        waitUntil(post::isFinishing);

        // in the feed, the post's video plays the uploaded clip
        waitUntil(() -> withText(home.getWindow().getDecorView(), "Rehearsal on video") != null);
        View row = withText(home.getWindow().getDecorView(), "Rehearsal on video");
        while (row.findViewById(id("it")) == null) row = (View) row.getParent();
        // The view must play the mp4 URL the backend stored for this video.
        playPostVideo(row.findViewById(id("it")), video.get("mp4").getAsString());
    }

    @Test
    public void aPostNeedsATopicAndSomethingToSay() {
        signIn("alice", "alice123");
        Activity topic = open(new Intent(app, TopicDetailActivity.class).putExtra("fid", "61").putExtra("forum_name", "Covers"));
        // Thread 105 has fid 61, so its text showing means the topic page has loaded.
        waitUntil(() -> texts(topic).contains(backend.store.first("threads", "id", "105").get("message").getAsString()));
        topic.findViewById(id("hJ")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("R")).performClick();
        Activity post = open(nextStarted());
        // The thread count before any attempt is the baseline for the refusals below.
        int threads = backend.store.table("threads").size();

        // no topic chosen yet
        ((EditText) post.findViewById(id("aD"))).setText("Played it at home");
        post.findViewById(id("Q")).performClick();
        // Without a topic, the tap only shows toast string ao.
        assertEquals(app.getString(com.tan.R.string.ao), ShadowToast.getTextOfLatestToast());

        // the topic comes from the chooser
        post.findViewById(id("fX")).performClick();
        Intent choose = nextStarted();
        Activity chooser = open(choose);
        waitUntil(() -> withText(chooser.getWindow().getDecorView(), "Covers") != null);
        View cell = withText(chooser.getWindow().getDecorView(), "Covers");
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not carry the chooser's result between activities the test opened, so
        // it is handed back by hand.
        shadowOf(post).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Covers", ((TextView) post.findViewById(id("hl"))).getText().toString());

        // nothing to say: refused before anything is sent
        ((EditText) post.findViewById(id("aD"))).setText("   ");
        post.findViewById(id("Q")).performClick();
        // Whitespace-only text is refused. After 500 ms, no thread has been added and the send
        // button can still be clicked.
        settle(500);
        assertEquals(threads, backend.store.table("threads").size());
        assertTrue(!post.isFinishing() && post.findViewById(id("Q")).isClickable());

        ((EditText) post.findViewById(id("aD"))).setText("Played it at home");
        post.findViewById(id("Q")).performClick();
        // A successful post starts TopicDetailActivity for fid 61, and the backend gains exactly
        // one thread with that fid.
        Intent next = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("61", next.getStringExtra("fid"));
        JsonObject thread = backend.store.first("threads", "message", "Played it at home");
        assertEquals("61", thread.get("fid").getAsString());
        assertEquals(threads + 1, backend.store.table("threads").size());
    }

    @Test
    public void deletingTheFirstOfThreePicturesInThePreviewCountsTwo() throws Exception {
        String picture = "file://" + cameraPicture();
        // The preview reads this shared selection list, so it is cleared and filled with three
        // copies of the same file URI.
        ArrayList<String> selected = com.evtania.util.ImageGalleryUtil.getSelectedUris();
        selected.clear();
        for (int i = 0; i < 3; i++) selected.add(picture);
        Activity preview = open(new Intent(app, PreviewLocalImageActivity.class));
        preview.findViewById(id("L")).performClick();
        assertEquals(2, selected.size());
        // After the first one is deleted, two remain and the counter reads "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(id("bz"))).getText().toString());
    }

    @Test
    public void aStoredTopicAnswerWithoutTopicsIsFetchedAgain() {
        // The cached answer has code 0 and only a message, with no topics. Even with the cached
        // flag set, the chooser must fetch again and show Covers.
        com.evtania.util.SPUtil.putString("topicData", "{\"data\":{\"code\":0,\"result\":\"busy, try later\"}}");
        com.evtania.util.SPUtil.putBoolean("isTopicDataCached", true);
        Activity chooser = open(new Intent(app, ChooseCategoryActivity.class));
        waitUntil(() -> withText(chooser.getWindow().getDecorView(), "Covers") != null);
    }
}
