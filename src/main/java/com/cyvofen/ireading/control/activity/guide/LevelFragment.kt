/*
 * Lets the user pick a reading difficulty on a wheel picker whose rows are sample words per level,
 * loaded from a network call with a built-in fallback list. On attach the hosting context is cast
 * to IGuideAction, and button clicks are forwarded to it. The single flag, read from restored
 * state or arguments, decides whether the next-step or the start-reading button is shown. The
 * level subscription lives from view creation to view destruction, and getDifficultyLevel turns
 * the picker's current row into a 1-based level.
 */
package com.cyvofen.ireading.control.activity.guide

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.LevelInfo
import rx.Observable
import rx.Subscription
import java.util.Random

class LevelFragment : Fragment(), View.OnClickListener {

    /**
     * When true only the start-reading button is visible, otherwise only the next-step button;
     * kept across recreation through onSaveInstanceState.
     */
    var mSingle: Boolean = false

    /**
     * Stays null when the host does not implement IGuideAction, in which case next-step and
     * start-reading clicks do nothing.
     */
    var mGuideAction: IGuideAction? = null

    /**
     * Kept so onDestroyView can unsubscribe and stop the result callback from touching a view that
     * no longer exists.
     */
    private var mLevelSubscription: Subscription? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mGuideAction = context as IGuideAction
        } catch (e: ClassCastException) {
            AppLogger.e(TAG, "LevelFragment's activity does not implement IGuideAction...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments; with neither present the arguments!! call throws, so
        // instances must come from newInstance.
        mSingle = savedInstanceState?.getBoolean(ARG_SINGLE) ?: arguments!!.getBoolean(ARG_SINGLE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_SINGLE, mSingle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A single empty row stands in until the level words arrive.
        view.findViewById<WheelPicker>(R.id.levelPicker)!!.data = mutableListOf("")
        mLevelSubscription = HttpHelper.commonApiLevelTest()
                // Fall back to built-in sample words when the level data cannot be loaded
                .onErrorResumeNext {
                    // Ten rows of four words, so picker positions 0 to 9 map to levels 1 to 10 in
                    // getDifficultyLevel.
                    Observable.just(
                            LevelInfo(
                                    listOf(
                                            listOf("coffee", "mother", "yes", "morning"),
                                            listOf("up", "strong", "house", "mom"),
                                            listOf("grandma", "what", "door", "eat"),
                                            listOf("married", "dear", "road", "June"),
                                            listOf("before", "ability", "able", "project"),
                                            listOf("widen", "action", "summary", "fail"),
                                            listOf("lamb", "possess", "verge", "therapy"),
                                            listOf("bakery", "bizarre", "blues", "stumble"),
                                            listOf("heading", "suffice", "corps", "elicit"),
                                            listOf("rostrum", "abscond", "careen", "palatable"))))
                }
                .subscribe(
                        {
                            val l = it.levels
                            // With a null level list the picker keeps its empty placeholder row.
                            if (l != null) {
                                // Each row is its words each followed by three spaces, e.g. ["up",
                                // "strong"] becomes "up   strong   ".
                                val r = l.map {
                                    var p = ""
                                    for (i in it) {
                                        p += i
                                        p += "   "
                                    }
                                    p
                                }.toList()
                                view.findViewById<WheelPicker>(R.id.levelPicker)!!.data = r
                                // nextInt(10) gives 0 to 9, % 4 gives 0 to 3 and + 2 gives 2 to 5;
                                // e.g. 7 becomes 3 and then row 5, level 6.
                                view.findViewById<WheelPicker>(R.id.levelPicker)!!.selectedItemPosition = Random().nextInt(10) % 4 + 2
                            }
                        },
                        { it.printStackTrace() }
                )


        view.findViewById<TextView>(R.id.nextStep)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.nextStep)!!.visibility = if (mSingle) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.startReading)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.startReading)!!.visibility = if (mSingle) View.VISIBLE else View.GONE
        view.findViewById<FrameLayout>(R.id.toSimple)!!.setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.toHard)!!.setOnClickListener(this)
    }

    override fun onDestroyView() {
        mLevelSubscription?.unsubscribe()
        mLevelSubscription = null
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with each control looked up again from the current view.
        when (v) {
            view?.findViewById<TextView>(R.id.nextStep) -> {
                mGuideAction?.onNextStep()
            }
            view?.findViewById<TextView>(R.id.startReading) -> {
                mGuideAction?.onStartReading()
            }
            view?.findViewById<FrameLayout>(R.id.toSimple) -> {
                // Moves the selection one row back from the current row.
                view!!.findViewById<WheelPicker>(R.id.levelPicker)!!.selectedItemPosition = view!!.findViewById<WheelPicker>(R.id.levelPicker)!!.currentItemPosition-1
            }
            view?.findViewById<FrameLayout>(R.id.toHard) -> {
                // Moves the selection one row forward from the current row.
                view!!.findViewById<WheelPicker>(R.id.levelPicker)!!.selectedItemPosition = view!!.findViewById<WheelPicker>(R.id.levelPicker)!!.currentItemPosition+1
            }
        }
    }

    fun getDifficultyLevel() : Int {
        // Row 0 is reported as level 1, and -1 means there is no view or picker to read.
        return if (view?.findViewById<WheelPicker>(R.id.levelPicker) == null) -1 else view!!.findViewById<WheelPicker>(R.id.levelPicker)!!.currentItemPosition+1
    }

    companion object {

        const val TAG = "LevelFragment"

        const val ARG_SINGLE = "single"

        /**
         * Stores the flag in the arguments, which onCreate requires to be present.
         */
        fun newInstance(single: Boolean): LevelFragment {
            val fragment = LevelFragment()
            val args = Bundle()
            args.putBoolean(ARG_SINGLE, single)
            fragment.arguments = args
            return fragment
        }
    }

}
