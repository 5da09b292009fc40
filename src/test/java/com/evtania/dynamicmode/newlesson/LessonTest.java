package com.evtania.dynamicmode.newlesson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.entity.ItemClickEntity;
import com.evtania.entity.ModuleVipData;
import com.evtania.player.JCVideoPlayer;
import com.evtania.player.JCVideoPlayerStandard;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.gallery.VideoDirectoryActivity;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.ui.post.WritePostTest;
import com.evtania.util.BannerImageEventHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hb.views.PinnedSectionListView;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.LessonApi;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.vip.VipBuyWebActivity;
import lib.tan8.vip.util.VipConfig;

import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 of the lessons: a lesson opens with its player and tabs, paid sections stay locked, homework is handed in as a video. */
public class LessonTest extends AppTest {
    private static final String DEVICE = "356938035643809";

    @Before
    public void mediaOfTheServedFiles() throws IOException {
        // The phone's id, which the app sends with its reports
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        // ShadowMediaPlayer plays what it is told a data source holds: here the duration the served file's own header gives.
        for (JsonObject video : backend.store.table("videos"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fileUrl(video.get("file").getAsString())),
                    new ShadowMediaPlayer.MediaInfo(mp4Duration(video.get("file").getAsString()), 0));
    }

    @After
    public void signOut() {
        JCVideoPlayer.releaseAllVideos();
        LibCrossedLogic.setLoginOut(app, null);
        VipConfig.setVipData((ModuleVipData) null);
    }

    private String fileUrl(String file) {
        return backend.url() + "/files/lessons/" + file;
    }

    /** The duration in ms of an MP4 file under the server's files, from its movie header (mvhd: timescale, duration). */
    public static int mp4Duration(String file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get("stubs/server/files/lessons", file)));
        for (int i = 4; i + 24 <= b.limit(); i++)
            if (b.get(i) == 'm' && b.get(i + 1) == 'v' && b.get(i + 2) == 'h' && b.get(i + 3) == 'd')
                return (int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16));
        throw new IOException("no movie header in " + file);
    }

    /** Opens the lesson as the router does for the server's jump (as a TEACH list item holds it). */
    private NewLessonActivity openLesson(String lessonId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject jump = LessonApi.jump(backend, lessonId);
        BannerImageEventHandler.dispatchJump(host, jump.get("event_id").getAsString(), jump.get("parm1").getAsString(),
                jump.get("parm2").getAsString(), jump.get("parm3").getAsString(), null, null);
        return open(nextStarted());
    }

    private static JCVideoPlayerStandard player(NewLessonActivity lesson) {
        return (JCVideoPlayerStandard) lesson.findViewById(com.tan.R.id.fC);
    }

    private static Courseware courseware(NewLessonActivity lesson) {
        return new Courseware((PinnedSectionListView) lesson.findViewById(com.tan.R.id.dZ));
    }

    /** The courseware list of the Teach tab: its rows as its adapter gives them. */
    private static final class Courseware {
        final PinnedSectionListView list;

        Courseware(PinnedSectionListView list) {
            this.list = list;
        }

        ListAdapter rows() {
            ListAdapter a = list.getAdapter();
            return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        }

        List<String> titles() {
            List<String> out = new ArrayList<>();
            if (list.getAdapter() != null)
                for (int i = 0; i < rows().getCount(); i++) out.add(((LessonList.Child) rows().getItem(i)).title);
            return out;
        }

        /** The row of the section, as the list draws it. */
        View row(String sectionId) {
            for (int i = 0; i < rows().getCount(); i++) {
                LessonList.Child c = (LessonList.Child) rows().getItem(i);
                if (c.type == 1 && sectionId.equals(c.id)) return rows().getView(i, null, list);
            }
            throw new AssertionError("no section " + sectionId);
        }
    }

    private List<String> column(String table, String field, String value, String column) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : backend.store.where(table, field, value)) out.add(row.get(column).getAsString());
        return out;
    }

    /** The chapters and sections of a lesson, in the store's order. */
    private List<String> coursewareOf(String lessonId) {
        List<String> out = new ArrayList<>();
        for (JsonObject chapter : backend.store.where("lesson_chapters", "lesson_id", lessonId)) {
            out.add(chapter.get("title").getAsString());
            out.addAll(column("lesson_sections", "chapter_id", chapter.get("id").getAsString(), "title"));
        }
        return out;
    }

    private static List<String> listRows(View root) {
        List<String> out = new ArrayList<>();
        collectRows(root, out);
        return out;
    }

    private static void collectRows(View v, List<String> out) {
        if (v instanceof lib.tan8.view.XListView && v.getId() == com.tan.R.id.dt_list_view) {
            ListAdapter a = ((HeaderViewListAdapter) ((lib.tan8.view.XListView) v).getAdapter()).getWrappedAdapter();
            for (int i = 0; i < a.getCount(); i++) out.add(((ItemClickEntity.ItemClickResultEntity) a.getItem(i)).getLabel_1_text());
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void aLessonOfTheTeachTabOpensWithItsTitleAboutCoursewareAndHomework() {
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(2).performClick();
        JsonObject lessonRow = backend.store.first("lessons", "id", "4001");
        String title = backend.store.first("category_items", "id", "4001").get("title").getAsString();
        waitUntil(() -> texts(home).contains(title));
        View item = find(home.getWindow().getDecorView(), title);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();

        NewLessonActivity lesson = open(nextStarted());
        // The lesson's first section plays on opening: its title over the player, the file the server names
        JsonObject first = backend.store.first("lesson_sections", "chapter_id", "1");
        JCVideoPlayerStandard player = player(lesson);
        waitUntil(() -> player.isPlaying());
        assertEquals(first.get("title").getAsString(), player.titleTextView.getText().toString());
        // About: the lesson's text and its teacher; courseware: chapters and sections; homework: the lesson's tasks
        waitUntil(() -> texts(lesson).contains(lessonRow.get("describe").getAsString()));
        assertTrue(texts(lesson).contains(backend.store.first("users", "uid", "2").get("webname").getAsString()));
        assertEquals(View.GONE, lesson.findViewById(com.tan.R.id.Z).getVisibility());
        waitUntil(() -> courseware(lesson).titles().equals(coursewareOf("4001")));
        waitUntil(() -> listRows(lesson.getWindow().getDecorView()).containsAll(column("lesson_homework", "lesson_id", "4001", "title")));
        // The browse log has the section that started, from this phone
        waitUntil(() -> !backend.store.where("browse_log", "contentid", first.get("id").getAsString()).isEmpty());
        assertEquals(DEVICE, backend.store.first("browse_log", "contentid", first.get("id").getAsString()).get("deviceid").getAsString());

        // Another section of the courseware: its title, the log, and the player's pause and resume
        JsonObject next = backend.store.first("lesson_sections", "id", "13");
        courseware(lesson).row("13").performClick();
        waitUntil(() -> player.isPlaying() && next.get("title").getAsString().equals(player.titleTextView.getText().toString()));
        waitUntil(() -> !backend.store.where("browse_log", "contentid", "13").isEmpty());
        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    @Test
    public void aPaidLessonShowsTheBuyDialogAndStaysLockedUntilPaid() {
        String uid = signIn("alice", "alice123");
        JsonObject paid = backend.store.first("lessons", "id", "4002");
        NewLessonActivity lesson = openLesson("4002");
        JCVideoPlayerStandard player = player(lesson);

        // Its first section is not free: the buy dialog with the server's words, and nothing plays
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        String message = ((TextView) buy.findViewById(com.tan.R.id.ab)).getText().toString();
        assertTrue(message, message.contains(paid.get("title").getAsString()) && message.contains(paid.get("price").getAsString()));
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        waitUntil(() -> lesson.findViewById(com.tan.R.id.Z).getVisibility() == View.VISIBLE);

        // "Buy" opens the lesson's buy page, whose payment names the lesson as the product
        buy.findViewById(com.tan.R.id.Z).performClick();
        Intent page = nextStarted();
        assertEquals(VipBuyWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("productid=4002"));
        assertFalse(buy.isShowing());

        // No payment went through: the section stays locked
        waitUntil(() -> courseware(lesson).titles().equals(coursewareOf("4002")));
        courseware(lesson).row("22").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.tan.R.id.eJ).performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());

        // Paid (only a test may say so): the same section plays, and after the payment's refresh the about tab says bought
        JsonObject order = new JsonObject();
        order.addProperty("order_no", "LS-test");
        order.addProperty("uid", uid);
        order.addProperty("lesson_id", "4002");
        order.addProperty("paid", true);
        backend.store.insert("lesson_orders", order);
        Dialog locked = ShadowDialog.getLatestDialog();
        courseware(lesson).row("22").performClick();
        waitUntil(() -> player.isPlaying());
        assertTrue(ShadowDialog.getLatestDialog() == locked && !locked.isShowing());
        EventBus.getDefault().post("refresh_class_info_page", "tag_refresh_class_info");
        waitUntil(() -> lesson.findViewById(com.tan.R.id.Z).getVisibility() == View.GONE);
    }

    @Test
    public void homeworkOfASectionIsAGalleryVideoHandedInThatListsUnderTheHomeworkAndPlays() throws Exception {
        WritePostTest.cameraVideo();
        NewLessonActivity lesson = openLesson("4001");
        waitUntil(() -> courseware(lesson).titles().equals(coursewareOf("4001")));
        // A section without homework has no homework button
        assertEquals(View.GONE, courseware(lesson).row("11").findViewById(com.tan.R.id.gw).getVisibility());

        // Signed out: asked to sign in, then the login screen; no upload dialog
        View homework = courseware(lesson).row("12").findViewById(com.tan.R.id.gw);
        assertEquals(View.VISIBLE, homework.getVisibility());
        homework.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing() && ShadowDialog.getLatestDialog() == ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());
        assertNull(PostMsgActivity.sUploadEvent);
        Dialog before = ShadowDialog.getLatestDialog();

        // Signed in, with video posts open to the user: only "choose a video" and cancel, then the video gallery
        signIn("alice", "alice123");
        VipConfig.setVipData(new Gson().fromJson("{\"data\":{\"community_vip\":{\"video\":{\"status\":\"1\"}}}}", ModuleVipData.class));
        courseware(lesson).row("12").findViewById(com.tan.R.id.gw).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload != before && upload.isShowing());
        for (int button : new int[]{com.tan.R.id.R, com.tan.R.id.Y, com.tan.R.id.X, com.tan.R.id.O})
            assertEquals(View.GONE, upload.findViewById(button).getVisibility());
        JsonObject task = backend.store.first("lesson_homework", "section_id", "12");
        assertEquals(task.get("title").getAsString(), PostMsgActivity.sUploadEvent.name);
        assertEquals("1", PostMsgActivity.sUploadEvent.lessonId);
        assertEquals("12", PostMsgActivity.sUploadEvent.sectionId);
        upload.findViewById(com.tan.R.id.P).performClick();
        Intent gallery = nextStarted();
        assertEquals(VideoDirectoryActivity.class.getName(), gallery.getComponent().getClassName());
        assertFalse(upload.isShowing());

        // The clip is handed in: posted as the section's homework, then the homework tab lists it
        Activity post = pickGalleryVideo(gallery);
        ((EditText) post.findViewById(com.tan.R.id.aD)).setText("My posture");
        post.findViewById(com.tan.R.id.Q).performClick();
        waitUntil(() -> backend.store.first("threads", "message", "My posture") != null);
        JsonObject handedIn = backend.store.first("threads", "message", "My posture");
        assertEquals("v12", handedIn.get("teach_video_id").getAsString());
        String row = "Alice: " + task.get("title").getAsString();
        waitUntil(() -> listRows(lesson.getWindow().getDecorView()).contains(row));

        // It opens the post, whose video plays
        View item = find(lesson.getWindow().getDecorView(), row);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Activity detail = open(nextStarted());
        waitUntil(() -> detail.findViewById(com.tan.R.id.it).getVisibility() == View.VISIBLE);
        playPostVideo(detail.findViewById(com.tan.R.id.it), handedIn.getAsJsonObject("video").get("mp4").getAsString());
    }
}
