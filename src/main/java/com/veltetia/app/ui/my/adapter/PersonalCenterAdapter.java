/*
 * Binds each member function entry into an item_personal_center row, setting its name as text and
 * its icon, used as an image resource id, on the image view.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.MemberFunctionModel;

import java.util.List;

public class PersonalCenterAdapter extends BaseQuickAdapter<MemberFunctionModel, BaseViewHolder> {

    public PersonalCenterAdapter(List<MemberFunctionModel> data) {
        super(R.layout.item_personal_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberFunctionModel item) {
        helper.setText(R.id.tv_personal_center, item.getName())
                .setImageResource(R.id.iv_personal_center, item.getIcon());
    }
}
