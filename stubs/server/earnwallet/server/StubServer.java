// Stand-in for the app's backend server and for Firebase's remote-config service, which can't be
// had here. A small HTTP server on this machine (127.0.0.1, the port given on start) that keeps
// the users, wallets, payments and lists in memory, loaded from seed.json beside this file, and
// answers the paths the app calls with the form fields it sends. The remote config is served at
// /remote-config. Run alone: java ... earnwallet.server.StubServer <port>
package earnwallet.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final File DIR = new File("stubs/server");
    private static final int DAILY_SCRATCH_CARDS = 5;

    /** The remote config; tests may change it. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    private final HttpServer http;
    private JSONObject db;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        reset();
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stub server at " + server.base());
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Loads the seed data and the remote config again, dropping all that happened since. */
    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        try {
            db = new JSONObject(seed.replace("{server}", base()));
            db.put("payments", new JSONArray()).put("scratchcards", new JSONArray());
            JSONObject values = db.getJSONObject("config");
            config.clear();
            for (String key : keys(values)) {
                config.put(key, values.getString(key));
            }
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    /** The user's coins: all wallet entries, less those that were redeemed. */
    public synchronized int balance(String userId) {
        int sum = 0;
        for (JSONObject entry : rows("wallet", "user_id", userId)) {
            int coin = entry.optInt("coin");
            sum += "redeem".equals(entry.optString("type")) ? -coin : coin;
        }
        return sum;
    }

    /** A table itself; tests may change it. */
    public synchronized JSONArray table(String name) {
        return db.optJSONArray(name);
    }

    public synchronized List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (field == null || row.optString(field).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        if (path.equals("howitwork.html") || path.equals("sharearn.png")) {
            body = Files.readAllBytes(new File(DIR, path).toPath());
            type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        } else if (path.equals("remote-config")) {
            // Every caller gets the same flat map of strings here, with no conditions, unlike
            // Firebase Remote Config, which can give different values to different app instances
            // by condition.
            body = new JSONObject(config).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JSONObject reply;
            try {
                reply = answer(path, params);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        if (!config.get("KEY").equals(p.get("key"))) {
            return fail("0", "Invalid request key. Please update the app and try again.");
        }
        String userId = p.get("user_id");
        JSONObject user = userId == null ? null : first(rows("users", "id", userId));
        switch (path) {
            case "Api/User":
                return user(p, user);
            case "Api/Special":
                return user == null ? fail("0", "Unknown user.") : special(p, userId);
            case "Api/Payment":
                return user == null ? fail("0", "Unknown user.") : payment(p, userId);
            case "Shopping/getProducts":
                return products(userId);
            case "Shopping/getPaymentMethods":
                return giftcards(userId);
            case "general/getNoti":
                return list(newestFirst(rows("notifications", null, null)));
            case "apps/Apps/getMoreapps":
                return list(rows("apps", null, null));
            case "Shopping/getEnquiry":
                return list(newestFirst(rows("enquiries", "user_id", userId)));
            case "Api/getWallet":
                return list(newestFirst(rows("wallet", "user_id", userId)));
            case "Api/getPayments":
                return list(newestFirst(rows("payments", "user_id", userId)));
            case "Api/getReferUsers":
                return user == null ? fail("0", "Unknown user.") : referred(user.getString("mobile"));
            case "Api/getScratchcards":
                return list(scratchcards(userId));
            default:
                return null;
        }
    }

    private JSONObject user(Map<String, String> p, JSONObject user) throws JSONException {
        if ("Login".equals(p.get("type"))) {
            for (JSONObject u : rows("users", null, null)) {
                if (u.getString("email").equalsIgnoreCase(String.valueOf(p.get("email")))
                        && u.getString("password").equals(p.get("password"))) {
                    return ok().put("user_id", u.getString("id")).put("name", u.getString("name"))
                            .put("email", u.getString("email")).put("mobile", u.getString("mobile"));
                }
            }
            return fail("0", "Wrong email or password.");
        }
        if ("ChangePass".equals(p.get("type")) && user != null) {
            if (p.get("newpass") == null || p.get("newpass").isEmpty()) {
                return fail("0", "The new password is empty.");
            }
            user.put("password", p.get("newpass"));
            return ok().put("message", "Password changed.");
        }
        return fail("0", "Unknown user or request type.");
    }

    private JSONObject special(Map<String, String> p, String userId) throws JSONException {
        int amount = Integer.parseInt(p.get("amount"));
        if (amount <= 0) {
            return fail("0", "Nothing to add.");
        }
        if ("ScratchCard".equals(p.get("type"))) {
            JSONObject card = null;
            for (JSONObject c : scratchcards(userId)) {
                if (c.getString("id").equals(p.get("number"))) {
                    card = c;
                }
            }
            if (card == null || card.getString("active").equals("1")) {
                return fail("2", "This card is already scratched.");
            }
            card.put("active", "1").put("coin", String.valueOf(amount));
        }
        addToWallet(userId, amount, "earn", p.get("type"));
        return ok().put("message", amount + " coins added.");
    }

    private JSONObject payment(Map<String, String> p, String userId) throws JSONException {
        int amount = Integer.parseInt(p.get("amount"));
        int balance = balance(userId);
        if (amount > balance) {
            return fail("2", "You need " + (amount - balance) + " more coins to redeem this.");
        }
        addToWallet(userId, amount, "redeem", p.get("p_type") + " " + p.get("type"));
        db.getJSONArray("payments").put(new JSONObject().put("user_id", userId).put("coin", String.valueOf(amount))
                .put("type", p.get("type")).put("remark", p.get("amountvalue_type") + " " + p.get("amountvalue"))
                .put("status", "pending").put("created_at", now()));
        return ok().put("message", "Your request is pending.");
    }

    private JSONObject products(String userId) throws JSONException {
        JSONArray data = covered("products", "need_coins", "extraneedcoins", userId);
        return data.length() == 0 ? fail("2", "No products.")
                : ok().put("data", data).put("slider", db.getJSONArray("slider"));
    }

    private JSONObject giftcards(String userId) throws JSONException {
        JSONArray data = covered("giftcards", "pm_needcoins", "pm_extracoins", userId);
        return data.length() == 0 ? fail("2", "No gift cards.") : ok().put("data", data);
    }

    /** The table's rows, each with is_redeem "1" when the balance covers its price, and what is missing. */
    private JSONArray covered(String table, String needField, String missingField, String userId) throws JSONException {
        int balance = balance(userId);
        JSONArray data = new JSONArray();
        for (JSONObject row : rows(table, null, null)) {
            int need = row.getInt(needField);
            data.put(new JSONObject(row.toString()).put("is_redeem", balance >= need ? "1" : "0")
                    .put(missingField, String.valueOf(Math.max(0, need - balance))));
        }
        return data;
    }

    private void addToWallet(String userId, int amount, String type, String remark) throws JSONException {
        db.getJSONArray("wallet").put(new JSONObject().put("user_id", userId).put("coin", String.valueOf(amount))
                .put("type", type).put("remark", remark).put("created_at", now()));
    }

    /** The users who joined with this referral code, without their passwords. */
    private JSONObject referred(String mobile) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : rows("users", "referred_by", mobile)) {
            users.add(new JSONObject().put("name", u.getString("name")).put("mobile", u.getString("mobile"))
                    .put("status", u.getString("status")).put("created_at", u.getString("created_at")));
        }
        return list(newestFirst(users));
    }

    /** The user's cards for today, dealt on the first request of the day. */
    private List<JSONObject> scratchcards(String userId) throws JSONException {
        String today = now().substring(0, 10);
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : rows("scratchcards", "user_id", userId)) {
            if (card.getString("day").equals(today)) {
                cards.add(card);
            }
        }
        if (cards.isEmpty()) {
            for (int i = 1; i <= DAILY_SCRATCH_CARDS; i++) {
                JSONObject card = new JSONObject().put("user_id", userId).put("day", today)
                        .put("id", String.valueOf(i)).put("active", "0").put("coin", "");
                db.getJSONArray("scratchcards").put(card);
                cards.add(card);
            }
        }
        return cards;
    }

    /** The rows as data ("2" when there are none, as the shop answers). */
    private JSONObject list(List<JSONObject> rows) throws JSONException {
        return rows.isEmpty() ? fail("2", "Nothing here yet.") : ok().put("data", new JSONArray(rows));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JSONObject row) -> row.optString("created_at")).reversed());
        return sorted;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    private static JSONObject fail(String success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
