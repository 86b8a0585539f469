/*
 * Provides the guide screen's pager with a reading-level page, a reminder page or both, as chosen
 * by mFlag through GuidePageResolver, and saves the chosen settings to the server when reading
 * starts. Pages are created in init, and instantiateItem records the instances the pager actually
 * shows. The save path reads from those recorded instances. onStartReading shows a progress
 * dialog, subscribes to the chain built by saveConfigObservable, and leaves the outcome to the
 * error and success actions, which close the dialog and either show a toast or open HomeActivity.
 */
package com.cyvofen.ireading.control.activity.guide

import android.app.Activity
import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import android.widget.Toast
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.CommonResponse
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

class GuidePagerAdapter(fm: FragmentManager, val mFlag: Int) : FragmentStatePagerAdapter(fm) {

    val mLevelFragment: LevelFragment
    val mRemindFragment: RemindFragment

    // The fragments the pager actually shows, which may be restored instances after recreation.
    private var mShownLevelFragment: LevelFragment? = null
    private var mShownRemindFragment: RemindFragment? = null

    init {
        // At least one page is required, otherwise getCount would return 0.
        if (!GuidePageResolver.hasLevelPage(mFlag) && !GuidePageResolver.hasRemindPage(mFlag)) {
            throw IllegalArgumentException("neither level nor remind fragment exists!")
        }
        // The flag passed to each fragment is true only when that fragment is the sole page.
        mLevelFragment = LevelFragment.newInstance(GuidePageResolver.hasLevelPage(mFlag) && !GuidePageResolver.hasRemindPage(mFlag))
        mRemindFragment = RemindFragment.newInstance(GuidePageResolver.hasRemindPage(mFlag) && !GuidePageResolver.hasLevelPage(mFlag))
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 is the level page if it exists, else the remind page. Position 1 exists only
        // when both exist (count 2), and is then the remind page.
        return if (position == 0) {
            if (GuidePageResolver.hasLevelPage(mFlag)) mLevelFragment else mRemindFragment
        } else mRemindFragment
    }

    override fun getCount(): Int {
        return (if (GuidePageResolver.hasLevelPage(mFlag)) 1 else 0) + if (GuidePageResolver.hasRemindPage(mFlag)) 1 else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After recreation, the superclass can return a restored fragment rather than the one from
        // getItem, so the returned instance is recorded for saving.
        val item = super.instantiateItem(container, position)
        if (item is LevelFragment) {
            mShownLevelFragment = item
        } else if (item is RemindFragment) {
            mShownRemindFragment = item
        }
        return item
    }

    fun onStartReading(activity: Activity) {
        val dialog = ProgressDialog(activity)
        dialog.setMessage("正在保存，请稍后...")
        dialog.show()
        val observable = saveConfigObservable()
        if (observable != null) {
            observable.subscribe(SaveConfigSuccessAction(dialog, activity),
                    SaveConfigErrorAction(activity, dialog))
        }
    }

    fun saveConfigObservable(): Observable<CommonResponse>? {
        var observable: Observable<CommonResponse>? = null
        if (GuidePageResolver.hasLevelPage(mFlag)) {
            // Falls back to the constructed fragment when the pager has not instantiated this page
            // yet.
            observable = HttpHelper.commonApiSaveConfig("read_level", (mShownLevelFragment ?: mLevelFragment).getDifficultyLevel().toString())
        }
        if (GuidePageResolver.hasRemindPage(mFlag)) {
            val remindObservable = HttpHelper.commonApiSaveConfig("notify_setting", (mShownRemindFragment ?: mRemindFragment).notifySetting)
            if (observable == null) {
                observable = remindObservable
            } else {
                // Save the remind setting only after the level was saved successfully
                observable = observable.flatMap(SaveConfigMapper(remindObservable))
            }
        }
        return observable
    }

    /**
     * Chains the remind save after the level save. A non-zero error code passes the failed level
     * response through instead, so the remind save is skipped and the success action shows its
     * message.
     */
    private class SaveConfigMapper internal constructor(private val observable: Observable<CommonResponse>) : Func1<CommonResponse, Observable<CommonResponse>> {

        override fun call(commonResponse: CommonResponse): Observable<CommonResponse> {
            if (commonResponse.errorCode != 0) {
                AppLogger.e("Guide", String.format("save config error: errCode{%d}, errMsg{%s}", commonResponse.errorCode, commonResponse.errorMsg))
                return Observable.just(commonResponse)
            }
            return observable
        }
    }

    private class SaveConfigErrorAction internal constructor(private val activity: Activity, private val dialog: ProgressDialog) : Action1<Throwable> {

        override fun call(throwable: Throwable) {
            // Runs for a thrown error from either request, such as a network failure.
            Toast.makeText(activity, "网络出错~", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            throwable.printStackTrace()
        }
    }

    private class SaveConfigSuccessAction internal constructor(private val dialog: ProgressDialog, private val activity: Activity) : Action1<CommonResponse> {

        override fun call(commonResponse: CommonResponse) {
            AppLogger.i("Guide", String.format("save config result: errCode{%d}, errMsg{%s}", commonResponse.errorCode, commonResponse.errorMsg))
            dialog.dismiss()
            // Only error code 0 opens HomeActivity and closes the guide. Otherwise the user stays
            // on the guide with the server's message.
            if (commonResponse.errorCode != 0) {
                Toast.makeText(activity, commonResponse.errorMsg, Toast.LENGTH_SHORT).show()
            } else {
                HomeActivity.start(activity)
                activity.finish()
            }
        }
    }
}
