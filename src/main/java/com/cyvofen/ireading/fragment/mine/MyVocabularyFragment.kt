/*
 * Shows a user's vocabulary summary: avatar, nickname, vocabulary count, a comparison line, and a
 * reading-level tag with a button that opens a levels dialog. The caller pushes data in through
 * setVocabularyInfo. Every lookup goes through requireView(), so it must be called after the
 * fragment's view exists. A zero level or zero vocabulary switches to a placeholder state that
 * hides the level views.
 */
package com.cyvofen.ireading.fragment.mine

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.dialog.VocabularyLevelsDialog
import com.cyvofen.ireading.model.network.entities.VocabularyInfo
import com.makeramen.roundedimageview.RoundedImageView

import com.cyvofen.ireading.ResourceIds.Id

class MyVocabularyFragment : BaseFragment<Unit>() {

    /**
     * One dialog instance is created on first use and then reused, which lets the
     * isAdded/isShowing check see its current state.
     */
    private val levelInfoDialog : VocabularyLevelsDialog by lazy {
        VocabularyLevelsDialog()
    }

    override fun onLayoutId(): Int {
        return R.layout.cn
    }

    fun setVocabularyInfo(info: VocabularyInfo) {
        PicassoUtil.loadUserImage(context, requireView().findViewById<RoundedImageView>(Id.T1), info.avatar)
        requireView().findViewById<TextView>(Id.tc).text = info.nickname
        // Either value being zero counts as not yet measured; for example, vocab 1200 with
        // readLevel 0 still shows "?".
        if (info.readLevel == 0 || info.vocab == 0){
            requireView().findViewById<TextView>(Id.Kk).text = "?"
            requireView().findViewById<TextView>(Id.Lk).text = getString(R.string.o2);
            requireView().findViewById<TextView>(Id.oa).visibility = View.INVISIBLE
            requireView().findViewById<RelativeLayout>(Id.la).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(Id.Kk).text = info.vocab.toString()
            requireView().findViewById<TextView>(Id.Lk).text = getString(R.string.o1, info.beyond)
            requireView().findViewById<TextView>(Id.oa).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(Id.la).visibility = View.VISIBLE
            requireView().findViewById<TextView>(Id.fa).text = CommonUtils.getLevelTag(context!!, info.readLevel)
            // The listener is set only in the measured branch, and each call replaces the previous
            // listener rather than adding another.
            requireView().findViewById<ImageView>(Id.na).setOnClickListener { onLevelInfoClick(it) }
        }
    }

    private fun onLevelInfoClick(view: View) {
        // Skip showNow() while the dialog is added or showing, so repeated taps do not call it again.
        if (!levelInfoDialog.isAdded && levelInfoDialog.dialog?.isShowing != true) {
            levelInfoDialog.showNow(childFragmentManager, "levels_info")
        }
    }
}
