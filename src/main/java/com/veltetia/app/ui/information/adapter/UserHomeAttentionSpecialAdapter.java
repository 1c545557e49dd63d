/*
 * Binds a row of the user's own help offers: the title and brief detail, plus a count line that
 * places the sell count between two fixed text fragments. The price is formatted by
 * DataTypeUtil.getMoneyString and becomes the shell view's title text.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class UserHomeAttentionSpecialAdapter extends BaseQuickAdapter<TaskListModel.DataBean.MyHelpfulListBean, BaseViewHolder> {

    public UserHomeAttentionSpecialAdapter(@Nullable List<TaskListModel.DataBean.MyHelpfulListBean> data) {
        super(R.layout.item_user_home_attention_special, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskListModel.DataBean.MyHelpfulListBean item) {
        // All four views are set on every bind, so no field carries over from a recycled row.
        helper.setText(R.id.tv_user_home_attention_special_title, item.getTitle())    // 标题
                .setText(R.id.tv_user_home_attention_special_content, item.getBriefDetail())  // 内容
                .setText(R.id.tv_user_home_attention_special_agreement, "已约聊" + item.getSellCount() + "人");  // 已约聊

        ((MySelectClickView) helper.getView(R.id.mscv_user_home_attention_special_shell))
                .setTitleText(DataTypeUtil.getMoneyString(item.getPrice()));
    }
}
