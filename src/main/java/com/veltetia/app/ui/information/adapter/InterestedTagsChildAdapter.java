/*
 * Shows one group's tags as toggle chips that share a selection list and stop at a maximum count.
 * The group position passed in picks which highlight drawable selected chips use, and each click
 * notifies the item click listener and then flips the chip's state in place.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestedTagsChildAdapter extends BaseQuickAdapter<LabelListModel.DataBean.ChildListBean, BaseViewHolder> {

    private int mGroupPosition = 0;
    private List<LabelListModel.DataBean.ChildListBean> mSelectList = new ArrayList<>();
    private int selectRes;
    private int mMaxSelectCount;


    public InterestedTagsChildAdapter(int groupPosition, int maxSelectCount, List<LabelListModel.DataBean.ChildListBean> data) {
        super(R.layout.item_interested_child_tags, data);
        this.mGroupPosition = groupPosition;
        this.mMaxSelectCount = maxSelectCount;
    }

    public InterestedTagsChildAdapter setSelectList(List<LabelListModel.DataBean.ChildListBean> selectList) {
        mSelectList = selectList == null ? new ArrayList<>() : selectList;
        notifyDataSetChanged();
        return this;
    }


    @Override
    protected void convert(BaseViewHolder helper, LabelListModel.DataBean.ChildListBean item) {
        if(mSelectList==null){
            mSelectList = new ArrayList<>();
        }
        // A tag is marked selected when an entry with the same id is in the shared list. This
        // keeps selections across the new child adapter created on each parent rebind, even when
        // the list holds other model instances.
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getId() == item.getId()) {
                item.setSelect(true);
            }
        }

        // Groups cycle through six highlight drawables. For example, group 7 gives 7 % 6 = 1 and
        // the first case, while groups 0 and 6 fall to the default.
        switch (mGroupPosition % 6) {
            case 1:
                selectRes = R.drawable.btn_4488e3_20_bg;
                break;
            case 2:
                selectRes = R.drawable.btn_21c8d0_20_bg;
                break;
            case 3:
                selectRes = R.drawable.btn_df2f22_20_bg;
                break;
            case 4:
                selectRes = R.drawable.btn_f99d7d_20_bg;
                break;
            case 5:
                selectRes = R.drawable.btn_abd79d_20_bg;
                break;
            default:
                selectRes = R.drawable.btn_fbb731_20_bg;
                break;
        }

        helper.setText(R.id.tv_interested_child_tags, item.getLabelName())
                .setBackgroundResource(R.id.tv_interested_child_tags, item.isSelect() ?
                        selectRes :
                        R.drawable.btn_ffffff_20_line);
        helper.itemView.setOnClickListener(v -> {
            // The listener fires before the state changes, so it sees the tag's selection as it
            // was before this click.
            if (getOnItemClickListener() != null) getOnItemClickListener().onItemClick(InterestedTagsChildAdapter.this, v, helper.getAdapterPosition());
            if (item.isSelect()) {
                item.setSelect(false);
                mSelectList.remove(item);
            } else if (mSelectList.size() >= mMaxSelectCount && mMaxSelectCount >= 0) {
                ToastUtil.show("最多添加" + mMaxSelectCount + "个标签");
            } else {
                item.setSelect(true);
                mSelectList.add(item);
            }
            // Only this chip's background is redrawn; other rows keep their state until they next
            // bind.
            helper.setBackgroundResource(R.id.tv_interested_child_tags, item.isSelect() ?
                    selectRes :
                    R.drawable.btn_ffffff_20_line);
        });
    }
}
