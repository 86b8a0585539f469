/*
 * Runs a search screen that filters albums as the user types and switches its layout between
 * history, results and an animated empty message. A text watcher on the search field calls the
 * shared HomeModel and passes each outcome to updateSearchView, which tracks the current
 * SearchState and sets which views are visible. History rows, hot-search tags and the back and
 * clear buttons all change the search field's text, so every search goes through that same
 * watcher. HomeModel LiveData refreshes the hot-search tags and the history list. The soft
 * keyboard is shown when the view is created or unhidden, and is hidden with the text cleared when
 * the fragment is hidden.
 */
package com.cyvofen.ireading.fragment.album

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewStub
import androidx.recyclerview.widget.DividerItemDecoration
import com.cyvofen.ireading.R
import com.cyvofen.ireading.adapter.AlbumsListener
import com.cyvofen.ireading.fragment.AlbumGridFragment
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.model.view.HomeModel
import com.cyvofen.ireading.view.widget.AlbumView
import pl.droidsonroids.gif.GifDrawable

class SearchFragment : Fragment() {

    interface OnExitSearchListener {
        fun exitSearch()
    }

    /**
     * NONE is only the starting value, so the first updateSearchView call, with NORMAL, always
     * passes the same-state guard.
     */
    private enum class SearchState {
        NONE,
        NORMAL,
        HAS_RESULT,
        EMPTY,
    }

    /**
     * Stays null when the host context does not implement OnExitSearchListener, and then the back
     * button only clears the text.
     */
    private var mListener: OnExitSearchListener? = null
    /**
     * Assigned only in onActivityCreated, which runs after onViewCreated, so code called from
     * onViewCreated must not read it directly.
     */
    private lateinit var mModel: HomeModel
    private var mEmptyDrawable: GifDrawable? = null

    private var mState: SearchState = SearchState.NONE

    private val mSearchHistoryDataObserver = Observer<MutableSet<HomeModel.SearchHistory>> {
        onSearchHistoryChanged(it)
    }

    private val mAlbumsInfoDataObserver = Observer<AlbumsInfo?> {
        onAlbumsInfoChanged(it)
    }

    /**
     * Lazy and built with context!!, so it may only be first read while the fragment is attached.
     */
    private val mImm by lazy {
        context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Lazy so the lookup happens after onCreateView has inflated the stub that holds the child
     * grid; the first read is the updateSearchView(NORMAL) call in onViewCreated.
     */
    private val mResultAlbums by lazy {
        (childFragmentManager.findFragmentById(R.id.ud) as AlbumGridFragment).apply {
            setMaxCount(Int.MAX_VALUE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnExitSearchListener) {
            mListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // cy is also the settings row; the search views sit in a stub that only this fragment
        // inflates, with its own inflater so the result grid becomes a child fragment.
        return inflater.inflate(R.layout.cy, container, false).also {
            it.findViewById<ViewStub>(R.id.search_panel).apply { layoutInflater = inflater }.inflate()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            showImm()
        } else {
            // Clearing the text fires the watcher, which returns the screen to NORMAL before the
            // keyboard is hidden.
            if (view?.findViewById<EditText>(R.id.ev_search) as? EditText != null) {
                clearSearch()
                mImm.hideSoftInputFromWindow(view!!.findViewById<EditText>(R.id.ev_search).windowToken, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener { view, motionEvent -> onRootTouch(view, motionEvent) }

        view.findViewById<View>(R.id.tv_back).setOnClickListener { onBackClick(it) }
        view.findViewById<View>(R.id.iv_clear).setOnClickListener { onClearClick(it) }

        view.findViewById<EditText>(R.id.ev_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.apply {
                    // Whitespace-only input counts as empty, so "   " shows history rather than
                    // running a search.
                    if (this.trim().isEmpty()) {
                        updateSearchView(SearchState.NORMAL)
                    } else {
                        val result = mModel.searchAlbums(this.trim().toString())
                        // local=true makes updateSearchView refresh the grid even when the state
                        // does not change, for example when "ab" and "abc" both give results.
                        updateSearchView(if (result.isEmpty()) SearchState.EMPTY else SearchState.HAS_RESULT, result, true)
                    }
                }

                editable?.apply {
                    val hint = toString()
                    if (hint != null) {
                        // If the text has leading or trailing spaces, it is replaced by the
                        // trimmed text. For " abc" the search runs on "abc"; then setText("abc")
                        // calls this method again, the search repeats, and the check stops the
                        // loop because "abc" is already trimmed.
                        if (!hint.equals(hint.trim(), true)) {
                            view!!.findViewById<EditText>(R.id.ev_search).setText(hint.trim())
                            view!!.findViewById<EditText>(R.id.ev_search).setSelection(hint.trim().length)
                        }
                    }

                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        view.findViewById<RecyclerView>(R.id.rv_search_records).adapter = SearchHistoryAdapter()
        view.findViewById<RecyclerView>(R.id.rv_search_records).addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.ct))
            }
        )

        val drawable = GifDrawable(resources, R.drawable.lp)
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set to its
        // intrinsic size or nothing is drawn.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        requireView().findViewById<TextView>(R.id.tv_empty_result).setCompoundDrawables(null, drawable, null, null)

        mEmptyDrawable = drawable
        updateSearchView(SearchState.NORMAL)

        mResultAlbums.setAlbumsListener(object : AlbumsListener {
            override fun onAlbumItemClick(v: AlbumView) {
                // The album view opens the album itself; its name counts for the hot searches and is recorded in the search history.
                mModel.openAlbum(context!!, v.getAlbumName())
                mModel.addSearchHistory(v.getAlbumName())
            }
        })

        showImm()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mModel = ViewModelProviders.of(activity!!).get(HomeModel::class.java)
        mModel.getAlbumsInfoData().observe(this, mAlbumsInfoDataObserver)
        mModel.getSearchHistoryData().observe(this, mSearchHistoryDataObserver)
    }

    /**
     * A null info or a null or empty hot list leaves the existing tags as they are.
     */
    private fun onAlbumsInfoChanged(albumsInfo: AlbumsInfo?) {
        albumsInfo?.apply {
            addHotSearches(hotSearch)
        }
    }

    private fun addHotSearches(words: List<String>?) {
        if (words != null && words.isNotEmpty()) {
            view!!.findViewById<View>(R.id.tv_search_records).visibility = View.VISIBLE
            view!!.findViewById<ViewGroup>(R.id.fl_search_hot).visibility = View.VISIBLE

            // Old tags are removed before new ones are added, so repeated updates do not stack
            // duplicates.
            view!!.findViewById<ViewGroup>(R.id.fl_search_hot).removeAllViews()
            setupHotSearch(words.toTypedArray())
        }
    }

    private fun clearSearch() {
        view?.findViewById<EditText>(R.id.ev_search)?.setText("")
    }

    private fun onSearchHistoryChanged(histories: MutableSet<HomeModel.SearchHistory>) {
        // The clear-record control shows only while there is at least one history entry. The
        // adapter reads the model directly, so a full refresh is enough to pick up changes.
        view!!.findViewById<View>(R.id.tv_clear_search_record).visibility = if (histories.isEmpty()) View.GONE else View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_search_records).adapter?.notifyDataSetChanged()
    }

    /**
     * Consumes every touch event, so no UI events go through this fragment
     * to the views behind it.
     */
    private fun onRootTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }

    private fun onBackClick(view: View?) {
        clearSearch()
        mListener?.exitSearch()
    }

    /**
     * Keeps the user in search mode: the text is emptied and the keyboard is asked for again.
     */
    private fun onClearClick(view: View?) {
        clearSearch()
        showImm()
    }

    /**
     * Changing the text fires the watcher, so a search runs. The cursor is moved to the end of the
     * new text.
     */
    private fun setSearchText(text: CharSequence) {
        view!!.findViewById<EditText>(R.id.ev_search).setText(text)
        view!!.findViewById<EditText>(R.id.ev_search).setSelection(text.length)
    }

    private fun setupHotSearch(words: Array<String>) {
        for (word in words) {
            // The layout is inflated against the tag container only for its layout params; the
            // TextView found inside it is what gets added.
            val tag = layoutInflater.inflate(R.layout.d9, view!!.findViewById<ViewGroup>(R.id.fl_search_hot), false)
                .findViewById<TextView>(R.id.tv_hot_search_name)

            tag.text = word
            tag.setOnClickListener { onHotSearchClick(it) }

            view!!.findViewById<ViewGroup>(R.id.fl_search_hot).addView(tag)
        }
    }

    private fun onHotSearchClick(view: View?) {
        val text = (view as TextView).text
        // Trimmed here, so the watcher does not have to rewrite the field.
        setSearchText(text.trim())
    }

    private fun showImm() {
        // Delayed by 50 ms and posted on the field itself; the callback checks the view again
        // because it may be gone when the callback runs.
        view?.findViewById<EditText>(R.id.ev_search)?.postDelayed({ showSoftInput2() }, 50)
    }

    private fun showSoftInput2() {
        // The keyboard is requested only if the field actually takes focus.
        if (view?.findViewById<EditText>(R.id.ev_search) != null && view!!.findViewById<EditText>(R.id.ev_search).requestFocus()) {
            mImm.showSoftInput(view!!.findViewById<EditText>(R.id.ev_search), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun updateSearchView(state: SearchState, result: List<AlbumFullInfo>? = null, local: Boolean = false) {
        // Same-state updates are skipped unless they come from typing, whose results may differ
        // while the state stays the same.
        if (mState == state && !local) return

        mState = state

        when (state) {
            // NORMAL shows the history and hot-search area, clears the grid, stops the animation,
            // and hides the clear button because there is no text to clear.
            SearchState.NORMAL -> {
                mResultAlbums.setAlbums(null)

                mEmptyDrawable?.stop()

                view!!.findViewById<TextView>(R.id.tv_empty_result).visibility = View.INVISIBLE
                view!!.findViewById<View>(R.id.ll_content_root).visibility = View.VISIBLE

                view!!.findViewById<View>(R.id.iv_clear).visibility = View.GONE
            }

            // EMPTY hides the history area and plays the animated empty message.
            SearchState.EMPTY -> {
                mResultAlbums.setAlbums(null)

                view!!.findViewById<TextView>(R.id.tv_empty_result).visibility = View.VISIBLE
                mEmptyDrawable?.start()

                view!!.findViewById<View>(R.id.ll_content_root).visibility = View.INVISIBLE
                view!!.findViewById<View>(R.id.iv_clear).visibility = View.VISIBLE
            }

            // HAS_RESULT hides both the history area and the empty message, so only the result
            // grid carries content.
            SearchState.HAS_RESULT -> {
                mResultAlbums.setAlbums(result)

                mEmptyDrawable?.stop()

                view!!.findViewById<TextView>(R.id.tv_empty_result).visibility = View.INVISIBLE
                view!!.findViewById<View>(R.id.ll_content_root).visibility = View.INVISIBLE
                view!!.findViewById<View>(R.id.iv_clear).visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    private inner class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
            return SearchHistoryHolder(layoutInflater.inflate(R.layout.d8, parent, false))
        }

        /**
         * The listener is set again on every bind and reads the holder's current text, so a
         * recycled row uses the word it was last bound to.
         */
        override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {
            holder.history.text = mModel.getSearchHistory(position).getWord()
            holder.history.setOnClickListener { onHistoryClick(holder, it) }
        }

        private fun onHistoryClick(holder: SearchHistoryHolder, view: View?) {
            val text = holder.history.text
            setSearchText(text.trim())
        }

        /**
         * The row count and each row's word both come from mModel, so they stay in step only if
         * the model's list and its indexed lookup agree.
         */
        override fun getItemCount(): Int {
            return mModel.getSearchHistories().size
        }
    }

    private inner class SearchHistoryHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The root of the row layout inflated in onCreateViewHolder must itself be a TextView, or
         * this cast throws.
         */
        val history: TextView = item as TextView
    }
}
