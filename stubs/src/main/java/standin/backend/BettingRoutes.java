/*
 * Stand-in for the app's backend (another program, which we don't have): the sports betting part.
 * Leagues and matches per sport with their odds (European, served as HK less one when odds_type is
 * 1), bet settings, orders that check the odds and debit the caller's balance, the caller's order
 * records, the betting help, third-party game records, the game search and the live-room helpers,
 * all answered from the in-memory state below, which requests and tests change.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class BettingRoutes {

    /** One match; odds maps "playId,handicap,trend" to a European odd ("0": closed). */
    public static final class Match {
        public String id, sport, leagueId, leagueName, home, away, date, nowTime = "", period = "";
        /** 1 rolling (running), 2 today, 3 early. */
        public int type;
        /** 1 open, 2 closed, 3 sealed. */
        public int status = 1;
        public String scoreHome = "0", scoreAway = "0";
        public final Map<String, String> odds = new LinkedHashMap<>();
        public final List<JsonObject> videos = new ArrayList<>();
        /** The detail's market groups (its tabs), each with the plays it holds; replaced whole. */
        public volatile Map<String, String[]> groups = new LinkedHashMap<>();
        { groups.put("main", new String[]{"ah", "ou"}); }
    }

    /** One placed order as the records list reads it. */
    public static final class Order {
        public String serial, showId, createdAt, date;
        /** The live room the order was placed in, or null. */
        public String liveId;
        public int sport, type, status = 1;
        public double stake, profit;
        public final List<JsonObject> legs = new ArrayList<>();
        public final List<String[]> rewards = new ArrayList<>();
    }

    private static final Map<Backend, BettingRoutes> ALL = new WeakHashMap<>();
    private static final String[][] MAIN_PLAYS = {{"ah", "home", "-0.5", "1.955"}, {"ah", "away", "+0.5", "1.905"},
            {"ou", "over", "2.5", "1.85"}, {"ou", "under", "2.5", "2.05"}};

    public final List<Match> matches = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** sport -> BetMMOneBean ({"1".."3": play -> limits, "4": parlay limits}). */
    public final JsonObject betSetting = new JsonObject();
    public final JsonArray helpCategories = new JsonArray();
    public final Map<String, JsonArray> helpItems = new LinkedHashMap<>();
    public final JsonArray games = new JsonArray();
    /** platform -> third-party bets of the users: {name, game_type, total_cost, order_id, created_at, win_amount}. */
    public final Map<String, List<JsonObject>> thirdGameBets = new LinkedHashMap<>();
    /** While set, the match calls answer the maintenance code 9029. */
    public boolean maintenance;
    private final Backend backend;
    private int nextSerial = 1;

    private BettingRoutes(Backend backend) {
        this.backend = backend;
        String[] sports = {"1", "2", "3", "4"};
        String[] sportNames = {"Football", "Basketball", "Tennis", "Esports"};
        for (int s = 0; s < sports.length; s++) {
            for (int l = 1; l <= 2; l++) {
                for (int t = 1; t <= 3; t++) {
                    Match m = new Match();
                    m.sport = sports[s];
                    m.leagueId = sports[s] + "0" + l;
                    m.leagueName = sportNames[s] + " League " + (char) ('A' + l - 1);
                    m.id = m.leagueId + t;
                    m.type = t;
                    m.home = "Home " + m.id;
                    m.away = "Away " + m.id;
                    m.date = day(t == 3 ? 2 : 0) + (t == 1 ? " 12:00:00" : " 23:00:00");
                    if (t == 1) {
                        m.nowTime = "45'";
                        m.period = "Q2";
                        m.scoreHome = "1";
                        JsonObject anim = new JsonObject();
                        anim.addProperty("type", 1);
                        anim.addProperty("url", "http://127.0.0.1:18080/anim?match=" + m.id);
                        m.videos.add(anim);
                        JsonObject video = new JsonObject();
                        video.addProperty("type", 2);
                        video.addProperty("url", "http://127.0.0.1:18080/play?url=http://127.0.0.1:18080/live/" + m.id + ".flv");
                        m.videos.add(video);
                    }
                    for (String[] p : MAIN_PLAYS) m.odds.put(p[0] + "," + p[2] + "," + p[1], p[3]);
                    matches.add(m);
                }
            }
            JsonObject one = new JsonObject();
            JsonObject limits = new JsonObject();
            limits.add("ah", limit("10", "500", "10"));
            limits.add("ou", limit("10", "500", "10"));
            for (String k : new String[]{"1", "2", "3"}) one.add(k, limits);
            // basketball parlays take at most 3 legs, the others 10
            one.add("4", limit("10", "100", s == 1 ? "3" : "10"));
            betSetting.add(sports[s], one);
        }
        String[][] help = {{"1", "Rules", "Settlement", "Bets are settled on the final score."},
                {"2", "Odds", "Odds formats", "HK odds are European odds less one."}};
        for (String[] h : help) {
            JsonObject c = new JsonObject();
            c.addProperty("id", h[0]);
            c.addProperty("category_name", h[1]);
            helpCategories.add(c);
            JsonObject item = new JsonObject();
            item.addProperty("id", h[0] + "1");
            item.addProperty("title", h[2]);
            item.addProperty("content", "<p>" + h[3] + "</p>");
            JsonArray items = new JsonArray();
            items.add(item);
            helpItems.put(h[0], items);
        }
        String[][] g = {{"Lucky Slots", "slot", "slot_lucky", "3"}, {"Royal Poker", "poker", "poker_royal", "3"},
                {"Football", "", "sport_soccer", "1"}};
        for (String[] x : g) {
            JsonObject o = new JsonObject();
            o.addProperty("name", x[0]);
            o.addProperty("platform", x[1]);
            o.addProperty("jump_target", x[2]);
            o.addProperty("jump_type", Integer.parseInt(x[3]));
            games.add(o);
        }
    }

    /** The betting state of a running backend. */
    public static synchronized BettingRoutes of(Backend b) {
        return ALL.get(b);
    }

    static void add(Backend b) {
        BettingRoutes r = new BettingRoutes(b);
        synchronized (BettingRoutes.class) {
            ALL.put(b, r);
        }
        b.on("GET", "/App/Sport_User_Setting/BetSetting", true, c -> r.betSetting);
        b.on("GET", "/App/Sport_Matches/LeagueList", false, r::leagues);
        b.on("GET", "/App/Sport_Matches/MatchList", false, r::matchList);
        b.on("GET", "/App/Sport_Matches/MatchDetail", false, c -> r.detail(r.match(c.required("match_id")), c));
        b.on("GET", "/App/Sport_Matches/LiveSimilarMatchDetail", false, r::similar);
        b.on("GET", "/App/Sport_Matches/LatestOdds", false, r::latestOdds);
        b.on("GET", "/App/Sport_Matches/VideoChannels", false, r::videoChannels);
        b.on("GET", "/App/Sport_Matches/NumTotal", false, r::numTotal);
        b.on("GET", "/App/Sport_Matches/LiveMatchList", false, r::liveMatchList);
        b.on("POST", "/App/Sport_Order/Create", true, r::create);
        b.on("GET", "/App/Sport_Order/List", true, r::orderList);
        b.on("GET", "/App/Sport_Order/RewardInfo", true, r::rewardInfo);
        b.on("POST", "/App/Sport_Order/Reward", true, r::reward);
        b.on("GET", "/App/Sport_Help/CategoryList", false, c -> r.helpCategories);
        b.on("GET", "/App/Sport_Help/List", false, c -> r.helpItems.getOrDefault(c.required("id"), new JsonArray()));
        b.on("GET", "/App/Sport_Help/Detail", false, r::helpDetail);
        b.on("GET", "/App/App_GameMenu/Search", false, r::search);
        b.on("GET", "/App/ThirdGame_Index/RecordIndex", true, r::thirdOverview);
        b.on("GET", "/App/ThirdGame_Index/GetBetList", true, r::thirdBets);
        // a match's video and its lines are streams, served as the rooms' are
        for (Match m : r.matches) {
            for (String name : new String[]{m.id, m.id + "-1", m.id + "-2"}) {
                String path = "/live/" + name + ".flv";
                b.file(path, c -> LiveRoutes.of(b).stream(path));
            }
        }
    }

    public synchronized Match match(String id) throws Backend.Fail {
        for (Match m : matches) if (m.id.equals(id)) return m;
        throw new Backend.Fail(Backend.REFUSED, "match not found");
    }

    /** Matches of a sport and market; the parlay market (4) offers today's and early matches. */
    private List<Match> pick(String sport, String type, String name) {
        List<Match> out = new ArrayList<>();
        for (Match m : matches) {
            boolean ofType = "4".equals(type) ? m.type != 1 : String.valueOf(m.type).equals(type);
            boolean named = name == null || name.isEmpty() || m.home.contains(name) || m.away.contains(name) || m.leagueName.contains(name);
            if (m.sport.equals(sport) && ofType && named && m.status != 2) out.add(m);
        }
        return out;
    }

    private Object leagues(Backend.Call c) throws Backend.Fail {
        open();
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (Match m : pick(c.required("sport_type"), c.required("match_type"), c.field("name"))) {
            JsonObject l = new JsonObject();
            l.addProperty("id", m.leagueId);
            l.addProperty("name", m.leagueName);
            out.putIfAbsent(m.leagueId, l);
        }
        return out.values();
    }

    private void open() throws Backend.Fail {
        if (maintenance) throw new Backend.Fail("9029", "Sports betting is under maintenance");
    }

    private Object matchList(Backend.Call c) throws Backend.Fail {
        open();
        boolean hk = "1".equals(c.field("odds_type"));
        JsonArray out = new JsonArray();
        for (Match m : pick(c.required("sport_type"), c.required("match_type"), c.field("name"))) {
            String league = c.field("league_id");
            if (league != null && !league.isEmpty() && !league.equals(m.leagueId)) continue;
            JsonObject o = header(m);
            JsonArray odds = new JsonArray();
            for (String play : new String[]{"ah", "ou"}) {
                JsonObject group = new JsonObject();
                group.addProperty("play_type", play);
                group.addProperty("play_tag", play);
                JsonArray data = new JsonArray();
                for (Map.Entry<String, String> e : m.odds.entrySet()) {
                    String[] k = e.getKey().split(",");
                    if (!k[0].equals(play)) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("trend", k[2]);
                    d.addProperty("handicap", k[1]);
                    d.addProperty("handicap_show", k[1]);
                    d.addProperty("handicap_order", k[1]);
                    d.addProperty("odd", m.status == 1 ? served(e.getValue(), hk) : "0");
                    d.addProperty("show_current_score", m.type == 1 ? "1" : "2");
                    data.add(d);
                }
                group.add("data", data);
                odds.add(group);
            }
            o.add("odds", odds);
            out.add(o);
        }
        return out;
    }

    private JsonObject header(Match m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("sport_type", m.sport);
        o.addProperty("league_id", m.leagueId);
        o.addProperty("league_name", m.leagueName);
        o.addProperty("home_team_name", m.home);
        o.addProperty("away_team_name", m.away);
        o.addProperty("home_team_icon", "");
        o.addProperty("away_team_icon", "");
        o.addProperty("date", m.date);
        o.addProperty("now_time", m.nowTime);
        o.addProperty("is_running", m.type == 1);
        o.addProperty("status", m.status);
        o.addProperty("order_type", String.valueOf(m.type));
        o.addProperty("play_num", String.valueOf(m.odds.size() / 2));
        o.addProperty("score", m.scoreHome + "-" + m.scoreAway);
        JsonObject detail = new JsonObject();
        JsonObject fs = new JsonObject();
        fs.addProperty("h", m.scoreHome);
        fs.addProperty("a", m.scoreAway);
        detail.add("fs", fs);
        detail.add("gs", fs);
        detail.addProperty("st", m.period);
        o.add("score_detail", detail);
        return o;
    }

    /** All markets: one tab per group ("main" with the handicap (2 cells a row) and over/under markets). */
    private Object detail(Match m, Backend.Call c) {
        boolean hk = "1".equals(c.field("odds_type"));
        JsonObject o = header(m);
        JsonObject tab = new JsonObject();
        for (Map.Entry<String, String[]> g : m.groups.entrySet()) {
            JsonArray markets = new JsonArray();
            for (String play : g.getValue()) {
                StringBuilder da = new StringBuilder();
                for (Map.Entry<String, String> e : m.odds.entrySet()) {
                    String[] k = e.getKey().split(",");
                    if (!k[0].equals(play)) continue;
                    if (da.length() > 0) da.append('|');
                    da.append(k[2]).append(',').append(k[1]).append(',').append(served(e.getValue(), hk));
                }
                JsonObject market = new JsonObject();
                market.addProperty("pt", play);
                // row cells | background (start, rows a colour, first colour) | sub titles | trend shown
                // | home flag | handicap show type | handicap order type | trend suffix
                market.addProperty("dp", "2|,1,|" + ("ah".equals(play) ? "home,away" : "over,under") + "|1|0|1|1|0");
                market.addProperty("da", da.toString());
                markets.add(market);
            }
            tab.add(g.getKey(), markets);
        }
        JsonArray info = new JsonArray();
        info.add(tab);
        o.add("play_info", info);
        JsonArray videos = new JsonArray();
        for (JsonObject v : m.videos) videos.add(v);
        o.add("display_list", videos);
        return o;
    }

    /** The live room's match: the first running match, of the room's sport if it has one, that is not closed. */
    private Object similar(Backend.Call c) throws Backend.Fail {
        LiveRoutes.Room room = LiveRoutes.of(backend) == null ? null : LiveRoutes.of(backend).rooms.get(c.required("live_id"));
        String sport = room == null ? null : room.sportType;
        for (Match m : matches) if (m.type == 1 && m.status != 2 && (sport == null || sport.equals(m.sport))) return detail(m, c);
        throw new Backend.Fail(Backend.REFUSED, "no running match");
    }

    private Object latestOdds(Backend.Call c) throws Backend.Fail {
        boolean hk = "1".equals(c.field("odds_type"));
        List<String> out = new ArrayList<>();
        for (String leg : c.required("params").split("\\|")) {
            String[] p = leg.split(",", -1);
            Match m = p.length == 4 ? find(p[0]) : null;
            String odd = m == null || m.status != 1 ? null : m.odds.get(p[1] + "," + p[2] + "," + p[3]);
            out.add(odd == null ? "0" : served(odd, hk));
        }
        return out;
    }

    private Match find(String id) {
        for (Match m : matches) if (m.id.equals(id)) return m;
        return null;
    }

    private Object videoChannels(Backend.Call c) throws Backend.Fail {
        Match m = match(c.required("match_id"));
        JsonArray out = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("name", "Line " + i);
            line.addProperty("recommend", i == 1 ? 1 : 2);
            line.addProperty("channel_id", m.id + "-" + i);
            line.addProperty("url", "http://127.0.0.1:18080/play?url=http://127.0.0.1:18080/live/" + m.id + "-" + i + ".flv");
            out.add(line);
        }
        return out;
    }

    private Object numTotal(Backend.Call c) {
        JsonArray out = new JsonArray();
        for (String sport : new String[]{"1", "2", "3", "4"}) {
            int n = 0;
            for (Match m : matches) if (m.sport.equals(sport) && m.type == 1 && m.status != 2) n++;
            JsonObject o = new JsonObject();
            o.addProperty("type", sport);
            o.addProperty("total", n);
            out.add(o);
        }
        return out;
    }

    private Object liveMatchList(Backend.Call c) throws Backend.Fail {
        Map<String, JsonObject> leagues = new LinkedHashMap<>();
        for (Match m : pick(c.required("sport_type"), "1", null)) {
            JsonObject l = leagues.computeIfAbsent(m.leagueId, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("league_id", m.leagueId);
                o.addProperty("league_name", m.leagueName);
                o.add("match_list", new JsonArray());
                return o;
            });
            JsonObject o = new JsonObject();
            o.addProperty("match_id", m.id);
            o.addProperty("home_team_name", m.home);
            o.addProperty("away_team_name", m.away);
            o.addProperty("date", m.date);
            o.addProperty("now_time", m.nowTime);
            o.addProperty("score", m.scoreHome + "-" + m.scoreAway);
            o.addProperty("is_running", true);
            o.addProperty("video_type", m.videos.isEmpty() ? 0 : 1);
            l.getAsJsonArray("match_list").add(o);
        }
        return leagues.values();
    }

    /** An order: every leg open at the score and odds sent (or better odds, if accepted), stake within the balance. */
    private Object create(Backend.Call c) throws Backend.Fail {
        double stake;
        try {
            stake = Double.parseDouble(c.required("stake"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(Backend.REFUSED, "stake is not a number");
        }
        if (stake <= 0) throw new Backend.Fail(Backend.REFUSED, "stake is not a number");
        boolean hk = "1".equals(c.field("odds_type"));
        String[] ids = c.required("match_id").split(",");
        String[] plays = c.required("play_id").split(",", -1);
        String[] trends = c.required("trend").split(",", -1);
        String[] handicaps = c.required("handicap").split(",", -1);
        String[] odds = c.required("odds").split(",", -1);
        String[] extras = (c.field("extra") == null ? "" : c.field("extra")).split(",", -1);
        if (plays.length != ids.length || trends.length != ids.length || handicaps.length != ids.length || odds.length != ids.length) {
            throw new Backend.Fail(Backend.REFUSED, "legs do not line up");
        }
        Order o = new Order();
        double product = 1;
        for (int i = 0; i < ids.length; i++) {
            Match m = match(ids[i]);
            String now = m.status == 1 ? m.odds.get(plays[i] + "," + handicaps[i] + "," + trends[i]) : null;
            if (now == null || "0".equals(now)) throw new Backend.Fail("1022", "The market has closed");
            // a running match's bet carries the score it was placed at ("h:a"), which must still stand
            String extra = i < extras.length ? extras[i] : "";
            if (m.type == 1 && !extra.isEmpty() && !extra.equals(m.scoreHome + ":" + m.scoreAway)) {
                throw new Backend.Fail("1013", "The score has changed");
            }
            double sent = Double.parseDouble(odds[i]) + (hk ? 1 : 0);
            double current = Double.parseDouble(served(now, false));
            if (current < sent || (current > sent && !"1".equals(c.field("better_odds")))) {
                throw new Backend.Fail("1012", "The odds have changed");
            }
            product *= current;
            JsonObject leg = new JsonObject();
            leg.addProperty("match_id", m.id);
            leg.addProperty("play_id", plays[i]);
            leg.addProperty("play_name", backend.state().matchConfig.getAsJsonObject("lang").get(plays[i]).getAsString());
            leg.addProperty("trend", trends[i]);
            leg.addProperty("handicap", handicaps[i]);
            leg.addProperty("odds", served(now, hk));
            leg.addProperty("odds_type", hk ? 1 : 2);
            leg.addProperty("extra", extra);
            leg.addProperty("home_team_name", m.home);
            leg.addProperty("away_team_name", m.away);
            leg.addProperty("league_name", m.leagueName);
            leg.addProperty("sport_type", Integer.parseInt(m.sport));
            leg.addProperty("order_status", 1);
            leg.addProperty("show_current_score", m.type == 1 ? "1" : "2");
            o.legs.add(leg);
        }
        if (stake > c.user.balance) throw new Backend.Fail("1009", "Not enough balance");
        c.user.balance = money(c.user.balance - stake);
        o.serial = String.format("SP%08d", nextSerial++);
        o.showId = c.user.show_id;
        o.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        o.date = o.createdAt.substring(0, 10);
        o.sport = Integer.parseInt(c.required("sport_type"));
        o.type = Integer.parseInt(c.required("order_type"));
        o.stake = stake;
        o.profit = money(stake * product - stake);
        o.liveId = c.field("live_room_id");
        orders.add(0, o);
        if (o.liveId != null && !o.liveId.isEmpty()) {
            // the room's viewers see the bet, to follow it
            JsonObject bet = record(o);
            bet.addProperty("nickname", c.user.nickname);
            backend.push("follow_order", bet);
        }
        return o.serial;
    }

    /** Settles an order: won pays stake + profit to its user, lost keeps the stake (profit -stake). */
    public synchronized void settle(String serial, boolean won) {
        for (Order o : orders) {
            if (!o.serial.equals(serial) || o.status != 1) continue;
            o.status = 5;
            if (won) {
                State.Account a = backend.state().account(o.showId);
                a.balance = money(a.balance + o.stake + o.profit);
                o.rewards.add(new String[]{"1", String.valueOf(money(o.profit / 100))});
                if (o.liveId != null && !o.liveId.isEmpty()) backend.push("win_order", win(o, a));
            } else {
                o.profit = -o.stake;
            }
        }
    }

    private Object orderList(Backend.Call c) {
        int status = parse(c.field("settled_status"), 0);
        int page = Math.max(1, parse(c.field("page"), 1));
        String date = c.field("order_date");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (!o.showId.equals(c.user.show_id)) continue;
            if (date != null && !date.isEmpty() && !date.equals(o.date)) continue;
            if (status == 1 && o.status != 1 || status == 2 && o.status == 1) continue;
            mine.add(o);
        }
        double stake = 0, profit = 0;
        JsonArray data = new JsonArray();
        for (int i = 0; i < mine.size(); i++) {
            Order o = mine.get(i);
            stake += o.stake;
            if (o.status == 5) profit += o.profit;
            if (i < (page - 1) * 10 || i >= page * 10) continue;
            data.add(record(o));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("total_stake", String.valueOf(money(stake)));
        stats.addProperty("total_profit", String.valueOf(money(profit)));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("statistics", stats);
        return out;
    }

    private static JsonObject record(Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("serial_number", o.serial);
        r.addProperty("created_at", o.createdAt);
        r.addProperty("order_type", o.type);
        r.addProperty("sport_type", o.sport);
        r.addProperty("stake", o.stake);
        r.addProperty("profit", o.profit);
        r.addProperty("status", o.status);
        JsonArray legs = new JsonArray();
        for (JsonObject l : o.legs) legs.add(l);
        r.add("detail", legs);
        return r;
    }

    /** The win notice of a settled order in its room: the winner, the amount and the first leg. */
    private static JsonObject win(Order o, State.Account a) {
        JsonObject w = new JsonObject();
        JsonObject leg = o.legs.get(0);
        w.addProperty("show_id", a.show_id);
        w.addProperty("nickname", a.nickname);
        w.addProperty("amount", String.valueOf(o.profit));
        w.addProperty("order_id", o.serial);
        w.addProperty("sport_type", String.valueOf(o.sport));
        w.addProperty("date", o.date);
        for (String k : new String[]{"home_team_name", "away_team_name", "trend", "handicap", "play_name"}) {
            w.add(k, leg.get(k));
        }
        return w;
    }

    private Order mineWon(Backend.Call c) throws Backend.Fail {
        for (Order o : orders) {
            if (o.serial.equals(c.required("order_id")) && o.showId.equals(c.user.show_id) && o.status == 5 && o.profit > 0) return o;
        }
        throw new Backend.Fail(Backend.REFUSED, "no reward for this order");
    }

    private Object rewardInfo(Backend.Call c) throws Backend.Fail {
        JsonArray out = new JsonArray();
        for (String[] r : mineWon(c).rewards) {
            JsonObject o = new JsonObject();
            o.addProperty("type", r[0]);
            o.addProperty("amount", r[1]);
            out.add(o);
        }
        return out;
    }

    /** Gives the chosen reward of a won order to the room's anchor: it leaves the user's balance. */
    private Object reward(Backend.Call c) throws Backend.Fail {
        Order o = mineWon(c);
        String[] chosen = null;
        for (String[] r : o.rewards) if (r[0].equals(c.required("type"))) chosen = r;
        if (chosen == null) throw new Backend.Fail(Backend.REFUSED, "no such reward");
        double amount = Double.parseDouble(chosen[1]);
        if (amount > c.user.balance) throw new Backend.Fail("1009", "Not enough balance");
        c.user.balance = money(c.user.balance - amount);
        o.rewards.remove(chosen);
        return null;
    }

    private Object helpDetail(Backend.Call c) throws Backend.Fail {
        String id = c.required("id");
        for (JsonArray items : helpItems.values()) {
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getAsJsonObject().get("id").getAsString())) return items.get(i);
            }
        }
        throw new Backend.Fail(Backend.REFUSED, "article not found");
    }

    private Object search(Backend.Call c) throws Backend.Fail {
        String key = c.required("keyword").toLowerCase();
        JsonArray out = new JsonArray();
        for (int i = 0; i < games.size(); i++) {
            if (games.get(i).getAsJsonObject().get("name").getAsString().toLowerCase().contains(key)) out.add(games.get(i));
        }
        return out;
    }

    private Object thirdOverview(Backend.Call c) {
        String date = c.field("date");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : thirdGameBets.entrySet()) {
            double bet = 0, settle = 0;
            for (JsonObject b : of(e.getValue(), c.user.show_id, date)) {
                bet += b.get("total_cost").getAsDouble();
                settle += b.get("win_amount").getAsDouble();
            }
            JsonObject o = new JsonObject();
            o.addProperty("platform", e.getKey());
            o.addProperty("name", e.getKey().toUpperCase());
            o.addProperty("date", date);
            o.addProperty("total_bet_amount", String.valueOf(money(bet)));
            o.addProperty("total_settle_amount", String.valueOf(money(settle)));
            out.add(o);
        }
        return out;
    }

    private Object thirdBets(Backend.Call c) {
        List<JsonObject> bets = of(thirdGameBets.getOrDefault(c.field("platform"), new ArrayList<>()), c.user.show_id, c.field("date"));
        int page = Math.max(1, parse(c.field("page"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(bets.size(), page * 10); i++) out.add(bets.get(i));
        return out;
    }

    /** Adds a third-party bet of a user; created_at is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addThirdGameBet(String platform, String showId, String game, double cost, double win, String createdAt) {
        JsonObject b = new JsonObject();
        b.addProperty("platform", platform);
        b.addProperty("name", platform.toUpperCase());
        b.addProperty("game_type", game);
        b.addProperty("total_cost", String.valueOf(cost));
        b.addProperty("win_amount", String.valueOf(win));
        b.addProperty("order_id", platform + "-" + (nextSerial++));
        b.addProperty("created_at", createdAt);
        b.addProperty("show_id", showId);
        thirdGameBets.computeIfAbsent(platform, k -> new ArrayList<>()).add(0, b);
    }

    private static List<JsonObject> of(List<JsonObject> bets, String showId, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bets) {
            boolean onDate = date == null || date.isEmpty() || b.get("created_at").getAsString().startsWith(date);
            if (b.get("show_id").getAsString().equals(showId) && onDate) out.add(b);
        }
        return out;
    }

    /** The odd as served: European, or HK (European less one) for odds_type 1; "0" stays "0". */
    private static String served(String euro, boolean hk) {
        BigDecimal v = new BigDecimal(euro);
        if (v.signum() <= 0) return "0";
        return (hk ? v.subtract(BigDecimal.ONE) : v).stripTrailingZeros().toPlainString();
    }

    private static JsonObject limit(String min, String max, String multi) {
        JsonObject o = new JsonObject();
        o.addProperty("bet_min", min);
        o.addProperty("bet_max", max);
        o.addProperty("multi_num", multi);
        return o;
    }

    private static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String day(int plus) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }
}
