/*
 * Concrete binding for R.layout.gj that declares no variables. It maps the three views into its
 * superclass and keeps only the dirty-flag bookkeeping. setVariable accepts every ID, and
 * executeBindings only clears the pending flag. After the first pass, hasPendingBindings reports
 * false until invalidateAll runs again.
 */
package com.cyvofen.ireading.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.view.stats.CurveView;

public class CurveStatsAltBindingImpl extends CurveStatsAltBinding  {

  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @androidx.annotation.Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slots 1 and 2 are found by view ID. Slot 0 is the root layout, which gives the array size of
    // 3 passed to mapBindings.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.wt, 1);
    sViewsWithIds.put(R.id.f2, 2);
  }
  /**
   * Starts at -1 so everything reads dirty until the constructor's invalidateAll narrows it to the
   * single bit 0x1.
   */
  private long mDirtyFlags = -1L;

  public CurveStatsAltBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CurveStatsAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (android.widget.RelativeLayout) bindings[0]
          , (CurveView) bindings[2]
          , (android.widget.LinearLayout) bindings[1]
          );
    // Only the root has its tag cleared here; the other two views were located by ID.
    this.relativeLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    boolean variableSet = true;
    // Returns true for every ID and ignores the value, because this class stores no variables.
    return variableSet;
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Taking and zeroing the flags under the lock is the whole pass; no view is updated.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
