/*
 * Binds island list entries to item_information_big_coffee: the name, the description, a
 * background image loaded from headUrl, and a horizontal row of member avatars. The avatar row is
 * a nested RecyclerView that gets a new IslandsUserHeadAdapter on every bind, built from the head
 * URLs in the entry's userInfos.
 */
package com.veltetia.app.ui.main.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.adapter.IslandsUserHeadAdapter;
import com.veltetia.app.ui.information.model.IlandListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InformationBigCoffeeAdapter extends BaseQuickAdapter<IlandListModel.DataBean.ListBean, BaseViewHolder> {

    public InformationBigCoffeeAdapter(List<IlandListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_big_coffee, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, IlandListModel.DataBean.ListBean bean) {
        holder.setText(R.id.tv_information_big_coffee_title,bean.getName()).
                setText(R.id.tv_information_big_coffee_msg,bean.getIslandDesc());
        GlideUtil.load(bean.getHeadUrl(),holder.getView(R.id.ic_information_big_coffee_bg));

        RecyclerView recyclerView = holder.getView(R.id.rv_information_big_coffee_head);
        // Recycled holders reuse the same inner RecyclerView, so checking for an existing
        // decoration sets it up once and keeps dividers from stacking on each bind.
        if (recyclerView.getItemDecorationCount() == 0){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            recyclerView.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL,7.0F,2,0));
            // Turning off nested scrolling leaves scroll handling to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
        }
        List<String> headList = new ArrayList<>();

        List<IlandListModel.DataBean.ListBean.UserInfosBean> userInfos = bean.getUserInfos();
        // Head URLs keep the order of userInfos; an empty list gives an empty avatar row.
        for (int i = 0; i < userInfos.size(); i++) {
            headList.add(userInfos.get(i).getHeadUrl());
        }
        IslandsUserHeadAdapter islandsUserHeadAdapter = new IslandsUserHeadAdapter(headList);
        recyclerView.setAdapter(islandsUserHeadAdapter);
    }

}
