/*
 * Picasso callback that resumes the banner pager's auto-scroll on the first successful image load,
 * then sets the fragment's flag so later loads skip it; errors are only logged.
 */
package com.cyvofen.ireading.fragment.album

import android.util.Log
import com.asksira.loopingviewpager.LoopingViewPager
import com.cyvofen.ireading.R
import com.squareup.picasso.Callback

class BannerImageCallback(private val fragment: RecommendationFragment) : Callback {
    override fun onSuccess() {
        Log.d("BannerAdapter", "initialized: ${fragment.bannerInitialized}")
        if (!fragment.bannerInitialized) {
            fragment.bannerInitialized = true
            // Does nothing if the fragment has no view or the pager is absent.
            fragment.view?.findViewById<LoopingViewPager>(R.id.a2)?.resumeAutoScroll()
        }
    }

    override fun onError(e: Exception?) {
        Log.e("BannerAdapter", "$e")
    }

}
