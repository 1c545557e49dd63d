/*
 * Binds each privacy list entry into the same item_my_page_child layout as MyPageChildAdapter,
 * with title, article content and the first image of its files list.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.DiscoverPrivacyListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class PrivacySafeAdapter extends BaseQuickAdapter<DiscoverPrivacyListModel.DataBean.ListBean, BaseViewHolder> {

    public PrivacySafeAdapter(List<DiscoverPrivacyListModel.DataBean.ListBean> data) {
        super(R.layout.item_my_page_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverPrivacyListModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_my_page_child_title,item.getTitle())
                .setText(R.id.tv_my_page_child_content,item.getArticleContent());

        // Here the files arrive as a list from getFilesList rather than as a string to split.
        List<String> imgList=item.getFilesList();
        if (imgList.size()>0){
            GlideUtil.load(imgList.get(0),R.mipmap.ic_default_img,helper.getView(R.id.iv_my_page_child_img));
        }
    }
}
