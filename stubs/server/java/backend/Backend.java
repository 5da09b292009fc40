package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had here: a plain JDK HTTP server on a free
 * loopback port. Every request `/codeindex.php?c=..&m=..` goes to the handler registered for its c and m,
 * which computes its answer from the in-memory {@link Store} (seeded from stubs/server/data/*.json) and
 * the request. Files under stubs/server/files are served at /files/. {@link #get()} starts it once and
 * points the app at it through the system property `tan.server`, which CommonConstant.getDomain() reads.
 */
public final class Backend {
    /** One area's requests. */
    public interface Module {
        void register(Backend backend);
    }

    /** A handler's answer: a String or byte[] is sent as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final String[] MODULES = {"StartApi", "ContentApi", "CommunityApi", "AccountApi", "LessonApi",
            "SheetApi", "GuitarApi", "GuitarToolApi", "PianoToolApi", "VipApi", "KaraApi"};
    private static Backend instance;

    public final Store store = new Store();
    public final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;

    private Backend() throws IOException {
        for (String name : MODULES) {
            try {
                ((Module) Class.forName("backend." + name).newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // Idle keep-alive connections stay open 10 min, longer than OkHttp's pool keeps them (5 min),
        // so the app never reuses a connection the server has closed.
        System.setProperty("sun.net.httpserver.idleInterval", "600");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
    }

    /** The running server, started on first use; the app is pointed at it. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("tan.server", instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers the handler of the requests with these c and m. */
    public void on(String c, String m, Handler handler) {
        handlers.put(c + "&" + m, handler);
    }

    /** The JSON object `{code, msg, data}` most of the app's beans read. */
    public static JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request r = new Request(ex);
            if (r.path.startsWith("/files/")) {
                File f = new File(store.filesDir(), r.path.substring(7));
                if (f.isFile() && !r.path.contains("..")) {
                    out = Files.readAllBytes(f.toPath());
                    type = "application/octet-stream";
                } else {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Handler h = handlers.get(r.param("c") + "&" + r.param("m"));
                if (h == null) {
                    System.err.println("backend: no handler for " + ex.getRequestURI());
                    status = 404;
                    out = gson.toJson(answer(404, "unknown request", null)).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object a;
                    synchronized (store) {
                        a = h.handle(r);
                    }
                    if (a instanceof byte[]) type = "application/octet-stream";
                    out = a instanceof byte[] ? (byte[]) a : (a instanceof String ? (String) a : gson.toJson(a)).getBytes(StandardCharsets.UTF_8);
                    for (Map.Entry<String, String> c : r.setCookies.entrySet())
                        ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request: its query and form parameters together, its cookies, its uploaded files. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> setCookies = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null)
                for (String c : cookie.split(";\\s*")) {
                    int i = c.indexOf('=');
                    if (i > 0) cookies.put(c.substring(0, i), c.substring(i + 1));
                }
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9));
            else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String otherwise) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? otherwise : v;
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        public String cookie(String name) {
            return cookies.get(name);
        }

        public void setCookie(String name, String value) {
            setCookies.put(name, value);
            cookies.put(name, value);
        }

        private void parse(String q) throws IOException {
            if (q == null) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = between(headers, "name=\"", "\"");
                if (name == null) continue;
                if (headers.contains("filename=\"")) files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                else params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static String between(String s, String a, String b) {
            int i = s.indexOf(a);
            if (i < 0) return null;
            int j = s.indexOf(b, i + a.length());
            return j < 0 ? null : s.substring(i + a.length(), j);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }
}
