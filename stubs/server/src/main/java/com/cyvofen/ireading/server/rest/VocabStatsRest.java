// Stand-in server: the vocabulary test's weekly stats (/api/vocab_stats/read?date=&token=), computed from
// the reader's finished articles and saved level, with the vocabulary of each level from the data file; and the
// reading level test's words, a row a level, from the data file (/word_rating_test/word_reading_level_test/TIME).
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

public final class VocabStatsRest {

    static final String READ = "/api/vocab_stats/read";
    static final String LEVEL_TEST = "/word_rating_test/word_reading_level_test/";
    /** Weeks the chart shows, the week of the asked date last. */
    private static final int WEEKS = 7;

    private final ServerState state;

    private VocabStatsRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        StandInServer.register(READ, new VocabStatsRest(state)::handle);
        StandInServer.register(LEVEL_TEST, exchange -> {
            JsonObject answer = new JsonObject();
            answer.add("levels", state.data.getAsJsonArray("level_test"));
            answer.addProperty("error_code", 0);
            Exchanges.sendJson(exchange, 200, answer);
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            LocalDate date = LocalDate.parse(String.valueOf(params.get("date")));
            answer.addProperty("updateTime", date.toString());
            ServerState.Account account = state.accountByToken(params.get("token"));
            if (account != null) {
                ReadingRest.withReader(account, reader -> weekly(answer, reader, date));
            }
        } catch (DateTimeParseException e) {
            status = 400;
            answer.addProperty("error_msg", "bad date");
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    /**
     * Per week, oldest first: the articles finished that week (readCounts) and the reading vocabulary at
     * the week's end (learnCounts), the vocabulary of the highest of the saved level and the levels of the
     * articles finished by then; totalWords is the last of these. A reader with neither gets no weeks.
     */
    private Void weekly(JsonObject answer, ReadingRest.Reader reader, LocalDate date) {
        int savedLevel = ReadingRest.readLevel(reader);
        if (savedLevel == 0 && reader.finishedOn.isEmpty()) {
            answer.addProperty("totalWords", 0);
            return null;
        }
        Map<Integer, Integer> articleLevels = new HashMap<>();
        for (JsonElement element : state.data.getAsJsonArray("articles")) {
            articleLevels.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject().get("level").getAsInt());
        }
        JsonArray readCounts = new JsonArray();
        JsonArray learnCounts = new JsonArray();
        int vocab = 0;
        LocalDate firstDay = date.with(DayOfWeek.MONDAY).minusWeeks(WEEKS - 1);
        for (int week = 0; week < WEEKS; week++) {
            LocalDate start = firstDay.plusWeeks(week);
            LocalDate end = start.plusDays(6);
            int read = 0;
            int level = savedLevel;
            for (Map.Entry<Integer, LocalDate> finished : reader.finishedOn.entrySet()) {
                if (!finished.getValue().isAfter(end)) {
                    level = Math.max(level, articleLevels.getOrDefault(finished.getKey(), 0));
                    if (!finished.getValue().isBefore(start)) {
                        read++;
                    }
                }
            }
            vocab = vocabOf(level);
            readCounts.add(read);
            learnCounts.add(vocab);
        }
        answer.addProperty("totalWords", vocab);
        answer.add("readCounts", readCounts);
        answer.add("learnCounts", learnCounts);
        return null;
    }

    /** The vocabulary of the highest level in the data file not above level, 0 below the first. */
    private int vocabOf(int level) {
        int vocab = 0;
        int best = 0;
        for (JsonElement element : state.data.getAsJsonArray("levels")) {
            JsonObject entry = element.getAsJsonObject();
            int entryLevel = entry.get("level").getAsInt();
            if (entryLevel <= level && entryLevel > best) {
                best = entryLevel;
                vocab = entry.get("vocab").getAsInt();
            }
        }
        return vocab;
    }
}
