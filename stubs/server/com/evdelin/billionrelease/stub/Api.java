// Stand-in for the app's backend actions of the User, Common, Index and Billboard controllers.
package com.evdelin.billionrelease.stub;

import static com.evdelin.billionrelease.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class Api {

    /** The reply of one action, or null when the action is unknown. */
    static JsonElement call(String c, String a, Map<String, String> p) {
        switch (c + "/" + a) {
            case "User/Login": return login(p);
            case "User/SignUp": return signUp(p);
            case "User/VCodeLogin": return vcodeLogin(p);
            case "User/OpenIdLogin": return openIdLogin(p);
            case "User/BindUserInfo": return bindUserInfo(p);
            case "User/ChangeShowName": return setText(p, "ShowName", "昵称不能为空");
            case "User/ChangeHeadImg": return setText(p, "HeadImg", "头像地址为空");
            case "User/UserUpdate": return userUpdate(p);
            case "User/ChangeDefPwd": return changeDefPwd(p);
            case "User/ChangePwd": return changePwd(p);
            case "User/ResetPwd": return resetPwd(p);
            case "User/SetUserCity": return setUserCity(p);
            case "User/GetIdCardInfoByImgA": return idCard(p);
            case "User/CheckFaceA": return checkFace(p);
            case "User/SetUserPersonInfo": return setIdentity(p, false);
            case "User/SetUserCompanyInfo": return setIdentity(p, true);
            case "User/GetUserAccount": return account(p);
            case "User/GetUserAccountLog": return mine(p, logs);
            case "User/SetCashPwd": return setCashPwd(p);
            case "User/ReSetCashPwd": return reSetCashPwd(p);
            case "User/SetCashAccount": return setCashAccount(p);
            case "User/ApplyCash": return applyCash(p);
            case "User/CashList": return mine(p, cashes);
            case "User/SubmitFeedback": return feedback(p);
            case "Common/SendVeriCode": return sendCode(p);
            case "Common/GetAllProvince": return provincesOut();
            case "Common/GetAllArea": return citiesOut();
            case "Common/GetAreaByCity": return areasOut(p);
            case "Common/BillboardTagList": return tagList(p);
            case "Common/BillboardTagListByType": return tagsByType(p);
            case "Common/BillboardTagAllList": return tagAll(p);
            case "Common/GetIndexAdvertise": return adsOut(p);
            case "Common/GetBankPayInfo": return ok(misc.get("bank").deepCopy(), "获取成功");
            case "Common/GetServiceTel": return ok(misc.get("serviceTel").deepCopy(), "获取成功");
            case "Index/GetAndroidVersion": return ok(misc.get("version").deepCopy(), "获取成功");
            case "Index/SupplierList": return supplierList(p);
            case "Index/SupplierDetail": return supplierDetail(p);
            case "Index/BillboardList":
            case "Index/BillboardListBySid": return ok(page(findSites(p, false), p), "获取成功");
            case "Index/BillboardListByTag": return ok(page(findSites(p, true), p), "获取成功");
            case "Index/BillboardListByRecommend": return recommend(p);
            case "Billboard/GetBillboardByGPS": return byGps(p);
            case "Billboard/NewsInfoByLastTime": return news(p);
            default: return OrderApi.call(c, a, p);
        }
    }

    // ---- users ----

    static JsonObject user(Map<String, String> p) {
        JsonObject u = byId(users, num(p(p, "uid"), 0));
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    static JsonObject byTel(String tel) {
        for (JsonObject u : users) {
            if (s(u, "Tel").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    static String openIdKey(String type) {
        return type.equals("qq") ? "QqOpenId" : "WxOpenId";
    }

    static JsonObject userOut(JsonObject u) {
        JsonObject o = pub(u);
        o.addProperty("Pwd", "");
        o.addProperty("IsSetPwd", s(u, "Pwd").isEmpty());
        return o;
    }

    static void checkTel(String tel) {
        if (!tel.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
    }

    static void checkCode(String tel, String code) {
        if (code.isEmpty()) {
            throw new Fail("请输入验证码");
        }
        if (!code.equals(codes.get(tel))) {
            throw new Fail("验证码错误");
        }
        codes.remove(tel);
    }

    /**
     * The code is only printed to standard output and kept in codes, where checkCode later reads
     * it. No text message is sent, unlike the real action, which sends the code to the phone.
     */
    static JsonElement sendCode(Map<String, String> p) {
        String tel = p(p, "tel");
        checkTel(tel);
        String code = String.format("%06d", RND.nextInt(1000000));
        codes.put(tel, code);
        System.out.println("[sms] " + tel + " " + code);
        return ok(null, "验证码已发送");
    }

    static JsonElement login(Map<String, String> p) {
        JsonObject u = byTel(p(p, "tel"));
        String pwd = p(p, "pwd");
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (pwd.isEmpty()) {
            throw new Fail("请输入密码");
        }
        if (!(pwd.equals(s(u, "Pwd")) || pwd.equals(s(u, "LoginSign")))) {
            throw new Fail("密码错误");
        }
        return ok(userOut(u), "登录成功");
    }

    static JsonElement signUp(Map<String, String> p) {
        String tel = p(p, "tel");
        checkTel(tel);
        if (byTel(tel) != null) {
            throw new Fail("该手机号已注册");
        }
        if (p(p, "pwd").isEmpty()) {
            throw new Fail("请输入密码");
        }
        checkCode(tel, p(p, "vcode"));
        return ok(userOut(newUser(tel, p(p, "pwd"))), "注册成功");
    }

    static JsonElement vcodeLogin(Map<String, String> p) {
        String tel = p(p, "tel");
        checkTel(tel);
        checkCode(tel, p(p, "vcode"));
        JsonObject u = byTel(tel);
        return ok(userOut(u == null ? newUser(tel, "") : u), "登录成功");
    }

    static JsonElement openIdLogin(Map<String, String> p) {
        String openid = p(p, "openid");
        if (openid.isEmpty()) {
            throw new Fail("授权信息为空");
        }
        String k = openIdKey(p(p, "type"));
        for (JsonObject u : users) {
            if (openid.equals(s(u, k))) {
                return ok(userOut(u), "登录成功");
            }
        }
        throw new Fail("该账号未绑定手机号");
    }

    static JsonElement bindUserInfo(Map<String, String> p) {
        String openid = p(p, "openid"), tel = p(p, "tel"), k = openIdKey(p(p, "type"));
        if (openid.isEmpty()) {
            throw new Fail("授权信息为空");
        }
        checkTel(tel);
        for (JsonObject x : users) {
            if (openid.equals(s(x, k)) && !tel.equals(s(x, "Tel"))) {
                throw new Fail("该第三方账号已绑定其他手机号");
            }
        }
        checkCode(tel, p(p, "vcode"));
        JsonObject u = byTel(tel);
        if (u == null) {
            u = newUser(tel, p(p, "pwd"));
        } else if (s(u, "Pwd").isEmpty() && !p(p, "pwd").isEmpty()) {
            u.addProperty("Pwd", p(p, "pwd"));
        }
        u.addProperty(k, openid);
        return ok(userOut(u), "绑定成功");
    }

    static JsonElement setText(Map<String, String> p, String key, String empty) {
        JsonObject u = user(p);
        if (p(p, key).isEmpty()) {
            throw new Fail(empty);
        }
        u.addProperty(key, p(p, key));
        return ok(null, "修改成功");
    }

    static JsonElement userUpdate(Map<String, String> p) {
        JsonObject u = byTel(p(p, "tel"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (!p(p, "NickName").isEmpty()) {
            u.addProperty("ShowName", p(p, "NickName"));
        }
        if (!p(p, "BirthDay").isEmpty()) {
            u.addProperty("BirthDay", p(p, "BirthDay"));
        }
        if (!p(p, "sex").isEmpty()) {
            u.addProperty("Sex", num(p(p, "sex"), i(u, "Sex")));
        }
        return ok(null, "修改成功");
    }

    static JsonElement changeDefPwd(Map<String, String> p) {
        JsonObject u = user(p);
        if (p(p, "newpwd").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        if (!s(u, "Pwd").isEmpty()) {
            throw new Fail("已设置过登录密码");
        }
        u.addProperty("Pwd", p(p, "newpwd"));
        return ok(null, "密码设置成功");
    }

    static JsonElement changePwd(Map<String, String> p) {
        JsonObject u = user(p);
        if (!p(p, "oldpwd").equals(s(u, "Pwd"))) {
            throw new Fail("旧密码错误");
        }
        if (p(p, "newpwd").isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        u.addProperty("Pwd", p(p, "newpwd"));
        return ok(null, "密码修改成功");
    }

    static JsonElement resetPwd(Map<String, String> p) {
        String tel = p(p, "tel");
        JsonObject u = byTel(tel);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (p(p, "newpwd").isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        checkCode(tel, p(p, "vcode"));
        u.addProperty("Pwd", p(p, "newpwd"));
        return ok(null, "密码重置成功");
    }

    static JsonElement setUserCity(Map<String, String> p) {
        JsonObject u = user(p);
        if (city(p(p, "cname")) == null) {
            throw new Fail("暂未开通该城市");
        }
        u.addProperty("PName", norm(p(p, "pname")));
        u.addProperty("CName", norm(p(p, "cname")));
        return ok(null, "城市设置成功");
    }

    static boolean isImage(String base64) {
        try {
            String v = base64.replaceFirst("^data:[^,]*,", "").replace(' ', '+');
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(v))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Nothing is read from the picture here. Any data that decodes as an image gets back the card
     * fields preset on the user under _card, for either side. The real action recognises the card
     * from the photo.
     */
    static JsonElement idCard(Map<String, String> p) {
        JsonObject u = user(p);
        if (!isImage(p(p, "img"))) {
            throw new Fail("未识别到身份证图片，请重新拍摄");
        }
        JsonObject card = u.getAsJsonObject("_card");
        if (card == null) {
            throw new Fail("未能识别身份证信息");
        }
        return ok(card.deepCopy(), p(p, "imgside").equals("2") ? "身份证反面识别成功" : "身份证正面识别成功");
    }

    /**
     * No face is compared here. Any decodable image passes, as long as the user has a preset
     * _card, and the user is then marked IsCheckPass. The real action checks the face against the
     * person's identity.
     */
    static JsonElement checkFace(Map<String, String> p) {
        JsonObject u = user(p);
        if (!isImage(p(p, "faceimg")) || !u.has("_card")) {
            throw new Fail("人脸核验未通过");
        }
        u.addProperty("IsCheckPass", true);
        return ok(null, "人脸核验通过");
    }

    static JsonElement setIdentity(Map<String, String> p, boolean company) {
        JsonObject u = user(p);
        JsonObject card = u.getAsJsonObject("_card");
        if (p(p, "idcardimg1").isEmpty() || p(p, "idcardimg2").isEmpty()) {
            throw new Fail("请上传身份证正反面照片");
        }
        if (card == null || !s(card, "IdCard").equals(p(p, "idcard")) || !s(card, "RealName").equals(p(p, "realname"))) {
            throw new Fail("身份信息与证件不一致");
        }
        if (company && (p(p, "showname").isEmpty() || p(p, "shopaddress").isEmpty() || p(p, "shopidcard").isEmpty()
                || p(p, "shopidcardimg1").isEmpty())) {
            throw new Fail("请完整填写企业信息");
        }
        for (String k : new String[]{"IdCard", "RealName", "BirthDay", "Address"}) {
            u.addProperty(k, s(card, k));
        }
        u.addProperty("Sex", i(card, "Sex"));
        u.addProperty("IdCardImg1", p(p, "idcardimg1"));
        u.addProperty("IdCardImg2", p(p, "idcardimg2"));
        if (!p(p, "showname").isEmpty()) {
            u.addProperty("ShowName", p(p, "showname"));
        }
        if (company) {
            u.addProperty("ShopAddress", p(p, "shopaddress"));
            u.addProperty("ShopIdCard", p(p, "shopidcard"));
            u.addProperty("ShopIdCardImg1", p(p, "shopidcardimg1"));
            u.addProperty("IsCheckPass", true);
        }
        u.addProperty("IsCompany", company ? 2 : 1);
        return ok(null, company ? "企业认证信息已提交" : "实名认证成功");
    }

    // ---- wallet ----

    static JsonElement account(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Money", "IdCard", "IdCardImg1", "IdCardImg2", "RealName", "ShowName", "ShopAddress",
                "ShopIdCard", "ShopIdCardImg1", "Zhifubao", "ZhifubaoRealName", "Weixin", "BankName", "BankRealName",
                "BankCardNum", "WxOpenId", "QqOpenId", "WxAppOpenId"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("IsCashPwd", !s(u, "_cashPwd").isEmpty());
        o.addProperty("IsCheckPass", String.valueOf(b(u, "IsCheckPass")));
        o.addProperty("Sex", i(u, "Sex"));
        o.addProperty("IsCompany", i(u, "IsCompany"));
        return ok(o, "获取成功");
    }

    /** The user's records of a list, newest first, paged. */
    static JsonElement mine(Map<String, String> p, List<JsonObject> all) {
        int uid = i(user(p), "Id");
        List<JsonObject> l = new ArrayList<>();
        for (int k = all.size() - 1; k >= 0; k--) {
            if (i(all.get(k), "_uid") == uid) {
                l.add(pub(all.get(k)));
            }
        }
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "CreateTime")).reversed());
        return ok(page(l, p), "获取成功");
    }

    static void checkCashPwd(JsonObject u, String pwd) {
        if (s(u, "_cashPwd").isEmpty()) {
            throw new Fail("请先设置提现密码");
        }
        if (!s(u, "_cashPwd").equals(pwd)) {
            throw new Fail("提现密码错误");
        }
    }

    static JsonElement setCashPwd(Map<String, String> p) {
        JsonObject u = user(p);
        String old = p(p, "casholdpwd"), pwd = p(p, "cashpwd");
        if (!pwd.matches("\\d{6}")) {
            throw new Fail("提现密码须为6位数字");
        }
        if (!s(u, "_cashPwd").isEmpty() && !s(u, "_cashPwd").equals(old)) {
            throw new Fail(old.isEmpty() ? "已设置提现密码" : "原提现密码错误");
        }
        u.addProperty("_cashPwd", pwd);
        return ok(null, "提现密码设置成功");
    }

    static JsonElement reSetCashPwd(Map<String, String> p) {
        JsonObject u = user(p);
        if (s(u, "RealName").isEmpty() || !s(u, "RealName").equals(p(p, "realname")) || !s(u, "IdCard").equalsIgnoreCase(p(p, "idcard"))) {
            throw new Fail("姓名或证件号与实名信息不一致");
        }
        if (!p(p, "cashpwd").matches("\\d{6}")) {
            throw new Fail("提现密码须为6位数字");
        }
        u.addProperty("_cashPwd", p(p, "cashpwd"));
        return ok(null, "提现密码重置成功");
    }

    static JsonElement setCashAccount(Map<String, String> p) {
        JsonObject u = user(p);
        checkCashPwd(u, p(p, "cashpwd"));
        if (p(p, "zhifubao").isEmpty() && p(p, "weixin").isEmpty() && p(p, "bankcardnum").isEmpty()) {
            throw new Fail("请输入支付宝、微信或银行卡账号");
        }
        String[][] f = {{"Zhifubao", "zhifubao"}, {"ZhifubaoRealName", "zhifubaorealname"}, {"Weixin", "weixin"},
                {"BankCardNum", "bankcardnum"}, {"BankRealName", "bankrealname"}};
        for (String[] k : f) {
            u.addProperty(k[0], p(p, k[1]));
        }
        return ok(null, "提现账号设置成功");
    }

    /** cashmoney is in fen; payway 1 Alipay, 2 WeChat, 3 bank card. */
    static JsonElement applyCash(Map<String, String> p) {
        JsonObject u = user(p);
        int money = num(p(p, "cashmoney"), 0);
        String[][] ways = {{"Zhifubao", "支付宝"}, {"Weixin", "微信"}, {"BankCardNum", "银行卡"}};
        int way = num(p(p, "payway"), 0);
        if (money <= 0) {
            throw new Fail("请输入提现金额");
        }
        if (way < 1 || way > 3) {
            throw new Fail("请选择提现方式");
        }
        String acct = s(u, ways[way - 1][0]);
        if (acct.isEmpty()) {
            throw new Fail("请先设置" + ways[way - 1][1] + "提现账号");
        }
        if (i(u, "IsCompany") == 0 || !b(u, "IsCheckPass")) {
            throw new Fail("请先完成身份核验");
        }
        checkCashPwd(u, p(p, "cashpwd"));
        int balance = num(s(u, "Money"), 0);
        if (money > balance) {
            throw new Fail("余额不足");
        }
        u.addProperty("Money", String.valueOf(balance - money));
        String shown = acct.length() > 7 ? acct.substring(0, 3) + "****" + acct.substring(acct.length() - 4) : acct;
        cash(i(u, "Id"), money, "提现到" + ways[way - 1][1] + " " + shown, LocalDateTime.now());
        log(i(u, "Id"), "提现申请", -money, LocalDateTime.now());
        return ok(null, "提现申请已提交");
    }

    /**
     * The content is only checked for being non-empty and is then dropped. Nothing is stored,
     * unlike the real action, which records the feedback.
     */
    static JsonElement feedback(Map<String, String> p) {
        if (p(p, "Content").isEmpty()) {
            throw new Fail("反馈内容不能为空");
        }
        return ok(null, "提交成功");
    }

    // ---- areas, tags, ads ----

    static JsonElement provincesOut() {
        JsonArray a = new JsonArray();
        for (JsonObject p : provinces()) {
            JsonObject o = new JsonObject();
            o.addProperty("Code", s(p, "Code"));
            o.addProperty("Name", s(p, "Name"));
            a.add(o);
        }
        return ok(a, "获取成功");
    }

    static JsonElement citiesOut() {
        JsonArray a = new JsonArray();
        for (JsonObject p : provinces()) {
            for (JsonObject c : list(arr(p, "cities"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"Code", "Name", "PinyinFirstCode", "lat", "lon"}) {
                    o.addProperty(k, s(c, k));
                }
                o.addProperty("ParentCode", s(p, "Code"));
                o.addProperty("ParentName", s(p, "Name"));
                a.add(o);
            }
        }
        return ok(a, "获取成功");
    }

    static JsonObject areaOut(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Code", "Name", "PinyinFirstCode"}) {
            o.addProperty(k, s(a, k));
        }
        JsonArray t = new JsonArray();
        for (JsonObject tag : sorted(tags)) {
            if (s(tag, "TagType").equals("1") && s(tag, "AreaCode").equals(s(a, "Code"))) {
                t.add(pub(tag));
            }
        }
        o.add("taglst", t);
        return o;
    }

    static JsonElement areasOut(Map<String, String> p) {
        JsonObject c = city(p(p, "ccode"));
        if (c == null) {
            throw new Fail("未找到该城市");
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : list(arr(c, "areas"))) {
            a.add(areaOut(x));
        }
        return ok(a, "获取成功");
    }

    static List<JsonObject> sorted(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        r.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "Weight")));
        return r;
    }

    /** Tags for a city: those of the city itself plus those not bound to a city. */
    static List<JsonObject> cityTags(String pname, String cname, String type) {
        JsonObject c = cname.isEmpty() ? null : city(cname);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : sorted(tags)) {
            boolean here = s(t, "CityCode").isEmpty() || (c == null ? cname.isEmpty() && inCity(t, pname, "") : s(c, "Code").equals(s(t, "CityCode")));
            if (here && (type == null || s(t, "TagType").equals(type))) {
                l.add(t);
            }
        }
        return l;
    }

    static JsonElement tagList(Map<String, String> p) {
        JsonArray a = new JsonArray();
        int n = num(p(p, "num"), 0);
        for (JsonObject t : cityTags(p(p, "pname"), p(p, "cname"), null)) {
            if (!p(p, "maintype").isEmpty() && i(t, "_main") != num(p(p, "maintype"), 0)) {
                continue;
            }
            if (!p(p, "ismain").isEmpty() && b(t, "_ismain") != p(p, "ismain").equals("1")) {
                continue;
            }
            if (n > 0 && a.size() >= n) {
                break;
            }
            a.add(pub(t));
        }
        return ok(a, "获取成功");
    }

    static JsonElement tagsByType(Map<String, String> p) {
        JsonObject area = area(city(p(p, "cname")), p(p, "aname"));
        JsonArray a = new JsonArray();
        for (JsonObject t : cityTags(p(p, "pname"), p(p, "cname"), p(p, "taptype"))) {
            if (area == null || s(t, "AreaCode").isEmpty() || s(t, "AreaCode").equals(s(area, "Code"))) {
                a.add(pub(t));
            }
        }
        return ok(a, "获取成功");
    }

    static JsonElement tagAll(Map<String, String> p) {
        String pn = p(p, "pname"), cn = p(p, "cname");
        JsonObject o = new JsonObject();
        String[][] lists = {{"tfcjlst", "2"}, {"mjlst", "3"}, {"pmlst", "4"}};
        for (String[] l : lists) {
            JsonArray a = new JsonArray();
            for (JsonObject t : cityTags(pn, cn, l[1])) {
                a.add(pub(t));
            }
            o.add(l[0], a);
        }
        JsonArray areas = new JsonArray();
        JsonObject c = city(cn);
        if (c != null) {
            for (JsonObject x : list(arr(c, "areas"))) {
                areas.add(areaOut(x));
            }
        }
        o.add("tfqylst", areas);
        JsonArray r = new JsonArray();
        r.add(o);
        return ok(r, "获取成功");
    }

    static JsonElement adsOut(Map<String, String> p) {
        String pc = p(p, "pcode"), cc = p(p, "ccode");
        JsonArray a = new JsonArray();
        for (JsonObject ad : sorted(ads)) {
            boolean city = cc.isEmpty() || s(ad, "CName").equals(norm(cc));
            boolean prov = pc.isEmpty() || s(ad, "PName").equals(norm(pc));
            if (s(ad, "CName").isEmpty() || (city && prov)) {
                a.add(pub(ad));
            }
        }
        return ok(a, "获取成功");
    }

    // ---- suppliers and sites ----

    static JsonObject supOut(JsonObject sup) {
        JsonObject o = pub(sup);
        int n = 0;
        for (JsonObject s : sites) {
            if (i(s, "SupplierId") == i(sup, "Id")) {
                n++;
            }
        }
        o.addProperty("BillboardNum", n);
        o.addProperty("CommentWeight", i(sup, "Stars"));
        return o;
    }

    static JsonObject siteOut(JsonObject s) {
        JsonObject o = pub(s), sup = byId(suppliers, i(s, "SupplierId"));
        o.addProperty("ShopName", s(sup, "ShopName"));
        o.addProperty("SupplierLogoImg", s(sup, "LogoImg"));
        JsonArray t = new JsonArray();
        for (JsonElement e : arr(s, "_tags")) {
            JsonObject tag = byId(tags, e.getAsInt());
            if (tag != null) {
                t.add(pub(tag));
            }
        }
        o.add("Taginfo", t);
        o.addProperty("BillboardId", i(s, "Id"));
        o.addProperty("BillboardNum", i(s, "MinBuyNum"));
        return o;
    }

    static int sales(JsonObject site) {
        int n = 0;
        for (JsonObject sub : subs) {
            if (i(sub, "_bid") == i(site, "Id") && PAID.contains(i(sub, "State"))) {
                n++;
            }
        }
        return n;
    }

    static JsonElement supplierList(Map<String, String> p) {
        String name = p(p, "name"), pxfl = p(p, "pxfl");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject sup : suppliers) {
            boolean here = false;
            for (JsonObject s : sites) {
                here |= i(s, "SupplierId") == i(sup, "Id") && inCity(s, p(p, "pname"), p(p, "cname"));
            }
            if (here && s(sup, "ShopName").contains(name)) {
                l.add(supOut(sup));
            }
        }
        String key = pxfl.equals("1") ? "SalesNum" : pxfl.equals("2") ? "Stars" : pxfl.equals("3") ? "BillboardNum" : "Weight";
        Comparator<JsonObject> by = Comparator.comparingInt((JsonObject o) -> i(o, key)).thenComparingInt(o -> i(o, "Weight"));
        l.sort(p(p, "pxlx").equalsIgnoreCase("asc") && !key.equals("Weight") ? by : by.reversed());
        return ok(page(l, p), "获取成功");
    }

    static JsonElement supplierDetail(Map<String, String> p) {
        JsonObject sup = byId(suppliers, num(p(p, "sid"), 0));
        if (sup == null) {
            throw new Fail("供应商不存在");
        }
        return ok(supOut(sup), "获取成功");
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dl = (lat2 - lat1) * r, dn = (lon2 - lon1) * r;
        double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin(dn / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static boolean named(JsonObject site, String name) {
        if (name.isEmpty()) {
            return true;
        }
        JsonObject o = siteOut(site);
        if (s(o, "BillboardName").contains(name) || s(o, "Address").contains(name) || s(o, "ShopName").contains(name)) {
            return true;
        }
        for (JsonObject t : list(arr(o, "Taginfo"))) {
            if (s(t, "TageName").contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** Sites by the list filters: name, sid, tag ids (all must match), city and area, distance from GPSX/GPSY; sorted by pxfl/pxlx. */
    static List<JsonObject> findSites(Map<String, String> p, boolean byTag) {
        Set<Integer> need = new LinkedHashSet<>(ids(p(p, "tagids")));
        if (byTag) {
            need.addAll(ids(p(p, "tagid")));
        }
        JsonObject area = area(city(p(p, "cname")), p(p, "aname"));
        double dist = num(p(p, "distance"), 0), lat = 0, lon = 0;
        try {
            lat = Double.parseDouble(p(p, "GPSX"));
            lon = Double.parseDouble(p(p, "GPSY"));
        } catch (NumberFormatException e) {
            dist = 0;
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sites) {
            List<Integer> has = new ArrayList<>();
            for (JsonElement e : arr(s, "_tags")) {
                has.add(e.getAsInt());
            }
            if ((!p(p, "sid").isEmpty() && i(s, "SupplierId") != num(p(p, "sid"), -1))
                    || !inCity(s, p(p, "pname"), p(p, "cname"))
                    || (area == null ? !p(p, "aname").isEmpty() : !s(s, "AreaCode").equals(s(area, "Code")))
                    || !named(s, p(p, "name")) || !has.containsAll(need)
                    || (dist > 0 && km(lat, lon, d(s, "GPS_X"), d(s, "GPS_Y")) > dist)) {
                continue;
            }
            l.add(s);
        }
        String pxfl = p(p, "pxfl");
        Comparator<JsonObject> by;
        if (pxfl.equals("1")) {
            by = Comparator.comparingInt((JsonObject o) -> i(o, "Stars")).thenComparingInt(o -> i(o, "CommentWeight"));
        } else if (pxfl.equals("2")) {
            by = Comparator.comparingInt(Api::sales);
        } else {
            by = Comparator.comparingInt((JsonObject o) -> i(o, "Stars") * 100 + sales(o));
        }
        l.sort(pxfl.isEmpty() || !p(p, "pxlx").equalsIgnoreCase("asc") ? by.reversed() : by);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : l) {
            r.add(siteOut(s));
        }
        return r;
    }

    static JsonElement recommend(Map<String, String> p) {
        JsonObject self = byId(sites, num(p(p, "bid"), 0));
        JsonObject area = area(city(p(p, "cname")), p(p, "aname"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sites) {
            if (s != self && inCity(s, p(p, "pname"), p(p, "cname"))) {
                l.add(s);
            }
        }
        l.sort(Comparator.comparingInt((JsonObject s) -> area != null && s(s, "AreaCode").equals(s(area, "Code")) ? 0 : 1)
                .thenComparingInt(s -> -i(s, "Stars")).thenComparingInt(s -> i(s, "Id")));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : l) {
            r.add(siteOut(s));
        }
        return ok(page(r, p), "获取成功");
    }

    static JsonElement byGps(Map<String, String> p) {
        double xs, xe, ys, ye;
        try {
            xs = Double.parseDouble(p(p, "GPSXStart"));
            xe = Double.parseDouble(p(p, "GPSXEnd"));
            ys = Double.parseDouble(p(p, "GPSYStart"));
            ye = Double.parseDouble(p(p, "GPSYEnd"));
        } catch (NumberFormatException e) {
            throw new Fail("坐标参数错误");
        }
        JsonArray a = new JsonArray();
        for (JsonObject s : sites) {
            double x = d(s, "GPS_X"), y = d(s, "GPS_Y");
            if (x >= Math.min(xs, xe) && x <= Math.max(xs, xe) && y >= Math.min(ys, ye) && y <= Math.max(ys, ye) && named(s, p(p, "name"))) {
                a.add(siteOut(s));
            }
        }
        return ok(a, "获取成功");
    }

    /** Not wrapped: the app reads NoticeInfo {lasttime, lst} directly. */
    static JsonElement news(Map<String, String> p) {
        String last = p(p, "lasttime");
        JsonArray l = new JsonArray();
        String newest = last;
        for (JsonObject n : notices) {
            if (s(n, "CreateTime").compareTo(last) > 0) {
                l.add(pub(n));
                newest = s(n, "CreateTime").compareTo(newest) > 0 ? s(n, "CreateTime") : newest;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lasttime", newest);
        o.add("lst", l);
        return o;
    }
}
