/*
 * Drives the SMS code button with Robolectric's simulated clock, so no real time passes. Start
 * shows "Resend (60)" and disables the button. Two seconds later the text shows 58. After the full
 * minute the listener's onFinish has run once, the default text is back and the button is enabled.
 * A second countdown cut short by reset also ends counting and re-enables the button.
 */
package com.cyvofen.ireading.view;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code button counts down once a second, then (or on reset) is free to send again. */
@RunWith(RobolectricTestRunner.class)
public class CountDownButtonTest {

    @Test
    public void countsDownAndFrees() {
        CountDownButton button = new CountDownButton(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        int[] finished = {0};
        // Each setter returns the button, so the calls chain; "%d" in the format is filled with
        // the remaining seconds.
        button.setDefaultText("Send code").setCountdownFormat("Resend (%d)").setListener(new CountDownButton.CountDownListener() {
            @Override
            public void onTick(CountDownButton b, int remainingSeconds) {
            }

            @Override
            public void onFinish(CountDownButton b) {
                finished[0]++;
            }
        });
        button.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tick shows 60, so the countdown starts at 60 seconds.
        assertEquals("Resend (60)", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 60 - 2 = 58 after two simulated seconds.
        assertEquals("Resend (58)", button.getText().toString());
        assertTrue(button.isCounting());

        // Sixty more seconds cover the 58 still left with room to spare; the count of 1 shows
        // onFinish fires only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, finished[0]);
        assertEquals("Send code", button.getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(button.isCounting());

        // A cancelled countdown frees the button too.
        button.start();
        shadowOf(Looper.getMainLooper()).idle();
        button.reset();
        assertFalse(button.isCounting());
        assertTrue(button.isEnabled());
    }
}
