/*
 * Shows the unfinished recording articles in a RecyclerView, fed by a RecordListModel scoped to
 * the host activity. The list LiveData replaces the backing list, sorted newest first, and the
 * removal LiveData drops one position. Bus events of type 11 either drop a merged article or move
 * it after its time changes, and type 12 asks the model to reload. After each change the host's
 * OnRecordListInteraction, if any, learns whether the list is now empty. Edit mode shifts every
 * row sideways, and the custom item animator animates that shift.
 */
package com.cyvofen.ireading.fragment.record

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.activity.record.RecordActivity
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.dialog.BaseCommonDialog
import com.cyvofen.ireading.fragment.dialog.PromptDialog
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.DateEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.view.RecordListModel
import com.cyvofen.ireading.model.view.RecordUndoneArticle
import com.cyvofen.ireading.view.widget.CircularProgressView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class RecordUndoneListFragment : BaseFragment<Any>() {
    companion object {
        private val TAG = RecordUndoneListFragment::class.java.simpleName
    }

    private inner class RecordUndoneAdapter: RecyclerView.Adapter<RecordUndoneHolder>() {
        /**
         * Pinned to GMT+08 so the current year and the record's year are read in the same zone; it
         * only chooses the date pattern.
         */
        private val yearFormat = SimpleDateFormat("yyyy", Locale.CHINA)

        init {
            yearFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordUndoneHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.ds, parent, false)
            return RecordUndoneHolder(v)
        }

        override fun getItemCount(): Int {
            return records?.size ?: 0
        }

        /**
         * Every field is reset on each bind because holders are recycled; a record without info
         * also swaps progress for the question mark.
         */
        override fun onBindViewHolder(holder: RecordUndoneHolder, i: Int) {
            // When records is null the item count is 0, so binding only happens once a list has
            // been set.
            records?.get(i)?.let { item: RecordUndoneArticle ->
                var info: RecordingInfo? = item.recording

                if (info != null) {
                    holder.progress.visibility = View.VISIBLE
                    holder.questionMark.visibility = View.GONE
                    PicassoUtil.loadImage(holder.cover, info.recordingCoverUrl, R.drawable.l8)
                    holder.title.text = info.titleCn
                } else {
                    holder.progress.visibility = View.GONE
                    holder.questionMark.visibility = View.VISIBLE
                    holder.cover.setImageDrawable(null)
                    holder.title.text = ""
                }
                holder.time.text =
                        if (item.timestamp > 0)
                            getTimeString(item.timestamp) else ""

                // Read progress as page over wordCount: page 30 of 120 gives 0.25. A non-positive
                // wordCount gives 0 instead of an infinite or NaN ratio.
                val progress = if (item.wordCount > 0) 1f * item.page / item.wordCount else 0f

                holder.progress.setProgress(progress)
                // toInt truncates, so the merge tag shows only when progress reaches 1 or more:
                // 0.99 hides it, while 120 of 100 gives 1.2, then 1, then 100, which shows it.
                holder.mergeTag.visibility = if (progress.toInt() * 100 == 100) View.VISIBLE else View.GONE
            }
            // This sits outside the let, so every bound row, even one with no record, gets the
            // offset that matches the current edit mode.
            holder.itemView.translationX =
                    if (isEditMode) offsetDimen else 0f
        }

        /**
         * A timestamp in the current year is shown as "MM/dd", and one from any other year as
         * "yyyy/MM/dd".
         */
        private fun getTimeString(time: Long): String {
            val currentYear = yearFormat.format(System.currentTimeMillis())
            val year = yearFormat.format(time)
            val suffix = if (currentYear.equals(year, ignoreCase = true)) "MM/dd" else "yyyy/MM/dd"
            return CommonUtils.getCurrentTimeString(suffix, time)
        }
    }

    private var adapter: RecordUndoneAdapter? = null

    /**
     * This is the same list object the LiveData delivered: it is sorted in place and later
     * removals change it directly.
     */
    private var records: ArrayList<RecordUndoneArticle>? = null
    private var offsetDimen: Float = 0.toFloat()

    private var isEditMode: Boolean = false
    private var pendingRefreshPosition: Int = 0
    private var busSubscription: rx.Subscription? = null
    private var onRecordUndoneListInteraction: OnRecordListInteraction? = null
    private lateinit var model: RecordListModel

    /**
     * setEditMode marks every row changed, and this animator then slides each row to the edit
     * offset or back to 0 over 500 ms.
     */
    private inner class RecordItemAnimator : DefaultItemAnimator() {
        override fun onChangeStarting(item: RecyclerView.ViewHolder, oldItem: Boolean) {
            item.itemView.animate().translationX(if (isEditMode) offsetDimen else 0f).setDuration(500)
                    .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }
    }

    /**
     * The value is a list position from the model; that entry is removed, and the content type or
     * adapter is updated to match.
     */
    private val recordRemovalUndoneObserver = Observer<Int> { integer ->
        records?.removeAt(integer)
        if (null == records || records!!.isEmpty()) {
            setContentType(ContentType.NO_DATA)
            onRecordUndoneListInteraction?.onContentDataChange(RecordUndoneListFragment.javaClass, true)
        } else {
            // notifyItemRemoved animates the gap, and the full refresh that follows rebinds the
            // rows that moved up.
            adapter?.notifyItemRemoved(integer)
            adapter?.notifyDataSetChanged()
            onRecordUndoneListInteraction?.onContentDataChange(RecordUndoneListFragment.javaClass, false)
        }
    }

    /**
     * An empty list only switches to no-data content; a non-empty one becomes the new backing
     * list.
     */
    private val recordUndoneListObserver = Observer<ArrayList<RecordUndoneArticle>> { list ->
        Log.d(TAG, "recordUndoneListObserver")

        if (list.isEmpty()) {
            setContentType(ContentType.NO_DATA)
            onRecordUndoneListInteraction?.onContentDataChange(RecordUndoneListFragment.javaClass, true)
        } else {
            setContentType(ContentType.NORMAL)
            setRecordUndoneList(list)
            onRecordUndoneListInteraction?.onContentDataChange(RecordUndoneListFragment.javaClass, false)
        }
    }

    private val undoneComparator = ArticleTimeComparator

    /**
     * The list is sorted in place before it is stored. If no adapter exists, one is created and
     * attached, which needs the fragment's view; otherwise every row is rebound.
     */
    private fun setRecordUndoneList(records: ArrayList<RecordUndoneArticle>) {
        records.sortWith(undoneComparator)

        this.records = records
        Log.d(TAG, "setRecordUndoneList: size " + records.size)
        val adapter = adapter
        if (adapter == null) {
            view!!.findViewById<RecyclerView>(ResourceIds.Id.list).adapter = 
                RecordUndoneAdapter().also { this@RecordUndoneListFragment.adapter = it }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.bs
    }

    /**
     * Only a host activity that implements OnRecordListInteraction receives content callbacks. The
     * model comes from the activity's scope, so it must be obtained here before onViewCreated
     * observes it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnRecordListInteraction) {
            onRecordUndoneListInteraction = context
        }

        model = ViewModelProviders.of(activity!!).get(RecordListModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached empty; rows appear only once the list observer supplies records.
        view.findViewById<RecyclerView>(ResourceIds.Id.list).adapter = 
                RecordUndoneAdapter().also { adapter = it }
        view.findViewById<RecyclerView>(ResourceIds.Id.list).itemAnimator = 
                RecordItemAnimator()

        // Until this runs, the edit-mode offset is 0.
        offsetDimen = resources.getDimensionPixelOffset(R.dimen.jf).toFloat()

        // Both observers are tied to the fragment as lifecycle owner.
        model.getRecordRemoveUndoneLiveData().observe(this, recordRemovalUndoneObserver)
        model.getRecordUndoneListLiveData().observe(this, recordUndoneListObserver)

        // Events that arrive while the host activity is finishing are ignored.
        busSubscription = EventsBus.listen(BusEvent::class.java).subscribe({ event ->
            if (activity != null && activity!!.isFinishing) {
                return@subscribe
            }

            when {
                event.type == 11 -> {
                    // The payload must be a DateEvent. The article is then found by id, and
                    // nothing happens when it is absent from the current list.
                    var dateEvent = event.payload as? DateEvent ?: return@subscribe
                    val index = records?.indexOfFirst { item -> item.id == dateEvent.articleId } ?: -1
                    if (index >= 0) {
                        // A merged article leaves the list; if that empties it, no-data content is
                        // shown and the host is told the list is empty.
                        if (dateEvent.merged) {
                            records?.removeAt(index)

                            // display no_data content
                            if (null == records || records!!.isEmpty()) {
                                setContentType(ContentType.NO_DATA)
                                onRecordUndoneListInteraction?.onContentDataChange(RecordUndoneListFragment.javaClass, true)
                            } else {
                                adapter?.notifyItemRemoved(index)
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            // The new time is stored, then the whole list is sorted again, so an
                            // article given the newest time moves to index 0 before every row is
                            // rebound.
                            records?.get(index)?.apply {
                                timestamp = dateEvent.time
                                records?.sortWith(undoneComparator)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                // The reloaded list arrives through the list observer.
                event.type == 12 -> {
                    model.refreshUndoneArticles()
                }
            }
        }
        ) { e -> Log.e(TAG, e.toString()) }
    }

    /**
     * This unsubscribes so bus events stop reaching this fragment once its view is gone.
     */
    override fun onDestroyView() {
        busSubscription?.unsubscribe()
        busSubscription = null
        super.onDestroyView()
    }

    /**
     * Marking every row changed makes onBindViewHolder apply the new translation, and
     * RecordItemAnimator animates it.
     */
    fun setEditMode(mode: Boolean) {
        this.isEditMode = mode
        adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
    }

    private inner class RecordUndoneHolder(v: View): RecyclerView.ViewHolder(v) {
        val cover: ImageView = v.findViewById(ResourceIds.Id.article_cover)
        val progress: CircularProgressView = v.findViewById(ResourceIds.Id.circular_progress)
        val questionMark: ImageView = v.findViewById(ResourceIds.Id.question_mark)
        val time: TextView = v.findViewById(ResourceIds.Id.time)
        val title: TextView = v.findViewById(ResourceIds.Id.article_title)
        val mergeTag: View = v.findViewById(ResourceIds.Id.merge_tag)
        val delete: View = v.findViewById(ResourceIds.Id.btn_delete)

        init {
            // Taps are ignored in edit mode. getOrNull returns null for NO_POSITION or a stale
            // index. A record with recording info opens RecordActivity; one without asks the model
            // to update the unfinished info.
            v.setOnClickListener {
                if (!isEditMode) {
                    records?.getOrNull(adapterPosition)?.let { record ->
                        if (record.recording != null) {
                            pendingRefreshPosition = adapterPosition
                            RecordActivity.start(context!!, record.recording!!)
                        } else {
                            model.updateUndoneInfo()
                        }
                    }
                }
            }

            delete.setOnClickListener {
                // The id is captured when delete is tapped; 0 means no record was found at that
                // position.
                val id = records?.getOrNull(adapterPosition)?.id ?: 0
                PromptDialog.newInstance(getString(R.string.gs), "", "",
                        getString(R.string.hw), resources.getColor(R.color.f8), true, 0)
                        .setOnDialogFragmentInteraction(object : BaseCommonDialog.OnDialogFragmentInteractionAdapter() {
                            override fun onDialogPositiveClick(v: View) {
                                super.onDialogPositiveClick(v)
                                // The position is looked up again on confirm because the list may
                                // have changed while the dialog was open. The model then reports
                                // the removal through the removal observer.
                                val position = records?.indexOfFirst { it.id == id } ?: -1
                                if (id > 0 && position >= 0) {
                                    model.removeRecordUndone(id, position)
                                }
                            }
                        })
                        .show(parentFragmentManager, "record_remove")
            }
        }
    }

}
