// Stand-in server: "mine", the mine tab's content as the home tab asks for it (nickname, avatar, the
// reader's finished articles and days, this month's finish dates), from the reader's state kept here.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class MineTabRest {

    private static final String MINE_PATH = ReadingRest.BASE + "mine";

    private final ServerState state;

    private MineTabRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        StandInServer.register(MINE_PATH, new MineTabRest(state)::mine);
    }

    private void mine(HttpExchange exchange) throws IOException {
        ServerState.Account account = state.accountByToken(ReadingRest.token(exchange));
        JsonObject answer = new JsonObject();
        int status = 200;
        if (!exchange.getRequestURI().getPath().equals(MINE_PATH)) {
            // The context takes every path that starts with "mine"; only "mine" itself is served here.
            status = 404;
            answer.addProperty("error_code", 404);
            answer.addProperty("error_msg", "no such path");
        } else if (account == null) {
            status = 401;
            answer.addProperty("error_code", 401);
            answer.addProperty("error_msg", "not signed in");
        } else {
            answer.addProperty("error_code", 0);
            answer.addProperty("nickname", account.nickname);
            answer.addProperty("avatar", account.avatar);
            answer.addProperty("finished_articles_count", ReadingRest.<Integer>withReader(account, reader -> reader.finished.size()));
            PlanRest.mineDays(account).entrySet().forEach(entry -> answer.add(entry.getKey(), entry.getValue()));
        }
        Exchanges.sendJson(exchange, status, answer);
    }
}
