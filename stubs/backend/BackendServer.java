// Stand-in for the app's backend (NetApi.BASE_URL and WEB_BASE_URL): a small HTTP server on 127.0.0.1 that
// answers every JSON endpoint and web page the app uses, from the data in stubs/backend/data.json kept in memory.
package backend;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every path in route from one in-memory JSONObject loaded from data.json. handle() runs
 * each route call under the server's lock, so the token, picture-code and SMS maps and the shared
 * mSeq counter change one request at a time, and reset() reloads the data and clears those maps.
 * No SMS is sent: issueSms prints each code and stores it for lastSmsCode, and lastPicCode returns
 * the text of the last picture code, so a caller can read both codes directly.
 */
public class BackendServer implements HttpHandler {
    public static final String BASE_URL_PROPERTY = "insurance.base_url";
    public static final String WEB_BASE_URL_PROPERTY = "insurance.web_base_url";
    private static final String UTF8 = "UTF-8";
    private static BackendServer sShared;

    private final HttpServer mServer;
    private final String mBase;
    private final Random mRandom = new Random();
    private JSONObject mData;
    private final Map<String, String[]> mTokens = new HashMap<>();   // AccessToken -> {TokenCode, phone}
    private final Map<Integer, String[]> mPics = new HashMap<>();    // picture id -> {text, function}
    private final Map<Integer, String[]> mSms = new HashMap<>();     // sms id -> {phone, code, function}
    private final Map<String, String> mLastSms = new HashMap<>();
    private String mLastPic;
    private int mSeq;

    private BackendServer() throws Exception {
        System.setProperty("java.awt.headless", "true");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        reset();
    }

    /** A new server on an ephemeral port with fresh data. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One server for the whole JVM; sets both NetApi system properties to it. Call before NetApi loads. */
    public static synchronized BackendServer shared() {
        if (sShared == null) {
            sShared = start();
            System.setProperty(BASE_URL_PROPERTY, sShared.baseUrl());
            System.setProperty(WEB_BASE_URL_PROPERTY, sShared.baseUrl());
        }
        return sShared;
    }

    /** Back to the seeded data: tokens, picture and SMS codes are forgotten too. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"))), UTF8);
            mData = new JSONObject(text);
            dates(mData);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mTokens.clear();
        mPics.clear();
        mSms.clear();
        mLastSms.clear();
        mLastPic = null;
        mSeq = 100;
    }

    public String baseUrl() {
        return mBase;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last SMS code issued to this phone (no SMS is sent), or null. */
    public synchronized String lastSmsCode(String phone) {
        return mLastSms.get(phone);
    }

    /** The text of the last picture code issued (what the user reads off the image), or null. */
    public synchronized String lastPicCode() {
        return mLastPic;
    }

    /** A fresh session for a user, as a login makes it: {AccessToken, TokenCode}. */
    public synchronized String[] logIn(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String tokenCode = Integer.toHexString(mRandom.nextInt());
        mTokens.put(token, new String[]{tokenCode, phone});
        return new String[]{token, tokenCode};
    }

    /** The live data (as in data.json, dates resolved); changes last until reset(). Lock the server while changing it. */
    public JSONObject data() {
        return mData;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("backend stand-in at " + shared().baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            JSONObject q = request(ex);
            Object out;
            synchronized (this) {
                out = route(ex.getRequestURI().getPath(), q);
            }
            if (out instanceof byte[]) {
                type = "image/png";
                body = (byte[]) out;
            } else {
                String s = out == null ? html("404", "<p>页面不存在</p>") : (String) out;
                if (out == null) status = 404;
                if (s.startsWith("<")) type = "text/html; charset=utf-8";
                body = s.getBytes(UTF8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private Object route(String path, JSONObject q) throws Exception {
        switch (path) {
            case "/Common/GetPicCaptchCode": return picCode(q);
            case "/Common/PicCaptcha": return picImage(q);
            case "/Common/GetSmsCode": return smsCode(q);
            case "/User/UserReg": return register(q);
            case "/User/UserLogin": return login(q);
            case "/User/UserLogOut": return logout(q);
            case "/Index/GetBannerList": return banners(q);
            case "/Product/GetProductCate": return ok(mData.getJSONArray("Categories"));
            case "/Product/GetProductListFiltr": return filters();
            case "/Product/GetProductList": return products(q);
            case "/Product/GetSearchKey": return ok(mData.getJSONArray("SearchKeys"));
            case "/Product/CollectProduct": return collect(q, true);
            case "/Product/CancelCollectProduct": return collect(q, false);
            case "/Product/GetCollectProduct": return collected(q);
            case "/Order/GetOrderList": return orders(q);
            case "/Order/DelOrder": return deleteOrder(q);
            case "/Order/GetOrderPolicyUrl": return policyUrl(q);
            case "/Order/GetPayOrderList": return payOrders(q);
            case "/Coupon/GetCanUseCouponList": return canUseCoupons(q);
            case "/Coupon/GetCouponList": return coupons(q);
            case "/Pay/PayOrders": return pay(q);
            case "/UserCenter/GetRechargeRecordList": return records(q);
            case "/UserCenter/GetUserInfoByCate": return userInfo(q);
            case "/ServicesFee/GetSettlementServices": return settlements(q);
            case "/ServicesFee/GetServicesFeeList": return fees(q);
            case "/Index/GetTjyl": return shareInfo();
            case "/Common/GetAppLastVer": return version(q);
            case "/Common/SingleCardRead": return cardRead(q);
            case "/Image": return png(q.optString("t"), q.optInt("w", 160), q.optInt("h", 80), false);
            // 网页
            case "/User/Services": return html("服务协议", mData.getJSONObject("Pages").getString("Services"));
            case "/Claims/Index": return html("理赔服务", mData.getJSONObject("Pages").getString("Claims") + callButton());
            case "/User/FindPwdSetp1": return findPwd1("");
            case "/User/FindPwdSetp2": return findPwd2(q);
            case "/User/FindPwdSetp3": return findPwd3(q);
            case "/UserCenter/ProfileIndex": return profilePage(q);
            case "/UserCenter/CommonHolder": return holderPage(q);
            case "/Comments/Index": return feedbackPage(q, "");
            case "/Comments/Add": return feedbackAdd(q);
            case "/Product/Detail": return productPage(q);
            case "/Product/CpsUrl": return productSharePage(q);
            case "/Order/Create": return orderCreate(q);
            case "/Order/Detail": return orderPage(q);
            case "/Order/Edit": return orderEditPage(q);
            case "/Order/Save": return orderSave(q);
            case "/Index/Share": return sharePage(q);
            case "/App/Download": return html("下载", "<h3>最新版本 " + esc(mData.getJSONObject("Version").getString("Ver")) + "</h3><p>"
                    + esc(mData.getJSONObject("Version").getString("Content")).replace("\n", "<br>") + "</p>");
            default:
        }
        if (path.startsWith("/Index/Ad/")) return adPage(path.substring(10));
        if (path.startsWith("/Order/Policy/")) return policyPage(path.substring(14));
        return null;
    }

    // ---------- 请求与应答 ----------

    private static JSONObject request(HttpExchange ex) throws Exception {
        JSONObject q = new JSONObject();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8);
                if (k.equals("jsonParam")) merge(q, v);
                else q.put(k, v);
            }
        }
        if ("POST".equals(ex.getRequestMethod())) merge(q, new String(readAll(ex.getRequestBody()), UTF8));
        return q;
    }

    private static void merge(JSONObject q, String json) throws JSONException {
        if (!json.trim().startsWith("{")) return;
        JSONObject o = new JSONObject(json);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            q.put(k, o.get(k));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String reply(boolean success, int code, String msg, Object data) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("IsSuccess", success);
        r.put("MsgCode", code);
        r.put("ErrorMsg", msg);
        r.put("Data", data == null ? "{}" : data.toString());
        return r.toString();
    }

    private static String ok(Object data) throws JSONException {
        return reply(true, 10000, "", data);
    }

    private static String fail(String msg) throws JSONException {
        return reply(false, 20000, msg, null);
    }

    private static String noToken() throws JSONException {
        return reply(false, 40000, "无效的身份验证信息", null);
    }

    /** The user whose AccessToken and TokenCode the request carries, or null. */
    private JSONObject user(JSONObject q) throws JSONException {
        String[] t = mTokens.get(q.optString("AccessToken"));
        return t == null || !t[0].equals(q.optString("TokenCode")) ? null : find("Users", "No", t[1]);
    }

    private JSONObject find(String list, String key, Object value) throws JSONException {
        JSONArray a = mData.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(String.valueOf(value))) return a.getJSONObject(i);
        }
        return null;
    }

    /** The user's items of a list, newest first when they carry the given date field. */
    private List<JSONObject> mine(String list, JSONObject u, String dateKey) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = mData.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString("User").equals(u.optString("No"))) l.add(a.getJSONObject(i));
        }
        if (dateKey != null) l.sort((x, y) -> y.optString(dateKey).compareTo(x.optString(dateKey)));
        return l;
    }

    private static List<JSONObject> page(List<JSONObject> l, JSONObject q) {
        int size = q.optInt("PageSize", 10) > 0 ? q.optInt("PageSize", 10) : 10;
        int from = Math.min(Math.max(0, q.optInt("PageIndex")) * size, l.size());
        return l.subList(from, Math.min(from + size, l.size()));
    }

    private static JSONObject paged(List<JSONObject> l, JSONObject q, String key) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("TotalCount", l.size());
        d.put(key, new JSONArray(page(l, q)));
        return d;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.opt(k) == null ? "" : from.opt(k));
        return o;
    }

    // Strings "+N" / "-N" in the data are days from today.
    private static void dates(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                if (isDay(j.get(k))) j.put(k, day(Integer.parseInt(((String) j.get(k)).replace("+", ""))));
                else dates(j.get(k));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) {
                if (isDay(a.get(i))) a.put(i, day(Integer.parseInt(((String) a.get(i)).replace("+", ""))));
                else dates(a.get(i));
            }
        }
    }

    private static boolean isDay(Object v) {
        return v instanceof String && ((String) v).matches("[+-]\\d+");
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset) + " 10:00:00";
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String money(double m) {
        return String.format("%.2f", m);
    }

    private static double round(double m) {
        return Math.round(m * 100) / 100.0;
    }

    // ---------- 账号 ----------

    private String picCode(JSONObject q) throws JSONException {
        int id = newPic(q.optString("CodeFunction"));
        JSONObject d = new JSONObject();
        d.put("Id", id);
        d.put("PicContent", mBase + "/Common/PicCaptcha?id=" + id);
        return ok(d);
    }

    private int newPic(String function) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(mRandom.nextInt(32)));
        mLastPic = text.toString();
        mPics.put(++mSeq, new String[]{mLastPic, function});
        return mSeq;
    }

    private Object picImage(JSONObject q) throws Exception {
        String[] pic = mPics.get(q.optInt("id"));
        return pic == null ? null : png(pic[0], 100, 40, true);
    }

    /** Checks the picture code (used once) and issues an SMS code: its id, or the error text. */
    private Object issueSms(String phone, int picId, String picCode, String function) throws JSONException {
        String[] pic = mPics.remove(picId);
        if (pic == null) return "图片验证码已失效，请刷新";
        if (!pic[0].equalsIgnoreCase(picCode.trim())) return "图片验证码错误";
        if (!phone.matches("1\\d{10}")) return "手机号格式不正确";
        boolean known = find("Users", "No", phone) != null;
        if (function.equals("210") && known) return "该手机号已注册";
        if ((function.equals("200") || function.equals("220")) && !known) return "该手机号未注册";
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSms.put(++mSeq, new String[]{phone, code, function});
        mLastSms.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return mSeq;
    }

    /** True, and the code is used up, when the SMS id was issued to this phone for this function with this code. */
    private boolean checkSms(int id, String phone, String code, String function) {
        String[] sms = mSms.get(id);
        if (sms == null || !sms[0].equals(phone) || !sms[1].equals(code.trim()) || !sms[2].equals(function)) return false;
        mSms.remove(id);
        return true;
    }

    private String smsCode(JSONObject q) throws JSONException {
        Object r = issueSms(q.optString("Phone"), q.optInt("PicId"), q.optString("picCode"), q.optString("CodeFunction"));
        if (r instanceof String) return fail((String) r);
        JSONObject d = new JSONObject();
        d.put("Id", r);
        return ok(d);
    }

    private String register(JSONObject q) throws JSONException {
        String phone = q.optString("No");
        if (find("Users", "No", phone) != null) return fail("该手机号已注册");
        if (q.optString("Pwd").length() < 6) return fail("密码至少6位");
        if (!checkSms(q.optInt("SmsId"), phone, q.optString("SmsContent"), "210")) return fail("短信验证码错误");
        JSONObject u = new JSONObject();
        u.put("No", phone);
        u.put("Pwd", q.optString("Pwd"));
        u.put("Name", phone);
        u.put("UserType", 10);
        u.put("YhType", 10);
        u.put("IsMonth", 0);
        u.put("Balance", 0);
        u.put("MonthBalance", 0);
        u.put("ManagerName", mData.getJSONArray("Users").getJSONObject(0).optString("ManagerName"));
        u.put("ManagerNo", mData.getJSONArray("Users").getJSONObject(0).optString("ManagerNo"));
        u.put("Collects", new JSONArray());
        mData.getJSONArray("Users").put(u);
        JSONObject d = new JSONObject();
        d.put("Tel", mData.getString("ServicePhone"));
        return reply(true, 10000, "注册成功", d);
    }

    private String login(JSONObject q) throws JSONException {
        JSONObject u = find("Users", "No", q.optString("no"));
        if (u == null) return fail("该账号未注册");
        if (u.optBoolean("Locked")) {
            JSONObject d = new JSONObject();
            d.put("Tel", mData.getString("ServicePhone"));
            return reply(false, 39999, "账号已冻结，请联系客服", d);
        }
        int type = q.optInt("LoginType");
        if (type == 1 && !u.optString("Pwd").equals(q.optString("pwd"))) return fail("账号或密码错误");
        if (type == 2 && !checkSms(q.optInt("Smsid"), u.getString("No"), q.optString("SmsContent"), "200")) return fail("短信验证码错误");
        if (type != 1 && type != 2) return fail("登录方式错误");
        String[] token = logIn(u.getString("No"));
        JSONObject d = pick(u, "No", "Name", "UserType", "YhType", "IsMonth");
        d.put("AccessToken", token[0]);
        d.put("TokenCode", token[1]);
        return ok(d);
    }

    private String logout(JSONObject q) throws JSONException {
        if (user(q) == null) return noToken();
        mTokens.remove(q.optString("AccessToken"));
        return ok("");
    }

    // ---------- 产品 ----------

    private String banners(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        JSONArray a = mData.getJSONArray("Banners"), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject b = a.getJSONObject(i);
            JSONObject o = pick(b, "Title", "DescContent", "BannerType", "ProductId");
            o.put("BannerImageUrl", mBase + "/Image?w=640&h=240&t=Banner" + b.getInt("Id"));
            o.put("LogoImageUrl", mBase + "/Image?t=Logo" + b.getInt("Id"));
            o.put("RedirectUrl", b.getInt("BannerType") == 20 ? mBase + "/Product/Detail" : mBase + "/Index/Ad/" + b.getInt("Id"));
            o.put("IsColl", isColl(u, b.optInt("ProductId")) ? 10 : 0);
            out.put(o);
        }
        return ok(out);
    }

    private String filters() throws JSONException {
        JSONArray out = new JSONArray();
        String[][] from = {{"Categories", "CateName", "Id"}, {"Companies", "Name", "Code"}, {"Labels", "Name", "Code"}};
        for (int type = 1; type <= 3; type++) {
            JSONArray a = mData.getJSONArray(from[type - 1][0]);
            for (int i = 0; i < a.length(); i++) {
                if (type == 1 && a.getJSONObject(i).getInt("Pid") != 0) continue;
                JSONObject f = new JSONObject();
                f.put("Id", out.length() + 1);
                f.put("Type", type);
                f.put("Name", a.getJSONObject(i).getString(from[type - 1][1]));
                f.put("SearchCode", a.getJSONObject(i).getString(from[type - 1][2]));
                f.put("Sort", i + 1);
                out.put(f);
            }
        }
        return ok(out);
    }

    private boolean isColl(JSONObject u, int productId) throws JSONException {
        if (u == null) return false;
        JSONArray c = u.getJSONArray("Collects");
        for (int i = 0; i < c.length(); i++) if (c.getInt(i) == productId) return true;
        return false;
    }

    private JSONObject product(JSONObject p, JSONObject u) throws JSONException {
        JSONObject o = pick(p, "Id", "Name", "SpecialSafeguard", "isHot", "SaleStatus", "NoSaleBecause");
        JSONObject company = find("Companies", "Code", p.getString("ComCode"));
        int id = p.getInt("Id");
        o.put("CompanyLogo", mBase + "/Image?t=" + p.getString("ComCode"));
        o.put("Discount", p.optDouble("Discount", 1));
        o.put("Commission", round(p.getDouble("Price") * 0.1));
        o.put("MinPrice", p.getDouble("Price"));
        o.put("MinPricePlanId", id * 100 + 1);
        o.put("PriceDesc", company.getString("Name") + "承保");
        o.put("DetailUrl", mBase + "/Product/Detail");
        o.put("IsColl", isColl(u, id) ? 10 : 0);
        JSONArray plans = new JSONArray(), items = p.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject plan = new JSONObject();
            plan.put("Id", id * 100 + i + 1);
            plan.put("ProductId", id);
            plan.put("ProjectId", id * 10 + i + 1);
            plan.put("PlanId", id * 100 + 1);
            plan.put("ProjectName", items.getJSONArray(i).getString(0));
            plan.put("Cost", items.getJSONArray(i).getInt(1));
            plan.put("Unit", items.getJSONArray(i).getInt(2));
            plans.put(plan);
        }
        o.put("ProjectPlans", plans);
        return o;
    }

    private String products(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        JSONArray a = mData.getJSONArray("Products");
        List<JSONObject> l = new ArrayList<>();
        String term = q.optString("term"), cate = q.optString("Cate"), com = q.optString("ComCode");
        JSONObject label = find("Labels", "Code", q.optString("Label"));
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            double price = p.getDouble("Price");
            if (q.optInt("type") == 1 && !p.getString("Name").contains(term) && !p.getString("SpecialSafeguard").contains(term)) continue;
            if (q.optInt("type") == 2) {
                String parent = find("Categories", "Id", p.getInt("Cate")).optString("Pid");
                if (!cate.isEmpty() && !cate.equals(p.getString("Cate")) && !cate.equals(parent)) continue;
                if (!com.isEmpty() && !com.equals(p.getString("ComCode"))) continue;
                if (!q.optString("Label").isEmpty() && (label == null || price < label.getDouble("Min") || price >= label.getDouble("Max"))) continue;
            }
            l.add(product(p, u));
        }
        return ok(paged(l, q, "ProductInfos"));
    }

    private String collect(JSONObject q, boolean add) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        int id = q.optInt("ProductId");
        if (find("Products", "Id", id) == null) return fail("产品不存在");
        if (isColl(u, id) == add) return fail(add ? "已收藏该产品" : "未收藏该产品");
        JSONArray c = u.getJSONArray("Collects");
        if (add) c.put(id);
        else for (int i = c.length() - 1; i >= 0; i--) if (c.getInt(i) == id) c.remove(i);
        return ok("");
    }

    private String collected(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        JSONArray c = u.getJSONArray("Collects");
        for (int i = c.length() - 1; i >= 0; i--) l.add(product(find("Products", "Id", c.getInt(i)), u));
        return ok(paged(l, q, "ProductInfos"));
    }

    // ---------- 订单 ----------

    private JSONObject order(JSONObject o, JSONObject u) throws JSONException {
        JSONObject p = find("Products", "Id", o.getInt("ProductId"));
        JSONObject r = pick(o, "Guid", "OrderNo", "PolicyNo", "PayTypeDesc", "TbrName", "BBrName", "InsStartTime", "InsEndTime",
                "CreateTime", "OrderStatus", "ProductId");
        double yh = o.optDouble("Yh", 0);
        r.put("InsCompany", find("Companies", "Code", p.getString("ComCode")).getString("Name"));
        r.put("ProductName", p.getString("Name"));
        r.put("PlanName", p.getJSONArray("Items").getJSONArray(0).getString(0));
        r.put("SpecialSafeguard", p.getString("SpecialSafeguard"));
        r.put("OrderSumMoney", o.getDouble("Money"));
        r.put("YhMoney", money(yh));
        r.put("PayMoney", money(o.getDouble("Money") - yh));
        r.put("OrderSource", 10);
        r.put("DetailUrl", mBase + "/Order/Detail");
        r.put("EditUrl", mBase + "/Order/Edit");
        r.put("BuyUrl", mBase + "/Product/Detail");
        r.put("IsColl", isColl(u, o.getInt("ProductId")) ? 10 : 0);
        return r;
    }

    private JSONObject myOrder(JSONObject u, String code) throws JSONException {
        for (JSONObject o : mine("Orders", u, null)) {
            if (o.getString("Guid").equals(code) || o.getString("OrderNo").equals(code)) return o;
        }
        return null;
    }

    private String orders(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        String term = q.optString("Term");
        int status = q.optInt("OrderStatus");
        for (JSONObject o : mine("Orders", u, "CreateTime")) {
            JSONObject r = order(o, u);
            boolean match = !term.isEmpty()
                    ? (r.getString("OrderNo") + r.getString("ProductName") + r.getString("TbrName") + r.getString("BBrName")).contains(term)
                    : status == 0 ? o.getInt("OrderStatus") >= 20 : o.getInt("OrderStatus") == status;
            if (match) l.add(r);
        }
        return ok(paged(l, q, "DataList"));
    }

    private String deleteOrder(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        JSONObject o = myOrder(u, q.optString("OrderGuid"));
        if (o == null) return fail("订单不存在");
        if (o.getInt("OrderStatus") >= 20) return fail("已支付的订单不能删除");
        JSONArray a = mData.getJSONArray("Orders");
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == o) {
                a.remove(i);
                break;
            }
        }
        return ok("");
    }

    private String policyUrl(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        JSONObject o = myOrder(u, q.optString("OrderGuid"));
        if (o == null) return fail("订单不存在");
        if (o.getInt("OrderStatus") != 100) return fail("保单尚未生成");
        JSONObject d = new JSONObject();
        d.put("DownUrl", mBase + "/Order/Policy/" + o.getString("Guid"));
        return ok(d);
    }

    /** The user's unpaid orders named in OrderCodeList (guids or order numbers, comma separated), or null. */
    private List<JSONObject> unpaid(JSONObject u, String codes) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (String code : codes.split(",")) {
            JSONObject o = myOrder(u, code.trim());
            if (o == null || o.getInt("OrderStatus") != 10) return null;
            if (!l.contains(o)) l.add(o);
        }
        return l;
    }

    private static double total(List<JSONObject> orders) {
        double t = 0;
        for (JSONObject o : orders) t += o.optDouble("Money") - o.optDouble("Yh", 0);
        return round(t);
    }

    private String payOrders(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = unpaid(u, q.optString("OrderCodeList"));
        if (l == null) return fail("订单不存在或已支付");
        JSONArray out = new JSONArray();
        for (JSONObject o : l) {
            JSONObject r = order(o, u);
            JSONObject m = pick(r, "Guid", "OrderNo", "ProductName", "InsStartTime", "InsEndTime");
            int count = o.getString("BBrName").split(",").length;
            m.put("HolderChsName", o.getString("TbrName"));
            m.put("BbrName", o.getString("BBrName"));
            m.put("PayMoney", Double.parseDouble(r.getString("PayMoney")));
            m.put("BbrCount", count);
            m.put("InsuredNumber", count);
            out.put(m);
        }
        return ok(out);
    }

    // ---------- 资金 ----------

    /** 10 unused, 20 used, 30 expired. */
    private static int couponState(JSONObject c) {
        if (!c.optString("UseTime").isEmpty()) return 20;
        return c.optString("EndDate").compareTo(now()) < 0 ? 30 : 10;
    }

    private String coupons(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : mine("Coupons", u, "EndDate")) {
            if (couponState(c) == q.optInt("Type")) {
                l.add(pick(c, "Guid", "Ctype", "M", "J", "UserRang", "UserRule", "StartDate", "EndDate", "UseTime"));
            }
        }
        return ok(paged(l, q, "DataList"));
    }

    private String canUseCoupons(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = unpaid(u, q.optString("OrderCodeList"));
        if (l == null) return fail("订单不存在或已支付");
        double total = total(l);
        JSONArray out = new JSONArray();
        for (JSONObject c : mine("Coupons", u, "EndDate")) {
            if (couponState(c) != 10) continue;
            JSONObject o = pick(c, "Guid", "Ctype", "M", "J");
            o.put("CouponGuid", c.getString("Guid"));
            o.put("CouponRuleGuid", "rule" + c.getInt("Ctype"));
            o.put("BigClass", 10);
            o.put("SmallClass", c.getInt("Ctype"));
            o.put("CanUse", total >= c.getDouble("M") ? 1 : 0);
            o.put("CouponDesc", (c.getInt("Ctype") == 10 ? "无门槛" : "满" + c.get("M")) + "减" + c.get("J") + "元");
            out.put(o);
        }
        return ok(out);
    }

    private String pay(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        int type = q.optInt("PayType");
        if (q.optInt("PayCate") == 20) {
            double m = q.optDouble("Money");
            if (!(m > 0)) return fail("请输入正确的充值金额");
            if (type != 12 && type != 32) return fail("不支持的支付方式");
            return ok(payInfo(type, "R" + (++mSeq), m, "账户充值"));
        }
        if (q.optInt("PayCate") != 10) return fail("支付类别错误");
        List<JSONObject> l = unpaid(u, q.optString("OrderCodeList"));
        if (l == null) return fail("订单不存在或已支付");
        double total = total(l);
        JSONObject c = null;
        if (q.optInt("IsUseCoupon") == 1) {
            c = find("Coupons", "Guid", q.optString("CouponGuid"));
            if (c == null || !c.getString("User").equals(u.getString("No")) || couponState(c) != 10 || total < c.getDouble("M")) {
                return fail("优惠券不可用");
            }
        }
        double off = c == null ? 0 : Math.min(c.getDouble("J"), total);
        double amount = round(total - off);
        StringBuilder nos = new StringBuilder();
        for (JSONObject o : l) nos.append(nos.length() == 0 ? "" : ",").append(o.getString("OrderNo"));
        if (type == 12 || type == 32) return ok(payInfo(type, nos.toString(), amount, "保险订单" + nos));
        String field = type == 51 ? "Balance" : "MonthBalance";
        if (type == 41 && u.optInt("IsMonth") != 10) return fail("您不是月结用户");
        if (type != 51 && type != 41) return fail("不支持的支付方式");
        if (u.getDouble(field) < amount) return fail(type == 51 ? "余额不足，请先充值" : "月结额度不足");
        u.put(field, round(u.getDouble(field) - amount));
        for (JSONObject o : l) {
            double yh = Math.min(off, o.getDouble("Money"));
            off -= yh;
            o.put("Yh", yh);
            o.put("OrderStatus", 20);
            o.put("PayTypeDesc", type == 51 ? "余额支付" : "月结支付");
        }
        if (c != null) c.put("UseTime", now());
        JSONObject r = new JSONObject();
        r.put("User", u.getString("No"));
        r.put("Type", 10);
        r.put("Money", amount);
        r.put("Remark", (type == 51 ? "余额支付 订单" : "月结支付 订单") + nos);
        r.put("CreateTime", now());
        mData.getJSONArray("Records").put(r);
        return ok("");
    }

    /** What the Alipay (12) or WeChat (32) SDK is given to start a payment. */
    private String payInfo(int type, String tradeNo, double amount, String subject) throws JSONException {
        try {
            if (type == 12) {
                return "out_trade_no=" + URLEncoder.encode(tradeNo, UTF8) + "&total_amount=" + money(amount)
                        + "&subject=" + URLEncoder.encode(subject, UTF8) + "&sign_type=RSA2";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject w = new JSONObject();
        w.put("AppId", "wx0000000000000000");
        w.put("MchId", "1900000000");
        w.put("PrepayId", "wx" + tradeNo.replace(",", "") + Math.round(amount * 100));
        w.put("NonceStr", Integer.toHexString(mRandom.nextInt()));
        w.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.put("Sign", Integer.toHexString((tradeNo + amount).hashCode()).toUpperCase());
        return w.toString();
    }

    private String records(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : mine("Records", u, "CreateTime")) {
            if (r.getInt("Type") == q.optInt("Type")) l.add(pick(r, "Money", "Remark", "CreateTime"));
        }
        return ok(paged(l, q, "DataList"));
    }

    private String userInfo(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        if (q.optInt("Cate") == 10) return ok(pick(u, "Balance", "MonthBalance"));
        if (q.optInt("Cate") != 20) return fail("参数错误");
        JSONObject d = new JSONObject();
        d.put("Name", u.getString("ManagerName"));
        d.put("No", u.getString("ManagerNo"));
        return ok(d);
    }

    private String settlements(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : mine("Settlements", u, "ApplyDate")) {
            l.add(pick(s, "Id", "SqGuid", "ApplyDate", "ZqBeginTime", "ZqEndTime", "CreateDate", "IsSet", "SetDate", "SetObject", "SqMoney", "DkMoney", "ShMoney"));
        }
        return ok(new JSONArray(page(l, q)));
    }

    private String fees(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return noToken();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : mine("ServiceFees", u, "Date")) {
            if (f.getInt("Type") == q.optInt("Type")) l.add(pick(f, "Date", "PremiumMoney", "SMoney"));
        }
        return ok(new JSONArray(page(l, q)));
    }

    private String shareInfo() throws JSONException {
        JSONObject d = pick(mData.getJSONObject("Share"), "Title", "Content", "Desc");
        d.put("ShareUrl", mBase + "/Index/Share");
        d.put("ShareImg", mBase + "/Image?t=Share");
        return ok(d);
    }

    private String version(JSONObject q) throws JSONException {
        JSONObject v = mData.getJSONObject("Version");
        String[] now = q.optString("NowVer").replaceAll("[^0-9.]", "").split("\\.");
        String[] last = v.getString("Ver").replaceAll("[^0-9.]", "").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(now.length, last.length); i++) {
            cmp = Integer.compare(i < last.length ? Integer.parseInt(last[i]) : 0, i < now.length && !now[i].isEmpty() ? Integer.parseInt(now[i]) : 0);
        }
        JSONObject d = pick(v, "Ver", "IsMust", "Content");
        d.put("IsUpdate", cmp > 0 ? 1 : 0);
        d.put("DownUrl", mBase + "/App/Download");
        return ok(d);
    }

    // ---------- 身份证识别 ----------

    private String cardRead(JSONObject q) throws Exception {
        String pic = q.optString("PicData");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        String text = "";
        if (bytes.length > 0) {
            File f = File.createTempFile("card", ".img");
            try {
                Files.write(f.toPath(), bytes);
                Process p = new ProcessBuilder("tesseract", f.getPath(), "stdout", "-l", "chi_sim+eng")
                        .redirectError(new File("/dev/null")).start();
                text = new String(readAll(p.getInputStream()), UTF8);
                p.waitFor(60, TimeUnit.SECONDS);
            } catch (IOException e) {
                return fail("识别服务不可用");
            } finally {
                f.delete();
            }
        }
        JSONObject d = new JSONObject();
        d.put("RequestId", UUID.randomUUID().toString());
        d.put("CardType", 1);
        String no = cardNo(text.replaceAll("[ \\t]", "").toUpperCase());
        if (no == null) {
            d.put("Status", 0);
            d.put("Msg", "未识别到身份证号码，请重新拍摄");
            return ok(d);
        }
        d.put("Status", 1);
        d.put("Msg", "识别成功");
        String name = cardName(text);
        d.put("Name", name);
        d.put("CardNo", no);
        d.put("Sex", (no.charAt(16) - '0') % 2);
        d.put("BirthDay", no.substring(6, 10) + "-" + no.substring(10, 12) + "-" + no.substring(12, 14));
        d.put("EnName", PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE));
        return ok(d);
    }

    /** The first 18-character ID number whose check digit is right, else the first one standing alone, else null. */
    private static String cardNo(String text) {
        String alone = null;
        Matcher m = Pattern.compile("(?=(\\d{17}[\\dX]))").matcher(text);
        while (m.find()) {
            String no = m.group(1);
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            if ("10X98765432".charAt(sum % 11) == no.charAt(17)) return no;
            int end = m.start() + 18;
            if (alone == null && (m.start() == 0 || !Character.isDigit(text.charAt(m.start() - 1)))
                    && (end == text.length() || "0123456789X".indexOf(text.charAt(end)) < 0)) alone = no;
        }
        return alone;
    }

    /** The Chinese text after 姓名, on its line or the next one. */
    private static String cardName(String text) {
        String[] lines = text.replaceAll("[ \\t]", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            int at = lines[i].indexOf("姓名");
            if (at < 0) continue;
            for (int j = i; j < lines.length && j <= i + 1; j++) {
                String name = (j == i ? lines[i].substring(at + 2) : lines[j]).split("性别")[0].replaceAll("[^\\u4e00-\\u9fa5·]", "");
                if (!name.isEmpty()) return name;
            }
        }
        return "";
    }

    private static byte[] png(String text, int w, int h, boolean noise) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8F0FA));
        g.fillRect(0, 0, w, h);
        Random r = new Random(text.hashCode());
        for (int i = 0; noise && i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xFFFFFF)));
            g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        }
        g.setColor(new Color(0x1E5AA8));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
        g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------- 网页 ----------
    // The pages call the app's JavaScriptInterface, registered on the WebView as "android".

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String button(String label, String js) {
        return "<p><button onclick=\"" + js + "\">" + esc(label) + "</button></p>";
    }

    private String callButton() throws JSONException {
        return button("拨打客服 " + mData.getString("ServicePhone"), "android.Call('" + mData.getString("ServicePhone") + "')");
    }

    private static String param(JSONObject q) throws IOException {
        return URLEncoder.encode(q.toString(), UTF8);
    }

    /** Shown when a per-user page gets no valid token: the app is sent to log in. */
    private static String loginPage() {
        return html("登录已失效", "<p>登录已失效，请重新登录</p><script>window.android && android.LogOut();</script>");
    }

    private static String unitText(int unit) {
        return unit == 30 ? "元/天" : unit == 20 ? "万元" : "元";
    }

    private String productPage(JSONObject q) throws Exception {
        JSONObject p = find("Products", "Id", q.optInt("ProductId"));
        if (p == null) return html("产品不存在", "<p>产品不存在</p>");
        StringBuilder b = new StringBuilder(productSummary(p));
        if (p.getInt("SaleStatus") != 20) {
            b.append("<p>暂停销售：").append(esc(p.optString("NoSaleBecause"))).append("</p>");
        } else {
            b.append("<p>被保人：<span id=\"bbr\">未添加</span></p>")
                    .append(button("添加被保人", "android.ImageRecognition(10,0)"))
                    .append(button("添加多位被保人", "android.ImageRecognition(20,10)"))
                    .append(button("立即投保", "buy()"))
                    .append("<script>var names=[];function AddCardInfoList(t,s){var l=JSON.parse(s);if(t=='10')names=[];")
                    .append("for(var i=0;i<l.length;i++)names.push(l[i].name);document.getElementById('bbr').innerHTML=names.join(',');}")
                    .append("function buy(){location.href='/Order/Create?jsonParam=").append(param(q))
                    .append("&bbr='+encodeURIComponent(names.join(','));}</script>");
        }
        return html(p.getString("Name"), b.toString());
    }

    private String productSummary(JSONObject p) throws JSONException {
        StringBuilder b = new StringBuilder("<h3>" + esc(p.getString("Name")) + "</h3><p>" + esc(p.getString("SpecialSafeguard")) + "</p>");
        b.append("<p>承保公司：").append(esc(find("Companies", "Code", p.getString("ComCode")).getString("Name"))).append("</p><ul>");
        JSONArray items = p.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONArray it = items.getJSONArray(i);
            b.append("<li>").append(esc(it.getString(0))).append("：").append(it.getInt(1)).append(unitText(it.getInt(2))).append("</li>");
        }
        return b.append("</ul><p>保费：¥").append(money(p.getDouble("Price"))).append("起</p>").toString();
    }

    private String productSharePage(JSONObject q) throws JSONException {
        JSONObject p = find("Products", "Id", q.optInt("ProductId"));
        return p == null ? html("产品不存在", "<p>产品不存在</p>") : html(p.getString("Name"), productSummary(p));
    }

    private String orderCreate(JSONObject q) throws Exception {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        JSONObject p = find("Products", "Id", q.optInt("ProductId"));
        if (p == null || p.getInt("SaleStatus") != 20) return html("投保", "<p>该产品暂不可投保</p>");
        String bbr = q.optString("bbr").trim().isEmpty() ? u.getString("Name") : q.optString("bbr").trim();
        JSONObject o = new JSONObject();
        o.put("Guid", "g" + (++mSeq));
        o.put("OrderNo", "T" + LocalDate.now().toString().replace("-", "") + mSeq);
        o.put("User", u.getString("No"));
        o.put("ProductId", p.getInt("Id"));
        o.put("TbrName", u.getString("Name"));
        o.put("BBrName", bbr);
        o.put("InsStartTime", day(1));
        o.put("InsEndTime", day(366));
        o.put("CreateTime", now());
        o.put("Money", round(p.getDouble("Price") * bbr.split(",").length));
        o.put("OrderStatus", 10);
        mData.getJSONArray("Orders").put(o);
        q.put("OrderGuid", o.getString("Guid"));
        return orderPage(q);
    }

    private static String statusText(int status) {
        return status == 10 ? "待支付" : status == 20 ? "已支付" : status == 100 ? "已出单" : "暂存";
    }

    private String orderPage(JSONObject q) throws Exception {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        JSONObject o = myOrder(u, q.optString("OrderGuid"));
        if (o == null) return html("订单详情", "<p>订单不存在</p>");
        JSONObject r = order(o, u);
        StringBuilder b = new StringBuilder("<h3>" + esc(r.getString("ProductName")) + "</h3>");
        String[][] rows = {{"订单号", r.getString("OrderNo")}, {"状态", statusText(o.getInt("OrderStatus"))},
                {"承保公司", r.getString("InsCompany")}, {"投保人", r.getString("TbrName")}, {"被保人", r.getString("BBrName")},
                {"保险期间", r.getString("InsStartTime").substring(0, 10) + " 至 " + r.getString("InsEndTime").substring(0, 10)},
                {"应付金额", "¥" + r.getString("PayMoney")}, {"保单号", r.getString("PolicyNo")}};
        for (String[] row : rows) b.append("<p>").append(row[0]).append("：").append(esc(row[1])).append("</p>");
        if (o.getInt("OrderStatus") == 10) {
            b.append(button("去支付", "android.OrderToPay('" + o.getString("OrderNo") + "')"));
            b.append("<p><a href=\"/Order/Edit?jsonParam=").append(param(q)).append("\">修改订单</a></p>");
        }
        if (o.getInt("OrderStatus") == 100) b.append("<p><a href=\"/Order/Policy/").append(o.getString("Guid")).append("\">查看保单</a></p>");
        return html("订单详情", b.append(callButton()).append(button("返回", "android.H5Redirect(0)")).toString());
    }

    private String orderEditPage(JSONObject q) throws Exception {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        JSONObject o = myOrder(u, q.optString("OrderGuid"));
        if (o == null || o.getInt("OrderStatus") >= 20) return html("修改订单", "<p>该订单不能修改</p>");
        JSONObject p = find("Products", "Id", o.getInt("ProductId"));
        return html("修改订单", "<h3>" + esc(p.getString("Name")) + "</h3><form action=\"/Order/Save\">"
                + "<input type=\"hidden\" name=\"jsonParam\" value=\"" + esc(q.toString()) + "\">"
                + "<p>被保人：<input id=\"bbr\" name=\"bbr\" value=\"" + esc(o.getString("BBrName")) + "\"></p>"
                + "<p><input type=\"submit\" value=\"保存\"></p></form>"
                + button("识别身份证", "android.ImageRecognition(10,0)")
                + "<script>function AddCardInfoList(t,s){var l=JSON.parse(s),n=[];for(var i=0;i<l.length;i++)n.push(l[i].name);"
                + "document.getElementById('bbr').value=n.join(',');}</script>");
    }

    private String orderSave(JSONObject q) throws Exception {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        JSONObject o = myOrder(u, q.optString("OrderGuid"));
        String bbr = q.optString("bbr").trim();
        if (o != null && o.getInt("OrderStatus") < 20 && !bbr.isEmpty()) {
            o.put("BBrName", bbr);
            o.put("Money", round(find("Products", "Id", o.getInt("ProductId")).getDouble("Price") * bbr.split(",").length));
        }
        return orderPage(q);
    }

    private String policyPage(String guid) throws JSONException {
        JSONObject o = find("Orders", "Guid", guid);
        if (o == null || o.getInt("OrderStatus") != 100) return html("电子保单", "<p>保单尚未生成</p>");
        JSONObject p = find("Products", "Id", o.getInt("ProductId"));
        return html("电子保单", "<h3>电子保单 " + esc(o.getString("PolicyNo")) + "</h3>" + productSummary(p)
                + "<p>投保人：" + esc(o.getString("TbrName")) + "</p><p>被保人：" + esc(o.getString("BBrName")) + "</p><p>保险期间："
                + o.getString("InsStartTime").substring(0, 10) + " 至 " + o.getString("InsEndTime").substring(0, 10) + "</p>");
    }

    private String profilePage(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        return html("个人信息", "<p>姓名：" + esc(u.getString("Name")) + "</p><p>手机号：" + u.getString("No") + "</p><p>账户余额：¥"
                + money(u.getDouble("Balance")) + "</p><p>月结用户：" + (u.optInt("IsMonth") == 10 ? "是" : "否") + "</p>"
                + button("退出登录", "android.LogOut()"));
    }

    private String holderPage(JSONObject q) throws JSONException {
        JSONObject u = user(q);
        if (u == null) return loginPage();
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject o : mine("Orders", u, "CreateTime")) {
            names.add(o.getString("TbrName"));
            Collections.addAll(names, o.getString("BBrName").split(","));
        }
        StringBuilder b = new StringBuilder("<h3>常用联系人</h3><ul>");
        for (String n : names) b.append("<li>").append(esc(n)).append("</li>");
        return html("常用联系人", b.append("</ul>").toString());
    }

    private String feedbackPage(JSONObject q, String msg) throws JSONException {
        JSONObject param = new JSONObject(q.toString());
        param.remove("Content");
        return html("意见反馈", "<p>" + esc(msg) + "</p><form action=\"/Comments/Add\"><input type=\"hidden\" name=\"jsonParam\" value=\""
                + esc(param.toString()) + "\"><p><textarea name=\"Content\" rows=\"6\" placeholder=\"请输入您的意见\"></textarea></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>");
    }

    private String feedbackAdd(JSONObject q) throws JSONException {
        if (q.optString("Content").trim().isEmpty()) return feedbackPage(q, "请输入反馈内容");
        JSONObject f = new JSONObject();
        JSONObject u = user(q);
        f.put("User", u == null ? "" : u.getString("No"));
        f.put("Content", q.getString("Content").trim());
        f.put("CreateTime", now());
        if (!mData.has("Feedbacks")) mData.put("Feedbacks", new JSONArray());
        mData.getJSONArray("Feedbacks").put(f);
        return html("意见反馈", "<p>提交成功，感谢您的反馈</p><script>window.android && android.Alert(1,'感谢您的反馈');</script>"
                + button("返回", "android.H5Redirect(0)"));
    }

    private String adPage(String id) throws JSONException {
        JSONObject b = find("Banners", "Id", id);
        if (b == null || b.getInt("BannerType") != 10) return null;
        return html(b.getString("Title"), b.optString("Content") + "<p>" + esc(b.getString("DescContent")) + "</p>"
                + button("了解详情", "android.Alert(1,'" + b.getString("DescContent") + "')") + callButton() + button("返回", "android.H5Redirect(0)"));
    }

    private String sharePage(JSONObject q) throws JSONException {
        JSONObject u = user(q), s = mData.getJSONObject("Share");
        String who = u == null ? "" : "<p>您的好友 " + esc(u.getString("Name")) + " 邀请您注册</p>";
        return html(s.getString("Title"), who + s.getString("Content").replaceAll("</?(html|body)>", "") + "<p>" + esc(s.getString("Desc")) + "</p>");
    }

    private String findPwd1(String msg) {
        int id = newPic("220");
        return html("找回密码", "<h3>找回密码</h3><p>" + esc(msg) + "</p><form action=\"/User/FindPwdSetp2\">"
                + "<p>手机号：<input name=\"phone\"></p><p>图片验证码：<input name=\"picCode\"> <img src=\"/Common/PicCaptcha?id=" + id + "\"></p>"
                + "<input type=\"hidden\" name=\"picId\" value=\"" + id + "\"><p><input type=\"submit\" value=\"获取短信验证码\"></p></form>");
    }

    private String findPwd2(JSONObject q) throws JSONException {
        Object r = issueSms(q.optString("phone"), q.optInt("picId"), q.optString("picCode"), "220");
        if (r instanceof String) return findPwd1((String) r);
        return findPwdForm(q.optString("phone"), (Integer) r, "短信验证码已发送");
    }

    private String findPwdForm(String phone, int smsId, String msg) {
        return html("找回密码", "<h3>设置新密码</h3><p>" + esc(msg) + "</p><form action=\"/User/FindPwdSetp3\">"
                + "<input type=\"hidden\" name=\"phone\" value=\"" + esc(phone) + "\"><input type=\"hidden\" name=\"smsId\" value=\"" + smsId + "\">"
                + "<p>短信验证码：<input name=\"smsCode\"></p><p>新密码：<input type=\"password\" name=\"pwd\"></p>"
                + "<p><input type=\"submit\" value=\"确定\"></p></form>");
    }

    private String findPwd3(JSONObject q) throws JSONException {
        String phone = q.optString("phone");
        if (q.optString("pwd").length() < 6) return findPwdForm(phone, q.optInt("smsId"), "密码至少6位");
        if (!checkSms(q.optInt("smsId"), phone, q.optString("smsCode"), "220")) return findPwdForm(phone, q.optInt("smsId"), "短信验证码错误");
        find("Users", "No", phone).put("Pwd", q.optString("pwd"));
        return html("找回密码", "<p>密码已重置，请使用新密码登录</p>" + button("返回登录", "android.H5Redirect(0)"));
    }
}
