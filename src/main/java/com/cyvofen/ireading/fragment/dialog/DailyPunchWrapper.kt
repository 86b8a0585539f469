/*
 * Dialog base for a daily punch that reads a DakaInfo from its arguments, builds share parameters
 * from it at most once and reports the outcome through ReportNetWorker. onCreate must run first,
 * since every later step reads dakaInfo. A successful share sets everPunchedSucceeded, and that
 * flag decides whether dismissal first reports a cancellation.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.model.network.ReportNetWorker

abstract class DailyPunchWrapper : BasePunchDialog() {

    protected var dakaInfo: DakaInfo? = null

    private var shareParams: ShareParams? = null

    override val punchSuccessType: Int = 1

    override val redPocketDescription: String get() = getString(R.string.red_pocket_daily_share)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dakaInfo = arguments?.getSerializable("punch_info") as? DakaInfo
        // Missing arguments or a payload of another type leave dakaInfo null and albumId 0.
        albumId = dakaInfo?.albumId ?: 0
    }

    override fun onCreateShareParams(): ShareParams? {
        // Returns the cached params, or null while dakaInfo is unset.
        if (shareParams != null || dakaInfo == null) return shareParams
        val shareInfo = dakaInfo?.shareInfo ?: return null

        shareParams = ShareParams()
        val shareParams = shareParams!!
        shareParams.url = shareInfo.url
        shareParams.description = shareInfo.desc
        shareParams.title = shareInfo.title
        shareParams.imageUrl = shareInfo.thumbnail

        return this.shareParams
    }

    override fun onShareSuccess(media: ShareChannel?) {
        // Setting the flag makes a later dismiss close at once, without the cancel report.
        everPunchedSucceeded = true

        networkHelper.post({ ReportNetWorker.report("daka_succeed") })
    }

    override fun dismiss() {
        // Offline or already succeeded: close immediately, since there is nothing to report.
        if (everPunchedSucceeded || !CommonUtils.isNetworkAvailable(context!!)) {
            return super.dismiss()
        }

        // report the cancellation first, close once the request is done
        val tracking = suspend { ReportNetWorker.report("daka_canceled") }
        // The super call runs in the callback, so the dialog stays open until the report request
        // is done.
        networkHelper.post(tracking) { super.dismiss() }
    }
}
