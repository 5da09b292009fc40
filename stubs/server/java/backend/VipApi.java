package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend stand-in's VIP, payment, web page, push and share requests (see Backend).
 * <p>
 * Web pages (the HTML the app's web screens load): the VIP shop (c=alipay, or c=alipayen overseas, m=update_vip)
 * lists the rows of "vip_products" (id, name, amount in cents) with the links the app turns into a purchase
 * (tan8_buy_product_notice.php, buy_overseas_product.php); the device help pages (c=tan8_config, m=smartPiano,
 * smartGuitar, smartUkulele) with their connect link; the app's share page (c=appshare&amp;m=shareApp) with the
 * share link of the "app_share" row. Static pages and the update file lie under stubs/server/files/vip/.
 * <p>
 * Orders ("orders": billid, uid, product_id, amount, channel, source ping|google, status): a charge
 * (c=alipay&amp;m=ping_pay_android) or an order (c=createOrder&amp;m=addOrder) makes one, "unpaid". Only the payment
 * platform's notice could mark an order paid, and no payment stand-in sends one: only a test may set an order's
 * "status" to "paid" (and the user's "vip") in the store. The order state requests (payment_success,
 * checkOrderStatus) answer from the row.
 * <p>
 * VIP modules (c=vipData&amp;m=getVipData): what the user may use, per instrument, from the "users" row's vip and
 * all_vip_status; the reminder texts come from "vip_modules" (module, no_root_remind, times_over,
 * no_root_remind_button). The answer is encrypted as the app's VipAESCrypt reads it. Here, as for the sheet limit,
 * the user is the session of the request's own PHPSESSID cookie: no cookie, no VIP.
 * <p>
 * Push ("push_messages": to_uid, kind video|fans|pl|msg|sys with the kind's fields, delivered): get_push_info hands
 * the signed-in user's undelivered messages over once; upload_device_token keeps "device_tokens" (uid,
 * registration_id).
 */
public final class VipApi implements Backend.Module {
    /** The passphrase of the VIP module data's key, which the app's VipAESCrypt holds as well. */
    private static final String VIP_DATA_PASSPHRASE = "U1MjU1M0FDOUZ.Qz";
    private static final String[] INSTRUMENT_MODULES = {"yuepu", "tool", "download", "off_line_play"};
    private static final String[] COMMUNITY_MODULES = {"video", "print", "talk_search"};

    private Backend backend;
    private Store store;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.on("alipay", "update_vip", r -> shopPage(r, "tan8_buy_product_notice.php"));
        backend.on("alipayen", "update_vip", r -> shopPage(r, "buy_overseas_product.php"));
        backend.on("alipay", "ping_pay_android", this::charge);
        backend.on("alipay", "payment_success", r -> {
            JsonObject order = store.first("orders", "billid", r.param("billid"));
            // 1 paid, 0 not paid (the app would keep asking on -1, a state no order of this server waits in)
            return Backend.answer(order != null && "paid".equals(str(order, "status")) ? 1 : 0, "ok", null);
        });
        backend.on("createOrder", "addOrder", this::addOrder);
        backend.on("checkGoogleOrder", "checkOrderStatus", r -> {
            JsonObject order = store.first("orders", "billid", r.param("productId"));
            if (order == null) return wrap(code(0));
            JsonObject data = code(1);
            JsonObject result = new JsonObject();
            result.addProperty("payStatus", "paid".equals(str(order, "status")) ? 1 : 0);
            data.add("result", result);
            return wrap(data);
        });
        backend.on("shareOrder", "addVipTime", r -> {
            // A share is only claimed by the app; no platform confirms it here, so no VIP time is given.
            JsonObject user = AccountApi.signedIn(store, r);
            JsonObject claim = new JsonObject();
            claim.addProperty("uid", user == null ? "" : str(user, "uid"));
            claim.addProperty("token", r.param("token", ""));
            store.insert("share_claims", claim);
            JsonObject data = code(0);
            data.addProperty("result", "share not confirmed");
            return wrap(data);
        });
        backend.on("vipData", "getVipData", r -> encrypt(backend.gson.toJson(vipData(cookieUser(r)))));
        backend.on("tan8_config", "smartPiano", r -> devicePage(r, "Smart piano", false));
        backend.on("tan8_config", "smartGuitar", r -> devicePage(r, "Smart guitar", true));
        backend.on("tan8_config", "smartUkulele", r -> devicePage(r, "Smart ukulele", true));
        backend.on("appshare", "shareApp", this::sharePage);
        backend.on("pushinfo", "upload_device_token", r -> {
            String id = r.param("RegistrationID", "");
            if (id.isEmpty()) return Backend.answer(0, "no registration id", null);
            store.delete("device_tokens", "registration_id", id);
            JsonObject row = new JsonObject();
            row.addProperty("uid", r.param("uid", ""));
            row.addProperty("registration_id", id);
            store.insert("device_tokens", row);
            return Backend.answer(1, "ok", null);
        });
        backend.on("pushinfo", "get_push_info", this::pushInfo);
    }

    // ------------------------------------------------------------------ pages

    private String shopPage(Backend.Request r, String buyLink) {
        JsonObject user = AccountApi.signedIn(store, r);
        StringBuilder b = head("VIP");
        if (user == null) {
            b.append("<p>Sign in to become a VIP member.</p>");
            b.append(link(jump("open_to_login", null), "Sign in"));
        } else {
            b.append("<p>").append(str(user, "webname")).append(vip(user, null) ? ": VIP member" : ": not a VIP member").append("</p>");
            for (JsonObject product : store.table("vip_products"))
                b.append(link(backend.url() + "/" + buyLink + "?productid=" + str(product, "id"),
                        str(product, "name") + ", " + price(product)));
        }
        return b.append("</body></html>").toString();
    }

    private String devicePage(Backend.Request r, String device, boolean bluetooth) {
        StringBuilder b = head(device);
        if ("1".equals(r.param("connectstatus"))) {
            b.append("<p>Your ").append(device.toLowerCase()).append(" is connected.</p>");
        } else if (bluetooth) {
            b.append("<p>Switch your ").append(device.toLowerCase()).append(" on and connect it.</p>");
            b.append(link(backend.url() + "/codeindex.php?c=tan8_config&m=openGuitarConnect", "Connect"));
        } else {
            b.append("<p>Plug your ").append(device.toLowerCase()).append(" in with a USB cable.</p>");
        }
        b.append(link(backend.url() + "/codeindex.php?c=tan8_config&backWebView=1", "Back"));
        return b.append("</body></html>").toString();
    }

    private String sharePage(Backend.Request r) {
        JsonObject share = store.table("app_share").isEmpty() ? null : store.table("app_share").get(0);
        StringBuilder b = head("Share the app");
        if (share != null) {
            b.append("<p>").append(str(share, "info")).append("</p>");
            b.append(link(backend.url() + "/ios_share_tanqinba_app.php?title=" + b64(str(share, "title"))
                    + "&info=" + b64(str(share, "info")) + "&url=" + b64(backend.url() + str(share, "url"))
                    + "&imgurl=" + b64(backend.url() + str(share, "image")), "Share with friends"));
        }
        return b.append("</body></html>").toString();
    }

    /** An app event link (appnotice_jump_event.php), the router's event id and first parameter in base64. */
    private String jump(String eventId, String parm1) {
        return backend.url() + "/appnotice_jump_event.php?event_id=" + b64(eventId) + (parm1 == null ? "" : "&parm1=" + b64(parm1));
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>").append(title).append("</h1>");
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href.replace("&", "&amp;") + "\">" + text + "</a></p>";
    }

    private static String price(JsonObject product) {
        int cents = product.get("amount").getAsInt();
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    // ------------------------------------------------------------------ orders

    /** Ping++'s charge for a product (PaymentRunnable posts a ProductRequestInfo): a new unpaid order. */
    private String charge(Backend.Request r) {
        JsonObject user = AccountApi.signedIn(store, r);
        JsonObject product = store.first("vip_products", "id", r.param("product_id"));
        String channel = r.param("channel", "");
        if (user == null || product == null || !(channel.equals("wx") || channel.equals("alipay")))
            return ""; // no charge: the app reports that the order could not be made
        JsonObject order = newOrder(user, product, channel, "ping", r.param("instrumentType", ""));
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + str(order, "billid"));
        charge.addProperty("object", "charge");
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", str(order, "billid"));
        charge.add("amount", product.get("amount"));
        charge.addProperty("currency", "cny");
        charge.add("subject", product.get("name"));
        charge.add("body", product.get("name"));
        charge.add("credential", new JsonObject());
        return charge.toString();
    }

    /** The overseas order (CreateOrderService, type = the product id) before the Google Play purchase. */
    private JsonObject addOrder(Backend.Request r) {
        JsonObject user = AccountApi.signedIn(store, r);
        JsonObject product = null;
        for (JsonObject p : store.table("vip_products"))
            if (str(p, "id").equalsIgnoreCase(r.param("type", ""))) product = p;
        if (user == null || product == null) return wrap(code(0));
        JsonObject order = newOrder(user, product, "google_play", "google", r.param("instrumentType", ""));
        JsonObject data = code(1);
        JsonObject result = new JsonObject();
        result.add("billid", order.get("billid"));
        data.add("result", result);
        return wrap(data);
    }

    private JsonObject newOrder(JsonObject user, JsonObject product, String channel, String source, String instrumentType) {
        JsonObject order = new JsonObject();
        order.addProperty("billid", String.format("B%06d", store.table("orders").size() + 1));
        order.addProperty("uid", str(user, "uid"));
        order.add("product_id", product.get("id"));
        order.add("amount", product.get("amount"));
        order.addProperty("channel", channel);
        order.addProperty("source", source);
        order.addProperty("instrument_type", instrumentType);
        order.addProperty("status", "unpaid");
        return store.insert("orders", order);
    }

    // ------------------------------------------------------------------ VIP modules

    /** The user of the session the request's own cookie names, or null. */
    private JsonObject cookieUser(Backend.Request r) {
        String token = r.cookie(AccountApi.SESSION_COOKIE);
        JsonObject session = token == null ? null : store.first("sessions", "token", token);
        return session == null ? null : store.first("users", "uid", str(session, "uid"));
    }

    /**
     * Whether the user is a VIP member of the instrument ("paino", "guitar", "ukulele"; null: of any): by
     * all_vip_status when the row has it (a super VIP is one of every instrument), else by vip.
     */
    private static boolean vip(JsonObject user, String instrument) {
        if (user == null) return false;
        boolean any = user.has("vip") && user.get("vip").getAsInt() > 0;
        if (!any || !user.has("all_vip_status") || !user.get("all_vip_status").isJsonObject()) return any;
        JsonObject all = user.getAsJsonObject("all_vip_status");
        if ("1".equals(str(all, "svip_status"))) return true;
        if (instrument == null) {
            for (String i : new String[]{"paino", "guitar", "ukulele"})
                if ("1".equals(str(all, i + "_vip_status"))) return true;
            return false;
        }
        return "1".equals(str(all, instrument + "_vip_status"));
    }

    private JsonObject vipData(JsonObject user) {
        JsonObject data = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("super_vip", vip(user, "paino") && vip(user, "guitar") && vip(user, "ukulele") ? "1" : "0");
        status.addProperty("piano_vip", vip(user, "paino") ? "1" : "0");
        status.addProperty("guitar_vip", vip(user, "guitar") ? "1" : "0");
        status.addProperty("ukulele_vip", vip(user, "ukulele") ? "1" : "0");
        data.add("vip_status", status);
        data.add("piano_vip", modules(INSTRUMENT_MODULES, vip(user, "paino")));
        data.add("guitar_vip", modules(INSTRUMENT_MODULES, vip(user, "guitar")));
        data.add("ukulele_vip", modules(INSTRUMENT_MODULES, vip(user, "ukulele")));
        data.add("community_vip", modules(COMMUNITY_MODULES, vip(user, null)));
        JsonObject tool = new JsonObject();
        tool.addProperty("up_vip_level", vip(user, null) ? "1" : "0");
        tool.addProperty("vip_jump_url", backend.url() + "/codeindex.php?c=alipay&m=update_vip");
        data.add("tool", tool);
        JsonObject o = new JsonObject();
        o.addProperty("errno", "0");
        o.addProperty("errmsg", "");
        o.add("data", data);
        return o;
    }

    private JsonObject modules(String[] names, boolean enabled) {
        JsonObject group = new JsonObject();
        for (String name : names) {
            JsonObject texts = store.first("vip_modules", "module", name);
            JsonObject item = new JsonObject();
            item.addProperty("status", enabled ? "1" : "0");
            for (String f : new String[]{"no_root_remind", "times_over", "no_root_remind_button"})
                item.addProperty(f, texts == null ? "" : str(texts, f));
            group.add(name, item);
        }
        return group;
    }

    /** AES-256-CBC (zero IV, key SHA-256 of the passphrase, PKCS#7 padding) in base64, as VipAESCrypt decrypts. */
    private static String encrypt(String json) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(VIP_DATA_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    // ------------------------------------------------------------------ push

    /** The signed-in user's new messages by kind (MessageNotification), each handed over once. */
    private JsonObject pushInfo(Backend.Request r) {
        JsonObject user = AccountApi.signedIn(store, r);
        if (user == null) return wrap(code(0));
        Map<String, String> lists = new TreeMap<>();
        lists.put("video", "new_tech_video");
        lists.put("fans", "new_fans");
        lists.put("pl", "new_pl");
        lists.put("msg", "new_msg");
        lists.put("sys", "new_sys_msg");
        JsonObject result = new JsonObject();
        for (String list : lists.values()) result.add(list, new JsonArray());
        for (JsonObject m : store.where("push_messages", "to_uid", str(user, "uid"))) {
            if (m.has("delivered") && m.get("delivered").getAsBoolean()) continue;
            String list = lists.get(str(m, "kind"));
            if (list == null) continue;
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> e : m.entrySet())
                if (!e.getKey().equals("id") && !e.getKey().equals("to_uid") && !e.getKey().equals("kind") && !e.getKey().equals("delivered"))
                    item.add(e.getKey(), e.getValue());
            result.getAsJsonArray(list).add(item);
            m.addProperty("delivered", true);
        }
        result.addProperty("friends_info_update", "0");
        JsonObject data = code(1);
        data.add("result", result);
        return wrap(data);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject code(int code) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return data;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject row, String field) {
        return AccountApi.str(row, field);
    }
}
