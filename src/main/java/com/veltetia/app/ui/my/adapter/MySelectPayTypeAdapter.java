/*
 * Lists pay types, each a MySelectClickView with an icon and name, and ticks the checkbox of the
 * row whose layout position equals mPosition; getPosition lets callers read the current choice.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.SettingModel;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class MySelectPayTypeAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is ticked before any choice is made.
     */
    private int mPosition = 0;

    public MySelectPayTypeAdapter(List<SettingModel> data) {
        super(R.layout.item_my_select_pay_type, data);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        MySelectClickView mscvPayType = helper.getView(R.id.mscv_my_select_pay_type);
        mscvPayType.setLeftImgSrc(item.getIcon());
        mscvPayType.setTitleText(item.getName());
        mscvPayType.setCheckBoxChecked(mPosition == helper.getLayoutPosition());
        // The disabled checkbox only mirrors mPosition; the choice changes through setPosition,
        // which redraws all rows.
        mscvPayType.setCheckBoxEnabled(false);
    }
}
