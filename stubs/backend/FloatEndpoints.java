/*
 * Part of the backend stand-in (see BackendServer): the float ball's endpoints. The game's content
 * (gift packs, strategy entries, notices, mails sent to users) is configuration in s.settings:
 * "gifts", "raiders", "notices" (defaults below) and "mails" (entries {uid, title, content} that the
 * game's server has sent; tests add them). Per-user state lives here: claimed gift codes, tickets
 * with their conversation, read and deleted mails.
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class FloatEndpoints {

    static final class Ticket {
        String id;
        String uid;
        String title;
        String titleType;
        String description;
        /** Uploaded images by part name (pic1..pic3). */
        final Map<String, byte[]> pictures = new LinkedHashMap<>();
        /** The conversation after the question, one line per reply. */
        final List<String> replies = new ArrayList<>();
        int status;
        int appraise;
        String appraiseContent;
        String times;
    }

    static final class Mail {
        String id;
        String uid;
        String title;
        String content;
        String times;
        int status;
        boolean deleted;
    }

    /** Claimed gift codes by uid + ":" + gift id. */
    static final Map<String, String> GIFT_CODES = new ConcurrentHashMap<>();
    /** Tickets by id, in submission order. */
    static final Map<String, Ticket> TICKETS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Mails by id; filled from the "mails" setting as they appear there. */
    static final Map<String, Mail> MAILS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private FloatEndpoints() {
    }

    static void register(final BackendServer s) {
        defaults(s);
        s.endpoints.put("getGiftPack", r -> giftPack(s, r));
        s.endpoints.put("getGiftCode", r -> giftCode(s, r));
        s.endpoints.put("customerProblemUpload", FloatEndpoints::problemUpload);
        s.endpoints.put("customerProblemList", FloatEndpoints::problemList);
        s.endpoints.put("customerProblemInfo", FloatEndpoints::problemInfo);
        s.endpoints.put("customerProblemReply", FloatEndpoints::problemReply);
        s.endpoints.put("customerEnd", FloatEndpoints::problemEnd);
        s.endpoints.put("customerAppraise", FloatEndpoints::problemAppraise);
        s.endpoints.put("customerMsgList", r -> mailList(s, r));
        s.endpoints.put("customerMsgContent", r -> mailContent(s, r));
        s.endpoints.put("customerMsgDel", r -> mailDelete(s, r));
        s.endpoints.put("selectRaiders", r -> raiders(s, r));
        s.endpoints.put("getRaidersInfo", r -> raiderPage(s, r));
        s.endpoints.put("announcementUrl", r -> noticePage(s, r));
    }

    private static void defaults(BackendServer s) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        gifts.add(entry("id", "1", "pack_name", "Starter pack", "s_count", 100, "pack_contact", "100 gems, 2 keys",
                "pack_use", "Redeem in Settings > Gift code", "pack_method", "1",
                "begin_times", "2026-01-01 00:00:00", "close_times", "2027-12-31 23:59:59"));
        gifts.add(entry("id", "2", "pack_name", "Weekly pack", "s_count", 5, "pack_contact", "3 energy potions",
                "pack_use", "Redeem in Settings > Gift code", "pack_method", "2",
                "begin_times", "2026-06-01 00:00:00", "close_times", "2027-06-30 23:59:59"));
        s.settings.putIfAbsent("gifts", gifts);
        List<Map<String, Object>> raiders = new ArrayList<>();
        raiders.add(entry("id", "1", "title", "Beginner's guide", "content", "Finish the tutorial, then claim the starter pack."));
        raiders.add(entry("id", "2", "title", "Boss tips", "content", "Keep one healer in the team and dodge the red circles."));
        s.settings.putIfAbsent("raiders", raiders);
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(entry("nid", "1", "title", "Maintenance", "content", "Servers are down for maintenance on Monday 02:00-04:00 UTC."));
        notices.add(entry("nid", "2", "title", "New event", "content", "The summer event starts this Friday."));
        s.settings.putIfAbsent("notices", notices);
        s.settings.putIfAbsent("mails", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(BackendServer s, String key) {
        Object value = s.settings.get(key);
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    private static boolean knownUser(String uid) {
        return uid != null && AccountEndpoints.byUid(uid) != null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BackendServer.Reply page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + body + "</p></body></html>";
        return BackendServer.raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- gifts ----

    private static int claimed(String giftId) {
        int n = 0;
        for (String key : GIFT_CODES.keySet()) {
            if (key.endsWith(":" + giftId)) {
                n++;
            }
        }
        return n;
    }

    /** The packs with the user's claim state (re_status "1" claimed) and the codes left. */
    private static BackendServer.Reply giftPack(BackendServer s, BackendServer.Request r) {
        String uid = r.param("uid");
        if (!knownUser(uid)) {
            return BackendServer.fail(0, "no such user");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> gift : list(s, "gifts")) {
            Map<String, Object> row = new LinkedHashMap<>(gift);
            String id = String.valueOf(gift.get("id"));
            int total = ((Number) gift.get("s_count")).intValue();
            row.put("s_count", String.valueOf(total - claimed(id)));
            row.put("re_status", GIFT_CODES.containsKey(uid + ":" + id) ? "1" : "0");
            data.add(row);
        }
        return BackendServer.ok(data);
    }

    /** A user's code for a pack: the one claimed before, else a new one while codes are left. */
    private static BackendServer.Reply giftCode(BackendServer s, BackendServer.Request r) {
        String uid = r.param("uid");
        String id = r.param("id");
        if (!knownUser(uid)) {
            return BackendServer.fail(0, "no such user");
        }
        Map<String, Object> gift = null;
        for (Map<String, Object> g : list(s, "gifts")) {
            if (String.valueOf(g.get("id")).equals(id)) {
                gift = g;
            }
        }
        if (gift == null) {
            return BackendServer.fail(0, "no such gift pack");
        }
        String code = GIFT_CODES.get(uid + ":" + id);
        if (code == null) {
            if (claimed(id) >= ((Number) gift.get("s_count")).intValue()) {
                return BackendServer.fail(0, "no codes left");
            }
            StringBuilder sb = new StringBuilder("G" + id);
            for (int i = 0; i < 8; i++) {
                sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            }
            code = sb.toString();
            GIFT_CODES.put(uid + ":" + id, code);
        }
        return BackendServer.ok(entry("code", code));
    }

    // ---- customer service ----

    private static Ticket ticket(BackendServer.Request r) {
        Ticket t = TICKETS.get(r.param(r.params.containsKey("customer_id") ? "customer_id" : "id"));
        return t != null && t.uid.equals(r.param("uid")) ? t : null;
    }

    private static BackendServer.Reply problemUpload(BackendServer.Request r) {
        if (!knownUser(r.param("uid"))) {
            return BackendServer.fail(0, "no such user");
        }
        if (empty(r.param("title")) || empty(r.param("description"))) {
            return BackendServer.fail(0, "title and description are required");
        }
        if (r.files.size() > 3) {
            return BackendServer.fail(0, "at most 3 images");
        }
        Ticket t = new Ticket();
        t.id = String.valueOf(IDS.incrementAndGet());
        t.uid = r.param("uid");
        t.title = r.param("title");
        t.titleType = r.param("title_type");
        t.description = r.param("description");
        t.pictures.putAll(r.files);
        t.times = now();
        TICKETS.put(t.id, t);
        return BackendServer.ok(entry("id", t.id));
    }

    private static BackendServer.Reply problemList(BackendServer.Request r) {
        String uid = r.param("uid");
        if (!knownUser(uid)) {
            return BackendServer.fail(0, "no such user");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (TICKETS) {
            for (Ticket t : TICKETS.values()) {
                if (t.uid.equals(uid)) {
                    data.add(0, entry("id", t.id, "title", t.title, "status", t.status, "times", t.times));
                }
            }
        }
        return BackendServer.ok(data);
    }

    private static BackendServer.Reply problemInfo(BackendServer.Request r) {
        Ticket t = ticket(r);
        if (t == null) {
            return BackendServer.fail(0, "no such question");
        }
        StringBuilder question = new StringBuilder(t.description);
        if (!t.pictures.isEmpty()) {
            question.append(" [").append(t.pictures.size()).append(" image(s)]");
        }
        return BackendServer.ok(entry("id", t.id, "title", t.title, "content", question.toString(),
                "reply", String.join("\n", t.replies), "status", t.status, "comment", t.appraise == 0 ? 0 : 1,
                "times", t.times));
    }

    private static BackendServer.Reply problemReply(BackendServer.Request r) {
        Ticket t = ticket(r);
        if (t == null) {
            return BackendServer.fail(0, "no such question");
        }
        if (t.status == 1) {
            return BackendServer.fail(0, "the question is closed");
        }
        if (empty(r.param("description"))) {
            return BackendServer.fail(0, "empty reply");
        }
        t.replies.add(now() + " " + r.param("description"));
        return BackendServer.ok(null);
    }

    private static BackendServer.Reply problemEnd(BackendServer.Request r) {
        Ticket t = ticket(r);
        if (t == null) {
            return BackendServer.fail(0, "no such question");
        }
        if (t.status == 1) {
            return BackendServer.fail(0, "the question is closed");
        }
        t.status = 1;
        return BackendServer.ok(null);
    }

    /** Rating 1 good, 2 neutral, 3 bad; once, on a closed question. */
    private static BackendServer.Reply problemAppraise(BackendServer.Request r) {
        Ticket t = ticket(r);
        if (t == null) {
            return BackendServer.fail(0, "no such question");
        }
        int appraise = empty(r.param("appraise")) ? 0 : Integer.parseInt(r.param("appraise"));
        if (t.status != 1) {
            return BackendServer.fail(0, "the question is still open");
        }
        if (t.appraise != 0) {
            return BackendServer.fail(0, "already rated");
        }
        if (appraise < 1 || appraise > 3) {
            return BackendServer.fail(0, "please choose a rating");
        }
        t.appraise = appraise;
        t.appraiseContent = r.param("content");
        return BackendServer.ok(null);
    }

    // ---- mail ----

    /** Takes new entries of the "mails" setting into the mailbox (an id is given once). */
    private static void syncMails(BackendServer s) {
        List<Map<String, Object>> mails = list(s, "mails");
        synchronized (mails) {
            for (Map<String, Object> m : mails) {
                if (!m.containsKey("id")) {
                    Mail mail = new Mail();
                    mail.id = String.valueOf(IDS.incrementAndGet());
                    mail.uid = String.valueOf(m.get("uid"));
                    mail.title = String.valueOf(m.get("title"));
                    mail.content = String.valueOf(m.get("content"));
                    mail.times = now();
                    m.put("id", mail.id);
                    MAILS.put(mail.id, mail);
                }
            }
        }
    }

    private static Mail mail(BackendServer s, BackendServer.Request r) {
        syncMails(s);
        Mail m = MAILS.get(r.param("id"));
        return m != null && !m.deleted && m.uid.equals(r.param("uid")) ? m : null;
    }

    /** The user's mails, newest first; titles URL-encoded as the SDK decodes them. */
    private static BackendServer.Reply mailList(BackendServer s, BackendServer.Request r) {
        String uid = r.param("uid");
        if (!knownUser(uid)) {
            return BackendServer.fail(0, "no such user");
        }
        syncMails(s);
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (MAILS) {
            for (Mail m : MAILS.values()) {
                if (m.uid.equals(uid) && !m.deleted) {
                    data.add(0, entry("id", m.id, "title", encode(m.title), "status", m.status, "times", m.times));
                }
            }
        }
        return BackendServer.ok(data);
    }

    /** One mail; reading it marks it read. */
    private static BackendServer.Reply mailContent(BackendServer s, BackendServer.Request r) {
        Mail m = mail(s, r);
        if (m == null) {
            return BackendServer.fail(0, "no such mail");
        }
        m.status = 1;
        return BackendServer.ok(entry("id", m.id, "title", encode(m.title), "times", m.times, "content", encode(m.content)));
    }

    private static BackendServer.Reply mailDelete(BackendServer s, BackendServer.Request r) {
        Mail m = mail(s, r);
        if (m == null) {
            return BackendServer.fail(0, "no such mail");
        }
        m.deleted = true;
        return BackendServer.ok(null);
    }

    // ---- strategy and notices ----

    /** The strategy entries; url is each entry's page (getRaidersInfo). */
    private static BackendServer.Reply raiders(BackendServer s, BackendServer.Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> raider : list(s, "raiders")) {
            data.add(entry("id", raider.get("id"), "title", raider.get("title"),
                    "url", s.baseUrl() + "/HkHopeful/getRaidersInfo?v=json&id=" + raider.get("id")));
        }
        return BackendServer.ok(data);
    }

    private static BackendServer.Reply raiderPage(BackendServer s, BackendServer.Request r) {
        for (Map<String, Object> raider : list(s, "raiders")) {
            if (String.valueOf(raider.get("id")).equals(r.param("id"))) {
                return page(String.valueOf(raider.get("title")), String.valueOf(raider.get("content")));
            }
        }
        return page("Not found", "No guide " + r.param("id"));
    }

    private static BackendServer.Reply noticePage(BackendServer s, BackendServer.Request r) {
        for (Map<String, Object> notice : list(s, "notices")) {
            if (String.valueOf(notice.get("nid")).equals(r.param("nid"))) {
                return page(String.valueOf(notice.get("title")), String.valueOf(notice.get("content")));
            }
        }
        return page("Not found", "No notice " + r.param("nid"));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
