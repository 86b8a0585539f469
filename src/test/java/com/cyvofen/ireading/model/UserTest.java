/*
 * Checks that a user handed to User.setCurrent is read back by User.loadCurrent and
 * User.getLoginUser, and that after clearCurrent both return null. It also checks that check-in
 * hosts stored through AppPreferences come back from DnsCheckInfo.load.
 */
package com.cyvofen.ireading.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvofen.ireading.control.rpc.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Local state: the signed-in user and the check-in hosts survive a restart of the application. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void userSavedAfterLoginIsReadBackAfterRestart() {
        User user = new User();
        user.userName = "reader@example.com";
        user.token = "token-1";
        user.uniqueId = 42;
        user.loginType = 0;
        user.loginState = 1;
        // Everything asserted below must come from what setCurrent stored for this user.
        User.setCurrent(user);

        // What the start-up reads after the process came back.
        User restored = User.loadCurrent();
        assertEquals("token-1", restored.token);
        assertEquals(42, restored.uniqueId);
        // For this user the display name comes out as the user name.
        assertEquals("reader@example.com", restored.getDisplayName());
        assertEquals("token-1", User.getLoginUser().token);

        User.clearCurrent();
        // After clearCurrent both the loaded user and the login user read as null.
        assertNull(User.loadCurrent());
        assertNull(User.getLoginUser());
    }

    @Test
    public void hostsKeptByPreferencesAreTheOnesLoaded() {
        DnsCheckInfo info = new DnsCheckInfo();
        info.dataDns = Arrays.asList("http://127.0.0.1:1");
        info.otherDns = Collections.singletonMap("passport", Arrays.asList("http://127.0.0.1:2"));
        AppPreferences.setDnsCheckInfo(info);

        DnsCheckInfo loaded = DnsCheckInfo.load();
        // List and map equality compare contents, so a loaded copy passes as long as the elements
        // match.
        assertEquals(info.dataDns, loaded.dataDns);
        assertEquals(info.otherDns, loaded.otherDns);
    }
}
