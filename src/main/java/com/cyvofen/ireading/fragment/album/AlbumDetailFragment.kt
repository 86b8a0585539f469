/*
 * Shows an album's detail screen: a header with cover, names, level, size and description, above a
 * pager of article, comment and player pages. onCreate reads the album id from the arguments and
 * asks the activity-scoped AlbumsModel for that album's detail. onViewCreated builds the pager and
 * tabs, then observes the model's live data, and its observer fills the header through setupViews.
 * After the header's first layout, a CoordinatorLayout behavior on the toolbar title turns app bar
 * movement into a 0–1 alpha for the host's AlphaValueListener. Tapping the cover opens the cover
 * screen with a shared-element transition, and onResume fades the hidden cover parts back in.
 */
package com.cyvofen.ireading.fragment.album

import android.app.ActivityOptions
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumCoverActivity
import com.cyvofen.ireading.control.AlphaValueListener
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.extension.click
import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.view.widget.AlbumCoverView
import com.google.android.material.appbar.AppBarLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import kotlin.jvm.JvmStatic

class AlbumDetailFragment : Fragment() {
    /**
     * Both listeners are set in onAttach only when the host context implements the interface;
     * onDetach clears this one.
     */
    private var onInteractionListener: OnInteractionListener? = null
    private var alphaValueListener: AlphaValueListener? = null
    private var albumId = View.NO_ID

    /**
     * Holds the id that was current before the last setAlbumId call, so setupViews can tell
     * whether the album changed.
     */
    private var previousAlbumId = View.NO_ID
    private var detailInfo: AlbumDetailInfo? = null

    private lateinit var model: AlbumsModel
    /**
     * Null values are ignored. setupViews runs before detailInfo is stored, so on the first
     * delivery detailInfo is still null and the guard in setupViews lets it through.
     */
    private val detailObserver = Observer<AlbumDetailInfo?> { info -> if (info != null) {
        setupViews(info)
        detailInfo = info
    } }

    private var curTabIndex: Int = 0

    // 点击 封面显示详细信息
    private var isToCoverDetail = false

    /**
     * Only records ids; no new detail is requested here.
     */
    fun setAlbumId(id: Int) {
        this.previousAlbumId = this.albumId
        this.albumId = id
    }

    private fun setupViews(info: AlbumDetailInfo) {
        // Once a header has been shown, it is rebuilt only if previousAlbumId is positive and
        // differs. Example: albumId 7, then setAlbumId(12) gives previous 7 and current 12, so the
        // next delivery rebuilds; previous then becomes 12 and later deliveries skip.
        if (detailInfo != null && (previousAlbumId <= 0 || previousAlbumId == albumId)) {
            return
        }
        previousAlbumId = albumId
        with(requireView()) {
            findViewById<AlbumCoverView>(R.id.cover_view).setCoverUrl(info.img)
            findViewById<AlbumCoverView>(R.id.cover_view).setScholar(info.isScholar)
            // The handler captures this info, so it opens the image URL as it was when the header
            // was built.
            findViewById<View>(R.id.cover_view).click {
                val activity = activity!!
                val url = info.img
                // The inner cover_image is the shared element, paired with the cover screen by the
                // name in R.string.b2.
                val options = ActivityOptions.makeSceneTransitionAnimation(activity!!, findViewById<View>(R.id.cover_view).findViewById<RoundedImageView>(R.id.cover_image), getString(R.string.b2))
                AlbumCoverActivity.start(activity, url, options.toBundle())
                // Sets the flag and hides the decoration and background, so that onResume fades
                // them back in after returning.
                isToCoverDetail = true
                findViewById<View>(R.id.cover_view).findViewById<View>(R.id.cover_decoration).alpha = 0f
                findViewById<View>(R.id.cover_view).findViewById<RoundedImageView>(R.id.cover_background_image).alpha = 0f
            }
            findViewById<TextView>(R.id.album_name_cn).text = info.nameCn
            findViewById<TextView>(R.id.album_name_en).text = info.name
            findViewById<TextView>(R.id.level_label).visibility = View.VISIBLE
            // context!! throws if the fragment is detached when this runs.
            findViewById<TextView>(R.id.level_text).text = getString(R.string.b7, CommonUtils.getLevelTag(context!!, info.level))
            findViewById<TextView>(R.id.size_text).text = getString(R.string.ba, info.size)
            findViewById<TextView>(R.id.album_desc).text = info.desc

            // 标题滚过顶部栏时, 按滚动距离回调工具栏标题的透明度
            findViewById<TextView>(R.id.album_name_cn).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val hostActivity = activity
                    // Returning early leaves the listener registered, so it tries again on the
                    // next layout pass.
                    if (hostActivity == null || hostActivity.isFinishing) {
                        return
                    }

                    if (findViewById<TextView>(R.id.album_name_cn).measuredHeight <= 0) { // not measured yet
                        return
                    }

                    val targetGlvRect = Rect()
                    val topAppbarGlvRect = Rect()

                    findViewById<TextView>(R.id.album_name_cn).getGlobalVisibleRect(targetGlvRect)
                    findViewById<AppBarLayout>(R.id.top_appbar).getGlobalVisibleRect(topAppbarGlvRect)
                    // Both rects are in screen coordinates. Example: app bar top 100, title top
                    // 300, title bottom 360 gives a range of 260 and a start offset of 200.
                    val glvRangeLen = (targetGlvRect!!.bottom - topAppbarGlvRect!!.top)
                    // The app bar's y at measuring time is the reference for all later scroll
                    // offsets.
                    val topAppbarY = findViewById<AppBarLayout>(R.id.top_appbar).y
                    val toolbarRangeStartY = targetGlvRect!!.top - topAppbarGlvRect!!.top

                    // 先以完全透明回调一次
                    alphaValueListener?.onAlphaChange(0f)

                    // Assigning the behavior replaces any behavior the toolbar title already had.
                    val layoutParams = findViewById<TextView>(R.id.toolbar_title).layoutParams as CoordinatorLayout.LayoutParams
                    layoutParams.behavior = object : CoordinatorLayout.Behavior<View>() {
                        internal var offset: Float = 0.toFloat()
                        internal var alpha = 0f
                        internal var lastAlpha = 0f

                        override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
                            return dependency is AppBarLayout
                        }

                        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
                            // Offset is how far the app bar has moved up past the title's start
                            // point. With topAppbarY 0, start 200 and range 260: y -330 gives
                            // offset 130 and alpha 0.5, y -100 gives 0, and y -500 gives 1.
                            offset = topAppbarY - dependency.y - toolbarRangeStartY
                            if (offset < 0) {
                                alpha = 0f
                            } else if (offset < glvRangeLen) {
                                alpha = offset / glvRangeLen
                            } else {
                                alpha = 1f
                            }

                            // The listener is called only when the alpha changes, not on every
                            // dependency move.
                            if (alpha != lastAlpha) {
                                alphaValueListener?.onAlphaChange(alpha)
                                lastAlpha = alpha
                            }

                            return true
                        }
                    }

                    // Removed after the behavior is installed, so each registration installs it
                    // once.
                    findViewById<TextView>(R.id.album_name_cn).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnInteractionListener) {
            onInteractionListener = context
        }

        if (context is AlphaValueListener) {
            alphaValueListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the model and its live data are shared with other users of
        // the same activity provider.
        model = ViewModelProviders.of(activity!!).get(AlbumsModel::class.java)

        // Missing arguments leave NO_ID, and that id is still requested.
        albumId = arguments?.getInt(ARG_ID) ?: View.NO_ID

        model.requestAlbumDetailInfo(albumId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bo, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        onInteractionListener = null
    }

    override fun onResume() {
        super.onResume()
        if (isToCoverDetail) {
            isToCoverDetail = false
            // Fades the parts hidden by the cover click back in over 150 ms.
            requireView().findViewById<View>(R.id.cover_view).findViewById<View>(R.id.cover_decoration).animate().alpha(1f).setDuration(150L).start()
            requireView().findViewById<View>(R.id.cover_view).findViewById<RoundedImageView>(R.id.cover_background_image).animate().alpha(1f).setDuration(150L).start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 禁用顶部栏投影效果
        requireView().findViewById<AppBarLayout>(R.id.top_appbar).outlineProvider = null

        // A limit of 3 keeps all three pages alive while switching between them.
        requireView().findViewById<ViewPager>(R.id.content_pager).offscreenPageLimit = 3

        val vp = requireView().findViewById<ViewPager>(R.id.content_pager)
        val creator = FragmentPagerItems.with(context)
        val articleListFragmentBundle = Bundle()
        // Only the article list gets the album id, under the key "album_id".
        articleListFragmentBundle.putInt("album_id", albumId)
        creator.add(R.string.b1, ArticleListFragment::class.java, articleListFragmentBundle)
        creator.add(R.string.b0, CommentListFragment::class.java)
        creator.add(R.string.az, AlbumPlayerFragment::class.java)
        vp.adapter = FragmentPagerItemAdapter(childFragmentManager, creator.create())

        requireView().findViewById<SmartTabLayout>(R.id.content_tab).setCustomTabView(R.layout.hk, R.id.ya)
        requireView().findViewById<SmartTabLayout>(R.id.content_tab).setViewPager(requireView().findViewById<ViewPager>(R.id.content_pager))
        requireView().findViewById<SmartTabLayout>(R.id.content_tab).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Pages are ordered articles, comments, player, so only the comment page (index 1)
                // reports true.
                onInteractionListener?.onPageChanged(position == 1)
                // Moves the selected font style from the old tab to the new one and records the
                // new index.
                if (position != curTabIndex) {
                    requireView().findViewById<SmartTabLayout>(R.id.content_tab).updateTabFont(curTabIndex, false)
                    requireView().findViewById<SmartTabLayout>(R.id.content_tab).updateTabFont(position, true)
                    curTabIndex = position
                }
            }
        })

        // The starting tab index comes from newInstance and defaults to 0.
        curTabIndex = arguments?.getInt(ARG_TAB_INDEX, 0) ?: 0
        requireView().findViewById<SmartTabLayout>(R.id.content_tab).updateTabFont(curTabIndex, true)

        // A new view has nothing shown yet, so the next delivered detail must be set up again.
        detailInfo = null
        // Tied to the view lifecycle, so the observer stops when the view is destroyed, and the
        // current value is delivered if one is already present.
        model.albumDetailInfoLiveData.observe(viewLifecycleOwner, detailObserver)
    }

    interface OnInteractionListener {
        fun onPageChanged(needFloatingButton: Boolean)
    }

    companion object {
        private val TAG = AlbumDetailFragment::class.java.simpleName

        private val ARG_ID = "id"
        private val ARG_TAB_INDEX = "tab_index"

        @JvmStatic
        fun newInstance(id: Int, index: Int = 0): AlbumDetailFragment {
            val fragment = AlbumDetailFragment()
            val args = Bundle()
            args.putInt(ARG_ID, id)
            args.putInt(ARG_TAB_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }
}
