/*
 * Hosts the guide pages in a locked pager whose page list GuidePageResolver builds from the read
 * level and the notify flag. Both values come from the launch intent the first time, and from the
 * saved state after the activity is recreated; onSaveInstanceState writes them back under the same
 * keys. Through IGuideAction, the pages can move the pager to its first or last page, or pass the
 * start-reading request to the adapter.
 */
package com.cyvofen.ireading.control.activity.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvofen.client.business.widget.LockableViewPager
import com.cyvofen.ireading.R

class GuideSelectActivity : AppCompatActivity(), IGuideAction {

  companion object {
    const val ARG_READ_LEVEL = "read_level"
    const val ARG_NOTIFY_CONFIGURED = "notify_configured"

    fun start(context: Context, readLevel: Int, notifyConfigured: Boolean) {
      val intent = Intent(context, GuideSelectActivity::class.java)
      intent.putExtra(ARG_READ_LEVEL, readLevel)
      intent.putExtra(ARG_NOTIFY_CONFIGURED, notifyConfigured)
      context.startActivity(intent)
    }
  }

  var mReadLevel: Int = 0
  var mNotifyConfigured: Boolean = false

  var mAdapter: GuidePagerAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.a5)

    // A saved bundle takes precedence over the intent, so recreation keeps the values. Missing
    // intent extras fall back to 0 and false.
    if (null != savedInstanceState) {
      mReadLevel = savedInstanceState.getInt(ARG_READ_LEVEL)
      mNotifyConfigured = savedInstanceState.getBoolean(ARG_NOTIFY_CONFIGURED)
    } else {
      mReadLevel = intent.getIntExtra(ARG_READ_LEVEL, 0)
      mNotifyConfigured = intent.getBooleanExtra(ARG_NOTIFY_CONFIGURED, false)
    }

    val resolvedList = GuidePageResolver.resolve(mReadLevel, mNotifyConfigured)
    // The adapter is kept in a field because onNextStep reads its page count and onStartReading
    // delegates to it.
    mAdapter = GuidePagerAdapter(supportFragmentManager, resolvedList)
    findViewById<LockableViewPager>(R.id.guidePager).adapter = mAdapter
    findViewById<LockableViewPager>(R.id.guidePager).setLocked(true)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putInt(ARG_READ_LEVEL, mReadLevel)
    outState.putBoolean(ARG_NOTIFY_CONFIGURED, mNotifyConfigured)
  }

  override fun onLastStep() {
    // Always goes back to the first page, index 0, whatever the current page is.
    findViewById<LockableViewPager>(R.id.guidePager).currentItem = 0
  }

  override fun onNextStep() {
    // With 2 pages this is index 1; with no adapter it is 0.
    findViewById<LockableViewPager>(R.id.guidePager).currentItem = mAdapter?.count?.minus(1) ?: 0
  }

  override fun onStartReading() {
    // Nothing happens if the adapter has not been created yet.
    mAdapter?.onStartReading(this)
  }
}
