/*
 * Lets the user pick a level on a wheel picker, where level = position + 1. If setLevel runs
 * before the view exists, the level is kept in pendingLevel and applied in onViewCreated; with no
 * stored level, a random start is chosen.
 */
package com.cyvofen.ireading.fragment.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.aigestudio.wheelpicker.WheelPicker
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import java.util.Random

class LevelPickerFragment : Fragment() {

    /**
     * Level requested before the view existed; 0 means none was requested.
     */
    private var pendingLevel: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.ce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val levelPicker = requireView().findViewById<WheelPicker>(ResourceIds.Id.level_picker)

        val position = if (pendingLevel == 0) {
            // nextInt(10) gives 0..9, so % 4 + 2 gives a position of 2..5 (level 3..6). For
            // example, 7 gives 7 % 4 + 2 = 5, which is level 6.
            Random(System.currentTimeMillis()).nextInt(10) % 4 + 2
        } else {
            // Levels are 1-based and wheel positions are 0-based.
            pendingLevel - 1
        }
        levelPicker.setSelectedItemPosition(position)
    }

    fun setLevel(level: Int) {
        // A null view means the picker is not inflated yet, so the level is deferred.
        val levelPicker = view?.findViewById<WheelPicker>(ResourceIds.Id.level_picker)
        if (levelPicker == null) {
            pendingLevel = level
        } else {
            levelPicker.setSelectedItemPosition(level - 1)
        }
    }

    fun getLevel(): Int {
        val levelPicker = view?.findViewById<WheelPicker>(ResourceIds.Id.level_picker)
        // With no view, this falls back to position 0, so getLevel returns 1.
        val levelIndex = levelPicker?.currentItemPosition ?: 0
        return levelIndex + 1
    }

}
