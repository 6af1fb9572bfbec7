package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/**
 * 替身后台的业务：各项服务的介绍与价格、打电话、现场支持、诉讼委托、合同类型、快速电话、免费提问，
 * 以及为已付款的图文订单开对话（api.md 第 3 节、4.1、4.5）
 */
class ServiceApi {
    private final Db db;

    private ServiceApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        ServiceApi a = new ServiceApi(s.db);
        s.route("/c/textChatInfo", a::textChatInfo);
        s.route("/c/telChatInfo", a::telChatInfo);
        s.route("/c/makeCall", a::makeCall);
        s.route("/c/personalLawyerInfo", a::personalLawyerInfo);
        s.route("/c/liveSupportInfo", a::liveSupportInfo);
        s.route("/c/service/savePosition", a::savePosition);
        s.route("/c/callLiveSupport", a::callLiveSupport);
        s.route("/c/confirmLawsuit", a::confirmLawsuit);
        s.route("/c/contract/getContractInfoList", a::contractInfoList);
        s.route("/c/getCallServiceInfo", a::callServiceInfo);
        s.route("/c/callCustomerService", a::callCustomerService);
        s.route("/c/freeask", a::freeAsk);
        s.route("/c/conversation/create", a::createConversation);
    }

    private JsonObject service(StubServer.Req r, Db.Lawyer l, int type) {
        return db.serviceJson(r, l, l.service(type), db.optUser(r));
    }

    /** 开着且有开放价格的服务 */
    private static Db.Service open(Db.Lawyer l, int type) {
        Db.Service s = l.service(type);
        if (s == null || !s.isOn || Db.lowPrice(l, type) == 0) throw new StubServer.ApiError(6, "该服务未开通");
        return s;
    }

    private Object textChatInfo(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        open(l, 2);
        return json("textChat", service(r, l, 2));
    }

    /** callNo/callLeftNo：用户与该律师服务中的电话套餐买到的和剩下的次数 */
    private Object telChatInfo(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        Db.User u = db.optUser(r);
        int callNo = 0;
        int callLeftNo = 0;
        for (Db.Order o : db.orders) {
            if (u != null && o.userId == u.userId && o.lawyerId == l.lawyerId && o.serviceType == 3 && o.status == 1) {
                callNo += o.callNo;
                callLeftNo += o.callLeftNo;
            }
        }
        return json("lawyer", Db.lawyerBrief(r, l), "telChat", service(r, l, 3), "callNo", callNo, "callLeftNo", callLeftNo);
    }

    /** 用掉一次通话，回律师的电话；次数用完的套餐转为待评价 */
    private Object makeCall(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        for (Db.Order o : db.orders) {
            if (o.userId == u.userId && o.lawyerId == l.lawyerId && o.serviceType == 3 && o.status == 1 && o.callLeftNo > 0) {
                if (--o.callLeftNo == 0) {
                    o.status = 2;
                    o.changed = true;
                }
                return json("phoneNo", l.phoneNo);
            }
        }
        throw new StubServer.ApiError(6, "通话次数已用完，请先购买");
    }

    private Object personalLawyerInfo(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        open(l, 1);
        return json("lawyer", Db.lawyerBrief(r, l), "service", service(r, l, 1),
                "textChat", service(r, l, 2), "telChat", service(r, l, 3));
    }

    private Object liveSupportInfo(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        open(l, 4);
        JsonObject live = service(r, l, 4);
        live.addProperty("content", db.serviceType(4).notes);
        return json("liveSupport", live);
    }

    private Object savePosition(StubServer.Req r) {
        Db.User u = db.login(r);
        u.longitude = r.num("longitude");
        u.latitude = r.num("latitude");
        return json();
    }

    /** 按存下的位置呼叫律师到场：一张待付款的现场支持订单，之后在我的订单里付款 */
    private Object callLiveSupport(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        if (u.longitude == 0 && u.latitude == 0) throw new StubServer.ApiError(1, "请先定位");
        return json("orderId", PayApi.add(db, PayApi.order(db, u, 4, l.lawyerId, r.id("priceId"), 1)).orderId);
    }

    /** 建立委托：一张按律师起价计费的待付款诉讼代理订单，之后在我的订单里付款；再次确认回同一张 */
    private Object confirmLawsuit(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        long priceId = Db.lowest(open(l, 5)).priceId;
        return json("orderId", PayApi.add(db, PayApi.order(db, u, 5, l.lawyerId, priceId, 1)).orderId);
    }

    private Object contractInfoList(StubServer.Req r) {
        return page(r, db.contracts, "contractInfoList", c -> json("contractType", c.contractType,
                "contractName", c.contractName, "price", c.price, "type", c.type,
                "headURL", r.abs("/img?n=contract" + c.contractType)));
    }

    /** 平台客服的快速电话：余额够不够打一次 */
    private Object callServiceInfo(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.CallService s = db.callService;
        return json("isBalanceEnough", u.balance >= s.prices.get(0).price,
                "callCustomerService", json("serviceType", s.type, "serviceName", s.name,
                        "notes", s.notes, "isOn", s.isOn, "sellNo", s.sellNo, "priceList", Db.priceList(s.prices)));
    }

    /** 从余额付一次快速电话，客服随后回电 */
    private Object callCustomerService(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Order o = PayApi.order(db, u, 3, 0, db.callService.prices.get(0).priceId, 1);
        if (u.balance < o.amount) throw new StubServer.ApiError(5, "余额不足");
        u.balance -= o.amount;
        PayApi.pay(db, PayApi.add(db, o));
        return json("orderId", o.orderId);
    }

    /** 免费提问：文字和至多三张图片（pic0..pic2），等律师接单 */
    private Object freeAsk(StubServer.Req r) {
        Db.User u = db.login(r);
        if (r.p("content").trim().isEmpty()) throw new StubServer.ApiError(1, "请输入提问内容！");
        Db.FreeAsk f = new Db.FreeAsk();
        f.freeaskId = db.next("freeask");
        f.userId = u.userId;
        f.content = r.p("content");
        for (int i = 0; i < 3; i++) {
            if (r.files.containsKey("pic" + i)) f.pics.add(db.saveFile(r.files.get("pic" + i)));
        }
        f.createTime = Db.now();
        db.freeasks.add(f);
        return json("freeaskId", f.freeaskId);
    }

    /** 已付款的图文订单（orderId 所指，或与该律师服务中的那张）的对话，没有就开一个 */
    private Object createConversation(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        Db.Order order = null;
        for (Db.Order o : db.orders) {
            if (o.userId == u.userId && o.lawyerId == l.lawyerId && o.serviceType == 2 && o.status == 1
                    && (r.id("orderId") == 0 || o.orderId == r.id("orderId"))) order = o;
        }
        if (order == null) throw new StubServer.ApiError(6, "没有已付款的图文咨询订单");
        for (Db.Chat c : db.chats) {
            if (c.orderId == order.orderId) return json("chat", db.chatJson(r, c));
        }
        return json("chat", db.chatJson(r, db.newChat(u.userId, l.lawyerId, order.orderId)));
    }
}
