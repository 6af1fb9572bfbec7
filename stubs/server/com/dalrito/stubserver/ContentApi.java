/*
 * Home page, discover, red-dot and chat-list endpoints of the in-memory backend. Ad, article and
 * lawyer pictures are fixed /img?n=... addresses, not uploads, and each article page is built as
 * HTML from the seeded text on every request.
 */
package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/** 替身后台的内容：首页、发现及其文章页、红点、我的会话列表（api.md 第 9 节、4.2） */
class ContentApi {
    private final Db db;

    private ContentApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        ContentApi a = new ContentApi(s.db);
        s.route("/pub/c/homePage", a::homePage);
        s.route("/pub/discover", a::discover);
        s.route("/pub/discoverPage", a::discoverPage);
        s.route("/c/getRed", a::getRed);
        s.route("/c/conversation/chatList", a::chatList);
    }

    /** 首页推荐律师和法律援助广告 */
    private Object homePage(StubServer.Req r) {
        List<JsonObject> lawyers = new ArrayList<>();
        for (Db.Lawyer l : db.lawyers) {
            if (l.featured) lawyers.add(Db.lawyerBrief(r, l));
        }
        List<JsonObject> ads = new ArrayList<>();
        for (Db.Ad ad : db.ads) {
            ads.add(json("adId", ad.adId, "content", ad.content,
                    "picURL", r.abs("/img?n=ad" + ad.adId), "innerPicUrl", r.abs("/img?n=adInner" + ad.adId)));
        }
        return json("lawyerList", lawyers, "adList", ads);
    }

    /** 新的文章在前 */
    private Object discover(StubServer.Req r) {
        List<Db.Discover> list = new ArrayList<>(db.discovers);
        Collections.sort(list, Comparator.comparing((Db.Discover d) -> d.discoverId).reversed());
        return page(r, list, "discoverList", d -> json("discoverId", d.discoverId,
                "picURL", r.abs("/img?n=discover" + d.discoverId), "title", d.title, "content", d.content,
                "URL", r.abs("/pub/discoverPage?discoverId=" + d.discoverId)));
    }

    /** 文章网页，正文每行一段 */
    private Object discoverPage(StubServer.Req r) {
        for (Db.Discover d : db.discovers) {
            if (d.discoverId == r.id("discoverId")) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(escape(d.title)).append("</title></head><body><h1>").append(escape(d.title)).append("</h1>");
                for (String para : d.body.split("\n")) html.append("<p>").append(escape(para)).append("</p>");
                html.append("</body></html>");
                return new StubServer.Raw("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        throw new StubServer.ApiError(3, "文章不存在");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 红点（客户端 MessageSubject.saveData 读的数组）：有律师新消息的会话、状态有变而未看的订单、
     * 未读私信。新的免费提问（freeAskId）只对律师端有意义，不给。
     */
    private Object getRed(StubServer.Req r) {
        Db.User u = db.login(r);
        List<Long> chatIds = new ArrayList<>();
        List<Long> freeaskChatIds = new ArrayList<>();
        for (Db.Chat c : db.chats) {
            if (c.userId != u.userId) continue;
            for (Db.Msg m : c.messages) {
                if (m.from == 1 && m.conversationId > c.userRead) {
                    (c.type == 2 ? freeaskChatIds : chatIds).add(c.chatId);
                    break;
                }
            }
        }
        List<JsonObject> orderInfo = new ArrayList<>();
        for (Db.Order o : db.orders) {
            if (o.userId == u.userId && o.changed) orderInfo.add(json("orderId", o.orderId, "serviceType", o.serviceType));
        }
        List<Long> messageIds = new ArrayList<>();
        for (Db.Notice n : db.notices) {
            if (n.userId == u.userId && !n.deleted && n.status == 0) messageIds.add(n.messageId);
        }
        return json("chatId", chatIds, "orderInfo", orderInfo, "messageId", messageIds, "freeaskChatId", freeaskChatIds);
    }

    /** 用户的会话，最近有动静的在前 */
    private Object chatList(StubServer.Req r) {
        Db.User u = db.login(r);
        List<Db.Chat> list = new ArrayList<>();
        for (Db.Chat c : db.chats) {
            if (c.userId == u.userId) list.add(c);
        }
        Collections.sort(list, Comparator.comparing(Db.Chat::lastTime).thenComparing(c -> c.chatId).reversed());
        return page(r, list, "chatList", c -> db.chatJson(r, c));
    }
}
