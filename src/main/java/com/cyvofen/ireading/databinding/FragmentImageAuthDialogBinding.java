/*
 * Binds a layout holding an image, a text input, a progress bar and three clickable views to a
 * Boolean loading flag and an ImageAuthClickHandler. setLoading marks bit 0x2 and requests a
 * rebind, after which executeBindings shows or hides the progress bar. The full-rebind bit 0x4,
 * set on construction, also attaches the three click stubs. Clicks look up the current listener
 * when they happen and do nothing while it is null.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.auth.ImageAuthDialogFragment.ImageAuthClickHandler;

public class FragmentImageAuthDialogBinding extends ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * captchaImage, inputLayout and inputEdit have no binding tag and are found by id into slots 5
     * to 7. Slots 0 to 4 hold the root and the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hl, 5);
        sViewsWithIds.put(R.id.g7, 6);
        sViewsWithIds.put(R.id.g8, 7);
    }
    // views
    public final android.widget.ImageView captchaImage;
    public final com.google.android.material.textfield.TextInputEditText inputEdit;
    public final com.google.android.material.textfield.TextInputLayout inputLayout;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView confirmButton;
    private final android.widget.FrameLayout rootLayout;
    public final android.widget.TextView refreshButton;
    public final android.widget.ImageView closeButton;
    // variables
    private ImageAuthClickHandler mListener;
    private Boolean mLoading;
    // bit set of bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mConfirmClick;
    private final android.view.View.OnClickListener mRefreshClick;
    private final android.view.View.OnClickListener mCloseClick;

    public FragmentImageAuthDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots cover every index read below, 0 through 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.captchaImage = (android.widget.ImageView) bindings[5];
        this.inputEdit = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.inputLayout = (com.google.android.material.textfield.TextInputLayout) bindings[6];
        this.progress = (android.widget.ProgressBar) bindings[2];
        // Clearing the tag the layout used to locate each tagged view leaves the view's tag free
        // once the binding holds the reference.
        this.progress.setTag(null);
        this.confirmButton = (android.widget.TextView) bindings[3];
        this.confirmButton.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshButton = (android.widget.TextView) bindings[4];
        this.refreshButton.setTag(null);
        this.closeButton = (android.widget.ImageView) bindings[1];
        this.closeButton.setTag(null);
        setRootTag(root);
        // listeners
        mConfirmClick = new androidx.databinding.generated.callback.OnClickListener(this, 2);
        mRefreshClick = new androidx.databinding.generated.callback.OnClickListener(this, 3);
        mCloseClick = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        // Must follow the stub assignments, since the full pass it triggers is what attaches the
        // stubs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; 0x1 marks the listener and 0x2 marks loading.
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
    public boolean setVariable(int variableId, Object variable) {
        // Ids 15 and 3 route to setListener and setLoading; any other id returns false and changes
        // nothing.
        boolean variableSet = true;
        switch(variableId) {
            case 15 :
                setListener((ImageAuthClickHandler) variable);
                break;
            case 3 :
                setLoading((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setListener(ImageAuthClickHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No mask in executeBindings contains 0x1, so this only triggers a pass that updates
            // no view; clicks read mListener directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public ImageAuthClickHandler getListener() {
        return mListener;
    }

    public void setLoading(Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id, 3, as setVariable, so property observers hear about the loading
        // change.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public Boolean getLoading() {
        return mLoading;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and zeroes the bits under the lock, so a setLoading call made during this
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageAuthClickHandler listener = mListener;
        Boolean loading = mLoading;
        boolean unboxedLoading = false;
        int progressVisibility = 0;

        // 0x6 is loading or a full rebind. safeUnbox maps null to false, so the progress bar stays
        // INVISIBLE until setLoading(true) is called.
        if ((dirtyFlags & 0x6L) != 0) {


            unboxedLoading = androidx.databinding.DynamicUtil.safeUnbox(loading);
            // Bits 0x8 and 0x10 are set only on the local copy to record the branch; no later test
            // in this method reads them.
            if ((dirtyFlags & 0x6L) != 0) {
                if(unboxedLoading) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // INVISIBLE, not GONE, keeps the bar's space in the layout, so surrounding views do
            // not shift when loading toggles.
            progressVisibility = unboxedLoading ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        if ((dirtyFlags & 0x6L) != 0) {

            this.progress.setVisibility(progressVisibility);
        }
        // Only the full pass attaches the stubs; because they read mListener at click time, a
        // later setListener needs no reattaching.
        if ((dirtyFlags & 0x4L) != 0) {

            this.confirmButton.setOnClickListener(mConfirmClick);
            this.refreshButton.setOnClickListener(mRefreshClick);
            this.closeButton.setOnClickListener(mCloseClick);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // localize variables for thread safety
        // listener != null
        boolean listenerSetForRefresh = false;
        // listener
        ImageAuthClickHandler listener = mListener;
        // listener != null
        boolean listenerSetForConfirm = false;
        // listener != null
        boolean listenerSetForClose = false;



        // Source ids match the stubs: 1 close, 2 confirm and 3 refresh. The listener is read into
        // a local once, so the null check and the call use the same reference.
        switch(sourceId) {
            case 1: {


                listenerSetForClose = (listener) != (null);
                if (listenerSetForClose) {




                    listener.onCloseClick();
                }
                break;
            }
            case 2: {


                listenerSetForConfirm = (listener) != (null);
                if (listenerSetForConfirm) {




                    listener.onVerifyClick();
                }
                break;
            }
            case 3: {


                listenerSetForRefresh = (listener) != (null);
                if (listenerSetForRefresh) {




                    listener.onRefreshClick();
                }
                break;
            }
        }
    }
    public static FragmentImageAuthDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentImageAuthDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.bh through DataBindingUtil and casts the result, so that layout must
        // produce this binding class.
        return (FragmentImageAuthDialogBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bh, root, attachToRoot, bindingComponent);
    }
    public static FragmentImageAuthDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentImageAuthDialogBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the view is inflated detached and handed to bind, which checks its
        // tag.
        return bind(inflater.inflate(R.layout.bh, null, false), bindingComponent);
    }
    public static FragmentImageAuthDialogBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentImageAuthDialogBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Fails with RuntimeException unless the root carries the tag
        // "layout/fragment_image_auth_dialog_0"; a null tag fails too.
        if (!"layout/fragment_image_auth_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentImageAuthDialogBinding(bindingComponent, view);
    }
}
