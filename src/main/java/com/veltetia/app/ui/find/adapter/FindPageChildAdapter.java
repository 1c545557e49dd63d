/*
 * Renders one post card on the discover page from a list-bean. Before filling the views through
 * one chained call, it builds two derived strings: a school-and-job line and a hashtag line of
 * labels. It then loads the author photo and the first attached image through GlideUtil. Finally
 * it fills three counter widgets, for likes, comments and meteor gifts. The share button's
 * visibility follows the global Constants.IS_SHARE flag.
 */
package com.veltetia.app.ui.find.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.base.Constants;
import com.veltetia.app.ui.find.model.DiscoverListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

//发现页动态
public class FindPageChildAdapter extends BaseQuickAdapter<DiscoverListModel.DataBean.ListBean, BaseViewHolder> {

    public FindPageChildAdapter(List<DiscoverListModel.DataBean.ListBean> data) {
        super(R.layout.item_find_page_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverListModel.DataBean.ListBean bean) {
        // The school is followed by a space only when it is present. For example, school "A" and
        // job "B" give "A B", an empty school with job "B" gives "B", and both empty give an empty
        // string.
        String jobName = "";
        if (!TextUtils.isEmpty(bean.getSchool())) {
            jobName = bean.getSchool() + " ";
        }
        if (!TextUtils.isEmpty(bean.getJob())) {
            jobName += bean.getJob();
        }
        //标签
        StringBuffer labelList = new StringBuffer();
        String label;
        // The two-space separator is added before every label after the first, even when that
        // label is empty. So ["a", "", "b"] becomes "#a    #b" with four spaces. getLabelList() is
        // read directly, so it must not be null.
        for (int i = 0; i < bean.getLabelList().size(); i++) {
            if (i != 0) {
                labelList.append("  ");
            }
            label = bean.getLabelList().get(i);
            if (!TextUtils.isEmpty(label)) {
                labelList.append("#" + label);
            }
        }

        // setVisible keeps the VIP badge's space when it is hidden, whereas setGone below removes
        // the share icon entirely when IS_SHARE is false.
        helper.setVisible(R.id.iv_find_child_vip, bean.isMember())//VIP
                .setText(R.id.tv_find_child_name, bean.getNamez())//名字
                .setImageResource(R.id.iv_find_child_six, bean.getSex() == 2 ?//性别
                        R.mipmap.ic_girl : R.mipmap.ic_boy)
                .setText(R.id.tv_find_child_profession, jobName)//学校、职业
                .setText(R.id.tv_find_child_title, bean.getTitle())//标题
                .setText(R.id.tv_find_child_label, labelList.toString())//标签
                .setText(R.id.tv_find_child_present, bean.getArticleContent())//内容
                .setText(R.id.tv_find_child_time, "发布时间：" + TimeUtil.getDateStr(bean.getCreateTime() + ""))
                .setGone(R.id.iv_find_child_share, !Constants.IS_SHARE);

        //头像
        GlideUtil.load(bean.getPhoto(), R.mipmap.ic_default_head,
                helper.getView(R.id.iv_find_child_head));
        //图片
        List<String> imgList = StringUtil.StringToList(bean.getFiles());
        // Only the first image in getFiles() is shown. An empty list shows the placeholder, so a
        // reused row drops the previous post's picture.
        if (imgList.size() > 0) {
            GlideUtil.load(imgList.get(0), R.mipmap.ic_default_img,
                    helper.getView(R.id.iv_find_child_img));
        } else {
            GlideUtil.load(null, R.mipmap.ic_default_img, helper.getView(R.id.iv_find_child_img));
        }

        //点赞
        MySelectClickView likeView = helper.getView(R.id.mscv_find_child_like);
        // The red or gray heart comes from isCompliment, and the count sits in the widget's
        // right-hand text.
        likeView.setLeftImgSrc(bean.isCompliment() ? R.mipmap.ic_like_red : R.mipmap.ic_like_gray);
        likeView.setRightTextMsg(bean.getComplimentNum());
        //消息
        MySelectClickView msgView = helper.getView(R.id.mscv_find_child_msg);
        msgView.setRightTextMsg(bean.getCommentNum());
        //赠送
        MySelectClickView starView = helper.getView(R.id.mscv_find_child_star);
        // The meteor amount goes through DataTypeUtil.getMoneyString before display, unlike the
        // comment and like counts, which are passed as they are.
        starView.setRightTextMsg(DataTypeUtil.getMoneyString(bean.getMeteor()));
    }
}
