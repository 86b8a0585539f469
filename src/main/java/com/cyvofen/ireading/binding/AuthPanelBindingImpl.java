/*
 * Binds a layout with a progress bar driven by a loading flag and three clickable views that
 * report to a CaptchaAuthDialogFragment.CaptchaActions presenter. It fills the view fields
 * declared by VerifyCodeBinding from an eight-slot bindings array. It then uses dirty bits 0x1
 * (loading), 0x2 (presenter) and 0x4 (full rebind): setters mark bits and request a rebind, and
 * executeBindings applies them in one pass. The click callbacks are attached once, on a full
 * rebind, and look up the presenter field at click time.
 */
package com.cyvofen.ireading.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.CaptchaAuthDialogFragment;
import com.cyvofen.ireading.listener.PositionClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AuthPanelBindingImpl extends VerifyCodeBinding
        implements PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 7 are found by resource id and get no bound values; slots 0 to 4 are reached
        // through the layout's own tags.
        sViewsWithIds.put(R.id.bi, 5);
        sViewsWithIds.put(R.id.bk, 6);
        sViewsWithIds.put(R.id.bj, 7);
    }
    // dirty bits: 0x1 loading, 0x2 presenter, 0x4 rebind everything
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * The callback ids are 1 for iconView, 2 for errorText and 3 for hintText.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    public AuthPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indices 0 through 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AuthPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (TextInputEditText) bindings[7]
            , (TextInputLayout) bindings[6]
            , (ProgressBar) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            );
        // Clears the tags that mapBindings used to place these four views and the root
        // FrameLayout.
        this.progressBar.setTag(null);
        this.errorText.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.hintText.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback1 = new PositionClickListener(this, 1);
        // Must come after the callbacks are created, since the first full pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps only bit 0x4; both masks in executeBindings contain it, so every view is
                // refreshed.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 11 goes to setLoading and id 3 to setPresenter, the same ids their setters notify;
        // any other id returns false.
        if (11 == variableId) {

            setLoading((Boolean) variable);
        }
        else if (3 == variableId) {
            setPresenter((CaptchaAuthDialogFragment.CaptchaActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(@Nullable Boolean Loading) {
        // The value is stored before bit 0x1 is set, so the pass that sees the bit reads the new
        // value.
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable CaptchaAuthDialogFragment.CaptchaActions Presenter) {
        this.presenter = Presenter;
        // No mask in executeBindings tests bit 0x2, so a new presenter reaches clicks through the
        // field alone.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears all bits at once, so anything set during the pass waits for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean loading = this.loading;
        CaptchaAuthDialogFragment.CaptchaActions presenter = this.presenter;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoading = false;
        int loadingViewVISIBLEViewINVISIBLE = 0;

        // For example, setLoading(true) alone leaves dirtyFlags at 0x1, so only the progress bar
        // is updated, to VISIBLE, and the listeners stay as attached.
        if ((dirtyFlags & 0x5L) != 0) {

                androidxDatabindingViewDataBindingSafeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxLoading) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // Null or false gives INVISIBLE, which hides the bar but keeps its space in the
                // layout.
                loadingViewVISIBLEViewINVISIBLE = androidxDatabindingViewDataBindingSafeUnboxLoading ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.progressBar.setVisibility(loadingViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full rebind, so later presenter changes need no reattachment.
            this.errorText.setOnClickListener(mCallback2);
            this.hintText.setOnClickListener(mCallback3);
            this.iconView.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void handlePositionClick(int sourceId , View callbackArg_0) {

        // Unknown ids fall through, and a null presenter makes every click a no-op.
        switch(sourceId) {
            case 2: {
                CaptchaAuthDialogFragment.CaptchaActions presenter = this.presenter;
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onErrorTextClick();
                }
                break;
            }
            case 3: {
                CaptchaAuthDialogFragment.CaptchaActions presenter = this.presenter;
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onHintTextClick();
                }
                break;
            }
            case 1: {
                CaptchaAuthDialogFragment.CaptchaActions presenter = this.presenter;
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onIconClick();
                }
                break;
            }
        }
    }
}
