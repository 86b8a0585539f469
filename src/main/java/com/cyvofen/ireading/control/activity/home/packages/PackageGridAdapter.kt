/*
 * Shows PackageItem cards in a RecyclerView grid. refreshList replaces the adapter's own list and
 * triggers a full rebind. onBindViewHolder then passes each item to Holder.setView. Clicks look up
 * the same list by the holder's current position.
 */
package com.cyvofen.ireading.control.activity.home.packages

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvofen.ireading.AppResources
import com.cyvofen.ireading.R
import com.j.a.t

/**
 * Package(课本)的展示
 */
internal class PackageGridAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null, taps on cells do nothing; otherwise it receives the tapped item and its current
     * position.
     */
    var onItemClickListener: ((item: PackageItem, index: Int) -> Unit)? = null

    private val inflater: LayoutInflater

    private val list: ArrayList<PackageItem>

    init {
        inflater = LayoutInflater.from(context)
        list = ArrayList()
    }

    /**
     * Copies the items into the internal list, so later changes to ll have no effect until the
     * next call; an empty list clears the grid.
     */
    fun refreshList(ll: List<PackageItem>) {
        list.clear()
        list.addAll(ll)
        notifyDataSetChanged()
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates Holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as Holder).setView(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return Holder(inflater.inflate(R.layout.bz, parent, false))
    }

    private inner class Holder(view: View?) : RecyclerView.ViewHolder(view) {

        init {
            view?.setOnClickListener {
                onItemClickListener?.let {
                    // The position is read at click time, not at bind time. It is NO_POSITION
                    // while the holder is detached or waiting for a full rebind, and then the
                    // click is ignored.
                    val pos = adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@let
                    val item = list[pos]
                    it(item, pos)
                }
            }
        }

        fun setView(item: PackageItem) {
            t.a(context).a(item.coverUrl).a(itemView.findViewById<ImageView>(AppResources.ViewIds.ivPackageCover))

            itemView.findViewById<TextView>(AppResources.ViewIds.tvPackageName).text = item.name
            itemView.findViewById<TextView>(AppResources.ViewIds.tvPackageNameCn).text = item.nameCn

            // Integer math scales level by ten: level 7 gives 70.
            val level = item.level * 100 / 10
            // The read bar shows only for a partly read package, e.g. 3 of 8 read gives 300 / 8 =
            // 37; requiring articleCount > 0 also avoids dividing by zero.
            if (item.articleCount > 0 && item.readCount > 0 && item.readCount < item.articleCount) {
                itemView.findViewById<View>(AppResources.ViewIds.pbProgress).visibility = View.VISIBLE
                val progress = item.readCount * 100 / item.articleCount
                // The animated setProgress overload exists only from API 24; older versions set
                // the value directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    itemView.findViewById<ProgressBar>(AppResources.ViewIds.pbProgress).setProgress(progress, true)
                } else {
                    itemView.findViewById<ProgressBar>(AppResources.ViewIds.pbProgress).progress = progress
                }
            } else {
                itemView.findViewById<View>(AppResources.ViewIds.pbProgress).visibility = View.GONE
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.findViewById<ProgressBar>(AppResources.ViewIds.pbLevel).setProgress(level, true)
            } else {
                itemView.findViewById<ProgressBar>(AppResources.ViewIds.pbLevel).progress = level
            }

            val s = item.articleCount.toString() + "篇"
            itemView.findViewById<TextView>(AppResources.ViewIds.tvPackageSize).text = s

            // Shown only when every article is read, the case that also hides the read bar.
            itemView.findViewById<ImageView>(AppResources.ViewIds.ivIsUgc).visibility = if (item.articleCount > 0 && item.readCount >= item.articleCount) View.VISIBLE else View.GONE
        }
    }
}
