/*
 * Binds two values onto the vocabulary-test layout: a click listener for the back view and a
 * string for the title view. Each setter stores its value, sets its own dirty bit under the
 * object's lock and requests a rebind. executeBindings then takes the flags, clears them and
 * applies only the values whose bit, or the full-rebind bit, is set. The constructor calls
 * invalidateAll, so the first pass writes both values, which stay null until their setters run.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.ireading.R;

/**
 * The vocabulary test screen: a back button, a title and the page's container. Flag bits: 0x1 back listener, 0x2 title, 0x4 full rebind.
 */
public class ActivityVocabTestBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * R.id.e1 goes to slot 3 of the array that mapBindings fills. Slots 1 and 2 are found by their
     * binding tags, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.e1, 3);
    }

    private final View backView;
    private final TextView titleView;
    private View.OnClickListener backListener;
    private String title;

    /**
     * Starts with every bit set, so the object counts as having pending bindings before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityVocabTestBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root at 0, the back button at 1, the title at 2, the fragment container at 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.backView = (View) bindings[1];
        this.backView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting only the full-rebind bit is enough, because both masks in executeBindings
            // include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognised, so the generic path always reports false. Values go in
        // through the typed setters only.
        return false;
    }

    public void setBackClickListener(View.OnClickListener backListener) {
        this.backListener = backListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setTitle(String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock. A setter that runs during the pass
            // sets a fresh bit for the next pass, so its value is not lost.
            mDirtyFlags = 0;
        }
        // 0x5 is the listener bit plus the full-rebind bit, and 0x6 is the title bit plus the
        // full-rebind bit. For example, after setTitle alone the flags are 0x2, so only the text
        // is written.
        if ((dirtyFlags & 0x5L) != 0) {
            this.backView.setOnClickListener(backListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
}
