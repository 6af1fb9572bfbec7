package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dalrito.stubserver.StubServer.json;

/**
 * 替身后台的律师端（/l/）：擅长领域、订单评价、免费提问详情（api.md 第 10 节）；消息与私信在 ChatApi。
 * 律师端没有登录，请求以 lawyerId 参数表明是哪位律师。
 */
class LawyerSideApi {
    private final Db db;

    private LawyerSideApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        LawyerSideApi a = new LawyerSideApi(s.db);
        s.route("/l/service/getSpecialInfoList", a::specialList);
        s.route("/l/service/saveSpecialService", a::saveSpecial);
        s.route("/l/order/orderEvaluate", a::orderEvaluate);
        s.route("/l/freeask/detail", a::freeaskDetail);
    }

    private Db.Lawyer lawyer(StubServer.Req r) {
        return db.lawyer(r.id("lawyerId"));
    }

    /** 全部专长，isSelected 为该律师是否擅长 */
    private Object specialList(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        List<JsonObject> list = new ArrayList<>();
        for (int id = 1; id <= Db.SPECIALS.length; id++) {
            list.add(json("specialId", id, "specialName", Db.SPECIALS[id - 1], "isSelected", l.specials.contains(id)));
        }
        return json("specialList", list);
    }

    private Object saveSpecial(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        int id = r.i("specialId", 0);
        if (id < 1 || id > Db.SPECIALS.length) throw new StubServer.ApiError(3, "专长不存在");
        l.specials.remove((Integer) id);
        if ("true".equals(r.p("isSelected"))) {
            l.specials.add(id);
            Collections.sort(l.specials);
        }
        return json();
    }

    /** 客户对该律师一个订单（或由免费提问而来的对话的咨询单号）的评价；客户电话打码 */
    private Object orderEvaluate(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        Db.Review v = null;
        for (Db.Review each : db.reviews) {
            if (each.orderId == r.id("orderId") && each.lawyerId == l.lawyerId) v = each;
        }
        if (v == null) throw new StubServer.ApiError(3, "客户还没有评价");
        return db.evaluateJson(r, v);
    }

    /** 任一律师都可看的免费提问与提问人 */
    private Object freeaskDetail(StubServer.Req r) {
        lawyer(r);
        Db.FreeAsk f = db.freeask(r.id("freeaskId"));
        if (f == null) throw new StubServer.ApiError(3, "问题不存在");
        return db.freeaskJson(r, f);
    }
}
