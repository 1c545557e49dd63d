/*
 * Shows a share row and, for users with the right ids, a row of post actions, then reports the
 * entry tapped. The setters supply the island owner id, the post publisher id and the top and
 * excellent flags. setadapter compares the ids with the stored vipId to decide which actions
 * appear, and uses the flags to choose their labels. Both rows use this dialog as their item
 * listener, so the model id tells the caller what was tapped: 11 and 12 for sharing, 1 to 4 for
 * the actions. The setters must run before the view is bound, since the lists are built only once
 * there.
 */
package com.veltetia.app.ui.information.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.ui.find.adapter.DynamicDetailsMoreAdapter;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 岛-详情更多弹框
 */
public class IslandsDetailsThemeMoreDialog extends BaseDialog implements OnItemClickListener, View.OnClickListener {

    /**
     * Compared with the current user's vipId; a match adds the top, excellent and delete actions.
     */
    private int owner;
    /**
     * Compared with vipId; a match adds the edit and delete actions.
     */
    private int publisherId;
    private int isTop;
    private int excellent;
    private RecyclerView mRvIslandsDetailsThemeShare;
    private RecyclerView mRvIslandsDetailsThemeMore;
    private LinearLayout mLlIslandsDetailsThemeMore;
    private TextView mTvIslandsDetailsThemeClose;
    private DynamicDetailsMoreAdapter shareAdapter;
    private DynamicDetailsMoreAdapter moreAdapter;
    private OnResultClickListener mListener;

    public IslandsDetailsThemeMoreDialog() {

    }

    //owner判断是否显示  置顶   精华
    public IslandsDetailsThemeMoreDialog setOwner(int owner) {
        this.owner = owner;
        return this;
    }

//    判断是否显示  修改    删除
    public IslandsDetailsThemeMoreDialog setPublisherId(int publisherId) {
        this.publisherId = publisherId;
        return this;
    }
//0 未置顶 1 置顶   显示文字
    public IslandsDetailsThemeMoreDialog setIsTop(int isTop) {
        this.isTop = isTop;
        return this;
    }
//0 未精华  1 精华    显示文字
    public IslandsDetailsThemeMoreDialog setExcellent(int excellent) {
        this.excellent = excellent;
        return this;
    }

    public IslandsDetailsThemeMoreDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void bindView(View view) {
        mRvIslandsDetailsThemeShare = view.findViewById(R.id.rv_islands_details_theme_share);
        mRvIslandsDetailsThemeMore = view.findViewById(R.id.rv_islands_details_theme_more);
        mLlIslandsDetailsThemeMore = view.findViewById(R.id.ll_islands_details_theme_more);
        mTvIslandsDetailsThemeClose = view.findViewById(R.id.tv_islands_details_theme_close);
        mTvIslandsDetailsThemeClose.setOnClickListener(this);
        // Hidden first and shown again only when at least one action qualifies, so users without
        // matching ids see just the share row.
        mLlIslandsDetailsThemeMore.setVisibility(View.GONE);
        setadapter();
    }

    private void setadapter() {
        mRvIslandsDetailsThemeShare.setLayoutManager(new GridLayoutManager(getContext(), 5));
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(1, 2, 0);
        mRvIslandsDetailsThemeShare.addItemDecoration(decoration);
        // Starts empty; items are supplied through setNewInstance below, once both adapters are
        // attached.
        shareAdapter = new DynamicDetailsMoreAdapter(new ArrayList<>()).setCardColor(R.color.color_FFFFFF).setCardRadius(R.dimen.dp_5);
        shareAdapter.setOnItemClickListener(this);
        mRvIslandsDetailsThemeShare.setAdapter(shareAdapter);

        mRvIslandsDetailsThemeMore.setLayoutManager(new GridLayoutManager(getContext(), 5));
        GridDividerItemDecoration moreDecoration = new GridDividerItemDecoration(1, 2, 0);
        mRvIslandsDetailsThemeMore.addItemDecoration(moreDecoration);
        moreAdapter = new DynamicDetailsMoreAdapter(new ArrayList<>()).setCardColor(R.color.color_FFFFFF).setCardRadius(R.dimen.dp_5).setImageWidth(R.dimen.dp_20).setImageHeight(R.dimen.dp_20);
        moreAdapter.setOnItemClickListener(this);
        mRvIslandsDetailsThemeMore.setAdapter(moreAdapter);
        List<DynamicDetailsMoreModel> list = new ArrayList<>();
        list.add(new DynamicDetailsMoreModel(11, R.mipmap.ic_share_wx, "微信好友"));
        list.add(new DynamicDetailsMoreModel(12, R.mipmap.ic_share_wx_circle, "微信朋友圈"));
        shareAdapter.setNewInstance(list);
        // Falls back to 0 when no vipId is stored. If owner or publisherId was also left at 0, the
        // check matches and those actions appear.
        int vipId = UserData.Instantiate().getValueI("vipId", 0);
        List<DynamicDetailsMoreModel> moreList = new ArrayList<>();
        if (owner == vipId) {//1置顶 2精华
            // isTop 1 gives the cancel label and any other value gives the plain one; the id stays
            // 1 either way.
            moreList.add(new DynamicDetailsMoreModel(1, R.mipmap.ic_islands_topping_gray, isTop == 1 ? "取消置顶" : "置顶"));
        }
        if (owner == vipId) {//1置顶 2精华
            moreList.add(new DynamicDetailsMoreModel(2, R.mipmap.ic_islands_essence_gray, excellent == 1 ? "取消精华" : "精华"));
        }
        if (publisherId == vipId) {//3修改 4删除
            moreList.add(new DynamicDetailsMoreModel(3, R.mipmap.ic_islands_edit_gray, "修改"));
        }
        // Delete is added only once, even when the user is both owner and publisher. Examples:
        // owner matches only → ids 1, 2, 4; publisher matches only → 3, 4; both match → 1, 2, 3,
        // 4.
        if (owner == vipId || publisherId == vipId) {//3修改 4删除
            moreList.add(new DynamicDetailsMoreModel(4, R.mipmap.ic_islands_del_gray, "删除"));
        }
        moreAdapter.setNewInstance(moreList);
        if (moreList.size() > 0) {
            mLlIslandsDetailsThemeMore.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public int getLayoutRes() {
        return R.layout.dialog_islands_details_theme_more;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof DynamicDetailsMoreAdapter) {
            // Casts the adapter that fired the event, so one handler serves both rows.
            DynamicDetailsMoreModel item = ((DynamicDetailsMoreAdapter) adapter).getData().get(position);
            if (mListener != null) {
                // With no listener set, a tap does nothing and the dialog stays open.
                mListener.onResult(item);
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_islands_details_theme_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
