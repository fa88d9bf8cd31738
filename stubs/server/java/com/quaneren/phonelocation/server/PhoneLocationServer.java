/*
 * A small working replacement of the app's server, for runs and tests on this machine. It is not
 * the real server: one JDK HttpServer, all data in memory and gone when it stops.
 *
 * - POST /api/<method of CommonApiService>: the DTO as JSON in, {"code","message","data"} out,
 *   the login token in the "token" header (all calls but registerConfig, sendSmsCode, register
 *   and login need one; without it code 900).
 * - SMS stand-in: a code sent by sendSmsCode is only written to this log ("[SMS] phone 验证码 code").
 * - Push stand-in: messages for a user (the push alias) are kept until GET /push/poll?alias=<user>
 *   or pollPushes(alias) takes them; each is {"type":...,"data":...}.
 * - Billing stand-in: GET /payNotify?out_trade_no=<orderNo> is the payment provider reporting a
 *   payment; it is the only thing that marks an order PAID.
 * - Map service stand-in: GET /geocoder?address=<city> (reached through the app JVM's
 *   http.proxyHost) answers coordinates from a small table of cities. The address must come
 *   percent-encoded (UTF-8): the JDK HttpServer answers 400 to raw non-ASCII bytes in a URL.
 */
package com.quaneren.phonelocation.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaneren.phonelocation.bean.FriendRequestStatusEnum;
import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.quaneren.phonelocation.gson.GsonUtil;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.PagedList;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.CreateOrderDto;
import com.quaneren.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.quaneren.phonelocation.net.net.common.dto.FriendListDto;
import com.quaneren.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.net.net.common.dto.OrderStatusDto;
import com.quaneren.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.quaneren.phonelocation.net.net.common.dto.RegisterDto;
import com.quaneren.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.quaneren.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.common.vo.ProductFeatureVO;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;
import com.quaneren.phonelocation.net.net.common.vo.UserFeatureVO;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;
import com.quaneren.phonelocation.net.net.constants.ExpireUnitEnum;
import com.quaneren.phonelocation.net.net.constants.PayStatusEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PhoneLocationServer {
    private static final int DEFAULT_PORT = 8866;
    private static final int PAGE_SIZE = 10;
    private static final int FAIL = 1;
    private static final int NOT_REGISTERED = 101;
    private static final int NOT_FRIEND = 102;
    private static final int NOT_SHARED = 103;
    private static final int NO_LOCATION = 104;
    private static final int TOKEN_INVALID = 900;
    private static final Gson GSON = GsonUtil.getGson();
    /** City → {lng, lat}. */
    private static final Map<String, double[]> CITIES = new LinkedHashMap<>();

    static {
        CITIES.put("北京", new double[]{116.40, 39.90});
        CITIES.put("上海", new double[]{121.47, 31.23});
        CITIES.put("广州", new double[]{113.26, 23.13});
        CITIES.put("深圳", new double[]{114.06, 22.54});
        CITIES.put("杭州", new double[]{120.16, 30.27});
        CITIES.put("成都", new double[]{104.07, 30.57});
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Route<?>> routes = new HashMap<>();
    private final Random random = new SecureRandom();
    private final List<ProductVO> products = List.of(
            new ProductVO(1, new BigDecimal("18.00"), List.of(new ProductFeatureVO(false, 0, null, true, 30, ExpireUnitEnum.DAY))),
            new ProductVO(2, new BigDecimal("98.00"), List.of(new ProductFeatureVO(false, 0, null, true, 1, ExpireUnitEnum.YEAR))),
            new ProductVO(3, new BigDecimal("198.00"), List.of(new ProductFeatureVO(false, 0, null, false, 0, null))));

    // All data below is guarded by this server's lock.
    private final Map<String, User> users = new HashMap<>();
    /** token → user name; one token per user. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Pending friend requests by id, in the order they were made. */
    private final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long lastRequestId;
    private long lastOrderCount;
    private boolean needSmsCode = true;

    public static void main(String[] args) throws IOException {
        PhoneLocationServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("PhoneLocationServer (in-memory replacement) listening on http://localhost:" + server.getPort()
                + "/api/ (also /push/poll, /payNotify, /geocoder)");
    }

    /** Starts a server with empty data on the port (0 picks a free one). */
    public static PhoneLocationServer start(int port) throws IOException {
        PhoneLocationServer server = new PhoneLocationServer(port);
        server.http.start();
        return server;
    }

    private PhoneLocationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        http.createContext("/api/", safe(this::api));
        http.createContext("/push/poll", safe(ex -> send(ex, 200, "application/json", GSON.toJson(pollPushes(query(ex).get("alias"))))));
        http.createContext("/payNotify", safe(ex -> send(ex, 200, "text/plain", payNotify(query(ex).get("out_trade_no")))));
        http.createContext("/geocoder", safe(ex -> send(ex, 200, "application/json", geocode(query(ex).get("address")))));

        route("registerConfig", BaseDto.class, true, (me, d) -> isNeedSmsCode());
        route("sendSmsCode", SendSmsCodeDto.class, true, (me, d) -> sendSmsCode(d));
        route("register", RegisterDto.class, true, (me, d) -> register(d));
        route("login", LoginDto.class, true, (me, d) -> login(d));
        route("addLocation", AddLocationDto.class, false, this::addLocation);
        route("updateLocationTime", LastLocationDto.class, false, this::updateLocationTime);
        route("lastLocation", LastLocationDto.class, false, (me, d) -> lastPoint(visibleUser(me, d.getOtherUserName())));
        route("history", QueryLocationHistoryDto.class, false, this::history);
        route("askForFriendLocation", AskForFriendLocationDto.class, false, (me, d) -> push(friend(me, d.getFriendUserName()).name,
                "ASK_LOCATION", new ReplyAskForFriendLocationMsg(me.name, d.getRequestCode(), false)));
        route("replyAskForFriendLocation", ReplyAskForFriendLocationDto.class, false, (me, d) -> push(friend(me, d.getFriendUserName()).name,
                "REPLY_LOCATION", new ReplyAskForFriendLocationMsg(me.name, d.getRequestCode(), d.getAgreement())));
        route("friendList", FriendListDto.class, false, (me, d) -> page(me.friends.entrySet().stream()
                .map(e -> new UserVO(e.getKey(), e.getValue())).collect(Collectors.toList()), d.getPageIndex()));
        route("requestFriend", RequestFriendDto.class, false, this::requestFriend);
        route("request_list", FriendListDto.class, false, (me, d) -> page(requests.values().stream().filter(r -> r.to().equals(me.name))
                .map(r -> new JPushBean(r.id(), r.from(), r.to(), FriendRequestStatusEnum.PENDING)).collect(Collectors.toList()), d.getPageIndex()));
        route("processRequest", ProcessRequestFriendDto.class, false, this::processRequest);
        route("isNotFriend", RequestFriendDto.class, false, (me, d) -> {
            addableUser(me, d.getOtherUserName());
            return null;
        });
        route("isUserLocationShared", IsUserLocationSharedDto.class, false, (me, d) -> friendOrSelf(me, d.getUserName()).share);
        route("setShareMyLocation", SetSharingLocationDto.class, false, (me, d) -> {
            me.share = d.isShare();
            return null;
        });
        route("deleteUserBySelf", DeleteUserBySelfDto.class, false, this::deleteUser);
        route("productList", BaseDto.class, false, (me, d) -> products);
        route("createOrder", CreateOrderDto.class, false, this::createOrder);
        route("orderStatus", OrderStatusDto.class, false, this::orderStatus);
        route("userFeatures", BaseDto.class, false, (me, d) -> new ArrayList<>(me.features));
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized boolean isNeedSmsCode() {
        return needSmsCode;
    }

    /** Whether register asks for an SMS code (default true). */
    public synchronized void setNeedSmsCode(boolean needSmsCode) {
        this.needSmsCode = needSmsCode;
    }

    /** The code last sent to the phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The payment side ends an order after the fact: a refund (REFUNDED) or a closed trade (CLOSED). */
    public synchronized void endOrder(String orderNo, PayStatusEnum status) {
        orders.get(orderNo).status = status;
    }

    /** Takes the push messages kept for the alias (a user name), oldest first. */
    public synchronized List<String> pollPushes(String alias) {
        List<String> messages = pushes.remove(alias);
        return messages == null ? new ArrayList<>() : messages;
    }

    // ---- API dispatch ----

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        send(ex, 200, "application/json", call(name, ex.getRequestHeaders().getFirst("token"), body));
    }

    private synchronized String call(String name, String token, String body) {
        Answer answer;
        try {
            Route<?> route = routes.get(name);
            if (route == null) {
                throw new Fail(404, "接口不存在");
            }
            User me = token == null ? null : users.get(tokens.get(token));
            if (!route.open() && me == null) {
                throw new Fail(TOKEN_INVALID, "登录失效，请重新登录");
            }
            answer = new Answer(0, "成功", route.invoke(me, body));
        } catch (Fail e) {
            answer = new Answer(e.code, e.getMessage(), null);
        } catch (JsonParseException e) {
            answer = new Answer(FAIL, "请求格式错误", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(500, "服务器错误", null);
        }
        System.out.println("[API] " + name + " → " + answer.code() + " " + answer.message());
        return GSON.toJson(answer);
    }

    private <D> void route(String name, Class<D> type, boolean open, Call<D> call) {
        routes.put(name, new Route<>(type, open, call));
    }

    // ---- Account ----

    private Object sendSmsCode(SendSmsCodeDto d) {
        String phone = required(d.getPhone(), "请输入手机号");
        if (users.containsKey(phone)) {
            throw new Fail(FAIL, "该手机号已注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return null;
    }

    private Object register(RegisterDto d) {
        String name = required(d.getUserName(), "手机号和密码不能为空");
        required(d.getPassword(), "手机号和密码不能为空");
        if (users.containsKey(name)) {
            throw new Fail(FAIL, "该手机号已注册");
        }
        if (needSmsCode) {
            String code = smsCodes.get(name);
            if (code == null || !code.equals(d.getSmsCode())) {
                throw new Fail(FAIL, "验证码错误");
            }
            smsCodes.remove(name);
        }
        users.put(name, new User(name, d.getPassword()));
        return null;
    }

    private Object login(LoginDto d) {
        User user = d.getUserName() == null ? null : users.get(d.getUserName());
        if (user == null || !user.password.equals(d.getPassword())) {
            throw new Fail(FAIL, "用户名或密码错误");
        }
        tokens.values().removeIf(user.name::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.name);
        Map<String, String> config = new LinkedHashMap<>();
        config.put("ischarge", "true");
        config.put("dw_show_addfriend_tip", "true");
        config.put("wxappId", "wx_stand_in_app");
        config.put("disableAlipay", "false");
        return new LoginVO(user.name, token, config, new ArrayList<>(user.features));
    }

    private Object deleteUser(User me, DeleteUserBySelfDto d) {
        if (!me.password.equals(d.getPassword())) {
            throw new Fail(FAIL, "密码错误");
        }
        users.remove(me.name);
        users.values().forEach(u -> u.friends.remove(me.name));
        requests.values().removeIf(r -> r.from().equals(me.name) || r.to().equals(me.name));
        tokens.values().removeIf(me.name::equals);
        pushes.remove(me.name);
        return null;
    }

    // ---- Friends ----

    private Object requestFriend(User me, RequestFriendDto d) {
        User other = addableUser(me, d.getOtherUserName());
        String remark = d.getFriendRemark() == null ? "" : d.getFriendRemark();
        long id = requests.values().stream().filter(r -> r.from().equals(me.name) && r.to().equals(other.name))
                .mapToLong(FriendRequest::id).findFirst().orElseGet(() -> ++lastRequestId);
        FriendRequest request = new FriendRequest(id, me.name, other.name, remark);
        requests.put(id, request); // a repeated request keeps its place and gets the new remark
        push(other.name, "REQUEST_FRIEND", new JPushBean(request.id(), me.name, other.name, FriendRequestStatusEnum.PENDING));
        return null;
    }

    private Object processRequest(User me, ProcessRequestFriendDto d) {
        FriendRequest request = requests.get(d.getRequestId());
        if (request == null || !request.to().equals(me.name)) {
            throw new Fail(FAIL, "请求不存在");
        }
        requests.remove(request.id());
        if (d.isAccept()) {
            users.get(request.from()).friends.putIfAbsent(me.name, request.remark());
            me.friends.putIfAbsent(request.from(), "");
            requests.values().removeIf(r -> r.from().equals(me.name) && r.to().equals(request.from()));
        }
        push(request.from(), "PROCESS_REQUEST", new JPushBean(request.id(), request.from(), me.name,
                d.isAccept() ? FriendRequestStatusEnum.ACCEPT : FriendRequestStatusEnum.DENIED));
        return null;
    }

    /** The user the caller may ask to be friends with. */
    private User addableUser(User me, String name) {
        required(name, "请输入对方手机号");
        if (name.equals(me.name)) {
            throw new Fail(FAIL, "不能添加自己为好友");
        }
        User other = users.get(name);
        if (other == null) {
            throw new Fail(NOT_REGISTERED, "对方尚未注册");
        }
        if (me.friends.containsKey(name)) {
            throw new Fail(FAIL, "对方已经是您的好友");
        }
        return other;
    }

    private User friend(User me, String name) {
        User other = name == null ? null : users.get(name);
        if (other == null || !me.friends.containsKey(name)) {
            throw new Fail(NOT_FRIEND, "对方不是您的好友");
        }
        return other;
    }

    /** The caller when name is empty or his own, else a friend of his. */
    private User friendOrSelf(User me, String name) {
        return name == null || name.isEmpty() || name.equals(me.name) ? me : friend(me, name);
    }

    /** Like friendOrSelf, and a friend must share his location. */
    private User visibleUser(User me, String name) {
        User user = friendOrSelf(me, name);
        if (user != me && !user.share) {
            throw new Fail(NOT_SHARED, "对方已关闭位置分享");
        }
        return user;
    }

    private static <T> PagedList<T> page(List<T> all, int pageIndex) {
        int from = (int) Math.min(all.size(), Math.max(0L, pageIndex) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return new PagedList<>(new ArrayList<>(all.subList(from, to)), (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    // ---- Locations ----

    private Object addLocation(User me, AddLocationDto d) {
        me.track.add(new LocationHistory().setLatituide(d.getLatitude()).setLogituide(d.getLongitude())
                .setUserName(me.name).setAddress(d.getAddress()).setLocationTime(new Timestamp(System.currentTimeMillis())));
        return null;
    }

    private Object updateLocationTime(User me, LastLocationDto d) {
        lastPoint(me).setLocationTime(new Timestamp(System.currentTimeMillis()));
        return null;
    }

    private static LocationHistory lastPoint(User user) {
        if (user.track.isEmpty()) {
            throw new Fail(NO_LOCATION, "暂无位置信息");
        }
        return user.track.get(user.track.size() - 1);
    }

    private Object history(User me, QueryLocationHistoryDto d) {
        User user = visibleUser(me, d.getOtherUserName());
        LocalDate day;
        try {
            day = LocalDate.parse(required(d.getDay(), "日期格式错误"));
        } catch (DateTimeParseException e) {
            throw new Fail(FAIL, "日期格式错误");
        }
        long start = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return user.track.stream().filter(p -> p.getLocationTime().getTime() >= start && p.getLocationTime().getTime() < end)
                .sorted(Comparator.comparing(LocationHistory::getLocationTime)).collect(Collectors.toList());
    }

    // ---- Products, orders, payment ----

    private Object createOrder(User me, CreateOrderDto d) {
        ProductVO product = products.stream().filter(p -> p.getId() == d.getProductId()).findFirst()
                .orElseThrow(() -> new Fail(FAIL, "商品不存在"));
        String phone = d.getPhone();
        User user = phone == null || phone.isEmpty() ? me : users.get(phone);
        if (user == null) {
            throw new Fail(FAIL, "该手机号未注册");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++lastOrderCount);
        String payInfo = "out_trade_no=" + orderNo + "&total_amount=" + product.getPrice().toPlainString()
                + "&subject=" + URLEncoder.encode("手机定位会员-" + describe(product), UTF_8)
                + "&notify_url=" + URLEncoder.encode("http://localhost:" + getPort() + "/payNotify", UTF_8);
        Order order = new Order(orderNo, product, me.name, user.name, payInfo);
        orders.put(orderNo, order);
        return order.toVO();
    }

    private Object orderStatus(User me, OrderStatusDto d) {
        Order order = d.getOrderNo() == null ? null : orders.get(d.getOrderNo());
        if (order == null || !(order.payer.equals(me.name) || order.user.equals(me.name))) {
            throw new Fail(FAIL, "订单不存在");
        }
        return order.toVO();
    }

    /** The payment provider reports that an order was paid: the order's user gets its features. */
    private synchronized String payNotify(String orderNo) {
        Order order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            return "fail";
        }
        if (order.status == PayStatusEnum.PENDING) {
            order.status = PayStatusEnum.PAID;
            User user = users.get(order.user);
            for (ProductFeatureVO f : order.product.getProductFeatures()) {
                Timestamp expiry = null;
                if (f.isLimitExpireTime()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(f.getExpireUnit().getCalendarField(), f.getExpireLength());
                    expiry = new Timestamp(calendar.getTimeInMillis());
                }
                if (user != null) {
                    user.features.add(new UserFeatureVO(f.isLimitAmount(), f.getAmount(), f.isLimitExpireTime(), expiry));
                }
            }
            System.out.println("[PAY] " + orderNo + " PAID for " + order.user);
        }
        return "success";
    }

    private static String describe(ProductVO product) {
        return product.getProductFeatures().stream().map(f -> f.isLimitExpireTime()
                ? f.getExpireLength() + f.getExpireUnit().getDesc() : "永久").collect(Collectors.joining("+"));
    }

    // ---- Push, geocoder, HTTP helpers ----

    private Object push(String alias, String type, Object data) {
        String message = GSON.toJson(new Push(type, data));
        pushes.computeIfAbsent(alias, k -> new ArrayList<>()).add(message);
        System.out.println("[PUSH] " + alias + " " + message);
        return null;
    }

    private static String geocode(String address) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "OK");
        answer.put("result", List.of());
        for (Map.Entry<String, double[]> city : CITIES.entrySet()) {
            if (address != null && address.contains(city.getKey())) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("location", Map.of("lng", city.getValue()[0], "lat", city.getValue()[1]));
                result.put("precise", 0);
                result.put("confidence", 12);
                result.put("level", "城市");
                answer.put("result", result);
                break;
            }
        }
        return GSON.toJson(answer);
    }

    private static String required(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(FAIL, message);
        }
        return value;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static HttpHandler safe(HttpHandler handler) {
        return ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                try {
                    send(ex, 500, "text/plain", "error");
                } catch (IOException ignored) {
                    // The answer had already begun; closing is all that is left.
                }
            } finally {
                ex.close();
            }
        };
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Data ----

    private interface Call<D> {
        Object run(User me, D dto);
    }

    private record Route<D>(Class<D> type, boolean open, Call<D> call) {
        Object invoke(User me, String body) {
            D dto = GSON.fromJson(body.isBlank() ? "{}" : body, type);
            return call.run(me, dto);
        }
    }

    private static final class User {
        final String name;
        final String password;
        boolean share = true;
        /** Friend's user name → the remark this user gives him, in the order they became friends. */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<LocationHistory> track = new ArrayList<>();
        final List<UserFeatureVO> features = new ArrayList<>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A pending friend request: from asks to, with the remark from gives to. */
    private record FriendRequest(long id, String from, String to, String remark) {
    }

    private static final class Order {
        final String orderNo;
        final ProductVO product;
        /** Who created the order, and who gets the features. */
        final String payer;
        final String user;
        final String payInfo;
        PayStatusEnum status = PayStatusEnum.PENDING;

        Order(String orderNo, ProductVO product, String payer, String user, String payInfo) {
            this.orderNo = orderNo;
            this.product = product;
            this.payer = payer;
            this.user = user;
            this.payInfo = payInfo;
        }

        OrderVO toVO() {
            return new OrderVO(orderNo, status, payInfo);
        }
    }

    /** The answer of every API call, in the shape of ApiResponse / DataResponse. */
    private record Answer(int code, String message, Object data) {
    }

    private record Push(String type, Object data) {
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }
}
