package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * Browsing: the home page and its notices, the category tree, product search with its filters,
 * shops and their products, the product page (SKUs, comments, consultations, favourites, arrival
 * notices, the visit kept as a footprint), services near a location and the service sites, and the
 * catalogue's pictures. Lists kept per user: favoriteProds, favoriteShops, favoriteSites, visits,
 * commentUseful, arrivalNotices (records with userId); consults belong to the user who asked.
 */
final class BrowseRoutes {
    private final Db db;

    BrowseRoutes(StandInServer s) {
        db = s.db;
        home(s);
        catalogue(s);
        shops(s);
        product(s);
        services(s);
        mine(s);
    }

    // ---- home ----

    private void home(StandInServer s) {
        s.on("index", req -> html(indexPage(req)));
        s.on("indexPub", req -> {
            JsonObject latest = null;
            for (JsonObject n : db.where("notices", n -> true)) {
                if (latest == null || n.get("recDate").getAsLong() > latest.get("recDate").getAsLong()) {
                    latest = n;
                }
            }
            if (latest == null) {
                throw new Fail("暂无公告");
            }
            return latest;
        });
        s.on("systemPub/{id}", req -> db.need("notices", "id", req.var("id"), "公告不存在"));
        s.on("indexOther", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("telephone", settings().get("telephone").getAsString());
            out.addProperty("ishistory", req.user != null && !db.where("visits", v -> mine(v, req)).isEmpty());
            return out;
        });
    }

    private String indexPage(Req req) {
        double[] at = location(req.get("lat"), req.get("lng"));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>首页</title></head><body>");
        b.append("<div class=\"categories\">");
        for (JsonObject c : db.where("categories", c -> c.get("parentId").getAsLong() == 0)) {
            b.append("<a href=\"list?categoryId=").append(Db.text(c.get("id"))).append("\">").append(str(c, "name")).append("</a>");
        }
        b.append("</div><div class=\"brands\">");
        for (JsonObject brand : db.where("brands", x -> true)) {
            b.append("<a href=\"list/brandId:").append(Db.text(brand.get("id"))).append("\">").append(str(brand, "name")).append("</a>");
        }
        b.append("</div>");
        for (JsonObject floor : db.where("homeFloors", f -> true)) {
            List<JsonObject> prods = new ArrayList<>();
            for (JsonElement id : floor.getAsJsonArray("prodIds")) {
                JsonObject p = db.find("products", "prodId", id);
                if (p != null && onSale(p)) {
                    prods.add(p);
                }
            }
            floor(b, str(floor, "title"), prods, at);
        }
        if (at != null) {
            floor(b, "附近服务", near(at, ""), at);
        }
        return b.append("</body></html>").toString();
    }

    private void floor(StringBuilder b, String title, List<JsonObject> prods, double[] at) {
        b.append("<h3>").append(title).append("</h3><ul>");
        for (JsonObject p : prods) {
            b.append("<li><a href=\"views/").append(Db.text(p.get("prodId"))).append("\"><img src=\"photoserver/photo/")
                    .append(pic(p)).append("\">").append(str(p, "name")).append(" ¥").append(money(p.get("cash").getAsDouble()));
            JsonObject site = at == null ? null : nearestSite(p, at);
            if (site != null) {
                b.append(" ").append(str(site, "name")).append(" ").append(distance(site, at));
            }
            b.append("</a></li>");
        }
        b.append("</ul>");
    }

    // ---- categories, search, filters ----

    private void catalogue(StandInServer s) {
        s.on("catgory", req -> children(0));
        s.on("prodList", req -> {
            double[] at = location(req.get("lat"), req.get("lng"));
            return StandInServer.page(map(sorted(search(req), req.get("orderWay"), req.get("orderType")), p -> listItem(p, at)), req.pageNo());
        });
        s.on("paramList", req -> filters(req));
    }

    private JsonArray children(long parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.where("categories", c -> c.get("parentId").getAsLong() == parentId)) {
            JsonObject dto = new JsonObject();
            long id = c.get("id").getAsLong();
            dto.addProperty("id", id);
            dto.addProperty("name", str(c, "name"));
            dto.addProperty("pic", "catalog/cat-" + id + ".png");
            dto.add("childrenList", children(id));
            out.add(dto);
        }
        return out;
    }

    /** The category and every category under it. */
    private Set<String> under(String categoryId) {
        Set<String> out = new HashSet<>();
        out.add(categoryId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : db.where("categories", c -> true)) {
                if (out.contains(Db.text(c.get("parentId"))) && out.add(Db.text(c.get("id")))) {
                    grew = true;
                }
            }
        }
        return out;
    }

    /** Products on sale that match the category, keyword, brand and chosen properties, but not the props named in skip. */
    private List<JsonObject> search(Req req, String skipField) {
        String categoryId = req.get("categoryId");
        Set<String> cats = blank(categoryId) ? null : under(categoryId.trim());
        String keyword = blank(req.get("keyword")) ? null : req.get("keyword").trim();
        String brandId = req.get("brandId");
        Map<String, String> props = props(req.get("prop"));
        String shopId = req.get("shopId");
        return db.where("products", p -> {
            if (!onSale(p) || cats != null && !cats.contains(Db.text(p.get("categoryId")))) {
                return false;
            }
            if (!blank(shopId) && !Db.text(p.get("shopId")).equals(shopId.trim())) {
                return false;
            }
            if (keyword != null && !str(p, "name").contains(keyword) && !str(p, "brief").contains(keyword)) {
                return false;
            }
            if (!blank(brandId) && !brandId.trim().equals(text(p, "brandId"))) {
                return false;
            }
            for (Map.Entry<String, String> e : props.entrySet()) {
                if (!e.getKey().equals(skipField) && !e.getValue().equals(field(p, e.getKey()))) {
                    return false;
                }
            }
            return true;
        });
    }

    private List<JsonObject> search(Req req) {
        return search(req, null);
    }

    /** "field:value;field:value" as the filter drawer sends it. */
    private static Map<String, String> props(String prop) {
        Map<String, String> out = new LinkedHashMap<>();
        if (!blank(prop)) {
            for (String pair : prop.split(";")) {
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    out.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
                }
            }
        }
        return out;
    }

    /** A product's value for a filter field: its brand, or one of its parameters by title. */
    private String field(JsonObject p, String field) {
        if ("brandId".equals(field)) {
            return text(p, "brandId");
        }
        if (p.has("params")) {
            for (JsonElement e : p.getAsJsonArray("params")) {
                if (field.equals(str(e.getAsJsonObject(), "title"))) {
                    return str(e.getAsJsonObject(), "value");
                }
            }
        }
        return null;
    }

    /** The filter drawer: chosen conditions, and per field the values the matching products still offer. */
    private JsonObject filters(Req req) {
        Map<String, String> chosen = props(req.get("prop"));
        List<JsonObject> matching = search(req);
        if (matching.isEmpty()) {
            throw new Fail("没有找到符合条件的商品");
        }
        JsonArray selections = new JsonArray();
        for (Map.Entry<String, String> e : chosen.entrySet()) {
            String title = "brandId".equals(e.getKey()) ? "品牌" : e.getKey();
            String name = "brandId".equals(e.getKey()) ? brandName(e.getValue()) : e.getValue();
            selections.add(couts(title, name, e.getKey(), e.getValue(), null));
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject p : matching) {
            List<String[]> fields = new ArrayList<>();
            if (p.has("brandId")) {
                fields.add(new String[]{"brandId", text(p, "brandId")});
            }
            if (p.has("params")) {
                for (JsonElement e : p.getAsJsonArray("params")) {
                    fields.add(new String[]{str(e.getAsJsonObject(), "title"), str(e.getAsJsonObject(), "value")});
                }
            }
            for (String[] f : fields) {
                if (chosen.containsKey(f[0])) {
                    continue;
                }
                boolean brand = "brandId".equals(f[0]);
                String title = brand ? "品牌" : f[0];
                JsonObject group = groups.get(f[0]);
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("field", f[0]);
                    group.addProperty("isBrand", brand);
                    group.addProperty("title", title);
                    group.add("couts", new JsonArray());
                    groups.put(f[0], group);
                }
                JsonArray couts = group.getAsJsonArray("couts");
                boolean seen = false;
                for (JsonElement c : couts) {
                    seen |= f[1].equals(str(c.getAsJsonObject(), "value"));
                }
                if (!seen) {
                    JsonObject b = brand ? db.find("brands", "id", f[1]) : null;
                    couts.add(couts(title, brand ? str(b, "name") : f[1], f[0], f[1], brand ? str(b, "pic") : null));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultlist", true);
        out.add("selections", selections);
        JsonArray unSelections = new JsonArray();
        for (JsonObject g : groups.values()) {
            unSelections.add(g);
        }
        out.add("unSelections", unSelections);
        return out;
    }

    private static JsonObject couts(String title, String name, String field, String value, String brandPic) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("name", name);
        c.addProperty("field", field);
        c.addProperty("value", value);
        c.addProperty("brandPic", brandPic);
        return c;
    }

    private String brandName(String id) {
        JsonObject b = db.find("brands", "id", id);
        return b == null ? id : str(b, "name");
    }

    /** orderWay recDate (default, newest first), buys or sales, cash or price, comments or good; orderType asc or desc. */
    private List<JsonObject> sorted(List<JsonObject> prods, String orderWay, String orderType) {
        String way = blank(orderWay) ? "recDate" : orderWay;
        Comparator<JsonObject> by;
        switch (way) {
            case "buys":
            case "sales":
                by = Comparator.comparingDouble(p -> p.get("buys").getAsDouble());
                break;
            case "cash":
            case "price":
                by = Comparator.comparingDouble(p -> p.get("cash").getAsDouble());
                break;
            case "comments":
                by = Comparator.comparingInt(p -> comments(p).size());
                break;
            case "good":
                by = Comparator.comparingInt(p -> count(comments(p), c -> c.get("score").getAsInt() >= 4));
                break;
            default:
                by = Comparator.comparingDouble(p -> p.get("recDate").getAsDouble());
        }
        boolean asc = "asc".equalsIgnoreCase(orderType);
        List<JsonObject> out = new ArrayList<>(prods);
        out.sort(asc ? by : by.reversed());
        return out;
    }

    private JsonObject listItem(JsonObject p, double[] at) {
        JsonObject dto = new JsonObject();
        dto.add("prodId", p.get("prodId"));
        dto.addProperty("name", str(p, "name"));
        dto.addProperty("pic", pic(p));
        dto.add("cash", p.get("cash"));
        dto.add("price", p.get("price"));
        dto.add("kind", p.get("kind"));
        dto.add("buys", p.get("buys"));
        dto.addProperty("shopName", str(shop(p), "siteName"));
        dto.addProperty("deliveryCity", str(p, "deliveryCity").replace("市辖区", str(p, "deliveryProvince")));
        dto.addProperty("showBuys", p.get("buys").getAsInt() > 0);
        dto.addProperty("notInScope", kind(p) != 0 && at != null && nearestSite(p, at) == null);
        return dto;
    }

    // ---- shops ----

    private void shops(StandInServer s) {
        s.on("shopList", req -> {
            String keyword = blank(req.get("keyword")) ? "" : req.get("keyword").trim();
            List<JsonObject> shops = db.where("shops", sh -> str(sh, "siteName").contains(keyword) || str(sh, "briefDesc").contains(keyword));
            String way = req.get("orderWay");
            Comparator<JsonObject> by = "sales".equals(way) ? Comparator.comparingDouble(sh -> sh.get("sales").getAsDouble())
                    : "score".equals(way) ? Comparator.comparingDouble(sh -> sh.get("score").getAsDouble())
                    : Comparator.comparingDouble(sh -> -sh.get("shopId").getAsDouble());
            shops.sort("DESC".equalsIgnoreCase(req.get("orderType")) ? by.reversed() : by);
            return StandInServer.page(map(shops, sh -> {
                JsonObject dto = sh.deepCopy();
                List<JsonObject> prods = db.where("products", p -> onSale(p) && text(p, "shopId").equals(text(sh, "shopId")));
                dto.addProperty("logo", str(sh, "shopPic"));
                dto.addProperty("prodCount", prods.size());
                int comm = 0;
                for (JsonObject p : prods) {
                    comm += comments(p).size();
                }
                dto.addProperty("commCount", comm);
                return dto;
            }), req.pageNo());
        });
        s.on("store/storeIndex/{path}", req -> {
            JsonObject shop = db.need("shops", "shopId", req.var("path"), "店铺不存在");
            JsonObject dto = new JsonObject();
            dto.addProperty("siteName", str(shop, "siteName"));
            dto.addProperty("shopPic", str(shop, "shopPic"));
            dto.add("score", shop.get("score"));
            dto.addProperty("isCollection", req.user != null && favorite("favoriteShops", req, "shopId", req.var("path")) != null ? 1 : 0);
            return dto;
        });
        s.on("store/hotProd/{id}", req -> map(sorted(db.where("products", p -> onSale(p) && text(p, "shopId").equals(req.var("id"))
                && p.get("hot").getAsBoolean()), "buys", "desc"), this::storeItem));
        s.on("store/newProdList/{id}", req -> map(sorted(db.where("products", p -> onSale(p) && text(p, "shopId").equals(req.var("id"))),
                "recDate", "desc"), this::storeItem));
        s.on("store/prodList", req -> {
            if (blank(req.get("shopId"))) {
                throw new Fail("请选择店铺");
            }
            return StandInServer.page(map(sorted(search(req), req.get("orderWay"), req.get("orderType")), p -> listItem(p, null)), req.pageNo());
        });
        s.on("p/store/addFavoriteShop/{id}", req -> {
            db.need("shops", "shopId", req.var("id"), "店铺不存在");
            favour("favoriteShops", req, "fsId", "shopId", req.var("id"), "您已收藏过该店铺");
            return null;
        });
        s.on("p/store/cancelFavoriteShop/{id}", req -> unfavorite("favoriteShops", req, "shopId", req.var("id"), "您未收藏该店铺"));
    }

    private JsonObject storeItem(JsonObject p) {
        JsonObject dto = new JsonObject();
        dto.add("prodId", p.get("prodId"));
        dto.addProperty("name", str(p, "name"));
        dto.addProperty("pic", pic(p));
        dto.add("cash", p.get("cash"));
        dto.add("kind", p.get("kind"));
        return dto;
    }

    // ---- the product page ----

    private void product(StandInServer s) {
        s.on("productDetail/{id}", req -> {
            JsonObject p = db.find("products", "prodId", req.var("id"));
            if (p == null) {
                return null;
            }
            if (req.user != null) {
                db.list("visits").remove(favorite("visits", req, "prodId", text(p, "prodId")));
                JsonObject visit = record(req, "id", "visit");
                visit.addProperty("prodId", text(p, "prodId"));
                visit.addProperty("date", System.currentTimeMillis());
                db.list("visits").add(visit);
            }
            return detail(p, req);
        });
        s.on("productContent/{id}", req -> {
            JsonObject p = db.need("products", "prodId", req.var("id"), "商品不存在");
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(str(p, "name"))
                    .append("</h3><p>").append(str(p, "brief")).append("</p>");
            for (JsonElement pic : pics(p)) {
                b.append("<img src=\"photoserver/photo/").append(pic.getAsString()).append("\">");
            }
            return html(b.append("</body></html>").toString());
        });
        s.on("getProdParams/{id}", req -> {
            JsonObject p = db.need("products", "prodId", req.var("id"), "商品不存在");
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
            b.append("<tr><td>品牌</td><td>").append(p.has("brandId") ? brandName(text(p, "brandId")) : "无").append("</td></tr>");
            if (p.has("params")) {
                for (JsonElement e : p.getAsJsonArray("params")) {
                    b.append("<tr><td>").append(str(e.getAsJsonObject(), "title")).append("</td><td>")
                            .append(str(e.getAsJsonObject(), "value")).append("</td></tr>");
                }
            }
            return html(b.append("</table></body></html>").toString());
        });
        s.on("productComments", req -> {
            JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
            String condition = blank(req.get("condition")) ? "all" : req.get("condition");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments(p)) {
                if (kindOf(c, condition)) {
                    list.add(c);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("addtime").getAsLong()).reversed());
            return StandInServer.page(map(list, c -> {
                JsonObject dto = c.deepCopy();
                dto.addProperty("prodId", text(c, "prodId"));
                dto.addProperty("usefulId", req.user != null && useful(c, req) != null ? 1 : 0);
                dto.addProperty("isHasPhoto", !blank(str(c, "photos")));
                dto.addProperty("isAddComm", !blank(str(c, "addContent")));
                return dto;
            }), req.pageNo());
        });
        s.on("initProductCommentCategory", req -> {
            JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
            List<JsonObject> all = comments(p);
            JsonObject out = new JsonObject();
            out.add("prodId", p.get("prodId"));
            String[] names = {"total", "high", "medium", "low", "photo", "append"};
            String[] kinds = {"all", "good", "medium", "poor", "photo", "append"};
            for (int i = 0; i < names.length; i++) {
                String k = kinds[i];
                out.addProperty(names[i], count(all, c -> kindOf(c, k)));
            }
            int total = Math.max(1, all.size());
            out.addProperty("highRate", out.get("high").getAsInt() * 100 / total);
            out.addProperty("mediumRate", out.get("medium").getAsInt() * 100 / total);
            out.addProperty("lowRate", out.get("low").getAsInt() * 100 / total);
            return out;
        });
        s.on("p/updateUsefulCounts", req -> {
            JsonObject c = db.need("comments", "id", req.need("prodComId", "请选择评论"), "评论不存在");
            JsonObject mark = useful(c, req);
            int counts = c.has("usefulCounts") ? c.get("usefulCounts").getAsInt() : 0;
            if (mark != null) {
                db.remove("commentUseful", mark);
                c.addProperty("usefulCounts", counts - 1);
            } else {
                mark = record(req, "id", "useful");
                mark.addProperty("commentId", text(c, "id"));
                db.list("commentUseful").add(mark);
                c.addProperty("usefulCounts", counts + 1);
            }
            return null;
        });
        s.on("productConsult/list", req -> {
            String prodId = req.need("prodId", "请选择商品");
            int type = req.num("pointType", 0);
            List<JsonObject> list = db.where("consults", c -> text(c, "prodId").equals(prodId)
                    && (type == 0 || c.get("pointType").getAsInt() == type));
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("recDate").getAsLong()).reversed());
            return StandInServer.page(map(list, c -> {
                JsonObject dto = c.deepCopy();
                dto.addProperty("consId", text(c, "id"));
                dto.addProperty("askUserName", str(c, "nickName"));
                dto.addProperty("ansUserName", blank(str(c, "answer")) ? null : str(shop(product(c)), "siteName"));
                return dto;
            }), req.pageNo());
        });
        s.on("p/productConsult/save", req -> {
            String content = req.need("content", "请输入咨询内容");
            JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
            int type = req.num("pointType", 1);
            if (type < 1 || type > 3) {
                throw new Fail("请选择咨询类型");
            }
            JsonObject c = record(req, "id", "consult");
            c.addProperty("prodId", text(p, "prodId"));
            c.addProperty("nickName", str(req.user, "nickName"));
            c.addProperty("pointType", type);
            c.addProperty("content", content);
            c.addProperty("recDate", System.currentTimeMillis());
            db.list("consults").add(c);
            return null;
        });
        s.on("p/isExistsFavoriteProd", req -> favorite("favoriteProds", req, "prodId", req.need("prodId", "请选择商品")) != null);
        s.on("p/favoriteProd/save", req -> {
            JsonObject p = db.need("products", "prodId", req.need("prodId", "请选择商品"), "商品不存在");
            favour("favoriteProds", req, "id", "prodId", text(p, "prodId"), "您已收藏过该商品");
            return null;
        });
        s.on("p/favorite/cancel", req -> unfavorite("favoriteProds", req, "prodId", req.need("prodId", "请选择商品"), "您未收藏该商品"));
        s.on("p/prod/isAlreadySave", req -> favorite("arrivalNotices", req, "skuId", sku(req.get("skuId")).get("skuId")) != null);
        s.on("p/prod/arrivalInform", req -> {
            JsonObject sku = sku(req.get("skuId"));
            if (sku.get("stocks").getAsInt() > 0) {
                throw new Fail("该商品有货，无需到货通知");
            }
            String phone = req.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            if (favorite("arrivalNotices", req, "skuId", sku.get("skuId")) != null) {
                throw new Fail("您已经添加过到货通知了");
            }
            JsonObject n = record(req, "id", "arrivalNotice");
            n.addProperty("skuId", text(sku, "skuId"));
            n.addProperty("phone", phone);
            db.list("arrivalNotices").add(n);
            return n.get("id");
        });
    }

    private JsonObject detail(JsonObject p, Req req) {
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"name", "brief", "kind", "status", "cash", "price", "serveType", "shopId", "deliveryProvince", "deliveryCity"}) {
            dto.add(key, p.get(key));
        }
        String id = text(p, "prodId");
        dto.addProperty("prodId", id);
        dto.addProperty("pic", pic(p));
        dto.add("prodPics", pics(p));
        dto.addProperty("shopName", str(shop(p), "siteName"));
        dto.addProperty("shareUrl", req.base() + "views/" + id);
        if (kind(p) != 0) {
            JsonObject site = null;
            String chosen = req.get("curSiteId");
            if (!blank(chosen)) {
                site = db.find("sites", "id", chosen.trim());
                if (site != null && !sitesOf(p).contains(site)) {
                    site = null;
                }
            }
            double[] at = location(req.get("lat"), req.get("lng"));
            if (site == null && at != null) {
                site = nearestSite(p, at);
            }
            dto.add("site", site == null ? null : siteDto(site));
        }
        JsonArray skus = new JsonArray();
        JsonObject first = null;
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            if (first == null || first.get("stocks").getAsInt() == 0 && sku.get("stocks").getAsInt() > 0) {
                first = sku;
            }
            skus.add(sku);
        }
        dto.add("skuList", skus);
        JsonArray props = new JsonArray();
        if (p.has("props")) {
            for (JsonElement e : p.getAsJsonArray("props")) {
                JsonObject prop = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("propId", prop.get("propId"));
                out.add("propName", prop.get("propName"));
                JsonArray values = new JsonArray();
                for (JsonElement v : prop.getAsJsonArray("values")) {
                    JsonObject value = new JsonObject();
                    value.addProperty("propId", text(prop, "propId"));
                    value.addProperty("valueId", text(v.getAsJsonObject(), "valueId"));
                    value.addProperty("name", str(v.getAsJsonObject(), "name"));
                    String key = value.get("propId").getAsString() + ":" + value.get("valueId").getAsString();
                    value.addProperty("isSelected", first != null && (";" + str(first, "properties") + ";").contains(";" + key + ";"));
                    values.add(value);
                }
                out.add("prodPropValList", values);
                props.add(out);
            }
        }
        dto.add("prodPropList", props);
        dto.add("propValueImgList", p.has("propValueImgList") ? p.get("propValueImgList") : new JsonArray());
        // a service package's items: each product with the number of visits the package holds
        JsonArray combo = new JsonArray();
        if (p.has("comboItems")) {
            for (JsonElement e : p.getAsJsonArray("comboItems")) {
                JsonObject item = db.find("products", "prodId", e.getAsJsonObject().get("prodId"));
                JsonObject c = new JsonObject();
                c.addProperty("prodId", text(item, "prodId"));
                c.add("name", item.get("name"));
                c.addProperty("pic", pic(item));
                c.add("price", item.get("cash"));
                c.add("count", e.getAsJsonObject().get("count"));
                c.add("serveType", item.get("serveType"));
                combo.add(c);
            }
        }
        dto.add("appComboProdSkuItems", combo);
        boolean user = req.user != null;
        dto.addProperty("hasDefaultAddr", user && !db.where("addresses", a -> mine(a, req) && a.has("commonAddr")
                && a.get("commonAddr").getAsInt() == 1).isEmpty());
        dto.addProperty("hasDefaultServiceAddr", user && !db.where("serviceAddresses", a -> mine(a, req) && a.has("common")
                && a.get("common").getAsBoolean()).isEmpty());
        dto.addProperty("hasVisit", kind(p) == 2 && p.get("serveType").getAsInt() != 1);
        return dto;
    }

    private JsonObject sku(String skuId) {
        if (blank(skuId)) {
            throw new Fail("请选择规格");
        }
        for (JsonObject p : db.where("products", p -> true)) {
            for (JsonElement e : p.getAsJsonArray("skus")) {
                if (text(e.getAsJsonObject(), "skuId").equals(skuId.trim())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Fail("规格不存在");
    }

    private List<JsonObject> comments(JsonObject p) {
        return db.where("comments", c -> text(c, "prodId").equals(text(p, "prodId")));
    }

    /** The comment tabs: all, good (4-5 stars), medium (3), poor (1-2), photo, append. */
    private static boolean kindOf(JsonObject c, String kind) {
        int score = c.has("score") ? c.get("score").getAsInt() : 0;
        switch (kind) {
            case "good":
                return score >= 4;
            case "medium":
                return score == 3;
            case "poor":
                return score <= 2;
            case "photo":
                return !blank(str(c, "photos"));
            case "append":
                return !blank(str(c, "addContent"));
            default:
                return true;
        }
    }

    private JsonObject useful(JsonObject comment, Req req) {
        for (JsonObject m : db.where("commentUseful", m -> mine(m, req) && text(m, "commentId").equals(text(comment, "id")))) {
            return m;
        }
        return null;
    }

    // ---- services near a location, service sites ----

    private void services(StandInServer s) {
        s.on("recommended/services", req -> {
            double[] at = location(req.get("lat"), req.get("lng"));
            List<JsonObject> services = at == null ? db.where("products", p -> onSale(p) && kind(p) != 0) : near(at, req.get("keyword"));
            if (at == null && !blank(req.get("keyword"))) {
                services.removeIf(p -> !str(p, "name").contains(req.get("keyword").trim()));
            }
            JsonObject page = StandInServer.page(map(services, p -> {
                JsonObject dto = storeItem(p);
                JsonObject site = at == null ? null : nearestSite(p, at);
                dto.addProperty("siteName", site == null ? "" : str(site, "name"));
                dto.addProperty("distance", site == null ? "" : String.format("%.1f", km(site, at)));
                dto.add("price", p.get("price"));
                dto.add("sitePrice", p.get("cash"));
                dto.add("buys", p.get("buys"));
                dto.addProperty("comments", comments(p).size());
                dto.add("recDate", p.get("recDate"));
                return dto;
            }), req.pageNo());
            page.addProperty("curPageNO", page.get("currPage").getAsInt());
            page.addProperty("pageSize", 10);
            page.addProperty("total", services.size());
            return page;
        });
        s.on("hasSite", req -> {
            double[] at = location(req.get("lat"), req.get("lng"));
            if (at == null) {
                throw new Fail("定位信息不完整");
            }
            int n = count(db.where("sites", x -> true), site -> km(site, at) <= nearKm());
            return n == 0 ? "附近暂无服务站点" : "附近有" + n + "个服务站点";
        });
        s.on("getSiteList/{id}", req -> {
            JsonObject p = db.need("products", "prodId", req.var("id"), "商品不存在");
            double[] at = location(req.get("lat"), req.get("lng"));
            List<JsonObject> sites = sitesOf(p);
            if (at != null) {
                sites.removeIf(site -> km(site, at) > nearKm());
                sites.sort(Comparator.comparingDouble(site -> km(site, at)));
            }
            return map(sites, this::siteDto);
        });
        s.on("siteIndex", req -> siteDto(db.need("sites", "id", req.need("siteId", "请选择站点"), "站点不存在")));
        s.on("querySiteProdList", req -> {
            JsonObject site = db.need("sites", "id", req.need("siteId", "请选择站点"), "站点不存在");
            String keyword = blank(req.get("keyword")) ? "" : req.get("keyword").trim();
            List<JsonObject> prods = db.where("products", p -> onSale(p) && kind(p) != 0 && sitesOf(p).contains(site)
                    && str(p, "name").contains(keyword));
            JsonObject page = StandInServer.page(map(prods, p -> {
                JsonObject dto = new JsonObject();
                dto.add("prodId", p.get("prodId"));
                dto.addProperty("prodName", str(p, "name"));
                dto.addProperty("pic", pic(p));
                dto.add("price", p.get("cash"));
                dto.add("kind", p.get("kind"));
                return dto;
            }), req.pageNo());
            return page;
        });
        s.on("p/isExistsFavoriteSite", req -> favorite("favoriteSites", req, "siteId", req.need("siteId", "请选择站点")) != null);
        s.on("p/store/addFavoriteSite", req -> {
            JsonObject site = db.need("sites", "id", req.need("siteId", "请选择站点"), "站点不存在");
            JsonObject f = favour("favoriteSites", req, "id", "siteId", text(site, "id"), "您已收藏过该站点");
            f.addProperty("shopId", text(site, "shopId"));
            f.addProperty("createTime", System.currentTimeMillis());
            return null;
        });
    }

    /** Services on sale that a site within reach offers, nearest first. */
    private List<JsonObject> near(double[] at, String keyword) {
        List<JsonObject> out = db.where("products", p -> onSale(p) && kind(p) != 0 && nearestSite(p, at) != null
                && (blank(keyword) || str(p, "name").contains(keyword.trim())));
        out.sort(Comparator.comparingDouble(p -> km(nearestSite(p, at), at)));
        return out;
    }

    /** The sites where a service is offered: those of its shop. */
    private List<JsonObject> sitesOf(JsonObject p) {
        return db.where("sites", site -> text(site, "shopId").equals(text(p, "shopId")));
    }

    private JsonObject nearestSite(JsonObject p, double[] at) {
        JsonObject best = null;
        for (JsonObject site : sitesOf(p)) {
            if (km(site, at) <= nearKm() && (best == null || km(site, at) < km(best, at))) {
                best = site;
            }
        }
        return best;
    }

    private JsonObject siteDto(JsonObject site) {
        JsonObject dto = site.deepCopy();
        dto.addProperty("shopName", str(db.find("shops", "shopId", site.get("shopId")), "siteName"));
        dto.addProperty("specificAddr", str(site, "province") + str(site, "city").replace("市辖区", "") + str(site, "area") + str(site, "detailAddr"));
        return dto;
    }

    private double nearKm() {
        return settings().get("nearKm").getAsDouble();
    }

    /** Kilometres between a site and a point (haversine). */
    private static double km(JsonObject site, double[] at) {
        double lat1 = Math.toRadians(site.get("lat").getAsDouble());
        double lat2 = Math.toRadians(at[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(at[1] - site.get("lng").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String distance(JsonObject site, double[] at) {
        double km = km(site, at);
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    /** The point a request names, or null when it names none. */
    private static double[] location(String lat, String lng) {
        if (blank(lat) || blank(lng)) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (NumberFormatException e) {
            throw new Fail("定位信息有误");
        }
    }

    // ---- under Mine: footprints and consultations ----

    private void mine(StandInServer s) {
        s.on("p/myVisit", req -> {
            List<JsonObject> visits = db.where("visits", v -> mine(v, req));
            visits.sort(Comparator.comparingLong((JsonObject v) -> v.get("date").getAsLong()).reversed());
            return StandInServer.page(map(visits, v -> {
                JsonObject dto = new JsonObject();
                dto.addProperty("productId", text(v, "prodId"));
                dto.addProperty("productName", str(product(v), "name"));
                dto.add("date", v.get("date"));
                return dto;
            }), req.pageNo());
        });
        s.on("p/deleteLog", req -> {
            for (JsonObject v : db.where("visits", v -> mine(v, req))) {
                db.remove("visits", v);
            }
            return null;
        });
        s.on("p/prodcons", req -> {
            List<JsonObject> list = db.where("consults", c -> mine(c, req));
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("recDate").getAsLong()).reversed());
            return StandInServer.page(map(list, c -> {
                JsonObject dto = new JsonObject();
                dto.addProperty("id", text(c, "id"));
                dto.addProperty("prodId", text(c, "prodId"));
                dto.addProperty("prodName", str(product(c), "name"));
                dto.addProperty("pic", pic(product(c)));
                dto.addProperty("content", str(c, "content"));
                return dto;
            }), req.pageNo());
        });
        s.on("p/prodconsDetail", req -> {
            JsonObject c = db.need("consults", "id", req.need("prodconsId", "请选择咨询"), "咨询不存在");
            if (!mine(c, req)) {
                throw new Fail("咨询不存在");
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("prodName", str(product(c), "name"));
            dto.add("recDate", c.get("recDate"));
            dto.addProperty("content", str(c, "content"));
            dto.addProperty("answer", str(c, "answer"));
            dto.addProperty("additional", str(c, "additional"));
            return dto;
        });
        s.on("p/deletemulticonsult", req -> {
            JsonArray ids;
            try {
                ids = JsonParser.parseString(req.need("ids", "请先选择要删除的选项")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("参数有误");
            }
            int removed = 0;
            for (JsonElement id : ids) {
                JsonObject c = db.find("consults", "id", id);
                if (c != null && mine(c, req) && db.remove("consults", c)) {
                    removed++;
                }
            }
            if (removed == 0) {
                throw new Fail("咨询不存在");
            }
            return null;
        });
        s.on("photoserver/photo/catalog/{name}", req -> png(req.var("name")));
    }

    // ---- shared ----

    private JsonObject settings() {
        return db.list("catalogSettings").get(0).getAsJsonObject();
    }

    private static boolean mine(JsonObject record, Req req) {
        return req.user != null && text(record, "userId").equals(req.userId());
    }

    /** The user's record in a per-user list whose key field equals value, or null. */
    private JsonObject favorite(String list, Req req, String key, Object value) {
        String wanted = Db.text(value);
        for (JsonObject f : db.where(list, f -> mine(f, req) && text(f, key).equals(wanted))) {
            return f;
        }
        return null;
    }

    /** Adds the user's favourite record of a thing, once: a second time fails with msg. */
    private JsonObject favour(String list, Req req, String idKey, String key, String value, String msg) {
        if (favorite(list, req, key, value) != null) {
            throw new Fail(msg);
        }
        JsonObject f = record(req, idKey, list.substring(0, list.length() - 1));
        f.addProperty(key, value);
        db.list(list).add(f);
        return f;
    }

    private Object unfavorite(String list, Req req, String key, String value, String msg) {
        JsonObject f = favorite(list, req, key, value);
        if (f == null) {
            throw new Fail(msg);
        }
        db.remove(list, f);
        return null;
    }

    /** A new per-user record with its id. */
    private JsonObject record(Req req, String idKey, String counter) {
        JsonObject r = new JsonObject();
        r.addProperty(idKey, String.valueOf(db.nextId(counter)));
        r.addProperty("userId", req.userId());
        r.addProperty("recDate", System.currentTimeMillis());
        return r;
    }

    private JsonObject product(JsonObject ref) {
        return db.find("products", "prodId", ref.get("prodId"));
    }

    private JsonObject shop(JsonObject p) {
        return db.find("shops", "shopId", p.get("shopId"));
    }

    private static boolean onSale(JsonObject p) {
        return p.get("status").getAsInt() == 1;
    }

    private static int kind(JsonObject p) {
        return p.get("kind").getAsInt();
    }

    static String pic(JsonObject p) {
        return p == null ? "" : "catalog/prod-" + text(p, "prodId") + ".png";
    }

    private static JsonArray pics(JsonObject p) {
        JsonArray out = new JsonArray();
        out.add(pic(p));
        out.add("catalog/prod-" + text(p, "prodId") + "-2.png");
        return out;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : Db.text(o.get(key));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int count(List<JsonObject> list, java.util.function.Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject o : list) {
            n += test.test(o) ? 1 : 0;
        }
        return n;
    }

    private static List<JsonElement> map(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(f.apply(o));
        }
        return out;
    }

    private static MockResponse html(String page) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(page);
    }

    /** A catalogue picture: a small solid image whose colour follows its name. */
    private static MockResponse png(String name) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
