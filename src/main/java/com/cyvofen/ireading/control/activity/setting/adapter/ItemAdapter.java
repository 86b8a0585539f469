/*
 * Contract for one kind of setting row: an implementation creates the holders for its view type
 * and binds items into them.
 */
package com.cyvofen.ireading.control.activity.setting.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

public interface ItemAdapter {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
