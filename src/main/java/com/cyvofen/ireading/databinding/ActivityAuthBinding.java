/*
 * Binds the views of the layout tagged "layout/activity_auth_0" and pushes a title string into
 * titleView. Callers get an instance from inflate or bind, then call setTitle or setVariable. Each
 * setter records a dirty bit under the object lock and requests a rebind. executeBindings later
 * takes and clears those bits and updates only the views they cover.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvofen.ireading.R;

public class ActivityAuthBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps view ids that carry no binding tag to their slot in the array that mapBindings returns;
     * slots 2 and 3 hold appBar and container.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.e0, 2);
        sViewsWithIds.put(R.id.e1, 3);
    }
    // views
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    public final android.widget.FrameLayout container;
    public final android.widget.TextView titleView;
    // variables
    private View.OnClickListener mClickHandler;
    private String mTitle;
    // bit set of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public ActivityAuthBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the tree under root and fills four slots: 0 is root, 1 is the tagged
        // title view, and 2 and 3 come from sViewsWithIds by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.appBar = (com.google.android.material.appbar.AppBarLayout) bindings[2];
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clearing the tag the layout used to locate this view leaves the view's tag free once the
        // binding holds a direct reference to it.
        this.coordinatorLayout.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[3];
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        // Starts with a full rebind so the title is applied on the first pass even if setTitle is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, which executeBindings treats as covering every
                // binding; setTitle sets its own bit, 0x2.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, whether from a setter or from invalidateAll, means
            // executeBindings has not yet run for that change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Lets callers set a variable by numeric id: ids 4 and 19 route to the typed setters. An
        // id this layout does not declare returns false, so the caller can tell the value was not
        // taken.
        boolean variableSet = true;
        switch(variableId) {
            case 4 :
                setClickHandler((View.OnClickListener) variable);
                break;
            case 19 :
                setTitle((String) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setClickHandler(View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
    }
    public View.OnClickListener getClickHandler() {
        return mClickHandler;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id, 19, as setVariable, so property observers of this binding hear about
        // the title change.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public String getTitle() {
        return mTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the bits and zeroes them under the lock, so a setter running during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;

        // 0x6 is the title bit 0x2 plus the full-rebind bit 0x4. After only setTitle("Login") the
        // flags are 0x2, and 0x2 & 0x6 = 0x2, so the text is set; a null title is passed through
        // to the adapter as is.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
    /**
     * With a parent, inflation goes through DataBindingUtil, which builds the binding for
     * R.layout.a2 and attaches it to root only when attachToRoot is true.
     */
    public static ActivityAuthBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return (ActivityAuthBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.a2, root, attachToRoot, bindingComponent);
    }
    public static ActivityAuthBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the view is inflated detached and handed to bind, which checks its
        // tag.
        return bind(inflater.inflate(R.layout.a2, null, false), bindingComponent);
    }
    public static ActivityAuthBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout. A missing tag also fails, since equals with
        // a null argument returns false.
        if (!"layout/activity_auth_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuthBinding(bindingComponent, view);
    }
}
