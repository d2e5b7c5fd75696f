/*
 * Stand-in for the app's backend (another program, which we don't have): what the main screen's
 * tabs read. The home index (banners, announcements, the text notice, the game menu, categories),
 * banner details, the latest rooms by page, the room setting, the anchor notice, the game center's
 * platforms and menus, and the anchor-recruit page. Tests reach this state through
 * TabsRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TabsRoutes {
    static final int PAGE_SIZE = 10;
    private static final Map<Backend, TabsRoutes> ALL = new WeakHashMap<>();

    /** One game tile; business is the platform menu it stands under, recommended puts it on page "0". */
    public static final class Game {
        public final String business;
        public final String category;
        public final JsonObject item = new JsonObject();
        public boolean recommended;

        Game(String business, String category, String name, String platform, String target, int jumpType) {
            this.business = business;
            this.category = category;
            item.addProperty("name", name);
            item.addProperty("platform", platform);
            item.addProperty("jump_target", target);
            item.addProperty("jump_type", jumpType);
        }
    }

    /** {id, image_url, jump_type, content} */
    public final JsonArray banners = new JsonArray();
    /** The live categories: {id, name, icon_uri, desc} */
    public final JsonArray categories = new JsonArray();
    /** The rooms now live, newest first: LiveItem fields plus category. */
    public final List<JsonObject> rooms = new ArrayList<>();
    /** The home page's text notice and the live tab's anchor notice: switch "1" shows it. */
    public String noticeSwitch = "2", noticeTitle, noticeContent;
    public String anchorNoticeSwitch = "2", anchorNoticeTitle, anchorNoticeContent;
    public String inviteImage;
    /** Platform menus, by id. */
    public final Map<String, String> businesses = new LinkedHashMap<>();
    public final List<Game> games = new ArrayList<>();
    public String anchorRecruit = "<p>Become an anchor: write to the customer service.</p>";

    private final State state;

    private TabsRoutes(State state) {
        this.state = state;
        banner("1", 3, "Spring promotion: double points on every top-up.");
        state.announcements.add(announcement("Maintenance tonight", "The service pauses at 02:00."));
        state.announcements.add(announcement("New games", "Three new games are open."));
        categories.add(category("1", "Music"));
        categories.add(category("2", "Dance"));
        businesses.put("11", "Sports");
        businesses.put("12", "Lottery");
        businesses.put("13", "Cards");
        game("11", "Football", "Soccer", "sport", "sport_soccer", 1).recommended = true;
        game("11", "Basketball", "Basketball", "sport", "sport_basketball", 1);
        game("12", "Quick", "Wheel", "lottery", "sywheel", 2).recommended = true;
        game("13", "Poker", "Texas", "ky", "620", 3).recommended = true;
        room("301", "Morning songs", "Amy", "1");
        room("302", "Street dance", "Kim", "2");
    }

    public static TabsRoutes of(Backend backend) {
        synchronized (ALL) {
            return ALL.get(backend);
        }
    }

    public JsonObject banner(String id, int jumpType, String content) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("image_url", "");
        b.addProperty("jump_type", jumpType);
        b.addProperty("content", content);
        banners.add(b);
        return b;
    }

    public Game game(String business, String category, String name, String platform, String target, int jumpType) {
        Game g = new Game(business, category, name, platform, target, jumpType);
        games.add(g);
        return g;
    }

    /** A room that went live now; category is a category id. */
    public JsonObject room(String id, String title, String anchor, String category) {
        JsonObject r = new JsonObject();
        r.addProperty("live_id", id);
        r.addProperty("title", title);
        r.addProperty("nickname", anchor);
        r.addProperty("cover", "");
        r.addProperty("type", 1);
        r.addProperty("live_type", 1);
        r.addProperty("audience_num", "0");
        r.addProperty("category", category);
        rooms.add(0, r);
        return r;
    }

    static void add(Backend b) {
        TabsRoutes t = new TabsRoutes(b.state());
        synchronized (ALL) {
            ALL.put(b, t);
        }
        b.on("GET", "/App/Index/Index", false, c -> t.index());
        b.on("GET", "/App/Banner/Detail", false, t::bannerDetail);
        b.on("GET", "/App/Live/Index", false, t::latest);
        b.on("GET", "/App/Live/GetRoomSetting", true, c -> t.roomSetting());
        b.on("GET", "/App/Index/GetAnchor", true, c -> t.anchorIndex());
        b.on("GET", "/App/App_GameMenu/GetGameBusiness", false, c -> t.businessList());
        b.on("GET", "/App/App_GameMenu/GetGameMenu", false, t::gameMenu);
        b.on("GET", "/App/Setting_Content/AnchorRecruit", false, c -> t.anchorRecruit);
    }

    private Object index() {
        JsonObject r = new JsonObject();
        r.add("banner", banners.deepCopy());
        r.add("announcement", new Gson().toJsonTree(state.announcements));
        r.add("category", categories.deepCopy());
        JsonArray menu = new JsonArray();
        for (Game g : games) if (g.recommended) menu.add(g.item.deepCopy());
        r.add("game_menu", menu);
        r.addProperty("str_latest_message_switch", noticeSwitch);
        r.addProperty("str_latest_message_title", noticeTitle);
        r.addProperty("str_latest_message_content", noticeContent);
        r.add("invite", invite());
        return r;
    }

    private JsonObject invite() {
        JsonObject i = new JsonObject();
        i.addProperty("index_image", inviteImage);
        return i;
    }

    private Object bannerDetail(Backend.Call c) throws Backend.Fail {
        String id = c.required("id");
        for (JsonElement b : banners) if (id.equals(b.getAsJsonObject().get("id").getAsString())) return b;
        throw new Backend.Fail(Backend.REFUSED, "no such banner");
    }

    /** Category "0" (the home page's) lists every room. */
    private Object latest(Backend.Call c) {
        String category = c.field("category_id");
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject r : rooms) {
            if (category == null || "0".equals(category) || category.equals(r.get("category").getAsString())) listed.add(r);
        }
        int page = c.field("page") == null ? 1 : Integer.parseInt(c.field("page"));
        int from = Math.min((page - 1) * PAGE_SIZE, listed.size());
        JsonArray out = new JsonArray();
        for (JsonObject r : listed.subList(from, Math.min(from + PAGE_SIZE, listed.size()))) out.add(r.deepCopy());
        return out;
    }

    private Object roomSetting() {
        JsonObject r = new JsonObject();
        r.add("category", categories.deepCopy());
        r.add("open_room_price", new JsonArray());
        r.add("open_room_type", new JsonArray());
        return r;
    }

    private Object anchorIndex() {
        JsonObject r = new JsonObject();
        r.addProperty("str_latest_message_anchor_switch", anchorNoticeSwitch);
        r.addProperty("str_latest_message_anchor_title", anchorNoticeTitle);
        r.addProperty("str_latest_message_anchor_content", anchorNoticeContent);
        r.add("invite", invite());
        return r;
    }

    private Object businessList() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : businesses.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("id", e.getKey());
            p.addProperty("name", e.getValue());
            out.add(p);
        }
        return out;
    }

    /** The games of a platform menu ("0": the recommended ones), grouped by their category. */
    private Object gameMenu(Backend.Call c) throws Backend.Fail {
        String id = c.required("id");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (Game g : games) {
            if ("0".equals(id) ? g.recommended : id.equals(g.business)) {
                groups.computeIfAbsent(g.category, k -> new JsonArray()).add(g.item.deepCopy());
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("category_name", e.getKey());
            m.add("data", e.getValue());
            out.add(m);
        }
        return out;
    }

    private static JsonObject announcement(String title, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("content", content);
        a.addProperty("created_at", "2026-01-01 10:00:00");
        return a;
    }

    private static JsonObject category(String id, String name) {
        JsonObject k = new JsonObject();
        k.addProperty("id", id);
        k.addProperty("name", name);
        k.addProperty("icon_uri", "");
        k.addProperty("desc", "");
        return k;
    }
}
