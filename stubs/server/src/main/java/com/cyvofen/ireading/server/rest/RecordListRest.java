// Stand-in server: the reader's recording list (get_recordings) and its delete (delete_recording), an
// article's recording information (get_recording_info, from the data file) and its chart of public
// recordings (get_recording_chart, shuffle_recording_chart), from the recordings RecordRest keeps.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordListRest {

    /** How many recordings the random tab of a chart shows. */
    private static final int RANDOM_SIZE = 3;

    private final ServerState state;

    private RecordListRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        RecordListRest rest = new RecordListRest(state);
        for (String path : new String[]{"get_recordings", "delete_recording", "get_recording_info",
                "get_recording_chart", "shuffle_recording_chart"}) {
            StandInServer.register(ReadingRest.BASE + path, rest::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ReadingRest.BASE.length());
        Map<String, String> params = Exchanges.requestParams(exchange);
        ServerState.Account reader = state.accountByToken(ReadingRest.token(exchange));
        JsonObject answer = new JsonObject();
        int status = 200;
        if (reader == null) {
            status = 401;
            answer.addProperty("error_code", 401);
            answer.addProperty("error_msg", "not signed in");
        } else {
            answer.addProperty("error_code", 0);
            int articleId = articleId(params.get("article_id"));
            switch (path) {
                case "get_recordings":
                    answer.add("recordings", recordings(reader));
                    answer.addProperty("is_scholar_member", false);
                    answer.addProperty("scholar_member_remain", -1);
                    break;
                case "delete_recording":
                    if (!RecordRest.delete(reader.userId, articleId)) {
                        answer.addProperty("error_code", 1);
                        answer.addProperty("error_msg", "no such recording");
                    }
                    break;
                case "get_recording_info": {
                    JsonObject article = article(articleId);
                    if (article == null) {
                        answer.addProperty("error_code", 1);
                        answer.addProperty("error_msg", "no such article");
                    } else {
                        answer.add("recording", recordingInfo(article));
                    }
                    break;
                }
                case "get_recording_chart": {
                    List<JsonObject> chart = chart(articleId);
                    answer.addProperty("chart_size", chart.size());
                    answer.addProperty("is_scholar", false);
                    answer.add("ranked_chart", items(chart, new HashSet<>(), chart.size()));
                    answer.add("random_chart", items(chart, new HashSet<>(), RANDOM_SIZE));
                    break;
                }
                default: {
                    Set<String> except = new HashSet<>(Arrays.asList(params.getOrDefault("except", "").split(",")));
                    answer.add("random_chart", items(chart(articleId), except, RANDOM_SIZE));
                    break;
                }
            }
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    private static int articleId(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject article(int id) {
        for (JsonElement element : state.data.getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The article as a recording: its title and Chinese title are the sentences to read. */
    private static JsonObject recordingInfo(JsonObject article) {
        JsonObject info = new JsonObject();
        info.addProperty("article_id", article.get("id").getAsInt());
        info.addProperty("title", article.get("title").getAsString());
        info.addProperty("title_cn", article.get("title_cn").getAsString());
        JsonArray texts = new JsonArray();
        texts.add(article.get("title").getAsString());
        texts.add(article.get("title_cn").getAsString());
        info.add("texts", texts);
        info.addProperty("recording_cover_url", article.get("thumbnail").getAsString());
        info.addProperty("audio_url", AudioRest.urlOf(article.get("audio").getAsString()));
        return info;
    }

    /** The reader's uploaded recordings, newest first, as the list shows them. */
    private JsonArray recordings(ServerState.Account reader) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject recording : RecordRest.recordings()) {
            if (recording.get("user_id").getAsLong() == reader.userId) {
                own.add(recording);
            }
        }
        own.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject recording : own) {
            JsonObject article = article(recording.get("article_id").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("article_id", recording.get("article_id").getAsInt());
            item.addProperty("title_cn", article == null ? "" : article.get("title_cn").getAsString());
            item.addProperty("thumbnail", article == null ? "" : article.get("thumbnail").getAsString());
            item.addProperty("created_at", new SimpleDateFormat("yyyy/MM/dd")
                    .format(new Date(recording.get("created_at").getAsLong() * 1000)));
            item.addProperty("listened_count", 0);
            item.addProperty("thumbed_count", 0);
            item.addProperty("is_public", recording.get("is_public").getAsBoolean());
            item.addProperty("is_scholar", false);
            list.add(item);
        }
        return list;
    }

    /** The article's public recordings, longest first (the stand-in ranks by how much was read). */
    private static List<JsonObject> chart(int articleId) {
        List<JsonObject> chart = new ArrayList<>();
        for (JsonObject recording : RecordRest.recordings()) {
            if (recording.get("article_id").getAsInt() == articleId && recording.get("is_public").getAsBoolean()) {
                chart.add(recording);
            }
        }
        chart.sort((a, b) -> Float.compare(b.get("duration").getAsFloat(), a.get("duration").getAsFloat()));
        return chart;
    }

    /** Up to size chart entries whose ids are not in except, as chart items. */
    private JsonArray items(List<JsonObject> chart, Set<String> except, int size) {
        JsonArray items = new JsonArray();
        for (JsonObject recording : chart) {
            long userId = recording.get("user_id").getAsLong();
            if (items.size() >= size || except.contains(String.valueOf(userId))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", userId);
            String nickname = "";
            String avatar = "";
            for (ServerState.Account account : state.accounts()) {
                if (account.userId == userId) {
                    nickname = account.nickname == null ? "" : account.nickname;
                    avatar = account.avatar;
                }
            }
            item.addProperty("nickname", nickname);
            item.addProperty("avatar", avatar);
            item.addProperty("score", Math.round(recording.get("duration").getAsFloat()));
            item.addProperty("listened_count", 0);
            items.add(item);
        }
        return items;
    }
}
