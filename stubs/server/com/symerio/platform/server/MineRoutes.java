/*
 * Registers the Mine handlers on StandInServer; they read and change the records of shared Db
 * lists in place, and a record's userId field decides, through mine and own, which rows the
 * signed-in user sees or may change.
 */
package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.StringReader;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * The user's own things under Mine: delivery and service addresses (with the regions they are
 * picked from), coupons and red packets, favourites, inbox and system messages, notices, customer
 * service dialogues, articles and shares, points, spending, invoices, feedback, help and uploaded
 * pictures. Each list keeps the owner's userId; answers carry the fields the app's DTOs read.
 */
final class MineRoutes {
    private final Db db;

    MineRoutes(StandInServer s) {
        db = s.db;
        addresses(s);
        coupons(s);
        favourites(s);
        messages(s);
        articles(s);
        records(s);
    }

    private void addresses(StandInServer s) {
        s.on("common/loadProvinces", req -> db.list("provinces"));
        s.on("common/loadCities/{id}", req -> db.where("cities", c -> Db.text(c.get("provinceId")).equals(req.var("id"))));
        s.on("common/loadAreas/{id}", req -> db.where("areas", a -> Db.text(a.get("cityId")).equals(req.var("id"))));
        s.on("p/addressList", req -> StandInServer.page(mine("addresses", req), req.pageNo()));
        s.on("p/saveAddress", req -> {
            String receiver = req.need("receiver", "请输入收货人姓名");
            if (req.get("mobile") == null && req.get("telphone") == null) {
                throw new Fail("请输入收货人手机号或固定电话");
            }
            JsonObject province = db.need("provinces", "key", req.get("provinceId"), "请选择所在地区");
            JsonObject city = db.need("cities", "key", req.get("cityId"), "请选择所在地区");
            JsonObject area = db.need("areas", "key", req.get("areaId"), "请选择所在地区");
            if (!Db.text(city.get("provinceId")).equals(Db.text(province.get("key")))
                    || !Db.text(area.get("cityId")).equals(Db.text(city.get("key")))) {
                throw new Fail("请选择所在地区");
            }
            String subAdds = req.need("subAdds", "请输入详细地址");
            JsonObject addr = req.get("addrId") == null ? added("addresses", req, "addrId", "address")
                    : own("addresses", "addrId", req.get("addrId"), req, "地址不存在");
            addr.addProperty("userName", req.user.get("userName").getAsString());
            addr.addProperty("receiver", receiver);
            addr.addProperty("mobile", req.get("mobile"));
            addr.addProperty("telphone", req.get("telphone"));
            addr.addProperty("subAdds", subAdds);
            addr.addProperty("province", province.get("value").getAsString());
            addr.addProperty("provinceId", Db.text(province.get("key")));
            addr.addProperty("city", city.get("value").getAsString());
            addr.addProperty("cityId", Db.text(city.get("key")));
            addr.addProperty("area", area.get("value").getAsString());
            addr.addProperty("areaId", Db.text(area.get("key")));
            if (!addr.has("commonAddr")) {
                addr.addProperty("commonAddr", mine("addresses", req).size() == 1 ? 1 : 0);
            }
            return addr;
        });
        s.on("p/defaultaddress", req -> {
            makeDefault("addresses", own("addresses", "addrId", req.get("addrId"), req, "地址不存在"), req);
            return null;
        });
        s.on("p/delAddress", req -> {
            remove("addresses", own("addresses", "addrId", req.get("addrId"), req, "地址不存在"), req);
            return null;
        });

        s.on("p/queryServiceAddr", req -> StandInServer.page(mine("serviceAddresses", req).stream()
                .map(this::withSite).collect(Collectors.toList()), req.pageNo()));
        s.on("p/queryRecentlyServiceAddr", req -> {
            List<JsonObject> list = mine("serviceAddresses", req);
            list.sort(Comparator.comparing(a -> !isDefault(a)));
            return list;
        });
        s.on("p/getDefaultServiceAddr", req -> {
            for (JsonObject a : mine("serviceAddresses", req)) {
                if (isDefault(a)) {
                    return a;
                }
            }
            return null;
        });
        s.on("p/saveServiceAddr", req -> {
            String receiver = req.need("receiver", "请输入联系人姓名");
            if (req.get("mobile") == null && req.get("telphone") == null) {
                throw new Fail("请输入联系人手机号或固定电话");
            }
            String lat = req.need("lat", "请在地图上选择位置");
            String lng = req.need("lng", "请在地图上选择位置");
            String specificAddr = req.need("specificAddr", "请填写实际地址");
            JsonObject addr = req.get("id") == null ? added("serviceAddresses", req, "id", "serviceAddress")
                    : own("serviceAddresses", "id", req.get("id"), req, "地址不存在");
            addr.addProperty("receiver", receiver);
            addr.addProperty("mobile", req.get("mobile"));
            addr.addProperty("telphone", req.get("telphone"));
            for (String key : new String[]{"province", "city", "area", "subAddr"}) {
                addr.addProperty(key, req.get(key));
            }
            addr.addProperty("specificAddr", specificAddr);
            addr.addProperty("lat", lat);
            addr.addProperty("lng", lng);
            if ("true".equals(req.get("isCommon")) || mine("serviceAddresses", req).size() == 1) {
                makeDefault("serviceAddresses", addr, req);
            } else if (!addr.has("common")) {
                addr.addProperty("common", false);
            }
            return withSite(addr);
        });
        s.on("p/defaultServiceAddress", req -> {
            makeDefault("serviceAddresses", own("serviceAddresses", "id", req.get("id"), req, "地址不存在"), req);
            return null;
        });
        s.on("p/delServiceAddress", req -> {
            remove("serviceAddresses", own("serviceAddresses", "id", req.get("id"), req, "地址不存在"), req);
            return null;
        });
    }

    private static boolean isDefault(JsonObject addr) {
        JsonElement flag = addr.has("common") ? addr.get("common") : addr.get("commonAddr");
        return flag != null && ("true".equals(flag.getAsString()) || "1".equals(Db.text(flag)));
    }

    /** One default address a user: the flag moves to this one (commonAddr 1/0 on delivery addresses). */
    private void makeDefault(String list, JsonObject chosen, Req req) {
        for (JsonObject a : mine(list, req)) {
            boolean on = a == chosen;
            if (list.equals("addresses")) {
                a.addProperty("commonAddr", on ? 1 : 0);
            } else {
                a.addProperty("common", on);
            }
        }
    }

    /** Deleting the default address hands the flag to the first one left. */
    private void remove(String list, JsonObject addr, Req req) {
        db.remove(list, addr);
        List<JsonObject> left = mine(list, req);
        if (isDefault(addr) && !left.isEmpty()) {
            makeDefault(list, left.get(0), req);
        }
    }

    /** A service address lies in the service range when a service site stands in its city. */
    private JsonObject withSite(JsonObject addr) {
        JsonObject v = addr.deepCopy();
        String city = Db.text(addr.get("city"));
        v.addProperty("hasSite", addr.get("city").isJsonPrimitive()
                && !db.where("sites", site -> city.equals(Db.text(site.get("city")))).isEmpty());
        return v;
    }

    private void coupons(StandInServer s) {
        s.on("p/couponCenter/{type}", req -> {
            List<JsonObject> open = db.where("coupons", c -> req.var("type").equals(c.get("couponProvider").getAsString())
                    && !c.has("couponPwd") && !expired(c));
            return StandInServer.page(couponViews(open), req.pageNo());
        });
        s.on("p/receive/{couponId}", req -> take(db.need("coupons", "id", req.var("couponId"), "优惠券不存在"), req));
        s.on("p/getCoupon", req -> take(byCode("shop", req.need("couponPwd", "请输入卡密")), req));
        s.on("p/getRedPack", req -> take(byCode("platform", req.need("couponPwd", "请输入卡密")), req));
        s.on("p/myCoupon", req -> StandInServer.page(userCoupons("shop", req), req.pageNo()));
        s.on("p/myRedPack", req -> StandInServer.page(userCoupons("platform", req), req.pageNo()));
    }

    private JsonObject byCode(String provider, String code) {
        for (JsonObject c : db.where("coupons", c -> provider.equals(c.get("couponProvider").getAsString()))) {
            if (c.has("couponPwd") && c.get("couponPwd").getAsString().equalsIgnoreCase(code)) {
                return c;
            }
        }
        throw new Fail("卡密错误");
    }

    private Object take(JsonObject coupon, Req req) {
        if (expired(coupon)) {
            throw new Fail("优惠券已过期");
        }
        String id = coupon.get("id").getAsString();
        if (!db.where("userCoupons", u -> u.get("userId").getAsString().equals(req.userId())
                && u.get("couponId").getAsString().equals(id)).isEmpty()) {
            throw new Fail("您已领取过该优惠券");
        }
        JsonObject own = new JsonObject();
        own.addProperty("userCouponId", String.valueOf(db.nextId("userCoupon")));
        own.addProperty("userId", req.userId());
        own.addProperty("couponId", id);
        own.addProperty("useStatus", 1);
        db.list("userCoupons").add(own);
        return null;
    }

    private static boolean expired(JsonObject coupon) {
        return coupon.get("endDate").getAsLong() < System.currentTimeMillis();
    }

    /** The user's coupons of a provider in one state: 1 usable, 2 used, 3 expired unused. */
    private List<JsonObject> userCoupons(String provider, Req req) {
        int wanted = req.num("useStatus", 1);
        List<JsonObject> owned = new ArrayList<>();
        for (JsonObject u : mine("userCoupons", req)) {
            JsonObject c = db.need("coupons", "id", u.get("couponId"), "优惠券不存在");
            int state = u.get("useStatus").getAsInt() == 2 ? 2 : expired(c) ? 3 : 1;
            if (provider.equals(c.get("couponProvider").getAsString()) && state == wanted) {
                owned.add(c);
            }
        }
        return couponViews(owned);
    }

    /** Coupons as the app reads them: the card code stays on the server. */
    private static List<JsonObject> couponViews(List<JsonObject> coupons) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons) {
            JsonObject v = c.deepCopy();
            v.remove("couponPwd");
            out.add(v);
        }
        return out;
    }

    private void favourites(StandInServer s) {
        s.on("p/favoriteProd/query", req -> StandInServer.page(shown(mine("favoriteProds", req), f -> {
            JsonObject p = db.need("products", "prodId", f.get("prodId"), "商品不存在");
            f.add("prodName", p.get("name"));
            f.addProperty("pic", "catalog/prod-" + Db.text(p.get("prodId")) + ".png");
            f.addProperty("price", String.format("%.2f", p.get("cash").getAsDouble()));
        }), req.pageNo()));
        s.on("p/favoriteShop/query", req -> StandInServer.page(shown(mine("favoriteShops", req), f -> {
            JsonObject shop = db.need("shops", "shopId", f.get("shopId"), "店铺不存在");
            for (String key : new String[]{"siteName", "shopPic", "score"}) {
                f.add(key, shop.get(key));
            }
        }), req.pageNo()));
        s.on("p/favoriteSite/query", req -> StandInServer.page(shown(mine("favoriteSites", req), f -> {
            JsonObject site = db.need("sites", "id", f.get("siteId"), "站点不存在");
            for (String key : new String[]{"shopId", "name", "province", "city", "area", "detailAddr", "business", "telphone"}) {
                f.add(key, site.get(key));
            }
        }), req.pageNo()));
        s.on("p/favoriteProd/delete", req -> {
            List<String> ids = numbers(req.need("selectedFavs", "请选择收藏"));
            unfavour("favoriteProds", "id", ids, req);
            return null;
        });
        s.on("p/favoriteShop/delete", req -> {
            unfavour("favoriteShops", "fsId", numbers(req.need("id", "请选择收藏")), req);
            return null;
        });
        s.on("p/favoriteSite/delete", req -> {
            unfavour("favoriteSites", "siteId", numbers(req.need("siteId", "请选择收藏")), req);
            return null;
        });
    }

    /** A user's favourites as the lists show them: each record with what the catalogue says of it now. */
    private static List<JsonObject> shown(List<JsonObject> favourites, java.util.function.Consumer<JsonObject> fill) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favourites) {
            JsonObject view = f.deepCopy();
            fill.accept(view);
            out.add(view);
        }
        return out;
    }

    private void unfavour(String list, String key, List<String> ids, Req req) {
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject f : mine(list, req)) {
            if (ids.contains(Db.text(f.get(key)))) {
                gone.add(f);
            }
        }
        if (gone.isEmpty()) {
            throw new Fail("收藏不存在");
        }
        for (JsonObject f : gone) {
            db.remove(list, f);
        }
    }

    private void messages(StandInServer s) {
        s.on("p/msg/query", req -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> broadcasts = broadcasts(req);
            if (!broadcasts.isEmpty()) {
                // the inbox leads with one row for the system broadcasts and the count still unread
                JsonObject row = new JsonObject();
                row.addProperty("msgId", 0);
                row.addProperty("isBroadCast", true);
                row.addProperty("text", broadcasts.get(0).get("title").getAsString());
                row.addProperty("recDate", broadcasts.get(0).get("recDate").getAsLong());
                row.addProperty("count", broadcasts.stream().filter(m -> m.get("status").getAsInt() == 0).count());
                rows.add(row);
            }
            List<JsonObject> inbox = mine("inboxMessages", req);
            inbox.sort(Comparator.comparingLong((JsonObject m) -> m.get("recDate").getAsLong()).reversed());
            rows.addAll(inbox);
            return StandInServer.page(rows, req.pageNo());
        });
        s.on("p/msg/load/{msgId}", req -> {
            JsonObject m = own("inboxMessages", "msgId", req.var("msgId"), req, "消息不存在");
            m.addProperty("status", 1);
            return m;
        });
        s.on("p/deleteInboxMessage", req -> {
            List<String> ids = idArray(req.need("ids", "请先选择消息"));
            for (JsonObject m : mine("inboxMessages", req)) {
                if (ids.contains(Db.text(m.get("msgId")))) {
                    db.remove("inboxMessages", m);
                }
            }
            return null;
        });
        s.on("p/msg/system/list", req -> StandInServer.page(broadcasts(req), req.pageNo()));
        s.on("p/msg/system/delete", req -> {
            List<String> ids = idArray(req.need("ids", "请先选择消息"));
            for (JsonObject m : db.where("systemMessages", m -> ids.contains(Db.text(m.get("msgId"))))) {
                m.getAsJsonArray("deletedBy").add(req.userId());
            }
            return null;
        });
        s.on("p/msg/system/{msgId}", req -> {
            JsonObject m = db.need("systemMessages", "msgId", req.var("msgId"), "消息不存在");
            if (m.getAsJsonArray("deletedBy").contains(new JsonPrimitive(req.userId()))) {
                throw new Fail("消息不存在");
            }
            if (!m.getAsJsonArray("readBy").contains(new JsonPrimitive(req.userId()))) {
                m.getAsJsonArray("readBy").add(req.userId());
            }
            return broadcast(m, req);
        });
        s.on("p/im/imMessage", req -> {
            List<JsonObject> dialogues = new ArrayList<>();
            for (JsonObject d : mine("dialogues", req)) {
                JsonObject v = d.deepCopy();
                v.addProperty("url", s.url() + "im/index/" + Db.text(d.get("shopId")));
                dialogues.add(v);
            }
            return StandInServer.page(dialogues, req.pageNo());
        });
        s.on("p/systemPubList", req -> {
            List<JsonObject> notices = db.where("notices", n -> true);
            notices.sort(Comparator.comparingLong((JsonObject n) -> n.get("recDate").getAsLong()).reversed());
            return notices;
        });
    }

    /** The system broadcasts this user has not deleted, newest first, with the user's read state. */
    private List<JsonObject> broadcasts(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.where("systemMessages", m -> !m.getAsJsonArray("deletedBy").contains(new JsonPrimitive(req.userId())))) {
            out.add(broadcast(m, req));
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> m.get("recDate").getAsLong()).reversed());
        return out;
    }

    private static JsonObject broadcast(JsonObject m, Req req) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"msgId", "title", "text", "recDate"}) {
            v.add(key, m.get(key));
        }
        v.addProperty("status", m.getAsJsonArray("readBy").contains(new JsonPrimitive(req.userId())) ? 1 : 0);
        return v;
    }

    private void articles(StandInServer s) {
        s.on("p/articleCat/load", req -> db.where("articleCategories", c -> Db.text(c.get("type")).equals(req.get("type"))));
        s.on("articleList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : db.where("articles", a -> Db.text(a.get("type")).equals(req.get("type"))
                    && (req.get("catId") == null || Db.text(a.get("catId")).equals(req.get("catId"))))) {
                list.add(articleView(a, req));
            }
            list.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
            return StandInServer.page(list, req.pageNo());
        });
        s.on("articleDetail/{id}", req -> {
            JsonObject a = db.need("articles", "id", req.var("id"), "文章不存在");
            JsonObject comments = StandInServer.page(listOf(a.getAsJsonArray("comments")), req.pageNo());
            JsonObject out = new JsonObject();
            out.add("pageCount", comments.get("pageCount"));
            out.add("article", articleView(a, req));
            out.add("userPic", a.get("userPic"));
            out.add("commentList", comments.get("resultList"));
            return out;
        });
        s.on("p/updateThumbNum/{articleId}", req -> {
            JsonArray likedBy = db.need("articles", "id", req.var("articleId"), "文章不存在").getAsJsonArray("likedBy");
            JsonPrimitive me = new JsonPrimitive(req.userId());
            if (!likedBy.remove(me)) {
                likedBy.add(me);
            }
            return null;
        });
        s.on("p/issueThumb", req -> {
            JsonObject a = db.need("articles", "id", req.get("artId"), "文章不存在");
            JsonObject comment = new JsonObject();
            comment.add("nickName", req.user.get("nickName"));
            comment.add("portraitPic", req.user.get("portraitPic"));
            comment.addProperty("content", req.need("content", "评论不能为空"));
            JsonArray comments = new JsonArray();
            comments.add(comment);
            comments.addAll(a.getAsJsonArray("comments"));
            a.add("comments", comments);
            return null;
        });
        s.on("p/shareArticle/save", req -> {
            JsonObject cat = db.need("articleCategories", "id", req.get("catId"), "请选择类目");
            if (db.find("photos", "name", req.get("pic")) == null) {
                throw new Fail("请上传图片");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(db.nextId("article")));
            a.add("type", cat.get("type"));
            a.add("catId", cat.get("id"));
            a.addProperty("name", req.need("name", "请填写标题"));
            a.addProperty("author", req.need("author", "请填作者名"));
            a.addProperty("pic", req.get("pic"));
            a.addProperty("content", req.need("content", "请填写心得内容"));
            a.addProperty("platform", "APP");
            a.addProperty("createTime", System.currentTimeMillis());
            a.addProperty("userId", req.userId());
            a.add("userPic", req.user.get("portraitPic"));
            a.add("likedBy", new JsonArray());
            a.add("comments", new JsonArray());
            db.list("articles").add(a);
            return null;
        });
        s.on("p/upload", req -> {
            if (req.files.isEmpty()) {
                throw new Fail("请选择图片");
            }
            JsonArray names = new JsonArray();
            req.files.forEach((fileName, data) -> {
                JsonObject file = new JsonObject();
                file.addProperty("name", req.userId() + "-" + db.nextId("photo") + "-" + fileName);
                file.addProperty("data", Base64.getEncoder().encodeToString(data));
                file.addProperty("userId", req.userId());
                db.list("photos").add(file);
                names.add(file.get("name"));
            });
            return names;
        });
        s.on("p/deletePic", req -> {
            db.remove("photos", own("photos", "name", req.get("picPath"), req, "图片不存在"));
            return null;
        });
    }

    private JsonObject articleView(JsonObject a, Req req) {
        JsonObject v = a.deepCopy();
        v.remove("likedBy");
        v.remove("comments");
        v.addProperty("commentsNum", a.getAsJsonArray("comments").size());
        v.addProperty("thumbNum", a.getAsJsonArray("likedBy").size());
        v.addProperty("like", req.user != null && a.getAsJsonArray("likedBy").contains(new JsonPrimitive(req.userId())));
        return v;
    }

    private void records(StandInServer s) {
        s.on("p/userIntegral", req -> {
            List<JsonObject> logs = mine("integralLogs", req);
            logs.sort(Comparator.comparingLong((JsonObject l) -> l.get("addTime").getAsLong()).reversed());
            JsonObject out = new JsonObject();
            out.add("customParam", req.user.get("score"));
            out.add("result", StandInServer.page(logs, req.pageNo()));
            return out;
        });
        s.on("p/expensesRecord", req -> {
            List<JsonObject> spent = mine("expenseRecords", req);
            spent.sort(Comparator.comparingLong((JsonObject r) -> r.get("recordDate").getAsLong()).reversed());
            JsonObject out = new JsonObject();
            out.add("recharges", StandInServer.page(spent, req.pageNo()));
            return out;
        });
        s.on("p/invoicePage", req -> StandInServer.page(mine("invoices", req), 1));
        s.on("p/invoiceDelete", req -> {
            db.remove("invoices", own("invoices", "id", req.get("invoiceId"), req, "发票不存在"));
            return null;
        });
        s.on("p/app/invoice/save", req -> {
            String titleId = req.need("titleId", "请选择发票类型");
            JsonObject invoice = new JsonObject();
            invoice.addProperty("id", db.nextId("invoice"));
            invoice.addProperty("userId", req.userId());
            invoice.addProperty("titleId", Integer.parseInt(titleId));
            invoice.addProperty("contentId", req.num("contentId", 1));
            invoice.addProperty("company", req.need("company", "请填写发票抬头"));
            if ("2".equals(titleId)) {
                invoice.addProperty("invoiceHumNumber", req.need("invoiceHumNumber", "请填写纳税人识别号"));
            }
            db.list("invoices").add(invoice);
            return null;
        });
        s.on("p/submitFeedback", req -> {
            String content = req.need("content", "意见内容不可为空");
            if (content.length() > 250) {
                throw new Fail("意见内容不得超过250字");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userId", req.userId());
            feedback.addProperty("content", content);
            feedback.addProperty("mobile", req.get("mobile"));
            feedback.addProperty("feedBackSource", req.get("feedBackSource"));
            feedback.addProperty("time", System.currentTimeMillis());
            db.list("feedbacks").add(feedback);
            return null;
        });
        s.on("p/help", req -> {
            JsonObject out = StandInServer.page(new ArrayList<JsonObject>(), 1);
            out.add("objetcDto", db.list("helpCategories"));
            return out;
        });
    }

    // ---- helpers ----

    /** The records of a list that belong to the signed-in user. */
    private List<JsonObject> mine(String list, Req req) {
        return db.where(list, r -> r.has("userId") && Db.text(r.get("userId")).equals(req.userId()));
    }

    /** The user's record whose key is value, or a failure with msg. */
    private JsonObject own(String list, String key, Object value, Req req, String msg) {
        JsonObject r = db.find(list, key, value);
        if (r == null || !r.has("userId") || !Db.text(r.get("userId")).equals(req.userId())) {
            throw new Fail(msg);
        }
        return r;
    }

    /** A new record of the user's, with a fresh id under key. */
    private JsonObject added(String list, Req req, String key, String counter) {
        JsonObject r = new JsonObject();
        r.addProperty(key, String.valueOf(db.nextId(counter)));
        r.addProperty("userId", req.userId());
        db.list(list).add(r);
        return r;
    }

    /** The message screens send their ids as a JSON array of strings, e.g. ["5","9"]. */
    private static List<String> idArray(String text) {
        List<String> out = new ArrayList<>();
        try {
            for (JsonElement e : StandInServer.GSON.getAdapter(JsonArray.class).read(new JsonReader(new StringReader(text)))) {
                out.add(e.getAsString());
            }
        } catch (IOException | RuntimeException e) {
            throw new Fail("参数格式错误");
        }
        return out;
    }

    /** Every number in a text such as ["3","7"] or 3,7. */
    private static List<String> numbers(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            out.add(m.group());
        }
        return out;
    }

    private static List<JsonObject> listOf(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
