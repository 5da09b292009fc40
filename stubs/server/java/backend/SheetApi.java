package backend;

import com.google.gson.JsonObject;

/**
 * The backend stand-in's piano sheet requests (see Backend). A sheet is a row of the "sheets" table
 * (stubs/server/data/sheet.json); its files (page images "<file>.<page>.px" and play data
 * "<file>.ypad") lie under stubs/server/files/sheet/. Each fetch of a sheet's info counts a view.
 */
public final class SheetApi implements Backend.Module {
    @Override
    public void register(Backend backend) {
        // The sheet's info (CommonConstant.URL_REQUEST_YUEPU_LIMIT): a YuepuInfoEntity.
        backend.on("manage", "get_yuepu_limit", r -> {
            JsonObject sheet = backend.store.first("sheets", "id", r.param("yuepu_id"));
            if (sheet == null) return Backend.answer(1, "no such sheet", null);
            sheet.addProperty("views", String.valueOf(sheet.get("views").getAsInt() + 1));
            String files = backend.url() + "/files/sheet/" + sheet.get("file").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            for (String f : new String[]{"songname", "username", "isfree", "pagecount", "pagewidth", "pageheight",
                    "keynote", "isdadiao", "isyanyin", "createtime", "lastupdate", "yp_key", "views"})
                data.addProperty(f, sheet.get(f).getAsString());
            data.addProperty("ypadver", "1");
            data.addProperty("ypad_url", files);
            data.addProperty("ypad_url2", files + ".ypad");
            data.addProperty("pic", files + ".0.px");
            data.addProperty("info_url", backend.url() + "/codeindex.php?c=yuepu&m=info&id=" + sheet.get("id").getAsString());
            return Backend.answer(0, "ok", data);
        });
        // The sheet's version (GetYpTask.isYpOutdated): a YpVerModel.
        backend.on("ios_index", "yuepudver", r -> {
            JsonObject sheet = backend.store.first("sheets", "id", r.param("yuepuid"));
            if (sheet == null) return Backend.answer(1, "no such sheet", null);
            JsonObject data = new JsonObject();
            data.addProperty("lastupdate", sheet.get("lastupdate").getAsString());
            data.addProperty("isfree", sheet.get("isfree").getAsString());
            data.addProperty("ypadver", "1");
            return Backend.answer(0, "ok", data);
        });
        // What the signed-in user may do (CommonConstant.URL_REQUEST_USER_LIMIT): a UserLmtEntity. A VIP
        // user (the "users" row of the session that the PHPSESSID cookie names, whose "vip" is above 0) has
        // status 1.
        backend.on("ios_index", "userlimit_new", r -> {
            String token = r.cookie("PHPSESSID");
            JsonObject session = token == null ? null : backend.store.first("sessions", "token", token);
            JsonObject user = session == null ? null : backend.store.first("users", "uid", session.get("uid").getAsString());
            boolean vip = user != null && user.has("vip") && user.get("vip").getAsInt() > 0;
            JsonObject limit = backend.store.first("sheet_limits", "vip", vip ? 1 : 0);
            JsonObject data = new JsonObject();
            data.addProperty("status", vip ? 1 : 0);
            data.addProperty("offlinemaxcont", limit == null ? 0 : limit.get("offlinemaxcont").getAsInt());
            return Backend.answer(0, "ok", data);
        });
    }
}
