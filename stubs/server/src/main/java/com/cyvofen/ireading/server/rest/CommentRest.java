// Stand-in server: album comments (the data file's, sent with each album detail) and their thumbs-up
// (thumb_share), each reader's thumbs kept here.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CommentRest {

    private final ServerState state;
    /** The readers who gave each comment a thumbs-up. */
    private final Map<Integer, Set<Long>> thumbs = new HashMap<>();

    private CommentRest(ServerState state) {
        this.state = state;
    }

    private static CommentRest current;

    public static void install(ServerState state) {
        CommentRest rest = new CommentRest(state);
        current = rest;
        StandInServer.register(ReadingRest.BASE + "thumb_share", rest::handle);
    }

    /** Adds the album's comments to its detail: counts with this server's thumbs, and the reader's own. */
    static JsonObject withComments(JsonObject detail, String token) {
        synchronized (current) {
            ServerState.Account account = current.state.accountByToken(token);
            JsonArray comments = new JsonArray();
            for (JsonObject comment : current.comments(detail.get("id").getAsInt())) {
                Set<Long> given = current.thumbs.getOrDefault(comment.get("comment_id").getAsInt(), new HashSet<>());
                JsonObject item = comment.deepCopy();
                item.remove("package_id");
                item.addProperty("thumbed", comment.get("thumbed").getAsInt() + given.size());
                item.addProperty("is_thumbed", account != null && given.contains(account.userId));
                comments.add(item);
            }
            detail.add("comments", comments);
            return detail;
        }
    }

    private Iterable<JsonObject> comments(int albumId) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        JsonArray all = state.data.getAsJsonArray("comments");
        if (all != null) {
            for (JsonElement element : all) {
                if (element.getAsJsonObject().get("package_id").getAsInt() == albumId) {
                    found.add(element.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.requestParams(exchange);
        ServerState.Account account = state.accountByToken(ReadingRest.token(exchange));
        JsonObject answer;
        int status = 200;
        if (account == null) {
            status = 401;
            answer = error(401, "not signed in");
        } else {
            try {
                synchronized (this) {
                    answer = thumb(Integer.parseInt(params.get("package_id")), Integer.parseInt(params.get("comment_id")),
                            params.get("cmd"), account);
                }
            } catch (NumberFormatException e) {
                status = 400;
                answer = error(400, "bad parameter");
            }
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    /** cmd "thumb" gives the reader's thumbs-up, "unthumb" takes it back; the comment must be the album's. */
    private JsonObject thumb(int albumId, int commentId, String cmd, ServerState.Account account) {
        boolean known = false;
        for (JsonObject comment : comments(albumId)) {
            known |= comment.get("comment_id").getAsInt() == commentId;
        }
        if (!known) {
            return error(1, "no such comment");
        }
        Set<Long> given = thumbs.computeIfAbsent(commentId, id -> new HashSet<>());
        if ("thumb".equals(cmd)) {
            given.add(account.userId);
        } else if ("unthumb".equals(cmd)) {
            given.remove(account.userId);
        } else {
            return error(1, "unknown cmd");
        }
        JsonObject answer = error(0, null);
        answer.addProperty("thumbed", given.contains(account.userId));
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        if (message != null) {
            answer.addProperty("error_msg", message);
        }
        return answer;
    }
}
