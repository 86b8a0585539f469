/*
 * Shows a 60 second countdown on a button in one-second steps. While counting, the button is
 * disabled and shows countdownFormat with the remaining seconds; afterwards it is re-enabled with
 * defaultText. A static handler holds the button weakly and posts itself one message per second:
 * each message updates the text, calls onTick and subtracts a second, until under a second
 * remains, when it restores the button and calls onFinish. Set countdownFormat before start(),
 * because the first message formats it at once. reset() and detaching from the window stop the
 * count without calling onFinish.
 */
package com.cyvofen.ireading.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CountDownButton extends AppCompatButton {

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String defaultText;
    private String countdownFormat;

    /**
     * Being static, the handler holds no implicit reference to the button, and the weak reference
     * lets the button be collected while messages are still queued.
     */
    private static class CountDownHandler extends Handler {

        final static int INTERVAL_MS = 1000;
        final static int DEFAULT_COUNTDOWN_MILLIS = 60 * 1000;

        private final WeakReference<CountDownButton> buttonRef;

        /**
         * Counts down from 60000 by 1000 per tick; once below 1000 the next message ends the
         * countdown.
         */
        int remainingMillis = DEFAULT_COUNTDOWN_MILLIS;

        CountDownHandler(CountDownButton button) {
            buttonRef = new WeakReference<>(button);
        }

        void resetRemaining() {
            remainingMillis = DEFAULT_COUNTDOWN_MILLIS;
        }

        boolean hasRemaining() {
            return remainingMillis > 0;
        }

        @Override
        public void handleMessage(Message msg) {
            final CountDownButton b = buttonRef.get();
            // The button was collected, so the chain stops without rescheduling.
            if (b == null) {
                return;
            }

            // Trace from 60000: ticks show 60, 59, … 1, leaving 0, so the finishing message
            // arrives one second after "1" is shown.
            if (remainingMillis < INTERVAL_MS) {
                b.setEnabled(true);
                b.setText(b.defaultText);
                if (b.listener != null) {
                    b.listener.onFinish(b);
                }
                return;
            }

            final int seconds = remainingMillis / INTERVAL_MS;
            b.setEnabled(false);
            // Locale.US keeps the number formatting fixed regardless of the device locale.
            b.setText(String.format(Locale.US, b.countdownFormat, seconds));
            if (b.listener != null) {
                b.listener.onTick(b, seconds);
            }
            remainingMillis -= INTERVAL_MS;

            // Message code 0 is the one start() and reset() remove, which is how they cancel this
            // chain.
            sendEmptyMessageDelayed(0, INTERVAL_MS);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending messages so no tick touches a button that has left the window.
        reset();
    }

    private CountDownHandler handler;

    public CountDownButton setDefaultText(String text) {
        this.defaultText = text;
        return this;
    }

    public CountDownButton setCountdownFormat(String countdownFormat) {
        this.countdownFormat = countdownFormat;
        return this;
    }

    public void start() {
        if (handler != null) {
            // Dropping the pending message keeps a restart from running two chains, which would
            // tick twice per second.
            handler.removeMessages(0);
        } else {
            handler = new CountDownHandler(this);
        }

        handler.resetRemaining();
        handler.sendEmptyMessage(0);
        // Disables at once rather than waiting for the first message to be handled.
        setEnabled(false);
    }

    public void reset() {
        if (handler != null) {
            handler.removeMessages(0);
            // Zeroing the remaining time makes isCounting() return false after a reset.
            handler.remainingMillis = 0;
        }

        setEnabled(true);
        setText(defaultText);
    }

    public boolean isCounting() {
        // False before the first start() and after a countdown finishes, since remaining time is
        // then 0.
        return handler != null && handler.hasRemaining();
    }

    private CountDownListener listener;

    public CountDownButton setListener(CountDownListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CountDownListener {
        void onTick(CountDownButton button, int remainingSeconds);
        void onFinish(CountDownButton button);
    }
}
