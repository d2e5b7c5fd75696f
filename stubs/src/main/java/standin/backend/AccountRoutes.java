/*
 * Stand-in for the backend's account part (another program, which we don't have): SMS and e-mail
 * codes, code login, binding a phone or an e-mail, registering with a password, changing it, and the
 * agreement texts. Sending a code is this stand-in keeping it in `sent`, where a test reads it as
 * the user reads the SMS or the mail. Tests reach it through AccountRoutes.of(backend).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class AccountRoutes {
    private static final Map<Backend, AccountRoutes> BY_BACKEND = new WeakHashMap<>();
    /** The code the app shows the message of (no screen of its own, unlike 20005-20018). */
    static final String REFUSED = "1";
    // the app's VerifyCodeType
    static final int REGISTER = 1, LOGIN = 3, BIND = 4;

    /** The last code sent to each phone number or e-mail address. */
    public final Map<String, String> sent = new HashMap<>();
    /** Seconds the app waits before it may ask for another code. */
    public int countDown = 60;
    public String agreement = "<h3>User agreement</h3><p>Play fair and keep your account to yourself.</p>";
    public String privacy = "<h3>Privacy policy</h3><p>We keep your phone and e-mail to sign you in.</p>";
    /** show_id to the login password of accounts that have one. */
    public final Map<String, String> passwords = new HashMap<>();
    /** "<type> <phone or e-mail>" to the code sent for that use. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, State.Account> byName = new HashMap<>();
    private final State state;
    private final String signKey;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private AccountRoutes(State state, String signKey) {
        this.state = state;
        this.signKey = signKey;
    }

    static void add(Backend b) {
        AccountRoutes a = new AccountRoutes(b.state(), b.signKey);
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
        b.on("GET", "/App/Setting_Content/UserAgreement", false, c -> a.content(a.agreement));
        b.on("GET", "/App/Setting_Content/PrivacyPolicy", false, c -> a.content(a.privacy));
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

    /** Sends a code of the requested type to the phone or e-mail field; signField names it in the sign. */
    private Object send(Backend.Call c, String field, String signField) throws Backend.Fail {
        String to = c.required(field);
        int type = Integer.parseInt(c.required("type"));
        if (!Backend.md5(signField + "=" + to + "&" + signKey).equals(c.field("sign"))) throw new Backend.Fail("20008", "sign error");
        State.Account owner = byName.get(to);
        if (type == REGISTER && owner != null) throw new Backend.Fail(REFUSED, to + " is registered already");
        if (type == BIND && owner != null) throw new Backend.Fail(REFUSED, to + " is bound to another account");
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
        if (!code.equals(codes.get(key))) throw new Backend.Fail(REFUSED, "The verification code is wrong");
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
        if (!c.required("old_pwd").equals(passwords.get(c.user.show_id))) throw new Backend.Fail(REFUSED, "The old password is wrong");
        passwords.put(c.user.show_id, c.required("new_pwd"));
        return "";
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
