/*
 * Each /api/ request goes through api(), which decodes the query, form or multipart body into a
 * Req and records its parameters in lastParams. The handler then runs while holding the db lock,
 * so handlers read and change the shared JSON tables one at a time. A handler answers with ok(...)
 * or throws Refusal, which becomes code 0 with its message; any other exception gives HTTP 500
 * with a code-0 body, and a longer path under a registered one gives 404. Rows are JsonObjects in
 * db arrays, looked up by find/where on their text fields, and nextId numbers new rows one above
 * the highest existing id (or the floor). Handlers for a user's rows first call authed (uid plus
 * the token that login sets) or known (uid only); of the /img/, /upload/ and /article/ pages only
 * article takes the db lock, because it counts views.
 */
package com.work.formaldehyde.fake;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (no server code is part of the project): a small working
 * HTTP server on the loopback address, written from the app's own calls (util/Url and the screens
 * that read the replies). One handler per endpoint under /api/, JSON envelope {code, msg, data}
 * with code 1 = success. Data is kept in memory in {@link #db}, seeded from seed.json next to this
 * class; everything the app changes is kept there. Also serves generated images (/img/NAME.png),
 * uploaded files (/upload/...) and article pages (/article/ID.html).
 */
public class FakeBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final String TOKEN_MSG = "登录已失效，请重新登录";
    private static final String[] USER_KEYS = {"user_id", "user_name", "user_pwd", "user_phone", "user_wechat",
            "user_wechatpwd", "user_zfb_zh", "user_zfb_name", "user_nickname", "user_head", "logintoken"};
    /** pollutant keys of the weather data, in the order of Aqi.NAMES */
    private static final String[] POLLUTANTS = {"pm25", "pm10", "so2", "no2", "co", "o3"};
    /** the app's WeChat ids (util/Url WXAPPID, WXSHNUM) and a local Alipay app id */
    private static final String WX_APP_ID = "wx_app_id";
    private static final String WX_PARTNER_ID = "wx_merchant_id";
    private static final String ALIPAY_APP_ID = "2021000000000000";

    /** one entry per request: "GET /api/xxx", "POST /api/xxx" (path without the query) */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** delay before each answer */
    public volatile long delayMs;
    /** the live data (seed + changes); handlers lock it while they run */
    public final JsonObject db;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    /**
     * A fresh random key each run: WeChat checks an app-pay sign against the API key set on the
     * merchant account, so WeChat itself would not accept signs made with this key.
     */
    private final String wxApiKey = hex(16);
    private KeyPair alipayKey;
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    /** last code issued per phone (for tests) and the codes not used yet */
    private final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private final Map<String, String> pendingCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int uploadCount;

    private interface Api {
        JsonObject handle(Req r) throws Exception;
    }

    /** decoded query + form / multipart text parameters, and multipart file parts */
    private static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static final class Upload {
        String filename;
        byte[] bytes;
    }

    /** a refused request: answered with code 0 and this msg */
    private static final class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg, null, false, false);
        }
    }

    private FakeBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        db = loadSeed();
        routes();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "FakeBackend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** starts on the loopback address; port 0 = a free port */
    public static FakeBackend start(int port) throws IOException {
        return new FakeBackend(port);
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FakeBackend backend = start(port);
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test API

    /** decoded parameters of the last request to that path (e.g. "/api/credingdan"), null if none */
    public Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : Collections.unmodifiableMap(p);
    }

    /** the last SMS code issued for that phone (null if none) */
    public String issuedCode(String phone) {
        return issuedCodes.get(phone);
    }

    /** creates the user if needed and logs in as USERLOGINS does: {uid, logintoken} */
    public String[] login(String phone) {
        synchronized (db) {
            JsonObject user = find("users", "user_phone", phone);
            if (user == null) {
                user = new JsonObject();
                String uid = String.valueOf(nextId("users", "user_id", 10001));
                for (String key : USER_KEYS) {
                    user.addProperty(key, "");
                }
                user.addProperty("user_id", uid);
                user.addProperty("user_name", phone);
                user.addProperty("user_phone", phone);
                user.addProperty("user_nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("user_head", baseUrl + "img/head" + uid + ".png");
                user.add("cities", new JsonArray());
                table("users").add(user);
            }
            user.addProperty("logintoken", hex(16));
            return new String[]{s(user, "user_id"), s(user, "logintoken")};
        }
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // 登录与账户
        api("getlogincode", this::getLoginCode);
        api("userlogins", this::userLogins);
        api("morenaddress", this::moRenAddress);
        api("setphone", this::setPhone);
        api("setwechat", this::setWechat);
        api("setalipay", this::setAlipay);
        // 地址
        api("getaddresslist", this::getAddressList);
        api("getaddress", this::getAddress);
        api("addaddress", this::addAddress);
        api("uporder", this::upOrder);
        // 甲醛测量
        api("addceliang", this::addCeLiang);
        api("getceliangs", this::getCeLiangs);
        api("delceliang", this::delCeLiang);
        // 天气
        api("kongqizhiliang", this::kongQiZhiLiang);
        api("todayaqi", this::todayAqi);
        api("weekaqi", this::weekAqi);
        api("getcitylists", this::getCityLists);
        // 科普与轮播
        api("getbanners", this::getBanners);
        api("wenzhanglist", this::wenZhangList);
        api("getkepuwenzhanglist", this::getKePuWenZhangList);
        // 商家与商品
        api("getxgoods", this::getXGoods);
        api("getgoodsinfopl", this::getGoodsInfoPl);
        api("addcomment", this::addComment);
        api("shangpingxiangqing", this::shangPingXiangQing);
        api("getshangpingxiangqing", this::shangPingXiangQing);
        // 购物车
        api("getcart", this::getCart);
        api("gouwucheup", this::gouWuCheUp);
        api("addgouwuche", this::addGouWuChe);
        // 订单
        api("credingdan", this::creDingDan);
        api("getorder", this::getOrder);
        api("salesreturnlist", this::salesReturnList);
        api("getdingdanlist", this::getDingDanList);
        api("deldingdan", this::delDingDan);
        api("deletdingdan", this::deletDingDan);
        api("querenshouhuo", this::queRenShouHuo);
        api("getwuliu", this::getWuLiu);
        // 支付
        api("alipay", r -> aliPay(r, authed(r)));
        api("getalipaly", r -> aliPay(r, known(r)));
        api("wxpay", r -> wxPay(r, authed(r)));
        api("getwxpaly", r -> wxPay(r, known(r)));
        api("paycsecss", r -> markPaid(r.p("order_number"), r.p("paytype")));
        api("alipaynotify", this::aliPayNotify);
        // 售后、客服、反馈、商家入驻
        api("tuikuan", this::tuiKuan);
        api("gettuihuolist", this::getTuiHuoList);
        api("getqr", this::getQr);
        api("submitfankui", this::submitFanKui);
        api("upimg", this::upImg);
        api("askf", this::askf);
        // 图片、上传文件、文章页
        page("/img/", this::image);
        page("/upload/", this::uploaded);
        page("/article/", this::article);
    }

    private void api(String name, Api api) {
        final String path = "/api/" + name;
        server.createContext(path, ex -> {
            try {
                String uriPath = ex.getRequestURI().getPath();
                requests.add(ex.getRequestMethod() + " " + uriPath);
                pause();
                if (!uriPath.equals(path)) {
                    send(ex, 404, "application/json; charset=utf-8", json(fail("接口不存在")));
                    return;
                }
                Req r = parse(ex);
                lastParams.put(path, r.params);
                JsonObject reply;
                synchronized (db) {
                    try {
                        reply = api.handle(r);
                    } catch (Refusal e) {
                        reply = fail(e.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", json(reply));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8", json(fail("服务器错误")));
            } finally {
                ex.close();
            }
        });
    }

    // ---------------------------------------------------------------- 登录与账户

    private JsonObject getLoginCode(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        issuedCodes.put(phone, code);
        pendingCodes.put(phone, code);
        // 短信替身：验证码只写到服务器日志
        System.out.println("[FakeBackend] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private JsonObject userLogins(Req r) {
        String phone = r.p("phone");
        useCode(phone, r.p("code"));
        String[] login = login(phone);
        return ok("登录成功", userRecord(userById(login[0])));
    }

    private JsonObject setPhone(Req r) {
        JsonObject user = authed(r);
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号");
        }
        JsonObject other = find("users", "user_phone", phone);
        if (other != null && other != user) {
            throw new Refusal("该手机号已绑定其他账号");
        }
        useCode(phone, r.p("code"));
        if (s(user, "user_name").equals(s(user, "user_phone"))) {
            user.addProperty("user_name", phone);
        }
        user.addProperty("user_phone", phone);
        return ok("手机号绑定成功");
    }

    private JsonObject setWechat(Req r) {
        JsonObject user = authed(r);
        require(r.p("wechat"), "请输入微信号");
        user.addProperty("user_wechat", r.p("wechat"));
        return ok("绑定成功");
    }

    private JsonObject setAlipay(Req r) {
        JsonObject user = authed(r);
        require(r.p("zfbzh"), "请输入支付宝账号");
        require(r.p("zfbname"), "请输入真实姓名");
        user.addProperty("user_zfb_zh", r.p("zfbzh"));
        user.addProperty("user_zfb_name", r.p("zfbname"));
        return ok("绑定成功");
    }

    private void useCode(String phone, String code) {
        String pending = pendingCodes.get(phone);
        if (code.isEmpty() || pending == null || !pending.equals(code)) {
            throw new Refusal("验证码错误");
        }
        pendingCodes.remove(phone);
    }

    private static JsonObject userRecord(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : USER_KEYS) {
            out.addProperty(key, s(user, key));
        }
        return out;
    }

    // ---------------------------------------------------------------- 地址

    private JsonObject moRenAddress(Req r) {
        JsonObject user = authed(r);
        JsonObject address = find("addresses", "uid", s(user, "user_id"), "isdefault", "1");
        if (address == null) {
            throw new Refusal("暂无默认地址");
        }
        JsonObject out = new JsonObject();
        out.addProperty("consignee_name", s(address, "consignee_name"));
        out.addProperty("consignee_phone", s(address, "consignee_phone"));
        out.addProperty("consignee_addr", s(address, "consignee_addr"));
        return ok("获取成功", out);
    }

    private JsonObject getAddressList(Req r) {
        return ok("获取成功", addresses(authed(r)));
    }

    private JsonObject getAddress(Req r) {
        return ok("获取成功", addresses(known(r)));
    }

    private JsonArray addresses(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject a : where("addresses", "uid", s(user, "user_id"))) {
            JsonObject o = new JsonObject();
            copy(a, o, "id", "consignee_name", "consignee_phone", "consignee_city", "consignee_addr", "isdefault");
            out.add(o);
        }
        return out;
    }

    private JsonObject addAddress(Req r) {
        JsonObject user = authed(r);
        String uid = s(user, "user_id");
        require(r.p("name"), "请输入收货人名称");
        require(r.p("phone"), "请输入收货人电话");
        require(r.p("addr"), "请输入详细地址");
        JsonObject address;
        boolean edit = !r.p("addrid").isEmpty();
        if (edit) {
            address = find("addresses", "id", r.p("addrid"), "uid", uid);
            if (address == null) {
                throw new Refusal("地址不存在");
            }
        } else {
            address = new JsonObject();
            address.addProperty("id", String.valueOf(nextId("addresses", "id", 1)));
            address.addProperty("uid", uid);
            table("addresses").add(address);
        }
        String isDefault = "1".equals(r.p("default")) ? "1" : "0";
        if (isDefault.equals("1")) {
            for (JsonObject other : where("addresses", "uid", uid)) {
                other.addProperty("isdefault", "0");
            }
        }
        address.addProperty("consignee_name", r.p("name"));
        address.addProperty("consignee_phone", r.p("phone"));
        address.addProperty("consignee_city", r.p("city"));
        address.addProperty("consignee_addr", r.p("addr"));
        address.addProperty("isdefault", isDefault);
        return ok(edit ? "修改成功" : "添加成功");
    }

    private JsonObject upOrder(Req r) {
        JsonObject user = authed(r);
        JsonObject order = find("orders", "id", r.p("id"), "uid", s(user, "user_id"));
        if (order == null) {
            throw new Refusal("订单不存在");
        }
        String status = s(order, "order_status");
        if (!status.equals("0") && !status.equals("1")) {
            throw new Refusal("订单已发货，不能修改地址");
        }
        require(r.p("user_name"), "请输入收货人名称");
        require(r.p("user_phone"), "请输入收货人电话");
        require(r.p("user_address"), "请输入详细地址");
        order.addProperty("user_name", r.p("user_name"));
        order.addProperty("user_phone", r.p("user_phone"));
        order.addProperty("user_address", r.p("user_address"));
        return ok("修改地址成功");
    }

    // ---------------------------------------------------------------- 甲醛测量

    private JsonObject getCeLiangs(Req r) {
        List<JsonObject> list = where("readings", "uid", s(authed(r), "user_id"));
        list.sort((a, b) -> {
            int c = s(a, "times").compareTo(s(b, "times"));
            return c != 0 ? c : Integer.compare(num(a, "id"), num(b, "id"));
        });
        JsonArray out = new JsonArray();
        for (JsonObject reading : list) {
            JsonObject o = new JsonObject();
            copy(reading, o, "id", "temp", "humidity", "hcho", "room", "times");
            out.add(o);
        }
        return ok("获取成功", out);
    }

    private JsonObject addCeLiang(Req r) {
        JsonObject user = authed(r);
        String uid = s(user, "user_id");
        for (String key : new String[]{"temp", "humidity", "hcho"}) {
            number(r.p(key), "请输入正确的数值");
        }
        require(r.p("room"), "请选择房间");
        String times = r.p("times").isEmpty() ? LocalDate.now().toString() : padDate(r.p("times").split(" ")[0]);
        if (times == null) {
            throw new Refusal("日期格式错误");
        }
        JsonObject reading;
        boolean edit = !r.p("recordid").isEmpty();
        if (edit) {
            reading = find("readings", "id", r.p("recordid"), "uid", uid);
            if (reading == null) {
                throw new Refusal("记录不存在");
            }
        } else {
            reading = new JsonObject();
            reading.addProperty("id", String.valueOf(nextId("readings", "id", 1)));
            reading.addProperty("uid", uid);
            table("readings").add(reading);
        }
        reading.addProperty("temp", r.p("temp"));
        reading.addProperty("humidity", r.p("humidity"));
        reading.addProperty("hcho", r.p("hcho"));
        reading.addProperty("room", r.p("room"));
        reading.addProperty("times", times);
        return ok(edit ? "修改成功" : "添加成功");
    }

    private JsonObject delCeLiang(Req r) {
        JsonObject reading = find("readings", "id", r.p("recordid"), "uid", s(authed(r), "user_id"));
        if (reading == null) {
            throw new Refusal("记录不存在");
        }
        table("readings").remove(reading);
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- 天气

    private JsonObject kongQiZhiLiang(Req r) {
        JsonObject w = weather(r.p("city"));
        int[] iaqi = Aqi.hourly(current(w));
        int aqi = Aqi.aqi(iaqi);
        JsonObject out = new JsonObject();
        out.addProperty("aqi", String.valueOf(aqi));
        out.addProperty("quality", Aqi.QUALITY[Aqi.level(aqi)]);
        out.addProperty("primary_pollutant", Aqi.primary(iaqi));
        for (String key : POLLUTANTS) {
            out.addProperty(key, s(w, key));
        }
        copy(w, out, "temperature", "humidity", "wind_speed", "pressure");
        return ok("获取成功", out);
    }

    /** 24 hours from the current one: hour 0 = the current readings, then the hourly table */
    private JsonObject todayAqi(Req r) {
        JsonObject w = weather(r.p("city"));
        JsonObject hourly = w.getAsJsonObject("hourly");
        int now = LocalTime.now().getHour();
        JsonArray hours = new JsonArray();
        for (int i = 0; i < 24; i++) {
            int h = (now + i) % 24;
            double[] c = new double[POLLUTANTS.length];
            for (int k = 0; k < c.length; k++) {
                c[k] = hourly.getAsJsonArray(POLLUTANTS[k]).get(h).getAsDouble();
            }
            String temperature = hourly.getAsJsonArray("temperature").get(h).getAsString();
            if (i == 0) {
                c = current(w);
                temperature = s(w, "temperature");
            }
            int aqi = Aqi.aqi(Aqi.hourly(c));
            JsonObject o = new JsonObject();
            o.addProperty("time", String.format("%02d:00", h));
            o.addProperty("aqi", String.valueOf(aqi));
            o.addProperty("quality", Aqi.QUALITY_SHORT[Aqi.level(aqi)]);
            o.addProperty("text", hourly.getAsJsonArray("text").get(h).getAsString());
            o.addProperty("temperature", temperature);
            hours.add(o);
        }
        JsonObject sun = new JsonObject();
        sun.addProperty("sunrise", s(w, "sunrise"));
        sun.addProperty("sunset", s(w, "sunset"));
        JsonObject out = new JsonObject();
        out.add("sun", sun);
        out.add("hours", hours);
        return ok("获取成功", out);
    }

    /** consecutive days from yesterday (index 0 昨天, 1 今天, 2 明天 ...) */
    private JsonObject weekAqi(Req r) {
        JsonObject w = weather(r.p("city"));
        JsonArray daily = w.getAsJsonArray("daily");
        LocalDate today = LocalDate.now();
        JsonArray out = new JsonArray();
        for (int i = 0; i < daily.size(); i++) {
            JsonObject d = daily.get(i).getAsJsonObject();
            double[] low = new double[POLLUTANTS.length];
            double[] high = new double[POLLUTANTS.length];
            for (int k = 0; k < POLLUTANTS.length; k++) {
                low[k] = d.getAsJsonArray(POLLUTANTS[k]).get(0).getAsDouble();
                high[k] = d.getAsJsonArray(POLLUTANTS[k]).get(1).getAsDouble();
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", today.plusDays(i - 1).toString());
            o.addProperty("high", s(d, "high"));
            o.addProperty("low", s(d, "low"));
            o.addProperty("text_day", s(d, "text_day"));
            o.addProperty("aqi_min", String.valueOf(Aqi.aqi(Aqi.daily(low))));
            o.addProperty("aqi_max", String.valueOf(Aqi.aqi(Aqi.daily(high))));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    private JsonObject getCityLists(Req r) {
        JsonObject user = authed(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(city, "id"));
            o.addProperty("city_name", s(city, "city_name"));
            o.addProperty("is_remind", s(city, "is_remind").isEmpty() ? "0" : s(city, "is_remind"));
            JsonObject w = db.getAsJsonObject("weather").getAsJsonObject(s(city, "city_name"));
            if (w != null && w.getAsJsonArray("daily").size() > 1) {
                JsonObject today = w.getAsJsonArray("daily").get(1).getAsJsonObject();
                o.addProperty("low", s(today, "low"));
                o.addProperty("high", s(today, "high"));
            }
            out.add(o);
        }
        return ok("获取成功", out);
    }

    private JsonObject weather(String city) {
        JsonObject all = db.getAsJsonObject("weather");
        JsonObject w = city.isEmpty() ? null : all.getAsJsonObject(city);
        if (w == null && !city.isEmpty() && !city.endsWith("市")) {
            w = all.getAsJsonObject(city + "市");
        }
        if (w == null) {
            throw new Refusal("暂无该城市的空气质量数据");
        }
        return w;
    }

    private static double[] current(JsonObject w) {
        double[] c = new double[POLLUTANTS.length];
        for (int k = 0; k < c.length; k++) {
            c[k] = w.get(POLLUTANTS[k]).getAsDouble();
        }
        return c;
    }

    // ---------------------------------------------------------------- 科普与轮播

    private JsonObject getBanners(Req r) {
        JsonArray banners = db.getAsJsonObject("banners").getAsJsonArray(r.p("type"));
        if (banners == null) {
            throw new Refusal("没有该类型的轮播图");
        }
        return ok("获取成功", banners.deepCopy());
    }

    private JsonObject wenZhangList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : where("categories", "pid", r.p("pid"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "id"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("image", s(c, "image"));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    /** articles filed under that type (the tabs 5/7/8/9 and the WENZHANGLIST category ids) */
    private JsonObject getKePuWenZhangList(Req r) {
        String type = r.p("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : table("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!Arrays.asList(s(a, "types").split(",")).contains(type)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", s(a, "id"));
            o.addProperty("url", baseUrl + "article/" + s(a, "id") + ".html");
            copy(a, o, "title", "source", "pv", "thumbnails", "image");
            out.add(o);
        }
        return ok("获取成功", out);
    }

    // ---------------------------------------------------------------- 商家与商品

    private JsonObject getXGoods(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject shop : where("shops", "type", r.p("type"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(shop, "id"));
            copy(shop, o, "title", "photo", "explain", "discount", "label", "score", "opendoor", "place",
                    "information");
            JsonArray goodslist = new JsonArray();
            for (JsonObject goods : where("goods", "shop_id", s(shop, "id"))) {
                goodslist.add(goodsSummary(goods));
            }
            o.add("goodslist", goodslist);
            out.add(o);
        }
        return ok("获取成功", out);
    }

    /** the merchant's reviews: the comments on its goods, newest first */
    private JsonObject getGoodsInfoPl(Req r) {
        JsonObject shop = find("shops", "id", r.p("buid"));
        if (shop == null) {
            throw new Refusal("商家不存在");
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject goods : where("goods", "shop_id", s(shop, "id"))) {
            comments.addAll(where("comments", "goods_id", s(goods, "id")));
        }
        comments.sort((a, b) -> s(b, "times").compareTo(s(a, "times")));
        JsonArray out = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject o = new JsonObject();
            copy(c, o, "user_head", "user_name", "content", "times");
            out.add(o);
        }
        return ok("获取成功", out);
    }

    /** a review of goods the user has received (in an order of status 3); it joins that goods' comments */
    private JsonObject addComment(Req r) {
        JsonObject user = authed(r);
        require(r.p("content"), "请输入评价内容");
        boolean received = false;
        for (JsonObject order : where("orders", "uid", s(user, "user_id"), "order_status", "3")) {
            for (JsonElement line : order.getAsJsonArray("goods")) {
                received |= s(line.getAsJsonObject(), "goods_id").equals(r.p("goodsid"));
            }
        }
        if (!received) {
            throw new Refusal("只能评价已收货的商品");
        }
        JsonObject c = new JsonObject();
        c.addProperty("goods_id", r.p("goodsid"));
        c.addProperty("user_name", s(user, "user_nickname").isEmpty() ? s(user, "user_name") : s(user, "user_nickname"));
        c.addProperty("user_head", s(user, "user_head"));
        c.addProperty("content", r.p("content"));
        c.addProperty("times", LocalDateTime.now().format(DATETIME));
        table("comments").add(c);
        return ok("评价成功");
    }

    /** SHANGPINGXIANGQING (GET) and GETSHANGPINGXIANGQING (POST): data is one object */
    private JsonObject shangPingXiangQing(Req r) {
        JsonObject goods = find("goods", "id", r.p("goodsid"));
        if (goods == null) {
            throw new Refusal("商品不存在");
        }
        JsonObject o = goodsSummary(goods);
        o.addProperty("goods_freight", s(goods, "goods_freight"));
        o.addProperty("butitle", shopTitle(goods));
        o.add("img", imageList(goods.getAsJsonArray("img")));
        o.add("info", imageList(goods.getAsJsonArray("info")));
        List<JsonObject> comments = where("comments", "goods_id", s(goods, "id"));
        comments.sort((a, b) -> s(b, "times").compareTo(s(a, "times")));
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject author = new JsonObject();
            author.addProperty("user_name", s(c, "user_name"));
            author.addProperty("user_head", s(c, "user_head"));
            JsonObject item = new JsonObject();
            item.addProperty("content", s(c, "content"));
            item.addProperty("times", s(c, "times"));
            item.addProperty("user_name", s(c, "user_name"));
            item.addProperty("user_head", s(c, "user_head"));
            item.add("user_info", author);
            list.add(item);
        }
        o.add("comment", list);
        return ok("获取成功", o);
    }

    private static JsonObject goodsSummary(JsonObject goods) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(goods, "id"));
        copy(goods, o, "goods_name", "goods_img", "goods_spec", "goods_price", "goods_discount_price", "goods_yy",
                "remarks", "is_day");
        for (String key : new String[]{"goods_lj", "decoration", "goods_tity", "type"}) {
            o.addProperty(key, num(goods, key));
        }
        return o;
    }

    private static JsonArray imageList(JsonArray urls) {
        JsonArray out = new JsonArray();
        if (urls != null) {
            for (JsonElement url : urls) {
                JsonObject o = new JsonObject();
                o.addProperty("img", url.getAsString());
                out.add(o);
            }
        }
        return out;
    }

    private String shopTitle(JsonObject goods) {
        JsonObject shop = find("shops", "id", s(goods, "shop_id"));
        return shop == null ? "" : s(shop, "title");
    }

    // ---------------------------------------------------------------- 购物车

    private JsonObject getCart(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject row : where("cart", "uid", s(authed(r), "user_id"))) {
            JsonObject goods = find("goods", "id", s(row, "goods_id"));
            if (goods == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(row, "id"));
            o.addProperty("goods_id", num(row, "goods_id"));
            o.addProperty("goods_num", num(row, "goods_num"));
            copy(goods, o, "goods_name", "goods_spec", "goods_img", "goods_discount_price", "is_day", "remarks");
            o.addProperty("butitle", shopTitle(goods));
            o.addProperty("decoration", num(goods, "decoration"));
            o.addProperty("type", num(goods, "type"));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    /**
     * goodsid is a cart row id of this user (change that row by num, removed at 0 or below) or,
     * when it is none, a goods id (add num of that goods, or increment its row)
     */
    private JsonObject gouWuCheUp(Req r) {
        JsonObject user = authed(r);
        int num = integer(r.p("num"), "数量错误");
        JsonObject row = find("cart", "id", r.p("goodsid"), "uid", s(user, "user_id"));
        if (row == null) {
            if (num <= 0) {
                throw new Refusal("购物车中没有该商品");
            }
            addToCart(user, r.p("goodsid"), num);
            return ok("加入购物车成功");
        }
        int left = num(row, "goods_num") + num;
        if (left <= 0) {
            table("cart").remove(row);
            return ok("删除成功");
        }
        row.addProperty("goods_num", left);
        return ok("修改成功");
    }

    /** old: adds one of the goods; replies "message" as well as "msg" */
    private JsonObject addGouWuChe(Req r) {
        JsonObject reply;
        try {
            addToCart(known(r), r.p("goodsid"), 1);
            reply = ok("加入购物车成功");
        } catch (Refusal e) {
            reply = fail(e.getMessage());
        }
        reply.addProperty("message", reply.get("msg").getAsString());
        return reply;
    }

    private void addToCart(JsonObject user, String goodsId, int num) {
        JsonObject goods = find("goods", "id", goodsId);
        if (goods == null) {
            throw new Refusal("商品不存在");
        }
        String uid = s(user, "user_id");
        JsonObject row = find("cart", "uid", uid, "goods_id", s(goods, "id"));
        if (row != null) {
            row.addProperty("goods_num", num(row, "goods_num") + num);
            return;
        }
        row = new JsonObject();
        row.addProperty("id", nextId("cart", "id", 5001));
        row.addProperty("uid", uid);
        row.addProperty("goods_id", num(goods, "id"));
        row.addProperty("goods_num", num);
        table("cart").add(row);
    }

    // ---------------------------------------------------------------- 订单

    /** goods_id / goods_num: comma lists; creates an unpaid order and takes its goods out of the cart */
    private JsonObject creDingDan(Req r) {
        JsonObject user = authed(r);
        String uid = s(user, "user_id");
        String[] ids = r.p("goods_id").split(",");
        String[] nums = r.p("goods_num").split(",");
        if (r.p("goods_id").isEmpty() || ids.length != nums.length) {
            throw new Refusal("商品信息有误");
        }
        double money = number(r.p("order_money"), "订单金额有误");
        if (money < 0) {
            throw new Refusal("订单金额有误");
        }
        require(r.p("user_name"), "请选择收货地址");
        require(r.p("user_phone"), "请选择收货地址");
        require(r.p("user_address"), "请选择收货地址");
        JsonArray lines = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject goods = find("goods", "id", ids[i].trim());
            if (goods == null) {
                throw new Refusal("商品不存在");
            }
            int n = integer(nums[i].trim(), "商品数量有误");
            if (n < 1) {
                throw new Refusal("商品数量有误");
            }
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", num(goods, "id"));
            line.addProperty("goods_num", n);
            line.addProperty("price", s(goods, "goods_discount_price"));
            lines.add(line);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId("orders", "id", 1));
        order.addProperty("uid", uid);
        order.addProperty("order_number", newOrderNumber());
        order.addProperty("order_status", "0");
        order.addProperty("ispay", "0");
        order.addProperty("order_money", money(money));
        order.addProperty("user_name", r.p("user_name"));
        order.addProperty("user_phone", r.p("user_phone"));
        order.addProperty("user_address", r.p("user_address"));
        order.addProperty("remarks", r.p("remarks"));
        order.addProperty("create_time", LocalDateTime.now().format(DATETIME));
        order.addProperty("pay_type", "");
        order.addProperty("pay_time", "");
        order.addProperty("start_time", padOrKeep(r.p("start_time")));
        order.addProperty("end_time", padOrKeep(r.p("end_time")));
        order.add("goods", lines);
        table("orders").add(order);
        for (JsonElement line : lines) {
            JsonObject row = find("cart", "uid", uid, "goods_id", s(line.getAsJsonObject(), "goods_id"));
            if (row != null) {
                table("cart").remove(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", s(order, "order_number"));
        return ok("下单成功", data);
    }

    /** status "" = all, else that order_status; oldest first */
    private JsonObject getOrder(Req r) {
        String status = r.p("status");
        JsonArray out = new JsonArray();
        for (JsonObject o : where("orders", "uid", s(authed(r), "user_id"))) {
            if (status.isEmpty() || status.equals(s(o, "order_status"))) {
                out.add(orderOut(o));
            }
        }
        return ok("获取成功", out);
    }

    /** status 1 = refunds in progress (order_status 4), otherwise every refund application */
    private JsonObject salesReturnList(Req r) {
        boolean inProgress = r.p("status").equals("1");
        JsonArray out = new JsonArray();
        for (JsonObject o : where("orders", "uid", s(authed(r), "user_id"))) {
            if (inProgress ? s(o, "order_status").equals("4") : !s(o, "return_time").isEmpty()) {
                out.add(orderOut(o));
            }
        }
        return ok("获取成功", out);
    }

    /** OrdersModel.DataBean */
    private JsonObject orderOut(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(order, "id"));
        copy(order, o, "order_number", "order_status", "ispay", "order_money", "user_name", "user_phone",
                "user_address", "remarks", "create_time", "pay_type", "pay_time", "start_time", "end_time",
                "return_status", "return_cause", "return_explain", "return_money", "return_time", "return_number",
                "merchant_time", "return_img");
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = find("goods", "id", s(line, "goods_id"));
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", num(line, "goods_id"));
            item.addProperty("goods_num", num(line, "goods_num"));
            item.addProperty("goods_discount_price", s(line, "price"));
            item.addProperty("goods_name", g == null ? "" : s(g, "goods_name"));
            item.addProperty("goods_img", g == null ? "" : s(g, "goods_img"));
            item.addProperty("goods_spec", g == null ? "" : s(g, "goods_spec"));
            item.addProperty("butitle", g == null ? "" : shopTitle(g));
            goods.add(item);
        }
        o.add("goods", goods);
        return o;
    }

    /**
     * old list (AllDingDanModel): optional status "0" unpaid, "1" paid and not yet received (order_status
     * 1 to ship or 2 shipped: the old to-receive tab tells them apart), "3" received; refunds (4-6) are in
     * the old returns list only, the old order rows know no such status
     */
    private JsonObject getDingDanList(Req r) {
        String status = r.p("status");
        JsonArray out = new JsonArray();
        for (JsonObject order : where("orders", "uid", s(known(r), "user_id"))) {
            String st = s(order, "order_status");
            boolean inList = status.isEmpty() || status.equals(st) || (status.equals("1") && st.equals("2"));
            if (num(order, "order_status") > 3 || !inList) {
                continue;
            }
            JsonObject o = new JsonObject();
            copy(order, o, "order_number", "order_status", "ispay", "order_money", "user_name", "user_phone",
                    "user_address", "create_time", "pay_type", "pay_time", "start_time", "end_time");
            o.add("goods", oldGoods(order));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    /** old goods lines: goods_id, goods_num (string), goodsinfo {goods_name, goods_img, goods_discount_price} */
    private JsonArray oldGoods(JsonObject order) {
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = find("goods", "id", s(line, "goods_id"));
            JsonObject info = new JsonObject();
            info.addProperty("goods_name", g == null ? "" : s(g, "goods_name"));
            info.addProperty("goods_img", g == null ? "" : s(g, "goods_img"));
            info.addProperty("goods_discount_price", s(line, "price"));
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", s(line, "goods_id"));
            item.addProperty("goods_num", s(line, "goods_num"));
            item.add("goodsinfo", info);
            goods.add(item);
        }
        return goods;
    }

    /** cancels an unpaid order, or confirms receipt of a shipped one */
    private JsonObject delDingDan(Req r) {
        JsonObject order = order(r, authed(r));
        String status = s(order, "order_status");
        if (status.equals("0")) {
            table("orders").remove(order);
            return ok("取消订单成功");
        } else if (status.equals("2")) {
            confirmReceipt(order);
            return ok("确认收货成功");
        }
        throw new Refusal("当前订单状态不能进行此操作");
    }

    /** old: cancels an unpaid order or deletes a received one */
    private JsonObject deletDingDan(Req r) {
        JsonObject order = order(r, known(r));
        String status = s(order, "order_status");
        if (!status.equals("0") && !status.equals("3")) {
            throw new Refusal("只能取消未支付的订单或删除已完成的订单");
        }
        table("orders").remove(order);
        return ok(status.equals("0") ? "取消订单成功" : "删除订单成功");
    }

    private JsonObject queRenShouHuo(Req r) {
        JsonObject order = order(r, known(r));
        if (!s(order, "order_status").equals("2")) {
            throw new Refusal("订单未发货，不能确认收货");
        }
        confirmReceipt(order);
        return ok("确认收货成功");
    }

    private void confirmReceipt(JsonObject order) {
        order.addProperty("order_status", "3");
        JsonObject wuliu = wuliu(order);
        wuliu.addProperty("status", "1");
        JsonObject event = new JsonObject();
        event.addProperty("datetime", LocalDateTime.now().format(DATETIME));
        event.addProperty("remark", "已签收，买家已确认收货");
        wuliu.getAsJsonArray("list").add(event);
    }

    /** status "0" 运输中 / "1" 已签收, company, no, list oldest first (starting with the payment) */
    private JsonObject getWuLiu(Req r) {
        JsonObject order = order(r, authed(r));
        if (!s(order, "ispay").equals("1")) {
            throw new Refusal("订单未支付，暂无物流信息");
        }
        JsonObject wuliu = wuliu(order);
        JsonArray list = new JsonArray();
        JsonObject paid = new JsonObject();
        paid.addProperty("datetime", s(order, "pay_time").isEmpty() ? s(order, "create_time") : s(order, "pay_time"));
        paid.addProperty("remark", "订单已支付，等待商家发货");
        list.add(paid);
        list.addAll(wuliu.getAsJsonArray("list").deepCopy());
        JsonObject out = new JsonObject();
        out.addProperty("status", s(wuliu, "status"));
        out.addProperty("company", s(wuliu, "company"));
        out.addProperty("no", s(wuliu, "no"));
        out.add("list", list);
        return ok("获取成功", out);
    }

    private static JsonObject wuliu(JsonObject order) {
        if (!order.has("wuliu")) {
            JsonObject w = new JsonObject();
            w.addProperty("company", "");
            w.addProperty("no", "");
            w.addProperty("status", "0");
            w.add("list", new JsonArray());
            order.add("wuliu", w);
        }
        return order.getAsJsonObject("wuliu");
    }

    /** the user's order named by order_number (or ordernum) */
    private JsonObject order(Req r, JsonObject user) {
        String number = r.params.containsKey("ordernum") ? r.p("ordernum") : r.p("order_number");
        JsonObject order = find("orders", "order_number", number, "uid", s(user, "user_id"));
        if (order == null || number.isEmpty()) {
            throw new Refusal("订单不存在");
        }
        return order;
    }

    private String newOrderNumber() {
        String number;
        do {
            number = LocalDateTime.now().format(STAMP) + String.format("%04d", random.nextInt(10000));
        } while (find("orders", "order_number", number) != null);
        return number;
    }

    // ---------------------------------------------------------------- 支付

    /** data = an Alipay app-pay order string, RSA2-signed with this server's key */
    private JsonObject aliPay(Req r, JsonObject user) throws GeneralSecurityException {
        JsonObject order = unpaid(r, user);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", s(order, "order_number"));
        biz.addProperty("total_amount", s(order, "order_money"));
        biz.addProperty("subject", subject(order));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("timeout_express", "30m");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("biz_content", GSON.toJson(biz));
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        // Alipay sends its asynchronous notice from its own servers to notify_url, which a
        // loopback address like this one cannot receive.
        params.put("notify_url", baseUrl() + "api/alipaynotify");
        params.put("sign_type", "RSA2");
        params.put("timestamp", LocalDateTime.now().format(DATETIME));
        params.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String amp = plain.length() > 0 ? "&" : "";
            plain.append(amp).append(e.getKey()).append('=').append(e.getValue());
            encoded.append(amp).append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        // The key pair is generated inside this process by alipayKey(); Alipay verifies an app-pay
        // order string against the public key registered for the app, so Alipay itself would
        // reject this sign.
        signature.initSign(alipayKey().getPrivate());
        signature.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        return ok("获取成功", new JsonPrimitive(encoded + "&sign=" + urlEncode(sign)));
    }

    /** data = the WeChat app-pay fields, signed as WeChat does (MD5 with this server's API key) */
    private JsonObject wxPay(Req r, JsonObject user) throws GeneralSecurityException {
        JsonObject order = unpaid(r, user);
        // Made up locally: WeChat issues a prepay_id from its unified-order call, so WeChat would
        // not know this one.
        String prepayId = "wx" + LocalDateTime.now().format(STAMP) + hex(5);
        String nonce = hex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String plain = "appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + wxApiKey;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) {
            sign.append(String.format("%02X", b));
        }
        JsonObject data = new JsonObject();
        data.addProperty("prepay_id", prepayId);
        data.addProperty("noncestr", nonce);
        data.addProperty("timestamp", timestamp);
        data.addProperty("request_sign", sign.toString());
        return ok("获取成功", data);
    }

    /** payment notice: paytype + order_number; marks the order paid */
    /** Alipay's asynchronous notice of a paid order (its billing stand-in, PayTask, sends it) */
    private JsonObject aliPayNotify(Req r) {
        // Only trade_status is read. Alipay's own notices carry sign and sign_type for the
        // merchant server to verify with Alipay's public key, and they mark a completed payment
        // with TRADE_FINISHED as well as TRADE_SUCCESS. Here a notice without a signature is
        // accepted, and a TRADE_FINISHED one is refused.
        if (!r.p("trade_status").equals("TRADE_SUCCESS")) {
            throw new Refusal("未支付");
        }
        // The reply is the JSON envelope; Alipay expects the plain text success from a notify_url
        // and keeps resending the notice until it gets it.
        return markPaid(r.p("out_trade_no"), "支付宝支付");
    }

    /** paycsecss and the Alipay notice: the order becomes paid (a second report of the same payment is fine) */
    private JsonObject markPaid(String orderNumber, String payType) {
        JsonObject order = find("orders", "order_number", orderNumber);
        if (order == null || orderNumber.isEmpty()) {
            throw new Refusal("订单不存在");
        }
        if (s(order, "ispay").equals("1")) {
            return ok("支付成功");
        }
        order.addProperty("ispay", "1");
        order.addProperty("order_status", "1");
        order.addProperty("pay_type", payType);
        order.addProperty("pay_time", LocalDateTime.now().format(DATETIME));
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = find("goods", "id", s(line, "goods_id"));
            if (goods != null) {
                goods.addProperty("goods_lj", num(goods, "goods_lj") + num(line, "goods_num"));
            }
        }
        return ok("支付成功");
    }

    private JsonObject unpaid(Req r, JsonObject user) {
        JsonObject order = order(r, user);
        if (s(order, "ispay").equals("1")) {
            throw new Refusal("订单已支付");
        }
        return order;
    }

    private String subject(JsonObject order) {
        JsonArray lines = order.getAsJsonArray("goods");
        JsonObject goods = lines.size() == 0 ? null
                : find("goods", "id", s(lines.get(0).getAsJsonObject(), "goods_id"));
        String name = goods == null ? "订单" + s(order, "order_number") : s(goods, "goods_name");
        return lines.size() > 1 ? name + "等" + lines.size() + "件商品" : name;
    }

    private synchronized KeyPair alipayKey() throws GeneralSecurityException {
        if (alipayKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            alipayKey = generator.generateKeyPair();
        }
        return alipayKey;
    }

    // ---------------------------------------------------------------- 售后、客服、反馈、商家入驻

    /** multipart: order_number, return_money, return_cause (note), return_explain (reason), images */
    private JsonObject tuiKuan(Req r) {
        JsonObject order = order(r, authed(r));
        String status = s(order, "order_status");
        if (!Arrays.asList("1", "2", "3", "6").contains(status)) {
            throw new Refusal(status.equals("0") ? "订单未支付，请直接取消订单" : "该订单已申请退款");
        }
        double money = number(r.p("return_money"), "退款金额有误");
        if (money <= 0 || money > number(s(order, "order_money"), "退款金额有误") + 1e-6) {
            throw new Refusal("退款金额不能大于订单金额");
        }
        require(r.p("return_explain"), "请选择退款原因");
        order.addProperty("order_status", "4");
        order.addProperty("return_status", "0");
        order.addProperty("return_cause", r.p("return_cause"));
        order.addProperty("return_explain", r.p("return_explain"));
        order.addProperty("return_money", money(money));
        order.addProperty("return_time", LocalDateTime.now().format(DATETIME));
        order.addProperty("return_number", "TK" + s(order, "order_number"));
        order.addProperty("merchant_time", "");
        Upload image = r.files.get("images");
        order.addProperty("return_img", image == null || image.bytes.length == 0 ? "" : store(image));
        return ok("申请成功");
    }

    /**
     * old returns list (TuiHuoModel): return_status "0" applied, "1" agreed, "2" refunded (order_status 5);
     * a refused refund (order_status 6) is sent as "6", which the old list has no word for
     */
    private JsonObject getTuiHuoList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject order : where("orders", "uid", s(known(r), "user_id"))) {
            if (s(order, "return_time").isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            copy(order, o, "order_number", "order_status", "return_status", "return_cause", "return_explain",
                    "return_money", "return_time", "return_number", "merchant_time");
            String st = s(order, "order_status");
            if (st.equals("5") || st.equals("6")) {
                o.addProperty("return_status", st.equals("5") ? "2" : "6");
            }
            o.add("goods", oldGoods(order));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    private JsonObject getQr(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("images", s(db, "qr"));
        return ok("获取成功", data);
    }

    private JsonObject submitFanKui(Req r) {
        JsonObject user = known(r);
        require(r.p("opinion"), "请输入反馈内容");
        JsonObject o = new JsonObject();
        o.addProperty("uid", s(user, "user_id"));
        o.addProperty("opinion", r.p("opinion"));
        o.addProperty("images", r.p("images"));
        o.addProperty("times", LocalDateTime.now().format(DATETIME));
        table("feedback").add(o);
        return ok("提交成功");
    }

    /** multipart file part "images" -> data = the stored file's URL */
    private JsonObject upImg(Req r) {
        Upload file = r.files.get("images");
        if (file == null || file.bytes.length == 0) {
            throw new Refusal("请选择图片");
        }
        return ok("上传成功", new JsonPrimitive(store(file)));
    }

    /** merchant application */
    private JsonObject askf(Req r) {
        JsonObject user = authed(r);
        require(r.p("name"), "请输入店铺名称");
        require(r.p("phone"), "请输入联系电话");
        JsonObject o = new JsonObject();
        o.addProperty("uid", s(user, "user_id"));
        for (String key : new String[]{"name", "phone", "weixin", "place", "permit", "store", "documen"}) {
            o.addProperty(key, r.p(key));
        }
        o.addProperty("times", LocalDateTime.now().format(DATETIME));
        table("applications").add(o);
        return ok("提交成功，请等待审核");
    }

    private synchronized String store(Upload file) {
        String ext = "";
        int dot = file.filename == null ? -1 : file.filename.lastIndexOf('.');
        if (dot >= 0 && file.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = file.filename.substring(dot).toLowerCase(Locale.ROOT);
        } else if (file.bytes.length > 3 && (file.bytes[0] & 0xff) == 0x89 && file.bytes[1] == 'P') {
            ext = ".png";
        } else if (file.bytes.length > 2 && (file.bytes[0] & 0xff) == 0xff && (file.bytes[1] & 0xff) == 0xd8) {
            ext = ".jpg";
        }
        String name = "f" + (++uploadCount) + ext;
        uploads.put(name, file.bytes);
        return baseUrl + "upload/" + name;
    }

    // ---------------------------------------------------------------- auth

    /** uid + logintoken must match */
    private JsonObject authed(Req r) {
        JsonObject user = userById(r.p("uid"));
        String token = r.p("logintoken");
        if (user == null || token.isEmpty() || !token.equals(s(user, "logintoken"))) {
            throw new Refusal(TOKEN_MSG);
        }
        return user;
    }

    /** old calls send only uid: it must exist */
    private JsonObject known(Req r) {
        JsonObject user = userById(r.p("uid"));
        if (user == null) {
            throw new Refusal("请先登录");
        }
        return user;
    }

    private JsonObject userById(String uid) {
        return uid.isEmpty() ? null : find("users", "user_id", uid);
    }

    // ---------------------------------------------------------------- static content

    /** a file under a prefix (not found: null) */
    private interface Page {
        Content get(String name);
    }

    private static final class Content {
        final String type;
        final byte[] bytes;

        Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void page(String prefix, Page page) {
        server.createContext(prefix, ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                requests.add(ex.getRequestMethod() + " " + path);
                pause();
                Content found = page.get(path.substring(prefix.length()));
                if (found == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, found.type, found.bytes);
                }
            } finally {
                ex.close();
            }
        });
    }

    /** /img/NAME.png: a small PNG of one colour derived from the name */
    private Content image(String name) {
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
            return null;
        }
        return new Content("image/png", images.computeIfAbsent(name, FakeBackend::png));
    }

    private static byte[] png(String name) {
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /upload/NAME: a file stored by upimg / TUIKUAN */
    private Content uploaded(String name) {
        byte[] bytes = uploads.get(name);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        return bytes == null ? null : new Content(type, bytes);
    }

    /** /article/ID.html: the article as a small page; each view counts in pv */
    private Content article(String name) {
        synchronized (db) {
            JsonObject a = name.endsWith(".html") ? find("articles", "id", name.substring(0, name.length() - 5)) : null;
            if (a == null) {
                return null;
            }
            a.addProperty("pv", String.valueOf(num(a, "pv") + 1));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                    .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                    .append(escape(s(a, "title"))).append("</title></head><body><h2>")
                    .append(escape(s(a, "title"))).append("</h2><p style=\"color:#888\">")
                    .append(escape(s(a, "source"))).append(" · 阅读 ").append(s(a, "pv")).append("</p>")
                    .append("<img src=\"").append(escape(s(a, "image"))).append("\" style=\"width:100%\">");
            for (String paragraph : s(a, "content").split("\\|")) {
                html.append("<p>").append(escape(paragraph)).append("</p>");
            }
            html.append("</body></html>");
            return new Content("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void pause() {
        long delay = delayMs;
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    /** a=1&b=%E5%8C%97 (UTF-8); a later value of the same name wins */
    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(key), urlDecode(value));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a stray % the app did not encode
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become files */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload upload = new Upload();
                    upload.filename = filename;
                    upload.bytes = content;
                    r.files.put(name, upload);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] json(JsonObject reply) {
        return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = ok(msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- data helpers

    /** seed.json with {base}, {day±N} and {time±N} filled in */
    private JsonObject loadSeed() throws IOException {
        InputStream in = FakeBackend.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not on the class path");
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        in.close();
        Matcher m = Pattern.compile("\\{(base|day|time)([+-]\\d+)?}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
            String value = m.group(1).equals("base") ? baseUrl
                    : m.group(1).equals("day") ? LocalDate.now().plusDays(n).toString()
                    : LocalDateTime.now().plusHours(n).format(DATETIME);
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** first row whose fields equal the given values (key, value, key, value...; a null value matches all) */
    private JsonObject find(String table, String... keyValues) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, keyValues)) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (matches(e.getAsJsonObject(), keyValues)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null && !keyValues[i + 1].equals(s(o, keyValues[i]))) {
                return false;
            }
        }
        return true;
    }

    private int nextId(String table, String key, int floor) {
        int next = floor;
        for (JsonElement e : table(table)) {
            next = Math.max(next, num(e.getAsJsonObject(), key) + 1);
        }
        return next;
    }

    /** a field as text ("" when missing or null) */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** a field as a whole number (0 when missing or not a number) */
    private static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** copies the fields as text */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, s(from, key));
        }
    }

    private static void require(String value, String msg) {
        if (value.isEmpty()) {
            throw new Refusal(msg);
        }
    }

    private static double number(String value, String msg) {
        try {
            double d = Double.parseDouble(value);
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new Refusal(msg);
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Refusal(msg);
        }
    }

    private static int integer(String value, String msg) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refusal(msg);
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** "2024-3-5" -> "2024-03-05"; null when it is no date */
    private static String padDate(String date) {
        try {
            return LocalDate.parse(date, LOOSE_DATE).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String padOrKeep(String date) {
        String padded = padDate(date);
        return padded == null ? date : padded;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
