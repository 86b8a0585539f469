/*
 * Shows one user's profile by loading that user's personal info over the network and filling in
 * the header counts, the avatar, the title and a follow or following button. It also hands the
 * public works and the finished albums to two pager tabs. onInitParams works out the uid and the
 * relation either from intent extras or from a JSON "params" string, and createView wires up the
 * pager and tabs before calling onBaseRefresh for the first load. Following or unfollowing posts a
 * FollowChangeEvent that this same activity also receives through EventBus, and
 * mPostingFollowChange marks those posts as its own. Other events only set flags that onResume
 * uses up, and going back returns a changed relation as the activity result.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.ReadingWorkListFragment
import com.cyvofen.ireading.fragment.album.updateTabFont
import com.cyvofen.ireading.fragment.mine.MyAlbumsGridFragment
import com.cyvofen.ireading.model.network.entities.UserPersonalInfo
import com.cyvofen.ireading.data.entities.UserWorkInfo
import com.cyvofen.ireading.data.entities.removeItem
import com.cyvofen.ireading.data.api.mine.C_MODE_FANS
import com.cyvofen.ireading.data.api.mine.C_MODE_FOLLOWINGS
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.model.event.AlbumResetEvent
import com.cyvofen.ireading.model.event.FollowChangeEvent
import com.cyvofen.ireading.model.event.PersonalWorkUpdateEvent
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.ReportNetWorker

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserActivity : BaseSimpleViewActivity() {

    /**
     * Index of the tab currently drawn in the selected font; the page listener keeps it in step so
     * only the old and the new tab get restyled.
     */
    private var mCurTabIndex = 0
    /**
     * Profile owner's id, set in onInitParams; it falls back to the session user's id, then to 0.
     */
    private var mUid: Int = 0
    /**
     * Set when launched with a "params" JSON string; the relation is then computed from the
     * server's isSubscribed answer instead of being taken from extras.
     */
    private var mIsFromWeb = false
    /**
     * Last info that loaded successfully; it is kept across failed refreshes and is what onResume
     * edits when an album is reset.
     */
    private var mUserInfo: UserPersonalInfo? = null
    /**
     * Set by a work-update event; onResume then reloads once and clears it.
     */
    private var mToRefresh = false
    /**
     * True only while this activity posts its own FollowChangeEvent; handleFollowOrUnfollow reads
     * it to tell a follow made on this screen from one made elsewhere, so it only counts if
     * delivery happens inside the post call.
     */
    private var mPostingFollowChange = false
    /**
     * Album id from the latest AlbumResetEvent; only the last id received before onResume is
     * applied.
     */
    private var mResetAlbumId: Int? = null
    private val mineNetWorker = MineNetWorker()

    /**
     * Built on first access, so the works tab's arguments hold mUid and mRelevance as they are at
     * that moment; later relation changes never reach that bundle.
     */
    private val mFragmentAdapter: FragmentPagerItemAdapter by lazy {
        val pages: FragmentPagerItems = FragmentPagerItems.with(this@UserActivity)
            .add(R.string.tab_works, ReadingWorkListFragment::class.java, Bundle().apply {
                putInt("buid", mUid)
                putInt("relevance", mRelevance)
            })
            .add(R.string.tab_albums, MyAlbumsGridFragment::class.java)
            .create()
        // Page 0 is works and page 1 is albums; onBaseRefresh and onResume look the fragments up
        // by these indexes.
        FragmentPagerItemAdapter(
            supportFragmentManager, pages
        )
    }

    /**
     * Relation as it was on entry, or as first computed from the server; onBackPressed compares
     * against it to decide whether to return a result.
     */
    private var mRelevanceUnChanged: Int = 0

    // 0: own profile, 1: already following, 2: not following
    private var mRelevance: Int = 0

    /**
     * Inflates the profile layout, attaches the pager adapter and the tab strip, styles the
     * starting tab and starts the first info load.
     */
    override fun createView(): View {
        val root =
            layoutInflater.inflate(R.layout.activity_user, null)
        // With no outline provider the app bar casts no elevation shadow.
        root.findViewById<AppBarLayout>(ResourceIds.Id.app_bar).setOutlineProvider(null)
        // On one's own profile the avatar comes from the session user at once, before the network
        // info arrives.
        if (mRelevance == 0) {
            PicassoUtil.loadUserImage(this, root.findViewById<RoundedImageView>(ResourceIds.Id.avatar), UserSession.getInstance().user?.imageUrl)
        }
        root.findViewById<ViewPager>(ResourceIds.Id.pager).adapter = mFragmentAdapter
        root.findViewById<ViewPager>(ResourceIds.Id.pager)
            .pageMargin = root.resources.getDimensionPixelSize(R.dimen.pager_margin)
        // The custom tab layout is set before setViewPager, because the tab views are built when
        // the pager is attached.
        root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs)
            .setCustomTabView(R.layout.item_user_tab, R.id.tab_title)
        root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs)
            .setViewPager(root.findViewById<ViewPager>(ResourceIds.Id.pager))
        root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs)
            .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Reselecting the current page changes nothing, so no fonts are touched.
                if (position != mCurTabIndex) {
                    root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs).updateTabFont(
                        mCurTabIndex,
                        false
                    )
                    root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs).updateTabFont(
                        position,
                        true
                    )
                    mCurTabIndex = position
                }
            }
        })
        // The listener only fires on later changes, so the starting tab gets its selected font
        // here.
        root.findViewById<SmartTabLayout>(ResourceIds.Id.tabs).updateTabFont(
            mCurTabIndex,
            true
        )
        // The first load runs only after the views exist, because the success callback finds them
        // with findViewById.
        onBaseRefresh()
        return root
    }

    /**
     * Fetches personal info for mUid and, on success, fills the header, the follow button in the
     * top bar and both tabs; onResume calls it again after a work update.
     */
    override fun onBaseRefresh() {
        launchRequest(
            { mineNetWorker.getUserPersonalInfo(mUid) },
            { userInfo: UserPersonalInfo? ->
                when {
                    userInfo != null -> {
                        mUserInfo = userInfo
                        setContentType(ContentType.NORMAL)
                        // The relation is recomputed only when the caller did not know it, either
                        // from web params or with the unknown-subscribe flag. Resetting
                        // mRelevanceUnChanged as well means a back press right after loading
                        // returns no result.
                        if (mIsFromWeb || intent.getBooleanExtra(ARG_UNKNOWN_SUBSCRIBE, false)) {
                            mRelevance = getRelation(mUid, userInfo.isSubscribed)
                            mRelevanceUnChanged = mRelevance
                        }
                        // Relation 0, one's own profile, leaves the right button's text and colour
                        // unchanged.
                        when (mRelevance) {
                            1 -> {
                                mTopBarBuilder.setRightButtonTxt(R.string.button_following)
                                mTopBarBuilder.setRightButtonTxtColor(R.color.following_button_color)
                            }
                            2 -> {
                                mTopBarBuilder.setRightButtonTxt(R.string.button_follow)
                                mTopBarBuilder.setRightButtonTxtColor(R.color.follow_button_color)
                            }
                        }
                        mTopBarBuilder.setTitle(userInfo.nickname)
                        PicassoUtil.loadUserImage(
                            this,
                            findViewById<RoundedImageView>(ResourceIds.Id.avatar),
                            userInfo.avatar
                        )

                        findViewById<TextView>(ResourceIds.Id.user_id).text =
                            getString(R.string.user_id_format, mUid)
                        findViewById<TextView>(ResourceIds.Id.followees_count).text =
                            userInfo.subscribed.toString()
                        findViewById<TextView>(ResourceIds.Id.fans_count).text = userInfo.fans.toString()
                        // The count and the works tab both use only public recordings, so 5
                        // recordings with 3 public ones shows "3". getPage can return null before
                        // a fragment exists, and then that tab is simply not updated by this load.
                        findViewById<TextView>(ResourceIds.Id.works_count).text =
                            filterWorks(userInfo.recordings).size.toString()
                        (mFragmentAdapter.getPage(0) as ReadingWorkListFragment?)?.setWorks(
                            filterWorks(userInfo.recordings),
                            userInfo.isScholarMember,
                            userInfo.scholarMemberRemain
                        )
                        (mFragmentAdapter.getPage(1) as MyAlbumsGridFragment?)?.updateAlbums(
                            userInfo.finishedAlbums,
                            true
                        )
                        // The followees list and the fans list, for this profile's uid.
                        findViewById<TextView>(ResourceIds.Id.followees_label).setOnClickListener {
                            FolloweesFansActivity.start(
                                this,
                                C_MODE_FOLLOWINGS,
                                mUid
                            )
                        }
                        findViewById<TextView>(ResourceIds.Id.followees_count).setOnClickListener {
                            FolloweesFansActivity.start(
                                this,
                                C_MODE_FOLLOWINGS,
                                mUid
                            )
                        }
                        // A label and its count are disabled at zero so an empty list can't be
                        // opened; handleFollowOrUnfollow applies the same rule again after each
                        // change.
                        findViewById<TextView>(ResourceIds.Id.followees_label).isEnabled =
                            (userInfo.subscribed > 0)
                        findViewById<TextView>(ResourceIds.Id.followees_count).isEnabled =
                            (userInfo.subscribed > 0)

                        findViewById<TextView>(ResourceIds.Id.fans_label).setOnClickListener {
                            FolloweesFansActivity.start(
                                this,
                                C_MODE_FANS,
                                mUid
                            )
                        }
                        findViewById<TextView>(ResourceIds.Id.fans_count).setOnClickListener {
                            FolloweesFansActivity.start(
                                this,
                                C_MODE_FANS,
                                mUid
                            )
                        }
                        findViewById<TextView>(ResourceIds.Id.fans_label).isEnabled =
                            (userInfo.fans > 0)
                        findViewById<TextView>(ResourceIds.Id.fans_count).isEnabled =
                            (userInfo.fans > 0)
                    }
                    // A failure shows the error state only if nothing was ever loaded; after an
                    // earlier success the old content stays on screen.
                    mUserInfo == null -> setContentType(ContentType.NETWORK_ERROR)
                }
            }
        )
    }

    /**
     * Reads the launch arguments. With no "params" extra, uid and relation come from extras;
     * otherwise the uid is parsed from the JSON and the relation waits for the server answer.
     */
    override fun onInitParams() {
        intent.getStringExtra("params").let {
            if (it.isNullOrEmpty()) {
                // A uid extra of 0 or less falls back to the session user's id, and to 0 if no one
                // is logged in; a uid of 42 stays 42.
                mUid = intent.getIntExtra(ARG_UID, 0).let { uid: Int ->
                    (if (uid <= 0) {
                        null
                    } else {
                        uid
                    }) ?: Companion.getUserId() ?: 0
                }
                mRelevance = intent.getIntExtra(ARG_RELEVANCE, 0)
                mRelevanceUnChanged = mRelevance
            } else {
                mIsFromWeb = true
                mUid = getJsonInfo(it).uid
            }
        }

    }

    /**
     * Gson target for the "params" JSON; only the "uid" key is read.
     */
    private data class ParamInfo(@SerializedName("uid") val uid: Int)

    override fun defaultLoadingStated(): Boolean {
        return true
    }

    override fun onLeftButtonClick(v: View) {
        onBackPressed()
    }

    /**
     * Returns a new list that keeps only recordings whose isPublic is true, in their original
     * order; an empty input gives an empty list.
     */
    private fun filterWorks(
        recordings: List<UserWorkInfo>
    ): List<UserWorkInfo> {
        val filtered =
            mutableListOf<UserWorkInfo>()
        for (it in recordings) {
            if (it.isPublic) {
                filtered.add(it)
            }
        }
        return filtered
    }

    /**
     * Only records the id; onResume removes that album from the cached info and from the albums
     * tab once the screen is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAlbumReset(event: AlbumResetEvent) {
        mResetAlbumId = event.albumId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFollowOrUnfollow(event: FollowChangeEvent) {
        // On another user's profile only a follow made on this screen changes their fan count; on
        // one's own profile any follow changes the followees count. The new value is the shown
        // number plus event.change, floored at 0. For example, "0" with change -1 gives 0.
        if (mUid != Companion.getUserId() && !mPostingFollowChange) return
        // The TextView text serves as the running count: it is parsed, adjusted and written back,
        // and the next onBaseRefresh replaces it with the server figure.
        if (mUid != Companion.getUserId()) {
            findViewById<TextView>(
                ResourceIds.Id.fans_count
            ).text = maxOf(
                findViewById<TextView>(
                    ResourceIds.Id.fans_count
                ).text.toString().toInt() + event.change.toString().toInt(),
                0
            ).toString()
            // Enabled state follows the same greater-than-zero rule as onBaseRefresh, checked
            // against the value just written.
            findViewById<TextView>(ResourceIds.Id.fans_count).isEnabled =
                (findViewById<TextView>(
                    ResourceIds.Id.fans_count
                ).text.toString().toInt() > 0)
            findViewById<TextView>(ResourceIds.Id.fans_label).isEnabled =
                (findViewById<TextView>(
                    ResourceIds.Id.fans_count
                ).text.toString().toInt() > 0)
        } else {
            findViewById<TextView>(
                ResourceIds.Id.followees_count
            ).text = maxOf(
                findViewById<TextView>(
                    ResourceIds.Id.followees_count
                ).text.toString().toInt() + event.change.toString().toInt(),
                0
            ).toString()
            findViewById<TextView>(ResourceIds.Id.followees_count).isEnabled =
            (findViewById<TextView>(
                ResourceIds.Id.followees_count
            ).text.toString().toInt() > 0)
            findViewById<TextView>(ResourceIds.Id.followees_label).isEnabled =
                (findViewById<TextView>(
                    ResourceIds.Id.followees_count
                ).text.toString().toInt() > 0)
        }
    }

    /**
     * Only raises the flag; the reload itself happens in onResume, so a screen in the background
     * does not reload until it is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWorkUpdate(event: PersonalWorkUpdateEvent) {
        Log.d("UserActivity", "personal work to update")
        mToRefresh = true
    }

    /**
     * Adds the top-bar type flag value 21 on top of the base configuration.
     */
    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(
            21
        )
    }

    /**
     * Switches the follow state by relation: 1 calls updateFollow with 0 and ends as 2, 2 calls it
     * with 1 and ends as 1, and 0 (one's own profile) does nothing.
     */
    override fun onRightButtonClick(v: View) {
        when (mRelevance) {
            1 -> {
                // The button stays disabled while the request runs, so a second tap can't send a
                // duplicate; the callback enables it again on success and on failure alike.
                mTopBarBuilder.setRightButtonEnabled(false)
                launchRequest(
                    { mineNetWorker.updateFollow(mUid, 0) },
                    { resp ->
                        mTopBarBuilder.setRightButtonEnabled(true)
                        // Success needs a non-null response with errorCode 0; anything else leaves
                        // the relation and the button as they were.
                        if (resp != null && resp.errorCode == 0) {
                            mTopBarBuilder.setRightButtonTxt(R.string.button_follow)
                            mTopBarBuilder.setRightButtonTxtColor(R.color.follow_button_color)
                            Toast.makeText(
                                this,
                                R.string.unfollow_success,
                                Toast.LENGTH_SHORT
                            ).show()
                            mRelevance = 2
                            // The flag brackets the post so handleFollowOrUnfollow accepts it; on
                            // another user's profile a fans count of 10 becomes 9.
                            mPostingFollowChange = true
                            EventBus.getDefault().post(FollowChangeEvent(-1))
                            mPostingFollowChange = false
                        } else {
                            Toast.makeText(
                                this,
                                R.string.unfollow_failed,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                )
            }
            2 -> {
                mTopBarBuilder.setRightButtonEnabled(false)
                launchRequest(
                    { mineNetWorker.updateFollow(mUid, 1) },
                    { resp ->
                        mTopBarBuilder.setRightButtonEnabled(true)
                        if (resp != null && resp.errorCode == 0) {
                            mTopBarBuilder.setRightButtonTxt(R.string.button_following)
                            mTopBarBuilder.setRightButtonTxtColor(R.color.following_button_color)
                            Toast.makeText(
                                this,
                                R.string.follow_success,
                                Toast.LENGTH_SHORT
                            ).show()
                            mRelevance = 1
                            // Same bracketing as for unfollow; a fans count of "0" becomes "1" and
                            // the fans label is enabled.
                            mPostingFollowChange = true
                            EventBus.getDefault().post(FollowChangeEvent(1))
                            mPostingFollowChange = false
                        } else {
                            Toast.makeText(
                                this,
                                R.string.follow_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Returns RESULT_OK with "follow_type" set to the current relation only if it differs from the
     * starting one. For example, starting at 2 and following returns follow_type 1, while
     * following and then unfollowing returns nothing.
     */
    override fun onBackPressed() {
        if (mRelevance != mRelevanceUnChanged) {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("follow_type", mRelevance)
                }
            )
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports a tracking event for this screen with automatic page-view handling.
        launchTracking(
            {
                ReportNetWorker.report("ta_index")
            },
            isAutoPv = true
        )
        // Registration here is paired with unregister in onDestroy, so events reach this activity
        // only during that span.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles pending work in a fixed order: first a pending reload, then a pending album removal
     * on the cached info.
     */
    override fun onResume() {
        super.onResume()
        if (mToRefresh) {
            onBaseRefresh()
            mToRefresh = false
        }
        val resetAlbumId = mResetAlbumId
        if (resetAlbumId != null) {
            val userInfo = mUserInfo
            // With no loaded info there is nothing to edit, but the pending id is still cleared
            // below.
            if (userInfo != null) {
                userInfo.finishedAlbums.removeItem(resetAlbumId)
                (mFragmentAdapter.getPage(1) as? MyAlbumsGridFragment)?.updateAlbums(userInfo.finishedAlbums)
            }
            mResetAlbumId = null
        }
    }

    /**
     * Launch helpers, plus parsing and relation helpers used by the activity.
     */
    companion object {
        private const val ARG_UID = "arg_uid"
        private const val ARG_RELEVANCE = "arg_relevance"
        private const val ARG_UNKNOWN_SUBSCRIBE = "arg_unknown_subscribe"

        /**
         * raw comes from a non-empty "params" extra; Gson throws on malformed JSON.
         */
        private fun getJsonInfo(raw: String?): ParamInfo {
            return Gson().fromJson<ParamInfo>(
                raw,
                object : TypeToken<ParamInfo>() {}.type
            )
        }

        /**
         * Null when no user is logged in.
         */
        private fun getUserId(): Int? {
            return (UserSession.getInstance().user)?.userId
        }
        /**
         * uid equal to the session user's id gives 0; otherwise isSubscribed true gives 1 and
         * false gives 2. With no session user, every uid counts as someone else's.
         */
        private fun getRelation(uid: Int, isSubscribed: Boolean = false): Int {
            return if (uid != getUserId()) {
                if (isSubscribed) 1 else 2
            } else {
                0
            }
        }

        /**
         * Starts the screen without asking for a result; uid 0 opens the session user's own
         * profile, and unknownSubscribe makes the relation come from the server.
         */
        fun start(
            context: Context,
            uid: Int = 0,
            relation: Int = 0,
            unknownSubscribe: Boolean = false
        ) {
            context.startActivity(
                Intent(
                    context, UserActivity::class.java
                ).apply {
                    putExtra(ARG_UID, uid)
                    putExtra(ARG_RELEVANCE, relation)
                    putExtra(ARG_UNKNOWN_SUBSCRIBE, unknownSubscribe)
                }
            )
        }

        /**
         * For callers that need the follow change back; the result reaches the fragment with
         * requestCode, and since no unknown-subscribe flag is set, the relation passed here is
         * kept.
         */
        fun startForResult(
            fragment: Fragment,
            requestCode: Int,
            uid: Int = 0,
            relation: Int = 0
        ) {
            fragment.startActivityForResult(
                Intent(
                    fragment.context, UserActivity::class.java
                ).apply {
                    putExtra(ARG_UID, uid)
                    putExtra(ARG_RELEVANCE, relation)
                },
                requestCode
            )
        }
    }
}
