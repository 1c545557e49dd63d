/*
 * Shows island category labels as a single-select list. mSelectId holds the chosen category id,
 * and each row is drawn with the highlighted background and light text when its id matches,
 * otherwise with the grey background and dark text.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.IlandCategoryModel;

import java.util.List;

public class CreateIslandLabelAdapter extends BaseQuickAdapter<IlandCategoryModel.DataBean, BaseViewHolder> {

    /**
     * Starts at -1, the value meaning nothing is chosen until setSelectId is called.
     */
    private int mSelectId = -1;

    public CreateIslandLabelAdapter(List<IlandCategoryModel.DataBean> data) {
        super(R.layout.item_create_island_label, data);
    }

    public int getSelectId() {
        return mSelectId;
    }

    /**
     * Redraws every row so the old choice loses its highlight and the new one gains it. For
     * example, setSelectId(5) highlights only rows whose id is 5.
     */
    public void setSelectId(int selectId) {
        mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, IlandCategoryModel.DataBean item) {
        helper.setText(R.id.tv_create_island_label, item.getName())
                .setBackgroundResource(R.id.tv_create_island_label, item.getId() == mSelectId ? R.drawable.btn_da2f44_20_bg : R.drawable.btn_e7e7e7_20_bg)
                .setTextColor(R.id.tv_create_island_label, getContext().getResources().getColor(item.getId() == mSelectId ? R.color.color_FFFEFE : R.color.color_393939));
    }
}
