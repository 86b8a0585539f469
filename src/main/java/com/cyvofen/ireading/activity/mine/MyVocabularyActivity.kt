/*
 * Shows the user's vocabulary rating in a single fragment, with a bottom button that opens a level
 * test as a web page and a top-bar share button. onCreate loads the vocabulary info once, passes
 * it to the fragment and enables the bottom button when the load finishes. Opening the test sets a
 * flag that onResume checks, so returning from the test page triggers a silent reload. On back, a
 * result holding the new level is set only if it differs from the level passed in the intent.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.fragment.dialog.ShareDialog
import com.cyvofen.ireading.fragment.mine.MyVocabularyFragment
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.ReportNetWorker
import com.cyvofen.ireading.model.network.entities.VocabularyInfo

class MyVocabularyActivity : BaseSingleFragmentActivity() {
    companion object {
        /**
         * 我的词汇intent里面带的参数
         */
        private const val ARG_LEVEL = "level"

        /**
         * The caller gets RESULT_OK with a "new_level" extra only when the level changed;
         * otherwise no result is set here.
         */
        @JvmStatic
        fun startForResult(fragment: Fragment, level: Int, requestCode: Int) {
            val intent = Intent(fragment.context, MyVocabularyActivity::class.java)
            intent.putExtra(ARG_LEVEL, level)
            fragment.startActivityForResult(intent, requestCode)
        }
    }


    private val mVocabularyFragmentLazy = lazy {
        MyVocabularyFragment()
    }

    /**
     * Built on first access from whatever mVocabularyInfo holds then, so later reloads do not
     * change the share parameters; missing info or shareInfo gives null params.
     */
    private val mVocabularyShareDialogLazy = lazy {
        val info = mVocabularyInfo
        val params = info?.shareInfo?.let {
            ShareParams().apply {
                url = it.url
                description = it.desc
                title = it.title
                imageUrl = it.thumbnail
            }
        }
        ShareDialog.newInstance(params)
    }

    /**
     * 当前词汇量评级
     */
    private var mVocabularyInfo: VocabularyInfo? = null

    /**
     * 进入Activity之前的评级
     */
    private var mPreviousLevel = 0

    private var mBottomRightButton: TextView? = null

    private val mMineNetWorker = MineNetWorker()

    /**
     * Set when the test page is opened; onResume reads it once and clears it.
     */
    private var mIsToTest = false

    override fun createFragment(): Fragment? {
        return mVocabularyFragmentLazy.value
    }

    override fun onBottomRightClick(right: TextView) {
        mIsToTest = true
        WebPageLauncher.open(this, "阅读水平测试", getString(R.string.c2))
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        mBottomRightButton = right
        right.text = "开始测试"
        // Stays disabled until the first load in onCreate calls back, and is enabled then whether
        // or not info arrived.
        right.isEnabled = false
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.fz)
        if (CommonUtils.isAnyShareAppInstalled(this)) {
            builder.setRightButtonImg(R.drawable.f9)
        }
    }

    override fun onInitParams() {
        super.onInitParams()
        // Defaults to 0 when the extra is absent; onBackPressed compares against this baseline.
        mPreviousLevel = intent.getIntExtra(ARG_LEVEL, 0)
    }

    override fun onLeftButtonClick(v: View) {
        onBackPressed()
    }

    override fun onPrepareBottomButton(): BottomType? {
        return BottomType.RIGHT
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        if (CommonUtils.isAnyShareAppInstalled(this)) {
            builder.addTopBarTypeFlags(14)
        } else {
            builder.addTopBarTypeFlags(6)
        }
    }

    override fun onRightButtonClick(v: View) {
        // Sharing needs loaded info because the dialog's parameters come from it.
        if (mVocabularyInfo == null) {
            Toast.makeText(this, "网络不好，不能分享哦~", Toast.LENGTH_SHORT).show()
            return
        }
        // Skips showNow() while the dialog is already added, so one tap cannot add it twice.
        if (CommonUtils.isAnyShareAppInstalled(this) && !mVocabularyShareDialogLazy.value.isAdded) {
            mVocabularyShareDialogLazy.value.showNow(supportFragmentManager, "vocabulary_share")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reading the lazy value creates the dialog here if no earlier call has, and then passes
        // the activity result on to it.
        mVocabularyShareDialogLazy.value.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A failed or unfinished load keeps the previous level, so no change is reported.
        val currentLevel = mVocabularyInfo?.readLevel ?: mPreviousLevel
        // Example: started with level 2 and loaded readLevel 3 gives RESULT_OK with new_level 3; a
        // loaded readLevel of 2 sets nothing.
        if (currentLevel != mPreviousLevel) {
            val intent = Intent()
            intent.putExtra("new_level", currentLevel)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarBackgroundVisible(false)
        requestData({
            mMineNetWorker.getVocabularyInfo()
        }, { info ->
            mVocabularyInfo = info
            info?.let {
                // A positive vocab or readLevel means a test was taken before, so the button
                // offers a retest.
                if (it.vocab > 0 || it.readLevel > 0) {
                    mBottomRightButton?.text = "重新测试"
                }
                mVocabularyFragmentLazy.value.setVocabularyInfo(info)
            }
            // The page background uses the app color on success and white when the load returned
            // null.
            setPageBackground(
                ColorDrawable(
                    if (info != null) resources.getColor(R.color.ez) else Color.WHITE
                )
            )
            mBottomRightButton?.isEnabled = true
        })

        // Report that the vocabulary test page was opened
        launchRequest({ ReportNetWorker.report("vocab_test") }, silent = true)
    }

    override fun onResume() {
        super.onResume()
        if (mIsToTest) {
            mVocabularyFragmentLazy.value.update()
            // A silent reload after the test; a null response leaves the current info and the
            // fragment unchanged.
            launchRequest({
                mMineNetWorker.getVocabularyInfo()
            }, { info ->
                info?.let {
                    mVocabularyInfo = it
                    mVocabularyFragmentLazy.value.setVocabularyInfo(it)
                }
            }, silent = true)
            // Cleared right after the request starts, not when it answers, so a later resume
            // without a new test does not reload again.
            mIsToTest = false
        }
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }
}
