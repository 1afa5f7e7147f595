/*
 * Stand-in for the app's server (which cannot be had here) and for the Baidu geocoder web service
 * that the number lookup calls. It keeps everything in memory and computes each reply from what
 * clients sent before. Contract: POST /api/{method} with a JSON body, reply {code,message,data},
 * "Authorization: Bearer <token>"; GET /geocoder (reached through http.proxyHost/http.proxyPort)
 * and GET /download. Start: java apistandin.ApiStandIn [port]  (or -Dapi.port=, default 8090).
 */
package apistandin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The running stand-in. All state sits in the public fields below so that tests can read and
 * change it; requests are served under {@code synchronized (this)}, so test code that changes
 * collections while requests may run should hold the same lock.
 */
public class ApiStandIn {
    static final int PAGE = 20;
    static final Gson GSON = new Gson();
    /** Methods that need no token. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "getConfig", "newDeviceUser", "register", "sendSms", "registerWithSms", "login"));
    /** Geocoder table: city name, BD-09 latitude, longitude (provincial capitals and a few big cities). */
    static final String CITIES = "北京 39.915 116.404,上海 31.236 121.480,天津 39.143 117.210,"
            + "重庆 29.568 106.559,石家庄 38.048 114.522,太原 37.876 112.557,呼和浩特 40.848 111.756,"
            + "沈阳 41.812 123.438,长春 43.823 125.330,哈尔滨 45.809 126.542,南京 32.064 118.803,"
            + "杭州 30.280 120.162,合肥 31.826 117.234,福州 26.080 119.303,南昌 28.689 115.864,"
            + "济南 36.657 117.007,郑州 34.753 113.672,武汉 30.598 114.312,长沙 28.235 112.945,"
            + "广州 23.135 113.271,南宁 22.823 108.373,海口 20.050 110.206,成都 30.659 104.072,"
            + "贵阳 26.653 106.636,昆明 25.049 102.719,拉萨 29.651 91.141,西安 34.347 108.946,"
            + "兰州 36.066 103.841,西宁 36.623 101.785,银川 38.493 106.239,乌鲁木齐 43.831 87.623,"
            + "台北 25.038 121.565,香港 22.283 114.169,澳门 22.199 113.549,深圳 22.547 114.066,"
            + "苏州 31.304 120.592,青岛 36.072 120.389,大连 38.921 121.621,厦门 24.486 118.096,"
            + "宁波 29.874 121.557,无锡 31.497 120.318,东莞 23.027 113.758,佛山 23.028 113.128";

    /** Config map of getConfig and LoginVO.config; tests may switch values (e.g. need_sms_verification_code). */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** phone → password. */
    public final Map<String, String> users = new HashMap<>();
    /** token → phone; a login adds a new one. */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone → the last SMS code sent to it (also printed to the console). */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Request> requests = new ArrayList<>();
    public final List<Friendship> friendships = new ArrayList<>();
    /** phone → its points in time order; the last one is the last location. */
    public final Map<String, List<Location>> locations = new HashMap<>();
    /** phone → last heartbeat or upload time (ms). */
    public final Map<String, Long> lastSeen = new HashMap<>();
    public final List<Sos> sosList = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    /** orderNo → order; set {@code payStatus = "PAID"} to stand for the outside billing service. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** phone → granted features. */
    public final Map<String, List<Feature>> features = new HashMap<>();
    /** Cities (as the app sends them, e.g. "广东省深圳市") for which isCityFree answers true. */
    public final Set<String> freeCities = new HashSet<>();

    private final Random random = new Random();
    private long seq;
    private HttpServer server;
    private ExecutorService executor;

    /** Runs the stand-in until the process ends. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", 8090);
        ApiStandIn standIn = start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + standIn.port() + "/");
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static ApiStandIn start(int port) {
        ApiStandIn s = new ApiStandIn();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newFixedThreadPool(8);
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.config.put("need_sms_verification_code", "false");
        s.config.put("wxappId", "wxstandin");
        s.config.put("disableAlipay", "false");
        s.config.put("system_auto_login", "true");
        s.config.put("app_download_url", "http://127.0.0.1:" + s.port() + "/download");
        s.config.put("dw_show_addfriend_tip", "false");
        s.config.put("enable_module_friend_list", "true");
        s.products.add(new Product(1, "VIP月卡", 30, 18, 1, "MONTH"));
        s.products.add(new Product(2, "VIP季卡", 90, 45, 3, "MONTH"));
        s.products.add(new Product(3, "VIP年卡", 360, 128, 1, "YEAR"));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                reply(ex, "application/json", api(path.substring(5), ex));
            } else if (path.equals("/geocoder")) {
                reply(ex, "application/json", geocode(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/download")) {
                reply(ex, "text/plain", "App download page (stand-in): the installable package is not served here.\n");
            } else {
                byte[] b = "not found\n".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, b.length);
                ex.getResponseBody().write(b);
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
    }

    private String api(String method, HttpExchange ex) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            JsonObject in = GSON.fromJson(read(ex.getRequestBody()), JsonObject.class);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (this) {
                String me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                if (me == null && !OPEN.contains(method)) {
                    throw new Fail(900, "登录失效");
                }
                data = call(method, me, in == null ? new JsonObject() : in);
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "ok");
                if (data != null) {
                    envelope.add("data", GSON.toJsonTree(data));
                }
            }
        } catch (Fail f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("code", 1);
            envelope.addProperty("message", "参数错误");
        }
        return envelope.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Geocoder reply for the query's address: the first table city named in it. */
    static String geocode(String rawQuery) throws IOException {
        String address = "";
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("address=")) {
                address = URLDecoder.decode(pair.substring(8), "UTF-8");
            }
        }
        for (String city : CITIES.split(",")) {
            String[] c = city.split(" ");
            if (address.contains(c[0])) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", Double.parseDouble(c[1]));
                location.addProperty("lng", Double.parseDouble(c[2]));
                JsonObject result = new JsonObject();
                result.add("location", location);
                JsonObject r = new JsonObject();
                r.addProperty("status", "OK");
                r.add("result", result);
                return r.toString();
            }
        }
        // Any address naming none of the table's cities gets NO_RESULT in this stub, whereas the
        // Baidu geocoder resolves addresses in general, not only these city names.
        return "{\"status\":\"NO_RESULT\"}";
    }

    // ---- API methods (called under the lock; me = the token's phone, null for open methods) ----

    private Object call(String m, String me, JsonObject in) {
        long now = System.currentTimeMillis();
        String other = str(in, "otherUserName");
        switch (m) {
            case "getConfig":
                return config;
            case "newDeviceUser":
                return null;
            case "sendSms": {
                String phone = checkPhone(str(in, "userName"));
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": verification code " + code);
                return null;
            }
            case "register":
            case "registerWithSms": {
                String phone = checkPhone(str(in, "userName"));
                String password = str(in, "password");
                String code = smsCodes.get(phone);
                if (m.equals("registerWithSms") && (code == null || !code.equals(str(in, "smsCode")))) {
                    throw new Fail(1, "验证码错误");
                }
                if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
                    throw new Fail(1, "密码须为6-16位字母或数字");
                }
                if (users.containsKey(phone)) {
                    throw new Fail(1, "该手机号已注册");
                }
                users.put(phone, password);
                smsCodes.remove(phone);
                return null;
            }
            case "login": {
                String phone = str(in, "userName");
                String password = users.get(phone);
                if (password == null || !password.equals(str(in, "password"))) {
                    throw new Fail(1, "用户名或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                JsonObject vo = new JsonObject();
                vo.addProperty("userName", phone);
                vo.addProperty("token", token);
                vo.add("config", GSON.toJsonTree(config));
                vo.add("userFeatures", GSON.toJsonTree(features(phone)));
                return vo;
            }
            case "deleteUserBySelf":
                if (!users.get(me).equals(str(in, "password"))) {
                    throw new Fail(1, "密码错误");
                }
                users.remove(me);
                tokens.values().removeIf(me::equals);
                smsCodes.remove(me);
                requests.removeIf(r -> me.equals(r.userName) || me.equals(r.otherUserName));
                friendships.removeIf(f -> me.equals(f.follower) || me.equals(f.userName));
                locations.remove(me);
                lastSeen.remove(me);
                sosList.removeIf(s -> me.equals(s.userName));
                orders.values().removeIf(o -> me.equals(o.user));
                features.remove(me);
                return null;

            // follow requests and friends: "me follows other" once other accepts
            case "requestFriend":
                if (!users.containsKey(other)) {
                    throw new Fail(101, "对方还未注册");
                }
                if (other.equals(me)) {
                    throw new Fail(1, "不能关注自己");
                }
                if (follow(me, other) != null) {
                    throw new Fail(1, "已关注该用户");
                }
                for (Request r : requests) {
                    if (r.userName.equals(me) && r.otherUserName.equals(other) && r.requestStatus.equals("PENDING")) {
                        throw new Fail(1, "已发送过关注请求，请等待对方同意");
                    }
                }
                String remark = str(in, "friendRemark");
                requests.add(new Request(++seq, me, other, remark == null ? "" : remark, now));
                return null;
            case "getRequestAddList":
                return page(requests.stream()
                        .filter(r -> r.otherUserName.equals(me) && r.requestStatus.equals("PENDING"))
                        .collect(Collectors.toList()), in);
            case "getAllRequestList": {
                List<Request> mine = requests.stream().filter(r -> r.otherUserName.equals(me)).collect(Collectors.toList());
                Collections.reverse(mine);
                return page(mine, in);
            }
            case "processRequest": {
                long id = (long) num(in, "requestId");
                Request r = requests.stream().filter(x -> x.id == id && x.otherUserName.equals(me))
                        .findFirst().orElseThrow(() -> new Fail(1, "请求不存在"));
                if (!r.requestStatus.equals("PENDING")) {
                    throw new Fail(1, "该请求已处理");
                }
                boolean accept = "true".equals(str(in, "accept"));
                r.requestStatus = accept ? "ACCEPT" : "DENIED";
                if (accept && follow(r.userName, me) == null) {
                    friendships.add(new Friendship(++seq, r.userName, me, r.remark));
                }
                return null;
            }
            case "friendList":
            case "homeFriendList":
            case "attentionFriendList":
                return page(followed(me), in);
            case "isNotFriend":
                if (!users.containsKey(other)) {
                    throw new Fail(101, "对方未安装软件");
                }
                if (follow(me, other) != null) {
                    throw new Fail(102, "已关注该用户");
                }
                return null;
            case "deleteFriend":
                friendships.remove(checked(follow(me, other)));
                return null;
            case "updateRemark":
                checked(follow(me, other)).friendRemark = str(in, "friendRemark");
                return null;

            // emergency contacts: a friendship me → contact marked emergency
            case "markEmergencyContact": {
                long id = (long) num(in, "friendshipId");
                Friendship f = followed(me).stream().filter(x -> x.friendshipId == id)
                        .findFirst().orElseThrow(() -> new Fail(1, "好友不存在"));
                boolean mark = "true".equals(str(in, "emergencyContact"));
                if (mark && !f.emergency && followed(me).stream().filter(x -> x.emergency).count() >= 3) {
                    throw new Fail(1, "紧急联系人已满3人");
                }
                f.emergency = mark;
                return null;
            }
            case "emergencyContactList":
                return followed(me).stream().filter(x -> x.emergency).collect(Collectors.toList());

            // locations
            case "addLocation":
                addPoint(me, in, now);
                return null;
            case "lastLocation": {
                checkAccess(me, other);
                List<Location> points = locations.get(other);
                if (points == null || points.isEmpty()) {
                    throw new Fail(1, "暂无定位");
                }
                return points.get(points.size() - 1);
            }
            case "updateLocationTime":
                lastSeen.put(me, now);
                return null;
            case "isCityFree":
                return freeCities.contains(str(in, "city"));
            case "history": {
                checkAccess(me, other);
                String day = str(in, "day");
                LocalDate date;
                if (day != null && day.length() == 5) {
                    date = MonthDay.parse("--" + day).atYear(LocalDate.now().getYear());
                    date = date.isAfter(LocalDate.now()) ? date.minusYears(1) : date;
                } else {
                    date = LocalDate.parse(day);
                }
                long from = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                long to = date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                return locations.getOrDefault(other, Collections.<Location>emptyList()).stream()
                        .filter(p -> p.locationTime >= from && p.locationTime < to).collect(Collectors.toList());
            }

            // SOS
            case "sendSos": {
                Sos s = pendingSos(me);
                if (s == null) {
                    sosList.add(s = new Sos(me, now));
                }
                s.point = addPoint(me, in, now);
                return null;
            }
            case "sendIsafe": {
                Sos s = pendingSos(me);
                if (s != null) {
                    s.status = "SAFE";
                    s.safeTime = now;
                }
                return null;
            }
            case "receivedSosList":
                return page(sosList.stream().filter(s -> isEmergencyContact(s.userName, me))
                        .sorted((a, b) -> Long.compare(b.helpTime, a.helpTime)).collect(Collectors.toList()), in);

            // products, orders, features
            case "productList":
                return products;
            case "createOrder":
                return createOrder(me, in, now);
            case "orderStatus": {
                Order o = orders.get(str(in, "orderNo"));
                if (o == null || !o.user.equals(me)) {
                    o = new Order();
                    o.orderNo = str(in, "orderNo");
                    o.payStatus = "CLOSED";
                } else {
                    features(me);
                }
                return o;
            }
            case "userFeatures":
                return features(me);
            default:
                throw new Fail(1, "未知接口: " + m);
        }
    }

    private Order createOrder(String me, JsonObject in, long now) {
        long productId = (long) num(in, "productId");
        Product p = products.stream().filter(x -> x.id == productId).findFirst()
                .orElseThrow(() -> new Fail(1, "商品不存在"));
        String payType = str(in, "payType");
        Order o = new Order();
        o.orderNo = String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", now, ++seq % 10000);
        o.payStatus = "PENDING";
        o.payType = payType;
        o.user = me;
        o.productId = productId;
        o.phone = str(in, "phone");
        if ("ALIPAY_APP".equals(payType)) {
            o.payInfo = "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                    + "&total_amount=" + p.price + "&subject=" + p.name;
        } else if ("WXPAY_APP".equals(payType)) {
            o.appId = config.get("wxappId");
            o.partnerId = "standin";
            o.prepayId = "wx" + o.orderNo;
            o.nonceStr = UUID.randomUUID().toString().replace("-", "");
            o.timeStamp = String.valueOf(now / 1000);
            o.packageValue = "Sign=WXPay";
            o.sign = UUID.nameUUIDFromBytes((o.appId + o.partnerId + o.prepayId + o.nonceStr + o.timeStamp)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
        } else {
            throw new Fail(1, "不支持的支付方式");
        }
        orders.put(o.orderNo, o);
        return o;
    }

    /** Grants the features of the user's newly PAID orders and returns the active ones. */
    private List<Feature> features(String user) {
        List<Feature> list = features.computeIfAbsent(user, k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (!o.user.equals(user) || o.granted || !"PAID".equals(o.payStatus)) {
                continue;
            }
            o.granted = true;
            for (ProductFeature pf : products.stream().filter(p -> p.id == o.productId).findFirst()
                    .map(p -> p.productFeatures).orElse(Collections.<ProductFeature>emptyList())) {
                Feature f = list.stream().filter(x -> x.feature.equals(pf.feature)).findFirst().orElse(null);
                if (f == null) {
                    list.add(f = new Feature(pf.feature, now));
                }
                if (!pf.limitExpireTime) {
                    f.expireTime = null;
                } else if (f.expireTime != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(Math.max(now, f.expireTime));
                    c.add(pf.expireUnit.equals("DAY") ? Calendar.DATE
                            : pf.expireUnit.equals("MONTH") ? Calendar.MONTH : Calendar.YEAR, pf.expireLength);
                    f.expireTime = c.getTimeInMillis();
                }
            }
        }
        return list.stream().filter(f -> f.expireTime == null || f.expireTime > now).collect(Collectors.toList());
    }

    private Location addPoint(String me, JsonObject in, long now) {
        Location p = new Location(me, num(in, "latituide"), num(in, "logituide"), str(in, "address"),
                str(in, "netName"), now);
        locations.computeIfAbsent(me, k -> new ArrayList<>()).add(p);
        lastSeen.put(me, now);
        return p;
    }

    /** The caller follows that user, or that user is in SOS and marked the caller as emergency contact. */
    private void checkAccess(String me, String other) {
        if (follow(me, other) == null && !(pendingSos(other) != null && isEmergencyContact(other, me))) {
            throw new Fail(1, "无权查看该用户的定位");
        }
    }

    private boolean isEmergencyContact(String user, String contact) {
        Friendship f = follow(user, contact);
        return f != null && f.emergency;
    }

    private Sos pendingSos(String user) {
        return sosList.stream().filter(s -> s.userName.equals(user) && s.status.equals("PENDING"))
                .findFirst().orElse(null);
    }

    private Friendship follow(String follower, String followee) {
        return friendships.stream().filter(f -> f.follower.equals(follower) && f.userName.equals(followee))
                .findFirst().orElse(null);
    }

    private List<Friendship> followed(String follower) {
        return friendships.stream().filter(f -> f.follower.equals(follower)).collect(Collectors.toList());
    }

    private static Friendship checked(Friendship f) {
        if (f == null) {
            throw new Fail(1, "参数错误");
        }
        return f;
    }

    private static String checkPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Fail(1, "请输入11位手机号");
        }
        return phone;
    }

    /** One 0-based page ("pageIndex") of 20: {content, totalPages, totalElements}. */
    private static JsonObject page(List<?> all, JsonObject in) {
        int from = Math.min(Math.max((int) num(in, "pageIndex"), 0) * PAGE, all.size());
        JsonObject p = new JsonObject();
        p.add("content", GSON.toJsonTree(new ArrayList<>(all.subList(from, Math.min(from + PAGE, all.size())))));
        p.addProperty("totalPages", (all.size() + PAGE - 1) / PAGE);
        p.addProperty("totalElements", all.size());
        return p;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : Double.parseDouble(s);
    }

    /** A refusal: the envelope's code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- rows; their non-transient fields are what the wire VOs carry ----

    /** Follow request (JPushBean): userName asks to follow otherUserName. */
    public static class Request {
        public long id;
        public String userName;
        public String otherUserName;
        public String requestStatus = "PENDING";
        public long createTime;
        public transient String remark;

        public Request(long id, String userName, String otherUserName, String remark, long createTime) {
            this.id = id;
            this.userName = userName;
            this.otherUserName = otherUserName;
            this.remark = remark;
            this.createTime = createTime;
        }
    }

    /** follower follows userName (UserVO seen by the follower). */
    public static class Friendship {
        public String userName;
        public String friendRemark;
        public long friendshipId;
        public transient String follower;
        public transient boolean emergency;

        public Friendship(long id, String follower, String userName, String friendRemark) {
            this.friendshipId = id;
            this.follower = follower;
            this.userName = userName;
            this.friendRemark = friendRemark;
        }
    }

    /** A point (LocationHistory). */
    public static class Location {
        public String userName;
        public double latituide;
        public double logituide;
        public String address;
        public long locationTime;
        public transient String netName;

        public Location(String userName, double latituide, double logituide, String address, String netName, long time) {
            this.userName = userName;
            this.latituide = latituide;
            this.logituide = logituide;
            this.address = address;
            this.netName = netName;
            this.locationTime = time;
        }
    }

    /** An SOS (SosInfoVO). */
    public static class Sos {
        public String userName;
        public String status = "PENDING";
        public long helpTime;
        public Long safeTime;
        public transient Location point;

        public Sos(String userName, long helpTime) {
            this.userName = userName;
            this.helpTime = helpTime;
        }
    }

    /** A catalogue entry (ProductVO) granting VIP for a period. */
    public static class Product {
        public long id;
        public String name;
        public double oldPrice;
        public double price;
        public List<ProductFeature> productFeatures = new ArrayList<>();

        Product(long id, String name, double oldPrice, double price, int expireLength, String expireUnit) {
            this.id = id;
            this.name = name;
            this.oldPrice = oldPrice;
            this.price = price;
            ProductFeature f = new ProductFeature();
            f.feature = "VIP";
            f.limitExpireTime = true;
            f.expireLength = expireLength;
            f.expireUnit = expireUnit;
            productFeatures.add(f);
        }
    }

    public static class ProductFeature {
        public String feature;
        public boolean limitAmount;
        public int amountDesc;
        public boolean limitExpireTime;
        public int expireLength;
        public String expireUnit;
    }

    /** An order (OrderVO); payStatus PENDING until something outside (a test) sets "PAID". */
    public static class Order {
        public String orderNo;
        public volatile String payStatus;
        public String payType;
        public String payInfo;
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
        public transient String user;
        public transient long productId;
        public transient String phone;
        public transient boolean granted;
    }

    /** A granted feature (UserFeatureVO); expireTime null = no end. */
    public static class Feature {
        public String feature;
        public Long expireTime;

        public Feature(String feature, Long expireTime) {
            this.feature = feature;
            this.expireTime = expireTime;
        }
    }
}
