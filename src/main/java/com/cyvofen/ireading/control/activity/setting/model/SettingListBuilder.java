/*
 * Builds the ordered list of setting rows. Each add method creates an item of the matching class
 * and stamps its type code. An optional pair then sets one extra string field, and the item is
 * appended in call order. Each add method returns the builder so calls can be chained.
 */
package com.cyvofen.ireading.control.activity.setting.model;

import androidx.annotation.IdRes;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SettingListBuilder {

    /**
     * Field selectors for the pair's first value; any other code leaves the item unchanged.
     */
    public static final int FIELD_HINT = 0x00;
    public static final int FIELD_SUMMARY = 0x01;
    public static final int FIELD_VALUE_TEXT = 0x02;
    public static final int FIELD_PREF_KEY = 0x03;
    public static final int FIELD_EXTRA = 0x04;

    private List<SettingItem> items = new ArrayList<>();

    /**
     * The group name becomes the title and the subtitle stays null.
     */
    public SettingListBuilder addGroupItem(@IdRes int iconRes, Pair<Integer, String> pair, String groupName) {
        DefaultSettingItem groupItem = new DefaultSettingItem(
                iconRes,
                groupName,
                null
        );
        groupItem.setType(SettingItem.TYPE_GROUP);

        applyPair(groupItem, pair);
        items.add(groupItem);
        return this;
    }

    public SettingListBuilder addClickItem(@IdRes int iconRes, Pair<Integer, String> pair, String title, String subtitle) {
        DefaultSettingItem clickItem = new DefaultSettingItem(
                iconRes,
                title,
                subtitle
        );
        clickItem.setType(SettingItem.TYPE_CLICK);

        applyPair(clickItem, pair);
        items.add(clickItem);
        return this;
    }

    /**
     * The loading argument is stored as the CheckSettingItem's enabled flag.
     */
    public SettingListBuilder addLoadingItem(@IdRes int iconRes, Pair<Integer, String> pair, String title, String subtitle, boolean loading) {
        DefaultSettingItem loadingItem = new CheckSettingItem(
                iconRes,
                title,
                subtitle,
                loading
        );
        loadingItem.setType(SettingItem.TYPE_LOADING);

        applyPair(loadingItem, pair);
        items.add(loadingItem);
        return this;
    }

    /**
     * The enabled argument is stored as the SwitchSettingItem's checked flag.
     */
    public SettingListBuilder addSwitchItem(@IdRes int iconRes, Pair<Integer, String> pair, String title, String subtitle, boolean enabled) {
        DefaultSettingItem switchItem = new SwitchSettingItem(
                iconRes,
                title,
                subtitle,
                enabled
        );
        switchItem.setType(SettingItem.TYPE_SWITCH);

        applyPair(switchItem, pair);
        items.add(switchItem);
        return this;
    }

    /**
     * Returns the builder's own list, so items added later also appear in a list already returned,
     * and changes made through it reach the builder.
     */
    public List<SettingItem> getItems() {
        return items;
    }

    // The pair's first value selects which field receives its second value
    private static void applyPair(SettingItem item, Pair<Integer, String> pair) {
        if (pair != null) {
            // Example: Pair(3, "night_mode") sets the pref key to "night_mode", while Pair(7, x)
            // falls to default and sets nothing. Unboxing pair.first throws if it is null.
            switch (pair.first) {
                case FIELD_HINT:
                    item.setHint(pair.second);
                    break;
                case FIELD_SUMMARY:
                    item.setSummary(pair.second);
                    break;
                case FIELD_VALUE_TEXT:
                    item.setValueText(pair.second);
                    break;
                case FIELD_PREF_KEY:
                    item.setPrefKey(pair.second);
                    break;
                case FIELD_EXTRA:
                    item.setExtra(pair.second);
                    break;
                default:
                    break;
            }
        }
    }
}
