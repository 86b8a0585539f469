/*
 * Shows the comments of the album detail held by the activity-scoped AlbumsModel, so this tab
 * shows the same album its host loaded. onAutoRequest attaches the adapter and observes the detail
 * on the view's lifecycle. Each non-null update replaces mComments, records the album id, switches
 * between the normal and no-data states and redraws the list. The adapter reads the fragment's
 * mComments directly, so its item count always matches what it binds. Each bound row gets a
 * ThumbClickListener holding its comment, the adapter and the holder, so the listener can redraw
 * that row through updateThumbCount.
 */
package com.cyvofen.ireading.fragment.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.AlbumCommentInfo
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.model.view.AlbumsModel

/**
 * The album's comment tab: the comments that come with the album detail the host loads, each with
 * its thumbs-up count; a tap on the thumb gives or takes back this reader's thumbs-up.
 */
class CommentListFragment : BaseFragment<Unit>() {

    /**
     * Stays -1 until the first non-null album detail arrives; other classes can read it but only
     * the observer sets it.
     */
    var albumId = -1
        private set

    /**
     * Empty before the first detail arrives, so getItemCount returns 0 until then.
     */
    private var mComments: List<AlbumCommentInfo> = emptyList()

    private val mAdapter = CommentAdapter(this)

    override fun onLayoutId(): Int = R.layout.comment_list

    /**
     * Needs the view and the activity to exist, since both are force-unwrapped; it throws if
     * called before the view is created or after the fragment is detached.
     */
    override fun onAutoRequest() {
        view!!.findViewById<RecyclerView>(R.id.comment_list).adapter = mAdapter
        ViewModelProviders.of(activity!!).get(AlbumsModel::class.java).albumDetailInfoLiveData
                .observe(viewLifecycleOwner, Observer { info ->
                    info ?: return@Observer
                    albumId = info.id
                    mComments = info.comments
                    // An album with no comments shows the no-data state instead of an empty list.
                    setContentType(if (mComments.isNotEmpty()) ContentType.NORMAL else ContentType.NO_DATA)
                    // The whole list is replaced, so every row is redrawn rather than diffed.
                    mAdapter.notifyDataSetChanged()
                })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nicknameText: TextView = itemView.findViewById(R.id.comment_nickname)
        val contentText: TextView = itemView.findViewById(R.id.comment_content)
        val countText: TextView = itemView.findViewById(R.id.comment_thumb_count)
        val thumbView: View = itemView.findViewById(R.id.comment_thumb)
    }

    class CommentAdapter(val fragment: CommentListFragment) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.comment_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // position indexes the fragment's current list, which getItemCount also reads, so it
            // stays in range.
            val comment = fragment.mComments[position]
            holder.nicknameText.text = comment.nickname
            holder.contentText.text = comment.content
            updateThumbCount(holder, comment.thumbed, comment.isThumbed)
            // Holders are recycled, so each bind enables the thumb again instead of keeping
            // whatever state an earlier row left on it.
            holder.thumbView.isEnabled = true
            // A new listener is made on each bind so that it holds this row's comment and holder
            // rather than a recycled row's.
            holder.thumbView.setOnClickListener(ThumbClickListener(comment, this, holder))
        }

        override fun getItemCount(): Int = fragment.mComments.size

        /**
         * Shows the count and the thumb's state; animate pops the thumb when one is given.
         */
        fun updateThumbCount(holder: ViewHolder, count: Int, selected: Boolean, animate: Boolean = false) {
            holder.countText.text = count.toString()
            // Count and thumb share one selected state, so both show whether this reader's
            // thumbs-up is given.
            holder.countText.isSelected = selected
            holder.thumbView.isSelected = selected
            if (animate) {
                // The thumb starts at 1.3 times its size and shrinks back to 1 over 200 ms.
                holder.thumbView.scaleX = 1.3f
                holder.thumbView.scaleY = 1.3f
                holder.thumbView.animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
            }
        }
    }

    companion object {
        /**
         * The class's simple name, "CommentListFragment", for use as a tag.
         */
        val TAG: String = CommentListFragment::class.java.simpleName
    }
}
