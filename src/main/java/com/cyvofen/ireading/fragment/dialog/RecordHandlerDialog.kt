/*
 * Shows a dialog at the BOTTOM_FULL location that lists five rows, each with an icon, a text and a
 * divider. The new factory stores an article id in the fragment arguments. onContentCreated
 * attaches an adapter that reads the icon and description arrays by row position. A tap is handled
 * in each row's holder, which may open the record chart with the stored id and then close the
 * dialog.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.record.RecordChartActivity

class RecordHandlerDialog: BaseCommonDialog() {

    /**
     * Rebuilt on every read. It must keep the same length and order as descriptions, because the
     * adapter indexes both with one position and counts rows from this array.
     */
    private val icons: Array<Int>
        get() = arrayOf(R.drawable.ea, R.drawable.ec,
                R.drawable.ee, R.drawable.ec, R.drawable.ed)

    private val descriptions: Array<Int>
        get() = arrayOf(R.string.gu, R.string.gv,
                R.string.gx, R.string.gy, R.string.gw)


    override fun onLocation(): Location = Location.BOTTOM_FULL

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        super.onContentCreated(parent, view)
        view?.run {
            findViewById<RecyclerView>(R.id.list)?.adapter = HandlerAdapter()
        }
    }

    override fun onConfigureNegative(v: Button): Boolean {
        return false
    }

    override fun onConfigurePositive(v: Button): Boolean {
        return false
    }

    override fun onLayoutId(): Int {
        return R.layout.bs
    }

    private inner class HandlerAdapter: RecyclerView.Adapter<HandlerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HandlerHolder {
            val view = layoutInflater.inflate(R.layout.dp, parent, false)
            return HandlerHolder(view)
        }

        override fun getItemCount(): Int {
            return icons.size
        }

        override fun onBindViewHolder(holder: HandlerHolder, position: Int) {
            holder.icon.setImageResource(icons[position])
            holder.desc.text = getString(descriptions[position])
            // Hides the divider only on the last row. With five rows, that is position 4.
            holder.divider.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            // Position 4 gets its own text color. The index is fixed, so reordering the arrays
            // moves the color to another entry.
            holder.desc.setTextColor(resources.getColor(if (position == 4) R.color.f8 else R.color.f1))
        }
    }

    private inner class HandlerHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val desc = itemView.findViewById<TextView>(R.id.desc)
        val divider = itemView.findViewById<View>(R.id.divider)

        init {
            itemView.setOnClickListener {
                // adapterPosition is -1 while the row has no bound position, so no branch matches.
                val position = adapterPosition
                // only the second entry opens the record chart
                if (position == 1) {
                    // Uses 0 when no arguments were set. context!! throws if the fragment is
                    // detached.
                    RecordChartActivity.start(context!!, arguments?.getInt("id") ?: 0)
                    dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * The only shown place that sets the id argument read on click.
         */
        fun new(articleId: Int): RecordHandlerDialog {
            val dialog = RecordHandlerDialog()
            val args = Bundle()
            args.putInt("id", articleId)
            dialog.arguments = args
            return dialog
        }
    }
}
