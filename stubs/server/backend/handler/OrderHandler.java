package backend.handler;

import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Req;
import backend.Store;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement, orders and payment: Pay (create, list, paid paper orders, cancel, the
 * Alipay signing data), Order detail, and the shop/pay HTML pages on the shop host. Nothing here
 * marks an order paid: payment is a billing service, and its stand-in answers unpaid. Prices come
 * from the items, never from the request. The RSA key handed out for signing is a throwaway pair
 * made in memory at start.
 */
public final class OrderHandler {
    public static final String PARTNER = "2088000000000000";
    public static final String SELLER = "pay@edu-app.example";

    public static final class Order {
        public String orderId, rid, kind, title, pic, userName = "", userPhone = "";
        public int uid, status = 1, payType, subjectId;
        public long itemId, created;
        public double price, payPrice;
        public final Map<String, String> bill = new LinkedHashMap<>();
    }

    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final Backend b;
    private final KeyPair keys;
    private int seq = 1;

    public OrderHandler(Backend b) {
        this.b = b;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void register() {
        b.api("Pay", "createOrder", true, this::create);
        b.api("Pay", "getAlipayKey", true, this::alipayKey);
        b.api("Pay", "myOrder", true, Json.obj("listReturn", new ArrayList<>()), this::myOrders);
        b.api("Pay", "accessCompleteOrder", true, this::paperOrders);
        b.api("Pay", "cancelOrder", true, this::cancel);
        b.api("Order", "orderDetail", true, this::detail);
        b.page(Store.SHOP_HOST, "m.php/", this::shopPage);
    }

    // ---- used by other areas and tests ----

    /** Whether a user holds a paid order for the item ("live", "paper" or "course"). */
    public boolean hasBought(int uid, String kind, long itemId) {
        if (uid <= 0) return false;
        for (Order o : orders.values()) if (o.uid == uid && o.status == 3 && o.kind.equals(kind) && o.itemId == itemId) return true;
        return false;
    }

    public Order order(String orderId) { return orders.get(orderId); }

    /** 1 unpaid, 0 cancelled, 3 paid; -1 when unknown. Test hooks lock the backend as requests do. */
    public int status(String orderId) {
        synchronized (b) {
            Order o = orders.get(orderId);
            return o == null ? -1 : o.status;
        }
    }

    /** The public half of the throwaway signing key (to check signatures made with rsa_private). */
    public PublicKey publicKey() { return keys.getPublic(); }

    // ---- acts ----

    private Reply create(Req r) {
        String kind;
        long id;
        if ("paper".equals(r.p("type"))) { kind = "paper"; id = r.i("paper_id", 0); }
        else if ("course".equals(r.p("type"))) { kind = "course"; id = r.i("course_id", 0); }
        else if (r.has("live_id")) { kind = "live"; id = r.i("live_id", 0); }
        else return Reply.fail(102, "订单类型错误");
        Object placed = place(r.uid(), kind, id);
        if (placed instanceof Reply) return (Reply) placed;
        Order o = (Order) placed;
        o.userName = r.p("user_name");
        o.userPhone = r.p("user_phone");
        o.bill.clear();
        for (String k : new String[] {"bill_title", "bill_name", "bill_code", "bill_phone", "bill_remark", "bill_address"})
            if (!r.p(k).isEmpty()) o.bill.put(k, r.p(k));
        return Reply.ok("订单已生成", Json.obj("order_id", o.orderId, "rid", o.rid));
    }

    /** Test hook: an unpaid order of a user for an item, made as createOrder makes it (priced from the item). */
    public Order placeOrder(int uid, String kind, long itemId) {
        synchronized (b) {
            Object placed = place(uid, kind, itemId);
            if (placed instanceof Reply) throw new IllegalArgumentException(kind + " " + itemId + " can't be bought");
            return (Order) placed;
        }
    }

    /** The user's unpaid order for the item (new or the open one, re-priced), or the refusal. */
    private Object place(int uid, String kind, long id) {
        String title, pic;
        double price;
        int subject;
        switch (kind) {
            case "paper" -> {
                TikuHandler.Paper p = b.tiku.paper((int) id);
                if (p == null || p.kind != 3) return Reply.fail(102, "试卷不存在");
                title = p.title; pic = Store.img("paper_" + p.id); price = p.price; subject = p.subjectId;
            }
            case "course" -> {
                CourseHandler.Course c = b.course.course((int) id);
                if (c == null) return Reply.fail(102, "课程不存在");
                title = c.name; pic = Store.img("course_list_" + c.id); price = c.appPrice; subject = c.subjectId;
            }
            default -> {
                LiveHandler.Room x = b.live.room(id);
                if (x == null) return Reply.fail(102, "直播不存在");
                if (b.live.ended(x)) return Reply.fail(102, "直播已结束");
                title = x.title; pic = Store.img("live_" + x.id); price = x.price; subject = x.subjectId;
            }
        }
        if (price <= 0) return Reply.fail(102, "该内容免费，无需购买");
        if (hasBought(uid, kind, id)) return Reply.fail(103, "您已购买过，无需重复购买");
        Order o = null;
        for (Order x : orders.values()) if (x.uid == uid && x.status == 1 && x.kind.equals(kind) && x.itemId == id) o = x;
        if (o == null) {
            o = new Order();
            o.orderId = "KJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", seq);
            o.rid = String.valueOf(700000 + seq++);
            o.uid = uid;
            o.kind = kind;
            o.itemId = id;
            o.created = Store.now();
            orders.put(o.orderId, o);
        }
        o.title = title;
        o.pic = pic;
        o.subjectId = subject;
        o.price = price;
        o.payPrice = price;
        return o;
    }

    private Order own(Req r, String key) {
        Order o = orders.get(r.p(key));
        return o != null && o.uid == r.uid() ? o : null;
    }

    private Reply alipayKey(Req r) {
        Order o = own(r, "order_id");
        if (o == null) return Reply.fail(102, "订单不存在");
        if (o.status != 1) return Reply.fail(102, o.status == 3 ? "订单已支付" : "订单已取消");
        String json = Json.write(Json.obj("partner", PARTNER, "seller", SELLER,
                "rsa_private", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())));
        String sign = Store.token(r.p("student_id"), r.p("session_id"), r.act());
        return Reply.ok(Json.obj("info", Store.aes(json, sign)));
    }

    private Map<String, Object> basic(Order o) {
        return Json.obj("rid", o.rid, "courseName", o.title, "picUrl", o.pic, "orderstatus", o.status, "payprice", o.payPrice,
                "paytype", o.payType, "orderid", o.orderId, "subjectId", o.subjectId);
    }

    private Reply myOrders(Req r) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid == r.uid() && !"paper".equals(o.kind)) mine.add(0, o);
        List<Object> l = new ArrayList<>();
        int from = (r.page("page_num") - 1) * 10;
        for (int i = from; i < Math.min(mine.size(), from + 10); i++) l.add(basic(mine.get(i)));
        return Reply.ok(Json.obj("listReturn", l));
    }

    private Reply paperOrders(Req r) {
        int project = r.projectId();
        List<Object> all = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid != r.uid() || o.status != 3 || !"paper".equals(o.kind)) continue;
            TikuHandler.Paper p = b.tiku.paper((int) o.itemId);
            if (p == null || b.store.projectOfSubject(p.subjectId) != project) continue;
            List<TikuHandler.Attempt> tries = b.tiku.attemptsOf(r.uid(), p.id);
            TikuHandler.Attempt last = tries.isEmpty() ? null : tries.get(tries.size() - 1);
            Map<String, Object> mj = Json.obj("paper_id", p.id, "title", p.title, "pdid", last == null ? 0 : last.pdid, "type", 6);
            if (last != null) mj.put("status", last.status);
            all.add(0, Json.obj("paper_title", p.title, "courseId", p.id, "orderId", o.orderId, "payPrice", o.payPrice, "paper_mj", List.of(mj)));
        }
        int from = (r.page("page_num") - 1) * 10;
        List<Object> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + 10)));
        // 107 counts as success for the app, which then reads data: an empty list, not ""
        if (page.isEmpty()) return Reply.env(107, from == 0 ? "您还没有购买试卷" : "没有更多了", Json.obj("listComplete", page));
        return Reply.ok(Json.obj("listComplete", page));
    }

    private Reply cancel(Req r) {
        Order o = own(r, "orderid");
        if (o == null) return Reply.fail(102, "订单不存在");
        if (o.status != 1) return Reply.fail(102, "只能取消未支付的订单");
        o.status = 0;
        return Reply.ok("订单已取消", "");
    }

    private Reply detail(Req r) {
        Order o = own(r, "order_id");
        if (o == null) return Reply.fail(102, "订单不存在");
        Map<String, Object> m = basic(o);
        m.remove("subjectId");
        m.put("price", String.valueOf(o.price));
        m.put("consume_total", String.valueOf(0));
        m.put("edit_price", String.format("%.2f", o.price - o.payPrice));
        m.put("orderTime", String.valueOf(o.created));
        for (String k : new String[] {"bill_title", "bill_name", "bill_code", "bill_phone", "bill_address"}) m.put(k, o.bill.getOrDefault(k, ""));
        return Reply.ok(Json.obj("listReturn", m));
    }

    /** m.php/Shopping/index/rid/{rid} (new order) and m.php/AppShopping/app_pay/rid/{rid} (pay an order). */
    private Reply shopPage(Req r) {
        int at = r.path.indexOf("/rid/");
        if (at < 0) return Reply.notFound();
        String rid = r.path.substring(at + 5).replaceAll("/.*$", "");
        Order o = null;
        for (Order x : orders.values()) if (x.rid.equals(rid)) o = x;
        boolean pay = r.path.startsWith("m.php/AppShopping/");
        String title = pay ? "支付订单" : "确认订单";
        if (o == null) return Reply.page(title, "<p>订单不存在。</p>");
        if (r.user == null || r.user.studentId != o.uid) return Reply.page(title, "<p>登录已失效，请重新登录后再试。</p>");
        if (o.status != 1) return Reply.page(title, "<p>" + (o.status == 3 ? "订单已支付，感谢购买。" : "订单已取消。") + "</p>");
        return Reply.page(title, "<p>商品：" + Reply.esc(o.title) + "</p><p>订单号：" + o.orderId + "</p><p>应付金额：￥"
                + String.format("%.2f", o.payPrice) + "</p><p><a id=\"alipay\" href=\"http://wappaygw.alipay.com/service/rest.htm?out_trade_no="
                + o.orderId + "&total_fee=" + String.format("%.2f", o.payPrice) + "\">支付宝支付</a></p>");
    }
}
