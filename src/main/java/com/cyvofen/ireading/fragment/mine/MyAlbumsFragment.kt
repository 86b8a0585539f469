/*
 * Shows the user's albums in two MyAlbumsGridFragment tabs: finished albums on the first page and
 * starred albums on the second. A view model loads the data in onAutoRequest, and the LiveData
 * observer fills both pages or switches to a no-data or error state. Star and reset events only
 * record an album id; onResume later removes those albums from the cached data and refreshes the
 * matching page.
 */
package com.cyvofen.ireading.fragment.mine

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.model.OnLoadingListener
import com.cyvofen.ireading.model.event.AlbumResetEvent
import com.cyvofen.ireading.model.event.AlbumStarEvent
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import com.cyvofen.ireading.data.entities.removeItem
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.fragment.album.updateTabFont
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAlbumsFragment : BaseFragment<MyAlbumsInfo>() {

    /**
     * Created lazily because requireContext needs an attached fragment. Page 0 holds finished
     * albums and page 1 starred albums, and onResume and initViews rely on these indexes.
     */
    private val mFragmentAdapter: FragmentPagerItemAdapter by lazy {
        FragmentPagerItemAdapter(childFragmentManager,
                FragmentPagerItems.with(requireContext())
                        .add("已读完", MyAlbumsGridFragment::class.java)
                        .add("已收藏", MyAlbumsGridFragment::class.java)
                        .create())
    }

    private lateinit var model: AlbumsModel

    override fun onLayoutId(): Int {
        return R.layout.cl
    }

    override fun onAutoRequest() {
        model.requestMyAlbums()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to the fragment's lifecycle, not the view's, so it stays registered
        // across view recreation.
        model = ViewModelProviders.of(this).get(AlbumsModel::class.java)
        model.myAlbumInfoLiveData.observe(this, albumsObserver)
        (activity as? OnLoadingListener)?.let {
            model.setOnLoadingListener(it)
        }
        // Registered here and unregistered in onDestroy, so events are still recorded while the
        // view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAlbumReset(event: AlbumResetEvent) {
        mResetAlbumId = event.albumId
    }

    private var mStarAlbumId = 0
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAlbumStarred(event: AlbumStarEvent) {
        mStarAlbumId = event.albumId
        mIsStar = event.isStar
    }

    // Applies album changes reported by events while this page was not shown.
    override fun onResume() {
        super.onResume()
        // Pending changes are applied only when a star or reset event recorded an album id.
        if (mStarAlbumId <= 0 && mResetAlbumId == 0) return
        myAlbumsInfo?.let {
            // mIsStar stays null until a star event arrives, and then this branch is skipped. An
            // unstar removes the album from the starred list and refreshes page 1, while a new
            // star calls update instead.
            mIsStar?.let { isStar ->
                if (!isStar) {
                    it.starredAlbums.removeItem(mStarAlbumId)
                    (mFragmentAdapter.getPage(1) as? MyAlbumsGridFragment)?.updateAlbums(it.starredAlbums)
                } else {
                    update()
                }
            }
            // Example: a reset of album 42 removes it from finishedAlbums, refreshes page 0 and
            // clears the id.
            if (mResetAlbumId != 0) {
                it.finishedAlbums.removeItem(mResetAlbumId)
                (mFragmentAdapter.getPage(0) as? MyAlbumsGridFragment)?.updateAlbums(it.finishedAlbums)
                mResetAlbumId = 0
            }
        }
        // Cleared even when no data is cached, whereas mResetAlbumId stays set until data exists
        // to apply it to.
        mStarAlbumId = 0
    }

    private var mIsStar: Boolean? = null

    private var myAlbumsInfo: MyAlbumsInfo? = null

    private var mResetAlbumId = 0

    private val albumsObserver = Observer<MyAlbumsInfo> { info ->
        when {
            // Fresh data replaces the cache. A null value shows the network error only when
            // nothing was loaded before; otherwise a toast appears and the old content stays
            // visible.
            info != null -> {
                initViews(info)
                myAlbumsInfo = info
            }
            myAlbumsInfo == null -> {
                mainHandler.postDelayed({ setContentType(ContentType.NETWORK_ERROR) }, 100)
            }
            else -> {
                Toast.makeText(requireContext(), R.string.h7, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initViews(myAlbumsInfo: MyAlbumsInfo) {
        setContentType(ContentType.NORMAL)
        val finishedAlbumsFragment = mFragmentAdapter.getPage(0) as? MyAlbumsGridFragment
        val starredAlbumsFragment = mFragmentAdapter.getPage(1) as? MyAlbumsGridFragment
        // Both pages are updated when either list has items, so one tab may be empty. Only when
        // both lists are empty does the whole screen switch to NO_DATA.
        if (myAlbumsInfo.finishedAlbums.isNotEmpty() || myAlbumsInfo.starredAlbums.isNotEmpty()) {
            finishedAlbumsFragment?.updateAlbums(myAlbumsInfo.finishedAlbums, isFinishedTab = true)
            starredAlbumsFragment?.updateAlbums(myAlbumsInfo.starredAlbums)
        } else {
            setContentType(ContentType.NO_DATA)
        }
    }

    /**
     * An offscreen limit of 3 with two pages keeps both grids alive, so getPage can reach either
     * one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(ResourceIds.Id.content_pager) as ViewPager).offscreenPageLimit = 3
        (findView(ResourceIds.Id.content_pager) as ViewPager).adapter = mFragmentAdapter
        (findView(ResourceIds.Id.content_pager) as ViewPager).pageMargin = resources.getDimensionPixelSize(R.dimen.dx)
        (findView(ResourceIds.Id.content_tab) as SmartTabLayout).apply {
            setCustomTabView(R.layout.hl, R.id.ya)
            setViewPager(findView(ResourceIds.Id.content_pager) as ViewPager)
            setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The fonts are restyled only when the tab actually changes.
                    if (position != mCurTabIndex) {
                        (findView(ResourceIds.Id.content_tab) as SmartTabLayout).updateTabFont(mCurTabIndex, false)
                        (findView(ResourceIds.Id.content_tab) as SmartTabLayout).updateTabFont(position, true)
                        mCurTabIndex = position
                    }
                }
            })
        }.also {
            it.updateTabFont(mCurTabIndex, true)
        }
    }

    private var mCurTabIndex = 0

    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view of the current layout once and keeps it until the view is destroyed.
    override fun findView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // A missing root view or id makes findView return null without caching, so a later
            // call tries again.
            view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops a recreated layout from receiving views of the destroyed one.
        clearViewCache()
    }
}
