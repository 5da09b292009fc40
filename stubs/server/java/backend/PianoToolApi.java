package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's requests of the piano tools and the chord game: the chord game's scores
 * (table chord_game_scores: uid, pid = level id, pname, score, addtime) and each level's ranking,
 * computed from them.
 */
public final class PianoToolApi implements Backend.Module {
    static final String SCORES = "chord_game_scores";
    static final int TOP = 50;

    @Override
    public void register(Backend backend) {
        Store store = backend.store;

        // A played level's score: uid, pid, pname, score, addtime (as GameMainActivity.uploadScore sends them).
        backend.on("app_tool_manage", "chord_games_addtop", r -> {
            String uid = r.param("uid", "");
            int score = r.intParam("score", -1);
            if (uid.isEmpty() || r.param("pid", "").isEmpty() || score < 0) return Backend.answer(0, "missing uid, pid or score", null);
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("pid", r.param("pid"));
            row.addProperty("pname", r.param("pname", ""));
            row.addProperty("score", score);
            row.addProperty("addtime", r.param("addtime", ""));
            store.insert(SCORES, row);
            return Backend.answer(1, "ok", null);
        });

        // A level's ranking: each player's best score on the level, best first (a plain array of
        // com.evtania.entity.Ranking, as RankingListDialog and ScoreDialog parse it).
        backend.on("app_tool_manage", "chord_games_toplist", r -> {
            Map<String, JsonObject> best = new LinkedHashMap<>();
            for (JsonObject row : store.where(SCORES, "pid", r.param("pid", ""))) {
                String uid = row.get("uid").getAsString();
                JsonObject old = best.get(uid);
                if (old == null || row.get("score").getAsInt() > old.get("score").getAsInt()) best.put(uid, row);
            }
            List<JsonObject> rows = new ArrayList<>(best.values());
            rows.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject row : rows.subList(0, Math.min(TOP, rows.size()))) {
                JsonObject user = store.first("users", "uid", row.get("uid").getAsString());
                JsonObject ranking = new JsonObject();
                ranking.addProperty("id", row.get("id").getAsString());
                ranking.addProperty("uid", row.get("uid").getAsString());
                ranking.addProperty("webname", user != null && user.has("webname") ? user.get("webname").getAsString() : "");
                ranking.addProperty("avatar", user != null && user.has("avatar") ? user.get("avatar").getAsString() : "");
                ranking.addProperty("pid", row.get("pid").getAsString());
                ranking.addProperty("pname", row.get("pname").getAsString());
                ranking.addProperty("score", row.get("score").getAsString());
                ranking.addProperty("addtime", row.get("addtime").getAsString());
                out.add(ranking);
            }
            return out;
        });
    }
}
