// Stand-in server: the profile and "mine" list paths the app calls (a user's profile, follow and unfollow,
// followees and fans, the vocabulary result, starred articles), answered from the follows and article
// stars kept here per reader, the accounts, each reader's finished articles and the data file.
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
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each of the six paths goes through one handler. It reads the reader from the access_token cookie
 * and then works out the answer under this instance's lock. An IllegalAccessException gives 401,
 * and any RuntimeException gives 400; that includes a missing or unparsable uid, c_mode or
 * article_id, or an unknown user or article. Follows and article stars are kept only in memory
 * here. Fans are counted by scanning every reader's follow set. Finished articles and reading
 * level are read through ReadingRest, which takes that class's lock while this one is held.
 */
public final class MineRest {

    /** C_MODE_FANS and C_MODE_FOLLOWINGS of the app's get_followees_or_fans. */
    private static final int MODE_FANS = 1;
    private static final int MODE_FOLLOWINGS = 2;

    private final ServerState state;
    /** Whom each reader follows, by user id. */
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    /** The articles each reader starred. */
    private final Map<Long, Set<Integer>> starredArticles = new HashMap<>();

    private MineRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        MineRest rest = new MineRest(state);
        for (String path : new String[]{"get_user_personal_info", "update_follow", "get_followees_or_fans",
                "get_vocabulary_info", "get_starred_articles", "star_article"}) {
            StandInServer.register(ReadingRest.BASE + path, rest::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ReadingRest.BASE.length());
        Map<String, String> params = Exchanges.requestParams(exchange);
        ServerState.Account reader = state.accountByToken(ReadingRest.token(exchange));
        JsonObject answer = new JsonObject();
        int status = 200;
        synchronized (this) {
            try {
                if (reader == null) {
                    throw new IllegalAccessException("not signed in");
                }
                answer.addProperty("error_code", 0);
                switch (path) {
                    case "get_user_personal_info":
                        profile(reader, user(params.get("uid")), answer);
                        break;
                    case "update_follow": {
                        ServerState.Account user = user(params.get("uid"));
                        if (user == reader) {
                            answer.addProperty("error_code", 1);
                            answer.addProperty("error_msg", "cannot follow oneself");
                        } else if ("1".equals(params.get("follow"))) {
                            following(reader.userId).add(user.userId);
                        } else {
                            following(reader.userId).remove(user.userId);
                        }
                        break;
                    }
                    case "get_followees_or_fans": {
                        ServerState.Account user = user(params.get("uid"));
                        int mode = Integer.parseInt(params.get("c_mode"));
                        JsonArray list = new JsonArray();
                        for (ServerState.Account other : state.accounts()) {
                            boolean listed = mode == MODE_FOLLOWINGS ? following(user.userId).contains(other.userId)
                                    : mode == MODE_FANS && following(other.userId).contains(user.userId);
                            if (listed) {
                                JsonObject item = new JsonObject();
                                item.addProperty("uid", other.userId);
                                item.addProperty("avatar", other.avatar);
                                item.addProperty("nickname", other.nickname);
                                item.addProperty("recordings_count", 0);
                                item.addProperty("thumbs_count", 0);
                                item.addProperty("is_subscribed", following(reader.userId).contains(other.userId));
                                item.addProperty("is_subscribed_by", following(other.userId).contains(reader.userId));
                                list.add(item);
                            }
                        }
                        answer.add("followings", list);
                        answer.addProperty("is_self", user == reader);
                        break;
                    }
                    case "get_vocabulary_info":
                        // The stand-in keeps no vocabulary test result: vocab 0 reads as "not tested yet".
                        answer.addProperty("avatar", reader.avatar);
                        answer.addProperty("nickname", reader.nickname);
                        answer.addProperty("read_level", ReadingRest.withReader(reader, ReadingRest::readLevel));
                        answer.addProperty("vocab", 0);
                        answer.addProperty("beyond", 0);
                        answer.add("share_info", ShareRest.shareInfo(StandInServer.baseUrl() + "/react_reading/mine/vocabulary/" + reader.userId,
                                reader.nickname, "Reading level " + answer.get("read_level").getAsInt(), (int) reader.userId));
                        break;
                    case "star_article": {
                        // The article reading page's star button.
                        int id = article(Integer.parseInt(params.get("article_id"))).get("id").getAsInt();
                        Set<Integer> stars = starredArticles.computeIfAbsent(reader.userId, k -> new LinkedHashSet<>());
                        if ("star".equals(params.get("cmd"))) {
                            stars.add(id);
                        } else {
                            stars.remove(id);
                        }
                        break;
                    }
                    case "get_starred_articles": {
                        JsonArray list = new JsonArray();
                        for (int id : starredArticles.getOrDefault(reader.userId, new LinkedHashSet<>())) {
                            JsonObject item = article(id).deepCopy();
                            item.addProperty("article_id", id);
                            item.addProperty("is_read", ReadingRest.hasFinished(reader, id));
                            list.add(item);
                        }
                        answer.add("starred_articles", list);
                        answer.addProperty("is_scholar_member", false);
                        break;
                    }
                    default:
                        status = 404;
                }
            } catch (IllegalAccessException e) {
                status = 401;
                answer.addProperty("error_code", 401);
                answer.addProperty("error_msg", e.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                answer.addProperty("error_code", 400);
                answer.addProperty("error_msg", "bad request: " + e.getMessage());
            }
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    /** The profile of user as the reader sees it: counts, whether the reader follows them, finished albums. */
    private void profile(ServerState.Account reader, ServerState.Account user, JsonObject answer) {
        answer.addProperty("nickname", user.nickname);
        answer.addProperty("avatar", user.avatar);
        answer.addProperty("is_subscribed", following(reader.userId).contains(user.userId));
        answer.addProperty("subscribed", following(user.userId).size());
        int fans = 0;
        for (Set<Long> followed : follows.values()) {
            if (followed.contains(user.userId)) {
                fans++;
            }
        }
        answer.addProperty("fans", fans);
        answer.add("recordings", new JsonArray());
        answer.addProperty("is_scholar_member", false);
        JsonArray finished = new JsonArray();
        for (JsonElement element : state.data.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            boolean all = album.getAsJsonArray("articles").size() > 0;
            for (JsonElement id : album.getAsJsonArray("articles")) {
                all &= ReadingRest.hasFinished(user, id.getAsInt());
            }
            if (all) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "name", "name_cn", "img", "read_level", "is_scholar"}) {
                    item.add(key, album.get(key));
                }
                item.addProperty("size", album.getAsJsonArray("articles").size());
                finished.add(item);
            }
        }
        answer.add("finished_packages", finished);
    }

    private Set<Long> following(long userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private ServerState.Account user(String uid) {
        long id = Long.parseLong(uid);
        for (ServerState.Account account : state.accounts()) {
            if (account.userId == id) {
                return account;
            }
        }
        throw new IllegalArgumentException("no such user " + uid);
    }

    private JsonObject article(int id) {
        for (JsonElement element : state.data.getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such article " + id);
    }
}
