/*
 * Concrete binding for the auth form. It maps the inflated layout's views into fixed array slots
 * and wires five click listeners that all funnel into handlePositionClick. A dirty-bit mask lets
 * executeBindings touch only the views whose inputs changed. Each setter stores its value, sets
 * one bit, notifies its property id and requests a rebind. executeBindings snapshots and clears
 * the mask under the object lock, unboxes the changed Booleans with null read as false, and
 * applies visibility, enabled state and the toggle icon. Clicks read the current listener at click
 * time, so replacing the handler needs no rebind.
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
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler;
import com.cyvofen.ireading.listener.PositionClickListener;
import com.cyvofen.ireading.listener.PositionClickListener.PositionClickHandler;
import com.cyvofen.ireading.view.CountDownButton;
import com.google.android.material.textfield.TextInputEditText;

public class AuthFormBindingImpl extends AuthFormBinding implements PositionClickHandler {

  /**
   * No included sub-layouts, so mapBindings has nothing extra to resolve.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 7 to 10 are found by view id; by the casts in the private constructor they become the
    // phone input, code input, password input and agreement text. Slots 0 to 6 are filled by
    // mapBindings from the views' binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.j, 7);
    sViewsWithIds.put(R.id.bj, 8);
    sViewsWithIds.put(R.id.m6, 9);
    sViewsWithIds.put(R.id.n5, 10);
  }
  // views
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final RelativeLayout rootLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener clearCodeClickListener;
  @Nullable
  private final android.view.View.OnClickListener sendCodeClickListener;
  @Nullable
  private final android.view.View.OnClickListener loginClickListener;
  @Nullable
  private final android.view.View.OnClickListener togglePasswordClickListener;
  @Nullable
  private final android.view.View.OnClickListener clearPhoneClickListener;

  public AuthFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count of 11 must equal the highest index used, 10, plus one, or the array reads in
    // the private constructor go out of bounds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private AuthFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order is fixed: 0 scroll view, 1 relative layout, 2 send button, 3 clear-phone, 4
    // clear-code, 5 toggle, 6 login, 7 to 10 from ids. Changing either side alone breaks the
    // casts. A local field count of 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[3]
        , (TextInputEditText) bindings[7]
        , (ImageButton) bindings[4]
        , (TextInputEditText) bindings[8]
        , (CountDownButton) bindings[2]
        , (TextInputEditText) bindings[9]
        , (ImageButton) bindings[5]
        , (TextView) bindings[10]
        , (TextView) bindings[6]
        );
    // Clears the tags that mapBindings matched on, leaving each view's tag free for other use.
    this.clearPhoneButton.setTag(null);
    this.clearCodeButton.setTag(null);
    this.sendCodeButton.setTag(null);
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.togglePasswordButton.setTag(null);
    this.loginButton.setTag(null);
    // Links this binding to the root view so later lookups on that view return this instance.
    setRootTag(root);
    // listeners
    this.clearCodeClickListener = new PositionClickListener(this, 3);
    this.sendCodeClickListener = new PositionClickListener(this, 1);
    this.loginClickListener = new PositionClickListener(this, 5);
    this.togglePasswordClickListener = new PositionClickListener(this, 4);
    this.clearPhoneClickListener = new PositionClickListener(this, 2);
    // Marks everything dirty so the first pass attaches the listeners and applies all flags.
    invalidateAll();
  }

  /**
   * Assigns rather than ORs: bit 0x40 alone is enough because every test in executeBindings
   * includes it (0x41, 0x42, 0x44, 0x50, 0x60, 0x40).
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x40L;
    }
    requestRebind();
  }

  /**
   * Reports pending work while any bit is set; there are no child bindings to ask.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Routes integer variable ids to setters: 1 passwordVisible, 2 codeEnabled, 3 listener, 4
   * clearCodeVisible, 8 loginEnabled, 10 clearVisible. These are the same ids each setter passes
   * to notifyPropertyChanged. An unknown id returns false, and a value of the wrong type throws
   * ClassCastException; null passes every cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (1 == variableId) {
      setPasswordVisible((Boolean) variable);
    }
    else if (4 == variableId) {
      setClearCodeVisible((Boolean) variable);
    }
    else if (2 == variableId) {
      setCodeEnabled((Boolean) variable);
    }
    else if (3 == variableId) {
      setListener((ClickHandler) variable);
    }
    else if (8 == variableId) {
      setLoginEnabled((Boolean) variable);
    }
    else if (10 == variableId) {
      setClearVisible((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bits per value: 0x1 passwordVisible, 0x2 clearCodeVisible, 0x4 codeEnabled, 0x8 listener, 0x10
   * loginEnabled, 0x20 clearVisible. The field is written before the bit is set, so a pass that
   * sees the bit also reads the new value.
   */
  @Override
  public void setPasswordVisible(@Nullable Boolean PasswordVisible) {
    this.passwordVisible = PasswordVisible;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setClearCodeVisible(@Nullable Boolean ClearCodeVisible) {
    this.clearCodeVisible = ClearCodeVisible;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setCodeEnabled(@Nullable Boolean CodeEnabled) {
    this.codeEnabled = CodeEnabled;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  /**
   * Bit 0x8 is not tested in executeBindings, so this rebind changes no view; the handler is
   * looked up only when a click arrives.
   */
  @Override
  public void setListener(@Nullable ClickHandler Listener) {
    this.listener = Listener;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLoginEnabled(@Nullable Boolean LoginEnabled) {
    this.loginEnabled = LoginEnabled;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setClearVisible(@Nullable Boolean ClearVisible) {
    this.clearVisible = ClearVisible;
    synchronized(this) {
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  /**
   * Takes and zeroes the mask under the lock, then works on the local copy, so a setter running
   * meanwhile sets bits for the next pass instead of being lost.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Reads every field once so one pass applies a consistent set of values.
    java.lang.Boolean passwordVisible = this.passwordVisible;
    java.lang.Boolean clearCodeVisible = this.clearCodeVisible;
    java.lang.Boolean codeEnabled = this.codeEnabled;
    ClickHandler listener = this.listener;
    java.lang.Boolean loginEnabled = this.loginEnabled;
    java.lang.Boolean clearVisible = this.clearVisible;

    boolean androidxDatabindingViewDataBindingSafeUnboxPasswordVisible = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxClearCodeVisible = false;
    Drawable togglePasswordButtonAndroidDrawableTogglePasswordButtonAndroidDrawablePasswordInvisibleTogglePasswordButtonAndroidDrawablePasswordVisible = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxClearVisible = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxCodeEnabled = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxLoginEnabled = false;

    // Runs when passwordVisible changed or on a full refresh. Null unboxes to false. The 0x100 or
    // 0x80 bit records which branch was taken. For example, with passwordVisible true and mask
    // 0x1, 0x1 & 0x41 is non-zero, so the mask gains 0x100 and R.drawable.f_ is loaded for the
    // toggle button.
    if ((dirtyFlags & 0x41L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(passwordVisible)
        androidxDatabindingViewDataBindingSafeUnboxPasswordVisible = ViewDataBinding.safeUnbox(passwordVisible);
        if((dirtyFlags & 0x41L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxPasswordVisible) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(passwordVisible) ? R.drawable.f_ : R.drawable.fa
        togglePasswordButtonAndroidDrawableTogglePasswordButtonAndroidDrawablePasswordInvisibleTogglePasswordButtonAndroidDrawablePasswordVisible = getDrawableFromResource(this.togglePasswordButton, androidxDatabindingViewDataBindingSafeUnboxPasswordVisible ? R.drawable.f_ : R.drawable.fa);
    }
    // Same pattern for clearCodeVisible, recording its branch in 0x400 or 0x200.
    if ((dirtyFlags & 0x42L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(clearCodeVisible)
        androidxDatabindingViewDataBindingSafeUnboxClearCodeVisible = ViewDataBinding.safeUnbox(clearCodeVisible);
        if((dirtyFlags & 0x42L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxClearCodeVisible) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
    }
    // codeEnabled feeds setEnabled directly, so no branch bits are needed.
    if ((dirtyFlags & 0x44L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(codeEnabled)
        androidxDatabindingViewDataBindingSafeUnboxCodeEnabled = ViewDataBinding.safeUnbox(codeEnabled);
    }
    if ((dirtyFlags & 0x50L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(loginEnabled)
        androidxDatabindingViewDataBindingSafeUnboxLoginEnabled = ViewDataBinding.safeUnbox(loginEnabled);
    }
    // clearVisible branch bits are 0x1000 and 0x800.
    if ((dirtyFlags & 0x60L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(clearVisible)
        androidxDatabindingViewDataBindingSafeUnboxClearVisible = ViewDataBinding.safeUnbox(clearVisible);
        if((dirtyFlags & 0x60L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxClearVisible) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
    }

    // The default of 0 equals View.VISIBLE, but each value is applied only under the same mask
    // test that computes it, so the default never reaches a view.
    int androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearVisibleViewVISIBLEViewGONE = 0;
    int androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearCodeVisibleViewVISIBLEViewGONE = 0;

    // Example: clearVisible still null unboxes to false and gives View.GONE, so the clear-phone
    // button stays hidden until the flag is set true.
    if ((dirtyFlags & 0x60L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(clearVisible) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxClearVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x42L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(clearCodeVisible) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearCodeVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxClearCodeVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Listeners are attached only on a full refresh, at construction or after invalidateAll. They
    // never need re-attaching when the handler changes because they forward to
    // handlePositionClick.
    if ((dirtyFlags & 0x40L) != 0) {

        this.clearPhoneButton.setOnClickListener(this.clearPhoneClickListener);
        this.clearCodeButton.setOnClickListener(this.clearCodeClickListener);
        this.sendCodeButton.setOnClickListener(this.sendCodeClickListener);
        this.togglePasswordButton.setOnClickListener(this.togglePasswordClickListener);
        this.loginButton.setOnClickListener(this.loginClickListener);
    }
    // The clear-phone button follows clearVisible, while the clear-code button follows its own
    // clearCodeVisible flag.
    if ((dirtyFlags & 0x60L) != 0) {

        this.clearPhoneButton.setVisibility(androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearVisibleViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x42L) != 0) {

        this.clearCodeButton.setVisibility(androidxDatabindingViewDataBindingSafeGuardedBooleanValueAndroidxDatabindingViewDataBindingSafeUnboxClearCodeVisibleViewVISIBLEViewGONE);
    }
    // A null codeEnabled disables the send button.
    if ((dirtyFlags & 0x44L) != 0) {

        this.sendCodeButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxCodeEnabled);
    }
    if ((dirtyFlags & 0x41L) != 0) {

        ImageViewBindingAdapter.setImageDrawable(this.togglePasswordButton, togglePasswordButtonAndroidDrawableTogglePasswordButtonAndroidDrawablePasswordInvisibleTogglePasswordButtonAndroidDrawablePasswordVisible);
    }
    // A null loginEnabled disables the login button.
    if ((dirtyFlags & 0x50L) != 0) {

        this.loginButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxLoginEnabled);
    }
  }

  /**
   * The first argument is the fixed id given to each PositionClickListener; the view argument is
   * not used. An id outside 1 to 5 is ignored. Each case copies the listener to a local once, so a
   * concurrent setListener(null) between the check and the call cannot cause a
   * NullPointerException.
   */
  @Override
  public final void handlePositionClick(int callbackArg_0, android.view.View callbackArg_1) {

    switch(callbackArg_0) {
      case 1: {
        // localize variables for thread safety
        // listener
        com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          listener.onSendCaptchaClicked();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // listener
        com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          listener.onAccountClearClicked();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // listener
        com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          listener.onCaptchaClearClicked();
        }
        break;
      }
      // Passes the current passwordVisible, which may be null; the binding does not flip the flag
      // itself, so the icon changes only after the handler calls setPasswordVisible.
      case 4: {
        // localize variables for thread safety
        // passwordVisible
        java.lang.Boolean passwordVisible = this.passwordVisible;
        // listener
        com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          listener.onPasswordVisibilityChanged(passwordVisible);
        }
        break;
      }
      case 5: {
        // localize variables for thread safety
        // listener
        com.cyvofen.ireading.control.activity.auth.ForgetPasswordFragment.ClickHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          listener.onResetClicked();
        }
        break;
      }
    }
  }

  /**
   * Returns false because no observable fields are registered (local field count 0).
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
