package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * After the sale: the user's orders ("orders", status 1 unpaid, 2 paid and awaiting delivery, 3
 * shipped, 4 received, 5 cancelled; kind 0 goods, other kinds services) listed by status and kind,
 * their detail and logistics, reminding the seller, confirming receipt, deleting; refunds and
 * returns ("refunds": returnType 1 refund only, 2 goods sent back) with the amount the server
 * allows, their cancelling and the return's carrier ("carriers"); comments on the items of received
 * orders and on finished reservations ("comments", the list the product page shows; type 2 marks a
 * service comment), follow-up comments and replies ("commentReplies"). An order is named by its
 * subId, or by its subNumber where it has none. The seller's side (shipping, agreeing to a return)
 * is not an app job: seed records stand for it.
 */
final class AfterSaleRoutes {
    private final Db db;

    AfterSaleRoutes(StandInServer s) {
        db = s.db;
        orders(s);
        refunds(s);
        comments(s);
    }

    // ---- orders ----

    private void orders(StandInServer s) {
        // kind 0 asks for goods orders, any other kind for service orders; no status asks for all,
        // less the unpaid goods orders, which have their own list
        s.on("p/myorder", req -> {
            boolean goods = req.num("kind", 0) == 0;
            int status = req.num("status", -1);
            List<JsonObject> list = db.where("orders", o -> mine(o, req.userId()) && !deleted(o)
                    && (kind(o) == 0) == goods && (status < 0 ? !goods || o.get("status").getAsInt() != 1
                    : o.get("status").getAsInt() == status));
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("subDate").getAsLong()).reversed());
            List<JsonObject> views = new ArrayList<>();
            list.forEach(o -> views.add(goods ? view(o) : ServiceRoutes.orderView(db, o)));
            return StandInServer.page(views, req.pageNo());
        });
        s.on("p/myorder/detail", req -> view(order(req, req.get("subNumber"))));
        s.on("p/orderLogistics", req -> {
            JsonObject o = order(req, req.get("subNumber"));
            if (!o.has("deliveryDto")) {
                throw new Fail("订单尚未发货");
            }
            JsonObject out = new JsonObject();
            out.add("deyName", o.getAsJsonObject("deliveryDto").get("delName"));
            out.add("dvyFlowId", o.getAsJsonObject("deliveryDto").get("dvyFlowId"));
            out.add("type", o.get("dvyType"));
            out.addProperty("logs", o.has("logistics") ? o.get("logistics").toString() : "[]");
            return out;
        });
        s.on("p/sendSiteMsg/{subNumber}", req -> {
            JsonObject o = order(req, req.var("subNumber"));
            need(o, 2, "订单当前状态不能提醒发货");
            o.addProperty("remindDelivery", true);
            o.addProperty("remindDeliveryTime", System.currentTimeMillis());
            return null;
        });
        s.on("p/orderReceive", req -> {
            JsonObject o = order(req, req.get("subNumber"));
            need(o, 3, "订单不是待收货状态");
            if (active(o, null) != null) {
                throw new Fail("订单正在售后处理中");
            }
            o.addProperty("status", 4);
            o.addProperty("finallyDate", System.currentTimeMillis());
            return null;
        });
        s.on("p/order/dropOrder/{subNumber}", req -> {
            JsonObject o = order(req, req.var("subNumber"));
            if (o.get("status").getAsInt() < 4) {
                throw new Fail("只能删除已完成或已取消的订单");
            }
            o.addProperty("deleteStatus", 1);
            return null;
        });
    }

    /** The order as OrderDto reads it: its items carry their refund and comment states. */
    private JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("logistics");
        v.addProperty("subId", id(o));
        v.addProperty("refundState", active(o, null) == null ? 0 : 1);
        JsonArray items = new JsonArray();
        for (JsonElement e : items(o)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject refund = active(o, Db.text(item.get("subItemId")));
            item.addProperty("refundState", refund == null ? 0 : 1);
            item.addProperty("refundType", refund == null ? 0 : refund.get("returnType").getAsInt());
            item.add("refundId", refund == null ? null : refund.get("refundId"));
            item.addProperty("commSts", commentOf(o.get("userId").getAsString(), item) == null ? 0 : 1);
            items.add(item);
        }
        v.add("subItems", items);
        v.add(kind(o) == 0 ? "subOrderItemDtos" : "serviceSubOrderItemDtos", items);
        return v;
    }

    private JsonObject order(Req req, String id) {
        for (JsonObject o : db.where("orders", o -> mine(o, req.userId()) && !deleted(o))) {
            if (id(o).equals(id) || o.get("subNumber").getAsString().equals(id)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private static String id(JsonObject o) {
        return o.has("subId") ? Db.text(o.get("subId")) : o.get("subNumber").getAsString();
    }

    private static void need(JsonObject o, int status, String msg) {
        if (o.get("status").getAsInt() != status) {
            throw new Fail(msg);
        }
    }

    private static JsonArray items(JsonObject o) {
        JsonArray items = o.has("subOrderItemDtos") ? o.getAsJsonArray("subOrderItemDtos") : o.getAsJsonArray("serviceSubOrderItemDtos");
        return items == null ? new JsonArray() : items;
    }

    private static JsonObject item(JsonObject o, String subItemId) {
        for (JsonElement e : items(o)) {
            if (Db.text(e.getAsJsonObject().get("subItemId")).equals(subItemId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("订单项不存在");
    }

    private static int kind(JsonObject o) {
        return o.has("kind") ? o.get("kind").getAsInt() : 0;
    }

    private static boolean deleted(JsonObject o) {
        return o.has("deleteStatus") && o.get("deleteStatus").getAsInt() == 1;
    }

    private static boolean mine(JsonObject r, String userId) {
        return r.has("userId") && Db.text(r.get("userId")).equals(userId);
    }

    // ---- refunds and returns ----

    private void refunds(StandInServer s) {
        s.on("p/refund/apply/{orderId}", req -> {
            JsonObject o = order(req, req.var("orderId"));
            return amount(o, null, o.get("productNums").getAsInt());
        });
        s.on("p/return/apply/{orderId}/{orderItemId}", req -> {
            JsonObject o = order(req, req.var("orderId"));
            return amount(o, req.var("orderItemId"), item(o, req.var("orderItemId")).get("basketCount").getAsInt());
        });
        s.on("p/refundOrder/save", req -> apply(req, order(req, req.get("orderId")), null, 1));
        s.on("p/itemRefund/save", req -> apply(req, order(req, req.get("subId")), req.need("subItemId", "请选择商品"), 1));
        s.on("p/returnItem/save", req -> apply(req, order(req, req.get("subId")), req.need("subItemId", "请选择商品"), 2));
        s.on("p/refundList", req -> applications(req, 1));
        s.on("p/returnList", req -> applications(req, 2));
        s.on("p/refundDetail/{refundId}", req -> refund(req, req.var("refundId")));
        s.on("p/refund/candelAction", req -> {
            JsonObject r = refund(req, req.get("refundId"));
            if (r.get("sellerState").getAsInt() != 1 || r.get("applyState").getAsInt() != 1) {
                throw new Fail("商家已处理，不能取消申请");
            }
            r.addProperty("applyState", -1);
            r.addProperty("cancelSource", 0);
            r.addProperty("cancelTime", System.currentTimeMillis());
            return null;
        });
        s.on("p/refundOrder/logistics/{returnId}", req -> {
            agreedReturn(req, req.var("returnId"));
            return db.list("carriers");
        });
        s.on("p/returnGoods/{returnId}", req -> {
            JsonObject r = agreedReturn(req, req.var("returnId"));
            if (r.get("goodsState").getAsInt() > 1) {
                throw new Fail("已填写过退货物流");
            }
            int haveGet = req.num("haveGetProd", 0);
            if (haveGet == 1) {
                String carrier = req.need("expressName", "请填写物流公司");
                db.need("carriers", "name", carrier, "不支持该物流公司");
                r.addProperty("expressName", carrier);
                r.addProperty("expressNo", req.need("expressNo", "请填写物流单号"));
                r.addProperty("shipTime", System.currentTimeMillis());
            }
            r.addProperty("haveGetProd", haveGet);
            r.addProperty("goodsState", haveGet == 1 ? 2 : 3);
            return null;
        });
    }

    /**
     * What may be refunded: the whole order while it awaits delivery (all it cost), an item once
     * shipped (its share of what the goods cost after discounts, without the freight).
     */
    private JsonObject amount(JsonObject o, String subItemId, int count) {
        if (subItemId == null ? o.get("status").getAsInt() != 2 : o.get("status").getAsInt() < 3 || o.get("status").getAsInt() > 4) {
            throw new Fail(subItemId == null ? "订单当前状态不能申请退款" : "订单当前状态不能申请退款退货");
        }
        if (active(o, subItemId) != null) {
            throw new Fail("已在售后处理中");
        }
        double allowed = o.get("actualTotal").getAsDouble();
        if (subItemId != null) {
            double total = o.get("total").getAsDouble();
            allowed = money(item(o, subItemId).get("cash").getAsDouble() * (allowed - o.get("freightAmount").getAsDouble()) / total);
        }
        JsonObject out = new JsonObject();
        out.addProperty("goodsCount", count);
        out.addProperty("refundAmount", allowed);
        return out;
    }

    private Object apply(Req req, JsonObject o, String subItemId, int returnType) {
        JsonObject item = subItemId == null ? items(o).get(0).getAsJsonObject() : item(o, subItemId);
        int count = subItemId == null ? o.get("productNums").getAsInt() : item.get("basketCount").getAsInt();
        double allowed = amount(o, subItemId, count).get("refundAmount").getAsDouble();
        double asked = Double.parseDouble(req.need("refundAmount", "请输入退款金额"));
        if (asked <= 0 || asked > allowed) {
            throw new Fail("退款金额须大于0且不超过" + allowed + "元");
        }
        int goodsNum = returnType == 2 ? req.num("goodsNum", 0) : count;
        if (goodsNum < 1 || goodsNum > count) {
            throw new Fail("退货数量不正确");
        }
        JsonObject r = new JsonObject();
        long refundId = db.nextId("refund");
        r.addProperty("refundId", refundId);
        r.addProperty("refundSn", "R" + refundId);
        r.addProperty("userId", req.userId());
        r.addProperty("subNumber", o.get("subNumber").getAsString());
        if (subItemId != null) {
            r.addProperty("subItemId", Long.parseLong(subItemId));
        }
        r.addProperty("shopId", Long.parseLong(Db.text(o.get("shopId"))));
        r.add("shopName", o.get("shopName"));
        r.addProperty("productId", Long.parseLong(Db.text(item.get("prodId"))));
        r.add("productName", item.get("prodName"));
        r.add("productImage", item.get("pic"));
        r.addProperty("goodsNum", String.valueOf(goodsNum));
        r.addProperty("refundAmount", asked);
        r.add("subMoney", o.get("actualTotal"));
        r.addProperty("applyTime", System.currentTimeMillis());
        r.addProperty("applyState", 1);
        r.addProperty("sellerState", 1);
        r.addProperty("returnType", returnType);
        r.addProperty("goodsState", 0);
        r.addProperty("buyerMessage", req.need("refundReason", "请选择退款原因"));
        r.addProperty("reasonInfo", req.need("desc", "请填写说明"));
        String[] photos = req.get("photos") == null ? new String[0] : req.get("photos").split(",");
        for (int i = 0; i < photos.length && i < 3; i++) {
            r.addProperty("photoFile" + (i + 1), photos[i]);
        }
        r.addProperty("isHandleSuccess", 0);
        r.addProperty("handleType", "原路退回");
        db.list("refunds").add(r);
        return null;
    }

    private JsonObject applications(Req req, int returnType) {
        List<JsonObject> list = db.where("refunds", r -> mine(r, req.userId()) && r.get("returnType").getAsInt() == returnType);
        list.sort(Comparator.comparingLong((JsonObject r) -> r.get("applyTime").getAsLong()).reversed());
        return StandInServer.page(list, req.pageNo());
    }

    private JsonObject refund(Req req, String refundId) {
        JsonObject r = db.find("refunds", "refundId", refundId);
        if (r == null || !mine(r, req.userId())) {
            throw new Fail("售后单不存在");
        }
        return r;
    }

    /** A return the seller agreed to: its goods may be sent back. */
    private JsonObject agreedReturn(Req req, String refundId) {
        JsonObject r = refund(req, refundId);
        if (r.get("returnType").getAsInt() != 2 || r.get("sellerState").getAsInt() != 2 || r.get("applyState").getAsInt() == -1) {
            throw new Fail("商家同意退货后才能填写退货物流");
        }
        return r;
    }

    /** The application in progress for the item, or for any part of the order when subItemId is null. */
    private JsonObject active(JsonObject o, String subItemId) {
        for (JsonObject r : db.where("refunds", r -> r.get("subNumber").getAsString().equals(o.get("subNumber").getAsString()))) {
            int state = r.get("applyState").getAsInt();
            if (state != -1 && state != 3 && (subItemId == null || !r.has("subItemId") || Db.text(r.get("subItemId")).equals(subItemId))) {
                return r;
            }
        }
        return null;
    }

    // ---- comments ----

    private void comments(StandInServer s) {
        // state 0 asks for what awaits a comment, any other state or none for what was commented;
        // the user's comment list reads the page, the comment centre its dto and counts
        s.on("p/comments/query", req -> commentPage(goodsRows(req.userId()), req));
        s.on("p/reserveComments/query", req -> commentPage(reserveRows(req.userId()), req));
        s.on("p/userComments/{subId}", req -> {
            JsonObject o = order(req, req.var("subId"));
            need(o, 4, "订单未完成，不能评价");
            List<JsonObject> rows = new ArrayList<>();
            items(o).forEach(e -> rows.add(row(o, e.getAsJsonObject())));
            return StandInServer.page(rows, req.pageNo());
        });
        s.on("p/comments/save", req -> {
            String subItemId = req.need("subItemId", "请选择商品");
            JsonObject o = null;
            for (JsonObject x : db.where("orders", x -> mine(x, req.userId()) && x.get("status").getAsInt() == 4 && kind(x) == 0)) {
                for (JsonElement e : items(x)) {
                    o = Db.text(e.getAsJsonObject().get("subItemId")).equals(subItemId) ? x : o;
                }
            }
            if (o == null) {
                throw new Fail("只能评价已收货订单的商品");
            }
            JsonObject item = item(o, subItemId);
            if (commentOf(req.userId(), item) != null) {
                throw new Fail("该商品已评价");
            }
            JsonObject c = comment(req, "prodScore", "shopScore", "logisticsScore");
            c.add("prodId", item.get("prodId"));
            c.add("subItemId", item.get("subItemId"));
            c.add("subNumber", o.get("subNumber"));
            c.add("attribute", item.get("attribute"));
            c.add("buyTime", o.has("payDate") ? o.get("payDate") : o.get("subDate"));
            db.list("comments").add(c);
            return null;
        });
        s.on("p/reserveComments/save", req -> {
            JsonObject reserve = db.find("reserves", "id", req.need("reserveId", "请选择预约"));
            if (reserve == null || !mine(reserve, req.userId()) || !finished(reserve)) {
                throw new Fail("只能评价已完成的预约");
            }
            if (reserve.has("commSts") && reserve.get("commSts").getAsInt() != 0) {
                throw new Fail("该预约已评价");
            }
            JsonObject c = comment(req, "prodScore", "shopScore", "siteScore", "waiterScore");
            c.add("prodId", reserve.get("prodId"));
            c.add("reserveId", reserve.get("id"));
            c.addProperty("type", 2);
            c.add("attribute", reserve.get("attribute"));
            c.add("reserveItem", reserve.get("itemName"));
            c.add("reserveAttr", reserve.get("attribute"));
            c.add("reserveTime", reserve.get("finishTime"));
            c.add("buyTime", reserve.get("createTime"));
            db.list("comments").add(c);
            reserve.addProperty("commSts", 1);
            return null;
        });
        s.on("p/comments/addComm", req -> {
            JsonObject c = db.find("comments", "id", req.need("prodCommId", "请选择评价"));
            if (c == null || !mine(c, req.userId()) || c.get("status").getAsInt() != 1 || c.has("addContent")) {
                throw new Fail("该评价不能追加");
            }
            c.addProperty("addContent", req.need("content", "评论内容不能为空"));
            c.addProperty("addPhotos", req.get("photos"));
            c.addProperty("addAddTime", System.currentTimeMillis());
            c.addProperty("addStatus", 1);
            return null;
        });
        s.on("p/comments/detail", req -> {
            JsonObject c = db.need("comments", "id", req.need("commId", "请选择评价"), "评价不存在");
            JsonObject v = c.deepCopy();
            JsonObject user = db.find("users", "userId", c.get("userId"));
            boolean anonymous = c.has("isAnonymous") && c.get("isAnonymous").getAsBoolean();
            v.addProperty("nickName", anonymous || user == null ? "匿名用户" : user.get("nickName").getAsString());
            v.add("portraitPic", anonymous || user == null ? null : user.get("portraitPic"));
            v.addProperty("isAddComm", c.has("addContent"));
            return v;
        });
        s.on("commentReplyList", req -> {
            List<JsonObject> list = db.where("commentReplies", r -> Db.text(r.get("prodComId")).equals(req.get("prodComId")));
            list.sort(Comparator.comparingLong(r -> r.get("replyTime").getAsLong()));
            return StandInServer.page(list, req.pageNo());
        });
        s.on("p/replyComment", req -> reply(req, db.need("comments", "id", req.get("prodComId"), "评价不存在"), null));
        s.on("p/replyParent", req -> {
            JsonObject parent = db.need("commentReplies", "id", req.get("parentReplyId"), "回复不存在");
            return reply(req, db.need("comments", "id", parent.get("prodComId"), "评价不存在"), parent);
        });
    }

    /** A first comment: text, and each score from 1 to 5 star. */
    private JsonObject comment(Req req, String... scores) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(db.nextId("comment")));
        c.addProperty("userId", req.userId());
        c.addProperty("content", req.need("content", "评论内容不能为空"));
        for (String score : scores) {
            int stars = req.num(score, 0);
            if (stars < 1 || stars > 5) {
                throw new Fail("请为商品和服务评分");
            }
            c.addProperty(score.equals("prodScore") ? "score" : score, stars);
        }
        boolean anonymous = "true".equals(req.get("isAnonymous"));
        c.addProperty("isAnonymous", anonymous);
        c.addProperty("userName", anonymous ? "匿名用户" : req.user.get("nickName").getAsString());
        c.addProperty("photos", req.get("photos"));
        c.addProperty("addtime", System.currentTimeMillis());
        c.addProperty("status", 1);
        c.addProperty("replayCounts", 0);
        c.addProperty("usefulCounts", 0);
        return c;
    }

    private Object reply(Req req, JsonObject comment, JsonObject parent) {
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(db.nextId("reply")));
        r.add("prodComId", comment.get("id"));
        r.addProperty("userId", req.userId());
        r.addProperty("replyUserName", req.user.get("nickName").getAsString());
        r.add("portrait", req.user.get("portraitPic"));
        r.addProperty("replyContent", req.need("replyText", "回复内容不能为空"));
        r.addProperty("replyTime", System.currentTimeMillis());
        if (parent != null) {
            r.add("parentReplyId", parent.get("id"));
            r.add("parentUserId", parent.get("userId"));
            r.add("parentUserName", parent.get("replyUserName"));
        }
        db.list("commentReplies").add(r);
        comment.addProperty("replayCounts", (comment.has("replayCounts") ? comment.get("replayCounts").getAsInt() : 0) + 1);
        return null;
    }

    private JsonObject commentPage(List<JsonObject> rows, Req req) {
        int state = req.num("state", 1);
        List<JsonObject> shown = new ArrayList<>();
        rows.forEach(r -> {
            if (r.get("id").isJsonNull() == (state == 0)) {
                shown.add(r);
            }
        });
        JsonObject out = StandInServer.page(shown, req.pageNo());
        out.add("dto", out.deepCopy());
        out.addProperty("prodCount", awaiting(goodsRows(req.userId())));
        out.addProperty("reserveCount", awaiting(reserveRows(req.userId())));
        return out;
    }

    /** Goods and finished reservations of the user that await a comment, as the user centre counts them. */
    static int[] awaitingComments(Db db, String userId) {
        AfterSaleRoutes routes = new AfterSaleRoutes(db);
        return new int[]{awaiting(routes.goodsRows(userId)), awaiting(routes.reserveRows(userId))};
    }

    private AfterSaleRoutes(Db db) {
        this.db = db;
    }

    private static int awaiting(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject r : rows) {
            n += r.get("id").isJsonNull() ? 1 : 0;
        }
        return n;
    }

    /** The items of the user's received goods orders, newest first, each with its comment if any. */
    private List<JsonObject> goodsRows(String userId) {
        List<JsonObject> orders = db.where("orders", o -> mine(o, userId) && !deleted(o) && kind(o) == 0 && o.get("status").getAsInt() == 4);
        orders.sort(Comparator.comparingLong((JsonObject o) -> o.get("subDate").getAsLong()).reversed());
        List<JsonObject> rows = new ArrayList<>();
        orders.forEach(o -> items(o).forEach(e -> rows.add(row(o, e.getAsJsonObject()))));
        return rows;
    }

    private List<JsonObject> reserveRows(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reserve : db.where("reserves", r -> mine(r, userId) && finished(r))) {
            JsonObject row = new JsonObject();
            JsonObject c = db.find("comments", "reserveId", reserve.get("id"));
            fill(row, c);
            row.add("reserveId", reserve.get("id"));
            row.add("reserveNo", reserve.get("reserveNo"));
            row.add("subNumber", reserve.get("subNumber"));
            row.add("prodId", reserve.get("prodId"));
            row.add("prodName", reserve.get("itemName"));
            row.add("pic", reserve.get("pic"));
            row.add("attribute", reserve.get("attribute"));
            row.add("buyTime", reserve.get("finishTime"));
            rows.add(row);
        }
        return rows;
    }

    /** A reservation that was served to its end (status 40, not ended by force). */
    private static boolean finished(JsonObject reserve) {
        return reserve.get("status").getAsInt() == 40 && (!reserve.has("forceEnd") || reserve.get("forceEnd").getAsInt() == 0);
    }

    /** An order item as UserCommentsDto reads it. */
    private JsonObject row(JsonObject o, JsonObject item) {
        JsonObject row = new JsonObject();
        fill(row, commentOf(o.get("userId").getAsString(), item));
        for (String key : new String[]{"prodId", "subItemId", "prodName", "pic", "attribute"}) {
            row.add(key, item.get(key));
        }
        row.add("subNumber", o.get("subNumber"));
        row.add("buyTime", o.has("payDate") ? o.get("payDate") : o.get("subDate"));
        return row;
    }

    private static void fill(JsonObject row, JsonObject comment) {
        row.add("id", comment == null ? null : comment.get("id"));
        row.addProperty("status", comment == null ? 0 : comment.get("status").getAsInt());
        row.addProperty("isAddComm", comment != null && comment.has("addContent"));
    }

    private JsonObject commentOf(String userId, JsonObject item) {
        for (JsonObject c : db.where("comments", c -> mine(c, userId) && c.has("subItemId"))) {
            if (Db.text(c.get("subItemId")).equals(Db.text(item.get("subItemId")))) {
                return c;
            }
        }
        return null;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
