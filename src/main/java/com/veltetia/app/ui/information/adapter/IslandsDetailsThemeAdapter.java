/*
 * Binds one post row of an island's detail page: author avatar, member badge, name, role, school
 * and job, title, content, publish time, first image, like, comment and star counts, and a
 * horizontal strip of hashtag labels. The labels are joined into one string here and handed to a
 * fresh IslandsDetailsThemeLabelAdapter on each bind. The nested strip's layout manager and
 * divider are installed only once per row view.
 */
package com.veltetia.app.ui.information.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.model.DiscoverListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.List;

public class IslandsDetailsThemeAdapter extends BaseQuickAdapter<DiscoverListModel.DataBean.ListBean, BaseViewHolder> {
    public IslandsDetailsThemeAdapter(@Nullable List<DiscoverListModel.DataBean.ListBean> data) {
        super(R.layout.item_islands_details_theme, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverListModel.DataBean.ListBean item) {
        // Duty 2 and 3 replace this default label; any other value, 1 included, keeps it.
        String duty = "成员";
        switch (item.getDuty()) {
            case 2:
                duty = "管理员";
                break;
            case 3:
                duty = "岛主";
                break;
        }
        // School and job are joined by one space. School A with job B gives "A B", school only
        // gives "A " with a trailing space, job only gives "B", and neither gives empty text.
        String schoolOrJob = "";
        if (!TextUtils.isEmpty(item.getSchool())) {
            schoolOrJob = item.getSchool() + " ";
        }
        if (!TextUtils.isEmpty(item.getJob())) {
            schoolOrJob = schoolOrJob + item.getJob();
        }
        // Each non-empty label gets a # prefix, and two spaces go before every label after the
        // first. An empty label still adds its separator, so ["a", "", "b"] builds "#a    #b"
        // before StringUtil.StringToList turns the string back into the strip's list.
        StringBuffer label = new StringBuffer();
        for (int i = 0; i < item.getLabelList().size(); i++) {
            if (i != 0) {
                label.append("  ");
            }
            String curLabel = item.getLabelList().get(i);
            if (!TextUtils.isEmpty(curLabel)) {
                label.append("#" + curLabel);
            }
        }
        // The badge visibility and every text are set on each bind, so a reused row view keeps
        // nothing of the post it showed before; the creation time is turned into a String before
        // TimeUtil formats it.
        helper.setVisible(R.id.iv_islands_details_theme_vip, item.isMember())
                .setText(R.id.tv_islands_details_theme_name, item.getNamez())
                .setText(R.id.tv_islands_details_theme_identity, duty)
                .setText(R.id.tv_islands_details_theme_profession, schoolOrJob)
                .setText(R.id.tv_islands_details_theme_title, item.getTitle())
                .setText(R.id.tv_islands_details_theme_present, item.getArticleContent())
                .setText(R.id.tv_islands_details_theme_time, "发布时间：" + TimeUtil.getDateStr(item.getCreateTime() + ""));
        GlideUtil.load(item.getPhoto(), R.mipmap.ic_default_head, helper.getView(R.id.iv_islands_details_theme_head));
        List<String> imgs = item.getFilesList();
        // Only the first attached file is shown; with no files the placeholder is shown, so a
        // recycled row does not keep the previous post's image.
        if (imgs.size() > 0) {
            GlideUtil.load(imgs.get(0), R.mipmap.ic_default_img, helper.getView(R.id.iv_islands_details_theme_img));
        } else {
            GlideUtil.load(null, R.mipmap.ic_default_img, helper.getView(R.id.iv_islands_details_theme_img));
        }
        ((MySelectClickView) helper.getView(R.id.mscv_islands_details_theme_like)).setRightTextMsg(item.getComplimentNum());
        ((MySelectClickView) helper.getView(R.id.mscv_islands_details_theme_msg)).setRightTextMsg(item.getCommentNum());
        ((MySelectClickView) helper.getView(R.id.mscv_islands_details_theme_star)).setRightTextMsg(DataTypeUtil.getMoneyString(item.getMeteor()));
        RecyclerView labelRecyclerView = helper.getView(R.id.rv_islands_details_theme_label);
        // A row view with no decoration yet has never been set up, so setup runs only then.
        // Reusing the view does not stack another divider on each bind.
        if (labelRecyclerView.getItemDecorationCount() == 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            labelRecyclerView.setLayoutManager(layoutManager);
            labelRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 10.0F, 2, 0));
            labelRecyclerView.setNestedScrollingEnabled(false);
        }
        // A new label adapter is attached on every bind, so the strip always shows this item's
        // labels rather than those of a reused row.
        IslandsDetailsThemeLabelAdapter islandsDetailsThemeLabelAdapter = new IslandsDetailsThemeLabelAdapter(StringUtil.StringToList(label.toString()));
        labelRecyclerView.setAdapter(islandsDetailsThemeLabelAdapter);
    }
}
