// Stand-in server: the notify server's Huawei push binding (HuaWeiTokenBinder posts pkgname, uid and
// device_token to /api/push/hw_bind and /api/push/hw_unbind): the device token kept for the reader of that
// uid, dropped on unbind.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PushRest {

    private static final String BIND = "/api/push/hw_bind";
    private static final String UNBIND = "/api/push/hw_unbind";

    private static PushRest current;

    private final ServerState state;
    /** The Huawei device token bound for each reader, by user id. */
    private final Map<Long, String> tokens = new HashMap<>();

    private PushRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        PushRest rest = new PushRest(state);
        current = rest;
        StandInServer.register(BIND, rest::handle);
        StandInServer.register(UNBIND, rest::handle);
    }

    /** The Huawei device token bound for the account, or null. */
    public static String huaweiToken(ServerState.Account account) {
        synchronized (current) {
            return current.tokens.get(account.userId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Exchanges.requestParams(exchange);
        String token = params.get("device_token");
        ServerState.Account reader = null;
        for (ServerState.Account account : state.accounts()) {
            if (String.valueOf(account.userId).equals(params.get("uid"))) {
                reader = account;
            }
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        if (reader == null || token == null || token.isEmpty() || !(path.equals(BIND) || path.equals(UNBIND))) {
            status = 400;
            answer.addProperty("error_code", 400);
            answer.addProperty("error_msg", "no such user, token or path");
        } else {
            synchronized (this) {
                if (path.equals(BIND)) {
                    tokens.put(reader.userId, token);
                } else {
                    tokens.remove(reader.userId, token);
                }
            }
            answer.addProperty("error_code", 0);
        }
        Exchanges.sendJson(exchange, status, answer);
    }
}
