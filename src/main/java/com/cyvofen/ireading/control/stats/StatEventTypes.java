/*
 * Lists the event-type strings as constants. COUNT holds the same value "count" as
 * StatParamKeys.COUNT, so the two are equal as strings even though they sit in different classes.
 */
package com.cyvofen.ireading.control.stats;

public class StatEventTypes {

    public static final String ACTIVITY = "activity";

    public static final String COUNT = "count";
    public static final String TASK = "task";
    public static final String SWITCH = "switch";

    public static final String SHOW_AD = "show_ad";
    public static final String AD_CLICK = "ad_click";
    public static final String BTN_CLICK = "btn_click";
    public static final String COMBIN = "combin";
    public static final String VIEW_TIME = "view_time";
}
