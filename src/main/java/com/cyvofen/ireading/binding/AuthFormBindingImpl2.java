/*
 * Binds the R.layout.ci form: it locates the views, turns three Boolean values into view state,
 * and routes five clicks to a LoginFragment.LoginActions listener. Each setter stores its value,
 * sets one dirty bit under the object lock, notifies its property id and requests a rebind.
 * executeBindings later takes and clears all the bits at once and updates only the views whose
 * bits are set. Click listeners are attached only on a full rebind (bit 0x10), and each click
 * reads the current listener field. invalidateAll sets that full-rebind bit, and the constructor
 * calls it last.
 */
package com.cyvofen.ireading.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.a.p;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.LoginFragment;
import com.cyvofen.ireading.listener.PositionClickListener;
import com.google.android.material.textfield.TextInputEditText;

public class AuthFormBindingImpl2 extends AuthFormBinding2
        implements PositionClickListener.PositionClickHandler {

    /**
     * There are no included layouts, so mapBindings fills slots only from tagged views and from
     * sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views found by resource id fill slots 7 to 10 of the bindings array; slots 0 to 6 are
        // reached through the layout's own tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp, 7);
        sViewsWithIds.put(R.id.m6, 8);
        sViewsWithIds.put(R.id.n5, 9);
        sViewsWithIds.put(R.id.fv, 10);
    }
    // dirty bits: 0x1 showPassword, 0x2 submitEnabled, 0x4 showClear, 0x8 listener, 0x10 rebind everything
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Like mboundView0, this view is held only so its tag can be cleared in the constructor; no
     * value is bound to it.
     */
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * There is one click callback per clickable view, told apart by the id each is built with: 1
     * clearButton, 2 toggleButton, 3 hintView, 4 titleView, 5 submitView.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    public AuthFormBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 11 slots, which is the highest index used (10) plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AuthFormBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable fields are tracked; the slot order here
        // decides which view each base-class field holds, so bindings[3] becomes toggleButton, for
        // example.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[2]
            , (View) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextInputEditText) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            , (TextInputEditText) bindings[7]
            , (ImageButton) bindings[3]
            );
        // The tags are no longer needed once mapBindings has placed the views, so they are
        // cleared.
        this.clearButton.setTag(null);
        this.titleView.setTag(null);
        this.hintView.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.submitView.setTag(null);
        this.toggleButton.setTag(null);
        // Registers this binding on the root view, so a later lookup of the binding from that view
        // finds this instance.
        setRootTag(root);
        // listeners
        mCallback4 = new PositionClickListener(this, 4);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback5 = new PositionClickListener(this, 5);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback1 = new PositionClickListener(this, 1);
        // Called after the callbacks exist, because the first pass, with bit 0x10 set, attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the full-rebind bit; every mask in
                // executeBindings includes 0x10, so all views are refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll call until executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones the setters pass to notifyPropertyChanged; a value of the wrong
        // type makes the cast throw ClassCastException, and an unknown id returns false without
        // changing anything.
        if (1 == variableId) {

            setShowPassword((Boolean) variable);
        }
        else if (9 == variableId) {

            setSubmitEnabled((Boolean) variable);
        }
        else if (7 == variableId) {

            setShowClear((Boolean) variable);
        }
        else if (3 == variableId) {
            setListener((LoginFragment.LoginActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowPassword(@Nullable Boolean ShowPassword) {
        // The value is stored before bit 0x1 is marked under the lock, so a bind pass that sees
        // the bit reads the new value.
        this.showPassword = ShowPassword;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setSubmitEnabled(@Nullable Boolean SubmitEnabled) {
        // Follows the same pattern with bit 0x2; this value drives only hintView's enabled state.
        this.submitEnabled = SubmitEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setShowClear(@Nullable Boolean ShowClear) {
        // Follows the same pattern with bit 0x4, which drives clearButton's visibility.
        this.showClear = ShowClear;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable LoginFragment.LoginActions Listener) {
        // Bit 0x8 is set, but no mask in executeBindings tests it, so a new listener causes no
        // view update; clicks pick it up directly from the field.
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step, so setter calls made during this pass set
        // fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showPassword = this.showPassword;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowPassword = false;
        Drawable toggleButtonAndroidDrawableToggleButtonIconAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHideAndroidxDatabindingViewDataBindingSafeUnboxShowPasswordToggleButtonAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHide = null;
        Boolean submitEnabled = this.submitEnabled;
        boolean androidxDatabindingViewDataBindingSafeUnboxSubmitEnabled = false;
        Boolean showClear = this.showClear;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowClear = false;
        int showClearViewVISIBLEViewGONE = 0;
        LoginFragment.LoginActions listener = this.listener;

        // For example, after only setShowClear(true), dirtyFlags is 0x4, so this block and the
        // 0x12 block are skipped and only the 0x14 work runs, making clearButton VISIBLE.
        if ((dirtyFlags & 0x11L) != 0) {

                // safeUnbox turns a null Boolean into false, so an unset showPassword selects the
                // R.drawable.fa icon.
                androidxDatabindingViewDataBindingSafeUnboxShowPassword = ViewDataBinding.safeUnbox(showPassword);
            if((dirtyFlags & 0x11L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowPassword) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if(androidxDatabindingViewDataBindingSafeUnboxShowPassword) {
                    toggleButtonAndroidDrawableToggleButtonIconAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHideAndroidxDatabindingViewDataBindingSafeUnboxShowPasswordToggleButtonAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHide = getDrawableFromResource(toggleButton, R.drawable.f_);
            }
            else {
                    toggleButtonAndroidDrawableToggleButtonIconAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHideAndroidxDatabindingViewDataBindingSafeUnboxShowPasswordToggleButtonAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHide = getDrawableFromResource(toggleButton, R.drawable.fa);
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {

                androidxDatabindingViewDataBindingSafeUnboxSubmitEnabled = ViewDataBinding.safeUnbox(submitEnabled);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                androidxDatabindingViewDataBindingSafeUnboxShowClear = ViewDataBinding.safeUnbox(showClear);
            if((dirtyFlags & 0x14L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowClear) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Null or false hides clearButton with GONE, so it takes no space in the layout.
            showClearViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxShowClear ? View.VISIBLE : View.GONE;
        }
        // Only a full rebind attaches the click listeners; they never need replacing afterwards,
        // since each reads the listener field when clicked.
        if ((dirtyFlags & 0x10L) != 0) {

            this.clearButton.setOnClickListener(mCallback1);
            this.titleView.setOnClickListener(mCallback4);
            this.hintView.setOnClickListener(mCallback3);
            this.submitView.setOnClickListener(mCallback5);
            this.toggleButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.clearButton.setVisibility(showClearViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // submitEnabled controls whether hintView is enabled, and null counts as false.
            this.hintView.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSubmitEnabled);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Runs only on a showPassword change or a full rebind, handing toggleButton the
            // drawable picked above.
            p.a(this.toggleButton, toggleButtonAndroidDrawableToggleButtonIconAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHideAndroidxDatabindingViewDataBindingSafeUnboxShowPasswordToggleButtonAndroidDrawablePasswordCharVisibleToggleButtonAndroidDrawablePasswordCharHide);
        }
    }

    @Override
    public final void handlePositionClick(int sourceId , View callbackArg_0) {

        // sourceId is one of the ids the callbacks were built with; any other value does nothing.
        switch(sourceId) {
            case 4: {
                LoginFragment.LoginActions listener = this.listener;
                boolean listenerJavaLangObjectNull = false;

                // A click before setListener is called, or after the listener is set to null, is
                // ignored.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onForgotPasswordClick();
                }
                break;
            }
            case 2: {
                LoginFragment.LoginActions listener = this.listener;
                Boolean showPassword = this.showPassword;
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Passes the stored showPassword unchanged, possibly null; this handler does
                    // not flip it, so the icon changes only when setShowPassword is called.
                    listener.onPasswordVisibilityChanged(showPassword);
                }
                break;
            }
            case 5: {
                LoginFragment.LoginActions listener = this.listener;
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onRegisterClick();
                }
                break;
            }
            case 3: {
                LoginFragment.LoginActions listener = this.listener;
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // This is the hintView click, and that view is enabled only while
                    // submitEnabled is true.
                    listener.onLoginClick();
                }
                break;
            }
            case 1: {
                LoginFragment.LoginActions listener = this.listener;
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClearAccount();
                }
                break;
            }
        }
    }
}
