/*
 * Shows the user's starred articles in an ArticleListFragment and filters them locally from a
 * search box. requestArticles fetches through netWorker inside launchRequest, and setupViews
 * stores a non-null result in allArticles after giving each article a pinyin searchExpression. The
 * text watcher re-filters allArticles on each edit through retrieveArticlesBySearchWord and pushes
 * the result to the fragment with setArticles. needsReload makes onResume fetch on first show and
 * again after onStartReading, while onRefreshIntended refetches at once.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.ArticleListFragment
import com.cyvofen.ireading.model.network.MyArticlesNetWorker
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.model.network.entities.MyArticlesInfo
import com.cyvofen.ireading.utils.SearchHelper

class MyArticlesActivity : BaseSimpleViewActivity(),
        ArticleListFragment.OnArticleListInteraction,
        View.OnClickListener {

    /**
     * Stays null until the first non-null result arrives, which lets setupViews tell "never
     * loaded" apart from "loaded but empty".
     */
    private var allArticles: List<ArticleInfoNew>? = null
    /**
     * Reused by every search: retrieveArticlesBySearchWord clears it and returns this same
     * instance, so each search overwrites the previous result.
     */
    private val searchedList = ArrayList<ArticleInfoNew>()

    // True at first, so the first onResume loads the list.
    private var needsReload = true
    /**
     * Taken from the last non-null result and passed as scholarVIP on every setArticles call.
     */
    private var scholarMember = false

    /**
     * Deferred until first use, since getSystemService needs the activity's context, which is not
     * ready while its fields initialize.
     */
    private val immLazy = lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    private val imm by immLazy

    private val netWorkerLazy = lazy { MyArticlesNetWorker() }
    private val netWorker by netWorkerLazy

    /**
     * Returns the fragment in container R.id.cy only when it is an ArticleListFragment; callers do
     * nothing when it is null.
     */
    private fun findArticleListFragment(): ArticleListFragment? {
        val fg = supportFragmentManager.findFragmentById(R.id.cy)
        return if (fg != null && fg is ArticleListFragment) {
            fg
        } else {
            null
        }
    }

    override fun createView(): View {
        val view = layoutInflater.inflate(R.layout.af, null)
        view.findViewById<EditText>(R.id.tg).setOnClickListener(this)
        view.findViewById<EditText>(R.id.tg).addTextChangedListener(object : TextWatcher {
            // Holds the trimmed text from before each edit, so onTextChanged can skip re-filtering
            // when only whitespace changed.
            private var previousWord: CharSequence? = ""
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<ImageView>(R.id.N3).visibility = if (s?.trim()?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Strip leading and trailing whitespace typed into the search box
                if (s != null) {
                    val text = s.toString()
                    val trimmedText = s.trim().toString()
                    // setText fires this watcher again with the trimmed text, which then equals
                    // itself, so the loop ends after one extra pass.
                    if (!text.equals(trimmedText, ignoreCase = true)) {
                        view.findViewById<EditText>(R.id.tg).setText(trimmedText)
                        view.findViewById<EditText>(R.id.tg).setSelection(trimmedText.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousWord = s?.trim()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val trimmedText = s?.trim()
                // Null or all-whitespace text restores the full list rather than an empty search
                // result.
                if (trimmedText?.isEmpty() != false) {
                    setArticles(allArticles)
                } else if (trimmedText != previousWord) {
                    // For example, going from "ab" to "ab " trims to "ab", which equals
                    // previousWord, so the list is left as it is.
                    setArticles(retrieveArticlesBySearchWord(s?.toString()))
                }
            }
        })
        view.findViewById<ImageView>(R.id.N3).setOnClickListener(this)
        return view
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.h5)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    override fun onClick(v: View?) {
        // Tapping the box makes it editable and shows the keyboard. Tapping the clear icon empties
        // the text, which makes the watcher restore the full list, and hides the keyboard.
        if (v == findViewById<EditText>(R.id.tg)) {
            findViewById<EditText>(R.id.tg).isCursorVisible = true
            findViewById<EditText>(R.id.tg).isFocusable = true
            findViewById<EditText>(R.id.tg).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.tg).requestFocus()
            imm.showSoftInput(findViewById<EditText>(R.id.tg), InputMethodManager.SHOW_IMPLICIT)
        } else if (v == findViewById<ImageView>(R.id.N3)) {
            findViewById<EditText>(R.id.tg).setText("")
            findViewById<EditText>(R.id.tg).isCursorVisible = false
            findViewById<EditText>(R.id.tg).clearFocus()
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.tg).windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            // Cleared before the request, so later resumes refetch only after onStartReading sets
            // it again.
            needsReload = false
            requestArticles()
        }
    }

    override fun onStartReading() {
        // Opening an article flags a reload, so returning to this screen refreshes the list.
        needsReload = true
    }

    override fun onRefreshIntended() {
        requestArticles()
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }

    private fun requestArticles() {
        launchRequest(
                requesting = { netWorker.fetchMyArticles() },
                applying = { setupViews(it) }
        )
    }

    private fun retrieveArticlesBySearchWord(word: String?): List<ArticleInfoNew> {
        searchedList.clear()
        // An empty or null word yields an empty list, since the loop is skipped after clearing.
        if (!word.isNullOrEmpty()) {
            allArticles?.let {
                for (ain in it) {
                    // Latin-letter words are matched against the precomputed pinyin
                    // searchExpression, and other words against titleCn. Any score above zero
                    // counts as a hit.
                    val match = if (SearchHelper.isEnglish(word)) {
                        SearchHelper.matchExpression(ain.searchExpression, word)
                    } else {
                        SearchHelper.keyMask(ain.titleCn, word)
                    }
                    if (match > 0) {
                        searchedList.add(ain)
                    }
                }
            }
        }
        return searchedList
    }

    /**
     * forSearch defaults to true for search results; only setupViews passes false, for a freshly
     * fetched list.
     */
    private fun setArticles(articles: List<ArticleInfoNew>?, forSearch: Boolean = true) {
        findArticleListFragment()?.let {
            it.setArticles(
                    articles = articles
                            ?: ArrayList(),
                    type = ArticleListFragment.TYPE.STARRED,
                    scholarVIP = scholarMember, forSearch = forSearch)
        }
    }

    private fun setupViews(info: MyArticlesInfo?) {
        if (info != null) {
            scholarMember = info.isScholarMember
            val newStarred = info.starredArticles
            // The list container qg is hidden when the fetched list is empty.
            findViewById<FrameLayout>(R.id.qg).visibility = if (newStarred.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            newStarred.forEach {
                // Computed once per fetch, so each keystroke reuses the pinyin instead of
                // converting every title again.
                it.searchExpression = SearchHelper.toPinyinExpression(it.titleCn)
            }
            // The fragment gets a mutable copy, while allArticles keeps the fetched list for later
            // searches.
            setArticles(newStarred.toMutableList(), forSearch = false)
            allArticles = newStarred
        } else if (allArticles == null) {
            // A null result with nothing loaded yet hides the list and shows the fragment's
            // network-error state.
            findViewById<FrameLayout>(R.id.qg).visibility = View.GONE
            findArticleListFragment()?.let {
                it.showContent(ContentType.NETWORK_ERROR)
            }
        } else {
            // A null result after an earlier successful load keeps the old list and only shows a
            // short toast.
            Toast.makeText(this@MyArticlesActivity, R.string.co, Toast.LENGTH_SHORT).show()
        }
    }
}
