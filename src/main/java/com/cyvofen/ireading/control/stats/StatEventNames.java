/*
 * Collects event-name strings as constants in a final class with only a private constructor, so it
 * serves purely as a namespace. The names group by screen or feature: cake entry, poster switch,
 * vocabulary loops, main study, circle entries and tabs, friend tabs, and schedule and review
 * events. All but one are complete names.
 */
package com.cyvofen.ireading.control.stats;

public final class StatEventNames {

    /**
     * Private and empty, so no instance can be created and callers only read the static fields.
     */
    private StatEventNames() {
    }

    public static final String S_INTERPRET = "s_interpret";

    public static final String C_CAKE_ENTRY_SHOW = "c_cake_entry_show";

    public static final String B_CAKE_ENTRY_CLICK = "b_cake_entry_click";

    public static final String B_POSTER_SWITCH_TRY = "b_poster_switch_try";

    public static final String B_POSTER_SWITCH_FORGET_IT = "b_poster_switch_forget_it";

    public static final String C_VOCAB_READ_LOOP = "c_vocab_read_loop";

    public static final String C_VOCAB_LISTEN_LOOP = "c_vocab_listen_loop";

    public static final String C_MAIN_STUDY_PROBLEM = "c_main_study_problem";

    public static final String C_MAIN_STUDY_NEW_LEARNT = "c_main_study_new_learnt";

    public static final String B_CIRCLE_FRIEND_RANK_ENTRY = "b_circle_friend_rank_entry";

    public static final String B_CIRCLE_NEW_FRIEND_NOTIFY_ENTRY = "b_circle_new_friend_notify_entry";

    public static final String B_CIRCLE_ADD_FRIEND_ENTRY = "b_circle_add_friend_entry";

    public static final String B_CIRCLE_FRIEND_FEED_ENTRY = "b_circle_friend_feed_entry";

    public static final String C_CIRCLE_TAB_DISCOVER = "c_circle_tab_discover";

    public static final String C_CIRCLE_TAB_FRIEND = "c_circle_tab_friend";

    /**
     * The one prefix in this class: it ends with an underscore so a caller can append its own
     * suffix, e.g. an item id 5 gives "b_circle_discover_item_entry_5".
     */
    public static final String B_CIRCLE_DISCOVER_ITEM_ENTRY_PREFIX = "b_circle_discover_item_entry_";

    public static final String C_FRIEND_TAB_PK = "c_friend_tab_pk";

    public static final String C_FRIEND_TAB_FRIEND = "c_friend_tab_friend";

    public static final String C_FRIEND_TAB_RANK = "c_friend_tab_rank";

    public static final String C_FRIEND_TAB_TIMELINE = "c_friend_tab_timeline";

    /**
     * From here to the end the names carry no one-letter lead segment, unlike the earlier names.
     */
    public static final String SCHEDULE_NEW_USER = "schedule_new_user";

    public static final String SCHEDULE_COMPLETED = "schedule_completed";

    public static final String TODAY_SCHEDULE_COMPLETED = "today_schedule_completed";

    public static final String WALK_LISTEN_REVIEW = "walk_listen_review";

    public static final String SELF_TEST_REVIEW = "self_test_review";
}
