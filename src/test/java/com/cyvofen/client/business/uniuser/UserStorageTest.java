package com.cyvofen.client.business.uniuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** The user one app of the family saves is read back, sealed, by the others; the newest wins. */
@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {

    @Test
    public void aSiblingsSavedUserIsReadBackAndForeignBytesArePassedOver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jiongji.andriod.card/uniform");
        UserInfo sibling = new UserInfo();
        sibling.token = "sibling-token";
        sibling.phone = "13600136000";
        sibling.timestamp = 2000;
        assertTrue(UserStorage.saveUser(context, sibling));
        // what this app saved is what a sibling app leaves under its own package
        assertTrue(new File(root, context.getPackageName()).renameTo(new File(root, "com.cyvofen.sibling")));
        // bytes not sealed under the family key fail to decrypt
        File foreign = new File(root, "com.cyvofen.other/uniform");
        assertTrue(foreign.getParentFile().mkdirs());
        try (FileWriter out = new FileWriter(foreign)) {
            out.write(Base64.encodeToString(new byte[48], Base64.DEFAULT));
        }
        // this app's own file is not read back
        UserInfo own = new UserInfo();
        own.timestamp = 3000;
        UserStorage.saveUser(context, own);
        UserInfo older = new UserInfo();
        older.timestamp = 1000;

        UserInfo loaded = UserStorage.loadUser(context, older);

        assertEquals("sibling-token", loaded.token);
        assertEquals("13600136000", loaded.phone);
        assertEquals(2000, loaded.timestamp);
    }
}
