/*
 * Creates and binds rows for setting items that show a loading state. On bind it takes the item at
 * the position from the presenter and copies its title and subtitle into the binding. It sets the
 * binding's loading flag from isChecked() and attaches a LoadingClickListener. A click on that
 * listener sends the item to the presenter's dispatchItemToggle.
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
import com.cyvofen.ireading.databinding.SettingItemLoadingBinding;

public class LoadingItemAdapter extends BaseItemAdapter {

    public LoadingItemAdapter(@NonNull SettingAdapter presenter) {
        super(presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingItemLoadingBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.cy,
                parent,
                false
        );

        return new LoadingItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rejects a holder made by another item adapter before the casts below.
        if (! (holder instanceof LoadingItemHolder)) {
            throw new IllegalStateException("need loading item holder, but the fact is: " + holder);
        }

        // Title, subtitle, listener and loading flag are all set on every bind, so a recycled
        // holder carries nothing over from its previous item.
        SettingItem settingItem = presenter.getItem(position);

        ((LoadingItemHolder) holder).binding.setTitle(settingItem.getTitle());
        ((LoadingItemHolder) holder).binding.setSubtitle(settingItem.getSubtitle());
        ((LoadingItemHolder) holder).binding.setClickListener(new LoadingClickListener(settingItem));

        ((LoadingItemHolder) holder).binding.setLoading(settingItem.isChecked());
    }

    private class LoadingItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set once in the constructor and read on each bind.
         */
        private SettingItemLoadingBinding binding;

        LoadingItemHolder(SettingItemLoadingBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public String toString() {
            return "com.cyvofen.ireading.control.activity.setting.adapter.LoadingItemAdapter$LoadingItemHolder";
        }
    }

    /**
     * Built on each bind and tied to one item; a click asks the presenter to toggle that item
     * rather than handle it as a plain click.
     */
    public class LoadingClickListener {

        private final SettingItem item;

        LoadingClickListener(SettingItem item) {
            this.item = item;
        }

        public void onClick() {
            presenter.dispatchItemToggle(item);
        }
    }
}
