// Stand-in server: the credit and payment paths the app calls (get_credits_info, exchange_credits,
// create_payment). Each reader's credits start from the data file; exchanges deduct; orders stay unpaid.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CreditRest {

    private static final String CREDITS_PATH = ReadingRest.BASE + "get_credits_info";
    private static final String EXCHANGE_PATH = ReadingRest.BASE + "exchange_credits";
    private static final String PAYMENT_PATH = ReadingRest.BASE + "create_payment";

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
        send(exchange, 200, answer);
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
        send(exchange, 200, answer);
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
            send(exchange, 200, answer);
            return;
        }
        if (!"wxpay".equals(provider) && !"alipay".equals(provider)) {
            answer.addProperty("error_code", 2);
            answer.addProperty("error_msg", "unknown payment provider");
            send(exchange, 200, answer);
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
            info.addProperty("sign", sign("partnerid=standin&prepayid=" + orderId + "&noncestr=" + nonce
                    + "&timestamp=" + timestamp));
            answer.add("payment_info", info);
        } else {
            String content = "out_trade_no=" + orderId + "&total_amount=" + amount + "&product_id=" + productId;
            answer.addProperty("order_info", content + "&sign=" + sign(content));
        }
        send(exchange, 200, answer);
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
        Map<String, String> params = new LinkedHashMap<>();
        String encoded = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (encoded.isEmpty()) {
            return params;
        }
        for (String part : encoded.split("&")) {
            String[] pair = part.split("=", 2);
            params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", status);
        error.addProperty("error_msg", message);
        send(exchange, status, error);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
