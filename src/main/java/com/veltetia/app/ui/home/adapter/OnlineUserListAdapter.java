/*
 * Binds one online user row: the action button text, the name, a hobby tag wrapped in "#", and a
 * circular avatar with a default head as the placeholder.
 */
package com.veltetia.app.ui.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.home.model.OnlinePersonModel;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class OnlineUserListAdapter extends BaseQuickAdapter<OnlinePersonModel.DataBean, BaseViewHolder> {

    public OnlineUserListAdapter(@Nullable List<OnlinePersonModel.DataBean> data) {
        super(R.layout.item_online_user_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlinePersonModel.DataBean item) {
        // An empty hobby falls back to the placeholder text 标签.
        String hobby = StringUtil.isEmpty(item.getHobby()) ? "标签" : item.getHobby();
        // A hobby longer than 8 characters is cut to its first 6 characters plus "...". For
        // example, a 10-character hobby becomes 6 characters and "...", while an 8-character hobby
        // is kept whole.
        if (hobby.length() > 8) {
            hobby = hobby.substring(0, 6) + "...";
        }
        // isFriend chooses between the 好友 and 去看看 button text.
        helper.setText(R.id.tv_online_user_list_btn, item.isFriend() ? "好友" : "去看看")
                .setText(R.id.tv_online_user_list_name, item.getNamez())
                .setText(R.id.tv_online_user_list_label, "#" + hobby + "#");
        GlideUtil.loadCircle(item.getPhoto(), R.mipmap.ic_default_head,
                helper.getView(R.id.iv_online_user_list_head));
    }
}
