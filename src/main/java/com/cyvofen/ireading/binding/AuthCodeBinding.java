/*
 * Declares the abstract data-binding class for the layout R.layout.cv, with nine non-null view
 * references fixed at construction and six bindable values: five boxed Booleans and a
 * RegisterFragment.RegisterActions presenter. Each value has an abstract setter and a concrete
 * getter that only reads the protected field, so a subclass must implement the setters and write
 * those fields. All the static inflate overloads reach ViewDataBinding.inflateInternal with
 * R.layout.cv, and the bind overloads reach the inherited bind with the same layout. The overloads
 * without a component argument pass DataBindingUtil's default component.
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
import com.cyvofen.ireading.control.activity.auth.RegisterFragment;
import com.cyvofen.ireading.view.CountDownButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AuthCodeBinding extends ViewDataBinding {

    /**
     * The bindable values are boxed, so each getter returns null until a setter has stored
     * something.
     */
    @Bindable
    protected Boolean countingDown;

    @Bindable
    protected Boolean phoneValid;

    @Bindable
    protected Boolean codeValid;

    @Bindable
    protected Boolean sending;

    @Bindable
    protected Boolean agreed;

    @Bindable
    protected RegisterFragment.RegisterActions presenter;

    @NonNull
    public final ImageButton clearPhoneButton;

    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final CountDownButton sendCodeButton;

    @NonNull
    public final TextInputEditText codeInput;

    @NonNull
    public final ImageButton eyeButton;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView errorText;

    /**
     * Keeps views the subclass has already located, and passes localFieldCount unchanged to
     * ViewDataBinding.
     */
    protected AuthCodeBinding(Object bindingComponent, View root, int localFieldCount, ImageButton clearPhoneButton, TextInputEditText phoneInput, CountDownButton sendCodeButton, TextInputEditText codeInput, ImageButton eyeButton, ImageButton deleteButton, TextInputEditText passwordInput, TextView hintText, TextView errorText) {
        super(bindingComponent, root, localFieldCount);
        this.clearPhoneButton = clearPhoneButton;
        this.phoneInput = phoneInput;
        this.sendCodeButton = sendCodeButton;
        this.codeInput = codeInput;
        this.eyeButton = eyeButton;
        this.deleteButton = deleteButton;
        this.passwordInput = passwordInput;
        this.hintText = hintText;
        this.errorText = errorText;
    }

    public abstract void setCountingDown(@Nullable Boolean CountingDown);
    /**
     * Reads the protected field directly, so it reflects only what the subclass setter last wrote.
     */
    @Nullable
    public Boolean getCountingDown() {
        return countingDown;
    }

    public abstract void setPhoneValid(@Nullable Boolean PhoneValid);
    @Nullable
    public Boolean getPhoneValid() {
        return phoneValid;
    }

    public abstract void setCodeValid(@Nullable Boolean CodeValid);
    @Nullable
    public Boolean getCodeValid() {
        return codeValid;
    }

    public abstract void setSending(@Nullable Boolean Sending);
    @Nullable
    public Boolean getSending() {
        return sending;
    }

    public abstract void setAgreed(@Nullable Boolean Agreed);
    @Nullable
    public Boolean getAgreed() {
        return agreed;
    }

    public abstract void setPresenter(@Nullable RegisterFragment.RegisterActions Presenter);
    @Nullable
    public RegisterFragment.RegisterActions getPresenter() {
        return presenter;
    }

    /**
     * Picks up DataBindingUtil's default component and delegates to the four-argument overload.
     */
    @NonNull
    public static AuthCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AuthCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot are passed through, so when attachToRoot is true the inflated
        // layout is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.cv, root, attachToRoot, component);
    }
    @NonNull
    public static AuthCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AuthCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.cv, null, false, component);
    }
    public static AuthCodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AuthCodeBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from R.layout.cv and narrows the result to this class.
        return (AuthCodeBinding)bind(component, view, R.layout.cv);
    }
}
