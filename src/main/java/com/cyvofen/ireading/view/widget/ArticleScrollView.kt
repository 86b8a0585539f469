/*
 * Lays out one TextView per sentence in a vertical container inside the scroll view and tracks one
 * selected row. setSentences rebuilds the rows and clears the selection. selectSentence restores
 * the old row's typeface, bolds the new one and scrolls to it.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * An article shown sentence by sentence; a tap on a sentence reaches the listener, and the
 * selected sentence is shown bold and scrolled into view.
 */
class ArticleScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnSentenceItemClickListener {
        fun onSentenceItemClick(position: Int)
    }

    /**
     * The scroll view's single child, which holds every sentence row.
     */
    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: OnSentenceItemClickListener? = null

    var currentSelectedPos: Int = -1
        private set

    init {
        addView(container)
    }

    fun setSentences(sentences: List<String>?) {
        container.removeAllViews()
        // The old rows are gone, so the selection resets. Null input leaves an empty view.
        currentSelectedPos = -1
        sentences?.forEachIndexed { index, sentence ->
            container.addView(TextView(context).apply {
                text = sentence
                setOnClickListener { listener?.onSentenceItemClick(index) }
            })
        }
    }

    fun setOnSentenceItemClickListener(listener: OnSentenceItemClickListener) {
        this.listener = listener
    }

    @JvmOverloads
    fun selectSentence(position: Int, smooth: Boolean, force: Boolean = false) {
        // force applies the same position again, for example to scroll back to it.
        if (position == currentSelectedPos && !force) {
            return
        }
        (container.getChildAt(currentSelectedPos) as? TextView)?.typeface = Typeface.DEFAULT
        // A position with no row, such as -1 or one past the end, stops here.
        val selected = container.getChildAt(position) as? TextView ?: return
        selected.typeface = Typeface.DEFAULT_BOLD
        currentSelectedPos = position
        // The row's top is measured within the container, so this brings the sentence to the top
        // edge.
        if (smooth) smoothScrollTo(0, selected.top) else scrollTo(0, selected.top)
    }
}
