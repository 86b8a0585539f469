/*
 * Calls the unified user service over RPC against a server that ServerAccounts starts before each
 * test and stops after it. One test registers a phone with the issued SMS code, logs in, and
 * fetches the profile with the new token. The other checks that an unknown account, a wrong code
 * and a wrong password come back as LogicException with the expected code. Issued codes are read
 * from StandInServer.state().
 */
package com.cyvofen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvofen.api.account.RegisterRequest;
import com.cyvofen.error2.LogicException;
import com.cyvofen.error2.ServerErrorCode;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;
import com.cyvofen.service.account.AccountLoginRequest;
import com.cyvofen.service.account.LoginResult;
import com.cyvofen.service.account.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnifiedUserServiceTest {
  private static final String PHONE = "13800001111";
  private static final String DIGEST = "5f4dcc3b5aa765d61d8327deb882cf99";

  @Before
  public void startServer() throws Exception {
    ServerAccounts.startAndPointApp();
  }

  @After
  public void stopServer() {
    ServerAccounts.stopAndUnpointApp();
  }

  private static UnifiedUserService.UnifiedUserServiceStub stub(final String token) throws Exception {
    // An empty token is used before login; later calls pass the token that a LoginResult returned.
    return new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service").setToken(token).build();
  }

  private static AccountLoginRequest login(String password) {
    return new AccountLoginRequest.Builder().setAccount(PHONE).setPassword(password).setDeviceId("device").build();
  }

  @Test
  public void registerWithIssuedCodeThenLogInWithThatPassword() throws Exception {
    UnifiedUserService.UnifiedUserServiceStub stub = stub("");
    assertTrue(stub.sendCaptcha(PHONE, AccountAction.REGISTER));
    // A second code within a minute asks for the image captcha first.
    assertFalse(stub.sendCaptcha(PHONE, AccountAction.REGISTER));

    stub.register(new RegisterRequest.Builder().setUserName(PHONE).setPassword(DIGEST)
        .setVerifyCode(StandInServer.state().smsCode(PHONE)).build());
    // The login password is nine characters of the registered digest, indices 12 through 20,
    // upper-cased, which the test expects the server to accept.
    LoginResult result = stub.loginByAccount(login(DIGEST.substring(12, 21).toUpperCase(Locale.US)));

    assertEquals(PHONE, result.getPhone());
    // 1 is the flag this test expects right after registration.
    assertEquals(1, result.getNewUserFlag().intValue());
    UserProfile profile = stub(result.getToken()).getUserProfile();
    assertNotNull(profile.nickname);
  }

  @Test
  public void wrongCodeAndWrongPasswordComeBackAsLogicException() throws Exception {
    UnifiedUserService.UnifiedUserServiceStub stub = stub("");
    assertLogic(ServerErrorCode.NOT_FOUND.value, () -> stub.loginByAccount(login("X")));

    stub.sendCaptcha(PHONE, AccountAction.REGISTER);
    // Chooses a code that differs from the issued one: 111111 when the server issued 000000,
    // otherwise 000000.
    String wrong = StandInServer.state().smsCode(PHONE).equals("000000") ? "111111" : "000000";
    assertLogic(1003, () -> stub.register(new RegisterRequest.Builder().setUserName(PHONE).setPassword(DIGEST)
        .setVerifyCode(wrong).build()));

    stub.register(new RegisterRequest.Builder().setUserName(PHONE).setPassword(DIGEST)
        .setVerifyCode(StandInServer.state().smsCode(PHONE)).build());
    // Once registered the account exists, so the error changes from NOT_FOUND to PASSWORD_ERROR.
    assertLogic(ServerErrorCode.PASSWORD_ERROR.value, () -> stub.loginByAccount(login("WRONGPASS")));
  }

  private interface Call {
    void run() throws Exception;
  }

  /**
   * Passes only if the call throws LogicException with the given code. A normal return hits fail,
   * and other exception types propagate out of the test.
   */
  private static void assertLogic(int code, Call call) throws Exception {
    try {
      call.run();
      fail("no LogicException");
    } catch (LogicException e) {
      assertEquals(code, e.code.intValue());
    }
  }
}
