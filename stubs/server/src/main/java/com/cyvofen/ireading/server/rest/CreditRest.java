// Stand-in server: the credit and payment paths the app calls (get_credits_info, exchange_credits,
// create_payment) and the lucky envelopes (lucky_envelope_login, lucky_envelope_share, lucky_envelope_open,
// which HttpHelper calls open_lucky_envelope).
// Each reader's credits start from the data file; exchanges deduct; orders stay unpaid; a reader whose
// login was reported earns one envelope a day for each kind of check-in share, and opening it adds credits.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CreditRest {

    private static final String CREDITS_PATH = ReadingRest.BASE + "get_credits_info";
    private static final String EXCHANGE_PATH = ReadingRest.BASE + "exchange_credits";
    private static final String PAYMENT_PATH = ReadingRest.BASE + "create_payment";
    private static final String LUCKY_LOGIN_PATH = ReadingRest.BASE + "lucky_envelope_login";
    private static final String LUCKY_SHARE_PATH = ReadingRest.BASE + "lucky_envelope_share";
    private static final String LUCKY_OPEN_PATH = ReadingRest.BASE + "lucky_envelope_open";
    private static final String OPEN_LUCKY_PATH = ReadingRest.BASE + "open_lucky_envelope";

    /** Credits one lucky envelope holds. */
    static final int LUCKY_ENVELOPE_CREDITS = 20;

    /** An envelope a share earned: whose it is and whether it was opened. */
    static final class Envelope {
        final long userId;
        boolean opened;

        Envelope(long userId) {
            this.userId = userId;
        }
    }

    /** A payment order as created: what was chosen and how it is to be paid; it is never marked paid here. */
    static final class Order {
        final String id;
        final long userId;
        final String provider;
        final int productId;
        final int index;
        final int credits;
        final String amount;
        final boolean paid = false;

        Order(String id, long userId, String provider, int productId, int index, int credits, String amount) {
            this.id = id;
            this.userId = userId;
            this.provider = provider;
            this.productId = productId;
            this.index = index;
            this.credits = credits;
            this.amount = amount;
        }
    }

    private final ServerState state;
    private final Map<Long, Integer> credits = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** Device ids each reader's logins were reported from. */
    private final Map<Long, Set<String>> loginDevices = new HashMap<>();
    /** "reader:type:date" of each envelope a share earned, so one a day for each kind. */
    private final Set<String> earned = new HashSet<>();
    private final Map<String, Envelope> envelopes = new HashMap<>();

    private CreditRest(ServerState state) {
        this.state = state;
    }

    private static CreditRest current;

    /** Takes cost from the reader's credits; answers the balance left, or -1 (taking nothing) when short. */
    static int spend(long userId, int cost) {
        synchronized (current) {
            int balance = current.balance(userId);
            if (balance < cost) {
                return -1;
            }
            current.credits.put(userId, balance - cost);
            return balance - cost;
        }
    }

    static int balanceOf(long userId) {
        synchronized (current) {
            return current.balance(userId);
        }
    }

    public static void install(ServerState state) {
        CreditRest rest = new CreditRest(state);
        current = rest;
        StandInServer.register(CREDITS_PATH, rest::creditsInfo);
        StandInServer.register(EXCHANGE_PATH, rest::exchange);
        StandInServer.register(PAYMENT_PATH, rest::payment);
        StandInServer.register(LUCKY_LOGIN_PATH, rest::luckyLogin);
        StandInServer.register(LUCKY_SHARE_PATH, rest::luckyShare);
        StandInServer.register(LUCKY_OPEN_PATH, rest::luckyOpen);
        StandInServer.register(OPEN_LUCKY_PATH, rest::luckyOpen);
    }

    /** Keeps the device (unique_id) a reader's login was reported from. */
    private void luckyLogin(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        String uniqueId = form(exchange).get("unique_id");
        if (uniqueId == null || uniqueId.isEmpty()) {
            refuse(exchange, 400, "no unique_id");
            return;
        }
        synchronized (this) {
            loginDevices.computeIfAbsent(account.userId, id -> new HashSet<>()).add(uniqueId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        Exchanges.sendJson(exchange, 200, answer);
    }

    /** A check-in share (type 1 daily, 2 album): a new lucky_token for the first of its kind today, else none. */
    private void luckyShare(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        String type = form(exchange).get("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            refuse(exchange, 400, "bad type");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        synchronized (this) {
            if (loginDevices.containsKey(account.userId)
                    && earned.add(account.userId + ":" + type + ":" + LocalDate.now())) {
                String token = UUID.randomUUID().toString().replace("-", "");
                envelopes.put(token, new Envelope(account.userId));
                answer.addProperty("lucky_token", token);
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    /** Opens the reader's envelope of lucky_token once: its credits go to the balance. */
    private void luckyOpen(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        Envelope envelope;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            envelope = envelopes.get(form(exchange).get("lucky_token"));
            if (envelope == null || envelope.userId != account.userId) {
                answer.addProperty("error_code", 1);
                answer.addProperty("error_msg", "no such envelope");
            } else if (envelope.opened) {
                answer.addProperty("error_code", 2);
                answer.addProperty("error_msg", "envelope already opened");
            } else {
                envelope.opened = true;
                credits.put(account.userId, balance(account.userId) + LUCKY_ENVELOPE_CREDITS);
                answer.addProperty("error_code", 0);
                answer.addProperty("aquired_credits", LUCKY_ENVELOPE_CREDITS);
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    private JsonObject config() {
        return state.data.getAsJsonObject("credits");
    }

    /** The reader's balance and the top-up choices (credits per choice and the bonus percent each adds). */
    private void creditsInfo(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (this) {
            answer.addProperty("credits", balance(account.userId));
        }
        answer.add("credits_value", config().get("values"));
        answer.add("credits_bonus", config().get("bonus"));
        Exchanges.sendJson(exchange, 200, answer);
    }

    /** Exchanges credits for the coupon of the given type: takes its cost, or answers an error when short. */
    private void exchange(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        Map<String, String> params = form(exchange);
        Integer cost = null;
        for (JsonElement element : config().getAsJsonArray("exchanges")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("type").getAsString().equals(params.get("type"))) {
                cost = item.get("cost").getAsInt();
            }
        }
        if (cost == null) {
            refuse(exchange, 400, "bad type");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (this) {
            int balance = balance(account.userId);
            if (balance < cost) {
                answer.addProperty("error_code", 1);
                answer.addProperty("error_msg", "not enough credits");
                answer.addProperty("consumed", 0);
            } else {
                credits.put(account.userId, balance - cost);
                answer.addProperty("error_code", 0);
                answer.addProperty("consumed", cost);
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    /**
     * Creates an unpaid order for the chosen top-up (index_choosed) and answers what the provider's
     * SDK needs: WeChat's pay request fields, or Alipay's order string.
     */
    private void payment(HttpExchange exchange) throws IOException {
        ServerState.Account account = account(exchange);
        if (account == null) {
            refuse(exchange, 401, "not signed in");
            return;
        }
        Map<String, String> params = form(exchange);
        String provider = params.get("payment_provider");
        JsonArray values = config().getAsJsonArray("values");
        int index;
        int productId;
        try {
            index = Integer.parseInt(params.get("index_choosed"));
            productId = Integer.parseInt(params.get("product_id"));
        } catch (NumberFormatException e) {
            refuse(exchange, 400, "bad index_choosed or product_id");
            return;
        }
        JsonObject answer = new JsonObject();
        if (index < 0 || index >= values.size()) {
            answer.addProperty("error_code", 1);
            answer.addProperty("error_msg", "no such choice");
            Exchanges.sendJson(exchange, 200, answer);
            return;
        }
        if (!"wxpay".equals(provider) && !"alipay".equals(provider)) {
            answer.addProperty("error_code", 2);
            answer.addProperty("error_msg", "unknown payment provider");
            Exchanges.sendJson(exchange, 200, answer);
            return;
        }
        int value = values.get(index).getAsInt();
        int perYuan = config().get("per_yuan").getAsInt();
        int bonus = config().getAsJsonArray("bonus").get(index).getAsInt();
        String amount = String.format("%d.%02d", value / perYuan, value % perYuan * 100 / perYuan);
        String orderId = UUID.randomUUID().toString().replace("-", "");
        Order order = new Order(orderId, account.userId, provider, productId, index,
                value + value * bonus / perYuan, amount);
        synchronized (this) {
            orders.add(order);
        }
        answer.addProperty("error_code", 0);
        answer.addProperty("error_msg", "");
        if ("wxpay".equals(provider)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject info = new JsonObject();
            info.addProperty("partnerid", "standin");
            info.addProperty("prepayid", orderId);
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("noncestr", nonce);
            info.addProperty("timestamp", timestamp);
            // The sign is a bare SHA-256 hex of four of the fields, with no merchant key, and the
            // request has no appid. WeChat Pay's app pay request, by contrast, carries appid and
            // is signed with the merchant's API key.
            info.addProperty("sign", sign("partnerid=standin&prepayid=" + orderId + "&noncestr=" + nonce
                    + "&timestamp=" + timestamp));
            answer.add("payment_info", info);
        } else {
            String content = "out_trade_no=" + orderId + "&total_amount=" + amount + "&product_id=" + productId;
            // This order string carries only these fields and a bare SHA-256 hex sign. Alipay's
            // order string, by contrast, names app_id, method and sign_type and is signed with the
            // merchant's RSA key.
            answer.addProperty("order_info", content + "&sign=" + sign(content));
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    /** The reader's balance, starting from the data file's initial credits. */
    private int balance(long userId) {
        return credits.computeIfAbsent(userId, id -> config().get("initial").getAsInt());
    }

    private static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of the access_token cookie the app sends, or null. */
    private ServerState.Account account(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("access_token")) {
                    return state.accountByToken(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return Exchanges.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", status);
        error.addProperty("error_msg", message);
        Exchanges.sendJson(exchange, status, error);
    }
}
