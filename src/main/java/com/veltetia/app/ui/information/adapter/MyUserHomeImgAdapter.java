/*
 * Loads one image per row from the URL list it is given, with the default image resource as
 * placeholder.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyUserHomeImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyUserHomeImgAdapter(@Nullable List<String> data) {
        super(R.layout.item_user_home_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtil.load(item, R.mipmap.ic_default_img, helper.getView(R.id.iv_user_home_img));
    }
}
