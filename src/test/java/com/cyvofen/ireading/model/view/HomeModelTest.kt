/*
 * Drives HomeModel against the local server and uses waitFor until its callbacks or live data have
 * delivered. It covers the unread count and the plan after one notification, an account check that
 * fails on an unknown token and then passes on a valid one, and a version check that reports the
 * newer version.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.api.service.VersionResponse
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.server.rest.HomeRest
import com.cyvofen.ireading.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeModelTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        ServerAccounts.startAndPointApp()
    }

    private fun signIn(token: String) {
        UserSession.getInstance().setUser(User().apply { this.token = token })
    }

    @Test
    fun unreadCountsAndPlanComeFromTheServer() {
        val token = ServerAccounts.newSignedInToken()
        signIn(token)
        // One notification is added to this account on the server, so the unread count below is 1.
        HomeRest.notify(StandInServer.state().accountByToken(token), "welcome")
        val model = HomeModel(app)

        var unread: CheckUnreadTimes? = null
        // Both loads are started before waiting, and the wait ends only when the callback has
        // fired and the plan data is present.
        model.loadUnreadTimes { unread = it }
        model.loadPlan()
        waitFor { unread != null && model.currentPlanData() != null }

        assertEquals(1, unread!!.notification!!.notificationSize)
        // No plan was saved for this account, and the model reports package 0 for it.
        assertEquals(0, model.currentPlanData()!!.currentPlan!!.packageId)
        assertTrue(!model.isPlanExpired())
    }

    @Test
    fun accountCheckFailsOnARefusedTokenAndPassesOnAValidOne() {
        signIn("stale-token")
        val model = HomeModel(app)
        model.checkAccount(app)
        waitFor { model.accountLiveData().value != null }
        val refused = model.accountLiveData().value!!
        assertTrue(refused.isFailure)
        // The failure must carry a message from the exception, not just a failed result.
        assertNotNull(refused.exceptionOrNull()!!.message)

        signIn(ServerAccounts.newSignedInToken())
        model.checkAccount(app)
        // The same model is reused, so the wait must see the value change from the earlier failure
        // to success; value is already non-null from the first check.
        waitFor { model.accountLiveData().value!!.isSuccess }
        assertTrue(model.accountLiveData().value!!.isSuccess)
    }

    @Test
    fun versionCheckReportsTheNewerVersionOnly() {
        val model = HomeModel(app)
        var checked = false
        var newer: VersionResponse? = null
        // The wait keys on checked rather than on newer, so a null result still ends it and then
        // fails on the assertion below.
        model.checkVersion(app) { checked = true; newer = it }
        waitFor { checked }
        // the data file's version code is above this build's, so the server reports it
        assertEquals("1.1", newer!!.latestVersion)
    }
}
