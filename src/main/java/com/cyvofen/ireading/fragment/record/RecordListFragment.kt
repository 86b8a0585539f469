/*
 * Shows a user's recordings in a RecyclerView, with a RecordListModel scoped to the host activity.
 * The host pushes the list in through setRecordList, while model LiveData delivers removed indexes
 * and the latest RecordListInfo. Opening a row starts the reading activity and marks that row for
 * refresh. A local broadcast result then rewrites that row's date or reloads the list, and
 * onResume reloads if a refresh is still pending. Edit mode shifts rows sideways by a dimension
 * offset, applied on bind and animated on change notifications. The model must be obtained in
 * onAttach before any observer or click uses it, and the receiver lives between onViewCreated and
 * onDestroyView.
 */
package com.cyvofen.ireading.fragment.record

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.activity.record.RecordListActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.fragment.dialog.ScholarDialog
import com.cyvofen.ireading.model.network.entities.RecordInfoItem
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.view.RecordListModel
import com.cyvofen.ireading.receiver.RecordStateReceiver
import com.cyvofen.ireading.membership.RenewalTracker
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.network.StatParams

class RecordListFragment : BaseFragment<Unit>(), RecordStateReceiver.Callback {

    /**
     * Activity-scoped model, assigned in onAttach; touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var model: RecordListModel

    /**
     * Created in onViewCreated, or in setRecordList if that runs first.
     */
    private var recordAdapter: RecordAdapter? = null

    /**
     * Latest list info from the model; it feeds the scholar-membership check and the renewal
     * source in reportEvent.
     */
    private var recordListInfo: RecordListInfo? = null

    /**
     * Holds the caller's list object itself, so removals made by recordRemovalObserver also change
     * the list the host passed in.
     */
    internal var records: MutableList<RecordInfoItem>? = null

    /**
     * Row shift in pixels for edit mode, read in onViewCreated.
     */
    private var offsetDimen: Float = 0f

    private var isEditMode = false

    private var pendingRefresh = false  // remember to update data items in onResume()

    /**
     * Adapter position of the row last opened for reading, or -1 before any click; onRecordResult
     * uses it to find the row to update.
     */
    internal var pendingRefreshPosition = -1

    private var onRecordListInteraction: OnRecordListInteraction? = null

    private val recordStateReceiver = RecordStateReceiver(this)

    /**
     * Receives the index of a record the model removed, deletes it from the local list and
     * refreshes the rows. When the list becomes empty it switches to the NO_DATA view and tells
     * the host with true, otherwise with false.
     */
    private val recordRemovalObserver = Observer<Int> {
        records.let { recordList ->
            recordList?.removeAt(it)

            if (recordList?.isNotEmpty() == true) {
                recordAdapter?.notifyItemRemoved(it)
                recordAdapter?.notifyDataSetChanged()
                onRecordListInteraction?.onContentDataChange(RecordListFragment.javaClass, false)
            } else {
                setContentType(ContentType.NO_DATA)
                onRecordListInteraction?.onContentDataChange(RecordListFragment.javaClass, true)
            }
        }
    }

    /**
     * Null emissions are ignored, so the previous info is kept.
     */
    private val recordListInfoObserver = Observer<RecordListInfo> {
        it?.let { this.recordListInfo = it }
    }

    /**
     * The refresh is delegated to the host; if the host is not a RecordListActivity, nothing
     * happens.
     */
    override fun onBaseRefresh() {
        (activity as? RecordListActivity)?.refreshRecordList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Host callbacks are optional; without this interface, every onRecordListInteraction call
        // is skipped.
        if (context is OnRecordListInteraction) {
            onRecordListInteraction = context
        }

        // Observers are bound to the fragment's lifecycle, not the view's, so they also fire while
        // the view is destroyed.
        model = ViewModelProviders.of(activity!!).get(RecordListModel::class.java)
        model.getRecordRemoveLiveData().observe(this, recordRemovalObserver)
        model.getRecordListLiveData().observe(this, recordListInfoObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the registration in onViewCreated, so each created view holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(recordStateReceiver)
    }

    override fun onRecordResult(result: RecordStateReceiver.RecordStateResult?) {
        // Skips null results and results where undoneType is true unless typeIgnored is set; for
        // example, typeIgnored=false with undoneType=true returns here, while typeIgnored=true
        // always continues.
        if (result == null
                || (!result.typeIgnored && result.undoneType)) {
            return
        }

        // If the pending row still exists, only its createdAt is replaced by the formatted update
        // time and that one row is rebound. In that branch pendingRefresh stays set, so onResume
        // still reloads the list; the else branch reloads now and clears the flag to avoid a
        // second request.
        if (records?.getOrNull(pendingRefreshPosition)?.apply {
                createdAt = CommonUtils.getCurrentTimeString("yyyy/MM/dd", result.updatedTime)
            } != null
            && recordAdapter != null) {
            recordAdapter?.notifyItemChanged(pendingRefreshPosition)
        } else {
            // reload data if target is not found
            model.requestRecordList()
            pendingRefresh = false
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads after returning from an article opened from this list, unless onRecordResult
        // already did.
        if (pendingRefresh) {
            model.requestRecordList()
            pendingRefresh = false
        }
    }

    override fun onLayoutId(): Int = R.layout.fragment_record_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView().findViewById<RecyclerView>(R.id.record_list)) {
            recordAdapter = this@RecordListFragment.RecordAdapter()
            adapter = recordAdapter
            itemAnimator = RecordItemAnimator()
        }

        offsetDimen = resources.getDimensionPixelOffset(R.dimen.record_edit_offset).toFloat()

        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(recordStateReceiver, IntentFilter("com.cyvofen.ireading.record.result"))
    }

    /**
     * The range change goes through RecordItemAnimator.onChangeStarting, which slides each visible
     * row to the new offset.
     */
    fun setEditMode(mode: Boolean) {
        isEditMode = mode
        recordAdapter?.also { it.notifyItemRangeChanged(0, it.itemCount) }
    }

    fun setRecordList(records: MutableList<RecordInfoItem>?) {
        this.records = records

        // If the adapter already exists, it is notified; otherwise one is created and attached,
        // and requireView throws when there is no view yet.
        recordAdapter
                ?.also { it.notifyDataSetChanged() }
                ?: run {
                    recordAdapter = RecordAdapter()
                    requireView().findViewById<RecyclerView>(R.id.record_list).adapter = recordAdapter
                }

        // A null list is treated as a failed load (NETWORK_ERROR), and an empty list as NO_DATA.
        setContentType(when {
            records == null -> ContentType.NETWORK_ERROR
            records.isNotEmpty() -> ContentType.NORMAL
            else -> ContentType.NO_DATA
        })
    }

    /**
     * Reads the fragment's records directly, so every change to that list must be followed by a
     * notify call.
     */
    inner class RecordAdapter: RecyclerView.Adapter<RecordHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
            val root = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false)
            return RecordHolder(root)
        }

        override fun getItemCount(): Int {
            return records?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecordHolder, position: Int) {
            records?.get(position)?.also { info ->
                PicassoUtil.loadImage(holder.cover, info.thumbnail, R.drawable.record_cover_placeholder)
                holder.title.text = info.titleCn
                holder.time.text = info.createdAt
                holder.listened.text = info.listenedCount.toString()
                holder.thumbed.text = info.thumbedCount.toString()
                // The lock icon is shown only for records that are not public.
                holder.lock.visibility = if (info.isPublic()) View.GONE else View.VISIBLE
            }

            // Set on every bind so a recycled holder does not keep the offset of another mode.
            holder.itemView.translationX = if (isEditMode) offsetDimen else 0f
        }
    }

    inner class RecordHolder(v: View): RecyclerView.ViewHolder(v) {

        val cover: ImageView = itemView.findViewById(R.id.article_cover)
        val time: TextView = itemView.findViewById(R.id.time)
        val title: TextView = itemView.findViewById(R.id.article_title)
        val listened: TextView = itemView.findViewById(R.id.listened)
        val thumbed: TextView = itemView.findViewById(R.id.thumbed)
        val lock: View = itemView.findViewById(R.id.lock)
        val delete: View = itemView.findViewById(R.id.btn_delete)

        /**
         * Listeners are attached once per holder; long presses are handled by
         * RecordHolderLongClickListener with both the fragment and this holder.
         */
        init {
            itemView.setOnClickListener(::onItemClick)
            itemView.setOnLongClickListener(RecordHolderLongClickListener(this@RecordListFragment, this))
            delete.setOnClickListener(::onDeleteClick)
        }

        /**
         * Ignored in edit mode, and adapterPosition is read at click time, so it reflects any
         * removals since binding.
         */
        private fun onItemClick(v: View) {
            if (isEditMode)
                return

            records?.getOrNull(adapterPosition)?.let { info ->

                recordListInfo?.also {
                    // A scholar record opened by a non-member shows a dialog instead of the
                    // article and reports the popup. The dialog's listener asks the host to
                    // refresh and reports the click. When recordListInfo is still null, this check
                    // is skipped and the article opens.
                    if (info.isScholar() && !it.isScholarMember) {
                        ScholarDialog()
                                .setListener {
                                    onRecordListInteraction?.onPostRefresh(true)
                                    reportEvent("scholar_popup_click")
                                }
                                .show(childFragmentManager, "scholar_right")

                        reportEvent("scholar_popup")

                        return
                    }
                }

                WebArticleReadingActivity.start(context!!, info.articleId)

                // Remembered so the broadcast result or onResume can refresh this row.
                pendingRefreshPosition = adapterPosition
                pendingRefresh = true
            }
        }

        private fun onDeleteClick(v: View) {
            ConfirmDialog
                    .create(
                            getString(R.string.record_list_delete_prompt),
                            positiveText = getString(R.string.remove),
                            positiveColor = resources.getColor(R.color.record_remove),
                            isReverseNegativePositionOrder = true
                    )
                    .setCallbacks(object : DialogCallbacks.Simple() {
                        override fun onDialogPositiveClick(v: View) {
                            super.onDialogPositiveClick(v)

                            // The position is read again when the user confirms; articleId values
                            // of 0 or less are never sent. The model reports the removed index
                            // back through recordRemovalObserver.
                            records?.getOrNull(adapterPosition)?.apply {
                                if (articleId > 0) {
                                    model.removeRecord(articleId, adapterPosition)
                                }
                            }
                        }
                    })
                    .show(childFragmentManager, "record_remove")
        }

        private fun reportEvent(action: String) {
            // The renewal source is derived from scholarMemberRemain, with -1 when the list info
            // has not arrived.
            postStatistics(action, StatParams.of(
                    arrayOf("channel", "renewal"),
                    arrayOf<Any?>("recording", RenewalTracker.source(recordListInfo?.scholarMemberRemain ?: -1))
            ))
        }
    }

    inner class RecordItemAnimator: DefaultItemAnimator() {
        /**
         * On every change notification, the row is moved to the current mode's offset over 500 ms,
         * so both entering and leaving edit mode animate.
         */
        override fun onChangeStarting(item: RecyclerView.ViewHolder, oldItem: Boolean) {
            item.itemView.animate()
                    .translationX(if (isEditMode) offsetDimen else 0f)
                    .setDuration(500L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
        }
    }

    companion object {
        private val TAG: String = RecordListFragment::class.java.simpleName
    }

}
