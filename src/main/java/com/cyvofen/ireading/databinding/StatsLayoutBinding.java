/*
 * Wraps the stats layout's view tree so callers can reach the curve view and the label row
 * directly. It binds no variables, so its one dirty bit only records whether a binding pass is
 * still pending. The static inflate overloads go through DataBindingUtil with the layout id. bind
 * wraps a view that is already inflated, after checking that the view's tag names this layout.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.view.stats.CurveView;

/**
 * The stats chart's layout: the curve and the row of x-axis labels. It has no variables.
 */
public class StatsLayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each id to its slot in the array that mapBindings returns. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.curveView, 1);
        sViewsWithIds.put(R.id.labelContainer, 2);
    }

    private final RelativeLayout mboundView0;
    public final CurveView curveView;
    public final LinearLayout labelContainer;

    private long mDirtyFlags = -1L;

    public StatsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root and the two views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        this.curveView = (CurveView) bindings[1];
        this.labelContainer = (LinearLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks that a pass is pending. There is nothing else to track.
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
        synchronized(this) {
            // There are no values to apply. Clearing the flag makes hasPendingBindings return
            // false after the first pass.
            mDirtyFlags = 0;
        }
    }

    public static StatsLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The second overload takes an explicit component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static StatsLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (StatsLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.stats_layout, root, attachToRoot, bindingComponent);
    }
    public static StatsLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static StatsLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws. So does a root that has already been bound once,
        // because the constructor clears its tag.
        if (!"layout/stats_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatsLayoutBinding(bindingComponent, view);
    }
}
