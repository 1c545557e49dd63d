/*
 * Binds each activity list entry to item_information_activity, showing its title and a starting
 * price per person.
 */
package com.veltetia.app.ui.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.MyActivityListModel;
import com.veltetia.app.utils.DataTypeUtil;

import java.util.List;

public class InformationActivityAdapter extends BaseQuickAdapter<MyActivityListModel.DataBean.ListBean, BaseViewHolder> {

    public InformationActivityAdapter(List<MyActivityListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyActivityListModel.DataBean.ListBean bean) {
        // getActivityMeteor is passed through Double.valueOf and DataTypeUtil.getMoneyString, then
        // wrapped as ￥ amount 起/人; setText returns the holder, so the two calls chain.
        holder.setText(R.id.tv_information_activity_title,bean.getActivityTitle()).
                setText(R.id.tv_information_activity_price,"￥"+ DataTypeUtil.getMoneyString(Double.valueOf(bean.getActivityMeteor()))+"起/人");
    }

}
