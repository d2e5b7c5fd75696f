/*
 * Stand-in for the backend's account part (another program, which we don't have): SMS and e-mail
 * codes, code login, binding a phone or an e-mail, registering with a password, changing it, the
 * agreement texts, the profile, the VIP levels, the cash records, the inbox (system messages and
 * the contact cards that anchors send), the users one follows or guards and the avatar upload (a
 * bucket of its own that takes the OSS PutObject). Sending a code is this stand-in keeping it in `sent`, where a test reads it as
 * the user reads the SMS or the mail. Tests reach it through AccountRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import okhttp3.mockwebserver.MockResponse;

public final class AccountRoutes {
    private static final Map<Backend, AccountRoutes> BY_BACKEND = new WeakHashMap<>();
    // the app's VerifyCodeType
    static final int REGISTER = 1, LOGIN = 3, BIND = 4;
    static final int ANCHOR = 3; // the app's UserTypeEnum

    /** The last code sent to each phone number or e-mail address. */
    public final Map<String, String> sent = new HashMap<>();
    /** Seconds the app waits before it may ask for another code. */
    public int countDown = 60;
    public String agreement = "<h3>User agreement</h3><p>Play fair and keep your account to yourself.</p>";
    public String privacy = "<h3>Privacy policy</h3><p>We keep your phone and e-mail to sign you in.</p>";
    /** show_id to the login password of accounts that have one. */
    public final Map<String, String> passwords = new HashMap<>();
    /** The cash record types; type 1 (top-up) adds up to the VIP level. */
    public final JsonArray cashTypes = JsonParser.parseString("[{\"type\":1,\"name\":\"Top-up\"},{\"type\":2,\"name\":\"Withdraw\"},"
            + "{\"type\":3,\"name\":\"Gift\"},{\"type\":4,\"name\":\"Bet\"}]").getAsJsonArray();
    /** VIP levels in order: {id, title, recharge (top-ups needed), monthly_bonus, upgrade_bonus}. */
    public final JsonArray vips = JsonParser.parseString("[{\"id\":\"1\",\"title\":\"VIP1\",\"recharge\":0,\"monthly_bonus\":\"0\",\"upgrade_bonus\":\"0\"},"
            + "{\"id\":\"2\",\"title\":\"VIP2\",\"recharge\":1000,\"monthly_bonus\":\"10\",\"upgrade_bonus\":\"20\"},"
            + "{\"id\":\"3\",\"title\":\"VIP3\",\"recharge\":5000,\"monthly_bonus\":\"50\",\"upgrade_bonus\":\"100\"}]").getAsJsonArray();
    public final JsonArray privileges = JsonParser.parseString("[{\"name\":\"Badge\",\"desc\":\"A badge by your name\"},"
            + "{\"name\":\"Bonus\",\"desc\":\"A monthly bonus\"},{\"name\":\"Colour\",\"desc\":\"A coloured nickname\"},"
            + "{\"name\":\"Service\",\"desc\":\"Customer service first\"}]").getAsJsonArray();
    public String vipDetail = "<p>Top up to reach the next level.</p>";
    /** show_id to its cash records, newest first. */
    private final Map<String, List<JsonObject>> cash = new HashMap<>();
    private int nextSerial = 1;
    /** show_id to the contact cards it got, newest first: the sender's user fields, content, send, read. */
    private final Map<String, List<JsonObject>> cards = new HashMap<>();
    /** show_id of a fan to the anchors it guards, each with the day the guard ends. */
    public final Map<String, Map<String, String>> guards = new HashMap<>();
    /** The avatar bucket: object name to the bytes put there. */
    public final Map<String, byte[]> bucket = new HashMap<>();
    /** Object names issued for upload, each with the STS token that may put it. */
    private final Map<String, String> uploads = new HashMap<>();
    static final String BUCKET = "avatars";
    private final Backend backend;
    /** "<type> <phone or e-mail>" to the code sent for that use. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, State.Account> byName = new HashMap<>();
    private final State state;
    private final String signKey;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private AccountRoutes(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        this.signKey = backend.signKey;
    }

    static void add(Backend b) {
        AccountRoutes a = new AccountRoutes(b);
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(b, a);
        }
        b.on("GET", "/App/User_User/GetSmsCode", false, c -> a.send(c, "phone", "mobile"));
        b.on("GET", "/App/User_User/GetEmailCode", false, c -> a.send(c, "email", "email"));
        b.on("POST", "/App/User_User/LoginCode", false, a::loginCode);
        b.on("POST", "/App/User_User/LoginEmailCode", false, a::loginCode);
        b.on("POST", "/App/User_User/BindPhone", true, c -> a.bind(c, "phone"));
        b.on("POST", "/App/User_User/BindEmail", true, c -> a.bind(c, "email"));
        b.on("GET", "/App/User_User/CheckRegisterCode", false, c -> a.check(REGISTER, c.required("phone"), c.required("code"), false));
        b.on("POST", "/App/User_User/Register", false, a::register);
        b.on("POST", "/App/User_User/ChangePwd", true, a::changePwd);
        b.on("POST", "/App/User_User/UpdateInfo", true, a::updateInfo);
        b.on("POST", "/App/User_User/UpdateContact", true, a::updateContact);
        b.on("GET", "/App/User_User/Info", true, c -> {
            a.level(c.user);
            return c.user;
        });
        b.on("GET", "/App/Vip_Vip/MyVip", true, a::myVip);
        b.on("GET", "/App/User_User/CashLogTypeList", true, c -> a.cashTypes);
        b.on("GET", "/App/User_User/CashLogList", true, a::cashLog);
        b.on("GET", "/App/Message/List", true, a::messages);
        b.on("GET", "/App/BusinessCard/List", true, a::conversations);
        b.on("GET", "/App/BusinessCard/ContentList", true, a::conversation);
        b.on("GET", "/App/Setting_Content/UserAgreement", false, c -> a.content(a.agreement));
        b.on("GET", "/App/Setting_Content/PrivacyPolicy", false, c -> a.content(a.privacy));
        b.on("GET", "/App/Attention/Mine", true, c -> page(c, a.people(LiveRoutes.of(b).follows.getOrDefault(c.user.show_id, new java.util.HashSet<>()), null)));
        b.on("GET", "/App/Guard/Mine", true, c -> {
            Map<String, String> until = a.guards.getOrDefault(c.user.show_id, new HashMap<>());
            return a.people(until.keySet(), until);
        });
        b.on("GET", "/App/Oss_Oss/Info", true, a::ossInfo);
    }

    /** The users of showIds with the room each is live in ("0": not live) and, from time, the day each guard ends. */
    private List<JsonObject> people(java.util.Collection<String> showIds, Map<String, String> time) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : showIds) {
            State.Account a = state.account(id);
            JsonObject p = a != null ? gson.toJsonTree(a).getAsJsonObject() : new JsonObject();
            p.addProperty("show_id", id);
            p.addProperty("live_id", "0");
            for (LiveRoutes.Room r : LiveRoutes.of(backend).rooms.values()) {
                if (!id.equals(r.anchorId)) continue;
                if (a == null) p.addProperty("nickname", r.anchorName);
                if (!r.closed) p.addProperty("live_id", r.id);
            }
            if (time != null) p.addProperty("time", time.get(id));
            list.add(p);
        }
        return list;
    }

    /** Where the app may put one file of the type: this backend's bucket, with an STS token for that name only. */
    private Object ossInfo(Backend.Call c) throws Backend.Fail {
        String type = c.required("type");
        String name = "type" + type + "/" + java.util.UUID.randomUUID().toString().replace("-", "") + ".jpg";
        String token = java.util.UUID.randomUUID().toString();
        uploads.put(name, token);
        backend.on("PUT", "/" + BUCKET + "/" + name, false, this::put);
        JsonObject o = new JsonObject();
        o.addProperty("sts_token", token);
        o.addProperty("access_key_id", "STS." + c.user.show_id);
        o.addProperty("access_key_secret", java.util.UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 15 * 60_000L)));
        o.addProperty("endpoint", c.url.resolve("/").toString());
        o.addProperty("bucket", BUCKET);
        o.addProperty("filename", name);
        return o;
    }

    /** The OSS PutObject of an issued name, with the token issued for it. */
    private Object put(Backend.Call c) {
        String name = c.url.encodedPath().substring(BUCKET.length() + 2);
        String token = uploads.get(name);
        if (token == null || !token.equals(c.request.getHeader("x-oss-security-token"))) return new MockResponse().setResponseCode(403);
        bucket.put(name, c.request.getBody().readByteArray());
        return new MockResponse().setHeader("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bucket.get(name))) + "\"");
    }

    /** This backend's account side, for tests. */
    public static AccountRoutes of(Backend b) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(b);
        }
    }

    /** The account whose phone number or e-mail is name. */
    public State.Account byName(String name) {
        synchronized (state) {
            return byName.get(name);
        }
    }

    /**
     * Books money in or out of the account (amount below 0: out) as the part of the backend that
     * moved it would; the record keeps the balance before and after.
     */
    public JsonObject book(String showId, int type, double amount, String content) {
        synchronized (state) {
            State.Account a = state.account(showId);
            JsonObject r = new JsonObject();
            r.addProperty("serial_number", String.format("C%08d", nextSerial++));
            r.addProperty("dealed_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.addProperty("type", type);
            for (int i = 0; i < cashTypes.size(); i++) {
                JsonObject t = cashTypes.get(i).getAsJsonObject();
                if (t.get("type").getAsInt() == type) r.addProperty("type_name", t.get("name").getAsString());
            }
            r.addProperty("content", content);
            r.addProperty("direction", amount < 0 ? -1 : 1);
            r.addProperty("balance_before", a.balance);
            r.addProperty("amount", Math.abs(amount));
            a.balance += amount;
            r.addProperty("balance_after", a.balance);
            cash.computeIfAbsent(showId, k -> new ArrayList<>()).add(0, r);
            return r;
        }
    }

    /** A new anchor's account. */
    public State.Account newAnchor(String nickname) {
        State.Account a = state.newAccount();
        a.type = ANCHOR;
        a.nickname = nickname;
        return a;
    }

    /** The anchor from sends its contacts to the user toShowId as a card, unread. */
    public void sendCard(State.Account from, String toShowId) {
        synchronized (state) {
            JsonObject card = gson.toJsonTree(from).getAsJsonObject();
            card.add("content", gson.toJsonTree(from.contacts));
            card.addProperty("send", false);
            card.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            card.addProperty("have_unread", 1);
            cards.computeIfAbsent(toShowId, k -> new ArrayList<>()).add(0, card);
        }
    }

    private static <T> List<T> page(Backend.Call c, List<T> all) {
        int page = c.field("page") == null ? 1 : Integer.parseInt(c.field("page"));
        return all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20));
    }

    /** The system messages, which are read once listed. */
    private Object messages(Backend.Call c) {
        c.user.unread = 0;
        return page(c, c.user.messages);
    }

    /** One row a sender, its newest card first, and the system messages' row. */
    private Object conversations(Backend.Call c) {
        Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
        for (JsonObject card : cards.getOrDefault(c.user.show_id, new ArrayList<>())) {
            String from = card.get("show_id").getAsString();
            JsonObject row = rows.get(from);
            if (row == null) rows.put(from, card.deepCopy());
            else if (card.get("have_unread").getAsInt() == 1) row.addProperty("have_unread", 1);
        }
        JsonObject sys = new JsonObject();
        sys.addProperty("have_unread", c.user.unread > 0 ? 1 : 2);
        if (!c.user.messages.isEmpty()) sys.add("time", c.user.messages.get(0).get("created_at"));
        JsonObject r = new JsonObject();
        r.add("list", gson.toJsonTree(page(c, new ArrayList<>(rows.values()))));
        r.add("sys_message", sys);
        return r;
    }

    /** The cards one sender sent, which are read once listed. */
    private Object conversation(Backend.Call c) throws Backend.Fail {
        String from = c.required("show_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : cards.getOrDefault(c.user.show_id, new ArrayList<>())) {
            if (!from.equals(card.get("show_id").getAsString())) continue;
            card.addProperty("have_unread", 2);
            list.add(card);
        }
        return page(c, list);
    }

    /** Sends a code of the requested type to the phone or e-mail field; signField names it in the sign. */
    private Object send(Backend.Call c, String field, String signField) throws Backend.Fail {
        String to = c.required(field);
        int type = Integer.parseInt(c.required("type"));
        if (!Backend.md5(signField + "=" + to + "&" + signKey).equals(c.field("sign"))) throw new Backend.Fail("20008", "sign error");
        State.Account owner = byName.get(to);
        if (type == REGISTER && owner != null) throw new Backend.Fail(Backend.REFUSED, to + " is registered already");
        if (type == BIND && owner != null) throw new Backend.Fail(Backend.REFUSED, to + " is bound to another account");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(type + " " + to, code);
        sent.put(to, code);
        JsonObject r = new JsonObject();
        r.addProperty("type", 0);
        r.addProperty("tips", "The code was sent to " + to);
        r.addProperty("count_down", String.valueOf(countDown));
        return r;
    }

    /** Checks the code sent to name for that use; a used code is gone. */
    private Object check(int type, String name, String code, boolean use) throws Backend.Fail {
        String key = type + " " + name;
        if (!code.equals(codes.get(key))) throw new Backend.Fail(Backend.REFUSED, "The verification code is wrong");
        if (use) codes.remove(key);
        return "";
    }

    /** LoginCode and LoginEmailCode: the account of that phone or e-mail, made on its first login. */
    private Object loginCode(Backend.Call c) throws Backend.Fail {
        String deviceId = c.required("device_id");
        if (!Backend.md5("device_id=" + deviceId + signKey).equals(c.field("sign"))) throw new Backend.Fail("20008", "sign error");
        String name = c.required("username");
        check(LOGIN, name, c.required("code"), true);
        State.Account a = byName.get(name);
        boolean created = a == null;
        if (created) {
            a = state.newAccount();
            name(a, name);
        }
        return login(a, created);
    }

    private Object bind(Backend.Call c, String field) throws Backend.Fail {
        String name = c.required(field);
        check(BIND, name, c.required("code"), true);
        name(c.user, name);
        return "";
    }

    private Object register(Backend.Call c) throws Backend.Fail {
        String phone = c.required("username");
        String pwd = c.required("password");
        check(REGISTER, phone, c.required("code"), true);
        State.Account a = state.newAccount();
        name(a, phone);
        passwords.put(a.show_id, pwd);
        return login(a, true);
    }

    private Object changePwd(Backend.Call c) throws Backend.Fail {
        if (!c.required("old_pwd").equals(passwords.get(c.user.show_id))) throw new Backend.Fail(Backend.REFUSED, "The old password is wrong");
        passwords.put(c.user.show_id, c.required("new_pwd"));
        return "";
    }

    /** Nickname (once), avatar, real name or sex, whichever the form carries. */
    private Object updateInfo(Backend.Call c) throws Backend.Fail {
        State.Account a = c.user;
        String nickname = c.field("nickname");
        if (nickname != null) {
            if (a.nickname_changed_times > 0) throw new Backend.Fail(Backend.REFUSED, "The nickname can be changed only once");
            a.nickname = nickname;
            a.nickname_changed_times++;
        }
        if (c.field("avatar") != null) a.avatar = c.field("avatar");
        if (c.field("real_name") != null) a.real_name = c.field("real_name");
        if (c.field("sex") != null) a.sex = Integer.valueOf(c.field("sex"));
        return "";
    }

    private Object updateContact(Backend.Call c) throws Backend.Fail {
        String id = c.required("id");
        for (JsonObject contact : c.user.contacts) {
            if (id.equals(contact.get("id").getAsString())) {
                contact.addProperty("value", c.required("value"));
                return "";
            }
        }
        throw new Backend.Fail(Backend.REFUSED, "No such contact");
    }

    /** Gives the account the level that its top-ups reach (vip, vip_name); returns what they add up to. */
    private double level(State.Account a) {
        double recharged = 0;
        for (JsonObject r : cash.getOrDefault(a.show_id, new ArrayList<>())) {
            if (r.get("type").getAsInt() == 1 && r.get("direction").getAsInt() == 1) recharged += r.get("amount").getAsDouble();
        }
        for (int i = 0; i < vips.size(); i++) {
            JsonObject v = vips.get(i).getAsJsonObject();
            if (i > 0 && recharged < v.get("recharge").getAsDouble()) break;
            a.vip = v.get("id").getAsString();
            a.vip_name = v.get("title").getAsString();
        }
        return recharged;
    }

    /** The level that the account's top-ups reach, and how far the next one is. */
    private Object myVip(Backend.Call c) {
        double recharged = level(c.user);
        JsonObject next = null;
        for (int i = 0; i < vips.size() && next == null; i++) {
            if (recharged < vips.get(i).getAsJsonObject().get("recharge").getAsDouble()) next = vips.get(i).getAsJsonObject();
        }
        JsonObject r = gson.toJsonTree(c.user).getAsJsonObject();
        r.addProperty("vip_id", c.user.vip);
        r.addProperty("vip_detail", vipDetail);
        r.addProperty("is_highest", next == null ? 1 : 0);
        if (next != null) {
            double needed = next.get("recharge").getAsDouble();
            r.addProperty("next_recharge", String.valueOf((long) Math.ceil(needed - recharged)));
            r.addProperty("next_recharge_percent", (int) (recharged * 100 / needed));
        }
        r.add("list", privileges);
        r.add("vip_list", vips);
        return r;
    }

    /** One page (20) of the month's records of a type (all types when none), with the month's totals. */
    private Object cashLog(Backend.Call c) {
        String month = c.field("month");
        String type = c.field("type");
        List<JsonObject> rows = new ArrayList<>();
        double in = 0, out = 0;
        for (JsonObject r : cash.getOrDefault(c.user.show_id, new ArrayList<>())) {
            if (month != null && !r.get("dealed_at").getAsString().startsWith(month)) continue;
            if (type != null && !type.equals(r.get("type").getAsString())) continue;
            rows.add(r);
            if (r.get("direction").getAsInt() == 1) in += r.get("amount").getAsDouble();
            else out += r.get("amount").getAsDouble();
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("in_money", String.valueOf(in));
        statistics.addProperty("out_money", String.valueOf(out));
        JsonObject result = new JsonObject();
        result.add("statistics", statistics);
        result.add("list", gson.toJsonTree(page(c, rows)));
        return result;
    }

    /** Gives the account the phone number or e-mail name and marks it bound. */
    private void name(State.Account a, String name) {
        if (name.contains("@")) {
            a.email = name;
            a.email_is_binded = 1;
        } else {
            a.username = name;
            a.phone_is_binded = 1;
        }
        byName.put(name, a);
    }

    private Object login(State.Account a, boolean created) throws Backend.Fail {
        if (a.forbidden) throw new Backend.Fail("20018", "user forbidden");
        state.issueToken(a);
        JsonObject user = gson.toJsonTree(a).getAsJsonObject();
        user.addProperty("is_register", created ? 1 : 2);
        return user;
    }

    private Object content(String html) {
        JsonObject r = new JsonObject();
        r.addProperty("content", html);
        return r;
    }
}
