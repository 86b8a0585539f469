/*
 * The index in the arguments selects one sentence of the activity-scoped RecordDataModel, which
 * every page and the pager share. The record button stops this sentence's recording, or starts one
 * only if nothing is recording, so at most one sentence records at a time. The score is taken from
 * the model when the view is built, then replaced whenever scoreData emits for this index. Close
 * clicks are forwarded to the host.
 */
package com.cyvofen.ireading.fragment.record

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.view.RecordDataModel
import com.cyvofen.ireading.model.view.ScoreData

/**
 * One sentence: its text, a button that starts and stops recording it (again), its score once
 * scored, and a button that closes the pager.
 */
class SentenceDetailFragment : Fragment() {

    interface OnSentenceDetailInteraction {
        fun onDetailClose()
    }

    private lateinit var model: RecordDataModel
    /**
     * Set only if the host implements the interface, and cleared on detach so that no detached
     * host is called.
     */
    private var callback: OnSentenceDetailInteraction? = null
    /**
     * Falls back to 0, the first sentence, when there are no arguments.
     */
    private var index = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnSentenceDetailInteraction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = arguments?.getInt(ARG_INDEX) ?: 0
        // Scoped to the activity, so every sentence page sees the same recording state and scores.
        model = ViewModelProviders.of(requireActivity()).get(RecordDataModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sentence_detail, container, false)
        view.findViewById<TextView>(R.id.sentence_detail_text).text = model.getSentence(index)
        val record = view.findViewById<TextView>(R.id.sentence_detail_record)
        // The button starts out selected if this sentence is already recording, for example when
        // the page is rebuilt while swiping.
        record.isSelected = model.isRecordingAt(index)
        record.setOnClickListener {
            // There are three cases. If this sentence is recording, the tap stops it; if another
            // sentence is recording, the tap does nothing; otherwise recording starts here. While
            // sentence 2 records, a tap on sentence 4's button changes nothing.
            if (model.isRecordingAt(index)) {
                model.stopRecording()
            } else if (!model.isRecording) {
                model.startRecording(index)
            }
            // The selected state is read back from the model rather than toggled, so it stays true
            // to the model's state.
            record.isSelected = model.isRecordingAt(index)
        }
        view.findViewById<View>(R.id.sentence_detail_close).setOnClickListener { callback?.onDetailClose() }
        // Shows any score the model already has for this sentence, or blank text when there is
        // none.
        showScore(view, model.getScore(index))
        model.scoreData.observe(viewLifecycleOwner, Observer {
            // scoreData is shared by all pages, so each page shows only emissions for its own
            // index.
            if (it?.index == index) showScore(view, it)
        })
        return view
    }

    private fun showScore(view: View, scoreData: ScoreData?) {
        // A null score, or null score data, clears the text.
        view.findViewById<TextView>(R.id.sentence_detail_score).text = scoreData?.score?.toString() ?: ""
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference set in onAttach.
        callback = null
    }

    companion object {
        /**
         * Key under which newInstance stores the sentence index.
         */
        private const val ARG_INDEX = "index"

        @JvmStatic
        fun newInstance(index: Int) = SentenceDetailFragment().apply {
            arguments = Bundle().apply { putInt(ARG_INDEX, index) }
        }
    }
}
