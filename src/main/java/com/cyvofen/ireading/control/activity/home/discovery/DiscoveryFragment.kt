/*
 * Shows a fixed list of discovery menu rows in a RecyclerView and opens a web page, the vocabulary
 * test or the store when a row is tapped. The host activity is captured as IHomePull in onAttach,
 * and its current plan sets the third row's "new" flag in initViews and again in
 * onRefreshCurrentPlan. loadData fetches discovery info, rewrites the extra text of rows with menu
 * type 1 or 2, and caches notifyConfigured, which picks the reminder URL. Opening the reminder
 * page sets needReload, so the next onResume fetches once more.
 */
package com.cyvofen.ireading.control.activity.home.discovery

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.cyvofen.client.framework.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.base.BaseViewPagerFragment
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.home.IHomePull
import com.cyvofen.ireading.control.activity.home.IHomePush
import com.cyvofen.ireading.control.activity.test.VocabTestActivity
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.store.NewMallActivity
import com.cyvofen.ireading.control.webview.ui.WebViewLauncher
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.model.CheckUnreadTimes
import kotlinx.android.synthetic.main.bc.*
import rx.functions.Action1

class DiscoveryFragment : BaseViewPagerFragment(), IHomePush {

    private val list = ArrayList<ListItem>()
    /**
     * Deferred so that mActivity is read on first access, which is in initViews, rather than
     * during construction.
     */
    private val discoveryListAdapterLazy = lazy {DiscoveryListAdapter(mActivity, list)}

    private var needReload = false

    private var homePull: IHomePull? = null

    /**
     * Stays false until the first loadData response, so before that the reminder row opens the
     * hint page.
     */
    private var notifyConfigured = false;

    /**
     * Order matters: initViews and onRefreshCurrentPlan address index 2 directly, which is the
     * third row added here.
     */
    init {
        list.add(ListItem(0, 5, "示例商城", R.drawable.s, ""))
        list.add(ListItem(1))
        list.add(ListItem(0, 0, "每天一个知识点", R.drawable.q, "", false, true))
        list.add(ListItem(0, 1, "词汇量测试", R.drawable.u, ""))
        list.add(ListItem(1))
        list.add(ListItem(0, 2, "阅读提醒", R.drawable.r, ""))
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // If the cast fails, homePull stays null and the third row's hasNew falls back to
            // false.
            homePull = context as IHomePull
        } catch (e: ClassCastException) {
            AppLogger.e(TAG, "DiscoveryFragment's activity does not implement IHomePull...")
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.bc
    }

    override fun initViews(view: View) {
        val currentPlan = homePull?.currentPlan
        list[2].hasNew = currentPlan?.hasNewKb ?: false

        rvList.layoutManager = LinearLayoutManager(mActivity)
        rvList.adapter = discoveryListAdapter
        discoveryListAdapter.setOnItemClickListener(object : DiscoveryListAdapter.OnItemClickListener {
            override fun onItemClick(item: ListItem) {
                // A menuType with no branch here makes the tap do nothing.
                when(item.menuType) {
                    0 -> WebViewLauncher.start(mActivity, item.menuName, "https://reading.app.example/react_reading/discovery/knowledge_index")
                    1 -> VocabTestActivity.start(mActivity)
                    2 -> {
                        needReload = true
                        // For example, once notifyConfigured is true this opens
                        // ".../discovery/notify?trace=...", otherwise
                        // ".../discovery/notify_hint?trace=...".
                        WebViewLauncher.start(mActivity, item.menuName, "https://reading.app.example/react_reading/discovery/" + (if (notifyConfigured) "notify" else "notify_hint") + "?trace=app_android_ireading")
                    }
                    3 -> WebViewLauncher.start(mActivity, item.menuName,
                            "https://reading.app.example/react_reading/discovery/reading_hint")
                    4 -> WebViewLauncher.start(mActivity, item.menuName,
                            "https://reading.app.example/react_reading/discovery/invite")
                    5 -> NewMallActivity.start(mActivity, UserSession.getInstance().user)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refresh once after returning from the reading reminder page
        if (needReload) {
            loadData()
            // Cleared after the call so that one return from the reminder page triggers one fetch.
            needReload = false
        }
    }

    override fun loadData() {
        HttpHelper.getDiscoveryInfo().subscribe({
            // Only rows whose text actually changed are redrawn, each through notifyItemChanged on
            // its own index.
            for (i in 0..list.size-1) {
                if (list[i].menuType == 2) {
                    if (!TextUtils.equals(list[i].extra, it.readingNotifyHint)) {
                        list[i].extra = it.readingNotifyHint
                        discoveryListAdapter.notifyItemChanged(i)
                    }
                }else if (list[i].menuType == 1) {
                    // A vocab of 3500 gives "词汇量 3500", while zero or a negative value clears the
                    // text.
                    val extra = if (it.vocab>0) "词汇量 "+it.vocab else ""
                    if (!TextUtils.equals(list[i].extra, extra)) {
                        list[i].extra = extra
                        discoveryListAdapter.notifyItemChanged(i)
                    }
                }
            }
            // Stored after the loop and used only on the next tap of the reminder row.
            notifyConfigured = it.notifyConfigured
        }, ErrorLogger)
    }

    override fun onRefreshCurrentPlan(currentPlan: CurrentPlan?) {
        list[2].hasNew = currentPlan?.hasNewKb ?: false
        // Redraws every row even though only index 2 can have changed.
        discoveryListAdapter.notifyDataSetChanged()
    }

    /**
     * Unread counts do not affect this screen.
     */
    override fun onCheckUnreadTimes(checkUnreadTimes: CheckUnreadTimes?) {
    }

    /**
     * On a failed fetch the stack trace is printed and the list keeps its current text.
     */
    private object ErrorLogger: Action1<Throwable> {

        override fun call(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The share callbacks are empty, so this screen ignores share events.
     */
    override fun onShareCancel() {
    }

    override fun onShareSuccess(channel: ShareChannel) {
    }

    override fun onShareStart() {
    }

    override fun onShareSend(channel: ShareChannel) {
    }

    override fun onShareError(channel: ShareChannel, error: Throwable) {
    }

    companion object {
        const val TAG = "DiscoveryFragment"
    }

    /**
     * Every use of the adapter goes through here and shares the one lazily built instance.
     */
    private val discoveryListAdapter: DiscoveryListAdapter
        get() = discoveryListAdapterLazy.value
}
