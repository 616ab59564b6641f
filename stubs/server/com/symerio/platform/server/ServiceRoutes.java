/*
 * Registers handlers on the given server for service orders, appointments, store-time packages and
 * family members, each reading and changing records in the Db the server holds. Launching an
 * appointment for a service item takes one from its surplusCount, and cancelling gives it back
 * only while the item's line is still valid. fill refuses a start time once slotCapacity other
 * non-cancelled appointments share that site and time. The order, reserve and stgService helpers
 * fail unless the record's userId matches the request's user.
 */
package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * Services after they are bought. A service order ("orders", kind not 0) keeps on each line the
 * service items it gives ("serviceItems": id, itemName, totalCount, surplusCount) and, for a
 * package, the date it runs out ("deadDate"; an item is valid until then). Appointments
 * ("reserves"; status 0 awaiting confirmation, 10 confirmed, 20 on the way, 30 in service, 40
 * served, 50 cancelled) book one use of an item, or of a store-time package ("stgServices",
 * hours left, with their log "stgTimeLogs"), at a site and a half-hour slot of the reservation
 * window ("serviceSettings"); a slot holds slotCapacity appointments a site. Family members
 * ("families") are saved with the picture code the server drew for the device. Lists of service
 * orders show them as {@link #orderView} does.
 */
final class ServiceRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Db db;

    ServiceRoutes(StandInServer s) {
        db = s.db;
        orders(s);
        reserves(s);
        storeTime(s);
        family(s);
    }

    /** The service items an order line gives: one item, used once for each unit bought. */
    static void addServiceItems(Db db, JsonObject line) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(db.nextId("serviceItem")));
        item.add("itemName", line.get("prodName"));
        item.add("attribute", line.get("attribute"));
        item.add("totalCount", line.get("basketCount"));
        item.add("surplusCount", line.get("basketCount"));
        JsonArray items = new JsonArray();
        items.add(item);
        line.add("serviceItems", items);
    }

    // ---- service orders ----

    private void orders(StandInServer s) {
        s.on("p/myServiceOrder/detail", req -> orderView(db, order(req.need("subNumber", "订单不存在"), req)));
        s.on("p/order/removeOrder/{subNumber}", req -> {
            JsonObject o = order(req.var("subNumber"), req);
            if (o.get("status").getAsInt() != 4 && o.get("status").getAsInt() != 5) {
                throw new Fail("订单未完成，不能删除");
            }
            return db.remove("orders", o);
        });
        // the map track page of an appointment: where its waiter stands in the appointment's course
        s.on("userShowWaiterTracks/{reserveNo}", req -> {
            JsonObject r = db.need("reserves", "reserveNo", req.var("reserveNo"), "预约不存在");
            JsonObject waiter = r.has("waiter") ? r.getAsJsonObject("waiter") : null;
            return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                    .setBody("<html><head><meta charset=\"utf-8\"><title>地图轨迹</title></head><body><h3>" + r.get("itemName").getAsString()
                            + "</h3><p>" + (waiter == null ? "尚未派单" : "服务人员：" + waiter.get("name").getAsString() + " "
                            + waiter.get("phone").getAsString()) + "</p><p>" + r.get("specificAddr").getAsString() + "</p></body></html>");
        });
        s.on("p/myorder/waitingAppoinment", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : serviceOrders(req)) {
                JsonObject view = waitingView(db, o);
                if (view != null) {
                    rows.add(view);
                }
            }
            return StandInServer.page(rows, req.pageNo());
        });
    }

    /** A paid service order with a valid item left to book, as the waiting lists read it; else null. */
    static JsonObject waitingView(Db db, JsonObject o) {
        JsonObject view = orderView(db, o);
        boolean left = false;
        for (JsonElement line : view.getAsJsonArray("serviceSubOrderItemDtos")) {
            JsonObject l = line.getAsJsonObject();
            l.add("serviceSubSubItemDto", l.get("serviceItems"));
            for (JsonElement item : l.getAsJsonArray("serviceItems")) {
                left |= item.getAsJsonObject().get("isValid").getAsBoolean() && item.getAsJsonObject().get("surplusCount").getAsInt() > 0;
            }
        }
        if (o.get("status").getAsInt() != 2 || !left) {
            return null;
        }
        view.addProperty("prodName", first(o).get("prodName").getAsString());
        return view;
    }

    private List<JsonObject> serviceOrders(Req req) {
        List<JsonObject> out = db.where("orders", o -> mine(o, req) && o.get("kind").getAsInt() != 0);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("subDate").getAsLong()).reversed());
        return out;
    }

    private JsonObject order(String subNumber, Req req) {
        JsonObject o = db.find("orders", "subNumber", subNumber);
        if (o == null || !mine(o, req)) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** An order as the service screens read it: its lines with their items' validity, its site and service address. */
    static JsonObject orderView(Db db, JsonObject o) {
        JsonObject view = o.deepCopy();
        JsonArray lines = view.has("serviceSubOrderItemDtos") ? view.getAsJsonArray("serviceSubOrderItemDtos") : new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            boolean valid = valid(line);
            for (JsonElement item : line.has("serviceItems") ? line.getAsJsonArray("serviceItems") : new JsonArray()) {
                JsonObject i = item.getAsJsonObject();
                i.addProperty("isValid", valid);
                i.add("pic", line.get("pic"));
                i.add("serveType", line.get("serveType"));
            }
        }
        view.add("serviceSubOrderItemDtos", lines);
        view.add("subItems", lines);
        view.addProperty("shopName", Db.text(db.need("shops", "shopId", o.get("shopId"), "店铺不存在").get("siteName")));
        if (!view.has("subType")) {
            view.addProperty("subType", "NORMAL");
        }
        if (lines.size() > 0) {
            JsonObject site = site(db, lines.get(0).getAsJsonObject());
            view.add("siteName", site.get("name"));
            view.add("siteSpecificAddr", site.get("specificAddr"));
        }
        JsonObject address = serviceAddress(db, o);
        if (address != null) {
            for (String key : new String[]{"receiver", "mobile", "telphone", "subAddr", "specificAddr"}) {
                view.add(key, address.get(key));
            }
        }
        return view;
    }

    private static JsonObject first(JsonObject order) {
        return order.getAsJsonArray("serviceSubOrderItemDtos").get(0).getAsJsonObject();
    }

    private static JsonObject serviceAddress(Db db, JsonObject order) {
        JsonElement id = order.get("serviceAddrId");
        return id == null || id.isJsonNull() ? null : db.find("serviceAddresses", "id", id);
    }

    /** A package line is valid until its deadDate; a line without one never runs out. */
    private static boolean valid(JsonObject line) {
        JsonElement dead = line.get("deadDate");
        return dead == null || dead.isJsonNull() || dead.getAsLong() <= 0 || dead.getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject site(Db db, JsonObject withSite) {
        JsonObject site = db.need("sites", "id", withSite.get("siteId"), "站点不存在").deepCopy();
        site.add("shopName", db.need("shops", "shopId", site.get("shopId"), "店铺不存在").get("siteName"));
        site.addProperty("specificAddr", Db.text(site.get("province")) + Db.text(site.get("city")).replace("市辖区", "")
                + Db.text(site.get("area")) + Db.text(site.get("detailAddr")));
        return site;
    }

    // ---- appointments ----

    private void reserves(StandInServer s) {
        s.on("p/reserve/chooseTime", req -> {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"reserveStartTime", "reserveEndTime", "reserveLateMinute"}) {
                out.add(key, settings().get(key));
            }
            return out;
        });
        s.on("p/reserve/toLaunch/{id}", req -> {
            JsonObject out = new JsonObject();
            if ("8".equals(req.get("kind"))) {
                JsonObject stg = stgService(req.var("id"), req);
                if (stg.get("remainingTime").getAsDouble() <= 0) {
                    throw new Fail("储时已用完，请先储时");
                }
                out.addProperty("kind", "8");
                out.add("site", site(db, stg));
                out.add("stgTimeItem", stg);
                return out;
            }
            JsonObject[] found = usable(req.var("id"), req);
            JsonObject o = found[0], line = found[1], item = found[2];
            out.addProperty("kind", Db.text(o.get("kind")));
            out.add("site", site(db, line));
            out.add("userServiceAddrSub", serviceAddress(db, o));
            JsonObject sub = new JsonObject();
            sub.add("serveType", line.get("serveType"));
            sub.add("count", item.get("totalCount"));
            sub.add("price", line.get("price"));
            sub.add("itemName", item.get("itemName"));
            sub.add("pic", line.get("pic"));
            out.add("serviceSubItem", sub);
            return out;
        });
        s.on("p/reserve/launch", req -> {
            boolean stg = "8".equals(req.get("kind"));
            String id = req.need("serviceSubItemId", "请选择服务");
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(db.nextId("reserve")));
            r.addProperty("reserveNo", "R" + r.get("id").getAsString());
            r.addProperty("userId", req.userId());
            JsonObject withSite, address, used = null;
            if (stg) {
                JsonObject service = stgService(id, req);
                if (service.get("remainingTime").getAsDouble() <= 0) {
                    throw new Fail("储时已用完，请先储时");
                }
                r.addProperty("kind", 8);
                r.addProperty("stgServiceId", id);
                r.add("subNumber", service.get("subNumber"));
                r.add("prodId", service.get("prodId"));
                r.add("itemName", service.get("prodName"));
                r.add("pic", service.get("pic"));
                r.addProperty("serveType", service.get("serveType").getAsInt());
                withSite = service;
                address = new JsonObject();
                address.add("subAddr", service.get("serveAddress"));
                address.add("specificAddr", service.get("specificAddr"));
            } else {
                JsonObject[] found = usable(id, req);
                r.add("kind", found[0].get("kind"));
                r.add("subNumber", found[0].get("subNumber"));
                r.add("subItemId", found[1].get("subItemId"));
                r.addProperty("serviceItemId", id);
                r.add("prodId", found[1].get("prodId"));
                r.add("itemName", found[2].get("itemName"));
                r.add("attribute", found[2].get("attribute"));
                r.add("pic", found[1].get("pic"));
                r.add("serveType", found[1].get("serveType"));
                withSite = found[1];
                address = serviceAddress(db, found[0]);
                used = found[2];
            }
            r.add("siteId", withSite.get("siteId"));
            if (r.get("serveType").getAsInt() == 0 && address != null) {
                for (String key : new String[]{"province", "city", "area"}) {
                    r.add(key, address.get(key));
                }
                r.add("detailAddr", address.get("subAddr"));
                r.add("specificAddr", address.get("specificAddr"));
            }
            fill(r, req, null);
            r.addProperty("status", 0);
            r.addProperty("update", false);
            r.addProperty("createTime", System.currentTimeMillis());
            if (used != null) {
                used.addProperty("surplusCount", used.get("surplusCount").getAsInt() - 1);
            }
            db.list("reserves").add(r);
            JsonObject out = new JsonObject();
            out.add("data", r.get("reserveNo"));
            return out;
        });
        s.on("p/reserve/toUpdate/{id}", req -> {
            JsonObject r = editable(reserve("id", req.var("id"), req));
            JsonObject out = new JsonObject();
            out.addProperty("kind", Db.text(r.get("kind")));
            out.add("site", site(db, r));
            out.add("serviceReserve", reserveView(r));
            return out;
        });
        s.on("p/reserve/update", req -> {
            JsonObject r = editable(reserve("id", req.need("reserveId", "预约不存在"), req));
            fill(r, req, r);
            r.addProperty("update", true);
            return null;
        });
        s.on("p/reserve/cancel/{id}", req -> {
            JsonObject r = reserve("id", req.var("id"), req);
            int status = r.get("status").getAsInt();
            if (status == 50) {
                throw new Fail("该预约已取消");
            }
            if (status > 10) {
                throw new Fail(status == 40 ? "该预约已服务完成，不能取消" : "服务人员已出发，不能取消预约");
            }
            int before = settings().get("cancelBeforeMinute").getAsInt();
            if (r.get("startReserveTime").getAsLong() - System.currentTimeMillis() < before * 60000L) {
                throw new Fail("距预约时间不足" + before / 60 + "小时，不能取消预约");
            }
            r.addProperty("status", 50);
            JsonObject[] found = r.has("serviceItemId") ? item(Db.text(r.get("serviceItemId")), req) : null;
            if (found != null && valid(found[1])) {
                found[2].addProperty("surplusCount", found[2].get("surplusCount").getAsInt() + 1);
            }
            return null;
        });
        s.on("p/reserve/myReserveList", req -> {
            boolean waiting = "true".equals(req.get("isWaitService"));
            String status = req.get("status");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> mine = db.where("reserves", r -> mine(r, req));
            mine.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
            for (JsonObject r : mine) {
                int st = r.get("status").getAsInt();
                if (waiting ? st == 10 || st == 20 : status == null || Integer.parseInt(status) == st) {
                    rows.add(reserveView(r));
                }
            }
            return StandInServer.page(rows, req.pageNo());
        });
        s.on("p/reserve/detail/{no}", req -> reserveView(reserve("reserveNo", req.var("no"), req)));
        s.on("p/reserve/reserveSuccess/{no}", req -> {
            JsonObject out = new JsonObject();
            out.add("serviceReserveDetail", reserveView(reserve("reserveNo", req.var("no"), req)));
            return out;
        });
    }

    /** Reserver, phone, remark and a start time the site still has room for (other than in self). */
    private void fill(JsonObject r, Req req, JsonObject self) {
        String reserver = req.need("reserver", "请填写预约人姓名");
        String phone = req.need("phone", "请填写手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请填写正确的手机号");
        }
        long start = startTime(req.need("startReserveTime", "请选择预约时间"));
        int capacity = settings().get("slotCapacity").getAsInt();
        if (db.where("reserves", o -> o != self && o.get("status").getAsInt() != 50 && Db.text(o.get("siteId")).equals(Db.text(r.get("siteId")))
                && o.get("startReserveTime").getAsLong() == start).size() >= capacity) {
            throw new Fail("该时间段已约满，请选择其他时间");
        }
        r.addProperty("reserver", reserver);
        r.addProperty("phone", phone);
        r.addProperty("remark", req.get("remark"));
        r.addProperty("startReserveTime", start);
    }

    /** A time of the form the app sends ("yyyy-MM-dd HH:mm"), on a slot of the window and far enough ahead. */
    private long startTime(String text) {
        JsonObject set = settings();
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.trim()).getTime();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(start);
            String hhmm = String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            if (hhmm.compareTo(set.get("reserveStartTime").getAsString()) < 0 || hhmm.compareTo(set.get("reserveEndTime").getAsString()) > 0
                    || at.get(Calendar.MINUTE) % 30 != 0) {
                throw new Fail("请在" + set.get("reserveStartTime").getAsString() + "至" + set.get("reserveEndTime").getAsString() + "之间预约");
            }
            if (start - System.currentTimeMillis() < set.get("reserveLateMinute").getAsLong() * 60000L) {
                throw new Fail("请至少提前" + set.get("reserveLateMinute").getAsInt() + "分钟预约");
            }
            return start;
        } catch (ParseException e) {
            throw new Fail("请选择预约时间");
        }
    }

    /** An awaiting appointment not changed before, whose package still runs. */
    private JsonObject editable(JsonObject r) {
        if (r.get("status").getAsInt() != 0) {
            throw new Fail("预约已确认，不能修改");
        }
        if (r.get("update").getAsBoolean()) {
            throw new Fail("预约只能修改一次");
        }
        if (!reserveView(r).get("valid").getAsBoolean()) {
            throw new Fail("该预约所属套餐已过期，不能修改");
        }
        return r;
    }

    /** The order, line and item of one of the user's service items, or null. */
    private JsonObject[] item(String id, Req req) {
        for (JsonObject o : serviceOrders(req)) {
            for (JsonElement line : o.getAsJsonArray("serviceSubOrderItemDtos")) {
                for (JsonElement item : line.getAsJsonObject().has("serviceItems") ? line.getAsJsonObject().getAsJsonArray("serviceItems") : new JsonArray()) {
                    if (Db.text(item.getAsJsonObject().get("id")).equals(id)) {
                        return new JsonObject[]{o, line.getAsJsonObject(), item.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** A service item that can be booked now: paid for, still valid, with uses left. */
    private JsonObject[] usable(String id, Req req) {
        JsonObject[] found = item(id, req);
        if (found == null) {
            throw new Fail("服务不存在");
        }
        if (found[0].get("status").getAsInt() != 2) {
            throw new Fail("订单未支付，无法预约");
        }
        if (!valid(found[1])) {
            throw new Fail("该服务所属套餐已过期，无法预约");
        }
        if (found[2].get("surplusCount").getAsInt() <= 0) {
            throw new Fail("该服务已无剩余次数");
        }
        return found;
    }

    private JsonObject reserve(String key, String value, Req req) {
        JsonObject r = db.find("reserves", key, value);
        if (r == null || !mine(r, req)) {
            throw new Fail("预约不存在");
        }
        return r;
    }

    /** An appointment as AppiontItemDto reads it. */
    private JsonObject reserveView(JsonObject r) {
        JsonObject view = r.deepCopy();
        JsonObject site = site(db, r);
        view.add("site", site);
        view.add("siteName", site.get("name"));
        view.add("shopName", site.get("shopName"));
        boolean valid = true;
        for (JsonObject o : db.where("orders", o -> Db.text(o.get("subNumber")).equals(Db.text(r.get("subNumber"))))) {
            for (JsonElement line : o.getAsJsonArray("serviceSubOrderItemDtos")) {
                if (Db.text(line.getAsJsonObject().get("subItemId")).equals(Db.text(r.get("subItemId")))) {
                    valid = valid(line.getAsJsonObject());
                }
            }
        }
        view.addProperty("valid", valid);
        return view;
    }

    // ---- store time ----

    private void storeTime(StandInServer s) {
        s.on("p/queryStgTimeService", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject stg : db.where("stgServices", o -> mine(o, req))) {
                JsonObject view = stg.deepCopy();
                JsonObject site = site(db, stg);
                view.add("shopName", site.get("shopName"));
                view.add("siteName", site.get("name"));
                rows.add(view);
            }
            return StandInServer.page(rows, req.pageNo());
        });
        s.on("p/queryMyStgTimeOrder", req -> {
            int status = req.num("stgTimeOrderStatus", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : serviceOrders(req)) {
                if (o.get("kind").getAsInt() == 8 && (status == 0 || o.get("status").getAsInt() == status)) {
                    rows.add(orderView(db, o));
                }
            }
            return StandInServer.page(rows, req.pageNo());
        });
        s.on("p/queryStgTimeServiceLog/{id}", req -> {
            JsonObject stg = stgService(req.var("id"), req);
            List<JsonObject> logs = db.where("stgTimeLogs", l -> Db.text(l.get("stgServiceId")).equals(req.var("id")));
            logs.sort(Comparator.comparingLong((JsonObject l) -> l.get("addTime").getAsLong()).reversed());
            double used = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : logs) {
                used += "2".equals(Db.text(l.get("logType"))) ? l.get("timeUsed").getAsDouble() : 0;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"logType", "addTime", "usedSource", "timeUsed"}) {
                    row.addProperty(key, Db.text(l.get(key)));
                }
                rows.add(row);
            }
            JsonObject site = site(db, stg);
            JsonObject out = new JsonObject();
            out.add("prodName", stg.get("prodName"));
            out.add("shopName", site.get("shopName"));
            out.add("siteName", site.get("name"));
            out.addProperty("usedTime", used);
            out.add("remainingTime", stg.get("remainingTime"));
            out.add("appStgTimeLog", StandInServer.page(rows, req.pageNo()));
            return out;
        });
        s.on("p/updateTheStgServiceAddr", req -> {
            JsonObject stg = stgService(req.need("id", "储时服务不存在"), req);
            stg.addProperty("serveAddress", req.need("serveAddress", "请选择地址"));
            stg.addProperty("specificAddr", req.need("specificAddr", "请填写实际地址"));
            for (String key : new String[]{"lat", "lng"}) {
                if (req.get(key) != null) {
                    stg.addProperty(key, req.get(key));
                }
            }
            return "修改成功";
        });
    }

    private JsonObject stgService(String id, Req req) {
        JsonObject stg = db.find("stgServices", "id", id);
        if (stg == null || !mine(stg, req)) {
            throw new Fail("储时服务不存在");
        }
        return stg;
    }

    // ---- family members ----

    private void family(StandInServer s) {
        s.on("sendValidImgCode", req -> {
            String device = req.need("deviceId", "缺少设备号");
            JsonObject code = db.find("imgCodes", "deviceId", device);
            if (code == null) {
                code = new JsonObject();
                code.addProperty("deviceId", device);
                db.list("imgCodes").add(code);
            }
            code.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture(code.get("code").getAsString())));
        });
        s.on("p/queryFamilyList", req -> db.where("families", f -> mine(f, req)));
        s.on("p/addOrFamily", req -> {
            String name = req.need("name", "请填写家属姓名");
            String phone = req.need("phone", "请填写家属电话号码");
            String relation = req.need("relation", "请填写家属关系");
            JsonObject code = db.find("imgCodes", "deviceId", req.raw.getHeader("deviceId"));
            if (code == null || !code.get("code").getAsString().equals(req.get("ValidImgCode"))) {
                throw new Fail("图片验证码错误");
            }
            JsonObject f;
            if (req.get("id") != null) {
                f = db.find("families", "id", req.get("id"));
                if (f == null || !mine(f, req)) {
                    throw new Fail("家属不存在");
                }
            } else {
                if (db.where("families", o -> mine(o, req)).size() >= 5) {
                    throw new Fail("最多只能添加5个家属");
                }
                f = new JsonObject();
                f.addProperty("id", String.valueOf(db.nextId("family")));
                f.addProperty("userId", req.userId());
                db.list("families").add(f);
            }
            f.addProperty("name", name);
            f.addProperty("phone", phone);
            f.addProperty("relation", relation);
            f.addProperty("receiveSms", "true".equals(req.get("isReceiveSms")));
            return null;
        });
        s.on("p/delFamily", req -> {
            JsonObject f = db.find("families", "id", req.need("familyId", "家属不存在"));
            if (f == null || !mine(f, req)) {
                throw new Fail("家属不存在");
            }
            return db.remove("families", f);
        });
    }

    /** The code drawn as seven-segment digits, dark on light. */
    private static byte[] picture(String code) {
        // segments a..g of 0-9, as bits 0..6
        int[] digits = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{1, 0, 6, 1}, {7, 1, 1, 6}, {7, 8, 1, 6}, {1, 14, 6, 1}, {0, 8, 1, 6}, {0, 1, 1, 6}, {1, 7, 6, 1}};
        BufferedImage image = new BufferedImage(12 * code.length() + 4, 19, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xf2f2f2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int segments = digits[code.charAt(i) - '0'];
            for (int b = 0; b < 7; b++) {
                if ((segments >> b & 1) == 0) {
                    continue;
                }
                for (int x = 0; x < bars[b][2]; x++) {
                    for (int y = 0; y < bars[b][3]; y++) {
                        image.setRGB(4 + 12 * i + bars[b][0] + x, 2 + bars[b][1] + y, 0x203060);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private JsonObject settings() {
        return db.list("serviceSettings").get(0).getAsJsonObject();
    }

    private static boolean mine(JsonObject record, Req req) {
        return record.has("userId") && Db.text(record.get("userId")).equals(req.userId());
    }
}
