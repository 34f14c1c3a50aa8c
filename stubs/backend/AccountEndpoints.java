/*
 * Part of the backend stand-in (see BackendServer): the account endpoints. Accounts live here:
 * email accounts (regyzm -> reg), guest accounts per device (quickLogin), Google/Facebook accounts
 * per channel id (googleLogin/facebookLogin), which bingAccount turns into real accounts. Codes are
 * "mailed" by putting them into s.settings under "mail:<address>" (the stand-in's mailbox); the
 * endpoints that check a code compare with the last one sent for that purpose.
 */
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AccountEndpoints {

    static final class Account {
        String act;
        String pwd = "";
        String uid;
        String name;
        /** The bound email ("" when none is bound). */
        String email = "";
        /** The channel's email (Google/Facebook), kept apart from a bound email. */
        String channelEmail = "";
        /** Guest account whose password is still the generated one: quickLogin shows it. */
        boolean generatedPwd;
        /** "google:<id>" / "facebook:<id>" for channel accounts not yet turned into real ones. */
        String channelKey;
        String token;
        boolean closed;
    }

    /** Accounts by account name. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Guest account names by device key. */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** Channel account names by "google:<id>" / "facebook:<id>". */
    static final Map<String, String> CHANNELS = new ConcurrentHashMap<>();
    /** Last code sent, by purpose + ":" + account + ":" + email. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Reset tokens given by ResetPwd, by account; changePwd takes one in place of the password. */
    static final Map<String, String> RESET_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong UIDS = new AtomicLong(100000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(final BackendServer s) {
        s.endpoints.put("regyzm", r -> sendCode(s, "reg", r.param("act"), r.param("act"), false));
        s.endpoints.put("reg", AccountEndpoints::reg);
        s.endpoints.put("login", AccountEndpoints::login);
        s.endpoints.put("quickLogin", AccountEndpoints::quickLogin);
        s.endpoints.put("googleLogin", r -> channelLogin(r, "google"));
        s.endpoints.put("facebookLogin", r -> channelLogin(r, "facebook"));
        s.endpoints.put("bingAccount", AccountEndpoints::bindAccount);
        s.endpoints.put("sendEmailYZM", r -> sendCode(s, "bind", r.param("act"), r.param("email"), true));
        s.endpoints.put("sendClearEmailYZM", r -> sendBoundCode(s, "unbind", r));
        s.endpoints.put("bingEmailVerify", r -> verifyEmail(r, true));
        s.endpoints.put("clearEmailVerify", r -> verifyEmail(r, false));
        s.endpoints.put("sendLosePwdEmailYZM", r -> sendBoundCode(s, "lose", r));
        s.endpoints.put("ResetPwd", AccountEndpoints::resetPwd);
        s.endpoints.put("changePwd", AccountEndpoints::changePwd);
        s.endpoints.put("selectInfo", AccountEndpoints::selectInfo);
    }

    /** The uid of an account, or null when there is no such account (PayEndpoints asks). */
    static String uidOf(String account) {
        Account a = account == null ? null : ACCOUNTS.get(account);
        return a == null ? null : a.uid;
    }

    static Account byUid(String uid) {
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String random(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    private static Account create(String act, String pwd) {
        Account a = new Account();
        a.act = act;
        a.pwd = pwd;
        a.name = act;
        a.uid = String.valueOf(UIDS.incrementAndGet());
        ACCOUNTS.put(act, a);
        return a;
    }

    /** Login data: the LoginDate fields plus uid/token; a fresh token per login. */
    private static Map<String, Object> loginData(Account a, boolean withPwd) {
        a.token = random(32, "0123456789abcdef");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", a.act);
        data.put("uid", a.uid);
        data.put("name", a.name);
        data.put("email", a.email);
        data.put("bind_status", a.email.isEmpty() ? "0" : "1");
        data.put("account_status", "1");
        data.put("pwd", withPwd ? a.pwd : "");
        data.put("token", a.token);
        return data;
    }

    /** Mails a new code for purpose to email; an existing account is required when mustExist. */
    private static BackendServer.Reply sendCode(BackendServer s, String purpose, String act, String email, boolean mustExist) {
        if (!isEmail(email)) {
            return BackendServer.fail(0, "invalid email address");
        }
        if (mustExist != ACCOUNTS.containsKey(act == null ? "" : act)) {
            return BackendServer.fail(0, mustExist ? "no such account" : "account already exists");
        }
        String code = random(6, "0123456789");
        CODES.put(purpose + ":" + act + ":" + email, code);
        s.settings.put("mail:" + email, code);
        return BackendServer.ok(new LinkedHashMap<>());
    }

    /** Like sendCode, for the email bound to the account only (unbind, forgotten password). */
    private static BackendServer.Reply sendBoundCode(BackendServer s, String purpose, BackendServer.Request r) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        if (a == null) {
            return BackendServer.fail(0, "no such account");
        }
        if (a.email.isEmpty() || !a.email.equalsIgnoreCase(r.param("email"))) {
            return BackendServer.fail(0, "this email is not bound to the account");
        }
        return sendCode(s, purpose, a.act, a.email, true);
    }

    /** Takes the code (one use) when it is the last one sent for purpose; false otherwise. */
    private static boolean takeCode(String purpose, String act, String email, String code) {
        String key = purpose + ":" + act + ":" + email;
        return !empty(code) && code.equals(CODES.get(key)) && CODES.remove(key) != null;
    }

    private static BackendServer.Reply reg(BackendServer.Request r) {
        String act = r.param("act");
        if (empty(r.param("pwd"))) {
            return BackendServer.fail(0, "password is empty");
        }
        if (ACCOUNTS.containsKey(act == null ? "" : act)) {
            return BackendServer.fail(0, "account already exists");
        }
        if (!takeCode("reg", act, act, r.param("code"))) {
            return BackendServer.fail(0, "wrong verification code");
        }
        Account a = create(act, r.param("pwd"));
        a.email = act;
        return BackendServer.envelope(1, "register success", new LinkedHashMap<>());
    }

    private static BackendServer.Reply login(BackendServer.Request r) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        if (a == null || a.closed || empty(a.pwd) || !a.pwd.equals(r.param("pwd"))) {
            return BackendServer.fail(0, "wrong account or password");
        }
        return BackendServer.ok(loginData(a, false));
    }

    /** One guest account per device key; its generated password is returned until changed. */
    private static BackendServer.Reply quickLogin(BackendServer.Request r) {
        String device = r.param("equipmentId");
        if (empty(device)) {
            return BackendServer.fail(0, "no device id");
        }
        String act = DEVICES.get(device);
        Account a = act == null ? null : ACCOUNTS.get(act);
        if (a == null) {
            a = create("guest" + (UIDS.get() + 1), random(8, "abcdefghjkmnpqrstuvwxyz23456789"));
            a.generatedPwd = true;
            DEVICES.put(device, a.act);
        }
        return BackendServer.ok(loginData(a, a.generatedPwd));
    }

    /** One account per channel id: "google_status"/"fb_status" is the bound-email state, "pwds" its password once bound. */
    private static BackendServer.Reply channelLogin(BackendServer.Request r, String channel) {
        String id = r.param("uid");
        if (empty(id)) {
            return BackendServer.fail(0, "no " + channel + " id");
        }
        String key = channel + ":" + id;
        String act = CHANNELS.get(key);
        Account a = act == null ? null : ACCOUNTS.get(act);
        if (a == null) {
            a = create(("google".equals(channel) ? "gg_" : "fb_") + id, "");
            a.channelKey = key;
            a.name = empty(r.param("name")) ? a.act : r.param("name");
            a.channelEmail = r.param("email") == null ? "" : r.param("email");
            CHANNELS.put(key, a.act);
        }
        Map<String, Object> data = loginData(a, false);
        data.put("google".equals(channel) ? "google_status" : "fb_status", data.remove("bind_status"));
        data.put("pwds", a.pwd);
        return BackendServer.ok(data);
    }

    /** Turns a channel account (type 1 Facebook, 3 Google) into a real account/password. */
    private static BackendServer.Reply bindAccount(BackendServer.Request r) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        String prefix = "1".equals(r.param("type")) ? "facebook:" : "3".equals(r.param("type")) ? "google:" : null;
        String newAct = r.param("new_act");
        if (a == null || prefix == null || a.channelKey == null || !a.channelKey.startsWith(prefix)) {
            return BackendServer.fail(0, "no such channel account");
        }
        if (empty(newAct) || ACCOUNTS.containsKey(newAct)) {
            return BackendServer.fail(0, "account already exists");
        }
        if (empty(r.param("new_pwd")) || !r.param("new_pwd").equals(r.param("confirm_pwd"))) {
            return BackendServer.fail(0, "the two passwords are not the same");
        }
        ACCOUNTS.remove(a.act);
        a.act = newAct;
        a.pwd = r.param("new_pwd");
        ACCOUNTS.put(newAct, a);
        CHANNELS.put(a.channelKey, newAct);
        return BackendServer.envelope(1, "bind success", loginData(a, false));
    }

    private static BackendServer.Reply verifyEmail(BackendServer.Request r, boolean bind) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        if (a == null) {
            return BackendServer.fail(0, "no such account");
        }
        if (!takeCode(bind ? "bind" : "unbind", a.act, r.param("email"), r.param("code"))) {
            return BackendServer.fail(0, "wrong verification code");
        }
        a.email = bind ? r.param("email") : "";
        return BackendServer.envelope(1, bind ? "bind success" : "unbind success", new LinkedHashMap<>());
    }

    private static BackendServer.Reply resetPwd(BackendServer.Request r) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        if (a == null || !takeCode("lose", a.act, a.email, r.param("code"))
                || !a.email.equalsIgnoreCase(r.param("email"))) {
            return BackendServer.fail(0, "wrong verification code");
        }
        String token = random(16, "0123456789abcdef");
        RESET_TOKENS.put(a.act, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", token);
        return BackendServer.envelope(1, "code verified", data);
    }

    /** pwd is the current password or a reset token from ResetPwd (used once). */
    private static BackendServer.Reply changePwd(BackendServer.Request r) {
        Account a = ACCOUNTS.get(r.param("act") == null ? "" : r.param("act"));
        String pwd = r.param("pwd");
        if (a == null || empty(pwd) || !(pwd.equals(a.pwd) || pwd.equals(RESET_TOKENS.get(a.act)))) {
            return BackendServer.fail(0, "wrong account or password");
        }
        if (empty(r.param("new_pwd")) || !r.param("new_pwd").equals(r.param("confirm_pwd"))) {
            return BackendServer.fail(0, "the two passwords are not the same");
        }
        RESET_TOKENS.remove(a.act);
        a.pwd = r.param("new_pwd");
        a.generatedPwd = false;
        return BackendServer.envelope(1, "password changed", new LinkedHashMap<>());
    }

    /** The user's state: state 10 for a closed account (the SDK stops asking), else the user. */
    private static BackendServer.Reply selectInfo(BackendServer.Request r) {
        Account a = r.param("uid") == null ? null : byUid(r.param("uid"));
        if (a == null) {
            return BackendServer.fail(0, "no such user");
        }
        if (a.closed) {
            return BackendServer.fail(10, "account closed");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", a.act);
        data.put("uid", a.uid);
        data.put("name", a.name);
        data.put("email", a.email);
        return BackendServer.ok(data);
    }
}
