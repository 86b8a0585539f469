/*
 * Setting item that keeps a mutable enabled flag, set at construction; SettingListBuilder uses it
 * for loading items, passing the loading argument as that flag.
 */
package com.cyvofen.ireading.control.activity.setting.model;

public class CheckSettingItem extends DefaultSettingItem {

    private boolean enabled;

    public CheckSettingItem(int iconRes, String title, String subtitle, boolean enabled) {
        super(iconRes, title, subtitle);
        this.enabled = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
