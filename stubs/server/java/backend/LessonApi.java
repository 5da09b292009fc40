package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's requests of the lessons (video courses, NewLessonActivity and its tabs): a
 * lesson's page addresses (get_class_info), its about text with price and buy state (get_lesson_about), its
 * courseware: chapters and sections (get_lesson_list), a section's video or, while the lesson is locked for
 * the asker, the buy prompt (get_video), the homework and question tabs' module containers (get_lesson_tab)
 * and their lists (get_homework_list: tasks and hand-ins, get_question_list), the browse log (addBrowseLog), a lesson's
 * purchase order (addClassOrder) and its payment state (payment_success), and the video check of the
 * player screen (c=common&m=get_video_definition).
 * <p>
 * Tables: lessons (id, title, price in yuan, "0" free, teacher_uid: a users row, image, describe),
 * lesson_chapters (id, lesson_id, title), lesson_sections (id, chapter_id, title, vid, isfree "1" / "0",
 * optional yuepuid: a sheet to play along), videos (vid, file under files/lessons, or uploads), lesson_homework (id,
 * lesson_id, section_id: the section whose row offers the upload, title, info), lesson_questions (id,
 * lesson_id, question, answer), lesson_orders (order_no, uid, lesson_id, channel, amount in fen, paid: set
 * by the payment provider only, so here only by tests), browse_log (contentid, duration, deviceid, uid).
 * A section plays when it is free, its lesson costs nothing, or the asker holds a paid order of the lesson.
 * The TEACH tab's lesson items (StartApi's category_items with event open_newKeTang_2) open the lesson
 * of their id through {@link #jump}.
 */
public final class LessonApi implements Backend.Module {
    private Backend backend;
    private Store store;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        this.store = backend.store;

        backend.on("classRoom", "get_class_info", r -> {
            JsonObject lesson = store.first("lessons", "id", r.param("lesson_id"));
            if (lesson == null) return data(0, null);
            String id = str(lesson, "id");
            JsonObject info = new JsonObject();
            info.addProperty("previewImage", file(str(lesson, "image")));
            info.addProperty("placeholderImage", file(str(lesson, "image")));
            info.addProperty("lessonType", "video");
            info.addProperty("KeTangInfoURL", api("get_lesson_about&lesson_id=" + id));
            info.addProperty("KeTangTeachURL", api("get_lesson_list&lesson_id=" + id));
            info.addProperty("KeTangHomeworkURL", api("get_lesson_tab&tab=homework&lesson_id=" + id));
            info.addProperty("KeTangQAURL", api("get_lesson_tab&tab=answer&lesson_id=" + id));
            info.addProperty("shareURL", api("get_class_info&lesson_id=" + id));
            info.addProperty("shareTitle", str(lesson, "title"));
            info.addProperty("shareInfo", str(lesson, "describe"));
            info.addProperty("shareImage", file(str(lesson, "image")));
            return data(1, info);
        });
        backend.on("classRoom", "get_lesson_about", r -> {
            JsonObject lesson = store.first("lessons", "id", r.param("lesson_id"));
            if (lesson == null) return data(0, null);
            JsonObject user = AccountApi.signedIn(store, r);
            JsonObject teacher = store.first("users", "uid", str(lesson, "teacher_uid"));
            boolean priced = price(lesson) > 0;
            boolean bought = bought(user, lesson);
            JsonObject about = new JsonObject();
            about.addProperty("id", str(lesson, "id"));
            about.addProperty("describe", str(lesson, "describe"));
            about.addProperty("price", str(lesson, "price"));
            about.addProperty("newPrice", priced ? "¥" + str(lesson, "price") : "");
            about.addProperty("price_info", !priced ? "Free" : bought ? "Bought" : str(lesson, "price") + " yuan");
            about.addProperty("classBuyStatus", bought ? "1" : "0");
            about.addProperty("showBuyButton", priced && !bought ? "1" : "0");
            about.addProperty("difficulty", "");
            about.addProperty("recommend", "");
            about.addProperty("teacherID", str(lesson, "teacher_uid"));
            about.addProperty("teacherName", teacher == null ? "" : str(teacher, "webname"));
            about.addProperty("teacherDes", teacher == null ? "" : str(teacher, "bio"));
            about.addProperty("teacherArea", teacher == null ? "" : str(teacher, "address"));
            about.addProperty("teacherAvatar", teacher == null ? "" : str(teacher, "avatar"));
            // Follows (uid, by_uid: the user followed, as the app's follow request names it).
            boolean follows = user != null && store.where("follows", "uid", str(user, "uid")).stream()
                    .anyMatch(f -> str(f, "by_uid").equals(str(lesson, "teacher_uid")));
            about.addProperty("isfollow", follows ? "1" : "0");
            about.add("buyLessonJumpEvent", buyPage(lesson));
            return data(1, about);
        });
        backend.on("classRoom", "get_lesson_list", r -> {
            String id = r.param("lesson_id", "");
            if (store.first("lessons", "id", id) == null) return data(0, null);
            JsonArray groups = new JsonArray();
            for (JsonObject chapter : store.where("lesson_chapters", "lesson_id", id)) {
                JsonObject group = new JsonObject();
                group.addProperty("id", str(chapter, "id"));
                group.addProperty("cid", id);
                group.addProperty("title", str(chapter, "title"));
                JsonArray children = new JsonArray();
                for (JsonObject section : store.where("lesson_sections", "chapter_id", str(chapter, "id")))
                    children.add(child(id, chapter, section));
                group.add("contentList", children);
                groups.add(group);
            }
            return data(1, groups);
        });
        backend.on("classRoom", "get_video", r -> {
            JsonObject video = store.first("videos", "vid", r.param("vid"));
            if (video == null) return data(0, null);
            JsonObject section = store.first("lesson_sections", "vid", str(video, "vid"));
            JsonObject lesson = section == null ? null : lessonOf(section);
            JsonObject result = new JsonObject();
            result.addProperty("videoVid", str(video, "vid"));
            result.addProperty("title", section == null ? "" : str(section, "title"));
            if (lesson == null || "1".equals(str(section, "isfree")) || price(lesson) == 0
                    || bought(AccountApi.signedIn(store, r), lesson)) {
                result.addProperty("statusCode", "1");
                result.addProperty("videoUrl", address(video));
            } else {
                result.addProperty("statusCode", "0");
                JsonObject alert = new JsonObject();
                alert.addProperty("message", "\"" + str(lesson, "title") + "\" costs " + str(lesson, "price")
                        + " yuan. Buy it to watch all of its videos.");
                alert.addProperty("leftButtonTitle", "Later");
                alert.addProperty("rightButtonTitle", "Buy");
                result.add("alertDic", alert);
                result.add("buyLessonJumpEvent", buyPage(lesson));
            }
            return data(1, result);
        });
        backend.on("classRoom", "get_lesson_tab", r -> {
            String id = r.param("lesson_id", "");
            boolean homework = "homework".equals(r.param("tab"));
            JsonObject module = new JsonObject();
            module.addProperty("mod_id", "Muban_LieBiao");
            module.addProperty("mod_data_url", api((homework ? "get_homework_list" : "get_question_list") + "&lesson_id=" + id));
            module.add("mod_config", listConfig(homework ? "Homework" : "Questions"));
            JsonArray modules = new JsonArray();
            modules.add(module);
            JsonObject container = new JsonObject();
            container.addProperty("mod_container_id", id);
            container.addProperty("mod_status", "1");
            // The app keeps the rendered modules while this version stays the same.
            container.addProperty("version", Integer.toHexString(modules.toString().hashCode()));
            container.add("data", modules);
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.add("mod_container_data", container);
            return o;
        });
        backend.on("classRoom", "get_homework_list", r -> {
            // Each task, followed by the posts handed in for it (newest first), which open the post.
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject hw : store.where("lesson_homework", "lesson_id", r.param("lesson_id", ""))) {
                JsonObject section = store.first("lesson_sections", "id", str(hw, "section_id"));
                all.add(item(str(hw, "id"), str(hw, "title"),
                        (section == null ? "" : str(section, "title") + ": ") + str(hw, "info")));
                List<JsonObject> handedIn = store.where("threads", "teach_video_id", section == null ? "" : str(section, "vid"));
                for (int i = handedIn.size() - 1; i >= 0; i--) {
                    JsonObject t = handedIn.get(i);
                    if (!"4".equals(str(t, "type_id"))) continue;
                    JsonObject author = store.first("users", "uid", str(t, "uid"));
                    JsonObject row = item(str(t, "id"), (author == null ? "" : str(author, "webname")) + ": " + str(hw, "title"),
                            str(t, "message"));
                    JsonObject open = new JsonObject();
                    open.addProperty("event_id", "open_tiezi");
                    open.addProperty("parm1", str(t, "id"));
                    row.add("jumpEvent", open);
                    all.add(row);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject row : page(all, r)) rows.add(row);
            return items(rows);
        });
        backend.on("classRoom", "get_question_list", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject q : page(store.where("lesson_questions", "lesson_id", r.param("lesson_id", "")), r))
                rows.add(item(str(q, "id"), str(q, "question"), str(q, "answer")));
            return items(rows);
        });
        backend.on("classRoom", "addBrowseLog", r -> {
            JsonObject user = AccountApi.signedIn(store, r);
            JsonObject row = new JsonObject();
            row.addProperty("contentid", r.param("contentid", ""));
            row.addProperty("duration", r.param("duration", ""));
            row.addProperty("deviceid", r.param("deviceid", ""));
            row.addProperty("uid", user == null ? "" : str(user, "uid"));
            store.insert("browse_log", row);
            return Backend.answer(1, "ok", null);
        });
        backend.on("classRoom", "addClassOrder", r -> {
            JsonObject user = AccountApi.signedIn(store, r);
            if (user == null) return Backend.answer(0, "not signed in", null);
            JsonObject lesson = store.first("lessons", "id", r.param("product_id", r.param("productid", "")));
            if (lesson == null || price(lesson) == 0) return Backend.answer(0, "no such lesson for sale", null);
            JsonObject order = new JsonObject();
            order.addProperty("uid", str(user, "uid"));
            order.addProperty("lesson_id", str(lesson, "id"));
            order.addProperty("channel", r.param("channel", ""));
            order.addProperty("amount", price(lesson) * 100);
            order.addProperty("paid", false);
            store.insert("lesson_orders", order);
            order.addProperty("order_no", "LS" + order.get("id").getAsString());
            // The charge the payment screen is handed (Ping++'s shape, as far as the app reads it).
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + str(order, "order_no"));
            charge.addProperty("order_no", str(order, "order_no"));
            charge.addProperty("amount", price(lesson) * 100);
            charge.addProperty("channel", str(order, "channel"));
            charge.addProperty("subject", str(lesson, "title"));
            return charge;
        });
        backend.on("classRoom", "payment_success", r -> {
            // 1 paid, 0 not paid (the app polls again only on -1).
            JsonObject order = store.first("lesson_orders", "order_no", r.param("billid"));
            JsonObject o = new JsonObject();
            o.addProperty("code", order != null && order.get("paid").getAsBoolean() ? 1 : 0);
            return o;
        });
        backend.on("common", "get_video_definition", r -> {
            JsonObject video = store.first("videos", "vid", r.param("vid"));
            if (video == null) return Backend.answer(0, "no such video", null);
            JsonObject definition = new JsonObject();
            definition.addProperty("definition", "SD");
            definition.addProperty("url", address(video));
            JsonArray definitions = new JsonArray();
            definitions.add(definition);
            JsonObject data = new JsonObject();
            data.addProperty("vid", str(video, "vid"));
            data.add("definitions", definitions);
            return Backend.answer(1, "ok", data);
        });
    }

    /**
     * The jump that opens a lesson (open_newKeTang_2): its page addresses, and its first chapter and section,
     * which play on opening. Null for a lesson the store doesn't hold.
     */
    public static JsonObject jump(Backend backend, String lessonId) {
        Store store = backend.store;
        if (store.first("lessons", "id", lessonId) == null) return null;
        JsonObject j = new JsonObject();
        j.addProperty("event_id", "open_newKeTang_2");
        j.addProperty("parm1", backend.url() + "/codeindex.php?d=classroom&c=classRoom&m=get_class_info&lesson_id=" + lessonId);
        for (JsonObject chapter : store.where("lesson_chapters", "lesson_id", lessonId)) {
            List<JsonObject> sections = store.where("lesson_sections", "chapter_id", str(chapter, "id"));
            if (sections.isEmpty()) continue;
            j.addProperty("parm2", str(chapter, "id"));
            j.addProperty("parm3", str(sections.get(0), "id"));
            break;
        }
        return j;
    }

    /** A post's video as the app's VideoInfo reads it: its check id, cover and the request that answers it. */
    public static JsonObject videoInfo(Backend backend, String vid) {
        JsonObject v = new JsonObject();
        v.addProperty("type", 0);
        v.addProperty("vid", vid);
        v.addProperty("first_image", backend.url() + "/files/lessons/cover.png");
        v.addProperty("videoUrl", backend.url() + "/codeindex.php?d=classroom&c=classRoom&m=get_video&vid=" + vid);
        return v;
    }

    private JsonObject child(String lessonId, JsonObject chapter, JsonObject section) {
        String id = str(section, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", str(section, "title"));
        c.addProperty("video_vid", str(section, "vid"));
        c.addProperty("videoUrl", api("get_video&vid=" + str(section, "vid")));
        c.addProperty("thumb", file("cover.png"));
        c.addProperty("isfree", str(section, "isfree"));
        c.addProperty("freeIcon", file("free.png"));
        c.addProperty("types", "1");
        String sheet = str(section, "yuepuid");
        c.addProperty("yuepuid", sheet);
        if (!sheet.isEmpty()) {
            JsonObject yp = new JsonObject();
            yp.addProperty("event_id", "open_piano");
            yp.addProperty("parm1", sheet);
            c.add("seeYPButtonJumpEvent", yp);
        }
        JsonObject hw = store.first("lesson_homework", "section_id", id);
        if (hw != null) {
            // Read by the upload dialog and the post screen: the hand-in is posted under the topic id with this title, and
            // its type_id and teachVideoID come back with the post, which then lists under the homework.
            JsonObject upload = new JsonObject();
            upload.addProperty("id", CommunityApi.SQUARE_TOPIC);
            upload.addProperty("name", str(hw, "title"));
            upload.addProperty("stringType", "4");
            upload.addProperty("type_id", "4");
            upload.addProperty("teachVideoID", str(section, "vid"));
            upload.addProperty("btn_title", "Hand in");
            upload.addProperty("lessonId", str(chapter, "id"));
            upload.addProperty("sectionId", id);
            c.add("uploadHWButtonJumpEvent", upload);
        }
        return c;
    }

    private JsonObject lessonOf(JsonObject section) {
        JsonObject chapter = store.first("lesson_chapters", "id", str(section, "chapter_id"));
        return chapter == null ? null : store.first("lessons", "id", str(chapter, "lesson_id"));
    }

    private boolean bought(JsonObject user, JsonObject lesson) {
        if (user == null) return false;
        for (JsonObject order : store.where("lesson_orders", "lesson_id", str(lesson, "id")))
            if (str(order, "uid").equals(str(user, "uid")) && order.get("paid").getAsBoolean()) return true;
        return false;
    }

    private static int price(JsonObject lesson) {
        try {
            return Integer.parseInt(str(lesson, "price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The web page that sells the lesson; its link starts the app's payment with the lesson as product. */
    private JsonObject buyPage(JsonObject lesson) {
        JsonObject j = new JsonObject();
        j.addProperty("event_id", "open_weburl");
        j.addProperty("parm1", file("buy.html") + "?productid=" + str(lesson, "id"));
        return j;
    }

    /** The look of a list module (StartApi's module_configs), titled. */
    private JsonObject listConfig(String title) {
        JsonObject row = store.first("module_configs", "mod_id", "Muban_LieBiao");
        JsonObject config = row != null ? row.getAsJsonObject("mod_config").deepCopy() : new JsonObject();
        if (!config.has("phone")) config.add("phone", new JsonObject());
        JsonObject phone = config.getAsJsonObject("phone");
        if (!phone.has("titleView")) phone.add("titleView", new JsonObject());
        phone.getAsJsonObject("titleView").addProperty("title", title);
        return config;
    }

    private static JsonObject item(String id, String label1, String label2) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", label1);
        item.addProperty("label_1_text", label1);
        item.addProperty("label_2_text", label2);
        item.addProperty("image_1_url", "");
        return item;
    }

    private static List<JsonObject> page(List<JsonObject> rows, Backend.Request r) {
        int start = Math.max(0, r.intParam("start", 0));
        int end = Math.min(rows.size(), start + Math.max(0, r.intParam("limit", 30)));
        return new ArrayList<>(rows.subList(Math.min(start, end), end));
    }

    /** The {code, data: {code, result}} answer of the item lists (ItemClickEntity). */
    private static JsonObject items(JsonArray result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.add("result", result);
        return Backend.answer(1, "ok", data);
    }

    /** The {data: {code, result}} answer of the lesson beans (ClassInfo, LessonAbout, LessonList, Video). */
    private static JsonObject data(int code, JsonElement result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", String.valueOf(code));
        if (result != null) data.add("result", result);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private String api(String request) {
        return backend.url() + "/codeindex.php?d=classroom&c=classRoom&m=" + request;
    }

    /** Where a video's bytes are served: a lesson video's file, or a video uploaded for a post (CommunityApi's). */
    private String address(JsonObject video) {
        if (video.has("file")) return file(str(video, "file"));
        return backend.url() + "/codeindex.php?d=tan8&c=publish&m=video&vid=" + str(video, "vid");
    }

    private String file(String name) {
        return name.isEmpty() ? "" : backend.url() + "/files/lessons/" + name;
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
