/*
 * Click and long-click callbacks for child views of RecyclerView items; the long-click method
 * returns a boolean to its caller.
 */
package com.veltetia.app.Interface;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 里 item条目 点击事件
 */
public interface OnRecyclerViewListener {
    void onItemChildClick(RecyclerView.Adapter adapter, View view, int position);

    boolean onItemChildLongClick(RecyclerView.Adapter adapter, View view, int position);
}
