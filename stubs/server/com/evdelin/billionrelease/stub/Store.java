// Stand-in for the app's backend data: the store in memory behind the /api actions, seeded from /stubdata.
package com.evdelin.billionrelease.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final Random RND = new Random();
    /** Sub-order states that no longer hold stock: cancelled, expired, closed. */
    static final Set<Integer> DEAD = Set.of(7, 10, 11, 12);
    /** Sub-order states after payment that can be invoiced. */
    static final Set<Integer> PAID = Set.of(4, 5, 6, 9, 17, 18, 19);

    static JsonObject misc;
    static JsonArray areas;
    static List<JsonObject> users, suppliers, sites, tags, ads, contracts, signed, carts, orders, subs, comments,
            resources, invoices, logs, cashes, notices, trades;
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> fileTypes = new HashMap<>();
    static int seq;

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static synchronized void reset() {
        seq = 1000;
        misc = load("misc.json").getAsJsonObject();
        areas = load("areas.json").getAsJsonArray();
        users = list(load("users.json"));
        suppliers = list(load("suppliers.json"));
        sites = list(load("sites.json"));
        tags = list(load("tags.json"));
        ads = list(misc.get("ads"));
        contracts = list(misc.get("contracts"));
        notices = list(misc.get("notices"));
        signed = new ArrayList<>();
        carts = new ArrayList<>();
        orders = new ArrayList<>();
        subs = new ArrayList<>();
        comments = new ArrayList<>();
        resources = new ArrayList<>();
        invoices = new ArrayList<>();
        logs = new ArrayList<>();
        cashes = new ArrayList<>();
        trades = new ArrayList<>();
        codes.clear();
        files.clear();
        fileTypes.clear();
        for (JsonObject t : tags) {
            def(t, "ImgUrl", seedImg(120, 120, "tag" + i(t, "Id")));
        }
        for (JsonObject s : sites) {
            def(s, "Photo", seedImg(400, 300, "site" + i(s, "Id")));
            def(s, "BannerImgUrl", seedImg(750, 400, "siteb" + i(s, "Id")));
            def(s, "CreateTime", "2024-03-01T09:00:00");
            def(s, "LastUpdatTime", s(s, "CreateTime"));
        }
        for (JsonObject c : contracts) {
            c.addProperty("ContractUrl", "http://www.agreements.example/Upload/contract-" + i(c, "Id") + ".pdf");
        }
        for (JsonObject a : ads) {
            JsonObject sup = byId(suppliers, i(a, "SupplierId"));
            a.addProperty("SupplierName", s(sup, "ShopName"));
        }
        for (JsonObject u : users) {
            fillUser(u);
            JsonObject sd = u.has("_seed") ? u.remove("_seed").getAsJsonObject() : new JsonObject();
            int uid = i(u, "Id");
            for (JsonElement e : arr(sd, "signed")) {
                sign(uid, e.getAsInt(), LocalDateTime.now().minusDays(30));
            }
            for (JsonObject c : list(arr(sd, "cart"))) {
                JsonObject site = byId(sites, i(c, "bid"));
                JsonArray times = new JsonArray();
                for (JsonElement e : arr(c, "periods")) {
                    LocalDate[] q = period(site, e.getAsInt());
                    times.add(range("StartTime", q[0], "EndTime", q[1]));
                }
                addCart(uid, site, i(c, "num"), times);
            }
            for (JsonObject r : list(arr(sd, "res"))) {
                addRes(uid, i(r, "ResType"), "Img/history/" + s(r, "name"), seedImg(480, 320, s(r, "name").replace(".png", "")),
                        i(r, "Width"), i(r, "Height"), 0, LocalDateTime.now().minusDays(12));
            }
            for (JsonObject l : list(arr(sd, "logs"))) {
                log(uid, s(l, "Content"), i(l, "Money"), LocalDateTime.now().minusDays(i(l, "daysAgo")));
            }
            for (JsonObject c : list(arr(sd, "cashes"))) {
                JsonObject w = cash(uid, i(c, "Money"), s(c, "Cntent"), LocalDateTime.now().minusDays(i(c, "daysAgo")));
                w.addProperty("State", i(c, "State"));
            }
        }
        for (JsonObject so : list(load("orders.json"))) {
            seedOrder(so);
        }
    }

    static void seedOrder(JsonObject so) {
        JsonObject u = byId(users, i(so, "uid"));
        LocalDateTime at = LocalDateTime.now().minusDays(i(so, "daysAgo")).minusHours(1);
        JsonObject o = newOrder(u, at);
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject l : list(arr(so, "lines"))) {
            JsonObject site = byId(sites, i(l, "bid"));
            JsonArray dates = new JsonArray();
            for (JsonElement e : arr(l, "periods")) {
                LocalDate[] q = period(site, e.getAsInt());
                dates.add(range("StartDate", q[0], "EndDate", q[1]));
            }
            lines.add(addLine(o, site, i(l, "num"), dates));
        }
        o.addProperty("PayWay", i(so, "payWay"));
        for (JsonObject sub : lines) {
            int id = i(sub, "Id");
            JsonObject site = byId(sites, i(sub, "_bid"));
            JsonObject screen = arr(site, "screeninfo").get(0).getAsJsonObject();
            sub.addProperty("State", i(so, "state"));
            if (b(so, "res")) {
                JsonObject r = addRes(i(u, "Id"), 1, "Img/billboardtempimg/seed" + id + ".png", seedImg(480, 240, "res" + id),
                        i(screen, "Pixel_X"), i(screen, "Pixel_Y"), 0, at.plusHours(2));
                arr(sub, "ResInfo").add(resInfo(r));
            }
            for (int k = 1; k <= i(so, "drafts"); k++) {
                String url = seedImg(600, 300, "draft" + id + "-" + k);
                JsonObject d = new JsonObject();
                d.addProperty("Width", i(screen, "Width"));
                d.addProperty("Height", i(screen, "Height"));
                d.addProperty("DesginUrl", url);
                d.addProperty("rurl", url);
                d.addProperty("rtype", 1);
                arr(sub, "DesginUrl").add(d);
            }
            sub.addProperty("DesignContent", s(so, "feedback"));
            if (so.has("finishIn")) {
                sub.addProperty("FinishTime", LocalDateTime.now().plusDays(i(so, "finishIn")).format(TIME));
            } else if (i(so, "state") == 9) {
                sub.addProperty("FinishTime", at.plusDays(30).format(TIME));
            }
            if (so.has("comment")) {
                JsonObject c = so.getAsJsonObject("comment");
                JsonObject cm = addComment(u, sub, s(c, "Content"), i(c, "Stars"), new JsonArray(), at.plusDays(32));
                cm.addProperty("SupplierReply", s(c, "reply"));
                cm.addProperty("ReplyTime", c.has("reply") ? at.plusDays(33).format(TIME) : "");
                for (JsonElement e : arr(c, "likes")) {
                    arr(cm, "GoodUids").add(e.getAsInt());
                }
                cm.addProperty("GoodNum", arr(cm, "GoodUids").size());
            }
        }
        if (b(so, "invoice")) {
            JsonObject inv = addInvoice(u, lines, u, at.plusDays(35));
            inv.addProperty("IsInvoice", true);
            inv.addProperty("InvoiceNum", "0441" + i(inv, "Id"));
            inv.addProperty("ExpressCompany", "顺丰速运");
            inv.addProperty("ExpressNum", "SF10" + i(inv, "Id") + "8866");
        }
    }

    static void fillUser(JsonObject u) {
        def(u, "Money", "0");
        u.addProperty("SecretKey", token());
        u.addProperty("LoginSign", token());
    }

    static JsonObject newUser(String tel, String pwd) {
        int id = 0;
        for (JsonObject u : users) {
            id = Math.max(id, i(u, "Id"));
        }
        JsonObject u = new JsonObject();
        u.addProperty("Id", id + 1);
        u.addProperty("Tel", tel);
        u.addProperty("Pwd", pwd);
        u.addProperty("ShowName", "用户" + tel.substring(Math.max(0, tel.length() - 4)));
        u.addProperty("PName", "江苏");
        u.addProperty("CName", "常州");
        fillUser(u);
        users.add(u);
        return u;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String seedImg(int w, int h, String name) {
        return "http://res.adboard.example/seed/" + w + "x" + h + "/" + name + ".png";
    }

    // ---- records shared by the seed and the actions ----

    static void sign(int uid, int cid, LocalDateTime at) {
        JsonObject s = new JsonObject();
        s.addProperty("Id", ++seq);
        s.addProperty("_uid", uid);
        s.addProperty("_cid", cid);
        s.addProperty("CreateTime", at.format(TIME));
        signed.add(s);
    }

    static boolean isSigned(int uid, int cid) {
        for (JsonObject s : signed) {
            if (i(s, "_uid") == uid && i(s, "_cid") == cid) {
                return true;
            }
        }
        return false;
    }

    static JsonObject addCart(int uid, JsonObject site, int num, JsonArray times) {
        JsonObject c = null;
        for (JsonObject x : carts) {
            if (i(x, "_uid") == uid && i(x, "_bid") == i(site, "Id")) {
                c = x;
            }
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("Id", ++seq);
            c.addProperty("_uid", uid);
            c.addProperty("_bid", i(site, "Id"));
            carts.add(c);
        }
        c.addProperty("_num", num);
        c.add("UserTime", times);
        c.addProperty("CreateTime", now());
        return c;
    }

    static JsonObject addRes(int uid, int type, String name, String url, int w, int h, int duration, LocalDateTime at) {
        JsonObject r = new JsonObject();
        int id = ++seq;
        r.addProperty("Id", id);
        r.addProperty("_uid", uid);
        r.addProperty("ResType", type);
        r.addProperty("Width", w);
        r.addProperty("Height", h);
        r.addProperty("Duration", duration);
        r.addProperty("ResShowName", name.substring(name.lastIndexOf('/') + 1));
        r.addProperty("ResourceUrl", url);
        r.addProperty("CreateTime", at.format(TIME));
        r.addProperty("FilePath", name);
        r.addProperty("rid", id);
        r.addProperty("rurl", url);
        resources.add(r);
        return r;
    }

    static JsonObject resInfo(JsonObject r) {
        JsonObject d = new JsonObject();
        d.addProperty("Width", i(r, "Width"));
        d.addProperty("Height", i(r, "Height"));
        d.addProperty("rid", i(r, "Id"));
        d.addProperty("rurl", s(r, "ResourceUrl"));
        d.addProperty("rtype", i(r, "ResType"));
        return d;
    }

    static void log(int uid, String content, int money, LocalDateTime at) {
        JsonObject l = new JsonObject();
        l.addProperty("Id", ++seq);
        l.addProperty("_uid", uid);
        l.addProperty("CreateTime", at.format(TIME));
        l.addProperty("Content", content);
        l.addProperty("Money", money);
        logs.add(l);
    }

    static JsonObject cash(int uid, int money, String content, LocalDateTime at) {
        JsonObject w = new JsonObject();
        int id = ++seq;
        w.addProperty("Id", id);
        w.addProperty("_uid", uid);
        w.addProperty("CreateTime", at.format(TIME));
        w.addProperty("Cntent", content);
        w.addProperty("Money", money);
        w.addProperty("OrderNum", "TX" + at.format(STAMP) + id);
        w.addProperty("State", 0);
        cashes.add(w);
        return w;
    }

    static JsonObject newOrder(JsonObject u, LocalDateTime at) {
        JsonObject o = new JsonObject();
        int id = ++seq;
        o.addProperty("Id", id);
        o.addProperty("_uid", i(u, "Id"));
        o.addProperty("OrderNum", "YF" + at.format(STAMP) + id);
        o.addProperty("CreateTime", at.format(TIME));
        o.addProperty("PayOrderMoney", 0);
        o.addProperty("OriMoney", 0);
        o.addProperty("PayWay", 0);
        orders.add(o);
        return o;
    }

    static JsonObject addLine(JsonObject o, JsonObject site, int num, JsonArray dates) {
        JsonObject s = new JsonObject();
        int money = i(site, "Money") * num * dates.size();
        JsonObject screen = arr(site, "screeninfo").size() == 0 ? new JsonObject() : arr(site, "screeninfo").get(0).getAsJsonObject();
        s.addProperty("Id", ++seq);
        s.addProperty("OrderId", i(o, "Id"));
        s.addProperty("SupplierId", i(site, "SupplierId"));
        s.addProperty("_bid", i(site, "Id"));
        s.addProperty("_uid", i(o, "_uid"));
        s.addProperty("State", 1);
        s.addProperty("CreateTime", s(o, "CreateTime"));
        s.addProperty("BillboardNum", num);
        s.addProperty("PayOrderForSupplierMoney", money);
        s.addProperty("OriMoney", money);
        s.add("ResourceSendDateinfo", dates);
        s.addProperty("SupplierContent", "请上传" + i(screen, "Pixel_X") + "×" + i(screen, "Pixel_Y") + "像素的图片或视频素材");
        s.add("ResInfo", new JsonArray());
        s.add("DesginUrl", new JsonArray());
        s.addProperty("DesignContent", "");
        s.addProperty("IsDrawee", false);
        s.addProperty("IsResendResource", false);
        s.addProperty("IsDelayFinishTime", false);
        s.addProperty("FinishTime", "");
        subs.add(s);
        o.addProperty("PayOrderMoney", i(o, "PayOrderMoney") + money);
        o.addProperty("OriMoney", i(o, "OriMoney") + money);
        return s;
    }

    static JsonObject addComment(JsonObject u, JsonObject sub, String content, int stars, JsonArray imgs, LocalDateTime at) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", ++seq);
        c.addProperty("UserId", i(u, "Id"));
        c.addProperty("SupplierId", i(sub, "SupplierId"));
        c.addProperty("PayOrderForSupplierId", i(sub, "Id"));
        c.addProperty("_bid", i(sub, "_bid"));
        c.addProperty("Content", content);
        c.addProperty("CreateTime", at.format(TIME));
        String name = s(u, "ShowName");
        c.addProperty("NickName", name.isEmpty() ? s(u, "Tel").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : name);
        JsonArray im = new JsonArray();
        for (JsonElement e : imgs) {
            JsonObject g = new JsonObject();
            g.addProperty("CreateTime", at.format(TIME));
            g.addProperty("ResPath", e.getAsString());
            im.add(g);
        }
        c.add("imges", im);
        c.addProperty("Stars", stars);
        c.addProperty("GoodNum", 0);
        c.add("GoodUids", new JsonArray());
        c.addProperty("SupplierReply", "");
        c.addProperty("ReplyTime", "");
        comments.add(c);
        return c;
    }

    /** One invoice per supplier among the given sub-orders; returns the last one made. */
    static JsonObject addInvoice(JsonObject u, List<JsonObject> lines, JsonObject form, LocalDateTime at) {
        Map<Integer, List<JsonObject>> bySup = new java.util.LinkedHashMap<>();
        for (JsonObject sub : lines) {
            bySup.computeIfAbsent(i(sub, "SupplierId"), k -> new ArrayList<>()).add(sub);
        }
        JsonObject inv = null;
        for (Map.Entry<Integer, List<JsonObject>> e : bySup.entrySet()) {
            JsonObject sup = byId(suppliers, e.getKey());
            inv = new JsonObject();
            inv.addProperty("Id", ++seq);
            inv.addProperty("_uid", i(u, "Id"));
            inv.addProperty("ReciveName", form == u ? s(u, "RealName") : s(form, "rname"));
            inv.addProperty("ReciveTel", form == u ? s(u, "Tel") : s(form, "rtel"));
            inv.addProperty("ReciveAddress", form == u ? s(u, "Address") : s(form, "raddress"));
            inv.addProperty("ReciveIdCard", form == u ? s(u, "IdCard") : s(form, "ridcard"));
            String[][] drawee = {{"Drawee", "drawee"}, {"DraweeNum", "draweenum"}, {"DraweeAddress", "draweeaddress"},
                    {"DraweeTel", "draweetel"}, {"DraweeBankName", "draweebankname"}, {"DraweeBankNum", "draweebanknum"}};
            for (String[] d : drawee) {
                inv.addProperty(d[0], form == u ? "" : s(form, d[1]));
            }
            inv.addProperty("CreateTime", at.format(TIME));
            inv.addProperty("ExpressCompany", "");
            inv.addProperty("ExpressNum", "");
            inv.addProperty("InvoiceNum", "");
            inv.addProperty("ShopName", s(sup, "ShopName"));
            inv.addProperty("ServiceTel", s(sup, "ServiceTel"));
            int money = 0;
            JsonArray ids = new JsonArray();
            for (JsonObject sub : e.getValue()) {
                money += i(sub, "PayOrderForSupplierMoney");
                ids.add(i(sub, "Id"));
                sub.addProperty("IsDrawee", true);
            }
            inv.addProperty("Money", money);
            inv.addProperty("IsCompany", !s(inv, "Drawee").isEmpty() && !s(inv, "DraweeNum").isEmpty());
            inv.addProperty("IsInvoice", false);
            inv.add("_subs", ids);
            invoices.add(inv);
        }
        return inv;
    }

    // ---- schedule and stock ----

    /** The idx-th bookable period of a site after today, by its pay mode (negative idx: past periods). */
    static LocalDate[] period(JsonObject site, int idx) {
        LocalDate t = LocalDate.now();
        switch (s(site, "PayMode")) {
            case "Day": {
                LocalDate d = t.plusDays(1 + idx);
                return new LocalDate[]{d, d};
            }
            case "Week": {
                LocalDate m = t.with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(idx);
                return new LocalDate[]{m, m.plusDays(6)};
            }
            case "Month": {
                LocalDate f = t.withDayOfMonth(1).plusMonths(1 + idx);
                return new LocalDate[]{f, f.plusMonths(1).minusDays(1)};
            }
            default: {
                LocalDate y = LocalDate.of(t.getYear() + 1 + idx, 1, 1);
                return new LocalDate[]{y, y.plusYears(1).minusDays(1)};
            }
        }
    }

    static int periodCount(JsonObject site) {
        switch (s(site, "PayMode")) {
            case "Day":
                return 60;
            case "Week":
                return 26;
            case "Month":
                return 12;
            default:
                return 2;
        }
    }

    /** Faces of a site still free over [a, b]: its count less other bookings and live sub-orders that overlap. */
    static int free(JsonObject site, LocalDate a, LocalDate b) {
        int used = 0;
        JsonObject booked = site.has("_booked") ? site.getAsJsonObject("_booked") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : booked.entrySet()) {
            LocalDate[] q = period(site, Integer.parseInt(e.getKey()));
            if (!q[1].isBefore(a) && !q[0].isAfter(b)) {
                used += e.getValue().getAsInt();
            }
        }
        for (JsonObject sub : subs) {
            if (i(sub, "_bid") != i(site, "Id") || DEAD.contains(i(sub, "State"))) {
                continue;
            }
            for (JsonObject r : list(arr(sub, "ResourceSendDateinfo"))) {
                if (!date(s(r, "EndDate")).isBefore(a) && !date(s(r, "StartDate")).isAfter(b)) {
                    used += i(sub, "BillboardNum");
                    break;
                }
            }
        }
        return i(site, "Num") - used;
    }

    /** Unpaid orders expire after the pay window; sub-orders awaiting confirmation confirm themselves at FinishTime. */
    static void tick() {
        LocalDateTime now = LocalDateTime.now();
        int hours = i(misc, "payWindowHours");
        for (JsonObject sub : subs) {
            if (i(sub, "State") == 1 && time(s(sub, "CreateTime")).plusHours(hours).isBefore(now)) {
                sub.addProperty("State", 10);
            } else if (i(sub, "State") == 19 && !s(sub, "FinishTime").isEmpty() && time(s(sub, "FinishTime")).isBefore(now)) {
                sub.addProperty("State", 9);
            }
        }
    }

    // ---- areas ----

    static String norm(String v) {
        return v == null ? "" : v.trim().replaceAll("(省|市)$", "");
    }

    static List<JsonObject> provinces() {
        return list(areas);
    }

    static List<JsonObject> cities() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : provinces()) {
            l.addAll(list(arr(p, "cities")));
        }
        return l;
    }

    static JsonObject province(String name) {
        for (JsonObject p : provinces()) {
            if (s(p, "Name").equals(norm(name))) {
                return p;
            }
        }
        return null;
    }

    static JsonObject city(String nameOrCode) {
        for (JsonObject c : cities()) {
            if (s(c, "Code").equals(nameOrCode) || s(c, "Name").equals(norm(nameOrCode))) {
                return c;
            }
        }
        return null;
    }

    static JsonObject provinceOf(JsonObject city) {
        for (JsonObject p : provinces()) {
            if (arr(p, "cities").contains(city)) {
                return p;
            }
        }
        return null;
    }

    static JsonObject area(JsonObject city, String name) {
        if (city == null || name.isEmpty()) {
            return null;
        }
        for (JsonObject a : list(arr(city, "areas"))) {
            if (s(a, "Name").equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** Whether a record with ProvinceCode/CityCode lies in the named city (or province when no city is named). */
    static boolean inCity(JsonObject o, String pname, String cname) {
        if (!cname.isEmpty()) {
            JsonObject c = city(cname);
            return c != null && s(c, "Code").equals(s(o, "CityCode"));
        }
        if (!pname.isEmpty()) {
            JsonObject p = province(pname);
            return p != null && s(p, "Code").equals(s(o, "ProvinceCode"));
        }
        return true;
    }

    // ---- JSON and parameter helpers ----

    static JsonElement load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing /stubdata/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JsonObject> list(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static JsonArray jarr(Collection<? extends JsonElement> c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c) {
            a.add(e);
        }
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static void def(JsonObject o, String k, String v) {
        if (!o.has(k) || o.get(k).isJsonNull()) {
            o.addProperty(k, v);
        }
    }

    static JsonObject byId(List<JsonObject> l, int id) {
        for (JsonObject o : l) {
            if (i(o, "Id") == id) {
                return o;
            }
        }
        return null;
    }

    /** A copy for a reply: the model's fields only (keys starting with "_" stay in the store). */
    static JsonObject pub(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                r.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return r;
    }

    static JsonObject range(String ka, LocalDate a, String kb, LocalDate b) {
        JsonObject r = new JsonObject();
        r.addProperty(ka, a.toString());
        r.addProperty(kb, b.toString());
        return r;
    }

    static int num(String v, int def) {
        try {
            return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<Integer> ids(String v) {
        List<Integer> l = new ArrayList<>();
        if (v != null) {
            for (String x : v.split("[,|\\s]+")) {
                int n = num(x, 0);
                if (n > 0) {
                    l.add(n);
                }
            }
        }
        return l;
    }

    static String p(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A page of a list by pageindex (from 1) and pagesize (default ApiConfig.PageSize, 5); no pageindex gives all. */
    static JsonArray page(List<JsonObject> l, Map<String, String> p) {
        if (p(p, "pageindex").isEmpty()) {
            return jarr(l);
        }
        int index = Math.max(1, num(p(p, "pageindex"), 1));
        int size = num(p(p, "pagesize"), 5);
        if (size <= 0) {
            size = 5;
        }
        int from = Math.min(l.size(), (index - 1) * size);
        return jarr(l.subList(from, Math.min(l.size(), from + size)));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static LocalDateTime time(String v) {
        return LocalDateTime.parse(v, TIME);
    }

    static LocalDate date(String v) {
        try {
            return LocalDate.parse(v.trim().substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail("日期格式不正确：" + v);
        }
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("rt", true);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("o", data);
        }
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("rt", false);
        r.addProperty("msg", msg);
        return r;
    }
}
