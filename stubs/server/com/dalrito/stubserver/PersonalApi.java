package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/** 替身后台的个人中心：我的订单、提现、银行卡查询、文档、邀请、推送开关、投诉建议（api.md 5.1、6.2-6.4、7、8.4-8.6） */
class PersonalApi {
    /** 绑定邀请码后邀请人得到的奖励（元），存入余额 */
    private static final double INVITE_REWARD = 10;

    private final Db db;

    private PersonalApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        PersonalApi a = new PersonalApi(s.db);
        s.route("/c/my/orderList", a::orderList);
        s.route("/c/wallet/applyTX", a::applyTx);
        s.route("/pub/bankByCard", a::bankByCard);
        s.route("/pub/getDoc", a::getDoc);
        s.route("/c/getInviteCode", a::getInviteCode);
        s.route("/c/myInviteList", a::inviteList);
        s.route("/c/useInviteCode", a::useInviteCode);
        s.route("/c/message/getswitch", a::getSwitch);
        s.route("/c/message/saveswitch", a::saveSwitch);
        s.route("/c/advise/submit", a::advise);
        s.route("/l/advise/submit", a::advise);
    }

    /** 新的订单在前；列出的订单算用户看过了，红点（changed）消掉 */
    private Object orderList(StubServer.Req r) {
        Db.User u = db.login(r);
        List<Db.Order> list = new ArrayList<>();
        for (Db.Order o : db.orders) {
            if (o.userId == u.userId) list.add(o);
        }
        Collections.sort(list, Comparator.comparing((Db.Order o) -> o.createTime).thenComparing(o -> o.orderId).reversed());
        JsonObject out = page(r, list, "orderList", o -> {
            o.changed = false;
            return json("orderId", o.orderId, "orderNo", o.orderNo, "serviceType", o.serviceType, "status", o.status,
                    "createTime", o.createTime, "amount", o.amount, "lawyer", Db.lawyerBrief(r, db.lawyer(o.lawyerId)));
        });
        out.add("haseMore", out.get("hasMore"));
        return out;
    }

    /** 提现：金额、姓名、卡号、余额都对了才核对并用掉验证码，然后从余额扣除 */
    private Object applyTx(StubServer.Req r) {
        Db.User u = db.login(r);
        double money = r.num("money");
        if (!(money > 0)) throw new StubServer.ApiError(1, "请输入正确的金额");
        if (r.p("applyName").trim().isEmpty()) throw new StubServer.ApiError(1, "请填写开户人姓名");
        if (bank(r.p("cardNum")) == null) throw new StubServer.ApiError(1, "银行卡号有误");
        if (money > u.balance) throw new StubServer.ApiError(5, "余额不足");
        db.useSms(r, u.phoneNo);
        u.balance -= money;
        return json();
    }

    /** 16-19 位数字里最长的已知前缀定银行；查不到为 null */
    private String bank(String cardNum) {
        if (!cardNum.matches("\\d{16,19}")) return null;
        String found = null;
        int len = 0;
        for (Map.Entry<String, String> e : db.banks.entrySet()) {
            if (cardNum.startsWith(e.getKey()) && e.getKey().length() > len) {
                found = e.getValue();
                len = e.getKey().length();
            }
        }
        return found;
    }

    private Object bankByCard(StubServer.Req r) {
        String name = bank(r.p("cardNum"));
        if (name == null) throw new StubServer.ApiError(1, "银行卡号有误");
        return json("bankName", name);
    }

    private Object getDoc(StubServer.Req r) {
        String doc = db.docs.get(r.p("para"));
        if (doc == null) throw new StubServer.ApiError(3, "文档不存在");
        return json("doc", doc);
    }

    /** 新邀请的在前 */
    private List<Db.User> invitees(Db.User u) {
        List<Db.User> list = new ArrayList<>();
        for (Db.User each : db.users) {
            if (each.invitedBy == u.userId) list.add(each);
        }
        Collections.sort(list, Comparator.comparing(PersonalApi::invitedTime).reversed());
        return list;
    }

    private static String invitedTime(Db.User u) {
        return u.invitedTime != null ? u.invitedTime : u.registerTime;
    }

    private Object getInviteCode(StubServer.Req r) {
        Db.User u = db.login(r);
        double money = 0;
        for (Db.User each : invitees(u)) money += each.inviteReward;
        return json("inviteCode", u.inviteCode, "isUseInviteCode", u.invitedBy != 0, "doc", db.docs.get("doc.invite.0"),
                "inviteCount", invitees(u).size(), "inviteMoney", money);
    }

    /** type 1：注册或绑定了邀请码 */
    private Object inviteList(StubServer.Req r) {
        Db.User u = db.login(r);
        return page(r, invitees(u), "inviteeList", each -> json("name", each.name,
                "date", invitedTime(each), "type", 1, "money", each.inviteReward));
    }

    /** 绑定好友的邀请码，只能一次，不能是自己的；邀请人得到奖励 */
    private Object useInviteCode(StubServer.Req r) {
        Db.User u = db.login(r);
        String code = r.p("inviteCode").trim();
        if (code.isEmpty()) throw new StubServer.ApiError(1, "请输入邀请码");
        Db.User inviter = db.userByInviteCode(code);
        if (inviter == null) throw new StubServer.ApiError(3, "邀请码不存在");
        if (inviter == u) throw new StubServer.ApiError(6, "不能绑定自己的邀请码");
        if (u.invitedBy != 0) throw new StubServer.ApiError(6, "您已绑定过邀请码");
        bind(u, inviter);
        return json();
    }

    /** 记下邀请人，邀请人得到奖励；带邀请码注册时也这样 */
    static void bind(Db.User u, Db.User inviter) {
        u.invitedBy = inviter.userId;
        u.invitedTime = Db.now();
        u.inviteReward = INVITE_REWARD;
        inviter.balance += INVITE_REWARD;
    }

    /** 推送开关按设备记，默认开 */
    private Object getSwitch(StubServer.Req r) {
        Db.User u = db.login(r);
        return json("isOn", !u.pushOff.contains(r.p("deviceToken")));
    }

    private Object saveSwitch(StubServer.Req r) {
        Db.User u = db.login(r);
        if ("true".equals(r.p("isOn"))) {
            u.pushOff.remove(r.p("deviceToken"));
        } else {
            u.pushOff.add(r.p("deviceToken"));
        }
        return json();
    }

    /** 用户端带 userId，律师端带 lawyerId */
    private Object advise(StubServer.Req r) {
        Db.Advice a = new Db.Advice();
        if (r.path.startsWith("/l/")) {
            a.lawyerId = db.lawyer(r.id("lawyerId")).lawyerId;
        } else {
            a.userId = db.login(r).userId;
        }
        a.advise = r.p("advise").trim();
        if (a.advise.isEmpty()) throw new StubServer.ApiError(1, "反馈内容不能为空");
        a.time = Db.now();
        db.advices.add(a);
        return json();
    }
}
