// Test stand-in: the gif library's native decoder cannot load in the test JVM; this shadow skips loading it
// and gives each gif a one-pixel frame, so screens that show gifs run (their other native calls do nothing).
package com.cyvofen.ireading;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Opens nothing: the resource's descriptor is left to the caller. */
    @Implementation
    protected void __constructor__(android.content.res.AssetFileDescriptor descriptor) {
    }

    @Implementation
    protected int getWidth() {
        return 1;
    }

    @Implementation
    protected int getHeight() {
        return 1;
    }
}
