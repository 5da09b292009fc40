package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The backend stand-in's requests of the start: the launch's version report and update check, the
 * user config (ConfigService), and what Home's tabs show first: the tab templates
 * (get_dynamic_template), each tab's module container (get_mod_container) and the modules' data:
 * banners (get_banner), category grids (get_view_category) and a category's items
 * (get_view_category_rel).
 * <p>
 * Tables: app_releases (version, url (a file of this server as "/files/..."), app, titletxt, info, leftbtntxt, rightbtntxt; the last is the
 * newest), userconfig (group, key, value), dynamic_tabs (type, type_id, title), dynamic_modules
 * (type_id, mod_id, source banner|category|category_rel with source_id, or data_path for a module of
 * another area; optional title, or mod_config instead of the kind's look in module_configs), banners (position, title, image, category_id it opens),
 * view_categories (type, id, name, image), category_items (category_id, id, title, subtitle, image,
 * isvip, event_id), reported_versions (what launches reported).
 */
public final class StartApi implements Backend.Module {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        Store store = backend.store;
        backend.on("version", "setVersion", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("version", r.param("versions", ""));
            row.addProperty("platform", r.param("platform", ""));
            store.insert("reported_versions", row);
            return Backend.answer(1, "ok", null);
        });
        backend.on("tan8_config", "version_update_check", r -> {
            // The newest release is the last row; an app on another version is offered it.
            List<JsonObject> releases = store.table("app_releases");
            JsonObject latest = releases.isEmpty() ? null : releases.get(releases.size() - 1);
            JsonObject data = new JsonObject();
            boolean update = latest != null && !latest.get("version").getAsString().equals(r.param("version", ""));
            data.addProperty("show_update", update ? "1" : "0");
            if (update)
                for (String field : new String[]{"url", "app", "titletxt", "info", "leftbtntxt", "rightbtntxt"}) {
                    // a file of this server ("/files/...") is answered as its URL
                    String value = str(latest, field);
                    data.addProperty(field, field.equals("url") && value.startsWith("/") ? backend.url() + value : value);
                }
            return Backend.answer(1, "ok", data);
        });
        backend.on("manage", "userconfig", r -> {
            JsonObject config = new JsonObject();
            for (JsonObject row : store.table("userconfig")) {
                String group = row.get("group").getAsString();
                if (!config.has(group)) config.add(group, new JsonObject());
                config.getAsJsonObject(group).add(row.get("key").getAsString(), row.get("value"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("code", "1");
            data.add("result", config);
            return Backend.answer(1, "ok", data);
        });
        backend.on("manage", "get_dynamic_template", r -> {
            JsonArray tabs = new JsonArray();
            for (JsonObject row : store.where("dynamic_tabs", "type", r.param("type"))) {
                JsonObject tab = new JsonObject();
                tab.add("type_id", row.get("type_id"));
                tab.add("title", row.get("title"));
                tab.addProperty("is_del", "1");
                tab.addProperty("mod_container_url", api("get_mod_container&type_id=" + row.get("type_id").getAsString()));
                tab.addProperty("type_IsNothingEnble", "0");
                tab.addProperty("type_IsNothingURL", "");
                tabs.add(tab);
            }
            JsonObject o = new JsonObject();
            o.add("type_data", tabs);
            o.addProperty("currentTopBarPosition", "0");
            return o;
        });
        backend.on("manage", "get_mod_container", r -> {
            String typeId = r.param("type_id", "");
            JsonArray modules = new JsonArray();
            if (typeId.startsWith("category_")) {
                // A category's own page: the list of its items, titled with its name.
                String id = typeId.substring(9);
                JsonObject category = store.first("view_categories", "id", id);
                modules.add(module("Muban_LieBiao", api("get_view_category_rel&category_id=" + id),
                        config(store, "Muban_LieBiao", category != null ? category.get("name").getAsString() : null)));
            } else {
                for (JsonObject row : store.where("dynamic_modules", "type_id", typeId)) {
                    String url = row.has("data_path") ? backend.url() + row.get("data_path").getAsString()
                            : api(SOURCES.get(row.get("source").getAsString()) + row.get("source_id").getAsString());
                    String modId = row.get("mod_id").getAsString();
                    modules.add(module(modId, url, row.has("mod_config") ? row.get("mod_config")
                            : config(store, modId, row.has("title") ? row.get("title").getAsString() : null)));
                }
            }
            JsonObject container = new JsonObject();
            container.addProperty("mod_status", "1");
            // The app keeps the modules under this version and reuses them while it stays the same.
            container.addProperty("version", Integer.toHexString(modules.toString().hashCode()));
            container.add("data", modules);
            JsonObject o = new JsonObject();
            o.add("mod_container_data", container);
            return o;
        });
        backend.on("manage", "get_banner", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject row : store.where("banners", "position", r.param("position"))) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("id"));
                item.add("title", row.get("title"));
                item.addProperty("image_url", file(row));
                item.add("jumpEvent", jump("open_erjiJumpView", api("get_mod_container&type_id=category_" + str(row, "category_id")), str(row, "title")));
                result.add(item);
            }
            return items(result);
        });
        backend.on("manage", "get_view_category", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject row : store.where("view_categories", "type", r.param("type"))) {
                JsonObject item = new JsonObject();
                String id = row.get("id").getAsString();
                item.addProperty("id", id);
                item.add("title", row.get("name"));
                item.add("label_1_text", row.get("name"));
                item.addProperty("image_1_url", file(row));
                item.add("jumpEvent", jump("open_erjiJumpView", api("get_mod_container&type_id=category_" + id), row.get("name").getAsString()));
                result.add(item);
            }
            return items(result);
        });
        backend.on("manage", "get_view_category_rel", r -> {
            List<JsonObject> rows = store.where("category_items", "category_id", r.param("category_id"));
            int start = Math.max(0, r.intParam("start", 0));
            int end = Math.min(rows.size(), start + Math.max(0, r.intParam("limit", 30)));
            JsonArray result = new JsonArray();
            for (JsonObject row : rows.subList(Math.min(start, end), end)) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("id"));
                item.add("title", row.get("title"));
                item.add("label_1_text", row.get("title"));
                item.addProperty("label_2_text", str(row, "subtitle"));
                item.addProperty("image_1_url", file(row));
                item.addProperty("isvip", str(row, "isvip"));
                // A lesson item opens the lesson of its id (LessonApi's lessons).
                JsonObject lesson = "open_newKeTang_2".equals(str(row, "event_id")) ? LessonApi.jump(backend, str(row, "id")) : null;
                item.add("jumpEvent", lesson != null ? lesson : jump(row.get("event_id").getAsString(), row.get("id").getAsString(), row.get("title").getAsString()));
                result.add(item);
            }
            return items(result);
        });
    }

    /** The request a module source reads its data with, up to its id. */
    private static final java.util.Map<String, String> SOURCES = new java.util.HashMap<>();

    static {
        SOURCES.put("banner", "get_banner&position=");
        SOURCES.put("category", "get_view_category&type=");
        SOURCES.put("category_rel", "get_view_category_rel&category_id=");
    }

    private String api(String request) {
        return backend.url() + "/codeindex.php?d=admin&c=manage&m=" + request;
    }

    private String file(JsonObject row) {
        return row.has("image") ? backend.url() + "/files/start/" + row.get("image").getAsString() : "";
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }

    /** The look of a kind of module (table module_configs), with the module's title when it has one. */
    private static JsonObject config(Store store, String modId, String title) {
        JsonObject row = store.first("module_configs", "mod_id", modId);
        JsonObject config = row != null ? row.getAsJsonObject("mod_config").deepCopy() : new JsonObject();
        if (!config.has("phone")) config.add("phone", new JsonObject());
        if (title != null) {
            JsonObject phone = config.getAsJsonObject("phone");
            if (!phone.has("titleView")) phone.add("titleView", new JsonObject());
            phone.getAsJsonObject("titleView").addProperty("title", title);
        }
        return config;
    }

    private static JsonObject module(String modId, String dataUrl, JsonElement config) {
        JsonObject m = new JsonObject();
        m.addProperty("mod_id", modId);
        m.addProperty("mod_data_url", dataUrl);
        m.add("mod_config", config);
        return m;
    }

    private static JsonObject jump(String eventId, String parm1, String parm2) {
        JsonObject j = new JsonObject();
        j.addProperty("event_id", eventId);
        j.addProperty("parm1", parm1);
        j.addProperty("parm2", parm2);
        return j;
    }

    /** The {code, data: {code, result}} answer of the item lists (ItemClickEntity). */
    private static JsonObject items(JsonArray result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.add("result", result);
        return Backend.answer(1, "ok", data);
    }
}
