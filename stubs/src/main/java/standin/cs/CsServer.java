/*
 * Stand-in for the customer-service server that com.selreria.cssdk talks to (another program, which
 * we don't have): one MockWebServer on this machine that answers the SDK's HTTP API
 * (/index/index/sdk and /admin/event/...) in the {code, msg, data} envelope, speaks the Pusher
 * websocket protocol at /app/{app_key} for the visitors' channels "cu{channel}", takes the OSS
 * uploads (PUT, path or host style) and serves the uploaded files back by name. Its own hosts are
 * the Host the caller used. The agents' side of the chat is the public agent methods (reply,
 * typing, revoke, transfer, endChat, setOnline, blacklist). Answers come from the state below, which the
 * requests and those methods change.
 */
package standin.cs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class CsServer {
    /** Codes of the SDK's NoticeCodeEnum. */
    static final int OK = 0, INCOMPLETE = 1, WAIT = 2, NONE_ONLINE = 3, BLACKLISTED = 5, ILLEGAL_USER = 6;
    static final int PER_PAGE = 10;
    static final String BUCKET = "cs-upload";

    static final class Agent {
        String service_id, nick_name, avatar, greeting;
        int capacity;
        boolean online = true;
        final Set<String> visitors = new LinkedHashSet<>();
    }

    static final class Visitor {
        String id, name, avatar, businessId, channel, typing = "";
        int groupid;
        Agent agent;
    }

    /** Field names as the SDK's MessageEntity reads them. */
    static final class Message {
        int cid, type;
        String visiter_id, service_id, business_id, content, direction, avatar, state, create_time;
        long timestamp; // seconds
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final String appKey = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    private final Map<String, Visitor> visitors = new HashMap<>();
    private final Map<String, String> businesses = new HashMap<>(); // app_id -> business_id
    private final List<Message> messages = new ArrayList<>();
    private final Deque<Visitor> queue = new ArrayDeque<>();
    private final Set<String> blacklist = new LinkedHashSet<>();
    private final List<Map<String, String>> questions = new ArrayList<>();
    private final Map<String, String> issued = new HashMap<>(); // object name -> STS token
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each open Pusher socket with the channels it subscribed to. */
    private final Map<WebSocket, Set<String>> sockets = new ConcurrentHashMap<>();
    private int nextCid = 1, nextSocket = 1;

    private CsServer() {
    }

    /** Starts on the loopback address; port 0 takes a free one. One agent is online. */
    public static CsServer start(int port) throws IOException {
        CsServer s = new CsServer();
        s.addAgent("1", "Service 1", "", "Hello, what can I do for you?", 10);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return s.dispatch(r);
            }
        });
        s.server.start(InetAddress.getLoopbackAddress(), port);
        return s;
    }

    public void shutdown() throws IOException {
        for (WebSocket ws : sockets.keySet()) ws.close(1001, "shutdown");
        server.shutdown();
    }

    /** The address to give the SDK as its host, e.g. BeLive.init(id, secret, url()). */
    public String url() {
        HttpUrl u = server.url("/");
        return u.scheme() + "://" + u.host() + ":" + u.port();
    }

    // ---- the agents' side -------------------------------------------------------------------

    public synchronized void addAgent(String id, String name, String avatar, String greeting, int capacity) {
        Agent a = new Agent();
        a.service_id = id;
        a.nick_name = name;
        a.avatar = avatar;
        a.greeting = greeting;
        a.capacity = capacity;
        agents.put(id, a);
    }

    /** An agent coming online takes waiting visitors. */
    public synchronized void setOnline(String agentId, boolean online) {
        agents.get(agentId).online = online;
        serveQueue();
    }

    public synchronized void addQuestion(String question, String answer) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("question", question);
        q.put("answer_read", answer);
        questions.add(q);
    }

    /** The visitor's agent answers: the visitor's messages become read. Returns the cid. */
    public synchronized int reply(String visiterId, String content) {
        Visitor v = visitor(visiterId);
        for (Message m : messages)
            if (m.visiter_id.equals(v.id) && "to_service".equals(m.direction)) m.state = "readed";
        Message m = store(v, v.agent == null ? "0" : v.agent.service_id, content, 0, "to_visiter",
                v.agent == null ? "" : v.agent.avatar);
        push(v, "my-event", message(gson.toJsonTree(m)));
        return m.cid;
    }

    /** The agent types (empty content: stopped typing). */
    public synchronized void typing(String visiterId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("content", content);
        push(visitor(visiterId), "typing", message(m));
    }

    public synchronized void revoke(String visiterId, int cid) {
        messages.removeIf(m -> m.cid == cid);
        JsonObject o = new JsonObject();
        o.addProperty("cid", cid);
        push(visitor(visiterId), "revoke-message", o);
    }

    /** Hands the visitor to another agent. */
    public synchronized void transfer(String visiterId, String agentId) {
        Visitor v = visitor(visiterId);
        if (v.agent != null) v.agent.visitors.remove(v.id);
        assign(v, agents.get(agentId));
        push(v, "getswitch", message(agentBean(v.agent, false)));
    }

    /** The agent closes the session; a waiting visitor takes the freed place. */
    public synchronized void endChat(String visiterId) {
        Visitor v = visitor(visiterId);
        if (v.agent != null) v.agent.visitors.remove(v.id);
        v.agent = null;
        JsonObject m = new JsonObject();
        m.addProperty("content", "The conversation has ended");
        m.addProperty("type", 3);
        push(v, "chat_ended", message(m));
        serveQueue();
    }

    /** Puts the visitor on the blacklist or takes them off: a blacklisted visitor can neither be served nor chat. */
    public synchronized void blacklist(String visiterId, boolean on) {
        if (on) blacklist.add(visitor(visiterId).id);
        else blacklist.remove(visiterId);
    }

    /** What the visitor has sent (and been sent), oldest first. */
    public synchronized List<String> contents(String visiterId) {
        List<String> out = new ArrayList<>();
        for (Message m : messages) if (m.visiter_id.equals(visiterId)) out.add(m.content);
        return out;
    }

    public synchronized String typingOf(String visiterId) {
        return visitor(visiterId).typing;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private MockResponse dispatch(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/app/") && "websocket".equalsIgnoreCase(r.getHeader("Upgrade")))
            return pusher(path.substring("/app/".length()));
        if ("PUT".equals(r.getMethod())) return put(decode(path.substring(1)), r);
        Map<String, String> f = new HashMap<>();
        for (String n : url.queryParameterNames()) f.put(n, url.queryParameter(n));
        if ("POST".equals(r.getMethod())) parseForm(r.getBody().readUtf8(), f);
        String base = "http://" + r.getHeader("Host");
        synchronized (this) {
            switch (path) {
                case "/index/index/sdk": return config(f, base);
                case "/admin/event/notice": return notice(f);
                case "/admin/event/chat": return chat(f);
                case "/admin/event/typing": return visitorTyping(f);
                case "/admin/event/ossuploadinfo": return ossInfo(f, base);
                case "/admin/event/getquestion": return answer(OK, "ok", gson.toJsonTree(questions));
                case "/admin/event/visiterhistory": return history(f);
                default:
                    byte[] b = files.get(decode(path.substring(1)));
                    return b == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().write(b));
            }
        }
    }

    private MockResponse config(Map<String, String> f, String base) {
        String appId = f.get("app_id"), visiterId = f.get("visiter_id");
        if (empty(appId) || empty(f.get("app_secret")) || empty(visiterId))
            return answer(INCOMPLETE, "app_id, app_secret and visiter_id are required", null);
        String business = businesses.computeIfAbsent(appId, k -> String.valueOf(businesses.size() + 1));
        Visitor v = visitors.get(visiterId);
        if (v == null) {
            v = new Visitor();
            v.id = visiterId;
            v.channel = UUID.randomUUID().toString().replace("-", "");
            visitors.put(visiterId, v);
        }
        v.name = f.get("visiter_name");
        v.avatar = f.get("avatar");
        v.businessId = business;
        v.groupid = parseInt(f.get("groupid"));
        HttpUrl h = HttpUrl.get(base);
        JsonObject c = new JsonObject();
        c.addProperty("app_key", appKey);
        c.addProperty("business_id", business);
        c.addProperty("from_url", "");
        c.addProperty("visiter_id", v.id);
        c.addProperty("visiter", v.name);
        c.addProperty("avatar", v.avatar);
        c.addProperty("whost", h.host());
        c.addProperty("wport", h.port());
        c.addProperty("port", "wsPort");
        c.addProperty("exclusive_service_name", "");
        c.addProperty("online_service", onlineAgents() > 0 ? 1 : 0);
        c.addProperty("groupid", v.groupid);
        c.addProperty("channel", v.channel);
        c.add("api_domain", gson.toJsonTree(new String[]{base}));
        c.add("public_domain", gson.toJsonTree(new String[]{base}));
        return answer(OK, "ok", c);
    }

    private MockResponse notice(Map<String, String> f) {
        Visitor v = visitors.get(f.get("visiter_id"));
        if (v == null) return answer(ILLEGAL_USER, "unknown visitor", null);
        if (blacklist.contains(v.id)) return answer(BLACKLISTED, "You are on the blacklist", null);
        if (v.agent != null) return answer(OK, "ok", agentBean(v.agent, false));
        if (onlineAgents() == 0) return answer(NONE_ONLINE, "No customer service is online", null);
        if (queue.contains(v)) return answer(WAIT, waitMsg(v), null);
        Agent a = freeAgent();
        if (a == null) {
            queue.add(v);
            return answer(WAIT, waitMsg(v), null);
        }
        assign(v, a);
        return answer(OK, "ok", agentBean(a, true));
    }

    private MockResponse chat(Map<String, String> f) {
        Visitor v = visitors.get(f.get("visiter_id"));
        if (v == null) return answer(ILLEGAL_USER, "unknown visitor", null);
        if (blacklist.contains(v.id)) return answer(BLACKLISTED, "You are on the blacklist", null);
        if (empty(f.get("content"))) return answer(INCOMPLETE, "content is required", null);
        String service = v.agent != null ? v.agent.service_id : f.getOrDefault("service_id", "0");
        Message m = store(v, service, f.get("content"), parseInt(f.get("type")), "to_service", f.get("avatar"));
        v.typing = "";
        return answer(OK, "ok", gson.toJsonTree(String.valueOf(m.cid)));
    }

    private MockResponse visitorTyping(Map<String, String> f) {
        Visitor v = visitors.get(f.get("visiter_id"));
        if (v == null) return answer(ILLEGAL_USER, "unknown visitor", null);
        v.typing = f.getOrDefault("content", "");
        return answer(OK, "ok", null);
    }

    private MockResponse ossInfo(Map<String, String> f, String base) {
        if (!visitors.containsKey(f.get("visiter_id"))) return answer(ILLEGAL_USER, "unknown visitor", null);
        if (empty(f.get("ext"))) return answer(INCOMPLETE, "ext is required", null);
        String name = UUID.randomUUID().toString().replace("-", "") + "." + f.get("ext");
        String token = UUID.randomUUID().toString();
        issued.put(name, token);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("sts_token", token);
        o.addProperty("access_key_id", "STS." + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("access_key_secret", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expiration", iso.format(new Date(System.currentTimeMillis() + 15 * 60_000L)));
        o.addProperty("endpoint", base);
        o.addProperty("bucket", BUCKET);
        o.addProperty("filename", name);
        return answer(OK, "ok", o);
    }

    /** Pages back from cid (inclusive; 0 or less: from the newest), oldest first. */
    private MockResponse history(Map<String, String> f) {
        String id = f.get("visiter_id"), business = f.get("business_id");
        int cursor = parseInt(f.get("cid"));
        List<Message> older = new ArrayList<>();
        for (Message m : messages)
            if (m.visiter_id.equals(id) && (empty(business) || business.equals(m.business_id))
                    && (cursor <= 0 || m.cid <= cursor)) older.add(m);
        int from = Math.max(0, older.size() - PER_PAGE);
        JsonObject page = new JsonObject();
        page.addProperty("per_page", PER_PAGE);
        page.add("data", gson.toJsonTree(older.subList(from, older.size())));
        page.add("next_item", gson.toJsonTree(from > 0 ? Collections.singletonList(older.get(from - 1))
                : Collections.emptyList()));
        page.addProperty("has_more", from > 0);
        return answer(OK, "ok", page);
    }

    /** The OSS PutObject: to /{bucket}/{name} (IP endpoints) or /{name}, with the issued token. */
    private MockResponse put(String key, RecordedRequest r) {
        String token;
        synchronized (this) {
            if (key.startsWith(BUCKET + "/") && !issued.containsKey(key)) key = key.substring(BUCKET.length() + 1);
            token = issued.get(key);
        }
        // Only the x-oss-security-token header is compared with the token issued for this object
        // name. The Authorization signature is never checked, and neither is the expiration handed
        // out by ossInfo. Real OSS rejects a PutObject whose signature does not match the access
        // key or whose STS credentials have expired.
        if (token == null || !token.equals(r.getHeader("x-oss-security-token")))
            return new MockResponse().setResponseCode(403);
        byte[] body = r.getBody().readByteArray();
        files.put(key, body);
        // The ETag here is the hex of Arrays.hashCode of the body. Real OSS returns the MD5 of the
        // content as the ETag of a simple PutObject, so code that compares the ETag with an MD5 it
        // computed itself only matches against real OSS.
        return new MockResponse().setHeader("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"")
                .setHeader("x-oss-request-id", UUID.randomUUID().toString());
    }

    // ---- Pusher -----------------------------------------------------------------------------

    private MockResponse pusher(String key) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                if (!appKey.equals(key)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("message", "Application does not exist");
                    d.addProperty("code", 4001);
                    ws.send(event("pusher:error", null, d));
                    ws.close(4001, "Application does not exist");
                    return;
                }
                sockets.put(ws, ConcurrentHashMap.newKeySet());
                JsonObject d = new JsonObject();
                synchronized (CsServer.this) {
                    d.addProperty("socket_id", nextSocket++ + "." + System.nanoTime() % 1000000);
                }
                d.addProperty("activity_timeout", 120);
                ws.send(event("pusher:connection_established", null, d));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                JsonObject in = JsonParser.parseString(text).getAsJsonObject();
                String name = in.get("event").getAsString();
                JsonElement data = in.get("data");
                if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
                Set<String> channels = sockets.get(ws);
                if (channels == null) return;
                if ("pusher:subscribe".equals(name)) {
                    String ch = data.getAsJsonObject().get("channel").getAsString();
                    channels.add(ch);
                    ws.send(event("pusher_internal:subscription_succeeded", ch, new JsonObject()));
                } else if ("pusher:unsubscribe".equals(name)) {
                    channels.remove(data.getAsJsonObject().get("channel").getAsString());
                } else if ("pusher:ping".equals(name)) {
                    ws.send(event("pusher:pong", null, new JsonObject()));
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                sockets.remove(ws);
                ws.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(ws);
            }
        });
    }

    /** A Pusher frame: data travels as a JSON string. */
    private static String event(String name, String channel, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", name);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data.toString());
        return o.toString();
    }

    private void push(Visitor v, String name, JsonElement data) {
        String ch = "cu" + v.channel;
        for (Map.Entry<WebSocket, Set<String>> e : sockets.entrySet())
            if (e.getValue().contains(ch)) e.getKey().send(event(name, ch, data));
    }

    // ---- state ------------------------------------------------------------------------------

    private Visitor visitor(String id) {
        Visitor v = visitors.get(id);
        if (v == null) throw new IllegalArgumentException("no visitor " + id);
        return v;
    }

    private Message store(Visitor v, String service, String content, int type, String direction, String avatar) {
        Message m = new Message();
        m.cid = nextCid++;
        m.visiter_id = v.id;
        m.business_id = v.businessId;
        m.service_id = service;
        m.content = content;
        m.type = type;
        m.direction = direction;
        m.avatar = avatar;
        m.state = "unread";
        m.timestamp = System.currentTimeMillis() / 1000;
        m.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.timestamp * 1000));
        messages.add(m);
        return m;
    }

    private int onlineAgents() {
        int n = 0;
        for (Agent a : agents.values()) if (a.online) n++;
        return n;
    }

    /** The online agent with a free place and the fewest visitors. */
    private Agent freeAgent() {
        Agent best = null;
        for (Agent a : agents.values())
            if (a.online && a.visitors.size() < a.capacity && (best == null || a.visitors.size() < best.visitors.size()))
                best = a;
        return best;
    }

    private void assign(Visitor v, Agent a) {
        queue.remove(v);
        v.agent = a;
        a.visitors.add(v.id);
    }

    /** Waiting visitors get a free agent: cu_notice, then the agent's first words. */
    private void serveQueue() {
        Agent a;
        while (!queue.isEmpty() && (a = freeAgent()) != null) {
            Visitor v = queue.poll();
            assign(v, a);
            push(v, "cu_notice", message(agentBean(a, false)));
            if (!empty(a.greeting)) {
                JsonObject m = new JsonObject();
                m.addProperty("content", a.greeting);
                m.addProperty("avatar", a.avatar);
                m.addProperty("service_id", a.service_id);
                push(v, "first_word", message(m));
            }
        }
    }

    /** The SDK's CustomerServiceBean; content is the greeting of a new session. */
    private JsonObject agentBean(Agent a, boolean greet) {
        JsonObject o = new JsonObject();
        o.addProperty("service_id", a.service_id);
        o.addProperty("nick_name", a.nick_name);
        o.addProperty("avatar", a.avatar);
        o.addProperty("content", greet ? a.greeting : "");
        return o;
    }

    private String waitMsg(Visitor v) {
        int place = 1;
        for (Visitor w : queue) {
            if (w == v) break;
            place++;
        }
        return "All customer services are busy, you are number " + place + " in the queue";
    }

    private static JsonObject message(JsonElement m) {
        JsonObject o = new JsonObject();
        o.add("message", m);
        return o;
    }

    private MockResponse answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    private static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
