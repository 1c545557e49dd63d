/*
 * Binds one description block of a task as text, image or both. Each view is hidden when its field
 * is empty, and the image is loaded with a default picture only when a URL is present.
 */
package com.veltetia.app.ui.information.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskDetailModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

/**
 * 描述：帮忙 - 文字 | 图片
 */

public class TopicDetailsAdapter extends BaseQuickAdapter<TaskDetailModel.DataBean.DescriptionsBean, BaseViewHolder> {

    public TopicDetailsAdapter(@NonNull List<TaskDetailModel.DataBean.DescriptionsBean> list) {
        super(R.layout.item_topic_details, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskDetailModel.DataBean.DescriptionsBean item) {
        // 内容
        helper.setText(R.id.tv_topic_details, item.getTxt())
                .setGone(R.id.tv_topic_details, TextUtils.isEmpty(item.getTxt()))
                .setGone(R.id.iv_topic_details, TextUtils.isEmpty(item.getUrl()));

        // The load is skipped for an empty URL because the setGone call above has already hidden
        // the image view.
        if (!TextUtils.isEmpty(item.getUrl())) {
            // 图片
            GlideUtil.load(item.getUrl(), R.mipmap.ic_default_img, helper.getView(R.id.iv_topic_details));
        }

    }
}
