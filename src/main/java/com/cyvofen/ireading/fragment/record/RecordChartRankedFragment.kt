/*
 * setData stores the list and then refreshes the adapter, which reads the chart field on every
 * call. Data can therefore arrive before the view exists: the adapter created in onViewCreated
 * reads whatever has been stored. Rows appear in the order given, with rank shown as position plus
 * one. The class is open so that the random tab can reuse the list.
 */
package com.cyvofen.ireading.fragment.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.model.network.entities.RecordChartRandomItem

/**
 * The ranked tab of RecordChartFragment: the article's public recordings, best first, as the
 * chart hands them over.
 */
open class RecordChartRankedFragment : BaseFragment<Unit>() {

    /**
     * Null until setData is called, which the adapter treats as an empty list.
     */
    private var chart: List<RecordChartRandomItem>? = null

    fun setData(items: List<RecordChartRandomItem>?) {
        chart = items
        // Before the view exists there is nothing to refresh; the adapter made in onViewCreated
        // picks up the stored list.
        view?.findViewById<RecyclerView>(R.id.record_chart_list)?.adapter?.notifyDataSetChanged()
        // A null or empty list shows the no-data state.
        setContentType(if (items.isNullOrEmpty()) ContentType.NO_DATA else ContentType.NORMAL)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view gets its own adapter, backed by the same chart field.
        view.findViewById<RecyclerView>(R.id.record_chart_list).adapter = ChartAdapter()
    }

    override fun onLayoutId() = R.layout.fragment_record_chart_list

    private inner class ChartAdapter : RecyclerView.Adapter<ChartHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ChartHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record_chart, parent, false))

        /**
         * Zero rows while no data has been set.
         */
        override fun getItemCount() = chart?.size ?: 0

        override fun onBindViewHolder(holder: ChartHolder, position: Int) {
            // Rank comes from the position, not the item: the first item shows 1 and the tenth
            // shows 10.
            chart?.get(position)?.let { item ->
                holder.rank.text = (position + 1).toString()
                PicassoUtil.loadImage(holder.avatar, item.avatar, R.drawable.lx)
                holder.nickname.text = item.nickname
                // The score is shown as the number's plain string.
                holder.score.text = item.score.toString()
            }
        }
    }

    /**
     * Looks up the row's four views once, when the holder is created, instead of on every bind.
     */
    private class ChartHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rank: TextView = v.findViewById(R.id.record_chart_rank)
        val avatar: ImageView = v.findViewById(R.id.record_chart_avatar)
        val nickname: TextView = v.findViewById(R.id.record_chart_nickname)
        val score: TextView = v.findViewById(R.id.record_chart_score)
    }
}
