/*
 * Stand-in for the backend's payment and third-party-game parts (another program, which we don't
 * have): top-up tunnels and orders, withdrawals, bank cards, the trade password, and the game
 * platforms' accounts with transfers that move the wallet balance, plus the game page that a
 * platform would serve, here on this machine. Paying happens outside the app (billing), so every
 * order stays unpaid until test code calls pay(...) or fail(...).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.imageio.ImageIO;

public final class PayRoutes {
    public static final String GAME_PAGE = "/game/play.html";
    public static final String GAME_DOWNLOAD = "/game/client.apk";
    private static final Map<Backend, PayRoutes> BY_BACKEND = new WeakHashMap<>();

    /** A top-up order: "2" waiting for the money, "5" paid, "8" failed (the app's codes). */
    public static final class Order {
        public final String no;
        public final String showId;
        public final double money;
        public final int channelId;
        public final JsonObject params;
        public String status = "2";

        public Order(String no, String showId, double money, int channelId, JsonObject params) {
            this.no = no;
            this.showId = showId;
            this.money = money;
            this.channelId = channelId;
            this.params = params;
        }
    }

    /** A user's money side: trade password, cards, withdrawals left today, game accounts. */
    public static final class Wallet {
        public String tradePwd;
        public String realName;
        public final List<JsonObject> cards = new ArrayList<>();
        public final List<JsonObject> withdrawals = new ArrayList<>();
        public int withdrawalsLeft = 3;
        /** Platform code to the score held there. */
        public final Map<String, Double> games = new LinkedHashMap<>();
    }

    public final JsonArray groups = JsonParser.parseString("[{\"id\":\"1\",\"name\":\"Online\",\"is_recommend\":1,\"group_type\":2},"
            + "{\"id\":\"2\",\"name\":\"Bank transfer\",\"is_recommend\":0,\"group_type\":1},"
            + "{\"id\":\"3\",\"name\":\"Card\",\"is_recommend\":0,\"group_type\":4}]").getAsJsonArray();
    /** tunnel_group_id to its tunnels; a qrcode of "" is answered with the QR image served here. */
    public final Map<String, JsonArray> tunnels = new HashMap<>();
    public final JsonArray banks = JsonParser.parseString("[{\"id\":\"1\",\"name\":\"First Bank\"},{\"id\":\"2\",\"name\":\"City Bank\"}]").getAsJsonArray();
    /** Platform code to {platform, name, is_transfer, manual_upper_score}. */
    public final Map<String, JsonObject> platforms = new LinkedHashMap<>();
    public double withdrawMin = 100, withdrawMax = 5000;
    public int maxCards = 3;
    /** Each account's first trade password. */
    public String firstTradePwd = "123456";
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final State state;
    private int nextId = 1;

    private PayRoutes(State state) {
        this.state = state;
        tunnels.put("1", JsonParser.parseString("[{\"id\":11,\"name\":\"Quick pay\",\"remark\":\"Paid in minutes\",\"group_type\":2,"
                + "\"exchange_rate\":\"1\",\"currency\":\"USD\",\"currency_symbol\":\"$\",\"online\":{\"min\":\"10\",\"max\":\"500\","
                + "\"btns\":[{\"diamond\":\"50\"},{\"diamond\":\"100\"}]}},"
                + "{\"id\":12,\"name\":\"Store\",\"remark\":\"Pay at the store\",\"group_type\":2,\"exchange_rate\":\"1\","
                + "\"currency\":\"USD\",\"currency_symbol\":\"$\",\"store\":{\"name\":\"Store\",\"btns\":[{\"diamond\":\"20\"}]}}]").getAsJsonArray());
        tunnels.put("2", JsonParser.parseString("[{\"id\":21,\"name\":\"Bank transfer\",\"remark\":\"Write your ID as the postscript\","
                + "\"group_type\":1,\"exchange_rate\":\"2\",\"currency\":\"EUR\",\"currency_symbol\":\"€\",\"offline\":{\"min\":\"100\","
                + "\"max\":\"10000\",\"transfer_type\":2,\"qrcode\":\"\",\"offline_money_rule\":1,\"btns\":[{\"diamond\":\"200\"},{\"diamond\":\"500\"}],"
                + "\"extra\":[{\"key\":\"Bank\",\"value\":\"First Bank\"},{\"key\":\"Account\",\"value\":\"6222 0000 1111\"}]}}]").getAsJsonArray());
        tunnels.put("3", JsonParser.parseString("[{\"id\":31,\"name\":\"Voucher\",\"remark\":\"Vouchers of the listed values\",\"group_type\":4,"
                + "\"exchange_rate\":\"1\",\"currency\":\"USD\",\"currency_symbol\":\"$\",\"card\":{\"amounts\":[\"10\",\"50\",\"100\"],"
                + "\"info\":[{\"name\":\"Card number\",\"key\":\"card_no\"},{\"name\":\"PIN\",\"key\":\"pin\"}]}}]").getAsJsonArray());
        platforms.put("ag", JsonParser.parseString("{\"platform\":\"ag\",\"name\":\"AG Casino\",\"is_transfer\":\"1\",\"manual_upper_score\":\"1\"}").getAsJsonObject());
        platforms.put("ky", JsonParser.parseString("{\"platform\":\"ky\",\"name\":\"KY Cards\",\"is_transfer\":\"1\",\"manual_upper_score\":\"0\"}").getAsJsonObject());
    }

    static void add(Backend b) {
        PayRoutes p = new PayRoutes(b.state());
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(b, p);
        }
        b.on("GET", "/App/Pay_Recharge/TunnelGroups", true, c -> p.groups);
        b.on("GET", "/App/Pay_Recharge/Tunnels", true, p::tunnels);
        b.on("POST", "/App/Pay_Recharge/Auto", true, p::auto);
        b.on("POST", "/App/Pay_Recharge/Offline", true, p::offline);
        b.on("GET", "/App/Pay_Recharge/CheckOrderStatus", true, p::orderStatus);
        b.on("GET", "/App/Pay_Withdrawal/Detail", true, p::withdrawDetail);
        b.on("POST", "/App/Pay_Withdrawal/Apply", true, p::withdraw);
        b.on("GET", "/App.Pay_BankCard.Mine", true, p::myCards);
        b.on("GET", "/App.Pay_BankCard.Option", true, c -> p.banks);
        b.on("POST", "/App/Pay_BankCard/Add", true, p::addCard);
        b.on("GET", "/App/Pay_User/GetInfo", true, p::payInfo);
        b.on("POST", "/App/Pay_User/CheckPwd", true, c -> p.checkPwd(c, c.required("pwd")));
        b.on("POST", "/App/Pay_User/UpdatePwd", true, p::updatePwd);
        b.on("POST", "/App/ThirdGame_Index/Login", true, p::gameLogin);
        b.on("GET", "/App/ThirdGame_Index/Accounts", true, p::gameAccounts);
        b.on("GET", "/App/ThirdGame_Index/AllBalances", true, p::allBalances);
        b.on("POST", "/App/ThirdGame_Index/UpperScore", true, c -> p.transfer(c, c.required("to"), 1));
        b.on("POST", "/App/ThirdGame_Index/LowerScore", true, c -> p.transfer(c, c.required("from"), -1));
        b.on("POST", "/App/ThirdGame_Index/LowerAllScore", true, p::lowerAll);
        b.file(GAME_PAGE, p::gamePage);
        b.file(GAME_DOWNLOAD, c -> State.generated("game client", 16 * 1024));
        b.file("/pay/qrcode.png", p::qrCode);
    }

    /** This backend's payment side, for tests. */
    public static PayRoutes of(Backend b) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(b);
        }
    }

    /** The payment service reports the order paid: the money reaches the user's balance. */
    public void pay(String orderNo) {
        synchronized (state) {
            Order o = orders.get(orderNo);
            if (!"2".equals(o.status)) return;
            o.status = "5";
            state.account(o.showId).balance += o.money;
        }
    }

    public void fail(String orderNo) {
        synchronized (state) {
            orders.get(orderNo).status = "8";
        }
    }

    public Wallet wallet(String showId) {
        synchronized (state) {
            return wallets.computeIfAbsent(showId, k -> {
                Wallet w = new Wallet();
                w.tradePwd = firstTradePwd;
                return w;
            });
        }
    }

    private JsonArray tunnels(Backend.Call c) throws Backend.Fail {
        JsonArray list = tunnels.get(c.required("tunnel_group_id"));
        if (list == null) throw new Backend.Fail(Backend.REFUSED, "no such tunnel group");
        list = list.deepCopy();
        for (int i = 0; i < list.size(); i++) {
            JsonObject off = list.get(i).getAsJsonObject().getAsJsonObject("offline");
            if (off != null && "".equals(off.get("qrcode").getAsString())) off.addProperty("qrcode", c.url.resolve("/pay/qrcode.png").toString());
        }
        return list;
    }

    private JsonObject tunnel(String channelId) throws Backend.Fail {
        for (JsonArray list : tunnels.values()) {
            for (int i = 0; i < list.size(); i++) {
                JsonObject t = list.get(i).getAsJsonObject();
                if (t.get("id").getAsString().equals(channelId)) return t;
            }
        }
        throw new Backend.Fail(Backend.REFUSED, "no such channel");
    }

    private static double number(String s, String what) throws Backend.Fail {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Backend.Fail(Backend.REFUSED, what + " is not a number");
        }
    }

    private static void within(JsonObject limits, double money) throws Backend.Fail {
        if (limits == null || !limits.has("min")) return;
        double min = limits.get("min").getAsDouble(), max = limits.get("max").getAsDouble();
        if (money < min || money > max) throw new Backend.Fail(Backend.REFUSED, "money must be " + limits.get("min").getAsString() + "-" + limits.get("max").getAsString());
    }

    private Object auto(Backend.Call c) throws Backend.Fail {
        String channelId = c.required("channel_id");
        JsonObject t = tunnel(channelId);
        double money = number(c.required("money"), "money");
        JsonObject params = null;
        String payway = t.has("store") ? "STORE_PAY" : "ONLINE_PAY";
        if (t.has("card")) {
            JsonObject card = t.getAsJsonObject("card");
            params = JsonParser.parseString(c.required("params")).getAsJsonObject();
            for (int i = 0; i < card.getAsJsonArray("info").size(); i++) {
                JsonObject info = card.getAsJsonArray("info").get(i).getAsJsonObject();
                String key = info.get("key").getAsString();
                if (!params.has(key) || params.get(key).getAsString().isEmpty()) throw new Backend.Fail(Backend.REFUSED, info.get("name").getAsString() + " is required");
            }
            if (!card.getAsJsonArray("amounts").toString().contains("\"" + c.field("money") + "\"")) throw new Backend.Fail(Backend.REFUSED, "no voucher of this value");
            payway = "CARD_PAY";
        } else if (!t.has("store")) {
            within(t.getAsJsonObject("online"), money);
        }
        Order o = new Order("P" + (nextId++), c.user.show_id, money, Integer.parseInt(channelId), params);
        orders.put(o.no, o);
        JsonObject r = new JsonObject();
        r.addProperty("order_no", o.no);
        r.addProperty("pay_url", t.has("card") ? "" : c.url.resolve("/pay/order?order_no=" + o.no).toString());
        r.addProperty("payway", payway);
        return r;
    }

    private Object offline(Backend.Call c) throws Backend.Fail {
        String name = c.required("name");
        JsonObject t = tunnel(c.required("channel_id"));
        JsonObject off = t.getAsJsonObject("offline");
        if (off == null) throw new Backend.Fail(Backend.REFUSED, "not an offline channel");
        double money = number(c.required("money"), "money");
        within(off, money);
        Order o = new Order("O" + (nextId++), c.user.show_id, money, t.get("id").getAsInt(), new JsonObject());
        o.params.addProperty("name", name);
        orders.put(o.no, o);
        JsonObject r = new JsonObject();
        r.addProperty("currency", t.get("currency").getAsString());
        r.addProperty("currency_amount", String.valueOf(money * t.get("exchange_rate").getAsDouble()));
        return r;
    }

    private Object orderStatus(Backend.Call c) throws Backend.Fail {
        Order o = orders.get(c.required("order_no"));
        if (o == null || !o.showId.equals(c.user.show_id)) throw new Backend.Fail(Backend.REFUSED, "no such order");
        JsonObject r = new JsonObject();
        r.addProperty("status", o.status);
        return r;
    }

    private Object withdrawDetail(Backend.Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("min", withdrawMin);
        r.addProperty("max", withdrawMax);
        r.addProperty("number", wallet(c.user.show_id).withdrawalsLeft);
        r.addProperty("explain", "Up to 3 withdrawals a day, after a first top-up.");
        return r;
    }

    private Object checkPwd(Backend.Call c, String pwd) throws Backend.Fail {
        if (!pwd.equals(wallet(c.user.show_id).tradePwd)) throw new Backend.Fail("8880001", "wrong trade password");
        return null;
    }

    private Object withdraw(Backend.Call c) throws Backend.Fail {
        Wallet w = wallet(c.user.show_id);
        double money = number(c.required("money"), "money");
        String cardId = c.required("card_id");
        JsonObject card = null;
        for (JsonObject k : w.cards) if (k.get("id").getAsString().equals(cardId)) card = k;
        if (card == null) throw new Backend.Fail(Backend.REFUSED, "no such card");
        checkPwd(c, c.required("pwd"));
        boolean toppedUp = false;
        for (Order o : orders.values()) toppedUp |= o.showId.equals(c.user.show_id) && "5".equals(o.status);
        if (!toppedUp) throw new Backend.Fail("30004", "Withdrawals open after your first top-up.");
        if (w.withdrawalsLeft <= 0) throw new Backend.Fail("30003", "No withdrawals left today.");
        if (money < withdrawMin || money > withdrawMax) throw new Backend.Fail(Backend.REFUSED, "money out of range");
        if (money > c.user.balance) throw new Backend.Fail("1009", "balance not enough");
        c.user.balance -= money;
        w.withdrawalsLeft--;
        JsonObject r = new JsonObject();
        r.addProperty("money", money);
        r.addProperty("card_id", cardId);
        w.withdrawals.add(r);
        return null;
    }

    private Object myCards(Backend.Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("max", maxCards);
        JsonArray list = new JsonArray();
        for (JsonObject k : wallet(c.user.show_id).cards) list.add(k);
        r.add("card", list);
        return r;
    }

    private Object addCard(Backend.Call c) throws Backend.Fail {
        Wallet w = wallet(c.user.show_id);
        String name = c.required("name"), number = c.required("number"), type = c.required("type");
        checkPwd(c, c.required("pwd"));
        JsonObject bank = null;
        for (int i = 0; i < banks.size(); i++) if (banks.get(i).getAsJsonObject().get("id").getAsString().equals(type)) bank = banks.get(i).getAsJsonObject();
        if (bank == null) throw new Backend.Fail(Backend.REFUSED, "no such bank");
        if (w.realName != null && !w.realName.equals(name)) throw new Backend.Fail(Backend.REFUSED, "the name must be " + w.realName);
        if (w.cards.size() >= maxCards) throw new Backend.Fail(Backend.REFUSED, "up to " + maxCards + " cards");
        JsonObject card = new JsonObject();
        card.addProperty("id", nextId++);
        card.addProperty("bank_name", bank.get("name").getAsString());
        card.addProperty("card_number", number);
        card.addProperty("icon", "bank/" + type + ".png");
        w.cards.add(card);
        w.realName = name;
        return null;
    }

    private Object payInfo(Backend.Call c) {
        Wallet w = wallet(c.user.show_id);
        JsonObject r = new JsonObject();
        r.addProperty("real_name", w.realName);
        r.addProperty("card_num", w.cards.size());
        return r;
    }

    private Object updatePwd(Backend.Call c) throws Backend.Fail {
        checkPwd(c, c.required("old_pwd"));
        wallet(c.user.show_id).tradePwd = c.required("new_pwd");
        return null;
    }

    private JsonObject platform(String code) throws Backend.Fail {
        JsonObject p = platforms.get(code);
        if (p == null) throw new Backend.Fail(Backend.REFUSED, "no such platform");
        return p;
    }

    private JsonObject account(Backend.Call c, String code) throws Backend.Fail {
        JsonObject a = platform(code).deepCopy();
        a.remove("manual_upper_score");
        a.addProperty("balance", String.valueOf(wallet(c.user.show_id).games.computeIfAbsent(code, k -> 0.0)));
        a.addProperty("status", "1");
        return a;
    }

    private Object gameLogin(Backend.Call c) throws Backend.Fail {
        String code = c.required("platform");
        JsonObject a = account(c, code);
        a.addProperty("manual_upper_score", platform(code).get("manual_upper_score").getAsString());
        a.addProperty("url", c.url.resolve(GAME_PAGE + "?platform=" + code + "&kind_id=" + c.required("kind_id")
                + "&user=" + c.user.show_id).toString());
        return a;
    }

    private Object gameAccounts(Backend.Call c) throws Backend.Fail {
        JsonArray list = new JsonArray();
        for (String code : c.required("platforms").split(",")) list.add(account(c, code));
        return list;
    }

    private Object allBalances(Backend.Call c) throws Backend.Fail {
        JsonArray list = new JsonArray();
        double total = 0;
        for (String code : platforms.keySet()) {
            list.add(account(c, code));
            total += wallet(c.user.show_id).games.get(code);
        }
        JsonObject r = new JsonObject();
        r.addProperty("balance", String.valueOf(c.user.balance));
        r.addProperty("total", String.valueOf(total));
        r.add("list", list);
        return r;
    }

    /** sign 1: wallet ("cp") to the platform; -1: the platform to the wallet. */
    private Object transfer(Backend.Call c, String code, int sign) throws Backend.Fail {
        if (!"cp".equals(c.required(sign > 0 ? "from" : "to"))) throw new Backend.Fail(Backend.REFUSED, "one side must be the wallet");
        if (!"1".equals(platform(code).get("is_transfer").getAsString())) throw new Backend.Fail(Backend.REFUSED, "no transfers on this platform");
        double score = number(c.required("score"), "score");
        Map<String, Double> games = wallet(c.user.show_id).games;
        double inGame = games.computeIfAbsent(code, k -> 0.0);
        if (score <= 0) throw new Backend.Fail(Backend.REFUSED, "score must be above 0");
        if (score > (sign > 0 ? c.user.balance : inGame)) throw new Backend.Fail("1009", "balance not enough");
        c.user.balance -= sign * score;
        games.put(code, inGame + sign * score);
        return null;
    }

    private Object lowerAll(Backend.Call c) {
        Map<String, Double> games = wallet(c.user.show_id).games;
        for (Map.Entry<String, Double> e : games.entrySet()) {
            c.user.balance += e.getValue();
            e.setValue(0.0);
        }
        return null;
    }

    /** The QR code of the transfer account: the bank's "extra" rows, as a PNG. */
    private Object qrCode(Backend.Call c) throws Backend.Fail {
        StringBuilder text = new StringBuilder();
        JsonArray rows = tunnel("21").getAsJsonObject("offline").getAsJsonArray("extra");
        for (int i = 0; i < rows.size(); i++) text.append(rows.get(i).getAsJsonObject().get("value").getAsString()).append('\n');
        try {
            BitMatrix m = new QRCodeWriter().encode(text.toString(), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new Backend.Fail(Backend.REFUSED, e.getMessage());
        }
    }

    /** The game the platform would run: a page naming the player's platform and score. */
    private Object gamePage(Backend.Call c) throws Backend.Fail {
        String code = c.url.queryParameter("platform");
        State.Account user = state.account(c.url.queryParameter("user"));
        if (user == null) throw new Backend.Fail(Backend.REFUSED, "no such player");
        return ("<!DOCTYPE html><html><head><title>" + platform(code).get("name").getAsString() + "</title></head><body>"
                + "<h1>" + platform(code).get("name").getAsString() + "</h1><p>Score: " + wallet(user.show_id).games.getOrDefault(code, 0.0)
                + "</p><a href=\"" + GAME_DOWNLOAD + "\">Download the client</a></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
