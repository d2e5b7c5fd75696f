/*
 * Stand-in for the app's backend (another program, which we don't have): the in-memory data that
 * Backend serves and that requests change. Tests reach it through Backend.state().
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    /** One user as the app's User entity reads it; transient fields stay on the server. */
    public static final class Account {
        public String show_id;
        public String nickname;
        public String avatar;
        public Integer sex;
        public Integer type = 2; // UserTypeEnum.USER
        public Integer status = 1;
        /** The VIP level's id and title. */
        public String vip;
        public String vip_name;
        public double balance;
        public Integer phone_is_binded = 2;
        public Integer email_is_binded = 2;
        /** The bound phone number and e-mail. */
        public String username;
        public String email;
        public String real_name;
        public int nickname_changed_times;
        /** The contact rows of the profile: {id, name, value}. */
        public final List<JsonObject> contacts = new ArrayList<>();
        public String token_type;
        public String access_token;
        public String expires_in;
        transient long issuedAt;
        /** A forbidden account gets 20018 on every call. */
        public transient boolean forbidden;
        public final transient List<JsonObject> messages = new ArrayList<>();
        public transient int unread;
    }

    /** Seconds a token stays in force after it is issued; a change applies to tokens out already. */
    public long tokenTtl = 7 * 24 * 3600;
    /**
     * Release the version check reports (null: none); null patch: no hot patch. A version_no above
     * the app's announces an update; a null package_uri / patch_file is answered with the URL where
     * Backend serves apk / patchFile.
     */
    public JsonObject release = json("{\"version_no\":\"2.9.4.1\",\"is_force_update\":2,\"package_uri\":null,\"remark\":\"\"}");
    public JsonObject patch;
    /** The bytes of the announced installer and hot patch (null: not found). */
    public byte[] apk = generated("apk", 64 * 1024);
    public byte[] patchFile = generated("patch", 8 * 1024);
    public final JsonObject globalConfig = json("{\"currency\":{\"symbol\":\"$\",\"name\":\"USD\",\"icon\":\"static/coin.png\",\"recharge_ratio\":\"1:1\","
            + "\"third_game_ratio\":\"1:1\",\"withdrawal_ratio\":\"1:1\"},\"area_code\":\"1\",\"area_name\":\"United States\","
            + "\"support_game\":[1,2,3],\"live_support_game\":[1,2,3],\"time_zone\":\"UTC\",\"language\":\"3\","
            + "\"priority_login_mode\":1,\"vip\":[{\"id\":\"1\",\"nickname_color\":\"#1E88E5\"},{\"id\":\"2\",\"nickname_color\":\"#E53935\"}],"
            + "\"guard\":[{\"id\":\"1\",\"name\":\"Silver\",\"price\":100,\"options\":\"1\"},{\"id\":\"2\",\"name\":\"Gold\",\"price\":1000,\"options\":\"1,2\"}]}");
    public final JsonObject matchConfig = json("{\"game\":{\"bet\":{\"coins\":[10,50,100,500,1000],\"multiple\":[\"1\",\"2\",\"5\",\"10\"],"
            + "\"min_single_chip\":10,\"max_single_chip\":10000,\"max_bet_amount\":100000},\"support\":[],\"lang\":{},\"icon\":{}},"
            + "\"lang\":{\"main\":\"Main\",\"ah\":\"Handicap\",\"ou\":\"Over/Under\",\"home\":\"Home\",\"away\":\"Away\","
            + "\"over\":\"Over\",\"under\":\"Under\"},\"icon\":{}}");
    public final JsonArray gifts = JsonParser.parseString("[{\"id\":\"1\",\"type\":\"1\",\"is_guard\":\"0\",\"is_hot\":\"1\",\"name\":\"Rose\",\"price\":1},"
            + "{\"id\":\"2\",\"type\":\"2\",\"is_guard\":\"0\",\"is_hot\":\"0\",\"name\":\"Car\",\"price\":100}]").getAsJsonArray();

    /** The announcements, newest first: {title, content, created_at}; the home ticker and the list show them. */
    public final List<JsonObject> announcements = new ArrayList<>();
    final Map<String, Account> byDevice = new HashMap<>();
    final Map<String, Account> byShowId = new HashMap<>();
    /** Every token issued and not refreshed away; only the account's current one is in force. */
    final Map<String, Account> tokens = new HashMap<>();
    private int nextShowId = 10001;

    public synchronized Account account(String showId) {
        return byShowId.get(showId);
    }

    public synchronized Account accountOfDevice(String deviceId) {
        return byDevice.get(deviceId);
    }

    /** Adds an unread system message for the user. */
    public synchronized void addMessage(String showId, String content) {
        Account a = byShowId.get(showId);
        JsonObject m = new JsonObject();
        m.addProperty("content", content);
        m.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        a.messages.add(0, m);
        a.unread++;
    }

    synchronized Account newAccount() {
        Account a = new Account();
        a.show_id = String.valueOf(nextShowId++);
        a.nickname = "Guest" + a.show_id;
        byShowId.put(a.show_id, a);
        return a;
    }

    /** Gives the account a new token; the ones before it stop being in force. */
    synchronized void issueToken(Account a) {
        a.token_type = "Bearer";
        a.access_token = UUID.randomUUID().toString().replace("-", "");
        a.expires_in = String.valueOf(tokenTtl);
        a.issuedAt = System.currentTimeMillis();
        tokens.put(a.access_token, a);
    }

    /** size bytes of "<label> 0 1 2 ...", a file whose content tells what it is. */
    static byte[] generated(String label, int size) {
        StringBuilder s = new StringBuilder(label);
        for (int i = 0; s.length() < size; i++) s.append(' ').append(i);
        return s.substring(0, size).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
