/*
 * Checks ThumbClickListener on album comments against StandInServer, using a CommentListFragment
 * in a bare FragmentActivity. Requesting album 1's detail through the activity-scoped AlbumsModel
 * gives the fragment its albumId. The test then builds rows from comment_list_item and an adapter
 * over that fragment. Each click raises the shown count at once, and the thumb is enabled again
 * once the reply is handled. After that the count either stays raised or drops back. Three cases
 * run in order: comment 1 is accepted, comment 3 is refused, and the same comment is tried with
 * the server stopped.
 */
package com.cyvofen.ireading.fragment.album

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.data.entities.AlbumCommentInfo
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Album comments: a thumbs-up raises the count and the server keeps it; a refused or failed one reverts. */
@RunWith(RobolectricTestRunner::class)
class ThumbClickListenerTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        TokenHelper.saveUserToken(user)
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun thumbRaisesTheCountAndARefusedThumbRevertsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CommentListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // the comment tab takes its album and comments from the detail the host loads
        ViewModelProviders.of(activity)[AlbumsModel::class.java].requestAlbumDetailInfo(1)
        // The fragment has its album only once the detail arrives, so the thumbs below are sent
        // for album 1.
        waitFor { fragment.albumId == 1 }
        val adapter = CommentListFragment.CommentAdapter(fragment)
        // Each call makes a new row. The FrameLayout parent supplies layout params, and with false
        // the row is not attached to it.
        val row = { LayoutInflater.from(activity).inflate(R.layout.comment_list_item, FrameLayout(activity), false) }

        val comment = AlbumCommentInfo(commentId = 1, thumbed = 3)
        val holder = CommentListFragment.ViewHolder(row())
        // Sets the starting state: a count of 3, not thumbed.
        adapter.updateThumbCount(holder, 3, false)
        ThumbClickListener(comment, adapter, holder).onClick(holder.thumbView)
        // The count goes up at once, before the server answers.
        assertEquals("4", holder.countText.text.toString())
        // An enabled thumb is the sign that the reply has been handled.
        waitFor { holder.thumbView.isEnabled }
        assertEquals("4", holder.countText.text.toString())
        // An accepted thumb is also recorded on the comment itself.
        assertTrue(comment.isThumbed)

        // comment 3 is another album's: the server refuses and the count goes back
        val other = AlbumCommentInfo(commentId = 3, thumbed = 1)
        val otherHolder = CommentListFragment.ViewHolder(row())
        adapter.updateThumbCount(otherHolder, 1, false)
        ThumbClickListener(other, adapter, otherHolder).onClick(otherHolder.thumbView)
        // Raised at once, as in the first case, even though this thumb will be refused.
        assertEquals("2", otherHolder.countText.text.toString())
        waitFor { otherHolder.thumbView.isEnabled }
        // After the refusal the count goes back to its old value, 2 to 1.
        assertEquals("1", otherHolder.countText.text.toString())
        assertTrue(!other.isThumbed)

        // with the server gone the request fails, and the count goes back too
        StandInServer.stop()
        // other is unthumbed again after the refusal, so this click tries a thumb-up a second
        // time.
        ThumbClickListener(other, adapter, otherHolder).onClick(otherHolder.thumbView)
        assertEquals("2", otherHolder.countText.text.toString())
        waitFor { otherHolder.thumbView.isEnabled }
        assertEquals("1", otherHolder.countText.text.toString())
        // The count's selected state is reset along with its number.
        assertTrue(!otherHolder.countText.isSelected)
    }
}
