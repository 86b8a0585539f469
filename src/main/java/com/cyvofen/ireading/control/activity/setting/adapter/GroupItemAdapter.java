/*
 * Creates and binds section-header rows. It inflates a data-bound layout into a GroupItemHolder,
 * then on bind fetches the item at the position from the presenter and sets only its title. No
 * listener is attached, so these rows send nothing back to the presenter.
 */
package com.cyvofen.ireading.control.activity.setting.adapter;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.SettingAdapter;
import com.cyvofen.ireading.control.activity.setting.model.SettingItem;
import com.cyvofen.ireading.databinding.SettingItemGroupBinding;

public class GroupItemAdapter extends BaseItemAdapter {

    public GroupItemAdapter(@NonNull SettingAdapter presenter) {
        super(presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingItemGroupBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.cx,
                parent,
                false
        );

        return new GroupItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fails fast if the holder came from a different item adapter, since the cast below would
        // otherwise throw a less clear ClassCastException.
        if (!(holder instanceof GroupItemHolder)) {
            throw new IllegalStateException("need group item holder, but the fact is: " + holder);
        }

        SettingItem item = presenter.getItem(position);
        ((GroupItemHolder) holder).binding.setTitle(item.getTitle());
    }

    private class GroupItemHolder extends RecyclerView.ViewHolder {

        private final SettingItemGroupBinding binding;

        GroupItemHolder(SettingItemGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Returns a fixed class name; the bind guards of the other item adapters print it in their
         * exception message when this holder reaches them by mistake.
         */
        @Override
        public String toString() {
            return "com.cyvofen.ireading.control.activity.setting.adapter.GroupItemAdapter$GroupItemHolder";
        }
    }
}
