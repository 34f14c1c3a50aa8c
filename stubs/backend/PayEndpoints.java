/*
 * Part of the backend stand-in (see BackendServer): the pay endpoints. Orders live here
 * (createOrder), are paid by the Google purchase report (googleCallBack) or on the web order page
 * (webPay -> webPayConfirm), and everything else (order status, products, total recharge and the
 * VIP popup, first pay) is computed from them and from the VIP contact forms sent (UserInfoUpload).
 * Server-side configuration (products, VIP threshold and texts) sits in s.settings.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

final class PayEndpoints {

    /** Order status as orderStatus reports it: 1 not paid, 3 paid and delivered. */
    static final int UNPAID = 1;
    static final int PAID = 3;

    static final class Order {
        String orderId;
        String uid;
        String account;
        String pId;
        String sId;
        String roleId;
        String roleName;
        String productId;
        String currency;
        String cost;
        int index;
        int type;
        int status = UNPAID;
        String purchaseToken;
    }

    /** Orders by order id. */
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** VIP contact forms by uid + "/" + role_id. */
    static final Map<String, Map<String, String>> VIP_INFO = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    private static final Gson GSON = new Gson();
    static final String VIP_BG = "/upload/images/vip_bg.png";

    private PayEndpoints() {
    }

    static void register(final BackendServer s) {
        defaults(s);
        s.endpoints.put("createOrder", r -> createOrder(s, r));
        s.endpoints.put("orderStatus", r -> orderStatus(r));
        s.endpoints.put("googleCallBack", r -> googleCallBack(r));
        s.endpoints.put("areaCommodity", r -> areaCommodity(s, r));
        s.endpoints.put("webPay", r -> webPage(r));
        s.endpoints.put("webPayConfirm", r -> webPayConfirm(r));
        s.endpoints.put("getUserTotalRecharge", r -> totalRecharge(s, r));
        s.endpoints.put("PopupState", r -> popupState(r));
        s.endpoints.put("UserInfoUpload", r -> userInfoUpload(r));
        s.endpoints.putIfAbsent("firseRecharge", r -> firstRecharge(r));
    }

    private static void defaults(BackendServer s) {
        // The game's product table: product id, name, price and currency, per game (p_id).
        List<Map<String, Object>> products = new ArrayList<>();
        products.add(product("17", "com.caldelio.blb.gem60", "60 Gems", "0.99", "USD"));
        products.add(product("17", "com.caldelio.blb.gem330", "330 Gems", "4.99", "USD"));
        products.add(product("17", "com.caldelio.blb.gem1280", "1280 Gems", "19.99", "USD"));
        products.add(product("17", "com.caldelio.blb.gem6480", "6480 Gems", "99.99", "USD"));
        s.settings.putIfAbsent("products", products);
        s.settings.putIfAbsent("vip_popup", Boolean.TRUE);
        s.settings.putIfAbsent("vip_threshold", 100.0);
        s.settings.putIfAbsent("vip_service1", "VIP service: vip@caldelio.example");
        s.settings.putIfAbsent("vip_service2", "VIP hours: 10:00-22:00 (UTC+8)");
        s.settings.putIfAbsent("vip_contact_type", "WhatsApp,Line,Email");
        s.files.putIfAbsent(VIP_BG, vipBackground());
    }

    private static Map<String, Object> product(String pId, String id, String name, String price, String currency) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("p_id", pId);
        map.put("product_id", id);
        map.put("name", name);
        map.put("price", price);
        map.put("currency", currency);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findProduct(BackendServer s, String pId, String productId) {
        if (productId == null) {
            return null;
        }
        for (Map<String, Object> p : (List<Map<String, Object>>) s.settings.get("products")) {
            if (productId.equals(p.get("product_id")) && String.valueOf(p.get("p_id")).equals(pId)) {
                return p;
            }
        }
        return null;
    }

    /** The uid the account endpoints gave this account at registration/login. */
    static String uidOf(String account) {
        return AccountEndpoints.uidOf(account);
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }

    /**
     * index (pay type asked for) -> order type the SDK dispatches on: 3 Google -> 2, 4 OneStore -> 4,
     * 7 VIVO -> 7, anything else (web 6, float-ball store 2) -> 6, the web order page.
     */
    private static BackendServer.Reply createOrder(BackendServer s, BackendServer.Request r) {
        String account = r.param("acc");
        String uid = uidOf(account);
        if (empty(account) || uid == null) {
            return BackendServer.fail(0, "unknown account");
        }
        if (empty(r.param("p_id")) || empty(r.param("s_id")) || !String.valueOf(r.param("index")).matches("\\d+")) {
            return BackendServer.fail(0, "p_id, s_id and index are required");
        }
        int index = Integer.parseInt(r.param("index"));
        Map<String, Object> product = findProduct(s, r.param("p_id"), r.param("productId"));
        if ((index == 3 || index == 4) && product == null) {
            return BackendServer.fail(0, "unknown product " + r.param("productId"));
        }
        Order order = new Order();
        order.orderId = "TR" + SEQUENCE.incrementAndGet();
        order.uid = uid;
        order.account = account;
        order.pId = r.param("p_id");
        order.sId = r.param("s_id");
        order.roleId = r.param("role_id");
        order.roleName = r.param("name");
        order.index = index;
        order.type = index == 3 ? 2 : index == 4 ? 4 : index == 7 ? 7 : 6;
        if (product != null) {
            order.productId = (String) product.get("product_id");
            order.cost = (String) product.get("price");
            order.currency = (String) product.get("currency");
        } else {
            order.currency = empty(r.param("currency")) ? "USD" : r.param("currency");
        }
        ORDERS.put(order.orderId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", order.type);
        data.put("order_id", order.orderId);
        data.put("uid", order.uid);
        data.put("currency", order.currency);
        if (order.cost != null) {
            data.put("cost", order.cost);
        }
        if (order.productId != null) {
            data.put("product_id", order.productId);
        }
        data.put("url", s.baseUrl() + "/HkHopeful/webPay?order=" + order.orderId);
        return BackendServer.ok(data);
    }

    private static BackendServer.Reply orderStatus(BackendServer.Request r) {
        Order order = ORDERS.get(String.valueOf(r.param("order")));
        if (order == null || !order.uid.equals(r.param("uid"))) {
            return BackendServer.fail(0, "order not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("status", order.status);
        data.put("cost", order.cost == null ? "" : order.cost);
        data.put("currency", order.currency);
        data.put("s_id", order.sId);
        return BackendServer.ok(data);
    }

    /**
     * A Google purchase report: the signed purchase data must name this order's product and the
     * token sent; a token pays one order only, and a repeated report of the same payment is
     * accepted again (so a purchase not consumed yet can be consumed later).
     */
    private static BackendServer.Reply googleCallBack(BackendServer.Request r) {
        Order order = ORDERS.get(String.valueOf(r.param("order_id")));
        if (order == null || order.type != 2) {
            return BackendServer.fail(0, "order not found");
        }
        String token = r.param("purchase_token");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(String.valueOf(r.param("purchase_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail(0, "bad purchase data");
        }
        if (empty(token) || !purchase.has("purchaseToken") || !token.equals(purchase.get("purchaseToken").getAsString())
                || !order.productId.equals(r.param("product_id"))
                || !order.productId.equals(purchase.get("productId").getAsString())) {
            return BackendServer.fail(0, "purchase does not match the order");
        }
        synchronized (ORDERS) {
            if (order.status == PAID) {
                if (!token.equals(order.purchaseToken)) {
                    return BackendServer.fail(0, "order already paid");
                }
            } else {
                for (Order other : ORDERS.values()) {
                    if (token.equals(other.purchaseToken)) {
                        return BackendServer.fail(0, "purchase already used");
                    }
                }
                order.purchaseToken = token;
                order.status = PAID;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("status", order.status);
        return BackendServer.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static BackendServer.Reply areaCommodity(BackendServer s, BackendServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        String currency = r.param("currency");
        for (Map<String, Object> p : (List<Map<String, Object>>) s.settings.get("products")) {
            if (String.valueOf(p.get("p_id")).equals(r.param("p_id"))
                    && (empty(currency) || currency.equals(p.get("currency")))) {
                list.add(p);
            }
        }
        return BackendServer.ok(list);
    }

    /** The web order page WebActivity opens. */
    private static BackendServer.Reply webPage(BackendServer.Request r) {
        Order order = ORDERS.get(String.valueOf(r.param("order")));
        String body = order == null ? "<p>order not found</p>"
                : "<h3>Order " + order.orderId + "</h3><p>" + (order.productId == null ? "" : order.productId)
                + " " + (order.cost == null ? "" : order.cost) + " " + order.currency + "</p>"
                + (order.status == PAID ? "<p>paid</p>"
                : "<form method=\"post\" action=\"webPayConfirm\"><input type=\"hidden\" name=\"order\" value=\""
                + order.orderId + "\"/><button type=\"submit\">Pay</button></form>");
        return BackendServer.raw("text/html;charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The pay button of the web order page. */
    private static BackendServer.Reply webPayConfirm(BackendServer.Request r) {
        Order order = ORDERS.get(String.valueOf(r.param("order")));
        if (order == null || order.type != 6) {
            return BackendServer.fail(0, "order not found");
        }
        if (order.cost == null) {
            if (empty(r.param("cost"))) {
                return BackendServer.fail(0, "amount required");
            }
            order.cost = r.param("cost");
        }
        order.status = PAID;
        return BackendServer.raw("text/html;charset=utf-8",
                ("<html><body><p>Order " + order.orderId + " paid</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The player's paid total, in the order currency's units (USD_Cent counted in dollars). */
    static double paidTotal(String uid, String pId) {
        double total = 0;
        for (Order order : ORDERS.values()) {
            if (order.status == PAID && order.uid.equals(uid) && order.pId.equals(pId) && !empty(order.cost)) {
                double cost = Double.parseDouble(order.cost);
                total += "USD_Cent".equals(order.currency) ? cost / 100 : cost;
            }
        }
        return total;
    }

    /**
     * The VIP popup poll: -2 when the VIP popup is switched off, 0 below the threshold, 1 with the
     * VIP data (Base64 JSON) once the player's paid total reaches it; status 1 = form already sent.
     */
    private static BackendServer.Reply totalRecharge(BackendServer s, BackendServer.Request r) {
        if (!Boolean.TRUE.equals(s.settings.get("vip_popup"))) {
            return BackendServer.envelope(-2, "vip popup closed", null);
        }
        double total = paidTotal(r.param("uid"), r.param("p_id"));
        if (total < ((Number) s.settings.get("vip_threshold")).doubleValue()) {
            return BackendServer.envelope(0, "total recharge " + total, null);
        }
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("service1", s.settings.get("vip_service1"));
        vip.put("service2", s.settings.get("vip_service2"));
        vip.put("status", VIP_INFO.containsKey(r.param("uid") + "/" + r.param("role_id")) ? 1 : 0);
        vip.put("contact_type", s.settings.get("vip_contact_type"));
        vip.put("bg_image", VIP_BG);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", Base64.getEncoder().encodeToString(GSON.toJson(vip).getBytes(StandardCharsets.UTF_8)));
        data.put("total", total);
        return BackendServer.ok(data);
    }

    /** The form may be filled while this role has not sent it yet. */
    private static BackendServer.Reply popupState(BackendServer.Request r) {
        if (empty(r.param("uid")) || empty(r.param("role_id"))) {
            return BackendServer.envelope(0, "uid and role_id are required", "uid and role_id are required");
        }
        if (VIP_INFO.containsKey(r.param("uid") + "/" + r.param("role_id"))) {
            return BackendServer.envelope(0, "submitted", "Your VIP information has already been received");
        }
        return BackendServer.ok(null);
    }

    private static BackendServer.Reply userInfoUpload(BackendServer.Request r) {
        String email = r.param("email");
        if (empty(r.param("uid")) || empty(r.param("role_id"))) {
            return BackendServer.envelope(0, "uid and role_id are required", "uid and role_id are required");
        }
        if (empty(r.param("communication_type")) || empty(r.param("communication_num"))) {
            return BackendServer.envelope(0, "contact required", "Please fill in a contact account");
        }
        if (!empty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return BackendServer.envelope(0, "bad email", "Please enter a valid email");
        }
        String key = r.param("uid") + "/" + r.param("role_id");
        if (VIP_INFO.containsKey(key)) {
            return BackendServer.envelope(0, "submitted", "Your VIP information has already been received");
        }
        VIP_INFO.put(key, new LinkedHashMap<>(r.params));
        return BackendServer.ok(null);
    }

    /** isFirse 1 when the player has exactly one paid order (the one just paid). */
    private static BackendServer.Reply firstRecharge(BackendServer.Request r) {
        int paid = 0;
        for (Order order : ORDERS.values()) {
            if (order.status == PAID && order.uid.equals(r.param("uid")) && order.pId.equals(r.param("p_id"))) {
                paid++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isFirse", paid == 1 ? 1 : 0);
        return BackendServer.ok(data);
    }

    private static byte[] vipBackground() {
        try {
            BufferedImage image = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x4A148C));
            g.fillRect(0, 0, 360, 240);
            g.setColor(new Color(0xFFD54F));
            g.drawString("VIP", 170, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
