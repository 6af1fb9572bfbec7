package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.regex.Pattern;

import static com.dalrito.stubserver.StubServer.json;

/** 账号：短信验证码、注册、登录、找回与修改密码、退出、昵称、头像（api.md 第 1 节） */
class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final long SMS_LIFE = 10 * 60 * 1000;

    private final Db db;

    private AccountApi(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        AccountApi a = new AccountApi(s.db);
        s.route("/c/SMSCode", a::smsCode);
        s.route("/c/regist", a::regist);
        s.route("/c/login", a::login);
        s.route("/c/resetpwd", a::resetPwd);
        s.route("/c/logout", a::logout);
        s.route("/c/my/changePwd", a::changePwd);
        s.route("/c/my/changeName", a::changeName);
        s.route("/c/pic/head", a::head);
    }

    /** 生成验证码并记下（不真的发短信，测试经 StubServer.lastSmsCode 读取） */
    private Object smsCode(StubServer.Req r) {
        String phoneNo = r.p("phoneNo");
        if (!PHONE.matcher(phoneNo).matches()) throw new StubServer.ApiError(1, "手机号码格式不正确");
        Db.Sms sms = new Db.Sms();
        sms.codeId = db.next("sms");
        sms.phoneNo = phoneNo;
        sms.code = String.format("%06d", Db.RANDOM.nextInt(1000000));
        sms.expiresAt = System.currentTimeMillis() + SMS_LIFE;
        db.smsCodes.add(sms);
        return json("codeId", sms.codeId);
    }

    /** 核对并用掉一个验证码 */
    private void checkSms(StubServer.Req r, String phoneNo) {
        long codeId = r.id("codeId");
        for (Db.Sms sms : db.smsCodes) {
            if (sms.codeId == codeId && sms.phoneNo.equals(phoneNo) && sms.code.equals(r.p("code"))
                    && !sms.used && sms.expiresAt > System.currentTimeMillis()) {
                sms.used = true;
                return;
            }
        }
        throw new StubServer.ApiError(4, "验证码错误或已过期");
    }

    private static void checkNewPassword(String password) {
        if (password.length() < 6) throw new StubServer.ApiError(1, "密码至少6位");
    }

    private Object regist(StubServer.Req r) {
        String phoneNo = r.p("phoneNo");
        if (!PHONE.matcher(phoneNo).matches()) throw new StubServer.ApiError(1, "手机号码格式不正确");
        if (db.userByPhone(phoneNo) != null) throw new StubServer.ApiError(6, "该手机号已注册");
        checkNewPassword(r.p("password"));
        Db.User inviter = null;
        if (!r.p("inviteCode").isEmpty()) {
            for (Db.User u : db.users) {
                if (u.inviteCode.equalsIgnoreCase(r.p("inviteCode"))) inviter = u;
            }
            if (inviter == null) throw new StubServer.ApiError(3, "邀请码不存在");
        }
        checkSms(r, phoneNo);
        Db.User u = new Db.User();
        u.userId = db.next("user");
        u.phoneNo = phoneNo;
        u.name = Db.mask(phoneNo);
        u.setPassword(r.p("password"));
        u.inviteCode = db.newInviteCode();
        u.invitedBy = inviter == null ? 0 : inviter.userId;
        u.registerTime = Db.now();
        db.users.add(u);
        return signIn(r, u);
    }

    private Object login(StubServer.Req r) {
        Db.User u = db.userByPhone(r.p("phoneNo"));
        if (u == null || !u.checkPassword(r.p("password"))) throw new StubServer.ApiError(4, "手机号或密码错误");
        return signIn(r, u);
    }

    /** 发 token，记下设备；回答整个被客户端当作登录用户保存 */
    private JsonObject signIn(StubServer.Req r, Db.User u) {
        u.deviceToken = r.p("deviceToken");
        u.phoneType = r.p("phoneType");
        u.model = r.p("model");
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, u.userId);
        return json("token", token, "user", json("userId", u.userId, "name", u.name,
                "headURL", r.abs(u.head), "notes", ""));
    }

    private Object resetPwd(StubServer.Req r) {
        Db.User u = db.userByPhone(r.p("phoneNo"));
        if (u == null) throw new StubServer.ApiError(3, "该手机号未注册");
        checkNewPassword(r.p("password"));
        checkSms(r, u.phoneNo);
        u.setPassword(r.p("password"));
        return json();
    }

    /** 客户端看的是最外层的 code */
    private Object logout(StubServer.Req r) {
        Db.User u = db.login(r);
        db.tokens.values().removeIf(id -> id == u.userId);
        return json("code", 0);
    }

    private Object changePwd(StubServer.Req r) {
        Db.User u = db.login(r);
        if (!u.checkPassword(r.p("oldPassword"))) throw new StubServer.ApiError(4, "原密码错误");
        checkNewPassword(r.p("password"));
        u.setPassword(r.p("password"));
        return json();
    }

    private Object changeName(StubServer.Req r) {
        Db.User u = db.login(r);
        String name = r.p("name");
        if (name.isEmpty()) throw new StubServer.ApiError(1, "昵称不能为空");
        u.name = name;
        return json();
    }

    /** 存下上传的头像并在 /file 上提供 */
    private Object head(StubServer.Req r) {
        Db.User u = db.login(r);
        StubServer.Upload pic = r.files.get("headPic");
        if (pic == null || pic.data.length == 0) throw new StubServer.ApiError(1, "请选择头像图片");
        u.head = db.saveFile(pic);
        return json("headUrl", r.abs(u.head));
    }
}
