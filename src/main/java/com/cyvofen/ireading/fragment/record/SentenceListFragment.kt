/*
 * Shows the recorded sentences as a list, marks the ones already read and, once scoring is on,
 * shows each sentence's scores. The data comes from a RecordDataModel shared with the host
 * activity. onCreate reads padding sizes and subscribes to the model, onCreateView builds the app
 * bar and the list, and the two observers refresh only the row whose index changed. Sentence
 * clicks and how far the app bar has collapsed are passed to the host activity when it implements
 * OnSentenceListCallback.
 */
package com.cyvofen.ireading.fragment.record

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.adapter.LinearSpacingDividerItemDecoration
import com.cyvofen.ireading.model.view.PathData
import com.cyvofen.ireading.model.view.RecordDataModel
import com.cyvofen.ireading.model.view.ScoreData
import com.cyvofen.ireading.view.widget.EvaluationView
import com.google.android.material.appbar.AppBarLayout

class SentenceListFragment : Fragment() {

    /**
     * Implemented by the host activity. If the activity does not implement it, the events are
     * dropped.
     */
    interface OnSentenceListCallback {
        fun onSentenceClick(item: View, index: Int)
        fun onScrollOffsetChanged(offset: Float)
    }

    private var callback: OnSentenceListCallback? = null

    private var sentenceRecycler: RecyclerView? = null

    /**
     * Bottom padding for the sentence text when the score area is hidden; cardPaddingBottomRead is
     * used when the score area is shown.
     */
    private var cardPaddingBottom = 0
    private var cardPaddingBottomRead = 0

    private lateinit var model: RecordDataModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSentenceListCallback) {
            callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs after onAttach, so the context is present here.
        cardPaddingBottom = context!!.resources.getDimensionPixelSize(R.dimen.jk)
        cardPaddingBottomRead = context!!.resources.getDimensionPixelSize(R.dimen.jl)
        // The model is scoped to the activity, so this fragment sees the same instance and data as
        // the activity's other users of RecordDataModel.
        model = ViewModelProviders.of(activity!!).get(RecordDataModel::class.java)
        // The observers follow the fragment's lifecycle, not the view's. They can fire before
        // onCreateView has run, and then the null sentenceRecycler makes them do nothing.
        model.pathData.observe(this, pathDataObserver)
        model.scoreData.observe(this, scoreDataObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cz, container, false)

        val appBarLayout = view.findViewById<AppBarLayout>(ResourceIds.Id.top_app_bar)
        appBarLayout.outlineProvider = null

        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
        // With an offset of -60 and offsetDistance of 120, the callback receives 0.5.
        val offsetDistance = resources.getDimensionPixelSize(R.dimen.jo)
        val offsetListener = object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                callback?.onScrollOffsetChanged(Math.abs(verticalOffset).toFloat() / offsetDistance)
            }
        }
        // Looks up the same app bar as appBarLayout above.
        view.findViewById<AppBarLayout>(ResourceIds.Id.top_app_bar).addOnOffsetChangedListener(offsetListener)

        sentenceRecycler = view.findViewById(ResourceIds.Id.recycler)
        val layoutManager = LinearLayoutManager(activity)
        sentenceRecycler?.layoutManager = layoutManager
        sentenceRecycler?.adapter = SentenceAdapter()
        sentenceRecycler?.addItemDecoration(
                LinearSpacingDividerItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.jn), 0, false, true, false))

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no events reach an activity the fragment has left.
        callback = null
    }

    private inner class SentenceHolder(var item: View) : RecyclerView.ViewHolder(item)

    private inner class SentenceAdapter : RecyclerView.Adapter<SentenceHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceHolder {
            return SentenceHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.dv, parent, false))
        }

        override fun getItemCount(): Int {
            // If the model has no sentence list yet, the list shows no rows.
            return model.getSentences()?.size ?: 0
        }

        /**
         * Holders are recycled, so each scored branch sets the padding, the score area's
         * visibility and maxLines again. Otherwise a row would keep the values of the row it last
         * showed.
         */
        override fun onBindViewHolder(holder: SentenceHolder, position: Int) {
            val sentenceView = holder.item.findViewById<TextView>(ResourceIds.Id.sentence)
            sentenceView.text = model.getSentence(position)

            val imageView = holder.item.findViewById<ImageView>(ResourceIds.Id.label_read)
            // INVISIBLE keeps the label's space, so the layout does not shift between read and
            // unread rows.
            imageView.visibility = if (model.isRead(position)) View.VISIBLE else View.INVISIBLE

            if (model.getIsScored()) {
                val scoreData = model.getScore(position)
                if (null != scoreData) {
                    sentenceView.setPadding(sentenceView.paddingLeft, sentenceView.paddingTop,
                            sentenceView.paddingRight, cardPaddingBottomRead)
                    val scoreAreaView = holder.item.findViewById<LinearLayout>(ResourceIds.Id.score_area)
                    scoreAreaView.visibility = View.VISIBLE

                    val evaluationView = holder.item.findViewById<EvaluationView>(ResourceIds.Id.evaluation_view)
                    evaluationView.setIntegrityValue(scoreData.integrity)
                    evaluationView.setFluencyValue(scoreData.fluency)
                    evaluationView.setAccuracyValue(scoreData.accuracy)

                    val scoreView = holder.item.findViewById<TextView>(ResourceIds.Id.score)
                    scoreView.text = scoreData.score.toString()

                    // A scored card limits its text to three lines; an unscored card shows all of
                    // it.
                    sentenceView.maxLines = 3
                } else {
                    sentenceView.setPadding(sentenceView.paddingLeft, sentenceView.paddingTop,
                            sentenceView.paddingRight, cardPaddingBottom)
                    val scoreAreaView = holder.item.findViewById<LinearLayout>(ResourceIds.Id.score_area)
                    scoreAreaView.visibility = View.GONE
                    sentenceView.maxLines = Int.MAX_VALUE
                }
            }

            // Each card gets its own transition name, such as "text3" for position 3, and the
            // clicked item view is passed on through onSentenceClick.
            ViewCompat.setTransitionName(holder.item.findViewById<RelativeLayout>(ResourceIds.Id.card_content), "text$position")
            // The position is captured when the row is bound. The observers' notifyItemChanged
            // calls rebind the row and refresh it.
            holder.item.setOnClickListener { notifySentenceClick(holder, position) }
        }
    }

    private fun notifySentenceClick(holder: SentenceHolder, sentenceNumber: Int) {
        callback?.onSentenceClick(holder.item, sentenceNumber)
    }

    /**
     * A PathData update rebinds only the row at its index, for example to show the read label.
     * Null values are ignored.
     */
    private val pathDataObserver = object : Observer<PathData> {
        override fun onChanged(pathData: PathData?) {
            pathData?.let {
                sentenceRecycler?.adapter?.notifyItemChanged(pathData.index)
            }
        }
    }

    /**
     * A ScoreData update rebinds only the row at its index, so the new score shows there.
     */
    private val scoreDataObserver = object : Observer<ScoreData> {
        override fun onChanged(scoreData: ScoreData?) {
            scoreData?.let {
                sentenceRecycler?.adapter?.notifyItemChanged(scoreData.index)
            }
        }
    }

    companion object {
        private val TAG = SentenceListFragment::class.java.simpleName

        /**
         * Takes no arguments; all the data comes from the activity's RecordDataModel.
         */
        @JvmStatic
        fun newInstance(): SentenceListFragment = SentenceListFragment()
    }
}
