/*
 * The arguments carry a RecordingInfo and a starting index. The pager has one
 * SentenceDetailFragment per entry of the info's texts, each given its position. This fragment and
 * its pages share the activity-scoped RecordDataModel, so isBusy is true while any page is
 * recording. currentIndex falls back to the starting index before the pager exists. The host is
 * told each time this fragment resumes.
 */
package com.cyvofen.ireading.fragment.record

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.model.view.RecordDataModel

/**
 * The sentences of an article one page each, opened at the tapped one; each page records its
 * sentence (SentenceDetailFragment).
 */
class SentenceDetailPagerFragment : Fragment() {

    interface OnSentenceDetailPagerFragmentInteraction {
        fun onFragmentResume()
    }

    private lateinit var model: RecordDataModel
    private var pager: ViewPager? = null
    /**
     * Set only if the host implements the interface; cleared on detach.
     */
    private var callback: OnSentenceDetailPagerFragmentInteraction? = null

    /** True while a sentence is being recorded. */
    val isBusy: Boolean
        get() = model.isRecording

    /**
     * False when the fragment is not added, or is added but hidden.
     */
    val isDetailVisible: Boolean
        get() = isAdded && isVisible

    val currentIndex: Int
        get() = pager?.currentItem ?: arguments?.getInt(ARG_INDEX) ?: 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnSentenceDetailPagerFragmentInteraction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // model is lateinit, so isBusy must not be read before onCreate.
        model = ViewModelProviders.of(requireActivity()).get(RecordDataModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sentence_detail_pager, container, false)
        val info = arguments?.getSerializable(ARG_INFO) as? RecordingInfo
        pager = view.findViewById<ViewPager>(R.id.sentence_detail_pager).apply {
            // Pages use the child fragment manager because they are nested in this fragment; the
            // state adapter keeps only the saved state of pages that are off screen.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                // No pages when the info or its texts are missing.
                override fun getCount() = info?.texts?.size ?: 0
                override fun getItem(position: Int): Fragment = SentenceDetailFragment.newInstance(position)
            }
            // Set after the adapter, so the pager opens at the tapped sentence: index 3 opens the
            // fourth one.
            currentItem = arguments?.getInt(ARG_INDEX) ?: 0
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first.
        callback?.onFragmentResume()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    companion object {
        /**
         * Argument keys; SentenceDetailFragment uses the same "index" key for its own argument.
         */
        private const val ARG_INFO = "info"
        private const val ARG_INDEX = "index"

        @JvmStatic
        fun newInstance(info: RecordingInfo, index: Int) = SentenceDetailPagerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_INFO, info)
                putInt(ARG_INDEX, index)
            }
        }
    }
}
