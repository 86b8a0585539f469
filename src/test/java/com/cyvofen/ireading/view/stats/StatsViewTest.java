/*
 * Lays out a StatsView at 700 by 400 pixels and draws three values. Dot positions are checked: x
 * rises with the index and y falls as the value rises. After the entry animation, only the last
 * point's tooltip card is visible. Clicking the first dot moves the visible tooltip to that point.
 * Children are read by index: the chart layout is at 0, then each point i has its dot at 1 + 3i
 * and its card at 3 + 3i.
 */
package com.cyvofen.ireading.view.stats;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chart places one dot per value (higher values higher up), then selects the last point. */
@RunWith(RobolectricTestRunner.class)
public class StatsViewTest {

    @Test
    public void drawsSeriesAndSelectsLastPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatsView statsView = new StatsView(activity);
        // Fixed layout params give the view a real size, so the points get distinct positions.
        activity.setContentView(statsView, new ViewGroup.LayoutParams(700, 400));
        shadowOf(Looper.getMainLooper()).idle();

        // Seven labels are set up while only three values are drawn next.
        statsView.setup(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        // Values 0.2, 0.8 and 0.5 are paired by index with the tooltip texts "20", "80" and "50".
        statsView.startDrawCurve(Arrays.asList(0.2f, 0.8f, 0.5f), Arrays.asList("20", "80", "50"));

        // Children: the chart layout, then a dot, a bar and a tooltip card for each point.
        float[] xs = new float[3];
        float[] ys = new float[3];
        for (int i = 0; i < 3; i++) {
            xs[i] = statsView.getChildAt(1 + 3 * i).getX();
            ys[i] = statsView.getChildAt(1 + 3 * i).getY();
        }
        assertTrue(xs[0] < xs[1] && xs[1] < xs[2]);
        // View y grows downward, so the highest value (0.8, point 1) sits highest, then 0.5, then
        // 0.2.
        assertTrue(ys[1] < ys[2] && ys[2] < ys[0]);
        assertEquals("80", tooltipText(statsView, 1));

        // Four simulated seconds let the drawing animation run to the end; the card of point 2 is
        // child 9, that of point 0 is child 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1f, statsView.getChildAt(3 + 3 * 2).getAlpha(), 0.01f);
        assertEquals(0f, statsView.getChildAt(3).getAlpha(), 0.01f);
        assertTrue(statsView.getChildAt(1).isEnabled());

        // Tapping the first dot shows its tooltip and hides the last one.
        statsView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, statsView.getChildAt(3).getAlpha(), 0.01f);
        assertEquals(0f, statsView.getChildAt(3 + 3 * 2).getAlpha(), 0.01f);
    }

    /**
     * A point's card is child 3 + 3 × index, and its first child is the TextView that holds the
     * value text.
     */
    private static String tooltipText(StatsView statsView, int index) {
        ViewGroup card = (ViewGroup) statsView.getChildAt(3 + 3 * index);
        return ((TextView) card.getChildAt(0)).getText().toString();
    }
}
