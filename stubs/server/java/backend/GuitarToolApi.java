package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's requests of the guitar tools (see Backend): the common chord list and the
 * teaching material. Tables (seeded from data/guitartools.json):
 * <ul>
 * <li>chord_groups: {id, gtype "guitar"|"ukulele", groupname, sort}</li>
 * <li>common_chords: {id, group_id, chord_name, chord_root, chord_type, chord_notes (frets from the
 * highest string, -1 muted), chord_shoulder, chord_pic1, chord_pic2 (files under files/tools/chords),
 * addtime}</li>
 * <li>teaching_materials: {id, type 0 piano|1 guitar, lesson_category_id, lesson_category, sort,
 * lesson_name, lesson_title, page (file under files/tools/lessons)}</li>
 * </ul>
 */
public final class GuitarToolApi implements Backend.Module {
    @Override
    public void register(final Backend backend) {
        // GuiToolCommonChord: {data: {code, addtime, guitar_grouplist, ukulele_grouplist}}; addtime is
        // the newest chord's, so the app reloads when the list changed.
        backend.on("app_tool_manage", "get_common_chord_list_new", r -> {
            JsonObject detail = new JsonObject();
            long addtime = 0;
            for (JsonObject c : backend.store.table("common_chords"))
                addtime = Math.max(addtime, c.get("addtime").getAsLong());
            detail.addProperty("code", 1);
            detail.addProperty("addtime", addtime);
            detail.add("guitar_grouplist", groups(backend, "guitar"));
            detail.add("ukulele_grouplist", groups(backend, "ukulele"));
            JsonObject out = new JsonObject();
            out.add("data", detail);
            return out;
        });
        // GuiToolTeachingMaterialActivity: a JSON array of categories, each with its lessons.
        backend.on("app_tool_manage", "teaching_material", r -> {
            String type = r.param("type", "1");
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            for (JsonObject l : sorted(backend.store.where("teaching_materials", "type", type), "sort")) {
                String cid = l.get("lesson_category_id").getAsString();
                JsonObject cat = categories.get(cid);
                if (cat == null) {
                    cat = new JsonObject();
                    cat.addProperty("lesson_category_id", cid);
                    cat.addProperty("lesson_category", l.get("lesson_category").getAsString());
                    cat.add("lessons", new JsonArray());
                    categories.put(cid, cat);
                }
                JsonObject lesson = new JsonObject();
                for (String k : new String[]{"id", "type", "sort", "lesson_category", "lesson_category_id",
                        "lesson_name", "lesson_title"})
                    lesson.add(k, l.get(k));
                lesson.addProperty("lesson_url", backend.url() + "/files/tools/lessons/" + l.get("page").getAsString());
                cat.getAsJsonArray("lessons").add(lesson);
            }
            JsonArray out = new JsonArray();
            for (JsonObject cat : categories.values()) out.add(cat);
            return out;
        });
    }

    private static JsonArray groups(Backend backend, String gtype) {
        JsonArray out = new JsonArray();
        for (JsonObject g : sorted(backend.store.where("chord_groups", "gtype", gtype), "sort")) {
            JsonObject group = new JsonObject();
            for (String k : new String[]{"id", "gtype", "groupname"}) group.add(k, g.get(k));
            group.addProperty("status", "1");
            JsonArray chords = new JsonArray();
            StringBuilder ids = new StringBuilder();
            for (JsonObject c : sorted(backend.store.where("common_chords", "group_id", g.get("id").getAsString()), "id")) {
                JsonObject chord = new JsonObject();
                for (String k : new String[]{"id", "chord_name", "chord_root", "chord_type", "chord_notes", "chord_shoulder"})
                    chord.addProperty(k, c.get(k).getAsString());
                chord.addProperty("chord_pic1", backend.url() + "/files/tools/chords/" + c.get("chord_pic1").getAsString());
                chord.addProperty("chord_pic2", backend.url() + "/files/tools/chords/" + c.get("chord_pic2").getAsString());
                chords.add(chord);
                ids.append(ids.length() == 0 ? "" : ",").append(c.get("id").getAsString());
            }
            group.addProperty("chords", ids.toString());
            group.add("chordlist", chords);
            out.add(group);
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt(o -> o.get(field).getAsInt()));
        return out;
    }
}
