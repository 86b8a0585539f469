/*
 * Gives typed access to the relative layout, curve view and linear layout of R.layout.gi. Its
 * static factories either inflate that layout or bind a view already built from it. The inflate
 * overloads all reach ViewDataBinding.inflateInternal with R.layout.gi, and the bind overloads
 * reach the base bind with the same ID. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The fields and factories match CurveStatsAltBinding
 * except for the layout ID.
 */
package com.cyvofen.ireading.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.view.stats.CurveView;

public abstract class CurveStatsBinding extends androidx.databinding.ViewDataBinding {
  // views
  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout relativeLayout;
  @androidx.annotation.NonNull
  public final CurveView curveView;
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout linearLayout;

  /**
   * The subclass supplies the views from its bindings array. localFieldCount is forwarded
   * unchanged to the base class.
   */
  protected CurveStatsBinding(Object bindingComponent, View root, int localFieldCount
    , android.widget.RelativeLayout relativeLayout
    , CurveView curveView
    , android.widget.LinearLayout linearLayout
  ) {
    super(bindingComponent, root, localFieldCount);
    this.relativeLayout = relativeLayout;
    this.curveView = curveView;
    this.linearLayout = linearLayout;
  }

  @androidx.annotation.NonNull
  public static CurveStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are not applied against any container.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @androidx.annotation.NonNull
  public static CurveStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // A true attachToRoot adds the inflated hierarchy to root.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @androidx.annotation.NonNull
  @Deprecated

  public static CurveStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
    return (CurveStatsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.gi, root, attachToRoot, bindingComponent);
  }
  @androidx.annotation.NonNull
  @Deprecated

  public static CurveStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
    // Uses a null parent and false for attaching, so the caller gets an unattached view tree.
    return (CurveStatsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.gi, null, false, bindingComponent);
  }
  public static CurveStatsBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated

  public static CurveStatsBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
    // The cast relies on the view having been inflated from R.layout.gi.
    return (CurveStatsBinding)bind(bindingComponent, view, R.layout.gi);
  }
}
