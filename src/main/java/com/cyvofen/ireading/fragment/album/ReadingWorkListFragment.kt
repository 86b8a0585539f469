/*
 * Shows a user's works as a vertical list of titles and thumbnails, and a tap opens the work's
 * article in WebArticleReadingActivity. setWorks stores the list and a membership flag, then
 * showWorks builds a fresh WorkAdapter from them. onViewCreated calls showWorks again, so data set
 * before the view existed still appears. Each bound row gets its own WorkItemClickListener, which
 * reads the adapter's isLocked flag before opening anything.
 */
package com.cyvofen.ireading.fragment.album

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.data.entities.UserWorkInfo

internal class WorkItemClickListener(private val workInfo: UserWorkInfo, private val adapter: ReadingWorkListFragment.WorkAdapter, private val holder: ReadingWorkListFragment.WorkViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // With isLocked false, a scholar article shows the toast and stops there. For example,
        // isLocked false with isArticleScholar true gives the toast, while isLocked true opens
        // every work.
        if (!adapter.isLocked && workInfo.isArticleScholar) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.jp), Toast.LENGTH_LONG).show()
            return
        }
        WebArticleReadingActivity.start(adapter.context, workInfo.articleId)
    }
}

/**
 * A user's public works; the profile page hands them over with setWorks, and a tap opens the article.
 */
class ReadingWorkListFragment : Fragment() {

    /**
     * These fields hold the last values from setWorks so that onViewCreated can rebuild the list
     * later.
     */
    private var works: List<UserWorkInfo> = emptyList()
    private var isScholarMember = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reading_work_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.works).layoutManager = LinearLayoutManager(context)
        // This call shows works that setWorks stored before the view existed.
        showWorks()
    }

    /**
     * Kept until the view exists when it comes earlier.
     */
    fun setWorks(works: List<UserWorkInfo>, isScholarMember: Boolean, scholarMemberRemain: Int?) {
        this.works = works
        this.isScholarMember = isScholarMember
        showWorks()
    }

    private fun showWorks() {
        // If view is null, Kotlin skips the whole assignment, including requireContext(), so an
        // early setWorks does not throw. Each call replaces the adapter outright.
        view?.findViewById<RecyclerView>(R.id.works)?.adapter = WorkAdapter(isScholarMember, requireContext(), works)
    }

    /**
     * The fragment passes its isScholarMember value in as isLocked.
     */
    class WorkAdapter(val isLocked: Boolean, val context: Context, private val works: List<UserWorkInfo>) : RecyclerView.Adapter<WorkViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder {
            return WorkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reading_work, parent, false))
        }

        override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
            val work = works[position]
            holder.title.text = work.titleCn
            PicassoUtil.loadImage(holder.thumbnail, work.thumbnail)
            // A new listener on every bind ties the click to the work bound at this position.
            holder.itemView.setOnClickListener(WorkItemClickListener(work, this, holder, position))
        }

        override fun getItemCount(): Int = works.size
    }

    class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.work_title)
        val thumbnail: ImageView = itemView.findViewById(R.id.work_thumbnail)
    }
}
