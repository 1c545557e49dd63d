/*
 * Binds a user's published post row with a membership badge, name, sex icon, a school-and-job
 * line, title, labels, article text, creation time and the first attached image. Like, comment and
 * meteor counters are drawn on MySelectClickView widgets. The label and school strings are built
 * first and applied in one chained setter call, then the images and counters are set afterwards.
 */
package com.veltetia.app.ui.information.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class UserHomeMovableAdapter extends BaseQuickAdapter<DiscoverListUserModel.DataBean.ListBean, BaseViewHolder> {

    public UserHomeMovableAdapter(@Nullable List<DiscoverListUserModel.DataBean.ListBean> data) {
        super(R.layout.item_user_home_movable, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DiscoverListUserModel.DataBean.ListBean item) {

        //标签
        StringBuffer stringBuffer = new StringBuffer();
        // Labels are joined with three spaces between them and none at the ends, so ["a","b"]
        // gives "a   b".
        for (int i = 0; i < item.getLabelList().size(); i++) {
            if (i != 0) {
                stringBuffer.append("   ");
            }
            stringBuffer.append(item.getLabelList().get(i));
        }

        // 学校专业
        String schoolAndJob = "";
        // School "X" with job "Y" gives "X Y", school alone gives "X " with a trailing space, job
        // alone gives "Y", and neither gives an empty string.
        if (!TextUtils.isEmpty(item.getSchool())) {
            schoolAndJob = item.getSchool() + " ";
        }

        if (!TextUtils.isEmpty(item.getJob())) {
            schoolAndJob = schoolAndJob + item.getJob();
        }


        // Sex value 2 picks the girl icon, and any other value, including 0, picks the boy icon.
        // The image view is hidden when the file list is empty.
        helper.setVisible(R.id.iv_user_home_movable_vip, item.isMember()) // vip
                .setText(R.id.tv_user_home_movable_name, item.getNamez())   // 姓名
                .setImageResource(R.id.iv_user_home_movable_six, item.getSex() == 2 ? R.mipmap.ic_girl : R.mipmap.ic_boy)  // 性别
                .setText(R.id.tv_user_home_movable_profession,schoolAndJob)   // 学校专业
                .setText(R.id.tv_user_home_movable_title, item.getTitle())
                .setText(R.id.tv_user_home_movable_label, stringBuffer.toString())   // 标签
                .setText(R.id.tv_user_home_movable_present, item.getArticleContent())  // 内容
                .setText(R.id.tv_user_home_movable_time, "发布时间：" + TimeUtil.getDateStr("" + item.getCreateTime()))  // 时间
                .setGone(R.id.iv_user_home_movable_img, item.getFilesList().size() == 0);  // 图片

        //  头像
        GlideUtil.loadCircle(item.getPhoto(),
                R.mipmap.ic_default_head,
                helper.getView(R.id.iv_user_home_movable_head));

        List<String> filesList = item.getFilesList();
        // Only the first file is loaded into the single image view; further files are not shown in
        // this row.
        if (filesList.size() > 0) {
            GlideUtil.load(filesList.get(0),
                    R.mipmap.ic_default_img,
                    helper.getView(R.id.iv_user_home_movable_img));
        }

        //  点赞
        MySelectClickView likeMsc = helper.getView(R.id.mscv_user_home_movable_like);
        // The like icon switches between red and gray based on isCompliment, so a recycled row
        // always shows the current item's state.
        likeMsc.setLeftImgSrc(item.isCompliment() ? R.mipmap.ic_like_red : R.mipmap.ic_like_gray);
        likeMsc.setRightTextMsg(item.getComplimentNum());

        //  评论
        ((MySelectClickView) helper.getView(R.id.mscv_user_home_movable_msg)).setRightTextMsg(item.getCommentNum());

        //  星币
        ((MySelectClickView) helper.getView(R.id.mscv_user_home_movable_star)).setRightTextMsg(DataTypeUtil.getMoneyString(item.getMeteor()));


    }
}
