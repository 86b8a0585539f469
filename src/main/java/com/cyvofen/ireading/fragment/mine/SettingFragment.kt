/*
 * Shows the settings screen: it hosts a nested preference list, a logout button guarded by a
 * confirmation dialog, and a policy text with clickable links. The nested fragment titles its
 * preferences from two parallel string arrays, opens other screens for some entries, and checks
 * for a newer app version over RPC. A silent check runs on every resume, while tapping the update
 * entry either runs a check that reports its result with toasts or, once a newer version was
 * found, opens an app chooser. The punch-card screen returns its choice through onActivityResult,
 * which rewrites that entry's summary.
 */
package com.cyvofen.ireading.fragment.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.cyvofen.client.business.AppInfo
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.mine.CacheClearActivity
import com.cyvofen.ireading.activity.mine.PunchCardSettingActivity
import com.cyvofen.ireading.control.auth.AuthHelper
import com.cyvofen.ireading.control.rpc.RequestObservables
import com.cyvofen.ireading.control.rpc.RpcCallBuilder
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.dialog.AppChooserDialog
import com.cyvofen.ireading.fragment.dialog.BaseCommonDialog
import com.cyvofen.ireading.fragment.dialog.PromptDialog
import com.cyvofen.ireading.preference.SettingPreferences
import com.cyvofen.api.service.VersionRequest
import com.cyvofen.api.service.VersionResponse
import com.cyvofen.error.BELogicException
import com.cyvofen.error2.LogicException
import com.cyvofen.online.system.SystemService
import com.microsoft.thrifty.ThriftException
import com.microsoft.thrifty.ThriftIOException
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SettingFragment : BaseFragment<Any>() {

    companion object {
        private val TAG = SettingFragment::class.java.simpleName
    }

    /**
     * Holds the in-flight logout request, so that a repeated confirmation cancels the earlier one
     * before starting another.
     */
    private var logoutSubscription : Subscription? = null

    override fun onLayoutId(): Int {
        return R.layout.d0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferenceFragment = SettingPreferencesFragment()
        // Replace rather than add, so recreating the view swaps the preference list into container
        // R.id.dp instead of stacking a second copy.
        childFragmentManager.beginTransaction()
                .replace(R.id.dp, preferenceFragment)
                .commit()
        requireView().findViewById<TextView>(R.id.logout).setOnClickListener {
            // Logout runs only from the dialog's positive button, and dismissing the dialog does
            // nothing.
            val p = PromptDialog.newInstance(getString(R.string.i8))
                    .setOnDialogFragmentInteraction(object: BaseCommonDialog.OnDialogFragmentInteractionAdapter() {
                        override fun onDialogPositiveClick(v: View) {
                            logout()
                        }
                    })
            p.show(childFragmentManager, "logout")
        }
        // The run block enables link clicks on the text view and then evaluates to the same view
        // looked up again, which then receives the text.
        val textView: TextView = requireView().findViewById<TextView>(R.id.policy_tip).run {
            movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.policy_tip)
        }
        // context!! throws if the fragment is already detached when the view is created.
        textView.text = CommonUtils.getPolicyStatements(context!!, resources.getColor(R.color.f0))
    }

    private fun logout() {
        logoutSubscription?.unsubscribe()
        logoutSubscription = AuthHelper.logoutAsync(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The return@subscribe guard skips navigation if the fragment lost its context
                    // before the result arrived; otherwise it starts the home screen with 0 and
                    // true and finishes the current activity.
                    HomeActivity.start(context ?: return@subscribe, 0, true)
                    activity?.finish()
                }, { e ->
                    Log.e(TAG, e.toString())
                    // Same detach guard on failure, after logging the error.
                    Toast.makeText(context ?: return@subscribe, R.string.il, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Preference list embedded in SettingFragment; its entries are identified by position in the
     * keys array.
     */
    class SettingPreferencesFragment : PreferenceFragmentCompat() {

        /**
         * keys[i] is titled by titles[i], and the INDEX_ constants are positions in both arrays,
         * so titles must be at least as long as keys.
         */
        private lateinit var keys: Array<String>

        private lateinit var titles: Array<String>

        private var checkUpdateSubscription: Subscription? = null

        /**
         * Once true it stays true for this fragment's life, stopping further checks and turning
         * the update entry into an app chooser.
         */
        private var newVersionExists = false

        companion object {
            private const val INDEX_PUNCH_TYPE = 1
            private const val INDEX_CLEAR_CACHE = 2
            private const val INDEX_CHECK_UPDATE = 3

            private const val REQUEST_CODE_PUNCH_CARD_SETTING = 1
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Loaded before super.onCreate, because PreferenceFragmentCompat.onCreate calls
            // onCreatePreferences, which reads both arrays.
            keys = resources.getStringArray(R.array.e)
            titles = resources.getStringArray(R.array.f)
            super.onCreate(savedInstanceState)
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.c)
            keys.forEachIndexed { index, s ->
                findPreference<Preference>(s)?.run {
                    title = titles[index]
                    when (index) {
                        INDEX_PUNCH_TYPE -> {
                            // The stored int defaults to 1 when nothing is saved, so a fresh
                            // install shows R.string.ig; values other than 0 and 1 leave an empty
                            // summary.
                            summary = when (SettingPreferences.getInt(this@SettingPreferencesFragment.context!!, key, 1)) {
                                0 -> getString(2131689834)
                                1 -> getString(R.string.ig)
                                else -> ""
                            }
                        }
                        INDEX_CHECK_UPDATE -> {
                            // Until a check finds a newer version, the summary shows the installed
                            // version name.
                            summary = getString(R.string.i7, AppInfo.getVersionName(this@SettingPreferencesFragment.context!!))
                        }
                        else -> {}
                    }
                }
            }
        }

        override fun onResume() {
            super.onResume()
            // Runs without user feedback on every resume and returns at once once a newer version
            // is known.
            checkUpdate(false)
        }

        override fun onPreferenceTreeClick(preference: Preference?): Boolean {
            // A null preference or key matches none of the branches, and only the default handling
            // runs.
            when (preference?.key) {
                keys[INDEX_CHECK_UPDATE] -> {
                    if (newVersionExists) {
                        val title = getString(R.string.i_)
                        val filter = context!!.packageName
                        // The app's own package name is passed to the chooser as its filter.
                        AppChooserDialog.newInstance(title, filter).show(childFragmentManager, "app_choose")
                    } else {
                        checkUpdate(true)
                    }
                }
                keys[INDEX_CLEAR_CACHE] -> {
                    startActivity(Intent(context, CacheClearActivity::class.java))
                }
                keys[INDEX_PUNCH_TYPE] -> {
                    // The chosen type comes back through onActivityResult with this request code.
                    PunchCardSettingActivity.startForResult(this, REQUEST_CODE_PUNCH_CARD_SETTING)
                }
            }
            // The default handling always runs after the branches, and its result is returned.
            return super.onPreferenceTreeClick(preference)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_CODE_PUNCH_CARD_SETTING && resultCode == Activity.RESULT_OK) {
                data?.run {
                    // A missing "result" extra reads as -1 and is ignored; a type other than 0 or
                    // 1 maps to an empty string, which is not applied, so the old summary stays.
                    val type = getIntExtra("result", -1)
                    if (type != -1) {
                        findPreference<Preference>(keys[INDEX_PUNCH_TYPE])?.run {
                            val summary: String = when (type) {
                                0 -> getString(2131689834)
                                1 -> getString(R.string.ig)
                                else -> ""
                            }
                            if (summary.isNotEmpty()) {
                                this.summary = summary
                            }
                        }
                    }
                }

            }
        }

        private fun checkUpdate(fromClick: Boolean) {
            if (newVersionExists) {
                return
            }
            // Cancels a check still running, so only the latest one updates the screen.
            checkUpdateSubscription?.unsubscribe()
            // The version call goes to /rpc/bcz_system without requiring a login token.
            checkUpdateSubscription = RequestObservables.observe(RpcCallBuilder<SystemService.RpcCall>("/rpc/bcz_system")
                    .setRequireToken(false))
                    .flatMap { client ->
                        val builder = VersionRequest.Builder()
                        val request = builder
                                .setAppKey("")
                                .setManufacturer(Build.MANUFACTURER)
                                .setModel(Build.MODEL)
                                .setOs("android")
                                .setOsVersion(Build.VERSION.SDK_INT.toString())
                                .setVersionCode(AppInfo.getVersionCode(context!!).toString())
                                .setChannel("")
                                .setPlatform(2)
                                .setExtra("")
                                .build()
                        // execute is blocking and runs on the io scheduler set below; a thrown
                        // exception becomes an error emission, so it reaches the error handler
                        // instead of breaking the stream.
                        return@flatMap try {
                            Observable.just(client.execute(request))
                        } catch (e: Exception) {
                            Observable.error<VersionResponse>(e)
                        }
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ info ->
                        if (activity == null || activity!!.isFinishing) {
                            // ignore
                        } else {
                            if (info.hasUpdate) {
                                // Index 3 is the update entry; !! throws if that preference is
                                // missing from the XML.
                                findPreference<Preference>(keys[3])!!.summary = getString(R.string.i6, info.latestVersion)
                                newVersionExists = true
                            } else {
                                // A "no update" toast is shown only for user-started checks; the
                                // automatic check on resume stays silent.
                                if (fromClick) {
                                    Toast.makeText(context, R.string.ij, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }, { throwable ->
                        if (fromClick) {
                            // Errors are shown only when the user asked and the activity is still
                            // alive; automatic checks drop them.
                            if (activity == null || activity!!.isFinishing) {
                                // ignore
                            } else {
                                // Thrift transport and protocol errors share one message, both
                                // logic exception types show their own message, and anything else
                                // falls back to R.string.ik.
                                val errorMessage = when(throwable) {
                                    is ThriftIOException, is ThriftException -> getString(R.string.bw)
                                    is BELogicException -> throwable.message
                                    is LogicException -> throwable.message
                                    else -> getString(R.string.ik)
                                }
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }

    }

}
