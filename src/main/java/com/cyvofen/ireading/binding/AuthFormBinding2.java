/*
 * Declares the abstract data-binding class for the layout R.layout.ci, with nine non-null view
 * references set once in the constructor and four bindable values: the Booleans showClear,
 * showPassword and submitEnabled, plus a LoginFragment.LoginActions listener. Setters are abstract
 * and getters only read the protected fields, so a subclass such as AuthFormBindingImpl2 stores
 * each value and decides how the views react. All the static inflate and bind overloads use
 * R.layout.ci. The overloads without a component argument pass DataBindingUtil's default
 * component.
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
import com.cyvofen.ireading.control.activity.auth.LoginFragment;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AuthFormBinding2 extends ViewDataBinding {

    /**
     * These values are boxed, so they are null until set; AuthFormBindingImpl2 treats null as
     * false when it binds them.
     */
    @Bindable
    protected Boolean showClear;

    @Bindable
    protected Boolean showPassword;

    @Bindable
    protected Boolean submitEnabled;

    /**
     * AuthFormBindingImpl2 reads this field at click time, so replacing it changes where later
     * clicks go without touching the views.
     */
    @Bindable
    protected LoginFragment.LoginActions listener;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final TextView tipView;

    @NonNull
    public final TextView submitView;

    @NonNull
    public final TextInputEditText codeInput;

    @NonNull
    public final ImageButton toggleButton;

    /**
     * The views arrive already cast by the subclass; dividerView is kept only as a plain View.
     */
    protected AuthFormBinding2(Object bindingComponent, View root, int localFieldCount,  ImageButton clearButton, View dividerView, TextView titleView, TextView hintView, TextInputEditText phoneInput, TextView tipView, TextView submitView, TextInputEditText codeInput, ImageButton toggleButton) {
        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.dividerView = dividerView;
        this.titleView = titleView;
        this.hintView = hintView;
        this.phoneInput = phoneInput;
        this.tipView = tipView;
        this.submitView = submitView;
        this.codeInput = codeInput;
        this.toggleButton = toggleButton;
    }

    /**
     * Each getter returns the field as the subclass setter last wrote it.
     */
    public abstract void setShowClear(@Nullable Boolean ShowClear);
    @Nullable
    public Boolean getShowClear() {
        return showClear;
    }

    public abstract void setShowPassword(@Nullable Boolean ShowPassword);
    @Nullable
    public Boolean getShowPassword() {
        return showPassword;
    }

    public abstract void setSubmitEnabled(@Nullable Boolean SubmitEnabled);
    @Nullable
    public Boolean getSubmitEnabled() {
        return submitEnabled;
    }

    public abstract void setListener(@Nullable LoginFragment.LoginActions Listener);
    @Nullable
    public LoginFragment.LoginActions getListener() {
        return listener;
    }

    @NonNull
    public static AuthFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot keep the meaning they have in LayoutInflater.inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AuthFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.ci, root, attachToRoot, component);
    }
    @NonNull
    public static AuthFormBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AuthFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses no parent and does not attach, so the returned root view is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.ci, null, false, component);
    }
    public static AuthFormBinding2 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AuthFormBinding2 bind(@NonNull View view, @Nullable Object component) {
        // Expects a view inflated from R.layout.ci and narrows the binding to this class.
        return (AuthFormBinding2)bind(component, view, R.layout.ci);
    }
}
