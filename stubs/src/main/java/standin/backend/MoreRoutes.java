/*
 * Stand-in for the app's backend (another program, which we don't have): help articles,
 * announcements, invites and their statistics, rankings, room management (admins, muted and kicked
 * users) and system maintenance, from in-memory data that the requests change. Tests reach it
 * through MoreRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MoreRoutes {
    private static final Map<Backend, MoreRoutes> BY_BACKEND = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int PAGE_SIZE = 20;

    /** One person a user invited, with what they did between registering and now. */
    public static final class Invitee {
        public String inviter;
        public String phone;
        public String nickname;
        /** yyyy-MM-dd */
        public String registered;
        public double recharge;
        public double bet;
        public double consume;
    }

    private final Backend backend;
    private final Gson gson = new Gson();
    private final List<JsonObject> help = new ArrayList<>();
    public final List<Invitee> invitees = new ArrayList<>();
    /** Share of an invitee's spend paid to the inviter. */
    public double commissionRate = 0.1;
    public String inviteRule = "<p>Invite friends and earn a share of what they spend.</p>";
    /** board ("star", "rich", "consume", "betting") -> period ("day", "week", "month") -> show_id -> amount */
    private final Map<String, Map<String, Map<String, Double>>> boards = new LinkedHashMap<>();
    /** The live room open for a show_id ("0" or absent: not live). */
    public final Map<String, String> liveOf = new LinkedHashMap<>();
    /** anchor show_id -> the show_ids of its room's admins, muted and kicked users */
    public final Map<String, List<String>> admins = new LinkedHashMap<>();
    public final Map<String, List<String>> muted = new LinkedHashMap<>();
    public final Map<String, List<String>> kicked = new LinkedHashMap<>();
    /** While set, the configuration answers 9000 with this maintenance notice. */
    public JsonObject maintenance;

    private MoreRoutes(Backend backend) {
        this.backend = backend;
        addHelp("How do I top up?", "<p>Open Mine, tap Top up and pick a way to pay.</p>");
    }

    public static MoreRoutes of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    static void add(Backend b) {
        MoreRoutes m = new MoreRoutes(b);
        BY_BACKEND.put(b, m);
        b.on("GET", "/App/Setting/Global", false, m::globalConfig);
        b.on("GET", "/App/Help_Help/List", false, c -> m.page(m.help, c));
        b.on("GET", "/App/Help_Help/Detail", false, m::helpDetail);
        b.on("GET", "/App/Announcement/List", false, c -> b.state().announcements);
        b.on("GET", "/App/Invite_Invite/Detail", true, m::inviteDetail);
        b.on("GET", "/App/Invite_Invite/Statistics", true, m::inviteStatistics);
        b.on("GET", "/App/Invite_Invite/Search", true, m::inviteSearch);
        b.on("GET", "/App/Rankings/GetPeofitList", false, c -> m.board("star", c));
        b.on("GET", "/App/Rankings/GetRechargeList", false, c -> m.board("rich", c));
        b.on("GET", "/App/Rankings/GetConsumeList", false, c -> m.board("consume", c));
        b.on("GET", "/App/Rankings/GetGodOfGamblersList", false, c -> m.board("betting", c));
        b.on("GET", "/App/Live/UserInfo", true, m::userInfo);
        b.on("GET", "/App/LiveAdmin/Manage", true, m::roomsIAdminister);
        b.on("GET", "/App/ShutUp/Manage", true, c -> m.page(m.users(m.managed(m.muted, c)), c));
        b.on("POST", "/App/Kick/Manage", true, c -> m.page(m.users(m.managed(m.kicked, c)), c));
        b.on("POST", "/App/ShutUp/Delete", true, c -> m.lift(m.muted, c));
        b.on("POST", "/App/Kick/Delete", true, c -> m.lift(m.kicked, c));
        b.on("GET", "/App/LiveAdmin/Mine", true, c -> m.page(m.users(m.mine(m.admins, c)), c));
        b.on("GET", "/App/ShutUp/Mine", true, c -> m.page(m.users(m.mine(m.muted, c)), c));
        b.on("GET", "/App/Kick/Mine", true, c -> m.page(m.users(m.mine(m.kicked, c)), c));
        b.on("POST", "/App/LiveAdmin/Delete", true, c -> m.remove(m.mine(m.admins, c), c.required("show_id")));
    }

    /** A new account, as a user registered elsewhere; gives its show_id. */
    public String user(String nickname) {
        State.Account a = backend.state().newAccount();
        a.nickname = nickname;
        return a.show_id;
    }

    public synchronized String addHelp(String title, String html) {
        JsonObject h = new JsonObject();
        h.addProperty("id", String.valueOf(help.size() + 1));
        h.addProperty("title", title);
        h.addProperty("content", html);
        help.add(h);
        return h.get("id").getAsString();
    }

    /** Publishes an announcement; the newest comes first. */
    public void announce(String title, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("content", content);
        a.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (backend.state()) {
            backend.state().announcements.add(0, a);
        }
    }

    /** Adds amount to show_id's total on a board for a period. */
    public synchronized void score(String board, String period, String showId, double amount) {
        boards.computeIfAbsent(board, k -> new LinkedHashMap<>()).computeIfAbsent(period, k -> new LinkedHashMap<>())
                .merge(showId, amount, Double::sum);
    }

    private static List<String> of(Map<String, List<String>> lists, String anchor) {
        return lists.computeIfAbsent(anchor, k -> new ArrayList<>());
    }

    private Object globalConfig(Backend.Call c) throws Backend.Fail {
        if (maintenance != null) throw new Backend.Fail("9000", "system maintenance", maintenance);
        return backend.state().globalConfig;
    }

    private Object page(List<?> all, Backend.Call c) {
        int page = c.field("page") == null ? 1 : Math.max(1, Integer.parseInt(c.field("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private Object helpDetail(Backend.Call c) throws Backend.Fail {
        String id = c.required("id");
        for (JsonObject h : help) if (h.get("id").getAsString().equals(id)) return h;
        throw new Backend.Fail(Backend.REFUSED, "article not found");
    }

    private List<Invitee> invitesOf(State.Account a) {
        List<Invitee> out = new ArrayList<>();
        for (Invitee i : invitees) if (a.show_id.equals(i.inviter)) out.add(i);
        return out;
    }

    private String money(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }

    private Object inviteDetail(Backend.Call c) {
        double profit = 0;
        List<Invitee> mine = invitesOf(c.user);
        for (Invitee i : mine) profit += i.consume * commissionRate;
        JsonObject d = new JsonObject();
        d.addProperty("invite_num", mine.size());
        d.addProperty("profit", money(profit));
        d.addProperty("rule", inviteRule);
        d.addProperty("down_url", c.url.resolve(Backend.APK_PATH) + "?iv=" + c.user.show_id);
        return d;
    }

    private Object inviteStatistics(Backend.Call c) {
        String start = c.field("date_start");
        String end = c.field("date_end");
        int registered = 0;
        int recharged = 0;
        double consume = 0;
        double bet = 0;
        double all = 0;
        List<Invitee> mine = invitesOf(c.user);
        for (Invitee i : mine) {
            all += i.consume * commissionRate;
            if ((start != null && i.registered.compareTo(start) < 0) || (end != null && i.registered.compareTo(end) > 0)) continue;
            registered++;
            if (i.recharge > 0) recharged++;
            consume += i.consume;
            bet += i.bet;
        }
        JsonObject header = new JsonObject();
        header.addProperty("invite_num", String.valueOf(mine.size()));
        header.addProperty("issue_com", money(all));
        JsonObject detail = new JsonObject();
        detail.addProperty("register_sum", String.valueOf(registered));
        detail.addProperty("recharge_sum", String.valueOf(recharged));
        detail.addProperty("consume", money(consume));
        detail.addProperty("bet", money(bet));
        detail.addProperty("issue_com", money(consume * commissionRate));
        JsonObject s = new JsonObject();
        s.add("header", header);
        s.add("detail", detail);
        return s;
    }

    private Object inviteSearch(Backend.Call c) throws Backend.Fail {
        String phone = c.required("phone");
        for (Invitee i : invitesOf(c.user)) {
            if (!phone.equals(i.phone)) continue;
            JsonObject u = new JsonObject();
            u.addProperty("nickname", i.nickname);
            u.addProperty("bet_total_amount", money(i.bet));
            u.addProperty("consume_total_amount", money(i.consume));
            u.addProperty("recharge_type", i.recharge > 0 ? 2 : 1);
            return u;
        }
        throw new Backend.Fail(Backend.REFUSED, "no invitee with this phone number");
    }

    /** A user as the rows read it, with whether the user is live now. */
    private JsonObject userJson(String showId) {
        State.Account a = backend.state().account(showId);
        JsonObject u = a == null ? new JsonObject() : gson.toJsonTree(a).getAsJsonObject();
        u.remove("token_type");
        u.remove("access_token");
        u.remove("expires_in");
        u.addProperty("show_id", showId);
        return u;
    }

    private Object board(String board, Backend.Call c) throws Backend.Fail {
        Map<String, Double> totals = boards.getOrDefault(board, Collections.emptyMap())
                .getOrDefault(c.required("time_type"), Collections.emptyMap());
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue(Comparator.reverseOrder()));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Double> e : sorted) {
            JsonObject row = userJson(e.getKey());
            row.addProperty("index", out.size() + 1);
            // how far behind the place before it
            row.addProperty("money", money(out.size() == 0 ? 0 : sorted.get(out.size() - 1).getValue() - e.getValue()));
            row.addProperty("live_id", liveOf.getOrDefault(e.getKey(), "0"));
            out.add(row);
        }
        return out;
    }

    private Object userInfo(Backend.Call c) throws Backend.Fail {
        String showId = c.required("show_id");
        if (backend.state().account(showId) == null) throw new Backend.Fail(Backend.REFUSED, "user not found");
        JsonObject r = new JsonObject();
        r.add("mine", userJson(c.user.show_id));
        r.add("to", userJson(showId));
        return r;
    }

    private Object roomsIAdminister(Backend.Call c) {
        JsonArray rooms = new JsonArray();
        for (Map.Entry<String, List<String>> e : admins.entrySet()) {
            if (e.getValue().contains(c.user.show_id)) rooms.add(userJson(e.getKey()));
        }
        return rooms;
    }

    private List<JsonObject> users(List<String> showIds) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : showIds) out.add(userJson(id));
        return out;
    }

    /** The list of the room of anchor, which the caller runs: their own, or one they are an admin of. */
    private List<String> room(Map<String, List<String>> lists, String anchor, Backend.Call c) throws Backend.Fail {
        if (!anchor.equals(c.user.show_id) && !of(admins, anchor).contains(c.user.show_id)) {
            throw new Backend.Fail(Backend.REFUSED, "you are not an admin of this room");
        }
        return of(lists, anchor);
    }

    private List<String> managed(Map<String, List<String>> lists, Backend.Call c) throws Backend.Fail {
        return room(lists, c.required("show_id"), c);
    }

    private List<String> mine(Map<String, List<String>> lists, Backend.Call c) {
        return of(lists, c.user.show_id);
    }

    private Object lift(Map<String, List<String>> lists, Backend.Call c) throws Backend.Fail {
        String target = c.required("show_id");
        String anchor = c.field("anchor_show_id");
        return remove(room(lists, anchor == null || anchor.isEmpty() ? c.user.show_id : anchor, c), target);
    }

    private Object remove(List<String> list, String showId) throws Backend.Fail {
        if (!list.remove(showId)) throw new Backend.Fail(Backend.REFUSED, "user not in the list");
        return "";
    }
}
