/*
 * Keeps the statistics event name strings used across study, friend, circle and vocabulary
 * screens, grouped by screen area. Of the 25 constants, the first five are plain names and the
 * other 20 begin with a short letter prefix and an underscore. The class holds only constants and
 * cannot be instantiated.
 */
package com.cyvofen.ireading.control.stats;

/**
 * The class is final and its only constructor is private, so it serves only as a holder of
 * constants.
 */
public final class StatEvents {

    /**
     * The five names in this group carry no letter prefix, unlike every constant after them.
     */
    public static final String SELF_TEST_REVIEW = "self_test_review";
    public static final String WALK_LISTEN_REVIEW = "walk_listen_review";
    public static final String TODAY_SCHEDULE_COMPLETED = "today_schedule_completed";
    public static final String SCHEDULE_COMPLETED = "schedule_completed";
    public static final String SCHEDULE_NEW_USER = "schedule_new_user";

    /**
     * These four names share the c_friend_tab_ start and differ only in their last word.
     */
    public static final String FRIEND_TAB_PK = "c_friend_tab_pk";
    public static final String FRIEND_TAB_FRIEND = "c_friend_tab_friend";
    public static final String FRIEND_TAB_RANK = "c_friend_tab_rank";
    public static final String FRIEND_TAB_TIMELINE = "c_friend_tab_timeline";

    public static final String CIRCLE_TAB_DISCOVER = "c_circle_tab_discover";
    public static final String CIRCLE_TAB_FRIEND = "c_circle_tab_friend";

    /**
     * It ends with an underscore, so it is the start of a name to which a suffix is appended, not
     * a complete event name.
     */
    public static final String CIRCLE_DISCOVER_ITEM_ENTRY_PREFIX = "b_circle_discover_item_entry_";

    /**
     * These entry names share the b_circle_ start with the discover prefix above.
     */
    public static final String CIRCLE_NEW_FRIEND_NOTIFY_ENTRY = "b_circle_new_friend_notify_entry";
    public static final String CIRCLE_ADD_FRIEND_ENTRY = "b_circle_add_friend_entry";
    public static final String CIRCLE_FRIEND_FEED_ENTRY = "b_circle_friend_feed_entry";
    public static final String CIRCLE_FRIEND_RANK_ENTRY = "b_circle_friend_rank_entry";

    /**
     * 学新词 -> 完整进入学新
     */
    public static final String MAIN_STUDY_NEW_LEARNT = "c_main_study_new_learnt";

    /**
     * 问题反馈
     */
    public static final String MAIN_STUDY_PROBLEM = "c_main_study_problem";

    /**
     * 每个单词 detail &lt;-&gt; interpret
     */
    public static final String INTERPRET = "s_interpret";

    /**
     * 背单词首页，完成任务后，出现遮住页面底部一部分的广告组件，show。
     */
    public static final String CAKE_ENTRY_SHOW = "c_cake_entry_show";

    /**
     * 背单词首页，完成任务后，出现遮住页面底部一部分的广告组件，click。
     */
    public static final String CAKE_ENTRY_CLICK = "b_cake_entry_click";

    /**
     * 背单词首页，个性化图片成功后，Toast弹框出现，仅出现之后，用户点击“保存图片并试用”
     */
    public static final String POSTER_SWITCH_TRY = "b_poster_switch_try";

    /**
     * It shares the b_poster_switch_ start with POSTER_SWITCH_TRY and differs only in its ending.
     */
    public static final String POSTER_SWITCH_FORGET_IT = "b_poster_switch_forget_it";

    /**
     * 背单词首页，词汇复习阅读，仅当完成词汇复习之后循环播放课文读书，app处于前台。
     */
    public static final String VOCAB_READ_LOOP = "c_vocab_read_loop";

    /**
     * 背单词首页，边走边听复习，仅当完成词汇循环之后，播放课文听书。
     */
    public static final String VOCAB_LISTEN_LOOP = "c_vocab_listen_loop";

    /**
     * No instance is ever made.
     */
    private StatEvents() {
    }
}
