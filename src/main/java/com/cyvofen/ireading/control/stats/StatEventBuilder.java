/*
 * Builds one stats record: the constructor creates it, put calls fill its content map with string,
 * number or boolean values, setListener picks how it merges with an earlier record, and send hands
 * the record and listener to StatManager.
 */
package com.cyvofen.ireading.control.stats;

import android.content.Context;

// 统计事件的builder
public class StatEventBuilder
{
    private StatLogRecord event;
    private StatMergeListener listener;

    public StatEventBuilder(int eventId, String appName, String modName, String action)
    {
        event = new StatLogRecord(eventId, appName, modName, action);
    }

    // builder like methods
    public StatEventBuilder put(String key, String value)
    {
        event.getContent().put(key, value);
        return this;
    }

    public StatEventBuilder put(String key, Number value)
    {
        event.getContent().put(key, value);
        return this;
    }

    public StatEventBuilder put(String key, Boolean value)
    {
        event.getContent().put(key, value);
        return this;
    }

    /**
     * Dispatches on the runtime type to the typed overloads; any other type, including null, is
     * dropped without error and the builder is returned unchanged.
     */
    public StatEventBuilder put(String key, Object value)
    {
        if (value instanceof String) {
            return put(key, (String) value);
        }
        if (value instanceof Number) {
            return put(key, (Number) value);
        }
        if (value instanceof Boolean) {
            return put(key, (Boolean) value);
        }
        return this;
    }

    // 设置合并统计的策略
    public StatEventBuilder setListener(StatMergeListener listener)
    {
        this.listener = listener;
        return this;
    }

    // 准备好了，发送出去吧
    public void send(Context context)
    {
        // The listener is null if setListener was never called, and calling send again submits the
        // same record object.
        StatManager.getInstance().submitRecord(context, event, listener);
    }

    // 是否支持的数据类型
    public static boolean isSupportedValue(Object v)
    {
        return v != null &&
                (v instanceof String ||
                 v instanceof Number ||
                 v instanceof Boolean);
    }
}
