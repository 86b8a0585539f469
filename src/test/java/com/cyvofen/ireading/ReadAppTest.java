package com.cyvofen.ireading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.push.PushInit;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host creates ReadApp from the manifest, and its own initializers set the app up. */
@RunWith(RobolectricTestRunner.class)
public class ReadAppTest {

    @Test
    public void applicationStartsThroughItsInitializers() {
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        assertSame(app, ReadApp.getAppContext());
        assertSame(app, Initializer.getContext());
        // AppModule: the channel reaches analytics, and the main-process steps ran.
        assertEquals("beta", MobclickAgent.getChannel());
        assertTrue(PushInit.isBooted());
        AppPreferences.getStorage().put("access_token", "t1");
        assertEquals("t1", AppPreferences.getInstance().getCurrent());
        assertNotNull(Picasso.get());
    }
}
