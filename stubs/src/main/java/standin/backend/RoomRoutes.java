/*
 * Stand-in for the app's backend (another program, which we don't have): what happens inside a
 * live room of LiveRoutes — the chat group and the websocket messages it pushes, chat lines and
 * barrage, follows, gifts and the balance, guards, reports, moderation, the gift ranking and the
 * anchor's contact card — with the in-memory state that these requests read and change. Tests
 * reach it through RoomRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RoomRoutes {

    /** What goes on in one room. */
    public static final class Overlay {
        public String barragePrice = "10";
        /** The VIP level that sending a chat line, or a barrage, takes here (0: none). */
        public int chatLevel;
        public int barrageLevel;
        public double income;
        public final List<String> sensitiveWords = new ArrayList<>();
        /** Client ids in the room's chat group. */
        public final Set<String> group = new LinkedHashSet<>();
        /** show_id -> guard id bought in this room, and until when (yyyy-MM-dd). */
        public final Map<String, String> guards = new LinkedHashMap<>();
        public final Map<String, String> guardUntil = new HashMap<>();
        /** show_id -> what the user has spent on gifts here; and each gift: {show_id, amount, epoch millis}. */
        public final Map<String, Double> giftsBy = new LinkedHashMap<>();
        public final List<Object[]> gifts = new ArrayList<>();
        /** Who the anchor has sent the business card to. */
        public final Set<String> cardsSent = new LinkedHashSet<>();
        /** The anchor's contact card (null name: none) and who has got it. */
        public String contactName;
        public String contactValue;
        public double contactPrice;
        public final Set<String> contactTakers = new LinkedHashSet<>();
        /** Shop window: 1 shows it; its page. */
        public int windowSwitch;
        public String windowUrl;
    }

    private static final Map<Backend, RoomRoutes> ALL = new WeakHashMap<>();

    private final Backend backend;
    private final State state;
    private final Gson gson = new Gson();
    public final Map<String, Overlay> overlays = new HashMap<>();
    /** Reports made: show_id, category_id, desc and by. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final JsonArray informCategories = State.json("{\"l\":[{\"id\":\"1\",\"name\":\"Spam\"},{\"id\":\"2\",\"name\":\"Abuse\"},"
            + "{\"id\":\"3\",\"name\":\"Fraud\"}]}").getAsJsonArray("l");
    public String giftExplain = "<p>Lucky gifts may return coins.</p>";
    /** Users muted in every room (shut-up type 2). */
    public final Set<String> mutedEverywhere = new LinkedHashSet<>();

    private RoomRoutes(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
    }

    public static RoomRoutes of(Backend backend) {
        synchronized (ALL) {
            return ALL.get(backend);
        }
    }

    static void add(Backend b) {
        RoomRoutes r = new RoomRoutes(b);
        synchronized (ALL) {
            ALL.put(b, r);
        }
        b.on("POST", "/App/Live/JoinGroup", true, r::joinGroup);
        b.on("POST", "/App/Live/SendMsg", true, c -> r.say(c, "send_msg"));
        b.on("POST", "/App/Live/Barrage", true, c -> r.say(c, "barrage"));
        // a card outside a live room (the rankings) is the other areas' user card
        Backend.Handler card = b.handler("GET", "/App/Live/UserInfo");
        b.on("GET", "/App/Live/UserInfo", true, c -> card != null && !r.live().rooms.containsKey(c.field("live_id")) ? card.handle(c) : r.userInfo(c));
        b.on("POST", "/App/Attention/Add", true, c -> r.follow(c, true));
        b.on("POST", "/App/Attention/Delete", true, c -> r.follow(c, false));
        b.on("POST", "/App/Gift/Buy", true, r::buyGift);
        b.on("GET", "/App/Inform/CategoryList", true, c -> r.informCategories);
        b.on("POST", "/App/Inform/Add", true, r::report);
        b.on("POST", "/App/Kick/Add", true, c -> r.moderate(c, "kick"));
        b.on("POST", "/App/ShutUp/Add", true, c -> r.moderate(c, "shut_up"));
        b.on("POST", "/App/LiveAdmin/Add", true, c -> r.moderate(c, "admin"));
        b.on("POST", "/App/BusinessCard/Add", true, c -> r.moderate(c, "send_business_card"));
        Backend.Handler deleteAdmin = b.handler("POST", "/App/LiveAdmin/Delete");
        b.on("POST", "/App/LiveAdmin/Delete", true, c -> c.field("live_id") == null ? deleteAdmin.handle(c) : r.deleteAdmin(c));
        b.on("GET", "/App/Guard/List", true, c -> r.guardLevels());
        b.on("GET", "/App/Guard/Room", true, r::roomGuards);
        b.on("POST", "/App/Guard/Buy", true, r::buyGuard);
        b.on("GET", "/App/Gift/LiveRank", true, r::giftRank);
        b.on("GET", "/App/BusinessCard/UserDetailInfo", true, c -> r.contactCard(c, false));
        b.on("POST", "/App/BusinessCard/UserGet", true, c -> r.contactCard(c, true));
        b.on("GET", "/App/Gift/Explain", true, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("content", r.giftExplain);
            return o;
        });
    }

    public synchronized Overlay overlay(String liveId) {
        return overlays.computeIfAbsent(liveId, k -> new Overlay());
    }

    private LiveRoutes live() {
        return LiveRoutes.of(backend);
    }

    /** The room of the call's live_id, open. */
    private LiveRoutes.Room room(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room room = live().rooms.get(c.required("live_id"));
        if (room == null || room.closed) throw new Backend.Fail("100", "The anchor is offline");
        return room;
    }

    /** Refuses a user whom the room's anchor has kicked out. */
    void admit(Backend.Call c, LiveRoutes.Room r) throws Backend.Fail {
        if (list(more().kicked, r.anchorId).contains(c.user.show_id)) throw new Backend.Fail("1009", "You were kicked out of this room");
    }

    /** What LiveRoutes' Enter answers gets the room's overlay; the client joins the chat group. */
    void enter(Backend.Call c, LiveRoutes.Room r, JsonObject e) throws Backend.Fail {
        Overlay o = overlay(r.id);
        String clientId = c.field("client_id");
        if (clientId != null && !clientId.isEmpty()) o.group.add(clientId);
        e.add("anchor", person(r.anchorId, r));
        e.addProperty("barrage_price", o.barragePrice);
        e.addProperty("guard_num", String.valueOf(o.guards.size()));
        e.addProperty("income", String.valueOf(o.income));
        e.add("sensitive_words", gson.toJsonTree(o.sensitiveWords));
        e.add("seat", seats(r));
        JsonObject share = new JsonObject();
        share.addProperty("down_url", c.url.resolve("/share/" + r.id).toString());
        e.add("share", share);
        JsonObject message = new JsonObject();
        message.addProperty("enter_room_msg", "Welcome to " + r.anchorName + "'s room");
        message.addProperty("rolling_msg", r.title);
        message.addProperty("window_switch", o.windowSwitch);
        message.addProperty("window_url", o.windowUrl);
        e.add("message", message);
        JsonObject card = new JsonObject();
        card.addProperty("switch", o.contactName != null ? 1 : 2);
        card.addProperty("anchor_switch", o.contactName != null ? 1 : 2);
        e.add("business_card", card);
        JsonObject in = person(c.user.show_id, r);
        in.addProperty("audience_num", String.valueOf(r.viewers.size()));
        in.add("seat", seats(r));
        backend.push("enter", in);
    }

    private Object joinGroup(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        admit(c, r);
        overlay(r.id).group.add(c.required("client_id"));
        return "";
    }

    private Object say(Backend.Call c, String action) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        Overlay o = overlay(r.id);
        String content = c.required("content");
        if (list(more().muted, r.anchorId).contains(c.user.show_id) || mutedEverywhere.contains(c.user.show_id)) throw new Backend.Fail("10402", "You are muted");
        int level = c.user.vip == null ? 0 : Integer.parseInt(c.user.vip);
        boolean barrage = "barrage".equals(action);
        if (level < (barrage ? o.barrageLevel : o.chatLevel)) throw new Backend.Fail(barrage ? "10401" : "10400", "Your level is too low");
        if (barrage) {
            double price = Double.parseDouble(o.barragePrice);
            if (c.user.balance < price) throw new Backend.Fail("1009", "Insufficient balance");
            c.user.balance -= price;
        } else {
            live().said(c.user.show_id, r.id, content);
        }
        JsonObject chat = person(c.user.show_id, r);
        chat.addProperty("content", content);
        backend.push(action, chat);
        return "";
    }

    private Object userInfo(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        String to = c.required("show_id");
        if (!to.equals(r.anchorId) && state.account(to) == null) throw new Backend.Fail(Backend.REFUSED, "No such user");
        JsonObject u = new JsonObject();
        u.add("mine", person(c.user.show_id, r));
        JsonObject t = person(to, r);
        t.addProperty("is_attention", followed(c.user.show_id, to) ? 1 : 2);
        u.add("to", t);
        u.add("anchor", person(r.anchorId, r));
        return u;
    }

    private boolean followed(String fan, String showId) {
        return live().follows.getOrDefault(fan, new HashSet<>()).contains(showId);
    }

    private Object follow(Backend.Call c, boolean on) throws Backend.Fail {
        String showId = c.required("show_id");
        if (showId.equals(c.user.show_id)) throw new Backend.Fail(Backend.REFUSED, "You cannot follow yourself");
        LiveRoutes.Room r = c.field("live_id") == null ? null : live().rooms.get(c.field("live_id"));
        if (on && live().follows.computeIfAbsent(c.user.show_id, k -> new LinkedHashSet<>()).add(showId) && r != null) {
            backend.push("attention", person(c.user.show_id, r));
        } else if (!on) {
            live().follows.getOrDefault(c.user.show_id, new HashSet<>()).remove(showId);
        }
        return "";
    }

    private Object report(Backend.Call c) throws Backend.Fail {
        String category = c.required("category_id");
        boolean known = false;
        for (JsonElement e : informCategories) known |= e.getAsJsonObject().get("id").getAsString().equals(category);
        if (!known) throw new Backend.Fail(Backend.REFUSED, "No such reason");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("show_id", c.required("show_id"));
        r.put("category_id", category);
        r.put("desc", c.required("desc"));
        r.put("by", c.user.show_id);
        reports.add(r);
        return "";
    }

    private Object buyGift(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        Overlay o = overlay(r.id);
        JsonObject gift = null;
        for (JsonElement g : state.gifts) {
            if (g.getAsJsonObject().get("id").getAsString().equals(c.required("gift_id"))) gift = g.getAsJsonObject();
        }
        if (gift == null) throw new Backend.Fail(Backend.REFUSED, "No such gift");
        int number = Integer.parseInt(c.required("number"));
        double cost = gift.get("price").getAsDouble() * number;
        if (c.user.balance < cost) throw new Backend.Fail("1009", "Insufficient balance");
        c.user.balance -= cost;
        o.income += cost;
        o.giftsBy.merge(c.user.show_id, cost, Double::sum);
        o.gifts.add(new Object[]{c.user.show_id, cost, System.currentTimeMillis()});
        JsonObject g = person(c.user.show_id, r);
        g.addProperty("live_id", r.id);
        g.addProperty("anchor_nickname", r.anchorName);
        g.addProperty("num", number);
        g.addProperty("income", o.income);
        g.add("gift", gift);
        backend.push("3".equals(gift.get("type").getAsString()) ? "site_gift" : "gift", g);
        JsonObject b = new JsonObject();
        b.addProperty("balance", c.user.balance);
        return b;
    }

    private MoreRoutes more() {
        return MoreRoutes.of(backend);
    }

    /** The room anchor's list of admins, kicked or muted users (MoreRoutes' room management). */
    static List<String> list(Map<String, List<String>> lists, String anchor) {
        synchronized (lists) {
            return lists.computeIfAbsent(anchor, k -> new ArrayList<>());
        }
    }

    /**
     * Kick, mute, make admin or send the business card to a user of the room; the room hears of it.
     * The anchor may do all; a room admin or a super manager only kicks and mutes, and neither
     * touches the anchor or a super manager.
     */
    private Object moderate(Backend.Call c, String action) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        String to = c.required("show_id");
        State.Account target = state.account(to);
        boolean anchor = c.user.show_id.equals(r.anchorId);
        boolean manager = anchor || c.user.type == 1 || list(more().admins, r.anchorId).contains(c.user.show_id);
        if (target == null) throw new Backend.Fail(Backend.REFUSED, "No such user");
        if (!(anchor || manager && ("kick".equals(action) || "shut_up".equals(action)))) throw new Backend.Fail(Backend.REFUSED, "You may not do this here");
        if (!"send_business_card".equals(action) && (to.equals(r.anchorId) || target.type == 1)) throw new Backend.Fail(Backend.REFUSED, "This user cannot be moderated");
        if ("kick".equals(action)) {
            list(more().kicked, r.anchorId).add(to);
            r.viewers.remove(to);
        } else if ("shut_up".equals(action)) {
            if ("2".equals(c.required("type"))) mutedEverywhere.add(to);
            else list(more().muted, r.anchorId).add(to);
        } else if ("admin".equals(action)) {
            if (!list(more().admins, r.anchorId).contains(to)) list(more().admins, r.anchorId).add(to);
        } else {
            overlay(r.id).cardsSent.add(to);
        }
        backend.push(action, person(to, r));
        return "";
    }

    private Object deleteAdmin(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        if (!c.user.show_id.equals(r.anchorId)) throw new Backend.Fail(Backend.REFUSED, "You may not do this here");
        if (!list(more().admins, r.anchorId).remove(c.required("show_id"))) throw new Backend.Fail(Backend.REFUSED, "user not in the list");
        return "";
    }

    private Object roomGuards(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        Overlay o = overlay(r.id);
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> g : o.guards.entrySet()) {
            JsonObject u = person(g.getKey(), r);
            u.addProperty("gift_money", o.giftsBy.getOrDefault(g.getKey(), 0.0));
            list.add(u);
        }
        out.add("list", list);
        if (o.guards.containsKey(c.user.show_id)) {
            JsonObject mine = new JsonObject();
            mine.addProperty("guard", o.guards.get(c.user.show_id));
            mine.addProperty("date", o.guardUntil.get(c.user.show_id));
            out.add("mine", mine);
        }
        out.addProperty("guard_num", String.valueOf(o.guards.size()));
        return out;
    }

    /** The guard levels of the global configuration. */
    private JsonArray guardLevels() {
        return state.globalConfig.getAsJsonArray("guard");
    }

    /** A month of guarding the room's anchor, from the balance; the room hears of it. */
    private Object buyGuard(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        Overlay o = overlay(r.id);
        JsonObject level = null;
        for (JsonElement g : guardLevels()) if (g.getAsJsonObject().get("id").getAsString().equals(c.required("guard_id"))) level = g.getAsJsonObject();
        if (level == null) throw new Backend.Fail(Backend.REFUSED, "No such guard");
        double price = level.get("price").getAsDouble();
        if (c.user.balance < price) throw new Backend.Fail("1009", "Insufficient balance");
        c.user.balance -= price;
        o.guards.put(c.user.show_id, level.get("id").getAsString());
        o.guardUntil.put(c.user.show_id, java.time.LocalDate.now().plusMonths(1).toString());
        JsonObject g = person(c.user.show_id, r);
        g.addProperty("num", String.valueOf(o.guards.size()));
        backend.push("guard", g);
        JsonObject b = new JsonObject();
        b.addProperty("balance", c.user.balance);
        return b;
    }

    /** Who gave most in gifts here this day (type 1), week (2) or month (3), and where the caller stands. */
    private Object giftRank(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room r = room(c);
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate from = "3".equals(c.required("type")) ? today.withDayOfMonth(1)
                : "2".equals(c.field("type")) ? today.with(java.time.DayOfWeek.MONDAY) : today;
        long since = from.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Object[] g : overlay(r.id).gifts) if ((Long) g[2] >= since) sums.merge((String) g[0], (Double) g[1], Double::sum);
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < ranked.size() && i < 20; i++) {
            JsonObject u = person(ranked.get(i).getKey(), r);
            u.addProperty("index", i + 1);
            // a row tells how far behind the place before it; the caller's own row, what they gave
            u.addProperty("money", String.format("%.2f", i == 0 ? 0 : ranked.get(i - 1).getValue() - ranked.get(i).getValue()));
            list.add(u);
            if (ranked.get(i).getKey().equals(c.user.show_id)) mine = u.deepCopy();
        }
        out.add("list", list);
        if (mine == null) mine = person(c.user.show_id, r);
        mine.addProperty("money", String.format("%.2f", sums.getOrDefault(c.user.show_id, 0.0)));
        out.add("mine", mine);
        return out;
    }

    /** The anchor's contact card: a viewer gets it once their gifts here reach its price. */
    private Object contactCard(Backend.Call c, boolean take) throws Backend.Fail {
        Overlay o = overlay(room(c).id);
        if (o.contactName == null) throw new Backend.Fail(Backend.REFUSED, "The anchor has no contact card");
        double spent = o.giftsBy.getOrDefault(c.user.show_id, 0.0);
        if (take) {
            if (spent < o.contactPrice) throw new Backend.Fail("1009", "Give more gifts to get the contact");
            o.contactTakers.add(c.user.show_id);
            JsonObject v = new JsonObject();
            v.addProperty("value", o.contactValue);
            return v;
        }
        boolean got = o.contactTakers.contains(c.user.show_id);
        JsonObject info = new JsonObject();
        info.addProperty("status", got ? 1 : 2);
        info.addProperty("contact_name", o.contactName);
        if (got) info.addProperty("contact_value", o.contactValue);
        info.addProperty("target_amount", String.format("%.2f", o.contactPrice));
        info.addProperty("current_amount", String.format("%.2f", spent));
        return info;
    }

    /** A user (an account, or the room's anchor) as the room's messages and cards show them. */
    private JsonObject person(String showId, LiveRoutes.Room r) {
        Overlay o = overlay(r.id);
        State.Account a = state.account(showId);
        JsonObject u = new JsonObject();
        u.addProperty("show_id", showId);
        u.addProperty("nickname", a != null ? a.nickname : r.anchorName);
        u.addProperty("type", showId.equals(r.anchorId) ? 3 : a != null ? a.type : 2);
        if (a != null) {
            u.addProperty("vip", a.vip);
            u.addProperty("sex", a.sex);
        }
        int fans = 0;
        for (Set<String> followed : live().follows.values()) if (followed.contains(showId)) fans++;
        u.addProperty("fans_num", String.valueOf(fans));
        u.addProperty("is_admin", list(more().admins, r.anchorId).contains(showId) ? 1 : 0);
        u.addProperty("is_anchor", showId.equals(r.anchorId));
        u.addProperty("guard", o.guards.getOrDefault(showId, "0"));
        return u;
    }

    private JsonArray seats(LiveRoutes.Room r) {
        JsonArray seats = new JsonArray();
        for (String id : r.viewers) {
            JsonObject s = person(id, r);
            s.addProperty("recharge_amount", overlay(r.id).giftsBy.getOrDefault(id, 0.0).longValue());
            seats.add(s);
        }
        return seats;
    }
}
