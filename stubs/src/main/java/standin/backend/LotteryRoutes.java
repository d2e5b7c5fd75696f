/*
 * Stand-in for the lottery part of the app's backend (another program, which we don't have): games
 * with their plays and odds, rounds that count down to their draw, orders that debit the caller's
 * balance, draws that settle the orders and credit the wins, the draw history and the bet records,
 * and the websocket notices of a lock (game_lock_award), a draw (game_do_award) and a balance
 * change (amount_change). Each game starts with its first round drawn. A round draws when its time
 * is up (seen at the next request) or when a test calls draw(game).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class LotteryRoutes {
    private static final Map<Backend, LotteryRoutes> OF = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int PAGE_SIZE = 10;
    private static final String ODDS_4D = "{\"prize_level_4d\":\"5000\",\"prize_level_3d\":\"500\",\"prize_level_2d\":\"50\",\"prize_level_4dbb\":\"200\"}";

    /** One game: its plays (play key -> item key -> odds), how its round runs and what it has drawn. */
    public static final class Game {
        public final String type;
        public final String name;
        final int cardCount;
        final int low;
        final int high;
        final Map<String, Map<String, String>> plays = new LinkedHashMap<>();
        /** Seconds from the start of a round to its draw. */
        public long roundSeconds = 120;
        public String number;
        public long drawAt;
        public boolean locked;
        int sequence;
        String lastNumber;
        String[] lastCards;
        /** Draws, newest first: number and cards. */
        final List<String[]> history = new ArrayList<>();

        Game(String type, String name, int cardCount, int low, int high) {
            this.type = type;
            this.name = name;
            this.cardCount = cardCount;
            this.low = low;
            this.high = high;
        }

        Game play(String key, String odds, String... items) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String item : items) m.put(key + "_" + item, odds);
            plays.put(key, m);
            return this;
        }
    }

    /** One order as the records and details read it. */
    public static final class Order {
        public String order_id;
        public String game_type;
        public String game_number;
        public String game_sub;
        public String game_item_keys;
        public String live_room_id;
        public int multiple;
        public double total_cost;
        public double win_amount;
        public String status = "1"; // OrderStatusEnum.NOT_lOTTERY
        public String created_at;
        transient String date;
        transient String showId;
        transient final List<JsonObject> details = new ArrayList<>();
    }

    private final Backend backend;
    private final Random random = new Random();
    private final Gson gson = new Gson();
    public final Map<String, Game> games = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    private int nextOrder = 1;

    private LotteryRoutes(Backend backend) {
        this.backend = backend;
        add(new Game("kuaisan", "Fast Three", 3, 1, 6)
                .play("zonghe", "1.95", "da", "xiao", "dan", "shuang")
                .play("sanjun", "1.98", "1", "2", "3", "4", "5", "6"));
        add(new Game("toubao", "Sic Bo", 3, 1, 6).play("zonghe", "1.95", "da", "xiao", "dan", "shuang", "weitou"));
        games.get("toubao").plays.get("zonghe").put("zonghe_weitou", "24");
        add(new Game("sonic4d", "Sonic 4D", 4, 0, 9).play("4d", ODDS_4D, "zhixuan"));
        add(new Game("sywheel", "Lucky Wheel", 1, 1, 6).play("sanjun", "5.8", "1", "2", "3", "4", "5", "6"));
    }

    private void add(Game g) {
        games.put(g.type, g);
        g.sequence = 1;
        g.number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "001";
        draw(g, null); // a running game has a previous round: the day's first, drawn
    }

    /** The lottery part of backend b. */
    public static LotteryRoutes of(Backend b) {
        return OF.get(b);
    }

    static void add(Backend b) {
        LotteryRoutes r = new LotteryRoutes(b);
        OF.put(b, r);
        r.configure(b.state().matchConfig);
        b.on("GET", "/App/Game_Game/GetTypeInfo", true, r::typeInfo);
        b.on("GET", "/App/Game_Game/HistoryDrawList", true, r::history);
        b.on("GET", "/App/Game_Game/GetExplain", true, r::explain);
        b.on("POST", "/App/Game_Order/Create", true, r::create);
        b.on("GET", "/App/Game_Order/GetBetList", true, r::betList);
        b.on("GET", "/App/Game_Order/GetBetDetail", true, r::betDetail);
    }

    /** The games' names, play and item names, and the supported list in the game config. */
    private void configure(JsonObject config) {
        JsonObject game = config.getAsJsonObject("game");
        JsonObject lang = game.getAsJsonObject("lang");
        JsonArray support = game.getAsJsonArray("support");
        String[][] names = {{"zonghe", "Sum"}, {"sanjun", "Single"}, {"4d", "4D"}, {"zonghe_da", "Big"},
                {"zonghe_xiao", "Small"}, {"zonghe_dan", "Odd"}, {"zonghe_shuang", "Even"}, {"zonghe_weitou", "Any Triple"},
                {"prize_level_4d", "4D prize"}, {"prize_level_3d", "3D prize"}, {"prize_level_2d", "2D prize"}, {"prize_level_4dbb", "4D big"},
                {"4d_qiu1", "Thousands"}, {"4d_qiu2", "Hundreds"}, {"4d_qiu3", "Tens"}, {"4d_qiu4", "Units"}};
        for (String[] n : names) lang.addProperty(n[0], n[1]);
        for (int i = 1; i <= 6; i++) lang.addProperty("sanjun_" + i, String.valueOf(i));
        for (Game g : games.values()) {
            lang.addProperty(g.type, g.name);
            support.add(g.type);
        }
    }

    /** Draws every round whose time is up. */
    private void roll() {
        for (Game g : games.values()) while (System.currentTimeMillis() >= g.drawAt) draw(g, null);
    }

    private Game game(String type) throws Backend.Fail {
        roll();
        Game g = games.get(type);
        if (g == null) throw new Backend.Fail("1001", "no such game");
        return g;
    }

    /** Locks the game's current round, as its backend does shortly before the draw. */
    public void lock(String type) {
        synchronized (backend.state()) {
            Game g = games.get(type);
            g.locked = true;
            JsonObject c = new JsonObject();
            c.addProperty("game", g.type);
            c.addProperty("game_number", g.number);
            backend.push("game_lock_award", c);
        }
    }

    /** Draws the game's current round now, with the given cards or random ones. */
    public String[] draw(String type, String... cards) {
        synchronized (backend.state()) {
            return draw(games.get(type), cards == null || cards.length == 0 ? null : cards);
        }
    }

    private String[] draw(Game g, String[] cards) {
        if (cards == null) {
            cards = new String[g.cardCount];
            for (int i = 0; i < cards.length; i++) cards[i] = String.valueOf(g.low + random.nextInt(g.high - g.low + 1));
        }
        g.lastNumber = g.number;
        g.lastCards = cards;
        g.history.add(0, new String[]{g.number, String.join(",", cards)});
        LinkedHashSet<State.Account> paid = new LinkedHashSet<>();
        for (Order o : orders) {
            if (o.game_type.equals(g.type) && o.game_number.equals(g.number) && "1".equals(o.status)) {
                settle(g, o, cards);
                if (o.win_amount > 0) {
                    State.Account a = backend.state().account(o.showId);
                    a.balance += o.win_amount;
                    paid.add(a);
                }
            }
        }
        g.sequence++;
        g.number = g.number.substring(0, 8) + String.format("%03d", g.sequence);
        g.drawAt = System.currentTimeMillis() + g.roundSeconds * 1000;
        g.locked = false;
        JsonObject c = new JsonObject();
        c.addProperty("game", g.type);
        c.add("cards", gson.toJsonTree(cards));
        c.addProperty("game_number", g.lastNumber);
        c.addProperty("next_round_game_number", g.number);
        c.addProperty("next_round_countdown", countdown(g));
        c.addProperty("next_round_draw_at", g.drawAt / 1000);
        backend.push("game_do_award", c);
        for (State.Account a : paid) {
            JsonObject b = new JsonObject();
            b.addProperty("balance", a.balance);
            backend.push("amount_change", b);
        }
        return cards;
    }

    /** Marks each item won or lost and the order with it; a win pays cost x odds. */
    private void settle(Game g, Order o, String[] cards) {
        int sum = 0;
        for (String c : cards) sum += Integer.parseInt(c);
        boolean triple = cards.length == 3 && cards[0].equals(cards[1]) && cards[1].equals(cards[2]);
        o.win_amount = 0;
        for (JsonObject d : o.details) {
            String key = d.get("game_item_key").getAsString();
            double odds = Double.parseDouble(d.get("odds").getAsString());
            double cost = d.get("cost").getAsDouble();
            boolean won;
            if (g.type.equals("sonic4d")) {
                String picked = key.replace("&", "");
                String drawn = String.join("", cards);
                JsonObject levels = JsonParser.parseString(ODDS_4D).getAsJsonObject();
                int same = 0;
                while (same < 4 && picked.charAt(3 - same) == drawn.charAt(3 - same)) same++;
                won = same >= 2;
                if (won) odds = Double.parseDouble(levels.get("prize_level_" + same + "d").getAsString());
            } else if (key.startsWith("sanjun_")) {
                won = java.util.Arrays.asList(cards).contains(key.substring(7));
            } else {
                switch (key) {
                    case "zonghe_da": won = !triple && sum >= 11; break;
                    case "zonghe_xiao": won = !triple && sum <= 10; break;
                    case "zonghe_dan": won = !triple && sum % 2 == 1; break;
                    case "zonghe_shuang": won = !triple && sum % 2 == 0; break;
                    case "zonghe_weitou": won = triple; break;
                    default: won = false;
                }
            }
            double win = won ? cost * odds : 0;
            d.addProperty("status", won ? "2" : "3");
            d.addProperty("win_amount", String.valueOf(win));
            o.win_amount += win;
        }
        o.status = o.win_amount > 0 ? "2" : "3";
    }

    private static long countdown(Game g) {
        return Math.max(0, (g.drawAt - System.currentTimeMillis()) / 1000);
    }

    private JsonObject round(Game g, String number, String[] cards, boolean current) {
        JsonObject r = new JsonObject();
        r.addProperty("game", g.type);
        r.addProperty("number", number);
        if (current) {
            r.addProperty("countdown", countdown(g));
            r.addProperty("is_locking", g.locked);
            r.addProperty("draw_at", g.drawAt / 1000);
        }
        if (cards != null) r.add("draw", gson.toJsonTree(cards));
        return r;
    }

    private Object typeInfo(Backend.Call c) throws Backend.Fail {
        Game g = game(c.required("game_type"));
        JsonObject info = new JsonObject();
        info.addProperty("game_type", g.type);
        info.addProperty("game_cname", g.name);
        JsonArray odds = new JsonArray();
        for (Map.Entry<String, Map<String, String>> play : g.plays.entrySet()) {
            JsonObject type = new JsonObject();
            type.addProperty("key", play.getKey());
            JsonArray items = new JsonArray();
            for (Map.Entry<String, String> item : play.getValue().entrySet()) {
                JsonObject i = new JsonObject();
                i.addProperty("key", item.getKey());
                i.addProperty("odds", item.getValue());
                items.add(i);
            }
            type.add("items", items);
            odds.add(type);
        }
        info.add("odds", odds);
        info.add("current_round", round(g, g.number, null, true));
        info.add("last_round", round(g, g.lastNumber, g.lastCards, false));
        return info;
    }

    private Object history(Backend.Call c) throws Backend.Fail {
        Game g = game(c.required("game_type"));
        int page = c.field("page") == null ? 1 : Integer.parseInt(c.field("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(g.history.size(), page * PAGE_SIZE); i++) {
            JsonObject h = new JsonObject();
            h.addProperty("game_type", g.type);
            h.addProperty("game_cname", g.name);
            h.addProperty("game_number", g.history.get(i)[0]);
            h.add("cards", gson.toJsonTree(g.history.get(i)[1].split(",")));
            list.add(h);
        }
        return list;
    }

    private Object explain(Backend.Call c) throws Backend.Fail {
        Game g = game(c.required("game_type"));
        StringBuilder s = new StringBuilder("<h3>" + g.name + "</h3><p>Each round draws " + g.cardCount + " numbers from "
                + g.low + " to " + g.high + ". A winning pick pays its stake times its odds:</p><ul>");
        for (Map<String, String> items : g.plays.values()) {
            for (Map.Entry<String, String> i : items.entrySet()) s.append("<li>").append(i.getKey()).append(": ").append(i.getValue()).append("</li>");
        }
        JsonObject r = new JsonObject();
        r.addProperty("content", s.append("</ul>").toString());
        return r;
    }

    /** detail is "key:coin;..." ("playKey@d&d&d&d:coin;" for 4D); the cost is the coins times multiple. */
    private Object create(Backend.Call c) throws Backend.Fail {
        Game g = game(c.required("game_type"));
        String number = c.required("game_number");
        if (!number.equals(g.number) || g.locked) throw new Backend.Fail("1001", "betting on round " + number + " is closed");
        int multiple = Integer.parseInt(c.required("multiple"));
        Order o = new Order();
        double cost = 0;
        List<String> keys = new ArrayList<>();
        for (String part : c.required("detail").split(";")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split(":");
            String key = kv[0];
            String odds = odds(g, key.contains("@") ? key.substring(0, key.indexOf('@')) : key);
            if (key.contains("@")) {
                key = key.substring(key.indexOf('@') + 1);
                odds = key.matches("\\d&\\d&\\d&\\d") && odds != null ? JsonParser.parseString(odds).getAsJsonObject().get("prize_level_4d").getAsString() : null;
            }
            if (odds == null || kv.length < 2) {
                throw new Backend.Fail("1001", "unknown bet item " + kv[0]);
            }
            double itemCost = Long.parseLong(kv[1]) * (double) multiple;
            JsonObject d = new JsonObject();
            d.addProperty("game_item_key", key);
            d.addProperty("odds", odds);
            d.addProperty("cost", itemCost);
            d.addProperty("status", "1");
            d.addProperty("win_amount", "0");
            o.details.add(d);
            keys.add(key);
            cost += itemCost;
        }
        if (o.details.isEmpty()) throw new Backend.Fail("1001", "nothing to bet");
        if (c.user.balance < cost) throw new Backend.Fail("1009", "balance not enough");
        c.user.balance -= cost;
        Date now = new Date();
        o.order_id = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", nextOrder++);
        o.game_type = g.type;
        o.game_number = number;
        o.game_sub = c.required("game_sub");
        o.game_item_keys = String.join(",", keys);
        o.live_room_id = c.field("live_room_id");
        o.multiple = multiple;
        o.total_cost = cost;
        o.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        o.showId = c.user.show_id;
        orders.add(o);
        JsonObject b = new JsonObject();
        b.addProperty("balance", c.user.balance);
        return b;
    }

    private static String odds(Game g, String item) {
        for (Map<String, String> items : g.plays.values()) if (items.containsKey(item)) return items.get(item);
        return null;
    }

    private JsonObject record(Order o) {
        JsonObject r = gson.toJsonTree(o).getAsJsonObject();
        r.addProperty("total_cost", String.valueOf(o.total_cost));
        r.addProperty("win_amount", String.valueOf(o.win_amount));
        Game g = games.get(o.game_type);
        for (String[] h : g.history) if (h[0].equals(o.game_number)) r.add("cards", gson.toJsonTree(h[1].split(",")));
        return r;
    }

    /** The caller's orders of a day, newest first; status 1 open, 2 settled, else all. */
    private Object betList(Backend.Call c) {
        roll();
        String date = c.field("date");
        String status = c.field("status");
        int page = c.field("page") == null ? 1 : Integer.parseInt(c.field("page"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            boolean open = "1".equals(o.status);
            if (o.showId.equals(c.user.show_id) && (date == null || date.isEmpty() || date.equals(o.date))
                    && (!"1".equals(status) || open) && (!"2".equals(status) || !open)) mine.add(0, o);
        }
        double stake = 0;
        double profit = 0;
        JsonArray data = new JsonArray();
        for (int i = 0; i < mine.size(); i++) {
            stake += mine.get(i).total_cost;
            profit += mine.get(i).win_amount - ("1".equals(mine.get(i).status) ? 0 : mine.get(i).total_cost);
            if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) data.add(record(mine.get(i)));
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("total_stake", String.valueOf(stake));
        statistics.addProperty("total_profit", String.valueOf(profit));
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.add("statistics", statistics);
        return r;
    }

    private Object betDetail(Backend.Call c) throws Backend.Fail {
        roll();
        String id = c.required("order_id");
        String date = c.field("date");
        for (Order o : orders) {
            if (o.order_id.equals(id) && o.showId.equals(c.user.show_id) && (date == null || date.isEmpty() || date.equals(o.date))) {
                JsonObject r = record(o);
                JsonArray details = new JsonArray();
                for (JsonObject d : o.details) details.add(d.deepCopy());
                r.add("details", details);
                return r;
            }
        }
        throw new Backend.Fail("1001", "no such order");
    }
}
