/*
 * Stand-in for the app's backend (another program, which we don't have): the live rooms. Room lists
 * by category, entering and leaving, tickets and timed charges, match lines and the streams the
 * player connects to, watch time, and the command and system red packets, with the websocket
 * pushes that go with them. Tests reach this state through LiveRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Each Backend gets one instance, created and stored in a weak map by add and found again through
 * of, which returns null for a backend that add never saw; add also routes the app's paths to
 * handlers that read and change the public maps, and the synchronized test-side methods change
 * that same state and push the matching websocket messages. For the category 0 home list and for
 * match ids that have no lines here, add hands the call to whatever handler the backend already
 * had for that path, so it must run after those handlers are registered to reach them.
 */
public final class LiveRoutes {
    static final int PAGE_SIZE = 10;
    private static final Map<Backend, LiveRoutes> ALL = new WeakHashMap<>();

    /** One room; type 1 normal, 2 ticket, 3 timing; live_type 1 phone, 2 PC, 3 match. */
    public static final class Room {
        public final String id;
        public String title;
        public String category = "1";
        public String anchorId;
        public String anchorName;
        public int type = 1;
        public double price;
        public long freeWatchTime;
        public int liveType = 1;
        public String sportType;
        public String game = "";
        public double lat;
        public double lng;
        public boolean closed;
        public boolean anchorLeft;
        /** Line names of a match room; each line is a stream of its own. */
        public final List<String> lines = new ArrayList<>();
        public final Set<String> viewers = new HashSet<>();
        public final Set<String> ticketHolders = new HashSet<>();
        public CommandPacket packet;

        Room(String id) {
            this.id = id;
        }
    }

    /** A command red packet: viewers who said the command may each take one share once it opens. */
    public static final class CommandPacket {
        public String command;
        public int number;
        public double amount;
        public long opensAt;
        public long endsAt;
        public boolean ended;
        public final Set<String> qualified = new HashSet<>();
        public final Map<String, String> taken = new LinkedHashMap<>();
    }

    /** A system red packet; type "1" time (rain), "2" condition (watch time of target seconds). */
    public static final class SystemPacket {
        public final String type;
        public boolean running;
        public int number;
        public double amount;
        public long target;
        public final Map<String, String> taken = new LinkedHashMap<>();

        SystemPacket(String type) {
            this.type = type;
        }
    }

    private final Backend backend;
    /** Where the app reached this server, for URLs in pushes. */
    private okhttp3.HttpUrl base;
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Seconds watched, as the app reports them, by show_id. */
    public final Map<String, Long> watched = new HashMap<>();
    public final Map<String, Integer> exits = new HashMap<>();
    /** The websocket client id each user entered a room with. */
    public final Map<String, String> clientIds = new HashMap<>();
    /** Connections made to each stream path. */
    public final Map<String, Integer> streamHits = new HashMap<>();
    public final Map<String, SystemPacket> systemPackets = new LinkedHashMap<>();

    private LiveRoutes(Backend backend) {
        this.backend = backend;
        room("101", "Evening show", "Lily", 1, 0).lat = 1;
        room("102", "Ticket show", "Mia", 2, 5).lat = 2;
        room("103", "Timed show", "Zoe", 3, 1).lat = 3;
        Room wheel = room("104", "Wheel game", "Ann", 1, 0);
        wheel.game = "sywheel";
        for (String[] m : new String[][]{{"201", "1", "Reds vs Blues"}, {"202", "2", "Hawks vs Bulls"}}) {
            Room r = room(m[0], m[2], "Match desk", 1, 0);
            r.category = "competition";
            r.liveType = 3;
            r.sportType = m[1];
            r.lines.add("HD");
            r.lines.add("SD");
        }
        systemPackets.put("1", new SystemPacket("1"));
        systemPackets.put("2", new SystemPacket("2"));
        for (SystemPacket p : systemPackets.values()) {
            p.number = 10;
            p.amount = 20;
            p.target = 120;
        }
    }

    public static LiveRoutes of(Backend backend) {
        synchronized (ALL) {
            return ALL.get(backend);
        }
    }

    static void add(Backend b) {
        LiveRoutes l = new LiveRoutes(b);
        synchronized (ALL) {
            ALL.put(b, l);
        }
        // category 0 is the home feed's list of the latest rooms, which the home area serves
        Backend.Handler latest = b.handler("GET", "/App/Live/Index");
        b.on("GET", "/App/Live/Index", true, c -> latest != null && "0".equals(c.field("category_id")) ? latest.handle(c)
                : l.page(c, l.listed(r -> r.liveType != 3 && r.category.equals(c.field("category_id")))));
        b.on("GET", "/App/Live/RecommendList", true, c -> l.page(c, l.listed(r -> r.liveType != 3)));
        b.on("GET", "/App/Live/AttentionList", true, c -> l.page(c, l.listed(r -> l.follows.getOrDefault(c.user.show_id, new HashSet<>()).contains(r.anchorId))));
        b.on("GET", "/App/Live/NearbyList", true, l::nearby);
        b.on("GET", "/App/Live/MatchList", true, l::matches);
        b.on("GET", "/App/Live/Enter", true, l::enter);
        b.on("POST", "/App/Live/Exit", true, l::exit);
        b.on("POST", "/App/Live/BuyTicket", true, l::buyTicket);
        b.on("POST", "/App/Live/UploadViewTime", true, l::uploadViewTime);
        // lines of the sports matches, which are no room's, are the betting area's
        Backend.Handler sportLines = b.handler("GET", "/App/Sport_Matches/VideoChannels");
        b.on("GET", "/App/Sport_Matches/VideoChannels", true, c -> ((JsonArray) l.lines(c)).size() == 0 && sportLines != null ? sportLines.handle(c) : l.lines(c));
        b.on("GET", "/App/RedPacket/CommandInfo", true, l::commandInfo);
        b.on("POST", "/App/RedPacket/CommandReceive", true, l::commandReceive);
        b.on("GET", "/App/RedPacket/ReceiveDetail", true, l::receiveDetail);
        b.on("GET", "/App/RedPacket/List", true, l::systemList);
        b.on("GET", "/App/RedPacket/SystemInfo", true, l::systemInfo);
        b.on("POST", "/App/RedPacket/SystemReceive", true, l::systemReceive);
        for (Room r : l.rooms.values()) {
            for (String path : l.streams(r)) b.file(path, c -> l.stream(path));
        }
    }

    private Room room(String id, String title, String anchor, int type, double price) {
        Room r = new Room(id);
        r.title = title;
        r.anchorName = anchor;
        r.anchorId = "9" + id;
        r.type = type;
        r.price = price;
        rooms.put(id, r);
        return r;
    }

    private List<String> streams(Room r) {
        List<String> out = new ArrayList<>();
        if (r.lines.isEmpty()) out.add("/stream/" + r.id + ".mp4");
        for (int i = 0; i < r.lines.size(); i++) out.add("/stream/" + r.id + "-" + i + ".mp4");
        return out;
    }

    synchronized Object stream(String path) {
        streamHits.merge(path, 1, Integer::sum);
        return State.generated("video " + path, 4096);
    }

    public synchronized int hits(String path) {
        return streamHits.getOrDefault(path, 0);
    }

    private interface Filter {
        boolean keep(Room r);
    }

    private List<Room> listed(Filter f) {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms.values()) if (!r.closed && f.keep(r)) out.add(r);
        return out;
    }

    private Object page(Backend.Call c, List<Room> list) {
        int page = c.field("page") == null ? 1 : Integer.parseInt(c.field("page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) out.add(item(list.get(i)));
        return out;
    }

    private JsonObject item(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("live_id", r.id);
        o.addProperty("type", r.type);
        o.addProperty("title", r.title);
        o.addProperty("nickname", r.anchorName);
        o.addProperty("price", String.valueOf(r.price));
        o.addProperty("live_type", r.liveType);
        o.addProperty("show_title_type", 0);
        o.addProperty("audience_num", String.valueOf(r.viewers.size()));
        o.add("relation", relation(r));
        return o;
    }

    private JsonObject relation(Room r) {
        JsonObject o = new JsonObject();
        // a show room with a sport (and no game) bets on a running match of that sport: no match id
        boolean sport = r.liveType == 3 || r.game.isEmpty() && r.sportType != null;
        o.addProperty("id", r.liveType == 3 ? "m" + r.id : sport ? "" : r.id);
        o.addProperty("type", sport ? r.sportType : r.game);
        o.addProperty("source", sport ? 1 : r.game.isEmpty() ? 0 : 2); // GameCategoryEnum: 1 sport, 2 lottery
        return o;
    }

    private Object nearby(Backend.Call c) {
        List<Room> list = listed(r -> r.liveType != 3);
        try {
            double lat = Double.parseDouble(c.field("lat"));
            double lng = Double.parseDouble(c.field("lng"));
            list.sort(Comparator.comparingDouble(r -> Math.hypot(r.lat - lat, r.lng - lng)));
        } catch (RuntimeException noPosition) {
            // without a position the rooms keep their order
        }
        return page(c, list);
    }

    private Object matches(Backend.Call c) {
        String sport = c.field("sport_type");
        String name = c.field("name");
        return page(c, listed(r -> r.liveType == 3 && (sport == null || sport.isEmpty() || sport.equals(r.sportType))
                && (name == null || r.title.toLowerCase().contains(name.toLowerCase()))));
    }

    private Room open(String id) throws Backend.Fail {
        Room r = id == null ? null : rooms.get(id);
        if (r == null || r.closed) throw new Backend.Fail("100", "The anchor is offline");
        return r;
    }

    private String streamUrl(Backend.Call c, Room r, int line) {
        base = c.url;
        return streamUrl(r, line);
    }

    private String streamUrl(Room r, int line) {
        String stream = base.resolve(streams(r).get(line)).toString();
        return r.liveType == 3 ? base.resolve("/match/" + r.id).newBuilder().addQueryParameter("url", stream).build().toString() : stream;
    }

    private Object enter(Backend.Call c) throws Backend.Fail {
        Room r = open(c.field("live_id"));
        RoomRoutes.of(backend).admit(c, r);
        r.viewers.add(c.user.show_id);
        clientIds.put(c.user.show_id, c.field("client_id"));
        JsonObject o = new JsonObject();
        JsonObject anchor = new JsonObject();
        anchor.addProperty("show_id", r.anchorId);
        anchor.addProperty("nickname", r.anchorName);
        o.add("anchor", anchor);
        o.addProperty("attention", follows.getOrDefault(c.user.show_id, new HashSet<>()).contains(r.anchorId) ? 1 : 2);
        o.addProperty("audience_num", String.valueOf(r.viewers.size()));
        o.add("relation", relation(r));
        JsonObject live = new JsonObject();
        live.addProperty("title", r.title);
        live.addProperty("live_type", r.liveType);
        live.addProperty("screen_type", r.liveType == 1 ? 1 : 0);
        live.addProperty("anchor_left", r.anchorLeft ? 1 : 0);
        o.add("live", live);
        o.addProperty("url", streamUrl(c, r, 0));
        o.add("seat", new JsonArray());
        o.add("sensitive_words", new JsonArray());
        JsonObject deduction = new JsonObject();
        deduction.addProperty("type", r.type);
        deduction.addProperty("price", String.valueOf(r.price));
        deduction.addProperty("pay", r.ticketHolders.contains(c.user.show_id) ? 1 : 0);
        deduction.addProperty("free_watch_time", r.freeWatchTime);
        o.add("deduction_info", deduction);
        if (r.packet != null && !r.packet.ended) o.add("red_packet", packetPush(r.packet));
        if (r.liveType == 3) {
            JsonObject match = new JsonObject();
            String[] teams = r.title.split(" vs ");
            match.addProperty("home_team_name", teams[0]);
            match.addProperty("away_team_name", teams.length > 1 ? teams[1] : "");
            o.add("match", match);
        }
        RoomRoutes.of(backend).enter(c, r, o);
        return o;
    }

    private Object exit(Backend.Call c) {
        Room r = rooms.get(c.field("live_id"));
        if (r != null) r.viewers.remove(c.user.show_id);
        exits.merge(c.field("live_id"), 1, Integer::sum);
        return "";
    }

    private Object buyTicket(Backend.Call c) throws Backend.Fail {
        Room r = open(c.field("live_id"));
        if (r.type == 2 && r.ticketHolders.contains(c.user.show_id)) return "";
        if (c.user.balance < r.price) throw new Backend.Fail("1009", "Insufficient balance");
        c.user.balance = money(c.user.balance - r.price);
        if (r.type == 2) r.ticketHolders.add(c.user.show_id);
        return "";
    }

    private Object uploadViewTime(Backend.Call c) {
        long seconds = Long.parseLong(c.field("time"));
        long total = watched.merge(c.user.show_id, seconds, Long::sum);
        SystemPacket condition = systemPackets.get("2");
        if (condition.running && total >= condition.target && total - seconds < condition.target) {
            backend.push("condition_red_packet_reach", new JsonObject());
        }
        return "";
    }

    private Object lines(Backend.Call c) {
        JsonArray out = new JsonArray();
        for (Room r : rooms.values()) {
            if (r.liveType != 3 || !("m" + r.id).equals(c.field("match_id"))) continue;
            for (int i = 0; i < r.lines.size(); i++) {
                JsonObject line = new JsonObject();
                line.addProperty("name", r.lines.get(i));
                line.addProperty("channel_id", String.valueOf(i));
                line.addProperty("recommend", i == 0 ? 1 : 0);
                line.addProperty("url", streamUrl(c, r, i));
                out.add(line);
            }
        }
        return out;
    }

    /** The room's stream moves to another line; its viewers are told to play it. */
    public synchronized void changeLine(String liveId, int line) {
        JsonObject content = new JsonObject();
        content.addProperty("pull_url", streamUrl(rooms.get(liveId), line));
        backend.push("change_pull_url", content);
    }

    /**
     * The room stops, as "close" (the anchor), "super_ban" or "super_close" (a super manager) tells:
     * it leaves the lists and its viewers are told.
     */
    public synchronized void close(String liveId, String how) {
        rooms.get(liveId).closed = true;
        JsonObject content = new JsonObject();
        content.addProperty("live_id", liveId);
        backend.push(how, content);
    }

    /** An anchor goes live in a category, with a stream of its own. */
    public synchronized Room goLive(String id, String title, String category) {
        Room r = room(id, title, "Anchor " + id, 1, 0);
        r.category = category;
        for (String path : streams(r)) backend.file(path, c -> stream(path));
        return r;
    }

    /** The anchor puts a viewer out of the room, who may not come back (as /App/Kick/Add); the room hears of it. */
    public synchronized void kick(String liveId, String showId) {
        rooms.get(liveId).viewers.remove(showId);
        RoomRoutes.list(MoreRoutes.of(backend).kicked, rooms.get(liveId).anchorId).add(showId);
        JsonObject content = new JsonObject();
        content.addProperty("show_id", showId);
        content.addProperty("live_id", liveId);
        backend.push("kick", content);
    }

    /** The anchor steps away from the camera, or is back: viewers get the layer, or the stream again. */
    public synchronized void anchorLeft(String liveId, boolean left) {
        rooms.get(liveId).anchorLeft = left;
        backend.push(left ? "display_anchor_left" : "pull_live_again", new JsonObject());
    }

    // command red packets

    /** The anchor's side: a packet opens in countdown seconds and lasts valid seconds; pushed to the room. */
    public synchronized CommandPacket addCommandPacket(String liveId, String command, int number, double amount, int countdown, int valid) {
        CommandPacket p = new CommandPacket();
        p.command = command;
        p.number = number;
        p.amount = amount;
        p.opensAt = System.currentTimeMillis() + countdown * 1000L;
        p.endsAt = p.opensAt + valid * 1000L;
        rooms.get(liveId).packet = p;
        backend.push("live_room_add_red_packet", packetPush(p));
        return p;
    }

    public synchronized void endCommandPacket(String liveId) {
        rooms.get(liveId).packet.ended = true;
        backend.push("command_red_packet_end", new JsonObject());
    }

    /** A viewer said the command in the room's chat. */
    public synchronized void said(String showId, String liveId, String text) {
        CommandPacket p = rooms.get(liveId).packet;
        if (p != null && p.command.equals(text)) p.qualified.add(showId);
    }

    private static int status(CommandPacket p) {
        long now = System.currentTimeMillis();
        if (p.ended || now >= p.endsAt || p.taken.size() >= p.number) return 3;
        return now < p.opensAt ? 1 : 2;
    }

    private JsonObject packetPush(CommandPacket p) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status(p));
        o.addProperty("start_countdown", Math.max(0, (p.opensAt - System.currentTimeMillis()) / 1000));
        o.addProperty("left_time", Math.max(0, (p.endsAt - System.currentTimeMillis()) / 1000));
        return o;
    }

    private CommandPacket packet(Backend.Call c) throws Backend.Fail {
        Room r = rooms.get(c.field("live_room_id"));
        if (r == null || r.packet == null) throw new Backend.Fail("10300", "This red packet is over");
        return r.packet;
    }

    private Object commandInfo(Backend.Call c) throws Backend.Fail {
        CommandPacket p = packet(c);
        String mine = p.taken.get(c.user.show_id);
        JsonObject o = packetPush(p);
        o.addProperty("is_receive", mine != null ? "1" : "2");
        o.addProperty("receive_amount", mine == null ? "0" : mine);
        o.addProperty("availability", p.qualified.contains(c.user.show_id) ? "1" : "2");
        o.addProperty("number_end", p.taken.size() >= p.number ? "1" : "2");
        o.addProperty("total_issue_amount", String.valueOf(p.amount));
        o.addProperty("command", p.command);
        o.addProperty("total_number", String.valueOf(p.number));
        return o;
    }

    private Object commandReceive(Backend.Call c) throws Backend.Fail {
        CommandPacket p = packet(c);
        if (p.taken.containsKey(c.user.show_id)) throw new Backend.Fail("10302", "You have taken this red packet");
        int status = status(p);
        if (status == 3) throw new Backend.Fail("10300", "This red packet is over");
        if (status == 1) throw new Backend.Fail("10303", "This red packet is not open yet");
        if (!p.qualified.contains(c.user.show_id)) throw new Backend.Fail("10301", "Say the command first");
        String amount = share(p.amount, p.number, p.taken);
        p.taken.put(c.user.show_id, amount);
        c.user.balance = money(c.user.balance + Double.parseDouble(amount));
        pushReceived("command_red_packet_receive", c.user, amount, 0);
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount);
        return o;
    }

    private Object receiveDetail(Backend.Call c) throws Backend.Fail {
        CommandPacket p = packet(c);
        JsonObject o = new JsonObject();
        o.addProperty("status", status(p));
        o.addProperty("total_number", p.number);
        o.addProperty("total_issue_amount", p.amount);
        o.addProperty("total_people_num", p.taken.size());
        double sum = 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : p.taken.entrySet()) {
            sum += Double.parseDouble(e.getValue());
            JsonObject u = new JsonObject();
            u.addProperty("show_id", e.getKey());
            State.Account a = backend.state().account(e.getKey());
            u.addProperty("nickname", a == null ? e.getKey() : a.nickname);
            u.addProperty("amount", e.getValue());
            list.add(u);
        }
        o.addProperty("total_receive_amount", money(sum));
        o.add("list", "1".equals(c.field("page")) ? list : new JsonArray());
        return o;
    }

    // system red packets

    /** Starts the time packet's rain, or the condition packet, and tells every client. */
    public synchronized void startSystemPacket(String type) {
        systemPackets.get(type).running = true;
        if ("1".equals(type)) {
            JsonObject content = new JsonObject();
            content.addProperty("show_page", "2,3");
            backend.push("ticker_red_packet_start", content);
        } else {
            backend.push("system_red_packet_add", new JsonObject());
        }
    }

    public synchronized void endSystemPacket(String type) {
        systemPackets.get(type).running = false;
        backend.push("1".equals(type) ? "ticker_red_packet_end" : "condition_red_packet_end", new JsonObject());
    }

    private Object systemList(Backend.Call c) {
        JsonArray out = new JsonArray();
        for (SystemPacket p : systemPackets.values()) {
            if (!p.running) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", p.type);
            o.addProperty("show_page", "1,2");
            o.addProperty("is_receive", p.taken.containsKey(c.user.show_id) ? "1" : "2");
            o.addProperty("number_end", p.taken.size() >= p.number ? "1" : "2");
            out.add(o);
        }
        return out;
    }

    private SystemPacket system(Backend.Call c) throws Backend.Fail {
        SystemPacket p = systemPackets.get(c.field("type"));
        if (p == null || !p.running) throw new Backend.Fail("10300", "This red packet is over");
        return p;
    }

    /** show_status: 3 taken, 4 can be taken, 6 condition not met, 7 all taken. */
    private Object systemInfo(Backend.Call c) throws Backend.Fail {
        SystemPacket p = system(c);
        String mine = p.taken.get(c.user.show_id);
        boolean met = "1".equals(p.type) || watched.getOrDefault(c.user.show_id, 0L) >= p.target;
        String show = mine != null ? "3" : p.taken.size() >= p.number ? "7" : met ? "4" : "6";
        JsonObject o = new JsonObject();
        o.addProperty("type", p.type);
        o.addProperty("status", 2);
        o.addProperty("show_status", show);
        o.addProperty("is_receive", mine != null ? "1" : "2");
        o.addProperty("receive_amount", mine);
        o.addProperty("availability", met ? "1" : "2");
        o.addProperty("issue_condition", "1".equals(p.type) ? "1" : "3");
        o.addProperty("issue_target", String.valueOf(p.target));
        o.addProperty("number_end", p.taken.size() >= p.number ? "1" : "2");
        o.addProperty("total_issue_amount", String.valueOf(p.amount));
        o.addProperty("total_number", String.valueOf(p.number));
        return o;
    }

    private Object systemReceive(Backend.Call c) throws Backend.Fail {
        SystemPacket p = system(c);
        if (p.taken.containsKey(c.user.show_id)) throw new Backend.Fail("10302", "You have taken this red packet");
        if (p.taken.size() >= p.number) throw new Backend.Fail("10300", "This red packet is over");
        if ("2".equals(p.type) && watched.getOrDefault(c.user.show_id, 0L) < p.target) {
            throw new Backend.Fail("10304", "Watch longer to take this red packet");
        }
        String amount = share(p.amount, p.number, p.taken);
        p.taken.put(c.user.show_id, amount);
        c.user.balance = money(c.user.balance + Double.parseDouble(amount));
        pushReceived("1".equals(p.type) ? "ticker_red_packet_receive" : "condition_red_packet_receive", c.user, amount,
                "1".equals(p.type) ? 1 : 3);
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount);
        return o;
    }

    private void pushReceived(String action, State.Account who, String amount, int condition) {
        JsonObject content = new JsonObject();
        content.addProperty("nickname", who.nickname);
        content.addProperty("amount", amount);
        content.addProperty("issue_condition", condition);
        backend.push(action, content);
    }

    /** Equal shares; the last share takes what rounding left. */
    private static String share(double amount, int number, Map<String, String> taken) {
        double given = 0;
        for (String s : taken.values()) given += Double.parseDouble(s);
        double each = BigDecimal.valueOf(amount / number).setScale(2, RoundingMode.DOWN).doubleValue();
        return String.valueOf(taken.size() == number - 1 ? money(amount - given) : each);
    }

    private static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
