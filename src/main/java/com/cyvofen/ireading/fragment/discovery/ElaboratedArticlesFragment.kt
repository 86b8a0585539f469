/*
 * Shows a list of selected articles from one discovery request, with a skeleton placeholder while
 * loading. The base fragment runs the suspend lambda from onCreateDeferred and reports progress
 * through onLoadingStateChange, and DONE hands the data to initViews. Opening an article sets
 * outOfDate and records the tapped position, so the next onResume calls update(). That redraw is
 * either the single recorded row or a diff of read states that posts an ElaborateEvent for each
 * article newly read. initStatesList holds the last known read flag per article id between these
 * passes.
 */
package com.cyvofen.ireading.fragment.discovery

import android.os.Bundle
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.discovery.ElaboratedArticlesActivity
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.event.ElaborateEvent
import com.cyvofen.ireading.model.network.HomeNetWorker
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.model.network.response.Result

import androidx.recyclerview.widget.DividerItemDecoration

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.Calendar

class ElaboratedArticlesFragment : BaseFragment<DiscoveryInfo>() {

    companion object {
        private val TAG = ElaboratedArticlesFragment::class.java.simpleName
    }

    /**
     * Assigned only after initViews returns, so initViews sees null on the first successful load
     * and takes the full-replace branch.
     */
    private var discoveryInfo: DiscoveryInfo? = null
    private var elaborateAdapter: ElaborateAdapter? = null

    private var updatedTime: Calendar? = null

    /**
     * Set in onResume only when the time check fires; it makes initViews reset the list instead of
     * diffing read states.
     */
    private var needRefresh: Boolean = false

    /**
     * Set by openArticle and cleared in onResume, so returning from the reader triggers exactly
     * one update().
     */
    private var outOfDate: Boolean = false

    private lateinit var skeletonScreen: SkeletonScreen

    private var isSkeletonShowing = false

    /**
     * Adapter position of the last opened article, or -1 when no single row is pending; -1 makes
     * initViews notify the whole list.
     */
    private var needRefreshPos = -1

    /**
     * Maps article id to the read flag seen at the last full load; checkAndNotify compares new
     * data against it.
     */
    private val initStatesList: SparseBooleanArray = SparseBooleanArray(30)

    private val homeNetWorker: HomeNetWorker by lazy {
        HomeNetWorker()
    }

    inner class ElaborateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val teaser: ImageView = view.findViewById(R.id.teaser)

        val title: TextView = view.findViewById(R.id.title)

        val date: TextView = view.findViewById(R.id.date)

        val expectedTime: TextView = view.findViewById(R.id.expected_time)

        val done: View = view.findViewById<FrameLayout>(R.id.done_cover)
    }

    private inner class ElaborateAdapter(private var articles: List<ArticleInfoNew>?=null) : RecyclerView.Adapter<ElaborateHolder>() {

        /**
         * Computed once per adapter instance on the first view creation; every row then gets this
         * fixed height.
         */
        private val mArticleHeight: Int by lazy {
            calcArticleHeight(this@ElaboratedArticlesFragment)
        }

        override fun onBindViewHolder(holder: ElaborateHolder, position: Int) {
            articles?.get(position)?.apply article@{
                holder.apply {
                    PicassoUtil.loadImage(teaser, coverImg, R.drawable.article_cover_placeholder)
                    title.text = titleCn
                    date.text = onlineDate
                    expectedTime.text = duration
                    done.visibility = if (isRead) View.VISIBLE else View.GONE

                    // Captures the article bound now; the holder's adapter position is read only
                    // at click time inside openArticle.
                    itemView.setOnClickListener { view ->
                        openArticle(this@article, this@ElaboratedArticlesFragment, holder, view)
                    }

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElaborateHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_elaborate_article, parent, false)
            view.layoutParams = view.layoutParams.apply {
                height = mArticleHeight
            }
            return ElaborateHolder(view)
        }

        /**
         * Passing refresh = false lets initViews swap the data silently and then notify a single
         * item.
         */
        fun setArticles(list: List<ArticleInfoNew>?, refresh : Boolean = true) {
            this.articles = list
            if (refresh){
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = articles?.size?:0
    }

    /**
     * Collects first, then posts, so the map is updated only after the scan.
     * SparseBooleanArray.get returns false for an unknown id, so an id missing from the map that
     * now reads true also counts. Example: id 7 stored false, now read, posts ElaborateEvent(7)
     * and stores true; a second call with the same data posts nothing.
     */
    private fun checkAndNotify(articles: List<ArticleInfoNew>?) {
        val list = ArrayList<ArticleInfoNew>()
        articles?.let { all ->
            for (ain in all) {
                // 状态变化由未读到已读
                if (ain.isRead && initStatesList.get(ain.id) == false) {
                    list.add(ain)
                }
            }
        }
        for (i in list) {
            EventBus.getDefault().post(ElaborateEvent(i.id))
            initStatesList.put(i.id, true)
        }
    }

    private fun initViews(discoveryInfo: DiscoveryInfo) {
        // First load or a stale reload replaces the list and rebuilds the read-state map from
        // scratch without posting any events.
        if (this.discoveryInfo == null || needRefresh) {
            elaborateAdapter?.setArticles(discoveryInfo.selectedArticles)
            updateStatesList(discoveryInfo)
            needRefreshPos = -1;
        } else {
            // 检查并通知更新
            checkAndNotify(discoveryInfo.selectedArticles)
            elaborateAdapter?.setArticles(discoveryInfo.selectedArticles,false)
            // A position of 0 or more comes from openArticle. holder.adapterPosition can be
            // RecyclerView.NO_POSITION (-1), which falls through to a full redraw.
            if (needRefreshPos>=0){
                elaborateAdapter?.notifyItemChanged(needRefreshPos)
                needRefreshPos = -1;
            }else{
                elaborateAdapter?.notifyDataSetChanged()
            }
        }
        // Reference time for the staleness check in onResume.
        updatedTime = Calendar.getInstance()
    }

    private fun updateStatesList(initData: DiscoveryInfo) {
        initData.selectedArticles?.let { all ->
            for (ain in all) {
                initStatesList.put(ain.id, ain.isRead)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val updateTime = updatedTime
        // With no successful load yet, updatedTime is null and the check yields false.
        val should = updateTime?.let { CommonUtils.isOutOfDateForSpecificHour(it, 20) } ?: false
        if (outOfDate || should) { // 测试数据是否过期版本是否过期
            // A return from the reader alone leaves needRefresh false, so initViews diffs;
            // staleness forces a full replace.
            needRefresh = should
            outOfDate = false
            update()
        }
    }

    override fun onCreateDeferred(): (suspend () -> Result<DiscoveryInfo>)? = {
        homeNetWorker.requestDiscovery(true)
    }

    override fun onLoadingStateChange(state: LoadingState, data: DiscoveryInfo?) {
        Log.d(TAG, "onLoadingStateChange: $state")
        when (state) {
            LoadingState.LOADING -> {
                showSkeleton(true)
            }
            LoadingState.ERROR -> {
                showSkeleton(false)
                val board = activity as? ElaboratedArticlesActivity
                board?.setLoading(false)
            }
            LoadingState.DONE -> {
                showSkeleton(false)
                val board = activity as? ElaboratedArticlesActivity
                board?.setLoading(false)
                // On ERROR, or on DONE with null data, the list keeps whatever it showed before.
                data?.let {
                    initViews(it)
                    discoveryInfo = it
                    postStatistics("selected_more")
                }
            }
            else -> {
            }
        }
    }

    override fun onLayoutId(): Int = R.layout.fragment_elaborated_articles

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = view.findViewById<RecyclerView>(R.id.list)
        // 1 is DividerItemDecoration.VERTICAL.
        val divider = DividerItemDecoration(context, 1)
        divider.setDrawable(resources.getDrawable(R.drawable.article_divider))
        list.addItemDecoration(divider)
    }

    /**
     * The adapter used for real data is created here, bound through the skeleton the first time it
     * is shown. If the network check returns early on that first call, elaborateAdapter stays
     * null.
     */
    private fun showSkeleton(isShowing: Boolean) {
        // Drops repeated calls with the same state, so each LOADING or DONE toggles the skeleton
        // once.
        if (isSkeletonShowing == isShowing) {
            return
        }

        isSkeletonShowing = isShowing
        // Once data has loaded, later reloads never show the skeleton, though the flag still
        // toggles.
        if (discoveryInfo == null) {
            if (isShowing) {

                if (!CommonUtils.isNetworkAvailable(context!!)) {
                    return
                }

                try {
                    if (::skeletonScreen.isInitialized) {
                        skeletonScreen.show()
                    } else {
                        skeletonScreen = Skeleton.bind(view?.findViewById<RecyclerView>(R.id.list))
                                .adapter(ElaborateAdapter().also { elaborateAdapter = it })
                                .count(10)
                                .angle(0)
                                .load(R.layout.item_elaborate_article_skeleton)
                                .show()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                }
            } else {
                // skeletonScreen is lateinit. Hiding before it was ever bound throws
                // UninitializedPropertyAccessException, which this catch logs.
                try {
                    skeletonScreen.hide()
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                }
            }
        }

    }

    private fun openArticle(article: ArticleInfoNew, fragment : ElaboratedArticlesFragment, holder: ElaborateHolder, view : View) {
        WebArticleReadingActivity.start(view.context, article.id)
        fragment.outOfDate = true
        // Read by initViews after the reload so only this row is redrawn.
        fragment.needRefreshPos = holder.adapterPosition
    }
}
