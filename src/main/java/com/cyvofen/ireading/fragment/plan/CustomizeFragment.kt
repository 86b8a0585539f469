/*
 * Loads the recommended albums for one level and shows them in a three-column grid, reporting the
 * album the user taps to the host. onCreateDeferred supplies the request as a suspend lambda, and
 * onLoadingStateChange installs the adapter once album data is present. onAttach registers a host
 * that implements OnCustomizeListener and at once reports an empty selection. After that, each tap
 * reports position, album id and article count. The host must be a CustomizeActivity, because the
 * request casts to it.
 */
package com.cyvofen.ireading.fragment.plan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.plan.CustomizeActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.data.entities.RecommendedAlbumsInfo
import com.cyvofen.ireading.model.network.response.Result2
import com.cyvofen.ireading.view.widget.AlbumView

class CustomizeFragment : BaseFragment<RecommendedAlbumsInfo>() {

    private var mListener: OnCustomizeListener? = null

    override fun onCreateDeferred(): (suspend () -> Result2<RecommendedAlbumsInfo>)? {
        return {
            // The cast runs when the lambda is invoked, not when it is created, so a different
            // host activity fails with ClassCastException only at load time.
            val worker = (activity as CustomizeActivity).customNetWorker
            // Falls back to level 1 when no arguments were set
            val level = arguments?.getInt(ARG_LEVEL) ?: 1
            // The level is 1 only when arguments is null; a bundle without ARG_LEVEL returns 0
            // from getInt.
            worker.getRecommendedAlbums(level)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCustomizeListener) {
            mListener = context
            // Start with nothing selected
            context.onItemSelect(-1, -1, -1)
        }
    }

    /**
     * Only acts when info is non-null, whatever the state. Each call builds a fresh adapter, so
     * any earlier selection highlight is dropped.
     */
    override fun onLoadingStateChange(state: LoadingState, info: RecommendedAlbumsInfo?) {
        if (info != null) {
            val view = this.view?.findViewById<RecyclerView>(R.id.rv_content)
            if (view != null) {
                view.isNestedScrollingEnabled = false
                view.adapter = AlbumAdapter(info)
                // activity!! throws if the fragment is no longer attached.
                view.addItemDecoration(CommonUtils.getAlbumItemDecoration(activity!!,
                        SPAN_COUNT,
                        horizontalSpacing = resources.getDimensionPixelSize(R.dimen.c_),
                        verticalSpacing = resources.getDimensionPixelSize(R.dimen.nr),
                        lastRowBottomEnabled = true))
            }
        }
    }

    override fun onLayoutId(): Int = R.layout.bx

    override fun onTypeDrawableIgnored(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val albumView: AlbumView = itemView as AlbumView
    }

    inner class AlbumAdapter(private val mAlbumsInfo: RecommendedAlbumsInfo)
        : RecyclerView.Adapter<AlbumHolder>() {

        /**
         * -1 marks that no album is checked, matching the -1 sent from onAttach.
         */
        private var mCheckedPosition = -1

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            val info = mAlbumsInfo.albums[position]
            holder.albumView.setCover(info.coverUrl)
            holder.albumView.setName(info.nameCh)
            holder.albumView.setScholar(info.isScholar)
            holder.albumView.setOnClickListener {
                // Reads adapterPosition at click time rather than the bound position, so it
                // reflects any later shifts; an unbound holder gives -1.
                mCheckedPosition = holder.adapterPosition
                mListener?.onItemSelect(mCheckedPosition, info.id, info.articlesCount)
                // Rebinding every row clears the highlight on the previously checked cover.
                notifyDataSetChanged()
            }
            // Set on every bind because recycled holders keep their old highlight.
            holder.albumView.setCoverSelected(position == mCheckedPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.i8, parent, false)
            return AlbumHolder(view)
        }

        override fun getItemCount(): Int = mAlbumsInfo.albums.size
    }

    interface OnCustomizeListener {
        fun onItemSelect(position: Int, albumId: Int, articlesCount: Int)
    }

    companion object {
        private const val ARG_LEVEL = "arg_level"
        private val TAG = CustomizeFragment::class.java.simpleName
        private const val SPAN_COUNT = 3

        @JvmStatic
        fun newInstance(level: Int): CustomizeFragment {
            return CustomizeFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LEVEL, level)
                }
            }
        }
    }
}
