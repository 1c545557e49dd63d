/*
 * Shows interest label groups, each with a title and a flowing wrap of child tags handled by
 * InterestedTagsChildAdapter. One selection list and one maximum held here are handed to every
 * group's child adapter, so the selections and the cap span all groups. Child tag clicks reach the
 * listener along with the group's row position.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestedTagsAdapter extends BaseQuickAdapter<LabelListModel.DataBean, BaseViewHolder> {

    private OnItemChildItemClickListener mListener;
    /**
     * Each child adapter receives this same list and adds or removes tags on it directly, so it
     * holds selections from every group.
     */
    private List<LabelListModel.DataBean.ChildListBean> mSelectList = new ArrayList<>();
    /**
     * Cap on the total number of selected tags; a negative value makes the child adapters skip the
     * limit.
     */
    private int mMaxSelectCount = 3;

    public InterestedTagsAdapter(List<LabelListModel.DataBean> data) {
        super(R.layout.item_interested_tags, data);
    }

    public InterestedTagsAdapter setOnItemChildItemClickListener(OnItemChildItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public InterestedTagsAdapter setMaxSelectCount(int maxSelectCount) {
        mMaxSelectCount = maxSelectCount;
        notifyDataSetChanged();
        return this;
    }

    public List<LabelListModel.DataBean.ChildListBean> getSelectList() {
        return mSelectList == null ? new ArrayList<>() : mSelectList;
    }

    public InterestedTagsAdapter setSelectList(List<LabelListModel.DataBean.ChildListBean> selectList) {
        // A null argument becomes an empty list. A non-null list is kept by reference, so the
        // caller's list is edited as tags are toggled.
        mSelectList = selectList == null ? new ArrayList<>() : selectList;
        notifyDataSetChanged();
        return this;
    }


    @Override
    protected void convert(BaseViewHolder helper, LabelListModel.DataBean item) {
        helper.setText(R.id.tv_interested_tags_title, item.getLabelName());
        RecyclerView rv = helper.getView(R.id.rv_interested_tags);
        // The decoration count acts as a first-setup marker, keeping the flow layout and spacing
        // from being added again on recycled rows.
        if (rv.getItemDecorationCount()==0){
            rv.setLayoutManager(new FlowLayoutManager());
            rv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(10)));
            rv.setNestedScrollingEnabled(false);
        }
        InterestedTagsChildAdapter adapter = new InterestedTagsChildAdapter(helper.getLayoutPosition(),mMaxSelectCount,item.getChildList());
        adapter.setSelectList(mSelectList);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((childAdapter, view, position) -> {
            if (mListener != null) mListener.onItemChildClick(helper.getLayoutPosition(),childAdapter,view,position);
        });
    }
}
