/*
 * Shows a two-tab pager of record lists and switches the screen between normal content and an
 * empty tip, depending on whether any tab still has data. The view model's live data drives
 * onRecordListInfoChanged, which records emptiness for one key and passes the list to the first
 * page's fragment. Fragments can also report emptiness through onContentDataChange, and
 * postDataState merges every report. The manage button toggles edit mode in both fragments
 * together. A refresh flagged through onPostRefresh is run at the next onResume.
 */
package com.cyvofen.ireading.activity.record

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.record.OnRecordListInteraction
import com.cyvofen.ireading.fragment.record.RecordListFragment
import com.cyvofen.ireading.fragment.record.RecordUndoneListFragment
import com.cyvofen.ireading.fragment.album.updateTabFont
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.view.RecordListModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class RecordListActivity : BaseSimpleViewActivity(), OnRecordListInteraction {

    /**
     * Index of the tab whose font is highlighted; it starts at 0 so createView can highlight the
     * first tab before any page change.
     */
    private var currentIndex = 0

    private var isEditMode = false

    private lateinit var recordsModel: RecordListModel

    /**
     * Set by onPostRefresh and cleared in onResume when it triggers the refresh.
     */
    private var pendingRefresh = false

    /**
     * Maps a class key to whether that page's content is empty. The init block seeds both keys
     * with false, so the empty tip can appear only after every key has reported true.
     */
    private val contentEmptinessArray = ArrayMap<Class<Any>, Boolean>()

    private val recordListFragment: RecordListFragment?
        get() {
            // Returns null when page 0 is not a RecordListFragment, for example before the adapter
            // has created it.
            val fragment = recordsAdapter.getPage(0)
            return if (fragment is RecordListFragment) {
                fragment
            } else null
        }

    private val recordUndoneListFragment: RecordUndoneListFragment?
        get() {
            val fragment = recordsAdapter.getPage(1)
            return if (fragment is RecordUndoneListFragment) {
                fragment
            } else null
        }

    private val recordsAdapter: FragmentPagerItemAdapter
        get() {
            // The pager is looked up on every access, so this only works once createView's view
            // belongs to the activity.
            val pager = findViewById<ViewPager>(ResourceIds.Id.record_list_pager)
            return pager.adapter as FragmentPagerItemAdapter
        }

    private val recordListObserver = Observer<RecordListInfo> { recordListInfo -> onRecordListInfoChanged(recordListInfo) }

    private fun updateRecordListFragment(recordListInfo: RecordListInfo?) {
        val recordListFragment = recordListFragment
        recordListFragment?.setRecordList(recordListInfo?.recordList)
    }

    override fun onContentDataChange(cls: Class<Any>, empty: Boolean) {
        postDataState(cls, empty)
    }

    /**
     * Example: both keys start false. If one reports true, nonEmptyCount is 1 and the content
     * stays NORMAL. When the other also reports true, the count drops to 0 and NO_DATA is shown
     * with the tip.
     */
    private fun postDataState(clzValue: Class<Any>, isEmpty: Boolean) {
        contentEmptinessArray[clzValue] = isEmpty
        Log.d(TAG, "postDataState: empty = " + isEmpty)

        var nonEmptyCount = 0
        // count the pages that still have content
        for (value in contentEmptinessArray.values) {
            if (value == false) {
                ++nonEmptyCount
            }
        }

        if (nonEmptyCount == 0) {
            setContentType(ContentType.NO_DATA, getString(R.string.record_list_empty_tip))
        } else {
            setContentType(ContentType.NORMAL)
        }
    }

    override fun createView(): View {
        val viewHolder = layoutInflater.inflate(R.layout.activity_record_list, null, false)

        val pager = viewHolder.findViewById<ViewPager>(ResourceIds.Id.record_list_pager)
        val adapter = FragmentPagerItemAdapter(supportFragmentManager,
                FragmentPagerItems.with(viewHolder.context)
                        .add(R.string.record_list_tab_done, RecordListFragment::class.java)
                        .add(R.string.record_list_tab_undone, RecordUndoneListFragment::class.java)
                        .create())
        pager.adapter = adapter
        // Sets the gap between pages from a dimension resource.
        viewHolder.findViewById<ViewPager>(ResourceIds.Id.record_list_pager).pageMargin = viewHolder.resources.getDimensionPixelSize(R.dimen.record_list_page_margin)

        val layout = viewHolder.findViewById<SmartTabLayout>(ResourceIds.Id.record_list_tab)
        layout.setCustomTabView(R.layout.record_list_tab_item, R.id.record_list_tab_text)
        layout.setViewPager(viewHolder.findViewById(ResourceIds.Id.record_list_pager))
        layout.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(which: Int) {
                // Reselecting the current page changes nothing, so fonts are only swapped on a
                // real change.
                if (which == currentIndex) {
                    return
                }

                viewHolder.findViewById<SmartTabLayout>(ResourceIds.Id.record_list_tab).updateTabFont(currentIndex, false)
                viewHolder.findViewById<SmartTabLayout>(ResourceIds.Id.record_list_tab).updateTabFont(which, true)

                currentIndex = which
            }
        })
        // The listener only runs on changes, so the starting tab is highlighted here.
        viewHolder.findViewById<SmartTabLayout>(ResourceIds.Id.record_list_tab).updateTabFont(currentIndex, true)

        viewHolder.findViewById<TextView>(ResourceIds.Id.record_list_manage)
                .setOnClickListener { toggleEditMode() }

        return viewHolder
    }

    /**
     * Fragments that are not yet created are skipped by the null-safe calls and do not receive the
     * new flag.
     */
    private fun toggleEditMode() {
        isEditMode = !isEditMode

        val manageBtn = findViewById<TextView>(ResourceIds.Id.record_list_manage)
        manageBtn.text = getString(if (isEditMode) R.string.edit_done else R.string.record_list_manage)

        recordUndoneListFragment?.setEditMode(isEditMode)
        recordListFragment?.setEditMode(isEditMode)
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)

        builder.setTitleMini(R.string.record_list_title)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProviders keeps the same model across configuration changes, and observing with
        // this activity as owner delivers updates only while it is started.
        recordsModel = ViewModelProviders.of(this).get(RecordListModel::class.java)
        recordsModel.setOnLoadingListener(this)
        recordsModel.getRecordListLiveData().observe(this, recordListObserver)

        refreshRecordList()
    }

    fun refreshRecordList() {
        recordsModel.requestRecordList()
    }

    override fun onResume() {
        super.onResume()

        if (pendingRefresh) {
            // The flag is cleared before the request so that one onPostRefresh(true) leads to
            // exactly one refresh.
            pendingRefresh = false
            refreshRecordList()
        }
    }

    override fun onPostRefresh(refresh: Boolean) {
        pendingRefresh = refresh
    }

    private fun onRecordListInfoChanged(recordListInfo: RecordListInfo?) {
        // Elvis binds tighter than ==, so this reads as (size ?: 0) == 0. A null info or list
        // counts as empty, and a list of 3 gives false.
        postDataState(RecordListFragment.javaClass, recordListInfo?.recordList?.size ?: 0 == 0)
        updateRecordListFragment(recordListInfo)
    }

    companion object {

        private val TAG = RecordListActivity::class.java.simpleName
    }

    init {
        // Runs before onCreate, so no empty state is shown until real reports arrive.
        contentEmptinessArray[RecordListFragment.javaClass] = false
        contentEmptinessArray[RecordUndoneListFragment.javaClass] = false
    }
}
