/*
 * Shows appointment types as a single-choice list in which each row shows title, tip, content and
 * price. The row whose layout position equals mPosition gets white text and the highlighted
 * background; the others get dark text on a light one. setPosition changes the choice and redraws
 * the whole list, and getPosition tells the caller which type is chosen.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.MakeAppointmentTypeModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class MakeAppointmentTypeAdapter extends BaseQuickAdapter<MakeAppointmentTypeModel, BaseViewHolder> {
    /**
     * Selected index, starting at the first row.
     */
    private int mPosition = 0;

    public MakeAppointmentTypeAdapter(@Nullable List<MakeAppointmentTypeModel> data) {
        super(R.layout.item_make_appointment_type, data);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeAppointmentTypeModel item) {
        // Both resource ids are chosen once per bind, so the three texts, the price title and the
        // row background always agree on whether the row is selected.
        int textColor = mPosition == helper.getLayoutPosition() ? R.color.color_FFFFFF : R.color.color_454545;
        int linearBgColor = mPosition == helper.getLayoutPosition() ? R.drawable.btn_da2f44_5_bg : R.drawable.btn_f7f7f7_5_bg;
        helper.setText(R.id.tv_make_appointment_type_title, item.getTitle())
                .setText(R.id.tv_make_appointment_type_tip, item.getTip())
                .setText(R.id.tv_make_appointment_type_content, item.getContent())
                .setTextColorRes(R.id.tv_make_appointment_type_title, textColor)
                .setTextColorRes(R.id.tv_make_appointment_type_tip, textColor)
                .setTextColorRes(R.id.tv_make_appointment_type_content, textColor)
                .setBackgroundResource(R.id.ll_make_appointment_type, linearBgColor);
        // The price sits in a custom view, so its color and text are set through that view's own
        // methods and not through the holder; it gets the same color resource id as the texts.
        MySelectClickView priceView = helper.getView(R.id.mscv_make_appointment_type_price);
        priceView.setTitleColor(textColor);
        priceView.setTitleText(DataTypeUtil.getMoneyString(item.getPrice()));
    }
}
