/*
 * Plain mutable SettingItem that stores an icon id, a type, a title, a subtitle and the optional
 * hint, summary, value text, pref key and extra strings. Its enabled and checked accessors do
 * nothing and return false, so subclasses supply those states: CheckSettingItem keeps enabled,
 * SwitchSettingItem keeps checked. SettingListBuilder creates these items and sets the type and
 * one optional field after construction.
 */
package com.cyvofen.ireading.control.activity.setting.model;

import androidx.annotation.IdRes;

public class DefaultSettingItem implements SettingItem {

    @IdRes
    private final int iconRes;

    /**
     * Defaults to 0, which equals TYPE_GROUP, until setType is called.
     */
    private int type;
    private String title;
    private String subtitle;
    private String hint;
    private String summary;
    private String valueText;
    private String prefKey;
    private String extra;

    /**
     * Optional fields start null; SettingListBuilder fills at most one of them through its pair
     * argument.
     */
    public DefaultSettingItem(@IdRes int iconRes, String title, String subtitle) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    /**
     * The id handed to SettingListBuilder is kept as iconRes.
     */
    @Override
    public int getId() {
        return iconRes;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Does nothing here, so the value is dropped unless a subclass overrides it; CheckSettingItem
     * does.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Ignored here as well; SwitchSettingItem overrides it to keep the value.
     */
    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getHint() {
        return hint;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    @Override
    public String getValueText() {
        return valueText;
    }

    @Override
    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    @Override
    public String getPrefKey() {
        return prefKey;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getExtra() {
        return extra;
    }
}
