package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's store: named tables of JSON rows, held in memory. {@link #reset()} seeds it from
 * every stubs/server/data/*.json file (an object of tables: `{"users": [{...}, ...], ...}`); rows then come
 * and go as requests register, post, follow, buy... Each new row gets the next free "id" of its table.
 */
public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    Store() {
        reset();
    }

    static File dataDir() {
        return new File(System.getProperty("tan.server.data", "stubs/server/data"));
    }

    File filesDir() {
        return new File(dataDir().getParentFile(), "files");
    }

    /** Drops everything and seeds the store again from the data files. */
    public synchronized void reset() {
        tables.clear();
        File[] files = dataDir().listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            try {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> t : o.entrySet())
                    for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(row.getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(f.toString(), e);
            }
        }
    }

    /** The rows of a table (created empty on first use). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose field equals the value (compared as strings). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table))
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) out.add(row);
        return out;
    }

    /** The first row whose field equals the value, or null. */
    public synchronized JsonObject first(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the table's next id unless it has one; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonObject r : table(table))
                if (r.has("id")) max = Math.max(max, r.get("id").getAsInt());
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals the value; returns how many went. */
    public synchronized int delete(String table, String field, Object value) {
        List<JsonObject> gone = where(table, field, value);
        table(table).removeAll(gone);
        return gone.size();
    }
}
