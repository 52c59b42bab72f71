// Stand-in for the app's backend actions of the UserCart, PayOrder, AliPay, WeixinPay and Resource controllers.
package com.evdelin.billionrelease.stub;

import static com.evdelin.billionrelease.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers app requests named by controller and action by reading and changing the shared in-memory
 * lists imported from Store: carts, contracts, signed contracts, orders and their sub-orders,
 * trades, comments, invoices and resources. Unknown pairs give null. Most handlers first look up
 * the caller with Api.user, then check the request and throw Fail with a user-facing message, and
 * return their result through ok. An order is built from the caller's cart items only after each
 * supplier's contracts are signed and each date range has enough free faces. Payment, material,
 * design, acceptance and comments then move every sub-order through numbered states checked by
 * next and inTab.
 */
final class OrderApi {

    static JsonElement call(String c, String a, Map<String, String> p) {
        switch (c + "/" + a) {
            case "UserCart/UserCartBillbordBySupplier": return cartBySupplier(p);
            case "UserCart/UserCartList": return cartList(p);
            case "UserCart/AddUserCart": return addCart(p);
            case "UserCart/DeleteUserCart": return deleteCart(p);
            case "PayOrder/GetSupplierContract": return unsignedContracts(p);
            case "PayOrder/AddSupplierContract": return signContracts(p);
            case "PayOrder/GetExtSupplierContract": return signedContracts(p);
            case "PayOrder/PayOrderSelectTime": return selectTime(p);
            case "PayOrder/AddPayOrderA": return addOrder(p);
            case "PayOrder/PayOrderList": return orderList(p);
            case "PayOrder/PayOrderDetail": return orderDetail(p);
            case "PayOrder/GetPayOrderBannerState": return banner(p);
            case "PayOrder/Payment": return payment(p);
            case "PayOrder/PayWithBalance": return payWithBalance(p);
            case "PayOrder/SubmitPayProof": return payProof(p);
            case "AliPay/AliCreateOrder": return createTrade(p, 2);
            case "WeixinPay/WxCreateOrder": return createTrade(p, 3);
            case "PayOrder/UpdatePayOrderState": return updateState(p);
            case "PayOrder/TogetherUpdatePayOrderState": return togetherState(p);
            case "PayOrder/DelayFinishTime": return delayFinish(p);
            case "PayOrder/OrderChangeDesgin": return changeDesign(p);
            case "PayOrder/GetCommentListByBillboardId": return commentsOfSite(p);
            case "PayOrder/AddComment": return addComment(p);
            case "PayOrder/AddCommentGood": return like(p);
            case "PayOrder/GetCommentByPayOrderId": return commentOfOrder(p);
            case "PayOrder/PayOrderListForInvoice": return forInvoice(p);
            case "PayOrder/ApplyInvoiceForOrder": return applyInvoice(p);
            case "PayOrder/GetLastUseInvoice": return lastInvoice(p);
            case "PayOrder/GetInvoiceLogList": return invoiceList(p);
            case "PayOrder/GetInvoiceLogDetail": return invoiceDetail(p);
            case "Resource/AddImageRes": return addRes(p, 1);
            case "Resource/AddVedioRes": return addRes(p, 2);
            case "Resource/DelteRes": return deleteRes(p);
            case "Resource/GetResList": return resList(p);
            case "Resource/BindResSupplierOrder": return bindRes(p);
            default: return null;
        }
    }

    // ---- cart ----

    static JsonObject cartOut(JsonObject c) {
        JsonObject o = Api.siteOut(byId(sites, i(c, "_bid")));
        o.addProperty("UCId", i(c, "Id"));
        o.addProperty("BillboardNum", i(c, "_num"));
        o.add("UserTime", arr(c, "UserTime").deepCopy());
        o.addProperty("isSelect", false);
        return o;
    }

    static List<JsonObject> myCart(JsonObject u, Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : carts) {
            if (i(c, "_uid") == i(u, "Id") && inCity(byId(sites, i(c, "_bid")), p(p, "pname"), p(p, "cname"))) {
                l.add(c);
            }
        }
        return l;
    }

    static JsonElement cartBySupplier(Map<String, String> p) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject c : myCart(Api.user(p), p)) {
            int sid = i(byId(sites, i(c, "_bid")), "SupplierId");
            JsonObject g = groups.computeIfAbsent(sid, k -> {
                JsonObject o = Api.supOut(byId(suppliers, k));
                o.addProperty("isSelectShop", false);
                return o;
            });
            arr(g, "billboardlst").add(cartOut(c));
        }
        return ok(jarr(groups.values()), "获取成功");
    }

    static JsonElement cartList(Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject c : myCart(Api.user(p), p)) {
            a.add(cartOut(c));
        }
        return ok(a, "获取成功");
    }

    static String unit(JsonObject site) {
        switch (s(site, "PayMode")) {
            case "Day": return "天";
            case "Week": return "周";
            case "Month": return "月";
            default: return "年";
        }
    }

    /** Date ranges sent as JSON [{StartDate, EndDate}], checked against the site's free stock for num faces. */
    static List<LocalDate[]> ranges(JsonObject site, String json, int num) {
        List<LocalDate[]> l = new ArrayList<>();
        JsonElement e;
        try {
            e = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json);
        } catch (RuntimeException x) {
            throw new Fail("投放日期格式不正确");
        }
        for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()) {
            JsonObject r = x.getAsJsonObject();
            String a = s(r, "StartDate"), b = s(r, "EndDate");
            l.add(new LocalDate[]{date(a), date(b.isEmpty() ? a : b)});
        }
        return checkRanges(site, l, num);
    }

    static List<LocalDate[]> checkRanges(JsonObject site, List<LocalDate[]> l, int num) {
        if (num < Math.max(1, i(site, "MinBuyNum"))) {
            throw new Fail("购买数量不能小于" + Math.max(1, i(site, "MinBuyNum")));
        }
        if (l.isEmpty()) {
            throw new Fail("请选择投放日期");
        }
        if (l.size() < i(site, "MinBuyCycle")) {
            throw new Fail("投放周期不能少于" + i(site, "MinBuyCycle") + unit(site));
        }
        for (LocalDate[] r : l) {
            if (r[1].isBefore(r[0]) || !r[0].isAfter(LocalDate.now())) {
                throw new Fail("投放日期无效：" + r[0]);
            }
            if (free(site, r[0], r[1]) < num) {
                throw new Fail(r[0] + "~" + r[1] + " 剩余数量不足");
            }
        }
        return l;
    }

    static JsonElement addCart(Map<String, String> p) {
        JsonObject u = Api.user(p), site = byId(sites, num(p(p, "bid"), 0));
        if (site == null) {
            throw new Fail("点位不存在");
        }
        int num = num(p(p, "billboardnum"), 0);
        JsonArray times = new JsonArray();
        for (LocalDate[] r : ranges(site, p(p, "UserTimeJson"), num)) {
            times.add(range("StartTime", r[0], "EndTime", r[1]));
        }
        JsonObject c = Store.addCart(i(u, "Id"), site, num, times);
        return ok(new JsonPrimitive(i(c, "Id")), "已加入购物车");
    }

    static JsonElement deleteCart(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<Integer> ids = ids(p(p, "bids"));
        boolean gone = carts.removeIf(c -> i(c, "_uid") == i(u, "Id") && ids.contains(i(c, "_bid")));
        if (!gone) {
            throw new Fail("购物车中没有这些商品");
        }
        return ok(null, "删除成功");
    }

    // ---- contracts ----

    static JsonObject contractOut(JsonObject ct, String time) {
        JsonObject sup = byId(suppliers, i(ct, "SupplierId"));
        JsonObject o = pub(ct);
        o.addProperty("ShopName", s(sup, "ShopName"));
        o.addProperty("LogoImg", s(sup, "LogoImg"));
        o.addProperty("CreateTime", time);
        o.addProperty("isSelect", false);
        return o;
    }

    static JsonElement unsignedContracts(Map<String, String> p) {
        JsonObject u = Api.user(p);
        Set<Integer> sids = new LinkedHashSet<>(ids(p(p, "sids")));
        JsonArray a = new JsonArray();
        for (JsonObject ct : contracts) {
            if (sids.contains(i(ct, "SupplierId")) && !isSigned(i(u, "Id"), i(ct, "Id"))) {
                a.add(contractOut(ct, s(ct, "CreateTime")));
            }
        }
        return ok(a, "获取成功");
    }

    static JsonElement signContracts(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<Integer> ids = ids(p(p, "sids"));
        if (ids.isEmpty()) {
            throw new Fail("请选择要签订的合同");
        }
        for (int id : ids) {
            if (byId(contracts, id) == null) {
                throw new Fail("合同不存在");
            }
        }
        for (int id : new LinkedHashSet<>(ids)) {
            if (!isSigned(i(u, "Id"), id)) {
                sign(i(u, "Id"), id, LocalDateTime.now());
            }
        }
        return ok(null, "合同签订成功");
    }

    static JsonElement signedContracts(Map<String, String> p) {
        JsonObject u = Api.user(p);
        JsonArray a = new JsonArray();
        for (int k = signed.size() - 1; k >= 0; k--) {
            JsonObject s = signed.get(k);
            if (i(s, "_uid") == i(u, "Id")) {
                a.add(contractOut(byId(contracts, i(s, "_cid")), s(s, "CreateTime")));
            }
        }
        return ok(a, "获取成功");
    }

    // ---- orders ----

    static JsonElement selectTime(Map<String, String> p) {
        Api.user(p);
        JsonObject site = byId(sites, num(p(p, "bid"), 0));
        if (site == null) {
            throw new Fail("点位不存在");
        }
        JsonArray a = new JsonArray();
        for (int k = 0; k < periodCount(site); k++) {
            LocalDate[] q = period(site, k);
            int free = Math.max(0, free(site, q[0], q[1]));
            JsonObject o = range("start", q[0], "end", q[1]);
            o.addProperty("StartDate", q[0].toString());
            o.addProperty("EndDate", q[1].toString());
            o.addProperty("year", String.valueOf(q[0].getYear()));
            o.addProperty("max", free);
            o.addProperty("isuse", free > 0);
            a.add(o);
        }
        return ok(a, "获取成功");
    }

    static JsonElement addOrder(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> items = new ArrayList<>();
        for (int id : ids(p(p, "ucids"))) {
            JsonObject c = byId(carts, id);
            if (c == null || i(c, "_uid") != i(u, "Id")) {
                throw new Fail("购物车商品不存在");
            }
            items.add(c);
        }
        if (items.isEmpty()) {
            throw new Fail("请选择要购买的商品");
        }
        JsonArray send = parseArray(p(p, "SendJson")), nums = parseArray(p(p, "billboardNumJson"));
        List<Object[]> lines = new ArrayList<>();
        Set<Integer> sups = new LinkedHashSet<>();
        for (JsonObject c : items) {
            JsonObject site = byId(sites, i(c, "_bid"));
            int num = i(c, "_num");
            for (JsonObject n : list(nums)) {
                if (i(n, "Bid") == i(site, "Id")) {
                    num = i(n, "BillboardNum");
                }
            }
            List<LocalDate[]> rs = new ArrayList<>();
            for (JsonObject r : list(send)) {
                if (i(r, "Bid") == i(site, "Id")) {
                    rs.add(new LocalDate[]{date(s(r, "StartDate")), date(s(r, "EndDate"))});
                }
            }
            if (rs.isEmpty()) {
                for (JsonObject r : list(arr(c, "UserTime"))) {
                    rs.add(new LocalDate[]{date(s(r, "StartTime")), date(s(r, "EndTime"))});
                }
            }
            lines.add(new Object[]{site, num, checkRanges(site, rs, num)});
            sups.add(i(site, "SupplierId"));
        }
        for (JsonObject ct : contracts) {
            if (sups.contains(i(ct, "SupplierId")) && !isSigned(i(u, "Id"), i(ct, "Id"))) {
                throw new Fail("请先签订" + s(byId(suppliers, i(ct, "SupplierId")), "ShopName") + "的合同");
            }
        }
        JsonObject o = newOrder(u, LocalDateTime.now());
        for (Object[] l : lines) {
            JsonArray dates = new JsonArray();
            for (Object r : (List<?>) l[2]) {
                LocalDate[] q = (LocalDate[]) r;
                dates.add(range("StartDate", q[0], "EndDate", q[1]));
            }
            addLine(o, (JsonObject) l[0], (Integer) l[1], dates);
        }
        carts.removeAll(items);
        return ok(new JsonPrimitive(i(o, "Id")), "下单成功");
    }

    static JsonArray parseArray(String json) {
        try {
            JsonElement e = json.isEmpty() ? null : JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new Fail("参数格式不正确");
        }
    }

    static List<JsonObject> subsOf(JsonObject order) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : subs) {
            if (i(s, "OrderId") == i(order, "Id")) {
                l.add(s);
            }
        }
        return l;
    }

    static JsonObject subOut(JsonObject sub) {
        JsonObject o = pub(sub), sup = byId(suppliers, i(sub, "SupplierId")), site = byId(sites, i(sub, "_bid"));
        for (String k : new String[]{"ShopName", "ShopAddress", "LogoImg", "BannerImg", "ServiceTel"}) {
            o.addProperty(k, s(sup, k));
        }
        o.addProperty("BillboardName", s(site, "BillboardName"));
        o.addProperty("Photo", s(site, "Photo"));
        o.addProperty("PhotoForList", s(site, "Photo"));
        o.addProperty("Address", s(site, "Address"));
        String url = "";
        for (JsonObject ct : contracts) {
            if (i(ct, "SupplierId") == i(sub, "SupplierId")) {
                url = s(ct, "ContractUrl");
            }
        }
        o.addProperty("ContractUrl", url);
        JsonArray cs = new JsonArray();
        for (JsonObject c : comments) {
            if (i(c, "PayOrderForSupplierId") == i(sub, "Id")) {
                cs.add(commentOut(c, i(sub, "_uid")));
            }
        }
        o.add("OrderComment", cs);
        o.addProperty("IsOrderComment", cs.size() > 0);
        float left = 0;
        if (i(sub, "State") == 19 && !s(sub, "FinishTime").isEmpty()) {
            left = Math.max(0, Duration.between(LocalDateTime.now(), time(s(sub, "FinishTime"))).getSeconds());
        }
        o.addProperty("FinishOutTime", left);
        o.addProperty("isSelect", false);
        return o;
    }

    static JsonObject orderOut(JsonObject order, List<JsonObject> ss) {
        JsonObject o = pub(order);
        int state = ss.isEmpty() ? 0 : i(ss.get(0), "State");
        o.addProperty("State", state);
        float left = 0;
        if (state == 1) {
            LocalDateTime end = time(s(order, "CreateTime")).plusHours(i(misc, "payWindowHours"));
            left = Math.max(0, Duration.between(LocalDateTime.now(), end).getSeconds());
        }
        o.addProperty("OutPayLastSeconds", left);
        JsonArray a = new JsonArray();
        for (JsonObject s : ss) {
            a.add(subOut(s));
        }
        o.add("payorderforsupplierlst", a);
        return o;
    }

    /** Order list tabs: 1 to pay, 2 to upload material, 3 design, 4 to confirm, 5 finished and not commented, 0 all. */
    static boolean inTab(int tab, JsonObject sub) {
        int st = i(sub, "State");
        switch (tab) {
            case 1: return st == 1 || st == 3 || st == 15;
            case 2: return st == 4;
            case 3: return st == 5 || st == 6 || st == 17 || st == 18;
            case 4: return st == 19;
            case 5: return st == 9 && !commented(sub);
            default: return true;
        }
    }

    static boolean commented(JsonObject sub) {
        for (JsonObject c : comments) {
            if (i(c, "PayOrderForSupplierId") == i(sub, "Id")) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> myOrders(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            if (i(orders.get(k), "_uid") == i(u, "Id")) {
                l.add(orders.get(k));
            }
        }
        l.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        return l;
    }

    /** Orders not yet paid are listed whole; after payment each sub-order (one billboard line) is a row of its own. */
    static JsonElement orderList(Map<String, String> p) {
        JsonObject u = Api.user(p);
        int tab = num(p(p, "State"), 0);
        String from = p(p, "StartDate"), to = p(p, "EndDate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : myOrders(u)) {
            String day = s(o, "CreateTime").substring(0, 10);
            if ((!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0)
                    || (!to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0)) {
                continue;
            }
            List<JsonObject> ss = subsOf(o);
            int st = ss.isEmpty() ? 0 : i(ss.get(0), "State");
            if (st == 1 || st == 3 || st == 15) {
                if (inTab(tab, ss.get(0))) {
                    rows.add(orderOut(o, ss));
                }
            } else {
                for (JsonObject s : ss) {
                    if (inTab(tab, s)) {
                        rows.add(subOut(s));
                    }
                }
            }
        }
        return ok(page(rows, p), "获取成功");
    }

    static JsonObject myOrder(JsonObject u, int id) {
        JsonObject o = byId(orders, id);
        if (o == null || i(o, "_uid") != i(u, "Id")) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    static JsonElement orderDetail(Map<String, String> p) {
        JsonObject u = Api.user(p);
        int id = num(p(p, "id"), 0), sid = num(p(p, "supplierid"), 0);
        JsonObject o = byId(orders, id);
        List<JsonObject> ss;
        if (o == null && byId(subs, id) != null) {
            JsonObject sub = byId(subs, id);
            o = myOrder(u, i(sub, "OrderId"));
            ss = new ArrayList<>(List.of(sub));
        } else {
            o = myOrder(u, id);
            ss = subsOf(o);
        }
        if (sid > 0) {
            ss.removeIf(s -> i(s, "SupplierId") != sid);
        }
        if (ss.isEmpty()) {
            throw new Fail("订单不存在");
        }
        JsonArray a = new JsonArray();
        a.add(orderOut(o, ss));
        return ok(a, "获取成功");
    }

    static JsonElement banner(Map<String, String> p) {
        JsonObject u = Api.user(p);
        JsonObject o = new JsonObject();
        for (int tab = 1; tab <= 5; tab++) {
            boolean any = false;
            for (JsonObject s : subs) {
                any |= i(s, "_uid") == i(u, "Id") && inTab(tab, s);
            }
            o.addProperty("S" + tab, any);
        }
        return ok(o, "获取成功");
    }

    static JsonObject unpaid(JsonObject u, int id) {
        JsonObject o = myOrder(u, id);
        for (JsonObject s : subsOf(o)) {
            if (i(s, "State") != 1 && i(s, "State") != 15) {
                throw new Fail("订单不是待付款状态");
            }
        }
        return o;
    }

    static void paid(JsonObject u, JsonObject o, int way, String how) {
        o.addProperty("PayWay", way);
        for (JsonObject s : subsOf(o)) {
            s.addProperty("State", 4);
            JsonObject sup = byId(suppliers, i(s, "SupplierId"));
            sup.addProperty("SalesNum", i(sup, "SalesNum") + 1);
        }
        log(i(u, "Id"), how + " 订单" + s(o, "OrderNum"), -i(o, "PayOrderMoney"), LocalDateTime.now());
    }

    /** Records a payment made through Alipay (PayWay 2) or WeChat (3) after the pay SDK reports it paid. */
    static JsonElement payment(Map<String, String> p) {
        JsonObject u = Api.user(p), o = unpaid(u, num(p(p, "id"), 0));
        if (p(p, "TransactionNum").isEmpty()) {
            throw new Fail("缺少支付流水号");
        }
        JsonObject trade = null;
        for (JsonObject t : trades) {
            if (i(t, "OrderId") == i(o, "Id")) {
                trade = t;
            }
        }
        if (trade == null) {
            throw new Fail("未找到该订单的支付单");
        }
        int way = num(p(p, "PayWay"), i(trade, "PayWay"));
        paid(u, o, way, way == 3 ? "微信支付" : "支付宝支付");
        return ok(null, "支付成功");
    }

    static JsonElement payWithBalance(Map<String, String> p) {
        JsonObject u = Api.user(p), o = unpaid(u, num(p(p, "orderid"), 0));
        Api.checkCashPwd(u, p(p, "cashpwd"));
        int balance = num(s(u, "Money"), 0), money = i(o, "PayOrderMoney");
        if (balance < money) {
            throw new Fail("余额不足");
        }
        u.addProperty("Money", String.valueOf(balance - money));
        paid(u, o, 1, "余额支付");
        return ok(null, "支付成功");
    }

    static JsonElement payProof(Map<String, String> p) {
        JsonObject u = Api.user(p), o = unpaid(u, num(p(p, "orderid"), 0));
        if (p(p, "url").isEmpty()) {
            throw new Fail("请上传支付凭证");
        }
        o.addProperty("PayWay", 4);
        for (JsonObject s : subsOf(o)) {
            s.addProperty("State", 3);
        }
        return ok(null, "支付凭证已提交，等待审核");
    }

    static String hex(String v) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.substring(0, 32).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pay parameters the client hands to the Alipay (2) or WeChat (3) SDK for an unpaid order. */
    static JsonElement createTrade(Map<String, String> p, int way) {
        JsonObject u = Api.user(p), o = unpaid(u, num(p(p, "orderid"), 0));
        JsonObject t = new JsonObject();
        String no = (way == 2 ? "ALI" : "WX") + LocalDateTime.now().format(STAMP) + (++seq);
        t.addProperty("OrderId", i(o, "Id"));
        t.addProperty("PayWay", way);
        trades.add(t);
        JsonObject r = new JsonObject();
        r.addProperty("TradeNo", no);
        int money = i(o, "PayOrderMoney");
        String yuan = String.format("%d.%02d", money / 100, money % 100);
        if (way == 2) {
            String biz = "out_trade_no=" + no + "&total_amount=" + yuan + "&subject=" + s(o, "OrderNum");
            // The sign here is the upper-cased first 32 hex characters of a SHA-256 digest of the
            // unsigned string, unlike Alipay, whose app pay order string carries an RSA signature
            // made with the merchant's private key.
            r.addProperty("OrderString", biz + "&sign=" + hex(biz));
        } else {
            String nonce = token(), stamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The appid and partnerid are fixed in this stub, unlike WeChat Pay, where they
            // identify the app and merchant registered with it. The sign is a truncated SHA-256 of
            // the trade number, nonce, timestamp and amount, and not WeChat Pay's signature over
            // the sorted request fields with the merchant key.
            r.addProperty("appid", "wx0000000000000000");
            r.addProperty("partnerid", "1900000109");
            r.addProperty("prepayid", "wx" + no);
            r.addProperty("package", "Sign=WXPay");
            r.addProperty("noncestr", nonce);
            r.addProperty("timestamp", stamp);
            r.addProperty("sign", hex(no + nonce + stamp + yuan));
        }
        return ok(r, "获取成功");
    }

    /** The user's sub-orders named in a "|" or "," list. */
    static List<JsonObject> mySubs(JsonObject u, String pfsids) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids(pfsids)) {
            JsonObject s = byId(subs, id);
            if (s == null || i(s, "_uid") != i(u, "Id")) {
                throw new Fail("订单不存在");
            }
            l.add(s);
        }
        if (l.isEmpty()) {
            throw new Fail("请选择订单");
        }
        return l;
    }

    /** The next state of a sub-order for a requested state, or -1 when the request does not fit its state. */
    static int next(JsonObject s, int want) {
        int st = i(s, "State");
        switch (want) {
            case 8: return st == 1 || st == 15 ? 7 : Set.of(3, 4, 5, 6, 17, 18, 19).contains(st) ? 8 : -1;
            case 18: return st == 6 && arr(s, "DesginUrl").size() > 0 ? 18 : -1;
            case 9: return st == 19 ? 9 : -1;
            default: return -1;
        }
    }

    static JsonElement apply(List<JsonObject> l, int[] want) {
        int[] to = new int[l.size()];
        for (int k = 0; k < l.size(); k++) {
            to[k] = next(l.get(k), want[k]);
            if (to[k] < 0) {
                throw new Fail("订单当前状态不能进行此操作");
            }
        }
        for (int k = 0; k < l.size(); k++) {
            l.get(k).addProperty("State", to[k]);
            if (to[k] == 9) {
                l.get(k).addProperty("FinishTime", now());
            }
        }
        return ok(null, "操作成功");
    }

    static JsonElement updateState(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> l = mySubs(u, p(p, "pfsids"));
        int[] want = new int[l.size()];
        java.util.Arrays.fill(want, num(p(p, "state"), 0));
        return apply(l, want);
    }

    /** Confirms several sub-orders at once: design drafts (6) become confirmed (18), finished work (19) is accepted (9). */
    static JsonElement togetherState(Map<String, String> p) {
        List<JsonObject> l = mySubs(Api.user(p), p(p, "pfsids"));
        int[] want = new int[l.size()];
        for (int k = 0; k < l.size(); k++) {
            want[k] = i(l.get(k), "State") == 19 ? 9 : 18;
        }
        return apply(l, want);
    }

    static JsonElement delayFinish(Map<String, String> p) {
        List<JsonObject> l = mySubs(Api.user(p), p(p, "oid"));
        for (JsonObject s : l) {
            if (i(s, "State") != 19 || b(s, "IsDelayFinishTime")) {
                throw new Fail("该订单不能延长确认时间");
            }
        }
        for (JsonObject s : l) {
            s.addProperty("FinishTime", time(s(s, "FinishTime")).plusDays(7).format(TIME));
            s.addProperty("IsDelayFinishTime", true);
        }
        return ok(null, "已延长7天");
    }

    static JsonElement changeDesign(Map<String, String> p) {
        List<JsonObject> l = mySubs(Api.user(p), p(p, "oid"));
        if (p(p, "content").isEmpty()) {
            throw new Fail("请输入反馈内容");
        }
        for (JsonObject s : l) {
            if (!Set.of(6, 17, 18).contains(i(s, "State")) || arr(s, "DesginUrl").size() == 0) {
                throw new Fail("设计稿还未上传");
            }
        }
        for (JsonObject s : l) {
            s.addProperty("DesignContent", p(p, "content"));
            s.addProperty("State", 17);
        }
        return ok(null, "反馈已提交");
    }

    // ---- comments ----

    static JsonObject commentOut(JsonObject c, int uid) {
        JsonObject o = pub(c);
        o.addProperty("CanGood", !arr(c, "GoodUids").contains(new JsonPrimitive(uid)));
        return o;
    }

    static JsonElement commentsOfSite(Map<String, String> p) {
        int uid = num(p(p, "uid"), 0), bid = num(p(p, "bid"), 0);
        List<JsonObject> l = new ArrayList<>();
        for (int k = comments.size() - 1; k >= 0; k--) {
            if (i(comments.get(k), "_bid") == bid) {
                l.add(commentOut(comments.get(k), uid));
            }
        }
        l.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        return ok(page(l, p), "获取成功");
    }

    static void restar(String key, int id, JsonObject target) {
        int n = 0, sum = 0;
        for (JsonObject c : comments) {
            if (i(c, key) == id) {
                n++;
                sum += i(c, "Stars");
            }
        }
        if (n > 0) {
            target.addProperty("Stars", Math.round((float) sum / n));
            target.addProperty("CommentWeight", Math.round((float) sum / n));
        }
    }

    static JsonElement addComment(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> l = mySubs(u, p(p, "pfsid"));
        int stars = num(p(p, "stars"), 0);
        if (p(p, "content").isEmpty()) {
            throw new Fail("请输入评价内容");
        }
        if (stars < 1 || stars > 5) {
            throw new Fail("请选择评分");
        }
        for (JsonObject s : l) {
            if (i(s, "State") != 9) {
                throw new Fail("订单完成后才能评价");
            }
            for (JsonObject c : comments) {
                if (i(c, "PayOrderForSupplierId") == i(s, "Id")) {
                    throw new Fail("该订单已评价");
                }
            }
        }
        JsonArray imgs = new JsonArray();
        for (String x : p(p, "imgs").split("\\|")) {
            if (!x.trim().isEmpty()) {
                imgs.add(x.trim());
            }
        }
        for (JsonObject s : l) {
            Store.addComment(u, s, p(p, "content"), stars, imgs, LocalDateTime.now());
            restar("_bid", i(s, "_bid"), byId(sites, i(s, "_bid")));
            restar("SupplierId", i(s, "SupplierId"), byId(suppliers, i(s, "SupplierId")));
        }
        return ok(null, "评价成功");
    }

    static JsonElement like(Map<String, String> p) {
        JsonObject u = Api.user(p), c = byId(comments, num(p(p, "id"), 0));
        if (c == null) {
            throw new Fail("评论不存在");
        }
        if (arr(c, "GoodUids").contains(new JsonPrimitive(i(u, "Id")))) {
            throw new Fail("您已经点过赞了");
        }
        arr(c, "GoodUids").add(i(u, "Id"));
        c.addProperty("GoodNum", arr(c, "GoodUids").size());
        return ok(null, "点赞成功");
    }

    static JsonElement commentOfOrder(Map<String, String> p) {
        JsonObject u = Api.user(p), sub = mySubs(u, p(p, "poid")).get(0), c = null;
        for (JsonObject x : comments) {
            if (i(x, "PayOrderForSupplierId") == i(sub, "Id")) {
                c = x;
            }
        }
        if (c == null) {
            throw new Fail("该订单还没有评价");
        }
        JsonObject site = Api.siteOut(byId(sites, i(sub, "_bid")));
        JsonObject o = new JsonObject();
        o.addProperty("BillboardName", s(site, "BillboardName"));
        o.addProperty("SupplierLogoImg", s(site, "SupplierLogoImg"));
        o.addProperty("BannerImgUrl", s(site, "BannerImgUrl"));
        o.add("Taginfo", arr(site, "Taginfo"));
        o.addProperty("Stars", String.valueOf(i(c, "Stars")));
        o.addProperty("Content", s(c, "Content"));
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject o2 : myOrders(u)) {
            for (JsonObject s : subsOf(o2)) {
                if (inTab(5, s)) {
                    open.add(subOut(s));
                }
            }
        }
        o.add("UnCommentList", page(open, p));
        return ok(o, "获取成功");
    }

    // ---- invoices ----

    static JsonObject detailOut(JsonObject sub) {
        JsonObject x = subOut(sub), o = new JsonObject();
        for (String k : new String[]{"CreateTime", "Address", "BillboardName", "ShopName", "LogoImg", "Photo", "PhotoForList"}) {
            o.addProperty(k, s(x, k));
        }
        for (String k : new String[]{"PayOrderForSupplierMoney", "BillboardNum", "Id", "OrderId", "OriMoney"}) {
            o.addProperty(k, i(x, k));
        }
        o.addProperty("Money", i(x, "PayOrderForSupplierMoney"));
        o.addProperty("isSelect", false);
        return o;
    }

    static boolean invoiceable(JsonObject s) {
        return PAID.contains(i(s, "State")) && !b(s, "IsDrawee");
    }

    static JsonElement forInvoice(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : myOrders(u)) {
            for (JsonObject s : subsOf(o)) {
                if (invoiceable(s)) {
                    l.add(detailOut(s));
                }
            }
        }
        return ok(page(l, p), "获取成功");
    }

    static JsonElement applyInvoice(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> l = mySubs(u, p(p, "pfsids"));
        for (String k : new String[]{"rname", "rtel", "raddress"}) {
            if (p(p, k).isEmpty()) {
                throw new Fail("请完整填写收票人信息");
            }
        }
        for (JsonObject s : l) {
            if (!invoiceable(s)) {
                throw new Fail("所选订单不能开票");
            }
        }
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            form.addProperty(e.getKey(), e.getValue().trim());
        }
        addInvoice(u, l, form, LocalDateTime.now());
        return ok(null, "开票申请已提交");
    }

    static JsonObject invoiceOut(JsonObject inv) {
        JsonObject o = pub(inv);
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(inv, "_subs")) {
            a.add(detailOut(byId(subs, e.getAsInt())));
        }
        o.add("PayOrderDetail", a);
        return o;
    }

    static List<JsonObject> myInvoices(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (int k = invoices.size() - 1; k >= 0; k--) {
            if (i(invoices.get(k), "_uid") == i(u, "Id")) {
                l.add(invoiceOut(invoices.get(k)));
            }
        }
        l.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        return l;
    }

    static JsonElement lastInvoice(Map<String, String> p) {
        List<JsonObject> l = myInvoices(Api.user(p));
        if (l.isEmpty()) {
            throw new Fail("暂无开票信息");
        }
        return ok(l.get(0), "获取成功");
    }

    static JsonElement invoiceList(Map<String, String> p) {
        return ok(page(myInvoices(Api.user(p)), p), "获取成功");
    }

    static JsonElement invoiceDetail(Map<String, String> p) {
        JsonObject u = Api.user(p), inv = byId(invoices, num(p(p, "id"), 0));
        if (inv == null || i(inv, "_uid") != i(u, "Id")) {
            throw new Fail("开票记录不存在");
        }
        return ok(invoiceOut(inv), "获取成功");
    }

    // ---- material ----

    static JsonElement addRes(Map<String, String> p, int type) {
        JsonObject u = Api.user(p);
        if (p(p, "rurl").isEmpty()) {
            throw new Fail("素材地址为空");
        }
        String name = p(p, "rname").isEmpty() ? p(p, "rurl") : p(p, "rname");
        JsonObject r = Store.addRes(i(u, "Id"), type, name, p(p, "rurl"), num(p(p, "width"), 0), num(p(p, "height"), 0),
                num(p(p, "duration"), 0), LocalDateTime.now());
        return ok(new JsonPrimitive(i(r, "Id")), "素材保存成功");
    }

    static JsonObject myRes(JsonObject u, int id) {
        JsonObject r = byId(resources, id);
        if (r == null || i(r, "_uid") != i(u, "Id")) {
            throw new Fail("素材不存在");
        }
        return r;
    }

    static JsonElement deleteRes(Map<String, String> p) {
        resources.remove(myRes(Api.user(p), num(p(p, "rid"), 0)));
        return ok(null, "删除成功");
    }

    static JsonElement resList(Map<String, String> p) {
        JsonObject u = Api.user(p);
        int type = num(p(p, "restype"), 0);
        List<JsonObject> l = new ArrayList<>();
        for (int k = resources.size() - 1; k >= 0; k--) {
            JsonObject r = resources.get(k);
            if (i(r, "_uid") == i(u, "Id") && (type == 0 || i(r, "ResType") == type)) {
                l.add(pub(r));
            }
        }
        l.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        return ok(page(l, p), "获取成功");
    }

    /** Binds material to sub-orders awaiting it (4) or in design (5, 6, 17); they then wait for the supplier's design (5). */
    static JsonElement bindRes(Map<String, String> p) {
        JsonObject u = Api.user(p);
        List<JsonObject> rs = new ArrayList<>();
        for (int id : ids(p(p, "rids"))) {
            rs.add(myRes(u, id));
        }
        if (rs.isEmpty()) {
            throw new Fail("请选择素材");
        }
        List<JsonObject> l = mySubs(u, p(p, "porderids"));
        for (JsonObject s : l) {
            if (!Set.of(4, 5, 6, 17).contains(i(s, "State"))) {
                throw new Fail("订单当前状态不能上传素材");
            }
        }
        for (JsonObject s : l) {
            JsonArray a = new JsonArray();
            for (JsonObject r : rs) {
                a.add(resInfo(r));
            }
            s.addProperty("IsResendResource", i(s, "State") != 4);
            s.add("ResInfo", a);
            s.addProperty("State", 5);
        }
        return ok(null, "素材提交成功");
    }
}
