/*
 * Keeps the views of the fragment_login layout in step with three boxed Boolean variables and a
 * click presenter, with the word mDirtyFlags as the only state shared between the setters and the
 * rebind pass. Each setter stores its value, ORs its own bit into mDirtyFlags under the object
 * lock and asks for a rebind. executeBindings() later takes and clears the whole word and writes
 * only the views whose masks overlap it. Seven click listeners are attached only when the 0x10 bit
 * is set, and each one routes into _internalCallbackOnClick, which reads the presenter at click
 * time. Instances come from inflate() or bind(), which reject a root without the expected tag.
 */
package com.cyvofen.ireading.databinding;

import android.view.View;

import com.cyvofen.ireading.R;

/**
 * Bit layout of mDirtyFlags: 0x1 clearVisible, 0x2 presenter, 0x4 passwordVisible, 0x8
 * loginEnabled, and 0x10 for a full rebind, which only invalidateAll() sets. Implementing the
 * Listener interface lets every click listener call back into this object with its source id.
 */
public class LoginFragmentBinding extends androidx.databinding.ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps these ids to slots 8–12 of the 13-slot bindings array. These views are exposed as
     * fields, but executeBindings() never writes to them.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.hv, 8);
        sViewsWithIds.put(R.id.hw, 9);
        sViewsWithIds.put(R.id.g_, 10);
        sViewsWithIds.put(R.id.ga, 11);
        sViewsWithIds.put(R.id.b_, 12);
    }
    // views
    public final android.widget.Space spacer;
    public final android.widget.ImageButton backButton;
    public final android.widget.Button wechatLoginButton;
    public final android.widget.Button loginButton;
    public final android.widget.TextView agreementText;
    public final android.widget.TextView registerText;
    public final android.widget.RelativeLayout contentLayout;
    public final com.google.android.material.textfield.TextInputEditText accountEdit;
    public final com.google.android.material.textfield.TextInputLayout accountLayout;
    public final android.widget.Button passwordLoginButton;
    public final com.google.android.material.textfield.TextInputEditText passwordEdit;
    public final com.google.android.material.textfield.TextInputLayout passwordLayout;
    public final android.widget.ImageButton passwordToggle;
    // variables
    private com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter;
    /**
     * These are boxed and may be null. executeBindings() only uses them after passing them through DynamicUtil.safeUnbox, while
     * the toggle click hands passwordVisible to the presenter as it is.
     */
    private Boolean clearVisible;
    private Boolean passwordVisible;
    private Boolean loginEnabled;
    // listeners
    private final android.view.View.OnClickListener backListener;
    private final android.view.View.OnClickListener passwordToggleListener;
    private final android.view.View.OnClickListener wechatLoginListener;
    private final android.view.View.OnClickListener loginListener;
    private final android.view.View.OnClickListener agreementListener;
    private final android.view.View.OnClickListener registerListener;
    private final android.view.View.OnClickListener passwordLoginListener;
    /**
     * Starts with every bit set, but invalidateAll() at the end of the constructor replaces it
     * with 0x10, so the first pass sees the full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each cast below throws ClassCastException if the view found for that slot has a different
     * type, so edits to the layout must keep these slot types.
     */
    public LoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 registers no observable fields, which is why onFieldChange() never has a change to
        // report.
        super(bindingComponent, root, 0);
        // The count 13 must cover the highest slot used, 12 (spacer). Slots 0–7 are the root and
        // the views wired in executeBindings(), and only those have their tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.spacer = (android.widget.Space) bindings[12];
        this.backButton = (android.widget.ImageButton) bindings[1];
        this.backButton.setTag(null);
        this.wechatLoginButton = (android.widget.Button) bindings[5];
        this.wechatLoginButton.setTag(null);
        this.loginButton = (android.widget.Button) bindings[3];
        this.loginButton.setTag(null);
        this.agreementText = (android.widget.TextView) bindings[7];
        this.agreementText.setTag(null);
        this.registerText = (android.widget.TextView) bindings[6];
        this.registerText.setTag(null);
        this.contentLayout = (android.widget.RelativeLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.accountEdit = (com.google.android.material.textfield.TextInputEditText) bindings[11];
        this.accountLayout = (com.google.android.material.textfield.TextInputLayout) bindings[10];
        this.passwordLoginButton = (android.widget.Button) bindings[4];
        this.passwordLoginButton.setTag(null);
        this.passwordEdit = (com.google.android.material.textfield.TextInputEditText) bindings[9];
        this.passwordLayout = (com.google.android.material.textfield.TextInputLayout) bindings[8];
        this.passwordToggle = (android.widget.ImageButton) bindings[2];
        this.passwordToggle.setTag(null);
        setRootTag(root);
        // listeners
        backListener = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        passwordToggleListener = new androidx.databinding.generated.callback.OnClickListener(this, 2);
        wechatLoginListener = new androidx.databinding.generated.callback.OnClickListener(this, 5);
        loginListener = new androidx.databinding.generated.callback.OnClickListener(this, 3);
        agreementListener = new androidx.databinding.generated.callback.OnClickListener(this, 7);
        registerListener = new androidx.databinding.generated.callback.OnClickListener(this, 6);
        passwordLoginListener = new androidx.databinding.generated.callback.OnClickListener(this, 4);
        // This must run after the listeners are assigned, because the 0x10 bit it sets is the only
        // thing that makes executeBindings() attach them.
        invalidateAll();
    }

    /**
     * Overwrites instead of ORing, so pending variable bits are dropped and only 0x10 remains.
     * Every mask in executeBindings() includes 0x10, so all views are reapplied.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any bit is pending, including the presenter's 0x2, which executeBindings() never acts on.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }


    /**
     * Routes a variable id to its typed setter and returns true. Any other id returns false and
     * changes nothing. A value of the wrong type fails the cast with ClassCastException before any
     * field or flag is touched.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 21 :
                setClearVisible((Boolean) variable);
                break;
            case 15 :
                setPresenter((com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler) variable);
                break;
            case 13 :
                setPasswordVisible((Boolean) variable);
                break;
            case 10 :
                setLoginEnabled((Boolean) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the field outside the lock and ORs bit 0x1 inside it, so setters racing each other
     * never lose a bit. It then notifies with id 21, the same id setVariable routes on, and
     * schedules a rebind. The value ends up as backButton's visibility on the next pass.
     */
    public void setClearVisible(Boolean ClearVisible) {
        this.clearVisible = ClearVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public Boolean getClearVisible() {
        return clearVisible;
    }
    /**
     * Sets bit 0x2 like the other setters, but the new presenter takes effect without any redraw,
     * because every click reads this.presenter at the moment it happens.
     */
    public void setPresenter(com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler getPresenter() {
        return presenter;
    }
    /**
     * Bit 0x4 makes the next pass swap the passwordToggle drawable. Id 13 is the same id
     * RegisterFragmentBinding uses for its passwordVisible.
     */
    public void setPasswordVisible(Boolean PasswordVisible) {
        this.passwordVisible = PasswordVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public Boolean getPasswordVisible() {
        return passwordVisible;
    }
    /**
     * Bit 0x8 makes the next pass reapply loginButton's enabled state, and no other view depends
     * on it.
     */
    public void setLoginEnabled(Boolean LoginEnabled) {
        this.loginEnabled = LoginEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public Boolean getLoginEnabled() {
        return loginEnabled;
    }
    /**
     * Returns false for any field id because no observable fields were registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branchIndex) {
        return false;
    }

    /**
     * Works in two phases: first it derives a value for each dirty group, then it writes the
     * views, each group at most once per pass. Example: after only
     * setPasswordVisible(Boolean.TRUE) the snapshot is 0x4, which overlaps 0x14 but not 0x11, 0x18
     * or 0x10. So passwordToggle gets drawable bh, while backButton, loginButton and all listeners
     * are left untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the word under the same lock the setters use means that a setter
        // running after this block leaves its bit for the next pass instead of having it wiped
        // out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.Boolean clearVisible = this.clearVisible;
        boolean clearVisibleAndroidDatabindingViewDataBindingSafeUnboxClearVisible = false;
        int clearVisibleAndroidViewViewGONERootLayoutAndroidViewViewVISIBLE = 0;
        com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;
        java.lang.Boolean passwordVisible = this.passwordVisible;
        boolean passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible = false;
        android.graphics.drawable.Drawable passwordVisibleBhPasswordVisibleBi = null;
        java.lang.Boolean loginEnabled = this.loginEnabled;
        boolean loginEnabledAndroidDatabindingViewDataBindingSafeUnboxLoginEnabled = false;

        // Matches a clearVisible change (0x1) or a full pass (0x10). True gives View.VISIBLE and
        // false gives View.GONE, and the result is written to backButton in the second phase.
        if ((dirtyFlags & 0x11L) != 0) {

            clearVisibleAndroidDatabindingViewDataBindingSafeUnboxClearVisible = androidx.databinding.DynamicUtil.safeUnbox(clearVisible);
            if ((dirtyFlags & 0x11L) != 0) {
                if(clearVisibleAndroidDatabindingViewDataBindingSafeUnboxClearVisible) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            clearVisibleAndroidViewViewGONERootLayoutAndroidViewViewVISIBLE = clearVisibleAndroidDatabindingViewDataBindingSafeUnboxClearVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Matches a passwordVisible change (0x4) or a full pass. True picks drawable bh and false
        // picks bi, both loaded through passwordToggle.
        if ((dirtyFlags & 0x14L) != 0) {

            passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible = androidx.databinding.DynamicUtil.safeUnbox(passwordVisible);
            if ((dirtyFlags & 0x14L) != 0) {
                if(passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
            if(passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible) {
                    passwordVisibleBhPasswordVisibleBi = getDrawableFromResource(passwordToggle, R.drawable.bh);
            } else {
                    passwordVisibleBhPasswordVisibleBi = getDrawableFromResource(passwordToggle, R.drawable.bi);
            }
        }
        // Matches a loginEnabled change (0x8) or a full pass. Only the unboxed value is needed,
        // for loginButton below.
        if ((dirtyFlags & 0x18L) != 0) {

            loginEnabledAndroidDatabindingViewDataBindingSafeUnboxLoginEnabled = androidx.databinding.DynamicUtil.safeUnbox(loginEnabled);
        }
        // Each write below is guarded by the same mask as the block that computed its value, so a
        // placeholder default set above is never written on its own.
        if ((dirtyFlags & 0x11L) != 0) {

            this.backButton.setVisibility(clearVisibleAndroidViewViewGONERootLayoutAndroidViewViewVISIBLE);
        }
        // Only a full pass reaches this block, so a variable change never sets the listeners
        // again. Because they are final instances, repeated full passes hand each view the same
        // object.
        if ((dirtyFlags & 0x10L) != 0) {

            this.backButton.setOnClickListener(backListener);
            this.wechatLoginButton.setOnClickListener(wechatLoginListener);
            this.loginButton.setOnClickListener(loginListener);
            this.agreementText.setOnClickListener(agreementListener);
            this.registerText.setOnClickListener(registerListener);
            this.passwordLoginButton.setOnClickListener(passwordLoginListener);
            this.passwordToggle.setOnClickListener(passwordToggleListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.loginButton.setEnabled(loginEnabledAndroidDatabindingViewDataBindingSafeUnboxLoginEnabled);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Applies the drawable chosen under the same 0x14 mask in the first phase.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.passwordToggle, passwordVisibleBhPasswordVisibleBi);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number a listener was built with in the constructor. An id with no
        // matching case does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                // A null presenter turns the click into a no-op rather than an exception, and
                // every case repeats this check.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onBackClick();
                }
                break;
            }
            // Passes the passwordVisible field as it is now, possibly null. While a rebind is
            // still pending, this value can differ from the drawable shown.
            case 2: {
                // localize variables for thread safety
                java.lang.Boolean passwordVisible = this.passwordVisible;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onPasswordToggleClick(passwordVisible);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onWechatLoginClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onLoginClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onAgreementClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onRegisterClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.LoginFragment.LoginClickHandler presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onPasswordLoginClick();
                }
                break;
            }
        }
    }
    /**
     * Uses the component returned by DataBindingUtil.getDefaultComponent() and layout bj.
     */
    public static LoginFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Lets DataBindingUtil inflate layout bj under root and build the binding. root and
     * attachToRoot act as they do for LayoutInflater.
     */
    public static LoginFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return (LoginFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bj, root, attachToRoot, bindingComponent);
    }
    public static LoginFragmentBinding inflate(android.view.LayoutInflater inflater) {
        // Uses the default component and the parentless inflate below.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LoginFragmentBinding inflate(android.view.LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates bj with no parent and without attaching, then passes the result through the tag
        // check in bind().
        return bind(inflater.inflate(R.layout.bj, null, false), bindingComponent);
    }
    public static LoginFragmentBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a view whose tag equals the fragment_login tag string. A view from another
     * layout, or one with no tag, throws a RuntimeException that names the tag it found.
     */
    public static LoginFragmentBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginFragmentBinding(bindingComponent, view);
    }
}
