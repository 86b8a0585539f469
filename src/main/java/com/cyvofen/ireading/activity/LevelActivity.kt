/*
 * Runs the onboarding step where a reader picks a reading level and sets a daily study reminder.
 * It shows one of two fragments in a container and restyles a shared pair of bottom buttons for
 * each page. The first page comes from the cached or freshly fetched user info. After that,
 * curPage is compared with the requested position so switchPage knows whether to push a fragment
 * or pop back. Clicks save the level or reminder through the network workers, then startReading
 * clears the cached user and moves on to Home or Customize.
 */
package com.cyvofen.ireading.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.activity.plan.CustomizeActivity
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.fragment.guide.LevelPickerFragment
import com.cyvofen.ireading.fragment.guide.GuideReminderFragment
import com.cyvofen.ireading.model.network.BasicNetWorker
import com.cyvofen.ireading.model.network.ConfigNetWorker
import com.cyvofen.ireading.model.network.OldNetWorker
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.UserInfo

import com.google.gson.Gson

class LevelActivity : BaseSimpleViewActivity(), View.OnClickListener {
    /**
     * Taken from the launch intent; when true, startReading opens CustomizeActivity instead of
     * HomeActivity.
     */
    private var isToCustomize = false
    private var buttonDivider: View? = null
    private var buttonLeft: TextView? = null
    private var buttonRight: TextView? = null

    /**
     * Set when the level test web page is opened; onResume consumes it once.
     */
    private var needRefresh = false
    /**
     * Last level known to be saved or fetched; 0 means none, and then switchPage leaves the
     * picker's own value alone.
     */
    private var currentLevel = 0

    private val configNetWorker = ConfigNetWorker()
    private val oldNetWorker = OldNetWorker()
    private val basicNetWorker = BasicNetWorker()

    private val levelFragment: LevelPickerFragment by lazy {
        LevelPickerFragment()
    }

    private val reminderFragment: GuideReminderFragment by lazy {
        GuideReminderFragment()
    }

    /**
     * Empty unless the launcher passed a url; onCreate opens it in a web page.
     */
    private var pendingUrl = ""
    /**
     * With no level (0), the picker is shown, either as the final step if a reminder is already
     * set or followed by the reminder page. With a level but no reminder, only the reminder page
     * shows. With both set, no page is switched, curPage stays -1 and the container stays empty.
     */
    private fun routeByUserInfo(user: UserInfo) {
        if (user.readLevel == 0) {
            // 尚未设置阅读水平
            if (user.reminderConfigured) {
                switchPage(POS_LEVEL_EXCLUSIVE)
            } else {
                switchPage(POS_LEVEL)
            }
        } else {
            // 已有阅读水平，只需设置学习提醒
            if (!user.reminderConfigured) {
                switchPage(POS_REMINDER_EXCLUSIVE)
            }
        }
    }

    override fun createView(): View {

        val view = layoutInflater.inflate(R.layout.activity_level, null)

        buttonDivider = view.findViewById<View>(ResourceIds.Id.button_divider)
        buttonLeft = view.findViewById<TextView>(ResourceIds.Id.button_left)
        buttonRight = view.findViewById<TextView>(ResourceIds.Id.button_right)

        // Cached user info routes at once; otherwise the user is fetched, cached on the app and
        // routed, and a null result leaves no page shown.
        val application = this.application as? ReadApp
        val cachedUser = application?.getUserInfo()
        if (cachedUser != null) {
            routeByUserInfo(cachedUser)
        } else {
            launchRequest({ basicNetWorker.fetchUserInfo() }, { user: UserInfo? ->
                if (user != null) {
                    (this.application as? ReadApp)?.setUserInfo(user)
                    routeByUserInfo(user)
                }
            })
        }

        buttonLeft?.setOnClickListener(this)
        buttonRight?.setOnClickListener(this)
        return view
    }

    override fun onInitParams() {
        super.onInitParams()
        // Both extras fall back to false and the empty string when absent.
        isToCustomize = intent.getBooleanExtra(ARG_TO_CUSTOMIZE, false)
        pendingUrl = intent.getStringExtra(ARG_URL) ?: ""
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(4)
    }

    override fun onBackPressed() {
        // Back steps to the next lower position number, so the POS_* values must stay in
        // this order. Back from POS_LEVEL_EXCLUSIVE, the only page shown, closes the screen.
        // With no page shown yet (curPage -1), the target is -2, which has no fragment
        // and closes the screen.
        if (curPage == POS_LEVEL_EXCLUSIVE) {
            finish()
        } else {
            // From POS_REMINDER (1) the target is POS_LEVEL (0), so switchPage pops back to the
            // picker; from POS_REMINDER_EXCLUSIVE (2) the target is POS_REMINDER (1), which
            // switchPage turns into finish.
            switchPage(curPage - 1, true)
        }
    }

    /**
     * -1 until the first page is shown; afterwards it holds the POS_* value of the visible page
     * and decides forward or back in switchPage.
     */
    private var curPage = -1
    /**
     * Restyles the buttons for pos, then moves to its fragment: a pos lower than curPage pops the
     * back stack, and an equal or higher one replaces the container and adds to the back stack. A
     * pos with no fragment, such as -1 or -2, closes the screen. The fragment tag is the position
     * number.
     */
    private fun switchPage(pos: Int, back: Boolean = false) {
        val tag = pos.toString()
        val fragment: Fragment? = when (pos) {
            POS_LEVEL -> {
                buttonDivider?.alpha = 1.0f
                buttonLeft?.text = getString(R.string.level_test)
                buttonRight?.text = getString(R.string.next_step)
                buttonRight?.setTextColor(resources.getColor(R.color.theme_primary))
                buttonRight?.setBackgroundColor(Color.WHITE)
                // Returning to the picker puts the last saved level back into the reused fragment
                // instance.
                if (currentLevel != 0) {
                    levelFragment.setLevel(currentLevel)
                }
                levelFragment
            }

            POS_REMINDER -> {
                buttonDivider?.alpha = 0.0f
                buttonLeft?.text = getString(R.string.previous_step)
                buttonRight?.text = getString(R.string.start_reading)
                buttonRight?.setTextColor(resources.getColor(R.color.text_on_primary))
                buttonRight?.setBackgroundColor(resources.getColor(R.color.theme_primary))
                reminderFragment
            }

            POS_REMINDER_EXCLUSIVE -> {
                // Only the right button stays, since this page has no previous step.
                buttonLeft?.visibility = View.GONE
                buttonDivider?.visibility = View.GONE
                buttonRight?.text = getString(R.string.start_reading)
                buttonRight?.setTextColor(resources.getColor(R.color.text_on_primary))
                buttonRight?.setBackgroundColor(resources.getColor(R.color.theme_primary))
                reminderFragment
            }

            POS_LEVEL_EXCLUSIVE -> {
                buttonDivider?.alpha = 1.0f
                buttonLeft?.text = getString(R.string.level_test)
                buttonRight?.text = getString(R.string.start_reading)
                buttonRight?.setTextColor(resources.getColor(R.color.text_on_primary))
                buttonRight?.setBackgroundColor(resources.getColor(R.color.theme_primary))
                levelFragment
            }

            else -> null
        }

        if (fragment != null) {
            if (curPage > pos) {
                // Stepping back onto POS_REMINDER only happens from POS_REMINDER_EXCLUSIVE, where
                // no lower page sits on the stack, so the screen closes instead of popping.
                if (back && (pos == -1 || pos == POS_REMINDER)) {
                    finish()
                } else {
                    supportFragmentManager.popBackStack()
                }
            } else {
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.fragment_enter,
                    R.anim.fragment_exit,
                    R.anim.fragment_pop_enter,
                    R.anim.fragment_pop_exit,
                ).replace(R.id.fragment_container, fragment, tag).addToBackStack(null).commit()
            }
            // Updated after the transaction so the comparison above still uses the page being
            // left.
            curPage = pos
        } else {
            finish()
        }
    }

    /**
     * Saves the picker's level as read_level, read before the request so later edits don't change
     * what is sent. On success currentLevel takes it; on failure a toast shows and currentLevel
     * keeps its old value. With start true, reading begins after the response whether or not the
     * save worked.
     */
    private fun saveLevel(start: Boolean = false) {

        val level = levelFragment.getLevel()
        launchRequest({
            oldNetWorker.updateUserConfig("read_level", level.toString())
        }, { rsp: CommonResponse? ->
            if (rsp == null || rsp.errorCode != 0) {
                Log.e(TAG, "level saving failed")
                Toast.makeText(this@LevelActivity, R.string.level_save_failed, Toast.LENGTH_SHORT).show()
            } else {
                currentLevel = level
            }

            if (start) {
                startReading()
            }
        })
    }

    /**
     * Saves the reminder switch, hour and minute behind a loading dialog. The values are read
     * through lambdas inside the request block, so they reflect the fragment when that block runs,
     * not when the button was pressed. Reading starts after the response even if the save failed;
     * only a long toast tells the reader.
     */
    private fun saveReminder() {
        setLoadingDialog(true)
        val reminderOn = { reminderFragment.isReminderOn() }
        val hour = { reminderFragment.getHour() }
        val minute = { reminderFragment.getMinute() }
        launchRequest({
            val enabled = if (reminderOn()) 1 else 0
            val tod = hour()
            val minutes = minute()
            // 每周七天都提醒
            val days = Gson().toJson(arrayListOf(1, 2, 3, 4, 5, 6, 7))

            configNetWorker.updateReminder(enabled, tod, minutes, days)
        }, { rsp: CommonResponse? ->
            setLoadingDialog(false)
            if (rsp == null || rsp.errorCode != 0) {
                Toast.makeText(this@LevelActivity, R.string.reminder_save_failed, Toast.LENGTH_LONG).show()
            }
            startReading()
        })
    }

    /**
     * Left button: on a level page it opens the level test and flags a refresh for onResume; on
     * POS_REMINDER it steps back to the picker. Right button: on POS_LEVEL it moves to the
     * reminder page and saves the level in the background. On POS_LEVEL_EXCLUSIVE it saves and
     * then starts reading. On any other page it saves the reminder.
     */
    override fun onClick(v: View?) {
        if (v == buttonLeft) {
            when (curPage) {
                POS_LEVEL, POS_LEVEL_EXCLUSIVE -> {
                    needRefresh = true
                    WebPageLauncher.open(
                        this@LevelActivity,
                        "阅读水平测试",
                        getString(R.string.level_test_url),
                    )
                }

                POS_REMINDER -> switchPage(POS_LEVEL)
            }
        } else if (v == buttonRight) {
            when (curPage) {
                POS_LEVEL -> {
                    switchPage(POS_REMINDER)
                    saveLevel()
                }

                POS_LEVEL_EXCLUSIVE -> saveLevel(true)
                else -> {
                    saveReminder()
                }
            }
        }
    }

    private fun startReading() {
        // The cached user info still holds the level and reminder from before this screen; Home
        // fetches it again instead of sending the reader back here.
        (application as? ReadApp)?.userInfo = null
        if (!isToCustomize) {
            HomeActivity.start(
                this@LevelActivity,
                refresh = true,
            )
        } else {
            // Passes the picker's current level, which can differ from currentLevel when the save
            // failed.
            CustomizeActivity.start(this@LevelActivity, levelFragment.getLevel())
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on onInitParams having filled pendingUrl before this check; a non-empty url opens
        // a web page on top of this screen.
        if (!TextUtils.isEmpty(pendingUrl)) {
            WebPageLauncher.open(this@LevelActivity, "", pendingUrl, false, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // 从阅读水平测试返回后刷新水平
        if (needRefresh) {
            // Only a level above 0 replaces the picker's value, and a null user shows a toast.
            setLoadingDialog(true)
            launchRequest({ basicNetWorker.fetchUserInfo() }, { user: UserInfo? ->
                setLoadingDialog(false)
                val level = user?.readLevel?.takeIf { it > 0 }
                if (level != null) {
                    currentLevel = level
                    levelFragment.setLevel(level)
                }
                if (user == null) {
                    Toast.makeText(
                        this@LevelActivity,
                        R.string.user_info_load_failed,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            })
            // Cleared right after the request starts, not in its callback, so later resumes don't
            // fetch again even if this one fails.
            needRefresh = false
        }
    }

    companion object {
        private const val ARG_TO_CUSTOMIZE = "to_customize"
        private const val ARG_URL = "url"
        /**
         * POS_LEVEL and POS_REMINDER form the two-page flow; the _EXCLUSIVE values are single
         * pages chosen by routeByUserInfo.
         */
        private const val POS_LEVEL = 0
        private const val POS_REMINDER = 1
        private const val POS_REMINDER_EXCLUSIVE = 2
        private const val POS_LEVEL_EXCLUSIVE = 3
        private val TAG = LevelActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context, toCustomize: Boolean = false, url: String = "") {
            val intent = Intent(context, LevelActivity::class.java)
            intent.putExtra(ARG_TO_CUSTOMIZE, toCustomize)
            intent.putExtra(ARG_URL, url)
            context.startActivity(intent)
        }
    }
}
