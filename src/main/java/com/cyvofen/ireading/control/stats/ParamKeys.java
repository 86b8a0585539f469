/*
 * Holds the string keys for parameters attached to statistics events. Each value is its constant
 * name in lower case, for example ALIVE_TIME is "alive_time".
 */
package com.cyvofen.ireading.control.stats;

public class ParamKeys {

    /**
     * It sits outside the behaviour-event parameter group below.
     */
    public static final String ACTIVITIES = "activities";

    // 行为类事件参数
    public static final String VALUE        = "value";
    public static final String DATE         = "date";
    public static final String ALIVE_TIME   = "alive_time";
    /**
     * This is the same text as EventNames.COUNT.
     */
    public static final String COUNT        = "count";
    public static final String COUNT_ID     = "count_id";
    public static final String BTN_ID       = "btn_id";
    public static final String BOOK_ID      = "book_id";
    public static final String TASK_ID      = "task_id";
    public static final String TASK_VALUE   = "task_value";
    /**
     * It ends the behaviour-event parameter group.
     */
    public static final String SWITCH_ID    = "switch_id";

}
