// Stand-in server: reading aloud. Scoring of a recorded sentence (asyncpost, then asyncget with its query id),
// uploading an article's recording (upload_article_recording) and making it public or private (set_recording_public);
// each reader's recordings are kept here.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordRest {

    /** Audio bytes a spoken word takes at 128 kbit/s, about 0.4 s. */
    private static final int BYTES_PER_WORD = 6400;

    private final ServerState state;
    /** Scores by query id. */
    private final Map<String, JsonObject> scores = new LinkedHashMap<>();
    /** Each reader's recordings, by article id. */
    private final Map<Long, Map<Integer, JsonObject>> recordings = new HashMap<>();
    private int nextQuery = 1;

    private static RecordRest current;

    private RecordRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        RecordRest rest = new RecordRest(state);
        current = rest;
        StandInServer.register("/asyncpost", rest::score);
        StandInServer.register("/asyncget", rest::scoreResult);
        StandInServer.register(ReadingRest.BASE + "upload_article_recording", rest::upload);
        StandInServer.register(ReadingRest.BASE + "set_recording_public", rest::setPublic);
    }

    /** A copy of every recording uploaded, with user_id, article_id, is_public, remote_url, duration, timelines. */
    public static List<JsonObject> recordings() {
        RecordRest rest = current;
        List<JsonObject> all = new ArrayList<>();
        if (rest != null) {
            synchronized (rest) {
                for (Map<Integer, JsonObject> own : rest.recordings.values()) {
                    for (JsonObject recording : own.values()) {
                        all.add(recording.deepCopy());
                    }
                }
            }
        }
        return all;
    }

    /** Drops a reader's recording of an article; false when there is none (RecordListRest's delete_recording). */
    static boolean delete(long userId, int articleId) {
        RecordRest rest = current;
        if (rest == null) {
            return false;
        }
        synchronized (rest) {
            Map<Integer, JsonObject> own = rest.recordings.get(userId);
            return own != null && own.remove(articleId) != null;
        }
    }

    /** The scores handed out so far, in order. */
    public static List<JsonObject> scores() {
        RecordRest rest = current;
        List<JsonObject> all = new ArrayList<>();
        if (rest != null) {
            synchronized (rest) {
                for (JsonObject score : rest.scores.values()) {
                    all.add(score.deepCopy());
                }
            }
        }
        return all;
    }

    /**
     * Scores one sentence from how much audio came for its words: integrity is the share of the words the audio
     * covers, accuracy follows it, fluency drops when the audio runs much longer than the words need.
     */
    private void score(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = multipart(exchange);
        Part token = parts.get("token");
        ServerState.Account account = token == null ? null
                : state.accountByToken(URLDecoder.decode(token.text(), StandardCharsets.UTF_8));
        if (account == null) {
            Exchanges.sendJson(exchange, 401, error(401, "not signed in"));
            return;
        }
        Part sentence = parts.get("sentence");
        Part audio = parts.get("audio_content");
        if (sentence == null || audio == null) {
            Exchanges.sendJson(exchange, 400, error(400, "bad parameter"));
            return;
        }
        int words = Math.max(1, sentence.text().trim().split("\\s+").length);
        int needed = words * BYTES_PER_WORD;
        int bytes = audio.data.length;
        int integrity = (int) Math.min(100L, bytes * 100L / needed);
        int fluency = bytes <= needed ? integrity : (int) Math.max(0L, 100L - (bytes - needed) * 50L / needed);
        int accuracy = integrity;
        JsonObject score = error(0, null);
        score.addProperty("integrity", integrity);
        score.addProperty("fluency", fluency);
        score.addProperty("accuracy", accuracy);
        score.addProperty("score", (integrity + fluency + accuracy) / 3);
        String queryId;
        synchronized (this) {
            queryId = "q" + nextQuery++;
            scores.put(queryId, score);
        }
        JsonObject answer = error(0, null);
        answer.addProperty("query_id", queryId);
        Exchanges.sendJson(exchange, 200, answer);
    }

    private void scoreResult(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject score;
        synchronized (this) {
            score = scores.get(params.get("queryId"));
        }
        Exchanges.sendJson(exchange, score == null ? 404 : 200, score == null ? error(404, "no such query") : score);
    }

    private void upload(HttpExchange exchange) throws IOException {
        ServerState.Account account = state.accountByToken(ReadingRest.token(exchange));
        if (account == null) {
            Exchanges.sendJson(exchange, 401, error(401, "not signed in"));
            return;
        }
        Map<String, Part> parts = multipart(exchange);
        JsonObject answer;
        try {
            int articleId = Integer.parseInt(parts.get("article_id").text());
            JsonObject recording = new JsonObject();
            recording.addProperty("user_id", account.userId);
            recording.addProperty("article_id", articleId);
            recording.addProperty("is_public", "1".equals(parts.get("is_public").text()));
            recording.addProperty("duration", Float.parseFloat(parts.get("duration").text()));
            recording.add("timelines", JsonParser.parseString(parts.get("timelines").text()));
            recording.addProperty("size", parts.get("audio_file").data.length);
            recording.addProperty("created_at", System.currentTimeMillis() / 1000);
            String url = StandInServer.baseUrl() + "/recordings/" + account.userId + "_" + articleId + ".aac";
            recording.addProperty("remote_url", url);
            synchronized (this) {
                recordings.computeIfAbsent(account.userId, id -> new LinkedHashMap<>()).put(articleId, recording);
            }
            answer = error(0, null);
            answer.addProperty("remote_url", url);
        } catch (RuntimeException e) {
            answer = error(1, "bad upload");
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    private void setPublic(HttpExchange exchange) throws IOException {
        ServerState.Account account = state.accountByToken(ReadingRest.token(exchange));
        if (account == null) {
            Exchanges.sendJson(exchange, 401, error(401, "not signed in"));
            return;
        }
        Map<String, String> params = Exchanges.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (this) {
            JsonObject recording = null;
            try {
                recording = recordings.getOrDefault(account.userId, new HashMap<>())
                        .get(Integer.parseInt(params.get("article_id")));
            } catch (NumberFormatException e) {
                // no such recording
            }
            if (recording == null) {
                answer = error(1, "no such recording");
            } else {
                recording.addProperty("is_public", Boolean.parseBoolean(params.get("is_public")));
                answer = error(0, null);
            }
        }
        Exchanges.sendJson(exchange, 200, answer);
    }

    private static final class Part {
        final byte[] data;

        Part(byte[] data) {
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0 || headersStart >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] data = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(name, new Part(data));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
