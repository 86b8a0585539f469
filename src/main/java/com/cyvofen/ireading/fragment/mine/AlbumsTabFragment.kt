/*
 * Shows the user's finished and starred albums as two pages of a tabbed ViewPager, filled from
 * MyAlbumsModel's LiveData. Bus events received while the view exists record one pending album
 * change. onResume then applies it, either by editing the cached MyAlbumsInfo and pushing the list
 * to the matching page, or by requesting fresh data. The observer caches the last non-null result,
 * which also decides how a later failure is shown.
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
import com.cyvofen.ireading.fragment.album.updateTabFont
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.OnRequestListener
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import com.cyvofen.ireading.data.entities.removeItem
import com.cyvofen.ireading.model.view.MyAlbumsModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class AlbumsTabFragment : BaseFragment<MyAlbumsInfo>() {

    /**
     * Index of the tab whose font is currently highlighted; onPageSelected uses it to un-highlight
     * the old tab.
     */
    private var currentTabIndex = 0

    /**
     * Album id from the latest bus event, or 0 for none. Each event overwrites it, so only the
     * last id survives until onResume.
     */
    private var pendingAlbumId = 0

    /**
     * true after a type 2 event (reload), false after a type 1 event (remove from starred), null
     * when nothing is pending.
     */
    private var pendingStar: Boolean? = null

    /**
     * Non-null after a type 6 event, meaning the album leaves the finished list.
     */
    private var pendingReset: Boolean? = null

    private var busSubscription: rx.Subscription? = null

    /**
     * Last non-null result. A null here means nothing has loaded yet, which selects the error
     * screen rather than a toast.
     */
    private var albumsInfo: MyAlbumsInfo? = null

    /**
     * Page 0 holds finished albums and page 1 holds starred albums; both use the same fragment
     * class, and the rest of the class relies on these indices.
     */
    private val fragmentAdapter by lazy {
        FragmentPagerItemAdapter(childFragmentManager, FragmentPagerItems.with(context)
            .add("已读完", MyAlbumsGridFragment::class.java)
            .add("已收藏", MyAlbumsGridFragment::class.java)
            .create())
    }

    override fun onLayoutId(): Int = R.layout.ck

    override fun onAutoRequest() {
        viewModel.requestMyAlbums()
    }

    private lateinit var viewModel: MyAlbumsModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MyAlbumsModel::class.java)
        // Bound to the fragment's lifecycle, not the view's, so results can arrive while no view
        // exists.
        viewModel.myAlbumInfoLiveData.observe(this, albumsObserver)
        (activity as? OnRequestListener)?.let {
            viewModel.setOnRequestListener(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With only two pages, a limit of 3 keeps both page fragments around, so getPage can reach
        // whichever page is not shown.
        requireView().findViewById<ViewPager>(ResourceIds.Id.content_pager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(ResourceIds.Id.content_pager).adapter = fragmentAdapter
        requireView().findViewById<ViewPager>(ResourceIds.Id.content_pager).pageMargin = resources.getDimensionPixelSize(R.dimen.dx)

        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).setCustomTabView(R.layout.gh, R.id.tf)
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).setViewPager(requireView().findViewById<ViewPager>(ResourceIds.Id.content_pager))
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Re-selecting the current tab leaves the fonts unchanged.
                if (position != currentTabIndex) {
                    requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).updateTabFont(currentTabIndex, false)
                    requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).updateTabFont(position, true)
                    currentTabIndex = position
                }
            }
        })
        // Highlights the starting tab, since no page-change callback fires for it.
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.content_tab).updateTabFont(currentTabIndex, true)

        // Payloads are parsed with toString().toInt(), so a non-numeric payload throws
        // NumberFormatException inside the subscriber.
        busSubscription = EventsBus.listen(BusEvent::class.java).subscribe { busEvent ->
            when {
                busEvent.type == 2 -> {
                    pendingAlbumId = busEvent.payload.toString().toInt()
                    pendingStar = true
                }
                busEvent.type == 1 -> {
                    pendingAlbumId = busEvent.payload.toString().toInt()
                    pendingStar = false
                }
                busEvent.type == 6 -> {
                    pendingAlbumId = busEvent.payload.toString().toInt()
                    pendingReset = true
                }
            }
        }
    }

    override fun onDestroyView() {
        // Paired with the subscription made in onViewCreated, so events are only recorded while a
        // view exists.
        busSubscription?.unsubscribe()
        busSubscription = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (pendingAlbumId > 0) {
            // If nothing has loaded yet, the change is not applied, but pendingAlbumId and
            // pendingStar are still cleared below.
            albumsInfo?.let { albumsInfo ->
                when (pendingStar) {
                    true -> {
                        // A newly starred album needs full data, so this reloads instead of
                        // editing the cached lists.
                        onAutoRefresh()
                    }
                    false -> {
                        // Removes the album from the cached starred list and pushes that list to
                        // page 1.
                        albumsInfo.starredAlbums.removeItem(pendingAlbumId)
                        (fragmentAdapter.getPage(1) as? MyAlbumsGridFragment)?.updateAlbums(albumsInfo.starredAlbums)
                    }
                    else -> {}
                }
                if (pendingReset != null) {
                    albumsInfo.finishedAlbums.removeItem(pendingAlbumId)
                    (fragmentAdapter.getPage(0) as? MyAlbumsGridFragment)?.updateAlbums(albumsInfo.finishedAlbums)
                    // Cleared only here, so a reset that arrives before any data loads stays
                    // pending for a later resume.
                    pendingReset = null
                }
            }
            pendingAlbumId = 0
            pendingStar = null
        }
    }

    private val albumsObserver = Observer<MyAlbumsInfo> { albumsInfo1 ->
        if (albumsInfo1 != null) {
            renderAlbums(albumsInfo1)
            albumsInfo = albumsInfo1
        } else if (albumsInfo == null) {
            // Delayed by 100 ms before switching to the network-error content.
            mainHandler.postDelayed({ setContentType(ContentType.NETWORK_ERROR) }, 100)
        } else {
            // Earlier data stays on screen; the failure is only reported with a toast.
            Toast.makeText(context, R.string.el, Toast.LENGTH_SHORT).show()
        }
    }

    private fun renderAlbums(albumsInfo: MyAlbumsInfo) {
        setContentType(ContentType.NORMAL)
        // A page not yet instantiated yields null and is skipped by the safe calls below.
        val readPageFragment = fragmentAdapter.getPage(0) as? MyAlbumsGridFragment
        val starPageFragment = fragmentAdapter.getPage(1) as? MyAlbumsGridFragment
        // The empty state is shown only when both lists are empty; otherwise NORMAL set above
        // stays and both pages get their lists.
        if (albumsInfo.finishedAlbums.isEmpty() && albumsInfo.starredAlbums.isEmpty()) {
            setContentType(ContentType.NO_DATA)
        } else {
            readPageFragment?.updateAlbums(albumsInfo.finishedAlbums)
            starPageFragment?.updateAlbums(albumsInfo.starredAlbums)
        }
    }

}
