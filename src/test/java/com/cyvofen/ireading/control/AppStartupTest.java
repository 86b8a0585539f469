/*
 * Runs AppStartup.startUp twice against the local server, taking its single emitted status by
 * blocking. With no saved user it gives STATUS_GUEST. With a saved signed-in user it gives
 * STATUS_USER, and the session then holds that user's token.
 */
package com.cyvofen.ireading.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @After
    public void stopServer() {
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void startUpEndsAsGuestThenAsTheSavedUserWithTheCheckInHosts() throws Exception {
        ServerAccounts.startAndPointApp();
        Context context = RuntimeEnvironment.getApplication();

        // Cleared first so the first run sees no saved user.
        User.clearCurrent();
        assertEquals(AppStartup.STATUS_GUEST, (int) AppStartup.startUp(context).toBlocking().single());

        User user = new User();
        user.token = ServerAccounts.newSignedInToken();
        User.setCurrent(user);
        assertEquals(AppStartup.STATUS_USER, (int) AppStartup.startUp(context).toBlocking().single());
        assertEquals(user.token, UserSession.getInstance().getUser().token);

        // Without the host setting, the paths go where the check-in pointed them.
        System.clearProperty(StandInServer.HOST_PROPERTY);
        // Once the property is cleared, the RPC path must resolve to the local server's base URL
        // as its only host.
        assertArrayEquals(new String[]{StandInServer.baseUrl()},
                HostConfig.getInstance().hostsForPath("/rpc/unified_user_service"));
    }
}
