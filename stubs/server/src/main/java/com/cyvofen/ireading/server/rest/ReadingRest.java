// Stand-in server: the REST paths under /react_reading_api/ that the app's net workers and HttpHelper
// call (albums, album detail, stars, plans, today's articles, reminder, settings, event reports),
// answered from the data file and each reader's plan, stars, finished articles and settings kept here;
// and the article reading page, which marks the article finished for the signed-in reader who opens it.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * All JSON paths under BASE share one context and go through answer, which is synchronized on the
 * instance. A Refused carries its HTTP status into the error reply, and a null answer becomes 404.
 * A Reader is created on the first request from a signed-in account. Other classes reach readers
 * through the static current, using withReader and hasFinished, which lock the same instance, so
 * install must run before they are used. In the code shown, only the article page adds to
 * finished, and reset_package removes from it. post_search counts feed hot_search, which lists the
 * five most-searched words, while report_event counts are only stored.
 */
public final class ReadingRest {

    static final String BASE = "/react_reading_api/";
    static final String ARTICLE_PAGE = "/react_reading/reading/article/";
    private static final int DEFAULT_ARTICLES_PER_DAY = 2;
    private static final int MAX_ARTICLES_PER_DAY = 5;

    /** What the server keeps for one reader. */
    static final class Reader {
        int planAlbumId;
        int articlesPerDay = DEFAULT_ARTICLES_PER_DAY;
        final Set<Integer> starred = new LinkedHashSet<>();
        final Set<Integer> finished = new LinkedHashSet<>();
        final Map<Integer, LocalDate> finishedOn = new HashMap<>();
        final Map<String, String> config = new LinkedHashMap<>();
        JsonObject reminder;
    }

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final ServerState state;
    private final Gson gson = new Gson();
    private final Map<Long, Reader> readers = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<String, Integer> events = new LinkedHashMap<>();

    private ReadingRest(ServerState state) {
        this.state = state;
    }

    private static ReadingRest current;

    public static void install(ServerState state) {
        ReadingRest rest = new ReadingRest(state);
        current = rest;
        StandInServer.register(BASE, rest::handle);
        StandInServer.register(ARTICLE_PAGE, rest::articlePage);
    }

    /** Whether the reader of this account has finished the article. */
    static boolean hasFinished(ServerState.Account account, int articleId) {
        synchronized (current) {
            Reader reader = current.readers.get(account.userId);
            return reader != null && reader.finished.contains(articleId);
        }
    }

    /** The reading level the reader saved (save_config read_level), 0 while none. */
    static int readLevel(Reader reader) {
        return Integer.parseInt(reader.config.getOrDefault("read_level", "0"));
    }

    /** Runs f on the reader of the account under this server's lock. */
    static <T> T withReader(ServerState.Account account, java.util.function.Function<Reader, T> f) {
        synchronized (current) {
            return f.apply(current.readers.computeIfAbsent(account.userId, id -> new Reader()));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> params = Exchanges.requestParams(exchange);
        try {
            JsonObject answer = answer(path, params, token(exchange));
            if (answer == null) {
                throw new Refused(404, "no such path");
            }
            Exchanges.sendJson(exchange, 200, answer);
        } catch (Refused refused) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", refused.status);
            error.addProperty("error_msg", refused.getMessage());
            Exchanges.sendJson(exchange, refused.status, error);
        }
    }

    /** The reading page of one article; a signed-in reader who opens it has read it today. */
    private void articlePage(HttpExchange exchange) throws IOException {
        String title = null;
        try {
            int id = Integer.parseInt(exchange.getRequestURI().getPath().substring(ARTICLE_PAGE.length()));
            synchronized (this) {
                JsonObject article = articleItem(id, null);
                title = article.get("title").getAsString() + " " + article.get("title_cn").getAsString();
                Reader reader = reader(token(exchange));
                if (reader != null && reader.finished.add(id)) {
                    reader.finishedOn.put(id, LocalDate.now());
                }
            }
        } catch (NumberFormatException | IllegalStateException e) {
            // no such article: title stays null
        }
        byte[] bytes = (title == null ? "<html><body>no such article</body></html>"
                : "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        Exchanges.send(exchange, title == null ? 404 : 200, "text/html; charset=utf-8", bytes);
    }

    private synchronized JsonObject answer(String path, Map<String, String> params, String token) throws Refused {
        switch (path) {
            case "get_packages":
                return albums(token);
            case "post_search":
                searches.merge(require(params, "word"), 1, Integer::sum);
                return ok();
            case "get_package_detail":
                return CommentRest.withComments(albumDetail(album(intParam(params, "package_id")), reader(token, false)), token);
            case "star_package": {
                Reader reader = reader(token, true);
                int id = album(intParam(params, "package_id")).get("id").getAsInt();
                if ("star".equals(params.get("cmd"))) {
                    reader.starred.add(id);
                } else {
                    reader.starred.remove(id);
                }
                return ok();
            }
            case "reset_package": {
                Reader reader = reader(token, true);
                for (JsonElement article : album(intParam(params, "package_id")).getAsJsonArray("articles")) {
                    reader.finished.remove(article.getAsInt());
                    reader.finishedOn.remove(article.getAsInt());
                }
                return ok();
            }
            case "save_plan": {
                Reader reader = reader(token, true);
                int perDay = intParam(params, "article_per_day");
                if (perDay < 1 || perDay > MAX_ARTICLES_PER_DAY) {
                    throw new Refused(400, "article_per_day out of range");
                }
                reader.planAlbumId = album(intParam(params, "package_id")).get("id").getAsInt();
                reader.articlesPerDay = perDay;
                return ok();
            }
            case "get_current_plan":
                return currentPlan(reader(token, true));
            case "get_articles_today":
                return articlesToday(reader(token, true));
            case "get_plan_info_v2": {
                Reader reader = reader(token, true);
                JsonObject plan = ok();
                plan.addProperty("package_id", reader.planAlbumId);
                plan.addProperty("article_per_day", reader.articlesPerDay);
                plan.addProperty("finished_today", finishedToday(reader));
                return plan;
            }
            case "get_mine_packages_v2": {
                Reader reader = reader(token, true);
                JsonObject mine = ok();
                JsonArray finished = new JsonArray();
                JsonArray starred = new JsonArray();
                for (JsonElement album : state.data.getAsJsonArray("albums")) {
                    JsonObject item = albumItem(album.getAsJsonObject(), reader);
                    if (reader.starred.contains(item.get("id").getAsInt())) {
                        starred.add(item);
                    }
                    if (finishedCount(album.getAsJsonObject(), reader) == album.getAsJsonObject().getAsJsonArray("articles").size()) {
                        finished.add(item);
                    }
                }
                mine.add("finished_packages", finished);
                mine.add("starred_packages", starred);
                return mine;
            }
            case "check_account_status": {
                // error_code 1: the token no longer names an account (signed in elsewhere or out).
                JsonObject status = ok();
                if (reader(token) == null) {
                    status.addProperty("error_code", 1);
                    status.addProperty("error_msg", "signed in on another device");
                }
                return status;
            }
            case "save_config":
                reader(token, true).config.put(require(params, "config_name"), require(params, "config_value"));
                return ok();
            case "get_weixin_notify": {
                Reader reader = reader(token, true);
                if (reader.reminder == null) {
                    JsonObject reminder = ok();
                    reminder.addProperty("notify_switch", false);
                    reminder.addProperty("hour_set", 0);
                    reminder.addProperty("minute_set", 0);
                    reminder.add("week_set", new JsonArray());
                    reminder.addProperty("is_freshman", true);
                    return reminder;
                }
                return reader.reminder;
            }
            case "save_weixin_notify": {
                Reader reader = reader(token, true);
                int hour = intParam(params, "hour_set");
                int minute = intParam(params, "minute_set");
                if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                    throw new Refused(400, "bad time of day");
                }
                JsonArray weekDays;
                try {
                    weekDays = gson.fromJson(require(params, "week_set"), JsonArray.class);
                } catch (RuntimeException e) {
                    throw new Refused(400, "bad week_set");
                }
                JsonObject reminder = ok();
                reminder.addProperty("notify_switch", intParam(params, "notify_switch") == 1);
                reminder.addProperty("hour_set", hour);
                reminder.addProperty("minute_set", minute);
                reminder.add("week_set", weekDays);
                reminder.addProperty("is_freshman", false);
                reader.reminder = reminder;
                return ok();
            }
            case "report_event":
                events.merge(require(params, "event"), 1, Integer::sum);
                return ok();
            default:
                return null;
        }
    }

    private JsonObject albums(String token) {
        Reader reader = reader(token);
        JsonObject info = ok();
        info.add("banners", new JsonArray());
        info.add("categories", state.data.getAsJsonArray("categories"));
        JsonObject byCategory = new JsonObject();
        JsonArray newest = new JsonArray();
        JsonArray albums = state.data.getAsJsonArray("albums");
        for (JsonElement element : albums) {
            JsonObject album = element.getAsJsonObject();
            String cid = album.get("cid").getAsString();
            if (!byCategory.has(cid)) {
                byCategory.add(cid, new JsonArray());
            }
            byCategory.getAsJsonArray(cid).add(albumItem(album, reader));
        }
        for (int i = albums.size() - 1; i >= 0 && newest.size() < 4; i--) {
            newest.add(albumItem(albums.get(i).getAsJsonObject(), reader));
        }
        info.add("category_packages", byCategory);
        info.add("new_packages", newest);
        info.add("narration_selected_packages", new JsonArray());
        JsonArray selected = new JsonArray();
        if (reader != null) {
            reader.starred.forEach(selected::add);
        }
        info.add("selected_packages", selected);
        JsonArray hot = new JsonArray();
        searches.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(5)
                .forEach(entry -> hot.add(entry.getKey()));
        info.add("hot_search", hot);
        info.addProperty("read_level", 0);
        info.addProperty("current_vocab", 0);
        return info;
    }

    private JsonObject albumDetail(JsonObject album, Reader reader) {
        JsonObject detail = albumItem(album, reader);
        detail.addProperty("error_code", 0);
        detail.add("desc", album.get("desc"));
        detail.addProperty("level", album.get("read_level").getAsInt());
        detail.addProperty("is_starred", reader != null && reader.starred.contains(album.get("id").getAsInt()));
        detail.addProperty("is_scholar_member", false);
        detail.addProperty("cur_plan_package_id", reader == null ? 0 : reader.planAlbumId);
        JsonArray articles = new JsonArray();
        for (JsonElement id : album.getAsJsonArray("articles")) {
            articles.add(articleItem(id.getAsInt(), reader));
        }
        detail.add("articles", articles);
        int id = album.get("id").getAsInt();
        detail.add("share_info", ShareRest.shareInfo(StandInServer.baseUrl() + "/react_reading/reading/package/" + id,
                album.get("name_cn").getAsString(), album.get("desc").getAsString(), id));
        return detail;
    }

    private JsonObject currentPlan(Reader reader) {
        JsonObject plan = ok();
        plan.addProperty("article_per_day", reader.planAlbumId == 0 ? 0 : reader.articlesPerDay);
        plan.addProperty("package_id", reader.planAlbumId);
        if (reader.planAlbumId != 0) {
            JsonObject album = findAlbum(reader.planAlbumId);
            plan.add("package_name_cn", album.get("name_cn"));
            plan.add("package_img", album.get("img"));
            plan.addProperty("package_size", album.getAsJsonArray("articles").size());
            plan.addProperty("package_finished", finishedCount(album, reader));
            plan.addProperty("read_level", album.get("read_level").getAsInt());
            // What to read after this album: the other albums the reader has not finished.
            JsonArray recommended = new JsonArray();
            for (JsonElement other : state.data.getAsJsonArray("albums")) {
                JsonObject item = other.getAsJsonObject();
                if (item != album && finishedCount(item, reader) < item.getAsJsonArray("articles").size()) {
                    recommended.add(albumItem(item, reader));
                }
            }
            plan.add("recommended_packages", recommended);
        } else {
            // Without a plan, the reader's own level: the plan tab customizes from it.
            plan.addProperty("read_level", readLevel(reader));
        }
        plan.addProperty("finished_today", finishedToday(reader));
        return plan;
    }

    /**
     * Today's articles of the plan's album: the ones read today, then the next unread, as many as the daily count;
     * left_articles, the album's unread ones after these.
     */
    private JsonObject articlesToday(Reader reader) {
        JsonObject today = ok();
        JsonArray articles = new JsonArray();
        JsonArray sequence = new JsonArray();
        JsonArray left = new JsonArray();
        if (reader.planAlbumId != 0) {
            JsonArray album = findAlbum(reader.planAlbumId).getAsJsonArray("articles");
            for (boolean readToday : new boolean[]{true, false}) {
                for (JsonElement id : album) {
                    boolean finished = reader.finished.contains(id.getAsInt());
                    boolean finishedToday = finished && LocalDate.now().equals(reader.finishedOn.get(id.getAsInt()));
                    if (articles.size() < reader.articlesPerDay && (readToday ? finishedToday : !finished)) {
                        articles.add(articleItem(id.getAsInt(), reader));
                        sequence.add(id.getAsInt());
                    } else if (!readToday && !finished) {
                        left.add(articleItem(id.getAsInt(), reader));
                    }
                }
            }
        }
        today.add("articles", articles);
        today.add("sequence", sequence);
        today.add("left_articles", left);
        today.addProperty("is_scholar_member", false);
        return today;
    }

    /** An album as lists show it; already_read is the reader's finished articles in it, -1 before the first. */
    private JsonObject albumItem(JsonObject album, Reader reader) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "name_cn", "img", "desc", "read_level", "is_scholar"}) {
            item.add(key, album.get(key));
        }
        item.addProperty("size", album.getAsJsonArray("articles").size());
        int read = reader == null ? 0 : finishedCount(album, reader);
        item.addProperty("already_read", read > 0 ? read : -1);
        return item;
    }

    private JsonObject articleItem(int id, Reader reader) {
        for (JsonElement element : state.data.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.get("id").getAsInt() == id) {
                JsonObject item = article.deepCopy();
                item.addProperty("article_id", id);
                item.addProperty("is_read", reader != null && reader.finished.contains(id));
                item.addProperty("audio", AudioRest.urlOf(item.get("audio").getAsString()));
                return item;
            }
        }
        throw new IllegalStateException("data file names a missing article " + id);
    }

    /** How many articles of the plan's album the reader finished today. */
    private int finishedToday(Reader reader) {
        JsonObject album = findAlbum(reader.planAlbumId);
        int count = 0;
        if (album != null) {
            for (JsonElement id : album.getAsJsonArray("articles")) {
                if (reader.finished.contains(id.getAsInt()) && LocalDate.now().equals(reader.finishedOn.get(id.getAsInt()))) {
                    count++;
                }
            }
        }
        return count;
    }

    private int finishedCount(JsonObject album, Reader reader) {
        int count = 0;
        for (JsonElement id : album.getAsJsonArray("articles")) {
            if (reader.finished.contains(id.getAsInt())) {
                count++;
            }
        }
        return count;
    }

    private JsonObject findAlbum(int id) {
        for (JsonElement element : state.data.getAsJsonArray("albums")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject album(int id) throws Refused {
        JsonObject album = findAlbum(id);
        if (album == null) {
            throw new Refused(404, "no such album");
        }
        return album;
    }

    /** The signed-in reader of the token, or null when the token names no account. */
    private Reader reader(String token) {
        ServerState.Account account = state.accountByToken(token);
        return account == null ? null : readers.computeIfAbsent(account.userId, id -> new Reader());
    }

    private Reader reader(String token, boolean required) throws Refused {
        Reader reader = reader(token);
        if (reader == null && required) {
            throw new Refused(401, "not signed in");
        }
        return reader;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        return answer;
    }

    private static String require(Map<String, String> params, String name) throws Refused {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "missing " + name);
        }
        return value;
    }

    private static int intParam(Map<String, String> params, String name) throws Refused {
        try {
            return Integer.parseInt(require(params, name));
        } catch (NumberFormatException e) {
            throw new Refused(400, "bad " + name);
        }
    }

    /** The access_token cookie the app sends (URL-encoded by the app). */
    static String token(HttpExchange exchange) {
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
