/*
 * Lists point-of-interest results as rows with a title and an address snippet, and highlights one
 * selected row. That row gets a colored title, a pink location icon and a visible check mark.
 */
package com.veltetia.app.ui.find.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;

import java.util.List;

//查询地址
public class SearchAddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    /**
     * This starts at 0, so the first result is highlighted until setPosition is called.
     */
    private int mPosition;

    public SearchAddressAdapter(List<PoiItem> data) {
        super(R.layout.item_search_address, data);
    }

    /**
     * A full refresh rebinds every row, which clears the old row's highlight and draws the new one
     * in a single call.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem bean) {
        // The row's layout position is compared against mPosition on every bind, so the color, the
        // icon and the check mark stay in step for the selected row and for all the others.
        helper.setText(R.id.tv_search_address_title, bean.getTitle())
                .setTextColorRes(R.id.tv_search_address_title,
                        helper.getLayoutPosition() == mPosition ? R.color.color_DA2F44 : R.color.color_353535)
                .setText(R.id.tv_search_address_address, bean.getSnippet())
                .setImageResource(R.id.iv_search_address_location,
                        helper.getLayoutPosition() == mPosition ? R.mipmap.ic_location_pink : R.mipmap.ic_location_white)
                .setVisible(R.id.iv_search_address_check, helper.getLayoutPosition() == mPosition);
    }
}
