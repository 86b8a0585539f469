/*
 * Shows a discovery screen with fixed entry points (market, knowledge, challenge, group, more) and
 * a row of selected article cards. Card data comes from the activity-scoped HomeModel's
 * discoveryInfo LiveData, and each non-null value fills the existing children of the articles
 * layout by index. EventBus registration lasts from onCreate to onDestroy, so ElaborateEvent can
 * arrive while no view exists; it marks a card read by matching the article stored in the card's
 * tag. The knowledge red-dot state is kept in isShowNew, so showKnowledgeNew may be called before
 * the view exists and is reapplied in onViewCreated.
 */
package com.cyvofen.ireading.fragment.discovery

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.discovery.ElaboratedArticlesActivity
import com.cyvofen.ireading.activity.mine.LoginActivity
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.activity.home.HomeNavigator
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.model.event.ActionEvent
import com.cyvofen.ireading.model.event.ElaborateEvent
import com.cyvofen.ireading.model.view.HomeModel
import com.cyvofen.ireading.view.widget.IllustrationView
import com.squareup.picasso.Callback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoveryFragment: Fragment() {

    companion object {
        private val TAG = DiscoveryFragment::class.java.simpleName
    }

    private lateinit var model: HomeModel

    /**
     * Null values are ignored, so a null emission leaves the cards as they were.
     */
    private val observer = Observer<DiscoveryInfo?> { t ->
        if (null != t) {
            setupViews(t)
        }
    }

    /**
     * Pending red-dot state; as a fragment field it outlives view recreation and is reapplied by
     * onViewCreated.
     */
    private var isShowNew = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription spans the fragment's whole life rather than its view's, which is why
        // the event handler must cope with a missing view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.ca, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.market).apply {
            setOnClickListener {
                WebPageLauncher.open(this@DiscoveryFragment.context, getString(R.string.co), "https://mall.wordapp.example/?trace=ireading")
            }
        }
        view.findViewById<RelativeLayout>(R.id.knowledge).apply {
            setOnClickListener {
                // Without a token the user is sent to login and no page opens; the same check
                // guards the challenge and group entries.
                if (TokenHelper.hasToken()) {
                    // R.string.cn is also VocabStatsLoader's stats address (one resource, two meanings).
                    WebPageLauncher.open(this@DiscoveryFragment.context, getString(R.string.cn), "https://ireading.wordapp.example/react_reading/discovery/knowledge_index")
                    isShowNew = false
                    // Stores today's date as an eight-digit year-month-day string under this key,
                    // after the dot is cleared locally.
                    PrefStore.putString(activity!!, "pref_discovery_knowledge_last_read_day", CommonUtils.getCurrentTimeString("yyyyMMdd"))
                    showKnowledgeNew(false)
                    (activity as HomeActivity).updateUnreadTabs()
                    // Posts an ActionEvent carrying 3, while an article click posts one carrying
                    // 2.
                    EventBus.getDefault().post(ActionEvent(arrayOf(3)))
                } else {
                    LoginActivity.start(this@DiscoveryFragment.context!!)
                }
            }
        }

        // Applies any red-dot state that was set before the view existed.
        showKnowledgeNew(isShowNew)

        view.findViewById<TextView>(R.id.addict).apply {
            setOnClickListener {
                if (TokenHelper.hasToken()) {
                    WebPageLauncher.open(this@DiscoveryFragment.context, getString(R.string.cm), "https://pk.wordapp.example/pages/challenge/index.html")
                } else {
                    LoginActivity.start(this@DiscoveryFragment.context!!)
                }
            }
        }

        view.findViewById<TextView>(R.id.group).apply {
            setOnClickListener {
                if (TokenHelper.hasToken()) {
                    HomeNavigator.open(this@DiscoveryFragment.context!!)
                } else {
                    LoginActivity.start(this@DiscoveryFragment.context!!)
                }
            }
        }

        view.findViewById<TextView>(R.id.more).apply {
            setOnClickListener {
                startActivity(Intent(this@DiscoveryFragment.context, ElaboratedArticlesActivity::class.java))
            }
        }
    }

    private fun setupViews(t: DiscoveryInfo) {
        // Article i fills the i-th child of the articles layout. For example, five articles and
        // three child views fill only the first three cards, because getChildAt returns null for
        // the rest. A null list does nothing.
        t.selectedArticles?.forEachIndexed { i, ain ->

            val article = requireView().findViewById<LinearLayout>(R.id.articles).getChildAt(i)
            if (article != null) {
                // All text and visibility changes happen only in onSuccess. If the cover fails to
                // load, the card keeps its previous or empty content and only a log line is
                // written.
                PicassoUtil.loadImage(article.findViewById<IllustrationView>(R.id.background_cover), ain.coverImg, R.drawable.l_, object : Callback {
                    override fun onSuccess() {
                        article.findViewById<IllustrationView>(R.id.foreground_cover).apply { visibility = View.VISIBLE }
                        article.findViewById<TextView>(R.id.title).apply {
                            ain.titleCn.let {
                                text = it
                            }
                        }
                        article.findViewById<TextView>(R.id.title).apply {
                            visibility = View.VISIBLE
                        }
                        article.findViewById<View>(R.id.divider).apply {
                            visibility = View.VISIBLE
                        }
                        article.findViewById<TextView>(R.id.article_desc).apply {
                            text = ain.goldenSaying
                        }
                        article.findViewById<TextView>(R.id.date).apply {
                            text = ain.onlineDate
                        }
                        article.findViewById<TextView>(R.id.expected_time).apply {
                            text = ain.duration
                        }
                        article.findViewById<ImageView>(R.id.done).apply {
                            // The flag both shows and hides the icon, so a refreshed card drops a
                            // stale check mark.
                            visibility = if (ain.isRead) View.VISIBLE else View.GONE
                        }
                    }

                    override fun onError(e: Exception) {
                        Log.e(TAG, "load cover: $e")
                    }

                })
                // The click listener and tag are set whether or not the cover loads, so a card
                // without a cover can still be opened.
                article.setOnClickListener {
                    WebArticleReadingActivity.start(article.context, ain.id).also {
                        EventBus.getDefault().post(ActionEvent(arrayOf(2)))
                    }
                }
                // Stores the article so onUpdateReadingState can find the card by article id.
                article.tag = ain
            }
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so every fragment using that activity receives the same
        // HomeModel instance.
        model = ViewModelProviders.of(activity!!).get(HomeModel::class.java)
        // The view is the lifecycle owner, so each new view gets the last value and updates arrive while it is started.
        model.discoveryInfo.observe(viewLifecycleOwner, observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateReadingState(event: ElaborateEvent) {
        // The view may already be gone while still registered, so every lookup tolerates null
        for (i in 0 until (view?.findViewById<LinearLayout>(R.id.articles)?.childCount ?: 0)) {
            val article = view?.findViewById<LinearLayout>(R.id.articles)?.getChildAt(i)
            if (article != null) {
                // Tags that are not an ArticleInfoNew give a null id and are not matched.
                if ((article.tag as? ArticleInfoNew)?.id == event.articleId) {
                    // This handler only ever shows the check mark. Hiding it happens only through
                    // setupViews.
                    article.findViewById<ImageView>(R.id.done)?.apply {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Records the state first, then touches the view only when the fragment is added and the red
     * dot exists. Otherwise the change is applied later in onViewCreated.
     */
    fun showKnowledgeNew(anyNew: Boolean) {
        isShowNew = anyNew
        if (isAdded) {
            if (view?.findViewById<ImageView>(R.id.knowledge_new_red_dot) != null) {
                requireView().findViewById<ImageView>(R.id.knowledge_new_red_dot).visibility = if (anyNew) View.VISIBLE else View.GONE
            }

        }
    }
}
