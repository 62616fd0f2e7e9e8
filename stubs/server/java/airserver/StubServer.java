/*
 * Stand-in for the app's backend, which can't be had: a small working server on the JDK's
 * com.sun.net.httpserver with in-memory state seeded from seed.json. This file holds the HTTP side:
 * routing, the {"Result","ResultDesc","Data"} envelope, parameters, the Authorization token,
 * uploads, the update check and the test helpers.
 */
package airserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A handler answers the Data text of a successful call or throws Fail. */
    interface Handler {
        String handle(Req r) throws Exception;
    }

    /** A failed call: Result "0" with this message as ResultDesc. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One uploaded file part of a multipart body. */
    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** The parameters (query + form, names case-insensitive), the files and the caller of a request. */
    static class Req {
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final List<Part> files = new ArrayList<Part>();
        byte[] body;
        String token;
        Accounts.Account user;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in caller, of one of the given user types when any are given. */
        Accounts.Account need(int... types) {
            if (user == null) {
                throw new Fail("请先登录");
            }
            if (types.length == 0) {
                return user;
            }
            for (int t : types) {
                if (user.type == t) {
                    return user;
                }
            }
            throw new Fail("当前账号无权进行此操作");
        }
    }

    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Path uploadDir;
    final Accounts accounts;
    final Orders orders;
    final Pages pages;
    private int versionCode;
    private String versionName;
    private String updateNotes;

    private StubServer(JSONObject seed) throws IOException {
        uploadDir = Files.createTempDirectory("airserver-upload");
        accounts = new Accounts(seed.getJSONArray("accounts"));
        orders = new Orders(accounts, seed);
        pages = new Pages(accounts, orders);
        JSONObject v = seed.getJSONObject("version");
        versionCode = v.getIntValue("VersionCode");
        versionName = v.getString("VersionName");
        updateNotes = v.getString("UpdateNotes");

        route("/api/Account/GetValidateCode", accounts::getValidateCode);
        route("/api/Account/IsTrueValidateCode", accounts::isTrueValidateCode);
        route("/api/Account/SendSmsMsg", accounts::sendSmsMsg);
        route("/api/Account/UserRegister", accounts::userRegister);
        route("/api/Account/Login", accounts::login);
        route("/api/Account/Get", accounts::get);
        route("/api/Account/ChangeUserInfo", accounts::changeUserInfo);
        route("/api/Account/ChangeUserAddress", accounts::changeUserAddress);
        route("/api/Account/ChangePassword", accounts::changePassword);
        route("/api/Account/ResetPassword", accounts::resetPassword);
        route("/api/Account/ModifyPhone", accounts::modifyPhone);
        route("/api/UploadFile/AddImg", this::addImg);
        route("/api/BrandInfo/GetBrandInfo", orders::getBrandInfo);
        route("/api/BrandInfo/GetChildBrandInfo", orders::getChildBrandInfo);
        route("/api/Order/GetProductList", orders::getProductList);
        route("/api/Order/AddOrder", orders::addOrder);
        route("/api/Order/AgencyOrderList", orders::agencyOrderList);
        route("/api/Order/GetOrderInfo", orders::getOrderInfo);
        route("/api/Order/CancelOrder", orders::cancelOrder);
        route("/api/Order/OrderProgress", orders::orderProgress);
        route("/api/Order/CanGrabOrderList", orders::canGrabOrderList);
        route("/api/Order/WorkerOrderList", orders::workerOrderList);
        route("/api/Order/DriverOrderList", orders::driverOrderList);
        route("/api/Order/GrabOrder", orders::grabOrder);
        route("/api/Order/WorkerArrived", orders::workerArrived);
        route("/api/Order/DriverArrived", orders::driverArrived);
        route("/api/Order/UpdateOrderInfo", orders::updateOrderInfo);
        route("/api/UserAccount/UserBalance", orders::userBalance);
        route("/api/UserAccount/UserRechargeHis", orders::userRechargeHis);
        route("/api/UserAccount/UserConsumptionHis", orders::userConsumptionHis);
        route("/api/Payment/BalancePay", orders::balancePay);
        route("/api/Payment/WeixinPay", orders::weixinPay);
        route("/api/Payment/WeixinRecharge", orders::weixinRecharge);
        route("/api/Version/CheckUpdate", this::checkUpdate);
    }

    private void route(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(loadSeed());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest SMS code sent to that phone (any code type), or null. */
    public synchronized String smsCode(String phone) {
        return accounts.latestSms.get(phone);
    }

    /** The text drawn in the captcha of that key, or null once used. */
    public synchronized String captchaText(String key) {
        return accounts.captchas.get(key);
    }

    /** The key of the latest captcha issued, or null. */
    public synchronized String latestCaptchaKey() {
        return accounts.latestCaptchaKey;
    }

    /** Sets a user's star rating (UserIntegral); no app call rates users. */
    public synchronized void setIntegral(String phone, int integral) {
        accounts.byPhone(phone).integral = integral;
    }

    public synchronized void setLatestVersion(int versionCode, String versionName, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateNotes = notes;
    }

    /** Sets a user's balance (nothing confirms a WeChat recharge, so tests top up here). */
    public synchronized void setBalance(String phone, String balance) {
        for (Accounts.Account a : accounts.all) {
            if (a.phone.equals(phone)) {
                a.balance = money(balance);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.getInteger("server.port", 8080));
        for (Accounts.Account a : s.accounts.all) {
            System.out.println("account " + a.accountName + " / " + a.pwd + " (UserType " + a.type + ")");
        }
        System.out.println("listening on http://127.0.0.1:" + s.getPort());
    }

    private static JSONObject loadSeed() throws IOException {
        String file = System.getProperty("seed.file");
        byte[] bytes;
        if (file != null && !file.isEmpty()) {
            bytes = Files.readAllBytes(Paths.get(file));
        } else {
            InputStream in = StubServer.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IOException("seed.json not found on the classpath");
            }
            bytes = readAll(in);
        }
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                dispatch(ex, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope("0", "服务器错误", ""));
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, byte[] body) throws Exception {
        // the raw request target: "http://host/" + "/upload/x" gives "//upload/x", which URI would read as an authority
        String target = ex.getRequestURI().toString();
        String path = (target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'))).replaceAll("/+", "/");
        String lower = path.toLowerCase(Locale.ROOT);
        Req r = request(ex, body);
        if (lower.startsWith("/upload/")) {
            serveUpload(ex, path.substring("/upload/".length()));
            return;
        }
        if (lower.equals("/download/app.apk")) {
            // there is no apk here: the update link answers a small placeholder file instead
            send(ex, 200, "application/vnd.android.package-archive", "placeholder: no apk is built here");
            return;
        }
        Handler h = routes.get(lower);
        if (h != null) {
            String json;
            try {
                json = envelope("1", "成功", h.handle(r));
            } catch (Fail f) {
                json = envelope("0", f.getMessage(), "");
            }
            send(ex, 200, "application/json; charset=utf-8", json);
            return;
        }
        String html = pages.render(lower, r, ex.getRequestHeaders().getFirst("Cookie"));
        if (html != null) {
            if (r.user != null && r.token != null) {
                ex.getResponseHeaders().add("Set-Cookie", "Authorization=" + r.token + "; Path=/");
            }
            send(ex, 200, "text/html; charset=utf-8", html);
            return;
        }
        send(ex, 404, "application/json; charset=utf-8", envelope("0", "接口不存在", ""));
    }

    private Req request(HttpExchange ex, byte[] body) {
        Req r = new Req();
        r.body = body;
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lowerType.startsWith("multipart/")) {
            for (Part p : multipart(body, type)) {
                if (p.filename != null) {
                    r.files.add(p);
                } else if (p.name != null) {
                    r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0 && (lowerType.isEmpty() || lowerType.contains("urlencoded"))) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                auth = auth.substring(7).trim();
            }
            r.token = auth;
            r.user = accounts.byToken(auth);
        }
        return r;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd + 4 <= next - 2) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                Matcher m = PART_NAME.matcher(head);
                p.name = m.find() ? m.group(1) : null;
                m = PART_FILENAME.matcher(head);
                p.filename = m.find() ? m.group(1) : null;
                p.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String envelope(String result, String desc, String data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Result", result);
        m.put("ResultDesc", desc);
        m.put("Data", data);
        return JSON.toJSONString(m);
    }

    private static void send(HttpExchange ex, int code, String contentType, String text) throws IOException {
        send(ex, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- uploads

    /** Stores the uploaded file (any part name; a plain body also counts) and answers ["/upload/<name>"]. */
    private String addImg(Req r) throws IOException {
        byte[] data = null;
        String ext = ".jpg";
        if (!r.files.isEmpty()) {
            Part p = r.files.get(0);
            data = p.data;
            Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(p.filename);
            if (m.find()) {
                ext = m.group().toLowerCase(Locale.ROOT);
            }
        } else if (r.params.isEmpty() && r.body.length > 0) {
            data = r.body;
        }
        if (data == null || data.length == 0) {
            throw new Fail("请选择要上传的图片");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(uploadDir.resolve(name), data);
        return JSON.toJSONString(Collections.singletonList("/upload/" + name));
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = uploadDir.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- update check

    private String checkUpdate(Req r) {
        JSONObject o = new JSONObject(true);
        o.put("VersionCode", versionCode);
        o.put("VersionName", versionName);
        o.put("UpdateNotes", updateNotes);
        o.put("DownloadUrl", "http://127.0.0.1:" + getPort() + "/download/app.apk");
        return o.toJSONString();
    }

    // ---------------------------------------------------------------- shared helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** An amount as the app sends it (double text, e.g. "1999.5" or "1.0E7"), rounded to 2 places. */
    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    static String hex32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
