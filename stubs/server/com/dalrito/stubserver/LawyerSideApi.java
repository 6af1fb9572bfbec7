package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/**
 * 律师端（/l/）：擅长领域、订单评价、免费提问详情、会话列表与消息、私信（api.md 第 10 节）。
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
        s.route("/l/conversation/chatList", a::chatList);
        s.route("/l/conversation/getList", a::getList);
        s.route("/l/message/list", a::messageList);
        s.route("/l/message/detail", a::messageDetail);
        s.route("/l/message/delete", a::messageDelete);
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
        Db.Order o = db.order(v.orderId);
        Db.User u = db.user(v.userId);
        JsonObject lawyer = json("userId", l.lawyerId, "name", l.name, "headURL", r.abs(l.head()), "phone", l.phoneNo);
        JsonObject user = json("userId", u.userId, "name", u.name, "headURL", r.abs(u.head), "phoneNo", Db.mask(u.phoneNo));
        List<JsonObject> comments = new ArrayList<>();
        String[] names = {"整体评价", "专业能力", "服务态度"};
        int[] scores = {v.zhengti, v.zhuanye, v.taidu};
        for (int t = 1; t <= 3; t++) {
            comments.add(json("commentId", v.commentId, "commentType", t, "commentName", names[t - 1], "score", scores[t - 1]));
        }
        return json("orderEvaluate", json("orderId", v.orderId, "orderNo", o == null ? "" : o.orderNo, "commentStr", v.comment,
                "lawyer", lawyer, "user", user, "commentList", comments));
    }

    /** 任一律师都可看的免费提问与提问人；图片为绝对地址 */
    private Object freeaskDetail(StubServer.Req r) {
        lawyer(r);
        for (Db.FreeAsk f : db.freeasks) {
            if (f.freeaskId != r.id("freeaskId")) continue;
            Db.User u = db.user(f.userId);
            List<String> pics = new ArrayList<>();
            for (String p : f.pics) pics.add(r.abs(p));
            return json("freeask", json("freeaskId", f.freeaskId, "userId", u.userId, "content", f.content,
                    "createTime", f.createTime, "status", f.status, "name", u.name, "headURL", r.abs(u.head), "picList", pics));
        }
        throw new StubServer.ApiError(3, "问题不存在");
    }

    /** 律师的会话，最近有动静的在前 */
    private Object chatList(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        List<Db.Chat> list = new ArrayList<>();
        for (Db.Chat c : db.chats) {
            if (c.lawyerId == l.lawyerId) list.add(c);
        }
        Collections.sort(list, Comparator.comparing((Db.Chat c) -> c.messages.isEmpty() ? c.createTime
                : c.messages.get(c.messages.size() - 1).time).thenComparing(c -> c.chatId).reversed());
        return page(r, list, "chatList", c -> db.chatJson(r, c));
    }

    /** 与 /c/conversation/getList 相同（按 id 升序、conversationId 为游标、direction 0 更旧 1 更新），对话须是该律师的 */
    private Object getList(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        Db.Chat c = db.chat(r.id("chatId"));
        if (c == null || c.lawyerId != l.lawyerId) throw new StubServer.ApiError(3, "对话不存在");
        long cursor = r.id("conversationId");
        boolean newer = r.i("direction", 0) == 1;
        List<Db.Msg> list = new ArrayList<>();
        for (Db.Msg m : c.messages) {
            if (newer ? m.conversationId > cursor : cursor == 0 || m.conversationId < cursor) list.add(m);
        }
        int size = r.i("size", 20);
        if (!newer && list.size() > size) list = list.subList(list.size() - size, list.size());
        List<JsonObject> rows = new ArrayList<>();
        for (Db.Msg m : list) rows.add(db.msgJson(r, c, m));
        JsonObject freeask = json("freeaskId", c.freeaskId, "content", "", "status", 0);
        for (Db.FreeAsk f : db.freeasks) {
            if (f.freeaskId == c.freeaskId) freeask = json("freeaskId", f.freeaskId, "content", f.content, "status", f.status);
        }
        return json("fromType", c.type, "freeask", freeask, "order", json("orderId", c.orderId, "status", c.status),
                "conversationList", rows);
    }

    /** 律师的私信（收件人是律师：userId 为 0），新的在前 */
    private Object messageList(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        List<Db.Notice> list = new ArrayList<>();
        for (Db.Notice n : db.notices) {
            if (n.userId == 0 && n.lawyerId == l.lawyerId && !n.deleted) list.add(0, n);
        }
        return page(r, list, "messageList", n -> json("messageId", n.messageId, "content", n.content,
                "createTime", n.createTime, "status", n.status));
    }

    /** 读过即标为已读 */
    private Object messageDetail(StubServer.Req r) {
        Db.Notice n = notice(r);
        n.status = 1;
        return json("message", json("messageId", n.messageId, "content", n.content, "createTime", n.createTime));
    }

    private Object messageDelete(StubServer.Req r) {
        notice(r).deleted = true;
        return json();
    }

    private Db.Notice notice(StubServer.Req r) {
        Db.Lawyer l = lawyer(r);
        for (Db.Notice n : db.notices) {
            if (n.messageId == r.id("messageId") && n.userId == 0 && n.lawyerId == l.lawyerId && !n.deleted) return n;
        }
        throw new StubServer.ApiError(3, "私信不存在");
    }
}
