/*
 * Binds the questionnaire's free-text row: a LinearLayout root holding an AppCompatEditText that
 * is exposed as a public field for callers to read or edit directly. No variables are declared, so
 * setVariable refuses every id and executeBindings has nothing to apply beyond clearing the flags.
 * Every inflate and bind factory reaches the constructor, which maps the views into a two-slot
 * array and queues the first bind.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvofen.ireading.R;

public class QuestionnaireOtherItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The edit text carries no binding tag, so it is found by its view id R.id.it and stored
        // in slot 1 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.it, 1);
    }
    private final LinearLayout rootLayout;
    public final AppCompatEditText editText;

    // one bit per variable; the highest bit requests a full rebind
    private long mDirtyFlags = -1L;

    public QuestionnaireOtherItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the tagged root at 0 and the id-mapped edit text at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.editText = (AppCompatEditText) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared here, since the edit text was matched by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole flag; any nonzero value makes hasPendingBindings return true
                // until the next pass clears it.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable)  {
            return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // nothing is bound here; only the pending flags are cleared
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static QuestionnaireOtherItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireOtherItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The library inflates the layout and builds this binding; the view is added to root only
        // when attachToRoot is true.
        return (QuestionnaireOtherItemBinding)DataBindingUtil.inflate(inflater, R.layout.cs, root, attachToRoot, bindingComponent);
    }
    public static QuestionnaireOtherItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireOtherItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cs, null, false), bindingComponent);
    }
    public static QuestionnaireOtherItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireOtherItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout writes this tag on its root; any other view fails with a RuntimeException
        // naming the tag it had.
        if (!"layout/questionnaire_other_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionnaireOtherItemBinding(bindingComponent, view);
    }
}
