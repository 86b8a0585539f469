package com.cyvofen.ireading.control.activity.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.rest.ServerReading;
import com.cyvofen.ireading.view.stats.StatsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The vocabulary test screen loads the reader's weekly stats from the server and draws them. */
@RunWith(RobolectricTestRunner.class)
public class VocabTestActivityTest {

    private String token;

    @Before
    public void signIn() throws Exception {
        ServerAccounts.startAndPointApp();
        User user = new User();
        user.token = token = ServerAccounts.newSignedInToken();
        UserSession.getInstance().setUser(user);
    }

    @After
    public void stopServer() {
        User.clearCurrent();
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void drawsTheReadersWeeklyStats() throws InterruptedException {
        // a level-1 article last week, a level-2 article today (vocabulary 1000, then 2500)
        ServerReading.finished(token, 101, LocalDate.now().minusWeeks(1));
        ServerReading.finished(token, 201, LocalDate.now());
        VocabTestActivity activity = Robolectric.buildActivity(VocabTestActivity.class).setup().get();
        StatsView chart = activity.findViewById(R.id.i8);
        for (int i = 0; i < 400 && cardText(chart, 6).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // children: the chart layout, then a dot, a bar and a card (the week's vocabulary) a week
        assertEquals("2500", cardText(chart, 6));
        assertEquals("1000", cardText(chart, 5));
        assertEquals("0", cardText(chart, 4));
    }

    private static String cardText(StatsView chart, int week) {
        return ((TextView) ((ViewGroup) chart.getChildAt(3 + 3 * week)).getChildAt(0)).getText().toString();
    }
}
