package com.dalrito.stubserver;

import java.util.List;

import static com.dalrito.stubserver.StubServer.json;

/** 替身后台的付款：下单并取支付信息、余额支付、钱包余额与充值面额；订单从待付款(6/9)到服务中(1)（api.md 6.1、6.5） */
class PayApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Db db;

    private PayApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        PayApi a = new PayApi(s.db);
        s.route("/c/makeOrderAndGetPayInfo", a::makeOrder);
        s.route("/c/my/balanceInfo", a::balanceInfo);
    }

    private Object balanceInfo(StubServer.Req r) {
        Db.User u = db.login(r);
        return json("balance", u.balance, "priceList", Db.priceList(db.rechargePrices));
    }

    /**
     * 带 orderId 时付这张待付款的订单，否则按 serviceType、lawyerId、priceId、number 下单
     * （同样的待付款订单已有一张就用它）。payType=balance 当场扣余额，其它方式回 payInfo 交第三方支付，
     * 由第三方通知（confirm）才算付款。
     */
    private Object makeOrder(StubServer.Req r) {
        Db.User u = db.login(r);
        boolean balance = "balance".equals(r.p("payType"));
        Db.Order o;
        if (r.id("orderId") != 0) {
            o = order(db, r.id("orderId"));
            if (o == null || o.userId != u.userId) throw new StubServer.ApiError(3, "订单不存在");
            if (o.status != 6 && o.status != 9) throw new StubServer.ApiError(6, "订单无需付款");
        } else {
            o = order(db, u, r.i("serviceType", 0), r.id("lawyerId"), r.id("priceId"), Math.max(1, r.i("number", 1)));
        }
        if (balance && u.balance < o.amount) throw new StubServer.ApiError(5, "余额不足");
        add(db, o);
        if (balance) {
            u.balance -= o.amount;
            pay(db, o);
        }
        return json("orderId", o.orderId, "orderNo", o.orderNo, "amount", o.amount, "paid", o.paid(),
                "payInfo", "orderNo=" + o.orderNo + "&amount=" + Db.money(o.amount));
    }

    /** 价格所在的服务；lawyerId 为 0 时是平台的快速电话和充值面额 */
    private static Db.Price price(Db db, int serviceType, long lawyerId, long priceId) {
        List<Db.Price> prices;
        if (serviceType == -1) {
            prices = db.rechargePrices;
        } else if (lawyerId == 0) {
            prices = db.callService.prices;
        } else {
            Db.Service s = db.lawyer(lawyerId).service(serviceType);
            if (s == null || !s.isOn) throw new StubServer.ApiError(6, "该服务未开通");
            prices = s.prices;
        }
        for (Db.Price p : prices) {
            if (p.priceId == priceId && p.isOpen) return p;
        }
        throw new StubServer.ApiError(3, "价格不存在");
    }

    /** 一张待付款订单（尚未加入订单表）；同样内容的待付款订单已有就回它 */
    static Db.Order order(Db db, Db.User u, int serviceType, long lawyerId, long priceId, int number) {
        if (serviceType == -1 || serviceType == 3 && priceIdOf(db.callService, priceId)) lawyerId = 0;
        Db.Price p = price(db, serviceType, lawyerId, priceId);
        for (Db.Order o : lawyerId == 0 ? db.platformOrders : db.orders) {
            if (o.userId == u.userId && o.lawyerId == lawyerId && o.serviceType == serviceType && o.priceId == priceId
                    && o.number == number && (o.status == 6 || o.status == 9)) return o;
        }
        Db.Order o = new Db.Order();
        o.orderId = db.next("order");
        o.userId = u.userId;
        o.lawyerId = lawyerId;
        o.serviceType = serviceType;
        o.priceId = priceId;
        o.number = number;
        o.amount = p.price * number;
        o.status = 6;
        o.createTime = Db.now();
        o.orderNo = Db.orderNo(o);
        return o;
    }

    /** 加入订单表（没有律师的加入平台订单）；已在表里的不再加 */
    static Db.Order add(Db db, Db.Order o) {
        List<Db.Order> list = o.lawyerId == 0 ? db.platformOrders : db.orders;
        if (!list.contains(o)) list.add(o);
        return o;
    }

    private static Db.Order order(Db db, long orderId) {
        for (Db.Order o : db.platformOrders) {
            if (o.orderId == orderId) return o;
        }
        return db.order(orderId);
    }

    private static boolean priceIdOf(Db.Service s, long priceId) {
        for (Db.Price p : s.prices) {
            if (p.priceId == priceId) return true;
        }
        return false;
    }

    /** 付款到账：充值加余额；其余进入服务中，专属顾问按天数到期，电话按次数计 */
    static void pay(Db db, Db.Order o) {
        o.status = 1;
        o.changed = true;
        if (o.serviceType == -1) {
            db.user(o.userId).balance += o.amount;
            return;
        }
        if (o.serviceType != 1 && o.serviceType != 3) return;
        Db.Price p = price(db, o.serviceType, o.lawyerId, o.priceId);
        if (o.serviceType == 1) o.expiresAt = System.currentTimeMillis() + p.count * o.number * DAY;
        if (o.serviceType == 3) o.callLeftNo = o.callNo = p.count * o.number;
    }

    /** 第三方支付通知：这张订单已付款 */
    static void confirm(Db db, long orderId) {
        Db.Order o = order(db, orderId);
        if (o == null) throw new StubServer.ApiError(3, "订单不存在");
        if (o.status == 6 || o.status == 9) pay(db, o);
    }
}
