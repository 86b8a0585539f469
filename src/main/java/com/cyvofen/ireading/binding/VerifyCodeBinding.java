/*
 * Typed handle for a captcha entry layout. It exposes a clear button, the input field and its
 * layout, a progress bar, error and hint texts, and an icon as final fields. It also holds two
 * bindable values: a CaptchaActions presenter and a loading flag. Setters are abstract and left to
 * a subclass; getters return the stored fields, which may be null. The inflate and bind methods
 * tie instances to R.layout.cg.
 */
package com.cyvofen.ireading.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.CaptchaPrompt.CaptchaActions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class VerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconView;

  /**
   * Target for the layout's actions; null until setPresenter runs.
   */
  @Bindable
  protected CaptchaActions presenter;

  /**
   * Boxed flag that stays null until set, so readers must allow for null as well as true and
   * false.
   */
  @Bindable
  protected Boolean loading;

  /**
   * Stores the views passed in by the subclass; _localFieldCount goes straight to ViewDataBinding.
   */
  protected VerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clearButton, TextInputEditText inputField, TextInputLayout inputLayout,
      ProgressBar progressBar, TextView errorText, TextView hintText, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
    this.progressBar = progressBar;
    this.errorText = errorText;
    this.hintText = hintText;
    this.iconView = iconView;
  }

  /**
   * Abstract so the subclass decides how a new presenter reaches the views; the getter only reads
   * the field.
   */
  public abstract void setPresenter(@Nullable CaptchaActions presenter);

  @Nullable
  public CaptchaActions getPresenter() {
    return presenter;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return loading;
  }

  /**
   * Inflates R.layout.cg with the default component; when attachToRoot is false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (VerifyCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cg, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, as if root were null and attachToRoot false.
   */
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (VerifyCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cg, null, false, component);
  }

  /**
   * Wraps a view already inflated from R.layout.cg, using the default component.
   */
  public static VerifyCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VerifyCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (VerifyCodeBinding)bind(component, view, R.layout.cg);
  }
}
