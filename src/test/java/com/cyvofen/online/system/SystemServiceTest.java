/*
 * Exercises the /rpc/bcz_system client against the local server. Before each test the server
 * starts and the host system property points at it; after each test both are undone. The first
 * test applies the DNS check-in reply to HostConfig and clears the property, so the later calls
 * reach the server only through the hosts the check-in handed out. The second test expects a
 * non-numeric version code to fail as a LogicException with code 400.
 */
package com.cyvofen.online.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvofen.api.service.VersionRequest;
import com.cyvofen.error2.LogicException;
import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
  /**
   * The server's base URL, compared against the hosts HostConfig hands out.
   */
  private String server;

  @Before
  public void startServer() throws Exception {
    // Port 0 binds a free port on the first start and the previously bound port on later starts,
    // so the base URL stays the same across tests.
    StandInServer.start(0);
    server = StandInServer.baseUrl();
    System.setProperty(StandInServer.HOST_PROPERTY, server);
  }

  @After
  public void stopServer() {
    ServerAccounts.stopAndUnpointApp();
  }

  /**
   * Builds the bcz_system client without a token and blocks for the single client the observable
   * emits; each call builds a fresh one.
   */
  private static SystemService.RpcCall system() {
    return RequestObservables.observe(new RpcCallBuilder<SystemService.RpcCall>("/rpc/bcz_system")
        .setRequireToken(false).setToken("")).toBlocking().single();
  }

  private static VersionRequest version(String versionCode) {
    return new VersionRequest.Builder().setOs("android").setVersionCode(versionCode).setPlatform(2).build();
  }

  @Test
  public void checkInHandsOutTheServerAsEveryHost() throws Exception {
    // The check-in reply is converted to DnsCheckInfo and applied to the shared HostConfig
    // instance, which later calls read.
    DnsCheckInfo info = DnsCheckInfo.fromResponse(system().checkDns());
    HostConfig.getInstance().applyRemoteConfig(info);
    // Without the host setting, the paths now go where the check-in pointed them.
    System.clearProperty(StandInServer.HOST_PROPERTY);

    // Exactly one host is handed out for the user service path, and it is this server.
    assertArrayEquals(new String[]{server}, HostConfig.getInstance().hostsForPath("/rpc/unified_user_service"));
    // Both calls go through the hosts from the check-in; code "1" is reported outdated and "2" is
    // not.
    assertTrue(system().execute(version("1")).hasUpdate);
    assertFalse(system().execute(version("2")).hasUpdate);
    assertTrue(system().getHijackBlackList().contains("203.0.113.50"));
  }

  @Test
  public void badVersionComesBackAsLogicException() throws Exception {
    try {
      // The fail call only runs if no exception is thrown; the server's 400 arrives in the
      // exception's Integer code field.
      system().execute(version("x"));
      fail("no LogicException");
    } catch (LogicException e) {
      assertEquals(400, e.code.intValue());
    }
  }
}
