/*
 * Server stand-in for the SDK's sign-in and billing server (api.sdkhost.example) and the report
 * hosts it calls (rd.sdkhost.example, report.example, activity.tuia.cn). It is a plain stand-in,
 * not a rebuild: it answers from what it is sent and keeps what it was sent, so a run can read
 * it. What an operator would set up comes from the settings file (-Dstandin.settings).
 * HTTPS on 127.0.0.1:443 with the key store -Dstandin.keystore, HTTP on 127.0.0.1:80; the SDK
 * reaches it through -Djdk.net.hosts.file=stubs/hosts.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServerStandIn {
    public static final String BASE = "https://api.sdkhost.example/v1/";
    private static SdkServerStandIn running;

    /** One account: what it registered and what it was told since. */
    public static class Account {
        public String username, password, openid, phone = "", accesstoken, identityStatus = "0", birth = "";
        public boolean newUser = true;
        public int heartbeats;
    }

    private final JSONObject settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private HttpsServer https;
    private HttpServer http;

    public SdkServerStandIn(JSONObject settings) {
        this.settings = settings;
    }

    /** The stand-in for this JVM, started once with the settings file. */
    public static synchronized SdkServerStandIn startShared() throws Exception {
        if (running == null) {
            String file = System.getProperty("standin.settings", "stubs/server-settings.json");
            running = new SdkServerStandIn(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            running.start();
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        startShared();
        System.out.println("server stand-in on 127.0.0.1:443 (https) and :80 (http)");
    }

    public void start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        https.createContext("/", handler);
        http.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        http.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http.start();
    }

    public JSONObject settings() {
        return settings;
    }

    public HttpsServer httpsServer() {
        return https;
    }

    /** Every request so far as "scheme://host/path?params", oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(readBody(exchange.getRequestBody()), p);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            received.add((exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + path + "?" + p);
            System.out.println("[server stand-in] " + path + " " + p);
            Object answer;
            try {
                answer = answer(path.startsWith("/v1/") ? path.substring(4) : path.substring(1), p);
            } catch (RuntimeException e) {
                answer = e;
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else if (answer instanceof Integer) {
                status = (Integer) answer;
                body = new byte[0];
            } else if (answer instanceof Throwable) {
                body = reply(1, ((Throwable) answer).getMessage(), null);
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = JSON.toJSONBytes(answer);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String route, Map<String, String> p) {
        switch (route) {
            case "app/config": return ok("", config());
            case "app/upgrade":
                JSONObject upgrade = settings.getJSONObject("upgrade");
                if (upgrade != null && upgrade.getBooleanValue("fail")) return 500;
                if (upgrade != null && upgrade.getBooleanValue("empty")) return "";
                return ok("", upgrade == null ? new JSONObject() : upgrade);
            case "device/activate":
                return ok("", map("channel", settings.getString("channel"), "device_id", "dev" + md5(p.get("android_id") + p.get("kid")).substring(0, 12)));
            case "user/anonymous_account":
                String name;
                do {
                    name = settings.getString("randname_prefix") + (10000000 + random.nextInt(90000000));
                } while (accounts.containsKey(name));
                return ok("", map("username", name, "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8)));
            case "user/register": return register(p.get("username"), p.get("password"), "");
            case "user/phone_register":
                checkCode(p.get("phone"), p.get("verify_code"));
                return register(p.get("phone"), p.get("password"), p.get("phone"));
            case "user/send_verifycode":
                if (!String.valueOf(p.get("phone")).matches("1[3-9]\\d{9}")) return fail("手机号格式不正确");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.get("phone"), code);
                System.out.println("[server stand-in] verify code for " + p.get("phone") + ": " + code);
                return ok("验证码已发送", null);
            case "user/login": {
                Account a = accounts.get(p.get("username"));
                if (a == null) a = byPhone(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) return fail("账号或密码错误");
                return ok("登录成功", loginData(a));
            }
            case "user/forgot_modifypwd": {
                Account a = byPhone(p.get("phone"));
                if (a == null) return fail("该手机号未绑定账号");
                checkCode(p.get("phone"), p.get("verify_code"));
                a.password = p.get("newpwd");
                return ok("修改成功", null);
            }
            case "user/bind_phone": {
                Account a = byToken(p.get("accesstoken"));
                checkCode(p.get("phone"), p.get("verify_code"));
                a.phone = p.get("phone");
                return ok("绑定成功", null);
            }
            case "user/identity": return identity(byToken(p.get("accesstoken")), p.get("real_name"), p.get("identity_no"));
            case "user/identity_status": {
                Account a = byToken(p.get("accesstoken"));
                return ok("", map("identity_status", Integer.valueOf(a.identityStatus), "birth", a.birth));
            }
            case "user/heartbeat": return heartbeat(byToken(p.get("accesstoken")));
            case "user/create_role": case "user/role_login": case "user/role_upgrade":
                byToken(p.get("accesstoken"));
                return ok("", null);
            case "h5pay/make_order": return makeOrder(p);
            case "h5pay/query_order":
                if (!orders.containsKey(p.get("out_trade_no"))) return fail("订单不存在");
                return ok("", map("status", 1, "is_report", 0));
            case "agreement": return "<html><head><title>用户协议</title></head><body><h3>用户协议</h3><p>本协议由游戏服务商与用户共同订立。</p></body></html>";
            case "h5pay/page": return page("支付", "<a href=\"kwsdk://alipay?" + b64("alipay_order=" + p.get("out_trade_no")) + "\">支付宝</a> <a href=\"kwsdk://wxpay?" + b64("{}") + "\">微信</a> <a href=\"kwsdk://unpay?" + p.get("out_trade_no") + "\">银联</a> <a href=\"kwsdk://close_window_pay_cancel\">取消</a>");
            case "usercenter/start_page": return page("用户中心", "<a href=\"kwsdk://switch_account\">切换账号</a> <a href=\"kwsdk://close_window\">关闭</a>");
            case "user/identity_page": return page("实名认证", "<a href=\"kwsdk://identity_adult\">完成</a>");
            case "static/icon.png": return png();
            case "gdt/gdt_register_log.php": case "jrtt/jrtt_register_log.php": case "jrtt/jrtt_trade_log.php": return "ok";
            case "log/effect/v2": return map("record", "0000000", "a_oId", p.get("a_oId") == null || p.get("a_oId").isEmpty() ? "tuia" + random.nextInt(1000000) : p.get("a_oId"));
            default: return 404;
        }
    }

    private JSONObject config() {
        JSONObject c = new JSONObject();
        c.put("pay_url", BASE + "h5pay/page");
        c.put("agreement", BASE + "agreement");
        c.put("agreement_url", BASE + "agreement");
        c.put("heartbeat_url", BASE + "user/heartbeat");
        c.put("identity_url", BASE + "user/identity_page");
        c.put("force_identity_url", BASE + "user/identity_page");
        for (String key : new String[]{"status_interval", "service_url", "quit_config", "randname_prefix", "ysdk_report"}) {
            c.put(key, settings.get(key));
        }
        return c;
    }

    private JSONObject register(String username, String password, String phone) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) throw new IllegalArgumentException("账号和密码不能为空");
        if (accounts.containsKey(username)) throw new IllegalArgumentException("账号已存在");
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.phone = phone;
        a.openid = md5("openid" + username).substring(0, 16);
        accounts.put(username, a);
        return ok("注册成功", loginData(a));
    }

    private JSONObject loginData(Account a) {
        a.accesstoken = md5(a.openid + random.nextLong());
        String times = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject user = new JSONObject();
        user.put("openid", a.openid);
        user.put("times", times);
        user.put("sign", md5(a.openid + times + settings.getString("appsecret")));
        user.put("accesstoken", a.accesstoken);
        user.put("phone", a.phone);
        user.put("is_newuser", a.newUser);
        user.put("is_report", settings.getBooleanValue("is_report"));
        user.put("is_ysdk_report", settings.getString("ysdk_report"));
        a.newUser = false;
        JSONObject data = new JSONObject();
        data.put("userentity", user);
        for (String key : new String[]{"center", "notification", "game_announce_config", "force_identity", "show_identity"}) {
            if (settings.containsKey(key)) data.put(key, settings.get(key));
        }
        data.put("need_identity", "0".equals(a.identityStatus) ? settings.getString("need_identity") : "0");
        data.put("needbind", a.phone.isEmpty() ? settings.getString("needbind") : "0");
        data.put("identity_status", a.identityStatus);
        data.put("device_id", "dev" + a.openid.substring(0, 8));
        return data;
    }

    /** Status from the ID number's birth date: 1 adult, 2 under 18. */
    private JSONObject identity(Account a, String realName, String idNo) {
        if (realName == null || realName.trim().isEmpty() || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) throw new IllegalArgumentException("身份信息不正确");
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(idNo.substring(6, 14)));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("身份信息不正确");
        }
        birth.add(Calendar.YEAR, 18);
        a.identityStatus = birth.after(Calendar.getInstance()) ? "2" : "1";
        a.birth = idNo.substring(6, 14);
        return ok("认证成功", map("identity_status", a.identityStatus));
    }

    private JSONObject heartbeat(Account a) {
        a.heartbeats++;
        int minutes = a.heartbeats * settings.getIntValue("status_interval") / 60;
        String alert = "";
        int quit = 0;
        if ("2".equals(a.identityStatus)) {
            alert = "未成年人每日游戏时间受限，今日已游戏" + minutes + "分钟，请下线休息";
            quit = 1;
        } else if ("0".equals(a.identityStatus)) {
            alert = "您尚未实名认证，请尽快完成实名认证";
        }
        return ok("", map("alert_text", alert, "is_quit", quit, "hour", String.valueOf(minutes / 60)));
    }

    private JSONObject makeOrder(Map<String, String> p) {
        Account a = byToken(p.get("accesstoken"));
        String expected = md5("accesstoken=" + p.get("accesstoken") + "&amount=" + p.get("amount") + "&app_id=" + p.get("app_id")
                + "&timestamp=" + p.get("timestamp") + "|||appsecret=" + settings.getString("appsecret"));
        if (!expected.equals(p.get("sign"))) return fail("签名错误");
        String no = "T" + System.currentTimeMillis() + random.nextInt(1000);
        p.put("openid", a.openid);
        orders.put(no, p);
        return ok("", map("out_trade_no", no));
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw new IllegalArgumentException("验证码错误");
        codes.remove(phone);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!a.phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) if (a.accesstoken != null && a.accesstoken.equals(token)) return a;
        throw new IllegalArgumentException("登录已失效");
    }

    private static JSONObject ok(String message, Object data) {
        return map("errcode", 0, "message", message, "data", data);
    }

    private static JSONObject fail(String message) {
        return map("errcode", 1, "message", message, "data", null);
    }

    private static byte[] reply(int code, String message, Object data) {
        return JSON.toJSONBytes(map("errcode", code, "message", message, "data", data));
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String b64(String s) {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 50; x++) for (int y = 0; y < 50; y++) image.setRGB(x, y, 0x1976D2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
