/*
 * Whole data set of the in-memory backend, read once from seed.json by Gson and then changed in
 * place by the endpoint classes. The transient SMS codes, uploaded files and id counters are
 * skipped by Gson, so they start empty on every load.
 */
package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalrito.stubserver.StubServer.json;

/**
 * 替身后台的内存数据，由 seed.json 载入（字段名即种子文件的键），各接口类共用；
 * 另有几个接口共用的查找与 JSON 拼装。
 */
class Db {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RANDOM = new SecureRandom();

    List<ServiceType> serviceTypes = new ArrayList<>();
    List<Contract> contracts = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Lawyer> lawyers = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Chat> chats = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<Discover> discovers = new ArrayList<>();
    Map<String, String> docs = new HashMap<>();
    /** 卡号前缀 -> 银行名 */
    Map<String, String> banks = new HashMap<>();
    List<Advice> advices = new ArrayList<>();
    List<Price> rechargePrices = new ArrayList<>();
    CallService callService;
    /** 充值和快速电话：平台的订单，没有律师，不在我的订单里 */
    List<Order> platformOrders = new ArrayList<>();
    List<FreeAsk> freeasks = new ArrayList<>();

    transient List<Sms> smsCodes = new ArrayList<>();
    transient Map<Long, StubServer.Raw> files = new HashMap<>();
    private transient Map<String, Long> seqs = new HashMap<>();

    static Db load(File seed) throws IOException {
        Db db;
        try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            db = StubServer.GSON.fromJson(in, Db.class);
        }
        for (User u : db.users) {
            // Seed passwords are plain text in the file; they are salted and hashed here, and the
            // plain field is cleared.
            u.setPassword(u.password);
            u.password = null;
            if (u.inviteCode == null) u.inviteCode = db.newInviteCode();
        }
        for (Lawyer l : db.lawyers) {
            int n = 0;
            for (Service s : l.services) {
                // Price ids come from lawyer id times 100 plus a running count, e.g. lawyer 7 with
                // three prices gets 701, 702 and 703.
                for (Price p : s.prices) p.priceId = l.lawyerId * 100 + (++n);
            }
        }
        for (Chat c : db.chats) {
            // Seeded message ids are replaced by counter values from 1001, and userRead is set to
            // the last one, so no seeded message shows as unread.
            for (Msg m : c.messages) m.conversationId = db.next("msg");
            c.userRead = c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).conversationId;
        }
        for (Order o : db.orders) {
            if (o.orderNo == null) o.orderNo = orderNo(o);
        }
        return db;
    }

    /** 新 id：种子里的 id 都小于 1000，新建的从 1001 起按种类递增 */
    long next(String kind) {
        // Each kind has its own counter, e.g. the first "msg" and the first "chat" both get 1001.
        long id = seqs.containsKey(kind) ? seqs.get(kind) + 1 : 1001;
        seqs.put(kind, id);
        return id;
    }

    /** 存下上传的文件，回它的相对地址 */
    String saveFile(StubServer.Raw u) {
        long id = next("file");
        files.put(id, u);
        return "/file?id=" + id;
    }

    /** 开一个新对话 */
    Chat newChat(long userId, long lawyerId, long orderId) {
        Chat c = new Chat();
        c.chatId = next("chat");
        c.userId = userId;
        c.lawyerId = lawyerId;
        c.orderId = orderId;
        c.createTime = now();
        chats.add(c);
        return c;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String orderNo(Order o) {
        return "D" + o.createTime.replaceAll("\\D", "") + o.orderId;
    }

    String newInviteCode() {
        while (true) {
            // The number 100000 to 999999 written in base 36 always takes four characters, so
            // every invite code is four upper-case letters or digits.
            String code = Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
            boolean used = false;
            for (User u : users) used |= code.equals(u.inviteCode);
            if (!used) return code;
        }
    }

    static String mask(String phoneNo) {
        return phoneNo.length() == 11 ? phoneNo.substring(0, 3) + "****" + phoneNo.substring(7) : phoneNo;
    }

    /** 邀请码所属的用户（不分大小写）；没有为 null */
    User userByInviteCode(String code) {
        for (User u : users) {
            if (u.inviteCode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    /** 核对并用掉这个手机号的验证码（codeId、code 参数） */
    void useSms(StubServer.Req r, String phoneNo) {
        for (Sms sms : smsCodes) {
            if (sms.codeId == r.id("codeId") && sms.phoneNo.equals(phoneNo) && sms.code.equals(r.p("code"))
                    && !sms.used && sms.expiresAt > System.currentTimeMillis()) {
                sms.used = true;
                return;
            }
        }
        throw new StubServer.ApiError(4, "验证码错误或已过期");
    }

    User user(long userId) {
        for (User u : users) {
            if (u.userId == userId) return u;
        }
        return null;
    }

    User userByPhone(String phoneNo) {
        for (User u : users) {
            if (u.phoneNo.equals(phoneNo)) return u;
        }
        return null;
    }

    /** 请求所属的用户（客户端每个请求都带 userId 参数）；未登录为 null */
    User optUser(StubServer.Req r) {
        return user(r.id("userId"));
    }

    User login(StubServer.Req r) {
        User u = optUser(r);
        // Being signed in means only that the userId parameter names a user in the list; no token
        // is checked.
        if (u == null) throw new StubServer.ApiError(2, "请先登录");
        return u;
    }

    Lawyer lawyer(long lawyerId) {
        for (Lawyer l : lawyers) {
            if (l.lawyerId == lawyerId) return l;
        }
        throw new StubServer.ApiError(3, "律师不存在");
    }

    ServiceType serviceType(int type) {
        for (ServiceType t : serviceTypes) {
            if (t.type == type) return t;
        }
        return null;
    }

    /** 评分：种子里的历史评分与之后每条评价的整体评分合起来平均，保留一位小数 */
    String score(Lawyer l) {
        double sum = l.score * l.scoreCount;
        int n = l.scoreCount;
        for (Review v : reviews) {
            if (v.lawyerId == l.lawyerId) {
                sum += v.zhengti;
                n++;
            }
        }
        return String.format("%.1f", n == 0 ? 5.0 : sum / n);
    }

    int serviceCount(Lawyer l) {
        int n = l.serviceCount;
        for (Order o : orders) {
            if (o.lawyerId == l.lawyerId && o.paid()) n++;
        }
        return n;
    }

    /** 用户与该律师有这种服务的已付款且未结束、未到期的订单 */
    boolean inService(User u, Lawyer l, int type) {
        if (u == null) return false;
        long now = System.currentTimeMillis();
        for (Order o : orders) {
            if (o.userId == u.userId && o.lawyerId == l.lawyerId && o.serviceType == type && o.status == 1
                    && (o.expiresAt == 0 || o.expiresAt > now)) return true;
        }
        return false;
    }

    /** 服务里开放的最低价；没有为 null */
    static Price lowest(Service s) {
        Price low = null;
        for (Price p : s.prices) {
            if (p.isOpen && (low == null || p.price < low.price)) low = p;
        }
        return low;
    }

    /** 开着的服务里开放的最低价；没有则为 0（客户端显示 "--"） */
    static double lowPrice(Lawyer l, int type) {
        Service s = l.service(type);
        Price low = s != null && s.isOn ? lowest(s) : null;
        return low == null ? 0 : low.price;
    }

    /** 价格表（business/entity/Price 读的键） */
    static List<JsonObject> priceList(List<Price> prices) {
        List<JsonObject> list = new ArrayList<>();
        for (Price p : prices) {
            list.add(json("priceId", p.priceId, "cycle", p.cycle, "price", p.price, "isOpen", p.isOpen));
        }
        return list;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** 律师列表的一行（LawyerListDataManager 读的键） */
    JsonObject lawyerRow(StubServer.Req r, Lawyer l) {
        Service tel = l.service(3);
        List<String> special = new ArrayList<>();
        for (int id : l.specials) special.add(SPECIALS[id - 1]);
        return json("lawyerId", l.lawyerId, "name", l.name, "headURL", r.abs(l.head()),
                "lawyerOfficeName", l.lawyerOfficeName, "serviceScore", score(l),
                "textPrice", money(lowPrice(l, 2)), "telPrice", money(lowPrice(l, 3)),
                "telRate", tel == null || tel.prices.isEmpty() ? "" : tel.prices.get(0).cycle,
                "serviceCount", serviceCount(l), "special", special,
                "longitude", l.longitude, "latitude", l.latitude);
    }

    /** 一项服务（business/entity/Service 与 Price 读的键） */
    JsonObject serviceJson(StubServer.Req r, Lawyer l, Service s, User u) {
        ServiceType t = serviceType(s.type);
        int sellNo = s.sellNo;
        for (Order o : orders) {
            if (o.lawyerId == l.lawyerId && o.serviceType == s.type && o.paid()) sellNo++;
        }
        return json("serviceType", s.type, "serviceName", t.name, "notes", t.notes,
                "imgURL", r.abs("/img?n=service" + s.type), "isOn", s.isOn, "inService", inService(u, l, s.type),
                "sellNo", sellNo, "priceList", priceList(s.prices));
    }

    static JsonObject lawyerBrief(StubServer.Req r, Lawyer l) {
        return json("lawyerId", l.lawyerId, "name", l.name, "headURL", r.abs(l.head()));
    }

    static JsonObject userBrief(StubServer.Req r, User u) {
        return json("userId", u.userId, "name", u.name, "headURL", r.abs(u.head));
    }

    /** 会话（MessageChat 的键） */
    JsonObject chatJson(StubServer.Req r, Chat c) {
        Msg last = c.last();
        Order o = order(c.orderId);
        return json("chatId", c.chatId, "orderId", c.orderId, "orderNo", o == null ? "" : o.orderNo,
                "status", c.status, "type", c.type, "freeaskId", c.freeaskId,
                "lastWord", last == null ? "" : last.isPicture ? r.abs(last.content) : last.content,
                "lastWordTime", c.lastTime(),
                "lastWordIsPic", last != null && last.isPicture,
                "user", userBrief(r, user(c.userId)), "lawyer", lawyerBrief(r, lawyer(c.lawyerId)));
    }

    /** 一条聊天消息（Conversation 的键）；name/headURL 是发言人的 */
    JsonObject msgJson(StubServer.Req r, Chat c, Msg m) {
        User u = user(c.userId);
        Lawyer l = lawyer(c.lawyerId);
        return json("conversationId", m.conversationId, "from", m.from, "userId", c.userId, "lawyerId", c.lawyerId,
                "name", m.from == 0 ? u.name : l.name, "headURL", r.abs(m.from == 0 ? u.head : l.head()),
                "content", m.isPicture ? r.abs(m.content) : m.content, "isPicture", m.isPicture, "time", m.time);
    }

    Order order(long orderId) {
        for (Order o : orders) {
            if (o.orderId == orderId) return o;
        }
        return null;
    }

    Chat chat(long chatId) {
        for (Chat c : chats) {
            if (c.chatId == chatId) return c;
        }
        return null;
    }

    FreeAsk freeask(long freeaskId) {
        for (FreeAsk f : freeasks) {
            if (f.freeaskId == freeaskId) return f;
        }
        return null;
    }

    /** 提问与提问人；图片为绝对地址 */
    JsonObject freeaskJson(StubServer.Req r, FreeAsk f) {
        User u = user(f.userId);
        List<String> pics = new ArrayList<>();
        for (String p : f.pics) pics.add(r.abs(p));
        return json("freeask", json("freeaskId", f.freeaskId, "userId", u.userId, "content", f.content,
                "createTime", f.createTime, "status", f.status, "name", u.name, "headURL", r.abs(u.head), "picList", pics));
    }

    /** 一次评价（orderEvaluate 的键）：三项评分为 commentType 1-3；客户电话打码 */
    JsonObject evaluateJson(StubServer.Req r, Review v) {
        User u = user(v.userId);
        Lawyer l = lawyer(v.lawyerId);
        Order o = order(v.orderId);
        String[] names = {"整体评价", "专业能力", "服务态度"};
        int[] scores = {v.zhengti, v.zhuanye, v.taidu};
        List<JsonObject> comments = new ArrayList<>();
        for (int t = 1; t <= 3; t++) {
            comments.add(json("commentId", v.commentId, "commentType", t, "commentName", names[t - 1], "score", scores[t - 1]));
        }
        return json("orderEvaluate", json("orderId", v.orderId, "orderNo", o == null ? "" : o.orderNo, "commentStr", v.comment,
                "lawyer", json("userId", l.lawyerId, "name", l.name, "headURL", r.abs(l.head()), "phone", l.phoneNo),
                "user", json("userId", u.userId, "name", u.name, "headURL", r.abs(u.head), "phoneNo", mask(u.phoneNo)),
                "commentList", comments));
    }

    /** 专长 id 1-11 的名称（与客户端 ColligateDataManager 一致） */
    static final String[] SPECIALS = {"合同纠纷", "房产纠纷", "婚姻继承", "人身损害", "劳动争议", "债权债务",
            "侵权纠纷", "消费维权", "交通事故", "刑事辩护", "其他"};

    static class ServiceType {
        int type;
        String name;
        String notes;
    }

    static class Contract {
        int contractType;
        String contractName;
        double price;
        String type;
    }

    static class User {
        long userId;
        String phoneNo;
        String password;
        String salt;
        String hash;
        String name;
        String head = "";
        String inviteCode;
        long invitedBy;
        String registerTime;
        double balance;
        double longitude, latitude;
        Set<Long> favorites = new LinkedHashSet<>();
        /** 绑定邀请人的时间，和因此给邀请人的奖励 */
        String invitedTime;
        double inviteReward;
        /** 关了推送的设备 */
        Set<String> pushOff = new LinkedHashSet<>();

        void setPassword(String password) {
            salt = Long.toHexString(RANDOM.nextLong());
            hash = sha256(salt + password);
        }

        boolean checkPassword(String password) {
            return hash.equals(sha256(salt + password));
        }

        private static String sha256(String s) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static class Lawyer {
        long lawyerId;
        String name;
        int sex;
        int workYears;
        String city;
        String district;
        double longitude;
        double latitude;
        String lawyerOfficeName;
        String phoneNo;
        String notes;
        List<Integer> specials = new ArrayList<>();
        List<Integer> contracts = new ArrayList<>();
        boolean featured;
        boolean discount;
        double score;
        int scoreCount;
        int serviceCount;
        List<Service> services = new ArrayList<>();

        String head() {
            return "/img?n=lawyer" + lawyerId;
        }

        Service service(int type) {
            for (Service s : services) {
                if (s.type == type) return s;
            }
            return null;
        }
    }

    static class Service {
        int type;
        boolean isOn = true;
        int sellNo;
        List<Price> prices = new ArrayList<>();
    }

    /** 平台客服的快速电话 */
    static class CallService extends Service {
        String name;
        String notes;
    }

    /** count：这个价买到的数量（电话次数、专属顾问天数） */
    static class Price {
        long priceId;
        String cycle;
        double price;
        int count;
        boolean isOpen = true;
    }

    /** status 见 api.md 0.6；changed：状态变了而用户还没看（红点） */
    static class Order {
        long orderId;
        String orderNo;
        long userId;
        long lawyerId;
        int serviceType;
        long priceId;
        int number = 1;
        double amount;
        int status;
        String createTime;
        long expiresAt;
        int callNo;
        int callLeftNo;
        boolean changed;

        /** 已付款：服务中、待评价、已评价、已到期 */
        boolean paid() {
            return status == 1 || status == 2 || status == 3 || status == 7 || status == 8;
        }
    }

    /** type 1 付费图文，2 由免费提问而来；status 同订单 1/2/3；userRead：用户看过的最后一条消息 id */
    static class Chat {
        long chatId;
        long userId;
        long lawyerId;
        long orderId;
        long freeaskId;
        int type = 1;
        int status = 1;
        String createTime;
        long userRead;
        List<Msg> messages = new ArrayList<>();

        Msg last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        /** 最后一条消息的时间，没有消息时为开对话的时间 */
        String lastTime() {
            return messages.isEmpty() ? createTime : last().time;
        }
    }

    /** from 0 用户，1 律师；图片消息的 content 是相对地址 */
    static class Msg {
        long conversationId;
        int from;
        String content;
        boolean isPicture;
        String time;
    }

    /** 免费提问：status 0 等待律师接单；pics 是图片的相对地址 */
    static class FreeAsk {
        long freeaskId;
        long userId;
        String content;
        List<String> pics = new ArrayList<>();
        int status;
        String createTime;
    }

    /** 一次评价：三项评分（整体、专业、态度） */
    static class Review {
        long commentId;
        long userId;
        long lawyerId;
        long chatId;
        long orderId;
        int zhengti;
        int zhuanye;
        int taidu;
        String comment = "";
        String time;
    }

    /** 私信：status 0 未读，1 已读 */
    static class Notice {
        long messageId;
        long userId;
        long lawyerId;
        String content;
        String createTime;
        int status;
        boolean deleted;
    }

    static class Ad {
        long adId;
        String content;
    }

    static class Discover {
        long discoverId;
        String title;
        String content;
        String body;
    }

    /** 投诉与建议：用户或律师写的 */
    static class Advice {
        long userId;
        long lawyerId;
        String advise;
        String time;
    }

    static class Sms {
        long codeId;
        String phoneNo;
        String code;
        long expiresAt;
        boolean used;
    }
}
