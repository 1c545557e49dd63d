/*
 * Binds each listed person to a card showing name, grade, age, city, introduction, a round avatar
 * and a main image. It also sets an add-friend button whose text and enabled state follow the
 * friendship flag.
 */
package com.veltetia.app.ui.information.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.HotPersonListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class InformationCelebritiesAdapter extends BaseQuickAdapter<HotPersonListModel.DataBean.PageInfoBean.ListBean, BaseViewHolder> {

    public InformationCelebritiesAdapter(List<HotPersonListModel.DataBean.PageInfoBean.ListBean> data) {
        super(R.layout.item_information_celebrities, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotPersonListModel.DataBean.PageInfoBean.ListBean item) {
        helper.setText(R.id.tv_information_celebrities_name, item.getNickName())
                .setText(R.id.tv_information_celebrities_member, item.getGradeName())
                .setText(R.id.tv_information_celebrities_age, item.getAge() + "岁")
                .setText(R.id.tv_information_celebrities_hide, TextUtils.isEmpty(item.getAddressCity()) ? "已隐藏" : item.getAddressCity())
                .setText(R.id.tv_information_celebrities_content, item.getIntroduce())
                .setText(R.id.tv_information_celebrities_add, item.isFriends() ? "已添加" : "添加好友")
                .setEnabled(R.id.tv_information_celebrities_add,!item.isFriends());
        // The avatar is circle-cropped, with the default head image as placeholder; the main image
        // uses the default picture.
        GlideUtil.loadCircle(item.getPhoto(), R.mipmap.ic_default_head, helper.getView(R.id.iv_information_celebrities_head));
        GlideUtil.load(item.getImage(), R.mipmap.ic_default_img, helper.getView(R.id.iv_information_celebrities_img));
    }
}
