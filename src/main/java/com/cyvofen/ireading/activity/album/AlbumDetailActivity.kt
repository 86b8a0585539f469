/*
 * Shows one album's detail page and drives the star, reading-plan, reset, share and comment
 * actions from its bottom bar, top bar and floating button. The album id comes from the launch
 * intent, either from a JSON "params" extra or from the album_id extra. AlbumsModel carries out
 * each request, and the LiveData observers registered in onCreate apply the results to the views.
 * The star icon is toggled at once and flipped back if the request fails. A reset that succeeds
 * reopens the plan dialog, and a saved plan goes back to the home page. Actions that may change
 * the album set mNeedRefresh, and onStart or onResume then reloads the details once.
 */
package com.cyvofen.ireading.activity.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.client.business.util.GsonUtils
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.activity.common.FloatingType
import com.cyvofen.ireading.activity.mine.LoginActivity
import com.cyvofen.ireading.control.AlphaValueListener
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.webview.args.WebFragmentArgs
import com.cyvofen.ireading.control.webview.ui.BczWebActivity
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.AlbumDetailFragment
import com.cyvofen.ireading.fragment.album.ArticleListFragment
import com.cyvofen.ireading.fragment.dialog.AlbumShareDialog
import com.cyvofen.ireading.fragment.dialog.BaseDialog
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.fragment.dialog.PlanDialog
import com.cyvofen.ireading.fragment.dialog.ScholarDialog
import com.cyvofen.ireading.model.event.AlbumPlanEvent
import com.cyvofen.ireading.model.event.AlbumResetEvent
import com.cyvofen.ireading.model.event.AlbumStarEvent
import com.cyvofen.ireading.model.event.EventMessage
import com.cyvofen.ireading.model.event.ScholarWandering
import com.cyvofen.ireading.model.network.BasicNetWorker
import com.cyvofen.ireading.model.network.StatParams
import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.model.view.Command
import com.cyvofen.ireading.membership.RenewalTracker
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

/**
 * 书包详情页面，用于展示单个书包的详细内容，以及选择或者变更学习计划。
 */
class AlbumDetailActivity : BaseSingleFragmentActivity(), PlanDialog.OnPlanSelectListener,
    ArticleListFragment.OnArticleListInteraction,
    AlbumDetailFragment.OnInteractionListener,
    AlphaValueListener {

    /**
     * Set in onConfigurationBottomButtons and null before that, so the observers reach it only
     * through safe calls.
     */
    private var mStarIcon: ImageView? = null

    /**
     * The bottom-right plan button, captured in onConfigurationBottomButtons; its text and enabled
     * state are set by updateBottomButtonRight and saveObserver.
     */
    private var mBottomRight: TextView? = null

    /**
     * Assigned in createFragment; onNewIntent uses it to pass a new album id to the fragment.
     */
    private lateinit var mAlbumDetailFragment: AlbumDetailFragment

    /**
     * Marks that the details are stale; tryToRefreshIfNecessary clears it and sends one reload
     * request.
     */
    private var mNeedRefresh = false

    /**
     * The last non-null detail from detailObserver, null until the first load succeeds; the click
     * handlers refuse to act while it is null.
     */
    private var detailInfo: AlbumDetailInfo? = null
    private lateinit var model: AlbumsModel
    private var mAlbumId = 0

    /**
     * The cached share dialog and the detail object it was built from; the getter below compares
     * that object by reference to decide whether to reuse the dialog.
     */
    private var mShareDialog: AlbumShareDialog? = null
    private var mShareDialogInfo: AlbumDetailInfo? = null

    /**
     * Created on first access, which can also happen from onActivityResult. When it is not added,
     * it is created again with the current shareInfo once the details change.
     */
    private val mAlbumShareDialog: AlbumShareDialog
        get() {
            val current = mShareDialog
            if (current != null && (current.isAdded || mShareDialogInfo === detailInfo)) {
                return current
            }
            return AlbumShareDialog.newInstance(detailInfo?.shareInfo).also {
                mShareDialog = it
                mShareDialogInfo = detailInfo
            }
        }

    /**
     * A non-empty "params" extra takes precedence over the album_id extra; e.g. params
     * {"album_id":12} gives id 12, and with neither present the id is -1.
     */
    override fun createFragment(): Fragment? {
        val params = intent.getStringExtra("params")
        mAlbumId = if (params.isNullOrEmpty()) {
            intent.getIntExtra(ALBUM_ID, -1)
        } else {
            getJsonInfo(params).albumId
        }
        // The content index extra defaults to 0 when the intent does not carry it.
        mAlbumDetailFragment = AlbumDetailFragment.newInstance(mAlbumId, intent.getIntExtra(ALBUM_CONTENT_INDEX, 0))
        return mAlbumDetailFragment
    }

    override fun onBaseRefresh() {
        model.requestAlbumDetailInfo(mAlbumId)
    }

    /**
     * Checks run in this order: details loaded, network available, user logged in.
     */
    override fun onBottomIconClick(icon: ImageView) {
        super.onBottomIconClick(icon)

        if (detailInfo == null) {
            Toast.makeText(this, R.string.bb, Toast.LENGTH_SHORT).show()
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.h8, Toast.LENGTH_SHORT).show()
            return
        }

        // The icon is flipped before the request and the new state picks STAR or UNSTAR;
        // starObserver flips it back if the request fails.
        if (UserSession.getInstance().isLoggedIn()) {
            icon.isSelected = !icon.isSelected
            model.starAlbum(mAlbumId, if (icon.isSelected) Command.STAR else Command.UNSTAR)
        } else {
            LoginActivity.start(this)
        }
    }

    /**
     * Non-members of a scholar album get the scholar dialog; other logged-in users get a reset
     * confirmation when every article is read, or else the plan dialog.
     */
    override fun onBottomRightClick(right: TextView) {

        // Posts a statistics event for the given page, with the renewal source taken from
        // scholarMemberRemain; it is called only after detailInfo has been checked for null.
        fun showPlanDialogEvent(page: String) {
            model.postStatistics(
                page,
                StatParams.of(
                    arrayOf("channel", "renewal"),
                    arrayOf<Any?>("package", RenewalTracker.source(detailInfo!!.scholarMemberRemain))
                )
            )
        }

        if (detailInfo == null) {
            Toast.makeText(this, R.string.bb, Toast.LENGTH_SHORT).show()
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.h8, Toast.LENGTH_SHORT).show()
            return
        }

        // The "scholar_popup" event is posted when the dialog opens, and "scholar_popup_click"
        // from its listener, which also sets mNeedRefresh so the details reload when the page
        // resumes.
        if (detailInfo!!.isScholar && !detailInfo!!.isScholarMember) {
            ScholarDialog()
                .setListener {
                    mNeedRefresh = true
                    showPlanDialogEvent("scholar_popup_click")
                }
                .show(supportFragmentManager, "scholar_right")

            showPlanDialogEvent("scholar_popup")
            return
        }

        if (UserSession.getInstance().isLoggedIn()) {
            // Confirming the reset calls resetAlbum; resetObserver then reloads the details and
            // reopens the plan dialog.
            if (isAlbumFinished(detailInfo)) {
                ConfirmDialog.newInstance(getString(R.string.j3),
                    positiveText = getString(R.string.j4),
                    positiveColor = resources.getColor(R.color.fd),
                    highlightPositive = true,
                    location = BaseDialog.Location.CENTER_EXPANDED)
                    .setCallbacks(object : DialogCallbacks.Default() {
                        override fun onDialogPositiveClick(v: View) {
                            super.onDialogPositiveClick(v)
                            model.resetAlbum(mAlbumId)
                        }
                    })
                    .show(supportFragmentManager, "reset")
            } else {
                // The dialog is given the article count; the chosen number comes back through
                // onSelect.
                PlanDialog.newInstance(articleCount = detailInfo!!.articles.size)
                    .show(supportFragmentManager, "plan")
            }
        } else {
            LoginActivity.start(this)
        }
    }

    /**
     * Called by PlanDialog; the outcome reaches saveObserver.
     */
    override fun onSelect(num: Int) {
        model.savePlan(mAlbumId, num)
    }

    /**
     * The initial right-button state comes from the intent's album_state extra, which valueOfState
     * encodes: 1 gives true, 0 gives false, and -1 or a missing extra gives null.
     */
    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        mStarIcon = icon
        mBottomRight = right

        icon.setImageResource(R.drawable.d7)

        detailInfo?.let {
            icon.isSelected = it.isStarred
        }

        val state = intent?.getIntExtra(ALBUM_STATE, -1) ?: -1
        updateBottomButtonRight(stateFromValue(state))
    }

    fun getAlbumId(): Int = mAlbumId

    override fun onConfigureFloatingButton(v: View, tip: TextView, icon: ImageView) {
        // hide floating button initially
        icon.setImageResource(R.drawable.np)
        setFloatingButtonVisible(false)
    }

    /**
     * The share image is added only when a share app is installed, and onRightButtonClick checks
     * the same condition again before showing the dialog.
     */
    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        if (CommonUtils.isAnyShareAppInstalled(this)) {
            builder.setRightButtonImg(R.drawable.f9)
        }
    }

    override fun onFloatingButtonClick(v: View) {
        if (UserSession.getInstance().isLoggedIn()) {
            startCommentPage()
            mNeedRefresh = true
        } else {
            LoginActivity.start(this)
        }
    }

    override fun onPrepareBottomButton(): BottomType? {
        return BottomType.ICON_RIGHT
    }

    override fun onPrepareFloatingButton(): FloatingType? {
        return FloatingType.ICON
    }

    /**
     * The top bar flag value also depends on whether a share app is installed, 14 when one is and
     * 6 when none is.
     */
    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        if (CommonUtils.isAnyShareAppInstalled(this)) {
            builder.addTopBarTypeFlags(14)
        } else {
            builder.addTopBarTypeFlags(6)
        }
    }

    /**
     * Unlike the bottom handlers, this checks the network before the details.
     */
    override fun onRightButtonClick(v: View) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.h8, Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (detailInfo == null) {
            Toast.makeText(this, R.string.bb, Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (UserSession.getInstance().isLoggedIn()) {
            // Skips showNow() while the dialog is already added, so one tap cannot add it twice.
            if (!mAlbumShareDialog.isAdded) {
                if (CommonUtils.isAnyShareAppInstalled(this)) {
                    mAlbumShareDialog.showNow(supportFragmentManager, "album_share")
                } else {
                    Toast.makeText(this, R.string.bc, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            LoginActivity.start(this)
        }

    }

    /**
     * Called by the fragment when its page changes, so the floating button follows the visible
     * content.
     */
    override fun onPageChanged(needFloatingButton: Boolean) {
        //need floating button or not
        setFloatingButtonVisible(needFloatingButton)
    }

    override fun onStartReading() {
        mNeedRefresh = true
    }

    /**
     * Every observer is registered here before any result can arrive, and each update is bound to
     * this activity's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this)
            .get(AlbumsModel::class.java)

        model.setOnLoadingListener(this)
        model.albumDetailInfoLiveData
            .observe(this, detailObserver)
        model.resetAlbumLiveData.observe(this, resetObserver)
        model.starAlbumLiveData.observe(this, starObserver)
        model.savePlanLiveData.observe(this, saveObserver)

        // A separate silent request to "package_detail" with the album id, passed to
        // launchRequest.
        launchRequest({
            BasicNetWorker.request("package_detail", mAlbumId.toString())
        }, silent = true)
    }

    /**
     * The intent is replaced so that later reads of album_state and from_plan see the new extras;
     * the album_id extra defaults to the current id, so only a different id triggers a fragment
     * update and a deferred reload.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.let {
            val id = it.getIntExtra(ALBUM_ID, mAlbumId)
            if (id != mAlbumId) {
                mAlbumId = id
                mAlbumDetailFragment.setAlbumId(mAlbumId)
                mNeedRefresh = true
            }
        }

    }

    /**
     * Both onStart and onResume call the refresh check, but the flag is cleared on the first call,
     * so each stale mark causes one request.
     */
    override fun onResume() {
        super.onResume()
        tryToRefreshIfNecessary()
    }

    override fun onStart() {
        super.onStart()
        tryToRefreshIfNecessary()
    }

    /**
     * Marks the page for reload and posts ScholarWandering; the extra EventMessage is posted only
     * when the page was opened with fromPlan set.
     */
    override fun onWandering() {
        mNeedRefresh = true
        EventBus.getDefault().post(ScholarWandering())

        val fromPlan = intent?.getBooleanExtra(ALBUM_FROM_PLAN, false) ?: false
        if (fromPlan) {
            EventBus.getDefault()
                    .post(EventMessage(arrayOf(1)))
        }
    }

    override fun onAlphaChange(newValue: Float) {
        topBarBuilder.setTitleMiniAlpha(newValue)
    }

    /**
     * This goes through the getter, so it may build the share dialog here if none exists yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAlbumShareDialog.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null result shows the network error state only when no earlier detail exists; otherwise
     * the old content stays. The right button is set from the new info before detailInfo is
     * replaced.
     */
    private val detailObserver = Observer<AlbumDetailInfo?> { info ->
        if (info != null) {
            setContentType(ContentType.NORMAL)

            topBarBuilder.setTitleMini(info.nameCn)

            mStarIcon?.isSelected = info.isStarred

            // A finished album enables the button with its finished text, and the album that is
            // the current plan disables it; any other album enables it with the third text.
            when {
                isAlbumFinished(info) -> updateBottomButtonRight(true)
                this.mAlbumId == info.curPlanAlbumId -> updateBottomButtonRight(false)
                else -> updateBottomButtonRight(null)
            }

            // A new object here makes the share dialog getter build a fresh dialog the next time
            // it is used, unless the old one is still added.
            this.detailInfo = info

        } else {
            if (this.detailInfo == null) {
                setContentType(ContentType.NETWORK_ERROR)
            }
        }
    }

    /**
     * A successful reset reloads the details, posts the two events and opens the plan dialog using
     * the article count of the detail held before the reload; any other response logs and shows a
     * long toast.
     */
    private val resetObserver = Observer<CommonResponse?> { response ->
        if (response != null && response.errorCode == 0) {
            model.requestAlbumDetailInfo(mAlbumId)
            EventBus.getDefault()
                .post(EventMessage(arrayOf(0, 1)))
            EventBus.getDefault().post(AlbumResetEvent(mAlbumId))
            PlanDialog.newInstance(articleCount = detailInfo!!.articles.size)
                .show(supportFragmentManager, "plan")
        } else {
            Log.e(TAG, "error: ${response?.errorMsg}")
            Toast.makeText(this, resources.getString(R.string.iq), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Elvis binds before the comparison, so a null response counts as errorCode 1 and is treated
     * as a failure; on failure the server message is shown when it is non-empty, and the
     * optimistic toggle is reverted.
     */
    private val starObserver = Observer<CommonResponse?> { response ->
        if (response?.errorCode ?: 1 > 0) {
            val msg = if (!TextUtils.isEmpty(response?.errorMsg)) {
                response?.errorMsg
            } else {
                getString(R.string.co)
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT)
                .show()

            mStarIcon?.let {
                it.isSelected = !it.isSelected
            }

        } else {
            // On success the icon's state is already final, so it chooses the toast text and the
            // starred flag posted in AlbumStarEvent.
            mStarIcon?.let {
                Toast.makeText(this, if (it.isSelected) R.string.bd else R.string.be, Toast.LENGTH_SHORT).show()
            }
            val star = mStarIcon!!.isSelected
            EventBus.getDefault().post(AlbumStarEvent(mAlbumId, star))

        }
    }

    /**
     * A saved plan shows the custom toast, posts a refresh event and an AlbumPlanEvent, then posts
     * a task with 2000 that opens home tab 1 and finishes this page; a failure only shows a long
     * toast.
     */
    private val saveObserver = Observer<CommonResponse?> { response ->
        if (response != null && response.errorCode == 0) {
            // disable the plan.
            mBottomRight?.isEnabled = false
            mBottomRight?.text = getString(R.string.ja)

            showPlanToast()

            EventBus.getDefault()
                .post(EventMessage(arrayOf(1)))
            EventBus.getDefault()
                .post(AlbumPlanEvent(mAlbumId, 0))

            // back to home
            post(Runnable {
                HomeActivity.start(this, 1)
                finish()
            }, 2000)
        } else {
            Toast.makeText(this, resources.getString(R.string.jd), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Builds a centred short toast from an inflated layout, created on the application context.
     */
    private fun showPlanToast() {
        val v = layoutInflater.inflate(R.layout.i4, null)

        val toast = Toast(applicationContext)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = v

        toast.show()
    }

    /**
     * The flag is cleared before the request, so a second lifecycle call in a row does nothing.
     */
    private fun tryToRefreshIfNecessary() {
        if (mNeedRefresh) {
            mNeedRefresh = false
            model.requestAlbumDetailInfo(mAlbumId)
        }
    }

    /**
     * true and null leave the button enabled, and false disables it; e.g. the current plan album
     * passes false and shows the third text greyed out.
     */
    private fun updateBottomButtonRight(done: Boolean?) {
        mBottomRight?.text = when(done) {
            true -> getString(R.string.jc)
            false -> getString(R.string.ja)
            else -> getString(R.string.jb)
        }

        mBottomRight?.isEnabled = done != false
    }

    /**
     * Counts articles marked read and compares the count with the list size; a null detail gives
     * false, and an album with no articles gives 0 == 0 and so counts as finished.
     */
    private fun isAlbumFinished(detailInfo: AlbumDetailInfo?): Boolean {
        var finished = false

        if (detailInfo != null) {
            var finishedCount = 0
            detailInfo.articles.forEach { article ->
                if (article.isRead) finishedCount++
            }
            if (finishedCount == detailInfo.articles.size) {
                finished = true
            }
        }
        return finished
    }

    /**
     * Runs only after details have loaded; the URL holds the album id and the current time in
     * milliseconds, so every opening has a different query string.
     */
    private fun startCommentPage() {
        detailInfo?.let {
            val arguments = WebFragmentArgs()
            arguments.bundle.putString(
                "default_url",
                String.format(
                    "https://app.example/react_reading/reading/package_comment/%d?timestamp=%s",
                    mAlbumId,
                    System.currentTimeMillis().toString()
                )
            )
            BczWebActivity.start(this, arguments)
        }
    }

    companion object {
        private val TAG = AlbumDetailActivity::class.java.simpleName

        /**
         * Parses the "params" extra into ParamInfo through Gson, reading the album_id key.
         */
        private fun getJsonInfo(raw: String?): ParamInfo {
            return GsonUtils.fromJson(raw, object : TypeToken<ParamInfo>() {}.type)
        }

        private const val ALBUM_ID = "album_id"

        private const val ALBUM_STATE = "album_state"

        private const val ALBUM_CONTENT_INDEX = "content_index"

        private const val ALBUM_FROM_PLAN = "from_plan"

        /**
         * Builds the launch intent; anyState is stored as an int through valueOfState and read
         * back in onConfigurationBottomButtons through stateFromValue.
         */
        fun intentOf(context: Context,
                     albumId: Int,
                     returnTab: Int = -1,
                     anyState: Boolean? = null,
                     defaultContentIndex: Int = 0,
                     fromPlan: Boolean = false): Intent {

            val intent = Intent(context, AlbumDetailActivity::class.java)
            intent.putExtra(ALBUM_ID, albumId)
            // Stored as the "on_return" extra with a default of -1.
            intent.putExtra("on_return", returnTab)
            intent.putExtra(ALBUM_STATE, valueOfState(anyState))
            intent.putExtra(ALBUM_CONTENT_INDEX, defaultContentIndex)
            intent.putExtra(ALBUM_FROM_PLAN, fromPlan)
            return intent
        }

        /**
         * @param context starting context; an activity starts this page for a result
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context,
                  albumId: Int,
                  returnTab: Int = -1,
                  anyState: Boolean? = null,
                  defaultContentIndex: Int = 0,
                  fromPlan: Boolean = false) {

            // An Activity context starts the page for a result with request code 0.
            if (context is Activity) {
                context.startActivityForResult(
                    intentOf(context, albumId, returnTab, anyState, defaultContentIndex, fromPlan), 0)
            } else {
                context.startActivity(intentOf(context, albumId, returnTab, anyState, defaultContentIndex, fromPlan))
            }

        }

        /**
         * The inverse of valueOfState; any value other than 0 or 1, including the default -1,
         * gives null.
         */
        private fun stateFromValue(value: Int): Boolean? {
            return when (value) {
                0 -> false
                1 -> true
                else -> null
            }
        }

        private fun valueOfState(boolean: Boolean?): Int {
            return when (boolean) {
                true -> 1
                false -> 0
                else -> -1
            }
        }
    }

    /**
     * Holds the album id parsed from the JSON "params" extra.
     */
    private data class ParamInfo(@SerializedName("album_id") val albumId: Int)

}
