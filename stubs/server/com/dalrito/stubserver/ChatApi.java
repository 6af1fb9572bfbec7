/*
 * Conversation, rating and private-message endpoints of the in-memory backend, plus lawyer-side
 * routes that a test calls to act as a lawyer. Those lawyer routes accept whatever lawyerId the
 * request carries, with no lawyer sign-in.
 */
package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/**
 * 替身后台的对话与消息、免费提问详情、评价、私信（api.md 4.3、4.4、4.6、5.2、5.3、8.1-8.3），
 * 以及测试扮作律师用的回复、结束对话、接免费提问和律师端的消息与私信（第 10 节）。
 */
class ChatApi {
    private final Db db;

    private ChatApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        ChatApi a = new ChatApi(s.db);
        s.route("/c/conversation/getList", r -> a.getList(r, false));
        s.route("/c/conversation/send", r -> a.send(r, 0));
        s.route("/c/freeaskDetail", a::freeaskDetail);
        s.route("/c/order/orderEvaluate", a::orderEvaluate);
        s.route("/c/commentLawyer", a::commentLawyer);
        s.route("/c/message/list", r -> a.messageList(r, false));
        s.route("/c/message/detail", r -> a.messageDetail(r, false));
        s.route("/c/message/delete", r -> a.messageDelete(r, false));
        s.route("/l/conversation/getList", r -> a.getList(r, true));
        s.route("/l/message/list", r -> a.messageList(r, true));
        s.route("/l/message/detail", r -> a.messageDetail(r, true));
        s.route("/l/message/delete", r -> a.messageDelete(r, true));
        s.route("/l/conversation/send", r -> a.send(r, 1));
        s.route("/l/conversation/finishConversation", a::finish);
        s.route("/l/freeask/order", a::takeFreeask);
    }

    /** 用户自己的对话 */
    private Db.Chat userChat(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Chat c = db.chat(r.id("chatId"));
        if (c == null || c.userId != u.userId) throw new StubServer.ApiError(3, "对话不存在");
        return c;
    }

    /** 该律师的对话 */
    private Db.Chat lawyerChat(StubServer.Req r) {
        // An unknown lawyerId already fails here with code 3, because Db.lawyer throws instead of
        // returning null.
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        Db.Chat c = db.chat(r.id("chatId"));
        if (c == null || c.lawyerId != l.lawyerId) throw new StubServer.ApiError(3, "对话不存在");
        return c;
    }

    /**
     * 消息按 id 升序：conversationId 为 0 取最新 size 条；direction 0 取比它旧的 size 条，1 取比它新的全部。
     * 回给用户的律师消息记为已读（红点）；律师端（lawyer）的对话须是该律师的。
     */
    private Object getList(StubServer.Req r, boolean lawyer) {
        Db.Chat c = lawyer ? lawyerChat(r) : userChat(r);
        long cursor = r.id("conversationId");
        int size = r.i("size", 20);
        List<Db.Msg> list = new ArrayList<>();
        for (Db.Msg m : c.messages) {
            if (r.i("direction", 0) == 1 ? m.conversationId > cursor : cursor == 0 || m.conversationId < cursor) list.add(m);
        }
        if (r.i("direction", 0) == 0 && list.size() > size) list = list.subList(list.size() - size, list.size());
        List<JsonObject> rows = new ArrayList<>();
        for (Db.Msg m : list) {
            rows.add(db.msgJson(r, c, m));
            // Only the user side moves the read mark; lawyer reads are never recorded, so nothing
            // on the lawyer side is ever unread.
            if (!lawyer) c.userRead = Math.max(c.userRead, m.conversationId);
        }
        Db.FreeAsk f = db.freeask(c.freeaskId);
        return json("fromType", c.type,
                "freeask", json("freeaskId", c.freeaskId, "content", f == null ? "" : f.content, "status", f == null ? 0 : f.status),
                "order", json("orderId", c.orderId, "status", c.status), "conversationList", rows);
    }

    /** from 0 用户发、1 律师发：文字 content，或图片文件 picture；对话结束后不能再发 */
    private Object send(StubServer.Req r, int from) {
        Db.Chat c = from == 0 ? userChat(r) : lawyerChat(r);
        if (c.status != 1) throw new StubServer.ApiError(6, "对话已结束");
        Db.Msg m = new Db.Msg();
        StubServer.Raw picture = r.files.get("picture");
        if (picture != null) {
            m.content = db.saveFile(picture);
            m.isPicture = true;
        } else if (r.p("content").trim().isEmpty()) {
            throw new StubServer.ApiError(1, "说点什么吧!");
        } else {
            m.content = r.p("content");
        }
        m.conversationId = db.next("msg");
        m.from = from;
        m.time = Db.now();
        c.messages.add(m);
        return json("conversation", db.msgJson(r, c, m));
    }

    /** 律师结束对话：对话与订单都待评价 */
    private Object finish(StubServer.Req r) {
        Db.Chat c = lawyerChat(r);
        if (c.status != 1) throw new StubServer.ApiError(6, "对话已结束");
        c.status = 2;
        Db.Order o = db.order(c.orderId);
        if (o != null) {
            o.status = 2;
            o.changed = true;
        }
        return json();
    }

    /** 律师接下免费提问：为提问人开一个由提问而来的对话（type 2），有自己的咨询单号，不是付费订单 */
    private Object takeFreeask(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        Db.FreeAsk f = db.freeask(r.id("freeaskId"));
        if (f == null) throw new StubServer.ApiError(3, "问题不存在");
        if (f.status != 0) throw new StubServer.ApiError(6, "问题已被其他律师接单");
        f.status = 1;
        Db.Chat c = db.newChat(f.userId, l.lawyerId, db.next("order"));
        c.freeaskId = f.freeaskId;
        c.type = 2;
        return json("chatId", c.chatId);
    }

    /** 用户自己的提问 */
    private Object freeaskDetail(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.FreeAsk f = db.freeask(r.id("freeaskId"));
        if (f == null || f.userId != u.userId) throw new StubServer.ApiError(3, "问题不存在");
        return db.freeaskJson(r, f);
    }

    /** 用户对一个订单（orderId）或一条评价（commentId）的评价 */
    private Object orderEvaluate(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Review v = null;
        for (Db.Review each : db.reviews) {
            if (r.id("commentId") != 0 ? each.commentId == r.id("commentId")
                    : each.orderId == r.id("orderId") && each.userId == u.userId) v = each;
        }
        if (v == null) throw new StubServer.ApiError(3, "还没有评价");
        return db.evaluateJson(r, v);
    }

    /** 评价结束了的咨询（orderId 所指的订单，有没有对话都行；没有单号时按 freeaskId 找对话）：对话与订单变为已评价，评分计入律师的评分与评价 */
    private Object commentLawyer(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Chat chat = null;
        for (Db.Chat c : db.chats) {
            if (c.userId == u.userId && c.lawyerId == r.id("lawyerId")
                    && (r.id("orderId") != 0 ? c.orderId == r.id("orderId") : c.freeaskId != 0 && c.freeaskId == r.id("freeaskId"))) chat = c;
        }
        Db.Order o = db.order(chat != null ? chat.orderId : r.id("orderId"));
        if (chat == null && (o == null || o.userId != u.userId || o.lawyerId != r.id("lawyerId"))) throw new StubServer.ApiError(3, "订单不存在");
        int status = chat != null ? chat.status : o.status;
        if (status != 2) throw new StubServer.ApiError(6, status == 3 ? "已经评价过了" : "咨询还没有结束");
        Db.Review v = new Db.Review();
        v.commentId = db.next("comment");
        v.userId = u.userId;
        v.lawyerId = r.id("lawyerId");
        v.chatId = chat != null ? chat.chatId : 0;
        v.orderId = chat != null ? chat.orderId : o.orderId;
        v.zhengti = score(r, "zhengtiScore");
        v.zhuanye = score(r, "zhuanyeScore");
        v.taidu = score(r, "taiduScore");
        v.comment = r.p("comment");
        v.time = Db.now();
        db.reviews.add(v);
        if (chat != null) chat.status = 3;
        if (o != null) o.status = 3;
        return json("commentId", v.commentId);
    }

    private static int score(StubServer.Req r, String key) {
        int s = r.i(key, 0);
        if (s < 1 || s > 5) throw new StubServer.ApiError(1, "请对三项能力进行评分!");
        return s;
    }

    /** 私信的收件人：登录的用户，或律师端（lawyer）lawyerId 所指的律师（userId 为 0） */
    private Predicate<Db.Notice> mine(StubServer.Req r, boolean lawyer) {
        if (lawyer) {
            Db.Lawyer l = db.lawyer(r.id("lawyerId"));
            return n -> n.userId == 0 && n.lawyerId == l.lawyerId;
        }
        Db.User u = db.login(r);
        return n -> n.userId == u.userId;
    }

    /** 新的在前 */
    private Object messageList(StubServer.Req r, boolean lawyer) {
        Predicate<Db.Notice> mine = mine(r, lawyer);
        List<Db.Notice> list = new ArrayList<>();
        for (Db.Notice n : db.notices) {
            if (mine.test(n) && !n.deleted) list.add(0, n);
        }
        return page(r, list, "messageList", n -> json("messageId", n.messageId, "content", n.content,
                "createTime", n.createTime, "status", n.status));
    }

    /** 读过即标为已读 */
    private Object messageDetail(StubServer.Req r, boolean lawyer) {
        Db.Notice n = notice(r, lawyer);
        n.status = 1;
        return json("message", json("messageId", n.messageId, "content", n.content, "createTime", n.createTime));
    }

    private Object messageDelete(StubServer.Req r, boolean lawyer) {
        // Deleting only sets a flag; the notice stays in Db.notices, but every list, detail and
        // red-dot lookup skips it.
        notice(r, lawyer).deleted = true;
        return json();
    }

    private Db.Notice notice(StubServer.Req r, boolean lawyer) {
        Predicate<Db.Notice> mine = mine(r, lawyer);
        for (Db.Notice n : db.notices) {
            if (n.messageId == r.id("messageId") && mine.test(n) && !n.deleted) return n;
        }
        throw new StubServer.ApiError(3, "私信不存在");
    }
}
