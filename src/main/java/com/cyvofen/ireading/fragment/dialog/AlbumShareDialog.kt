/*
 * A share dialog for an album link. It reads a ShareInfo from the fragment arguments in onCreate
 * and turns it into web-share params whenever the base dialog asks for them. Its view cache
 * follows the same lifecycle as in the poster dialog and is cleared in onDestroyView.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.View
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.data.entities.ShareInfo

// 专辑分享对话框
class AlbumShareDialog : ShareDialog() {

    private var mShareInfo: ShareInfo? = null

    override fun onCreateShareParams(): ShareParams? {
        // If no ShareInfo was supplied, null is returned and no params are built.
        if (mShareInfo == null) return null

        val params = ShareParams()
        params.title = mShareInfo!!.title
        params.description = mShareInfo!!.desc
        // The thumbnail is passed as a URL, not a local path.
        params.imageUrl = mShareInfo!!.thumbnail
        params.url = mShareInfo!!.url

        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, mShareInfo stays null.
        val bundle = arguments
        if (bundle != null) {
            mShareInfo = bundle.getSerializable(AlbumShareDialog.Companion.ARG_SHARE_INFO) as ShareInfo?
        }
    }

    /**
     * This caches views by resource id. It is created lazily and emptied in onDestroyView, so
     * cached views never outlive their hierarchy.
     */
    private var viewCache9: HashMap<Int, View?>? = null

    protected fun clearViewCache() {
        if (viewCache9 != null) {
            viewCache9!!.clear()
        }
    }

    protected fun findCachedView(resId: Int): View? {
        if (viewCache9 == null) {
            viewCache9 = HashMap()
        }
        var cached = viewCache9!![resId] as? View
        if (null == cached) {
            val root = view ?: return null
            cached = root.findViewById(resId)

            viewCache9!![resId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        private const val ARG_SHARE_INFO = "share_info"

        /**
         * shareInfo may be null. The dialog then produces no share params.
         */
        fun newInstance(shareInfo: ShareInfo?): AlbumShareDialog {
            val dialog = AlbumShareDialog()
            val args = Bundle()
            args.putSerializable(AlbumShareDialog.Companion.ARG_SHARE_INFO, shareInfo)
            dialog.setArguments(args)
            return dialog
        }
    }
}
