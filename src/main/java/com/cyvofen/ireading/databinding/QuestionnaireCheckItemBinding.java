/*
 * Binds one questionnaire check row: a TextView that shows a label string and forwards clicks to a
 * supplied View.OnClickListener. Callers set the two values through their setters or through
 * setVariable by id; each setter stores the value, marks a dirty bit and asks for a rebind.
 * executeBindings later copies the flags under the lock, clears them and touches only the view
 * properties whose bits are set, so several setter calls made before a pass runs are applied
 * together in that pass.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.ireading.R;

public class QuestionnaireCheckItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView textView;
    private View.OnClickListener clickHandler;
    private String label;

    // one bit per variable; the highest bit requests a full rebind
    private long mDirtyFlags = -1L;

    public QuestionnaireCheckItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0x1 (click handler) and 0x2 (label) belong to the setters; 0x4 forces both
                // properties to be applied on the first pass.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Ids 8 and 18 route to the typed setters, and the cast throws ClassCastException for
            // a value of the wrong type; any other id returns false and changes nothing.
            if (8 == variableId) {
                setClickHandler((View.OnClickListener) variable);
            }
            else if (18 == variableId) {
                setLabel((String) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags, so a change made while a pass is running survives into the next pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public View.OnClickListener getClickHandler() {
        return clickHandler;
    }
    public void setLabel(String label) {
        this.label = label;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public String getLabel() {
        return label;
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
            mDirtyFlags = 0;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        String label = this.label;
        // Mask 0x6 is the label bit plus the full-rebind bit: after setLabel alone the flags are
        // 0x2, 0x2 & 0x6 is nonzero so the text is set, while 0x2 & 0x5 is zero and the listener
        // is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.textView, label);
        }
        // Mask 0x5 covers the handler bit and the full-rebind bit; a null handler is passed
        // straight to setOnClickListener.
        if ((dirtyFlags & 0x5L) != 0) {
            this.textView.setOnClickListener(clickHandler);
        }
    }

    public static QuestionnaireCheckItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireCheckItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (QuestionnaireCheckItemBinding)DataBindingUtil.inflate(inflater, R.layout.cr, root, attachToRoot, bindingComponent);
    }
    public static QuestionnaireCheckItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireCheckItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cr, null, false), bindingComponent);
    }
    public static QuestionnaireCheckItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionnaireCheckItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout writes this tag on its root; any other view fails here with a
        // RuntimeException.
        if (!"layout/questionnaire_check_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionnaireCheckItemBinding(bindingComponent, view);
    }
}
