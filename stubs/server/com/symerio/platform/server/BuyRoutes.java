/*
 * Serves the app's buying screens from JSON records in the shared Db, so cart, draft, coupon and
 * order state lives only in that Db. p/orderDetails builds the user's single draft, either from
 * cart lines or from one buy-now line. The coupon routes and p/submitOrder refuse to run without
 * that draft. Submitting prices the draft per shop through priced, writes one order per shop,
 * takes goods out of stock, marks the coupons it applied as used, drops ordered cart lines and
 * deletes the draft. Cancelling gives the coupons and goods stock back, and paying with points
 * alone moves orders to paid.
 */
package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * Buying: the cart ("baskets", a line per user and SKU), the order being put together ("orderDrafts",
 * one a user: its lines, addresses and chosen coupons), the coupons it may use, the orders
 * ("orders", one record a shop; the shops of one submission share an opreateNumber; status 1 unpaid,
 * 2 paid, 5 cancelled; fields named as the app's order DTOs name them; a service line keeps its
 * site and the service items it gives, see ServiceRoutes) and their payment. Alipay,
 * WeChat and the Allinpay plug-in are billing services that are not rebuilt: payTo hands the app
 * what their SDKs take and records the attempt, and nothing reports such a payment back, so the
 * order stays unpaid. Paying with points and the pay password is the shop's own and pays it.
 */
final class BuyRoutes {
    private final Db db;

    BuyRoutes(StandInServer s) {
        db = s.db;
        cart(s);
        order(s);
        coupons(s);
        pay(s);
        unpaid(s);
    }

    // ---- cart ----

    private void cart(StandInServer s) {
        s.on("p/addShopBuy", req -> add(req, 0, "", "0"));
        s.on("p/addServiceShopBuy", req -> add(req, req.num("kind", 1), req.need("siteId", "该商品附近暂无站点，无法购买"),
                String.valueOf(req.num("serveType", 0))));
        s.on("p/count", req -> {
            int n = 0;
            for (JsonObject b : mine("baskets", req)) {
                n += b.get("basketCount").getAsInt();
            }
            return n;
        });
        s.on("p/shopCart", this::cartView);
        s.on("p/deleteShopCart", req -> db.remove("baskets", basket(req, req.get("basketId"))));
        s.on("p/batchDeleteShopCart", req -> {
            for (String id : req.all("basketIds[]")) {
                db.remove("baskets", basket(req, id));
            }
            return null;
        });
        s.on("p/changeShopCartNum", req -> {
            JsonObject b = basket(req, req.get("basketId"));
            int count = req.num("basketCount", 0);
            if (count < 1) {
                throw new Fail("购买数量不能小于1");
            }
            int stocks = sku(b).get("stocks").getAsInt();
            if (b.get("kind").getAsInt() == 0 && count > stocks) {
                throw new Fail(-1, "库存不足，最多可购买" + stocks + "件");
            }
            b.addProperty("basketCount", count);
            return null;
        });
        s.on("p/batchChgBasketSts", req -> {
            for (JsonElement e : JsonParser.parseString(req.need("changeStr", "请选择商品")).getAsJsonArray()) {
                JsonObject change = e.getAsJsonObject();
                basket(req, Db.text(change.get("basketId"))).addProperty("checkSts", change.get("checkSts").getAsInt() == 1 ? 1 : 0);
            }
            return null;
        });
    }

    private Object add(Req req, int kind, String siteId, String serveType) {
        JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
        JsonObject sku = skuOf(p, req.need("skuId", "请选择规格"));
        if (p.get("status").getAsInt() != 1 || sku.get("status").getAsInt() != 1) {
            throw new Fail("该商品已下架");
        }
        if (p.get("kind").getAsInt() != kind && (kind == 0 || p.get("kind").getAsInt() == 0)) {
            throw new Fail("商品类型不符");
        }
        int count = req.num("count", 0);
        if (count < 1) {
            throw new Fail("购买数量不能小于1");
        }
        JsonObject b = null;
        for (JsonObject o : mine("baskets", req)) {
            if (Db.text(o.get("skuId")).equals(Db.text(sku.get("skuId"))) && o.get("siteId").getAsString().equals(siteId)
                    && o.get("serveType").getAsString().equals(serveType)) {
                b = o;
            }
        }
        int total = count + (b == null ? 0 : b.get("basketCount").getAsInt());
        if (kind == 0 && total > sku.get("stocks").getAsInt()) {
            throw new Fail("库存不足");
        }
        if (b == null) {
            b = line(req, p, sku, siteId, serveType);
            b.addProperty("checkSts", 1);
            db.list("baskets").add(b);
        }
        b.addProperty("basketCount", total);
        return null;
    }

    /** A line of the cart or of an order being put together. */
    private JsonObject line(Req req, JsonObject p, JsonObject sku, String siteId, String serveType) {
        JsonObject b = new JsonObject();
        b.addProperty("basketId", String.valueOf(db.nextId("basket")));
        b.addProperty("userId", req.userId());
        b.addProperty("prodId", Db.text(p.get("prodId")));
        b.addProperty("skuId", Db.text(sku.get("skuId")));
        b.addProperty("kind", p.get("kind").getAsInt());
        b.addProperty("siteId", siteId);
        b.addProperty("serveType", serveType);
        return b;
    }

    private JsonObject cartView(Req req) {
        JsonObject address = defaultOf("addresses", req);
        JsonObject serviceAddress = defaultOf("serviceAddresses", req);
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        boolean normal = false, service = false, notArrive = false;
        double total = 0;
        int quantity = 0;
        for (JsonObject b : mine("baskets", req)) {
            JsonObject p = product(b), sku = sku(b);
            JsonObject item = item(b, p, sku);
            double cash = sku.get("cash").getAsDouble();
            boolean failed = p.get("status").getAsInt() != 1 || sku.get("status").getAsInt() != 1;
            int kind = b.get("kind").getAsInt();
            boolean home = kind > 0 && "0".equals(b.get("serveType").getAsString());
            item.addProperty("price", cash);
            item.addProperty("promotionPrice", cash);
            item.addProperty("checkSts", b.get("checkSts").getAsInt());
            item.addProperty("isFailure", failed);
            item.addProperty("withinservice", kind == 0 ? address != null : !home || serviceAddress != null
                    && Db.text(serviceAddress.get("city")).equals(Db.text(siteOf(b).get("city"))));
            normal |= kind == 0;
            service |= kind > 0;
            notArrive |= home;
            JsonObject shop = shops.computeIfAbsent(Db.text(p.get("shopId")), id -> shopView(p));
            shop.getAsJsonArray("groupCartItems").get(0).getAsJsonObject().getAsJsonArray("cartItems").add(item);
            if (b.get("checkSts").getAsInt() == 1 && !failed) {
                int count = b.get("basketCount").getAsInt();
                total += cash * count;
                quantity += count;
                shop.addProperty("totalcount", shop.get("totalcount").getAsInt() + count);
                shop.addProperty("shopTotalCash", money(shop.get("shopTotalCash").getAsDouble() + cash * count));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("userId", req.userId());
        out.addProperty("userName", req.user.get("userName").getAsString());
        out.addProperty("type", "NORMAL");
        out.addProperty("isNormal", normal);
        out.addProperty("isService", service);
        out.addProperty("isNotArrive", notArrive);
        out.add("userAddress", address);
        out.add("userServiceAddr", serviceAddress);
        JsonArray list = new JsonArray();
        shops.values().forEach(list::add);
        out.add("shopCarts", list);
        out.addProperty("orderTotalCash", money(total));
        out.addProperty("orderActualTotal", money(total));
        out.addProperty("allDiscount", 0);
        out.addProperty("orderTotalQuanlity", quantity);
        return out;
    }

    /** A line as the cart and the order screens show it. */
    private JsonObject item(JsonObject b, JsonObject p, JsonObject sku) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"basketId", "prodId", "skuId", "kind", "basketCount"}) {
            item.add(key, b.get(key));
        }
        item.addProperty("serveType", Integer.parseInt(b.get("serveType").getAsString()));
        if (!b.get("siteId").getAsString().isEmpty()) {
            item.addProperty("siteId", Long.parseLong(b.get("siteId").getAsString()));
            item.addProperty("siteAddr", Db.text(siteOf(b).get("detailAddr")));
        }
        item.addProperty("prodName", sku.get("name").getAsString());
        item.addProperty("pic", BrowseRoutes.pic(p));
        item.addProperty("cnProperties", properties(p, sku));
        item.addProperty("stocks", sku.get("stocks").getAsInt());
        return item;
    }

    private JsonObject shopView(JsonObject p) {
        JsonObject shop = new JsonObject();
        shop.addProperty("shopId", p.get("shopId").getAsLong());
        shop.addProperty("shopName", db.need("shops", "shopId", p.get("shopId"), "店铺不存在").get("siteName").getAsString());
        JsonArray groups = new JsonArray();
        JsonObject group = new JsonObject();
        group.add("cartItems", new JsonArray());
        groups.add(group);
        shop.add("groupCartItems", groups);
        shop.addProperty("totalcount", 0);
        shop.addProperty("shopTotalCash", 0);
        return shop;
    }

    /** The SKU's property values by name, e.g. "规格:1L". */
    private static String properties(JsonObject p, JsonObject sku) {
        List<String> out = new ArrayList<>();
        for (String pair : sku.get("properties").getAsString().split(";")) {
            for (JsonElement prop : p.has("props") ? p.getAsJsonArray("props") : new JsonArray()) {
                for (JsonElement v : prop.getAsJsonObject().getAsJsonArray("values")) {
                    String key = Db.text(prop.getAsJsonObject().get("propId")) + ":" + Db.text(v.getAsJsonObject().get("valueId"));
                    if (key.equals(pair)) {
                        out.add(prop.getAsJsonObject().get("propName").getAsString() + ":" + v.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
        }
        return String.join(" ", out);
    }

    // ---- the order being put together, and its submission ----

    private void order(StandInServer s) {
        s.on("p/orderDetails", req -> {
            JsonObject old = draft(req, false);
            JsonObject d = new JsonObject();
            d.addProperty("userId", req.userId());
            JsonArray lines = new JsonArray();
            if ("true".equals(req.get("buyNow"))) {
                JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
                JsonObject sku = skuOf(p, req.need("skuId", "请选择规格"));
                int count = req.num("count", 0);
                if (count < 1) {
                    throw new Fail("购买数量不能小于1");
                }
                JsonObject line = line(req, p, sku, p.get("kind").getAsInt() == 0 ? "" : req.need("siteId", "请选择服务站点"),
                        String.valueOf(req.num("serveType", 0)));
                line.addProperty("basketCount", count);
                lines.add(line);
            } else {
                for (String id : req.need("shopCartItems", "请选择要购买的商品").split(",")) {
                    JsonObject line = basket(req, id.trim()).deepCopy();
                    line.addProperty("inCart", true);
                    lines.add(line);
                }
            }
            d.add("lines", lines);
            JsonObject address = req.get("adderessId") != null ? own("addresses", "addrId", req.get("adderessId"), req)
                    : defaultOf("addresses", req);
            JsonObject serviceAddress = req.get("serviceAdderessId") != null
                    ? own("serviceAddresses", "id", req.get("serviceAdderessId"), req) : defaultOf("serviceAddresses", req);
            d.addProperty("addrId", address == null ? null : Db.text(address.get("addrId")));
            d.addProperty("serviceAddrId", serviceAddress == null ? null : Db.text(serviceAddress.get("id")));
            d.add("coupons", "yes".equals(req.get("couponBack")) && old != null ? old.getAsJsonArray("coupons") : new JsonArray());
            if (old != null) {
                db.remove("orderDrafts", old);
            }
            db.list("orderDrafts").add(d);
            return orderView(d, req);
        });
        s.on("p/submitOrder", this::submit);
    }

    private JsonObject orderView(JsonObject d, Req req) {
        List<JsonObject> shops = priced(d, new HashMap<>(), req);
        JsonObject out = new JsonObject();
        out.addProperty("userId", req.userId());
        out.addProperty("type", "NORMAL");
        boolean normal = false, service = false, notArrive = false;
        for (JsonElement e : d.getAsJsonArray("lines")) {
            int kind = e.getAsJsonObject().get("kind").getAsInt();
            normal |= kind == 0;
            service |= kind > 0;
            notArrive |= kind > 0 && "0".equals(e.getAsJsonObject().get("serveType").getAsString());
        }
        out.addProperty("isNormal", normal);
        out.addProperty("isService", service);
        out.addProperty("isNotArrive", notArrive);
        out.add("userAddress", d.get("addrId").isJsonNull() ? null : db.find("addresses", "addrId", d.get("addrId")));
        out.add("userServiceAddr", d.get("serviceAddrId").isJsonNull() ? null : db.find("serviceAddresses", "id", d.get("serviceAddrId")));
        double cash = 0, freight = 0, off = 0;
        int quantity = 0;
        JsonArray list = new JsonArray();
        for (JsonObject shop : shops) {
            cash += shop.get("shopTotalCash").getAsDouble();
            freight += shop.get("freightAmount").getAsDouble();
            off += shop.get("couponOffPrice").getAsDouble() + shop.get("redpackOffPrice").getAsDouble();
            quantity += shop.get("totalcount").getAsInt();
            JsonObject view = shop.deepCopy();
            view.remove("lines");
            list.add(view);
        }
        out.add("shopCarts", list);
        out.addProperty("orderTotalCash", money(cash));
        out.addProperty("orderFreightAmount", money(freight));
        // the app takes the coupons off the actual total itself
        out.addProperty("orderActualTotal", money(cash + freight));
        out.addProperty("couponOffPrice", money(off));
        out.addProperty("allDiscount", 0);
        out.addProperty("orderTotalQuanlity", quantity);
        out.addProperty("switchInvoice", settings().get("switchInvoice").getAsInt());
        JsonObject last = null;
        for (JsonObject o : mine("orders", req)) {
            if (last == null || o.get("subDate").getAsLong() > last.get("subDate").getAsLong()) {
                last = o;
            }
        }
        out.add("defaultInvoice", last == null || last.get("invoiceSub").isJsonNull() ? null
                : db.find("invoices", "id", last.getAsJsonObject("invoiceSub").get("id")));
        return out;
    }

    /**
     * The shops of an order with their lines, freight (the mode asked for, else the shop's first) and
     * coupons: a shop coupon counts when the shop's goods reach its threshold, a platform coupon when
     * the order's goods do, and is taken off the first shop's part.
     */
    private List<JsonObject> priced(JsonObject d, Map<String, String> delivery, Req req) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        double cash = 0;
        for (JsonElement e : d.getAsJsonArray("lines")) {
            JsonObject b = e.getAsJsonObject(), p = product(b), sku = sku(b);
            JsonObject shop = shops.computeIfAbsent(Db.text(p.get("shopId")), id -> {
                JsonObject v = shopView(p);
                v.addProperty("shopId", p.get("shopId").getAsInt());
                v.add("lines", new JsonArray());
                return v;
            });
            JsonObject item = item(b, p, sku);
            item.addProperty("basketId", Long.parseLong(b.get("basketId").getAsString()));
            item.addProperty("price", sku.get("cash").getAsDouble());
            shop.getAsJsonArray("groupCartItems").get(0).getAsJsonObject().getAsJsonArray("cartItems").add(item);
            shop.getAsJsonArray("lines").add(b);
            int count = b.get("basketCount").getAsInt();
            shop.addProperty("totalcount", shop.get("totalcount").getAsInt() + count);
            shop.addProperty("shopTotalCash", money(shop.get("shopTotalCash").getAsDouble() + sku.get("cash").getAsDouble() * count));
            cash += sku.get("cash").getAsDouble() * count;
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement id : d.getAsJsonArray("coupons")) {
            coupons.add(coupon(own("userCoupons", "userCouponId", id, req)));
        }
        boolean first = true;
        for (JsonObject shop : shops.values()) {
            String shopId = Db.text(shop.get("shopId"));
            boolean goods = false;
            for (JsonElement b : shop.getAsJsonArray("lines")) {
                goods |= b.getAsJsonObject().get("kind").getAsInt() == 0;
            }
            JsonArray modes = new JsonArray();
            JsonObject chosen = null;
            for (JsonObject f : goods ? db.where("freights", f -> Db.text(f.get("shopId")).equals(shopId)) : new ArrayList<JsonObject>()) {
                JsonObject mode = new JsonObject();
                for (String key : new String[]{"freightMode", "desc", "deliveryAmount"}) {
                    mode.add(key, f.get(key));
                }
                if (chosen == null || f.get("freightMode").getAsString().equals(delivery.get(shopId))) {
                    chosen = mode;
                }
                modes.add(mode);
            }
            shop.add("transfeeDtos", modes);
            shop.add("currentSelectTransfee", chosen);
            shop.addProperty("freePostage", chosen == null);
            shop.addProperty("freightAmount", chosen == null ? 0 : chosen.get("deliveryAmount").getAsDouble());
            double shopCash = shop.get("shopTotalCash").getAsDouble(), off = 0, redpack = 0;
            for (JsonObject c : coupons) {
                if (isShopCoupon(c) && Db.text(c.get("shopId")).equals(shopId) && shopCash >= c.get("fullPrice").getAsDouble()) {
                    off += c.get("offPrice").getAsDouble();
                } else if (!isShopCoupon(c) && first && cash >= c.get("fullPrice").getAsDouble()) {
                    redpack += c.get("offPrice").getAsDouble();
                }
            }
            first = false;
            shop.addProperty("couponOffPrice", off);
            shop.addProperty("redpackOffPrice", redpack);
            shop.addProperty("discountPrice", 0);
            shop.addProperty("shopActualTotalCash", money(Math.max(0, shopCash + shop.get("freightAmount").getAsDouble() - off - redpack)));
        }
        return new ArrayList<>(shops.values());
    }

    private Object submit(Req req) {
        JsonObject d = draft(req, true);
        List<String> ordered = new ArrayList<>();
        for (String id : req.need("basketStr", "请选择要购买的商品").split(",")) {
            ordered.add(id.trim());
        }
        List<String> drafted = new ArrayList<>();
        boolean goods = false, home = false;
        for (JsonElement e : d.getAsJsonArray("lines")) {
            JsonObject b = e.getAsJsonObject();
            drafted.add(b.get("basketId").getAsString());
            goods |= b.get("kind").getAsInt() == 0;
            home |= b.get("kind").getAsInt() != 0 && "0".equals(b.get("serveType").getAsString());
            if (b.get("kind").getAsInt() == 0 && b.get("basketCount").getAsInt() > sku(b).get("stocks").getAsInt()) {
                throw new Fail("库存不足：" + sku(b).get("name").getAsString());
            }
        }
        if (!drafted.containsAll(ordered) || !ordered.containsAll(drafted)) {
            throw new Fail("订单已变化，请重新下单");
        }
        JsonObject address = d.get("addrId").isJsonNull() ? null : db.find("addresses", "addrId", d.get("addrId"));
        if (goods && address == null) {
            throw new Fail("请选择收货地址");
        }
        if (home && d.get("serviceAddrId").isJsonNull()) {
            throw new Fail("请选择服务地址");
        }
        JsonObject invoice = req.get("invoiceId") == null ? null : own("invoices", "id", req.get("invoiceId"), req).deepCopy();
        Map<String, String> remarks = pairs(req.get("remarkText"), ",");
        List<JsonObject> shops = priced(d, pairs(req.get("delivery"), ";"), req);
        String operate = "P" + db.nextId("order");
        long now = System.currentTimeMillis();
        List<String> subNumbers = new ArrayList<>();
        double amount = 0;
        for (JsonObject shop : shops) {
            JsonObject o = new JsonObject();
            String subNumber = "S" + db.nextId("order");
            subNumbers.add(subNumber);
            o.addProperty("subNumber", subNumber);
            o.addProperty("subNum", subNumber);
            o.addProperty("opreateNumber", operate);
            o.addProperty("userId", req.userId());
            o.addProperty("userName", req.user.get("userName").getAsString());
            o.addProperty("shopId", Db.text(shop.get("shopId")));
            o.add("shopName", shop.get("shopName"));
            JsonArray items = new JsonArray();
            int kind = 0;
            for (JsonElement e : shop.getAsJsonArray("lines")) {
                JsonObject b = e.getAsJsonObject(), p = product(b), sku = sku(b);
                JsonObject item = new JsonObject();
                item.addProperty("subItemId", String.valueOf(db.nextId("orderItem")));
                for (String key : new String[]{"prodId", "skuId", "basketCount", "siteId"}) {
                    item.add(key, b.get(key));
                }
                item.addProperty("serveType", Integer.parseInt(b.get("serveType").getAsString()));
                item.addProperty("prodName", sku.get("name").getAsString());
                item.addProperty("pic", BrowseRoutes.pic(p));
                item.addProperty("attribute", properties(p, sku));
                item.addProperty("price", sku.get("cash").getAsDouble());
                item.addProperty("cash", money(sku.get("cash").getAsDouble() * b.get("basketCount").getAsInt()));
                if (b.get("kind").getAsInt() != 0) {
                    ServiceRoutes.addServiceItems(db, item);
                }
                items.add(item);
                kind = Math.max(kind, b.get("kind").getAsInt());
                if (b.get("kind").getAsInt() == 0) {
                    sku.addProperty("stocks", sku.get("stocks").getAsInt() - b.get("basketCount").getAsInt());
                }
                if (b.has("inCart")) {
                    db.remove("baskets", basket(req, b.get("basketId").getAsString()));
                }
            }
            o.addProperty("kind", kind);
            o.add(kind == 0 ? "subOrderItemDtos" : "serviceSubOrderItemDtos", items);
            o.addProperty("productNums", shop.get("totalcount").getAsInt());
            o.add("total", shop.get("shopTotalCash"));
            o.add("freightAmount", shop.get("freightAmount"));
            o.add("freightMode", shop.get("currentSelectTransfee").isJsonNull() ? null : shop.getAsJsonObject("currentSelectTransfee").get("freightMode"));
            o.add("couponOffPrice", shop.get("couponOffPrice"));
            o.add("redpackOffPrice", shop.get("redpackOffPrice"));
            o.add("discountPrice", shop.get("discountPrice"));
            o.add("actualTotal", shop.get("shopActualTotalCash"));
            JsonArray used = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("coupons")) {
                JsonObject c = coupon(own("userCoupons", "userCouponId", id, req));
                if (isShopCoupon(c) ? Db.text(c.get("shopId")).equals(Db.text(shop.get("shopId"))) && shop.get("couponOffPrice").getAsDouble() > 0
                        : shop.get("redpackOffPrice").getAsDouble() > 0) {
                    used.add(id);
                    own("userCoupons", "userCouponId", id, req).addProperty("useStatus", 2);
                }
            }
            o.add("userCouponIds", used);
            o.add("userAddressSub", address == null || kind != 0 ? null : snapshot(address));
            o.add("serviceAddrId", kind == 0 ? null : d.get("serviceAddrId"));
            o.add("invoiceSub", invoice);
            o.addProperty("isNeedInvoice", invoice == null ? "0" : "1");
            o.addProperty("orderRemark", remarks.get(Db.text(shop.get("shopId"))));
            o.addProperty("salerNo", req.get("salerNo"));
            o.addProperty("payManner", req.num("payManner", 2));
            o.addProperty("status", 1);
            o.addProperty("subDate", now);
            db.list("orders").add(o);
            amount += shop.get("shopActualTotalCash").getAsDouble();
        }
        db.remove("orderDrafts", d);
        JsonObject out = new JsonObject();
        out.addProperty("subNumber", String.join(",", subNumbers));
        out.addProperty("totalAmount", String.format("%.2f", amount));
        out.addProperty("availablePredeposit", "0.00");
        out.addProperty("subjects", shops.get(0).getAsJsonArray("lines").size() + "件商品");
        return out;
    }

    /** The address as the order keeps it, with its whole text. */
    private static JsonObject snapshot(JsonObject address) {
        JsonObject a = address.deepCopy();
        a.addProperty("detailAddress", Db.text(a.get("province")) + Db.text(a.get("city")) + Db.text(a.get("area")) + Db.text(a.get("subAdds")));
        return a;
    }

    /** "k:v" pairs joined by sep, e.g. "1:ems;3:express". */
    private static Map<String, String> pairs(String text, String sep) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split(sep)) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                out.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
        return out;
    }

    // ---- coupons for the order being put together ----

    private void coupons(StandInServer s) {
        s.on("p/app/coupon/orderCouponsPage", req -> couponLists(draft(req, true), req));
        s.on("p/app/coupon/selectCoupon/{userCouponId}/{opType}", req -> {
            JsonObject d = draft(req, true);
            JsonObject own = own("userCoupons", "userCouponId", req.var("userCouponId"), req);
            JsonArray chosen = d.getAsJsonArray("coupons");
            JsonObject c = coupon(own);
            for (JsonElement id : chosen.deepCopy()) {
                JsonObject other = coupon(own("userCoupons", "userCouponId", id, req));
                if (Db.text(id).equals(req.var("userCouponId")) || isShopCoupon(other) == isShopCoupon(c)
                        && Db.text(other.get("shopId")).equals(Db.text(c.get("shopId")))) {
                    chosen.remove(id);
                }
            }
            if ("add".equals(req.var("opType"))) {
                if (!usable(own, c, d, req)) {
                    throw new Fail("该优惠券不可用于本订单");
                }
                chosen.add(req.var("userCouponId"));
            }
            return couponLists(d, req);
        });
    }

    private JsonObject couponLists(JsonObject d, Req req) {
        JsonArray usable = new JsonArray(), disabled = new JsonArray();
        List<String> chosen = new ArrayList<>();
        d.getAsJsonArray("coupons").forEach(id -> chosen.add(Db.text(id)));
        for (JsonObject own : mine("userCoupons", req)) {
            if (own.get("useStatus").getAsInt() != 1) {
                continue;
            }
            JsonObject c = coupon(own), bean = new JsonObject();
            for (String key : new String[]{"couponName", "couponProvider", "fullPrice", "offPrice", "endDate"}) {
                bean.add(key, c.get(key));
            }
            bean.addProperty("couponId", Db.text(c.get("id")));
            bean.addProperty("couponType", c.get("couponProvider").getAsString());
            bean.addProperty("userCouponId", Db.text(own.get("userCouponId")));
            bean.addProperty("selectSts", chosen.contains(Db.text(own.get("userCouponId"))) ? 1 : 0);
            if (usable(own, c, d, req)) {
                usable.add(bean);
            } else {
                bean.addProperty("flag", "no");
                disabled.add(bean);
            }
        }
        JsonObject out = new JsonObject();
        out.add("usableUserCouponList", usable);
        out.add("disableUserCouponList", disabled);
        return out;
    }

    /** An unused, unexpired coupon whose shop is in the order and whose threshold its goods reach. */
    private boolean usable(JsonObject own, JsonObject c, JsonObject d, Req req) {
        if (own.get("useStatus").getAsInt() != 1 || c.get("endDate").getAsLong() < System.currentTimeMillis()) {
            return false;
        }
        for (JsonObject shop : priced(d, new HashMap<>(), req)) {
            if (isShopCoupon(c) && Db.text(c.get("shopId")).equals(Db.text(shop.get("shopId")))) {
                return shop.get("shopTotalCash").getAsDouble() >= c.get("fullPrice").getAsDouble();
            }
        }
        double cash = 0;
        for (JsonObject shop : priced(d, new HashMap<>(), req)) {
            cash += shop.get("shopTotalCash").getAsDouble();
        }
        return !isShopCoupon(c) && cash >= c.get("fullPrice").getAsDouble();
    }

    private JsonObject coupon(JsonObject own) {
        return db.need("coupons", "id", own.get("couponId"), "优惠券不存在");
    }

    private static boolean isShopCoupon(JsonObject c) {
        return "shop".equals(c.get("couponProvider").getAsString());
    }

    // ---- payment ----

    private void pay(StandInServer s) {
        s.on("p/getIsPaypass", req -> {
            if (!req.user.has("payPassword") || req.user.get("payPassword").getAsString().isEmpty()) {
                throw new Fail("您还未设置支付密码");
            }
            return true;
        });
        s.on("p/getIntegralRule", req -> {
            JsonObject rule = new JsonObject();
            rule.add("integralValue", settings().get("integralValue"));
            rule.add("basePayCount", settings().get("basePayCount"));
            return rule;
        });
        s.on("p/payTo", req -> {
            List<JsonObject> orders = unpaidOf(req.need("subNumber", "订单不存在"), "subNumber", req);
            String type = req.need("payTypeId", "请选择支付方式");
            JsonObject payment = new JsonObject();
            String payNumber = "PAY" + db.nextId("payment");
            double amount = amount(orders);
            payment.addProperty("payNumber", payNumber);
            payment.addProperty("userId", req.userId());
            payment.addProperty("subNumbers", req.get("subNumber"));
            payment.addProperty("payTypeId", type);
            payment.addProperty("amount", amount);
            payment.addProperty("paid", false);
            JsonObject set = settings();
            String subject = orders.get(0).get("shopName").getAsString();
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject sdk = new JsonObject();
            if (type.equals("ALP")) {
                // Alipay's real app-pay order string carries out_trade_no, total_amount and
                // subject inside a biz_content JSON and is signed with the merchant's RSA key,
                // with sign_type naming the algorithm. Here they are plain parameters and sign is
                // an unkeyed MD5 of the string, so Alipay's SDK would not accept it.
                String order = "app_id=" + set.get("alipayAppId").getAsString() + "&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + payNumber + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + subject
                        + "&timestamp=" + time;
                payment.addProperty("request", order + "&sign=" + md5(order));
            } else if (type.equals("WX_APP_PAY")) {
                sdk.addProperty("appid", set.get("wxAppId").getAsString());
                sdk.addProperty("mch_id", set.get("wxMchId").getAsString());
                // WeChat Pay issues prepay_id from its unified-order call, but this stub makes it
                // from the local payment number, so it names no transaction WeChat knows.
                sdk.addProperty("prepay_id", "wx" + payNumber);
                sdk.addProperty("timeStamp", time);
                sdk.addProperty("packageValue", "Sign=WXPay");
                sdk.addProperty("nonce_str", md5(payNumber + time).substring(0, 16));
                sdk.addProperty("total_fee", Math.round(amount * 100));
                sdk.addProperty("spbill_create_ip", req.get("spbillCreateIp"));
            } else if (type.equals("TONGLIAN_APP_PAY")) {
                sdk.addProperty("merchantId", set.get("tlMerchantId").getAsString());
                sdk.addProperty("orderNo", payNumber);
                sdk.addProperty("orderAmount", Math.round(amount * 100));
                sdk.addProperty("orderDatetime", time);
                sdk.addProperty("productName", subject);
            } else {
                throw new Fail("不支持的支付方式");
            }
            if (!payment.has("request")) {
                // WeChat Pay signs the sorted key=value fields together with the merchant's API
                // key, using MD5 or HMAC-SHA256. In this stub the sign is an unkeyed MD5 of the
                // JSON text for both the WeChat and Allinpay branches.
                sdk.addProperty("sign", md5(sdk.toString()));
                payment.addProperty("request", sdk.toString());
            }
            db.list("payments").add(payment);
            return payment.get("request").getAsString();
        });
        s.on("p/integralPay", req -> {
            List<JsonObject> orders = unpaidOf(req.need("subNumbers", "订单不存在"), "subNumber", req);
            JsonObject user = req.user;
            if (!user.has("payPassword") || !user.get("payPassword").getAsString().equals(req.get("password"))) {
                throw new Fail(-1, "支付密码错误");
            }
            double amount = amount(orders);
            int needed = (int) Math.ceil(money(amount * settings().get("integralValue").getAsDouble()));
            int score = user.get("score").getAsInt();
            if (score < settings().get("basePayCount").getAsInt()) {
                throw new Fail("积分基数不足，请使用其他支付方式");
            }
            if (score < needed) {
                throw new Fail("积分不足，无法支付");
            }
            user.addProperty("score", score - needed);
            long now = System.currentTimeMillis();
            for (JsonObject o : orders) {
                o.addProperty("status", 2);
                o.addProperty("payDate", now);
                o.addProperty("payTypeId", "INTEGRAL");
                o.addProperty("payTypeName", "积分支付");
                o.addProperty("ispay", true);
            }
            JsonObject log = new JsonObject();
            log.addProperty("userId", req.userId());
            log.addProperty("addTime", now);
            log.addProperty("integralNum", -needed);
            log.addProperty("logDesc", "订单支付 " + req.get("subNumbers"));
            db.list("integralLogs").add(log);
            return null;
        });
    }

    // ---- unpaid orders, by the submission they came from ----

    private void unpaid(StandInServer s) {
        s.on("p/waitPaymentOrder", req -> {
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            List<JsonObject> orders = mine("orders", req);
            orders.sort(Comparator.comparingLong((JsonObject o) -> o.get("subDate").getAsLong()).reversed());
            for (JsonObject o : orders) {
                if (o.get("status").getAsInt() == 1) {
                    groups.computeIfAbsent(o.get("opreateNumber").getAsString(), k -> new ArrayList<>()).add(o);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            groups.values().forEach(g -> out.add(unpaidView(g)));
            return StandInServer.page(out, req.pageNo());
        });
        s.on("p/waitPaymentOrderDetail", req -> unpaidView(unpaidOf(req.need("operateNumber", "订单不存在"), "opreateNumber", req)));
        s.on("p/mergePaySub", req -> {
            List<JsonObject> orders = unpaidOf(req.need("operateNums", "请先选择要合并支付的订单"), "opreateNumber", req);
            List<String> subNumbers = new ArrayList<>();
            orders.forEach(o -> subNumbers.add(o.get("subNumber").getAsString()));
            JsonObject info = new JsonObject();
            info.addProperty("subNumber", String.join(",", subNumbers));
            info.addProperty("totalAmount", amount(orders));
            return info;
        });
        s.on("p/cancleOrder", req -> {
            List<JsonObject> orders = req.get("operatenum") != null ? unpaidOf(req.get("operatenum"), "opreateNumber", req)
                    : unpaidOf(req.need("subNumber", "订单不存在"), "subNumber", req);
            for (JsonObject o : orders) {
                o.addProperty("status", 5);
                o.addProperty("updateDate", System.currentTimeMillis());
                for (JsonElement id : o.getAsJsonArray("userCouponIds")) {
                    own("userCoupons", "userCouponId", id, req).addProperty("useStatus", 1);
                }
                for (JsonElement e : o.has("subOrderItemDtos") ? o.getAsJsonArray("subOrderItemDtos") : new JsonArray()) {
                    JsonObject sku = sku(e.getAsJsonObject());
                    sku.addProperty("stocks", sku.get("stocks").getAsInt() + e.getAsJsonObject().get("basketCount").getAsInt());
                }
            }
            return null;
        });
    }

    /** One submission's unpaid orders as OrderDtoUnpay. */
    private JsonObject unpaidView(List<JsonObject> orders) {
        JsonObject out = new JsonObject();
        JsonObject first = orders.get(0);
        out.add("opreateNumber", first.get("opreateNumber"));
        out.add("createTime", first.get("subDate"));
        out.add("userAddressSub", first.get("userAddressSub"));
        out.add("invoiceSub", first.get("invoiceSub"));
        JsonObject service = first.get("serviceAddrId") == null || first.get("serviceAddrId").isJsonNull() ? null
                : db.find("serviceAddresses", "id", first.get("serviceAddrId"));
        out.add("userServiceAddrSub", service);
        int amount = 0;
        JsonArray subs = new JsonArray();
        for (JsonObject o : orders) {
            amount += o.get("productNums").getAsInt();
            subs.add(o);
        }
        out.addProperty("amount", amount);
        out.addProperty("countAmount", amount(orders));
        out.add("mySubDtos", subs);
        return out;
    }

    /** The user's unpaid orders whose field is one of the comma-joined numbers. */
    private List<JsonObject> unpaidOf(String numbers, String field, Req req) {
        List<String> wanted = new ArrayList<>();
        for (String n : numbers.split(",")) {
            if (!n.trim().isEmpty()) {
                wanted.add(n.trim());
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine("orders", req)) {
            if (wanted.contains(o.get(field).getAsString())) {
                if (o.get("status").getAsInt() != 1) {
                    throw new Fail("订单已支付或已取消");
                }
                out.add(o);
            }
        }
        if (out.isEmpty()) {
            throw new Fail("订单不存在");
        }
        return out;
    }

    private static double amount(List<JsonObject> orders) {
        double sum = 0;
        for (JsonObject o : orders) {
            sum += o.get("actualTotal").getAsDouble();
        }
        return money(sum);
    }

    // ---- helpers ----

    private JsonObject settings() {
        return db.list("buySettings").get(0).getAsJsonObject();
    }

    private List<JsonObject> mine(String list, Req req) {
        return db.where(list, r -> r.has("userId") && Db.text(r.get("userId")).equals(req.userId()));
    }

    private JsonObject own(String list, String key, Object value, Req req) {
        JsonObject r = db.find(list, key, value);
        if (r == null || !Db.text(r.get("userId")).equals(req.userId())) {
            throw new Fail("记录不存在");
        }
        return r;
    }

    private JsonObject basket(Req req, String basketId) {
        JsonObject b = db.find("baskets", "basketId", basketId);
        if (b == null || !Db.text(b.get("userId")).equals(req.userId())) {
            throw new Fail("购物车中没有该商品");
        }
        return b;
    }

    /** The user's default delivery (commonAddr 1) or service (common) address, or null. */
    private JsonObject defaultOf(String list, Req req) {
        for (JsonObject a : mine(list, req)) {
            JsonElement flag = a.has("common") ? a.get("common") : a.get("commonAddr");
            if (flag != null && ("true".equals(flag.getAsString()) || "1".equals(Db.text(flag)))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject draft(Req req, boolean needed) {
        JsonObject d = db.find("orderDrafts", "userId", req.userId());
        if (d == null && needed) {
            throw new Fail("订单已失效，请重新下单");
        }
        return d;
    }

    private JsonObject product(JsonObject line) {
        return db.need("products", "prodId", line.get("prodId"), "商品不存在");
    }

    private JsonObject sku(JsonObject line) {
        return skuOf(product(line), Db.text(line.get("skuId")));
    }

    private JsonObject siteOf(JsonObject line) {
        return db.need("sites", "id", line.get("siteId"), "站点不存在");
    }

    private static JsonObject skuOf(JsonObject p, String skuId) {
        for (JsonElement e : p.getAsJsonArray("skus")) {
            if (Db.text(e.getAsJsonObject().get("skuId")).equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("规格不存在");
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
