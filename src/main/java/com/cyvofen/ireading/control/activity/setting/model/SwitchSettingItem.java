/*
 * Setting item that keeps a mutable checked flag, set at construction; SettingListBuilder uses it
 * for switch items, passing the enabled argument as that flag.
 */
package com.cyvofen.ireading.control.activity.setting.model;

public class SwitchSettingItem extends DefaultSettingItem {

    private boolean checked;

    public SwitchSettingItem(int iconRes, String title, String subtitle, boolean checked) {
        super(iconRes, title, subtitle);


        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
