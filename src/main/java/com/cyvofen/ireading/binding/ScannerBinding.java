/*
 * Typed handle for the scanner layout. It exposes the camera preview surface and the viewfinder
 * overlay as final fields and provides static inflate and bind methods tied to R.layout.a7. It
 * declares no bindable variables, so callers use it only to reach these two views.
 */
package com.cyvofen.ireading.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.hugo.android.scanner.view.ViewfinderView;

import com.cyvofen.ireading.R;

public abstract class ScannerBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView preview;

  @NonNull
  public final ViewfinderView viewfinder;

  /**
   * Both views arrive already resolved by the subclass; _localFieldCount is handed straight to
   * ViewDataBinding.
   */
  protected ScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView preview, ViewfinderView viewfinder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.preview = preview;
    this.viewfinder = viewfinder;
  }

  /**
   * Inflates R.layout.a7 with the default component; when attachToRoot is false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ScannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.a7, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, as if root were null and attachToRoot false.
   */
  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ScannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.a7, null, false, component);
  }

  /**
   * Wraps a view already inflated from R.layout.a7.
   */
  public static ScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScannerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ScannerBinding)bind(component, view, R.layout.a7);
  }
}
