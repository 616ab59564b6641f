package com.symerio.platform.server;

import com.google.gson.JsonObject;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * Accounts: SMS codes, register, log in (password or SMS), the user centre and the account
 * settings, logout. Passwords are checked; a login issues a token for the "p/..." paths.
 */
final class AccountRoutes {
    private final Db db;

    AccountRoutes(StandInServer s) {
        db = s.db;
        s.on("sendRegSMSCode", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            if (db.find("users", "mobile", mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            String userName = req.get("userName");
            if (userName != null && db.find("users", "userName", userName) != null) {
                throw new Fail("该用户名已被使用");
            }
            db.sendSms(mobile);
            return null;
        });
        s.on("userReg", req -> {
            String userName = req.need("nickName", "请输入用户名");
            String password = req.need("password", "请输入密码");
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            if (db.find("users", "userName", userName) != null) {
                throw new Fail("该用户名已被使用");
            }
            if (db.find("users", "mobile", mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            if (!db.useSms(mobile, req.get("mobileCode"))) {
                throw new Fail("验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", String.valueOf(db.nextId("user")));
            user.addProperty("userName", userName);
            user.addProperty("nickName", userName);
            user.addProperty("password", password);
            user.addProperty("mobile", mobile);
            user.addProperty("score", 0);
            db.list("users").add(user);
            return null;
        });
        s.on("login", req -> {
            String loginName = req.need("loginName", "请输入用户名");
            JsonObject user = db.find("users", "userName", loginName);
            if (user == null) {
                user = db.find("users", "mobile", loginName);
            }
            if (user == null) {
                throw new Fail("用户不存在");
            }
            if (!user.get("password").getAsString().equals(req.get("password"))) {
                throw new Fail("用户名或密码错误");
            }
            return db.issueToken(user);
        });
        s.on("sendSMSCodeByLogin", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            db.need("users", "mobile", mobile, "该手机号未注册");
            db.sendSms(mobile);
            return null;
        });
        s.on("smsLogin", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            JsonObject user = db.need("users", "mobile", mobile, "该手机号未注册");
            if (!db.useSms(mobile, req.get("mobileCode"))) {
                throw new Fail("验证码错误");
            }
            return db.issueToken(user);
        });
        s.on("sendSMSCode", req -> {
            db.sendSms(mobile(req.need("mobile", "请输入手机号")));
            return null;
        });
        s.on("app/getValidationCode", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            return db.find("users", "mobile", mobile) != null ? "existentUser" : "nonExistentUser";
        });
        s.on("forgetPwd", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            JsonObject user = db.need("users", "mobile", mobile, "该手机号未注册");
            String code = req.get("mobileCode") != null ? req.get("mobileCode") : req.get("code");
            if (!db.useSms(mobile, code)) {
                throw new Fail("验证码错误");
            }
            user.addProperty("password", req.need("password", "请输入新密码"));
            return null;
        });
        s.on("registerAgreement", req -> new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>注册协议</title></head><body>"
                        + db.need("pages", "name", "registerAgreement", "页面不存在").get("body").getAsString() + "</body></html>"));
        s.on("p/userCenter", req -> userCenter(req.user));
        s.on("p/userInfo", req -> {
            JsonObject u = req.user;
            JsonObject out = new JsonObject();
            for (String key : new String[]{"userName", "nickName", "realName", "portraitPic", "sex", "mobile"}) {
                out.add(key, u.get(key));
            }
            return out;
        });
        s.on("p/updateNickName", req -> set(req.user, "nickName", req.need("nickName", "请输入昵称")));
        s.on("p/updateRealName", req -> set(req.user, "realName", req.need("realName", "请输入真实姓名")));
        s.on("p/updateSex", req -> set(req.user, "sex", req.need("sex", "请选择性别")));
        s.on("p/updatePortrait", req -> {
            byte[] image = Base64.getMimeDecoder().decode(req.need("photo", "请选择头像"));
            String name = req.userId() + "-" + db.nextId("photo") + "-" + req.get("fileName");
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("data", Base64.getEncoder().encodeToString(image));
            db.list("photos").add(file);
            req.user.addProperty("portraitPic", name);
            return name;
        });
        s.on("photoserver/photo/{name}", req -> {
            JsonObject file = db.find("photos", "name", req.var("name"));
            if (file == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Base64.getDecoder().decode(file.get("data").getAsString())));
        });
        s.on("p/getUserMobile", req -> req.user.get("mobile").getAsString());
        s.on("p/updatePhone/sendSMSCode", req -> {
            String phone = mobile(req.need("phone", "请输入手机号"));
            if (db.find("users", "mobile", phone) != null) {
                throw new Fail("该手机号已注册");
            }
            db.sendSms(phone);
            return null;
        });
        s.on("p/updatePhone", req -> {
            String phone = mobile(req.need("phone", "请输入手机号"));
            if (!db.useSms(phone, req.get("smsCode"))) {
                throw new Fail("验证码错误");
            }
            return set(req.user, "mobile", phone);
        });
        s.on("p/sendForgetSMSCode", req -> {
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            if (!mobile.equals(req.user.get("mobile").getAsString())) {
                throw new Fail("手机号与账号不符");
            }
            db.sendSms(mobile);
            return null;
        });
        s.on("p/changePwd", req -> {
            String mobile = req.user.get("mobile").getAsString();
            if (!db.useSms(mobile, req.get("code"))) {
                throw new Fail("验证码错误");
            }
            if (!req.user.get("password").getAsString().equals(req.get("oldPwd"))) {
                throw new Fail("原密码错误");
            }
            return set(req.user, "password", req.need("newPwd", "请输入新密码"));
        });
        s.on("p/updatePaymentPassword", req -> {
            String mobile = req.user.get("mobile").getAsString();
            if (!db.useSms(mobile, req.get("securityCode"))) {
                throw new Fail("验证码错误");
            }
            return set(req.user, "payPassword", req.need("paymentPassword", "请输入支付密码"));
        });
        s.on("p/isSetPass", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("isSetPass", req.user.has("password") ? 1 : 0);
            return out;
        });
        s.on("p/logout", req -> {
            db.list("tokens").remove(db.find("tokens", "accessToken", req.raw.getHeader("accessToken")));
            return null;
        });
        s.on("p/applyLogOff", req -> {
            db.remove("users", req.user);
            return null;
        });
    }

    /**
     * The user centre: the profile and the counts the Mine tab shows, from the lists the other
     * paths keep (orders by status for goods and services, reservations, messages, favourites,
     * coupons, what awaits a comment).
     */
    private JsonObject userCenter(JsonObject user) {
        String userId = user.get("userId").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("userName", user.get("userName").getAsString());
        out.add("nickName", user.get("nickName"));
        out.add("portraitPic", user.get("portraitPic"));
        out.add("userMobile", user.get("mobile"));
        out.add("score", user.get("score"));
        out.addProperty("availablePredeposit", "0.00");
        out.add("subCountsDtoList", counts(db.where("orders", o -> mine(o, userId) && !isService(o)), "status", "subCounts"));
        out.add("serviceSubCountsDtoList", counts(db.where("orders", o -> mine(o, userId) && isService(o)), "status", "subCounts"));
        out.add("serviceReserveCountsDtoList", counts(db.where("reserves", o -> mine(o, userId)), "status", "reserveCounts"));
        int[] awaitingComments = AfterSaleRoutes.awaitingComments(db, userId);
        out.addProperty("prodCommentCount", awaitingComments[0]);
        out.addProperty("reserveCommentCount", awaitingComments[1]);
        out.addProperty("waiterAppoinmentCount", db.where("orders", o -> mine(o, userId) && isService(o) && ServiceRoutes.waitingView(db, o) != null).size());
        out.addProperty("obligationsCount", db.where("orders", o -> mine(o, userId) && o.get("status").getAsInt() == 1).size());
        out.addProperty("messageCount", db.where("inboxMessages", o -> mine(o, userId) && o.get("status").getAsInt() == 0).size());
        out.addProperty("favoriteLength", db.where("favoriteProds", o -> mine(o, userId)).size());
        out.addProperty("couponLength", String.valueOf(db.where("userCoupons", o -> mine(o, userId)).size()));
        return out;
    }

    private static boolean mine(JsonObject record, String userId) {
        return record.has("userId") && Db.text(record.get("userId")).equals(userId);
    }

    private static boolean isService(JsonObject order) {
        return order.has("kind") && order.get("kind").getAsInt() != 0;
    }

    private static com.google.gson.JsonArray counts(java.util.List<JsonObject> records, String by, String field) {
        java.util.Map<Integer, Integer> n = new java.util.TreeMap<>();
        for (JsonObject r : records) {
            n.merge(r.get(by).getAsInt(), 1, Integer::sum);
        }
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (java.util.Map.Entry<Integer, Integer> e : n.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("status", e.getKey());
            c.addProperty(field, e.getValue());
            out.add(c);
        }
        return out;
    }

    private static Object set(JsonObject user, String key, String value) {
        user.addProperty(key, value);
        return null;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    private static String mobile(String value) {
        if (!value.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return value;
    }
}
