package com.cyvofen.ireading.fragment.album

import android.view.View
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.data.entities.UserWorkInfo

internal class WorkItemClickListener(private val workInfo: UserWorkInfo, private val adapter: ReadingWorkListFragment.WorkAdapter, private val holder: ReadingWorkListFragment.WorkViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // While the adapter is unlocked, a scholar article only shows a long toast and returns, so
        // the reader is never opened.
        if (!adapter.isLocked && workInfo.isArticleScholar) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.jp), Toast.LENGTH_LONG).show()
            return
        }
        // Every other click opens the article and passes along the adapter's categoryId.
        WebArticleReadingActivity.start(adapter.context, workInfo.articleId)
    }
}
