/*
 * Displays a finished album punch-in with the album cover, Chinese name, finish date and serial
 * count, plus a close button. The data comes from the dakaPackageInfo property inherited from
 * AlbumPunchWrapper. newInstance stores the info and a style flag in the fragment arguments.
 * onViewCreated fills the views of the layout named by onLayoutId, and retrieveShareViews returns
 * the icon view for each of five share channels.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.view.widget.AlbumCoverView
import java.io.Serializable

class AlbumPunchDialog : AlbumPunchWrapper() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(Id.close).setOnClickListener {
            dismiss()
        }

        // If the info is null, only an error is logged and the views keep their layout defaults;
        // the close button is wired before this check, so it still works.
        dakaPackageInfo?.let {
            initViews(it)
        } ?: run {
            Log.e(TAG, "onViewCreated: info null")
        }
    }

    private fun initViews(info: DakaPackageInfo) {
        requireView().findViewById<AlbumCoverView>(Id.widget_album_cover).setCoverUrl(info.packageImg)
        requireView().findViewById<TextView>(Id.album_name).text = info.packageNameCn
        // The finish date is inserted into the R.string.fb format string rather than shown as is.
        requireView().findViewById<TextView>(Id.album_done_desc).text = getString(R.string.fb, info.finishedDate)
        requireView().findViewById<TextView>(Id.done_counts).text = info.albumSerial.toString()
    }

    /**
     * The initial capacity of 5 matches the five channels put into the map.
     */
    override fun retrieveShareViews(): HashMap<ShareChannel, View> = HashMap<ShareChannel, View>(5).apply {
        this[ShareChannel.WEIXIN] = requireView().findViewById<ImageView>(Id.we_chat)
        this[ShareChannel.WEIXIN_CIRCLE] = requireView().findViewById<ImageView>(Id.we_chat_blog)
        this[ShareChannel.WEIBO] = requireView().findViewById<ImageView>(Id.weibo)
        this[ShareChannel.QQ] = requireView().findViewById<ImageView>(Id.qq)
        this[ShareChannel.QZONE] = requireView().findViewById<ImageView>(Id.qq_zone)
    }

    override fun onLayoutId(): Int = R.layout.bu

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = AlbumPunchDialog::class.java.simpleName

        fun newInstance(info: DakaPackageInfo?, customStyle: Boolean = false): AlbumPunchDialog {
            return AlbumPunchDialog().apply {
                arguments = Bundle().apply {
                    // A null info is stored as null under this key.
                    putSerializable("punch_info", info as Serializable?)
                    putBoolean("custom_style", customStyle)
                }
            }
        }
    }
}
