// Stand-in server: the plan's calendar and finished-article paths (get_calendar_info, previous_finish_dates,
// get_finished_articles, get_date_finished_articles, make_up_daka), the daily and album check-in cards
// (get_daka_info, get_daka_package_info, with what their share carries), get_recommend_packages and remove_plan.
// A finished article is dated the day the server first sees it in the reader's finished set; a day is
// done (2) when it holds the plan's articles per day or was made up with credits, read (1) with fewer.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every request starts with sync, which brings the reader's Days up to date from ReadingRest's
 * finished set. Articles seen for the first time are dated today, and dates for articles no longer
 * finished are dropped. So the calendar dates record when this class first saw an article, not the
 * page-open date ReadingRest keeps. Day values come from finishedValue, and make_up_daka pays for
 * a day through CreditRest. The handler holds this instance's lock, and a missing or unparsable
 * parameter gives 400. mineDays reaches the instance through the static current, so install must
 * run before the mine tab is served.
 */
public final class PlanRest {

    /** Credits a made-up day costs. */
    static final int MAKE_UP_COST = 10;

    /** What the calendar keeps for one reader. */
    private static final class Days {
        final Map<Integer, LocalDate> finishedOn = new LinkedHashMap<>();
        final Set<LocalDate> madeUp = new HashSet<>();
    }

    private final ServerState state;
    private final Map<Long, Days> days = new HashMap<>();
    private static PlanRest current;

    private PlanRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        PlanRest rest = new PlanRest(state);
        current = rest;
        for (String path : new String[]{"get_calendar_info", "previous_finish_dates", "get_finished_articles",
                "get_date_finished_articles", "make_up_daka", "get_recommend_packages", "remove_plan",
                "get_daka_info", "get_daka_package_info"}) {
            StandInServer.register(ReadingRest.BASE + path, rest::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ReadingRest.BASE.length());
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
                    answer = answer(path, params, account);
                }
            } catch (DateTimeParseException | NumberFormatException | NullPointerException e) {
                status = 400;
                answer = error(400, "bad parameter");
            }
        }
        Exchanges.sendJson(exchange, status, answer);
    }

    private JsonObject answer(String path, Map<String, String> params, ServerState.Account account) {
        Days days = sync(account);
        LocalDate today = LocalDate.now();
        JsonObject answer = error(0, null);
        switch (path) {
            case "get_calendar_info":
                answer.addProperty("nickname", account.nickname);
                answer.add("finished_articles", articles(days, today.minusMonths(1), today));
                answer.add("finish_dates", month(account, days, today.withDayOfMonth(1)));
                answer.addProperty("is_scholar_member", false);
                return answer;
            case "previous_finish_dates":
                answer.add("finish_dates", month(account, days, today.withDayOfMonth(1).minusMonths(Integer.parseInt(params.get("offset")))));
                answer.addProperty("response_time_millis", System.currentTimeMillis());
                return answer;
            case "get_finished_articles": {
                int type = Integer.parseInt(params.get("filter_type"));
                LocalDate from = type == 3 ? LocalDate.MIN : today.minusMonths(type == 2 ? 3 : 1);
                LocalDate to = type == 3 ? today.minusMonths(3).minusDays(1) : today;
                answer.add("finished_articles", articles(days, from, to));
                answer.addProperty("is_scholar_member", false);
                return answer;
            }
            case "get_date_finished_articles": {
                LocalDate date = LocalDate.parse(params.get("date"));
                answer.add("finished_articles", articles(days, date, date));
                answer.addProperty("credit_remaining", CreditRest.balanceOf(account.userId));
                answer.addProperty("is_scholar_member", false);
                return answer;
            }
            case "make_up_daka": {
                LocalDate date = LocalDate.parse(params.get("date"));
                if (!date.isBefore(today) || finishedValue(account, days, date) == 2) {
                    return error(1, "this day cannot be made up");
                }
                if (CreditRest.spend(account.userId, MAKE_UP_COST) < 0) {
                    return error(2, "not enough credits");
                }
                days.madeUp.add(date);
                return answer;
            }
            case "get_recommend_packages": {
                int level = Integer.parseInt(params.get("user_level"));
                JsonArray packages = new JsonArray();
                for (JsonElement element : state.data.getAsJsonArray("albums")) {
                    JsonObject album = element.getAsJsonObject();
                    if (album.get("read_level").getAsInt() == level) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"id", "img", "name_cn", "is_scholar"}) {
                            item.add(key, album.get(key));
                        }
                        item.addProperty("size", album.getAsJsonArray("articles").size());
                        packages.add(item);
                    }
                }
                answer.add("packages", packages);
                return answer;
            }
            case "get_daka_info":
            case "get_daka_package_info": {
                int albumId = ReadingRest.withReader(account, reader -> reader.planAlbumId);
                JsonObject album = null;
                for (JsonElement element : state.data.getAsJsonArray("albums")) {
                    if (element.getAsJsonObject().get("id").getAsInt() == albumId) {
                        album = element.getAsJsonObject();
                    }
                }
                if (album == null) {
                    return error(1, "no plan");
                }
                long doneDays = days.finishedOn.values().stream().distinct()
                        .filter(date -> finishedValue(account, days, date) == 2).count()
                        + days.madeUp.stream().filter(date -> !days.finishedOn.containsValue(date)).count();
                answer.addProperty("package_id", albumId);
                answer.addProperty("uname", account.nickname);
                answer.addProperty("finished_days", doneDays);
                answer.addProperty("finished_articles", days.finishedOn.size());
                // An article page's text is its title: the words read are the finished titles' words.
                int words = 0;
                for (JsonElement element : state.data.getAsJsonArray("articles")) {
                    if (days.finishedOn.containsKey(element.getAsJsonObject().get("id").getAsInt())) {
                        words += element.getAsJsonObject().get("title").getAsString().split("\\s+").length;
                    }
                }
                answer.addProperty("finished_words", words);
                answer.addProperty("finished_words_short", words < 10000 ? String.valueOf(words)
                        : String.format("%.1f万", words / 10000.0));
                String link = StandInServer.baseUrl() + "/react_reading/reading/package/" + albumId;
                if ("get_daka_info".equals(path)) {
                    answer.add("album_name_cn", album.get("name_cn"));
                    JsonArray read = articles(days, today, today);
                    if (read.size() > 0) {
                        JsonObject last = read.get(0).getAsJsonObject();
                        JsonObject article = new JsonObject();
                        article.add("golden_saying", last.get("title"));
                        link = StandInServer.baseUrl() + ReadingRest.ARTICLE_PAGE + last.get("id").getAsInt();
                        article.addProperty("article_url", link);
                        article.add("thumbnail", last.get("thumbnail"));
                        answer.add("article", article);
                    }
                } else {
                    answer.add("package_img", album.get("img"));
                    answer.add("package_name_cn", album.get("name_cn"));
                    answer.addProperty("album_url", link);
                    answer.addProperty("album_serial", albumId);
                    answer.addProperty("finished_date", today.toString());
                }
                answer.add("share_info", ShareRest.shareInfo(link, album.get("name_cn").getAsString(),
                        album.get("desc").getAsString(), albumId));
                return answer;
            }
            default: // remove_plan
                ReadingRest.withReader(account, reader -> reader.planAlbumId = 0);
                return answer;
        }
    }

    /** The reader's days for the mine tab: this month's finish_dates and finished_days_count, the days done so far. */
    static JsonObject mineDays(ServerState.Account account) {
        PlanRest rest = current;
        synchronized (rest) {
            Days days = rest.sync(account);
            Set<LocalDate> dates = new HashSet<>(days.finishedOn.values());
            dates.addAll(days.madeUp);
            JsonObject answer = new JsonObject();
            answer.add("finish_dates", rest.month(account, days, LocalDate.now().withDayOfMonth(1)));
            answer.addProperty("finished_days_count", dates.stream().filter(date -> rest.finishedValue(account, days, date) == 2).count());
            return answer;
        }
    }

    /** Dates newly finished articles today and forgets the ones no longer finished (an album reset). */
    private Days sync(ServerState.Account account) {
        Days days = this.days.computeIfAbsent(account.userId, id -> new Days());
        Set<Integer> finished = ReadingRest.withReader(account, reader -> new HashSet<>(reader.finished));
        days.finishedOn.keySet().retainAll(finished);
        for (Integer id : finished) {
            days.finishedOn.putIfAbsent(id, LocalDate.now());
        }
        return days;
    }

    private int finishedValue(ServerState.Account account, Days days, LocalDate date) {
        if (days.madeUp.contains(date)) {
            return 2;
        }
        int perDay = ReadingRest.withReader(account, reader -> reader.articlesPerDay);
        long count = days.finishedOn.values().stream().filter(date::equals).count();
        return count == 0 ? 0 : count >= perDay ? 2 : 1;
    }

    /** Every day of the month that starts on first, first day first. */
    private JsonArray month(ServerState.Account account, Days days, LocalDate first) {
        JsonArray dates = new JsonArray();
        for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day.toString());
            item.addProperty("finished", finishedValue(account, days, day));
            dates.add(item);
        }
        return dates;
    }

    /** The articles finished from one day to another, both included, latest first. */
    private JsonArray articles(Days days, LocalDate from, LocalDate to) {
        JsonArray list = new JsonArray();
        days.finishedOn.forEach((id, date) -> {
            if (!date.isBefore(from) && !date.isAfter(to)) {
                for (JsonElement element : state.data.getAsJsonArray("articles")) {
                    JsonObject article = element.getAsJsonObject();
                    if (article.get("id").getAsInt() == id) {
                        JsonObject item = article.deepCopy();
                        item.addProperty("article_id", id);
                        item.addProperty("is_read", true);
                        item.addProperty("recorded", true);
                        list.add(item);
                    }
                }
            }
        });
        JsonArray latestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            latestFirst.add(list.get(i));
        }
        return latestFirst;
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
