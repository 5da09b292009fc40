package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's community requests: the post lists (c=index&m=recommend/topic_new_list/topic_essence_list,
 * a user's posts c=myself&m=my_space, collected posts c=followthread&m=follow_thread), hot posts (hot_thread), the
 * topics (topic), the user ranking (ranklist), a post with its likes and replies (detail, get_comments_or_praise),
 * replying and liking (c=publish&m=reply_or_praise_thread), deleting a post (c=thread&m=delThread) or a reply
 * (c=index&m=del_comment), collecting a post (c=followthread&m=follow/delfollow), writing a post
 * (c=publish&m=insert_thread, with pictures; videos through upload_tan8video; surplus_video_thread), following
 * (c=myself&m=follow/delete_follow/my_follow/my_fans), private messages (c=publish&m=send_private_message,
 * c=myself&m=all_private_message/history_private_message/new_private_message), the message centre
 * (c=myself&m=get_comment/get_comment_last/get_msg_sys/get_msg_sys_last), the nearby map
 * (c=nearby&m=setUserCoordinate/getNearbyList/user_info), search (c=index&m=hotKeyWord, c=search&m=search_user),
 * daily sign-in (c=sign&m=get_user_sign_info/add_user_sign_info) and a user's share page (c=weixin&m=space_thread).
 * <p>
 * Tables: topics (id, name, icon, info, category), threads (id, uid, fid, title, message, date_time in seconds,
 * views, recommended, essence, pictures: file names under files/community, or uploads: base64 pictures; video:
 * {vid, mp4, first_image}; homework: type_id, teach_video_id), thread_replies (id, tid, uid, message, dateline,
 * reply_uid, reply_comment_id),
 * thread_praises (tid, uid, dateline), thread_collects (tid, uid), follows (uid follows by_uid, dateline), private_messages
 * (id, uid: sender, by_uid: receiver, message, dateline), system_messages (id, uid: the receiver or "" for all,
 * sys_title, sys_url, dateline, event_id, parm1), sign_days (uid, day yyyy-mm-dd, coins), coordinates (uid,
 * latitude, longitude, dateline), hot_keywords (keyword), videos (vid "u"+id, data). Users are AccountApi's; who asks is
 * AccountApi.signedIn. The counts of a user's space (posts, follows, fans) and whether the asker follows that
 * user are computed from these tables ({@link #spaceProfile}).
 */
public final class CommunityApi implements Backend.Module {
    /** The topic the feed's post button writes to. */
    static final String SQUARE_TOPIC = "60";
    private static final int MAX_PICTURES = 9;
    /** Video posts a member without VIP may write a day. */
    private static final int FREE_VIDEO_POSTS = 1;

    private Backend backend;
    private Store store;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        this.store = backend.store;

        // ---------------------------------------------------------------- post lists
        backend.on("index", "recommend", r -> moments(r, filter(t -> bool(t, "recommended")), ""));
        backend.on("index", "topic_new_list", r -> {
            String fid = r.param("id", "");
            return moments(r, filter(t -> fid.isEmpty() || str(t, "fid").equals(fid)), fid);
        });
        backend.on("index", "topic_essence_list", r -> {
            String fid = r.param("id", "");
            return moments(r, filter(t -> bool(t, "essence") && (fid.isEmpty() || str(t, "fid").equals(fid))), fid);
        });
        backend.on("myself", "my_space", r -> {
            String uid = r.param("uid", "");
            JsonObject me = AccountApi.signedIn(store, r);
            JsonObject answer = moments(r, filter(t -> str(t, "uid").equals(uid)), SQUARE_TOPIC);
            if (me == null || !str(me, "uid").equals(uid)) answer.getAsJsonObject("data").remove("post_button");
            return answer;
        });
        backend.on("followthread", "follow_thread", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            List<String> ids = new ArrayList<>();
            if (me != null) for (JsonObject c : store.where("thread_collects", "uid", str(me, "uid"))) ids.add(str(c, "tid"));
            return moments(r, filter(t -> ids.contains(str(t, "id"))), null);
        });
        backend.on("index", "hot_thread", r -> {
            List<JsonObject> threads = filter(t -> true);
            threads.sort(Comparator.comparingInt((JsonObject t) -> -(praises(t).size() + replies(t).size())));
            JsonArray result = new JsonArray();
            for (JsonObject t : threads.subList(0, Math.min(5, threads.size()))) {
                JsonObject author = user(str(t, "uid"));
                JsonObject h = new JsonObject();
                h.addProperty("id", str(t, "id"));
                h.addProperty("uid", str(t, "uid"));
                h.addProperty("title", title(t));
                h.addProperty("username", name(author));
                h.addProperty("user_avatar", avatar(author));
                result.add(h);
            }
            return list(1, result);
        });
        backend.on("index", "topic", r -> {
            JsonArray categories = new JsonArray();
            for (JsonObject topic : store.table("topics")) {
                JsonObject category = null;
                for (JsonElement c : categories)
                    if (str(c.getAsJsonObject(), "name").equals(str(topic, "category"))) category = c.getAsJsonObject();
                if (category == null) {
                    category = new JsonObject();
                    category.addProperty("name", str(topic, "category"));
                    category.add("result", new JsonArray());
                    categories.add(category);
                }
                JsonObject t = new JsonObject();
                for (String f : new String[]{"id", "name", "info"}) t.addProperty(f, str(topic, f));
                t.addProperty("icon", file(str(topic, "icon")));
                category.getAsJsonArray("result").add(t);
            }
            return list(1, categories);
        });
        backend.on("index", "ranklist", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            List<JsonObject> users = new ArrayList<>(store.table("users"));
            users.sort(Comparator.comparingInt((JsonObject u) -> -hot(u)).thenComparing(u -> str(u, "uid")));
            JsonArray result = new JsonArray();
            JsonObject mine = new JsonObject();
            mine.addProperty("islogin", me == null ? 0 : 1);
            for (int i = 0; i < users.size(); i++) {
                JsonObject u = users.get(i);
                JsonObject row = rankRow(u);
                result.add(row);
                if (me != null && str(me, "uid").equals(str(u, "uid"))) {
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) mine.add(e.getKey(), e.getValue());
                    mine.addProperty("rank", String.valueOf(i + 1));
                }
            }
            JsonObject data = listData(1, result);
            data.add("my_result", mine);
            return wrap(data);
        });

        // ---------------------------------------------------------------- a post
        backend.on("index", "detail", r -> detail(r));
        backend.on("index", "get_comments_or_praise", r -> {
            JsonObject t = thread(r.param("id"));
            JsonArray result = new JsonArray();
            if (t != null) for (JsonObject reply : page(newestFirst(replies(t)), r)) result.add(reply(reply));
            return list(1, result);
        });
        backend.on("publish", "reply_or_praise_thread", r -> replyOrPraise(r));
        backend.on("thread", "delThread", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            JsonObject t = thread(r.param("tid"));
            if (me == null || t == null || !str(t, "uid").equals(str(me, "uid"))) return result("0", "you can't delete this post");
            String tid = str(t, "id");
            store.table("threads").remove(t);
            store.delete("thread_replies", "tid", tid);
            store.delete("thread_praises", "tid", tid);
            store.delete("thread_collects", "tid", tid);
            return result("1", "deleted");
        });
        backend.on("index", "del_comment", r -> {
            // A reply goes when its writer or the post's writer deletes it.
            JsonObject me = AccountApi.signedIn(store, r);
            JsonObject reply = store.first("thread_replies", "id", r.param("id", ""));
            JsonObject t = reply == null ? null : thread(str(reply, "tid"));
            JsonObject data = new JsonObject();
            if (me == null || t == null || !(str(reply, "uid").equals(str(me, "uid")) || str(t, "uid").equals(str(me, "uid")))) {
                data.addProperty("code", 0);
            } else {
                store.table("thread_replies").remove(reply);
                data.addProperty("code", 1);
            }
            return wrap(data);
        });
        backend.on("followthread", "follow", r -> collect(r, true));
        backend.on("followthread", "delfollow", r -> collect(r, false));

        // ---------------------------------------------------------------- writing a post
        backend.on("publish", "insert_thread", r -> insertThread(r));
        backend.on("publish", "attachment", r -> {
            JsonObject t = thread(r.param("tid"));
            int n = r.intParam("n", 0);
            if (t == null || !t.has("uploads") || n < 0 || n >= t.getAsJsonArray("uploads").size()) return result("0", "no picture");
            return Base64.getDecoder().decode(t.getAsJsonArray("uploads").get(n).getAsString());
        });
        backend.on("publish", "upload_tan8video", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            byte[] video = r.files.get("video");
            JsonObject o = new JsonObject();
            if (me == null || video == null || video.length == 0) return o;
            JsonObject row = new JsonObject();
            row.addProperty("uid", str(me, "uid"));
            row.addProperty("data", Base64.getEncoder().encodeToString(video));
            store.insert("videos", row);
            // "u" keeps the uploads' ids apart from the lesson videos' ("v11") in the same table
            String vid = "u" + str(row, "id");
            row.addProperty("vid", vid);
            o.addProperty("vid", vid);
            o.addProperty("result", api("publish", "video") + "&vid=" + vid);
            return o;
        });
        backend.on("publish", "video", r -> {
            JsonObject row = store.first("videos", "vid", r.param("vid", ""));
            return row == null ? result("0", "no video") : Base64.getDecoder().decode(str(row, "data"));
        });
        backend.on("publish", "surplus_video_thread", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            int left = 0;
            if (me != null) {
                String today = String.valueOf(now() / 86400);
                int used = 0;
                for (JsonObject t : store.where("threads", "uid", str(me, "uid")))
                    if (t.has("video") && String.valueOf(Long.parseLong(str(t, "date_time")) / 86400).equals(today)) used++;
                left = Math.max(0, FREE_VIDEO_POSTS - used);
            }
            JsonObject data = new JsonObject();
            data.addProperty("code", "1");
            data.addProperty("result", left);
            return wrap(data);
        });

        // ---------------------------------------------------------------- following
        backend.on("myself", "follow", r -> follow(r, true));
        backend.on("myself", "delete_follow", r -> follow(r, false));
        backend.on("myself", "my_follow", r -> people(r, "uid", "by_uid"));
        backend.on("myself", "my_fans", r -> people(r, "by_uid", "uid"));

        // ---------------------------------------------------------------- private messages
        backend.on("publish", "send_private_message", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            String to = r.param("by_uid", "");
            String message = r.param("message", "").trim();
            JsonObject data = new JsonObject();
            if (me == null || user(to) == null || to.equals(str(me, "uid")) || message.isEmpty()) {
                data.addProperty("code", 0);
                data.addProperty("result", me == null ? "please sign in" : message.isEmpty() ? "say something first" : "no such user");
                return wrap(data);
            }
            JsonObject m = new JsonObject();
            m.addProperty("uid", str(me, "uid"));
            m.addProperty("by_uid", to);
            m.addProperty("message", message);
            m.addProperty("dateline", String.valueOf(now()));
            store.insert("private_messages", m);
            data.addProperty("code", 1);
            data.addProperty("result", m.get("id").getAsInt());
            return wrap(data);
        });
        backend.on("myself", "all_private_message", r -> {
            // The latest message of each conversation, newest conversation first.
            JsonObject me = AccountApi.signedIn(store, r);
            List<JsonObject> latest = new ArrayList<>();
            if (me != null) {
                List<String> seen = new ArrayList<>();
                for (JsonObject m : newestFirst(store.table("private_messages"))) {
                    String other = other(m, str(me, "uid"));
                    if (other == null || seen.contains(other)) continue;
                    seen.add(other);
                    latest.add(m);
                }
            }
            JsonArray result = new JsonArray();
            for (JsonObject m : page(latest, r)) result.add(chat(m));
            return list(me == null ? 0 : 1, result);
        });
        backend.on("myself", "history_private_message", r -> {
            // The last `limit` messages older than start_id, oldest first.
            List<JsonObject> talk = conversation(r, m -> id(m) < r.intParam("start_id", Integer.MAX_VALUE));
            int limit = Math.max(0, r.intParam("limit", 10));
            JsonArray result = new JsonArray();
            for (JsonObject m : talk.subList(Math.max(0, talk.size() - limit), talk.size())) result.add(chat(m));
            return list(1, result);
        });
        backend.on("myself", "new_private_message", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject m : conversation(r, m -> id(m) > r.intParam("start_id", Integer.MAX_VALUE))) result.add(chat(m));
            return list(1, result);
        });

        // ---------------------------------------------------------------- the message centre
        backend.on("myself", "get_comment", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject message : page(commentsFor(AccountApi.signedIn(store, r)), r)) result.add(message);
            return list(1, result);
        });
        backend.on("myself", "get_comment_last", r -> {
            List<JsonObject> comments = commentsFor(AccountApi.signedIn(store, r));
            JsonObject data = new JsonObject();
            data.addProperty("code", comments.isEmpty() ? 0 : 1);
            if (!comments.isEmpty()) {
                JsonObject last = new JsonObject();
                last.addProperty("username", str(comments.get(0), "username"));
                last.addProperty("type", str(comments.get(0), "type"));
                last.addProperty("sys_title", str(comments.get(0), "message"));
                data.add("result", last);
            }
            return wrap(data);
        });
        backend.on("myself", "get_msg_sys", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject m : page(systemMessagesFor(AccountApi.signedIn(store, r)), r)) {
                JsonObject o = new JsonObject();
                o.addProperty("sys_id", str(m, "id"));
                for (String f : new String[]{"sys_title", "sys_url", "dateline", "event_id", "parm1", "parm2", "parm3", "parm4"})
                    o.addProperty(f, str(m, f));
                result.add(o);
            }
            return list(1, result);
        });
        backend.on("myself", "get_msg_sys_last", r -> {
            List<JsonObject> messages = systemMessagesFor(AccountApi.signedIn(store, r));
            JsonObject data = new JsonObject();
            data.addProperty("code", messages.isEmpty() ? 0 : 1);
            if (!messages.isEmpty()) {
                JsonObject last = new JsonObject();
                last.addProperty("type", "system");
                last.addProperty("sys_title", str(messages.get(0), "sys_title"));
                data.add("result", last);
            }
            return wrap(data);
        });

        // ---------------------------------------------------------------- nearby
        backend.on("nearby", "setUserCoordinate", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            if (me == null) return result("0", "please sign in");
            double lat = Double.parseDouble(r.param("latitude", "0"));
            double lng = Double.parseDouble(r.param("longitude", "0"));
            store.delete("coordinates", "uid", str(me, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", str(me, "uid"));
            row.addProperty("latitude", lat);
            row.addProperty("longitude", lng);
            row.addProperty("dateline", String.valueOf(now()));
            store.insert("coordinates", row);
            return result("1", "ok");
        });
        backend.on("nearby", "getNearbyList", r -> {
            // The other users whose last position lies in the asked bounds.
            JsonObject me = AccountApi.signedIn(store, r);
            double minLat = dbl(r, "minLat", -90), maxLat = dbl(r, "maxLat", 90);
            double minLng = dbl(r, "minLng", -180), maxLng = dbl(r, "maxLng", 180);
            JsonArray all = new JsonArray();
            for (JsonObject c : store.table("coordinates")) {
                double lat = c.get("latitude").getAsDouble(), lng = c.get("longitude").getAsDouble();
                if (me != null && str(c, "uid").equals(str(me, "uid"))) continue;
                if (lat < minLat || lat > maxLat || lng < minLng || lng > maxLng) continue;
                JsonObject u = new JsonObject();
                u.addProperty("userImage", avatar(user(str(c, "uid"))));
                u.addProperty("user_infoUrl", api("nearby", "user_info") + "&uid=" + str(c, "uid")
                        + "&latitude=" + r.param("latitude", "") + "&longitude=" + r.param("longitude", ""));
                u.addProperty("user_latitude", String.valueOf(lat));
                u.addProperty("user_longitude", String.valueOf(lng));
                all.add(u);
            }
            JsonObject o = new JsonObject();
            o.add("all_user", all);
            return o;
        });
        backend.on("nearby", "user_info", r -> nearbyUser(r));

        // ---------------------------------------------------------------- search
        backend.on("index", "hotKeyWord", r -> {
            JsonArray words = new JsonArray();
            for (JsonObject k : store.table("hot_keywords")) words.add(str(k, "keyword"));
            JsonObject data = new JsonObject();
            data.addProperty("code", "1");
            data.add("result", words);
            return wrap(data);
        });
        backend.on("search", "search_user", r -> {
            // Users whose shown or user name holds the keyword, those with more posts first.
            String keyword = r.param("keyword", "").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            if (!keyword.isEmpty())
                for (JsonObject u : store.table("users"))
                    if (name(u).toLowerCase().contains(keyword) || str(u, "username").toLowerCase().contains(keyword)) found.add(u);
            found.sort(Comparator.comparingInt((JsonObject u) -> -threadsOf(str(u, "uid")).size()));
            JsonArray result = new JsonArray();
            for (JsonObject u : found) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", str(u, "uid"));
                o.addProperty("webname", name(u));
                o.addProperty("avatar_big", avatar(u));
                o.addProperty("thread_count", String.valueOf(threadsOf(str(u, "uid")).size()));
                result.add(o);
            }
            return list(1, result);
        });

        // ---------------------------------------------------------------- daily sign-in
        backend.on("sign", "get_user_sign_info", r -> {
            JsonObject me = AccountApi.signedIn(store, r);
            if (me == null) return result("0", "please sign in");
            return result("1", signInfo(me));
        });
        backend.on("sign", "add_user_sign_info", r -> addSign(r));

        // ---------------------------------------------------------------- share page
        backend.on("weixin", "space_thread", r -> {
            JsonObject u = user(r.param("uid", ""));
            if (u == null) return "<html><body><p>No such user.</p></body></html>";
            StringBuilder sb = new StringBuilder("<html><head><title>").append(name(u)).append("</title></head><body><h1>")
                    .append(name(u)).append("</h1>");
            for (JsonObject t : newestFirst(threadsOf(str(u, "uid")))) sb.append("<p>").append(str(t, "message")).append("</p>");
            return sb.append("</body></html>").toString();
        });
    }

    // ==================================================================== lists of posts

    private interface Test {
        boolean ok(JsonObject row);
    }

    private List<JsonObject> filter(Test test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.table("threads")) if (test.ok(t)) out.add(t);
        return newestFirst(out);
    }

    /**
     * A page of posts as MomentEntity reads it. With a topic (or "" for all topics) the answer also carries the
     * feed's tab buttons (essence or recommended, and latest) and its post button; null leaves them out.
     */
    private JsonObject moments(Backend.Request r, List<JsonObject> threads, String fid) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonArray result = new JsonArray();
        for (JsonObject t : page(threads, r)) result.add(moment(t, me));
        JsonObject data = listData(1, result);
        if (fid != null) {
            JsonObject topic = store.first("topics", "id", fid.isEmpty() ? SQUARE_TOPIC : fid);
            data.add("left_button", button(fid.isEmpty() ? "Recommended" : "Essence",
                    fid.isEmpty() ? api("index", "recommend") : api("index", "topic_essence_list") + "&id=" + fid));
            data.add("right_button", button("Latest", api("index", "topic_new_list") + "&id=" + fid));
            JsonObject post = new JsonObject();
            post.addProperty("id", topic == null ? fid : str(topic, "id"));
            post.addProperty("name", topic == null ? "" : str(topic, "name"));
            post.addProperty("btn_title", "Post");
            post.addProperty("stringType", "0");
            // after posting, the feed shows its latest tab (index 1)
            post.addProperty("afterEvent_event_id", "AfterEvent_RefrashTieziSelf");
            post.addProperty("afterEvent_parm1", "1");
            data.add("post_button", post);
        }
        return wrap(data);
    }

    private static JsonObject button(String title, String url) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("url", url);
        return b;
    }

    /** A post in a list (MomentResult), with its last replies. */
    private JsonObject moment(JsonObject t, JsonObject me) {
        JsonObject author = user(str(t, "uid"));
        JsonObject m = new JsonObject();
        m.addProperty("id", str(t, "id"));
        m.addProperty("uid", str(t, "uid"));
        m.addProperty("fid", str(t, "fid"));
        m.addProperty("forum_id", str(t, "fid"));
        m.addProperty("forum_name", topicName(t));
        m.addProperty("username", name(author));
        m.addProperty("webname", name(author));
        m.addProperty("avatar", avatar(author));
        m.addProperty("user_avatar", avatar(author));
        m.addProperty("gender", author == null ? "0" : str(author, "gender"));
        m.addProperty("message", str(t, "message"));
        m.addProperty("date_time", str(t, "date_time"));
        m.addProperty("deltiezi_power", mine(t, me) ? "1" : "0");
        m.addProperty("vip", author != null && author.has("vip") ? author.get("vip").getAsInt() : 0);
        List<JsonObject> praises = praises(t);
        m.addProperty("hot", praises.size());
        List<JsonObject> replies = replies(t);
        m.addProperty("posts", replies.size());
        JsonArray like = new JsonArray();
        for (JsonObject p : praises) like.add(Integer.parseInt(str(p, "uid")));
        m.add("like", like);
        JsonArray comments = new JsonArray();
        for (JsonObject reply : replies.subList(Math.max(0, replies.size() - 5), replies.size())) comments.add(reply(reply));
        m.add("comments", comments);
        List<String[]> pictures = pictures(t);
        JsonObject picture = new JsonObject();
        picture.addProperty("code", pictures.isEmpty() ? 0 : 1);
        if (!pictures.isEmpty()) {
            JsonArray urls = new JsonArray();
            for (String[] p : pictures) urls.add(p[0]);
            picture.add("picture_url", urls);
            picture.add("attachment_thumb", urls);
            picture.addProperty("width", 64);
            picture.addProperty("height", 48);
        }
        m.add("picture", picture);
        JsonObject video = new JsonObject();
        video.addProperty("code", t.has("video") ? 1 : 0);
        if (t.has("video")) video.add("video_info", videoInfo(t));
        m.add("video", video);
        return m;
    }

    /** The post's video as VideoInfo and the detail's attachment read it: videoUrl answers its description (Video). */
    private JsonObject videoInfo(JsonObject t) {
        return LessonApi.videoInfo(backend, str(t.getAsJsonObject("video"), "vid"));
    }

    /** The post's pictures: [url, thumbnail url]. */
    private List<String[]> pictures(JsonObject t) {
        List<String[]> out = new ArrayList<>();
        if (t.has("pictures"))
            for (JsonElement p : t.getAsJsonArray("pictures")) out.add(new String[]{file(p.getAsString()), file(p.getAsString())});
        if (t.has("uploads"))
            for (int i = 0; i < t.getAsJsonArray("uploads").size(); i++) {
                String url = api("publish", "attachment") + "&tid=" + str(t, "id") + "&n=" + i;
                out.add(new String[]{url, url});
            }
        return out;
    }

    // ==================================================================== a post

    private Object detail(Backend.Request r) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonObject t = thread(r.param("id"));
        JsonObject data = new JsonObject();
        if (t == null) {
            data.addProperty("code", 0);
            return wrap(data);
        }
        t.addProperty("views", t.has("views") ? t.get("views").getAsInt() + 1 : 1);
        JsonObject author = user(str(t, "uid"));
        JsonObject d = new JsonObject();
        d.addProperty("id", str(t, "id"));
        d.addProperty("uid", str(t, "uid"));
        d.addProperty("fid", str(t, "fid"));
        d.addProperty("title", str(t, "title"));
        d.addProperty("message", str(t, "message"));
        d.addProperty("username", name(author));
        d.addProperty("user_avatar", avatar(author));
        d.addProperty("date_time", str(t, "date_time"));
        d.addProperty("views", str(t, "views"));
        List<JsonObject> replies = replies(t);
        d.addProperty("posts", String.valueOf(replies.size()));
        d.addProperty("isfollow", me != null && collected(t, str(me, "uid")) ? "1" : "0");
        d.addProperty("forum_name", topicName(t));
        d.addProperty("vip", author != null && author.has("vip") ? author.get("vip").getAsInt() : 0);
        d.addProperty("deltiezi_power", mine(t, me) ? 1 : 0);
        d.addProperty("follow_status", followStatus(me, str(t, "uid")));
        JsonArray likes = new JsonArray();
        for (JsonObject p : praises(t)) {
            JsonObject u = user(str(p, "uid"));
            JsonObject l = new JsonObject();
            l.addProperty("uid", str(p, "uid"));
            l.addProperty("username", name(u));
            l.addProperty("user_avatar", avatar(u));
            l.addProperty("authentication", 0);
            likes.add(l);
        }
        d.add("like_arr", likes);
        // the first page of replies, newest first; the rest come through get_comments_or_praise
        JsonArray comments = new JsonArray();
        List<JsonObject> newest = newestFirst(replies);
        for (JsonObject reply : newest.subList(0, Math.min(20, newest.size()))) comments.add(reply(reply));
        d.add("comments_arr", comments);
        JsonArray attachment = new JsonArray();
        List<String[]> pictures = pictures(t);
        if (t.has("video")) {
            d.addProperty("attactype", 2);
            attachment.add(videoInfo(t));
        } else if (!pictures.isEmpty()) {
            d.addProperty("attactype", 1);
            for (String[] p : pictures) {
                JsonObject a = new JsonObject();
                a.addProperty("attachment", p[0]);
                a.addProperty("attachment_thumb", p[1]);
                a.addProperty("width", 64);
                a.addProperty("height", 48);
                a.addProperty("type", 1);
                attachment.add(a);
            }
        } else {
            d.addProperty("attactype", 0);
        }
        d.add("attachment", attachment);
        d.add("more_thread", new JsonArray());
        data.addProperty("code", 1);
        data.addProperty("shareUrl", api("weixin", "thread") + "&id=");
        data.add("result", d);
        return wrap(data);
    }

    /** A reply as MusicDiscussEnitity reads it. */
    private JsonObject reply(JsonObject reply) {
        JsonObject u = user(str(reply, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(reply, "id"));
        o.addProperty("tid", str(reply, "tid"));
        o.addProperty("uid", str(reply, "uid"));
        o.addProperty("username", name(u));
        o.addProperty("user_avatar", avatar(u));
        o.addProperty("message", str(reply, "message"));
        o.addProperty("dateline", str(reply, "dateline"));
        if (!str(reply, "reply_uid").isEmpty()) {
            o.addProperty("reply_uid", str(reply, "reply_uid"));
            o.addProperty("reply_username", name(user(str(reply, "reply_uid"))));
        }
        o.addProperty("vip", u != null && u.has("vip") ? u.get("vip").getAsInt() : 0);
        return o;
    }

    /** type 0: a reply (to the post, or to reply_comment_id), answered with its id; type 1: the like toggles. */
    private Object replyOrPraise(Backend.Request r) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonObject t = thread(r.param("tid"));
        if (me == null) return result("0", "please sign in");
        if (t == null) return result("0", "this post is gone");
        String uid = str(me, "uid");
        if (r.intParam("type", 0) == 1) {
            JsonObject own = null;
            for (JsonObject p : praises(t)) if (str(p, "uid").equals(uid)) own = p;
            if (own != null) store.table("thread_praises").remove(own);
            else {
                JsonObject p = new JsonObject();
                p.addProperty("tid", str(t, "id"));
                p.addProperty("uid", uid);
                p.addProperty("dateline", String.valueOf(now()));
                store.insert("thread_praises", p);
            }
            return result("1", own == null ? "liked" : "unliked");
        }
        String message = r.param("message", "").trim();
        if (message.isEmpty()) return result("0", "say something first");
        JsonObject reply = new JsonObject();
        reply.addProperty("tid", str(t, "id"));
        reply.addProperty("uid", uid);
        reply.addProperty("message", message);
        reply.addProperty("dateline", String.valueOf(now()));
        JsonObject to = store.first("thread_replies", "id", r.param("reply_comment_id", ""));
        if (to != null && str(to, "tid").equals(str(t, "id"))) {
            reply.addProperty("reply_comment_id", str(to, "id"));
            reply.addProperty("reply_uid", str(to, "uid"));
        }
        store.insert("thread_replies", reply);
        return result("1", str(reply, "id"));
    }

    private Object collect(Backend.Request r, boolean add) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonObject t = thread(r.param("tid"));
        if (me == null || t == null) return result("0", "not allowed");
        String uid = str(me, "uid");
        store.table("thread_collects").removeIf(c -> str(c, "tid").equals(str(t, "id")) && str(c, "uid").equals(uid));
        if (add) {
            JsonObject c = new JsonObject();
            c.addProperty("tid", str(t, "id"));
            c.addProperty("uid", uid);
            store.insert("thread_collects", c);
        }
        return result("1", "ok");
    }

    // ==================================================================== writing a post

    /**
     * Multipart fid, type (0 text, 1 pictures, 4 video), message, image_count with the pictures image1..imageN,
     * or mp4 and vid of an uploaded video, type_id and teach_video_id of a homework. The codes are PostMsgActivity's:
     * 3 nothing to post, 4 no such topic,
     * 2 too many pictures, 6 a part that is not a picture.
     */
    private Object insertThread(Backend.Request r) {
        JsonObject me = AccountApi.signedIn(store, r);
        if (me == null) return result("0", "please sign in");
        JsonObject topic = store.first("topics", "id", r.param("fid", ""));
        if (topic == null) return result("4", "choose a topic");
        int type = r.intParam("type", 0);
        String message = r.param("message", "").trim();
        JsonArray uploads = new JsonArray();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            if (!f.getKey().matches("image\\d+")) continue;
            if (!isPicture(f.getValue())) return result("6", "not a picture");
            uploads.add(Base64.getEncoder().encodeToString(f.getValue()));
        }
        if (uploads.size() > MAX_PICTURES) return result("2", "at most " + MAX_PICTURES + " pictures");
        JsonObject video = null;
        if (type == 4) {
            JsonObject v = store.first("videos", "vid", r.param("vid", ""));
            if (v == null || !str(v, "uid").equals(str(me, "uid"))) return result("3", "upload the video first");
            video = new JsonObject();
            video.addProperty("vid", str(v, "vid"));
            video.addProperty("mp4", r.param("mp4", ""));
            video.addProperty("first_image", "");
        }
        if (message.isEmpty() && uploads.size() == 0 && video == null) return result("3", "nothing to post");
        JsonObject t = new JsonObject();
        // a homework hand-in (type_id 4) names the video of the lesson's section it answers
        for (String f : new String[]{"type_id", "teach_video_id"}) if (r.param(f) != null) t.addProperty(f, r.param(f));
        t.addProperty("uid", str(me, "uid"));
        t.addProperty("fid", str(topic, "id"));
        t.addProperty("title", "");
        t.addProperty("message", message);
        t.addProperty("date_time", String.valueOf(now()));
        t.addProperty("views", 0);
        if (uploads.size() > 0) t.add("uploads", uploads);
        if (video != null) t.add("video", video);
        store.insert("threads", t);
        return result("1", str(t, "id"));
    }

    private static boolean isPicture(byte[] b) {
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        return png || jpeg;
    }

    // ==================================================================== following

    /** POST by_uid: the asker follows (or stops following) that user; answered {"data": "ok"}. */
    private Object follow(Backend.Request r, boolean add) {
        JsonObject me = AccountApi.signedIn(store, r);
        String target = r.param("by_uid", "");
        JsonObject o = new JsonObject();
        if (me == null || user(target) == null || target.equals(str(me, "uid"))) {
            o.addProperty("data", "fail");
            return o;
        }
        String uid = str(me, "uid");
        store.table("follows").removeIf(f -> str(f, "uid").equals(uid) && str(f, "by_uid").equals(target));
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("by_uid", target);
            f.addProperty("dateline", String.valueOf(now()));
            store.insert("follows", f);
        }
        o.addProperty("data", "ok");
        return o;
    }

    /** The users a user follows (key uid, listing by_uid) or the fans (key by_uid, listing uid), newest first. */
    private Object people(Backend.Request r, String key, String listed) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonArray result = new JsonArray();
        for (JsonObject f : page(newestFirst(store.where("follows", key, r.param("uid", ""))), r)) {
            JsonObject u = user(str(f, listed));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("username", name(u));
            o.addProperty("user_avatar", avatar(u));
            o.addProperty("status", Integer.parseInt(followStatus(me, str(u, "uid"))));
            o.addProperty("vip", u.has("vip") ? u.get("vip").getAsInt() : 0);
            List<JsonObject> threads = threadsOf(str(u, "uid"));
            o.addProperty("thread_count", String.valueOf(threads.size()));
            int essence = 0, likes = 0;
            for (JsonObject t : threads) {
                if (bool(t, "essence")) essence++;
                likes += praises(t).size();
            }
            o.addProperty("thread_essence_count", String.valueOf(essence));
            o.addProperty("thread_like_count", String.valueOf(likes));
            result.add(o);
        }
        return list(1, result);
    }

    /** "2" when the viewer follows the user, "1" for the viewer's own page, else "0". */
    private String followStatus(JsonObject viewer, String uid) {
        if (viewer == null) return "0";
        if (str(viewer, "uid").equals(uid)) return "1";
        for (JsonObject f : store.where("follows", "uid", str(viewer, "uid")))
            if (str(f, "by_uid").equals(uid)) return "2";
        return "0";
    }

    /**
     * What a user's space shows beyond AccountApi's profile, computed from the community's tables: status (whether
     * the asker follows the user), and the counts of posts, follows and fans.
     */
    static void spaceProfile(Store store, JsonObject viewer, JsonObject user, JsonObject profile) {
        CommunityApi api = new CommunityApi();
        api.store = store;
        String uid = str(user, "uid");
        profile.addProperty("status", api.followStatus(viewer, uid));
        profile.addProperty("thread_count", String.valueOf(api.threadsOf(uid).size()));
        profile.addProperty("follow_count", String.valueOf(store.where("follows", "uid", uid).size()));
        profile.addProperty("fans_count", String.valueOf(store.where("follows", "by_uid", uid).size()));
    }

    // ==================================================================== private messages

    private interface MessageTest {
        boolean ok(JsonObject message);
    }

    /** The messages between the asker and touch_uid that pass the test, oldest first. */
    private List<JsonObject> conversation(Backend.Request r, MessageTest test) {
        JsonObject me = AccountApi.signedIn(store, r);
        String other = r.param("touch_uid", "");
        List<JsonObject> out = new ArrayList<>();
        if (me == null) return out;
        for (JsonObject m : store.table("private_messages"))
            if (other.equals(other(m, str(me, "uid"))) && test.ok(m)) out.add(m);
        out.sort(Comparator.comparingInt(CommunityApi::id));
        return out;
    }

    /** The other side of a message of the user, or null when the user is neither side. */
    private static String other(JsonObject m, String uid) {
        if (str(m, "uid").equals(uid)) return str(m, "by_uid");
        if (str(m, "by_uid").equals(uid)) return str(m, "uid");
        return null;
    }

    /** A message as ChatResultEntity reads it. */
    private JsonObject chat(JsonObject m) {
        JsonObject from = user(str(m, "uid"));
        JsonObject to = user(str(m, "by_uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.addProperty("uid", str(m, "uid"));
        o.addProperty("by_uid", str(m, "by_uid"));
        o.addProperty("message", str(m, "message"));
        o.addProperty("dateline", str(m, "dateline"));
        o.addProperty("uid_user_avatar", avatar(from));
        o.addProperty("uid_user_webname", name(from));
        o.addProperty("uid_vip", from != null && from.has("vip") ? from.get("vip").getAsInt() : 0);
        o.addProperty("touch_uid_user_avatar", avatar(to));
        o.addProperty("touch_uid_webname", name(to));
        return o;
    }

    // ==================================================================== the message centre

    /**
     * Replies to the user's posts and to the user's replies, and likes of the user's posts, by others, as comment
     * messages, newest first.
     */
    private List<JsonObject> commentsFor(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        if (me == null) return out;
        String uid = str(me, "uid");
        for (JsonObject reply : newestFirst(store.table("thread_replies"))) {
            JsonObject t = thread(str(reply, "tid"));
            if (t == null || str(reply, "uid").equals(uid)) continue;
            if (str(t, "uid").equals(uid) || str(reply, "reply_uid").equals(uid)) out.add(commentMessage(reply, "0"));
        }
        for (JsonObject t : threadsOf(uid))
            for (JsonObject praise : praises(t)) if (!str(praise, "uid").equals(uid)) out.add(commentMessage(praise, "1"));
        out.sort(Comparator.comparingLong((JsonObject o) -> -Long.parseLong(str(o, "dateline"))));
        return out;
    }

    /** A comment message (MessagePLResult): who wrote what (a reply) or liked (a like) on which post. */
    private JsonObject commentMessage(JsonObject reply, String type) {
        JsonObject u = user(str(reply, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(reply, "id"));
        o.addProperty("tid", str(reply, "tid"));
        // type "1" is a like, shown without a text; replies are "0"
        o.addProperty("type", type);
        o.addProperty("username", name(u));
        o.addProperty("user_avatar", avatar(u));
        o.addProperty("message", str(reply, "message"));
        o.addProperty("dateline", str(reply, "dateline"));
        o.addProperty("vip", u != null && u.has("vip") ? u.get("vip").getAsInt() : 0);
        o.addProperty("comment_type", "thread");
        return o;
    }

    private List<JsonObject> systemMessagesFor(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        if (me == null) return out;
        for (JsonObject m : store.table("system_messages"))
            if (str(m, "uid").isEmpty() || str(m, "uid").equals(str(me, "uid"))) out.add(m);
        return newestFirst(out);
    }

    // ==================================================================== nearby

    private Object nearbyUser(Backend.Request r) {
        JsonObject me = AccountApi.signedIn(store, r);
        JsonObject u = user(r.param("uid", ""));
        JsonObject c = store.first("coordinates", "uid", r.param("uid", ""));
        JsonObject o = new JsonObject();
        if (u == null || c == null) {
            o.addProperty("code", "0");
            return o;
        }
        double lat = c.get("latitude").getAsDouble(), lng = c.get("longitude").getAsDouble();
        JsonObject res = new JsonObject();
        res.addProperty("userImage", avatar(u));
        res.addProperty("userBigImage", avatar(u));
        res.addProperty("userName", name(u));
        res.addProperty("userBigVImageURL", "");
        double km = distance(dbl(r, "latitude", lat), dbl(r, "longitude", lng), lat, lng);
        res.addProperty("userDistance", String.format(java.util.Locale.ROOT, "%.1f km", km));
        long minutes = Math.max(0, (now() - Long.parseLong(str(c, "dateline"))) / 60);
        res.addProperty("userloginTime", minutes < 60 ? minutes + " min ago" : minutes / 60 + " h ago");
        res.addProperty("userInfo", str(u, "bio"));
        res.addProperty("userid", str(u, "uid"));
        res.addProperty("user_latitude", String.valueOf(lat));
        res.addProperty("user_longitude", String.valueOf(lng));
        JsonObject attachment = new JsonObject();
        attachment.addProperty("img1", "false");
        attachment.addProperty("img2", "false");
        attachment.addProperty("img3", "false");
        res.add("user_attachment", attachment);
        res.addProperty("followStatus", "2".equals(followStatus(me, str(u, "uid"))) ? "1" : "0");
        JsonArray images = new JsonArray();
        for (JsonObject t : newestFirst(threadsOf(str(u, "uid"))))
            for (String[] p : pictures(t)) if (images.size() < 4) images.add(p[1]);
        res.add("userTieZiImageArray", images);
        o.addProperty("code", "1");
        o.add("result", res);
        return o;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ==================================================================== daily sign-in

    /**
     * signedDays: the days signed in a row up to today (or yesterday); signedCoins: the coins signing has given;
     * coinNumber: what signing today gives (1, or 3 on a row; VIP members 2 more); isSigned "1" once signed today.
     */
    private JsonObject signInfo(JsonObject me) {
        long today = LocalDate.now().toEpochDay();
        List<Long> days = new ArrayList<>();
        int coins = 0;
        for (JsonObject s : store.where("sign_days", "uid", str(me, "uid"))) {
            days.add(LocalDate.parse(str(s, "day")).toEpochDay());
            coins += s.get("coins").getAsInt();
        }
        boolean signed = days.contains(today);
        int row = 0;
        for (long d = signed ? today : today - 1; days.contains(d); d--) row++;
        int next = (row > 0 && !signed ? 3 : 1) + (me.has("vip") && me.get("vip").getAsInt() > 0 ? 2 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("signedImageURL", file("sign.png"));
        o.addProperty("signedDays", String.valueOf(row));
        o.addProperty("signedCoins", String.valueOf(coins));
        o.addProperty("isSigned", signed ? "1" : "0");
        o.addProperty("coinNumber", String.valueOf(next));
        JsonObject jump = new JsonObject();
        jump.addProperty("event_id", "open_weburl");
        jump.addProperty("parm1", backend.url() + "/codeindex.php?d=tan8&c=myself&m=piano_coin");
        jump.addProperty("parm2", "My coins");
        o.add("jumpEvent", jump);
        return o;
    }

    /** Signs the asker in for today, once: the coins go to the user's piano_coin; a second time is code -2. */
    private Object addSign(Backend.Request r) {
        JsonObject me = AccountApi.signedIn(store, r);
        if (me == null) return result("0", "please sign in");
        JsonObject info = signInfo(me);
        if ("1".equals(str(info, "isSigned"))) return result("-2", "signed in already today");
        int coins = Integer.parseInt(str(info, "coinNumber"));
        JsonObject s = new JsonObject();
        s.addProperty("uid", str(me, "uid"));
        s.addProperty("day", LocalDate.now().toString());
        s.addProperty("coins", coins);
        store.insert("sign_days", s);
        int had = str(me, "piano_coin").isEmpty() ? 0 : Integer.parseInt(str(me, "piano_coin"));
        me.addProperty("piano_coin", String.valueOf(had + coins));
        return result("1", String.valueOf(coins));
    }

    // ==================================================================== rows and answers

    private JsonObject rankRow(JsonObject u) {
        List<JsonObject> threads = threadsOf(str(u, "uid"));
        int essence = 0;
        for (JsonObject t : threads) if (bool(t, "essence")) essence++;
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(u, "uid"));
        row.addProperty("username", name(u));
        row.addProperty("user_avatar", avatar(u));
        row.addProperty("num", String.valueOf(threads.size()));
        row.addProperty("digest_num", String.valueOf(essence));
        row.addProperty("sum_hot", String.valueOf(hot(u)));
        row.addProperty("vip", u.has("vip") ? u.get("vip").getAsInt() : 0);
        row.addProperty("authentication", 0);
        return row;
    }

    /** The likes a user's posts got. */
    private int hot(JsonObject u) {
        int hot = 0;
        for (JsonObject t : threadsOf(str(u, "uid"))) hot += praises(t).size();
        return hot;
    }

    private JsonObject thread(String id) {
        return id == null ? null : store.first("threads", "id", id);
    }

    private List<JsonObject> threadsOf(String uid) {
        return store.where("threads", "uid", uid);
    }

    private List<JsonObject> replies(JsonObject t) {
        List<JsonObject> out = store.where("thread_replies", "tid", str(t, "id"));
        out.sort(Comparator.comparingInt(CommunityApi::id));
        return out;
    }

    private List<JsonObject> praises(JsonObject t) {
        return store.where("thread_praises", "tid", str(t, "id"));
    }

    private boolean collected(JsonObject t, String uid) {
        for (JsonObject c : store.where("thread_collects", "tid", str(t, "id"))) if (str(c, "uid").equals(uid)) return true;
        return false;
    }

    private static boolean mine(JsonObject t, JsonObject me) {
        return me != null && str(t, "uid").equals(str(me, "uid"));
    }

    private String topicName(JsonObject t) {
        JsonObject topic = store.first("topics", "id", str(t, "fid"));
        return topic == null ? "" : str(topic, "name");
    }

    private static String title(JsonObject t) {
        String title = str(t, "title");
        if (!title.isEmpty()) return title;
        String message = str(t, "message");
        return message.length() > 20 ? message.substring(0, 20) + "..." : message;
    }

    private JsonObject user(String uid) {
        return uid == null || uid.isEmpty() ? null : store.first("users", "uid", uid);
    }

    private static String name(JsonObject u) {
        if (u == null) return "";
        return str(u, "webname").isEmpty() ? str(u, "username") : str(u, "webname");
    }

    /** The user's avatar as a URL: a path of this server's files, or the community's default avatar. */
    private String avatar(JsonObject u) {
        String a = u == null ? "" : str(u, "avatar");
        if (a.isEmpty()) return file("avatar.png");
        return a.startsWith("/") ? backend.url() + a : a;
    }

    private String file(String name) {
        return name.isEmpty() ? "" : backend.url() + "/files/community/" + name;
    }

    private String api(String c, String m) {
        return backend.url() + "/codeindex.php?d=tan8&c=" + c + "&m=" + m;
    }

    /** The rows by id, highest (newest) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JsonObject o) -> -id(o)));
        return out;
    }

    private static <T> List<T> page(List<T> rows, Backend.Request r) {
        int start = Math.max(0, r.intParam("start", 0));
        int end = Math.min(rows.size(), start + Math.max(0, r.intParam("limit", 20)));
        return start >= end ? new ArrayList<>() : rows.subList(start, end);
    }

    private static int id(JsonObject row) {
        return row.has("id") ? row.get("id").getAsInt() : 0;
    }

    private static boolean bool(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }

    private static double dbl(Backend.Request r, String name, double otherwise) {
        try {
            return Double.parseDouble(r.param(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject row, String field) {
        return AccountApi.str(row, field);
    }

    /** {code, result} as the lists read it (the data object of list answers). */
    private static JsonObject listData(int code, JsonArray result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.add("result", result);
        return data;
    }

    private static JsonObject list(int code, JsonArray result) {
        return wrap(listData(code, result));
    }

    /** {data: {code, result}} with a string code, as BackEntity and VolleyUtil's JSON requests read it. */
    private static JsonObject result(String code, Object result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        if (result instanceof JsonElement) data.add("result", (JsonElement) result);
        else data.addProperty("result", String.valueOf(result));
        return wrap(data);
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
