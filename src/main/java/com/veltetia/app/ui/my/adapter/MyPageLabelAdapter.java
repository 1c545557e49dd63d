/*
 * Shows each string of the list, as it is, in the single text view of an item_my_page_label row.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;

import java.util.List;

public class MyPageLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyPageLabelAdapter(List<String> list) {
        super(R.layout.item_my_page_label, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // No formatting happens here; the string goes straight to setText.
        helper.setText(R.id.tv_my_page_label, item);
    }
}
