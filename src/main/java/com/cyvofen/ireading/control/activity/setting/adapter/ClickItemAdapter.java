/*
 * Creates and binds rows for clickable setting items. onCreateViewHolder inflates a data-bound
 * layout into a ClickItemHolder. onBindViewHolder fetches the item at the position from the
 * presenter, then pushes its title, subtitle and a fresh ClickItemListener into the binding. When
 * the bound view fires the listener's onClick, the item goes back to the presenter through
 * dispatchItemClick.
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
import com.cyvofen.ireading.databinding.SettingItemClickBinding;

public class ClickItemAdapter extends BaseItemAdapter {

    public ClickItemAdapter(@NonNull SettingAdapter presenter) {
        super(presenter);
    }

    /**
     * attachToParent is false because RecyclerView adds the row view itself; the parent is passed
     * only so the layout's params are resolved against it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingItemClickBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.cw,
                parent,
                false
        );

        return new ClickItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Guards against a holder made by another item adapter, which would mean view types and
        // item adapters were paired wrongly.
        if (! (holder instanceof ClickItemHolder)) {
            throw new IllegalStateException("need click item holder, but the fact is: " + holder);
        }

        // A new listener is built on every bind, so a recycled holder always reports the item it
        // now shows, not the one it showed before.
        SettingItem settingItem = presenter.getItem(position);

        ((ClickItemHolder) holder).binding.setTitle(settingItem.getTitle());
        ((ClickItemHolder) holder).binding.setSubtitle(settingItem.getSubtitle());
        ((ClickItemHolder) holder).binding.setClickListener(new ClickItemListener(settingItem));
    }

    private class ClickItemHolder extends RecyclerView.ViewHolder {

        private final SettingItemClickBinding binding;

        ClickItemHolder(SettingItemClickBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public String toString() {
            return "com.cyvofen.ireading.control.activity.setting.adapter.ClickItemAdapter$ClickItemHolder";
        }
    }

    /**
     * Inner class so onClick can reach the enclosing adapter's presenter; each instance is tied to
     * exactly the one item it was built with.
     */
    public class ClickItemListener {

        private final SettingItem item;

        ClickItemListener(SettingItem item) {
            this.item = item;
        }

        public void onClick() {
            presenter.dispatchItemClick(item);
        }
    }
}
