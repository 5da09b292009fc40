package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The guitar scores (table guitar_scores): a score's info, and the files the guitar player downloads.
 * A score row names its files under stubs/server/files/guitar (gpad, mid, images), which
 * stubs/server/files/guitar/make_scores.py packs the way the app reads them.
 */
public final class GuitarApi implements Backend.Module {
    /** The server's copy of the download-token key; the app's native stand-in gives the same empty key. */
    static final String TOKEN_KEY = "";

    @Override
    public void register(Backend backend) {
        // MusicGuiDownAndPlay.fetchMusicContent: {data: {code, result: MusicInfoEntity}}; each look counts a view.
        backend.on("manage", "get_music_content", r -> {
            JsonObject row = backend.store.first("guitar_scores", "id", r.param("id"));
            if (row == null) return Backend.answer(404, "no such score", null);
            row.addProperty("views", String.valueOf(row.get("views").getAsInt() + 1));
            JsonObject result = new JsonObject();
            for (String k : new String[]{"id", "title", "singer", "yuepu_type", "lastupdate", "info", "views", "collects"})
                result.add(k, row.get(k));
            result.addProperty("iscollect", "0");
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.add("result", result);
            return Backend.answer(0, "ok", data);
        });
        // MusicGuiDownAndPlay.fetchPlayData: the token is md5(r2 + yuepuid + key + r1); answers the file URLs.
        backend.on("guitar_img_make", "get_auto_jitapu", r -> {
            String id = r.param("yuepuid");
            String expected = md5(r.param("r2", "") + id + TOKEN_KEY + r.param("r1", ""));
            if (!expected.equals(r.param("token"))) return Backend.answer(403, "bad token", null);
            JsonObject row = backend.store.first("guitar_scores", "id", id);
            if (row == null) return Backend.answer(404, "no such score", null);
            String base = backend.url() + "/files/guitar/";
            JsonObject data = new JsonObject();
            data.addProperty("yuepuid", id);
            data.addProperty("gpad_url", base + row.get("gpad").getAsString() + "?v=" + row.get("lastupdate").getAsString());
            data.addProperty("mid_url", base + row.get("mid").getAsString());
            JsonArray images = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("images")) images.add(base + e.getAsString());
            data.add("track_images", images);
            row.addProperty("downloads", row.has("downloads") ? row.get("downloads").getAsInt() + 1 : 1);
            return Backend.answer(0, "ok", data);
        });
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
