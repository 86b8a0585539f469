package com.cyvofen.ireading.control.activity.setting.adapter;

import android.support.annotation.ad;

import com.cyvofen.ireading.control.activity.setting.SettingAdapter;

/**
 * Shares the presenter that supplies items by position and receives every dispatched row event.
 */
public abstract class BaseItemAdapter implements ItemAdapter {

    protected final SettingAdapter presenter;

    public BaseItemAdapter(@ad SettingAdapter presenter) {
        this.presenter = presenter;
    }
}
