/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the server's state, kept in
 * memory and loaded from seed.json at start and on reset(). Entities are JSON objects under the
 * keys the app's beans read; keys that start with "_" are the server's own and are never sent.
 * Tests read and change this state directly (ApiServer.start().store).
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    public ObjectNode config, version, share, orderDefaults;
    public ArrayNode qqGroups, notices, lottery;
    public String indexMessage, authorizeUrl;
    public int onlineSeconds;
    public final List<ObjectNode> users = new ArrayList<>(), goods = new ArrayList<>(), orders = new ArrayList<>(),
            buyers = new ArrayList<>(), addresses = new ArrayList<>(), messages = new ArrayList<>(),
            ledger = new ArrayList<>(), withdrawals = new ArrayList<>(), errorLogs = new ArrayList<>(),
            uploads = new ArrayList<>();
    /** The last SMS code "sent" to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    final String base;
    private int seq;

    Store(String base) {
        this.base = base;
    }

    /** Replaces the whole state with the seed; "{base}" in its texts becomes the API root. */
    synchronized void load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", base);
        ObjectNode seed = (ObjectNode) ApiServer.JSON.readTree(text);
        config = (ObjectNode) seed.get("config");
        version = (ObjectNode) seed.get("version");
        share = (ObjectNode) seed.get("share");
        orderDefaults = (ObjectNode) seed.get("order_defaults");
        qqGroups = (ArrayNode) seed.get("qq_groups");
        notices = (ArrayNode) seed.get("notices");
        lottery = (ArrayNode) seed.get("lottery");
        indexMessage = seed.get("index_message").asText();
        authorizeUrl = seed.get("authorize_url").asText();
        onlineSeconds = seed.get("online_seconds").asInt();
        seq = 1000;
        smsCodes.clear();
        long now = now();
        fill(users, seed, "users");
        fill(goods, seed, "goods");
        fill(orders, seed, "orders");
        fill(buyers, seed, "buyers");
        fill(addresses, seed, "addresses");
        fill(messages, seed, "messages");
        fill(ledger, seed, "ledger");
        fill(withdrawals, seed, "withdrawals");
        errorLogs.clear();
        uploads.clear();
        // The seed gives time limits as seconds from now; the state keeps them as end times.
        for (ObjectNode g : goods) {
            g.put("_buy_end", now + g.path("buy_etime").asLong());
        }
        for (ObjectNode o : orders) {
            ObjectNode full = orderDefaults.deepCopy();
            full.setAll(o);
            o.setAll(full);
            o.put("_deadline", now + o.path("countdown_time").asLong());
        }
    }

    private static void fill(List<ObjectNode> list, ObjectNode seed, String key) {
        list.clear();
        for (JsonNode n : seed.withArray(key)) {
            list.add((ObjectNode) n);
        }
    }

    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized ObjectNode user(String idOrPhone) {
        return find(users, u -> idOrPhone.equals(u.path("user_id").asText()) || idOrPhone.equals(u.path("phone").asText()));
    }

    public synchronized ObjectNode order(String orderId) {
        return find(orders, o -> orderId.equals(o.path("order_id").asText()));
    }

    ObjectNode userByToken(String token) {
        return token.isEmpty() ? null : find(users, u -> token.equals(u.path("token").asText()));
    }

    static ObjectNode find(List<ObjectNode> list, Predicate<ObjectNode> p) {
        for (ObjectNode n : list) {
            if (p.test(n)) {
                return n;
            }
        }
        return null;
    }

    static List<ObjectNode> filter(List<ObjectNode> list, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode n : list) {
            if (p.test(n)) {
                out.add(n);
            }
        }
        return out;
    }

    /** The page asked for (1-based), each item without the server's own "_" keys. */
    static ArrayNode page(List<ObjectNode> list, ApiServer.Call c) {
        int size = Math.max(1, c.num("size", 10));
        int from = (Math.max(1, c.num("page", 1)) - 1) * size;
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(view(list.get(i)));
        }
        return out;
    }

    static ObjectNode view(ObjectNode n) {
        ObjectNode copy = n.deepCopy();
        for (Iterator<String> it = copy.fieldNames(); it.hasNext(); ) {
            if (it.next().startsWith("_")) {
                it.remove();
            }
        }
        return copy;
    }

    static boolean mine(ObjectNode n, ObjectNode user) {
        return n.path("_user_id").asText().equals(user.path("user_id").asText());
    }

    String nextId() {
        return Integer.toString(++seq);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Adds a row to a user's wallet or commission ledger (book "wallet" / "commission"). */
    ObjectNode entry(ObjectNode user, String book, int type, String title, int money, String status, String remark) {
        ObjectNode e = ApiServer.JSON.createObjectNode();
        e.put("trading_no", "T" + time("yyyyMMddHHmmss") + nextId());
        e.put("transaction_type", type);
        e.put("status_text", status);
        e.put("title", title);
        e.put("money", money);
        e.put("create_time", time("yyyy-MM-dd HH:mm:ss"));
        e.put("remark", remark);
        e.put("_user_id", user.path("user_id").asText());
        e.put("_book", book);
        ledger.add(0, e);
        return e;
    }
}
