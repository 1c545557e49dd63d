/*
 * Loads one picture of an activity's gallery per row straight from its URL; unlike the other image
 * adapters shown alongside it, it passes no placeholder resource to GlideUtil.load.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MovableDetailsAtlasAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MovableDetailsAtlasAdapter(@Nullable List<String> data) {
        super(R.layout.item_movable_details_atlas, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtil.load(item, helper.getView(R.id.iv_movable_details_atlas));
    }
}
