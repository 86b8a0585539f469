/*
 * Shows the user's reading reminder (on or off, time of day and repeat weekdays) loaded from the
 * server, and sends every edit back. createView wires the widget listeners, then requestSettings
 * fetches the settings, stores them in reminder and fills the views. Edits arrive from the switch,
 * the time dialog (onTimeSelected), the weekday picker (onActivityResult) and a toggle row, and
 * all of them go through requestUpdate. requestUpdate takes any field it is not given from the
 * current reminder and changes reminder only after the server accepts the update. The
 * ignoreSwitchChange flag stops the switch listener from sending a request when the code, rather
 * than the user, sets the switch.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.dialog.TimeSelectDialog
import com.cyvofen.ireading.model.network.ConfigNetWorker
import com.cyvofen.ireading.model.network.OldNetWorker
import com.cyvofen.ireading.model.network.entities.Reminder
import com.google.gson.Gson

class ReminderSettingActivity: BaseSimpleViewActivity(), TimeSelectDialog.OnTimeSelectListener {
    /**
     * Stays null until the first successful load. After that it mirrors the server and changes
     * only when an update succeeds.
     */
    internal var reminder: Reminder? = null
    // Set while the switch is updated from loaded settings, so its listener skips that change
    private var ignoreSwitchChange : Boolean = false

    /**
     * Reads the reminder settings, while reminderNetWorker below sends changes.
     */
    private val oldNetWorker = OldNetWorker()
    private val reminderNetWorker = ConfigNetWorker()

    companion object {
        // onActivityResult matches this code to pick out the weekday picker's result.
        private const val REQUEST_CODE_REPEAT = 1

        fun start(context: Context) {
            val intent = Intent(context, ReminderSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }
    /**
     * Listeners are attached before the fetch starts, so they are in place when updateSettingViews
     * sets the loaded values.
     */
    override fun createView(): View {
        val view = layoutInflater.inflate(R.layout.an, null)
        setupWidgetListeners(view)
        requestSettings()
        return view
    }

    override fun onBaseRefresh() {
        requestSettings()
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)

        builder.setTitleMini(R.string.g0)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)

        builder.addTopBarTypeFlags(6)
    }

    /**
     * Only the time changes; requestUpdate fills on and weekDays from the current reminder.
     */
    override fun onTimeSelected(hour: Int, minute: Int) {
        requestUpdate(hour = hour, minute = minute)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_REPEAT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A cancelled picker or a missing list leaves the reminder unchanged.
                    val result = data.getIntegerArrayListExtra("result_list")
                    if (result != null) {
                        requestUpdate(weekDays = result)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launchWithLifecycle({
            loadOnCreate()
        },runRightAway = true)
    }

    private fun checkAndTrySetting(action: () -> Unit) {
        // If no reminder is loaded yet or the network is down, a toast is shown and the edit is
        // dropped.
        if (reminder == null || !CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.h8, Toast.LENGTH_SHORT).show()
        } else {
            action()
        }
    }

    private fun requestSettings() {
        launchRequest({ oldNetWorker.getReminderInfo() }, {
            if (it != null) {
                setContentType(ContentType.NORMAL)

                // A freshman is shown as on even when isOn is false; for example, isFreshman true
                // and isOn false gives true.
                val isOn = it.isFreshman || it.isOn
                reminder = Reminder (isOn,
                        it.hour,
                        it.minute,
                        it.weekDays.toMutableList())

                // Setting isChecked can fire the switch listener, which must not treat the loaded
                // value as a user edit.
                ignoreSwitchChange = true
                updateSettingViews(reminder)
                ignoreSwitchChange = false
            } else {
                setContentType(ContentType.NETWORK_ERROR)
            }
        })
    }

    /**
     * The defaults are read from reminder at call time. -1 marks a missing hour or minute when no
     * reminder is loaded.
     */
    private fun requestUpdate(on: Boolean? = reminder?.isOn,
                              hour: Int = reminder?.hour ?: -1,
                              minute: Int = reminder?.minute ?: -1,
                              weekDays: List<Int>? = reminder?.weekDays,
                              onFinish: Runnable? = null) {
        // With no reminder loaded, a call such as onTimeSelected(8, 30) leaves on null, and
        // nothing is sent.
        if (on != null && hour != -1 && minute != -1 && weekDays != null) {
            launchRequestWithDialog({
                val reminderOn = if (on) 1 else 0
                val gson = Gson()
                // on is sent as 1 or 0, and Gson turns the weekdays into a JSON array, so the list
                // 1, 3, 5 becomes "[1,3,5]".
                reminderNetWorker.updateReminder(reminderOn, hour, minute, gson.toJson(weekDays))
            }, {
                // Only errorCode 0 counts as success. Local fields change and onFinish runs only
                // in this branch.
                if (it != null && it.errorCode == 0) {
                    reminder?.isOn = on
                    reminder?.hour = hour
                    reminder?.minute = minute
                    reminder?.weekDays = weekDays

                    updateSettingViews(reminder)

                    onFinish?.run()
                } else {
                    // Put the views back to the stored reminder without sending another update.
                    ignoreSwitchChange = true
                    updateSettingViews(reminder)
                    ignoreSwitchChange = false
                    Toast.makeText(this, R.string.lg, Toast.LENGTH_SHORT).show()
                }
            }, runOnStart = true)
        }
    }

    private fun setupWidgetListeners(contentView: View) {
        contentView.findViewById<Switch>(R.id.pi)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (ignoreSwitchChange) {
                        // The first skipped event clears the flag, so the user's next toggle is
                        // sent.
                        ignoreSwitchChange = false
                    } else {
                        checkAndTrySetting {
                            requestUpdate(on = isChecked)
                        }
                    }
                }

        contentView.findViewById<RelativeLayout>(R.id.sf)
                .setOnClickListener {
                    checkAndTrySetting {
                        TimeSelectDialog.newInstance(hour = reminder?.hour ?: -1,
                                    minute = reminder?.minute ?: -1,
                                    listener = this)
                                .show(supportFragmentManager, null)
                    }
                }
        contentView.findViewById<RelativeLayout>(R.id.tf)
                .setOnClickListener {
                    checkAndTrySetting {
                        if (reminder != null) {
                            // Passes a copy of the weekdays; the chosen list comes back through
                            // onActivityResult under REQUEST_CODE_REPEAT.
                            ReminderRepeatActivity.startForResult(this,
                                    ArrayList(reminder!!.weekDays),
                                    REQUEST_CODE_REPEAT)
                        }
                    }
                }
        contentView.findViewById<RelativeLayout>(R.id.vf)
                .setOnClickListener {
                    checkAndTrySetting {
                        // Requests the opposite of the stored state. The toast then names the new
                        // state, chosen by onCheck.
                        val onCheck = (reminder == null) || !reminder!!.isOn
                        requestUpdate(on = onCheck, onFinish = Runnable {
                            val tipsStringId = if (onCheck) R.string.h9 else R.string.g_
                            Toast.makeText(this@ReminderSettingActivity, tipsStringId, Toast.LENGTH_SHORT).show()
                        })
                    }
                }
    }

    private fun updateSettingViews(reminder: Reminder?) {
        if (reminder != null) {
            findViewById<Switch>(R.id.pi).isChecked = reminder.isOn
            // Pads both parts to two digits, so hour 7 and minute 5 show as "07:05".
            findViewById<TextView>(R.id.uj).text =
                    "%02d:%02d".format(reminder.hour, reminder.minute)
            findViewById<TextView>(R.id.uf).text =
                    CommonUtils.getWeekdaysShortString(this, reminder.weekDays)
        }
    }
}
