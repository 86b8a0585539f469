/*
 * Shows the albums of one category in a grid and lets the user filter them by reading level
 * through a row of selectable tags. Album data arrives from a HomeModel shared across the
 * activity. setupViews picks this category's list, and setupLevelTags sorts it into level buckets
 * and builds one tag per bucket plus an "all" tag. Each tag click updates the tag selection and
 * swaps in an adapter holding that bucket. Bookmark events from EventBus update the read flag in
 * the list currently shown and redraw it.
 */
package com.cyvofen.ireading.fragment.album

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.adapter.AlbumAdapter
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.model.event.BookmarkEvent
import com.cyvofen.ireading.model.view.HomeModel
import com.wefika.flowlayout.FlowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.TreeMap

/**
 * entry of all the common albums
 */
class CommonAlbumsFragment : Fragment() {

    companion object {
        /**
         * Argument key for the category whose albums are shown; read in onCreate.
         */
        const val ARG_CATEGORY_ID = "category_id"

        private const val SPAN_COUNT = 3

        /**
         * Category whose albums are grouped by exam level, with half steps, instead of whole
         * levels.
         */
        private const val EXAM_CATEGORY_ID = 6

        private val TAG = CommonAlbumsFragment::class.java.simpleName
    }

    /**
     * Null when the fragment has no arguments; with arguments but no key, getInt yields 0.
     */
    private var categoryId: Int? = null

    private var model: HomeModel? = null
    private var albumAdapter: AlbumAdapter? = null

    /**
     * List the grid currently shows: the full category list after setupViews, or one level bucket
     * after a tag click; updateBookmark searches only this list.
     */
    private var albumList: List<AlbumFullInfo>? = null

    /**
     * The comparator keeps keys ascending, so the tags appear lowest level first. Only one of the
     * two maps is filled, depending on the category.
     */
    private val albumsLevelMap = TreeMap<Int, MutableList<AlbumFullInfo>>(IntComparator)
    private val albumsExamLevelMap =
        TreeMap<Float, MutableList<AlbumFullInfo>>(FloatComparator)

    /**
     * Null values are ignored, so a cleared albumsInfo leaves the current grid as it is.
     */
    private val albumsInfoObserver = object : Observer<AlbumsInfo?> {
        override fun onChanged(albumsInfo: AlbumsInfo?) {
            albumsInfo?.let { setupViews(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getInt(ARG_CATEGORY_ID)
        }

        // Scoped to the activity, so the same HomeModel and album data are shared with other
        // fragments of that activity. Observing with the fragment's lifecycle delivers values only
        // once it is started, which is after onViewCreated, so setupViews can use requireView.
        model = ViewModelProviders.of(activity!!)[HomeModel::class.java]
        model?.albumsInfo?.observe(this, albumsInfoObserver)

        // Paired with unregister in onDestroy. The registration outlives the view, hence the view
        // check in updateBookmark.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.br, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with no data; setupViews fills this adapter when the album info arrives.
        requireView().findViewById<RecyclerView>(Id.albums).adapter =
            AlbumAdapter(null, substituteSelectedWithNew = true).also {
                this.albumAdapter = it
            }

        requireView().findViewById<RecyclerView>(Id.albums).addItemDecoration(
            CommonUtils.getAlbumItemDecoration(
                activity!!,
                SPAN_COUNT,
                lastRowBottomEnabled = true
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBookmark(event: BookmarkEvent) {
        // Only the first album with a matching id in the shown list is updated; with no match
        // nothing changes.
        albumList?.firstOrNull { it.id == event.id }?.alreadyRead = event.alreadyRead

        albumList?.let {
            // The fragment stays registered between onDestroyView and onDestroy, when requireView
            // would throw.
            if (view != null) refreshAlbums(it)
        }
    }

    private fun setupLevelTags(albums: List<AlbumFullInfo>) {
        if (categoryId != EXAM_CATEGORY_ID) {
            albumsLevelMap.clear()
            for (album in albums) {
                // Pairs read levels by integer division: readLevel 1 and 2 give 0, and 7 and 8
                // give 3.
                addLevel((album.readLevel - 1) / 2, album)
            }
        } else {
            albumsExamLevelMap.clear()
            for (album in albums) {
                // exam levels above 6 are grouped in half steps
                if (album.readLevel <= 6) {
                    // Integer division comes first, so readLevel 5 and 6 both give 2.0 and 2.5
                    // never occurs.
                    addExamLevel(((album.readLevel - 1) / 2).toFloat(), album)
                } else {
                    // Float division here: readLevel 7 gives 3.0, 8 gives 3.5 and 10 gives 4.5.
                    addExamLevel((album.readLevel - 1) / 2.0f, album)
                }
            }
        }

        // Removes tags from earlier album info before rebuilding them.
        requireView().findViewById<FlowLayout>(Id.level_flow).removeAllViews()

        if (categoryId != EXAM_CATEGORY_ID) {
            // With no albums, no tags are added, not even the "all" tag.
            if (albumsLevelMap.size > 0) {
                requireView().findViewById<FlowLayout>(Id.level_flow).addView(
                    inflateLevelTag(-1).apply {
                        // The "all" tag starts selected, so the typeface below always resolves to
                        // the medium weight.
                        isSelected = true
                        (this as TextView).typeface = Typeface.create(
                            if (!this.isSelected) "sans-serif" else "sans-serif-medium", Typeface.NORMAL
                        )
                        setOnClickListener {
                            // reset all selections, and filter with no level
                            refreshLevelFlows(-1)
                            // Uses the full list captured at setup, which restores the unfiltered
                            // grid.
                            refreshAlbums(albums)
                        }
                        // Tag -1 lets refreshLevelFlows(-1) select this tag and deselect every
                        // level tag.
                        this.tag = -1
                    }
                )

                // add other tags
                albumsLevelMap.entries.forEach { entry ->
                    requireView().findViewById<FlowLayout>(Id.level_flow).addView(
                        inflateLevelTag(entry.key).apply {
                            setOnClickListener {
                                refreshLevelFlows(entry.key)
                                refreshAlbums(entry.value)
                            }
                            // This boxed Int tag is compared with equals in refreshLevelFlows.
                            tag = entry.key
                        }
                    )
                }
            }
        } else {
            if (albumsExamLevelMap.size > 0) {
                requireView().findViewById<FlowLayout>(Id.level_flow).addView(
                    inflateExamLevelTag(-1.0f).apply {
                        isSelected = true
                        (this as TextView).typeface = Typeface.create(
                            if (!this.isSelected) "sans-serif" else "sans-serif-medium", Typeface.NORMAL
                        )
                        setOnClickListener {
                            // reset all selections, and filter with no level
                            refreshExamLevelFlows(-1.0f)
                            refreshAlbums(albums)
                        }
                        // Must be a Float to equal the Float passed to refreshExamLevelFlows; an
                        // Int -1 would not equal -1.0f.
                        this.tag = -1.0f
                    }
                )

                // add other tags
                albumsExamLevelMap.entries.forEach { entry ->
                    requireView().findViewById<FlowLayout>(Id.level_flow).addView(
                        inflateExamLevelTag(entry.key).apply {
                            setOnClickListener {
                                refreshExamLevelFlows(entry.key)
                                refreshAlbums(entry.value)
                            }
                            tag = entry.key
                        }
                    )
                }
            }
        }
    }

    private fun setupViews(albumsInfo: AlbumsInfo) {
        // When the category has no entry in the map, the views are left untouched.
        albumsInfo.categoryPackages[categoryId]?.let { albumList ->

            setupLevelTags(albumList)

            this.albumList = albumList
            // Sets data on whichever adapter is current, including one created by an earlier tag
            // click, so the grid shows the full list again while the tags reset to "all".
            albumAdapter?.data = albumList
        }
    }

    private fun addLevel(level: Int, album: AlbumFullInfo) {
        // add returns a non-null Boolean, so the run block executes only when no bucket exists
        // yet; it then starts a one-element list.
        albumsLevelMap[level]?.add(album) ?: kotlin.run {
            albumsLevelMap[level] = arrayListOf(album)
        }
    }

    private fun addExamLevel(defaultLevel: Float, album: AlbumFullInfo) {
        albumsExamLevelMap[defaultLevel]?.add(album) ?: kotlin.run {
            albumsExamLevelMap[defaultLevel] = arrayListOf(album)
        }
    }
    private fun inflateLevelTag(level: Int): View {
        // Inflated against the flow layout to get its layout params, but not attached; the caller
        // adds it.
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.e0,
                requireView().findViewById<FlowLayout>(Id.level_flow), false
            )

        // -1 is the "all" tag and levels 0 to 4 have labels. Any other level throws, so a
        // readLevel of 11 or more, which maps to 5 or higher, ends setup here.
        val text = when (level) {
            -1 -> {
                getString(R.string.b_)
            }

            0 -> {
                getString(R.string.b5)
            }

            1 -> {
                getString(R.string.b6)
            }

            2 -> {
                getString(R.string.b7)
            }

            3 -> {
                getString(R.string.b8)
            }

            4 -> {
                getString(R.string.b9)
            }

            else -> {
                throw RuntimeException("level not supported!")
            }
        }

        (view as TextView).text = text
        return view
    }

    private fun inflateExamLevelTag(level: Float): View {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.e0,
                requireView().findViewById<FlowLayout>(Id.level_flow), false
            )

        // Covers the keys that setupLevelTags builds from readLevel 1 to 10: whole steps 0 to 3,
        // plus 3.5, 4.0 and 4.5. Exact float equality works because these values are exactly
        // representable.
        val text = when (level) {
            -1.0f -> {
                getString(R.string.b_)
            }

            0.0f -> {
                getString(R.string.aw)
            }

            1.0f -> {
                getString(R.string.ax)
            }

            2.0f -> {
                getString(R.string.ay)
            }

            3.0f -> {
                getString(R.string.az)
            }

            3.5f -> {
                getString(R.string.b0)
            }

            4.0f -> {
                getString(R.string.b1)
            }

            4.5f -> {
                getString(R.string.b2)
            }

            else -> {
                throw RuntimeException("level [$level] not supported!")
            }
        }

        (view as TextView).text = text
        return view
    }

    private fun refreshAlbums(albums: List<AlbumFullInfo>) {
        // From here on, updateBookmark updates the filtered list.
        albumList = albums
        // A new adapter for each refresh; albumAdapter follows it, so setupViews sets its data on
        // the adapter on screen.
        requireView().findViewById<RecyclerView>(Id.albums).adapter =
            AlbumAdapter(albums, substituteSelectedWithNew = true).also {
                this.albumAdapter = it
            }
        requireView().findViewById<RecyclerView>(Id.albums).adapter!!.notifyDataSetChanged()
    }

    private fun refreshLevelFlows(level: Int) {
        for (i in 0 until requireView().findViewById<FlowLayout>(Id.level_flow).childCount) {
            val text = requireView().findViewById<FlowLayout>(Id.level_flow).getChildAt(i)
            // Tag equality selects exactly one tag; an Int level matches only the Int tags of the
            // non-exam flow.
            text.isSelected = text.tag == level
            (text as TextView).typeface = Typeface.create(
                if (text.isSelected) "sans-serif-medium" else "sans-serif", Typeface.NORMAL
            )
        }
    }

    private fun refreshExamLevelFlows(level: Float) {
        for (i in 0 until requireView().findViewById<FlowLayout>(Id.level_flow).childCount) {
            val text = requireView().findViewById<FlowLayout>(Id.level_flow).getChildAt(i)
            // Float tags from the exam flow equal the Float level only when the values are
            // identical.
            text.isSelected = text.tag == level
            (text as TextView).typeface = Typeface.create(
                if (text.isSelected) "sans-serif-medium" else "sans-serif", Typeface.NORMAL
            )
        }
    }
}
