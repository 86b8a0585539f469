/*
 * Opens one article in a hosted web page: the launching intent carries an article id, an optional
 * query string and an optional bookmark, and onCreate turns them into an article URL. A
 * WebFragment is placed in R.id.e1 with that URL and the cached user. The companion's start
 * helpers write the extras under the same keys that the lazy properties read back. Key presses,
 * default actions and activity results are passed to the fragment, and most other fragment
 * callbacks do nothing.
 */
package com.cyvofen.ireading.control.activity.home.reading.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.KeyEvent
import android.view.WindowManager
import android.webkit.WebView
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.util.PathUtil
import com.cyvofen.ireading.control.webview.args.WebFragmentArgs
import com.cyvofen.ireading.control.webview.ui.WebFragment
import com.flipboard.bottomsheet.BottomSheetLayout

class WebArticleReadingActivity : AppCompatActivity(), WebFragment.OnFragmentInteractionListener {

    /**
     * Falls back to -1 when the extra is absent, so the URL then ends in /article/-1.
     */
    private val articleId: Int by lazy {
        intent.getIntExtra(ARTICLE_ID_KEY, -1)
    }

    private val query: String? by lazy {
        intent.getStringExtra(QUERY_KEY)
    }

    private val bookmark: String? by lazy {
        intent.getStringExtra(BOOKMARK_KEY)
    }

    /**
     * Looked up in the container on each access instead of being held, so it can be null before
     * the transaction commits.
     */
    private val fragment: WebFragment?
        get() = supportFragmentManager.findFragmentById(R.id.e1) as WebFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aa)

        // The bookmark goes after the query so that it ends up as the URL fragment, e.g. id 42,
        // query "a=1" and bookmark "p3" give ".../article/42?a=1#p3".
        val url = if (query != null) {
            "${PathUtil.getDataDns()}/react_reading/reading/article/$articleId?$query"
        } else {
            "${PathUtil.getDataDns()}/react_reading/reading/article/$articleId"
        }.let {
            bookmark?.let { b -> "$it#$b" } ?: it
        }

        val cache = UserSession.getInstance()
        val cached_user = cache.user

        val args = WebFragmentArgs()
        val bundle = args.bundle
        bundle.putString("default_url", url)
        bundle.putInt("url_strategy", 0)
        bundle.putParcelable("user", cached_user)

        val fragment = WebFragment.newInstance(args)

        // The fragment is added only on first creation; after recreation the fragment manager's
        // existing one stays and the one built above is not used.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.e1, fragment)
                    .commit()
        }
    }

    override fun getBottomSheet(): BottomSheetLayout {
        return findViewById(R.id.bottomSheet)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Reapplied on every resume so that a changed preference takes effect; an unset preference
        // counts as true.
        setKeepScreenOn(PrefStore.getBoolean(this, "pref_keep_screen_on", true))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val cache = UserSession.getInstance()
        // Results reach the fragment only while a user is logged in; otherwise they are dropped.
        if (cache.isLoggedIn) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setKeepScreenOn(isScreenOn: Boolean) {
        if (isScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When handleKeyDown returns true, the default activity handling runs; a false result, or
        // no fragment, reports the key as unhandled without calling super.
        fragment?.let { f ->
            return if (f.handleKeyDown(keyCode, event)) { super.onKeyDown(keyCode, event) } else { false }
        }

        return false
    }

    override fun setSecondButtonVisibility(visibility: Int) {
    }

    override fun setThirdButtonVisibility(visibility: Int) {
    }

    override fun onReceivedTitle(title: String?) {
    }

    override fun requestDefaultAction() {
        fragment?.performDefaultAction()
    }

    override fun interceptWebView(view: WebView?) = false

    override fun onWebViewReady(view: WebView?) {
    }

    override fun onPageLoaded(view: WebView?, title: String?) {
    }

    override fun onWebViewScrollChanged(i: Int, j: Int, k: Int, l: Int) {
    }

    override fun onProgressChanged(progress: Int, max: Int) {
    }

    companion object {

        private val ARTICLE_ID_KEY = "EXTRA_ARTICLE_ID"
        private val QUERY_KEY = "EXTRA_QUERY_STR"
        private val BOOKMARK_KEY = "EXTRA_BOOK_MARK"

        val articleIdKey: String
            get() = ARTICLE_ID_KEY

        val queryKey: String
            get() = QUERY_KEY

        val bookmarkKey: String
            get() = BOOKMARK_KEY


        fun start(context: Context, articleId: Int) {
            // Each call builds a new timestamp in milliseconds, e.g.
            // "from_package=default&timestamp=1700000000000", and passes no bookmark.
            val query = "from_package=${"default"}&timestamp=${System.currentTimeMillis()}"
            startWithParams(context, articleId, query, null)
        }

        /**
         * A null query or bookmark is read back as null, so that part is left out of the URL.
         */
        fun startWithParams(context: Context, articleId: Int, query: String?, bookmark: String?) {
            val intent = Intent(context, WebArticleReadingActivity::class.java).apply {
                putExtra(ARTICLE_ID_KEY, articleId)
                putExtra(QUERY_KEY, query)
                putExtra(BOOKMARK_KEY, bookmark)
            }

            context.startActivity(intent)
        }
    }
}
