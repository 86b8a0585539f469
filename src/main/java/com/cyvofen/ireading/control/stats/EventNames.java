/*
 * Holds string constants that name statistics event types, covering ads, button clicks, view time,
 * combined and landing events, tasks and switches.
 */
package com.cyvofen.ireading.control.stats;

/**
 * It has only static constants. COUNT holds the same text as ParamKeys.COUNT, so the string
 * "count" can stand for both an event name and a parameter key.
 */
public class EventNames {

    // 广告事件
    public static final String SHOW_AD = "show_ad";

    // 点击广告
    public static final String AD_CLICK = "ad_click";

    // 行为事件
    public static final String BTN_CLICK = "btn_click";

    // 浏览事件
    public static final String VIEW_TIME = "view_time";

    // 合并事件, 可选事件数目
    public static final String COMBIN = "combin";

    // 落地事件, 独立节点
    public static final String ACTIVITY = "activity";

    // 通用参数
    public static final String COUNT = "count";

    // 任务事件
    public static final String TASK = "task";

    // 权重类行为事件
    public static final String SWITCH = "switch";

}
