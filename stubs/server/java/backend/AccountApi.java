package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/**
 * The backend stand-in's account requests (c=member, c=myself's profile and coins, c=iconDisplay, c=agreement, and the
 * agreement and about pages of c=index).
 *
 * Tables: "users" (one row per account: uid, username, webname, phone, password as "sha256:salt:hex", avatar,
 * background_image, gender "0"/"1"/"2", bio, piano_coin, vip, vip_state_ip, all_vip_status, openid of a bound
 * third-party account, and the counts the profile shows), "phone_codes" (the codes "sent by SMS", also printed on
 * the console output: phone, code, verified), "sessions" (token, uid). Picture paths starting with "/" (files under
 * stubs/server/files) are answered as URLs of this server.
 *
 * Who is signed in: login sets the session cookie PHPSESSID, which the app's cookie jar (VolleyUtil) keeps and all
 * its clients send back (VolleyUtil's queue, the plain Volley queues, okhttputils; WebUrlActivity gives it to its web
 * view). A request is signed in only by the session its cookie names. See {@link #signedIn}.
 */
public final class AccountApi implements Backend.Module {
    public static final String SESSION_COOKIE = "PHPSESSID";

    @Override
    public void register(Backend backend) {
        final Store store = backend.store;
        backend.on("member", "ios_sdk_login", r -> r.param("openid") != null ? openIdLogin(store, r) : login(store, r));
        backend.on("member", "check_user", r -> code(userBy(store, "username", r.param("username")) == null ? 1 : 0, null));
        backend.on("member", "ios_sdk_register", r -> thirdPartyRegister(store, r));
        backend.on("member", "checkname", r -> checkName(store, r));
        backend.on("member", "phoneCode", r -> issueCode(store, r.param("phone")));
        backend.on("member", "sendPhoneCode", r -> verifyCode(store, r));
        backend.on("member", "register", r -> register(store, r));
        backend.on("member", "phone_status", r -> code(userBy(store, "phone", r.param("phone")) != null ? 0 : 1, null));
        backend.on("member", "upPassword", r -> resetPassword(store, r));
        backend.on("member", "login_out", r -> logout(store, r));
        backend.on("myself", "my_info", r -> myInfo(store, r, backend.url()));
        backend.on("myself", "user_info", r -> userInfo(store, r, backend.url()));
        backend.on("myself", "my_info_update", r -> updateInfo(store, r));
        backend.on("myself", "webnameSel", r -> checkWebname(store, r));
        backend.on("myself", "set_password", r -> setPassword(store, r));
        backend.on("myself", "updateAvatar", r -> updateAvatar(store, r, backend.url()));
        backend.on("myself", "avatar", r -> avatarImage(store, r));
        backend.on("myself", "piano_coin_two", r -> coins(store, r));
        backend.on("myself", "piano_coin", r -> page("My coins", coinsText(store, r)));
        backend.on("iconDisplay", "myIcon", r -> page("My icons", iconsText(store, r)));
        backend.on("agreement", "index", r -> page("Terms of service", "The terms of using this app."));
        backend.on("index", "userAbout", r -> page("User agreement", "The agreement every user accepts on registering."));
        backend.on("index", "about", r -> page("About", "Tan Music, version " + r.param("version", "?") + "."));
    }

    // ------------------------------------------------------------------ who is signed in

    /** The user row of the account the request comes from (the session its cookie names), or null. */
    public static JsonObject signedIn(Store store, Backend.Request r) {
        JsonObject session = null;
        String token = r.cookie(SESSION_COOKIE);
        if (token != null) session = store.first("sessions", "token", token);
        return session == null ? null : store.first("users", "uid", str(session, "uid"));
    }

    /**
     * Opens a session for the user and hands its token to the client as the session cookie. A client that has a live
     * session (its cookie) keeps it, now for this user.
     */
    static void openSession(Store store, Backend.Request r, JsonObject user) {
        String token = r.cookie(SESSION_COOKIE);
        if (token == null || store.delete("sessions", "token", token) == 0) token = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("uid", str(user, "uid"));
        store.insert("sessions", session);
        r.setCookie(SESSION_COOKIE, token);
    }

    // ------------------------------------------------------------------ c=member

    /** POST username (or phone) and password: data is [uid, username, avatar], or ["0"] when refused. */
    private static Object login(Store store, Backend.Request r) {
        String name = r.param("username", "");
        JsonObject user = userBy(store, "username", name);
        if (user == null) user = userBy(store, "phone", name);
        if (user == null || !passwordMatches(user, r.param("password", ""))) {
            JsonArray refused = new JsonArray();
            refused.add("0");
            return Backend.answer(0, "wrong user name or password", refused);
        }
        openSession(store, r, user);
        JsonArray data = new JsonArray();
        data.add(str(user, "uid"));
        data.add(str(user, "username"));
        data.add(str(user, "avatar"));
        return Backend.answer(1, "ok", data);
    }

    /** GET openid: code 1 and a session when an account is bound to it, code 0 when it is new. */
    private static Object openIdLogin(Store store, Backend.Request r) {
        JsonObject user = userBy(store, "openid", r.param("openid"));
        if (user == null) return code(0, "no account is bound to this sign-in");
        openSession(store, r, user);
        return code(1, null);
    }

    /** POST username, openid, type: a new account bound to the third-party sign-in, signed in. */
    private static Object thirdPartyRegister(Store store, Backend.Request r) {
        String name = r.param("username", "");
        String openId = r.param("openid", "");
        if (name.isEmpty() || openId.isEmpty() || userBy(store, "username", name) != null)
            return code(0, "this name is taken");
        if (userBy(store, "openid", openId) != null) return code(0, "this sign-in already has an account");
        JsonObject user = newUser(store, name, null, null);
        user.addProperty("openid", openId);
        user.addProperty("login_type", r.param("type", "0"));
        openSession(store, r, user);
        return code(1, null);
    }

    /** POST username, phone: code 1 when both are free, else code 0 with the reason as result. */
    private static Object checkName(Store store, Backend.Request r) {
        if (userBy(store, "username", r.param("username", "")) != null) return code(0, "this user name is taken");
        if (userBy(store, "phone", r.param("phone", "")) != null) return code(0, "this phone has an account already");
        return code(1, "ok");
    }

    /**
     * POST phone: "sends" a new 6-digit code, which replaces the phone's earlier one: it is kept for the phone and
     * printed on the server's console output, where the person running the app reads it.
     */
    private static Object issueCode(Store store, String phone) {
        if (phone == null || phone.isEmpty()) return code(0, "no phone");
        store.delete("phone_codes", "phone", phone);
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", String.format("%06d", new SecureRandom().nextInt(1000000)));
        row.addProperty("verified", false);
        store.insert("phone_codes", row);
        System.out.println("SMS to " + phone + ": code " + str(row, "code"));
        return code(1, null);
    }

    /** POST phone, code: code 1 and {code, uid, id} (what upPassword takes back) when it is the code sent. */
    private static Object verifyCode(Store store, Backend.Request r) {
        JsonObject row = store.first("phone_codes", "phone", r.param("phone", ""));
        if (row == null || !str(row, "code").equals(r.param("code", ""))) return code(0, null);
        row.addProperty("verified", true);
        JsonObject user = userBy(store, "phone", str(row, "phone"));
        JsonObject result = new JsonObject();
        result.addProperty("code", str(row, "code"));
        result.addProperty("uid", user == null ? "0" : str(user, "uid"));
        result.addProperty("id", str(row, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.add("result", result);
        return wrap(data);
    }

    /** POST username, password, phone: a new account, once the phone's code was verified. */
    private static Object register(Store store, Backend.Request r) {
        String name = r.param("username", "");
        String phone = r.param("phone", "");
        String password = r.param("password", "");
        JsonObject code = store.first("phone_codes", "phone", phone);
        if (code == null || !code.get("verified").getAsBoolean()) return code(0, "the phone is not verified");
        if (name.isEmpty() || password.isEmpty()) return code(0, "user name and password are needed");
        if (userBy(store, "username", name) != null) return code(0, "this user name is taken");
        if (userBy(store, "phone", phone) != null) return code(0, "this phone has an account already");
        store.delete("phone_codes", "phone", phone);
        newUser(store, name, phone, password);
        return code(1, "ok");
    }

    /** POST code, uid, id, pw: the new password of the phone's account, with the verified code. */
    private static Object resetPassword(Store store, Backend.Request r) {
        JsonObject code = store.first("phone_codes", "id", r.param("id", ""));
        String password = r.param("pw", "");
        if (code == null || !code.get("verified").getAsBoolean() || !str(code, "code").equals(r.param("code", ""))
                || password.isEmpty()) return code(0, null);
        JsonObject user = userBy(store, "phone", str(code, "phone"));
        if (user == null || !str(user, "uid").equals(r.param("uid", ""))) return code(0, null);
        setPassword(user, password);
        store.delete("phone_codes", "id", str(code, "id"));
        return code(1, null);
    }

    private static Object logout(Store store, Backend.Request r) {
        String token = r.cookie(SESSION_COOKIE);
        if (token != null) store.delete("sessions", "token", token);
        return code(1, null);
    }

    // ------------------------------------------------------------------ c=myself

    /** {data: {code, islogin, result: profile}}: read both as UserInfo and as UserInfoEntity2. */
    private static Object myInfo(Store store, Backend.Request r, String server) {
        JsonObject user = signedIn(store, r);
        JsonObject data = new JsonObject();
        data.addProperty("code", user == null ? 0 : 1);
        data.addProperty("islogin", user == null ? 0 : 1);
        if (user != null) {
            JsonObject profile = profile(user, server);
            CommunityApi.spaceProfile(store, user, user, profile);
            data.add("result", profile);
        }
        return wrap(data);
    }

    /** GET uid: that user's profile (SpaceUserInfo), islogin telling whether the asker is signed in. */
    private static Object userInfo(Store store, Backend.Request r, String server) {
        JsonObject user = store.first("users", "uid", r.param("uid", ""));
        JsonObject data = new JsonObject();
        data.addProperty("code", user == null ? 0 : 1);
        data.addProperty("islogin", signedIn(store, r) == null ? 0 : 1);
        if (user != null) {
            JsonObject profile = profile(user, server);
            // the space's counts and whether the asker follows this user come from the community's tables
            CommunityApi.spaceProfile(store, signedIn(store, r), user, profile);
            data.add("result", profile);
        }
        return wrap(data);
    }

    /** POST type=update and one of webname, gender, bio. */
    private static Object updateInfo(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        if (user == null) return code(0, "please sign in");
        if (!"update".equals(r.param("type"))) return code(0, "nothing to update");
        boolean changed = false;
        String webname = r.param("webname");
        if (webname != null) {
            if (webname.isEmpty() || webnameTaken(store, webname, user)) return code(0, "this name is taken");
            user.addProperty("webname", webname);
            changed = true;
        }
        String gender = r.param("gender");
        if (gender != null) {
            if (!gender.matches("[012]")) return code(0, "unknown gender");
            user.addProperty("gender", gender);
            changed = true;
        }
        String bio = r.param("bio");
        if (bio != null) {
            if (bio.length() > 100) return code(0, "the introduction is too long");
            user.addProperty("bio", bio);
            changed = true;
        }
        return changed ? code(1, "saved") : code(0, "nothing to update");
    }

    /** POST webname: code 1 when no other account shows that name. */
    private static Object checkWebname(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        if (user == null) return code(0, "please sign in");
        String webname = r.param("webname", "");
        if (webname.isEmpty() || webnameTaken(store, webname, user)) return code(0, "this name is taken");
        return code(1, null);
    }

    /** POST pwd_new, pwd_repeat: the signed-in user's new password. */
    private static Object setPassword(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        String password = r.param("pwd_new", "");
        if (user == null || password.length() < 6 || !password.equals(r.param("pwd_repeat"))) return code(0, null);
        setPassword(user, password);
        return code(1, null);
    }

    /** Multipart "avatar": kept with the user; answers {data: {code: "1", result: its URL}}. */
    private static Object updateAvatar(Store store, Backend.Request r, String server) {
        JsonObject user = signedIn(store, r);
        byte[] image = r.files.get("avatar");
        if (user == null || image == null || image.length == 0) return code(0, "no picture");
        int version = user.has("avatar_version") ? user.get("avatar_version").getAsInt() + 1 : 1;
        user.addProperty("avatar_data", Base64.getEncoder().encodeToString(image));
        user.addProperty("avatar_version", version);
        user.addProperty("avatar", server + "/codeindex.php?d=tan8&c=myself&m=avatar&uid=" + str(user, "uid") + "&v=" + version);
        JsonObject data = new JsonObject();
        data.addProperty("code", "1");
        data.addProperty("result", str(user, "avatar"));
        return wrap(data);
    }

    /** GET uid: the uploaded avatar's bytes. */
    private static Object avatarImage(Store store, Backend.Request r) {
        JsonObject user = store.first("users", "uid", r.param("uid", ""));
        if (user == null || !user.has("avatar_data")) return code(0, "no picture");
        return Base64.getDecoder().decode(str(user, "avatar_data"));
    }

    /** {piano_coin: "n"} of the signed-in user (a string, as MineFragment casts it). */
    private static Object coins(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        JsonObject o = new JsonObject();
        if (user != null) o.addProperty("piano_coin", str(user, "piano_coin"));
        return o;
    }

    private static String coinsText(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        return user == null ? "Please sign in." : str(user, "webname") + " has " + str(user, "piano_coin") + " coins.";
    }

    private static String iconsText(Store store, Backend.Request r) {
        JsonObject user = signedIn(store, r);
        if (user == null) return "Please sign in.";
        return str(user, "webname") + (user.has("all_vip_status") ? " wears the icons of the memberships held." : " has no icons yet.");
    }

    // ------------------------------------------------------------------ rows and answers

    /**
     * The profile the app's beans read (UserDetailInfo, UserInfoEntity2.UserInfoResult); the counts of posts, follows and
     * fans are CommunityApi.spaceProfile's.
     */
    static JsonObject profile(JsonObject user, String server) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"uid", "username", "webname", "background_image", "email", "address", "gender", "bio",
                "piano_coin", "remaining_vip_time"})
            p.addProperty(f, str(user, f));
        p.addProperty("user_avatar", url(server, str(user, "avatar")));
        p.addProperty("background_image", url(server, str(user, "background_image")));
        p.addProperty("self_introduction", str(user, "bio"));
        p.addProperty("vip", user.has("vip") ? user.get("vip").getAsInt() : 0);
        p.addProperty("vipStateAboutIP", user.has("vip_state_ip") ? str(user, "vip_state_ip") : "1");
        p.addProperty("authentication", user.has("authentication") ? user.get("authentication").getAsInt() : 0);
        for (String f : new String[]{"piano_count", "piano_collect", "guitar_collect", "ukulele_collect_count", "music_count",
                "like_count", "message_count"})
            p.addProperty(f, user.has(f) ? str(user, f) : "0");
        if (user.has("all_vip_status")) {
            JsonObject vip = user.getAsJsonObject("all_vip_status").deepCopy();
            for (String f : new String[]{"svip_img", "paino_vip_img", "guitar_vip_img", "ukulele_vip_img"})
                vip.addProperty(f, url(server, str(vip, f)));
            p.add("all_vip_status", vip);
        }
        return p;
    }

    private static String url(String server, String path) {
        return path.startsWith("/") ? server + path : path;
    }

    private static JsonObject newUser(Store store, String username, String phone, String password) {
        JsonObject user = new JsonObject();
        int max = 0;
        for (JsonObject u : store.table("users")) max = Math.max(max, u.get("id").getAsInt());
        user.addProperty("id", max + 1);
        user.addProperty("uid", String.valueOf(max + 1));
        user.addProperty("username", username);
        user.addProperty("webname", username);
        if (phone != null) user.addProperty("phone", phone);
        if (password != null) setPassword(user, password);
        user.addProperty("avatar", "");
        user.addProperty("gender", "0");
        user.addProperty("bio", "");
        user.addProperty("piano_coin", "0");
        user.addProperty("vip", 0);
        return store.insert("users", user);
    }

    private static JsonObject userBy(Store store, String field, String value) {
        return value == null || value.isEmpty() ? null : store.first("users", field, value);
    }

    private static boolean webnameTaken(Store store, String webname, JsonObject self) {
        for (JsonObject u : store.where("users", "webname", webname))
            if (!str(u, "uid").equals(str(self, "uid"))) return true;
        return false;
    }

    /** Stores the password as "sha256:salt:hex of sha256(salt + password)". */
    static void setPassword(JsonObject user, String password) {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        String s = hex(salt);
        user.addProperty("password", "sha256:" + s + ":" + sha256(s + password));
    }

    static boolean passwordMatches(JsonObject user, String password) {
        String[] parts = str(user, "password").split(":");
        return parts.length == 3 && parts[2].equals(sha256(parts[1] + password));
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** {data: {code, result}}, the shape of most member and myself answers. */
    private static JsonObject code(int code, String result) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        if (result != null) data.addProperty("result", result);
        return wrap(data);
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
