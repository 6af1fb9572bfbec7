/*
 * Account endpoints of the in-memory backend, working on the shared Db; an SMS code is only
 * generated and stored with a ten-minute expiry, and no text message goes out.
 */
package com.dalrito.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.regex.Pattern;

import static com.dalrito.stubserver.StubServer.json;

/** 替身后台的账号：短信验证码、注册、登录、找回与修改密码、退出、昵称、头像（api.md 第 1 节） */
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
            inviter = db.userByInviteCode(r.p("inviteCode"));
            if (inviter == null) throw new StubServer.ApiError(3, "邀请码不存在");
        }
        db.useSms(r, phoneNo);
        Db.User u = new Db.User();
        u.userId = db.next("user");
        u.phoneNo = phoneNo;
        u.name = Db.mask(phoneNo);
        u.setPassword(r.p("password"));
        u.inviteCode = db.newInviteCode();
        u.registerTime = Db.now();
        if (inviter != null) PersonalApi.bind(u, inviter);
        db.users.add(u);
        return signIn(r, u);
    }

    private Object login(StubServer.Req r) {
        Db.User u = db.userByPhone(r.p("phoneNo"));
        if (u == null || !u.checkPassword(r.p("password"))) throw new StubServer.ApiError(4, "手机号或密码错误");
        return signIn(r, u);
    }

    /** 回答整个被客户端当作登录用户保存；token 客户端只存不发（请求以 userId 表明用户），所以不记 */
    private JsonObject signIn(StubServer.Req r, Db.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        return json("token", token, "user", json("userId", u.userId, "name", u.name,
                "headURL", r.abs(u.head)));
    }

    private Object resetPwd(StubServer.Req r) {
        Db.User u = db.userByPhone(r.p("phoneNo"));
        if (u == null) throw new StubServer.ApiError(3, "该手机号未注册");
        checkNewPassword(r.p("password"));
        db.useSms(r, u.phoneNo);
        u.setPassword(r.p("password"));
        return json();
    }

    /** 客户端看的是最外层的 code */
    private Object logout(StubServer.Req r) {
        // Logout only requires that userId names a known user; nothing is cleared, since no
        // session or token is kept between requests.
        db.login(r);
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
        StubServer.Raw pic = r.files.get("headPic");
        if (pic == null || pic.body.length == 0) throw new StubServer.ApiError(1, "请选择头像图片");
        u.head = db.saveFile(pic);
        return json("headUrl", r.abs(u.head));
    }
}
