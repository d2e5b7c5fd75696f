/*
 * Stand-in for the app's backend (another program, which we don't have): one MockWebServer on this
 * machine that answers the app's /App/... API in the {code, msg, result} envelope and upgrades
 * WS_PATH to its websocket. Answers come from State. An endpoint is one on(...) line and one handler
 * method, in routes() or in an area's class that routes() calls.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {
    public static final String WS_PATH = "/ws";
    /** Where the installer and the hot patch that GetVersion announces are served. */
    public static final String APK_PATH = "/Download/update.apk";
    public static final String PATCH_PATH = "/Download/patch_signed_7zip.apk";
    /** The code of an ordinary refusal, whose message the app shows (20005-20008 and 20018 bring its account screens). */
    static final String REFUSED = "1";

    interface Handler {
        Object handle(Call c) throws Fail;
    }

    /** An answer with a code other than "0"; the codes are the app's (ApiResponseKt). */
    static final class Fail extends Exception {
        final String code;
        /** Sent as the envelope's result (9000 carries the maintenance notice). */
        final Object result;

        Fail(String code, String msg) {
            this(code, msg, null);
        }

        Fail(String code, String msg, Object result) {
            super(msg);
            this.code = code;
            this.result = result;
        }
    }

    /** One request: its query and form fields, and the caller when the route needs a token. */
    static final class Call {
        final Map<String, String> fields = new HashMap<>();
        HttpUrl url;
        State.Account user;
        RecordedRequest request;

        String field(String name) {
            return fields.get(name);
        }

        String required(String name) throws Fail {
            String v = fields.get(name);
            if (v == null || v.isEmpty()) throw new Fail(REFUSED, name + " is required");
            return v;
        }
    }

    private static final class Route {
        final boolean auth;
        final boolean numericCode;
        final Handler handler;
        /** The handler gives the bytes of a file, served as they are. */
        boolean file;

        Route(boolean auth, boolean numericCode, Handler handler) {
            this.auth = auth;
            this.numericCode = numericCode;
            this.handler = handler;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final State state = new State();
    final String signKey;
    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> clients = new ConcurrentHashMap<>();
    private final AtomicInteger nextClientId = new AtomicInteger(1);

    private Backend(String signKey) {
        this.signKey = signKey;
        routes();
    }

    /** Serves on 127.0.0.1:port; signKey is the app's VCODE_SIGN_KEY meta-data value. */
    public static Backend start(int port, String signKey) throws IOException {
        final Backend b = new Backend(signKey);
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatch(request);
            }
        });
        b.server.start(InetAddress.getLoopbackAddress(), port);
        return b;
    }

    public void shutdown() throws IOException {
        for (WebSocket ws : clients.values()) ws.close(1001, "shutdown");
        server.shutdown();
    }

    public State state() {
        return state;
    }

    /** Serves bytes at path, as a file host of the backend's would (images, pages, streams). */
    public void serve(String path, byte[] bytes) {
        file(path, c -> bytes);
    }

    /** Sends {"action":action,"content":content} to every connected client. */
    public void push(String action, Object content) {
        JsonObject m = new JsonObject();
        m.addProperty("action", action);
        m.add("content", gson.toJsonTree(content));
        for (WebSocket ws : clients.values()) ws.send(m.toString());
    }

    private void routes() {
        on("GET", "/App/Setting/Global", false, c -> state.globalConfig);
        on("GET", "/App/Sport_Matches/Config", false, c -> state.matchConfig);
        on("GET", "/App/Gift/List", false, c -> state.gifts);
        on("POST", "/App/User_User/LoginByDeviceId", false, this::loginByDeviceId);
        on("POST", "/App/User_User/RefreshToken", true, this::refreshToken);
        on("GET", "/App/User_User/Balance", true, this::balance);
        on("GET", "/App/Message/HaveUnread", true, this::haveUnread);
        // the update module reads the code as a number
        routes.put("GET /App/App_Version/GetVersion", new Route(false, true, this::version));
        routes.put("POST /App/App_Version/GetVersion", new Route(false, true, this::version));
        file(APK_PATH, c -> state.apk);
        file(PATCH_PATH, c -> state.patchFile);
        // each area of the app adds its endpoints from a class of its own here, as AreaRoutes.add(this)
        TabsRoutes.add(this);
        PayRoutes.add(this);
        MoreRoutes.add(this);
        BettingRoutes.add(this);
        LotteryRoutes.add(this);
        AccountRoutes.add(this);
        LiveRoutes.add(this);
        RoomRoutes.add(this);
    }

    void file(String path, Handler handler) {
        Route r = new Route(false, false, handler);
        r.file = true;
        routes.put("GET " + path, r);
    }

    /** The handler on method and path so far, or null: an area that serves a path again can hand some calls on. */
    Handler handler(String method, String path) {
        Route r = routes.get(method + " " + path);
        return r == null ? null : r.handler;
    }

    void on(String method, String path, boolean auth, Handler handler) {
        routes.put(method + " " + path, new Route(auth, false, handler));
    }

    private Object loginByDeviceId(Call c) throws Fail {
        String deviceId = c.required("device_id");
        if (!md5("device_id=" + deviceId + signKey).equals(c.field("sign"))) throw new Fail("20008", "sign error");
        State.Account a = "1".equals(c.field("force_new")) ? null : state.byDevice.get(deviceId);
        boolean created = a == null;
        if (created) {
            a = state.newAccount();
            state.byDevice.put(deviceId, a);
        }
        if (a.forbidden) throw new Fail("20018", "user forbidden");
        state.issueToken(a);
        JsonObject user = gson.toJsonTree(a).getAsJsonObject();
        user.addProperty("is_register", created ? 1 : 2);
        return user;
    }

    private Object refreshToken(Call c) {
        state.tokens.remove(c.user.access_token);
        state.issueToken(c.user);
        JsonObject t = new JsonObject();
        t.addProperty("token_type", c.user.token_type);
        t.addProperty("access_token", c.user.access_token);
        return t;
    }

    private Object balance(Call c) {
        JsonObject b = new JsonObject();
        b.addProperty("balance", c.user.balance);
        return b;
    }

    private Object haveUnread(Call c) {
        JsonObject s = new JsonObject();
        s.addProperty("have_unread", c.user.unread > 0 ? 1 : 2);
        return s;
    }

    private Object version(Call c) {
        JsonObject release = state.release == null ? null : state.release.deepCopy();
        if (release != null && state.apk != null && absent(release, "package_uri")) {
            release.addProperty("package_uri", c.url.resolve(APK_PATH).toString());
        }
        JsonObject patch = state.patch == null ? null : state.patch.deepCopy();
        if (patch != null && state.patchFile != null && absent(patch, "patch_file")) {
            patch.addProperty("patch_file", c.url.resolve(PATCH_PATH).toString());
            patch.addProperty("patch_size", String.valueOf(state.patchFile.length));
        }
        JsonObject r = new JsonObject();
        r.addProperty("hot_type", patch != null ? 1 : 2);
        r.addProperty("control_type", release != null ? 1 : 2);
        r.add("version", release);
        r.add("version_hot", patch);
        return r;
    }

    private static boolean absent(JsonObject o, String name) {
        return !o.has(name) || o.get(name).isJsonNull();
    }

    /** The caller of "Authorization: <token_type> <access_token>"; fails with the app's token codes. */
    private State.Account caller(String header) throws Fail {
        if (header == null || header.trim().isEmpty()) throw new Fail("20005", "token is empty");
        String[] parts = header.trim().split(" ", 2);
        State.Account a = parts.length == 2 ? state.tokens.get(parts[1]) : null;
        if (a == null) throw new Fail("20006", "token expired");
        if (!parts[1].equals(a.access_token)) throw new Fail("20007", "logged in elsewhere");
        if (!parts[0].equals(a.token_type) || System.currentTimeMillis() > a.issuedAt + state.tokenTtl * 1000) throw new Fail("20006", "token expired");
        if (a.forbidden) throw new Fail("20018", "user forbidden");
        return a;
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) return new MockResponse().setResponseCode(400);
        if (WS_PATH.equals(url.encodedPath())) return upgrade(url.queryParameter("token"));
        Route route = routes.get(request.getMethod() + " " + url.encodedPath());
        if (route == null) return new MockResponse().setResponseCode(404);
        Call c = new Call();
        c.url = url;
        c.request = request;
        if (route.file) return file(route, c);
        for (String name : url.queryParameterNames()) c.fields.put(name, url.queryParameter(name));
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) parseForm(request.getBody().readUtf8(), c.fields);
        JsonObject envelope = new JsonObject();
        String code = "0";
        String msg = "";
        JsonElement result = null;
        synchronized (state) {
            try {
                if (route.auth) c.user = caller(request.getHeader("Authorization"));
                Object out = route.handler.handle(c);
                if (out instanceof MockResponse) return (MockResponse) out;
                result = gson.toJsonTree(out);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                result = f.result == null ? null : gson.toJsonTree(f.result);
            }
        }
        if (route.numericCode) envelope.addProperty("code", Integer.parseInt(code));
        else envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("result", result);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(envelope.toString());
    }

    private MockResponse file(Route route, Call c) {
        Object bytes;
        synchronized (state) {
            try {
                bytes = route.handler.handle(c);
            } catch (Fail f) {
                bytes = null;
            }
        }
        if (!(bytes instanceof byte[])) return new MockResponse().setResponseCode(404);
        String path = c.url.encodedPath();
        String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        return new MockResponse().setHeader("Content-Type", type)
                .setBody(new Buffer().write((byte[]) bytes));
    }

    private MockResponse upgrade(String token) {
        synchronized (state) {
            try {
                caller("Bearer " + token);
            } catch (Fail f) {
                return new MockResponse().setResponseCode(401);
            }
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            final String clientId = "c" + nextClientId.getAndIncrement();

            @Override
            public void onOpen(WebSocket ws, Response response) {
                clients.put(clientId, ws);
                JsonObject m = new JsonObject();
                m.addProperty("action", "connected");
                m.addProperty("client_id", clientId);
                ws.send(m.toString());
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if ("ping".equals(text)) ws.send("{\"action\":\"pong\"}");
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                clients.remove(clientId);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                clients.remove(clientId);
            }
        });
    }

    private static void parseForm(String body, Map<String, String> into) {
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5, as the app's md5().toLowerCase() signs. */
    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
