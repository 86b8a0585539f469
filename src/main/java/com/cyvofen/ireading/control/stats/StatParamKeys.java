/*
 * Lists parameter key strings for stat content. Several pair up by name: COUNT with COUNT_ID,
 * TASK_ID with TASK_VALUE, and SWITCH_ID with VALUE.
 */
package com.cyvofen.ireading.control.stats;

public class StatParamKeys {

    public static final String ACTIVITIES = "activities";

    public static final String ALIVE_TIME = "alive_time";

    public static final String COUNT = "count";
    public static final String COUNT_ID = "count_id";

    public static final String TASK_ID = "task_id";
    public static final String TASK_VALUE = "task_value";

    public static final String SWITCH_ID = "switch_id";
    public static final String VALUE = "value";

    public static final String BTN_ID = "btn_id";

    public static final String DATE = "date";
    public static final String BOOK_ID = "book_id";
}
