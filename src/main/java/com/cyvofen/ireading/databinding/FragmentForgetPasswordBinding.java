/*
 * Drives a form with phone, code and password fields from five Boolean state variables and routes
 * five button clicks to a ForgetPasswordHandler. Each setter stores its value, sets its own dirty
 * bit under the object lock and requests a rebind. executeBindings then snapshots the bits and
 * updates only the views whose bit, or the full-rebind bit 0x40, is set. Click listeners are
 * attached on the full pass that follows construction, and each click looks up the current handler
 * at that moment; null Booleans count as false when views are updated.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ForgetPasswordHandler;
import com.cyvofen.ireading.view.CountDownButton;

public class FragmentForgetPasswordBinding extends ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Text fields and their layouts carry no binding tag, so they are found by id into slots 6 to
     * 11. Slots 1 to 5 are the tagged buttons, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.g3, 6);
        sViewsWithIds.put(R.id.g4, 7);
        sViewsWithIds.put(R.id.g7, 8);
        sViewsWithIds.put(R.id.g8, 9);
        sViewsWithIds.put(R.id.g_, 10);
        sViewsWithIds.put(R.id.ga, 11);
    }
    // views
    public final android.widget.ImageButton clearPhoneButton;
    public final com.google.android.material.textfield.TextInputEditText phoneEdit;
    public final com.google.android.material.textfield.TextInputLayout phoneLayout;
    public final android.widget.ImageButton clearCodeButton;
    public final com.google.android.material.textfield.TextInputEditText codeEdit;
    public final com.google.android.material.textfield.TextInputLayout codeLayout;
    public final CountDownButton sendCodeButton;
    private final android.widget.RelativeLayout rootLayout;
    public final com.google.android.material.textfield.TextInputEditText passwordEdit;
    public final com.google.android.material.textfield.TextInputLayout passwordLayout;
    public final android.widget.ImageButton togglePasswordButton;
    public final android.widget.Button submitButton;
    // variables
    private Boolean mPhoneValid;
    private ForgetPasswordHandler mListener;
    private Boolean mPasswordVisible;
    private Boolean mCodeNotEmpty;
    private Boolean mPasswordValid;
    private Boolean mPhoneNotEmpty;
    // bit set of bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mSendCodeClick;
    private final android.view.View.OnClickListener mClearPhoneClick;
    private final android.view.View.OnClickListener mTogglePasswordClick;
    private final android.view.View.OnClickListener mSubmitClick;
    private final android.view.View.OnClickListener mClearCodeClick;

    public FragmentForgetPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots cover every index read below, 0 through 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.clearPhoneButton = (android.widget.ImageButton) bindings[1];
        this.clearPhoneButton.setTag(null);
        this.phoneEdit = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.phoneLayout = (com.google.android.material.textfield.TextInputLayout) bindings[6];
        this.clearCodeButton = (android.widget.ImageButton) bindings[3];
        this.clearCodeButton.setTag(null);
        this.codeEdit = (com.google.android.material.textfield.TextInputEditText) bindings[9];
        this.codeLayout = (com.google.android.material.textfield.TextInputLayout) bindings[8];
        this.sendCodeButton = (CountDownButton) bindings[2];
        this.sendCodeButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordEdit = (com.google.android.material.textfield.TextInputEditText) bindings[11];
        this.passwordLayout = (com.google.android.material.textfield.TextInputLayout) bindings[10];
        this.togglePasswordButton = (android.widget.ImageButton) bindings[4];
        this.togglePasswordButton.setTag(null);
        this.submitButton = (android.widget.Button) bindings[5];
        this.submitButton.setTag(null);
        setRootTag(root);
        // listeners
        mSendCodeClick = new androidx.databinding.generated.callback.OnClickListener(this, 2);
        mClearPhoneClick = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        mTogglePasswordClick = new androidx.databinding.generated.callback.OnClickListener(this, 4);
        mSubmitClick = new androidx.databinding.generated.callback.OnClickListener(this, 5);
        mClearCodeClick = new androidx.databinding.generated.callback.OnClickListener(this, 3);
        // The full-rebind bit set here is what makes executeBindings attach the click stubs, so
        // the call must come after the stubs are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit. Bits 0x1 through 0x20 belong, in order, to
                // phoneValid, listener, passwordVisible, codeNotEmpty, passwordValid and
                // phoneNotEmpty.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Ids 1, 2, 7, 12, 13 and 15 route to the typed setters; any other id returns false and
        // leaves state untouched. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setPhoneNotEmpty((Boolean) variable);
                break;
            case 2 :
                setCodeNotEmpty((Boolean) variable);
                break;
            case 7 :
                setPhoneValid((Boolean) variable);
                break;
            case 12 :
                setPasswordValid((Boolean) variable);
                break;
            case 13 :
                setPasswordVisible((Boolean) variable);
                break;
            case 15 :
                setListener((ForgetPasswordHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPhoneValid(Boolean PhoneValid) {
        this.mPhoneValid = PhoneValid;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public Boolean getPhoneValid() {
        return mPhoneValid;
    }

    public void setListener(ForgetPasswordHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings tests no mask containing 0x2, so setting a listener changes no view;
            // clicks pick up the new listener by reading mListener directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public ForgetPasswordHandler getListener() {
        return mListener;
    }

    public void setPasswordVisible(Boolean PasswordVisible) {
        this.mPasswordVisible = PasswordVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public Boolean getPasswordVisible() {
        return mPasswordVisible;
    }

    public void setCodeNotEmpty(Boolean CodeNotEmpty) {
        this.mCodeNotEmpty = CodeNotEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public Boolean getCodeNotEmpty() {
        return mCodeNotEmpty;
    }

    public void setPasswordValid(Boolean PasswordValid) {
        this.mPasswordValid = PasswordValid;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public Boolean getPasswordValid() {
        return mPasswordValid;
    }

    public void setPhoneNotEmpty(Boolean PhoneNotEmpty) {
        this.mPhoneNotEmpty = PhoneNotEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public Boolean getPhoneNotEmpty() {
        return mPhoneNotEmpty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and zeroes the bits under the lock, so changes made while this pass runs
            // are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, so every check in this pass works on one consistent
        // set of values.
        Boolean phoneValid = mPhoneValid;
        ForgetPasswordHandler listener = mListener;
        Boolean passwordVisible = mPasswordVisible;
        boolean unboxedPasswordVisible = false;
        Boolean codeNotEmpty = mCodeNotEmpty;
        boolean unboxedCodeNotEmpty = false;
        Boolean passwordValid = mPasswordValid;
        boolean unboxedPasswordValid = false;
        Boolean phoneNotEmpty = mPhoneNotEmpty;
        boolean unboxedPhoneNotEmpty = false;
        boolean unboxedPhoneValid = false;
        android.graphics.drawable.Drawable togglePasswordDrawable = null;

        // 0x41 is phoneValid or a full rebind. safeUnbox turns a null Boolean into false, so until
        // setPhoneValid(true) is called the send-code button ends up disabled.
        if ((dirtyFlags & 0x41L) != 0) {


            unboxedPhoneValid = androidx.databinding.DynamicUtil.safeUnbox(phoneValid);
        }
        if ((dirtyFlags & 0x44L) != 0) {


            unboxedPasswordVisible = androidx.databinding.DynamicUtil.safeUnbox(passwordVisible);
            // Bits 0x80 to 0x1000 are set only on the local copy to mark which branch was taken.
            // No later mask in this method includes them, so they do not change which views
            // update.
            if ((dirtyFlags & 0x44L) != 0) {
                if(unboxedPasswordVisible) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // One of two drawables is loaded for the toggle button, depending on passwordVisible;
            // null counts as not visible.
            if(unboxedPasswordVisible) {
                togglePasswordDrawable = getDrawableFromResource(togglePasswordButton, R.drawable.bh);
            }
            else {
                togglePasswordDrawable = getDrawableFromResource(togglePasswordButton, R.drawable.bi);
            }
        }
        // Stays 0 when both the code bit and the full bit are clear, but it is then never applied,
        // because setVisibility below uses the same 0x48 test.
        int clearCodeVisibility = 0;
        if ((dirtyFlags & 0x48L) != 0) {


            unboxedCodeNotEmpty = androidx.databinding.DynamicUtil.safeUnbox(codeNotEmpty);
            if ((dirtyFlags & 0x48L) != 0) {
                if(unboxedCodeNotEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


            // GONE rather than INVISIBLE, so the hidden clear button takes no space. For example,
            // codeNotEmpty true gives VISIBLE, while false or null gives GONE.
            clearCodeVisibility = unboxedCodeNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x50 is passwordValid or a full rebind; this value alone decides whether submit is
        // enabled.
        if ((dirtyFlags & 0x50L) != 0) {


            unboxedPasswordValid = androidx.databinding.DynamicUtil.safeUnbox(passwordValid);
        }
        int clearPhoneVisibility = 0;
        if ((dirtyFlags & 0x60L) != 0) {


            unboxedPhoneNotEmpty = androidx.databinding.DynamicUtil.safeUnbox(phoneNotEmpty);
            if ((dirtyFlags & 0x60L) != 0) {
                if(unboxedPhoneNotEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


            // Same rule as for the code field: a phoneNotEmpty of null or false hides the
            // clear-phone button with GONE.
            clearPhoneVisibility = unboxedPhoneNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x60L) != 0) {

            this.clearPhoneButton.setVisibility(clearPhoneVisibility);
        }
        // Only the full pass attaches the click stubs. Because the stubs read mListener when
        // clicked, they need no reattaching when the listener changes.
        if ((dirtyFlags & 0x40L) != 0) {

            this.clearPhoneButton.setOnClickListener(mClearPhoneClick);
            this.clearCodeButton.setOnClickListener(mClearCodeClick);
            this.sendCodeButton.setOnClickListener(mSendCodeClick);
            this.togglePasswordButton.setOnClickListener(mTogglePasswordClick);
            this.submitButton.setOnClickListener(mSubmitClick);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            this.clearCodeButton.setVisibility(clearCodeVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // Whether a code can be sent depends only on phoneValid, not on phoneNotEmpty.
            this.sendCodeButton.setEnabled(unboxedPhoneValid);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.togglePasswordButton, togglePasswordDrawable);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Submit depends only on passwordValid; phone and code state play no part in it here.
            this.submitButton.setEnabled(unboxedPasswordValid);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // localize variables for thread safety
        // listener != null
        boolean listenerSetForClearCode = false;
        // passwordVisible
        Boolean passwordVisible = mPasswordVisible;
        // listener
        ForgetPasswordHandler listener = mListener;
        // listener != null
        boolean listenerSetForClearPhone = false;
        // listener != null
        boolean listenerSetForSendCode = false;
        // listener != null
        boolean listenerSetForToggle = false;
        // listener != null
        boolean listenerSetForSubmit = false;



        // Source ids match the stubs built in the constructor: 1 clear phone, 2 send code, 3 clear
        // code, 4 toggle password and 5 submit. A click while no listener is set does nothing.
        switch(sourceId) {
            case 1: {


                listenerSetForClearPhone = (listener) != (null);
                if (listenerSetForClearPhone) {




                    listener.clearAccount();
                }
                break;
            }
            case 2: {


                listenerSetForSendCode = (listener) != (null);
                if (listenerSetForSendCode) {




                    listener.onSendCaptcha();
                }
                break;
            }
            case 3: {


                listenerSetForClearCode = (listener) != (null);
                if (listenerSetForClearCode) {




                    listener.clearCode();
                }
                break;
            }
            case 4: {


                listenerSetForToggle = (listener) != (null);
                if (listenerSetForToggle) {




                    // Passes the Boolean as stored, so a null passwordVisible reaches the handler
                    // as null rather than false, unlike the drawable choice in executeBindings.
                    listener.onPasswordVisibilityChanged(passwordVisible);
                }
                break;
            }
            case 5: {


                listenerSetForSubmit = (listener) != (null);
                if (listenerSetForSubmit) {


                    listener.onSubmit();
                }
                break;
            }
        }
    }
    public static FragmentForgetPasswordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetPasswordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.bb through DataBindingUtil and casts the result, so that layout must
        // produce this binding class.
        return (FragmentForgetPasswordBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bb, root, attachToRoot, bindingComponent);
    }
    public static FragmentForgetPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetPasswordBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.bb, null, false), bindingComponent);
    }
    public static FragmentForgetPasswordBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetPasswordBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Fails with RuntimeException unless the root was inflated from the layout tagged
        // "layout/fragment_forget_password_0"; a null tag fails too.
        if (!"layout/fragment_forget_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentForgetPasswordBinding(bindingComponent, view);
    }
}
