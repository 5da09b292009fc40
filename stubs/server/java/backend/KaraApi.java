package backend;

import com.google.gson.JsonObject;

/**
 * The backend stand-in's karaoke-piano requests (see Backend): the page about the smart pianos the
 * karaoke mode plays with (PianoConnectDialog's link), made from the "kala_pianos" table
 * (stubs/server/data/kara.json).
 */
public final class KaraApi implements Backend.Module {
    @Override
    public void register(Backend backend) {
        // The smart pianos' page: each piano of the store with its keys, lights and price; one piano
        // alone when "id" names it.
        backend.on("kala", "kalainfo", r -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Smart pianos</h1>");
            for (JsonObject piano : backend.store.table("kala_pianos")) {
                if (r.param("id") != null && !r.param("id").equals(piano.get("id").getAsString())) continue;
                page.append("<div class=\"piano\"><h2>").append(piano.get("name").getAsString()).append("</h2><p>")
                        .append(piano.get("keys").getAsInt()).append(" keys, ")
                        .append(piano.get("lights").getAsBoolean() ? "key lights" : "no key lights")
                        .append("</p><p>").append(piano.get("price").getAsString()).append("</p></div>");
            }
            return page.append("</body></html>").toString();
        });
    }
}
