/*
 * Binds a registration form's views to five Boolean flags and a presenter, and sends the form's
 * clicks to that presenter. Each setter stores its value, sets one bit in mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views whose bit, or the full-refresh bit 0x40, is set. Five PositionClickListener instances,
 * each built with a fixed number, call back into handlePositionClick. That method reads the
 * presenter when the click arrives, so clicks before setPresenter do nothing.
 */
package com.cyvofen.ireading.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.RegisterFragment;

public class AuthFormBindingImpl3 extends AuthCodeBinding implements com.cyvofen.ireading.listener.PositionClickListener.PositionClickHandler {

    /**
     * There are no included sub-layouts, so mapBindings receives null for them.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view IDs to slots in the bindings array. Slots 7 to 10 are filled by ID, and
        // mapBindings fills the remaining slots of the 11 from the root and the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.me, 7);
        sViewsWithIds.put(R.id.bj, 8);
        sViewsWithIds.put(R.id.m6, 9);
        sViewsWithIds.put(R.id.n5, 10);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.ScrollView scrollView;
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback4;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback1;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback5;
    /**
     * One bit per variable: 0x1 codeValid, 0x2 phoneValid, 0x4 agreed, 0x8 sending, 0x10 presenter
     * and 0x20 countingDown, plus 0x40 for a full refresh. It starts at -1 so every bit reads
     * dirty until the constructor's invalidateAll sets it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public AuthFormBindingImpl3(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the view tree once and returns an array of 11 elements, one slot per
        // bound or ID-referenced view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AuthFormBindingImpl3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable fields are tracked. Each cast throws
        // ClassCastException if the layout puts a different view type in that slot.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.cyvofen.ireading.view.CountDownButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
        );
        // Clearing the tags removes the markers mapBindings used to find these views, so no
        // leftover tag stays on them.
        this.clearPhoneButton.setTag(null);
        this.sendCodeButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.eyeButton.setTag(null);
        this.deleteButton.setTag(null);
        this.errorText.setTag(null);
        // Stores this binding on the root view so it can be recovered from the view later.
        setRootTag(root);
        // listeners
        clickCallback4 = new com.cyvofen.ireading.listener.PositionClickListener(this, 4);
        clickCallback2 = new com.cyvofen.ireading.listener.PositionClickListener(this, 2);
        clickCallback3 = new com.cyvofen.ireading.listener.PositionClickListener(this, 3);
        clickCallback1 = new com.cyvofen.ireading.listener.PositionClickListener(this, 1);
        clickCallback5 = new com.cyvofen.ireading.listener.PositionClickListener(this, 5);
        // Schedules the first pass, which attaches the listeners and applies every view state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops the individual variable bits. 0x40 alone is
                // enough because every mask tested in executeBindings includes it.
                mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from a setter or invalidateAll until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setCodeValid((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setPhoneValid((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setAgreed((java.lang.Boolean) variable);
        }
        else if (6 == variableId) {
            setSending((java.lang.Boolean) variable);
        }
        else if (3 == variableId) {
            setPresenter((RegisterFragment.RegisterActions) variable);
        }
        else if (5 == variableId) {
            setCountingDown((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCodeValid(@androidx.annotation.Nullable java.lang.Boolean CodeValid) {
        // Every setter follows the same order: store the value, mark its bit under the lock,
        // notify the property ID (the same ID setVariable uses), then schedule a rebind.
        this.codeValid = CodeValid;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setPhoneValid(@androidx.annotation.Nullable java.lang.Boolean PhoneValid) {
        this.phoneValid = PhoneValid;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setAgreed(@androidx.annotation.Nullable java.lang.Boolean Agreed) {
        this.agreed = Agreed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSending(@androidx.annotation.Nullable java.lang.Boolean Sending) {
        this.sending = Sending;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@androidx.annotation.Nullable RegisterFragment.RegisterActions Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // No block in executeBindings tests 0x10, so setting the presenter updates no view.
            // handlePositionClick reads the field when a click arrives.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setCountingDown(@androidx.annotation.Nullable java.lang.Boolean CountingDown) {
        this.countingDown = CountingDown;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered and so there is no field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A setter that runs during this pass
        // therefore marks its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean codeValid = this.codeValid;
        Drawable codeValidViewEyeDrawableC = null;
        java.lang.Boolean phoneValid = this.phoneValid;
        java.lang.Boolean agreed = this.agreed;
        java.lang.Boolean sending = this.sending;
        RegisterFragment.RegisterActions presenter = this.presenter;
        java.lang.Boolean countingDown = this.countingDown;

        boolean phoneValidBoolean = false;
        if ((dirtyFlags & 0x41L) != 0) {
            // safeUnbox treats null as false, so an unset codeValid picks the second drawable.
            boolean codeValidBoolean = ViewDataBinding.safeUnbox(codeValid);
            if((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= codeValidBoolean ? 0x400L : 0x200L;
            }
            codeValidViewEyeDrawableC = codeValidBoolean ? getDrawableFromResource(eyeButton, R.drawable.f_) : getDrawableFromResource(eyeButton, R.drawable.fa);
        }
        int phoneValidViewClearPhoneButtonAndroidViewVISIBLEAndroidViewGONE = 0;
        if ((dirtyFlags & 0x42L) != 0) {
            phoneValidBoolean = ViewDataBinding.safeUnbox(phoneValid);
            if((dirtyFlags & 0x42L) != 0) {
                dirtyFlags |= phoneValidBoolean ? 0x1000L : 0x800L;
            }
            // Example: setPhoneValid(true) alone leaves dirtyFlags at 0x2. Since 0x2 & 0x42 is
            // nonzero, the clear-phone button becomes VISIBLE. Since 0x2 & 0x40 is zero, the
            // listeners are not reattached. A null phoneValid unboxes to false and sets GONE,
            // which also removes the button from layout.
            phoneValidViewClearPhoneButtonAndroidViewVISIBLEAndroidViewGONE = phoneValidBoolean ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        boolean agreedBoolean = false;
        if ((dirtyFlags & 0x44L) != 0) {
            // agreedBoolean keeps its default of false when neither 0x4 nor 0x40 is set, but then
            // the block that uses it is skipped as well.
            agreedBoolean = ViewDataBinding.safeUnbox(agreed);
        }
        boolean sendingBoolean = false;
        if ((dirtyFlags & 0x48L) != 0) {
            sendingBoolean = ViewDataBinding.safeUnbox(sending);
        }
        boolean countingDownBoolean = false;
        int countingDownViewDeleteButtonAndroidViewVISIBLEAndroidViewGONE = 0;
        if ((dirtyFlags & 0x60L) != 0) {
            countingDownBoolean = ViewDataBinding.safeUnbox(countingDown);
            if((dirtyFlags & 0x60L) != 0) {
                dirtyFlags |= countingDownBoolean ? 0x100L : 0x80L;
            }
            // countingDown controls the delete button the same way phoneValid controls the
            // clear-phone button: true shows it, while false or null hides it with GONE.
            countingDownViewDeleteButtonAndroidViewVISIBLEAndroidViewGONE = countingDownBoolean ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {
            // Only a full refresh attaches the click listeners. They are final fields, so
            // attaching them once per invalidation is enough.
            this.clearPhoneButton.setOnClickListener(clickCallback3);
            this.sendCodeButton.setOnClickListener(clickCallback1);
            this.eyeButton.setOnClickListener(clickCallback4);
            this.deleteButton.setOnClickListener(clickCallback2);
            this.errorText.setOnClickListener(clickCallback5);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.clearPhoneButton.setVisibility(phoneValidViewClearPhoneButtonAndroidViewVISIBLEAndroidViewGONE);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // The send-code button is enabled only while agreed is true, and null counts as false.
            this.sendCodeButton.setEnabled(agreedBoolean);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.eyeButton, codeValidViewEyeDrawableC);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.deleteButton.setVisibility(countingDownViewDeleteButtonAndroidViewVISIBLEAndroidViewGONE);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // The error text view's enabled state follows sending, with null treated as false.
            this.errorText.setEnabled(sendingBoolean);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void handlePositionClick(int position, android.view.View callbackArg0) {
		// Each case copies the presenter field to a local before the null check, so the check and
		// the call use the same reference. Any position outside 1 to 5 does nothing.
		switch(position) {
            case 4: {
                java.lang.Boolean argCodeValid = this.codeValid;
                RegisterFragment.RegisterActions presenter = this.presenter;
                if (presenter != null) {
                    // Passes codeValid as it stands at click time, possibly null, not as it was at
                    // the last bind.
                    presenter.togglePasswordVisibility(argCodeValid);
                }
            }
            break;
            case 2: {
                RegisterFragment.RegisterActions presenter = this.presenter;
                if (presenter != null) {
                    presenter.clearAccount();
                }
            }
            break;
            case 3: {
                RegisterFragment.RegisterActions presenter = this.presenter;
                if (presenter != null) {
                    presenter.clearCaptcha();
                }
            }
            break;
            case 1: {
                RegisterFragment.RegisterActions presenter = this.presenter;
                if (presenter != null) {
                    presenter.onSendCaptcha();
                }
            }
            break;
            case 5: {
                RegisterFragment.RegisterActions presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRegisterClick();
                }
            }
            break;
        }
    }
}
