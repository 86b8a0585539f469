/*
 * Contract for one settings row: an icon id, an id, a type code, display strings, enabled and
 * checked states, and optional hint, summary, value text, pref key and extra fields.
 */
package com.cyvofen.ireading.control.activity.setting.model;

import androidx.annotation.IdRes;

public interface SettingItem {

    /**
     * Type codes set by SettingListBuilder: 0 is a group header, 1 a clickable row, 2 a loading
     * row, 3 a switch row.
     */
    int TYPE_GROUP     = 0x00;
    int TYPE_CLICK     = 0x01;
    int TYPE_LOADING   = 0x02;
    int TYPE_SWITCH = 0x03;

    @IdRes
    int getIconRes();

    @IdRes
    int getId();

    void setType(int type);

    int getType();

    void setTitle(String title);

    String getTitle();

    void setSubtitle(String subtitle);

    String getSubtitle();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setChecked(boolean checked);

    boolean isChecked();

    void setHint(String hint);

    String getHint();

    void setSummary(String summary);

    String getSummary();

    void setValueText(String valueText);

    String getValueText();

    void setPrefKey(String prefKey);

    String getPrefKey();

    void setExtra(String extra);

    String getExtra();
}
