/*
 * Builds one StatLogRecord step by step. The constructor creates the record, each put method adds
 * a property to its JSON content and returns the same builder for chaining, and send passes the
 * record and optional listener to StatManager's enqueue. putValue silently drops anything that is
 * not a string, number or boolean; isSupportedValue lets callers check a value first.
 */
package com.cyvofen.ireading.control.stats;

import android.content.Context;

public class StatLogBuilder {

    private StatLogRecord record;
    private StatLogListener listener;

    public StatLogBuilder(int stageType, String tag, String productType, String actionType) {
        record = new StatLogRecord(stageType, tag, productType, actionType);
    }

    /**
     * A key that was already added is overwritten, since a Gson JsonObject keeps one member per
     * name.
     */
    public StatLogBuilder put(String key, String value) {
        record.getContent().addProperty(key, value);
        return this;
    }

    public StatLogBuilder putNumber(String key, Number value) {
        record.getContent().addProperty(key, value);
        return this;
    }

    public StatLogBuilder putBoolean(String key, Boolean value) {
        record.getContent().addProperty(key, value);
        return this;
    }

    /**
     * A null value or an unsupported type matches no branch, so the content stays unchanged and
     * this same builder is returned.
     */
    public StatLogBuilder putValue(String key, Object value) {
        StatLogBuilder builder = this;
        if (value instanceof String) {
            builder = put(key, (String) value);
        } else if (value instanceof Number) {
            builder = putNumber(key, (Number) value);
        } else if (value instanceof Boolean) {
            builder = putBoolean(key, (Boolean) value);
        }
        return builder;
    }

    public StatLogBuilder setListener(StatLogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener is null here if setListener was never called.
     */
    public void send(Context context) {
        StatManager.getInstance().enqueue(context, record, listener);
    }

    public static boolean isSupportedValue(Object value) {
        return value != null
                && ((value instanceof String)
                || (value instanceof Number)
                || (value instanceof Boolean)
        );
    }
}
