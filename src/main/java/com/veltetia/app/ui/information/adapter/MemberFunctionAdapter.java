/*
 * Binds one membership benefit row: its tip text, its name, and an icon that the model supplies as
 * a drawable resource id rather than a URL, so no remote image loading is involved.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.MemberFunctionModel;

import java.util.List;

public class MemberFunctionAdapter extends BaseQuickAdapter<MemberFunctionModel, BaseViewHolder> {
    public MemberFunctionAdapter(@Nullable List<MemberFunctionModel> data) {
        super(R.layout.item_member_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberFunctionModel item) {
        helper.setText(R.id.tv_member_function_tip, item.getTip())
                .setText(R.id.tv_member_function_name, item.getName())
                .setImageResource(R.id.iv_member_function_icon, item.getIcon());
    }
}
