// Stand-in server: the REST paths home calls besides albums and plan (unread counts, discovery, mine,
// user info, page reports), answered from each reader's notifications, feedback replies and page views
// kept here and from the data file.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeRest {

    /** What the server keeps of one reader for home. */
    private static final class Home {
        final List<String> unreadNotifications = new ArrayList<>();
        /** Seconds of the latest reply to the reader's feedback, 0 when none. */
        int feedbackUpdateTime;
        final Map<String, Integer> pageViews = new HashMap<>();
    }

    /** Selected articles the discovery tab shows. */
    private static final int SELECTED_ON_TAB = 3;

    private static HomeRest current;

    private final ServerState state;
    private final Map<Long, Home> homes = new HashMap<>();

    private HomeRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        HomeRest rest = new HomeRest(state);
        current = rest;
        for (String path : new String[]{"check_unread_times", "get_discovery_info", "mine_v2", "get_user_info", "report_page"}) {
            StandInServer.register(ReadingRest.BASE + path, rest::handle);
        }
    }

    /** Sends the reader a notification; it counts as unread. */
    public static synchronized void notify(ServerState.Account account, String text) {
        current.home(account).unreadNotifications.add(text);
    }

    /** Replies to the reader's feedback now. */
    public static synchronized void replyFeedback(ServerState.Account account) {
        current.home(account).feedbackUpdateTime = (int) (System.currentTimeMillis() / 1000);
    }

    private Home home(ServerState.Account account) {
        return homes.computeIfAbsent(account.userId, id -> new Home());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ReadingRest.BASE.length());
        ServerState.Account account = state.accountByToken(token(exchange));
        JsonObject answer = new JsonObject();
        int status = 200;
        synchronized (HomeRest.class) {
            if (account == null) {
                status = 401;
                answer.addProperty("error_code", 401);
                answer.addProperty("error_msg", "not signed in");
            } else {
                answer.addProperty("error_code", 0);
                Home home = home(account);
                switch (path) {
                    case "check_unread_times": {
                        answer.addProperty("feedback_update_time", home.feedbackUpdateTime);
                        JsonObject notification = new JsonObject();
                        notification.addProperty("notification_size", home.unreadNotifications.size());
                        answer.add("notification", notification);
                        break;
                    }
                    case "get_discovery_info": {
                        JsonArray articles = new JsonArray();
                        state.data.getAsJsonArray("articles").forEach(article -> {
                            JsonObject item = article.getAsJsonObject().deepCopy();
                            item.addProperty("cover_img", ShareRest.thumbnailUrl(item.get("id").getAsInt()));
                            articles.add(item);
                        });
                        answer.add("articles", articles);
                        // The tab shows the first few; all_selected=1 (the full list) asks for all.
                        boolean all = "1".equals(query(exchange).get("all_selected"));
                        JsonArray selected = new JsonArray();
                        for (JsonElement element : articles) {
                            if (!all && selected.size() == SELECTED_ON_TAB) {
                                break;
                            }
                            JsonObject article = element.getAsJsonObject().deepCopy();
                            article.addProperty("is_read", ReadingRest.hasFinished(account, article.get("id").getAsInt()));
                            selected.add(article);
                        }
                        answer.add("selected_articles", selected);
                        break;
                    }
                    case "get_user_info":
                        // The level and whether a reminder is set, as the reader saved them (save_config,
                        // save_weixin_notify); the rest as mine_v2 sends it.
                        ReadingRest.withReader(account, reader -> {
                            answer.addProperty("read_level", ReadingRest.readLevel(reader));
                            answer.addProperty("reminder_configured", reader.reminder != null || reader.config.containsKey("notify_setting"));
                            return null;
                        });
                    case "mine_v2":
                        answer.addProperty("nickname", account.nickname);
                        answer.addProperty("avatar", account.avatar);
                        answer.addProperty("unread_notifications", home.unreadNotifications.size());
                        break;
                    case "report_page":
                        home.pageViews.merge(String.valueOf(query(exchange).get("page")), 1, Integer::sum);
                        break;
                    default:
                        status = 404;
                }
            }
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** The access_token cookie the app sends (URL-encoded by the app). */
    private static String token(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("access_token")) {
                    return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
