/*
 * Walks LevelActivity's onboarding against StandInServer and follows the intent it starts into
 * HomeActivity. The flow is: pick a level on the wheel, go on, set a reminder hour, go on. It then
 * checks the UserInfo the app fetched. A second test first saves a reminder setting through
 * HttpHelper, then checks that back finishes the level page. Setup signs in through ServerAccounts
 * and marks the session ready; teardown clears the current user before stopping the server. The
 * await helper keeps idling the main looper because request results are delivered through it.
 */
package com.cyvofen.ireading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TimePicker;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.ReadApp;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.data.HttpHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Onboarding: a new reader picks a level and a reminder, then reads at Home with the level kept. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Before
    public void signIn() throws Exception {
        ServerAccounts.startAndPointApp();
        User user = new User();
        user.token = ServerAccounts.newSignedInToken();
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setReady(true);
    }

    @After
    public void stopServer() {
        User.clearCurrent();
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void newReaderPicksLevelAndReminderAndReadsAtHomeWithTheLevelKept() {
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // The picker exists only once the page has loaded, so the test waits for it before
        // touching it.
        await(() -> level.findViewById(R.id.level_picker) != null);

        ((WheelPicker) level.findViewById(R.id.level_picker)).setSelectedItemPosition(3);
        // Wheel position 3 ends up as read level 4 in the final assertion. The right button then
        // moves on to the reminder step.
        level.findViewById(R.id.button_right).performClick();
        await(() -> level.findViewById(R.id.reminder_time) != null);
        ((TimePicker) level.findViewById(R.id.reminder_time)).setHour(7);
        level.findViewById(R.id.button_right).performClick();
        // The second click on the right button ends onboarding. The method reference
        // level::isFinishing serves as the BooleanSupplier.
        await(level::isFinishing);

        Intent next = shadowOf(level).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the started intent, so it receives whatever extras LevelActivity
        // passed to it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Home keeps the reader (a new learner is sent back here) and fetches the info the server kept.
        await(() -> app.getUserInfo() != null);
        // Home not finishing shows it did not send the reader back to onboarding, which it does
        // for a read level of 0.
        assertFalse(home.isFinishing());
        assertEquals(4, app.getUserInfo().getReadLevel());
        assertTrue(app.getUserInfo().getReminderConfigured());
    }

    @Test
    public void readerWithReminderButNoLevelLeavesTheLevelPageWithBack() {
        boolean[] saved = {false};
        // The reminder setting as JSON: switch on, 07:00, all seven weekdays.
        String reminder = "{\"notify_switch\":1,\"hour_set\":7,\"minute_set\":0,\"week_set\":[1,2,3,4,5,6,7]}";
        // saved is a one-element array so that the lambda can set it. The error callback throws
        // instead of leaving saved false.
        HttpHelper.INSTANCE.commonApiSaveConfig("notify_setting", reminder).subscribe(rsp -> saved[0] = true, e -> {
            throw new IllegalStateException(e);
        });
        await(() -> saved[0]);
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        await(() -> level.findViewById(R.id.level_picker) != null);

        // With a reminder already saved but no level, back is expected to close the page rather
        // than being held there.
        level.onBackPressed();
        assertTrue(level.isFinishing());
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    private static void await(BooleanSupplier condition) {
        // Runs at most 400 rounds of 50 ms, about 20 s, and tests the condition before each round.
        // Unlike waitFor, it returns silently on timeout, leaving the next assertion to fail.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
