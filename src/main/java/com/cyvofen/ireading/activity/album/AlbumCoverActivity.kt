/*
 * Shows a cover image full-screen from a URL passed as an intent extra. start() puts the URL under
 * ARG_URL and launches with the caller's options bundle. onCreate hides the navigation bar in
 * sticky immersive mode. createView builds a layout that closes the screen when tapped.
 */
package com.cyvofen.ireading.activity.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.control.util.PicassoUtil

class AlbumCoverActivity : BaseSimpleViewActivity() {

    companion object {
        private const val ARG_URL = "cover_url"

        fun start(activity: Activity, url: String, options: Bundle) {
            val intent = Intent(activity, AlbumCoverActivity::class.java)
            intent.putExtra(ARG_URL, url)
            activity.startActivity(intent, options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags are ORed into the current visibility, so any flags already set are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun createView(): View {
        val root = layoutInflater.inflate(R.layout.activity_album_cover, null)
        val imageUrl = intent?.getStringExtra(ARG_URL)
        // If the extra is missing, the layout is still shown but no image is loaded.
        if (imageUrl != null) {
            PicassoUtil.loadImage(root.findViewById<ImageView>(R.id.cover), imageUrl)
        }
        // A tap anywhere on the root acts as a back press.
        root.setOnClickListener { onBackPressed() }
        return root
    }

}
