/*
 * Creates a server account, signs in to it with AuthHelper.loginAsync and checks where the
 * signed-in user is kept. The result must be held both by User.getLoginUser and by UserSession.
 * Logout must clear both. The server is started inside the test and stopped in tearDown.
 */
package com.cyvofen.ireading.control.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account sign-in by e-mail and password on the server, then sign-out clearing the session. */
@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    /**
     * The same digest is stored with the account and sent as passwordMD5, so the sign-in matches.
     */
    private static final String DIGEST = "0123456789abcdef0123456789abcdef";

    @After
    public void tearDown() {
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void accountLoginThenLogoutClearsTheSession() throws Exception {
        ServerAccounts.startAndPointApp();
        ServerAccounts.newAccount("reader@example.com", DIGEST);
        Context context = RuntimeEnvironment.getApplication();

        User user = new User();
        user.userName = "reader@example.com";
        user.passwordMD5 = DIGEST;
        user.loginType = 0;
        // toBlocking().first() waits for the first user emitted by the sign-in and fails the test
        // if it ends with an error.
        User signedIn = AuthHelper.loginAsync(context, user, false).toBlocking().first();

        // A loginState of 1 marks the returned user as signed in. The two checks that follow tie
        // its token and uniqueId to the stored session.
        assertEquals(1, signedIn.loginState);
        assertEquals(signedIn.token, User.getLoginUser().token);
        assertEquals(signedIn.uniqueId, UserSession.getInstance().getUser().uniqueId);

        AuthHelper.logout(context);
        // Both holders read null after logout, so neither of them keeps a stale user.
        assertNull(User.getLoginUser());
        assertNull(UserSession.getInstance().getUser());
    }
}
