package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dalrito.stubserver.StubServer.json;
import static com.dalrito.stubserver.StubServer.page;

/** 替身后台的律师：列表（筛选、排序、附近）、详情、收藏、我的专属律师、评价（api.md 第 2 节） */
class LawyerApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Db db;

    private LawyerApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        LawyerApi a = new LawyerApi(s.db);
        s.route("/c/lawyerList", a::lawyerList);
        s.route("/c/lawyerListByGPS", a::lawyerListByGps);
        s.route("/c/contract/getLawyerList", a::contractLawyerList);
        s.route("/c/lawyer", a::lawyer);
        s.route("/c/favoriteLawyer", a::favorite);
        s.route("/c/my/favoriteLawyerList", a::favoriteList);
        s.route("/c/my/personalLawyerList", a::personalLawyerList);
        s.route("/c/getCommentList", a::commentList);
        s.route("/c/getCommentDetail", a::commentDetail);
    }

    /** 筛选：城市、区、性别、专长、价格（图文或电话价）、执业年限、特惠；排序见 api.md 0.6 */
    private Object lawyerList(StubServer.Req r) {
        String city = r.p("city");
        String district = r.p("district");
        int sex = r.i("sex", 0);
        int special = r.i("special", 0);
        boolean discount = "true".equals(r.p("isDiscount"));
        boolean byPrice = !r.p("pricefrom").isEmpty() || !r.p("priceto").isEmpty();
        List<Db.Lawyer> found = new ArrayList<>();
        for (Db.Lawyer l : db.lawyers) {
            if (!city.isEmpty() && !city.equals(l.city)) continue;
            if (!district.isEmpty() && !district.equals(l.district)) continue;
            if (sex != 0 && l.sex != sex) continue;
            if (special != 0 && !l.specials.contains(special)) continue;
            if (discount && !l.discount) continue;
            if (!inRange(r, "year", l.workYears)) continue;
            if (byPrice && !priced(r, Db.lowPrice(l, 2)) && !priced(r, Db.lowPrice(l, 3))) continue;
            found.add(l);
        }
        sort(found, r.i("sort", 1));
        return page(r, found, "lawyerList", l -> db.lawyerRow(r, l));
    }

    /** prefix+"from" 到 prefix+"to"（含两端），空的一端不限 */
    private static boolean inRange(StubServer.Req r, String prefix, double v) {
        String from = r.p(prefix + "from");
        String to = r.p(prefix + "to");
        return (from.isEmpty() || v >= r.num(prefix + "from")) && (to.isEmpty() || v <= r.num(prefix + "to"));
    }

    private static boolean priced(StubServer.Req r, double price) {
        return price > 0 && inRange(r, "price", price);
    }

    private void sort(List<Db.Lawyer> list, int sort) {
        final Map<Db.Lawyer, Double> score = new HashMap<>();
        for (Db.Lawyer l : list) score.put(l, Double.parseDouble(db.score(l)));
        Comparator<Db.Lawyer> byScore = Comparator.comparing(score::get);
        Comparator<Db.Lawyer> byCount = Comparator.comparing(db::serviceCount);
        Comparator<Db.Lawyer> byPrice = Comparator.comparing(l -> Db.lowPrice(l, 2));
        Comparator<Db.Lawyer> c;
        switch (sort) {
            case 2: c = byScore.reversed(); break;
            case 3: c = byCount.reversed(); break;
            case 4: c = Comparator.comparing((Db.Lawyer l) -> l.workYears).reversed(); break;
            case 5: c = byPrice.reversed(); break;
            case 6: c = Comparator.comparing((Db.Lawyer l) -> Db.lowPrice(l, 2) == 0).thenComparing(byPrice); break;
            default: c = byScore.reversed().thenComparing(byCount.reversed()); break;
        }
        Collections.sort(list, c.thenComparing(l -> l.lawyerId));
    }

    /** 提供现场支持的律师，按与给定位置的距离（公里）由近到远 */
    private Object lawyerListByGps(StubServer.Req r) {
        final double lng = r.num("longitude");
        final double lat = r.num("latitude");
        final Map<Db.Lawyer, Double> km = new HashMap<>();
        for (Db.Lawyer l : db.lawyers) {
            Db.Service s = l.service(4);
            if (s != null && s.isOn) km.put(l, distance(lat, lng, l.latitude, l.longitude));
        }
        List<Db.Lawyer> found = new ArrayList<>(km.keySet());
        Collections.sort(found, Comparator.comparing(km::get));
        return page(r, found, "lawyerList", l -> {
            JsonObject row = db.lawyerRow(r, l);
            row.addProperty("distance", String.format("%.3f", km.get(l)));
            return row;
        });
    }

    /** 两点间的大圆距离（haversine），公里 */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 承接该合同类型且合同服务开着的律师 */
    private Object contractLawyerList(StubServer.Req r) {
        int type = r.i("contractType", 0);
        List<Db.Lawyer> found = new ArrayList<>();
        for (Db.Lawyer l : db.lawyers) {
            Db.Service s = l.service(6);
            if (l.contracts.contains(type) && s != null && s.isOn) found.add(l);
        }
        sort(found, 2);
        return page(r, found, "lawyerList", l -> db.lawyerRow(r, l));
    }

    /** 详情：合同服务只在 queryType=1（从合同列表来）时给出，它要用合同列表里选中的类型 */
    private Object lawyer(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        Db.User u = db.optUser(r);
        List<JsonObject> services = new ArrayList<>();
        for (Db.Service s : l.services) {
            if (s.type != 6 || r.i("queryType", 0) == 1) services.add(db.serviceJson(r, l, s, u));
        }
        List<JsonObject> replies = new ArrayList<>();
        for (Db.Review v : reviewsOf(l)) {
            if (replies.size() == 3) break;
            replies.add(reviewRow(r, v));
        }
        JsonObject lawyer = Db.lawyerBrief(r, l);
        lawyer.addProperty("lawyerOfficeName", l.lawyerOfficeName);
        lawyer.addProperty("serviceScore", db.score(l));
        lawyer.addProperty("favorite", u != null && u.favorites.contains(l.lawyerId));
        lawyer.addProperty("notes", l.notes);
        lawyer.add("serviceList", StubServer.GSON.toJsonTree(services));
        return json("lawyer", lawyer, "customerReply", replies);
    }

    /** favorite 是想要的新状态，回答里带回实际状态 */
    private Object favorite(StubServer.Req r) {
        Db.User u = db.login(r);
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        u.favorites.remove(l.lawyerId);
        if ("true".equals(r.p("favorite"))) u.favorites.add(l.lawyerId);
        return json("favorite", u.favorites.contains(l.lawyerId));
    }

    /** 最近收藏的在前 */
    private Object favoriteList(StubServer.Req r) {
        Db.User u = db.login(r);
        List<Db.Lawyer> found = new ArrayList<>();
        for (long id : u.favorites) found.add(0, db.lawyer(id));
        return page(r, found, "lawyerList", l -> db.lawyerRow(r, l));
    }

    /** 买过个人专属顾问的律师，remainDays 为剩余天数（已到期为 "0"），剩得多的在前 */
    private Object personalLawyerList(StubServer.Req r) {
        Db.User u = db.login(r);
        final Map<Db.Lawyer, Long> expires = new HashMap<>();
        for (Db.Order o : db.orders) {
            if (o.userId == u.userId && o.serviceType == 1 && o.paid()) {
                Db.Lawyer l = db.lawyer(o.lawyerId);
                if (!expires.containsKey(l) || expires.get(l) < o.expiresAt) expires.put(l, o.expiresAt);
            }
        }
        List<Db.Lawyer> found = new ArrayList<>(expires.keySet());
        Collections.sort(found, Comparator.comparing((Db.Lawyer l) -> expires.get(l)).reversed());
        final long now = System.currentTimeMillis();
        return page(r, found, "lawyerList", l -> {
            JsonObject row = db.lawyerRow(r, l);
            row.addProperty("remainDays", "" + Math.max(0, (expires.get(l) - now + DAY - 1) / DAY));
            return row;
        });
    }

    private Object commentList(StubServer.Req r) {
        Db.Lawyer l = db.lawyer(r.id("lawyerId"));
        return page(r, reviewsOf(l), "customerReply", v -> reviewRow(r, v));
    }

    /** 评价背后的对话，按时间先后；isUserChat：是请求者自己的对话 */
    private Object commentDetail(StubServer.Req r) {
        Db.Review v = null;
        for (Db.Review each : db.reviews) {
            if (each.commentId == r.id("commentId")) v = each;
        }
        if (v == null) throw new StubServer.ApiError(3, "评价不存在");
        Db.User u = db.optUser(r);
        final Db.Chat c = db.chat(v.chatId);
        List<Db.Msg> messages = c == null ? new ArrayList<Db.Msg>() : c.messages;
        JsonObject out = page(r, messages, "conversationList", m -> db.msgJson(r, c, m));
        out.addProperty("isClosed", c == null || c.status != 1);
        out.addProperty("isUserChat", c != null && u != null && c.userId == u.userId);
        return out;
    }

    /** 该律师的评价，新的在前 */
    private List<Db.Review> reviewsOf(Db.Lawyer l) {
        List<Db.Review> list = new ArrayList<>();
        for (Db.Review v : db.reviews) {
            if (v.lawyerId == l.lawyerId) list.add(v);
        }
        Collections.sort(list, Comparator.comparing((Db.Review v) -> v.time).thenComparing(v -> v.commentId).reversed());
        return list;
    }

    /** 评价行：phoneNo 打码作评价人名，content 为咨询的问题（对话里用户的第一句文字），notes 为评语 */
    private JsonObject reviewRow(StubServer.Req r, Db.Review v) {
        Db.User u = db.user(v.userId);
        Db.Chat c = db.chat(v.chatId);
        String question = "";
        if (c != null) {
            for (Db.Msg m : c.messages) {
                if (m.from == 0 && !m.isPicture) {
                    question = m.content;
                    break;
                }
            }
        }
        return json("commentId", v.commentId, "phoneNo", Db.mask(u.phoneNo), "content", question,
                "notes", v.comment, "serviceScore", v.zhengti, "headURL", r.abs(u.head));
    }
}
