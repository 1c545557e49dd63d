/*
 * Shows a read-only list of image paths, loading each one into item_release_img through GlideUtil
 * with a default placeholder image.
 */
package com.veltetia.app.ui.find.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

//发布图片
public class ReleaseImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReleaseImgAdapter(List<String> data) {
        super(R.layout.item_release_img, data);
    }

    /**
     * Only the image view is bound, so the layout's delete badge is left as the XML defines it.
     */
    @Override
    protected void convert(BaseViewHolder helper, String bean) {

        //图片
        GlideUtil.load(bean, R.mipmap.ic_default_img,
                helper.getView(R.id.iv_release_img));

    }
}
