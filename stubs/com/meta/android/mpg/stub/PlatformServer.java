// Stand-in for the platform's server (sign-in, authorize / maintenance, visitor and controller
// config, real-name, welfare): a small HTTP server on 127.0.0.1 with real state, for tests.
package com.meta.android.mpg.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {

    public static final int STATUS_RECEIVED = 1;
    public static final int STATUS_AVAILABLE = 2;
    public static final int STATUS_LOCKED = 3;

    private static final String KEY_REAL_NAME = "key_lock_real_name_biz_2";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CODES = "10X98765432";
    private static final String NAME_PATTERN = "[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5\\u00b7]{0,13}[\\u4e00-\\u9fa5]";

    private static PlatformServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    // 状态
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> code
    private final Map<String, User> users = new HashMap<>();            // uuid -> user
    private final Map<String, String> phoneUsers = new HashMap<>();     // phone -> uuid
    private final Map<String, String> sessions = new HashMap<>();       // uuid -> sessionId
    private final Map<String, String[]> realNames = new HashMap<>();    // uuid -> {realName, cardNo}
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private String maintainTitle;
    private String maintainContent;
    private long nextCheckTime;
    private int realNameHit;
    private String needRealName;
    private String whiteList;
    private boolean failing;
    private int propCount;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PlatformServer.this.handle(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
    }

    public static synchronized PlatformServer getInstance() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("PlatformServer start fail", e);
            }
            System.setProperty("mpg.base.url", instance.baseUrl);
        }
        return instance;
    }

    /**
     * 清空所有状态
     */
    public synchronized void reset() {
        smsCodes.clear();
        users.clear();
        phoneUsers.clear();
        sessions.clear();
        realNames.clear();
        requestCounts.clear();
        maintainTitle = null;
        maintainContent = null;
        nextCheckTime = 5 * 60 * 1000L;
        realNameHit = 0;
        needRealName = "0";
        whiteList = "";
        failing = false;
    }

    // ---------------- 测试用的状态读写 ----------------

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * 直接建一个用户（phone 可为 null），返回 uuid
     */
    public synchronized String createUser(String userName, String phone) {
        User user = new User();
        user.uuid = UUID.randomUUID().toString().replace("-", "");
        user.userName = userName;
        user.userIcon = baseUrl + "icon/" + user.uuid + ".png";
        users.put(user.uuid, user);
        if (phone != null) {
            phoneUsers.put(phone, user.uuid);
        }
        return user.uuid;
    }

    /**
     * 为用户建一个新会话（旧会话失效），返回 sessionId
     */
    public synchronized String newSession(String uuid) {
        if (!users.containsKey(uuid)) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uuid, sessionId);
        return sessionId;
    }

    public synchronized String getSession(String uuid) {
        return sessions.get(uuid);
    }

    public synchronized void invalidateSession(String uuid) {
        sessions.remove(uuid);
    }

    public synchronized String findUserByPhone(String phone) {
        return phoneUsers.get(phone);
    }

    public synchronized String getUserName(String uuid) {
        User user = users.get(uuid);
        return user == null ? null : user.userName;
    }

    public synchronized String getUserIcon(String uuid) {
        User user = users.get(uuid);
        return user == null ? null : user.userIcon;
    }

    public synchronized void setVisitor(String uuid, boolean visitor) {
        users.get(uuid).visitor = visitor;
    }

    /**
     * message 为 null 时解锁
     */
    public synchronized void lockUser(String uuid, String message) {
        users.get(uuid).lockMessage = message;
    }

    public synchronized void setMaintenance(String title, String content) {
        maintainTitle = title;
        maintainContent = content;
    }

    public synchronized void clearMaintenance() {
        maintainTitle = null;
        maintainContent = null;
    }

    public synchronized void setNextCheckTime(long ms) {
        nextCheckTime = ms;
    }

    public synchronized void setRealNameControl(int isHit, String needRealName, String whiteList) {
        this.realNameHit = isHit;
        this.needRealName = needRealName;
        this.whiteList = whiteList;
    }

    /**
     * 直接保存一条实名记录
     */
    public synchronized void setRealName(String uuid, String realName, String cardNo) {
        realNames.put(uuid, new String[]{realName, cardNo});
    }

    public synchronized String getCardNo(String uuid) {
        String[] record = realNames.get(uuid);
        return record == null ? null : record[1];
    }

    public synchronized Voucher addVoucher(String uuid, String propId, String name, int value, int total, int price, int obtainStatus) {
        Voucher voucher = new Voucher();
        voucher.propId = propId;
        voucher.name = name;
        voucher.validity = "长期有效";
        voucher.value = value;
        voucher.cut = value;
        voucher.total = total;
        voucher.price = price;
        voucher.priceType = price > 0 ? 1 : 0;
        voucher.obtainStatus = obtainStatus;
        voucher.id = obtainStatus == STATUS_RECEIVED ? nextPropNo("V") : "";
        users.get(uuid).vouchers.add(voucher);
        return voucher;
    }

    public synchronized Pack addPack(String uuid, String propId, String name, String propDesc, int price, int obtainStatus) {
        Pack pack = new Pack();
        pack.propId = propId;
        pack.name = name;
        pack.propDesc = propDesc;
        pack.validity = "长期有效";
        pack.price = price;
        pack.priceType = price > 0 ? 1 : 0;
        pack.obtainStatus = obtainStatus;
        if (obtainStatus == STATUS_RECEIVED) {
            pack.propNo = nextPropNo("P");
            pack.code = newPackCode();
        }
        users.get(uuid).packs.add(pack);
        return pack;
    }

    /**
     * true 时所有路径回 HTTP 500
     */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized int requestCount(String path) {
        Integer count = requestCounts.get(path);
        return count == null ? 0 : count;
    }

    // ---------------- HTTP ----------------

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(readAll(exchange.getRequestBody()), UTF_8);
            if (body.trim().startsWith("{")) {
                Map<?, ?> json = gson.fromJson(body, Map.class);
                for (Map.Entry<?, ?> entry : json.entrySet()) {
                    params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            } else {
                parseForm(body, params);
            }
            requestCounts.put(path, requestCount(path) + 1);
            if (failing) {
                send(exchange, 500, "server error");
                return;
            }
            Map<String, Object> result = answer(path, params);
            if (result == null) {
                send(exchange, 404, "not found: " + path);
            } else {
                send(exchange, 200, gson.toJson(result));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "server error: " + e);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        if ("logic/user/requestPhoneSmsCode".equals(path)) {
            return requestSmsCode(p.get("phone"));
        } else if ("logic/user/loginByPhone".equals(path)) {
            return loginByPhone(p.get("phone"), p.get("code"));
        } else if ("logic/user/userInfo".equals(path)) {
            if (!isSessionValid(p)) {
                return fail("登录已失效");
            }
            return userSuccess(users.get(p.get("uuid")));
        } else if ("apiserv/intermodal/v4/loginAuthorize".equals(path)) {
            return loginAuthorize(p);
        } else if ("apiserv/intermodal/v4/checkServerStatus".equals(path)) {
            return maintainAnswer(null);
        } else if ("apiserv/intermodal/v4/getNextCheckServerTime".equals(path)) {
            return result(200, null, nextCheckTime);
        } else if ("apiserv/front/user/userApi/v2/isVisitor".equals(path)) {
            if (!isSessionValid(p)) {
                return result(401, "登录已失效", null);
            }
            return result(200, "ok", users.get(p.get("uuid")).visitor);
        } else if ("apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency".equals(path)) {
            return statisticsFrequency(p.get("keys"));
        } else if ("apiserv/realnameauth/front/v1/saveAuth".equals(path)) {
            return saveAuth(p.get("uuid"), p.get("realName"), p.get("cardNo"));
        } else if ("apiserv/realnameauth/front/v1/detail".equals(path)) {
            Map<String, Object> result = result(200, "ok", null);
            result.put("authInfo", authInfo(realNames.containsKey(p.get("uuid")) ? 1 : 0));
            return result;
        } else if ("apiserv/welfare/v1/getAllVouchers".equals(path)) {
            if (!isSessionValid(p)) {
                return result(401, "登录已失效", null);
            }
            return allVouchers(users.get(p.get("uuid")));
        } else if ("apiserv/welfare/v1/getAllPacks".equals(path)) {
            if (!isSessionValid(p)) {
                return result(401, "登录已失效", null);
            }
            return allPacks(users.get(p.get("uuid")));
        } else if ("apiserv/welfare/v1/receiveGift".equals(path)) {
            if (!isSessionValid(p)) {
                return result(401, "登录已失效", null);
            }
            return receiveGift(users.get(p.get("uuid")), p.get("propId"));
        }
        return null;
    }

    private Map<String, Object> requestSmsCode(String phone) {
        if (!isPhone(phone)) {
            return result(400, "手机号格式错误", null);
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result(200, "ok", null);
    }

    private Map<String, Object> loginByPhone(String phone, String code) {
        if (!isPhone(phone) || code == null || !code.equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        String uuid = phoneUsers.get(phone);
        if (uuid == null) {
            uuid = createUser("玩家" + phone.substring(phone.length() - 4), phone);
        }
        newSession(uuid);
        return userSuccess(users.get(uuid));
    }

    private Map<String, Object> loginAuthorize(Map<String, String> p) {
        if (!isSessionValid(p)) {
            return result(401, "登录已失效", null);
        }
        User user = users.get(p.get("uuid"));
        if (user.lockMessage != null) {
            return result(3009, user.lockMessage, null);
        }
        return maintainAnswer("ok");
    }

    private Map<String, Object> maintainAnswer(String okMsg) {
        if (maintainTitle == null && maintainContent == null) {
            return result(200, okMsg, null);
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", maintainTitle);
        data.put("content", maintainContent);
        return result(200, null, data);
    }

    private Map<String, Object> statisticsFrequency(String keys) {
        List<Object> results = new ArrayList<>();
        if (keys != null) {
            for (String key : keys.split(",")) {
                if (KEY_REAL_NAME.equals(key.trim())) {
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("need_real_name", needRealName);
                    params.put("white_list", whiteList);
                    params.put("configId", "1");
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("key", KEY_REAL_NAME);
                    item.put("isHit", realNameHit);
                    item.put("params", params);
                    results.add(item);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("results", results);
        return result(200, "ok", data);
    }

    private Map<String, Object> saveAuth(String uuid, String realName, String cardNo) {
        if (uuid == null || !users.containsKey(uuid)) {
            return result(401, "用户不存在", null);
        }
        if (realNames.containsKey(uuid)) {
            return result(500, "已实名", null);
        }
        if (realName == null || !realName.matches(NAME_PATTERN)) {
            return result(400, "姓名格式错误", null);
        }
        if (!isIdCard(cardNo)) {
            return result(400, "身份证号格式错误", null);
        }
        realNames.put(uuid, new String[]{realName, cardNo});
        Map<String, Object> result = result(200, "ok", null);
        result.put("authInfo", authInfo(1));
        return result;
    }

    private Map<String, Object> allVouchers(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", byStatus(user.vouchers, STATUS_RECEIVED));
        data.put("available", byStatus(user.vouchers, STATUS_AVAILABLE));
        data.put("locked", byStatus(user.vouchers, STATUS_LOCKED));
        return result(200, "ok", data);
    }

    private Map<String, Object> allPacks(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", byStatus(user.packs, STATUS_RECEIVED));
        data.put("available", byStatus(user.packs, STATUS_AVAILABLE));
        return result(200, "ok", data);
    }

    private Map<String, Object> receiveGift(User user, String propId) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Voucher voucher : user.vouchers) {
            if (voucher.propId.equals(propId)) {
                if (voucher.obtainStatus == STATUS_RECEIVED) {
                    return result(409, "已领取", null);
                }
                if (voucher.obtainStatus != STATUS_AVAILABLE) {
                    return result(404, "未解锁", null);
                }
                voucher.obtainStatus = STATUS_RECEIVED;
                voucher.id = nextPropNo("V");
                data.put("propNo", voucher.id);
                return result(200, "ok", data);
            }
        }
        for (Pack pack : user.packs) {
            if (pack.propId.equals(propId)) {
                if (pack.obtainStatus == STATUS_RECEIVED) {
                    return result(409, "已领取", null);
                }
                if (pack.obtainStatus != STATUS_AVAILABLE) {
                    return result(404, "未解锁", null);
                }
                pack.obtainStatus = STATUS_RECEIVED;
                pack.propNo = nextPropNo("P");
                pack.code = newPackCode();
                data.put("propNo", pack.propNo);
                data.put("propOringinal", pack.code);
                return result(200, "ok", data);
            }
        }
        return result(404, "礼包不存在", null);
    }

    // ---------------- 工具 ----------------

    private boolean isSessionValid(Map<String, String> p) {
        String uuid = p.get("uuid");
        String sessionId = p.get("sessionId");
        return uuid != null && sessionId != null && users.containsKey(uuid) && sessionId.equals(sessions.get(uuid));
    }

    private Map<String, Object> userSuccess(User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("returnType", "SUCCESS");
        result.put("uuid", user.uuid);
        result.put("sessionId", sessions.get(user.uuid));
        result.put("userName", user.userName);
        result.put("userIcon", user.userIcon);
        return result;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("returnType", "FAIL");
        result.put("returnMsg", msg);
        return result;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("returnCode", code);
        if (msg != null) {
            result.put("returnMsg", msg);
        }
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    private static Map<String, Object> authInfo(int verifyStatus) {
        Map<String, Object> authInfo = new LinkedHashMap<>();
        authInfo.put("verifyStatus", verifyStatus);
        return authInfo;
    }

    /**
     * 该状态的道具，没有时为 null（应答里不带空列表）
     */
    private static <T extends Prop> List<T> byStatus(List<T> props, int status) {
        List<T> list = new ArrayList<>();
        for (T prop : props) {
            if (prop.obtainStatus == status) {
                list.add(prop);
            }
        }
        return list.isEmpty() ? null : list;
    }

    private String nextPropNo(String prefix) {
        propCount++;
        return prefix + System.currentTimeMillis() + propCount;
    }

    private String newPackCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        return code.toString();
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    /**
     * 18 位（GB 11643 校验码）或 15 位旧身份证号
     */
    static boolean isIdCard(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        if (cardNo.matches("\\d{15}")) {
            return true;
        }
        if (!cardNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(cardNo.charAt(17)) == ID_CODES.charAt(sum % 11);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // 未编码的值原样使用
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------- 数据 ----------------

    private static class User {
        String uuid;
        String userName;
        String userIcon;
        boolean visitor;
        String lockMessage;
        final List<Voucher> vouchers = new ArrayList<>();
        final List<Pack> packs = new ArrayList<>();
    }

    public static class Prop {
        public String propId;
        public String name;
        public String validity;
        public int price;
        public int priceType;
        public int obtainStatus;
    }

    /**
     * 代金券，金额单位为分（price 除外）
     */
    public static class Voucher extends Prop {
        public String id;
        public int value;
        public int cut;
        public int total;
    }

    public static class Pack extends Prop {
        public String propDesc;
        public String code;
        transient String propNo;
    }
}
