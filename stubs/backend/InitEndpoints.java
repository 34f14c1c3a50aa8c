/*
 * Part of the backend stand-in (see BackendServer): the init endpoints and the core's others.
 * The game's init switches are configuration in s.settings under "init" (a map of the init answer's
 * keys; defaults below: float ball, Google and web pay, all logins, all ad networks); setting
 * "init_fail" to a message makes init answer that failure. "exit_image"/"exit_url" and
 * "activity_image"/"activity_text" are the exit dialog's and the activity notice's content.
 * Per-user state lives here: role images (stored as /upload/images/... files), deleted accounts,
 * roles seen (playGame), first login days (adRetention), ad events (adUserInfo).
 * "day_shift" (whole days, default 0) moves the server's calendar forward for adRetention.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class InitEndpoints {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Roles seen by playGame, as "p_id/server_id/role_id". */
    static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    /** Day (ms since the epoch / DAY) of each uid's first adRetention report, its first login. */
    static final Map<String, Long> FIRST_DAY = new ConcurrentHashMap<>();
    /** "uid/day" of each day whose retention was already answered. */
    static final Set<String> COUNTED_DAYS = ConcurrentHashMap.newKeySet();
    /** Ad events per uid (adUserInfo), oldest first. */
    static final Map<String, List<Map<String, String>>> AD_EVENTS = new ConcurrentHashMap<>();

    private InitEndpoints() {
    }

    static void register(final BackendServer s) {
        Map<String, Object> init = new ConcurrentHashMap<>();
        init.put("is_suspension", 1);
        init.put("is_recharge", 1);
        init.put("is_user", 1);
        init.put("is_fan", 1);
        init.put("is_fanurl", "https://www.facebook.com/caldelio.blb");
        init.put("is_package", 1);
        init.put("is_customer", 1);
        init.put("is_raider", 1);
        init.put("is_fb", 1);
        init.put("is_google", 1);
        init.put("is_guest_login", 1);
        init.put("is_image_verif", 0);
        init.put("is_screenshot", 0);
        init.put("is_debug", 1);
        init.put("game_name", "blb");
        init.put("in_permission", "google,web");
        init.put("ad_permissions", "facebook,admob,mintegral");
        init.put("limit_level", "0");
        init.put("v_type", 0);
        init.put("v_times", "");
        init.put("v_url", "");
        init.put("v_content", "0");
        init.put("notice_show_type", 1);
        init.put("onestorekey", "");
        init.put("back_img", "");
        s.settings.putIfAbsent("init", init);
        s.settings.putIfAbsent("exit_image", "");
        s.settings.putIfAbsent("exit_url", "");
        s.settings.putIfAbsent("activity_image", "");
        s.settings.putIfAbsent("activity_text", "");

        s.endpoints.put("init", r -> init(s, r));
        s.endpoints.put("announcementList", r -> announcementList(s, r));
        s.endpoints.put("signOutImg", r -> imageAnswer(s, r, "exit_image", "url", "exit_url"));
        s.endpoints.put("getActivity", r -> imageAnswer(s, r, "activity_image", "text", "activity_text"));
        s.endpoints.put("verifyUserStatus", InitEndpoints::verifyUser);
        s.endpoints.put("AccountDel", InitEndpoints::deleteAccount);
        s.endpoints.put("uploadimg", r -> uploadImage(s, r));
        s.endpoints.put("getimg", r -> getImage(s, r));
        s.endpoints.put("playGame", InitEndpoints::playGame);
        s.endpoints.put("adRetention", r -> retention(s, r));
        s.endpoints.put("adUserInfo", InitEndpoints::adUserInfo);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    @SuppressWarnings("unchecked")
    private static BackendServer.Reply init(BackendServer s, BackendServer.Request r) {
        Object failure = s.settings.get("init_fail");
        if (failure != null) {
            return BackendServer.fail(0, String.valueOf(failure));
        }
        if (empty(r.param("p_id")) || empty(r.param("channel_mark"))) {
            return BackendServer.fail(0, "p_id and channel_mark are required");
        }
        return BackendServer.ok(new LinkedHashMap<>((Map<String, Object>) s.settings.get("init")));
    }

    /** The game's notices (FloatEndpoints' "notices"): nid and title of each. */
    @SuppressWarnings("unchecked")
    private static BackendServer.Reply announcementList(BackendServer s, BackendServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object notices = s.settings.get("notices");
        if (notices != null) {
            for (Map<String, Object> notice : (List<Map<String, Object>>) notices) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("nid", notice.get("nid"));
                item.put("title", notice.get("title"));
                list.add(item);
            }
        }
        return BackendServer.ok(list);
    }

    /** {"image": ..., key: ...} from the settings; state 0 when the game has no image set. */
    private static BackendServer.Reply imageAnswer(BackendServer s, BackendServer.Request r, String imageKey,
                                                   String key, String valueKey) {
        String image = String.valueOf(s.settings.get(imageKey));
        if (empty(image)) {
            return BackendServer.fail(0, "nothing to show");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image", image);
        data.put(key, String.valueOf(s.settings.get(valueKey)));
        return BackendServer.ok(data);
    }

    /** "old" when the uid has a role in this game (playGame), "new" otherwise. */
    private static BackendServer.Reply verifyUser(BackendServer.Request r) {
        if (empty(r.param("uid"))) {
            return BackendServer.fail(0, "uid required");
        }
        for (Map<String, String> role : ROLES.values()) {
            if (r.param("uid").equals(role.get("uid")) && String.valueOf(r.param("pid")).equals(role.get("p_id"))) {
                return BackendServer.envelope(1, "old user", "old");
            }
        }
        return BackendServer.envelope(1, "new user", "new");
    }

    /** Closes the account: it logs in no more and its user-info poll answers 10. */
    private static BackendServer.Reply deleteAccount(BackendServer.Request r) {
        if (empty(r.param("uid"))) {
            return BackendServer.fail(0, "uid required");
        }
        AccountEndpoints.Account account = AccountEndpoints.byUid(r.param("uid"));
        if (account == null) {
            return BackendServer.fail(0, "no such user");
        }
        if (account.closed) {
            return BackendServer.fail(0, "account already deleted");
        }
        account.closed = true;
        return BackendServer.envelope(1, "account deleted", null);
    }

    private static String imagePath(BackendServer.Request r) {
        String pId = r.param("p_id");
        String sId = r.param("s_id");
        return "/upload/images/" + pId + "/" + sId + "/" + pId + "_" + sId + "_" + r.param("role_id") + ".jpg";
    }

    /** Stores the uploaded file ("pic") as the role's image; data.url is where it is served. */
    private static BackendServer.Reply uploadImage(BackendServer s, BackendServer.Request r) {
        byte[] file = r.files.get("pic");
        if (file == null || file.length == 0) {
            return BackendServer.fail(0, "no file");
        }
        if (empty(r.param("uid")) || empty(r.param("role_id"))) {
            return BackendServer.fail(0, "uid and role_id are required");
        }
        String path = imagePath(r);
        s.files.put(path, file);
        return BackendServer.ok(Collections.singletonMap("url", path));
    }

    private static BackendServer.Reply getImage(BackendServer s, BackendServer.Request r) {
        String path = imagePath(r);
        if (!s.files.containsKey(path)) {
            return BackendServer.fail(0, "no image");
        }
        return BackendServer.ok(Collections.singletonMap("url", path));
    }

    /** newrole 1 the first time a role (game, server, role id) enters the game. */
    private static BackendServer.Reply playGame(BackendServer.Request r) {
        if (empty(r.param("uid")) || empty(r.param("role_id"))) {
            return BackendServer.fail(0, "uid and role_id are required");
        }
        String key = r.param("p_id") + "/" + r.param("server_id") + "/" + r.param("role_id");
        boolean isNew = ROLES.putIfAbsent(key, new LinkedHashMap<>(r.params)) == null;
        if (!isNew) {
            ROLES.put(key, new LinkedHashMap<>(r.params));
        }
        return BackendServer.ok(Collections.singletonMap("newrole", isNew ? 1 : 0));
    }

    /**
     * retention: the day number since the uid's first login (1 on that day), counted once a day:
     * a later login the same day answers 0 (already reported today).
     */
    private static BackendServer.Reply retention(BackendServer s, BackendServer.Request r) {
        if (empty(r.param("uid"))) {
            return BackendServer.fail(0, "uid required");
        }
        long today = System.currentTimeMillis() / DAY + ((Number) s.settings.getOrDefault("day_shift", 0)).longValue();
        Long first = FIRST_DAY.putIfAbsent(r.param("uid"), today);
        long day = first == null ? 1 : today - first + 1;
        if (!COUNTED_DAYS.add(r.param("uid") + "/" + today)) {
            day = 0;
        }
        return BackendServer.ok(Collections.singletonMap("retention", day));
    }

    private static BackendServer.Reply adUserInfo(BackendServer.Request r) {
        if (empty(r.param("uid"))) {
            return BackendServer.fail(0, "uid required");
        }
        List<Map<String, String>> events = AD_EVENTS.computeIfAbsent(r.param("uid"),
                k -> Collections.synchronizedList(new ArrayList<>()));
        events.add(new LinkedHashMap<>(r.params));
        return BackendServer.ok(Collections.singletonMap("count", events.size()));
    }
}
