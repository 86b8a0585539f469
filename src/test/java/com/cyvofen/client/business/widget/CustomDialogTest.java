/*
 * Checks CustomDialog under Robolectric. The title and message land in their views, and buttons
 * map to layout slots depending on which ones were set. Clicks deliver the DialogInterface button
 * constant to the matching listener and close the dialog. A custom view keeps the layout params it
 * was added with. Both tests host the dialog in a real FragmentActivity; the first records clicks
 * in a list and compares it at the end.
 */
package com.cyvofen.client.business.widget;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvofen.client.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app's alert dialog shows its title and message, and each button reaches its own callback. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void buttonsReachTheirCallbacks() {
        // setup() takes the activity through create, start and resume, so the dialog has a window
        // to show in.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        CustomDialog dialog = new CustomDialog.CustomDialogBuilder(activity)
                .setTitle("Permission")
                .setMessage("Allow storage?")
                .setPositiveButton("Allow", (d, which) -> clicks.add("positive " + which))
                .setNegativeButton("Deny", (d, which) -> clicks.add("negative " + which))
                .create();
        dialog.show();
        assertEquals("Permission", ((TextView) dialog.findViewById(R.id.bczDialog_titleText)).getText().toString());
        assertEquals("Allow storage?", ((TextView) dialog.findViewById(R.id.bcz_dialog_messageText)).getText().toString());
        Button button1 = dialog.findViewById(R.id.button1);
        Button button2 = dialog.findViewById(R.id.button2);
        assertEquals("Allow", button1.getText().toString());
        assertEquals("Deny", button2.getText().toString());
        // The main looper is idled after the click so that any work the click posted, such as
        // closing the dialog, runs before the check.
        button2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShown());

        // Without a positive button, button1 is the negative one and button2 the neutral one.
        CustomDialog second = new CustomDialog.CustomDialogBuilder(activity)
                .setMessage("Leave?")
                .setNegativeButton("Stay", (d, which) -> clicks.add("negative " + which))
                .setNeutralButton("Later", (d, which) -> clicks.add("neutral " + which))
                .create();
        second.show();
        Button later = second.findViewById(R.id.button2);
        assertEquals("Later", later.getText().toString());
        // The third slot stays hidden because only two buttons were set.
        assertEquals(View.GONE, second.findViewById(R.id.button3).getVisibility());
        later.performClick();

        // Holds the negative click from the first dialog and the neutral click here, each with the
        // constant for its logical button, not its slot. No positive entry appears because Allow
        // was never clicked.
        assertEquals(Arrays.asList("negative " + DialogInterface.BUTTON_NEGATIVE,
                "neutral " + DialogInterface.BUTTON_NEUTRAL), clicks);
    }

    @Test
    public void aSingleItemIsOneClosingButtonAndACustomViewKeepsItsSize() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View content = new View(activity);

        CustomDialog dialog = new CustomDialog.CustomDialogBuilder(activity)
                .setCustomView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120))
                .setSingleItem("Got it")
                .create();
        dialog.show();
        // The height passed with the custom view's params survives show().
        assertEquals(120, content.getLayoutParams().height);
        Button button1 = dialog.findViewById(R.id.button1);
        // setSingleItem puts its label on button1, and clicking it closes the dialog once the
        // looper has run.
        assertEquals(View.VISIBLE, button1.getVisibility());
        assertEquals("Got it", button1.getText().toString());
        button1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
