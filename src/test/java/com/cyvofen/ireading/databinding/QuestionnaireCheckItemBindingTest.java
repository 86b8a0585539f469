/*
 * Inflates QuestionnaireCheckItemBinding, sets its label and click handler, and lets the main
 * looper apply them. It checks that the root view is the bound TextView and shows the label. A
 * click on it must reach the handler exactly once, and DataBindingUtil must find this same binding
 * from its root.
 */
package com.cyvofen.ireading.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A data binding maps its layout's view, binds its variables and delivers a click to its handler. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireCheckItemBindingTest {

    @Test
    public void bindsTheLabelAndDeliversTheClick() {
        QuestionnaireCheckItemBinding binding = QuestionnaireCheckItemBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()));
        List<View> clicked = new ArrayList<>();
        binding.setLabel("too hard");
        // The handler appends every view it receives, so the list size counts the clicks.
        binding.setClickHandler(clicked::add);
        // Idling lets the binding's scheduled update run, which writes the label into the view and
        // connects the handler.
        shadowOf(Looper.getMainLooper()).idle();

        // The layout's root is the TextView itself, so the two references are the same object.
        assertSame(binding.getRoot(), binding.textView);
        assertEquals("too hard", binding.textView.getText().toString());
        binding.textView.performClick();
        assertEquals(1, clicked.size());
        // DataBindingUtil returns this very binding for the root, so the binding is attached to
        // its view.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
