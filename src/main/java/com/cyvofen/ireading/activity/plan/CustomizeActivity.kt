/*
 * Hosts a CustomizeFragment and two bottom buttons for picking a reading plan. Item selections
 * from the fragment are stored in two fields and decide whether the right button is enabled. The
 * right button opens a PlanDialog, and the number it returns is sent to selectAlbum through
 * requestData. On success the activity posts two EventBus events, opens HomeActivity and closes
 * itself.
 */
package com.cyvofen.ireading.activity.plan

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.fragment.dialog.PlanDialog
import com.cyvofen.ireading.fragment.plan.CustomizeFragment
import com.cyvofen.ireading.model.event.EventMessage
import com.cyvofen.ireading.model.event.PlanSelectedEvent
import com.cyvofen.ireading.model.network.CustomNetWorker
import com.cyvofen.ireading.data.entities.CommonResponse

import org.greenrobot.eventbus.EventBus

class CustomizeActivity : BaseSingleFragmentActivity(), CustomizeFragment.OnCustomizeListener, PlanDialog.OnPlanSelectListener  {

    private var mBottomRight: TextView? = null

    /**
     * Set by onItemSelect, then read by onBottomRightClick (the count) and onSelect (the album
     * id), so both hold the latest selection and not the one current when the dialog opened.
     */
    private var mSelectedAlbumId: Int = 0
    private var mArticlesCount: Int = 0

    val customNetWorker = CustomNetWorker()

    override fun createFragment(): Fragment? {
        // A missing extra gives level 0, whereas start passes 2 when no level is given.
        val level = intent.getIntExtra(ARG_LEVEL_KEY, 0)
        return CustomizeFragment.newInstance(level)
    }

    companion object {
        private const val ARG_LEVEL_KEY = "arg_level"
        private val TAG = CustomizeActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context, level: Int = 2) {
            val intent = Intent(context, CustomizeActivity::class.java)
            intent.putExtra(ARG_LEVEL_KEY, level)
            context.startActivity(intent)
        }
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        mBottomRight = right
        if (mBottomRight != null) {
            // The right button starts disabled and only onItemSelect can enable it, so the plan
            // dialog cannot open before an item is chosen.
            mBottomRight!!.isEnabled = false
        }
        left.text = getString(R.string.plan_customize_left_button)
        right.text = getString(R.string.plan_customize_right_button)
    }

    override fun onConfigureBackground(container: FrameLayout, v: ImageView) {
        v.background = resources.getDrawable(R.drawable.plan_customize_bottom_background)
    }

    override fun onItemSelect(position: Int, albumId: Int, articlesCount: Int) {
        if (mBottomRight != null) {
            // Position -1 means the fragment has no selection, for example after a deselect. The
            // album id and count are still overwritten below.
            mBottomRight!!.isEnabled = position != -1
        }
        mSelectedAlbumId = albumId
        mArticlesCount = articlesCount
    }

    override fun onBottomLeftClick(left: TextView) {
        // Returns home with argument 0 without contacting the server.
        HomeActivity.start(this, 0)
        finish()
    }

    override fun onBottomRightClick(right: TextView) {
        // The dialog gets the article count of the selected album, and the user's choice comes
        // back through onSelect.
        PlanDialog.newInstance(getString(R.string.plan_customize_set), mArticlesCount).show(supportFragmentManager, "plan")
    }

    override fun onPrepareBottomButton(): BottomType? {
        return BottomType.LEFT_RIGHT
    }

    override fun onSelect(num: Int) {
        requestData({
            customNetWorker.selectAlbum(mSelectedAlbumId, num)
        }, {
            response: CommonResponse? ->
            Log.d(TAG, "${response?.errorCode}, ${response?.errorMsg}")
            // A null response or a non-zero error code shows the failure toast and leaves this
            // screen open so the user can try again.
            if (response != null && response.errorCode == 0) {
                // Both events are posted before HomeActivity starts and this activity finishes.
                // PlanSelectedEvent carries the album id just sent to selectAlbum, with 0 as its
                // second value.
                EventBus.getDefault().post(EventMessage(1))
                EventBus.getDefault().post(PlanSelectedEvent(mSelectedAlbumId, 0))
                HomeActivity.start(this, 1, true)
                finish()
            } else {
                Toast.makeText(this, resources.getString(R.string.plan_customize_select_failed), Toast.LENGTH_LONG).show()
            }
        })

    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)

        builder.addTopBarTypeFlags(4)
    }
}
