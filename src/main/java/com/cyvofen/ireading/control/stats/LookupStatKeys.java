/*
 * Holds string keys for lookup, ignore, campaign, praise and webview statistics as plain
 * constants. The ones whose names end in PREFIX also end in an underscore, so a suffix appended to
 * them reads as a separate word.
 */
package com.cyvofen.ireading.control.stats;

public class LookupStatKeys {

    public static final String LOOKUP_COUNT = "lookup_count";
    /**
     * A prefix rather than a whole key: appending an index such as 2 gives
     * "lookup_select_index_2".
     */
    public static final String LOOKUP_SELECT_INDEX_PREFIX = "lookup_select_index_";
    public static final String LOOKUP_WIKI_TV = "lookup_wiki_tv";
    public static final String LOOKUP_WIKI_EXPAND_DEFORM = "lookup_wiki_expand_deform";
    public static final String LOOKUP_WIKI_EXPAND_MORE_SENTENCE = "lookup_wiki_expand_more_sentence";
    public static final String LOOKUP_WIKI_CLICK_SYNONYM = "lookup_wiki_click_synonym";
    public static final String LOOKUP_WIKI_CLICK_ANTONYM = "lookup_wiki_click_antonym";
    public static final String LOOKUP_WIKI_CLICK_SIMILAR = "lookup_wiki_click_similar";

    public static final String IGNORE = "ignore";

    public static final String ZHAN_CAMPAIGN_SELECT_COUNT = "zhan_campaign_select_count";

    public static final String PRAISE_CHANNEL_PREFIX =  "praise_channel_";
    public static final String WV_SHARE_PREFIX = "wv_share_";
    public static final String WV_HIJACK_URL_PREFIX = "wv_hijack_url_";

}
