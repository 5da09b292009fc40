package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The backend stand-in's requests of the server-driven pages beyond the first ones StartApi answers:
 * albums and sheets as module items (get_album_list, get_yuepu_list, get_album_yuepu), the
 * second-level pages' title data (get_album_page with its piano and guitar addresses, get_album_info,
 * get_yuepu_info), the detail pages' module containers and headers (get_album_container,
 * get_album_header, get_yuepu_container, get_yuepu_header), the discussion list (get_yuepu_comments),
 * posting and deleting a comment (c=publish&m=common_comment, c=yuepu&m=del_comment), collecting
 * (c=collect&m=follow/delfollow/followPiano/delfollowPiano), and the web-link lookups
 * (get_banner_url, get_yuepuinfo_url) and topic banners (getBanner, from StartApi's banners), and praising
 * a comment (c=publish&m=praise_comment).
 * <p>
 * Tables: albums (id, yuepu_type "0" piano / "1" guitar, title, author, image, info, yuepu_ids: the
 * sheets it holds, comma-separated), yuepu (id, yuepu_type, title, singer, image, info, views,
 * lastupdate in seconds, isvip, uploader, label_7_Dic: optional, the uploader's heart images as imgN
 * "true" with imgN_url), yuepu_comments (tid: the sheet or album commented on, mid, uid, username,
 * user_avatar, message, dateline, reply_uid, reply_username, reply_comment_id),
 * yuepu_collects (uid, yid, album 1 for an album / 0 for a sheet, instrument "piano" or "other" as the
 * request named it), yuepu_comment_praises (uid, comment_id). Module looks come from StartApi's module_configs.
 * <p>
 * Who asks: the session named by the PHPSESSID cookie (table sessions: token, uid); its user is the users
 * row with that uid. No session: not signed in, and posting or collecting is refused.
 */
public final class ContentApi implements Backend.Module {
    private Backend backend;
    private Store store;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        this.store = backend.store;

        backend.on("manage", "get_album_list", r -> {
            // The albums of an instrument; "All albums" below the grid opens them with the piano/guitar switch.
            JsonArray result = new JsonArray();
            for (JsonObject album : page(store.where("albums", "yuepu_type", r.param("yuepu_type", "0")), r))
                result.add(item(album.get("id").getAsString(), str(album, "title"), str(album, "author"), album,
                        jump("open_erjiJumpViewSpecialinfo", api("get_album_info&album_id=" + album.get("id").getAsString()), str(album, "title"))));
            JsonObject more = new JsonObject();
            more.addProperty("title", "All albums");
            more.add("jumpEvent", jump("open_erjiJumpViewWithPianoGuitar", api("get_album_page"), "Albums"));
            return items(result, more);
        });
        backend.on("manage", "get_yuepu_list", r -> {
            List<JsonObject> sheets = store.where("yuepu", "yuepu_type", r.param("yuepu_type", "0"));
            return items(sheetItems(page(sheets, r)), null);
        });
        backend.on("manage", "get_album_yuepu", r -> {
            JsonObject album = store.first("albums", "id", r.param("album_id"));
            return items(sheetItems(album == null ? new ArrayList<>() : albumSheets(album)), new JsonObject());
        });
        backend.on("manage", "get_album_page", r -> {
            JsonObject title = new JsonObject();
            title.addProperty("title", "Albums");
            title.addProperty("piano", api("get_mod_container&type_id=albums_piano"));
            title.addProperty("guitar", api("get_mod_container&type_id=albums_guitar"));
            title.addProperty("url", api("get_mod_container&type_id=albums_piano"));
            return result(title);
        });
        backend.on("manage", "get_album_info", r -> {
            JsonObject album = store.first("albums", "id", r.param("album_id"));
            if (album == null) return Backend.answer(0, "no such album", null);
            String id = album.get("id").getAsString();
            JsonObject title = title(r, album, id, str(album, "title"), api("get_album_container&album_id=" + id));
            title.addProperty("singer", str(album, "author"));
            return result(title);
        });
        backend.on("manage", "get_yuepu_info", r -> {
            JsonObject sheet = store.first("yuepu", "id", r.param("yuepu_id"));
            if (sheet == null) return Backend.answer(0, "no such sheet", null);
            String id = sheet.get("id").getAsString();
            JsonObject title = title(r, sheet, id, str(sheet, "title"), api("get_yuepu_container&yuepu_id=" + id));
            title.addProperty("singer", str(sheet, "singer"));
            title.addProperty("views", str(sheet, "views"));
            title.addProperty("lastUpdate", str(sheet, "lastupdate"));
            return result(title);
        });
        backend.on("manage", "get_album_container", r -> {
            String id = r.param("album_id", "");
            // The album's sheets: a grid without the bottom button of the albums' grid.
            JsonObject sheets = module("Muban_ZhuanJi", api("get_album_yuepu&album_id=" + id));
            JsonObject phone = sheets.getAsJsonObject("mod_config").getAsJsonObject("phone");
            if (phone != null) phone.remove("bottomLbl");
            return container(module("Muban_ZJDeatilHeader", api("get_album_header&album_id=" + id)), sheets,
                    module("Muban_Comment", api("get_yuepu_comments&tid=" + id)));
        });
        backend.on("manage", "get_yuepu_container", r -> {
            String id = r.param("yuepu_id", "");
            return container(module("Muban_NEWYPDeatilHeader", api("get_yuepu_header&yuepu_id=" + id)),
                    module("Muban_Comment", api("get_yuepu_comments&tid=" + id)));
        });
        backend.on("manage", "get_album_header", r -> {
            JsonObject album = store.first("albums", "id", r.param("album_id"));
            if (album == null) return Backend.answer(0, "no such album", null);
            JsonObject head = new JsonObject();
            head.add("id", album.get("id"));
            head.addProperty("label_1_text", str(album, "title"));
            head.addProperty("label_2_text", str(album, "author"));
            head.addProperty("label_3_text", albumSheets(album).size() + " sheets");
            head.addProperty("label_4_text", comments(album.get("id").getAsString()).size() + " comments");
            head.addProperty("label_6_text", str(album, "info"));
            head.addProperty("image_1_url", file(album));
            head.addProperty("yuepu_type", str(album, "yuepu_type"));
            head.addProperty("iscollect", collected(r, album.get("id").getAsString(), 1) ? "1" : "0");
            return result(head);
        });
        backend.on("manage", "get_yuepu_header", r -> {
            JsonObject sheet = store.first("yuepu", "id", r.param("yuepu_id"));
            if (sheet == null) return Backend.answer(0, "no such sheet", null);
            String id = sheet.get("id").getAsString();
            boolean piano = "0".equals(str(sheet, "yuepu_type"));
            JsonObject head = new JsonObject();
            head.addProperty("image_1_url", file(sheet));
            head.addProperty("label_1_text", str(sheet, "title"));
            head.addProperty("label_2_text", str(sheet, "singer"));
            head.addProperty("label_3_text", str(sheet, "views"));
            head.addProperty("label_4_text", "Play");
            head.addProperty("label_5_text", "Karaoke");
            head.addProperty("label_6_text", str(sheet, "info"));
            head.addProperty("label_7_text", str(sheet, "uploader"));
            head.addProperty("label_8_text", str(sheet, "lastupdate"));
            head.addProperty("label_10_text", "");
            head.addProperty("iskalajita", "1");
            head.addProperty("isvip", str(sheet, "isvip"));
            JsonObject author = new JsonObject();
            author.addProperty("webname", str(sheet, "uploader"));
            // The uploader's heart images, if the sheet has them: imgN "true" with imgN_url, a file of files/start.
            JsonObject hearts = sheet.getAsJsonObject("label_7_Dic");
            if (hearts != null)
                for (String k : hearts.keySet())
                    author.addProperty(k, k.endsWith("_url") ? backend.url() + "/files/start/" + str(hearts, k) : str(hearts, k));
            head.add("label_7_Dic", author);
            head.add("jumpEvent1", jump(piano ? "open_piano" : "open_guitar", id, str(sheet, "title")));
            head.add("jumpEvent2", jump(piano ? "open_kala_piano" : "open_kala_guitar", id, str(sheet, "title")));
            return result(head);
        });
        backend.on("manage", "get_yuepu_comments", r -> {
            // Newest first, paged by start and limit.
            List<JsonObject> all = comments(r.param("tid", ""));
            JsonArray result = new JsonArray();
            for (JsonObject c : page(all, r)) result.add(c.deepCopy());
            return result(result);
        });
        backend.on("publish", "common_comment", r -> {
            JsonObject user = AccountApi.signedIn(store, r);
            if (user == null) return sent(0, "Please log in first");
            String message = r.param("message", "").trim();
            if (message.isEmpty()) return sent(2, "Say something first");
            JsonObject c = new JsonObject();
            c.addProperty("tid", r.param("tid", ""));
            c.addProperty("mid", r.param("mid", r.param("tid", "")));
            c.addProperty("uid", str(user, "uid"));
            c.addProperty("username", str(user, "webname").isEmpty() ? str(user, "username") : str(user, "webname"));
            String avatar = str(user, "avatar");
            c.addProperty("user_avatar", avatar.startsWith("/") ? backend.url() + "/files" + avatar : avatar);
            c.addProperty("message", message);
            c.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            for (String f : new String[]{"reply_uid", "reply_username", "reply_comment_id"})
                if (r.param(f) != null) c.addProperty(f, r.param(f));
            store.insert("yuepu_comments", c);
            return sent(1, "ok");
        });
        backend.on("yuepu", "del_comment", r -> {
            JsonObject user = AccountApi.signedIn(store, r);
            JsonObject c = store.first("yuepu_comments", "id", r.param("id"));
            if (user == null || c == null || !str(c, "uid").equals(str(user, "uid"))) return sent(0, "not allowed");
            store.table("yuepu_comments").remove(c);
            return sent(1, "ok");
        });
        backend.on("publish", "praise_comment", r -> {
            // ispraise 1: praised already, so the praise goes; 0: the user praises the comment (fid).
            JsonObject user = AccountApi.signedIn(store, r);
            if (user == null || store.first("yuepu_comments", "id", r.param("fid")) == null) return sent(0, "not allowed");
            for (JsonObject row : new ArrayList<>(store.where("yuepu_comment_praises", "comment_id", r.param("fid"))))
                if (str(row, "uid").equals(str(user, "uid"))) store.table("yuepu_comment_praises").remove(row);
            if (r.intParam("ispraise", 0) == 0) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", str(user, "uid"));
                row.addProperty("comment_id", r.param("fid"));
                store.insert("yuepu_comment_praises", row);
            }
            return sent(1, "ok");
        });
        for (String m : new String[]{"follow", "followPiano"})
            backend.on("collect", m, r -> collect(r, m.equals("followPiano"), true));
        for (String m : new String[]{"delfollow", "delfollowPiano"})
            backend.on("collect", m, r -> collect(r, m.equals("delfollowPiano"), false));
        backend.on("manage", "get_banner_url", r -> {
            // A link tapped in a comment or post: this server's sheet and album pages open in the app,
            // any other link as a web page.
            String url = new String(Base64.getMimeDecoder().decode(r.param("url", "")), StandardCharsets.UTF_8).trim();
            JsonObject jump;
            String id = query(url, "yuepu_id");
            if (url.startsWith(backend.url()) && id != null && store.first("yuepu", "id", id) != null)
                jump = jump("open_NewErJiDetailTwoContainView", api("get_yuepu_info&yuepu_id=" + id), null);
            else if (url.startsWith(backend.url()) && (id = query(url, "album_id")) != null && store.first("albums", "id", id) != null)
                jump = jump("open_erjiJumpViewSpecialinfo", api("get_album_info&album_id=" + id), null);
            else
                jump = jump("open_weburl", url, null);
            JsonObject data = new JsonObject();
            data.addProperty("code", "1");
            data.add("result", jump);
            return Backend.answer(1, "ok", data);
        });
        backend.on("manage", "get_yuepuinfo_url", r -> {
            // The link a post about a sheet carries.
            JsonObject sheet = store.first("yuepu", "id", r.param("yuepu_id"));
            JsonObject result = new JsonObject();
            if (sheet != null) result.addProperty("url", share("yuepu_id", sheet.get("id").getAsString()));
            JsonObject data = new JsonObject();
            data.addProperty("code", sheet != null ? 1 : 0);
            data.add("result", result);
            return Backend.answer(1, "ok", data);
        });
        backend.on("manage", "getBanner", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject row : store.where("banners", "position", r.param("position", "community"))) {
                JsonObject b = jump("open_erjiJumpView", api("get_mod_container&type_id=category_" + str(row, "category_id")), str(row, "title"));
                b.add("id", row.get("id"));
                b.add("title", row.get("title"));
                b.addProperty("image_url", backend.url() + "/files/start/" + str(row, "image"));
                result.add(b);
            }
            return result(result);
        });
    }

    // ------------------------------------------------------------------ answers

    /** Collects or drops a sheet (album=0) or an album (album=1) for the signed-in user. */
    private Object collect(Backend.Request r, boolean piano, boolean follow) {
        JsonObject user = AccountApi.signedIn(store, r);
        if (user == null) return sent(0, "Please log in first");
        String yid = r.param("yid", "");
        int album = r.intParam("album", 0);
        if (store.first(album == 1 ? "albums" : "yuepu", "id", yid) == null) return sent(0, "Nothing to collect");
        for (JsonObject row : new ArrayList<>(store.where("yuepu_collects", "yid", yid)))
            if (str(row, "uid").equals(str(user, "uid")) && row.get("album").getAsInt() == album)
                store.table("yuepu_collects").remove(row);
        if (follow) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", str(user, "uid"));
            row.addProperty("yid", yid);
            row.addProperty("album", album);
            row.addProperty("instrument", piano ? "piano" : "other");
            store.insert("yuepu_collects", row);
        }
        return sent(1, "ok");
    }

    private boolean collected(Backend.Request r, String yid, int album) {
        JsonObject user = AccountApi.signedIn(store, r);
        if (user == null) return false;
        for (JsonObject row : store.where("yuepu_collects", "yid", yid))
            if (str(row, "uid").equals(str(user, "uid")) && row.get("album").getAsInt() == album) return true;
        return false;
    }

    /** The title data of a detail page (SecoundDynamicTitleEntity). */
    private JsonObject title(Backend.Request r, JsonObject row, String id, String name, String containerUrl) {
        boolean album = row.has("yuepu_ids");
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("mid", id);
        t.addProperty("title", name);
        t.addProperty("info", str(row, "info"));
        t.addProperty("image_url", file(row));
        t.addProperty("shareUrl", share(album ? "album_id" : "yuepu_id", id));
        t.addProperty("url", containerUrl);
        t.addProperty("containViewURL1", containerUrl);
        t.addProperty("yuepu_type", str(row, "yuepu_type"));
        t.addProperty("new_yuepu_type", str(row, "yuepu_type"));
        t.addProperty("count_comments", String.valueOf(comments(id).size()));
        t.addProperty("iscollect", collected(r, id, album ? 1 : 0) ? 1 : 0);
        return t;
    }

    /** Item rows (ItemClickEntity) of sheets, each opening its detail page. */
    private JsonArray sheetItems(List<JsonObject> sheets) {
        JsonArray result = new JsonArray();
        for (JsonObject sheet : sheets) {
            String id = sheet.get("id").getAsString();
            JsonObject item = item(id, str(sheet, "title"), str(sheet, "singer"), sheet,
                    jump("open_NewErJiDetailTwoContainView", api("get_yuepu_info&yuepu_id=" + id), str(sheet, "title")));
            item.addProperty("isvip", str(sheet, "isvip"));
            result.add(item);
        }
        return result;
    }

    private JsonObject item(String id, String title, String subtitle, JsonObject row, JsonObject jumpEvent) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        item.addProperty("label_1_text", title);
        item.addProperty("label_2_text", subtitle);
        item.addProperty("image_1_url", file(row));
        item.add("jumpEvent", jumpEvent);
        return item;
    }

    private List<JsonObject> albumSheets(JsonObject album) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : str(album, "yuepu_ids").split(",")) {
            JsonObject sheet = store.first("yuepu", "id", id.trim());
            if (sheet != null) out.add(sheet);
        }
        return out;
    }

    /** The comments on a sheet or album, newest first. */
    private List<JsonObject> comments(String tid) {
        List<JsonObject> all = new ArrayList<>(store.where("yuepu_comments", "tid", tid));
        all.sort((a, b) -> {
            int byTime = Long.compare(Long.parseLong(str(b, "dateline")), Long.parseLong(str(a, "dateline")));
            return byTime != 0 ? byTime : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
        });
        return all;
    }

    /** The rows of one page (start, limit); all rows when the request names no limit. */
    private static List<JsonObject> page(List<JsonObject> rows, Backend.Request r) {
        int start = Math.min(rows.size(), Math.max(0, r.intParam("start", 0)));
        int end = Math.min(rows.size(), start + Math.max(0, r.intParam("limit", rows.size())));
        return rows.subList(start, end);
    }

    /** A module of a detail page, with its kind's look from module_configs. */
    private JsonObject module(String modId, String dataUrl) {
        JsonObject m = new JsonObject();
        m.addProperty("mod_id", modId);
        m.addProperty("mod_data_url", dataUrl);
        JsonObject row = store.first("module_configs", "mod_id", modId);
        m.add("mod_config", row != null ? row.get("mod_config").deepCopy() : new JsonObject());
        return m;
    }

    private static JsonObject container(JsonObject... modules) {
        JsonArray data = new JsonArray();
        for (JsonObject m : modules) data.add(m);
        JsonObject container = new JsonObject();
        container.addProperty("mod_status", "1");
        container.addProperty("version", Integer.toHexString(data.toString().hashCode()));
        container.add("data", data);
        JsonObject o = new JsonObject();
        o.add("mod_container_data", container);
        return o;
    }

    /** {code, data: {code: 1, result}}. */
    private static JsonObject result(JsonElement result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.add("result", result);
        return Backend.answer(1, "ok", data);
    }

    private static JsonObject items(JsonArray result, JsonObject centerButton) {
        JsonObject o = result(result);
        if (centerButton != null) o.getAsJsonObject("data").add("center_button", centerButton);
        return o;
    }

    /** The answer of posting, collecting and deleting (SendDiscuss): code 1 done, 2 a message to show. */
    private static JsonObject sent(int code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("result", message);
        return Backend.answer(code == 1 ? 1 : 0, message, data);
    }

    private static JsonObject jump(String eventId, String parm1, String parm2) {
        JsonObject j = new JsonObject();
        j.addProperty("event_id", eventId);
        j.addProperty("parm1", parm1);
        if (parm2 != null) j.addProperty("parm2", parm2);
        return j;
    }

    // ------------------------------------------------------------------ helpers

    private String api(String request) {
        return backend.url() + "/codeindex.php?d=admin&c=manage&m=" + request;
    }

    private String share(String key, String id) {
        return backend.url() + "/codeindex.php?d=web&c=share&m=yuepu&" + key + "=" + id;
    }

    private String file(JsonObject row) {
        return row.has("image") ? backend.url() + "/files/start/" + row.get("image").getAsString() : "";
    }

    private static String query(String url, String key) {
        int q = url.indexOf('?');
        if (q < 0) return null;
        for (String kv : url.substring(q + 1).split("&"))
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        return null;
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
