/*
 * Binds each discover list entry into an item_my_page_child row with its title, article content
 * and one thumbnail. The files field is split by StringUtil.StringToList, and only the first
 * resulting path is loaded.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyPageChildAdapter extends BaseQuickAdapter<DiscoverListUserModel.DataBean.ListBean, BaseViewHolder> {

    public MyPageChildAdapter(List<DiscoverListUserModel.DataBean.ListBean> data) {
        super(R.layout.item_my_page_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverListUserModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_my_page_child_title, item.getTitle())
                .setText(R.id.tv_my_page_child_content, item.getArticleContent());

        // If the files yield three paths, for example, only imgList.get(0) is shown; the list's
        // size decides between that image and the placeholder.
        List<String> imgList = StringUtil.StringToList(item.getFiles());
        // With no images the placeholder is shown, so a recycled row drops its previous picture.
        if (imgList.size() > 0) {
            GlideUtil.load(imgList.get(0), R.mipmap.ic_default_img, helper.getView(R.id.iv_my_page_child_img));
        } else {
            GlideUtil.load(null, R.mipmap.ic_default_img, helper.getView(R.id.iv_my_page_child_img));
        }
    }
}
