/*
 * RecyclerView adapter for settings rows. It hands view creation and binding to one delegate per
 * item view type, taking the type from each SettingItem. Types 0 to 3 map to group, click, switch
 * and loading delegates, all created in the constructor. Each delegate receives this adapter and
 * reports user actions through the dispatch methods, which forward them to the owning
 * BaseSettingFragment. The item list is kept by reference, so in-place edits made by the fragment
 * appear after notifyDataSetChanged.
 */
package com.cyvofen.ireading.control.activity.setting;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvofen.ireading.control.activity.setting.adapter.BaseItemAdapter;
import com.cyvofen.ireading.control.activity.setting.adapter.ClickItemAdapter;
import com.cyvofen.ireading.control.activity.setting.adapter.GroupItemAdapter;
import com.cyvofen.ireading.control.activity.setting.adapter.ItemAdapter;
import com.cyvofen.ireading.control.activity.setting.adapter.LoadingItemAdapter;
import com.cyvofen.ireading.control.activity.setting.adapter.SwitchItemAdapter;
import com.cyvofen.ireading.control.activity.setting.model.SettingItem;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {

    private final BaseSettingFragment host;
    private final List<SettingItem> items;
    private SparseArray<ItemAdapter> fragments = new SparseArray<>(4);

    public SettingAdapter(@NonNull BaseSettingFragment host,
                          List<SettingItem> items) {
        this.host = host;
        this.items = items;

        // Stable ids come from item ids, so ids should be distinct within one list for
        // RecyclerView to match rows across rebinds.
        setHasStableIds(true);

        // one delegate per item view type
        fragments.put(0, createDelegate(0));
        fragments.put(1, createDelegate(1));
        fragments.put(2, createDelegate(2));
        fragments.put(3, createDelegate(3));
    }

    /**
     * Types outside 0 to 3 throw. Items must report one of these four types, because fragments
     * holds delegates only for them.
     */
    private ItemAdapter createDelegate(int type) {
        BaseItemAdapter adapter;
        switch (type) {
            case 0:
                adapter = new GroupItemAdapter(this);
                break;
            case 1:
                adapter = new ClickItemAdapter(this);
                break;
            case 2:
                adapter = new SwitchItemAdapter(this);
                break;
            case 3:
                adapter = new LoadingItemAdapter(this);
                break;
            default:
                throw new IllegalArgumentException("Unsupported item type: " + type);
        }

        return adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType(position), so it is always the item's own type.
        return fragments.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is looked up again from the position, so the holder is bound by the same
        // delegate that created it.
        int type = getItemViewType(position);
        fragments.get(type).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // An item's int id, such as the R.id values MainSettingFragment uses, becomes its stable
        // row id.
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    public SettingItem getItem(int position) {
        return items.get(position);
    }

    public List<SettingItem> getItems() {
        return items;
    }

    /**
     * Delegates call these dispatch methods. Each one forwards to the fragment callback of the
     * same kind, and the null check skips the call when there is no host.
     */
    public void dispatchItemClick(SettingItem item) {
        if (host != null)
            host.onItemClick(item);
    }

    public void dispatchItemToggle(SettingItem item) {
        if (host != null)
            host.onItemToggle(item);
    }

    public void dispatchItemLongClick(SettingItem item) {
        if (host != null)
            host.onItemLongClick(item);
    }
}
