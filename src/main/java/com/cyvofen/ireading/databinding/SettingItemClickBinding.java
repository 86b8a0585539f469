/*
 * Binds one clickable settings row: a RelativeLayout root with a title TextView and a subtitle
 * TextView that disappears when its text is empty. A click on the root goes through a library
 * OnClickListener wrapper to _internalCallbackOnClick, which looks up the current
 * ClickItemListener and calls its onClick with no arguments. Title, subtitle and listener are set
 * through their setters or setVariable; each marks a dirty bit, and executeBindings applies only
 * the views whose bits are set.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.adapter.ClickItemAdapter;

public class SettingItemClickBinding extends ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private ClickItemAdapter.ClickItemListener clickListener;
    private String title;
    private String subtitle;
    private final View.OnClickListener callback;

    // one bit per variable; the highest bit requests a full rebind
    private long mDirtyFlags = -1L;

    public SettingItemClickBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to _internalCallbackOnClick. The wrapper is built before
        // invalidateAll so that the first pass has a listener to attach to the root.
        this.callback = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setter bits are 0x1 listener, 0x2 title and 0x4 subtitle; 0x8 marks the full
                // pass, which is also the only one that installs the root's click wrapper.
                mDirtyFlags = 0x8L;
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
            // Ids 15, 19 and 17 route to the three setters; any other id leaves everything
            // unchanged and returns false.
            if (15 == variableId) {
                setClickListener((ClickItemAdapter.ClickItemListener) variable);
            }
            else if (19 == variableId) {
                setTitle((String) variable);
            }
            else if (17 == variableId) {
                setSubtitle((String) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setClickListener(ClickItemAdapter.ClickItemListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // No mask in executeBindings tests bit 0x1, because the callback reads this field at
            // click time, so a new listener takes effect without touching any view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public ClickItemAdapter.ClickItemListener getClickListener() {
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
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        // Copied into a local so the null check and the call see the same listener; with none set,
        // a click does nothing.
        ClickItemAdapter.ClickItemListener clickListener = this.clickListener;
        boolean hasClickListener = false;


        hasClickListener = (clickListener != null);
        if (hasClickListener) {
            clickListener.onClick();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean conditionValue = false;
        int subtitleVisibility = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClickItemAdapter.ClickItemListener clickListener = this.clickListener;
        String title = this.title;
        String subtitle = this.subtitle;
        // Only the full-rebind bit installs the click wrapper; it is the same final object for the
        // life of the binding, so later setter changes never need to reinstall it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(callback);
        }
        // Mask 0xc is the subtitle bit plus full rebind. Example: setSubtitle("") leaves flags
        // 0x4, so visibility becomes GONE, while setSubtitle("On") makes it VISIBLE; null also
        // counts as empty.
        if ((dirtyFlags & 0xcL) != 0) {
                    // an empty subtitle hides its view
                    conditionValue = TextUtils.isEmpty(subtitle);
                    subtitleVisibility = ((conditionValue) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0xa is the title bit plus full rebind; after setTitle alone the flags are 0x2, so
        // only this block runs and the subtitle work is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        // Text and visibility are written together, from the value computed above under the same
        // mask, so the subtitle view's state always matches the latest subtitle.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            this.subtitleView.setVisibility(subtitleVisibility);
        }
    }


    public static SettingItemClickBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemClickBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SettingItemClickBinding)DataBindingUtil.inflate(inflater, R.layout.cw, root, attachToRoot, bindingComponent);
    }
    public static SettingItemClickBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemClickBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cw, null, false), bindingComponent);
    }
    public static SettingItemClickBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemClickBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout writes this tag on its root; any other view fails here with a
        // RuntimeException.
        if (!"layout/setting_item_click_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingItemClickBinding(bindingComponent, view);
    }
}
