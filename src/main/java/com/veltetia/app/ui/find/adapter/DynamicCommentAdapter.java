/*
 * Binds one comment record per row: the author's name, head image and sex icon, the comment text,
 * the creation time passed through TimeUtil.getToNowTime, and a like widget showing the count and
 * whether it is liked.
 */
package com.veltetia.app.ui.find.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.model.CommentByIdModel;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

//评论区adapter
public class DynamicCommentAdapter extends BaseQuickAdapter<CommentByIdModel.DataBean.RecordListBean, BaseViewHolder> {

    public DynamicCommentAdapter(List<CommentByIdModel.DataBean.RecordListBean> data) {
        super(R.layout.item_dynamic_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentByIdModel.DataBean.RecordListBean bean) {
        // A sex value of 2 picks the girl icon, and any other value, including 0 or unknown, picks
        // the boy icon.
        helper.setText(R.id.tv_dynamic_comment_name, bean.getUserName())
                .setText(R.id.tv_dynamic_comment_time, TimeUtil.getToNowTime(bean.getCreateTime()))
                .setText(R.id.tv_dynamic_comment_content, bean.getContent())
                .setImageResource(R.id.iv_dynamic_comment_six, bean.getSex() == 2 ?
                        R.mipmap.ic_girl : R.mipmap.ic_boy);

        // The default head resource is passed along with the URL, so rows with no head URL still
        // get an image.
        GlideUtil.loadCircle(bean.getHeadUrl(), R.mipmap.ic_default_head,
                helper.getView(R.id.iv_dynamic_comment_head));

        MySelectClickView liveView = helper.getView(R.id.mscv_dynamic_comment_live);
        liveView.setTitleText(bean.getPariseNum());
        // Both the count and the icon are set on every bind, so a recycled row never keeps the
        // previous comment's like state.
        liveView.setLeftImgSrc(bean.isHasParise() ? R.mipmap.ic_comment_live_on : R.mipmap.ic_comment_live_off);
    }
}
