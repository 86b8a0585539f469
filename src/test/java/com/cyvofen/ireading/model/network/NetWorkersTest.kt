/*
 * Calls the network workers directly inside runBlocking against the local server, which is started
 * before each test. One test walks from the album list to an album's detail, saves a plan on that
 * album and reads today's articles back. The other checks that a signed-out plan request, an
 * unknown album and a refused plan each come back as ResultError rather than throwing.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetWorkersTest {

    @Before
    fun startServer() {
        ServerAccounts.startAndPointApp()
    }

    /**
     * Puts a fresh token that the server accepts on the shared session, which the workers'
     * requests then carry.
     */
    private fun signIn() {
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
    }

    @Test
    fun albumsThenDetailThenPlanOfThatAlbum() = runBlocking {
        signIn()
        val albums = (HomeNetWorker().requestAlbums() as ResultSuccess).data
        assertEquals(listOf(1, 2), albums.categories.map { it.cid })
        // categoryPackages is keyed by category id, and the first album of category 1 is used.
        val first = albums.categoryPackages[1]!![0]

        val albumsNetWorker = AlbumsNetWorker()
        val detail = (albumsNetWorker.getAlbumDetailInfo(first.id) as ResultSuccess).data
        assertEquals(first.nameCn, detail.nameCn)
        assertEquals(3, detail.articles.size)

        assertTrue(PlanAdjustNetWorker().savePlan(first.id, 2) is ResultSuccess)
        // The plan result destructures into three parts, and the third is not checked here.
        val (plan, today, _) = (HomeNetWorker().requestPlan(0, 0) as ResultSuccess).data
        assertEquals(first.id, plan.packageId)
        // Today's articles must be the album's first two, matching two a day.
        assertEquals(detail.articles.take(2).map { it.id }, today.articles!!.map { it.articleId })
    }

    @Test
    fun refusedRequestsArriveAsErrors() = runBlocking {
        UserSession.getInstance().clear()
        assertTrue(HomeNetWorker().requestPlan(0, 0) is ResultError)
        signIn()
        assertTrue(AlbumsNetWorker().getAlbumDetailInfo(999) is ResultError)
        // A plan of 9 a day is refused, while 2 a day is accepted in the test above.
        assertTrue(PlanAdjustNetWorker().savePlan(1, 9) is ResultError)
    }
}
