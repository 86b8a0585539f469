/*
 * Represents one stat log entry: an int id, a level, a tag, a timestamp and Gson JSON content. The
 * public constructor seeds that content with log_time, product and action. The package-private
 * no-arg constructor leaves content null; StatLogStore uses it to rebuild a record, and
 * setContentJson then supplies the content. In such a record product and action stay null as
 * fields and exist only inside the JSON. The opt methods return their default only when a key is
 * absent, not when its value has another type.
 */
package com.cyvofen.ireading.control.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StatLogRecord {
    /**
     * Thirteen digits: two each for month, day, hour, minute and second, then three for
     * milliseconds, with no year. Locale.US keeps the digits ASCII.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MMddHHmmssSSS", Locale.US);
    private static final Random RANDOM = new Random();

    private int logId;
    private int level;
    private String product;
    private String action;
    private long timestamp;
    private String tag;
    private JsonObject content;

    StatLogRecord() {
    }

    public StatLogRecord(int level, String tag, String product, String action) {
        this.level = level;
        this.tag = tag;
        this.product = product;
        this.action = action;
        // The timestamp is read once and reused as log_time, so the field and the JSON agree when
        // the record is created.
        this.timestamp = System.currentTimeMillis();

        this.content = new JsonObject();
        this.content.addProperty("log_time", Long.valueOf(this.timestamp));
        this.content.addProperty("product", product);
        this.content.addProperty("action", action);
    }

    /**
     * Copies only level, tag, product and action. It takes a new timestamp and starts fresh
     * content, so neither the id nor the other record's properties carry over.
     */
    public StatLogRecord(StatLogRecord another) {
        this(another.level, another.tag, another.product, another.action);
    }

    @Override
    public String toString() {
        return "StatLogRecord{" +
                "id=" + logId +
                ", level=" + level +
                ", product='" + product + '\'' +
                ", action='" + action + '\'' +
                ", timestamp=" + timestamp +
                ", tag='" + tag + '\'' +
                ", content=" + content +
                '}';
    }

    public static String newLogId() {
        // The result is "a", the 13 time digits, then a random number in 0..99999 padded to five
        // digits (42 gives 00042), 19 characters in all. It is a String and is never stored in the
        // int logId.
        return String.format("a%s%05d", TIME_FORMAT.format(new Date(System.currentTimeMillis())), RANDOM.nextInt(100000));
    }

    public int getId() {
        return logId;
    }

    public void setId(int id) {
        this.logId = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }

    public String getContentJson() {
        return content.toString();
    }

    public void setContentJson(String json) {
        // Throws if the text is not valid JSON or parses to something other than an object,
        // because getAsJsonObject rejects other element kinds.
        this.content = JsonParser.parseString(json).getAsJsonObject();
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        JsonElement element = content.get(key);
        return element != null ? element.getAsBoolean() : defaultValue;
    }

    public int optInt(String key, int defaultValue) {
        JsonElement element = content.get(key);
        return element != null ? element.getAsInt() : defaultValue;
    }

    public long optLong(String key, long defaultValue) {
        JsonElement element = content.get(key);
        return element != null ? element.getAsLong() : defaultValue;
    }

    public double optDouble(String key, double defaultValue) {
        JsonElement element = content.get(key);
        return element != null ? element.getAsDouble() : defaultValue;
    }

    public String optString(String key, String defaultValue) {
        JsonElement element = content.get(key);
        return element != null ? element.getAsString() : defaultValue;
    }
}
