/*
 * Listener for child-view clicks inside an adapter item, passing the position, adapter, view and
 * view id.
 */
package com.veltetia.app.Interface;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildItemClickListener {
    void onItemChildClick(int position, BaseQuickAdapter adapter, View view, int viewClickId);
}
