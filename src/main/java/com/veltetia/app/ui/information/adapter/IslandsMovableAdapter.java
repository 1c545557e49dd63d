/*
 * Binds one activity card of an island: title, article text, a starting price per person, and a
 * cover image taken from the activity's files.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.IlandDetailBeforeJoinModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class IslandsMovableAdapter extends BaseQuickAdapter<IlandDetailBeforeJoinModel.DataBean.IslandImageListBean, BaseViewHolder> {
    public IslandsMovableAdapter(@Nullable List<IlandDetailBeforeJoinModel.DataBean.IslandImageListBean> data) {
        super(R.layout.item_information_movable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IlandDetailBeforeJoinModel.DataBean.IslandImageListBean item) {
        // The meteor value goes through Double.valueOf and DataTypeUtil.getMoneyString, then gets
        // a currency sign in front and a per-person "from" suffix after it, so the card reads as a
        // starting price for each person.
        helper.setText(R.id.tv_information_movable_title, item.getTitle())
                .setText(R.id.tv_information_movable_label, item.getArticleContent())
                .setText(R.id.tv_information_movable_money, "￥" + DataTypeUtil.getMoneyString(Double.valueOf(item.getMeteor())) + "起/人");
        List<String> imgs = item.getFilesList();
        // Only the first file is used as the cover; an empty list shows the placeholder, so a
        // recycled row does not keep another activity's cover.
        if (imgs.size() > 0) {
            GlideUtil.load(imgs.get(0), R.mipmap.ic_default_img, helper.getView(R.id.iv_information_movable_img));
        } else {
            GlideUtil.load(null, R.mipmap.ic_default_img, helper.getView(R.id.iv_information_movable_img));
        }
    }
}
