/*
 * Holds only public static final String constants, grouped by feature section. Each value is the
 * constant's name in lower case, and the ones named *_PREFIX end in an underscore so that a suffix
 * can follow them.
 */
package com.cyvofen.ireading.control.stats;

public class StatKeys
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 生词本
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 生词的理解是否正确
     */
    public static final String IGNORE = "ignore";

    /**
     * 查词的次数
     */
    public static final String LOOKUP_COUNT = "lookup_count";

    /**
     * 查词器中，选词的位置，位置拼接在前缀后面
     */
    public static final String LOOKUP_SELECT_INDEX_PREFIX = "lookup_select_index_";


    /**
     * The wiki keys share the lookup_wiki_ start of the lookup section, which keeps every
     * lookup-related key under one common prefix.
     */
    public static final String LOOKUP_WIKI_TV = "lookup_wiki_tv";

    public static final String LOOKUP_WIKI_EXPAND_DEFORM = "lookup_wiki_expand_deform";

    public static final String LOOKUP_WIKI_EXPAND_MORE_SENTENCE = "lookup_wiki_expand_more_sentence";

    public static final String LOOKUP_WIKI_CLICK_SYNONYM = "lookup_wiki_click_synonym";

    public static final String LOOKUP_WIKI_CLICK_ANTONYM = "lookup_wiki_click_antonym";

    public static final String LOOKUP_WIKI_CLICK_SIMILAR = "lookup_wiki_click_similar";


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 战斗页
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 活动选择数量
     */
    public static final String ZHAN_CAMPAIGN_SELECT_COUNT = "zhan_campaign_select_count";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 评价
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String PRAISE_CHANNEL_PREFIX = "praise_channel_";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WebView
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String WV_SHARE_PREFIX = "wv_share_";
    /**
     * Like WV_SHARE_PREFIX, this ends in an underscore, so appending a suffix gives a separate key
     * for each distinct suffix.
     */
    public static final String WV_HIJACK_URL_PREFIX = "wv_hijack_url_";
}
