/*
 * Loads one member avatar per row from the URL list built by IslandsGroupUserAdapter, with the
 * default head image as placeholder. A row's position equals the member's index in its group,
 * which the group adapter relies on when it forwards taps.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class IslandsUserHeadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public IslandsUserHeadAdapter(@Nullable List<String> data) {
        super(R.layout.item_islands_user_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtil.load(item, R.mipmap.ic_default_head, helper.getView(R.id.iv_islands_user_head));
    }
}
