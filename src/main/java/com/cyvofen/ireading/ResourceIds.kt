/*
 * ResourceIds mirrors Android view ids and one styleable array into a Kotlin object, so screens
 * reference them through ResourceIds.Id and ResourceIds.Styleable. Id holds compile-time constants
 * that the compiler inlines at each use, while Styleable holds an array field read when that
 * object initializes. The names, short ones included, match R exactly, so each entry resolves only
 * while R still has an id of that name.
 */
package com.cyvofen.ireading

/**
 * View ids under the names the screens use, each the R.id of the same name.
 */
object ResourceIds {
    /**
     * const val accepts only compile-time constants, so every R.id entry listed here must be one
     * for this object to compile; Java callers see each as a static final field on ResourceIds.Id,
     * with no INSTANCE or getter.
     */
    object Id {
        /**
         * Short names such as this one are used exactly as R.id defines them; if the layout id is
         * renamed or removed, this reference stops compiling rather than failing at run time.
         */
        const val je = R.id.je
        const val ta = R.id.ta
        const val ke = R.id.ke
        const val ua = R.id.ua
        const val Z2 = R.id.Z2
        const val b3 = R.id.b3
        const val gf = R.id.gf
        const val hf = R.id.hf
        const val v1 = R.id.v1
        const val w1 = R.id.w1
        const val repeat_list = R.id.repeat_list
        const val reminder_switch = R.id.reminder_switch
        const val albums = R.id.albums
        const val level_flow = R.id.level_flow
        const val button_area = R.id.button_area
        const val cancel = R.id.cancel
        const val cancel_container = R.id.cancel_container
        const val content_container = R.id.content_container
        const val d4 = R.id.d4
        const val nf = R.id.nf
        const val ok = R.id.ok
        const val ok_container = R.id.ok_container
        const val prompt = R.id.prompt
        const val title = R.id.title
        const val vj = R.id.vj
        const val integrity = R.id.integrity
        const val fluency = R.id.fluency
        const val accuracy = R.id.accuracy
        const val button_divider = R.id.button_divider
        const val button_left = R.id.button_left
        const val button_right = R.id.button_right
        const val level_picker = R.id.level_picker
        const val Jb = R.id.Jb
        const val J4 = R.id.J4
        const val l7 = R.id.l7
        const val ol = R.id.ol
        const val P0 = R.id.P0
        const val M0 = R.id.M0
        const val n7 = R.id.n7
        const val tc = R.id.tc
        const val app_bar = R.id.app_bar
        /**
         * Same R.id.avatar as AppResources.ViewIds.avatar, so both holders yield one value for
         * that view.
         */
        const val avatar = R.id.avatar
        const val pager = R.id.pager
        const val tabs = R.id.tabs
        const val user_id = R.id.user_id
        const val followees_count = R.id.followees_count
        const val fans_count = R.id.fans_count
        const val works_count = R.id.works_count
        const val followees_label = R.id.followees_label
        const val fans_label = R.id.fans_label
        const val content_pager = R.id.content_pager
        const val content_tab = R.id.content_tab
        const val T1 = R.id.T1
        const val Kk = R.id.Kk
        const val Lk = R.id.Lk
        const val oa = R.id.oa
        const val la = R.id.la
        const val fa = R.id.fa
        const val na = R.id.na
        const val G6 = R.id.G6
        const val rl = R.id.rl
        const val E1 = R.id.E1
        const val Me = R.id.Me
        const val thumbnail = R.id.thumbnail
        const val goldenSaying = R.id.goldenSaying
        const val albumName = R.id.albumName
        const val userName = R.id.userName
        const val finishedDays = R.id.finishedDays
        const val finishedWords = R.id.finishedWords
        const val finishedArticles = R.id.finishedArticles
        const val qrCode = R.id.qrCode
        const val album_done_desc = R.id.album_done_desc
        const val album_name = R.id.album_name
        const val articles = R.id.articles
        const val close = R.id.close
        const val pay_member = R.id.pay_member
        const val days = R.id.days
        const val done_counts = R.id.done_counts
        const val loading_view = R.id.loading_view
        /**
         * Generic names like name, time and list are still specific R.id entries; a lookup on a
         * screen finds a view only if that screen's layout holds an id of this name.
         */
        const val name = R.id.name
        const val poster = R.id.poster
        const val qq = R.id.qq
        const val qq_zone = R.id.qq_zone
        const val qr_code = R.id.qr_code
        const val we_chat = R.id.we_chat
        const val we_chat_blog = R.id.we_chat_blog
        const val weibo = R.id.weibo
        const val widget_album_cover = R.id.widget_album_cover
        const val words = R.id.words
        const val card_content = R.id.card_content
        const val evaluation_view = R.id.evaluation_view
        const val label_read = R.id.label_read
        const val recycler = R.id.recycler
        const val score = R.id.score
        const val score_area = R.id.score_area
        const val sentence = R.id.sentence
        const val top_app_bar = R.id.top_app_bar
        const val record_list_pager = R.id.record_list_pager
        const val record_list_tab = R.id.record_list_tab
        const val record_list_manage = R.id.record_list_manage
        const val list = R.id.list
        const val article_cover = R.id.article_cover
        const val circular_progress = R.id.circular_progress
        const val question_mark = R.id.question_mark
        const val time = R.id.time
        const val article_title = R.id.article_title
        const val merge_tag = R.id.merge_tag
        const val btn_delete = R.id.btn_delete
        const val o4 = R.id.o4
        const val q4 = R.id.q4
    }

    object Styleable {
        /**
         * Holds R.styleable's own array, not a copy; changing an element here changes it for every
         * reader of CircularProgressView.
         */
        @JvmField val CircularProgressView = R.styleable.CircularProgressView
    }
}
