/*
 * Keeps the controls of the fragment_register layout in step with five boxed Boolean variables and
 * a click presenter, with mDirtyFlags as the only state shared between the setters and the rebind
 * pass. Each setter stores its value, ORs its own bit into the word under the object lock and asks
 * for a rebind. executeBindings() takes and clears the word, derives a value for each dirty group,
 * then writes only the matching views. Five click listeners are attached only on a full pass, and
 * all route through _internalCallbackOnClick, which reads the presenter when the click happens.
 * Instances come from inflate() or bind(), which reject a root without the expected tag.
 */
package com.cyvofen.ireading.databinding;

import android.view.View;

import com.cyvofen.ireading.R;

/**
 * Bit layout: 0x1 countDownEnabled, 0x2 presenter, 0x4 passwordVisible, 0x8 phoneClearVisible,
 * 0x10 registerEnabled, 0x20 passwordClearVisible, and 0x40 for a full rebind, which only
 * invalidateAll() sets. Unlike in the login and vocab-test bindings, 0x10 here is an ordinary
 * variable bit.
 */
public class RegisterFragmentBinding extends androidx.databinding.ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6–11 hold the input fields and their layouts. They are found through these ids and executeBindings()
     * never writes to them.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ij, 6);
        sViewsWithIds.put(R.id.ik, 7);
        sViewsWithIds.put(R.id.g7, 8);
        sViewsWithIds.put(R.id.g8, 9);
        sViewsWithIds.put(R.id.g_, 10);
        sViewsWithIds.put(R.id.ga, 11);
    }
    // views
    public final android.widget.ImageButton phoneClearButton;
    public final com.google.android.material.textfield.TextInputEditText phoneInput;
    public final com.google.android.material.textfield.TextInputLayout phoneInputLayout;
    public final com.cyvofen.ireading.view.CountDownButton codeButton;
    private final android.widget.RelativeLayout rootLayout;
    public final com.google.android.material.textfield.TextInputEditText passwordInput;
    public final com.google.android.material.textfield.TextInputLayout passwordInputLayout;
    public final android.widget.ImageButton passwordToggle;
    public final android.widget.ImageButton passwordClearButton;
    public final com.google.android.material.textfield.TextInputEditText confirmPasswordInput;
    public final com.google.android.material.textfield.TextInputLayout confirmPasswordInputLayout;
    public final android.widget.Button registerButton;
    // variables
    private Boolean countDownEnabled;
    private com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter;
    private Boolean passwordVisible;
    private Boolean phoneClearVisible;
    private Boolean registerEnabled;
    private Boolean passwordClearVisible;
    // listeners
    private final android.view.View.OnClickListener codeClickListener;
    private final android.view.View.OnClickListener passwordClearListener;
    private final android.view.View.OnClickListener registerListener;
    private final android.view.View.OnClickListener passwordToggleListener;
    private final android.view.View.OnClickListener phoneClearListener;
    /**
     * Starts with every bit set, and invalidateAll() at the end of the constructor replaces that
     * with 0x40.
     */
    private long mDirtyFlags = -1L;
    /**
     * The count 12 covers slots 0 to 11. Only slots 0 to 5, which are the root and the views
     * executeBindings() writes, have their tag cleared. Each cast throws ClassCastException if a
     * slot holds another view type.
     */
    public RegisterFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 registers no observable fields, so onFieldChange() never has a change to report.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.phoneClearButton = (android.widget.ImageButton) bindings[3];
        this.phoneClearButton.setTag(null);
        this.phoneInput = (com.google.android.material.textfield.TextInputEditText) bindings[9];
        this.phoneInputLayout = (com.google.android.material.textfield.TextInputLayout) bindings[8];
        this.codeButton = (com.cyvofen.ireading.view.CountDownButton) bindings[2];
        this.codeButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordInput = (com.google.android.material.textfield.TextInputEditText) bindings[11];
        this.passwordInputLayout = (com.google.android.material.textfield.TextInputLayout) bindings[10];
        this.passwordToggle = (android.widget.ImageButton) bindings[4];
        this.passwordToggle.setTag(null);
        this.passwordClearButton = (android.widget.ImageButton) bindings[1];
        this.passwordClearButton.setTag(null);
        this.confirmPasswordInput = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.confirmPasswordInputLayout = (com.google.android.material.textfield.TextInputLayout) bindings[6];
        this.registerButton = (android.widget.Button) bindings[5];
        this.registerButton.setTag(null);
        setRootTag(root);
        // listeners
        codeClickListener = new androidx.databinding.generated.callback.OnClickListener(this, 2);
        passwordClearListener = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        registerListener = new androidx.databinding.generated.callback.OnClickListener(this, 5);
        passwordToggleListener = new androidx.databinding.generated.callback.OnClickListener(this, 4);
        phoneClearListener = new androidx.databinding.generated.callback.OnClickListener(this, 3);
        // Must come after the listeners are assigned, because the 0x40 bit it sets is the only
        // thing that makes executeBindings() attach them.
        invalidateAll();
    }

    /**
     * Overwrites the flags to 0x40 alone, dropping pending variable bits. Every mask in executeBindings()
     * includes 0x40, so all views are reapplied.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }


    /**
     * Routes a variable id to its typed setter, and returns false, changing nothing, for any id
     * not listed. Ids 15 and 13 route presenter and passwordVisible here just as they do in
     * LoginFragmentBinding. A value of the wrong type throws ClassCastException from the cast
     * before any flag changes.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 15 :
                setPresenter((com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions) variable);
                break;
            case 7 :
                setCountDownEnabled((Boolean) variable);
                break;
            case 14 :
                setPasswordClearVisible((Boolean) variable);
                break;
            case 13 :
                setPasswordVisible((Boolean) variable);
                break;
            case 2 :
                setPhoneClearVisible((Boolean) variable);
                break;
            case 16 :
                setRegisterEnabled((Boolean) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the value outside the lock and ORs 0x1 inside it, so racing setters keep each other's
     * bits. It then notifies with id 7, the id setVariable routes on, and schedules a rebind. The
     * value becomes codeButton's enabled state.
     */
    public void setCountDownEnabled(Boolean CountDownEnabled) {
        this.countDownEnabled = CountDownEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public Boolean getCountDownEnabled() {
        return countDownEnabled;
    }
    /**
     * Bit 0x2 appears in no mask of executeBindings(), so nothing is redrawn. The new presenter is
     * used by the next click, because each click reads the field directly.
     */
    public void setPresenter(com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions getPresenter() {
        return presenter;
    }
    /**
     * Bit 0x4 swaps the passwordToggle drawable on the next pass. The stored value is also what
     * the toggle click hands to togglePasswordVisibility.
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
     * Bit 0x8 drives phoneClearButton's visibility.
     */
    public void setPhoneClearVisible(Boolean PhoneClearVisible) {
        this.phoneClearVisible = PhoneClearVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public Boolean getPhoneClearVisible() {
        return phoneClearVisible;
    }
    /**
     * Bit 0x10 drives registerButton's enabled state.
     */
    public void setRegisterEnabled(Boolean RegisterEnabled) {
        this.registerEnabled = RegisterEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public Boolean getRegisterEnabled() {
        return registerEnabled;
    }
    /**
     * Bit 0x20 drives passwordClearButton's visibility.
     */
    public void setPasswordClearVisible(Boolean PasswordClearVisible) {
        this.passwordClearVisible = PasswordClearVisible;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public Boolean getPasswordClearVisible() {
        return passwordClearVisible;
    }
    /**
     * Returns false for any id because no observable fields were registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branchIndex) {
        return false;
    }

    /**
     * Runs in two phases: each dirty group first derives its value, then the views are written,
     * each group at most once. Example: after only setPhoneClearVisible(Boolean.FALSE) the
     * snapshot is 0x8. It matches 0x48 and no other mask, so phoneClearButton is set to View.GONE
     * and the other buttons, the drawable and the listeners are left as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the word under the setters' lock means that a setter running after
        // this block keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.Boolean countDownEnabled = this.countDownEnabled;
        boolean countDownEnabledAndroidDatabindingViewDataBindingSafeUnboxCountDownEnabled = false;
        com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;
        java.lang.Boolean passwordVisible = this.passwordVisible;
        boolean passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible = false;
        // passwordVisible ? @drawable/bh : @drawable/bi
        android.graphics.drawable.Drawable passwordVisibleBhPasswordVisibleBi = null;
        java.lang.Boolean phoneClearVisible = this.phoneClearVisible;
        boolean phoneClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPhoneClearVisible = false;
        // phoneClearVisible ? View.VISIBLE : View.GONE
        int phoneClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
        java.lang.Boolean registerEnabled = this.registerEnabled;
        boolean registerEnabledAndroidDatabindingViewDataBindingSafeUnboxRegisterEnabled = false;
        java.lang.Boolean passwordClearVisible = this.passwordClearVisible;
        boolean passwordClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordClearVisible = false;
        // passwordClearVisible ? View.VISIBLE : View.GONE
        int passwordClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE = 0;

        // Matches a countDownEnabled change (0x1) or a full pass (0x40). The unboxed value feeds
        // codeButton below.
        if ((dirtyFlags & 0x41L) != 0) {

            countDownEnabledAndroidDatabindingViewDataBindingSafeUnboxCountDownEnabled = androidx.databinding.DynamicUtil.safeUnbox(countDownEnabled);
        }
        // Matches passwordVisible (0x4) or a full pass. True picks drawable bh and false picks bi,
        // both loaded through passwordToggle.
        if ((dirtyFlags & 0x44L) != 0) {

            passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible = androidx.databinding.DynamicUtil.safeUnbox(passwordVisible);
            if ((dirtyFlags & 0x44L) != 0) {
                if(passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }
            if(passwordVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordVisible) {
                    passwordVisibleBhPasswordVisibleBi = getDrawableFromResource(passwordToggle, R.drawable.bh);
            } else {
                    passwordVisibleBhPasswordVisibleBi = getDrawableFromResource(passwordToggle, R.drawable.bi);
            }
        }
        // Matches phoneClearVisible (0x8) or a full pass. True gives View.VISIBLE and false gives
        // View.GONE.
        if ((dirtyFlags & 0x48L) != 0) {

            phoneClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPhoneClearVisible = androidx.databinding.DynamicUtil.safeUnbox(phoneClearVisible);
            if ((dirtyFlags & 0x48L) != 0) {
                if(phoneClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPhoneClearVisible) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
            phoneClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE = phoneClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPhoneClearVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Matches registerEnabled (0x10) or a full pass. Because 0x10 is a variable bit here, a
        // registerEnabled change alone never reattaches the listeners.
        if ((dirtyFlags & 0x50L) != 0) {

            registerEnabledAndroidDatabindingViewDataBindingSafeUnboxRegisterEnabled = androidx.databinding.DynamicUtil.safeUnbox(registerEnabled);
        }
        // Matches passwordClearVisible (0x20) or a full pass, giving View.VISIBLE for true and
        // View.GONE for false.
        if ((dirtyFlags & 0x60L) != 0) {

            passwordClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordClearVisible = androidx.databinding.DynamicUtil.safeUnbox(passwordClearVisible);
            if ((dirtyFlags & 0x60L) != 0) {
                if(passwordClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordClearVisible) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
            passwordClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE = passwordClearVisibleAndroidDatabindingViewDataBindingSafeUnboxPasswordClearVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Each write below uses the same mask as the block that computed its value, so a
        // placeholder default is never written on its own.
        if ((dirtyFlags & 0x48L) != 0) {

            this.phoneClearButton.setVisibility(phoneClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE);
        }
        // Only a full pass reaches this block. Because the listeners are final, repeated full
        // passes hand each view the same object.
        if ((dirtyFlags & 0x40L) != 0) {

            this.phoneClearButton.setOnClickListener(phoneClearListener);
            this.codeButton.setOnClickListener(codeClickListener);
            this.passwordToggle.setOnClickListener(passwordToggleListener);
            this.passwordClearButton.setOnClickListener(passwordClearListener);
            this.registerButton.setOnClickListener(registerListener);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            this.codeButton.setEnabled(countDownEnabledAndroidDatabindingViewDataBindingSafeUnboxCountDownEnabled);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.passwordToggle, passwordVisibleBhPasswordVisibleBi);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.passwordClearButton.setVisibility(passwordClearVisibleAndroidViewViewGONEAndroidViewViewVISIBLE);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            this.registerButton.setEnabled(registerEnabledAndroidDatabindingViewDataBindingSafeUnboxRegisterEnabled);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with, and an id with no matching case
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;



                // A null presenter makes the click a no-op rather than an exception, and every
                // case repeats this check.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.clearPhone();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onSendCaptcha();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.clearCode();
                }
                break;
            }
            // Hands over the passwordVisible field as it is now, possibly null. While a rebind is
            // pending, this value can differ from the drawable on screen.
            case 4: {
                // localize variables for thread safety
                java.lang.Boolean passwordVisible = this.passwordVisible;
                com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.togglePasswordVisibility(passwordVisible);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.auth.RegisterFragment.RegisterActions presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onRegister();
                }
                break;
            }
        }
    }
    /**
     * Uses DataBindingUtil.getDefaultComponent() as the binding component.
     */
    public static RegisterFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RegisterFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate layout bn under root and build the binding.
        return (RegisterFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bn, root, attachToRoot, bindingComponent);
    }
    public static RegisterFragmentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RegisterFragmentBinding inflate(android.view.LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates bn with no parent and without attaching, then runs the tag check in bind().
        return bind(inflater.inflate(R.layout.bn, null, false), bindingComponent);
    }
    public static RegisterFragmentBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RegisterFragmentBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or no tag, throws a RuntimeException that names the tag it found.
        if (!"layout/fragment_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RegisterFragmentBinding(bindingComponent, view);
    }
}
