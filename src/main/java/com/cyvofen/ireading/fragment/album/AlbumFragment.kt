/*
 * Builds the album screen as a pager of category pages driven by albumsInfo from the
 * activity-scoped HomeModel. Each emission refreshes the new-albums child fragment. When the
 * category list differs, it also replaces the list that the pager adapter reads and tells the
 * adapter to rebuild its pages. Tapping the search view calls setSearchMode, which hands the
 * search off to the activity through OnSearchListener.
 */
package com.cyvofen.ireading.fragment.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.AlbumCategoryInfo
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.model.view.HomeModel

/**
 * The albums tab of Home: a search entry and the new albums ([NewAlbumsFragment]) above one page
 * per album category ([CommonAlbumsFragment]), built from the activity's [HomeModel] albums.
 */
class AlbumFragment : Fragment() {

    /**
     * The host opens the search overlay.
     */
    interface OnSearchListener {
        fun startSearch()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AlbumFragment = AlbumFragment()
    }

    private var categories: List<AlbumCategoryInfo> = emptyList()
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Set by setSearchMode and reset to false right after the handoff, so this fragment never
     * stays in search mode.
     */
    private var searchMode = false

    /**
     * The cast is unchecked. The layout must hold a NewAlbumsFragment under R.id.new_albums,
     * otherwise this throws. A null emission passes null new albums on to it.
     */
    private val albumsInfoObserver = Observer<AlbumsInfo?> { info ->
        (childFragmentManager.findFragmentById(R.id.new_albums) as NewAlbumsFragment).setAlbums(info?.newAlbums)
        // The lists are compared with equals. A new emission with equal categories leaves the
        // pages as they are.
        if (info != null && info.categories != categories) {
            categories = info.categories
            pagerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = CategoryPagerAdapter()
        view.findViewById<ViewPager>(R.id.album_pager).adapter = pagerAdapter
        view.findViewById<View>(R.id.album_search).setOnClickListener { setSearchMode(true) }

        // The model is scoped to the activity, so the data is shared with it. Observing with the
        // view's lifecycle stops delivery once the view is destroyed.
        ViewModelProviders.of(requireActivity())[HomeModel::class.java]
                .albumsInfo.observe(viewLifecycleOwner, albumsInfoObserver)
    }

    /**
     * Entering search mode asks the host to open the search overlay.
     */
    fun setSearchMode(searchMode: Boolean) {
        // Only a change from false to true counts as entering. Calling with true while already in
        // search mode does nothing more.
        val entering = searchMode && !this.searchMode
        this.searchMode = searchMode
        if (entering) {
            (activity as? OnSearchListener)?.startSearch()
            // The flag is reset even when the activity does not implement OnSearchListener, so the
            // next tap tries again.
            this.searchMode = false
        }
    }

    /**
     * With this behaviour only the visible page reaches the resumed state. Neighbouring pages stop
     * at started.
     */
    private inner class CategoryPagerAdapter :
            FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return CommonAlbumsFragment().apply {
                arguments = Bundle().apply {
                    // Each page learns its category only from this argument, read by
                    // CommonAlbumsFragment.
                    putInt(CommonAlbumsFragment.ARG_CATEGORY_ID, categories[position].cid)
                }
            }
        }

        override fun getCount(): Int = categories.size

        override fun getPageTitle(position: Int): CharSequence = categories[position].name

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged recreate every page. Each page
         * therefore gets the category id at its new position, not a stale one.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }
}
