/*
 * Binds a settings row that can show progress: a RelativeLayout root with a title, a subtitle
 * hidden when empty, and a ProgressBar shown only while the loading flag is true. Root clicks
 * reach _internalCallbackOnClick through a library OnClickListener wrapper and are forwarded to
 * the current LoadingClickListener, if any. Four setters, also reachable through setVariable, each
 * set their own dirty bit and request a rebind. executeBindings computes both visibilities first,
 * then writes text and visibility only for the views whose bits, or the full-rebind bit, are set.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.DynamicUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.adapter.LoadingItemAdapter.LoadingClickListener;

public class SettingItemLoadingBinding extends ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    public final ProgressBar progressBar;
    private LoadingClickListener clickListener;
    private String title;
    private Boolean loading;
    private String subtitle;
    private final View.OnClickListener callback;

    // one bit per variable; the highest bit requests a full rebind
    private long mDirtyFlags = -1L;

    public SettingItemLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: root at 0, progress bar at 1, title at 2 and subtitle at 3; all four carry
        // binding tags, which are cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so that the first pass has a wrapper to install on the root;
        // source id 1 comes back as sourceId in the click callback.
        this.callback = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 sits above the four setter bits (0x1 listener, 0x2 title, 0x4 loading, 0x8
                // subtitle), so it satisfies every mask in executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Ids 15, 19, 9 and 17 route to the setters; the cast throws ClassCastException on a
            // value of the wrong type, and any other id returns false.
            if (15 == variableId) {
                setClickListener((LoadingClickListener) variable);
            }
            else if (19 == variableId) {
                setTitle((String) variable);
            }
            else if (9 == variableId) {
                setLoading((Boolean) variable);
            }
            else if (17 == variableId) {
                setSubtitle((String) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setClickListener(LoadingClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public LoadingClickListener getClickListener() {
        return clickListener;
    }
    public void setTitle(String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public String getTitle() {
        return title;
    }
    public void setLoading(Boolean loading) {
        // Stored as the boxed value. setLoading(true) sets bit 0x4, and the next pass shows the
        // progress bar because 0x4 & 0x14 is nonzero.
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public Boolean getLoading() {
        return loading;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackView) {
        // The listener is read at click time, which is why no mask tests bit 0x1; a null listener
        // makes the click a no-op.
        LoadingClickListener clickListener = this.clickListener;
        boolean hasClickListener = false;


        hasClickListener = (clickListener != null);
        if (hasClickListener) {
            clickListener.onClick();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int progressVisibility = 0;
        boolean isLoading = false;
        int subtitleVisibility = 0;
        boolean conditionValue = false;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingClickListener clickListener = this.clickListener;
        String title = this.title;
        Boolean loading = this.loading;
        String subtitle = this.subtitle;
        // Mask 0x14 is the loading bit plus full rebind. Example: setLoading(false) leaves flags
        // 0x4, so progressVisibility becomes GONE and is applied in the last block.
        if ((dirtyFlags & 0x14L) != 0) {
                    // a null flag counts as not loading
                    isLoading = DynamicUtil.safeUnbox(loading);
                    progressVisibility = ((isLoading) ? (View.VISIBLE) : (View.GONE));
        }
        // The wrapper is installed only on the full pass; it is final, so later listener changes
        // need no reinstall.
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootLayout.setOnClickListener(callback);
        }
        if ((dirtyFlags & 0x18L) != 0) {
                    // an empty subtitle hides its view
                    conditionValue = TextUtils.isEmpty(subtitle);
                    subtitleVisibility = ((conditionValue) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0x12 is the title bit plus full rebind; a lone title change (flags 0x2) skips the
        // subtitle and progress blocks.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            this.subtitleView.setVisibility(subtitleVisibility);
        }
        // Uses the value computed in the first block under the same mask, so it is never the
        // default 0 (VISIBLE) when this branch runs.
        if ((dirtyFlags & 0x14L) != 0) {
            this.progressBar.setVisibility(progressVisibility);
        }
    }


    public static SettingItemLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SettingItemLoadingBinding)DataBindingUtil.inflate(inflater, R.layout.cy, root, attachToRoot, bindingComponent);
    }
    public static SettingItemLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemLoadingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cy, null, false), bindingComponent);
    }
    public static SettingItemLoadingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemLoadingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout writes this tag on its root; any other view fails here with a
        // RuntimeException.
        if (!"layout/setting_item_loading_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingItemLoadingBinding(bindingComponent, view);
    }
}
