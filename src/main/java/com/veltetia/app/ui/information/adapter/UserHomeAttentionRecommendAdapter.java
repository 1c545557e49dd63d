/*
 * Binds a recommended user card from two parts of the item: the user block and the first help
 * entry. The user block holds the name, an avatar with a default head placeholder, and labels
 * joined by two spaces. It is written only when user info is present, while the help section is
 * always either filled from the first entry or cleared.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class UserHomeAttentionRecommendAdapter extends BaseQuickAdapter<TaskListModel.DataBean.RecommendListBean, BaseViewHolder> {

    public UserHomeAttentionRecommendAdapter(@Nullable List<TaskListModel.DataBean.RecommendListBean> data) {
        super(R.layout.item_user_home_attention_recommend, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskListModel.DataBean.RecommendListBean item) {
        TaskListModel.DataBean.RecommendListBean.UserInfoBean userInfo = item.getUserInfo(); // 用户信息
        List<TaskListModel.DataBean.RecommendListBean.HelpListBean> helpList = item.getHelpList(); // 帮忙信息

        // 用户信息
        if (userInfo != null) {
            // 标签
            StringBuffer stringBuffer = new StringBuffer();
            List<TaskListModel.DataBean.RecommendListBean.UserInfoBean.LabelInfosBean> labelInfos = userInfo.getLabelInfos();
            // A separator goes before every label except the first, so labels A, B, C become "A  B
            // C" with no trailing space; an empty label list gives an empty string.
            for (int i = 0; i < labelInfos.size(); i++) {
                if (i != 0) {
                    stringBuffer.append("  ");
                }
                stringBuffer.append(labelInfos.get(i).getLabelName());
            }
            // These views are written only when userInfo is present; with none, they keep whatever
            // this holder last displayed.
            helper.setText(R.id.tv_user_home_attention_recommend_name, userInfo.getName())  // 名字
                    .setText(R.id.tv_user_home_attention_recommend_label, stringBuffer.toString()); // 标签

            // 头像
            GlideUtil.load(userInfo.getHeadUrl(), R.mipmap.ic_default_head,
                    helper.getView(R.id.iv_user_home_attention_recommend_head));
        }


        // 帮忙信息
        if (helpList.size() > 0) {
            // Only the first help entry is shown; an empty list clears title and content below.
            TaskListModel.DataBean.RecommendListBean.HelpListBean helpListBean = helpList.get(0);
            helper.setText(R.id.tv_user_home_attention_recommend_title, helpListBean.getTitle()) // 标题
                    .setText(R.id.tv_user_home_attention_recommend_content, helpListBean.getBriefDetail()); // 内容
        } else {
            helper.setText(R.id.tv_user_home_attention_recommend_title, "")
                    .setText(R.id.tv_user_home_attention_recommend_content, "");
        }
    }
}
