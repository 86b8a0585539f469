/*
 * Creates and binds rows with an on/off switch whose state can be stored in preferences. On bind,
 * the switch starts from the item's isEnabled() value. When the item's pref key is non-empty, the
 * stored boolean under that key replaces it. Flipping the switch writes the new value to
 * PrefStore, updates the item and notifies the presenter through dispatchItemLongClick.
 */
package com.cyvofen.ireading.control.activity.setting.adapter;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.SettingAdapter;
import com.cyvofen.ireading.control.activity.setting.model.SettingItem;
import com.cyvofen.ireading.databinding.SettingItemSwitchBinding;

public class SwitchItemAdapter extends BaseItemAdapter {

    public SwitchItemAdapter(@NonNull SettingAdapter presenter) {
        super(presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingItemSwitchBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.cz,
                parent,
                false
        );

        return new SwitchItemHolder(binding);
    }

    /**
     * The old listener is removed before setChecked. Otherwise, setting a recycled switch's state
     * would fire the previous item's listener and write that state to the previous item's pref
     * key.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (! (holder instanceof SwitchItemHolder)) {
            throw new IllegalStateException("need switch item holder, but the fact is: " + holder);
        }

        // Final locals because the anonymous listener below captures item and prefKey.
        final SettingItem item = presenter.getItem(position);
        final String prefKey = item.getPrefKey();
        boolean enabled = item.isEnabled();

        // A stored preference, when the item has a key, overrides the item's default state
        if (!TextUtils.isEmpty(prefKey)) {
            // The item's own state is passed as the default, so a key with no stored value leaves
            // the isEnabled() value unchanged.
            enabled = PrefStore.getBoolean(holder.itemView.getContext(), prefKey, enabled);
        }

        ((SwitchItemHolder) holder).binding.switchView.setOnCheckedChangeListener(null);
        ((SwitchItemHolder) holder).binding.switchView.setChecked(enabled);
        ((SwitchItemHolder) holder).binding.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes under the key captured at bind time. The item's enabled state is then
                // updated to match, so the item and the stored preference agree.
                PrefStore.putBoolean(buttonView.getContext(), prefKey, isChecked);
                item.setEnabled(isChecked);
                // The presenter is told of the change only after both the preference and the item
                // hold the new value.
                presenter.dispatchItemLongClick(item);
            }
        });

        ((SwitchItemHolder) holder).binding.setTitle(item.getTitle());
        ((SwitchItemHolder) holder).binding.setSubtitle(item.getSubtitle());
    }

    private class SwitchItemHolder extends RecyclerView.ViewHolder {

        private final SettingItemSwitchBinding binding;

        SwitchItemHolder(SettingItemSwitchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public String toString() {
            return "com.cyvofen.ireading.control.activity.setting.adapter.SwitchItemAdapter$SwitchItemHolder";
        }
    }
}
