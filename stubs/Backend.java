/*
 * Stand-in for the sales backend that the app calls at <api.url>/supervise/<name>.json (see
 * MyHttps). It is not the real server: a small JDK-only HTTP server that keeps a seed data set in
 * memory and computes its answers from it, replying {"STATUS":0|1,"RESULT":...} as MyHttps expects.
 *
 * Run: java stubs/Backend.java 8080, then start the app with -Dapi.url=http://localhost:8080
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    static class User {
        String id, name, password, dotCharge, dotName, dotType;
        Map<String, String> customers = new LinkedHashMap<>(); // name -> phone

        User(String id, String name, String password, String dotCharge, String dotName, String dotType) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.dotCharge = dotCharge;
            this.dotName = dotName;
            this.dotType = dotType;
        }
    }

    static class Batch {
        String product;
        double buyPrice, toPrice;
        Map<Integer, String> itemIds = new LinkedHashMap<>(); // number -> id

        Batch(String product, double buyPrice, double toPrice) {
            this.product = product;
            this.buyPrice = buyPrice;
            this.toPrice = toPrice;
        }
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Batch> batches = new LinkedHashMap<>();
    static final Map<String, List<String>> shops = new HashMap<>(); // charge -> shop names
    static final Map<String, String> soldTo = new HashMap<>(); // item id -> customer

    static {
        User zhang = new User("1", "zhang", "123456", "c1", "东门店", "1");
        zhang.customers.put("王五", "13800000001");
        zhang.customers.put("王小明", "13800000002");
        User li = new User("2", "li", "123456", "c2", "共享店", "5");
        li.customers.put("赵六", "13900000003");
        users.put(zhang.name, zhang);
        users.put(li.name, li);
        addBatch("B001", "苹果", 12.5, 15, 100);
        addBatch("B002", "橙子", 8, 9.5, 200);
        shops.put("c2", new ArrayList<>(Arrays.asList("西街共享店", "南门共享店")));
    }

    static void addBatch(String code, String product, double buyPrice, double toPrice, int firstId) {
        Batch batch = new Batch(product, buyPrice, toPrice);
        for (int n = 1; n <= 20; n++) {
            batch.itemIds.put(n, String.valueOf(firstId + n));
        }
        batches.put(code, batch);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/supervise/", Backend::handle);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/supervise/".length()).replace(".json", "");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        try {
            reply = answer(name, form);
        } catch (RuntimeException e) {
            reply = status(2, quote("参数错误"));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String name, Map<String, String> form) {
        switch (name) {
            case "login": {
                User user = users.get(form.get("name"));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return status(1, quote("用户名或密码错误"));
                }
                return status(0, "{\"user\":{\"id\":" + quote(user.id) + ",\"dot\":{\"dotCharge\":" + quote(user.dotCharge)
                        + ",\"dotName\":" + quote(user.dotName) + ",\"dotType\":" + quote(user.dotType) + "}}}");
            }
            case "getPcItems": {
                Batch batch = batches.get(form.get("pccode"));
                if (batch == null) {
                    return status(1, quote("批次不存在"));
                }
                int start = Integer.parseInt(form.get("pcsta"));
                int end = Integer.parseInt(form.get("pcend"));
                List<String> ids = new ArrayList<>();
                for (Map.Entry<Integer, String> item : batch.itemIds.entrySet()) {
                    if (item.getKey() >= start && item.getKey() <= end && !soldTo.containsKey(item.getValue())) {
                        ids.add(item.getValue());
                    }
                }
                if (ids.isEmpty()) {
                    return status(1, quote("没有可售的产品"));
                }
                return status(0, "[{\"count\":" + ids.size() + ",\"itmId\":" + quote(String.join(",", ids))
                        + ",\"data\":{\"buyPrice\":" + batch.buyPrice + ",\"toPrice\":" + batch.toPrice
                        + ",\"generic\":{\"genericName\":" + quote(batch.product) + "}}}]");
            }
            case "getCustname": {
                List<String> found = new ArrayList<>();
                for (Map.Entry<String, String> customer : userById(form.get("userId")).customers.entrySet()) {
                    if (customer.getKey().contains(form.get("custname"))) {
                        found.add("{\"custName\":" + quote(customer.getKey()) + ",\"custPhone\":" + quote(customer.getValue()) + "}");
                    }
                }
                return status(0, "[[" + String.join(",", found) + "]]");
            }
            case "autocompleteRecord": {
                List<String> found = new ArrayList<>();
                for (String shop : shops.getOrDefault(form.get("charge"), new ArrayList<>())) {
                    if (shop.contains(form.get("dotname"))) {
                        found.add(quote(shop));
                    }
                }
                return status(0, "[" + String.join(",", found) + "]");
            }
            case "getPcSaleItems": {
                User user = userById(form.get("userId"));
                List<String> ids = Arrays.asList(form.get("ids").split(","));
                for (String id : ids) {
                    if (!isItem(id) || soldTo.containsKey(id)) {
                        return status(1, quote("产品" + id + "不存在或已售出"));
                    }
                }
                for (String id : ids) {
                    soldTo.put(id, form.get("custname"));
                }
                user.customers.put(form.get("custname"), form.get("phone"));
                return status(0, quote("2".equals(form.get("state")) ? "记账成功" : "结账成功"));
            }
            default:
                return status(2, quote("接口不存在"));
        }
    }

    static User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new IllegalArgumentException("unknown user " + id);
    }

    static boolean isItem(String id) {
        for (Batch batch : batches.values()) {
            if (batch.itemIds.containsValue(id)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String status(int status, String result) {
        return "{\"STATUS\":" + status + ",\"RESULT\":" + result + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
