/*
 * Declares the typed view handle for one data-bound auth form layout. It exposes the layout's
 * inputs and buttons as final fields and holds six bindable values: five nullable Boolean flags
 * and a ClickHandler. Static inflate and bind methods are the entry points. Setters are abstract,
 * so a concrete subclass decides how a changed value reaches the views, while the getters only
 * return the stored field. Callers get an instance from inflate or bind, then assign the flags and
 * the handler at any time afterwards.
 */
package com.cyvofen.ireading.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler;
import com.cyvofen.ireading.view.CountDownButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AuthFormBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearPhoneButton;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final ImageButton clearCodeButton;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final CountDownButton sendCodeButton;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ImageButton togglePasswordButton;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView loginButton;

  /**
   * Bindable values are boxed and stay null until a setter runs, so code reading them must treat
   * null as a possible state rather than unboxing directly.
   */
  @Bindable
  protected Boolean passwordVisible;

  @Bindable
  protected Boolean clearCodeVisible;

  @Bindable
  protected Boolean codeEnabled;

  /**
   * Receives the form's click callbacks; a null handler means clicks are accepted but nothing is
   * forwarded.
   */
  @Bindable
  protected ClickHandler listener;

  @Bindable
  protected Boolean loginEnabled;

  @Bindable
  protected Boolean clearVisible;

  /**
   * Views arrive already resolved by the subclass and are stored as-is; _localFieldCount is handed
   * straight to ViewDataBinding.
   */
  protected AuthFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton clearPhoneButton, TextInputEditText phoneInput, ImageButton clearCodeButton,
      TextInputEditText codeInput, CountDownButton sendCodeButton,
      TextInputEditText passwordInput, ImageButton togglePasswordButton, TextView agreementText,
      TextView loginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearPhoneButton = clearPhoneButton;
    this.phoneInput = phoneInput;
    this.clearCodeButton = clearCodeButton;
    this.codeInput = codeInput;
    this.sendCodeButton = sendCodeButton;
    this.passwordInput = passwordInput;
    this.togglePasswordButton = togglePasswordButton;
    this.agreementText = agreementText;
    this.loginButton = loginButton;
  }

  /**
   * Abstract so the subclass can record which value changed and schedule a rebind; the matching
   * getter never triggers any view update.
   */
  public abstract void setPasswordVisible(@Nullable Boolean passwordVisible);

  @Nullable
  public Boolean getPasswordVisible() {
    return passwordVisible;
  }

  public abstract void setClearCodeVisible(@Nullable Boolean clearCodeVisible);

  @Nullable
  public Boolean getClearCodeVisible() {
    return clearCodeVisible;
  }

  public abstract void setCodeEnabled(@Nullable Boolean codeEnabled);

  @Nullable
  public Boolean getCodeEnabled() {
    return codeEnabled;
  }

  public abstract void setListener(@Nullable ClickHandler listener);

  @Nullable
  public ClickHandler getListener() {
    return listener;
  }

  public abstract void setLoginEnabled(@Nullable Boolean loginEnabled);

  @Nullable
  public Boolean getLoginEnabled() {
    return loginEnabled;
  }

  public abstract void setClearVisible(@Nullable Boolean clearVisible);

  @Nullable
  public Boolean getClearVisible() {
    return clearVisible;
  }

  /**
   * Inflates R.layout.cd with the default binding component; when attachToRoot is false, root is
   * used only for layout parameters.
   */
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only because inflateInternal builds the binding registered for R.layout.cd.
   */
  @Deprecated
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AuthFormBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cd, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, equivalent to passing a null root and attachToRoot false.
   */
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (AuthFormBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cd, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from R.layout.cd, using the default component.
   */
  public static AuthFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AuthFormBinding bind(@NonNull View view, @Nullable Object component) {
    return (AuthFormBinding)bind(component, view, R.layout.cd);
  }
}
