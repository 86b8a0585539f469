/*
 * Shows the seven week days as a multi-choice list, pre-checks the days passed in by the caller
 * and returns the new selection when the user backs out. Days travel as 1-based numbers while rows
 * are 0-based, so each day shifts by one on the way in and out. createView remembers the incoming
 * days, and onBackPressed compares the final selection with them before setting a result. A click
 * that would leave no day checked is undone.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Toast

import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity

class ReminderRepeatActivity: BaseSimpleViewActivity() {

    companion object {
        private const val ARG_LIST = "repeat_list"

        const val RESULT_LIST = "result_list"

        fun startForResult(activity: Activity, repeatList: ArrayList<Int>, code: Int) {
            val starter = Intent(activity, ReminderRepeatActivity::class.java)
            starter.putIntegerArrayListExtra(ARG_LIST, repeatList)
            activity.startActivityForResult(starter, code)
        }
    }

    /**
     * Days received at start, used to tell whether the selection changed; stays null when the
     * intent carried no list.
     */
    private var mPreviousSet: ArrayList<Int>? = null

    override fun createView(): View {
        val view = layoutInflater.inflate(R.layout.activity_reminder_repeat, null)
        view.findViewById<ListView>(ResourceIds.Id.repeat_list)?.let { lv ->
            lv.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            // Runs after the ListView has already toggled the row, so if that click cleared the
            // last checked row, the row is re-checked and a toast explains why.
            lv.setOnItemClickListener { _, _, position, _ ->
                // prevent the case that nothing is checked
                if (trueCounts(view.findViewById<ListView>(ResourceIds.Id.repeat_list).checkedItemPositions) == 0) {
                    lv.setItemChecked(position, true)
                    Toast.makeText(this, R.string.reminder_repeat_at_least_one, Toast.LENGTH_SHORT).show()
                }
            }

            val data = ArrayList<HashMap<String, String>>()
            val items = view.resources.getStringArray(R.array.week_days_repeated)
            for (item in items) {
                val map = HashMap<String, String>(1)
                map["name"] = item
                data.add(map)
            }

            val from = arrayOf("name")
            val to = intArrayOf(R.id.item_name)

            lv.adapter = SimpleAdapter(this, data, R.layout.item_reminder_repeat, from, to)

            val defaultCheckState = SparseBooleanArray(7)
            val previousStatus = intent.getIntegerArrayListExtra(ARG_LIST)
            if (previousStatus != null) {
                mPreviousSet = previousStatus
                for (day in previousStatus) {
                    // Day numbers start at 1 and rows at 0, so day 3 checks row 2.
                    defaultCheckState.put(day - 1, true)
                }
            }

            // Rows missing from defaultCheckState read as false, so unlisted days are explicitly
            // unchecked.
            for (i in 0..6) {
                lv.setItemChecked(i, defaultCheckState.get(i))
            }
        }

        return view
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.reminder_repeat_title)
    }

    override fun onLeftButtonClick(v: View) {
        onBackPressed()
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    override fun onBackPressed() {
        val selected = ArrayList<Int>()
        val count = findViewById<ListView>(ResourceIds.Id.repeat_list).checkedItemPositions.size()
        // Converts checked rows back to day numbers by adding one, so row 0 yields day 1.
        for (i in 0..count) {
            if (findViewById<ListView>(ResourceIds.Id.repeat_list).checkedItemPositions.get(i)) {
                selected.add(i + 1)
            }
        }

        // only set result while selection changed
        if (!equalsForEachItem(selected, mPreviousSet)) {
            val data = Intent()
            data.putIntegerArrayListExtra(RESULT_LIST, selected)
            setResult(Activity.RESULT_OK, data)
        }
        // When no result was set, the caller receives the default RESULT_CANCELED.
        super.onBackPressed()
    }

    /**
     * Order-sensitive: [1,3] against [3,1] counts as changed, and a null previous list always
     * counts as changed.
     */
    private fun equalsForEachItem(left: ArrayList<Int>, right: ArrayList<Int>?): Boolean {
        if (right == null || left.size != right.size) {
            return false
        }

        for (index in 0 until left.size) {
            if (left[index] != right[index]) {
                return false
            }
        }
        return true
    }

    /**
     * Counts only true values, since SparseBooleanArray keeps unchecked rows as false entries and
     * size() alone would overcount.
     */
    private fun trueCounts(sba: SparseBooleanArray): Int {
        val size = sba.size()
        var ret = 0
        for (i in 0 until size) {
            if (sba.valueAt(i)) ++ret
        }
        return ret
    }

}
