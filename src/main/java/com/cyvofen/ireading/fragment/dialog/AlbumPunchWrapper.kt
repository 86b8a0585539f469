/*
 * Album-package punch dialog that reads a DakaPackageInfo from the "punch_info" argument and uses
 * it for the album id and the share content. A successful share sets everPunchedSucceeded and
 * reports success over networkHelper. Dismissing reports a cancellation only when no share
 * succeeded and the network is available.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.model.network.ReportNetWorker

abstract class AlbumPunchWrapper : BasePunchDialog() {

    private var shareParams: ShareParams? = null

    var dakaPackageInfo: DakaPackageInfo? = null

    override val punchSuccessType: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dakaPackageInfo = arguments?.getSerializable("punch_info") as? DakaPackageInfo
        // Falls back to 0 when the argument is missing or is not a DakaPackageInfo.
        albumId = dakaPackageInfo?.packageId ?: 0
    }

    override fun onShareSuccess(media: ShareChannel?) {
        // Set before posting the report so that a later dismiss skips the cancellation report.
        everPunchedSucceeded = true

        networkHelper.post({
            ReportNetWorker.report("daka_package_succeed")
        })
    }

    override fun dismiss() {
        // Report the cancellation first and close once the request has finished
        if (!everPunchedSucceeded && CommonUtils.isNetworkAvailable(context!!)) {
            networkHelper.post({ ReportNetWorker.report("daka_package_canceled") }) { super.dismiss() }
        } else {
            super.dismiss()
        }
    }

    override val redPocketDescription: String get() = getString(R.string.red_pocket_album_share)


    /**
     * Built once and cached; when shareInfo is missing, null is returned and nothing is cached, so
     * the next call tries again.
     */
    override fun onCreateShareParams(): ShareParams? {
        if (shareParams == null) {
            val shareInfo = dakaPackageInfo?.shareInfo ?: return null

            shareParams = ShareParams().apply {
                url = shareInfo.url
                description = shareInfo.desc
                title = shareInfo.title
                imageUrl = shareInfo.thumbnail
            }
        }

        return shareParams
    }
}
