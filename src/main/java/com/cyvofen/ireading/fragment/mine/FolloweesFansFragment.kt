/*
 * Shows a list of the people one user follows or who follow them, loaded through BaseFragment:
 * onCreateDeferred supplies a suspend request built from the fragment arguments, and
 * onLoadingStateChange receives the result, builds the adapter and reports isSelf to the host.
 * Each row's handle icon follows or unfollows that person through MineNetWorker, flips the row's
 * isSubscribed flag, and posts a FollowChangeEvent on the default EventBus. Tapping a row
 * remembers its position in mCurForDetailPosition and opens UserActivity for a result.
 * onActivityResult then uses that remembered position to update the row.
 */
package com.cyvofen.ireading.fragment.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.mine.UserActivity
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.event.FollowChangeEvent
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.entities.FolloweeOrFan
import com.cyvofen.ireading.model.network.entities.FolloweesOrFansInfo
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.control.UserSession
import com.makeramen.roundedimageview.RoundedImageView

import org.greenrobot.eventbus.EventBus

class FolloweesFansFragment : BaseFragment<FolloweesOrFansInfo>() {

    companion object {
        private const val ARG_MODE = "arg_mode"
        private const val ARG_UID = "arg_uid"
        private const val REQUEST_CODE_FOLLOW_CHANGE = 1

        /**
         * Packs the mode and uid into the arguments Bundle, because onCreateDeferred reads both
         * from there with arguments!! when the request runs.
         */
        @JvmStatic
        fun newInstance(cmode: Int, uid: Int): FolloweesFansFragment {
            val fragment = FolloweesFansFragment()
            val args = Bundle()
            args.putInt(ARG_MODE, cmode)
            args.putInt(ARG_UID, uid)
            fragment.arguments = args
            return fragment
        }
    }

    private val mineNetWorker = MineNetWorker()

    /**
     * Stays at -1 until a row is tapped, so onActivityResult ignores results that arrive before
     * any detail screen was opened.
     */
    private var mCurForDetailPosition = -1
    private var mAdapter: FollowingsAndFansAdapter? = null
    /**
     * Null unless the host implements OnResponseInteraction (see onAttach), in which case onSelf
     * is never called.
     */
    private var mListener: OnResponseInteraction? = null

    inner class FollowingsAndFansAdapter(private var mList: List<FolloweeOrFan>?)
        : RecyclerView.Adapter<FollowingsAndFansHolder>() {

        /**
         * Shows the error toast only while the host activity exists and is not finishing.
         */
        private fun showToastSafely() {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                Toast.makeText(context, R.string.nv, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * flag 1 asks to follow and 0 to unfollow, as chosen by the click handler from the current
         * isSubscribed.
         */
        public fun followOrNot(flag: Int, pos: Int) {
            if (mList == null) { return }
            val fan = mList!![pos] ?: return

            // The network update runs as the first block; the trailing lambda handles its result,
            // and only errorCode 0 counts as success.
            postDeferred({
                mineNetWorker.updateFollow(fan.uid, flag)
            }) { cr ->
                if (cr != null && cr.errorCode == 0) {
                    // Flips the local flag instead of re-reading it from the server, then rebinds
                    // the row so the handle icon matches.
                    fan.isSubscribed = !fan.isSubscribed
                    Toast.makeText(context,
                        if (fan.isSubscribed) R.string.nt else R.string.nu, Toast.LENGTH_SHORT).show()
                    notifyItemChanged(pos)
                    // Posts +1 for a follow and -1 for an unfollow, so listeners can adjust a
                    // count by the signed value.
                    EventBus.getDefault().post(FollowChangeEvent(if (flag == 1) 1 else -1))
                } else {
                    showToastSafely()
                }
            }
        }

        override fun onBindViewHolder(holder: FollowingsAndFansHolder, i: Int) {
            if (mList == null) { return }
            val fan = mList!![i] ?: return

            PicassoUtil.loadUserImage(context, holder.avatarIcon, fan.avatar)
            holder.nickname.text = fan.nickname
            holder.description.text = context!!.getString(R.string.nk,
                    fan.recordingsCount, fan.thumbsCount)

            // Hides the follow handle on the row for the logged-in user, so nobody can follow
            // themselves.
            holder.handleIcon.visibility = if (fan.uid == UserSession.getInstance().user.userId)
                View.GONE else View.VISIBLE
            updateHandle(holder.handleIcon, fan.isSubscribed, fan.isSubscribedBy)
            // Reads holder.adapterPosition at click time rather than capturing i, because the
            // bound position can be stale after changes.
            holder.handleIcon.setOnClickListener {
                followOrNot(if (!fan.isSubscribed) 1 else 0, holder.adapterPosition)
            }

            // Rows for the logged-in user do nothing when tapped; for others, the last argument is
            // 1 if already subscribed and 2 otherwise.
            holder.itemView.setOnClickListener {
                if (fan.uid != UserSession.getInstance().user.userId) {
                    mCurForDetailPosition = holder.adapterPosition
                    UserActivity.startForResult(this@FolloweesFansFragment,
                            REQUEST_CODE_FOLLOW_CHANGE, fan.uid, if (fan.isSubscribed) 1 else 2)
                }
            }
        }

        /**
         * Combines the two flags into a key: following only gives 0x1, mutual gives 0x3, and
         * followed-by only gives 0x2.
         */
        private fun updateHandle(view: ImageView, isFollowing: Boolean, isFollower: Boolean) {
            // bit 0: following, bit 1: followed by
            var stateKey = 0
            stateKey = stateKey or if (isFollowing) 0x1 else 0x0
            stateKey = stateKey or if (isFollower) 0x2 else 0x0

            when (stateKey) {
                0x3 -> {
                    view.background = context!!.resources.getDrawable(R.drawable.b7)
                    view.setImageResource(R.drawable.eb)
                }
                0x1 -> {
                    view.background = context!!.resources.getDrawable(R.drawable.b7)
                    view.setImageResource(R.drawable.ea)
                }
                // Without a follow from this user, the icon is the same whether or not they follow
                // back.
                0x2, 0x0 -> {
                    view.background = context!!.resources.getDrawable(R.drawable.az)
                    view.setImageResource(R.drawable.d5)
                }
                else -> {}
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int)
                = FollowingsAndFansHolder(layoutInflater.inflate(R.layout.dh, parent, false))

        override fun getItemCount(): Int = mList?.size ?: 0

        /**
         * Sets isSubscribed from a result code, where 1 means subscribed and any other value means
         * not subscribed.
         */
        fun updateItem(isSubscribed: Int, pos: Int) {
            val fan = mList?.get(pos) ?: return

            fan.isSubscribed = (isSubscribed == 1)
            notifyItemChanged(pos)
        }
    }

    inner class FollowingsAndFansHolder(v: View): RecyclerView.ViewHolder(v) {
        val avatarIcon = itemView.findViewById<RoundedImageView>(R.id.T1)!!
        val handleIcon = itemView.findViewById<ImageView>(R.id.T8)!!
        val nickname = itemView.findViewById<TextView>(R.id.tc)!!
        val description = itemView.findViewById<TextView>(R.id.Q6)!!
    }

    interface OnResponseInteraction {
        fun onSelf(isSelf: Boolean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_FOLLOW_CHANGE && resultCode == Activity.RESULT_OK && data != null) {
            val isSubscribed = data.getIntExtra("follow_type", -1)
            // A missing "follow_type" extra defaults to -1 and is ignored.
            if (isSubscribed >= 0 && mCurForDetailPosition >= 0) {
                mAdapter?.updateItem(isSubscribed, mCurForDetailPosition)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnResponseInteraction) {
            mListener = context
        }
    }

    /**
     * Each non-null result replaces the adapter entirely; a null info leaves the current list
     * untouched.
     */
    override fun onLoadingStateChange(state: LoadingState, info: FolloweesOrFansInfo?) {
        if (info != null) {
            mAdapter = FollowingsAndFansAdapter(info.followings)
            requireView().findViewById<RecyclerView>(R.id.va).adapter = mAdapter
            mListener?.onSelf(info.isSelf)
        }
    }

    override fun onLayoutId(): Int = R.layout.bw

    override fun onCreateDeferred(): (suspend () -> Result<FolloweesOrFansInfo>)? {
        return {
            // mode and uid default to 0 if newInstance was not used to create the fragment.
            val mode = arguments!!.getInt(ARG_MODE)
            val uid = arguments!!.getInt(ARG_UID)
            mineNetWorker.getFolloweesOrFans(mode, uid)
        }
    }
}
