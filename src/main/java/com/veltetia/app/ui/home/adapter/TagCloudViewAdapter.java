/*
 * Supplies views to the tag cloud library through TagsAdapter, with one item per list entry
 * showing a circular avatar and a hobby tag. The constructor and setList replace a null list with
 * an empty one, and getCount also repairs a null. setList swaps in the new data and calls
 * notifyDataSetChanged so the cloud rebuilds from it. getView inflates a new item view on every
 * call, and getPopularity gives each position a cycling weight.
 */
package com.veltetia.app.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.moxun.tagcloudlib.view.TagsAdapter;
import com.veltetia.app.R;
import com.veltetia.app.ui.home.model.StarIndexInfoModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TagCloudViewAdapter extends TagsAdapter {
    private Context     mContext;
    private List<StarIndexInfoModel.DataBean.ListBean> mList;

    private LayoutInflater inflater;

    public TagCloudViewAdapter(Context context, List<StarIndexInfoModel.DataBean.ListBean> dataBeans) {
        mContext = context;
        // A null argument becomes an empty list, so getCount, getView and getItem never index a
        // null.
        mList = dataBeans == null ? new ArrayList<>() : dataBeans;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<StarIndexInfoModel.DataBean.ListBean> getList() {
        // This returns the stored list itself, so changes made by callers affect this adapter.
        return mList == null ? new ArrayList<>() : mList;
    }

    public void setList(List<StarIndexInfoModel.DataBean.ListBean> list) {
        this.mList = list == null ? new ArrayList<>() : list;
        // The cloud is notified so it rebuilds its views from the replaced list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mList == null) {
            mList = new ArrayList<>();
        }
        return mList.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {

        // A new view is inflated on each call with no parent and no reuse of earlier views.
        View view = inflater.inflate(R.layout.item_home_head, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        StarIndexInfoModel.DataBean.ListBean mListBean = mList.get(position);
        GlideUtil.loadCircle(mListBean.getPhoto(),R.mipmap.ic_default_head, holder.mIvHomePageHead);
        // An empty hobby clears the label, so no bare "##" is shown.
        if(!TextUtils.isEmpty(mListBean.getHobby())){
            holder.mTvHomePageLabel.setText("#" +mListBean.getHobby() +"#");
        }else{
            holder.mTvHomePageLabel.setText("");
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getPopularity(int position) {
        // Popularity cycles from 0 to 6 by position and does not depend on the data. For example,
        // position 9 gives 2.
        return position % 7;
    }

    /**
     * Holds the item's avatar and label views, found once when the view is inflated.
     */
    class ViewHolder {
        ImageView mIvHomePageHead; //首页头像
        TextView mTvHomePageLabel; //首页标签

        public ViewHolder(View itemView) {
            mIvHomePageHead = itemView.findViewById(R.id.iv_home_head);
            mTvHomePageLabel = itemView.findViewById(R.id.tv_home_label);
        }
    }

    /**
     * Left empty, so theme color changes do not alter the item views.
     */
    @Override
    public void onThemeColorChanged(View view, int themeColor) {
    }
}
