/*
 * Runs BackgroundTaskService against the server until it stops itself. Afterwards it checks that
 * the service stored the server's base URL as the first "passport" entry of DnsCheckInfo. It also
 * checks that HostConfig answers with that URL for "/rpc/bcz_system". The host property is cleared
 * before the last check, so that answer cannot come from the property itself.
 */
package com.cyvofen.ireading.control.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskServiceTest {

    @After
    public void stopServer() {
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void refreshesTheCheckInAndStops() throws Exception {
        ServerAccounts.startAndPointApp();
        // The service is created and given one start command with flags 0 and start id 1.
        BackgroundTaskService service = Robolectric.buildService(BackgroundTaskService.class).create().startCommand(0, 1).get();
        // Polls up to 400 times with 50 ms sleeps, idling the main looper each round, until the
        // service has called stopSelf.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertEquals(StandInServer.baseUrl(), DnsCheckInfo.load().otherDns.get("passport").get(0));
        System.clearProperty(StandInServer.HOST_PROPERTY);
        // The hosts come back as an array holding exactly the one base URL.
        assertArrayEquals(new String[]{StandInServer.baseUrl()}, HostConfig.getInstance().hostsForPath("/rpc/bcz_system"));
    }
}
