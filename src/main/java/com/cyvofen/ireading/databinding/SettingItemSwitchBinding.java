/*
 * Binds a settings row with a switch: a RelativeLayout root holding a title, a subtitle hidden
 * when empty, and a SwitchCompat exposed as a public field. No variable drives the switch, so
 * callers read or set its state directly. Title and subtitle flow from their setters, or from
 * setVariable with ids 19 and 17, into dirty bits. executeBindings then applies text and
 * visibility only where those bits or the full-rebind bit are set.
 */
package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.ireading.R;

public class SettingItemSwitchBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The switch carries no binding tag, so it is matched by its view id R.id.l3 and placed in
        // slot 3.
        sViewsWithIds.put(R.id.l3, 3);
    }
    private final RelativeLayout rootLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    public final SwitchCompat switchView;
    private String title;
    private String subtitle;

    // one bit per variable; the highest bit requests a full rebind
    private long mDirtyFlags = -1L;

    public SettingItemSwitchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots: root 0, title 1, subtitle 2 and switch 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        // No setTag(null) follows, because the switch was found by id rather than by a binding
        // tag.
        this.switchView = (SwitchCompat) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0x1 title and 0x2 subtitle come from the setters; 0x4 forces both into
                // effect on the first pass.
                mDirtyFlags = 0x4L;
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
            // Any id other than 19 or 17 returns false and leaves the state unchanged.
            if (19 == variableId) {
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

    public void setTitle(String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
            // Set under the lock shared with executeBindings, so a change that arrives during a
            // pass survives into the next one.
            mDirtyFlags |= 0x2L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean conditionValue = false;
        int subtitleVisibility = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = this.title;
        String subtitle = this.subtitle;
        // Mask 0x6 is the subtitle bit plus full rebind. Example: setSubtitle(null) leaves flags
        // 0x2; TextUtils.isEmpty(null) is true, so the subtitle view goes GONE.
        if ((dirtyFlags & 0x6L) != 0) {
                    // an empty subtitle hides its view
                    conditionValue = TextUtils.isEmpty(subtitle);
                    subtitleVisibility = ((conditionValue) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0x5 is the title bit plus full rebind; a lone subtitle change (flags 0x2) leaves
        // the title untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            this.subtitleView.setVisibility(subtitleVisibility);
        }
    }

    public static SettingItemSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SettingItemSwitchBinding)DataBindingUtil.inflate(inflater, R.layout.cz, root, attachToRoot, bindingComponent);
    }
    public static SettingItemSwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemSwitchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cz, null, false), bindingComponent);
    }
    public static SettingItemSwitchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemSwitchBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout writes this tag on its root; any other view fails here with a
        // RuntimeException naming the tag it had.
        if (!"layout/setting_item_switch_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingItemSwitchBinding(bindingComponent, view);
    }
}
