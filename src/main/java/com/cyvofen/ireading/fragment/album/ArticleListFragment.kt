/*
 * Feeds a list of ArticleInfoNew into a RecyclerView and switches the base screen's content state
 * between the list and its empty states. Data arrives in one of two ways. With an album id
 * argument, the fragment observes the activity's AlbumsModel. Otherwise the host pushes a list
 * through setArticles or updateArticles. A list pushed before the view exists is stored, and
 * onAutoRequest shows it later. Taps go through onArticleClick, which reports back to the host via
 * OnArticleListInteraction.
 */
package com.cyvofen.ireading.fragment.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.model.view.AlbumsModel

/**
 * A list of articles: an album's (argument "album_id", from the host's album detail), the ones
 * finished in a period or the starred ones (handed over by the host). A tap opens the article, or
 * the scholar membership page for a scholar article when the reader is no member.
 */
class ArticleListFragment : BaseFragment<Unit>() {

    enum class TYPE {
        ALBUM, RECORDED, STARRED
    }

    /**
     * The bodies are empty by default, so a host overrides only the callbacks it needs.
     */
    interface OnArticleListInteraction {
        fun onStartReading() {}
        fun onWandering() {}
        fun onRefreshIntended() {}
    }

    /**
     * This is non-null only while the attached context implements the interface. Otherwise every
     * callback is skipped.
     */
    private var mListener: OnArticleListInteraction? = null

    private var mArticles: List<ArticleInfoNew> = emptyList()
    /**
     * -1 means the list does not belong to an album.
     */
    private var mAlbumId = -1
    private var mType = TYPE.ALBUM
    private var mScholarVIP = false
    private var mForSearch = false
    /**
     * Records that setArticles has run, so onAutoRequest shows the stored list instead of leaving
     * the screen blank.
     */
    private var mHasArticles = false

    /**
     * The adapter reads mArticles on every bind. Any change to mArticles must be followed by
     * notifyDataSetChanged, which showArticles does.
     */
    private val mAdapter = ArticleAdapter()

    override fun onLayoutId(): Int = R.layout.article_list

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as? OnArticleListInteraction
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onAutoRequest() {
        // The adapter is set each time this runs. The !! throws if there is no view at that
        // moment.
        view!!.findViewById<RecyclerView>(R.id.article_list).adapter = mAdapter
        // A missing argument also gives -1, which selects the host-fed branch.
        val albumId = arguments?.getInt(ARG_ALBUM_ID, -1) ?: -1
        if (albumId != -1) {
            // An album's page: its articles come with the album detail the host loads.
            ViewModelProviders.of(activity!!).get(AlbumsModel::class.java).albumDetailInfoLiveData
                    .observe(viewLifecycleOwner, Observer { info ->
                        info ?: return@Observer
                        // Each emission replaces the whole list and the membership flag, and the
                        // observer skips null values.
                        setArticles(info.articles, albumId, TYPE.ALBUM, info.isScholarMember)
                    })
        } else if (mHasArticles) {
            showArticles()
        }
    }

    override fun onBaseRefresh() {
        // The host performs the refresh itself. Without a listener, a refresh does nothing.
        mListener?.onRefreshIntended()
    }

    /**
     * A null list shows as empty; forSearch shows an empty result as "nothing found".
     */
    fun setArticles(articles: List<ArticleInfoNew>?, albumId: Int = -1, type: TYPE, scholarVIP: Boolean, forSearch: Boolean = false) {
        mArticles = articles ?: emptyList()
        mAlbumId = albumId
        mType = type
        mScholarVIP = scholarVIP
        mForSearch = forSearch
        mHasArticles = true
        // Before the view exists the list is kept and shown once it does.
        if (view != null) {
            showArticles()
        }
    }

    /**
     * Keeps the current album id and always resets forSearch to false.
     */
    fun updateArticles(articles: List<ArticleInfoNew>?, type: TYPE, isScholarMember: Boolean) {
        setArticles(articles, mAlbumId, type, isScholarMember)
    }

    fun showContent(type: ContentType) {
        setContentType(type)
    }

    private fun showArticles() {
        // A non-empty list wins. An empty list shows NO_SEARCHED_RESULT for a search and NO_DATA
        // otherwise, so empty with forSearch true gives "nothing found".
        setContentType(when {
            mArticles.isNotEmpty() -> ContentType.NORMAL
            mForSearch -> ContentType.NO_SEARCHED_RESULT
            else -> ContentType.NO_DATA
        })
        mAdapter.notifyDataSetChanged()
    }

    private fun onArticleClick(article: ArticleInfoNew) {
        val context = context ?: return
        // A scholar article opens the membership web page when the reader is not a member. The
        // page address carries the current time in milliseconds, and the host is told the user
        // wandered off.
        if (article.isArticleScholar && !mScholarVIP) {
            WebPageLauncher.open(context, "", "https://app.example/react_reading/mine/scholar_member?ts=${System.currentTimeMillis()}", false, false, R.drawable.oj)
            mListener?.onWandering()
        } else {
            WebArticleReadingActivity.start(context, article.articleId)
            mListener?.onStartReading()
        }
    }

    inner class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.article_cover)
        val titleCn: TextView = itemView.findViewById(R.id.article_title_cn)
        val title: TextView = itemView.findViewById(R.id.article_title_en)
        val duration: TextView = itemView.findViewById(R.id.article_duration)
        val scholar: TextView = itemView.findViewById(R.id.article_scholar)
        val readMark: TextView = itemView.findViewById(R.id.article_read_mark)
    }

    inner class ArticleAdapter : RecyclerView.Adapter<ArticleHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleHolder {
            return ArticleHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: ArticleHolder, position: Int) {
            val article = mArticles[position]
            // The thumbnail is preferred, then the cover image. When both are empty the
            // placeholder is set directly, with no load.
            val cover = if (article.thumbnail.isNotEmpty()) article.thumbnail else article.coverImg
            if (cover.isNotEmpty()) {
                PicassoUtil.loadImage(holder.cover, cover, R.drawable.lx)
            } else {
                holder.cover.setImageResource(R.drawable.lx)
            }
            holder.titleCn.text = article.titleCn
            holder.title.text = article.title
            holder.duration.text = article.duration
            holder.scholar.visibility = if (article.isArticleScholar) View.VISIBLE else View.GONE
            // The mark shows for a read article. In a RECORDED list it also shows for a recorded
            // one, so a recorded but unread article is marked only there.
            val read = article.isRead || (mType == TYPE.RECORDED && article.recorded)
            holder.readMark.visibility = if (read) View.VISIBLE else View.GONE
            // The listener captures the article bound at this position. A later bind replaces it,
            // so a recycled row never opens an old article.
            holder.itemView.setOnClickListener { onArticleClick(article) }
        }

        override fun getItemCount(): Int = mArticles.size
    }

    companion object {
        /**
         * The host must put this key to select album mode. Without it, the list depends on
         * setArticles.
         */
        private const val ARG_ALBUM_ID = "album_id"
    }
}
