/*
 * Binds each island to a card with its name, description and background image, and fills a nested
 * horizontal list with the head images of the island's users.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.IlandListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InformationIslandsAdapter extends BaseQuickAdapter<IlandListModel.DataBean.ListBean, BaseViewHolder> {

    public InformationIslandsAdapter(List<IlandListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_islands, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IlandListModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_information_islands_title, item.getName())
                .setText(R.id.tv_information_islands_content, item.getIslandDesc());
        GlideUtil.load(item.getHeadUrl(), helper.getView(R.id.iv_information_islands_bg));
        RecyclerView headRecyclerView = helper.getView(R.id.rv_information_islands_head);
        // A recycled row already carries its decoration, so this count check applies the layout
        // manager, divider and nested-scroll setting only on a view's first bind. Adding the
        // decoration on every bind would stack the spacing.
        if (headRecyclerView.getItemDecorationCount() == 0) {
            headRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            headRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 7, 2, 0));
            headRecyclerView.setNestedScrollingEnabled(false);
        }
        // Head URLs are copied in the order given by getUserInfos. A new IslandsUserHeadAdapter is
        // set on each bind so the inner list never shows a previous island's users.
        List<String> list = new ArrayList<>();
        List<IlandListModel.DataBean.ListBean.UserInfosBean> userInfosBeans = item.getUserInfos();
        for (int i = 0; i < userInfosBeans.size(); i++) {
            list.add(userInfosBeans.get(i).getHeadUrl());
        }
        headRecyclerView.setAdapter(new IslandsUserHeadAdapter(list));
    }
}
