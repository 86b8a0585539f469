/*
 * Gives each concrete item adapter a shared SettingAdapter, which subclasses query for items by
 * position and notify of user actions.
 */
package com.cyvofen.ireading.control.activity.setting.adapter;

import androidx.annotation.NonNull;

import com.cyvofen.ireading.control.activity.setting.SettingAdapter;

public abstract class BaseItemAdapter implements ItemAdapter {

    protected final SettingAdapter presenter;

    public BaseItemAdapter(@NonNull SettingAdapter presenter) {
        this.presenter = presenter;
    }
}
