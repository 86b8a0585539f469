/*
 * Abstract base for settings screens: when its view is created it inflates a layout holding a
 * RecyclerView and fills a SettingAdapter with the list the subclass returns from getSettingItems.
 * The adapter reports row clicks, toggles and long clicks back to the overridable callbacks here.
 * In onAttach the activity is stored as a BottomSheetHost for subclasses to use. Subclasses look
 * rows up by id with findItem, change them in place, then call refresh; before onCreateView has
 * built the adapter, findItem returns null and refresh does nothing.
 */
package com.cyvofen.ireading.control.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.model.SettingItem;
import com.cyvofen.ireading.databinding.FragmentSettingBinding;

import java.util.List;

public abstract class BaseSettingFragment extends Fragment {

    protected BottomSheetHost host;
    private SettingAdapter adapter;
    private FragmentSettingBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws if the activity does not implement BottomSheetHost; the error is
            // only logged and host stays null.
            host = (BottomSheetHost) context;
        } catch (ClassCastException e) {
            AppLogger.e("", "SettingFragment's activity does not implement IInteraction...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.bp, container, false);

        setupRecycler();

        return binding.getRoot();
    }

    private void setupRecycler() {
        adapter = new SettingAdapter(this, getSettingItems());
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator)binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Posting queues one more layout request to run after the current message on the view's
        // thread.
        binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                binding.recyclerView.requestLayout();
            }
        });
    }

    /**
     * Called on each view creation; the adapter keeps this list object itself, so in-place edits
     * to its items show after refresh.
     */
    protected abstract List<SettingItem> getSettingItems();

    /**
     * Default callbacks do nothing; SettingAdapter calls them through its dispatch methods, and
     * subclasses override the ones they handle.
     */
    public void onItemClick(SettingItem item) {

    }

    public void onItemToggle(SettingItem item) {

    }

    public void onItemLongClick(SettingItem item) {

    }

    /**
     * Linear scan by id that returns the first match, or null when there is no adapter yet, the
     * list is empty, or no id matches.
     */
    protected final SettingItem findItem(@IdRes int id) {
        if (adapter == null)
            return null;

        List<SettingItem> items = adapter.getItems();
        if (CollectionUtils.isEmpty(items))
            return null;

        for (SettingItem item: items) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Rebinds every row so that edits made to items returned by findItem become visible.
     */
    protected final void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
